/*
 * Lets the signed-in user submit an order number to claim a rebate, then shows the outcome. A
 * submit from the button or the keyboard goes through applyRebateOrder. That method checks the
 * text, shows a wait dialog, registers the result receiver on first use and asks the shared
 * ApplyRebateLoader to load. The loader's broadcast closes the dialog and shows the success or
 * failure panel, based on the record the loader holds. The receiver stays registered from the
 * first submit until onDestroy, which also releases the loader, and a web fragment fills its own
 * area separately from this flow.
 */
package com.norvetra.coupon.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norvetra.coupon.R;
import com.norvetra.coupon.fragment.WebFragment;
import com.norvetra.coupon.logic.rebate.ApplyRebateLoader;
import com.norvetra.coupon.logic.rebate.RebateRecord;
import com.lf.tools.datacollect.DataCollect;
import com.lf.view.tools.DialogClickListener;
import com.lf.view.tools.DialogManager;
import com.lf.view.tools.WaitDialog;
import com.my.m.im.ImManager;
import com.my.m.user.UserManager;
import com.my.ui.BaseTitleActivity;

import java.util.HashMap;

/**
 * 申请返现界面
 */
public class ApplyRebateActivity2 extends BaseTitleActivity {

    private EditText mOrderIdEdit;// 请输入订单号
    /**
     * Set once the receiver is registered, so repeated submits register it only once and onDestroy
     * unregisters only what was registered.
     */
    private boolean mInitBr;
    /**
     * Dialog id given to DialogManager both when showing the reminder dialog and when cancelling
     * it; the two calls must use the same id for onCancel to close it.
     */
    private String mDialog_CopyCommand = "Dialog_CopyCommand";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applyrebate);
        findViewById(R.id.activity_applyrebate_submit).setOnClickListener(mOnClickListener);
        mOrderIdEdit = (EditText) findViewById(R.id.activity_applyrebate_editorder);
        mOrderIdEdit.setOnEditorActionListener(mOnEditActionListener);
        findViewById(R.id.iv_edit_delete).setOnClickListener(mOnClickListener);
        DataCollect.getInstance(this).onceEvent(this, getString(R.string.statistics_enter_rebate));
        //web
        WebFragment webFragment = new WebFragment();
        // The page address comes from a string resource, and the fragment is placed into
        // R.id.search_layout_web.
        webFragment.setUri(getString(R.string.applyrebate_by_user));
        getSupportFragmentManager().beginTransaction().replace(R.id.search_layout_web, webFragment).commit();
    }

    //弹出dialog
    public void showDialog() {
        View dialog_view = LayoutInflater.from(this).inflate(R.layout.dialog_rebate_remind, null);
        HashMap<Integer, String> hashMap = new HashMap<>();
        hashMap.put(R.id.dialog_copy_command_firstbtn,getString(R.string.dialog_rebate_remind_first));
        hashMap.put(R.id.dialog_copy_command_secondbtn, getString(R.string.dialog_rebate_remind_second));
        // The map ties each button id in the inflated layout to its label; clicks come back
        // through mDialogClickListener together with the same dialog id.
        DialogManager.getDialogManager().onShow(this, dialog_view, hashMap, mDialog_CopyCommand, mDialogClickListener);
    }

    DialogClickListener mDialogClickListener = new DialogClickListener() {
        @Override
        public void onDialogItemClick(View v, String dialog_id) {
            // Both buttons close the dialog; the second one first opens the order list page in
            // AliSdkWebViewProxyActivity, passing the title, url and fromwhere extras.
            if (v.getId() == R.id.dialog_copy_command_firstbtn) {
                DialogManager.getDialogManager().onCancel(ApplyRebateActivity2.this, mDialog_CopyCommand);
            } else if (v.getId() == R.id.dialog_copy_command_secondbtn) {
                // 看订单
                Intent intent = new Intent(ApplyRebateActivity2.this, AliSdkWebViewProxyActivity.class);
                intent.putExtra("title", getResources().getString(R.string.fragment_myaccount_order));
                intent.putExtra("url", "http://h5.m.taobao.com/mlapp/olist.html");
                intent.putExtra("fromwhere", getString(R.string.statistics_myorder));
                startActivity(intent);
                DialogManager.getDialogManager().onCancel(ApplyRebateActivity2.this, mDialog_CopyCommand);
            }
        }
    };

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (R.id.activity_applyrebate_submit == v.getId()) {
                applyRebateOrder();
            } else if (R.id.layout_activity_applyrebate_fail_contact == v.getId()) {
                //联系客服
                Intent intent = ImManager.getInstance().getIMKit().getConversationActivityIntent();
                // Reached only after showApplyFailView has attached this listener to the contact
                // view; it opens the conversation screen given by the IM kit.
                startActivity(intent);
            } else if (R.id.iv_edit_delete == v.getId()) {
                mOrderIdEdit.setText("");
            }
        }
    };

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing status extra counts as failure and leads to the toast below.
            boolean status = intent.getBooleanExtra("baseloader_status", false);
            // The wait dialog opened by applyRebateOrder is closed on every result, before either
            // panel or the toast appears.
            WaitDialog.cancel(ApplyRebateActivity2.this);
            if (status) {
                RebateRecord record = (RebateRecord) ApplyRebateLoader.getInstance(ApplyRebateActivity2.this).get();
                // A record status of 0 or 1 shows the success panel; any other value, for example
                // 2 or -1, shows the failure panel with the record's failure text.
                if (record.getStatus() != 1 && record.getStatus() != 0) {
                    showApplyFailView(record);
                } else {
                    showApplySuccessView(record);
                }
            } else {
                Toast.makeText(ApplyRebateActivity2.this, getString(R.string.activity_applyrebate_applyfail), Toast.LENGTH_SHORT).show();
            }
        }
    };

    TextView.OnEditorActionListener mOnEditActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only action id 2 submits; returning true consumes every editor action, so other
            // actions do nothing here.
            if (actionId == 2) {
                applyRebateOrder();
            }
            return true;
        }

    };

    private void applyRebateOrder() {
        // Empty text, or text of spaces, only asks for an order id and sends nothing.
        if (mOrderIdEdit.getText().toString() == null || mOrderIdEdit.getText().toString().trim().length() <= 0) {
            Toast.makeText(this, getString(R.string.activity_applyrebate_typeorderid), Toast.LENGTH_SHORT).show();
        } else {
            WaitDialog.show(this, getString(R.string.activity_applywait), true);
            HashMap<String, String> params = new HashMap<String, String>();
            // Needs a current user from UserManager; the user's id is sent together with the
            // trimmed order number and the app key.
            params.put("user_id", UserManager.getInstance(this).getUser().getUser_id());
            params.put("order_num", mOrderIdEdit.getText().toString().trim());
            params.put("order_num", mOrderIdEdit.getText().toString().trim());
            params.put("appKey", getString(R.string.app_key));
            // Registered on the first submit that gets past the check rather than in onCreate, so
            // an activity that never submits has nothing to unregister.
            if (!mInitBr) {
                IntentFilter intentFilter = new IntentFilter(ApplyRebateLoader.getInstance(this).getAction());
                registerReceiver(mBroadcastReceiver, intentFilter);
                mInitBr = true;
            }
            // addEvent runs on every submit, while onceEvent is called with the per-person
            // statistics key.
            DataCollect.getInstance(this).addEvent(this, getString(R.string.statistics_apply_rebate_frequency));
            DataCollect.getInstance(this).onceEvent(this, getString(R.string.statistics_apply_rebate_person));
            // The result arrives later through mBroadcastReceiver, which is filtered on this
            // loader's action.
            ApplyRebateLoader.getInstance(this).loadResource(null, params);
        }
    }

    private void showApplySuccessView(RebateRecord rebateRecord) {
        // Each panel method hides the other panel first, so only one outcome is visible after
        // repeated submits.
        findViewById(R.id.layout_activity_applyrebate_fail).setVisibility(View.GONE);
        findViewById(R.id.layout_activity_applyrebate_success).setVisibility(View.VISIBLE);
    }

    private void showApplyFailView(RebateRecord rebateRecord) {
        findViewById(R.id.layout_activity_applyrebate_success).setVisibility(View.GONE);
        findViewById(R.id.layout_activity_applyrebate_fail).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.layout_activity_applyrebate_fail_reason)).setText(rebateRecord.getFailure_info());
        ((TextView) findViewById(R.id.layout_activity_applyrebate_fail_contact)).setOnClickListener(mOnClickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mInitBr) {
            // Guarded by mInitBr because unregistering a receiver that was never registered throws
            // IllegalArgumentException.
            unregisterReceiver(mBroadcastReceiver);
        }
        // The loader singleton is released on every destroy, whether or not a request was made.
        ApplyRebateLoader.getInstance(this).release();

    }
}
