/*
 * Shows a settings screen for a floating coupon helper. It has three permission rows (notification
 * listener, accessibility, overlay) that open system settings pages, two jump toggles stored
 * through PlugSwitchManager, and two mode switches. A stored mode flag is kept only while
 * checkPermission passes and the TopLeftView overlay is showing. onResume redraws the rows from
 * live permission checks. onActivityResult turns one mode on, clears the other and creates the
 * overlay window, but only once checkPermission passes.
 */
package com.briroza.findplug;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.briroza.findplug.tool.CouponPlugManager;
import com.briroza.findplug.tool.PlugSwitchManager;
import com.lf.app.App;
import com.lf.tools.datacollect.DataCollect;

import mobi.com.findcoupon_plug.R;

public class FunctionSettingActivity extends PlugBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Jump toggles backed by the "spf_plug_switch_auto" and "spf_plug_switch_self" keys; every
     * change is written straight through in onCheckedChanged.
     */
    private SwitchCompat mSwitchAutoJump;
    private SwitchCompat mSwitchSelfJump;

    /**
     * Mode switches backed by the "spf_plug_auto" and "spf_plug_self" keys; they are set only from
     * code, in onCreate and onActivityResult, and neither listener acts on their clicks or check
     * changes.
     */
    private SwitchCompat mSwitchAuto;
    private SwitchCompat mSwitchSelf;
    /**
     * onActivityResult has no branch for this value. Returning from the overlay page therefore
     * only reaches super.onActivityResult, and the screen picks up the new state through onResume.
     */
    private static final int REQUEST_CODE = 1089;
    private TextView mTv1;
    private TextView mTv2;
    private TextView mTv3;

    /**
     * These are the only request codes onActivityResult acts on: RESULT_FOR_SD selects the self
     * mode and RESULT_FOR_ZD the auto mode. Nothing in this class starts an activity with either
     * code.
     */
    private final int RESULT_FOR_ZD = 87899;
    private final int RESULT_FOR_SD = 98781;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function_setting);
        mSwitchAutoJump = (SwitchCompat) findViewById(R.id.sc_switch_auto);
        mSwitchAutoJump.setOnCheckedChangeListener(this);
        mSwitchSelfJump = (SwitchCompat) findViewById(R.id.sc_switch_self);
        mSwitchSelfJump.setOnCheckedChangeListener(this);

        mSwitchAuto = (SwitchCompat) findViewById(R.id.sc_auto);
        mSwitchAuto.setOnCheckedChangeListener(this);
        mSwitchAuto.setOnClickListener(this);
        mSwitchSelf = (SwitchCompat) findViewById(R.id.sc_self);
        mSwitchSelf.setOnCheckedChangeListener(this);
        mSwitchSelf.setOnClickListener(this);
        mTv1 = (TextView) findViewById(R.id.tv_switch_1);
        mTv2 = (TextView) findViewById(R.id.tv_switch_2);
        mTv3 = (TextView) findViewById(R.id.tv_switch_3);

        findViewById(R.id.layout_1).setOnClickListener(this);
        findViewById(R.id.layout_2).setOnClickListener(this);

        // The overlay row is shown only on API 19 or later, and only when the brand equals the
        // tested string or the API is 23 or later. For example, API 21 with that brand shows it,
        // API 21 with any other brand hides it, and API 26 shows it for every brand.
        // checkPermission follows the same rule when it decides whether overlay access counts.
        if (Build.VERSION.SDK_INT < 19) {
            findViewById(R.id.layout_3).setVisibility(View.GONE);
        } else if (Build.BRAND.equals("OPPO") || Build.VERSION.SDK_INT >= 23) {

        } else {
            findViewById(R.id.layout_3).setVisibility(View.GONE);
        }

        // The listener is attached even when the row is GONE; a hidden view receives no clicks.
        findViewById(R.id.layout_3).setOnClickListener(this);

        // Below API 18 the notification-listener row is hidden. Otherwise the header becomes the
        // upper-cased brand plus a fixed suffix, so brand "abc" gives "ABC 适配".
        if (Build.VERSION.SDK_INT < 18) {
            findViewById(R.id.layout_1).setVisibility(View.GONE);
        } else {
            TextView textView = (TextView) findViewById(R.id.tv_shipei);
            textView.setText(Build.BRAND.toUpperCase() + " " + "适配");
        }


        // A stored mode flag is trusted only if checkPermission passes and the overlay view is
        // showing. Otherwise the flag is rewritten to false, so the stored state never claims a
        // mode the device cannot currently run. The self mode below follows the same rule.
        if (PlugSwitchManager.getSwitch(this, "spf_plug_auto")) {
            if (checkPermission() && TopLeftView.getInstance(this).isShowing()) {
                mSwitchAuto.setChecked(true);
            } else {
                PlugSwitchManager.refreshSwitch(this, "spf_plug_auto", false);
                mSwitchAuto.setChecked(false);
            }
        } else {
            mSwitchAuto.setChecked(false);
        }
        if (PlugSwitchManager.getSwitch(this, "spf_plug_self")) {
            if (checkPermission() && TopLeftView.getInstance(this).isShowing()) {
                mSwitchSelf.setChecked(true);
            } else {
                PlugSwitchManager.refreshSwitch(this, "spf_plug_self", false);
                mSwitchSelf.setChecked(false);
            }
        } else {
            mSwitchSelf.setChecked(false);
        }

    }

    /**
     * Only the two jump toggles are handled; events from the mode switches fall through. The
     * listener also fires on setChecked from code, so a state change made in refreshView rewrites
     * the same preference and logs an event whose value is "true" or "false".
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (buttonView.getId() == R.id.sc_switch_auto) {
            PlugSwitchManager.refreshSwitch(this, "spf_plug_switch_auto", isChecked);
            DataCollect.getInstance(this).addEvent(this, App.string("statistics_find_robort_function_setting_auto"), isChecked + "");
        } else if (buttonView.getId() == R.id.sc_switch_self) {
            PlugSwitchManager.refreshSwitch(this, "spf_plug_switch_self", isChecked);
            DataCollect.getInstance(this).addEvent(this, App.string("statistics_find_robort_function_setting_self"), isChecked + "");
        }

    }

    /**
     * Created during construction on the main thread, so the delayed refresh posted in onResume
     * also runs on the UI thread.
     */
    Handler handler = new Handler();

    @Override
    protected void onResume() {
        // The views are refreshed at once and again after 500 ms. The second pass catches
        // permission state that changes shortly after the user returns from a system settings
        // page.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView();
            }
        }, 500);
        refreshView();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Each row opens its system settings page, shows a toast asking the user to tick the app
        // and press back, and logs a click event labelled "click_sp", "click_fz" or "click_xf".
        // Nothing is refreshed here; the new state is read in onResume.
        if (v.getId() == R.id.layout_1) {
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            startActivity(intent);
            Toast.makeText(this, "勾选种草生活后按返回键即可。", Toast.LENGTH_LONG).show();
            DataCollect.getInstance(this).addEvent(this, App.string("tj_premission_set"), "click_sp");
        } else if (v.getId() == R.id.layout_2) {
            Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
            startActivity(intent);
            Toast.makeText(this, "勾选无障碍中，种草生活后按返回键即可。", Toast.LENGTH_LONG).show();
            DataCollect.getInstance(this).addEvent(this, App.string("tj_premission_set"), "click_fz");
        } else if (v.getId() == R.id.layout_3) {
            // On API 23 and later the standard overlay permission page opens. Below that, only the
            // tested brand gets the vendor page; other devices reach the toast and event without
            // opening anything, though the row is hidden for them.
            if (Build.VERSION.SDK_INT >= 23) {
                //6.0后给程序增加了这个权限
                requestAlertWindowPermission();
            } else if (Build.BRAND.equals("OPPO")) {
                applyOPPOPermission(this);
            }
            Toast.makeText(this, "勾选种草生活后按返回键即可。", Toast.LENGTH_LONG).show();
            DataCollect.getInstance(this).addEvent(this, App.string("tj_premission_set"), "click_xf");
        } else if (v == mSwitchSelf) {

        } else if (v == mSwitchAuto) {

        }
    }

    /**
     * The jump toggles mirror their preferences. Each permission row shows open or close text from
     * a live CouponPlugManager check: granted rows get the "_off" background and missing ones the
     * "_on" background.
     */
    private void refreshView() {

        if (PlugSwitchManager.getSwitch(this, "spf_plug_switch_auto")) {
            mSwitchAutoJump.setChecked(true);
        } else {
            mSwitchAutoJump.setChecked(false);
        }

        if (PlugSwitchManager.getSwitch(this, "spf_plug_switch_self")) {
            mSwitchSelfJump.setChecked(true);
        } else {
            mSwitchSelfJump.setChecked(false);
        }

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
     * Opens the system overlay-permission page for this package only, by passing a "package:" URI
     * with the app's own package name.
     */
    private void requestAlertWindowPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Starts a fixed vendor security-center activity by explicit component, passing this package
     * name as an extra. FLAG_ACTIVITY_NEW_TASK lets it start from a non-Activity context. If that
     * component is absent, startActivity throws ActivityNotFoundException, and only the brand
     * check in onClick guards the call.
     */
    public void applyOPPOPermission(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity");
        intent.putExtra("packageName", context.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns true only when the notification listener and accessibility are both enabled and,
     * where the overlay row is shown, overlay access is also granted. On devices that hide the
     * row, canQ is forced to true. For example, API 21 with another brand and both services on
     * returns true even without overlay access.
     */
    private boolean checkPermission() {
        boolean isOPPO = CouponPlugManager.notificationListenerEnable(this);
        boolean isan = CouponPlugManager.isAccessibilitySettingsOn(this);
        boolean canQ = CouponPlugManager.getAppOps(this);
        if (Build.VERSION.SDK_INT >= 19) {
            if (Build.BRAND.equals("OPPO") || Build.VERSION.SDK_INT >= 23) {

            } else {
                canQ = true;
            }
        } else {
            canQ = true;
        }
        boolean legal = false;
        if (isOPPO && isan && canQ) {
            legal = true;
        }

        return legal;
    }

    /**
     * On a matching request code with checkPermission passing, this stores the chosen mode as true
     * and the other as false, updates both switches and creates the TopLeftView window. If the
     * check fails, nothing changes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_FOR_SD) {
            if (checkPermission()) {
                PlugSwitchManager.refreshSwitch(this, "spf_plug_self", true);
                PlugSwitchManager.refreshSwitch(this, "spf_plug_auto", false);
                mSwitchAuto.setChecked(false);
                mSwitchSelf.setChecked(true);
                // Window type: API 19–22 with other brands gets TYPE_TOAST, matching
                // checkPermission not requiring overlay access there. The tested brand on those
                // versions, and every other version, gets TYPE_PHONE. For example, API 21 with
                // another brand gives TYPE_TOAST, and API 26 gives TYPE_PHONE.
                if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 23) {
                    if (Build.BRAND.equals("OPPO")) {
                        TopLeftView.getInstance(this).createView(WindowManager.LayoutParams.TYPE_PHONE);
                    } else {
                        TopLeftView.getInstance(this).createView(WindowManager.LayoutParams.TYPE_TOAST);
                    }
                } else {
                    TopLeftView.getInstance(this).createView(WindowManager.LayoutParams.TYPE_PHONE);
                }
            }
        } else if (requestCode == RESULT_FOR_ZD) {
            if (checkPermission()) {
                // Mirrors the self branch with the roles swapped, so at most one mode flag is ever
                // stored as true by this method.
                PlugSwitchManager.refreshSwitch(this, "spf_plug_auto", true);
                PlugSwitchManager.refreshSwitch(this, "spf_plug_self", false);
                mSwitchAuto.setChecked(true);
                mSwitchSelf.setChecked(false);
                if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 23) {
                    if (Build.BRAND.equals("OPPO")) {
                        TopLeftView.getInstance(this).createView(WindowManager.LayoutParams.TYPE_PHONE);
                    } else {
                        TopLeftView.getInstance(this).createView(WindowManager.LayoutParams.TYPE_TOAST);
                    }
                } else {
                    TopLeftView.getInstance(this).createView(WindowManager.LayoutParams.TYPE_PHONE);
                }

            }
        }
    }
}
