/*
 * Fetches the current user's special_id and relation_id and writes them into the User held by
 * UserManager. The request goes to LocalConsts.HOST with the app key, the universal params and the
 * shared cookie file. parse reads the data field as text holding JSON and copies each id only when
 * it is non-empty, so a blank id keeps the value the User already had.
 */
package com.norvetra.coupon.logic.account;

import android.content.Context;
import android.text.TextUtils;

import com.norvetra.coupon.logic.data.LocalConsts;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetCallbackLoader;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetRefreshBean;
import com.my.m.user.UserManager;

import java.io.File;

import org.json.JSONObject;

public class SpecialIdCallBackLoader extends NetCallbackLoader {

	private BaseCallBackLoader.LoaderListener mLoaderListener;

	private Context mContext;

	public SpecialIdCallBackLoader(Context context, BaseCallBackLoader.LoaderListener loaderListener) {
		super(context);
		mContext = context;
		mLoaderListener = loaderListener;
		//设置刷新时间
		NetRefreshBean bean = new NetRefreshBean(NetEnumRefreshTime.None);
		bean.setContext(context.getApplicationContext());
		setRefreshTime(bean);
	}

	@Override
	public DownloadCheckTask initDownloadTask() {
		DownloadCheckTask task = new DownloadCheckTask();
		task.mIsSimple = true;//是否简单模式进行
		task.mUrl = LocalConsts.HOST + "/taobao/pdum/get";
		task.addParams("appKey", App.string("app_key"));
		LoadUtils.addUniversalParam(mContext,task);//添加通用参数
		task.cookiePath = App.mContext.getFilesDir()+ File.separator+"cookie";
		task.cookieStatus = 2;
		return task;
	}

	@Override
	public BaseCallBackLoader.LoaderListener getLoaderListener() {
		return mLoaderListener;
	}

	@Override
	public String parse(String item, Object... parameters) {
		try {
			JSONObject object = new JSONObject(item);
			if ("ok".equals(object.getString("status"))) {
				// data is read as a string and parsed again, which works whether it arrives as a
				// nested object or as a JSON string.
				String dataStr = object.getString("data");
				JSONObject dataObj = new JSONObject(dataStr);
				// getString throws when a key is missing: a response without relation_id still
				// keeps the special_id set just above, but the method ends in the catch and
				// returns null.
				String specialId = dataObj.getString("special_id");
				if (!TextUtils.isEmpty(specialId)) {
					// If UserManager holds no user, the NullPointerException is caught and parse
					// returns null.
					UserManager.getInstance(mContext).getUser().setSpecial_id(specialId);
				}
				String relationId = dataObj.getString("relation_id");
				if (!TextUtils.isEmpty(relationId)) {
					UserManager.getInstance(mContext).getUser().setRelation_id(relationId);
				}
				return "OK";
			}else {
				return object.getString("message");
			}
		} catch (Exception e) {
			// null, unlike OK or a server message, gives the listener no error text.
			return null;
		}
	}

}
