/*
 * Builds a dialog listing the permissions the coupon helper needs, using the same row rules and
 * click actions as the settings activity. refreshView redraws each row's open or closed state from
 * CouponPlugManager. The dialog checks state only at construction, so the host must call
 * refreshView itself after the user returns from settings. The context must be an Activity: the
 * overlay request and the close button cast it, and the overlay result reaches that activity's
 * onActivityResult.
 */
package com.briroza.findplug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.briroza.findplug.tool.CouponPlugManager;
import com.lf.app.App;
import com.lf.tools.datacollect.DataCollect;
import com.lf.view.tools.CommonDialog;

import mobi.com.findcoupon_plug.R;

public class PremissionSettingDialog implements View.OnClickListener {
    private CommonDialog dialog;

    private Context mContext;

    private View xmlLayout;
    private TextView mTv1;
    private TextView mTv2;
    private TextView mTv3;
    /**
     * Sent as the event value in show; it stays empty unless setTag is called before show.
     */
    private String tag = "";
    private TextView mTv5;

    public PremissionSettingDialog(Context context) {
        mContext = context;

        // Inflated with no parent and handed to CommonDialog, which owns showing and hiding; all
        // row views are looked up from this root.
        xmlLayout = LayoutInflater.from(context).inflate(R.layout.dialog_premission_setting, null);
        xmlLayout.findViewById(R.id.layout_1).setOnClickListener(this);
        xmlLayout.findViewById(R.id.layout_2).setOnClickListener(this);
        // Same rule as the activity: the overlay row is shown only on API 19 or later, for the
        // tested brand or on API 23 and later.
        if (Build.VERSION.SDK_INT < 19) {
            xmlLayout.findViewById(R.id.layout_3).setVisibility(View.GONE);
        } else if (Build.BRAND.equals("OPPO") || Build.VERSION.SDK_INT >= 23) {

        } else {
            xmlLayout.findViewById(R.id.layout_3).setVisibility(View.GONE);
        }

        xmlLayout.findViewById(R.id.layout_3).setOnClickListener(this);
        xmlLayout.findViewById(R.id.layout_5).setOnClickListener(this);
        xmlLayout.findViewById(R.id.image_close).setOnClickListener(this);
        mTv1 = (TextView) xmlLayout.findViewById(R.id.tv_switch_1);
        mTv2 = (TextView) xmlLayout.findViewById(R.id.tv_switch_2);
        mTv3 = (TextView) xmlLayout.findViewById(R.id.tv_switch_3);
        // Below API 18 the row is hidden. Otherwise the placeholder "机型" in the layout text is
        // replaced with the upper-cased brand; text without the placeholder is left unchanged.
        if (Build.VERSION.SDK_INT < 18) {
            xmlLayout.findViewById(R.id.layout_1).setVisibility(View.GONE);
        } else {
            TextView textView = (TextView) xmlLayout.findViewById(R.id.tv_shipei);
            String text = textView.getText().toString();
            text = text.replace("机型", Build.BRAND.toUpperCase());
            textView.setText(text);
        }

        // Runs once before the dialog is shown, so the rows open with the current permission
        // state.
        refreshView();

        DataCollect.getInstance(App.mContext).addEvent(App.mContext, App.string("tj_premission_set"), "create");
        // The extra row appears when the brand contains the tested string in any letter case,
        // because the brand is upper-cased before the check.
        if (Build.BRAND.toUpperCase().contains("VIVO")) {
            xmlLayout.findViewById(R.id.layout_4).setVisibility(View.VISIBLE);
        }
        dialog = new CommonDialog(context, null, xmlLayout);

    }

    /**
     * Shows the dialog and logs a display event whose value is the current tag.
     */
    public void show(Activity activity) {
        dialog.onShow();
        DataCollect.getInstance(activity).addEvent(activity, App.string("statistics_find_robort_premiss_dialog"), getTag());
    }

    /**
     * The activity argument is not used; only the dialog is cancelled.
     */
    public void cancel(Activity activity) {
        dialog.onCancel();
    }

    @Override
    public void onClick(View v) {
        // Same actions as the activity's rows: open the settings page, show a toast and log a
        // click label. The rows are not refreshed here.
        if (v.getId() == R.id.layout_1) {
            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            mContext.startActivity(intent);
            Toast.makeText(mContext, "勾选种草生活后按返回键即可。", Toast.LENGTH_LONG).show();
            DataCollect.getInstance(App.mContext).addEvent(App.mContext, App.string("tj_premission_set"), "click_sp");
        } else if (v.getId() == R.id.layout_2) {
            Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
            mContext.startActivity(intent);
            Toast.makeText(mContext, "勾选无障碍中，种草生活后按返回键即可。", Toast.LENGTH_LONG).show();
            DataCollect.getInstance(App.mContext).addEvent(App.mContext, App.string("tj_premission_set"), "click_fz");
        } else if (v.getId() == R.id.layout_3) {
            if (Build.VERSION.SDK_INT >= 23) {
                //6.0后给程序增加了这个权限
                requestAlertWindowPermission();
            } else if (Build.BRAND.equals("OPPO")) {
                applyOPPOPermission(mContext);
            }
            Toast.makeText(mContext, "勾选种草生活后按返回键即可。", Toast.LENGTH_LONG).show();
            DataCollect.getInstance(App.mContext).addEvent(App.mContext, App.string("tj_premission_set"), "click_xf");
        } else if (v.getId() == R.id.image_close) {
            // Casting requires mContext to be an Activity; any other context throws
            // ClassCastException.
            cancel((Activity) mContext);
        }
    }

    public boolean isShowing() {

        return dialog.isShowing();
    }


    /**
     * Same value as the activity's REQUEST_CODE.
     */
    private final static int REQUEST_CODE = 1089;

    /**
     * Launched through the cast host Activity, so the result is delivered to that activity's
     * onActivityResult rather than to the dialog.
     */
    private void requestAlertWindowPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + mContext.getPackageName()));
        ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Public so the host can redraw after the user returns from settings. Granted rows show open
     * text with the "_off" background; missing ones show close text with the "_on" background.
     */
    public void refreshView() {

        if (CouponPlugManager.notificationListenerEnable(mContext)) {
            mTv1.setText(App.string("plug_find_coupon_open"));
            mTv1.setBackgroundDrawable(App.drawable("premission_setting_button_off"));
        } else {
            mTv1.setText(App.string("plug_find_coupon_close"));
            mTv1.setBackgroundDrawable(App.drawable("premission_setting_button_on"));
        }
        if (CouponPlugManager.isAccessibilitySettingsOn(mContext)) {
            mTv2.setText(App.string("plug_find_coupon_open"));
            mTv2.setBackgroundDrawable(App.drawable("premission_setting_button_off"));
        } else {
            mTv2.setText(App.string("plug_find_coupon_close"));
            mTv2.setBackgroundDrawable(App.drawable("premission_setting_button_on"));
        }
        if (CouponPlugManager.getAppOps(mContext)) {
            mTv3.setText(App.string("plug_find_coupon_open"));
            mTv3.setBackgroundDrawable(App.drawable("premission_setting_button_off"));
        } else {
            mTv3.setText(App.string("plug_find_coupon_close"));
            mTv3.setBackgroundDrawable(App.drawable("premission_setting_button_on"));
        }


        Log.i("ccc", "refreshView !!!!!!   ");

    }

    /**
     * Same explicit vendor intent as in the activity; it throws if that component does not exist
     * on the device.
     */
    public void applyOPPOPermission(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity");
        intent.putExtra("packageName", context.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
