/*
 * Decides on start whether to offer sharing or require login first. A logged-out user sees a login
 * dialog: the home button dismisses it and closes this screen, and the login button opens
 * UserLoginActivityWx and then closes it. A logged-in user goes straight to CouponShare.shareApp.
 * The finish override clears the background and plays a bottom close animation, and onClick
 * handles a cancel view and copying a text field.
 */
package com.norvetra.coupon.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.CouponShare;
import com.norvetra.coupon.R;
import com.lf.app.App;
import com.lf.view.tools.DialogClickListener;
import com.lf.view.tools.DialogManager;
import com.my.m.user.UserManager;
import com.my.ui.UserLoginActivityWx;

import java.util.HashMap;

public class InviteShareActivity extends Activity implements View.OnClickListener {
	private String shareContent, shareUrl;

	/**
	 * Same tag passed to onShow and to both onCancel calls so the dialog that was shown is the one
	 * dismissed.
	 */
	private static String mDialog_Login = "Dialog_Login";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dialog_invite_share);
		// FLAG_TRANSLUCENT_STATUS is applied only on API 19 and above, matching the TargetApi on
		// setTranslucentStatus.
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}
		if (!UserManager.getInstance().isLogin()){
			View v = LayoutInflater.from(this).inflate(R.layout.dialog_account_login,null);
			HashMap<Integer,String> mMap = new HashMap<>();
			mMap.put(R.id.dialog_account_logout_home,getString(R.string.layout_rebate_home));
			mMap.put(R.id.dialog_account_logout_login,getString(R.string.layout_rebate_login));
			DialogManager.getDialogManager().onShow(this, v, mMap,
					mDialog_Login, false, new DialogClickListener() {
						@Override
						public void onDialogItemClick(View view, String ver) {
							if (view.getId() == R.id.dialog_account_logout_home) {
								DialogManager.getDialogManager().onCancel(InviteShareActivity.this,
										mDialog_Login);
								// Every dialog path ends in finish(), so this activity never stays
								// open behind the dialog.
								finish();
							} else if (view.getId() == R.id.dialog_account_logout_login) {
								Intent intent = new Intent(InviteShareActivity.this, UserLoginActivityWx.class);
								startActivity(intent);
								DialogManager.getDialogManager().onCancel(InviteShareActivity.this,
										mDialog_Login);
								finish();
							}
						}
					});
		}else {
			openShareImageActivity();
		}
	}

	private void openShareImageActivity() {
		new CouponShare().shareApp(this, true);
	}

	@Override
	public void onClick(View v) {
		// Ids are compared against values App.id returns for these names; copying reads the
		// current text of ed_share_text at tap time.
		if (v.getId() == App.id("layout_share_cancel")) {
			finish();
		} else if (v.getId() == App.id("tv_copy")) {
			String text = ((TextView) findViewById(R.id.ed_share_text))
					.getText().toString();
			CouponManager.copy(this, text);
		}
	}

	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Only the translucent-status bit is set or cleared; other window flags keep their values
		// because of the OR and AND-NOT masks.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish(): the background becomes transparent and the exit animation is
		// replaced, with no enter animation and the bottom close animation.
		findViewById(R.id.layout_view).setBackgroundColor(
				Color.TRANSPARENT);
		overridePendingTransition(0, R.anim.activity_bottom_close_anim);
	}

}
