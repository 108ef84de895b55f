/*
 * Keeps at most one dialog per tag for each activity. create cancels and forgets any dialog
 * already stored under the same tag, wires the button views to the listener, wraps the content in
 * a CommonDialog and records it in that activity's table. The onShow overloads fill in defaults
 * and then show the dialog, while init only builds it. onCancel and onDestory take dialogs out of
 * the tables and cancel those still showing, so each dialog is cancelled through this class at
 * most once.
 */
package com.lf.view.tools;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows caller-supplied layouts as dialogs, tracked by tag per activity. Each button entry (view
 * id to label) sets the label when it is not empty and routes the view's clicks to the listener.
 */
public class DialogManager {
    /**
     * Created on first use by the synchronized getter, so all callers share one set of tables.
     */
    private static DialogManager mInstance;
    /**
     * Activity to (tag to dialog). The weak keys let an activity's table go once the activity
     * itself is no longer referenced elsewhere.
     */
    private final WeakHashMap<Activity, HashMap<String, CommonDialog>> mDialogs = new WeakHashMap<>();

    public static synchronized DialogManager getDialogManager() {
        if (mInstance == null) {
            mInstance = new DialogManager();
        }
        return mInstance;
    }

    public void onShow(Activity activity, View content, HashMap<Integer, String> buttons, String tag,
                       DialogClickListener listener) {
        // Defaults: cancelable, not cancelled by a touch outside, no cancel listener.
        onShow(activity, content, buttons, tag, true, listener, false, null);
    }

    public void onShow(Activity activity, View content, HashMap<Integer, String> buttons, String tag,
                       boolean cancelable, DialogClickListener listener) {
        onShow(activity, content, buttons, tag, cancelable, listener, false, null);
    }

    public void onShow(Activity activity, View content, HashMap<Integer, String> buttons, String tag,
                       boolean cancelable, DialogClickListener listener, boolean cancelOnTouchOutside,
                       DialogInterface.OnCancelListener cancelListener) {
        // The dialog is already stored under its tag here, before the cancel options are set and
        // before it shows.
        CommonDialog dialog = create(activity, content, buttons, tag, listener, cancelListener);
        dialog.setCancelable(cancelable);
        // The touch-outside setting goes to the dialog object that getDialog() returns, not to
        // CommonDialog itself.
        dialog.getDialog().setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.onShow();
    }

    /**
     * Builds the dialog without showing it.
     */
    public CommonDialog init(Activity activity, View content, HashMap<Integer, String> buttons, String tag,
                             DialogClickListener listener) {
        return create(activity, content, buttons, tag, listener, null);
    }

    private CommonDialog create(Activity activity, View content, HashMap<Integer, String> buttons,
                                final String tag, final DialogClickListener listener,
                                DialogInterface.OnCancelListener cancelListener) {
        // A second dialog under a tag replaces the first: the old one is removed from the table
        // and cancelled if it is still showing.
        onCancel(activity, tag);
        if (buttons != null) {
            for (Map.Entry<Integer, String> button : buttons.entrySet()) {
                // Ids that are not found in the content are skipped, so one button map can serve
                // several layouts.
                View view = content.findViewById(button.getKey());
                if (view == null) {
                    continue;
                }
                // A null or empty label keeps the layout's own text. Views that are not TextViews
                // still get the click routing below.
                if (view instanceof TextView && !TextUtils.isEmpty(button.getValue())) {
                    ((TextView) view).setText(button.getValue());
                }
                // The listener is checked when the click happens. With a null listener the buttons
                // do nothing and the dialog stays open.
                view.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onDialogItemClick(v, tag);
                    }
                });
            }
        }
        CommonDialog dialog = new CommonDialog(activity, cancelListener, content);
        // The first dialog for an activity creates that activity's table.
        HashMap<String, CommonDialog> dialogs = mDialogs.get(activity);
        if (dialogs == null) {
            dialogs = new HashMap<>();
            mDialogs.put(activity, dialogs);
        }
        dialogs.put(tag, dialog);
        return dialog;
    }

    public void onCancel(Activity activity, String tag) {
        HashMap<String, CommonDialog> dialogs = mDialogs.get(activity);
        // The entry is removed even when the dialog is no longer showing, so a repeated call with
        // the same tag does nothing.
        CommonDialog dialog = dialogs == null ? null : dialogs.remove(tag);
        if (dialog != null && dialog.isShowing()) {
            dialog.onCancel();
        }
    }

    public void onDestory(Activity activity) {
        // Drops the activity's whole table and cancels only the dialogs that are still showing.
        HashMap<String, CommonDialog> dialogs = mDialogs.remove(activity);
        if (dialogs != null) {
            for (CommonDialog dialog : dialogs.values()) {
                if (dialog.isShowing()) {
                    dialog.onCancel();
                }
            }
        }
    }
}
