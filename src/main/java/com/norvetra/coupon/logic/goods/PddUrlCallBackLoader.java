/*
 * Gets Pinduoduo promotion links for a goods item, but first makes sure the current user has
 * authorized Pinduoduo. loadWithParams(Activity, params) checks a per-user flag in the app_info
 * preferences. Without the flag, pddAuth runs a PddAuthLoader and posts its result to the main
 * thread. That result either saves the flag and goes on to the link request, or shows a dialog
 * that opens the mobile authorization link in WebActivity. The link request goes to
 * goodsUrlgenerate with method=select, and parse stores the returned links for the listener to
 * read through the getters.
 */
package com.norvetra.coupon.logic.goods;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.R;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetCallbackLoader;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetRefreshBean;
import com.lf.view.tools.DialogClickListener;
import com.lf.view.tools.DialogManager;
import com.lf.view.tools.activity.WebActivity;
import com.lf.view.tools.imagecache.CircleImageView;
import com.my.m.user.UserManager;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 短网址
 **/
public class PddUrlCallBackLoader extends NetCallbackLoader {

	private BaseCallBackLoader.LoaderListener mLoaderListener;
	private String mobileUrl;//拼多多移动端URL链接
	private String appWebUrl;//拼多多app跳转链接
	private String appWebShortUrl;//拼多多app跳转短链接
	private String url;
	private Handler mHandler=new Handler(Looper.getMainLooper());
	/**
	 * Names the authorization dialog in DialogManager; the same value is used to show it and to
	 * cancel it.
	 */
	private  String  TAG_PDD_AUTH="tag_pdd_auth";

	public PddUrlCallBackLoader(Context applicationContext, BaseCallBackLoader.LoaderListener loaderListener) {
		super(applicationContext);
		mLoaderListener = loaderListener;
		NetRefreshBean refreshBean = new NetRefreshBean(NetEnumRefreshTime.None);
		refreshBean.setContext(applicationContext.getApplicationContext());
		setRefreshTime(refreshBean);
	}
	/**
	 * 进行拼多多登录验证
	 * @param activity
	 * @param param
	 */
	public void loadWithParams(Activity activity,HashMap<String, String> param ){
		 SharedPreferences pref = activity.getSharedPreferences("app_info",Activity.MODE_PRIVATE);
		// The key is built from the current user's id, so UserManager must have a user here. Once
		// the flag is true for that user, every later call skips the authority query, because
		// nothing in this code sets it back to false.
		if (!pref.getBoolean("pdd_auth_"+ UserManager.getInstance().getUser().getUser_id(),false)){
			pddAuth(activity,param );
		}else {
			loadWithParams(param);
		}
	}
	/**
	 * 显示授权dialog
	 */
	public void showPddAuth(final Activity context, final HashMap<String, String> params,final String url){
		try {
			// The listener is told the load failed, with the authorization description as its
			// text, before the dialog appears. Any exception from that call, such as one from a
			// null listener, is swallowed so the dialog is still built.
			getLoaderListener().onloadOver(false,context.getString(R.string.pdd_authorize_des),params, this);
		} catch (Exception e) {
		}
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_authorize, null);
		CircleImageView imagePic = (CircleImageView) v.findViewById(R.id.fragment_myaccount_login_image);
		Glide.with(context)
				.load(R.drawable.ic_launcher)
				.transform(new CircleImageView.GlideCircleTransform(context))
				.into(imagePic);

		((TextView) v.findViewById(R.id.dialog_title)).setText(context.getString(R.string.layout_dialog_pdd_authorize_1));
		((TextView) v.findViewById(R.id.dialog_des)).setText(context.getString(R.string.layout_dialog_pdd_authorize_2));
		TextView dialog_des_help = (TextView) v.findViewById(R.id.dialog_des_help);
		dialog_des_help.setVisibility(View.VISIBLE);
		dialog_des_help.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		dialog_des_help.getPaint().setAntiAlias(true);
		HashMap<Integer, String> map = new HashMap<>();
		map.put(R.id.authorize_cancle, context.getString(R.string.common_cancel));
		map.put(R.id.authorize_submit, context.getString(R.string.layout_dialog_authorize_button_1));
		map.put(R.id.dialog_des_help, context.getString(R.string.layout_dialog_authorize_6));
		map.put(R.id.iv_close, "");

		DialogManager.getDialogManager().onShow(
				context, v, map, TAG_PDD_AUTH, false, new DialogClickListener() {
					@Override
					public void onDialogItemClick(View view, String tag) {
						// Confirm opens the authorization URL with is_need_finish set, then closes
						// the dialog. Cancel and the close icon only close it. The help text opens
						// the help page and leaves the dialog open.
						if (view.getId() == R.id.authorize_submit) {
							Intent intent = new Intent();
							intent.setClass(context, WebActivity.class);
							intent.putExtra("url", url);
							intent.putExtra("is_need_finish", "need");
							context.startActivity(intent);
							DialogManager.getDialogManager().onCancel(context, TAG_PDD_AUTH);
						} else if (view.getId() == R.id.authorize_cancle) {
							DialogManager.getDialogManager().onCancel(context, TAG_PDD_AUTH);
						} else if (view.getId() == R.id.iv_close) {
							DialogManager.getDialogManager().onCancel(context, TAG_PDD_AUTH);
						} else if (view.getId() == R.id.dialog_des_help) {
							CouponManager.openHelp(context, context.getString(R.string.url_pdd_login_reason));
						}
					}
				});
	}

	/**
	 * 拼多多授权
	 * @param context
	 * @param params
	 */
	private void pddAuth( final Activity context,final HashMap<String, String> params){
		// Each result is posted to the main looper, so the dialog, Toasts and preference write
		// below happen on the UI thread whatever thread the auth loader reports from.
		PddAuthLoader authLoader=new PddAuthLoader(context, new BaseCallBackLoader.LoaderListener() {
			@Override
			public void onloadOver(final boolean status, final String bean, final HashMap<String, String> map, final BaseCallBackLoader loader) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// 展示数据
						int bindResult;
						String	url;
						if (status){
							bindResult=((PddAuthLoader) loader).getBind();
							// bind 0 shows the dialog with the mobile link. bind 1 saves the
							// per-user flag with commit, which writes synchronously, and then
							// requests the goods links. Any other value, or a failed query, shows
							// a Toast and nothing is loaded.
							if (bindResult==PddAuthLoader.AUTHED_NO){
								url=((PddAuthLoader) loader).getMobileUrll();
								showPddAuth(context,params,url);
							}else if (bindResult == PddAuthLoader.AUTHED){
								SharedPreferences pref = context.getSharedPreferences("app_info", Activity.MODE_PRIVATE);
								pref.edit().putBoolean("pdd_auth_"+UserManager.getInstance().getUser().getUser_id(), true).commit();
								loadWithParams(params);
							}else {
								Toast.makeText(context,"数据获取失败",Toast.LENGTH_LONG).show();
							}

						}else{
							Toast.makeText(context,"数据获取失败",Toast.LENGTH_LONG).show();
						}

					}
				});

			}
		});
		// The authority query is sent with no extra parameters. The goods params are captured by
		// the listener above for the later link request.
		authLoader.loadWithParams(new HashMap<String, String>());
	}

	@Override
	public DownloadCheckTask initDownloadTask() {
		DownloadCheckTask task = new DownloadCheckTask();
		task.mIsSimple = true;
		task.mUrl = App.string("app_host") + "/taobao/pdd/goodsUrlgenerate";
		task.addParams("method", "select");//generate-生成商品推广链接 select-查询商品推广链接
		task.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
		task.cookieStatus = 2;// 存cookie
		task.addParams("appKey", App.mContext.getString(R.string.app_key));
		LoadUtils.addUniversalParam(App.mContext, task);
		return task;
	}

	@Override
	public BaseCallBackLoader.LoaderListener getLoaderListener() {
		return mLoaderListener;
	}

	@Override
	public String parse(String data, Object... param) {
		try {

			JSONObject jsonObject = new JSONObject(data);

			String status = jsonObject.getString("status");

			// data may be an object, or an array whose first element is used. If it is neither,
			// the null dataJson makes getString throw, and the exception text is returned instead
			// of "OK".
			if ("ok".equals(status)) {
				Object object = jsonObject.get("data");
				JSONObject dataJson = null;
				if (object instanceof JSONObject) {
					dataJson = (JSONObject) object;
				} else if (object instanceof JSONArray) {
					JSONArray array = (JSONArray) object;
					dataJson = (JSONObject) array.get(0);
				}

				mobileUrl = dataJson.getString("mobileUrl");
				url = dataJson.getString("url");
				// appWebUrl is read from the same mobileUrl key as mobileUrl, so both getters
				// return the same value; the short link comes from shortUrl. A missing key makes
				// getString throw, and nothing after it is stored.
				appWebUrl=dataJson.getString("mobileUrl");
				appWebShortUrl=dataJson .getString("shortUrl");
				return "OK";
			} else {
				// Any non-ok status returns the server's message, so the listener sees text other
				// than "OK".
				return jsonObject.getString("message");
			}
		} catch (Exception e) {
			Log.i("ccc", "Exception  " +e.toString());
			return e.toString();
		}
	}

	/**
	 * All four links stay null until a reply with status ok has been parsed.
	 */
	public String getMobileUrll() {
		return mobileUrl;
	}
    public String getAppWebUrl(){
		return appWebUrl;
	}
	 public String getAppWebShortUrl(){
		 return appWebShortUrl;
	 }
	public String getUrl() {
		return url;
	}
}
