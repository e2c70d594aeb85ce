/*
 * Builds a dialog from DownloadDialogParams, or shows one directly for a given type, context,
 * model, app name, drawable and id.
 */
package com.ss.android.download.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ss.android.download.core.DownloadInfoModel;
import com.ss.android.download.model.DownloadDialogParams;

public interface DownloadDialogProvider {
    Dialog createDialog(DownloadDialogParams params);

    void showDialog(int type, Context context, DownloadInfoModel infoModel, String appName,
                    Drawable d, int id);
}
