/*
 * Holds at most one wait dialog. show reuses it while it exists and only sets the cancel options
 * and shows it again. cancel closes it if it can and always drops it, so the next show builds a
 * fresh dialog with the loading text.
 */
package com.lf.view.tools;

import android.app.Activity;
import android.app.Dialog;

import com.lf.base.R;

/**
 * A loading dialog held by its owner, e.g. while a download runs.
 */
public class LoadingWaitDialog {
    /**
     * Null until the first show and again after each cancel.
     */
    private Dialog mDialog;

    public void show(Activity activity, boolean cancelable) {
        // Does nothing for a missing or finishing activity, so no dialog is built on a window that
        // is closing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (mDialog == null) {
            mDialog = WaitDialog.create(activity);
            WaitDialog.setMessage(mDialog, activity.getString(R.string.base_loading));
        }
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(false);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void cancel(Activity activity) {
        // Skips cancelling on a destroyed activity but still forgets the dialog.
        if (mDialog != null && mDialog.isShowing() && activity != null && !activity.isDestroyed()) {
            mDialog.cancel();
        }
        mDialog = null;
    }
}
