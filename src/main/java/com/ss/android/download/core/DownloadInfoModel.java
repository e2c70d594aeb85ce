/*
 * Describes one download as the starter, dialog and listener interfaces here receive it: ids,
 * URLs, app identity, display flags, retry and priority settings, and extra data. withPackageName
 * is the only member that takes an argument. AdDownloadModel implements it by setting the package
 * name on the same instance and returning that instance, not a copy.
 */
package com.ss.android.download.core;

import com.ss.android.download.model.DownloadExtra;
import com.ss.android.download.model.DownloadStatus;
import com.ss.android.socialbase.downloader.depend.DownloadDepend;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface DownloadInfoModel {
    long getId();

    long getAdId();

    String getEventTag();

    String getEventLabel();

    int getSourceType();

    int getModelType();

    long getDuration();

    DownloadInfoModel withPackageName(String packageName);

    String getLogExtra();

    String getRawExtra();

    String getDownloadUrl();

    String getTitle();

    String getAppName();

    String getDeepLink();

    String getNotificationTitle();

    List<String> getTrackUrls();

    List<String> getBackupUrls();

    Map<String, String> getExtraMap();

    boolean isShowNotification();

    boolean isAutoOpen();

    boolean isEnableBackup();

    boolean isDownloadOnly();

    boolean isAllowMobile();

    boolean isSilent();

    boolean isAppInstalled();

    String getPackageName();

    String getAppId();

    JSONObject getExtraJson();

    JSONObject getExtraParams();

    int getMaxRetry();

    DownloadExtra getExtraInfo();

    int getPriorityLevel();

    DownloadStatus getDownloadStatus();

    DownloadDepend getDownloadSettings();

    String getFilePath();

    String getDownloadDir();
}
