/*
 * Keeps one dialog per activity in a static map that holds both the activities and the dialogs
 * only weakly. show reuses a dialog that is still on screen and otherwise builds a new one; cancel
 * removes the entry before closing it.
 */
package com.lf.view.tools;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lf.base.R;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * One progress dialog per activity: show replaces its message and cancelability, cancel closes it
 * and is safe when nothing is shown.
 */
public class WaitDialog {
    private static final WeakHashMap<Activity, WeakReference<Dialog>> mDialogs = new WeakHashMap<>();

    public static void show(Activity activity, String message, boolean cancelable) {
        // A null or finishing activity gets no dialog, so no window is shown over a closing
        // screen.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Dialog dialog = getDialog(activity);
        // A dialog that was dismissed or collected is replaced rather than shown again, and the
        // new one overwrites the old entry.
        if (dialog == null || !dialog.isShowing()) {
            dialog = create(activity);
            mDialogs.put(activity, new WeakReference<>(dialog));
        }
        setMessage(dialog, message);
        dialog.setCancelable(cancelable);
        // Touching outside never closes it; only the back key does, and only when cancelable is
        // true.
        dialog.setCanceledOnTouchOutside(false);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void cancel(Activity activity) {
        // The entry is removed even when its dialog is gone or not showing, so a later show always
        // starts from a new dialog.
        WeakReference<Dialog> ref = mDialogs.remove(activity);
        Dialog dialog = ref == null ? null : ref.get();
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    public static Dialog getDialog(Activity activity) {
        WeakReference<Dialog> ref = mDialogs.get(activity);
        return ref == null ? null : ref.get();
    }

    static Dialog create(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.base_dialog_wait);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    static void setMessage(Dialog dialog, String message) {
        // A null or empty message hides the text view, leaving only the rest of the layout
        // visible.
        TextView text = (TextView) dialog.findViewById(R.id.base_dialog_wait_text);
        text.setText(message);
        text.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
