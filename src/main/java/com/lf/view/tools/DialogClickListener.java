package com.lf.view.tools;

import android.view.View;

/**
 * A click on one of a managed dialog's buttons; tag is the dialog's tag.
 */
public interface DialogClickListener {
    void onDialogItemClick(View view, String tag);
}
