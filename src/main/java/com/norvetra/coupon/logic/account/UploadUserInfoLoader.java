/*
 * Uploads the user's profile fields as POST parameters and fills a CouponUser bean from the reply.
 * A single shared instance keeps the bean and LoadParam from its first creation, and later
 * getInstance arguments are ignored until release clears the instance.
 */
package com.norvetra.coupon.logic.account;

import android.content.Context;
import android.util.Log;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BeanNetLoader;
import com.lf.controler.tools.download.helper.LoadParam;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadUserInfoLoader extends BeanNetLoader {

	private static UploadUserInfoLoader mUploadUserInfoLoader;
	private LoadParam mLoadParam;
	private Context mContext;

	
	private UploadUserInfoLoader(Context context, Object bean, LoadParam loadParam) {
		super(context, bean);
		mContext = context;
		mLoadParam = loadParam;
	}

	/**
	 * bean must be a CouponUser, because onParseBean casts it.
	 */
	public static UploadUserInfoLoader getInstance(Context context, Object bean, LoadParam loadParam) {
		if (mUploadUserInfoLoader == null) {
			mUploadUserInfoLoader = new UploadUserInfoLoader(context, bean, loadParam);
		}
		return mUploadUserInfoLoader;
	}
	
	@Override
	protected DownloadCheckTask initDownloadTask() {
		DownloadCheckTask task = AccountTaskUrl.getUploadUserInfoTask(mContext);
		Map<String, String> map = mLoadParam.getParams();
		// Each entry of the LoadParam is sent as a POST parameter on top of the task from
		// AccountTaskUrl.
		for (Map.Entry<String, String> entry : map.entrySet()) {
			task.addPostParams(entry.getKey(), entry.getValue());
		}
		return task;
	}

	@Override
	public Object onParseBean(JSONObject json) {
		CouponUser couponUser = (CouponUser) get();
		try {
			// user_id is required: getString throws when it is missing, the catch logs it, and
			// every later field is left unchanged. The other fields use opt calls, which give ""
			// or 0 when absent.
			couponUser.setUser_id(json.getString("user_id"));
			couponUser.setName(json.optString("name"));
			couponUser.setSex(json.optInt("sex"));
			couponUser.setPhone(json.optString("phone"));
			couponUser.setIcon_url(json.optString("icon_url"));
			couponUser.setFriend_code(json.optString("friend_code"));
			couponUser.setBirthday(json.optString("birthday"));
			couponUser.setCreate_time(json.optString("create_time"));
			couponUser.setInvitation_code(json.optString("invitation_code"));
			couponUser.setQq_app_id(json.optString("qq_app_id"));
			couponUser.setWechat_app_id(json.optString("wechat_app_id"));
			couponUser.setUnionid(json.optString("unionid"));
			couponUser.setEasemob_password(json.optString("easemob_password"));
			couponUser.setTaobao_id(json.optString("taobao_id"));

		} catch (JSONException e) {
			Log.d("AccountLoader", "JSONException--->" + e.toString());
			e.printStackTrace();
		}
		Log.d("AccountLoader", "解析userid--->" + couponUser.getUser_id());
		// The same bean object is returned and updated in place.
		return couponUser;
	}
	@Override
	public void release() {
		mContext = null;
		// Clearing the static lets the next getInstance build a new loader with fresh arguments.
		mUploadUserInfoLoader = null;
		super.release();
	}
}
