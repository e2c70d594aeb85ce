/*
 * Implements every DownloadListener callback with an empty body, so a subclass overrides only the
 * events it needs. onStart gets the model and event config. The other callbacks, except onIdle,
 * get the DownloadTask plus a byte count or an error code where one applies.
 */
package com.ss.android.download.ui;

import com.ss.android.download.core.DownloadEventConfig;
import com.ss.android.download.core.DownloadInfoModel;
import com.ss.android.download.core.DownloadListener;
import com.ss.android.download.model.DownloadTask;

public class DownloadEventAdapter implements DownloadListener {
    @Override
    public void onStart(DownloadInfoModel infoModel, DownloadEventConfig eventConfig) {

    }

    @Override
    public void onPrepare(DownloadTask downloadTask) {

    }

    @Override
    public void onProgress(DownloadTask downloadTask, int bytes) {

    }

    @Override
    public void onPause(DownloadTask downloadTask) {

    }

    @Override
    public void onFailed(DownloadTask downloadTask, int error) {

    }

    @Override
    public void onSuccess(DownloadTask downloadTask) {

    }

    @Override
    public void onIdle() {

    }

}
