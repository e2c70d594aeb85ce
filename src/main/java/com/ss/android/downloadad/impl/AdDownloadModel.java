/*
 * Holds the description of one ad download, assembled through the nested Builder and read through
 * the DownloadInfoModel getters. The Builder collects values in chained with… calls, and build()
 * hands it to the private constructor, which copies every builder field into the new model. After
 * that, only adId, filePath, downloadUrl, packageName and modelType can change, through the public
 * setters. Most getters return a stored field directly. isAppInstalled instead derives its answer
 * on each call from the extra JSON and the app name.
 */
package com.ss.android.downloadad.impl;

import com.ss.android.download.core.DownloadInfoModel;
import com.ss.android.download.model.DownloadExtra;
import com.ss.android.download.model.DownloadStatus;
import com.ss.android.download.util.DownloadUtils;
import com.ss.android.socialbase.downloader.config.DownloadConfig;
import com.ss.android.socialbase.downloader.depend.DownloadDepend;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AdDownloadModel implements DownloadInfoModel {

    private final long id;
    private final long duration;
    private long adId;
    private String downloadUrl;
    private final List<String> trackUrls;
    private final List<String> backupUrls;
    private final Map<String, String> extraMap;
    private final String deepLink;
    private final String title;
    private final String appName;
    private String packageName;
    private final String appId;
    private final boolean allowMobile;
    private final boolean silent;
    private final DownloadDepend downloadSettings;
    private final JSONObject extraJsonObject;
    private final String rawExtra;
    private final String savedExtra;

    private final String notificationTitle;
    private String filePath;
    private final String downloadDir;
    private final DownloadExtra extraInfo;
    private final JSONObject extraJson;
    private final boolean autoOpen;
    private final boolean showNotification;
    private final boolean enableBackup;
    @Deprecated
    private final boolean deprecatedFlag;
    private int priorityLevel;
    private int sourceType;
    private boolean downloadOnly;

    private String eventLabel;
    private String logExtra;
    /**
     * downloadStatus, downloadSettings and logExtra have no builder setter, so they are null in
     * every built model.
     */
    private DownloadStatus downloadStatus;
    private int maxRetry;
    /**
     * Starts at 1 in every model; the builder cannot set it, and only setModelType changes it
     * afterwards.
     */
    private int modelType = 1;

    /**
     * Each field is copied by assignment, so the lists, the map and the JSON objects are shared
     * with the builder rather than copied. Two models built from one builder share them too.
     */
    private AdDownloadModel(Builder builder) {
        id = builder.id;
        adId = builder.adId;
        downloadOnly = builder.downloadOnly;
        priorityLevel = builder.priorityLevel;
        notificationTitle = builder.notificationTitle;
        filePath = builder.filePath;
        downloadDir = builder.downloadDir;
        extraInfo = builder.extraInfo;
        backupUrls = builder.backupUrls;
        extraJson = builder.extraJson;
        downloadUrl = builder.downloadUrl;
        trackUrls = builder.trackUrls;
        deepLink = builder.deepLink;
        title = builder.title;
        appName = builder.appName;
        extraMap = builder.extraMap;
        showNotification = builder.showNotification;
        autoOpen = builder.autoOpen;
        enableBackup = builder.enableBackup;
        extraJsonObject = builder.extraJsonObject;
        deprecatedFlag = builder.deprecatedFlag;
        packageName = builder.packageName;
        appId = builder.appId;
        allowMobile = builder.allowMobile;
        sourceType = builder.sourceType;
        eventLabel = builder.eventLabel;
        downloadStatus = builder.downloadStatus;
        silent = builder.silent;
        downloadSettings = builder.downloadSettings;
        logExtra = builder.logExtra;
        duration = builder.duration;
        maxRetry = builder.maxRetry;
        rawExtra = builder.rawExtra;
        savedExtra = builder.savedExtra;
    }

    @Override
    public long getId() {
        return id;
    }

    /**
     * Returns logExtra, the same value getLogExtra gives, not eventLabel, which getEventLabel
     * returns separately.
     */
    @Override
    public String getEventTag() {
        return logExtra;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public long getAdId() {
        return adId;
    }

    @Override
    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public List<String> getTrackUrls() {
        return trackUrls;
    }

    @Override
    public String getDeepLink() {
        return deepLink;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public Map<String, String> getExtraMap() {
        return extraMap;
    }

    @Override
    public boolean isShowNotification() {
        return showNotification;
    }

    @Override
    public boolean isAutoOpen() {
        return autoOpen;
    }

    @Override
    public boolean isEnableBackup() {
        return enableBackup;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public String getAppId() {
        return appId;
    }

    @Override
    public JSONObject getExtraJson() {
        // Returns what Builder.withExtraJson set, as getExtraParams does.
        return extraJson;
    }

    @Override
    public boolean isAllowMobile() {
        return allowMobile;
    }

    @Override
    public int getSourceType() {
        return sourceType;
    }

    @Override
    public String getEventLabel() {
        return eventLabel;
    }

    @Override
    public boolean isDownloadOnly() {
        return downloadOnly;
    }

    @Override
    public String getNotificationTitle() {
        return notificationTitle;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public String getDownloadDir() {
        return downloadDir;
    }

    @Override
    public DownloadExtra getExtraInfo() {
        return extraInfo;
    }

    @Override
    public List<String> getBackupUrls() {
        return backupUrls;
    }

    @Override
    public JSONObject getExtraParams() {
        return extraJson;
    }

    @Override
    public int getPriorityLevel() {
        // The builder has no setter for priorityLevel.
        return priorityLevel;
    }

    @Override
    public DownloadStatus getDownloadStatus() {
        return downloadStatus;
    }

    @Override
    public boolean isSilent() {
        return silent;
    }

    @Override
    public DownloadDepend getDownloadSettings() {
        return downloadSettings;
    }

    /**
     * Computed on every call rather than stored. The JSON set with withExtraJson is turned into a
     * DownloadConfig and checked together with the app name. The package name is not used here, so
     * setPackageName does not change the result.
     */
    @Override
    public boolean isAppInstalled() {
        return DownloadUtils.isAppInstalled(DownloadConfig.fromJson(getExtraJson()), getAppName());
    }

    @Override
    public int getMaxRetry() {
        return maxRetry;
    }

    @Override
    public int getModelType() {
        return modelType;
    }

    @Override
    public String getLogExtra() {
        return logExtra;
    }

    @Override
    public String getRawExtra() {
        return rawExtra;
    }

    /**
     * Unlike the other setters it returns nothing, so it cannot be chained.
     */
    public void setAdId(long adId) {
        this.adId = adId;
    }

    /**
     * These setters change this model in place and return it for chaining. Apart from
     * withPackageName, they are the only writers of filePath, downloadUrl, packageName and
     * modelType after build.
     */
    public AdDownloadModel setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public AdDownloadModel setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        return this;
    }

    public AdDownloadModel setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public AdDownloadModel setModelType(int modelType) {
        this.modelType = modelType;
        return this;
    }


    /**
     * Delegates to setPackageName, so the caller gets this same model back with its package name
     * changed.
     */
    @Override
    public DownloadInfoModel withPackageName(String packageName) {
        return setPackageName(packageName);
    }

    /**
     * Unset fields keep these defaults: autoOpen, showNotification and downloadOnly true, and
     * maxRetry 2.
     */
    public static final class Builder {

        /**
         * id stays 0 unless withDownloadId is called. duration has no setter here, so getDuration
         * of a built model is always 0.
         */
        private long id;
        private long duration;
        private long adId;
        private String downloadUrl;
        /**
         * trackUrls, backupUrls and extraMap have no builder setter, so they reach the model as
         * null.
         */
        private List<String> trackUrls;
        private List<String> backupUrls;
        private Map<String, String> extraMap;
        private String deepLink;
        private String title;
        private String appName;
        /**
         * packageName and appId cannot be set here. packageName can be filled in later through
         * setPackageName or withPackageName, while appId stays null.
         */
        private String packageName;
        private String appId;
        private boolean allowMobile;
        private boolean silent;
        private JSONObject extraJsonObject;
        private String rawExtra;
        private String savedExtra;

        private String notificationTitle;
        private String filePath;
        private String downloadDir;
        private DownloadExtra extraInfo;
        private JSONObject extraJson;
        /**
         * enableBackup starts false and changes only through withEnableBackup. deprecatedFlag has
         * no setter, so every built model carries true for it.
         */
        private boolean autoOpen = true;
        private boolean showNotification = true;
        private boolean enableBackup = false;
        @Deprecated
        private boolean deprecatedFlag = true;
        private int priorityLevel;
        private int sourceType;
        private boolean downloadOnly = true;
        private String eventLabel;
        private String logExtra;
        private DownloadStatus downloadStatus;
        private DownloadDepend downloadSettings;
        private int maxRetry = 2;

        public Builder() {
        }


        public Builder withAdId(long val) {
            adId = val;
            return this;
        }


        /**
         * Sets id, the value returned by getId.
         */
        public Builder withDownloadId(long val) {
            id = val;
            return this;
        }


        /**
         * Sets downloadOnly, the flag isDownloadOnly returns.
         */
        public Builder withEnabled(boolean val) {
            downloadOnly = val;
            return this;
        }


        /**
         * Sets maxRetry, which getMaxRetry returns.
         */
        public Builder withRetryCount(int val) {
            maxRetry = val;
            return this;
        }


        public Builder withNotificationTitle(String val) {
            notificationTitle = val;
            return this;
        }


        public Builder withFilePath(String val) {
            filePath = val;
            return this;
        }


        public Builder withDownloadDir(String val) {
            downloadDir = val;
            return this;
        }


        public Builder withExtraInfo(DownloadExtra val) {
            extraInfo = val;
            return this;
        }

        /**
         * The same object is what isAppInstalled parses into a DownloadConfig. It is stored by
         * reference, so later edits to it show in the model.
         */
        public Builder withExtraJson(JSONObject val) {
            extraJson = val;
            return this;
        }

        public Builder withDownloadUrl(String val) {
            downloadUrl = val;
            return this;
        }

        public Builder withTitle(String val) {
            title = val;
            return this;
        }

        public Builder withAppName(String val) {
            appName = val;
            return this;
        }

        /**
         * Sets enableBackup; autoOpen stays true.
         */
        public Builder withEnableBackup(boolean val) {
            enableBackup = val;
            return this;
        }

        /**
         * Sets showNotification; allowMobile stays false.
         */
        public Builder withShowNotification(boolean val) {
            showNotification = val;
            return this;
        }

        public Builder withSourceType(int val) {
            sourceType = val;
            return this;
        }

        public Builder withEventLabel(String val) {
            eventLabel = val;
            return this;
        }

        public Builder withSilent(boolean val) {
            silent = val;
            return this;
        }

        /**
         * Each call creates a separate model from the builder's current values. Setters called on
         * one built model affect neither the builder nor other models built from it.
         */
        public AdDownloadModel build() {
            return new AdDownloadModel(this);
        }
    }
}
