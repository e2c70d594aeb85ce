/*
 * Starts a download of the described model with its event config and callback.
 * startDownloadWithTag additionally takes a download id and an event tag as strings.
 */
package com.ss.android.download.ui;

import android.content.Context;

import com.ss.android.download.core.DownloadCallback;
import com.ss.android.download.core.DownloadEventConfig;
import com.ss.android.download.core.DownloadInfoModel;

public interface DownloadStarter {
    void startDownload(Context context, DownloadInfoModel infoModel,
                       DownloadEventConfig eventConfig, DownloadCallback callback);

    void startDownloadWithTag(Context context, DownloadInfoModel infoModel,
                              DownloadEventConfig eventConfig, DownloadCallback callback,
                              String downloadId, String eventTag);
}
