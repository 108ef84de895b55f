/*
 * Shows a centred toast whose view is inflated from the app's toast layout and filled with the
 * given text. The application context is used both to inflate the view and to make the toast.
 */
package com.lf.view.tools;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lf.base.R;

/**
 * A toast in the app's own style, in the middle of the screen.
 */
public class CustomToastShow {

    public static void showToast(Context context, String text, int duration) {
        // The application context is used so the toast does not hold the caller, such as an
        // activity, while it is shown.
        Context app = context.getApplicationContext();
        View view = LayoutInflater.from(app).inflate(R.layout.base_toast_custom, null);
        ((TextView) view.findViewById(R.id.base_toast_text)).setText(text);
        Toast toast = new Toast(app);
        toast.setView(view);
        toast.setDuration(duration);
        // Centred with no offset; the duration is passed as given, for example Toast.LENGTH_SHORT.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
