/*
 * Binds an invite code to the current user and reports the result. On creation it looks for a code
 * in a string resource, then the "invite_code" intent extra, then a one-time value in the
 * "copy_info" preferences, and submits it automatically unless it is the user's own code. A manual
 * submit checks the optional wx field first. Both paths go through bindCode, which posts to the
 * shared BindInviteCodeLoader. The outcome arrives as a broadcast on that loader's action, which
 * mBroadcastReceiver handles; success opens a reward dialog that ends the activity when it is
 * closed.
 */
package com.zc.coupon;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.norvetra.coupon.R;
import com.norvetra.coupon.logic.account.BindInviteCodeLoader;
import com.norvetra.coupon.logic.money.IncomeLoader;
import com.norvetra.tool.RegularMatchTool;
import com.lf.app.App;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.tools.datacollect.DataCollect;
import com.lf.view.tools.CustomToastShow;
import com.lf.view.tools.ScreenParameter;
import com.lf.view.tools.WaitDialog;
import com.my.m.user.UserManager;
import com.my.ui.BaseTitleActivity;
import com.umeng.analytics.MobclickAgent;
import com.zc.coupon.zc.loader.TeamInfoLoader;

/***
 * 绑定邀请码
 */
public class BindInviteCodeActivity extends BaseTitleActivity implements View.OnClickListener, Toolbar.OnMenuItemClickListener {

	private View mSubmitBtn;
	private EditText mNumberEditText;
	private EditText mPhoneView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitecode);
		// init must run before the automatic bind below, because it looks up mNumberEditText and
		// mPhoneView and registers the receiver that will get that bind's result.
		init();
		final Toolbar toolBar = (Toolbar) findViewById(com.my.m.R.id.toolbar);
		toolBar.setOnMenuItemClickListener(this);
		// The string resource takes precedence, so the intent extra is consulted only when it is
		// empty.
		String code = getString(com.my.app.R.string.invite_bind_code);
		if(TextUtils.isEmpty(code))
			code = getIntent().getStringExtra("invite_code");

		if(TextUtils.isEmpty(code)) { // 来源于剪切板
			SharedPreferences spref = getSharedPreferences("copy_info", Context.MODE_PRIVATE);
			code = spref.getString("copy_code", "");
			// The stored code is blanked right after being read, so a code saved there is used by
			// only one launch of this screen.
			spref.edit().putString("copy_code", "").commit();
		}
		if(code != null && code.length() > 0) {
			final String invitation_code = UserManager.getInstance(this).getUser().getInvitation_code();
			// Binding goes ahead when the user has no invite code or has a different one. For
			// example, if the user's own code is "ABC" and the found code is "ABC", nothing is
			// submitted.
			if(!(!TextUtils.isEmpty(invitation_code) && invitation_code.equals(code))) {
				// 邀请码与用户自己的邀请码相同时不绑定
				mNumberEditText.setText(code);
				bindCode(code);
			}
		}
		MobclickAgent.onEvent(this, getString(R.string.statistics_invite), getString(R.string.statistics_open_invite));
	}

	/**
	 * Shows the reward amount in a dialog; both the close icon and any dismissal of the dialog
	 * finish the activity.
	 */
	public void showRewardDialog(String money) {
		View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_invite_reward_money, null);

		TextView mMoneyTitle1 = (TextView) contentView.findViewById(R.id.tv_money);
		mMoneyTitle1.setText(money);
		contentView.findViewById(com.my.m.R.id.iv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// dialog参数设置
		Dialog dialog = new Dialog(this);
		Window window = dialog.getWindow();
		// requestFeature has to come before setContentView on this dialog's window, otherwise the
		// platform rejects it.
		window.requestFeature(Window.FEATURE_NO_TITLE); // 无标题
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		int width = ScreenParameter.getDisplayWidthAndHeight(this)[0];

		// Dialog width is nine tenths of the display width; for example, 1080 px gives 972 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width * 9 / 10, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		dialog.setContentView(contentView, params);

		dialog.show();

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
	}

	private void init() {
		mSubmitBtn = findViewById(App.id("tv_commit"));
		mNumberEditText = (EditText) findViewById(App.id("activity_bindinvitecode_number_tip"));
		mSubmitBtn.setOnClickListener(this);
		findViewById(R.id.iv_question).setOnClickListener(this);
		mPhoneView = (EditText) findViewById(com.my.app.R.id.phone_edit);
		IntentFilter intentFilter = new IntentFilter();
		// The action comes from the same loader singleton that bindCode uses, so the filter
		// matches the broadcasts that loader sends.
		intentFilter.addAction(BindInviteCodeLoader.getInstance(this, UserManager.getInstance(this).getUser()).getAction());
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is shown only when the screen was opened with "from" set to "login" and the
		// invite_jump_switch string is "1".
		if(getIntent().getStringExtra("from") != null && getIntent().getStringExtra("from").equals("login") && getString(com.my.app.R.string.invite_jump_switch).equals("1"))
			getMenuInflater().inflate(R.menu.jump, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// The item with id base closes the screen without binding.
		if (item.getItemId() == com.my.app.R.id.base) {
			finish();
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		if(mBroadcastReceiver != null) {
			// The field is set to null after unregistering so the receiver is never unregistered
			// twice.
			unregisterReceiver(mBroadcastReceiver);
			mBroadcastReceiver = null;;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		if(view == mSubmitBtn) {
			MobclickAgent.onEvent(this, getString(R.string.statistics_invite), getString(R.string.statistics_bind_submit));
			String code = mNumberEditText.getText().toString();
			// An empty code stops the submit with a toast before any validation or request.
			if(code == null || mNumberEditText.getText().toString().equals("")) {
				CustomToastShow.showToast(this, getString(R.string.invitate_code_empty), Toast.LENGTH_SHORT);
				return ;
			}

			String wx = mPhoneView.getText().toString();

			boolean cancel = false;
			View focusView = null;

			mPhoneView.setError(null);

			// The wx field is optional; it is checked only when something is entered, and a bad
			// value blocks the bind and puts focus on that field.
			if (!TextUtils.isEmpty(wx)) {
				if( !RegularMatchTool.isWXNumber(wx)) {
					mPhoneView.setError(getString(R.string.bind_wx_num_error));
					cancel = true;
					focusView = mPhoneView;
				}
			}
			code = mNumberEditText.getText().toString();

			if (cancel) {
				// There was an error; don't attempt binding and focus the
				// form field with an error.
				focusView.requestFocus();
			} else {
				bindCode(code);
			}



		}else if(view == findViewById(R.id.iv_question)) {
			// The help icon only shows a hint toast and logs a click event.
			Toast.makeText(this, getString(R.string.activity_bind_invitecode_tip_help), Toast.LENGTH_LONG).show();
			DataCollect.getInstance(App.mContext).addEvent(this, getString(R.string.login_bind_invite_code), "click_question");
		}
	}

	private void bindCode(String number) {
		// The wait dialog stays up until mBroadcastReceiver cancels it on either outcome.
		WaitDialog.show(this, "正在提交...", true);
		BindInviteCodeLoader loader = BindInviteCodeLoader.getInstance(this, UserManager.getInstance(this).getUser());
		LoadParam loadParam = new LoadParam();
		loadParam.addPostParams("code", number);
		loadParam.addPostParams("user_id", UserManager.getInstance(this).getUser().getUser_id());
		loader.addLoadParam(loadParam);
		// The result is not returned here; it arrives later as a broadcast handled by
		// mBroadcastReceiver.
		loader.loadResource();
		String wx = mPhoneView.getText().toString();
		// When a wx value was entered it is bound along with the code. The logged event records
		// whether one was given.
		if (!TextUtils.isEmpty(wx)) {
			UserManager.getInstance().bindWechatNum(wx,true);
			DataCollect.getInstance(App.mContext).addEvent(this, getString(R.string.login_bind_invite_code), "bindwx");
		} else {
			DataCollect.getInstance(App.mContext).addEvent(this, getString(R.string.login_bind_invite_code), "unindwx");
		}
	}

	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals(BindInviteCodeLoader.getInstance(BindInviteCodeActivity.this, UserManager.getInstance(BindInviteCodeActivity.this).getUser()).getAction())) {
				// A missing status extra defaults to false, so it is treated as a failure.
				boolean suc = intent.getBooleanExtra("baseloader_status", false);
				if(suc) {
					WaitDialog.cancel(BindInviteCodeActivity.this);
					// The reward amount is read from the loader after success and turned into text
					// by concatenation. For example, 2.5 is shown as "2.5".
					double money = BindInviteCodeLoader.getInstance(BindInviteCodeActivity.this, UserManager.getInstance(BindInviteCodeActivity.this).getUser()).getMoney();
					showRewardDialog(money + "");
					// Income and team data are reloaded because a successful bind may change both.
					IncomeLoader.getInstance(BindInviteCodeActivity.this).loadResource();

					TeamInfoLoader.getInstance(context).refreshResource();

					MobclickAgent.onEvent(BindInviteCodeActivity.this, 
							BindInviteCodeActivity.this.getString(R.string.statistics_invite), 
							BindInviteCodeActivity.this.getString(R.string.statistics_bind_invite));
				}else {
					WaitDialog.cancel(BindInviteCodeActivity.this);
					// On failure the code field is cleared so the user can enter a new one, and
					// the server's "message" extra is shown.
					mNumberEditText.setText("");
					String message = intent.getStringExtra("message");
					CustomToastShow.showToast(BindInviteCodeActivity.this, message, Toast.LENGTH_SHORT);
				}
			}
		}
	};

}
