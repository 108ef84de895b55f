/*
 * Invitation screen that builds a share link and message from remote config, falling back to
 * string resources, and shows them. Tapping the red-packet area opens a bottom share popup. The QQ
 * Zone and WeChat moments channels copy the message to the clipboard instead of sharing it. The
 * QR-code channel opens CodeShareActivity. Every channel tap, or any other dismissal of the popup,
 * finishes the activity.
 */
package com.norvetra.coupon.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.norvetra.coupon.R;
import com.lf.app.App;
import com.lf.controler.tools.Config;
import com.lf.tools.datacollect.DataCollect;
import com.lf.tools.share.ShareBean;
import com.lf.tools.share.ShareGridView;
import com.lf.tools.share.ShareManager;
import com.lf.tools.share.SharePlatform;
import com.my.m.user.UserManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class MyAgentShareActivity extends Activity implements View.OnClickListener {
	private PopupWindow mSharePop;
	private String shareUrl;
	private String shareContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dialog_agent_hongbao);
		findViewById(App.id("layout_hongbao")).setOnClickListener(this);
		findViewById(App.id("image_close")).setOnClickListener(this);
		TextView tv_content = (TextView) findViewById(App.id("tv_content"));
		String url = Config.getConfig().getString("agentShareUrl", App.string("layout_share_app_agent_shareurl"));
		// The appended parameters start with "&", so the configured URL must already have a query
		// string. A value ending "?needParams=1" becomes
		// "?needParams=1&user_id=42&packageName=<package>&app_key=<key>".
		if (url.contains("needParams=1")) {
			shareUrl = url + "&user_id=" + UserManager.getInstance(this).getUser().getUser_id() +
					"&packageName=" + getPackageName() + "&app_key=" + getString(R.string.app_key);
		} else
			shareUrl = url;
		// If the config lookup throws, the exception is swallowed and shareContent stays null, so
		// the fallback below takes over.
		try {
			shareContent = Config.getConfig().getString("share_agent_content");
		} catch (Exception e) {

		}
		if (shareContent == null || shareContent.length() < 1)
			shareContent = App.string("layout_share_app_agent_content");
		// replaceAll swaps every literal "code" in the template, even one inside a longer word.
		// With code ABC, "use code in app_name" becomes "use #ABC# in " followed by the app name.
		shareContent = shareContent.replaceAll("code", "#" + UserManager.getInstance(this).getUser().getInvitation_code() + "#");
		shareContent = shareContent.replaceAll("app_name", App.string("app_name"));
		// Shows the message, then the link on the next line.
		tv_content.setText(shareContent + "\n" + shareUrl);
	}

	@Override
	public void onClick(View view) {
		// Ids are resolved at runtime through App.id. The cancel button inside the popup uses this
		// same listener, which is why its id is checked here.
		if (view.getId()== App.id("layout_hongbao")){
			showSharePopWindow();
			DataCollect.getInstance(App.mContext).addEvent(App.mContext, App.string("statistics_agent_share"), "click_share");
		} else if (view.getId()== App.id("layout_coupondetail_share_cancel")){
			mSharePop.dismiss();
		} else if (view.getId()== App.id("image_close")){
			finish();
		}

	}

	/**
	 * An extra share channel for the QR code. The click override compares against it by identity.
	 */
	public enum AgentSharePlatform {
		CODE,
	}

	/**
	 * Closing the popup in any way finishes the activity, so the screen never stays open without
	 * its share sheet.
	 */
	PopupWindow.OnDismissListener mPopWindowDismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			finish();
		}
	};

	private void showSharePopWindow() {
		// The popup is built on first use and reused after that. Its width is the full screen
		// width.
		if (mSharePop == null) {
			WindowManager wm = getWindow().getWindowManager();
			DisplayMetrics outMetrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(outMetrics);
			View view = LayoutInflater.from(this).inflate(R.layout.layout_coupondetail_share, null);
			view.findViewById(R.id.layout_coupondetail_share_des).setVisibility(View.GONE);
			view.findViewById(R.id.layout_coupondetail_share_cancel).setOnClickListener(this);
			((TextView) view.findViewById(R.id.tv_title)).setText("邀请好友");
			ShareGridView shareGridView = (ShareGridView) view.findViewById(R.id.share_grid);
			List<Object> shareChannels = new ArrayList<Object>();
			shareChannels.add(SharePlatform.QQ_LOCAL);
			shareChannels.add(SharePlatform.QQ_ZONE);
			shareChannels.add(SharePlatform.WX_LOCAL);
			shareChannels.add(SharePlatform.WEIXIN_FRIEND);
			shareGridView.setShareChannel(shareChannels);
			shareGridView.addShareChannel("二维码", R.drawable.code_fill, AgentSharePlatform.CODE);
			// Six columns leave room for the four platforms plus the QR-code channel in one row.
			int size = 6;
			shareGridView.setColumns(size);
			ShareBean shareBean = new ShareBean();
			shareBean.setUrl(shareUrl);
			shareBean.setContent(shareContent);
			shareBean.setTitle(getString(R.string.fragment_underline_invite_title));
			shareGridView.setShareBean(shareBean);
			shareGridView.setOverrideClick(new ShareGridView.OverrideClick() {
				@Override
				public boolean shouldOverrideClick(Object platform) {
					// Returns true for the clipboard and QR-code channels, which are handled
					// entirely here. Any other channel dismisses the popup, finishes the activity
					// and returns false.
					if (platform == SharePlatform.QQ_ZONE || platform == SharePlatform.WEIXIN_FRIEND) {
						if (platform == SharePlatform.QQ_ZONE) {
							Toast.makeText(MyAgentShareActivity.this, "口令已复制，去空间粘贴吧", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(MyAgentShareActivity.this, "口令已复制，去朋友圈粘贴吧", Toast.LENGTH_SHORT).show();
						}
						ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						// Copies the finished message, with the code and app name already filled
						// in, rather than the link alone.
						ClipData clip = ClipData.newPlainText("label", shareContent);
						cmb.setPrimaryClip(clip);
						mSharePop.dismiss();
						finish();
						return true;
					} else if (platform == AgentSharePlatform.CODE) {
						ShareBean bean = new ShareBean();
						bean.setUrl(shareUrl);
						// The URL is both set on ShareManager and passed as the "shareUrl" extra
						// to CodeShareActivity.
						ShareManager.getInstance(MyAgentShareActivity.this).setShareBean(bean);
						Intent intent = new Intent(MyAgentShareActivity.this, CodeShareActivity.class);
						intent.putExtra("shareUrl", shareUrl);
						startActivity(intent);
						mSharePop.dismiss();
						finish();
						return true;
					}
					mSharePop.dismiss();
					finish();
					return false;
				}
			});
			mSharePop = new PopupWindow(view, outMetrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
			// A focusable popup with a background drawable lets outside touches and the back key
			// dismiss it, which also finishes the activity.
			mSharePop.setFocusable(true);
			mSharePop.setBackgroundDrawable(new BitmapDrawable());
			mSharePop.setAnimationStyle(R.style.PopupAnimation);
			mSharePop.setOnDismissListener(mPopWindowDismissListener);
		}
		// Works as a toggle: it shows the popup at the bottom of the window when hidden, and
		// dismisses it when it is showing.
		if (mSharePop != null && !mSharePop.isShowing()) {
			View view = getWindow().getDecorView();
			mSharePop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		} else if (mSharePop != null && mSharePop.isShowing()) {
			mSharePop.dismiss();
		}
	}


}
