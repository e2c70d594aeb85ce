/*
 * Callbacks for a download's start, failure with its BaseException, pause and success, each given
 * the downloader's DownloadInfo. onEvent instead receives the DownloadInfoModel with its event
 * config and callback.
 */
package com.ss.android.download.core.event;

import com.ss.android.download.core.DownloadCallback;
import com.ss.android.download.core.DownloadEventConfig;
import com.ss.android.download.core.DownloadInfoModel;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

public interface DownloadStatusListener {
    void onStart(DownloadInfo downloadInfo);

    void onFailed(DownloadInfo downloadInfo, BaseException baseException, String str);

    void onPause(DownloadInfo downloadInfo, String str);

    void onSuccess(DownloadInfo downloadInfo, String str);

    void onEvent(DownloadInfoModel downloadInfoModel, DownloadEventConfig downloadEventConfig,
                 DownloadCallback downloadCallback);
}
