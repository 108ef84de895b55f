/*
 * Wraps an Android Dialog that shows a caller's view with no title bar and a transparent window
 * background, so only the view's own drawing shows. The dialog is nine tenths of the screen wide
 * and centred. The other methods pass straight to the dialog, and getDialog exposes it for
 * anything else.
 */
package com.lf.view.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * A borderless dialog around a content view: no title, transparent background, nine tenths of the
 * screen wide, centred.
 */
public class CommonDialog {
    private final Dialog mDialog;

    public CommonDialog(Context context, DialogInterface.OnCancelListener cancelListener, View content) {
        mDialog = new Dialog(context);
        // The no-title feature must be requested before setContentView, or the platform throws.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(content);
        mDialog.setOnCancelListener(cancelListener);
        Window window = mDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        // The width comes from the display at construction time. For example, a screen 1080 px
        // wide gives 972 px; integer division rounds down.
        params.width = context.getResources().getDisplayMetrics().widthPixels * 9 / 10;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    public void onShow() {
        mDialog.show();
    }

    public void onCancel() {
        mDialog.cancel();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
    }

    public Dialog getDialog() {
        return mDialog;
    }
}
