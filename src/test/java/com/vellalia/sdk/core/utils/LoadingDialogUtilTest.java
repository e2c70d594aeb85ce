/*
 * Checks LoadingDialogUtil's two dialogs. The text dialog is shown on creation, with its text, the
 * loading background, an untitled window and the pop animation. The plain dialog starts hidden and
 * is shown and dismissed only through showDialog and closeDialog, both of which accept null.
 */
package com.vellalia.sdk.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

import com.melnotro.tenants.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogUtilTest {
    /**
     * Built afresh for every test, since JUnit creates a new instance for each test method.
     */
    private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void textLoadingDialogShowsTheTextOnTheLoadingBackground() {
        Dialog dialog = LoadingDialogUtil.createTextLoadingDialog(mActivity, "Loading...");

        assertTrue(dialog.isShowing());
        assertEquals("Loading...", ((TextView) dialog.findViewById(R.id.tipTextView)).getText().toString());
        // getCreatedFromResId gives the drawable resource that the ll_loading background was
        // created from.
        assertEquals(R.drawable.loading_bg,
                shadowOf(dialog.findViewById(R.id.ll_loading).getBackground()).getCreatedFromResId());
        // MyDialogStyle is the one that drops the title
        assertTrue(dialog.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertEquals(R.style.PopWindowAnimStyle, dialog.getWindow().getAttributes().windowAnimations);
    }

    @Test
    public void loadingDialogIsShownAndClosedOnRequest() {
        Dialog dialog = LoadingDialogUtil.createLoadingDialog(mActivity);
        // Unlike the text variant, createLoadingDialog leaves its dialog hidden.
        assertFalse(dialog.isShowing());

        LoadingDialogUtil.showDialog(dialog);
        assertTrue(dialog.isShowing());
        LoadingDialogUtil.closeDialog(dialog);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void showAndCloseIgnoreANullDialog() {
        // Passes as long as neither call throws.
        LoadingDialogUtil.showDialog(null);
        LoadingDialogUtil.closeDialog(null);
    }
}
