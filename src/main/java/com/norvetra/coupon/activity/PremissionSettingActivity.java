/*
 * Shows three permission rows, for notification access, the accessibility service and drawing over
 * other apps, each with a status label, and sends the user to the matching system screen when a
 * row is tapped. onCreate hides the rows that the running Android version or device brand cannot
 * use. onResume redraws every label through refreshView, and onClick logs a statistics event for
 * each tap. Row state is not stored here; it is read again from CouponPlugManager on every
 * refresh.
 */
package com.norvetra.coupon.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.briroza.findplug.tool.CouponPlugManager;
import com.briroza.findplug.tool.PlugSwitchManager;
import com.norvetra.coupon.R;
import com.lf.app.App;
import com.lf.tools.datacollect.DataCollect;
import com.my.ui.BaseTitleActivity;

/**
 * 权限设置的页面
 */
public class PremissionSettingActivity extends BaseTitleActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Status labels for the three rows, in the same order as layout_1 to layout_3.
     */
    private TextView mTv1, mTv2, mTv3;
    /**
     * Passed with the overlay-settings request in requestAlertWindowPermission.
     */
    private static final int REQUEST_CODE = 1089;
    private final int RESULT_FOR_ZD = 87899;
    private final int RESULT_FOR_SD = 98781;

    /**
     * Created while the activity is built on the main thread, so its delayed refresh runs on the
     * UI thread.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_premission_setting);

        mTv1 = findViewById(R.id.tv_switch_1);
        mTv2 = findViewById(R.id.tv_switch_2);
        mTv3 = findViewById(R.id.tv_switch_3);
        findViewById(R.id.layout_1).setOnClickListener(this);
        findViewById(R.id.layout_2).setOnClickListener(this);
        // The overlay row is hidden below API 19, and below API 23 on every brand except the one
        // checked here. At API 21 the row stays only on that brand; from API 23 up it always
        // stays.
        if (android.os.Build.VERSION.SDK_INT < 19) {
            findViewById(R.id.layout_3).setVisibility(View.GONE);
        } else if (!android.os.Build.BRAND.equals("OPPO") && android.os.Build.VERSION.SDK_INT < 23) {
            findViewById(R.id.layout_3).setVisibility(View.GONE);
        }

        findViewById(R.id.layout_3).setOnClickListener(this);

        // Below API 18 the notification-access row is hidden; otherwise the caption shows the
        // brand upper-cased, so "abc" becomes "ABC 适配".
        if (Build.VERSION.SDK_INT < 18) {
            findViewById(R.id.layout_1).setVisibility(View.GONE);
        } else {
            TextView tv = findViewById(R.id.tv_shipei);
            tv.setText(Build.BRAND.toUpperCase() + " 适配");
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Stores the new state under a preference key through PlugSwitchManager and logs it as a
        // "true" or "false" event value.
        if (buttonView.getId() == R.id.sc_switch_auto) {
            PlugSwitchManager.refreshSwitch(this, "spf_plug_switch_auto", isChecked);
            DataCollect.getInstance(this).addEvent(this, App.string("statistics_find_robort_function_setting_auto"), isChecked + "");
        } else if (buttonView.getId() == R.id.sc_switch_self) {
            PlugSwitchManager.refreshSwitch(this, "spf_plug_switch_self", isChecked);
            DataCollect.getInstance(this).addEvent(this, App.string("statistics_find_robort_function_setting_self"), isChecked + "");
        }
    }

    @Override
    protected void onResume() {
        // Labels are drawn at once and again 500 ms later, so a permission state that changes
        // shortly after the user returns from settings is still picked up.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView();
            }
        }, 500);//延时后再刷新一次状态
        refreshView();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_1) {
            startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
            Toast.makeText(this, "勾选种草生活后按返回键即可。", Toast.LENGTH_LONG).show();

            DataCollect.getInstance(this).addEvent(this, App.string("tj_premission_set"), "click_sp");
        } else if (v.getId() == R.id.layout_2) {
            startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
            Toast.makeText(this, "勾选无障碍中，种草生活后按返回键即可。", Toast.LENGTH_LONG).show();

            DataCollect.getInstance(this).addEvent(this, App.string("tj_premission_set"), "click_fz");
        } else if (v.getId() == R.id.layout_3) {
            // From API 23 the overlay page for this app opens. Below that, only the checked brand
            // gets a vendor screen; on other brands no screen opens, though the toast and the
            // event still fire.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestAlertWindowPermission();
            } else {
                if (android.os.Build.BRAND.equals("OPPO")) {
                    applyOPPOPermission(this);
                }
            }
            Toast.makeText(this, "勾选种草生活后按返回键即可。", Toast.LENGTH_LONG).show();

            DataCollect.getInstance(this).addEvent(this, App.string("tj_premission_set"), "click_xf");
        }
    }

    /**
     * Each row shows the open text when its CouponPlugManager check passes and the close text
     * otherwise, and swaps the background drawable along with it.
     */
    private void refreshView() {
        if (CouponPlugManager.notificationListenerEnable(this)) {
            mTv1.setText(App.string("plug_find_coupon_open"));
            mTv1.setBackgroundDrawable(App.drawable("premission_setting_button_off"));
        } else {
            mTv1.setText(App.string("plug_find_coupon_close"));
            mTv1.setBackgroundDrawable(App.drawable("premission_setting_button_on"));
        }

        if (CouponPlugManager.isAccessibilitySettingsOn(this)) {
            mTv2.setText(App.string("plug_find_coupon_open"));
            mTv2.setBackgroundDrawable(App.drawable("premission_setting_button_off"));
        } else {
            mTv2.setText(App.string("plug_find_coupon_close"));
            mTv2.setBackgroundDrawable(App.drawable("premission_setting_button_on"));
        }

        if (CouponPlugManager.getAppOps(this)) {
            mTv3.setText(App.string("plug_find_coupon_open"));
            mTv3.setBackgroundDrawable(App.drawable("premission_setting_button_off"));
        } else {
            mTv3.setText(App.string("plug_find_coupon_close"));
            mTv3.setBackgroundDrawable(App.drawable("premission_setting_button_on"));
        }
    }

    /**
     * 6.0及以上申请悬浮窗权限
     */
    private void requestAlertWindowPermission() {
        // The package: URI points the system screen at this app's entry rather than at the full
        // app list.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * oppo兼容
     */
    public void applyOPPOPermission(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity");
        intent.putExtra("packageName", context.getPackageName());
        // NEW_TASK lets the call work when the given context is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
