/*
 * Builds an invite-share screen for the current user and opens it. shareApp reads the share URL
 * from config. If that URL contains "needParams=1", it appends the user id, package name and app
 * key and asks a short-URL loader to shorten it, using the long URL if shortening fails; otherwise
 * it uses the URL unchanged. inviteShare then collects image URLs, builds the invite text from
 * config or string resources with the user's invitation code, and hands an Intent for
 * InviteImageShareActivity plus a ShareBean and a fixed platform list to ShareManager.
 */
package com.norvetra.coupon;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.norvetra.coupon.activity.InviteImageShareActivity;
import com.lf.app.App;
import com.lf.controler.tools.Config;
import com.lf.controler.tools.JSONObjectTool;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;
import com.lf.tools.share.ShareBean;
import com.lf.tools.share.ShareManager;
import com.lf.tools.share.SharePlatform;
import com.lf.tools.share.ShortUrlCallBackLoader;
import com.lf.view.tools.WaitDialog;
import com.my.m.user.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CouponShare {

	/**
	 * Passes finish=false, so the calling activity stays open after the share screen is requested.
	 */
	public void shareApp(final Activity context) {
		shareApp(context, false);
	}

	/**
	 * Static, so it is shared by every instance; it is written only when shortening succeeds and
	 * is not cleared on failure.
	 */
	public static String mShortShareUrl;

	public void shareApp(final Activity context, boolean finish) {
		// The dialog stays up through the asynchronous shortening and is cancelled in inviteShare
		// just before the share screen opens.
		WaitDialog.show(context, "", true);
		String shareUrl = "";

		// 如果需要加参数去取配置
		String agentShareUrl = Config.getConfig().getString("agentShareUrl", App.string("layout_share_app_agent_shareurl"));

		if (agentShareUrl.contains("needParams=1")) {
			// Parameters are joined with '&', so the configured URL is expected to carry a query
			// already, e.g. ".../invite?needParams=1" becomes
			// ".../invite?needParams=1&user_id=...&packageName=...&app_key=...".
			shareUrl = agentShareUrl + "&user_id=" + UserManager.getInstance(context).getUser().getUser_id() + "&packageName=" + context.getPackageName() + "&app_key=" + context.getString(R.string.app_key);

			final String needShareUrl = shareUrl;

			ShortUrlCallBackLoader mCallBackLoader = new ShortUrlCallBackLoader(context, new BaseCallBackLoader.LoaderListener() {

				@Override
				public void onloadOver(boolean isSuccess, String tag, HashMap<String, String> params, BaseCallBackLoader mCallBackLoader) {
					if (isSuccess) {
						mShortShareUrl = ((ShortUrlCallBackLoader) mCallBackLoader).getShortUrl();
						inviteShare(context, mShortShareUrl, finish);
					} else {
						// On failure the long URL with parameters is shared, so sharing goes ahead
						// whichever way the loader ends.
						inviteShare(context, needShareUrl, finish);
					}
				}
			});

			HashMap params = new HashMap<String, String>();
			params.put("long_link", needShareUrl);
			mCallBackLoader.loadWithParams(params);
		} else {
			inviteShare(context, agentShareUrl, finish);
		}
	}

	private void inviteShare(Activity context, String shareUrl, boolean finish) {
		ArrayList<String> paths = new ArrayList<String>();


		Intent mIntent = new Intent();


		JSONObjectTool config = Config.getConfig();
		String image_conifg = config.getString("images_forteam_share", "");
		if (TextUtils.isEmpty(image_conifg)) {
			paths.add("https://cdn.example/img/invite_share_1.jpg");
			paths.add("https://cdn.example/img/invite_share_2.jpg");
		} else {
			try {
				// Entries are kept as written, without trimming; "a.jpg,b.jpg" gives two paths,
				// and split drops trailing empty entries.
				String[] split = image_conifg.split(",");

				for (String path : split) {
					paths.add(path);
				}

			} catch (Exception e) {
				// Starts a fresh list so partly added entries are not mixed with the defaults.
				paths = new ArrayList<String>();
				paths.add("https://cdn.example/img/invite_share_1.jpg");
				paths.add("https://cdn.example/img/invite_share_2.jpg");
			}
		}


		mIntent.putStringArrayListExtra("imagepaths", paths);
		mIntent.putExtra("copy_success_text", context.getString(R.string.copy_invite_success));
		mIntent.setClass(context, InviteImageShareActivity.class);

		String agent_content = "";
		try {
			// This call has no default value; if it throws, the exception is ignored and the
			// string resource below is used.
			agent_content = Config.getConfig().getString("share_agent_content");
		} catch (Exception e) {
		}

		if (agent_content == null || agent_content.length() < 1) {
			agent_content = App.string("layout_share_app_agent_content");
		}
		// replaceAll treats "code" as a pattern and replaces every occurrence, e.g. with
		// invitation code ABC1 the text "Use code" becomes "Use #ABC1#".
		agent_content = agent_content.replaceAll("code", "#" + UserManager.getInstance(context).getUser().getInvitation_code() + "#");
		agent_content = agent_content.replaceAll("app_name", App.string("app_name"));

		// The full text with the link travels only in the intent's "share_text" extra, because the
		// bean's title and content are replaced below.
		String content = agent_content + "\n【下载 】" + shareUrl;

		mIntent.putExtra("share_text", content);
		mIntent.putExtra("from_where", "tuan_invite");

		ShareBean shareBean = new ShareBean();
		shareBean.setContent(content);
		shareBean.setTitle(context.getString(R.string.layout_share_app_tofriend_sharetitle));
		List<SharePlatform> platforms = new ArrayList<SharePlatform>();
		platforms.add(SharePlatform.WX_LOCAL);
		platforms.add(SharePlatform.WXCIRCLE_LOCAL);
		platforms.add(SharePlatform.QQ_LOCAL);
		platforms.add(SharePlatform.QQ_ZONE);
		platforms.add(SharePlatform.SINA_LOCAL);
		platforms.add(SharePlatform.MORE);

		try {
			JSONObjectTool config1 = Config.getConfig();

			String titleRecommend = "邀请你加入我的种草团，省钱更赚钱，新用户还可领取超大红包！";
			String desRecommend = "扫描/识别二维码，和我一起购物省钱～";
			titleRecommend = config1.getString("invite_image_text_title", titleRecommend);
			// Only the literal "#invite_code#" placeholder is replaced here, with no '#' around
			// the code, unlike the content text above.
			if (titleRecommend.contains("#invite_code#")) {
				titleRecommend = titleRecommend.replace("#invite_code#", UserManager.getInstance(context).getUser().getInvitation_code());
			}
			desRecommend = config1.getString("invite_image_text_des", desRecommend);
			shareBean.setTitle(titleRecommend);
			shareBean.setContent(desRecommend);
			shareBean.setUrl(shareUrl);
			WaitDialog.cancel(context);
			// If anything earlier in this block throws, the catch ignores it and the share screen
			// is not opened.
			ShareManager.getInstance(context).openShareImageActivity(context, shareBean, false, mIntent, platforms);
		} catch (Exception e) {
		}

		// When the URL went through the loader, this runs inside its callback, so the activity is
		// finished only after the loader answers.
		if (finish) {
			try {
				context.finish();
			} catch (Exception e) {
			}
		}
	}

}
