/*
 * Feature settings screen that keeps six switches in step with boolean flags stored through
 * PlugSwitchManager, and that shows or removes the floating TopLeftView. onCreate binds the
 * switches and restores their states from those flags. Click handlers flip the flags, keep the
 * auto and self modes mutually exclusive, and keep the self mode's topview and activity options
 * exclusive. When checkPermission() fails, a click opens PremissionSettingActivity with a request
 * code, and onActivityResult finishes the enabling after checking again. onResume redraws the jump
 * and self display switches at once and again after 500 ms, and a remote config value can block
 * the auto mode with a message.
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
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.briroza.findplug.TopLeftView;
import com.briroza.findplug.tool.PlugSwitchManager;
import com.norvetra.coupon.R;
import com.lf.app.App;
import com.lf.controler.tools.Config;
import com.lf.tools.datacollect.DataCollect;
import com.my.ui.BaseTitleActivity;

/**
 * 功能设置界面
 */
public class FunctionSettingActivity extends BaseTitleActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {

    /**
     * The two jump switches (ids sc_switch_auto and sc_switch_self) report through
     * onCheckedChanged. The auto, self, topview and activity switches are driven by onClick, which
     * sets their checked state from the flags it writes.
     */
    private SwitchCompat mSwitchAuto, mSwitchSelf, mSwitchSelf_topview, mSwitchSelf_activity, mSwitchAutoJump, mSwitchSelfJump;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_function_setting);

        // The jump switches register only a checked-change listener, so any change in their
        // checked state writes its flag and logs an event, including changes made by refreshView.
        mSwitchAutoJump = findViewById(R.id.sc_switch_auto);
        mSwitchAutoJump.setOnCheckedChangeListener(this);

        mSwitchSelfJump = findViewById(R.id.sc_switch_self);
        mSwitchSelfJump.setOnCheckedChangeListener(this);

        // Auto and self also get a checked-change listener, but onCheckedChanged matches only the
        // two jump ids, so their changes are handled in onClick alone.
        mSwitchAuto = findViewById(R.id.sc_auto);
        mSwitchAuto.setOnCheckedChangeListener(this);
        mSwitchAuto.setOnClickListener(this);

        mSwitchSelf = findViewById(R.id.sc_self);
        mSwitchSelf.setOnCheckedChangeListener(this);
        mSwitchSelf.setOnClickListener(this);

        mSwitchSelf_activity = findViewById(R.id.sc_self_activity);
        mSwitchSelf_activity.setOnClickListener(this);

        mSwitchSelf_topview = findViewById(R.id.sc_self_topview);
        mSwitchSelf_topview.setOnClickListener(this);

        // A stored auto flag is kept only if checkPermission() passes and the overlay is currently
        // showing. Otherwise the flag is rewritten to false, so storage matches the unchecked
        // switch.
        if (PlugSwitchManager.getSwitch(this, "spf_plug_auto")) {
            if (checkPermission()&&TopLeftView.getInstance(FunctionSettingActivity.this).isShowing()){
                mSwitchAuto.setChecked(true);
            }else{
                PlugSwitchManager.refreshSwitch(FunctionSettingActivity.this, "spf_plug_auto", false);
                mSwitchAuto.setChecked(false);
            }
        } else {
            mSwitchAuto.setChecked(false);
        }

        if (PlugSwitchManager.getSwitch(this, "spf_plug_self")) {
            mSwitchSelf.setChecked(true);
        } else {
            mSwitchSelf.setChecked(false);
        }

        if(PlugSwitchManager.getSwitch(this,"spf_plug_self_topview")){
            mSwitchSelf_topview.setChecked(true);
        }else{
            mSwitchSelf_topview.setChecked(false);
        }

        if(PlugSwitchManager.getSwitch(this,"spf_plug_self_activity")){
            mSwitchSelf_activity.setChecked(true);
        }else{
            mSwitchSelf_activity.setChecked(false);
        }

        // The config value has the form state_message. split with limit -1 keeps empty pieces, so
        // "0_" yields ["0", ""] and strs[1] still exists. Example: "0_Closed today" sets
        // auto_switch to false and auto_switch_des to "Closed today". The default "1_0", or a
        // value without "_", leaves the auto mode enabled.
        String auto_find = Config.getConfig().getString("auto_find_switch", "1_0");
        if (auto_find != null && auto_find.contains("_")) {
            String[] strs = auto_find.split("_", -1);
            if (strs[0].equals("0")) {
                auto_switch = false;
                auto_switch_des = strs[1];
            }
        }

    }

    /**
     * Only the two jump switches are matched here. Each change stores spf_plug_switch_auto or
     * spf_plug_switch_self and logs the new state as the text "true" or "false".
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(buttonView.getId()==R.id.sc_switch_auto){
            PlugSwitchManager.refreshSwitch(FunctionSettingActivity.this, "spf_plug_switch_auto", isChecked);
            DataCollect.getInstance(FunctionSettingActivity.this).addEvent(FunctionSettingActivity.this, App.string("statistics_find_robort_function_setting_auto"), isChecked+"");
        }else if(buttonView.getId()==R.id.sc_switch_self){
            PlugSwitchManager.refreshSwitch(FunctionSettingActivity.this, "spf_plug_switch_self", isChecked);
            DataCollect.getInstance(FunctionSettingActivity.this).addEvent(FunctionSettingActivity.this, App.string("statistics_find_robort_function_setting_self"), isChecked+"");
        }
    }


    /**
     * This Handler is bound to the looper of the thread that constructs the activity, so the
     * delayed refreshView posted in onResume runs on that thread.
     */
    Handler handler=new Handler();
    @Override
    protected void onResume() {
        // refreshView runs right away and again 500 ms later, so a flag changed during that window
        // is also shown.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView();
            }
        },500);
        refreshView();
        super.onResume();

    }

    /**
     * Redraws the switches from the stored flags. The activity flag is checked last, so if both
     * the topview and activity flags are true, the activity switch wins. If neither is true, the
     * activity switch is cleared and the topview switch keeps its current state.
     */
    private  void  refreshView(){
        if (PlugSwitchManager.getSwitch(FunctionSettingActivity.this, "spf_plug_switch_auto")) {
            mSwitchAutoJump.setChecked(true);
        } else {
            mSwitchAutoJump.setChecked(false);
        }

        if (PlugSwitchManager.getSwitch(FunctionSettingActivity.this, "spf_plug_switch_self")) {
            mSwitchSelfJump.setChecked(true);
        } else {
            mSwitchSelfJump.setChecked(false);
        }
        if (PlugSwitchManager.getSwitch(FunctionSettingActivity.this, "spf_plug_self_topview")) {
            mSwitchSelf_topview.setChecked(true);
            mSwitchSelf_activity.setChecked(false);
        }
        if (PlugSwitchManager.getSwitch(FunctionSettingActivity.this, "spf_plug_self_activity")) {
            mSwitchSelf_topview.setChecked(false);
            mSwitchSelf_activity.setChecked(true);
        }else{
            mSwitchSelf_activity.setChecked(false);
        }
    }

    /**
     * CompoundButton toggles itself before this click callback runs. Each branch therefore sets
     * the checked state explicitly from the flags it writes, which undoes the toggle wherever the
     * action is refused.
     */
    @Override
    public void onClick(View v) {
        // Choosing topview only ever turns it on, never off, and it clears the activity option.
        // Without permission the switch is reset and PremissionSettingActivity is opened with
        // RESULT_FOR_SD, whose result also enables the self mode.
        if(v.getId()==R.id.sc_self_topview){
            if(checkPermission()){
                PlugSwitchManager.refreshSwitch(FunctionSettingActivity.this, "spf_plug_self_activity", false);
                PlugSwitchManager.refreshSwitch(FunctionSettingActivity.this,"spf_plug_self_topview",true);
                mSwitchSelf_activity.setChecked(false);
                mSwitchSelf_topview.setChecked(true);
                // The overlay window type depends on the SDK level. Level 26 and up uses
                // TYPE_APPLICATION_OVERLAY. Levels 19 to 22 use TYPE_TOAST, unless Build.BRAND
                // equals the named brand, which gets TYPE_PHONE. Every other level, for example 24
                // or 18, uses TYPE_PHONE. The same choice is repeated in each path that creates
                // the overlay.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    TopLeftView.getInstance(FunctionSettingActivity.this).createView(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 23) {
                    if (Build.BRAND.equals("OPPO")){
                        TopLeftView.getInstance(FunctionSettingActivity.this).createView(WindowManager.LayoutParams.TYPE_PHONE);
                    }else{
                        TopLeftView.getInstance(FunctionSettingActivity.this).createView(WindowManager.LayoutParams.TYPE_TOAST);
                    }
                }else{
                    TopLeftView.getInstance(FunctionSettingActivity.this).createView(WindowManager.LayoutParams.TYPE_PHONE);
                }

            }else{
                Toast.makeText(this,"请先设置权限",Toast.LENGTH_SHORT).show();
                mSwitchSelf_topview.setChecked(false);
                startActivityForResult(new Intent(FunctionSettingActivity.this,PremissionSettingActivity.class),RESULT_FOR_SD);
            }

        }else if(v.getId()==R.id.sc_self_activity){
            // The activity option toggles, and both outcomes clear topview. The overlay is then
            // released whichever way the toggle went.
            if(PlugSwitchManager.getSwitch(this,"spf_plug_self_activity")){
                PlugSwitchManager.refreshSwitch(FunctionSettingActivity.this, "spf_plug_self_activity", false);
                PlugSwitchManager.refreshSwitch(FunctionSettingActivity.this,"spf_plug_self_topview",false);
                mSwitchSelf_activity.setChecked(false);
                mSwitchSelf_topview.setChecked(false);
            }else {
                PlugSwitchManager.refreshSwitch(FunctionSettingActivity.this, "spf_plug_self_activity", true);
                PlugSwitchManager.refreshSwitch(FunctionSettingActivity.this,"spf_plug_self_topview",false);
                mSwitchSelf_activity.setChecked(true);
                mSwitchSelf_topview.setChecked(false);
            }
            TopLeftView.getInstance(FunctionSettingActivity.this).relase();
        }else if(v==mSwitchSelf){
            // Turning self off releases the overlay and logs a close event.
            if (PlugSwitchManager.getSwitch(FunctionSettingActivity.this, "spf_plug_self")) {
                PlugSwitchManager.refreshSwitch(FunctionSettingActivity.this, "spf_plug_self", false);
                mSwitchSelf.setChecked(false);
                TopLeftView.getInstance(FunctionSettingActivity.this).relase();
                DataCollect.getInstance(App.mContext).addEvent(FunctionSettingActivity.this,getString(R.string.statistics_find_coupon_tkl_close),"close");
            }else{
                // Turning self on needs permission only in topview mode, where it also creates the
                // overlay. In the other mode it releases any overlay. Both paths clear the auto
                // flag so the two modes stay exclusive.
                if(PlugSwitchManager.getSwitch(this,"spf_plug_self_topview")) {
                    if(checkPermission()) {
                        PlugSwitchManager.refreshSwitch(FunctionSettingActivity.this, "spf_plug_self", true);
                        PlugSwitchManager.refreshSwitch(FunctionSettingActivity.this, "spf_plug_auto", false);
                        mSwitchSelf.setChecked(true);
                        mSwitchAuto.setChecked(false);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            TopLeftView.getInstance(FunctionSettingActivity.this).createView(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                        } else if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 23) {
                            if (Build.BRAND.equals("OPPO")){
                                TopLeftView.getInstance(FunctionSettingActivity.this).createView(WindowManager.LayoutParams.TYPE_PHONE);
                            }else{
                                TopLeftView.getInstance(FunctionSettingActivity.this).createView(WindowManager.LayoutParams.TYPE_TOAST);
                            }
                        }else{
                            TopLeftView.getInstance(FunctionSettingActivity.this).createView(WindowManager.LayoutParams.TYPE_PHONE);
                        }
                    }else{
                        Toast.makeText(this,"请先设置权限",Toast.LENGTH_SHORT).show();
                        mSwitchSelf.setChecked(false);
                        startActivityForResult(new Intent(FunctionSettingActivity.this,PremissionSettingActivity.class),RESULT_FOR_SD);
                    }
                }else {
                    PlugSwitchManager.refreshSwitch(FunctionSettingActivity.this, "spf_plug_self", true);
                    PlugSwitchManager.refreshSwitch(FunctionSettingActivity.this, "spf_plug_auto", false);
                    mSwitchSelf.setChecked(true);
                    mSwitchAuto.setChecked(false);
                    TopLeftView.getInstance(FunctionSettingActivity.this).relase();
                }
            }
        }else if(v==mSwitchAuto){
            // When config has disabled the auto mode, the click is refused with the config message
            // and returns before the click event is logged.
            if(!auto_switch){
                mSwitchAuto.setChecked(false);
                Toast.makeText(FunctionSettingActivity.this,auto_switch_des,Toast.LENGTH_LONG).show();
                return;
            }
            // When auto is off, it is enabled only with permission, which also clears self and
            // creates the overlay. Without permission, PremissionSettingActivity is opened with
            // RESULT_FOR_ZD. When auto is on, the overlay is released and the flag cleared.
            if (!PlugSwitchManager.getSwitch(FunctionSettingActivity.this, "spf_plug_auto")) {
                if(checkPermission()) {
                    PlugSwitchManager.refreshSwitch(FunctionSettingActivity.this, "spf_plug_auto", true);
                    PlugSwitchManager.refreshSwitch(FunctionSettingActivity.this, "spf_plug_self", false);
                    mSwitchAuto.setChecked(true);
                    mSwitchSelf.setChecked(false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        TopLeftView.getInstance(FunctionSettingActivity.this).createView(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                    } else if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 23) {
                        if (Build.BRAND.equals("OPPO")){
                            TopLeftView.getInstance(FunctionSettingActivity.this).createView(WindowManager.LayoutParams.TYPE_PHONE);
                        }else{
                            TopLeftView.getInstance(FunctionSettingActivity.this).createView(WindowManager.LayoutParams.TYPE_TOAST);
                        }
                    }else{
                        TopLeftView.getInstance(this).createView(WindowManager.LayoutParams.TYPE_PHONE);
                    }
                }else{
                        Toast.makeText(this,"请开启以上权限",Toast.LENGTH_SHORT).show();
                        mSwitchAuto.setChecked(false);
                    startActivityForResult(new Intent(FunctionSettingActivity.this,PremissionSettingActivity.class),RESULT_FOR_ZD);
                }
            } else {
                TopLeftView.getInstance(FunctionSettingActivity.this).relase();
                PlugSwitchManager.refreshSwitch(FunctionSettingActivity.this, "spf_plug_auto", false);
                mSwitchAuto.setChecked(false);
            }

            // Logged for every auto click that passes the config check, including clicks where
            // permission was refused.
            DataCollect.getInstance(this).addEvent(this, App.string("tj_mainactivity"), "click_auto");
        }

    }


    /**
     * Set only from the config value in onCreate and read only by the auto switch click.
     */
    private boolean auto_switch = true;
    private String auto_switch_des = "";
    /**
     * Request code for the system overlay permission page opened by requestAlertWindowPermission.
     * It is distinct from RESULT_FOR_ZD and RESULT_FOR_SD.
     */
    private static final int REQUEST_CODE = 1089;

    /**
     * 显示悬浮框权限页
     */
    private void requestAlertWindowPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        // The package: URI scopes the settings page to this app.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent,REQUEST_CODE);
    }

    /**
     * 打开OPPO的悬浮窗权限设置页
     */
    public void applyOPPOPermission(Context context){
        // Launches another package's activity by explicit class name and passes this app's package
        // name as an extra. NEW_TASK is set so that a non-activity context can start it.
        Intent intent=new Intent();
        intent.setClassName("com.coloros.safecenter","com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity");
        intent.putExtra("packageName", context.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Request codes that tell which switch started PremissionSettingActivity: RESULT_FOR_ZD for
     * auto, RESULT_FOR_SD for self and topview.
     */
    private final int RESULT_FOR_ZD=8899;
    private final int RESULT_FOR_SD=9781;
    /**
     * resultCode is ignored. Each request runs checkPermission() again and completes the deferred
     * action only if it passes. If permission is still missing nothing changes, and the switch
     * stays unchecked as the click left it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishing a self request turns on self in topview mode and clears the activity and auto
        // flags. refreshView then syncs the option switches before the overlay is created.
        if(requestCode==RESULT_FOR_SD){
            if(checkPermission()){
                PlugSwitchManager.refreshSwitch(FunctionSettingActivity.this, "spf_plug_self", true);
                PlugSwitchManager.refreshSwitch(FunctionSettingActivity.this,"spf_plug_self_topview",true);
                PlugSwitchManager.refreshSwitch(FunctionSettingActivity.this, "spf_plug_self_activity", false);
                PlugSwitchManager.refreshSwitch(FunctionSettingActivity.this, "spf_plug_auto", false);
                mSwitchAuto.setChecked(false);
                mSwitchSelf.setChecked(true);
                refreshView();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    TopLeftView.getInstance(FunctionSettingActivity.this).createView(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 23) {
                    if (Build.BRAND.equals("OPPO")){
                        TopLeftView.getInstance(FunctionSettingActivity.this).createView(WindowManager.LayoutParams.TYPE_PHONE);
                    }else{
                        TopLeftView.getInstance(FunctionSettingActivity.this).createView(WindowManager.LayoutParams.TYPE_TOAST);
                    }
                }else{
                    TopLeftView.getInstance(FunctionSettingActivity.this).createView(WindowManager.LayoutParams.TYPE_PHONE);
                }
            }
        }else if(requestCode==RESULT_FOR_ZD){
            // Finishing an auto request enables auto, clears self and creates the overlay.
            if(checkPermission()){
                PlugSwitchManager.refreshSwitch(FunctionSettingActivity.this, "spf_plug_auto", true);
                PlugSwitchManager.refreshSwitch(FunctionSettingActivity.this, "spf_plug_self", false);
                mSwitchAuto.setChecked(true);
                mSwitchSelf.setChecked(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    TopLeftView.getInstance(FunctionSettingActivity.this).createView(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 23) {
                    if (Build.BRAND.equals("OPPO")){
                        TopLeftView.getInstance(FunctionSettingActivity.this).createView(WindowManager.LayoutParams.TYPE_PHONE);
                    }else{
                        TopLeftView.getInstance(FunctionSettingActivity.this).createView(WindowManager.LayoutParams.TYPE_TOAST);
                    }
                }else{
                    TopLeftView.getInstance(FunctionSettingActivity.this).createView(WindowManager.LayoutParams.TYPE_PHONE);
                }
            }
        }
    }
}
