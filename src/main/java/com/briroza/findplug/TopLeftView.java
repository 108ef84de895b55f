package com.briroza.findplug;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import mobi.com.findcoupon_plug.R;

/**
 * Small floating button in the top-left corner, shown over other apps. A tap brings this app to
 * the front, whose clipboard check then looks up the goods the user copied.
 */
public class TopLeftView {
    private static TopLeftView mInstance;
    private Context mContext;
    private WindowManager mWindowManager;
    private View mView;

    private TopLeftView(Context context) {
        mContext = context.getApplicationContext();
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    }

    public static TopLeftView getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new TopLeftView(context);
        }
        return mInstance;
    }

    /**
     * Adds the button as a window of the given type; does nothing while it is showing.
     */
    public void createView(int windowType) {
        if (mView != null) {
            return;
        }
        TextView view = new TextView(mContext);
        view.setText(R.string.plug_top_left_text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(mContext.getResources().getColor(R.color.main));
        int padding = (int) (6 * mContext.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
        });

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                windowType, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        try {
            mWindowManager.addView(view, params);
            mView = view;
        } catch (RuntimeException e) {
            // The system refused the window (no overlay permission for this type): not showing.
        }
    }

    public boolean isShowing() {
        return mView != null;
    }

    /**
     * Removes the button if it is showing.
     */
    public void relase() {
        if (mView != null) {
            mWindowManager.removeView(mView);
            mView = null;
        }
    }
}
