/*
 * Builds full-width, centred loading dialogs from layouts, ids, drawables and styles that
 * ResourceUtil finds by name in the host app's resources. createTextLoadingDialog sets a message,
 * adds a background and window animation, and shows the dialog at once. createLoadingDialog only
 * builds one and leaves showing to the caller. showDialog and closeDialog check isShowing, so
 * repeated or null calls do nothing.
 */
package com.vellalia.sdk.core.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LoadingDialogUtil {

    /**
     * Every resource named here must exist in the app or the lookups fail; the view found as
     * dialog_loading_view becomes the dialog content, and msg goes into tipTextView.
     */
    public static Dialog createTextLoadingDialog(Context context, String msg) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(ResourceUtil.getLayoutId(context, "dialog_loading"), null);
        LinearLayout llLoadingView = v.findViewById(ResourceUtil.getId(context, "ll_loading"));
        llLoadingView.setBackgroundResource(ResourceUtil.getDrawableId(context, "loading_bg"));
        LinearLayout layout = v.findViewById(ResourceUtil.getId(context, "dialog_loading_view"));// 加载布局
        TextView tipTextView = v.findViewById(ResourceUtil.getId(context, "tipTextView"));// 提示文字
        tipTextView.setText(msg);// 设置加载信息

        Dialog loadingDialog = new Dialog(context, ResourceUtil.getStyleId(context, "MyDialogStyle"));// 创建自定义样式dialog

        // The back key can cancel the dialog but a touch outside it cannot, so taps meant for the
        // covered screen don't close it.
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
        Window window = loadingDialog.getWindow();

        // The window attributes are changed on a copy obtained from the window, and setAttributes
        // must run afterwards for the full width, wrap-content height and centring to take effect.
        WindowManager.LayoutParams attributes = window.getAttributes();

        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(attributes);
        // Only this variant sets a window animation style, so it animates on show and dismiss
        // while createLoadingDialog's dialog uses the style's default.
        window.setWindowAnimations(ResourceUtil.getStyleId(context, "PopWindowAnimStyle"));
        // Shown before it is returned, so a later showDialog on this dialog is a no-op until it is
        // closed.
        loadingDialog.show();

        return loadingDialog;
    }

    /**
     * 创建加载界面
     */
    public static Dialog createLoadingDialog(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Uses a different layout from the text variant, sets no message and no background, and
        // applies the same cancel rules and window sizing.
        View v = inflater.inflate(ResourceUtil.getLayoutId(context, "leyo_core_dialog_loading_layout"), null);
        LinearLayout layout = v.findViewById(ResourceUtil.getId(context, "dialog_loading_view"));// 加载布局
        LinearLayout llLoadingView = v.findViewById(ResourceUtil.getId(context, "ll_loading"));
        Dialog loadingDialog = new Dialog(context, ResourceUtil.getStyleId(context, "MyDialogStyle"));// 创建自定义样式dialog

        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
        Window window = loadingDialog.getWindow();

        WindowManager.LayoutParams attributes = window.getAttributes();

        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(attributes);
        // Returned hidden; the caller shows it with showDialog.
        return loadingDialog;
    }

    /**
     * 显示加载界面
     */
    public static void showDialog(Dialog loadingDialog) {
        // Skips the show call when the dialog is null or already visible.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 关闭加载框
     */
    public static void closeDialog(Dialog loadingDialog) {
        // Dismisses only a visible dialog, so calling it twice or on null is harmless.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

}
