/*
 * Lets a logged-in user submit an order number to claim a rebate. applyRebateOrder checks the
 * field, shows a wait dialog, registers the receiver on first use and asks the ApplyRebateLoader
 * singleton to load with user id, order number and app key. The loader's broadcast closes the
 * dialog and shows the success layout for status 0 or 1, or the fail layout with its reason and a
 * link to the IM conversation. mInitBr records registration so onDestroy unregisters only a
 * receiver that was registered.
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
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norvetra.coupon.R;
import com.norvetra.coupon.logic.rebate.ApplyRebateLoader;
import com.norvetra.coupon.logic.rebate.RebateRecord;
import com.lf.tools.datacollect.DataCollect;
import com.lf.view.tools.DialogClickListener;
import com.lf.view.tools.DialogManager;
import com.lf.view.tools.WaitDialog;
import com.lf.view.tools.activity.WebActivity;
import com.my.m.im.ImManager;
import com.my.m.user.UserManager;
import com.my.ui.BaseTitleActivity;

import java.util.HashMap;

public class ApplyRebateActivity extends BaseTitleActivity {
	private EditText mOrderIdEdit;
	/**
	 * Set once the receiver is registered, so repeated submits register it only once.
	 */
	private boolean mInitBr;
	/**
	 * Shared key that DialogManager uses to show and later cancel the reminder dialog.
	 */
	private String mDialog_CopyCommand = "Dialog_CopyCommand";
	/**
	 * Both buttons close the dialog; the second first opens the order list page in
	 * AliSdkWebViewProxyActivity.
	 */
	DialogClickListener mDialogClickListener = new DialogClickListener() {
		@Override
		public void onDialogItemClick(View view, String key) {
			if(view.getId() == R.id.dialog_copy_command_firstbtn){
				DialogManager.getDialogManager().onCancel(ApplyRebateActivity.this, mDialog_CopyCommand);
			}else if(view.getId() == R.id.dialog_copy_command_secondbtn){
				Intent intent = new Intent(ApplyRebateActivity.this, AliSdkWebViewProxyActivity.class);
				intent.putExtra("title",getResources().getString(R.string.fragment_myaccount_order));
				intent.putExtra("url",  "http://h5.m.taobao.com/mlapp/olist.html");
				intent.putExtra("fromwhere", getString(R.string.statistics_myorder));
				startActivity(intent);
				DialogManager.getDialogManager().onCancel(ApplyRebateActivity.this, mDialog_CopyCommand);
			}
		}
	};
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(R.id.activity_applyrebate_submit == v.getId()){
				applyRebateOrder();
			}else if(R.id.activity_applyrebate_des_detail == v.getId()){
				Intent intent = new Intent(ApplyRebateActivity.this, WebActivity.class);
				intent.putExtra("title",getString(R.string.activity_applyrebate));
				intent.putExtra("showUri", getString(R.string.applyrebate_by_user));
				startActivity(intent);
			}else if(R.id.layout_activity_applyrebate_fail_contact == v.getId()){
				// Opens the conversation screen returned by the IM kit.
				Intent intent = ImManager.getInstance().getIMKit().getConversationActivityIntent();
				startActivity(intent);
			}
		}
	};
	
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing status extra counts as failure because the default is false.
			boolean isSuccess = intent.getBooleanExtra("baseloader_status", false);
			WaitDialog.cancel(ApplyRebateActivity.this);
			if(isSuccess){
				// On success the result is read back from the loader singleton. Status 0 or 1
				// shows the success layout, and any other value shows the fail layout.
				RebateRecord rebateRecord = (RebateRecord) ApplyRebateLoader.getInstance(ApplyRebateActivity.this).get();
				if(rebateRecord.getStatus() == 1 || rebateRecord.getStatus() == 0){
					showApplySuccessView(rebateRecord);
				}else{
					showApplyFailView(rebateRecord);
				}
			}else{
				Toast.makeText(ApplyRebateActivity.this, getString(R.string.activity_applyrebate_applyfail), Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	TextView.OnEditorActionListener mOnEditActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId,
				KeyEvent event) {
			// Only the GO action submits, but true is returned for every action, marking each as
			// handled.
			if(actionId == EditorInfo.IME_ACTION_GO){
				applyRebateOrder();
			}
			return true;
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_applyrebate);
		
		findViewById(R.id.activity_applyrebate_submit).setOnClickListener(mOnClickListener);
		mOrderIdEdit = (EditText)findViewById(R.id.activity_applyrebate_editorder);
		mOrderIdEdit.setOnEditorActionListener(mOnEditActionListener);
		
		findViewById(R.id.activity_applyrebate_des_detail).setOnClickListener(mOnClickListener);
		
		// onceEvent is used here, unlike addEvent elsewhere, to record entry into this screen.
		DataCollect.getInstance(ApplyRebateActivity.this).onceEvent(ApplyRebateActivity.this, getString(R.string.statistics_enter_rebate));

	}

	/**
	 * Inflates the reminder layout and maps each button id to its label; clicks reach
	 * mDialogClickListener under mDialog_CopyCommand.
	 */
	public void showDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View layout = inflater.inflate(R.layout.dialog_rebate_remind, null);
		HashMap<Integer, String> btnMap = new HashMap<Integer, String>();
		btnMap.put(R.id.dialog_copy_command_firstbtn, getString(R.string.dialog_rebate_remind_first));
		btnMap.put(R.id.dialog_copy_command_secondbtn, getString(R.string.dialog_rebate_remind_second));
		DialogManager.getDialogManager().onShow(this, layout, btnMap, mDialog_CopyCommand, mDialogClickListener);
	}

	private void applyRebateOrder() {
		// The emptiness check and the value sent to the loader both use the trimmed text.
		if(mOrderIdEdit.getText().toString() == null || mOrderIdEdit.getText().toString().trim().length() <= 0){
			Toast.makeText(ApplyRebateActivity.this, getString(R.string.activity_applyrebate_typeorderid), Toast.LENGTH_SHORT).show();
			return ;
		}
		WaitDialog.show(this, getString(R.string.activity_applywait), true);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", UserManager.getInstance(this).getUser().getUser_id());
		params.put("order_num",mOrderIdEdit.getText().toString().trim());
		params.put("order_num", mOrderIdEdit.getText().toString().trim());
		params.put("appKey", getString(R.string.app_key));
		// Registered lazily with the loader's own action string, so broadcasts sent before the
		// first submit are not received.
		if(!mInitBr){
			IntentFilter intentFilter = new IntentFilter(ApplyRebateLoader.getInstance(ApplyRebateActivity.this).getAction());
			registerReceiver(mBroadcastReceiver, intentFilter);
			mInitBr = true;
		}
		DataCollect.getInstance(ApplyRebateActivity.this).addEvent(ApplyRebateActivity.this, getString(R.string.statistics_apply_rebate_frequency));
		DataCollect.getInstance(ApplyRebateActivity.this).onceEvent(this, getString(R.string.statistics_apply_rebate_person));

		// Returns at once; the outcome arrives later through mBroadcastReceiver.
		ApplyRebateLoader.getInstance(this).loadResource(null, params);
	}
	
	private void showApplySuccessView(RebateRecord rebateRecord){
		findViewById(R.id.layout_activity_applyrebate_fail).setVisibility(View.GONE);
		findViewById(R.id.layout_activity_applyrebate_success).setVisibility(View.VISIBLE);
	}
	
	private void showApplyFailView(RebateRecord rebateRecord){
		findViewById(R.id.layout_activity_applyrebate_success).setVisibility(View.GONE);
		findViewById(R.id.layout_activity_applyrebate_fail).setVisibility(View.VISIBLE);
		TextView reasonTextView = (TextView)findViewById(R.id.layout_activity_applyrebate_fail_reason);
		// The fail reason comes from the record, and the contact link is wired to open the IM
		// conversation.
		reasonTextView.setText(rebateRecord.getFailure_info());
		TextView contactTextView = (TextView)findViewById(R.id.layout_activity_applyrebate_fail_contact);
		contactTextView.setOnClickListener(mOnClickListener);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guarded because unregistering a receiver that was never registered throws
		// IllegalArgumentException.
		if(mInitBr)
			unregisterReceiver(mBroadcastReceiver);
		// Releases the loader singleton once this screen is gone.
		ApplyRebateLoader.getInstance(this).release();
	}
	

}
