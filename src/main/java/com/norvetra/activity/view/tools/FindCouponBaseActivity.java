/*
 * Watches the clipboard for shopping codes, goods links and search phrases, looks them up, and
 * shows a result dialog. It also builds share and copy text for three goods types: GoodsBean,
 * PddGoodsBean and JDGoodsBean. checkClipBoard runs when the app returns from the background and
 * passes the text through an ordered chain of filters before handing it to one loader; each loader
 * answers by broadcast to mClipBoardSearchBroadcastReceiver, which opens the matching
 * showClipBoardSearchDialog overload. Sharing goods of the GoodsBean type is a separate broadcast
 * chain (shareOrCopy, parseUrl, a special-URL reply, shareCoupon, a token reply, then a short-URL
 * reply) whose steps share mCurShareBean, mTaoKouLing and mShortUrl. The preference files
 * copy_info and coupon_clipboard record the app's own copied text so that checkClipBoard does not
 * detect it again.
 */
package com.norvetra.activity.view.tools;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.activity.PrivacyWebActivity;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.briroza.findplug.tool.CouponPlugManager;
import com.briroza.findplug.tool.CouponPlugService;
import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.R;
import com.norvetra.coupon.RebateCouponManager;
import com.norvetra.coupon.activity.CodeWebActivity;
import com.norvetra.coupon.activity.CollActivity;
import com.norvetra.coupon.activity.CouponImageShareActivity;
import com.norvetra.coupon.activity.GoodsActivity;
import com.norvetra.coupon.activity.ReceiveNewCouponActivity;
import com.norvetra.coupon.activity.SuperLinkActivity;
import com.norvetra.coupon.detail.CouponDetailActivity;
import com.norvetra.coupon.detail.JdDetailActivity;
import com.norvetra.coupon.detail.PddDetailActivity;
import com.norvetra.coupon.logic.account.SpecialIdLoader;
import com.norvetra.coupon.logic.coll.AddCollLoader;
import com.norvetra.coupon.logic.goods.ClipboardSearchLoader;
import com.norvetra.coupon.logic.goods.GoodsBean;
import com.norvetra.coupon.logic.goods.JDGoodsSortFenyeLoader;
import com.norvetra.coupon.logic.goods.JDUrlCallBackLoader;
import com.norvetra.coupon.logic.goods.OpenJDManager;
import com.norvetra.coupon.logic.goods.PddGoodsBean;
import com.norvetra.coupon.logic.goods.PddGoodsSortFenyeLoader;
import com.norvetra.coupon.logic.goods.PddUrlCallBackLoader;
import com.norvetra.coupon.logic.goods.SearchCouponByIdLoader;
import com.norvetra.coupon.logic.goods.SpecialUrlLoader;
import com.norvetra.coupon.logic.goods.share.TaoKouLingLoader;
import com.norvetra.coupon.view.FindResultCouponView;
import com.norvetra.tool.ActicityCodeLoader;
import com.norvetra.tool.RegularMatchTool;
import com.google.gson.Gson;
import com.lf.app.App;
import com.lf.controler.tools.Config;
import com.lf.controler.tools.JSONObjectTool;
import com.lf.controler.tools.SoftwareData;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.tools.datacollect.ApkRecord;
import com.lf.tools.datacollect.DataCollect;
import com.lf.tools.share.ShareBean;
import com.lf.tools.share.ShareManager;
import com.lf.tools.share.SharePlatform;
import com.lf.tools.share.ShortUrlLoader;
import com.lf.view.tools.DialogClickListener;
import com.lf.view.tools.DialogManager;
import com.lf.view.tools.WaitDialog;
import com.lf.view.tools.activity.WebActivity;
import com.lf.view.tools.imagecache.CircleImageView;
import com.my.m.user.UserInfoByCodeCallbackLoader;
import com.my.m.user.UserManager;
import com.my.ui.BaseSearchActivity;
import com.my.ui.UserLoginActivityWx;
import com.zc.coupon.BindInviteCodeActivity;
import com.zc.coupon.zc.loader.TeamBean;
import com.zc.coupon.zc.loader.TeamInfoLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jd.sdk.tool.bean.ImageList;
import jd.sdk.tool.bean.JDCouponBean;
import jd.sdk.tool.bean.JDGoodsBean;

/**
 * Subclasses get all the clipboard and share behaviour by extending this class. The lifecycle
 * overrides below call super first, so a subclass that overrides onStart, onStop, onResume,
 * onPause or onDestroy must call super to keep the clipboard check, the isActivity flag and the
 * WebView cleanup working.
 */
public class FindCouponBaseActivity extends AppCompatActivity implements View.OnClickListener {
	/**
	 * Parameters of the clipboard search for the GoodsBean type. searchTkl adds keys to this same
	 * object, the receiver passes it to ClipboardSearchLoader.get to read the results, and the
	 * result dialog and its "more" button read word, from_where and search_tkl back from it.
	 */
	public LoadParam mCouponLp = new LoadParam();
	/**
	 * Replaced by a fresh LoadParam for each pdd link in isJdOrPdd. The receiver passes this same
	 * object to PddGoodsSortFenyeLoader.get to fetch that search's list.
	 */
	public LoadParam mPddLp = new LoadParam();
	/**
	 * Replaced by a fresh LoadParam for each jd link in isJdOrPdd. The receiver passes it to
	 * JDGoodsSortFenyeLoader.get to read the results.
	 */
	public LoadParam mJDLp = new LoadParam();
	/**
	 * Extra action added to ClipboardSearchLoader in initClipBoardSearchBroadcastReceiver before
	 * the loader's action is read into the receiver filter.
	 */
	public String ACTION_CLIPBOARD = "action_clipboard";
	/**
	 * Stays null until loadGoodsId creates it. While it is null,
	 * initClipBoardSearchBroadcastReceiver leaves its action out of the filter and the receiver
	 * skips its branch.
	 */
	private SearchCouponByIdLoader mSearchCouponByIdLoader;
	/**
	 * Off-screen WebView that follows short links. checkShortLink loads a link, and the URLs the
	 * page then navigates to are caught by mWebViewClient. It is destroyed and set to null in
	 * onDestroy.
	 */
	private WebView mWebView;
	/**
	 * Created with the thread that builds the activity, which is the main thread. Loader callbacks
	 * post Runnables to it before they touch dialogs or start activities.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Catches each navigation the loaded page starts, such as the redirect target of a short link.
	 * That URL is checked by isJdOrPdd instead of being shown.
	 */
	WebViewClient mWebViewClient = new WebViewClient() {
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("ccc","shouldOverrideUrlLoading  "+url);
			// A target that starts with http, has at least two query parameters and contains a pdd
			// or jd host starts that platform's search. Any other target is dropped.
			isJdOrPdd(url);
			// The load is halted and true is returned, so the page goes no further after its
			// target URL has been passed on.
			mWebView.stopLoading();
			return true; //返回true;使WebView不加载该url
		}

		public void onPageFinished(WebView view, String url) { //页面结束后调用
			super.onPageFinished(view, url);

		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) { //页面开始调用
			super.onPageStarted(view, url, favicon);
		}


	};

	/**
	 * Sets up the hidden WebView and the dialog state holder, and registers the collection
	 * receiver. mClipBoardDialogMangger is created only here, so none of the result dialogs may be
	 * shown before onCreate has run.
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//1.创建一个WebView控件
		mWebView = new WebView(this);
		//2.为WebView设置WebViewClient，拦截加载的链接
		mWebView.setWebViewClient(mWebViewClient);
		//3.允许执行JS
		mWebView.getSettings().setJavaScriptEnabled(true);

		Log.i("ccc","-----onCreate");

		//5、设置H5缓存
		mWebView.getSettings().setDomStorageEnabled(true);
		//6、支持插件
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		//7、设置自适应屏幕，两者合用
		mWebView.getSettings().setUseWideViewPort(true); //将图片调整到适合webview的大小
		mWebView.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		//8.设置User-Agent
		mWebView.getSettings().setUserAgentString("Inner");

		mWebView.getSettings().setDefaultTextEncodingName("utf-8");//设置编码


		// Must exist before any result dialog opens, because every show method calls setShowing on
		// it and every dialog's cancel listener calls setCancle.
		mClipBoardDialogMangger = new ClipBoardDialogMangger();

		//收藏
		IntentFilter intentFilter = new IntentFilter();
		// mCollReceiver is registered for the activity's whole life, so the reply to a collect
		// request from the pdd compare dialog still arrives after that dialog has closed.
		intentFilter.addAction(AddCollLoader.getInstance(this).getAction());

		registerReceiver(mCollReceiver, intentFilter);
	}

	public ClipBoardDialogMangger getClipBoardDialogMangger() {
		return mClipBoardDialogMangger;
	}

	private ClipBoardDialogMangger mClipBoardDialogMangger;

	/**
	 * Tracks whether a clipboard result dialog is on screen and lets one listener react when it is
	 * dismissed. The show methods set the flag to true after showing, and each dialog's cancel
	 * listener calls setCancle.
	 */
	public class ClipBoardDialogMangger {
		private boolean isShowing = false;

		public boolean isShowing() {
			return isShowing;
		}

		public void setShowing(boolean showing) {
			isShowing = showing;
		}

		private ClipBoardDialogListener mClipBoardDialogListener;

		public void setmClipBoardDialogListener(ClipBoardDialogListener mClipBoardDialogListener) {
			this.mClipBoardDialogListener = mClipBoardDialogListener;
		}

		/**
		 * Clears the flag before notifying the listener, so a listener that reads isShowing sees
		 * false.
		 */
		public void setCancle() {
			isShowing = false;
			if (mClipBoardDialogListener != null) mClipBoardDialogListener.onCancle();
		}
	}

	/**
	 * Dismissal callback for a clipboard result dialog. It is set through
	 * setmClipBoardDialogListener, and a new listener replaces the previous one.
	 */
	public interface ClipBoardDialogListener {
		public void onCancle();
	}

	////////////////////////////////邀请码////////////////////////////////
	public boolean isInviteDialogShowing = false;
	//邀请码弹窗
	private static String mDialog_bind_invite = "dialog_bind_invite";

	/**
	 * Called when the invite dialog is closed with its close icon, after isInviteDialogShowing has
	 * been cleared. It is empty here, and a subclass can override it because it is public.
	 */
	public void onInviteCodeDialogCancel(){

	}

	/**
	 * Decides whether to offer the invite code found on the clipboard, then fetches the inviter's
	 * name and shows the dialog. A logged-in user is skipped when they already have a friend code,
	 * when the code is their own invitation code, or when the loaded team info has a grade other
	 * than "1". A logged-out user always goes on. Example: an own invitation_code of "AB12" with
	 * the clipboard code "AB12" returns without a dialog.
	 */
	private void showBindInviteCodeDialog(final String code) {
		if (UserManager.getInstance(this).isLogin()){
			String friend_code = UserManager.getInstance(this).getUser().getFriend_code();
			if(friend_code!=null&&friend_code.length()>0){
				return;
			}
			String invitation_code = UserManager.getInstance(this).getUser().getInvitation_code();
			if(!TextUtils.isEmpty(code)&&!TextUtils.isEmpty(invitation_code)&&invitation_code.equals(code)){
				return;
			}
			// Team info is the cached result of TeamInfoLoader. If that result is missing, has no
			// grade, or throws (for example on a failed cast), the grade rule does not apply and
			// the dialog can still be shown.
			try {
				Object data = TeamInfoLoader.getInstance(this).get();
				if (data != null) {
					TeamBean teamBean = (TeamBean) data;
					if (teamBean != null && !TextUtils.isEmpty(teamBean.getUser_grade())) {
						if(!teamBean.getUser_grade().equals("1")){
							return;
						}
					}
				}
			}catch (Exception e){

			}
		}
		// The clipboard is emptied before the lookup so the same text cannot open this dialog
		// again on the next return to the app. clearClipBoard keeps the old text in
		// lastClipBoardString.
		clearClipBoard();
		// copy_code keeps the code in preferences even though the clipboard has just been emptied.
		final SharedPreferences mCollectionPreferences = getSharedPreferences("copy_info", Context.MODE_PRIVATE);
		mCollectionPreferences.edit().putString("copy_code",code).commit();

		// The name lookup runs asynchronously. On success the dialog is posted to mHandler, so it
		// opens on that handler's thread whatever thread onloadOver runs on. A failed load, or an
		// exception while reading the user for the code, shows nothing.
		UserInfoByCodeCallbackLoader callbackLoader = new UserInfoByCodeCallbackLoader(this, new BaseCallBackLoader.LoaderListener() {
			@Override
			public void onloadOver(boolean b, String s, HashMap<String, String> hashMap, BaseCallBackLoader baseCallBackLoader) {
				if (b){
					try{
						UserInfoByCodeCallbackLoader userInfoByCodeCallbackLoader = (UserInfoByCodeCallbackLoader) baseCallBackLoader;
						final String name = userInfoByCodeCallbackLoader.getUserInfo(code).getName();

						mHandler.post(new Runnable() {
							@Override
							public void run() {
								showInviteDialog(name, code);
							}
						});
					}catch (Exception e){

					}
				}
			}
		});
		// Starts the lookup; its result arrives in the listener above.
		callbackLoader.code(code);
	}

	/**
	 * Builds the invite dialog from its layout. Every "x" in the title resource is replaced by the
	 * inviter's name, so "x invites you" becomes "NAME invites you". The confirm button binds the
	 * code and closes the dialog. The close icon closes it and calls onInviteCodeDialogCancel.
	 */
	private void showInviteDialog(String name, final String code) {
		View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_team_invite, null);
		view.findViewById(R.id.tv_commit).setVisibility(View.VISIBLE);
		//title
		TextView tv_title = view.findViewById(com.my.app.R.id.title);
		String title = getString(R.string.team_invite_hongbao_title).replace("x",name);
		tv_title.setText(title);
		//内容

		view.findViewById(R.id.layout_view).setBackgroundColor(getResources().getColor(com.my.m.R.color.transparent_color));
		view.findViewById(com.my.app.R.id.image_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isInviteDialogShowing = false;
				onInviteCodeDialogCancel();
				DialogManager.getDialogManager().onCancel(FindCouponBaseActivity.this, mDialog_bind_invite);
			}
		});

		HashMap<Integer, String> hashMap = new HashMap<>();
		hashMap.put(R.id.tv_commit,getString(R.string.team_invite_hongbao_des2));
		// Set just before onShow, and cleared by both the confirm handler and the close handler.
		isInviteDialogShowing = true;
		DialogManager.getDialogManager().onShow(this, view, hashMap, mDialog_bind_invite, false, new DialogClickListener() {
			@Override
			public void onDialogItemClick(View clickView, String value) {
				// Only tv_commit binds the code. bindInviteCode sends a logged-out user to the
				// login screen with the code instead.
				if (clickView.getId() == R.id.tv_commit) {
					bindInviteCode(code);
					isInviteDialogShowing = false;
					DialogManager.getDialogManager().onCancel(FindCouponBaseActivity.this, mDialog_bind_invite);
				}
			}
		});
	}

	////////////////////////////////自动识别返券////////////////////////////////

	protected void checkClipBoard(String from) {
		// Reads the first clipboard item and passes it through an ordered chain: each check that
		// claims the text returns, so only the first match acts. The user's own copied share text
		// and the app's links are filtered out before any search starts, and the broad pattern
		// checks come last. The from argument is used only as a statistics label. While the
		// privacy version has not been accepted, checkPolicyVersion shows its dialog and returns
		// false; agreeing calls this method again with the same from.
		boolean isAgree = checkPolicyVersion(from);
		if(!isAgree){
			return;
		}
		Log.i("ccc","-----checkClipBoard");
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		// getPrimaryClip gives null when nothing is copied, and from API 29 on also when the app
		// does not have input focus. Both cases end the check.
		ClipData clip = clipboard.getPrimaryClip();
		if (clip != null) {
			if (clip.getItemCount() > 0) {
				Log.i("ccc","-----checkClipBoard text "+clip.getItemAt(0).getText()+"-");
				// A clip item can carry a URI or an intent and no text, so null text ends the
				// check.
				if(clip.getItemAt(0).getText()==null){
					return;
				}
				final String clipBoardContent = clip.getItemAt(0).getText().toString();
				if(TextUtils.isEmpty(clipBoardContent)){
					return;
				}
				//数字、英文
				if(RegularMatchTool.isNumber(clipBoardContent)||RegularMatchTool.isEnglish(clipBoardContent)){
					return;
				}
				Log.i("ccc","-----checkClipBoard1");
				//邀请码
				if(App.string("agent_switch").equals("1")){//团队
					if(clipBoardContent.contains(App.string("app_name"))
							&&clipBoardContent.contains("#")){
						try{
							// The code is the text between the first and the last "#", so "Join
							// APP #AB12# now" gives "AB12". With a single "#" the start index is
							// past the end index, substring throws, and the catch swallows the
							// exception.
							String code = clipBoardContent.substring(clipBoardContent.indexOf("#")+1,clipBoardContent.lastIndexOf("#"));
							showBindInviteCodeDialog(code);
						}catch (Exception e){

						}
						return;
					}
				}
				// Activity codes, either between arrows or equal to a configured universal code,
				// are handed to ActicityCodeLoader; see checkActivityCode.
				if(checkActivityCode(clipBoardContent)){
					return;
				}
				Log.i("ccc","-----checkClipBoard1");
				// Skips text this class copied itself for sharing, which is stored under the keys
				// clipboard and clipboard_wx in coupon_clipboard. Copying a share text therefore
				// does not start a search for it.
				if(checkSelfClipBoard(clipBoardContent)){
					return;
				}
				// Also skips the text held in CouponManager.copyText, when that is set.
				if(!TextUtils.isEmpty(CouponManager.copyText)&&clipBoardContent.equals(CouponManager.copyText)){
					return;
				}
				Log.i("ccc","-----checkClipBoard2");
				//分享链接
				if(clipBoardContent.contains(getString(com.my.m.R.string.app_host)+"/share.html")){
					return;
				}
				//新连接
				if(clipBoardContent.contains(getString(com.my.m.R.string.app_host)+"/link?")){
					return;
				}

				// Text that contains this order-link marker is skipped.
				if(clipBoardContent.contains("【下单链接 】")){
					return;
				}
				//复制过文字
				SharedPreferences mCollectionPreferences = getSharedPreferences("copy_info", Context.MODE_PRIVATE);
				String copy_text = mCollectionPreferences.getString("copy_text", "");
				if(!TextUtils.isEmpty(copy_text)&&clipBoardContent.equals(copy_text)){
					return;
				}

				Log.i("ccc","-----ApkRecord.getStartCount()    "+ApkRecord.getStartCount()+"   "+openNum);
				//第一次启动且打开次数少于2次时不识别
				if(ApkRecord.getStartCount()==1&&openNum<2){
					return;
				}
				Log.i("ccc","-----checkClipBoard3");
				//京东 拼多多
				if(isJdOrPdd(clipBoardContent)){
					return;
				}
				// A trimmed text that starts with http and contains any host in the comma list
				// tb_link_hosts is sent to searchTkl inside isTbUrl.
				if(isTbUrl(clipBoardContent)){
					return;
				}
				// Fallback markers from resources, used only when the config has no non-empty
				// tkl_app_mark.
				String string3 = getString(R.string.checkclipboard_taokouling);
				String string31 = getString(R.string.checkclipboard_taokouling_1);
				String string32 = getString(R.string.checkclipboard_taokouling_2);
				String string4 = getString(R.string.checkclipboard_taokouling_3);
				String string41 = getString(R.string.checkclipboard_taokouling_4);
				boolean isTaoBao = false;
				boolean isTmall = false;
				try{
					// With a non-empty tkl_app_mark, both comma lists come from the config
					// (tkl_app_mark and tkl_app_tmallMark) and the resource markers are ignored.
					// Any entry found as a substring sets its flag: with tkl_app_mark "A,B", text
					// that contains "B" sets isTaoBao.
					JSONObjectTool configData = Config.getConfig();
					if (configData != null && configData.getString("tkl_app_mark")!=null&& configData.getString("tkl_app_mark").length()>0){
						String tkl_app_markStr = configData.getString("tkl_app_mark");
						String tkl_app_markArr[] = tkl_app_markStr.split(",");
						for(String tkl_app_mark :tkl_app_markArr){
							if(clipBoardContent.contains(tkl_app_mark)){
								isTaoBao = true;
								Log.i("ccc","clipBoardContent contains  "+tkl_app_mark);
							}

						}
						tkl_app_markStr = configData.getString("tkl_app_tmallMark");
						tkl_app_markArr = tkl_app_markStr.split(",");
						for(String tkl_app_mark :tkl_app_markArr){
							if(clipBoardContent.contains(tkl_app_mark)){
								isTmall = true;
							}
						}

					}else{
						if(clipBoardContent.contains(string3)||clipBoardContent.contains(string31)||clipBoardContent.contains(string32)){
							isTaoBao = true;
						}
						if(clipBoardContent.contains(string4)||clipBoardContent.contains(string41)){
							isTmall = true;
						}
					}				}catch (Exception e){
					// Any exception while the markers are read ends the whole check without a
					// search.
					return;
				}

				Log.i("ccc","-----checkClipBoard===============");
				if(!isTaoBao&&!isTmall){
					String tkl_app_spare =  Config.getConfig().getString("tkl_app_spare","null");
					if(!TextUtils.isEmpty(tkl_app_spare)&&!tkl_app_spare.equals("null")) {
						boolean contansLink = clipBoardContent.contains("http://")|| clipBoardContent.contains("https://");
						boolean isALL = true;
						String tkl_app_spareArr[] = tkl_app_spare.split(",");
						for(String spare:tkl_app_spareArr){
							if (!clipBoardContent.contains(spare)){
								isALL = false;
							}
						}
						if(contansLink&&isALL){
							isTaoBao = true;
						}
					}
				}

				//淘口令查询
				if(isTaoBao||isTmall) {
					Log.i("ccc","淘口令搜索  ");
					searchTkl(clipBoardContent);
					DataCollect.getInstance(App.mContext).addEvent(App.mContext,getString(com.my.app.R.string.tkl_clipboard_open),from);
				}else{
					// Collects every URL in the text. The URLs are removed before the token
					// pattern runs, so characters inside links cannot count as a token. The same
					// list is passed to checkShortLink later.
					Pattern patternUrl = Pattern.compile("((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?", Pattern.CASE_INSENSITIVE);
					Matcher matcherUrl = patternUrl.matcher(clipBoardContent);
					List<String> contansLinkList = new ArrayList<>();
					while (matcherUrl.find()) {
						contansLinkList.add(matcherUrl.group());
					}
					String result = clipBoardContent;
					for(String url: contansLinkList){
						Log.i("ccc","contansLinkList  "+url);
						result = result.replace(url,"");
					}
					Log.i("ccc","正则匹配  "+result);

					// The config value regex_match replaces the default pattern. The default is 3
					// to 8 letters or digits, then at least one letter, then 3 to 8 letters or
					// digits.
					String regex = Config.getConfig().getString("regex_match","[a-zA-Z0-9]{3,8}[a-zA-Z]+[a-zA-Z0-9]{3,8}");
					Pattern pattern = Pattern.compile(regex);
					Matcher matcher = pattern.matcher(result);
					Log.i("ccc","正则匹配  ");
					boolean isMatcherTKL = false;
					// A found token counts only when it has a character on both sides in the
					// original text, and those two characters are close in code value (after minus
					// before is 0 to 2) or both are above a space. For "go(abc12xyz789)now" the
					// default pattern finds "abc12xyz789"; "(" and ")" differ by 1, so it matches.
					// A token at the very start or the very end of the text is never counted.
					while (matcher.find()) {
						String find = matcher.group();
						Log.i("ccc","正则匹配  find  "+find);
						// indexOf finds the first occurrence in the original text, which may not
						// be where the match sat in the URL-stripped text.
						int index = clipBoardContent.indexOf(find);
						if(index>0&&(find.length()+index)<clipBoardContent.length()){
							char pre = clipBoardContent.charAt(index-1);
							char last = clipBoardContent.charAt(index+find.length());
							if((last-pre>=0&&last-pre<=2)||(pre>' '&&last>' ')){
								isMatcherTKL = true;
								Log.i("ccc","isMatcherTKL  "+find);
							}
						}
					}
					if(isMatcherTKL){
						searchTkl(clipBoardContent);
						DataCollect.getInstance(App.mContext).addEvent(App.mContext,getString(com.my.app.R.string.tkl_clipboard_rual_matcher),from);
					}else{//短链接
						// When no token matched, a first link with fewer than two query parameters
						// is opened in the hidden WebView. Only when that does not happen is the
						// text treated as a search phrase.
						if(!checkShortLink(clipBoardContent,contansLinkList)){
							// Only texts of 21 to 59 characters are offered as a search phrase.
							// Shorter and longer texts are ignored.
							if(clipBoardContent.length()>20&&clipBoardContent.length()<60){
								Log.i("ccc","剪切内容  fuhao");
								String fuhao[] = new String[]{
										"，",
										"；",
										"。",
										"！",
										"：",
										" ？",
										"“",
										"”",
										"?",
										",",
										"!",
										"\"",
										"{",
										"}",
										"<",
										">"
								};
								// Any listed punctuation mark, in its full-width or ASCII form,
								// ends the check.
								for(String fh : fuhao){
									if(clipBoardContent.contains(fh)){
										return;
									}
								}
								Log.i("ccc","剪切内容  isOrderNumber");
								// RegularMatchTool.isOrderNumber is tried on the raw text, then
								// with all spaces removed, then with all dashes removed. If any of
								// the three forms is accepted, the check ends.
								if(RegularMatchTool.isOrderNumber(clipBoardContent)){
									return;
								}
								Log.i("ccc","剪切内容  isOrderNumber2");
								if(RegularMatchTool.isOrderNumber(clipBoardContent.replaceAll(" ",""))){
									return;
								}
								if(RegularMatchTool.isOrderNumber(clipBoardContent.replaceAll("-",""))){
									return;
								}
								Log.i("ccc","剪切内容  showClipBoardSearchTextDialog");
								// Shows the phrase dialog, then moves the phrase to the front of
								// the stored search history. With a history of [a, b], pasting b
								// gives [b, a] and pasting c gives [c, a, b].
								showClipBoardSearchTextDialog(clipBoardContent);
								ArrayList<String> mSearchHistory = BaseSearchActivity.SearchHistory.getDataList(FindCouponBaseActivity.this, "search_history");
								if (mSearchHistory.contains(clipBoardContent)) {
									mSearchHistory.remove(clipBoardContent);
								}
								mSearchHistory.add(0, clipBoardContent);
								BaseSearchActivity.SearchHistory.setDataList(FindCouponBaseActivity.this, "search_history", mSearchHistory);
							}
						}
					}
				}

			}
		}

	}

	private boolean checkShortLink(String clipBoardContent, List<String> contansLinkList) {
		try{
			Log.i("ccc","checkShortLink  ");
			if(contansLinkList.size()>0){
				Uri uri = Uri.parse(contansLinkList.get(0));
				Set<String> ps = uri.getQueryParameterNames();
				Iterator<String> it = ps.iterator();
				while(it.hasNext()){
					String key = it.next();
					Log.i("ccc","checkShortLink   "+key+"     "+uri.getQueryParameter(key));
				}
				if(ps.size()<2){
					Log.i("ccc","是短链接  ");
					mWebView.loadUrl(contansLinkList.get(0));
					return true;
				}
			}
		}catch (Exception e){

		}
		return false;
	}

	/**
	 * Trims the text. When it starts with http and contains any entry of tb_link_hosts (default
	 * "tb.cn"), the text is sent to searchTkl. Exceptions are swallowed.
	 */
	private boolean isTbUrl(String clipBoardContent) {
		try{
			clipBoardContent = clipBoardContent.trim();
			if(clipBoardContent.startsWith("http")){
				String tb_link_hosts = Config.getConfig().getString("tb_link_hosts", "tb.cn");
				if(containsMore(clipBoardContent,tb_link_hosts)){
					searchTkl( clipBoardContent);
				}
			}

		}catch (Exception e){

		}
		return false;
	}

	/**
	 * Accepts only text that, after trimming, starts with http and has at least two query
	 * parameters. It then picks pdd if the text contains a pdd_link_hosts entry, or else jd if it
	 * contains a jd_link_hosts entry. pdd is tested first, so text that names hosts of both goes
	 * to pdd. True is returned once a branch is picked, even if starting its load throws.
	 */
	private boolean isJdOrPdd(String clipBoardContent) {
		String word = null;
		String platform = null;
		try {
			clipBoardContent = clipBoardContent.trim();
			if (clipBoardContent.startsWith("http") && clipBoardContent.contains("")) {
				Uri parse = Uri.parse(clipBoardContent);
				Set<String> queryParameterNames = parse.getQueryParameterNames();
				if(queryParameterNames.size()<2){
					return false;
				}
				String pdd_link_hosts = Config.getConfig().getString("pdd_link_hosts", "mobile.yangkeduo.com");
				String jd_link_hosts = Config.getConfig().getString("jd_link_hosts", "item.m.jd.com");
				if (containsMore(clipBoardContent, pdd_link_hosts)) {
					word = clipBoardContent;
					platform = "pdd";

					showSearching();
					DataCollect.getInstance(this).addEvent(this, getString(R.string.statistics_pdd_find_begin));
					try {
						mPddLp = new LoadParam();
						mPddLp.addParams("word", word.trim());
						mPddLp.addParams("platform", platform);
						mPddLp.addParams("from_where", getString(R.string.statistics_clipboard_search));
						mPddLp.addParams(getString(com.my.app.R.string.position_name), getString(com.my.app.R.string.position_clipboard));
						// The receiver is registered before the load is started, so it is already
						// in place when the result broadcast is sent.
						initClipBoardSearchBroadcastReceiver();
						PddGoodsSortFenyeLoader.getInstance(this).release();
						PddGoodsSortFenyeLoader.getInstance(this).loadResource(mPddLp);
					} catch (Exception e) {

					}
				} else if (containsMore(clipBoardContent, jd_link_hosts)) {
					word = clipBoardContent;
					platform = "jd";
					showSearching();

					try {
						mJDLp = new LoadParam();
						mJDLp.addParams("word", word.trim());
						mJDLp.addParams("platform", platform);
						mJDLp.addParams("from_where", getString(R.string.statistics_clipboard_search));
						mJDLp.addParams(getString(com.my.app.R.string.position_name), getString(com.my.app.R.string.position_clipboard));
						initClipBoardSearchBroadcastReceiver();
						JDGoodsSortFenyeLoader.getInstance(this).release();
						JDGoodsSortFenyeLoader.getInstance(this).loadResource(mJDLp);
					} catch (Exception e) {

					}
				} else {
					return false;
				}
				return true;
			}
		} catch (Exception e) {

		}
		return false;
	}
	/**
	 * Starts the search for text of the GoodsBean type. It adds the word, statistics and
	 * search-type keys to the shared mCouponLp, registers the receiver, shows the toast and starts
	 * the load. The receiver later ignores results whose from_where extra differs from the
	 * clipboard-search value set here. Like checkClipBoard, it then moves the text to the front of
	 * the search history.
	 */
	private void searchTkl(String clipBoardContent) {
		ClipboardSearchLoader.getInstance(this).release();
		Log.i("ccc","searchTkl  "+clipBoardContent);
		mCouponLp.addParams("word", clipBoardContent);
		mCouponLp.addParams("from_where", getString(R.string.statistics_clipboard_search));
		mCouponLp.addParams("has_coupon", "false");
		mCouponLp.addParams("adzone_id", getString(com.my.app.R.string.ali_pid_clipboard));
		mCouponLp.addParams("search_tkl", "tkl");
		mCouponLp.addParams("search_type", "tkl");
		mCouponLp.addParams(getString(com.my.app.R.string.position_name), getString(com.my.app.R.string.position_clipboard));

		initClipBoardSearchBroadcastReceiver();
		showSearching();
		ClipboardSearchLoader.getInstance(this).loadResource(mCouponLp);
		ArrayList<String> mSearchHistory = BaseSearchActivity.SearchHistory.getDataList(FindCouponBaseActivity.this, "search_history");
		if (mSearchHistory.contains(clipBoardContent)) {
			mSearchHistory.remove(clipBoardContent);
		}
		mSearchHistory.add(0, clipBoardContent);
		BaseSearchActivity.SearchHistory.setDataList(FindCouponBaseActivity.this, "search_history", mSearchHistory);
	}

	private boolean containsMore(String clipBoardContent,String chec){
		String[] checks = chec.split(",");
		for(String checkStr:checks){
			if(clipBoardContent.contains(checkStr)){
				return true;
			}
		}
		return false;
	}

	/**
	 * Claims text that holds an activity code. That is either a "→" followed later by a "←", or,
	 * when there are no such arrows, text exactly equal to an entry of the comma list
	 * universal_code_match. The code is sent to ActicityCodeLoader, its reply goes to
	 * mCodeUrlReceiver, and the clipboard is cleared so the code is not claimed again.
	 */
	private boolean checkActivityCode(String clipBoardContent) {
		if(TextUtils.isEmpty(clipBoardContent)){
			return false;
		}
		clipBoardContent = clipBoardContent.trim();
		// The search for "←" starts at the first "→", so "→X←" counts and "←X→" does not. A
		// missing "←" gives -1.
		boolean contansNum = clipBoardContent.contains("→")&&clipBoardContent.indexOf("←", clipBoardContent.indexOf("→"))>0;

		if(!contansNum){//不含箭头时匹配万能码
			// Empty entries never match, so an empty universal_code_match turns this path off.
			String universal_code_match = Config.getConfig().getString("universal_code_match", "");
			String match[] = universal_code_match.split(",");
			for(String str:match){
				if(clipBoardContent.equals(str)&&!TextUtils.isEmpty(str)){
					contansNum = true;
					break;
				}
			}
		}

		if(contansNum){
			String codeStr = clipBoardContent;
			if(clipBoardContent.contains("→")&&clipBoardContent.indexOf("←", clipBoardContent.indexOf("→"))>0){
				// Keeps both arrows: "go→X9←now" gives "→X9←", from the first "→" to the first "←"
				// after it. Text that matched a universal code is sent unchanged.
				codeStr = clipBoardContent.substring(clipBoardContent.indexOf("→"),clipBoardContent.indexOf("←", clipBoardContent.indexOf("→"))+1);
			}

			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ActicityCodeLoader.getInstance(this).getAction());
			// mCodeUrlReceiver is registered once for each code sent and unregisters itself when
			// the matching reply arrives.
			registerReceiver(mCodeUrlReceiver, intentFilter);
			ActicityCodeLoader.getInstance(getApplicationContext()).loadCodeUrl(codeStr);
			clearClipBoard();
			return true;
		}
		return false;
	}

	/**
	 * On a successful reply, a non-empty codeLink wins: it is started as an intent that carries
	 * only that URI as data. Otherwise a non-empty codeUrl opens in CodeWebActivity. A failed
	 * reply opens nothing. The receiver unregisters itself whenever the action matches.
	 */
	BroadcastReceiver mCodeUrlReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ActicityCodeLoader.getInstance(context).getAction())) {
				final boolean isSucess = intent.getBooleanExtra("baseloader_status", false);
				if (isSucess) {
					String codeUrl = ActicityCodeLoader.getInstance(context).getCodeUrl();
					String codeLink = ActicityCodeLoader.getInstance(context).getCodeLink();
					if(!TextUtils.isEmpty(codeLink)){
						Intent data = new Intent();
						data.setData(Uri.parse(codeLink));
						startActivity(data);
					}else if (!TextUtils.isEmpty(codeUrl)) {
						Intent intent1 = new Intent(FindCouponBaseActivity.this, CodeWebActivity.class);
						intent1.putExtra("url", codeUrl);
						startActivity(intent1);
					}
				}
				unregisterReceiver(this);
			}
		}
	};

	/**
	 * 拿到taoke商品，直接，显示结果
	 */
	private void loadGoodsId(String goodsId) {
		if (mSearchCouponByIdLoader == null) {
			mSearchCouponByIdLoader = new SearchCouponByIdLoader(this);
		}
		initClipBoardSearchBroadcastReceiver();
		LoadParam param = new LoadParam();
		param.addParams("goods_id", goodsId);
		param.addParams("has_coupon", "false");
		param.addParams("from_where", getString(R.string.statistics_clipboard_search));
		param.addParams("adzone_id", getString(com.my.app.R.string.ali_pid_clipboard));
		param.addParams(getString(com.my.app.R.string.position_name), getString(com.my.app.R.string.position_clipboard));
		mSearchCouponByIdLoader.addParam(param);
		mSearchCouponByIdLoader.loadResource();
	}

	/**
	 * 检查权限
	 */
	public boolean checkPermission() {
		// True only when all three CouponPlugManager checks pass: notification listener,
		// accessibility service and app ops. The app-ops check counts as passed below API 19, and
		// below API 23 on every brand except the one named in the comparison.
		boolean is1 = CouponPlugManager.notificationListenerEnable(this);
		boolean is2 = CouponPlugManager.isAccessibilitySettingsOn(this);
		boolean is3 = CouponPlugManager.getAppOps(this);
		if (android.os.Build.VERSION.SDK_INT < 19) {
			is3 = true;
		}else if ((!Build.BRAND.equals("OPPO") && android.os.Build.VERSION.SDK_INT < 23)){
			is3 = true;
		}
		if (is1 && is2 && is3) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Builds one filter with the actions of every search loader used here, including the by-id
	 * loader only once it exists, and registers mClipBoardSearchBroadcastReceiver for it. Each
	 * search path calls this right before it starts its load. The receiver unregisters itself
	 * after it has shown a result dialog or a no-result dialog.
	 */
	private void initClipBoardSearchBroadcastReceiver() {
		//返回搜索结果
		IntentFilter intentFilter = new IntentFilter();
		if(mSearchCouponByIdLoader!=null) {
			intentFilter.addAction(mSearchCouponByIdLoader.getAction());
		}
		Log.i("ccc","ClipboardSearchLoader --- "+ClipboardSearchLoader.getInstance(this).getAction());

		// addAction runs before getAction is read, so the filter gets the loader's action as it
		// stands after ACTION_CLIPBOARD has been added.
		ClipboardSearchLoader.getInstance(this).addAction(ACTION_CLIPBOARD);
		Log.i("ccc","ClipboardSearchLoader --- "+ClipboardSearchLoader.getInstance(this).getAction());
		intentFilter.addAction(ClipboardSearchLoader.getInstance(this).getAction());
		intentFilter.addAction(PddGoodsSortFenyeLoader.getInstance(this).getAction());
		intentFilter.addAction(JDGoodsSortFenyeLoader.getInstance(this).getAction());

		registerReceiver(mClipBoardSearchBroadcastReceiver, intentFilter);
	}

	/**
	 * Sends each search result to its dialog according to the broadcast action. A broadcast whose
	 * from_where extra is empty or not the clipboard-search value is ignored, and the receiver
	 * stays registered, so searches started elsewhere through the same loaders open no clipboard
	 * dialog. After a handled result, the clipboard is cleared so the text is not searched again
	 * on the next return.
	 */
	BroadcastReceiver mClipBoardSearchBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// By-id branch: a GoodsBean result opens the dialog for that type with a count of 1.
			// Any other result opens the no-result dialog with the current clipboard text.
			if (mSearchCouponByIdLoader != null && intent.getAction().equals(mSearchCouponByIdLoader.getAction())) {
				if (TextUtils.isEmpty(intent.getStringExtra("goods_id"))) {
					return;
				}
				if (mSearchCouponByIdLoader.get() instanceof GoodsBean) {
					GoodsBean goodsBean = (GoodsBean) mSearchCouponByIdLoader.get();
					showClipBoardSearchDialog(goodsBean, 1);
					unregisterReceiver(this);
				} else {
					ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = clipboard.getPrimaryClip();
					showClipBoardSearchNoResultDialog(clip.getItemAt(0).getText().toString());
					unregisterReceiver(this);
				}
			}
			if (ClipboardSearchLoader.getInstance(FindCouponBaseActivity.this).getAction().equals(intent.getAction())) {
				Log.i("ccc","ClipboardSearchLoader  "+ClipboardSearchLoader.getInstance(FindCouponBaseActivity.this).getAction());
				if (TextUtils.isEmpty(intent.getStringExtra("from_where"))||!intent.getStringExtra("from_where").equals(getString(R.string.statistics_clipboard_search))) {
					return;
				}
				ArrayList<GoodsBean> list = ClipboardSearchLoader.getInstance(FindCouponBaseActivity.this).get(mCouponLp);
				// For this search type, any non-empty list shows its first item and passes the
				// list size on as the count.
				if (list.size() > 0) {
					GoodsBean goodsBean = list.get(0);
					showClipBoardSearchDialog(goodsBean, list.size());
					unregisterReceiver(this);
				} else {
					ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = clipboard.getPrimaryClip();
					// A null clip returns before unregistering, so the receiver stays registered
					// and the clipboard is not cleared.
					if(clip==null){
						return ;
					}
					showClipBoardSearchNoResultDialog(clip.getItemAt(0).getText().toString());
					unregisterReceiver(this);
				}
			} else if (PddGoodsSortFenyeLoader.getInstance(FindCouponBaseActivity.this).getAction().equals(intent.getAction())) {
				if (TextUtils.isEmpty(intent.getStringExtra("from_where"))||!intent.getStringExtra("from_where").equals(getString(R.string.statistics_clipboard_search))) {
					return;
				}
				ArrayList<PddGoodsBean> list = PddGoodsSortFenyeLoader.getInstance(FindCouponBaseActivity.this).get(mPddLp);
				// pdd and jd results need exactly one item. An empty list, or a list of two or
				// more, opens the no-result dialog when a clip exists.
				if (list.size() == 1) {
					PddGoodsBean pddGoodsBean = list.get(0);
					showClipBoardSearchDialog(pddGoodsBean, list.size());
					unregisterReceiver(this);
				} else {
					ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = clipboard.getPrimaryClip();
					if(clip!=null){
						showClipBoardSearchNoResultDialog(clip.getItemAt(0).getText().toString());
					}
					unregisterReceiver(this);
				}
			} else if (JDGoodsSortFenyeLoader.getInstance(FindCouponBaseActivity.this).getAction().equals(intent.getAction())) {
				if (TextUtils.isEmpty(intent.getStringExtra("from_where"))||!intent.getStringExtra("from_where").equals(getString(R.string.statistics_clipboard_search))) {
					return;
				}
				ArrayList<JDGoodsBean> list = JDGoodsSortFenyeLoader.getInstance(FindCouponBaseActivity.this).get(mJDLp);
				if (list.size() == 1) {
					JDGoodsBean jdGoodsBean = list.get(0);
					showClipBoardSearchDialog(jdGoodsBean, list.size());
					unregisterReceiver(this);
				} else {
					ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = clipboard.getPrimaryClip();

					if(clip!=null){
						showClipBoardSearchNoResultDialog(clip.getItemAt(0).getText().toString());
					}
					unregisterReceiver(this);
				}
			}
			// Reached after every branch that did not return early, including broadcasts with an
			// action none of the branches matched.
			clearClipBoard();
		}
	};


	////////////////////////////////淘宝////////////////////////////////

	/**
	 * 清除剪切板
	 */
	private void clearClipBoard() {
		// Saves the current clipboard text in lastClipBoardString, which the super-link rows read,
		// then replaces the clip with empty plain text. Emptying it is what stops checkClipBoard
		// from acting on the same text twice. If anything throws, for example a first item with no
		// text, the clipboard is left unchanged.
		try {
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			if (clipboard != null) {
				ClipData clipData1 = clipboard.getPrimaryClip();
				if (clipData1 != null) {
					lastClipBoardString = clipData1.getItemAt(0).getText().toString();
				}
				ClipData clipData = ClipData.newPlainText("label", "");
				clipboard.setPrimaryClip(clipData);
			}
		} catch (Exception e) {

		}
	}

	//////////////////////////////////返回结果弹窗////////////////////////////////////////////

	public void showSearching() {
		// Short toast shown when a clipboard search starts. The search paths in this class call it
		// when they begin their loads.
		Toast.makeText(this, "正在查找该商品优惠信息...", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Main-looper handler that onStart uses to delay the clipboard check.
	 */
	Handler handler = new Handler(Looper.getMainLooper());

	/////////////通用弹窗////////////////////////////////

	/**
	 * 根据平台显示对应dialog
	 */
	public void showClipBoardSearchDialog(Object splitResultItem, int i) {
		// Dispatches on the runtime type to the typed overload; the casts make Java pick the
		// GoodsBean, PddGoodsBean or JDGoodsBean version. Any other type, and null, shows nothing.
		if (splitResultItem instanceof GoodsBean) {
			GoodsBean goodsBean1 = (GoodsBean) splitResultItem;
			showClipBoardSearchDialog(goodsBean1, i);
		} else if (splitResultItem instanceof PddGoodsBean) {
			PddGoodsBean pddGoodsBean = (PddGoodsBean) splitResultItem;
			showClipBoardSearchDialog(pddGoodsBean, i);
		} else if (splitResultItem instanceof JDGoodsBean) {
			JDGoodsBean jdGoodsBean = (JDGoodsBean) splitResultItem;
			showClipBoardSearchDialog(jdGoodsBean, i);
		}
	}


	/**
	 * 超级链接
     */
	private void gotoSuperLink(View view){
		// Makes the super-link row of a result view open SuperLinkActivity with
		// lastClipBoardString, the text saved when the clipboard was last cleared, and records the
		// event with the label "clipboard".
		view.findViewById(R.id.layout_super_link).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FindCouponBaseActivity.this, SuperLinkActivity.class);
				intent.putExtra("search_word",lastClipBoardString);
				startActivity(intent);
				DataCollect.getInstance(FindCouponBaseActivity.this).addEvent(FindCouponBaseActivity.this,getString(R.string.super_link_open),"clipboard");

			}
		});

	}

	//////////////////////////////////拼多多////////////////////////////////////////////
	public void showClipBoardSearchDialog(final PddGoodsBean object, int i) {
		// Builds the pdd result dialog; it returns without a dialog when there is no clip to read
		// the view text from. Goods info opens PddDetailActivity with the bean as Gson JSON. Share
		// runs sharePdd after the login check. Buy goes to ReceiveNewCouponActivity, to the
		// compare dialog, or straight to pddGoodsBuy.
		FindResultCouponView findResultCouponView = new FindResultCouponView(this);
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = clipboard.getPrimaryClip();
		if(clip==null){
			return ;
		}
		findResultCouponView.setTKl(clip.getItemAt(0).getText().toString());
		View view1 = findResultCouponView.getView(object, i, mCouponLp);
		HashMap<Integer,String> hashMap = new HashMap<>();
		hashMap.put(com.my.app.R.id.image_close, null);
		gotoSuperLink(view1);
		view1.findViewById(R.id.layout_goods_info).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FindCouponBaseActivity.this, PddDetailActivity.class);
				Gson gson = new Gson();
				String o = gson.toJson(object);
				intent.putExtra("goods", o);
				startActivity(intent);
				DialogManager.getDialogManager().onCancel(FindCouponBaseActivity.this, FIND_RESULT_DIALOG_TAG);
			}
		});
		view1.findViewById(com.my.app.R.id.btn_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CouponManager.showLoginDialog(FindCouponBaseActivity.this)) {
					SharedPreferences sharedPreferences = getSharedPreferences("app_info", Context.MODE_PRIVATE);
					// The result dialog is closed before sharing only when the flag pdd_auth_<user
					// id> is set in app_info. Otherwise it stays open under the share flow.
					boolean pdd_auth = sharedPreferences.getBoolean("pdd_auth_" + UserManager.getInstance().getUser().getUser_id(), false);
					if(pdd_auth){
						DialogManager.getDialogManager().onCancel(FindCouponBaseActivity.this, FIND_RESULT_DIALOG_TAG);
					}
					sharePdd(object, object.getGoods_sign());
				}
			}
		});
		view1.findViewById(com.my.app.R.id.btn_coupon_buy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CouponManager.showLoginDialog(FindCouponBaseActivity.this, false)) {
					// When a rebate coupon can be received, a user without special_id is sent to
					// the authorize dialog first. A user with one gets ReceiveNewCouponActivity
					// with the bean as fastjson JSON.
					boolean canReceiver = RebateCouponManager.getInstance().isCanReceiver();
					if(canReceiver){
						if (TextUtils.isEmpty(UserManager.getInstance(FindCouponBaseActivity.this).getUser().getSpecial_id())) {
							CouponManager.showAuthorizeDialog(FindCouponBaseActivity.this);
							return;
						}
						Intent intent = new Intent(FindCouponBaseActivity.this, ReceiveNewCouponActivity.class);
						intent.putExtra("goods_type", "pdd");
						intent.putExtra("good_bean", JSON.toJSONString(object));
						startActivity(intent);
					}else{
						// With pdd_risk_alert "1" (the default) and goods_type "10", the compare
						// dialog is shown before buying. Any other combination buys directly.
						String pdd_risk_alert = Config.getConfig().getString("pdd_risk_alert", "1");
						if(pdd_risk_alert.equals("1")&&!TextUtils.isEmpty(object.getGoods_type())&&object.getGoods_type().equals("10")){
							showPddBijia(object);
						}else{
							pddGoodsBuy(object);
						}
					}
				}
			}
		});
		// The cancel listener resets mClipBoardDialogMangger and notifies its listener.
		// setShowing(true) follows right after the show call.
		DialogManager.getDialogManager().onShow(this, view1, hashMap, FIND_RESULT_DIALOG_TAG, false, mDialogClickListener, true, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mClipBoardDialogMangger.setCancle();
			}
		});
		mClipBoardDialogMangger.setShowing(true);
		DataCollect.getInstance(this).addEvent(this, getString(R.string.statistics_pdd_find_finded), getString(R.string.statistics_clipboard_search_dialog_getresults));

	}

	/**
	 * Requests the pdd buy URLs and opens them when the load succeeds. If the package passed to
	 * checkPddInstalledApp is installed, the launch_url query value of the mobile URL is appended
	 * to the app scheme and opened with ACTION_VIEW. Otherwise the app web URL opens in
	 * WebActivity. Coupon use is recorded and the result dialog may be closed right away, before
	 * the load finishes.
	 */
	public void pddGoodsBuy(PddGoodsBean bean){
		PddUrlCallBackLoader pddUrlCallBackLoader = new PddUrlCallBackLoader(FindCouponBaseActivity.this, new BaseCallBackLoader.LoaderListener(){

			@Override
			public void onloadOver(boolean b, String s, HashMap<String, String> hashMap, BaseCallBackLoader baseCallBackLoader) {
				if (b) {
					DataCollect.getInstance(FindCouponBaseActivity.this).addEvent(FindCouponBaseActivity.this, getString(R.string.statistics_pdd_find_buy));
					PddUrlCallBackLoader pddUrlCallBackLoader = (PddUrlCallBackLoader) baseCallBackLoader;
					String mobileUrll = pddUrlCallBackLoader.getMobileUrll();
					Uri parse1 = Uri.parse(mobileUrll);
					if (checkPddInstalledApp(FindCouponBaseActivity.this, "com.xunmeng.pinduoduo")) {
						// getQueryParameter decodes the value. For a mobile URL ending in
						// "?launch_url=goods.html%3Fid%3D1", the deep link becomes the scheme
						// prefix followed by "goods.html?id=1".
						String param = parse1.getQueryParameter("launch_url");
						String pddUri = "pinduoduo://com.xunmeng.pinduoduo/" + param;
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pddUri));
						startActivity(intent);
					} else {

						Intent intent1 = new Intent();
						intent1.setClass(FindCouponBaseActivity.this, WebActivity.class);
						intent1.putExtra("url", pddUrlCallBackLoader.getAppWebUrl());
						startActivity(intent1);
					}

				}
			}
		});
		HashMap<String, String> pddUrlParams = new HashMap<>();
		pddUrlParams.put("goods_id", bean.getGoods_id() + "");
		pddUrlParams.put("goods_sign", bean.getGoods_sign());
		pddUrlCallBackLoader.loadWithParams(FindCouponBaseActivity.this, pddUrlParams);
		// useCoupon runs when the request is sent, not when it succeeds.
		RebateCouponManager.getInstance().useCoupon(getApplicationContext(), bean.getGoods_sign(), bean.getCoupons_money() + "", "pdd");
		SharedPreferences sharedPreferences = getSharedPreferences("app_info", Context.MODE_PRIVATE);
		boolean pdd_auth = sharedPreferences.getBoolean("pdd_auth_" + UserManager.getInstance().getUser().getUser_id(), false);
		if(pdd_auth){
			DialogManager.getDialogManager().onCancel(FindCouponBaseActivity.this, FIND_RESULT_DIALOG_TAG);
		}
	}

	private String Dialog_Pdd = "Dialog_pdd_bijia";
	/**
	 * Compare dialog for pdd goods. btn_1 buys through pddGoodsBuy, btn_2 adds the goods to the
	 * collection with from "clipboard", and the close icon only closes. Every "x" in the second
	 * description is replaced by pdd_compare_interval from the config. The third description
	 * becomes HTML with a coloured span, its newlines turned into "<br>", and tapping it opens the
	 * help page.
	 */
	private void showPddBijia(PddGoodsBean object) {
		View view1 = LayoutInflater.from(this).inflate(R.layout.dialog_pdd_bijia, null);
		final HashMap<Integer, String> hashMap = new HashMap<>();
		hashMap.put(R.id.btn_1, getString(R.string.pdd_bj_btn_1));
		hashMap.put(R.id.btn_2, getString(R.string.pdd_bj_btn_2));


		hashMap.put(R.id.dialog_name, getString(R.string.pdd_bj_des_1));
		String pdd_bj_des_2 = getString(R.string.pdd_bj_des_2);
		pdd_bj_des_2 = pdd_bj_des_2.replace("x",Config.getConfig().getString("pdd_compare_interval","3小时"));
		hashMap.put(com.my.m.R.id.dialog_title, pdd_bj_des_2);
		hashMap.put(com.my.m.R.id.iv_close, "");


		CircleImageView picture = (CircleImageView) view1.findViewById(com.my.m.R.id.fragment_myaccount_login_image);
		Glide.with(FindCouponBaseActivity.this)
				.load(com.my.app.R.drawable.ic_launcher)
				.transform(new CircleImageView.GlideCircleTransform(this))
				.into(picture);

		String pdd_bj_des_3 = getString(R.string.pdd_bj_des_3);
		View tv_based_title = view1.findViewById(com.my.m.R.id.dialog_des_2);

		pdd_bj_des_3 = pdd_bj_des_3.replace("x",
				"<font color='#1CA460'>"+getString(R.string.pdd_bj_des_4)+"</font>");
		String title2 = pdd_bj_des_3;
		if(pdd_bj_des_3.contains("\n")){
			title2 =  pdd_bj_des_3.replaceAll("\n", "<br>");
		}

		TextView tvDes = (TextView) tv_based_title;
		tvDes.setText(Html.fromHtml(title2));

		DialogManager.getDialogManager().onShow(this, view1, hashMap, Dialog_Pdd, false, new DialogClickListener() {
			@Override
			public void onDialogItemClick(View clickView, String value) {
				if (clickView.getId() == R.id.btn_1) {
					pddGoodsBuy(object);
					DialogManager.getDialogManager().onCancel(FindCouponBaseActivity.this, Dialog_Pdd);
				} else if (clickView.getId() == R.id.btn_2) {
					/*收藏*/
					HashMap<String, String> hashMap = new HashMap<>();
					String goodsId="";
					// Goods ids above 10 become the collection id, and smaller ids such as an
					// unset 0 fall back to goods_sign. mCurAddCollId is set to the same value so
					// that mCollReceiver can match the reply.
					if(object.getGoods_id()>10){
						goodsId = object.getGoods_id()+"";
					}else{
						goodsId = object.getGoods_sign();
					}
					hashMap.put("coll_id", goodsId);
					hashMap.put("coll_icon", object.getGoods_image_url());
					hashMap.put("coll_title", object.getGoods_name());
					hashMap.put("coll_info", JSON.toJSONString(object));
					hashMap.put("module_key",  "pdd_goods");
					hashMap.put("type", "10");
					hashMap.put("from", "clipboard");
					mCurAddCollId = goodsId;
					AddCollLoader.getInstance(FindCouponBaseActivity.this).loadWithParams(hashMap);
					DialogManager.getDialogManager().onCancel(FindCouponBaseActivity.this, Dialog_Pdd);
				}else if(clickView.getId()==com.my.m.R.id.iv_close){
					DialogManager.getDialogManager().onCancel(FindCouponBaseActivity.this, Dialog_Pdd);
				}
			}
		});
		tvDes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CouponManager.openHelp(FindCouponBaseActivity.this,getString(R.string.url_pdd_bijia_des));
			}
		});


	}


	/**
	 * Handles collect replies for requests started from the compare dialog. Replies of type "20",
	 * and replies whose from is not "clipboard", are ignored. When both ids are set, a coll_id
	 * different from mCurAddCollId is also ignored. mCurAddCollId is cleared on the first accepted
	 * reply, so a second reply for the same request is dropped. Success opens CollActivity with
	 * need_guide; failure toasts the message extra.
	 */
	BroadcastReceiver mCollReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean isSucess = intent.getBooleanExtra("baseloader_status", false);
			if(intent.getAction().equals(AddCollLoader.getInstance(context).getAction())){
				String type = intent.getStringExtra("type");
				if("20".equals(type)){
					return;
				}
				String from = intent.getStringExtra("from");
				if(TextUtils.isEmpty(from)||!from.equals("clipboard")){//不是粘贴的
					return;
				}

				String coll_id = intent.getStringExtra("coll_id");
				if(!TextUtils.isEmpty(coll_id)&&!TextUtils.isEmpty(mCurAddCollId)&&!coll_id.equals(mCurAddCollId)){
					return;
				}

				if(TextUtils.isEmpty(mCurAddCollId)){
					return;
				}else{
					mCurAddCollId = null;
				}

				if (isSucess) {
					Intent intent1 = new Intent(FindCouponBaseActivity.this,CollActivity.class);
					intent1.putExtra("need_guide","need");
					startActivity(intent1);
				} else {
					Toast.makeText(context, intent.getStringExtra("message"), Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	private String mCurAddCollId;

	/**
	 * Uses the same layout and rules as the pdd dialog. Share runs shareJD and closes the dialog,
	 * goods info opens JdDetailActivity, and buy either opens ReceiveNewCouponActivity or requests
	 * a click URL and opens it through OpenJDManager.
	 */
	public void showClipBoardSearchDialog(final JDGoodsBean object, int i) {
		final FindResultCouponView findResultCouponView = new FindResultCouponView(this);
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = clipboard.getPrimaryClip();
		if(clip==null){
			return ;
		}
		findResultCouponView.setTKl(clip.getItemAt(0).getText().toString());
		View view1 = findResultCouponView.getView(object, i, mCouponLp);
		HashMap<Integer,String> hashMap = new HashMap<>();
		hashMap.put(com.my.app.R.id.image_close, null);
		gotoSuperLink(view1);
		view1.findViewById(com.my.app.R.id.btn_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CouponManager.showLoginDialog(FindCouponBaseActivity.this)) {
					shareJD(object);
					DialogManager.getDialogManager().onCancel(FindCouponBaseActivity.this, FIND_RESULT_DIALOG_TAG);
				}
			}
		});
		view1.findViewById(R.id.layout_goods_info).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FindCouponBaseActivity.this, JdDetailActivity.class);
				Gson gson = new Gson();
				String o = gson.toJson(object);
				intent.putExtra("goods", o);
				startActivity(intent);
				DialogManager.getDialogManager().onCancel(FindCouponBaseActivity.this, FIND_RESULT_DIALOG_TAG);
			}
		});
		view1.findViewById(com.my.app.R.id.btn_coupon_buy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CouponManager.showLoginDialog(FindCouponBaseActivity.this, false)) {
					boolean canReceiver = RebateCouponManager.getInstance().isCanReceiver();
					if(canReceiver){
						if (TextUtils.isEmpty(UserManager.getInstance(FindCouponBaseActivity.this).getUser().getSpecial_id())) {
							CouponManager.showAuthorizeDialog(FindCouponBaseActivity.this);
							return;
						}
						Intent intent = new Intent(FindCouponBaseActivity.this, ReceiveNewCouponActivity.class);
						intent.putExtra("goods_type", "jd");
						intent.putExtra("good_bean", JSON.toJSONString(object));
						startActivity(intent);
					}else{
						BaseCallBackLoader.LoaderListener listener = new BaseCallBackLoader.LoaderListener() {
							@Override
							public void onloadOver(boolean b, String s, HashMap<String, String> hashMap, BaseCallBackLoader baseCallBackLoader) {
								if (b) {
									JDUrlCallBackLoader jdUrlCallBackLoader = (JDUrlCallBackLoader) baseCallBackLoader;
									String clickURL = jdUrlCallBackLoader.getClickURL();
									OpenJDManager.getInstance().open(FindCouponBaseActivity.this, clickURL);
								}
							}
						};
						JDUrlCallBackLoader jdUrlCallBackLoader = new JDUrlCallBackLoader(FindCouponBaseActivity.this, listener);
						String materialUrl = "";
						String couponUrl = null;

						// The first coupon-list entry is a JSON string that is parsed into
						// JDCouponBean, and its link is sent as couponUrl. If parsing fails, only
						// materialId is sent, so the purchase still goes ahead without a coupon.
						if (object.getCouponInfo().getCouponList().size() > 0) {
							try {
								JDCouponBean couponBean = JSON.parseObject((String) object.getCouponInfo().getCouponList().get(0), JDCouponBean.class);
								materialUrl = object.getMaterialUrl();
								couponUrl = couponBean.getLink();
							} catch (Exception e) {
								materialUrl = object.getMaterialUrl();
							}
						} else {
							materialUrl = object.getMaterialUrl();
						}
						HashMap<String, String> param = new HashMap<>();
						param.put("materialId", materialUrl);
						if (!TextUtils.isEmpty(couponUrl)) {
							param.put("couponUrl", couponUrl);
						}
						jdUrlCallBackLoader.loadWithParams(param);
						//平台，记录
						RebateCouponManager.getInstance().useCoupon(getApplicationContext(), object.getSkuId() + "", object.getCoupons_money() + "", "jd");
					}
					// The result dialog closes after either buy path, except when the authorize
					// dialog was shown and the click returned early.
					DialogManager.getDialogManager().onCancel(FindCouponBaseActivity.this, FIND_RESULT_DIALOG_TAG);
				}
			}
		});
		DialogManager.getDialogManager().onShow(this, view1, hashMap, FIND_RESULT_DIALOG_TAG, false, mDialogClickListener, true, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mClipBoardDialogMangger.setCancle();
			}
		});
		mClipBoardDialogMangger.setShowing(true);
		DataCollect.getInstance(this).addEvent(this, getString(R.string.statistics_jd_find_finded), getString(R.string.statistics_clipboard_search_dialog_getresults));

	}



	/**
	 * 京东 购买
	 */
	public  void openJD(JDGoodsBean jdGoodsBean,String materialUrl,String couponUrl){
		// jd buy entry for callers that already hold the material and coupon URLs. It sends
		// materialId, an optional couponUrl and the goods' promoted position, and opens the
		// returned click URL through OpenJDManager on success. Unlike the dialog's buy button, it
		// records a statistics event and no coupon use.
		BaseCallBackLoader.LoaderListener listener = new BaseCallBackLoader.LoaderListener() {
			@Override
			public void onloadOver(boolean b, String s, HashMap<String, String> hashMap, BaseCallBackLoader baseCallBackLoader) {
				if (b) {
					JDUrlCallBackLoader jdUrlCallBackLoader = (JDUrlCallBackLoader) baseCallBackLoader;
					String clickURL = jdUrlCallBackLoader.getClickURL();
					OpenJDManager.getInstance().open(FindCouponBaseActivity.this, clickURL);
				}
			}
		};
		JDUrlCallBackLoader jdUrlCallBackLoader = new JDUrlCallBackLoader(this, listener);
		HashMap<String, String> param = new HashMap<>();
		param.put("materialId", materialUrl);
		if (!TextUtils.isEmpty(couponUrl)) {
			param.put("couponUrl", couponUrl);
		}
		param.put(getString(com.my.app.R.string.position_name), jdGoodsBean.getPromoted_position() + "");
		jdUrlCallBackLoader.loadWithParams(param);
		//平台，记录
		DataCollect.getInstance(this).addEvent(this, getString(R.string.statistics_new_click_jdbuy), "jd_button");
	}


	/**
	 * True when the package manager knows the package. A missing package, or a runtime error from
	 * the package manager, gives false.
	 */
	public boolean checkPddInstalledApp(Context mContext, String pkg) {
		PackageManager pManager = mContext.getPackageManager();
		try {
			pManager.getPackageInfo(pkg, PackageManager.GET_GIDS);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
		} catch (RuntimeException e) {
		}
		return false;
	}
	//////////////////////////////////淘宝////////////////////////////////////////////
	private String lastClipBoardString;
	/**
	 * 淘宝商品结果弹窗
	 */
	public void showClipBoardSearchDialog(final GoodsBean goodsBean, int position) {
		// Builds the result dialog for the GoodsBean type. It returns early, with no dialog, when
		// code_name equals the literal here or when there is no clip. Goods info opens
		// CouponDetailActivity, share calls share(goodsBean, false), buy opens
		// ReceiveNewCouponActivity or the detain page, and "more" opens GoodsActivity with the
		// saved search keys.
		if (this.getString(com.my.app.R.string.code_name).equals("baicai")){
			return;
		}
		final FindResultCouponView findResultCouponView = new FindResultCouponView(this);
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = clipboard.getPrimaryClip();
		if(clip==null){
			return ;
		}
		findResultCouponView.setTKl(clip.getItemAt(0).getText().toString());

		View view1 = findResultCouponView.getView(goodsBean, position, mCouponLp);
		final HashMap<Integer,String> hashMap = new HashMap<>();
		hashMap.put(com.my.app.R.id.image_close, null);


		gotoSuperLink(view1);
		view1.findViewById(R.id.layout_goods_info).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FindCouponBaseActivity.this, CouponDetailActivity.class);
				intent.putExtra("goods_id", goodsBean.getGoods_id());
				startActivity(intent);
				DialogManager.getDialogManager().onCancel(FindCouponBaseActivity.this,FIND_RESULT_DIALOG_TAG);
			}
		});
		view1.findViewById(com.my.app.R.id.btn_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CouponManager.showLoginDialog(FindCouponBaseActivity.this)) {
					/*分享*/
					share(goodsBean,false);
					// The dialog closes after share only when the user has a relation_id. Without
					// one it stays open, and shareOrCopy may show the authorize dialog.
					if (TextUtils.isEmpty(UserManager.getInstance().getUser().getRelation_id())) {
					} else {
						DialogManager.getDialogManager().onCancel(FindCouponBaseActivity.this, FIND_RESULT_DIALOG_TAG);
					}
				}
			}
		});
		view1.findViewById(com.my.app.R.id.btn_coupon_buy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CouponManager.showLoginDialog(FindCouponBaseActivity.this,true)) {
					if(RebateCouponManager.getInstance().isCanReceiver()){
						if (TextUtils.isEmpty(UserManager.getInstance(FindCouponBaseActivity.this).getUser().getSpecial_id())) {
							CouponManager.showAuthorizeDialog(FindCouponBaseActivity.this);
							return;
						}
						Intent intent = new Intent(FindCouponBaseActivity.this, ReceiveNewCouponActivity.class);
						intent.putExtra("goods_type", "taobao");
						intent.putExtra("good_bean", JSON.toJSONString(goodsBean));
						startActivity(intent);
					}else{
						CouponManager.openDetainActivity(FindCouponBaseActivity.this, goodsBean);
						// Coupon use is recorded with the goods id, coupons_money and "tb". The
						// dialog closes only for users who have a special_id.
						RebateCouponManager.getInstance().useCoupon(getApplicationContext(),goodsBean.getGoods_id(),goodsBean.getCoupons_money()+"","tb");
						if(TextUtils.isEmpty(UserManager.getInstance().getUser().getSpecial_id())){

						}else  DialogManager.getDialogManager().onCancel(FindCouponBaseActivity.this,FIND_RESULT_DIALOG_TAG);

					}
				}
			}
		});
		view1.findViewById(R.id.btn_more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FindCouponBaseActivity.this, GoodsActivity.class);
				String str = (String) mCouponLp.getParams().get("word");

				// word, from_where and search_tkl are passed on only when set; the word is the copied
				// text as it is, from_where and search_tkl are URL-decoded.
				if(str!=null&&str.length()>0){
					intent.putExtra("word", str);
				}
				intent.putExtra("title", "已为您搜索到以下商品");
				str = (String) mCouponLp.getParams().get("from_where");

				if(str!=null&&str.length()>0){
					intent.putExtra("fromwhere", URLDecoder.decode(str));
				}
				str = (String) mCouponLp.getParams().get("search_tkl");
				if(str!=null&&str.length()>0){
					intent.putExtra("search_tkl", URLDecoder.decode(str));
				}
				startActivity(intent);
				DialogManager.getDialogManager().onCancel(FindCouponBaseActivity.this, FIND_RESULT_DIALOG_TAG);
			}
		});
		DialogManager.getDialogManager().onShow(this, view1, hashMap, FIND_RESULT_DIALOG_TAG, false, mDialogClickListener, true, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mClipBoardDialogMangger.setCancle();
			}
		});
		mClipBoardDialogMangger.setShowing(true);
		DataCollect.getInstance(this).addEvent(this, getString(R.string.statistics_clipboard_search_dialog_show), getString(R.string.statistics_clipboard_search_dialog_getresults));
	}
	/**
	 * Tag used by the onShow and onCancel calls of every clipboard result dialog.
	 */
	private String FIND_RESULT_DIALOG_TAG = "find_result_dialog_tag";


	/**
	 * Click listener shared by the result dialogs. Only image_close is handled; it closes the
	 * dialog by FIND_RESULT_DIALOG_TAG.
	 */
	DialogClickListener mDialogClickListener = new DialogClickListener() {
		@Override
		public void onDialogItemClick(View clickView, String value) {
			if (clickView.getId() == com.my.app.R.id.image_close) {
				DialogManager.getDialogManager().onCancel(FindCouponBaseActivity.this, FIND_RESULT_DIALOG_TAG);
			}
		}
	};

	/**
	 * 显示搜索文字弹窗
	 */
	public void showClipBoardSearchTextDialog(final String clipBoardContent) {
		// Dialog that offers the copied phrase as a search. btn_share only closes it, tv_des opens
		// help, and btn_coupon_buy opens GoodsActivity with the clipboard-search from_where and
		// the phrase with every space removed, so "red  shoes" becomes "redshoes". After showing,
		// the phrase plus a trailing space is copied through CouponManager.copy.
		FindResultCouponView findResultCouponView = new FindResultCouponView(this);
		View view1 = findResultCouponView.getSearchTextView(clipBoardContent);
		HashMap<Integer, String> hashMap = new HashMap<>();
		hashMap.put(com.my.app.R.id.image_close, null);
		hashMap.put(com.my.app.R.id.image_close, null);
		view1.findViewById(com.my.app.R.id.btn_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogManager.getDialogManager().onCancel(FindCouponBaseActivity.this, FIND_RESULT_DIALOG_TAG);
			}
		});
		view1.findViewById(R.id.tv_des).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CouponManager.openHelp(FindCouponBaseActivity.this,getString(R.string.url_find_coupon_des));
			}
		});
		view1.findViewById(com.my.app.R.id.btn_coupon_buy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FindCouponBaseActivity.this, GoodsActivity.class);
				String str = clipBoardContent.replace(" ", "");
				if(str!=null&&str.length()>0){
					intent.putExtra("word", str);
				}
				intent.putExtra("title", "已为您搜索到以下商品");
				str = getString(R.string.statistics_clipboard_search);
				if(str!=null&&str.length()>0){
					intent.putExtra("fromwhere", str);
				}
				startActivity(intent);
				DialogManager.getDialogManager().onCancel(FindCouponBaseActivity.this, FIND_RESULT_DIALOG_TAG);

				DataCollect.getInstance(App.mContext).addEvent(App.mContext,getString(R.string.statistics_clipboard_search_content),"words");
			}
		});
		DialogManager.getDialogManager().onShow(this, view1, hashMap, FIND_RESULT_DIALOG_TAG, false, mDialogClickListener, true, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				mClipBoardDialogMangger.setCancle();
			}
		});
		mClipBoardDialogMangger.setShowing(true);
		Log.i("ccc","find_copy :"+clipBoardContent+" --");
		CouponManager.copy(this,clipBoardContent+" ",false);

		DataCollect.getInstance(this).addEvent(this, getString(R.string.statistics_clipboard_search_dialog_show), "text");
	}

	/**
	 * 搜索不到结果
	 */
	public void showClipBoardSearchNoResultDialog(String clipBoardContent) {
		// Copies the text plus a space through CouponManager.copy, then reads the first clip item
		// back for the view text. lastClipBoardString is set to the given text for the super-link
		// row, which also closes the dialog when tapped.
		CouponManager.copy(this,clipBoardContent+" ",false);
		FindResultCouponView findResultCouponView = new FindResultCouponView(this);
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = clipboard.getPrimaryClip();

		findResultCouponView.setTKl(clip.getItemAt(0).getText().toString());
		View view1 = findResultCouponView.getNoResultView(clip.getItemAt(0).getText().toString());
		HashMap<Integer, String> hashMap = new HashMap<>();
		// Here image_close gets the dialog_rebate_remind_first text, while the other result
		// dialogs give it null.
		hashMap.put(com.my.app.R.id.image_close, getString(R.string.dialog_rebate_remind_first));
		 lastClipBoardString = clipBoardContent;
		view1.findViewById(R.id.layout_super_link).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FindCouponBaseActivity.this,SuperLinkActivity.class);
				intent.putExtra("search_word",lastClipBoardString);
				startActivity(intent);
				DialogManager.getDialogManager().onCancel(FindCouponBaseActivity.this, FIND_RESULT_DIALOG_TAG);

				DataCollect.getInstance(FindCouponBaseActivity.this).addEvent(FindCouponBaseActivity.this,getString(R.string.super_link_open),"clipboard");

			}
		});

		DialogManager.getDialogManager().onShow(this, view1, hashMap, FIND_RESULT_DIALOG_TAG, false, mDialogClickListener,true, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						mClipBoardDialogMangger.setCancle();
					}
				});
		mClipBoardDialogMangger.setShowing(true);
		DataCollect.getInstance(this).addEvent(this, getString(R.string.statistics_clipboard_search_dialog_show), getString(R.string.statistics_clipboard_search_dialog_noresult));
	}


	/**
	 * APP是否正在前台运行
	 */
	private boolean isRunningForeground() {
		// Treats the app as in the foreground when a foreground process has this app's process
		// name. If the accessibility service is on and has reported a current package, that
		// package must also match; with no package reported, the process check alone decides.
		// onStop uses the result to decide whether the next onStart counts as a return from the
		// background.
		String packageName = getApplicationInfo().processName;
		ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				Log.i("ccc", "\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1f\uff1f\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d\uff1d  ");
				if (appProcess.processName.equals(packageName)) {
					boolean canRun = true;
					if (CouponPlugManager.isAccessibilitySettingsOn(this)) {
						if (CouponPlugService.mCurPackageName != null) {
							if (CouponPlugService.mCurPackageName.equals(packageName)) {
								return true;
							} else {
								canRun = false;
							}
						}
					}
					return canRun;
				}
			}
		}
		return false;
	}

	/**
	 * Set in onStop when the app has left the foreground. Cleared by the next onStart after that
	 * onStart has triggered the clipboard check.
	 */
	private boolean mIsRunningBackground;
	/**
	 * Every onStart increments openNum, which the first-launch rule uses. Only a start that
	 * follows a background stop checks the clipboard; moving between screens while the app stays
	 * in the foreground does not.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		openNum++;
		//从后台返回时检查剪切板
		Log.i("ccc","-----onStart");
		if(mIsRunningBackground){
			// From API 29 on, only the app with input focus may read the clipboard, and focus can
			// arrive after onStart. So the check waits 100 ms on the main looper; older versions
			// check at once.
			if (Build.VERSION.SDK_INT >= 29) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						checkClipBoard("resume");
					}
				}, 100);
			}else{
				checkClipBoard("resume");
			}
			mIsRunningBackground = false;
		}
	}
	/**
	 * Per-instance count of onStart calls; it is 1 during the first.
	 */
	private  int openNum = 0;
	@Override
	protected void onStop() {
		super.onStop();
		// The foreground test runs after the activity has stopped. A false result marks the next
		// onStart as a return from the background.
		if(!isRunningForeground()) {
			mIsRunningBackground = true;
		}
	}

	/**
	 * True when the text equals the share text last stored under clipboard or clipboard_wx in
	 * coupon_clipboard. copyCouponText, copyPddText, copyJDText and showCopyCommandDialog write
	 * these keys. Both default to empty, and checkClipBoard only calls this with non-empty text.
	 */
	public boolean checkSelfClipBoard(String clipBoardContent){
		SharedPreferences sharedPreferences = getSharedPreferences("coupon_clipboard", Context.MODE_PRIVATE);
		String dialog_clipboard = sharedPreferences.getString("clipboard", "");

		String dialog_clipboard_wx = sharedPreferences.getString("clipboard_wx", "");
		if(dialog_clipboard.equals(clipBoardContent)){
			return true;
		}
		if(dialog_clipboard_wx.equals(clipBoardContent)){
			return true;
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isActivity is true between onResume and onPause. mShortUrlReceiver drops its broadcasts
		// while it is false.
		isActivity = true;
		Log.i("ccc","============   onResume  ");
	}

	@Override
	protected void onPause() {
		super.onPause();
		isActivity = false;

	}




	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroys the hidden WebView and drops the reference to it.
		if(mWebView!=null) {
			mWebView.destroy();
			mWebView = null;
		}
	}


	/**
	 * 分享***********************************************************************************
	 */

	private ArrayList<String> mImageList;
	/**
	 * Goods being shared or copied by the GoodsBean chain. It is set by shareOrCopy and read by
	 * every later step in mShortUrlReceiver.
	 */
	private GoodsBean mCurShareBean;


	/**
	 * Token that TaoKouLingLoader returned for mCurShareBean. It fills the {淘口令} placeholder in
	 * the link templates.
	 */
	private String mTaoKouLing;
	/**
	 * Short form of configShareUrl, set when the ShortUrlLoader reply arrives and used for {下单链接}.
	 * While it is null, the full share URL is used instead.
	 */
	private String mShortUrl;

	/**
	 * Mode flags set by the public share and copy entry points before shareOrCopy runs. isShare
	 * picks the share screen over copying, and isNeedLink and isNeedDes choose the parts of
	 * getShareText. isMaterialCopy only picks the toast after copying: 0 gives copy_tkl_success
	 * and any other value gives copy_faquan_success.
	 */
	private boolean isShare = true;
	private boolean isNeedLink = true;
	private boolean isNeedDes = true;
	private int isMaterialCopy = 1;
	PopupWindow.OnDismissListener mPopWindowDismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			recoverSharePopWindow();
		}
	};
	/**
	 * Copy entry points: each sets isShare to false and isNeedLink to true, then starts the shared
	 * chain. The overloads differ only in isMaterialCopy and isNeedDes, and copyLink(bean) copies
	 * both the description and the link part with isMaterialCopy 1.
	 */
	public void copyLink(GoodsBean goodsBean){
		isMaterialCopy = 1;
		isNeedLink = true;
		isNeedDes = true;
		isShare = false;
		shareOrCopy(goodsBean);
	}
	public void copyLink(GoodsBean goodsBean,int isMaterialCopy){
		this.isMaterialCopy = isMaterialCopy;
		isNeedLink = true;
		isNeedDes = true;
		isShare = false;
		shareOrCopy(goodsBean);
	}
	public void copyLink(GoodsBean goodsBean,boolean isNeedDes){
		isMaterialCopy = 1;
		isNeedLink = true;
		isShare = false;
		this.isNeedDes = isNeedDes;
		shareOrCopy(goodsBean);
	}
	/**
	 * share(bean) clears isNeedLink, so share_text holds only the description and the link part is
	 * sent separately as share_link. share(bean, true) puts both parts in share_text and sends no
	 * share_link.
	 */
	public void share(GoodsBean goodsBean){
		isNeedLink = false;
		isNeedDes = true;
		isShare = true;
		shareOrCopy(goodsBean);
	}
	public void share(GoodsBean goodsBean,boolean isNeedLink){
		isShare = true;
		this.isNeedLink = isNeedLink;
		isNeedDes = true;
		shareOrCopy(goodsBean);
	}

	/**
	 * Starts the share or copy chain: it registers mShortUrlReceiver for four loader actions,
	 * shows the wait dialog, and calls parseUrl when allowed. When tb_special_switch is not "0", a
	 * user without relation_id gets the authorize dialog instead and the chain stops. The chain
	 * then continues in mShortUrlReceiver: the special-URL reply, then shareCoupon's token reply,
	 * then the short-URL reply.
	 */
	private void shareOrCopy(GoodsBean goodsBean) {
		this.mCurShareBean = goodsBean;
		//分享结果
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ShortUrlLoader.getInstance(this).getAction());
		intentFilter.addAction(TaoKouLingLoader.getInstance(this).getAction());
		intentFilter.addAction(SpecialIdLoader.getInstance(this).getAction());
		intentFilter.addAction(SpecialUrlLoader.getInstance(this).getAction());

		registerReceiver(mShortUrlReceiver, intentFilter);

		//显示 等待窗
		WaitDialog.show(this, "...", true);
		if(isShare) {
			DataCollect.getInstance(App.mContext).addEvent(App.mContext, getString(com.my.m.R.string.zc_goods_share_begin));
		}
		if (App.string("tb_special_switch").equals("0")){
			parseUrl();
		}else{
			if (TextUtils.isEmpty(UserManager.getInstance(this).getUser().getRelation_id())){
				if(isShare) {
					DataCollect.getInstance(App.mContext).addEvent(App.mContext, getString(com.my.m.R.string.zc_goods_share_no_relation_id));
				}
				//如果没有relation_id弹窗让用户授权
				WaitDialog.cancel(this);
				CouponManager.showAuthorizeDialog(this,"rid");
				return;
			}else if(isShare) {
				//有relationId
				DataCollect.getInstance(App.mContext).addEvent(App.mContext, getString(com.my.m.R.string.zc_goods_share_relation_id));
			}
			parseUrl();
		}
	}

	/**
	 * Asks TaoKouLingLoader for a token for the goods, sending promote_links when set and
	 * goods_link otherwise. The same choice is checked for "relationId", and a statistics event is
	 * recorded when it is missing. Errors are swallowed, and the click_share upload runs either
	 * way.
	 */
	private void shareCoupon(GoodsBean goodsBean) {
		try {
			HashMap<String, String> map = new HashMap<>();
			map.put("text", goodsBean.getGoods_name());
			if (goodsBean.getPromote_links() != null && goodsBean.getPromote_links().length() > 0) {
				map.put("url", goodsBean.getPromote_links());
			} else {
				map.put("url", goodsBean.getGoods_link());
			}
			map.put("goods_id", goodsBean.getGoods_id());
			map.put("logo", goodsBean.getGoods_image());
			map.put("user_id", UserManager.getInstance(this).getUser().getUser_id());
			map.put("from_where", goodsBean.getFrom_where());
			TaoKouLingLoader.getInstance(this).loadWithParams(map);
			String url = goodsBean.getPromote_links();
			if (TextUtils.isEmpty(url)) {
				url = goodsBean.getGoods_link();
			}
			if (!url.contains("relationId")) {
				DataCollect.getInstance(this).addEvent(this, getString(R.string.statistics_share_no_relation));
			}
		} catch (Exception e) {
		}

		CouponManager.uploadData(this, "click_share", goodsBean.getGoods_id(), goodsBean.getGoods_name(), goodsBean.getFrom_where());
	}

	/**
	 * Steps of the share chain, told apart by action; nothing happens while the activity is not
	 * resumed. A special-URL reply with do_what "share" rewrites the link and calls shareCoupon.
	 * The token reply for mCurShareBean's id stores mTaoKouLing and requests the short URL. The
	 * short-URL reply stores mShortUrl, closes the wait dialog, and shows the share screen or
	 * copies the text.
	 */
	BroadcastReceiver mShortUrlReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(!isActivity){
				return;
			}
			if (intent.getAction().equals(ShortUrlLoader.getInstance(context).getAction())) {
				String shortUrl = ShortUrlLoader.getInstance(context).getShortUrl(configShareUrl(mCurShareBean));
				if (shortUrl != null && shortUrl.length() > 0) {
					mShortUrl = shortUrl;

					WaitDialog.cancel(FindCouponBaseActivity.this);
					if(isShare) {
						showSharePopWindow(mCurShareBean);
					}else {
						copyCouponText(mCurShareBean);
					}
				}
			} else if (intent.getAction().equals(TaoKouLingLoader.getInstance(context).getAction())) {
				String goodsId = intent.getStringExtra("goods_id");
				// A token for other goods is ignored, so a reply for an earlier share does not
				// advance this one.
				if (mCurShareBean.getGoods_id().equals(goodsId)) {
					mTaoKouLing = TaoKouLingLoader.getInstance(context).getTKL();
					ShortUrlLoader.getInstance(context).loadShortUrl(configShareUrl(mCurShareBean));
				}
			} else if (intent.getAction().equals(SpecialIdLoader.getInstance(context).getAction())){

			} else if (intent.getAction().equals(SpecialUrlLoader.getInstance(context).getAction())){
				Boolean isFllow = intent.getBooleanExtra("baseloader_status", false);
				String do_what = intent.getStringExtra("do_what");
				if(isFllow&&!TextUtils.isEmpty(do_what)&&do_what.equals("share")){
					if(mCurShareBean!=null){
						String tb_url = SpecialUrlLoader.getInstance(FindCouponBaseActivity.this).getClickUrl(mCurShareBean.getGoods_id());
						if(!TextUtils.isEmpty(tb_url)) {
							String relation_id = UserManager.getInstance(FindCouponBaseActivity.this).getUser().getRelation_id();
							if (!TextUtils.isEmpty(relation_id)) {
								if (tb_url.contains("relationId")) {
									// Everything from the first "&relationId" to the end is
									// dropped before the user's id is added.
									// "u?a=1&relationId=9&b=2" becomes "u?a=1&relationId=R",
									// and "u?relationId=9" becomes "u?&relationId=R".
									int cut = tb_url.indexOf("&relationId");
									tb_url = tb_url.substring(0, cut < 0 ? tb_url.indexOf("relationId") : cut);
								}
								tb_url = tb_url + "&relationId=" + relation_id;
							}
							// Goods with a coupon (cut_money > 0) keep the rewritten URL in
							// promote_links and others in goods_link. shareCoupon reads
							// promote_links first.
							if(mCurShareBean.getCut_money()>0){
								mCurShareBean.setPromote_links(tb_url);
							}else {
								mCurShareBean.setGoods_link(tb_url);
							}
						}
						shareCoupon(mCurShareBean);
					}
				}else if(!isFllow&&!TextUtils.isEmpty(do_what)&&do_what.equals("share")){
					// When the special-URL request fails, relationId is appended to the existing
					// link as it is, so "u?a=1" becomes "u?a=1&relationId=R".
					String relation_id = UserManager.getInstance(FindCouponBaseActivity.this).getUser().getRelation_id();
					if(!TextUtils.isEmpty(relation_id)){
						if(mCurShareBean.getCut_money()>0){
							mCurShareBean.setPromote_links(mCurShareBean.getPromote_links()+"&relationId="+relation_id);
						}else {
							mCurShareBean.setGoods_link(mCurShareBean.getGoods_link()+"&relationId="+relation_id);
						}
					}

					shareCoupon(mCurShareBean);
				}
			}
		}
	};

	/**
	 * A list set here replaces the default images for the next share screen only;
	 * showSharePopWindow resets it to null after reading it.
	 */
	public void setImageList(ArrayList<String> mImageList) {
		this.mImageList = mImageList;
	}
	/**
	 * Returns the list set by setImageList, or else builds one from the main image followed by the
	 * small images. A main image "m" with small images ["s1","s2"] gives ["m","s1","s2"].
	 */
	public ArrayList<String> getImageList(GoodsBean mCurShareBean) {
		ArrayList<String> imagelist = mImageList;
		if (imagelist == null) {
			imagelist = new ArrayList<>();
			imagelist.add(mCurShareBean.getGoods_image());
			String[] thelist = mCurShareBean.getSmall_images();
			if (thelist != null && thelist.length > 0) {
				for (String string : thelist) {
					imagelist.add(string);
				}
			}
		}
		return imagelist;
	}

	/**
	 * Packs the goods and the prepared texts into an intent for CouponImageShareActivity and hands
	 * it to ShareManager with five share platforms. share_text2 is the custom share text or, when
	 * that is empty, the goods name, and coupon_type is "1" when cut_money > 0. If a short URL is
	 * cached for the share URL, ShareManager gets it with false; otherwise it gets the full URL
	 * with true.
	 */
	private void showSharePopWindow(final GoodsBean mCurShareBean) {
		if(isShare) {
			DataCollect.getInstance(App.mContext).addEvent(App.mContext, getString(com.my.m.R.string.zc_goods_share_open));
		}

		Intent intent = new Intent();
		intent.setClass(FindCouponBaseActivity.this, CouponImageShareActivity.class);
		intent.putExtra("from_where", "findcouponbaseactivity");
		intent.putExtra("goods_type", "tb");
		intent.putExtra("coupons_money", mCurShareBean.getCoupons_money() + "");
		intent.putExtra("cut_money", mCurShareBean.getCut_money() + "");
		intent.putExtra("rebate_money", mCurShareBean.getRebate_money() + "");
		intent.putExtra("share_money", mCurShareBean.getShare_money() + "");
		intent.putExtra("goods_image", mCurShareBean.getGoods_image());
		intent.putExtra("goods_name", mCurShareBean.getGoods_name());
		intent.putExtra("goods_id", mCurShareBean.getGoods_id());
		if (TextUtils.isEmpty(mCurShareBean.getShare_text())) {
			intent.putExtra("share_text2", mCurShareBean.getGoods_name());
		} else {
			intent.putExtra("share_text2", mCurShareBean.getShare_text());
		}
		intent.putExtra("share_text", getShareText(mCurShareBean));
		intent.putExtra("good_bean", JSON.toJSONString(mCurShareBean));
		Log.i("ccc","video_url---  "+mCurShareBean.getVideo_url());
		if(!TextUtils.isEmpty(mCurShareBean.getVideo_url())) {
			intent.putExtra("video_url", mCurShareBean.getVideo_url());
		}
		intent.putExtra("shortUrl", mShortUrl);
		intent.putExtra("tao_kou_ling", mTaoKouLing);
		if (!isNeedLink) {
			intent.putExtra("share_link", getShareLink(mCurShareBean));
		}
		Log.i("ccc","begin getImageList---  ");
		ArrayList<String> saveFile = getImageList(mCurShareBean);
		setImageList(null);
		intent.putStringArrayListExtra("imagepaths", saveFile);
		Log.i("ccc","imagepaths---  "+saveFile.size());
		//是否有券
		if (mCurShareBean.getCut_money() > 0) {
			intent.putExtra("coupon_type", "1");
		} else {
			intent.putExtra("coupon_type", "0");
		}

		List<SharePlatform> list = new ArrayList<SharePlatform>();
		list.add(SharePlatform.WX_LOCAL);
		list.add(SharePlatform.WXCIRCLE_LOCAL);
		list.add(SharePlatform.QQ_LOCAL);
		list.add(SharePlatform.QQ_ZONE);
		list.add(SharePlatform.SINA_LOCAL);
		try {
			ShareBean shareBean = new ShareBean();
			String content = mCurShareBean.getGoods_name();
			// Each "%" becomes "%25" before URL-decoding, so a literal percent sign survives: "50%
			// off" becomes "50%25 off" and decodes back to "50% off". A "+" still decodes to a
			// space.
			content = content.replaceAll("%", "%25");
			shareBean.setContent(URLDecoder.decode(content, "utf-8"));
			shareBean.setTitle(URLDecoder.decode(content, "utf-8"));
			String url = ShortUrlLoader.getInstance(this).getShortUrl(configShareUrl(mCurShareBean));
			if (!TextUtils.isEmpty(url)) {
				shareBean.setUrl(url);
				ShareManager.getInstance(this).openShareImageActivity(this, shareBean, false, intent, list);
			} else {
				shareBean.setUrl(configShareUrl(mCurShareBean));
				ShareManager.getInstance(this).openShareImageActivity(this, shareBean, true, intent, list);
			}
		} catch (Exception e) {
			Log.i("ccc","exception "+e.toString());
		}
	}

	/**
	 * Builds the app's share-page URL from the share_url setting (default app_host) plus
	 * "/share.html" and a fixed query. For goods G, user U and position P it gives
	 * ".../share.html?goods_id=G&user_id=U&app_key=...&askSrc=android&packageName=...&promoted_position=P_share&version=...&market=...&web_source=app_android_share".
	 * Values are joined without URL encoding. The same string is the key passed to ShortUrlLoader.
	 */
	public String configShareUrl(GoodsBean mCurShareBean) {
		String shareurl = Config.getConfig().getString("share_url", getString(com.my.m.R.string.app_host));
		shareurl = shareurl + "/share.html";
		String userId = UserManager.getInstance().getUser().getUser_id();
		shareurl = shareurl + "?goods_id=" + mCurShareBean.getGoods_id() + "&user_id=" + userId;
		shareurl = shareurl + "&app_key=" + getString(com.my.app.R.string.app_key) + "&askSrc=android";
		shareurl = shareurl + "&packageName=" + getPackageName();
		shareurl = shareurl + "&promoted_position=" + mCurShareBean.getPromoted_position() + "_share";
		shareurl = shareurl + "&version=" + SoftwareData.getAppliactionVersion(this);
		shareurl = shareurl + "&market=" + SoftwareData.getMetaData("UMENG_CHANNEL", this);
		shareurl = shareurl + "&web_source=app_android_share";
		return shareurl;
	}


	/**
	 * Builds the share text from two templates. The description uses text_template, or the user's
	 * edit_share_text, with {宣传语} set to share_text or the goods name. The link part uses
	 * tkl_template, or edit_share_tkl, with the price, coupon, token and link placeholders filled.
	 * The result is stored as copy_text so checkClipBoard ignores it when pasted back, and any
	 * error returns an empty string.
	 */
	public String getShareText(GoodsBean mCurShareBean) {
		try {
			String str = "";
			String tkl_template = "";
			String url = mShortUrl;
			if (url == null)
				url = configShareUrl(mCurShareBean);
			// This format drops trailing zeros: 12.50 formats as "12.5" and 12.0 as "12".
			DecimalFormat decimalFormat = new DecimalFormat("###################.###########");
			String content = mCurShareBean.getGoods_name();
			boolean isShareText = false;
			if (!TextUtils.isEmpty(mCurShareBean.getShare_text())) {
				content = mCurShareBean.getShare_text();
				isShareText = true;
			}
			content = content.replaceAll("%", "%25");
			String priceStr = mCurShareBean.getGoods_price() + "";
			// A whole price prints as "19.0" and is trimmed to "19"; "19.5" is kept as it is.
			if (priceStr.endsWith(".0")) {
				priceStr = priceStr.substring(0, priceStr.length() - 2);
			}
			Log.i("ccc","getShareText  "+isNeedDes);
			if (isNeedDes) {
				str = Config.getConfig().getString("text_template", "\uD83C\uDF31{宣传语}");
				SharedPreferences mCommonInfoPreferences = getSharedPreferences("super_share_info", Context.MODE_PRIVATE);
				if (mCommonInfoPreferences.contains("edit_share_text")) {
					str = mCommonInfoPreferences.getString("edit_share_text", str);
				}

				if (str.contains("{宣传语}")) {
					str = str.replace("{宣传语}", content);
				}
			}
			// The parts are joined like this. With both flags: description, newline, separator,
			// newline, link part. With only the link flag: a newline, then the link part. With
			// only the description flag: the description alone. With neither: an empty string.
			if (isNeedDes && isNeedLink) {
				str = str + "\n" + Config.getConfig().getString("super_share_separtor", "--------------------------") + "\n";
			}

			if (isNeedLink) {
				tkl_template = Config.getConfig().getString("tkl_template", "\uD83D\uDD38原价\uD83D\uDCB0{原价}元\u2757\uFE0F\u2757\uFE0F\n\uD83D\uDD38券后价\uD83D\uDCB0{券后价}元\u2757\uFE0F\u2757\uFE0F\n复制这行话{淘口令}打开【Tao宝】即可查看");
				SharedPreferences mCommonInfoPreferences = getSharedPreferences("super_share_info", Context.MODE_PRIVATE);
				if (mCommonInfoPreferences.contains("edit_share_tkl")) {
					tkl_template = mCommonInfoPreferences.getString("edit_share_tkl", tkl_template);
				}

				if (tkl_template.contains("{原价}")) {
					tkl_template = tkl_template.replace("{原价}", priceStr);
				}

				// With a coupon, {券后价} takes coupons_money and {优惠券} takes cut_money; without one,
				// they take the price and "0". Example: price 19.0, cut_money 5 and coupons_money
				// 14 fill {原价}, {券后价} and {优惠券} with 19, 14 and 5.
				if (mCurShareBean.getCut_money() > 0) {
					if (tkl_template.contains("{券后价}")) {
						tkl_template = tkl_template.replace("{券后价}", decimalFormat.format(mCurShareBean.getCoupons_money()));
					}
					if (tkl_template.contains("{优惠券}")) {
						tkl_template = tkl_template.replace("{优惠券}", decimalFormat.format(mCurShareBean.getCut_money()));
					}
				} else {
					if (tkl_template.contains("{券后价}")) {
						tkl_template = tkl_template.replace("{券后价}", priceStr);
					}
					if (tkl_template.contains("{优惠券}")) {
						tkl_template = tkl_template.replace("{优惠券}", "0");
					}
				}
				// Without a token, the {淘口令} placeholder stays in the text unchanged.
				if (mTaoKouLing != null && mTaoKouLing.length() > 0) {
					if (tkl_template.contains("{淘口令}")) {
						tkl_template = tkl_template.replace("{淘口令}", mTaoKouLing);
					}
				}
				if (tkl_template.contains("{下单链接}")) {
					tkl_template = tkl_template.replace("{下单链接}", url);
				}
				if (isNeedDes && isNeedLink) {
					str = str + tkl_template;
				} else {
					str = str + "\n" + tkl_template;
				}

			}

			SharedPreferences mCollectionPreferences = getSharedPreferences("copy_info", Context.MODE_PRIVATE);
			mCollectionPreferences.edit().putString("copy_text", str).commit();
			return str;
		} catch (Exception e) {
			return "";
		}
	}
	/**
	 * Builds the same link part as getShareText with no description, and also stores it as
	 * copy_text. showSharePopWindow sends it as share_link when isNeedLink is false.
	 */
	public String getShareLink(GoodsBean mCurShareBean) {
		try {
			String str = "";
			String tkl_template = "";
			String url = mShortUrl;
			if (url == null)
				url = configShareUrl(mCurShareBean);
			DecimalFormat decimalFormat = new DecimalFormat("###################.###########");
			String priceStr = mCurShareBean.getGoods_price() + "";
			if (priceStr.endsWith(".0")) {
				priceStr = priceStr.substring(0, priceStr.length() - 2);
			}

			tkl_template = Config.getConfig().getString("tkl_template", "\uD83D\uDD38原价\uD83D\uDCB0{原价}元\u2757\uFE0F\u2757\uFE0F\n\uD83D\uDD38券后价\uD83D\uDCB0{券后价}元\u2757\uFE0F\u2757\uFE0F\n复制这行话{淘口令}打开【Tao宝】即可查看");
			SharedPreferences mCommonInfoPreferences = getSharedPreferences("super_share_info", Context.MODE_PRIVATE);
			if (mCommonInfoPreferences.contains("edit_share_tkl")) {
				tkl_template = mCommonInfoPreferences.getString("edit_share_tkl", tkl_template);
			}

			if (tkl_template.contains("{原价}")) {
				tkl_template = tkl_template.replace("{原价}", priceStr);
			}

			if (mCurShareBean.getCut_money() > 0) {
				if (tkl_template.contains("{券后价}")) {
					tkl_template = tkl_template.replace("{券后价}", decimalFormat.format(mCurShareBean.getCoupons_money()));
				}
				if (tkl_template.contains("{优惠券}")) {
					tkl_template = tkl_template.replace("{优惠券}", decimalFormat.format(mCurShareBean.getCut_money()));
				}
			} else {
				if (tkl_template.contains("{券后价}")) {
					tkl_template = tkl_template.replace("{券后价}", priceStr);
				}
				if (tkl_template.contains("{优惠券}")) {
					tkl_template = tkl_template.replace("{优惠券}", "0");
				}
			}
			if (mTaoKouLing != null && mTaoKouLing.length() > 0) {
				if (tkl_template.contains("{淘口令}")) {
					tkl_template = tkl_template.replace("{淘口令}", mTaoKouLing);
				}
			}
			if (tkl_template.contains("{下单链接}")) {
				tkl_template = tkl_template.replace("{下单链接}", url);
			}

			str = str + tkl_template;


			SharedPreferences mCollectionPreferences = getSharedPreferences("copy_info", Context.MODE_PRIVATE);
			mCollectionPreferences.edit().putString("copy_text", str).commit();
			return str;
		} catch (Exception e) {
			Log.i("ccc","Exception   e  "+e.toString());
			return "";
		}
	}

	/**
	 * 复制文案
	 */
	private void copyCouponText(GoodsBean bean) {
		// Closes the wait dialog and builds the share text with the current flags. It stores the
		// text under clipboard in coupon_clipboard so checkSelfClipBoard skips it, copies it, and
		// shows the toast that isMaterialCopy selects.
		WaitDialog.cancel(this);
		String copyCommand = getShareText(bean);
		Log.i("ccc","copyCouponText  "+copyCommand);
		String content = copyCommand;

		SharedPreferences mCollectionPreferences = getSharedPreferences("coupon_clipboard", Context.MODE_PRIVATE);
		SharedPreferences.Editor shareXML = mCollectionPreferences.edit();
		shareXML.putString("clipboard", content);
		shareXML.apply();


		CouponManager.copy(this,content,false);
		if(isMaterialCopy==0) {
			Toast.makeText(this, getString(R.string.copy_tkl_success), Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(this, getString(R.string.copy_faquan_success), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * First step of the chain: asks SpecialUrlLoader for a URL for mCurShareBean, with has_coupon
	 * taken from cut_money and do_what "share", which mShortUrlReceiver matches. Nothing is
	 * requested for a logged-out user.
	 */
	private void parseUrl() {
		if (UserManager.getInstance(this).isLogin()) {
			HashMap<String, String> params = new HashMap<>();
			params.put("goods_id", mCurShareBean.getGoods_id());
			if (mCurShareBean.getCut_money() > 0) {
				params.put("has_coupon", "true");
			} else {
				params.put("has_coupon", "false");
			}
			params.put(getString(com.my.app.R.string.position_name), mCurShareBean.getPromoted_position() + "_share");
			params.put("do_what", "share");
			SpecialUrlLoader.getInstance(this).loadSpecialUrlWithParams(params);
		}
	}


	/**
	 * Shows the URL-decoded share text in a dialog. The second button copies that decoded text,
	 * stores it as clipboard_wx so checkSelfClipBoard ignores it, and starts the launcher activity
	 * named in the ComponentName as a new task. The first button only closes the dialog.
	 */
	public void showCopyCommandDialog(final GoodsBean bean) {
		final View view = LayoutInflater.from(this).inflate(R.layout.dialog_copy_command, null);

		final HashMap<Integer, String> params = new HashMap<>();
		try{
			// getShareText escaped every "%" in the description as "%25", so decoding turns them
			// back into literal percent signs.
			params.put(R.id.dialog_copy_command_content, URLDecoder.decode(getShareText(bean),"utf-8"));
		}catch (UnsupportedEncodingException e){
			e.printStackTrace();
		}

		params.put(R.id.dialog_copy_command_firstbtn, getString(R.string.dialog_copy_command_firstbtn));
		params.put(R.id.dialog_copy_command_secondbtn, getString(R.string.dialog_copy_command_secondbtn));

		DialogManager.getDialogManager().onShow(this, view, params, mDialog_CopyCommand, new DialogClickListener() {
			@Override
			public void onDialogItemClick(View clickView, String value) {
				if (clickView.getId() == R.id.dialog_copy_command_firstbtn) {
					DialogManager.getDialogManager().onCancel(FindCouponBaseActivity.this, mDialog_CopyCommand);
				} else if (clickView.getId() == R.id.dialog_copy_command_secondbtn) {
					ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = null;
					String copyCommand = "";
					try {
						copyCommand = URLDecoder.decode(getShareText(bean),"utf-8");
						clip = ClipData.newPlainText("label", copyCommand);
					}catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					clipboard.setPrimaryClip(clip);

					SharedPreferences mCollectionPreferences = getSharedPreferences("coupon_clipboard", Context.MODE_PRIVATE);
					SharedPreferences.Editor shareXML = mCollectionPreferences.edit();
					shareXML.putString("clipboard_wx", copyCommand);
					shareXML.apply();

					Intent intent = new Intent();
					ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
					intent.setAction(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setComponent(cmp);
					startActivity(intent);
					DialogManager.getDialogManager().onCancel(FindCouponBaseActivity.this, mDialog_CopyCommand);
				}
			}
		});
	}
	private String mDialog_CopyCommand = "Dialog_CopyCommand";


	/////////////////////// 拼多多分享//////////////////////////////////////////////


	public void  sharePdd(final PddGoodsBean goodsBean, final String goodsSign) {
		// Requests pdd share URLs with a short URL: source "share", generate_short_url "true", and
		// the position with "_share" appended. On success it posts sharePddGoods with the short
		// app web URL to mHandler. The wait dialog is closed on success and on failure.
		Log.i("ccc","LoadGoodsManager   sharePdd ");
		WaitDialog.show(this, "...", true);
		HashMap<String, String> params = new HashMap<>();
		params.put("goods_id", "" + goodsBean.getGoods_id());
		params.put("goods_sign", goodsSign);
		params.put("source", "share");
		params.put("generate_short_url", "true");
		params.put(getString(com.my.app.R.string.position_name), goodsBean.getPromoted_position() + "_share");
		PddUrlCallBackLoader pddUrlCallBackLoader = new PddUrlCallBackLoader(this, new BaseCallBackLoader.LoaderListener() {
			@Override
			public void onloadOver(boolean b, String s, HashMap<String, String> hashMap, BaseCallBackLoader baseCallBackLoader) {
				if(b){
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							WaitDialog.cancel(FindCouponBaseActivity.this);
							PddUrlCallBackLoader pddUrlCallBackLoader = (PddUrlCallBackLoader) baseCallBackLoader;
							String mobileUrll = pddUrlCallBackLoader.getMobileUrll();
							String appWebUrl = pddUrlCallBackLoader.getAppWebUrl();
							String appWebShortUrl = pddUrlCallBackLoader.getAppWebShortUrl();
							sharePddGoods(goodsBean, appWebShortUrl);
						}
					});
				}else{
					WaitDialog.cancel(FindCouponBaseActivity.this);
				}
			}
		});

		pddUrlCallBackLoader.loadWithParams(this, params);
	}

	/**
	 * Overloads that default needTitle to false and isMaterialCopy to 0.
	 */
	public void copyPddText(PddGoodsBean goodsBaen,final String goodsSign) {
		copyPddText(goodsBaen,goodsSign,false,0);
	}
	public void copyPddText(PddGoodsBean goodsBaen,final String goodsSign,int isMaterialCopy) {
		copyPddText(goodsBaen,goodsSign,false,isMaterialCopy);
	}
	/**
	 * Sends the same request as sharePdd, but on success copies text instead of sharing. With
	 * needTitle, the text is the description from getShareText, the configured separator, and the
	 * link part from getShareText2; without it, only the link part. The text is saved under
	 * clipboard in coupon_clipboard so it is not detected again, and the toast depends on
	 * isMaterialCopy.
	 */
	public void copyPddText(final PddGoodsBean goodsBean, final String goodsSign,final boolean needTitle,final int isMaterialCopy) {
		WaitDialog.show(this, "...", true);
		HashMap<String, String> params = new HashMap<>();
		params.put("goods_id", "" + goodsBean.getGoods_id());
		params.put("goods_sign", goodsSign);
		params.put("source", "share");
		params.put("generate_short_url", "true");
		params.put(getString(com.my.app.R.string.position_name), goodsBean.getPromoted_position() + "_share");
		final PddUrlCallBackLoader pddUrlCallBackLoader = new PddUrlCallBackLoader(this, new BaseCallBackLoader.LoaderListener() {
			@Override
			public void onloadOver(boolean b, String s, HashMap<String, String> hashMap, BaseCallBackLoader baseCallBackLoader) {
				if(b){
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							WaitDialog.cancel(FindCouponBaseActivity.this);
							final PddUrlCallBackLoader pddUrlCallBackLoader = (PddUrlCallBackLoader) baseCallBackLoader;
							String shareStr;
							if(needTitle){
								shareStr = getShareText(goodsBean,pddUrlCallBackLoader.getAppWebShortUrl(),true);
								String separtorStr = Config.getConfig().getString("super_share_separtor", "--------------------------") + "\n";
								shareStr = shareStr+separtorStr+getShareText2(goodsBean,pddUrlCallBackLoader.getAppWebShortUrl(),needTitle);
							}else{
								shareStr = getShareText2(goodsBean,pddUrlCallBackLoader.getAppWebShortUrl(),needTitle);
							}

							SharedPreferences mCollectionPreferences = getSharedPreferences("coupon_clipboard", Context.MODE_PRIVATE);
							SharedPreferences.Editor shareXML = mCollectionPreferences.edit();
							shareXML.putString("clipboard", shareStr);
							shareXML.apply();

							CouponManager.copy(FindCouponBaseActivity.this,shareStr,false);
							if(isMaterialCopy==0) {
								Toast.makeText(FindCouponBaseActivity.this, getString(R.string.copy_link_success), Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(FindCouponBaseActivity.this, getString(R.string.copy_faquan_success), Toast.LENGTH_SHORT).show();
							}

						}
					});
				}else{
					WaitDialog.cancel(FindCouponBaseActivity.this);
				}
			}
		});


		pddUrlCallBackLoader.loadWithParams(this, params);

	}


	/**
	 * Fills the share intent for pdd goods. cut_money carries coupon_discount, the images are the
	 * main image followed by the gallery, share_text is the description line, and share_link is
	 * the link part built with the given short URL, which ShareManager gets with false.
	 */
	public void sharePddGoods(PddGoodsBean goodsBean, String shortUrl) {
		Intent intent = new Intent();
		intent.setClass(FindCouponBaseActivity.this, CouponImageShareActivity.class);
		intent.putExtra("goods_type", "pdd");

		intent.putExtra("coupons_money", goodsBean.getCoupons_money() + "");
		intent.putExtra("cut_money", goodsBean.getCoupon_discount() + "");
		intent.putExtra("rebate_money", goodsBean.getRebate_money() + "");
		intent.putExtra("share_money", goodsBean.getShare_money() + "");
		intent.putExtra("goods_image", goodsBean.getGoods_image_url());
		intent.putExtra("shortUrl", shortUrl);
		intent.putExtra("good_bean", JSON.toJSONString(goodsBean));
		intent.putExtra("goods_name", goodsBean.getGoods_name());
		intent.putExtra("goods_id", goodsBean.getGoods_id());

		String shareText = getShareText(goodsBean,shortUrl,true);
		intent.putExtra("share_text", shareText);
		if(!TextUtils.isEmpty(goodsBean.getShare_text())){
			intent.putExtra("share_text2", goodsBean.getShare_text());
		}else{
			intent.putExtra("share_text2", goodsBean.getGoods_name());
		}

		String pddLink = getShareText2(goodsBean,shortUrl,true);
		intent.putExtra("share_link", pddLink);

		ArrayList<String> imagelist = new ArrayList<>();
		imagelist.add(goodsBean.getGoods_image_url());
		List<String> thelist = goodsBean.getGoods_gallery_urls();
		if (thelist != null && thelist.size() > 0) {
			for (String string : thelist) {
				imagelist.add(string);
			}
		}
		intent.putStringArrayListExtra("imagepaths", imagelist);

		//是否有券
		if (goodsBean.getCoupon_discount()>0) {
			intent.putExtra("coupon_type", "1");
		} else {
			intent.putExtra("coupon_type", "0");
		}


		List<SharePlatform> list = new ArrayList<SharePlatform>();
		list.add(SharePlatform.WX_LOCAL);
		list.add(SharePlatform.WXCIRCLE_LOCAL);
		list.add(SharePlatform.QQ_LOCAL);
		list.add(SharePlatform.QQ_ZONE);
		list.add(SharePlatform.SINA_LOCAL);
		try {
			ShareBean shareBean = new ShareBean();
			String content = goodsBean.getGoods_name();
			content = content.replaceAll("%", "%25");
			shareBean.setContent(URLDecoder.decode(content, "utf-8"));
			shareBean.setTitle(URLDecoder.decode(content, "utf-8"));
			shareBean.setUrl(shortUrl);
			ShareManager.getInstance(this).openShareImageActivity(this, shareBean, false, intent, list);
		} catch (Exception e) {

		}
	}
	/**
	 * Returns only the description line: pdd_text_template or edit_share_text_pdd with {宣传语}
	 * filled and a trailing newline. It returns an empty string when isNeedLink is false. The
	 * result is stored as copy_text.
	 */
	public String getShareText(PddGoodsBean mCurShareBean,String url,boolean isNeedLink) {
		try {
			String str = "";
			String tkl_template = "";
			DecimalFormat decimalFormat = new DecimalFormat("###################.###########");
			String content = mCurShareBean.getGoods_name();
			boolean isShareText = false;
			if (!TextUtils.isEmpty(mCurShareBean.getShare_text())) {
				content = mCurShareBean.getShare_text();
				isShareText = true;
			}
			content = content.replaceAll("%", "%25");
			String priceStr = mCurShareBean.getMin_group_price() + "";
			if(priceStr.endsWith(".0")){
				priceStr = priceStr.substring(0,priceStr.length()-2);
			}
			if (isNeedLink) {
				str = Config.getConfig().getString("pdd_text_template", "\uD83C\uDF31【拼多多】{宣传语}");
				SharedPreferences mCommonInfoPreferences = getSharedPreferences("super_share_info", Context.MODE_PRIVATE);
				if (mCommonInfoPreferences.contains("edit_share_text_pdd")) {
					str = mCommonInfoPreferences.getString("edit_share_text_pdd", str);
				}

				if (str.contains("{宣传语}")) {
					str = str.replace("{宣传语}", content);
				}
				str = str+"\n";
			}

			SharedPreferences mCollectionPreferences = getSharedPreferences("copy_info", Context.MODE_PRIVATE);
			mCollectionPreferences.edit().putString("copy_text", str).commit();
			return str;
		} catch (Exception e) {
			return "";
		}
	}




	/**
	 * Fills pdd_order_template, or edit_share_tkl_pdd, with min_group_price as {原价}. The coupon
	 * values are used when coupon_discount > 0, and the given URL becomes {下单链接}. The result is
	 * also stored as copy_text.
	 */
	public String getShareText2(PddGoodsBean mCurShareBean,String url,boolean isNeedLink) {
		try {
			String str = "";
			String tkl_template = "";
			DecimalFormat decimalFormat = new DecimalFormat("###################.###########");
			String content = mCurShareBean.getGoods_name();

			content = content.replaceAll("%", "%25");
			String priceStr = mCurShareBean.getMin_group_price() + "";
			// A whole group price such as "9.0" is trimmed to "9".
			if(priceStr.endsWith(".0")){
				priceStr = priceStr.substring(0,priceStr.length()-2);
			}

			tkl_template = Config.getConfig().getString("pdd_order_template", "\uD83C\uDF31\uD83C\uDF31\uD83C\uDF31\n" +
					"\uD83D\uDD38拼多多价\uD83D\uDCB0{原价}元\u2757\uFE0F\u2757\uFE0F\n" +
					"\uD83D\uDD38券后价\uD83D\uDCB0{券后价}元\u2757\uFE0F\u2757\uFE0F\n" +
					"【下单】{下单链接}");
			SharedPreferences mCommonInfoPreferences = getSharedPreferences("super_share_info", Context.MODE_PRIVATE);
			if (mCommonInfoPreferences.contains("edit_share_tkl_pdd")) {
				tkl_template = mCommonInfoPreferences.getString("edit_share_tkl_pdd", tkl_template);
			}

			if (tkl_template.contains("{原价}")) {
				tkl_template = tkl_template.replace("{原价}", priceStr);
			}

			if (mCurShareBean.getCoupon_discount() > 0) {
				if (tkl_template.contains("{券后价}")) {
					tkl_template = tkl_template.replace("{券后价}", decimalFormat.format(mCurShareBean.getCoupons_money()));
				}
				if (tkl_template.contains("{优惠券}")) {
					tkl_template = tkl_template.replace("{优惠券}", decimalFormat.format(mCurShareBean.getCoupon_discount()));
				}
			} else {
				if (tkl_template.contains("{券后价}")) {
					tkl_template = tkl_template.replace("{券后价}", priceStr);
				}
				if (tkl_template.contains("{优惠券}")) {
					tkl_template = tkl_template.replace("{优惠券}", "0");
				}
			}

			if (tkl_template.contains("{下单链接}")) {
				tkl_template = tkl_template.replace("{下单链接}", url);

			}

			str = str + tkl_template;

			SharedPreferences mCollectionPreferences = getSharedPreferences("copy_info", Context.MODE_PRIVATE);
			mCollectionPreferences.edit().putString("copy_text", str).commit();
			return str;
		} catch (Exception e) {
			return "";
		}
	}


	/**
	 * 京东
	 */
	public void shareJD(final JDGoodsBean object) {
		// Requests jd share URLs for materialUrl, adding the first coupon's link when it parses
		// and is not empty. On success it posts shareJDGoods with the short URL to mHandler and
		// closes the wait dialog there.
		WaitDialog.show(this, "...", true);

		JDUrlCallBackLoader pddUrlCallBackLoader = new JDUrlCallBackLoader(this, new BaseCallBackLoader.LoaderListener() {
			@Override
			public void onloadOver(boolean b, String s, HashMap<String, String> hashMap, BaseCallBackLoader baseCallBackLoader) {
				if(b){
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							WaitDialog.cancel(FindCouponBaseActivity.this);
							JDUrlCallBackLoader pddUrlCallBackLoader = (JDUrlCallBackLoader) baseCallBackLoader;
							String shortURL = pddUrlCallBackLoader.getShortURL();
							shareJDGoods(object, shortURL);
						}
					});
				}
			}
		});
		HashMap<String, String> params = new HashMap<>();
		params.put("materialId",object.getMaterialUrl());
		params.put(getString(com.my.app.R.string.position_name), object.getPromoted_position()+"_share");
		if(object.getCouponInfo().getCouponList().size()>0) {
			try {
				JDCouponBean couponBean = JSON.parseObject((String) object.getCouponInfo().getCouponList().get(0), JDCouponBean.class);
				if (!TextUtils.isEmpty(couponBean.getLink())) {
					params.put("couponUrl", couponBean.getLink());
				}
			} catch (Exception e) {

			}
		}
		params.put("source", "share");


		pddUrlCallBackLoader.loadWithParams(params);
	}
	/**
	 * Overloads that default needTitle to false and isMaterialCopy to 0.
	 */
	public void  copyJDText(final JDGoodsBean object) {
		copyJDText(object,false,0);
	}
	public void  copyJDText(final JDGoodsBean object,int isMaterialCopy) {
		copyJDText(object,false,isMaterialCopy);
	}
	/**
	 * jd counterpart of copyPddText: it builds the text with getShareText and getShareText2 for
	 * JDGoodsBean, writes the same clipboard preference, and shows the same toasts.
	 */
	public void  copyJDText(final JDGoodsBean object,final boolean needTitle,final int isMaterialCopy) {
		WaitDialog.show(this, "...", true);

		JDUrlCallBackLoader pddUrlCallBackLoader = new JDUrlCallBackLoader(this, new BaseCallBackLoader.LoaderListener() {
			@Override
			public void onloadOver(boolean b, String s, HashMap<String, String> hashMap, BaseCallBackLoader baseCallBackLoader) {
				if(b){
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							WaitDialog.cancel(FindCouponBaseActivity.this);
							JDUrlCallBackLoader pddUrlCallBackLoader = (JDUrlCallBackLoader) baseCallBackLoader;
							String shortURL = pddUrlCallBackLoader.getShortURL();
							String shareStr;
							if(needTitle){
								shareStr = getShareText(object,shortURL,needTitle);
								String separtorStr = Config.getConfig().getString("super_share_separtor", "--------------------------") + "\n";
								shareStr = shareStr+separtorStr+getShareText2(object,shortURL,needTitle);
							}else{
								shareStr = getShareText2(object,shortURL,needTitle);
							}

							SharedPreferences mCollectionPreferences = getSharedPreferences("coupon_clipboard", Context.MODE_PRIVATE);
							SharedPreferences.Editor shareXML = mCollectionPreferences.edit();
							shareXML.putString("clipboard", shareStr);
							shareXML.apply();

							CouponManager.copy(FindCouponBaseActivity.this,shareStr,false);
							if(isMaterialCopy==0) {
								Toast.makeText(FindCouponBaseActivity.this, getString(R.string.copy_link_success), Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(FindCouponBaseActivity.this, getString(R.string.copy_faquan_success), Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}
		});
		HashMap<String, String> params = new HashMap<>();
		params.put("materialId",object.getMaterialUrl());
		params.put(getString(com.my.app.R.string.position_name), object.getPromoted_position()+"_share");
		if(object.getCouponInfo().getCouponList().size()>0) {
			try {
				JDCouponBean couponBean = JSON.parseObject((String) object.getCouponInfo().getCouponList().get(0), JDCouponBean.class);
				if (!TextUtils.isEmpty(couponBean.getLink())) {
					params.put("couponUrl", couponBean.getLink());
				}
			} catch (Exception e) {

			}
		}
		params.put("source", "share");


		pddUrlCallBackLoader.loadWithParams(params);
	}

	/**
	 * Fills the share intent for jd goods. When the coupon list is not empty, cut_money and
	 * coupon_type "1" come from its first coupon; otherwise coupon_type is "0" and no cut_money is
	 * sent. The images come from imageInfo in order, the first of them is goods_image, and
	 * goods_id is the spuid.
	 */
	public  void shareJDGoods(JDGoodsBean object,String shortUrl){
		Intent intent = new Intent();
		intent.setClass(FindCouponBaseActivity.this, CouponImageShareActivity.class);
		intent.putExtra("goods_type", "jd");

		intent.putExtra("coupons_money", object.getCoupons_money() + "");
		if(object.getCouponInfo().getCouponList().size()>0){
			JDCouponBean couponBean = JSON.parseObject((String) object.getCouponInfo().getCouponList().get(0), JDCouponBean.class);

			intent.putExtra("cut_money", couponBean.getDiscount() + "");
			intent.putExtra("coupon_type", "1");
		}else{
			intent.putExtra("coupon_type", "0");
		}

		intent.putExtra("rebate_money", object.getRebate_money() + "");
		intent.putExtra("share_money", object.getShare_money() + "");

		ArrayList<String> imagelist = new ArrayList<>();

		List<ImageList> image = object.getImageInfo().getImageList();
		if (image != null && image.size() > 0) {
			for (ImageList imageList : image) {
				imagelist.add(imageList.getUrl());
			}
		}
		intent.putExtra("goods_image", imagelist.get(0));
		intent.putExtra("good_bean", JSON.toJSONString(object));
		intent.putExtra("goods_name", object.getSkuName());
		intent.putExtra("goods_id", object.getSpuid()+"");



		String shareText = getShareText(object,shortUrl,true);
		intent.putExtra("share_text", shareText);
		if(!TextUtils.isEmpty(object.getShare_text())){
			intent.putExtra("share_text2", object.getShare_text());
		}else{
			intent.putExtra("share_text2", object.getSkuName());
		}
		intent.putExtra("shortUrl", shortUrl);

		String jdLink = getShareText2(object,shortUrl,true);
		intent.putExtra("share_link", jdLink);

		intent.putStringArrayListExtra("imagepaths", imagelist);

		List<SharePlatform> list = new ArrayList<SharePlatform>();
		list.add(SharePlatform.WX_LOCAL);
		list.add(SharePlatform.WXCIRCLE_LOCAL);
		list.add(SharePlatform.QQ_LOCAL);
		list.add(SharePlatform.QQ_ZONE);
		list.add(SharePlatform.SINA_LOCAL);
		try {
			ShareBean shareBean = new ShareBean();
			String content = object.getSkuName();
			content = content.replaceAll("%", "%25");
			shareBean.setContent(URLDecoder.decode(content, "utf-8"));
			shareBean.setTitle(URLDecoder.decode(content, "utf-8"));
			shareBean.setUrl(shortUrl);
			ShareManager.getInstance(this).openShareImageActivity(this, shareBean, false, intent, list);
		} catch (Exception e) {

		}
	}
	/**
	 * Description line from jd_text_template or edit_share_text_jd, with {宣传语} set to share_text
	 * or the sku name, plus a newline. It is empty when isNeedLink is false, and is stored as
	 * copy_text.
	 */
	public String getShareText(JDGoodsBean object,String url,boolean isNeedLink) {
		try {
			String str = "";
			String tkl_template = "";
			DecimalFormat decimalFormat = new DecimalFormat("###################.###########");
			String content = object.getSkuName();
			boolean isShareText = false;
			if (!TextUtils.isEmpty(object.getShare_text())) {
				content = object.getShare_text();
				isShareText = true;
			}
			content = content.replaceAll("%", "%25");
			String priceStr = object.getPriceInfo().getPrice() + "";
			if(priceStr.endsWith(".0")){
				priceStr = priceStr.substring(0,priceStr.length()-2);
			}
			if (isNeedLink) {
				str = Config.getConfig().getString("jd_text_template", "\uD83C\uDF31【京东】{宣传语}");
				SharedPreferences mCommonInfoPreferences = getSharedPreferences("super_share_info", Context.MODE_PRIVATE);
				if (mCommonInfoPreferences.contains("edit_share_text_jd")) {
					str = mCommonInfoPreferences.getString("edit_share_text_jd", str);
				}

				if (str.contains("{宣传语}")) {
					str = str.replace("{宣传语}", content);
				}
				str = str+"\n";
			}

			SharedPreferences mCollectionPreferences = getSharedPreferences("copy_info", Context.MODE_PRIVATE);
			mCollectionPreferences.edit().putString("copy_text", str).commit();
			return str;
		} catch (Exception e) {
			return "";
		}
	}



	/**
	 * Fills jd_order_template, or edit_share_tkl_jd. {原价} is the price from priceInfo. With a
	 * coupon, {券后价} is coupons_money and {优惠券} is the first coupon's discount; otherwise they are
	 * the price and "0". {下单链接} is the given URL, and the result is stored as copy_text.
	 */
	public String getShareText2(JDGoodsBean object,String url,boolean isNeedLink) {
		try {
			String str = "";
			String tkl_template = "";
			DecimalFormat decimalFormat = new DecimalFormat("###################.###########");
			String content = object.getSkuName();

			content = content.replaceAll("%", "%25");
			String priceStr = object.getPriceInfo().getPrice() + "";
			if(priceStr.endsWith(".0")){
				priceStr = priceStr.substring(0,priceStr.length()-2);
			}

			tkl_template = Config.getConfig().getString("jd_order_template", "\uD83D\uDD38京东价\uD83D\uDCB0{原价}元\u2757\uFE0F\u2757\uFE0F\n" +
					"\uD83D\uDD38券后价\uD83D\uDCB0{券后价}元\u2757\uFE0F\u2757\uFE0F\n" +
					"【下单】{下单链接}");

			SharedPreferences mCommonInfoPreferences = getSharedPreferences("super_share_info", Context.MODE_PRIVATE);
			if (mCommonInfoPreferences.contains("edit_share_tkl_jd")) {
				tkl_template = mCommonInfoPreferences.getString("edit_share_tkl_jd", tkl_template);
			}

			if (tkl_template.contains("{原价}")) {
				tkl_template = tkl_template.replace("{原价}", priceStr);
			}

			if (object.getCouponInfo().getCouponList().size()>0) {
				if (tkl_template.contains("{券后价}")) {
					tkl_template = tkl_template.replace("{券后价}", decimalFormat.format(object.getCoupons_money()));
				}
				if (tkl_template.contains("{优惠券}")) {
					JDCouponBean couponBean = JSON.parseObject((String) object.getCouponInfo().getCouponList().get(0), JDCouponBean.class);

					tkl_template = tkl_template.replace("{优惠券}", decimalFormat.format(couponBean.getDiscount()));
				}
			} else {
				if (tkl_template.contains("{券后价}")) {
					tkl_template = tkl_template.replace("{券后价}", priceStr);
				}
				if (tkl_template.contains("{优惠券}")) {
					tkl_template = tkl_template.replace("{优惠券}", "0");
				}
			}

			if (tkl_template.contains("{下单链接}")) {
				tkl_template = tkl_template.replace("{下单链接}", url);
			}

			str = str + tkl_template;

			SharedPreferences mCollectionPreferences = getSharedPreferences("copy_info", Context.MODE_PRIVATE);
			mCollectionPreferences.edit().putString("copy_text", str).commit();
			return str;
		} catch (Exception e) {
			return "";
		}
	}




	private String Dialog_Permission = "Dialog_permission_get";

	/**
	 * Returns true when the stored user_agreement version is at least privacy_policy_version from
	 * the config. The default is 0, so with no config every stored value passes. Otherwise it
	 * shows the agreement dialog and returns false. Agreeing stores the version, closes the
	 * dialog, and runs checkClipBoard again with the same from; tapping the description opens the
	 * agreement page.
	 */
	private boolean checkPolicyVersion(String from) {
		SharedPreferences sp = getSharedPreferences("app_info", Context.MODE_PRIVATE);
		final int version = Config.getConfig().getInt("privacy_policy_version",0);
		Log.i("eee","-----version   "+version);
		int preVersion = sp.getInt("user_agreement", 0);
		if(preVersion<version){
			View xmlLayout = LayoutInflater.from(this).inflate(R.layout.dialog_permission_get,null);
			HashMap<Integer, String> hashMap = new HashMap<Integer, String>();
			hashMap.put(R.id.btn_1, getString(R.string.activity_welcome_permission_dialog_btn1));
			hashMap.put(R.id.btn_2, getString(R.string.activity_welcome_permission_dialog_btn2));
			hashMap.put(com.my.m.R.id.dialog_title, getString(R.string.activity_welcome_permission_dialog_des1));
			TextView tv_based_title = xmlLayout.findViewById(com.my.m.R.id.dialog_title);
			String title = getString(R.string.activity_welcome_permission_dialog_des);
			// "app" in the description is replaced by the app name, and each "x" by a coloured
			// HTML span.
			title = title.replace("app", getString(com.umeng.R.string.app_name)).replace("x"
					, "<font color='#ed4e17'>" + getString(R.string.activity_welcome_permission_dialog_des1) + "</font>");

			String title2 = title;
			if(title.contains("\n")){
				title2 =  title.replaceAll("\n", "<br>");
			}
			DialogManager.getDialogManager().onShow(this, xmlLayout, hashMap, Dialog_Permission, false, (clickView, value) -> {
				if(clickView.getId()==R.id.btn_1){
					TextView tvBtn1 = xmlLayout.findViewById(R.id.btn_1);
					// The button label shows the stage. The first-stage label means this is the
					// first refusal, which switches the dialog to its second-stage texts; a
					// refusal on the second stage finishes the activity.
					if(tvBtn1.getText().equals(getString(R.string.activity_welcome_permission_dialog_btn1))){
						TextView tvTitle1 = xmlLayout.findViewById(R.id.dialog_name);
						tvTitle1.setText(getString(R.string.activity_welcome_permission_dialog_2_title));
						TextView tvDes2 = xmlLayout.findViewById(com.my.m.R.id.dialog_title);
						String title1 = getString(R.string.activity_welcome_permission_dialog_2_des);
						title1 = title1.replace("x"
								, "<font color='#ed4e17'>" + getString(R.string.activity_welcome_permission_dialog_des1) + "</font>");
						tvDes2.setText(Html.fromHtml(title1));

						tvBtn1.setText(getString(R.string.activity_welcome_permission_dialog_2_btn1));

						TextView tvBtn2 = xmlLayout.findViewById(R.id.btn_2);
						tvBtn2.setText(getString(R.string.activity_welcome_permission_dialog_2_btn2));

						DataCollect.getInstance(this).addEvent(this,"agreement_refuse_main","1");
					}else{
						DataCollect.getInstance(this).addEvent(this,"agreement_refuse_main","2");
						finish();
					}
				}else if(clickView.getId()==R.id.btn_2){
					sp.edit().putInt("user_agreement", version).commit();
					DialogManager.getDialogManager().onCancel(this, Dialog_Permission);
					DataCollect.getInstance(this).addEvent(this,"agreement_agree_main");
					checkClipBoard(from);
				}else if(clickView.getId()==com.my.m.R.id.dialog_title){
					Intent intent = new Intent(this,PrivacyWebActivity.class);
					String url = getString(com.my.app.R.string.org_url)+getString(R.string.org_url_agreement);
					intent.putExtra("url", url);
					startActivity(intent);

					DataCollect.getInstance(this).addEvent(this,"agreement_show_url");

				}
			});
			DataCollect.getInstance(this).addEvent(this,"agreement_show_main");

			// The description is set after onShow, as HTML with its newlines turned into "<br>".
			tv_based_title.setText(Html.fromHtml(title2));
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * A logged-in user without a friend code goes to BindInviteCodeActivity with the code. A
	 * logged-in user who already has one gets no screen. A logged-out user goes to the login
	 * screen with the code. The "bind" event is recorded in every case.
	 */
	private void bindInviteCode(String code) {
		if (UserManager.getInstance(this).isLogin()){
			if(TextUtils.isEmpty(UserManager.getInstance(this).getUser().getFriend_code())){
				Intent intent = new Intent(this, BindInviteCodeActivity.class);
				intent.putExtra("invite_code",code);
				startActivity(intent);

				DataCollect.getInstance(App.mContext).addEvent(App.mContext,App.string("statistics_bind_invitecode"),"star_bind");
			}
		}else{
			Intent intent = new Intent(this, UserLoginActivityWx.class);
			intent.putExtra("invite_code",code);
			startActivity(intent);
			DataCollect.getInstance(App.mContext).addEvent(App.mContext,App.string("statistics_bind_invitecode"),"login");
		}
		DataCollect.getInstance(App.mContext).addEvent(App.mContext,App.string("statistics_bind_invitecode"),"bind");

	}
	/**
	 * True while the activity is resumed; onResume sets it and onPause clears it.
	 */
	private boolean isActivity;
	private void recoverSharePopWindow(){
	}
}
