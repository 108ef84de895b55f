/*
 * Launched with a shop link or goods data in its intent, the activity replaces the @relationId and
 * @userId placeholders with the signed-in user's values, passes the result to
 * CouponManager.openTBNativeDetail when it is non-empty and not "null" or "default", and calls
 * finish() at the end of onCreate. Before that, onCreate builds a web page screen whose buttons,
 * share popup, copy dialog and rebate request all read goods fields through getData, which looks
 * in JSON intent extras, plain extras or JSON inside the data URI. Network results arrive later as
 * broadcasts: mBroadcastReceiver stores the short link and share code, updates the buy button and
 * reports rebate outcomes, and it stays registered from onCreate until onDestroy. MyWebViewClient
 * holds the per-page logic: coupon-claim detection, load timing, script injection and button
 * visibility driven by URL patterns.
 */
package com.norvetra.coupon.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.ali.auth.third.ui.context.CallbackContext;
import com.norvetra.activity.view.tools.ObscrollWebView;
import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.JavaScriptObject;
import com.norvetra.coupon.R;
import com.norvetra.coupon.detail.CouponDetailActivity;
import com.norvetra.coupon.logic.account.SpecialIdLoader;
import com.norvetra.coupon.logic.account.TokenManager;
import com.norvetra.coupon.logic.goods.GoodsBean;
import com.norvetra.coupon.logic.goods.SearchCouponByIdLoader;
import com.norvetra.coupon.logic.goods.ServerStatisticLoader;
import com.norvetra.coupon.logic.goods.share.TaoKouLingLoader;
import com.norvetra.coupon.logic.rebate.ApplyRebateLoader;
import com.norvetra.coupon.logic.rebate.RebateRecord;
import com.norvetra.daguan.UploadManager;
import com.norvetra.daguan.UserAction;
import com.lf.app.App;
import com.lf.controler.tools.ApkUtil;
import com.lf.controler.tools.Config;
import com.lf.controler.tools.SoftwareData;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.tools.datacollect.DataCollect;
import com.lf.tools.share.ShareBean;
import com.lf.tools.share.ShareGridView;
import com.lf.tools.share.ShareImage;
import com.lf.tools.share.ShareManager;
import com.lf.tools.share.SharePlatform;
import com.lf.tools.share.ShortUrlLoader;
import com.lf.view.tools.DialogClickListener;
import com.lf.view.tools.DialogManager;
import com.lf.view.tools.UnitConvert;
import com.lf.view.tools.WaitDialog;
import com.lf.view.tools.activity.WebActivity;
import com.my.m.user.UserManager;
import com.my.ui.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AliSdkWebViewProxyActivity extends BaseActivity{
    /**
     * Created in initView rather than inflated and added to the content layout; later calls such
     * as goBack, getUrl, onResume and onPause assume initView has already run.
     */
    private ObscrollWebView mWebView;
    /**
     * Set to this at the start of onCreate; listeners and receivers use it as the Context and to
     * call finish().
     */
    private Activity mContext;
    private MyWebViewClient mMyWebViewClient = new MyWebViewClient();
    /**
     * Overwritten in onCreate from the ali_pid string resource before initView runs.
     */
    private String PID = "YOUR_ALI_PID";
    /**
     * Tag under which DialogManager tracks the copy-command dialog; showCopyCommandDialog opens
     * with it and mDialogClickListener cancels by it, so both must use the same value.
     */
    private String mDialog_CopyCommand = "Dialog_CopyCommand";
    private boolean mNeedAddCoupon = true; //添加优惠券元素到网页中，true:需要  false；不需要，不需要不代表不能添加，是已经添加成功
    private float mCouponLayoutHeight = 0 ;  // 隐藏显示标题
    /**
     * Load-timing state read by onPageFinished: openTime is a start timestamp in milliseconds and
     * timing runs only while it is positive; loadFinishedNUm steps 0, 1, then -1 once measured;
     * computeTime keeps the elapsed value.
     */
    private long openTime = 0;
    private int loadFinishedNUm = 0;
    private long computeTime = 0;
    /**
     * Created on the activity's thread, so the delayed Runnable in showOpenTBWaitDialog runs on
     * the UI thread where the dialog can be cancelled and another screen opened.
     */
    private Handler mHandler = new Handler();
    /**
     * Attached to the web view in initView only when the goods data carries cut_money.
     */
    ObscrollWebView.ObScrollListener mObScrollListener = new ObscrollWebView.ObScrollListener(){
        @Override
        public void scrollChange(int left, int top, int oldLeft, int oldTop) {
        }
    };
    private LinearLayout mContentLinearLayout;
    /**
     * Coupon validity dates as yyyy.MM.dd text, filled by initParams and spliced into the banner
     * markup in showReceiveCouponView.
     */
    private String mStartTime;
    private String mEndTime;
    /**
     * Created in onCreate before the receiver filter is built; its replies are matched against
     * mCurLoadGoodsId.
     */
    private SearchCouponByIdLoader mSearchCouponByIdLoader; //根据ID 查询优惠券
    /**
     * Filled from the TaoKouLingLoader broadcast only when its goods_id matches this goods;
     * getShareText appends it when non-empty.
     */
    private String mTaoKouLing; //淘口令
    /**
     * Goods id taken from the id query parameter of the page that last started loading; the coupon
     * lookup and the buy and share buttons use it, and replies for any other id are ignored.
     */
    private String mCurLoadGoodsId;
    int tbopenTime =0;
    /**
     * Exposed to page scripts as window.myObject in initView; injected banners call
     * myObject.receiveCoupon and onPageFinished calls myObject.showHtmlSource.
     */
    private JavaScriptObject mJsObject;

    /**
     * Single click handler for the toolbar, bottom bar and share popup; branches are tried in
     * order and the first matching id or view wins.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId()== R.id.strategy_activity_close){ // 关闭打开堆栈
              mContext.finish();
            }else if(v==mTitleCouponPriceLayout){
                // With promote_links present the tap is only recorded as a coupon-receive event;
                // otherwise the rebate help page opens in WebActivity with an empty title.
                if(getData("promote_links")!=null){
                    DataCollect.getInstance(mContext).addEvent(AliSdkWebViewProxyActivity.this,getString(R.string.statistics_click_receive_coupon),getData("from_where"));
                }else{
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("title","");
                    intent.putExtra("showUri",getString(R.string.applyrebate_help));
                    mContext.startActivity(intent);
                }
            }
            else if(v.getId()==R.id.activity_taobaohtml_share || v.getId() == R.id.tv_share_rebate){ //分享
                // Asks for a short form of the share link and for a share code; both answers
                // arrive later through mBroadcastReceiver into mShortUrl and mTaoKouLing, so a
                // channel chosen before they arrive uses the long link and no code.
                HashMap<String,String> param = new HashMap<>();
                param.put("long_link", configShareUrl());
                ShortUrlLoader.getInstance(mContext).loadWithParams(param);

                // Any exception while building the code request is dropped, so the popup below
                // still opens.
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("text", getData("goods_name"));
                    // promote_links is preferred as the link the share code points at; goods_link
                    // is used when it is absent or empty.
                    if (getData("promote_links") != null && getData("promote_links").length() > 0) {
                        params.put("url", getData("promote_links"));
                    } else {
                        params.put("url", getData("goods_link"));
                    }
                    params.put("goods_id", getData("goods_id"));
                    params.put("logo", getData("goods_image"));
                    params.put("user_id", UserManager.getInstance(mContext).getUser().getUser_id());
                    params.put("from_where",getData("from_where"));
                    TaoKouLingLoader.getInstance(mContext).loadWithParams(params);
                }catch(Exception e){}
                showSharePopWindow();
            }else if(R.id.layout_coupondetail_share_ruledetail == v.getId()){
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("title","");
                intent.putExtra("showUri",getString(R.string.share_instruction));
                mContext.startActivity(intent);
            }else if(App.id("activity_taobaohtml_get_rebate") == v.getId()){

                // The order number comes from the bizOrderId query parameter of the page now
                // shown; onPageFinished makes this button visible only on order-detail pages
                // carrying that parameter.
                Uri uri = Uri.parse(mWebView.getUrl());
                String  order_num = uri.getQueryParameter("bizOrderId");

                HashMap<String,String> params = new HashMap<>();
                params.put("user_id", UserManager.getInstance(mContext).getUser().getUser_id());
                params.put("taobao_id", UserManager.getInstance(mContext).getUser().getTaobao_id());
                params.put("order_num",order_num);
                params.put("appKey",getString(R.string.app_key));
                // The wait dialog stays up until the ApplyRebateLoader broadcast cancels it in
                // mBroadcastReceiver.
                WaitDialog.show(mContext, getString(R.string.activity_applywait), true);
                ApplyRebateLoader.getInstance(mContext).loadResource(null, params);

            }
            else if(App.id("layout_coupondetail_share_cancel") == v.getId()){   //取消分享窗口
                if (mSharePop != null && mSharePop.isShowing()) {
                    mSharePop.dismiss();
                }
            }
            else if(R.id.image_go_to_tb == v.getId()){
                // Shows a wait dialog for two seconds before opening the goods in the native
                // detail view.
                showOpenTBWaitDialog(AliSdkWebViewProxyActivity.this);
                DataCollect.getInstance(mContext).addEvent(mContext,getString(R.string.statistics_new_click_go_to_tb),"click");
            }else if(R.id.btn_share ==v.getId()||R.id.btn_coupon_buy == v.getId()){
                // The detail screen opens only when CouponManager.showLoginDialog returns false,
                // and it receives the id from the page last loaded, not the id from the launch
                // data.
                if(!CouponManager.showLoginDialog(mContext)) {
                    Intent intent = new Intent(mContext, CouponDetailActivity.class);
                    intent.putExtra("goods_id", mCurLoadGoodsId);
                    mContext.startActivity(intent);
                }
            }else if(R.id.iv_share_web == v.getId()){
                // The share link needs a relation id: when the user has none it is fetched first,
                // and shareUrl then runs later from mGetTokenListener or mLoginReceiver instead of
                // here.
                if(UserManager.getInstance().isLogin() ) {
                    if(TextUtils.isEmpty(UserManager.getInstance().getUser().getRelation_id())) {
                        getRelationId();
                    }else{
                        shareUrl(UserManager.getInstance().getUser().getRelation_id());
                    }
                }else{
                    CouponManager.showLoginDialog(mContext);
                }
            }
        }
    };
    /**
     * Short share link from ShortUrlLoader; null until its broadcast arrives, and every reader
     * falls back to configShareUrl while it is null.
     */
    private String mShortUrl;
    /**
     * Created lazily on the first share tap and reused for later taps.
     */
    private PopupWindow mSharePop;
    /**
     * Coupon or rebate amount shown in the title bar; taps go through mOnClickListener and it is
     * hidden once a coupon is claimed.
     */
    private View mTitleCouponPriceLayout;
    private ProgressBar mProgressBar;
    /**
     * Reacts to login, register and special-id broadcasts: a successful login or register restarts
     * the relation-id fetch, and a special-id reply with the matching pdumtype runs the pending
     * share with the user's current relation id.
     */
    private BroadcastReceiver mLoginReceiver = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            boolean isSuccess = intent.getBooleanExtra("baseloader_status", false);
            if(action.equals(UserManager.getInstance(App.mContext).getLoginAction()) || action.equals(UserManager.getInstance(App.mContext).getRegistAction()) || action.equals(UserManager.getInstance(App.mContext).getRegistAndLoginAction())) {
                if (isSuccess) {
                    getRelationId();
                }
            }
            else if(intent.getAction().equals(SpecialIdLoader.getInstance(context).getAction())){
                boolean isSucess =intent.getBooleanExtra("baseloader_status",false);
                String pdumtype = intent.getStringExtra("pdumtype");
                // Only replies for TokenManager.pdumtype lead to a share; replies for other types
                // are ignored here.
                if(pdumtype.equals(TokenManager.pdumtype)) {
                    shareUrl(UserManager.getInstance().getUser().getRelation_id());
                }
            }
        }
    };

    /**
     * Receives the outcome of TokenManager.loadToken started by getRelationId; failure and cancel
     * still share using whatever relation id the user holds, and shareUrl leaves the link
     * unchanged when that id is empty.
     */
    private TokenManager.GetTokenListener mGetTokenListener = new TokenManager.GetTokenListener(){
        @Override
        public void onSuccess() {
            Log.i("ccc", " mGetTokenListener   onSuccess");

        }

        @Override
        public void onFail() {
            Log.i("ccc", " mGetTokenListener   onFail");
            shareUrl(UserManager.getInstance().getUser().getRelation_id());
        }

        @Override
        public void onCancle() {
            Log.i("ccc", " mGetTokenListener   onCancle");
            shareUrl(UserManager.getInstance().getUser().getRelation_id());
        }

        @Override
        public void onBindSuccess() {
        }

        @Override
        public void onBindFail(String status, String message) {
        }
    };


    /**
     * Builds the views and labels, registers mBroadcastReceiver, resolves the target address and
     * then finishes; finish() is reached whether or not an address was opened, and onDestroy later
     * unregisters the receiver.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        PID = mContext.getString(R.string.ali_pid);
        initView();
        initParams();
        // Must exist before the filter is built, because the filter takes this instance's action.
        mSearchCouponByIdLoader = new SearchCouponByIdLoader(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_RECEIVE_COUPON");
        filter.addAction(ServerStatisticLoader.getInstance(mContext).getAction());
        filter.addAction(ShortUrlLoader.getInstance(mContext).getAction());
        filter.addAction(TaoKouLingLoader.getInstance(mContext).getAction());
        filter.addAction(ApplyRebateLoader.getInstance(mContext).getAction());
        filter.addAction(mSearchCouponByIdLoader.getAction());
        registerReceiver(mBroadcastReceiver, filter);

        IntentFilter filterUser = new IntentFilter();
        filterUser.addAction(UserManager.getInstance().getLoginAction());
        filterUser.addAction(UserManager.getInstance().getRegistAndLoginAction());
        filterUser.addAction(UserManager.getInstance().getRegistAction());
        filterUser.addAction(SpecialIdLoader.getInstance(mContext).getAction());

        // The url key is tried first and showUri is the fallback.
        String uriStr =  getEncoderData("url");
        if(TextUtils.isEmpty(uriStr)){
            uriStr = getEncoderData("showUri");
        }

        //替换relationId
        if (UserManager.getInstance().isLogin()) {
            // Placeholders are replaced only for a logged-in user, and @relationId stays literal
            // when the relation id is empty. Example: rid=@relationId with relation id R12 becomes
            // rid=R12.
            String relationId = UserManager.getInstance().getUser().getRelation_id();
            if (!TextUtils.isEmpty(relationId) && uriStr.contains("@relationId")) {
                uriStr = uriStr.replace("@relationId", relationId);
            }

            // @userId is replaced with the user id for any logged-in user, independent of the
            // relation id.
            if (uriStr.contains("@userId")) {
                uriStr = uriStr.replace("@userId", UserManager.getInstance().getUser().getUser_id());
            }
        }

        // The literal strings "null" and "default" are treated like an empty address, so nothing
        // is opened for them.
        if (!TextUtils.isEmpty(uriStr) &&  !"null".equals(uriStr) && !"default".equals(uriStr)) {
            CouponManager.openTBNativeDetail(this, null, uriStr);
        }
        finish();
    }

    /**
     * Inflates the layout, creates the web view, enables JavaScript, DOM storage and app cache,
     * registers the script bridge, adjusts the user agent, sets the title and wires the click
     * listeners; it runs before initParams, which relies on mTitleCouponPriceLayout found here.
     */
    private void initView() {
        setContentView(R.layout.activity_taobaohtml);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(0);

        mWebView = new ObscrollWebView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        mContentLinearLayout = (LinearLayout) findViewById(R.id.activity_taobaohtml_content);
        mContentLinearLayout.addView(mWebView, params);

        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
         mJsObject = new JavaScriptObject(this,false);

        // The name myObject is what injected scripts call, so changing it breaks banner taps and
        // the HTML capture in onPageFinished.
        mWebView.addJavascriptInterface(mJsObject, "myObject");

        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        String webView_userAgent = mWebView.getSettings().getUserAgentString();
        // Only for package com.my.coupon, an Android major version of 8 or 9 in the user agent is
        // reported as 7. Example: "Mozilla/5.0 (Linux; Android 9; X)" splits into "Mozilla/5.0 ("
        // and "9; X)"; charAt(0) minus 48 gives 9, so the first "9" becomes "7" and the agent
        // reads "Linux; Android 7; X".
        if(getPackageName().equals("com.my.coupon")) {
            //Android 8、9 的系统版本号改写为 7
            if (webView_userAgent.contains("Linux; Android ")) {
                String[] tmp = webView_userAgent.split("Linux; Android ");
                // Only the first digit is read, so version 10 yields 1 and the agent is left
                // unchanged.
                int versionNumber = (tmp[1].charAt(0) - 48); //当前版本
                if (versionNumber > 7 && versionNumber <= 9) {
                    webView_userAgent = tmp[0] + "Linux; Android " + tmp[1].replaceFirst(tmp[1].charAt(0) + "", "7");
                }
            }
        }

        mWebView.getSettings().setUserAgentString(webView_userAgent);
        // Title precedence: the raw title extra, then getData("title"), then the default layout
        // title.
        if(getIntent().getStringExtra("title") != null){
            TextView titleTx = (TextView) findViewById(R.id.strategy_activity_title);
            titleTx.setText(getIntent().getStringExtra("title"));
        }else if(getData("title")!=null){
            TextView titleTx = (TextView) findViewById(R.id.strategy_activity_title);
            titleTx.setText(getData("title"));
        }else{
            TextView titleTx = (TextView) findViewById(R.id.strategy_activity_title);
            titleTx.setText(getString(R.string.layout_taobaohtml_title));
        }

        View closeLayout = findViewById(R.id.strategy_activity_close);
        // The close button starts hidden; refreshView shows it once more than one link has been
        // opened.
        closeLayout.setVisibility(View.GONE);
        closeLayout.setOnClickListener(mOnClickListener);
        mProgressBar = (ProgressBar) findViewById(R.id.web_progressbar);

        mTitleCouponPriceLayout = findViewById(R.id.layout_taobaohtml_coupon_title_money_layout);
        mTitleCouponPriceLayout.setOnClickListener(mOnClickListener);
        findViewById(R.id.activity_taobaohtml_share).setOnClickListener(mOnClickListener);
        // Coupon goods (cut_money present) record a 60dp banner height and get the scroll
        // listener.
        if(getData("cut_money")!=null) {
            mCouponLayoutHeight = UnitConvert.DpToPx(this,60);
            mWebView.setObScrollListener(mObScrollListener);
        }
        findViewById(R.id.activity_taobaohtml_get_rebate).setOnClickListener(mOnClickListener);
        findViewById(R.id.image_go_to_tb).setOnClickListener(mOnClickListener);
        findViewById(R.id.btn_share).setOnClickListener(mOnClickListener);
        findViewById(R.id.btn_coupon_buy).setOnClickListener(mOnClickListener);
    }


    /**
     * Fills the coupon or rebate label in the title bar and converts the coupon dates; cut_money
     * takes precedence over tkRate, and only the tkRate case explicitly makes the corner layout
     * visible.
     */
    private void initParams() {
        exParams.put("alibaba", "阿里巴巴");
        if (getData("cut_money") != null) {
            TextView itemDesTx = (TextView) findViewById(R.id.layout_taobaohtml_coupon_title_des);
            itemDesTx.setText(getResources().getString(R.string.layout_taobaohtml_coupon_money_receivecoupon));
            TextView descTx = (TextView) findViewById(R.id.layout_taobaohtml_coupon_title_money);
            // Shows the amount with the yuan suffix: cut_money 5 is displayed as 5元.
            descTx.setText(getData("cut_money") + "元");
        } else if (getData("tkRate") != null) {
            showRightCornerLayout();
            TextView itemDesTx = (TextView) findViewById(R.id.layout_taobaohtml_coupon_title_des);
            itemDesTx.setText(getResources().getString(R.string.layout_taobaohtml_coupon_money_rebate));
            TextView descTx = (TextView) findViewById(R.id.layout_taobaohtml_coupon_title_money);
            descTx.setText(getData("tkRate") + "元");

        }
        // Both dates must be present; each is parsed with the pattern yyyy-MM-ddHH:mm:ss.0, where
        // date and time run together and end in a literal .0, then re-formatted as yyyy.MM.dd for
        // the banner.
        if(getData("start_time") != null && getData("end_time")!=null){

            SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-ddHH:mm:ss.0" );
            SimpleDateFormat replaceSimpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
            Date d0 = null,d1 =null;
            try {
                d0 = simpleDateFormat.parse(getData("start_time"));
                d1 = simpleDateFormat.parse(getData("end_time"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            mStartTime = replaceSimpleDateFormat.format(d0);
            mEndTime =  replaceSimpleDateFormat.format(d1);

        }
    }

    private String getData(String key) {
        if (getIntent().getData() == null) {
            try {
                String webAppData = getIntent().getStringExtra("goods");
                String tbData =  getIntent().getStringExtra("taoke_goods");
                if(webAppData!=null && webAppData.length()>0 ){
                    JSONObject json = new JSONObject(webAppData);
                    // istk is turned into a flag string: true gives "0", false gives "1", and a
                    // missing istk also gives "1".
                    if (key.equals("istk")) {
                        if (json.has("istk")) {
                            return json.getBoolean("istk") ? "0" : "1";
                        } else {
                            return "1";
                        }
                    } else {
                        // Numbers become their decimal text (Integer 12 gives "12", Double 9.9
                        // gives "9.9"), booleans follow the same inversion as istk, and any other
                        // value is cast to String.
                        Object obj = json.get(key);
                        if (obj instanceof Integer) {
                            return "" + ((Integer) obj).intValue();
                        } else if (obj instanceof Double) {

                            return "" + ((Double) obj).doubleValue();
                        } else if (obj instanceof Boolean) {
                            return ((Boolean) obj).booleanValue() ? "0" : "1";
                        } else {
                            String value = (String) obj;
                            return value;
                        }
                    }
                }else if (tbData != null && tbData.length() > 0) {
                    // Same conversion rules as the goods branch, applied to the taoke_goods JSON.
                    JSONObject json = new JSONObject(tbData);
                    if (key.equals("istk")) {
                        if (json.has("istk")) {
                            return json.getBoolean("istk") ? "0" : "1";
                        } else {
                            return "1";
                        }
                    } else {
                        Object obj = json.get(key);
                        if (obj instanceof Integer) {
                            return "" + ((Integer) obj).intValue();
                        } else if (obj instanceof Double) {

                            return "" + ((Double) obj).doubleValue();
                        } else if (obj instanceof Boolean) {
                            return ((Boolean) obj).booleanValue() ? "0" : "1";
                        } else {
                            String value = (String) obj;
                            return value;
                        }
                    }
                    }else {
                    // Neither JSON extra is set, so the key is read as an ordinary string extra.
                    return getIntent().getStringExtra(key);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            Uri uri = getIntent().getData();
            String uriWebData = uri.toString().replace(uri.getScheme() + "://", "");
            try {
                JSONObject jsonObject = new JSONObject(uriWebData);

                jsonObject = (JSONObject) jsonObject.get("data");
                return jsonObject.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private HashMap<String, String> exParams = new HashMap<>();




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes every activity result to the auth library's CallbackContext.
        CallbackContext.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Becomes true once a coupon-claim link is seen in shouldOverrideUrlLoading; after that the
     * corner layout is hidden on each navigation and back presses no longer re-arm the banner.
     */
    private boolean isReceiveBefore =false;


    /**
     * Steps back through web history before leaving; for coupon goods whose coupon has not been
     * claimed it re-arms mNeedAddCoupon so the banner can be injected into the earlier page again.
     */
    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            if(getData("cut_money")!=null&& !isReceiveBefore){
                mNeedAddCoupon = true;
            }
            mWebView.goBack();
        } else {
            // From Lollipop on, finishAfterTransition lets a return transition play before the
            // activity closes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAfterTransition();
            } else {
                finish();
            }
        }
    }


    //根据商品ID加载优惠券信息
    private void loadGoodsId(String substring) {
        // Queries coupon data for one goods id without requiring a coupon (has_coupon false),
        // tagged with the aliweb source and the recommend ad zone; the answer arrives as a
        // broadcast handled in mBroadcastReceiver.
        LoadParam params = new LoadParam();
        params.addParams("goods_id",substring);
        params.addParams("has_coupon","false");
        params.addParams("from_where","aliweb");
        params.addParams("adzone_id",getString(R.string.ali_pid_recommend));
        params.addParams(getString(R.string.position_name),getString(R.string.position_tbweb));
        mSearchCouponByIdLoader.addParam(params);
        mSearchCouponByIdLoader.loadResource();

    }

    /**
     * Per-page navigation logic for the web view: URL handling and claim detection on each
     * navigation, timing and script injection when a page finishes, and coupon lookup when a page
     * starts.
     */
    class MyWebViewClient extends WebViewClient {

        /**
         * Each call counts as one opened address and may reveal the close button. The return value
         * decides who handles the URL: true means the app consumed it, false lets the web view
         * load it.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("ccc", "shouldOverrideUrlLoading   " + url);
            openUrlCount ++;
            refreshView();

            // Reaching an order page when the user came from the main screen uploads a buy action
            // for this goods.
            if(( url.contains("buy.m.tmall.com/order") || url.contains("h5.m.taobao.com/cart/order") )&& getData("from_where")!= null && getData("from_where").equals("main")){
                UserAction unit = UploadManager.getInstance(AliSdkWebViewProxyActivity.this).createUserAction(AliSdkWebViewProxyActivity.this,getData("goods_id"),"buy","");
                UploadManager.getInstance(AliSdkWebViewProxyActivity.this).upload(AliSdkWebViewProxyActivity.this,unit);
            }

            if(isReceiveBefore){
                hideRightCornerLayout();
            }
            // Non-http schemes: androidcoupon links are handed to an ACTION_VIEW intent and
            // consumed; any other scheme, or a failure to start the intent, returns false.
            if (!url.startsWith("http:") && !url.startsWith("https:")) {

                if (url.startsWith("androidcoupon")||url.startsWith("androidcouponlist")) {
                    try {
                        Uri goodsUri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, goodsUri);
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                    }
                }

                return false;
            } else {
                // A click-tracking link counts as a coupon claim when the index of e= is below
                // that of spm=. Example: ?e=abc&spm=x has e= first, so the claim is recorded; with
                // neither present both indexes are -1 and nothing is recorded.
                if (url.contains("s.click.taobao.com/") && !isReceiveBefore) {
                    int paramsEPosition = url.indexOf("e=");
                    int paramsPid = url.indexOf("spm=");
                    if (paramsEPosition < paramsPid) {
                        // Set before the toast and event so later tracking links on this screen
                        // are not counted again.
                        isReceiveBefore = true;
                        if(getData("cut_money")!=null) {

                            String tips = String.format(mContext.getResources().getString(R.string.layout_taobaohtml_tips), getData("cut_money"));
                            Toast.makeText(mContext, tips, Toast.LENGTH_LONG).show();
                        }
                        DataCollect.getInstance(mContext).addEvent(mContext, getString(R.string.statistics_coupon_receive),getData("from_where"));
                    }
                }
                return false;
            }
        }

        /**
         * Runs after each page load: optional load timing, header removal and HTML capture for
         * goods pages, the rebate button on order pages, and the go-to-app button under per-host
         * URL rules.
         */
        @Override
        public void onPageFinished(WebView view, final String url) {


            // Timing runs only when the remote config compute_time_detail is "1" and openTime is
            // positive.
            if (Config.getConfig().getString("compute_time_detail", "0").equals("1")) {//进行加载耗时统计

                if (openTime > 0) {
                    // The first finish is skipped and the second is measured; -1 stops further
                    // measuring. Example: openTime 1000 ms and a second finish at 4500 ms give
                    // 3500, compared with CouponManager.detailWebLoadTime to choose open type 2
                    // when larger or 1 otherwise.
                    if (loadFinishedNUm == 0) {
                        loadFinishedNUm++;
                    }else if(loadFinishedNUm == 1){
                        loadFinishedNUm = -1;
                        computeTime = System.currentTimeMillis()-openTime;
                        if(computeTime > CouponManager.detailWebLoadTime){ //如果大于设置的阈值，上报并设置打开方式
                            CouponManager.setOpenType(2);
                            DataCollect.getInstance(mContext).addEvent(mContext,getString(R.string.statistics_detail_web_overload),"webview");
                        }else{
                            CouponManager.setOpenType(1);
                        }
                        Log.i("ccc","computeTime＝＝＝＝＝＝＝   "+computeTime );
                        Log.i("ccc","computeTime＝＝＝＝＝＝＝   "+CouponManager.getOpenType() );
                    }
                }

            }
            // For goods links, except detail pages whose URL carries &spm=, three scripts run: the
            // first clicks an element by class, the second sends the page HTML to
            // myObject.showHtmlSource, the third hides the element with id head.
            if(getData("goods_link")!= null && getData("goods_link").length()>0 &&(!url.contains("detail.m.tmall.com/item.htm") || !url.contains("&spm="))){
                //去淘宝头部
                view.loadUrl("javascript:function setTop(){document.querySelector('._3Lu7Mc5xFXsGgOVGPt8e2w').click();}setTop();");
                view.loadUrl("javascript:window.myObject.showHtmlSource('<head>'"+"+document.getElementsByTagName('html')[0].innerHTML+'</head>');");

                view.loadUrl("javascript:" + "function setTop(){" +
                        "var headerItem=document.getElementById('head');if (headerItem != null) {" +
                        "headerItem.setAttribute('style','display:none;');" +
                        "}" +
                        "}setTop();");

            }

            // An order-detail page with bizOrderId shows the rebate button and hides the
            // share-rebate and coupon title layouts; onPageStarted hides the button again on the
            // next load.
            if(url.contains("main.m.taobao.com/odetail/index.html")&& url.contains("bizOrderId")){
                mContext.findViewById(R.id.activity_taobaohtml_get_rebate).setVisibility(View.VISIBLE);
                findViewById(App.id("layout_share_rebate")).setVisibility(View.GONE);
                findViewById(App.id("layout_taobaohtml_coupon_title_money_layout")).setVisibility(View.GONE);
            }

            // The go-to-app button appears only for goods links on three detail hosts, each with
            // its own tracking check; one host is matched against the encoded form 2%3Amm and
            // another against 2:mm, so the checks are not interchangeable. Every other case hides
            // it.
            if(getData("goods_link") != null && getData("goods_link").length()>0){

                if(url.contains("h5.m.taobao.com/awp/core/detail.htm")){
                    if(url.contains("ali_trackid=2%3Amm")) {
                        findViewById(R.id.image_go_to_tb).setVisibility(View.VISIBLE);
                    }
                }else if(url.contains("detail.m.tmall.com/item.htm")){
                    if(url.contains("ali_trackid=2:mm")&& url.contains("umpChannel")) {
                        findViewById(R.id.image_go_to_tb).setVisibility(View.VISIBLE);
                    }
                }else if(url.contains("market.m.taobao.com/app/mtb")){
                    if(url.contains("ali_trackid") && url.contains("umpChannel")) {
                        findViewById(R.id.image_go_to_tb).setVisibility(View.VISIBLE);
                    }
                }else{
                    findViewById(R.id.image_go_to_tb).setVisibility(View.GONE);
                }
            }else{
                findViewById(R.id.image_go_to_tb).setVisibility(View.GONE);
            }

            super.onPageFinished(view, url);
        }
        /**
         * Hides the share bar and rebate button at every page start, then looks up coupons when
         * the URL has an id but no ali_trackid. Example: item.htm?id=123 sets mCurLoadGoodsId to
         * 123 and calls loadGoodsId("123"); the bar reappears only when the matching reply
         * arrives.
         */
        @Override
        public void onPageStarted (WebView view, String url, Bitmap favicon){
            Log.i("ccc","onPageStarted＝＝＝＝＝＝＝   " + url);
            findViewById(R.id.activity_taobaohtml_sharelayout).setVisibility(View.GONE);
            mContext.findViewById(R.id.activity_taobaohtml_get_rebate).setVisibility(View.GONE);
            Uri uri = Uri.parse(url);
            if(uri.getQueryParameter("id")!=null &&uri.getQueryParameter("ali_trackid")==null) {
                mCurLoadGoodsId = uri.getQueryParameter("id");
                loadGoodsId(mCurLoadGoodsId);
            }else{ //不包含ID，不进行分享
                findViewById(R.id.activity_taobaohtml_sharelayout).setVisibility(View.GONE);
            }
            super.onPageStarted(view, url, favicon);
        }
    }

    private void shareUrl(String relationId) {

        ShareBean tmpBean = new ShareBean();
        String tempUrl =getData("url");
        if(!TextUtils.isEmpty(relationId)) {
            if (tempUrl.contains("?")) {
                tempUrl=tempUrl+"&relationId=" + relationId;
            } else {
                tempUrl=tempUrl+"?relationId=" + relationId;
            }
        }
        if(tempUrl.contains("@userId")){
            tempUrl = tempUrl.replace("@userId", UserManager.getInstance().getUser().getUser_id());
        }
        tmpBean.setUrl(tempUrl);
        tmpBean.setImage(new ShareImage(mContext, R.drawable.ic_launcher_share));
        tmpBean.setContent(getData("title"));
        tmpBean.setTitle(getData("title"));
        ShareManager.getInstance(mContext).openShare(mContext, tmpBean, null);
    }

    /**
     * The listener is registered before either path so the outcome reports back to
     * mGetTokenListener; with no access_token stored in token_info the authorize dialog is shown,
     * otherwise the token is loaded directly.
     */
    private void getRelationId() {
        SharedPreferences sharePreferences = getSharedPreferences("token_info", Context.MODE_PRIVATE);
        String accessToken = sharePreferences.getString("access_token", "");
        TokenManager.getInstance(this).setmGetTokenListener(mGetTokenListener);
        if (TextUtils.isEmpty(accessToken)) {
            CouponManager.showAuthorizeDialog(this);
        }
        else{ //直接获取
            TokenManager.getInstance(this).loadToken(TokenManager.pdumtype, accessToken);
        }

    }

    /**
     * Builds the share text from goods fields, the short link (or configShareUrl until it arrives)
     * and, when present, the share code. cut_money must parse as an integer, and coupons_money or
     * zk_final_price must parse as a double.
     */
    public String getShareText() {
        int couponPrice = 0;
        if (getData("cut_money") != null)
            couponPrice = Integer.parseInt(getData("cut_money"));
        String url =  mShortUrl != null ? mShortUrl : configShareUrl();

        String text;
        // The pattern drops trailing zeros and a bare point: 89.90 prints as 89.9 and 100.0 as
        // 100.
        DecimalFormat df = new DecimalFormat("###################.###########");
        // A positive coupon shows the coupon amount and the after-coupon price; otherwise the
        // final price is shown.
        if (couponPrice > 0) {
            text = getData("goods_name") + "\n【优惠券】"
                    + getData("cut_money") + "元\n【券后价】"
                    + df.format(Double.parseDouble(getData("coupons_money")))  + "元\n【下单链接 】"   + url;
        } else {
            text = getData("goods_name") + "\n【商品价格】"
                    + df.format(Double.parseDouble(getData("zk_final_price")))  + "元\n【下单链接 】"   + " " + url;
        }
        // The app named in the text is the first comma-separated item of the tkl_app_mark config,
        // with the default used when that config is unset.
        if (mTaoKouLing != null && mTaoKouLing.length()>0){
            String taoKouLingStr = Config.getConfig().getString("tkl_app_mark", "【手机淘宝】") ;
            String[] mTaoKouTips = taoKouLingStr.split(",");
        text = text + "\n-----------------------------\n"+" 复制这条信息，"+mTaoKouLing+"\u00a0，打开"+ mTaoKouTips[0]+"即可查看";
        }
        return text;
    }
    /**
     * Builds the share popup once, then toggles it on each call: showing dims the window to 0.7
     * alpha and any dismissal restores it through mPopWindowDismissListener.
     */
    private void showSharePopWindow() {
        if (mSharePop == null) {
            WindowManager wm = getWindow().getWindowManager();
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            View contentView = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_coupondetail_share, null);
            TextView textTV = (TextView) contentView.findViewById(R.id.layout_coupondetail_share_benefitdes);
            textTV.getPaint().setAntiAlias(true);//抗锯齿
            textTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            textTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // The underlined bold text shows share_money.
            textTV.setText(getData("share_money"));
            final ShareGridView shareGridView = (ShareGridView) contentView.findViewById(App.id("share_grid"));
            final List<SharePlatform> channels = new ArrayList<>();
            // Six channels fill the grid in this order.
            channels.add(SharePlatform.QQ_LOCAL);
            channels.add(SharePlatform.QQ_ZONE);
            channels.add(SharePlatform.WX_LOCAL);
            channels.add(SharePlatform.WEIXIN_FRIEND);
            channels.add(SharePlatform.COPY);
            channels.add(SharePlatform.IMAGE);
            shareGridView.setShareChannel(channels);

            final ShareBean bean = new ShareBean();
            bean.setImage(new ShareImage(mContext, getData("goods_image")));
            try {
                // Percent signs are escaped to %25 before decoding so a literal % survives: 50%off
                // becomes 50%25off and decodes back to 50%off.
                String protectedName = getData("goods_name").replaceAll("%", "%25");
                bean.setContent(URLDecoder.decode(protectedName, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (getData("cut_money") != null) {
                bean.setTitle(mContext.getString(R.string.layout_coupondetail_share_des) + "(" + getData("cut_money") + ")元");

            } else {
                bean.setTitle(mContext.getString(R.string.layout_coupondetail_share_taoke));

            }
            shareGridView.setShareBean(bean);

            // Runs before the grid's own handling of a channel; true means the click is fully
            // handled here, false lets the grid continue with the possibly changed bean.
            shareGridView.setOverrideClick(new ShareGridView.OverrideClick() {
                @Override
                public boolean shouldOverrideClick(Object object) {
                    // The link is chosen at click time, so a short link that arrived after the
                    // popup was built is still used.
                    String url =  mShortUrl != null ? mShortUrl : configShareUrl();
                    bean.setUrl(url);
                    // Image sharing passes coupon fields with coupon_type 1 when cut_money exists,
                    // otherwise rebate fields with coupon_type 0 when tkRate exists.
                    if (object == SharePlatform.IMAGE) { //  分享窗口－＞生成分享图片
                        Intent mIntent = new Intent(mContext, CouponImageShareActivity.class);
                        if (getData("cut_money") != null) {
                            mIntent.putExtra("coupon_type", "1");
                            mIntent.putExtra("shop_type", getData("shop_type"));
                            mIntent.putExtra("coupons_money", getData("coupons_money"));
                            mIntent.putExtra("cut_money", getData("cut_money"));
                            mIntent.putExtra("rebate_money", getData("rebate_money"));
                            mIntent.putExtra("coupons_denomination", getData("coupons_denomination"));
                        } else if (getData("tkRate") != null) {
                            mIntent.putExtra("coupon_type", "0");
                            mIntent.putExtra("rebate_money",getData("tkRate"));
                            mIntent.putExtra("coupons_money",getData("zk_final_price"));

                        }
                        mIntent.putExtra("goods_image", getData("goods_image"));
                        mIntent.putExtra("goods_name", getData("goods_name"));
                        ShareManager.getInstance(mContext).openShareImageActivity(mContext, bean, false, mIntent, channels);

                        mSharePop.dismiss();
                        return true;

                    } else if (object == SharePlatform.COPY) { // 分享窗口->复制文案
                        // Copy stores the text under clipboard in the coupon_clipboard preferences
                        // and puts it on the system clipboard.
                        String copyText =getShareText();
                        bean.setContent(copyText);

                        SharedPreferences cp = mContext.getSharedPreferences("coupon_clipboard", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = cp.edit();
                        editor.putString("clipboard",copyText);
                        editor.apply();

                        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        cmb.setPrimaryClip(ClipData.newPlainText("label", copyText));
                        Toast.makeText(mContext, App.string("share_copy_copyed"),
                                Toast.LENGTH_SHORT).show();

                        mSharePop.dismiss();
                        return true;
                    } else if (object == SharePlatform.WX_LOCAL) {
                        // This channel is handled by the copy-command dialog when ApkUtil reports
                        // the target package installed; otherwise a not-installed toast is shown.
                        if (ApkUtil.isInstall(mContext, "com.tencent.mm")) {
                            showCopyCommandDialog();
                        } else {
                            Toast.makeText(mContext, getString(R.string.layout_coupondetail_share_wxnotinstall), Toast.LENGTH_SHORT).show();
                        }
                        mSharePop.dismiss();
                        return true;
                    } else if (object == SharePlatform.QQ_LOCAL) { //分享到qq好友

                        // QQ_LOCAL gets text only: image and link are cleared, and returning false
                        // hands the changed bean to the grid.
                        String text =getShareText();
                        bean.setContent(text);

                        //只分享文字，清除图片和链接
                        bean.setImage(null);
                        bean.setUrl("");
                    }
                    if (mSharePop != null && mSharePop.isShowing()) {
                        mSharePop.dismiss();
                    }
                    return false; //分享自定义的处理完成，进行其他内容的处理
                }
            });
            contentView.findViewById(R.id.layout_coupondetail_share_ruledetail)
                    .setOnClickListener(mOnClickListener);
            contentView.findViewById(R.id.layout_coupondetail_share_cancel)
                    .setOnClickListener(mOnClickListener);
            // Full screen width, content height.
            mSharePop = new PopupWindow(contentView, metrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);

            mSharePop.setFocusable(true);//获取焦点
            //设置可以点击外部区域 popwindow消失的有效监听
            mSharePop.setBackgroundDrawable(new BitmapDrawable());

            mSharePop.setAnimationStyle(R.style.PopupAnimation);
            mSharePop.setOnDismissListener(mPopWindowDismissListener);

        }

        // Toggle: opens when hidden, closes when shown.
        if (mSharePop != null && !mSharePop.isShowing()) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.7f;
            getWindow().setAttributes(lp);
            View view = mContext.getWindow().getDecorView();
            mSharePop.showAtLocation(view, Gravity.BOTTOM, 0, 0);

        } else if (mSharePop != null && mSharePop.isShowing()) {
            mSharePop.dismiss();
        }
    }
    /**
     * First button just closes the copy dialog. Second button copies the URL-decoded share text,
     * stores it under clipboard_wx, launches the launcher activity of the checked package in a new
     * task, then closes the dialog.
     */
    DialogClickListener mDialogClickListener = new DialogClickListener() {
        @Override
        public void onDialogItemClick(View clickview, String clickTag) {
            if (clickview.getId() == R.id.dialog_copy_command_firstbtn) {
                DialogManager.getDialogManager().onCancel(mContext, mDialog_CopyCommand);
            } else if (clickview.getId() == R.id.dialog_copy_command_secondbtn) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                String text = "";
                ClipData cData = null;
                try {
                    text =  URLDecoder.decode(getShareText(),"utf-8");
                    cData = ClipData.newPlainText("label", text);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                cmb.setPrimaryClip(cData);
                SharedPreferences cp = mContext.getSharedPreferences("coupon_clipboard", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = cp.edit();
                editor.putString("clipboard_wx",text);
                editor.apply();


                Intent intent = new Intent();
                ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cmp);
                mContext.startActivity(intent);
                DialogManager.getDialogManager().onCancel(mContext, mDialog_CopyCommand);
            }
        }
    };
    /**
     * 弹出复制口令提示框
     */
    public void showCopyCommandDialog() {
        // Shows the decoded share text with two button labels, registered under
        // mDialog_CopyCommand so mDialogClickListener can close it.
        View contendView = LayoutInflater.from(this).inflate(R.layout.dialog_copy_command, null);
        HashMap<Integer, String> strings = new HashMap<>();
        try {
            strings.put(R.id.dialog_copy_command_content,URLDecoder.decode(getShareText(),"utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        strings.put(R.id.dialog_copy_command_firstbtn, getString(R.string.dialog_copy_command_firstbtn));
        strings.put(R.id.dialog_copy_command_secondbtn, getString(R.string.dialog_copy_command_secondbtn));
        DialogManager.getDialogManager().onShow(this, contendView, strings, mDialog_CopyCommand, mDialogClickListener);
    }
    /**
     * Every dismissal, whether by button, outside touch or toggle, restores the window alpha.
     */
    PopupWindow.OnDismissListener mPopWindowDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            recoverSharePopWindow();
        }
    };
    WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar is hidden from 99 percent on and shows the value below that.
            if (newProgress > 98) {
                mProgressBar.setVisibility(View.GONE);
            } else {
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    };
    /**
     * Acts only once the popup exists; resets window alpha to 1 after the 0.7 dimming in
     * showSharePopWindow.
     */
    private void recoverSharePopWindow() {
        if (mSharePop != null) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 1f;
            getWindow().setAttributes(lp);
        }
    }
    private int openUrlCount; // 打开地址的次数，默认是为0，当打开大于1的时候才需要加打开详情页的红色☒
    /**
     * Shows the close button from the second counted navigation on: counts 0 and 1 leave it
     * hidden, 2 shows it.
     */
    private void refreshView() {
        if(openUrlCount>1) {
            findViewById(R.id.strategy_activity_close).setVisibility(View.VISIBLE);
        }
    }
    /**
     * Injects the coupon banner once per arming of mNeedAddCoupon: the first loadUrl defines
     * insertHtml and the second calls it, so the order matters. The banner shows cut_money,
     * rebate_money and the mStartTime-mEndTime range, and a tap calls myObject.receiveCoupon. With
     * an s-header element it sits 44px down before the content element; otherwise it goes before
     * the first div.
     */
    private void showReceiveCouponView() {
       if (mNeedAddCoupon) {
           String scriptStr = "function insertHtml(){var div0=document.createElement('div');\n" +
                   "div0.setAttribute('onClick','myObject.receiveCoupon()');\n" +
                   "var div1;\n"+
                   "if (document.getElementById('s-header')){\n"+
                   "div0.innerHTML='<div style=\\\"background-color: #ff4400;width: 100%; height: 60px;position: relative;top:44px;left: 0px;right: 0px;z-index:1;bottom: 0px;\\\"><div style=\\\" width: 26%;color: #ffffff;float: left;\\\"><p  style=\\\"text-align: center; line-height: 0px; font-weight:700; margin-top: 30%;\\\" ><span  style=\\\"font-size: 1em;letter-spacing: 0px; font-weight: 700;\\\">￥</span><span id=\\\"couponValue\\\" style=\\\"font-size: 2.2em;\\\">"+getData("cut_money")+"</span></p></div><div style=\\\"border-left: dotted 1px rgb(255, 255, 255);height: 100%; position: relative;float:left;\\\"></div><div style=\\\" position: relative;top:24%; float:left;left: 4%;color: #fff;font-size: 0.4em;width: 50%;\\\"><div id=\\\"rebateValue\\\" style=\\\" border: 1px solid rgb(255, 255, 255);border-radius: 2px; padding: 1px 5px 1px 5px;font-size:  2em;float: left;margin-right: 2%;text-align: center;\\\">收货返+"
                   + getData("rebate_money") + "元</div><div style=\\\"border: 1px solid rgb(255, 255, 255); border-radius: 2px;padding: 1px 5px 1px 5px;font-size: 2.0em; float: left; text-align: center;\\\">全店通用</div><div id=\\\"expireDate\\\" style=\\\" padding-top: 14%;font-size: 1.8em;color:rgba(255,255,255,0.8)\\\">" +mStartTime+"-"+ mEndTime +
                   "</div></div><div style=\\\"width: 22%;float: left;\\\"><p style=\\\" background: #fff; border-radius: 2px;color: #ff4400;padding:2px 8px 2px 8px;font-size: 1em;margin-top: 25%;margin-left: 11%;float: left;\\\">领取</p></div></div></div>';\n" +
                   "div1=document.getElementById('content');\n"+
                   "} else {\n"+
                   "div0.innerHTML='<div style=\\\"background-color: #ff4400;width: 100%; height: 60px;position: relative;left: 0px;right: 0px;top: 0;bottom: 0px;\\\"><div style=\\\" width: 26%;color: #ffffff;float: left;\\\"><p  style=\\\"text-align: center; line-height: 0px; font-weight:700; margin-top: 30%;\\\" ><span  style=\\\"font-size: 1em;letter-spacing: 0px; font-weight: 700;\\\">￥</span><span id=\\\"couponValue\\\" style=\\\"font-size: 2.2em;\\\">"+getData("cut_money")+"</span></p></div><div style=\\\"border-left: dotted 1px rgb(255, 255, 255);height: 100%; position: relative;float:left;\\\"></div><div style=\\\" position: relative;top:24%; float:left;left: 4%;color: #fff;font-size: 0.4em;width: 50%;\\\"><div id=\\\"rebateValue\\\" style=\\\" border: 1px solid rgb(255, 255, 255);border-radius: 2px; padding: 1px 5px 1px 5px;font-size:  2em;float: left;margin-right: 2%;text-align: center;\\\">收货返"
                   +getData("rebate_money") + "元</div><div style=\\\"border: 1px solid rgb(255, 255, 255); border-radius: 2px;padding: 1px 5px 1px 5px;font-size: 2.0em; float: left; text-align: center;\\\">全店通用</div><div id=\\\"expireDate\\\" style=\\\" padding-top: 14%;font-size: 1.8em;color:rgba(255,255,255,0.8)\\\">" +mStartTime+"-"+ mEndTime +
                   "</div></div><div style=\\\"width: 22%;float: left;\\\"><p style=\\\" background: #fff; border-radius: 2px;color: #ff4400;padding:2px 8px 2px 8px;font-size: 1em;margin-top: 25%;margin-left: 11%;float: left;\\\">领取</p></div></div></div>';\n" +
                   "div1=document.getElementsByTagName('div')[0];\n"+
                   "}\n"+
                   "document.getElementsByTagName('body')[0].insertBefore(div0,div1);"+
                   "}\n";
           mWebView.loadUrl("javascript:" + scriptStr);
           mWebView.loadUrl("javascript:insertHtml();");
           mNeedAddCoupon = false;
       }
    }

    /**
     * Same define-then-call injection, but the script checks for an existing couponDiv so a second
     * call adds no duplicate; the 44px offset applies when the content element sits directly under
     * body.
     */
    private void showRecessssiveCouponView() {
       if (mNeedAddCoupon) {
           String scriptStr = "function insertHtml(){var div0=document.createElement('div');" +
                   ";\n" +
                   "div0.setAttribute('id','couponDiv');\n" +
                   "div0.setAttribute('onClick','myObject.receiveCoupon()');\n" +
                   "div0.innerHTML='<div style=\\\"background-color: #ff4400;width: 100%; height: 100%;position: absolute;left: 0px;right: 0px;top: 0;bottom: 0px;\\\"><div style=\\\" width: 26%;color: #ffffff;float: left;\\\"><p  style=\\\"text-align: center; line-height: 0px; font-weight:700; margin-top: 30%;\\\" ><span  style=\\\"font-size: 1em;letter-spacing: 0px; font-weight: 700;\\\">￥</span><span id=\\\"couponValue\\\" style=\\\"font-size: 2.2em;\\\">190</span></p></div><div style=\\\"border-left: dotted 1px rgb(255, 255, 255);height: 100%; position: relative;float:left;\\\"></div><div style=\\\" position: relative;top:24%; float:left;left: 4%;color: #fff;font-size: 0.4em;width: 50%;\\\"><div id=\\\"rebateValue\\\" style=\\\" border: 1px solid rgb(255, 255, 255);border-radius: 2px; padding: 1px 5px 1px 5px;font-size:  2em;float: left;margin-right: 2%;text-align: center;\\\">券后返利2.6元</div><div style=\\\"border: 1px solid rgb(255, 255, 255); border-radius: 2px;padding: 1px 5px 1px 5px;font-size: 2.0em; float: left; text-align: center;\\\">全店通用</div><div id=\\\"expireDate\\\" style=\\\" padding-top: 14%;font-size: 1.8em;color:rgba(255,255,255,0.8)\\\">2015.09.20-2020.09.19</div></div><div style=\\\"width: 22%;float: left;\\\"><p style=\\\" background: #fff; border-radius: 2px;color: #ff4400;padding:2px 8px 2px 8px;font-size: 1em;margin-top: 25%;margin-left: 11%;float: left;\\\">领取</p></div></div></div>';\n" +
                   "var div1;\n"+
                   "if (document.getElementById('content')){\n"+
                   "div1=document.getElementById('content');\n"+
                   "var parent = div1.parentNode;\n" +
                   " if(parent.nodeName=='BODY') {\n" +
                   "div0.setAttribute('style','width: 100%;position: relative;top:44px;height: 60px;z-index:1;');\n" +
                   "} else {\n" +
                   " div0.setAttribute('style','width: 100%;position: relative;top:0px;height: 60px;z-index:1;');\n" +
                   " }" +
                   "if (document.getElementById('couponDiv')==null){\n"+
                   " parent.insertBefore(div0,div1);"+
                   "}\n"+
                   "} else {\n"+
                   " div0.setAttribute('style','width: 100%;position: relative;height: 60px');\n" +
                   "  div1=document.getElementsByTagName('div')[0];\n"+
                   "if (document.getElementById('couponDiv')==null){\n"+
                   "document.getElementsByTagName('body')[0].insertBefore(div0,div1);"+
                   "}\n"+
                   "}\n";
           mWebView.loadUrl("javascript:" + scriptStr);
           mWebView.loadUrl("javascript:insertHtml();");
           mNeedAddCoupon = false;
       }
    }

    /**
     * Shows the amount layout in the title bar; hideRightCornerLayout reverses it when a coupon is
     * claimed.
     */
    private void showRightCornerLayout() {
        mTitleCouponPriceLayout.setVisibility(View.VISIBLE);


    }

    private void hideRightCornerLayout() {
        mTitleCouponPriceLayout.setVisibility(View.GONE);
    }
    /**
     * Dispatches loader results by action; everything sits inside a catch that drops exceptions,
     * so a bad reply leaves the screen unchanged.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
               // Statistic replies are received but need no action here.
               if(ServerStatisticLoader.getInstance(mContext).getAction().equals(intent.getAction())){
               }else if("BROADCAST_RECEIVE_COUPON".equals(intent.getAction())){
                   hideRightCornerLayout();
                   DataCollect.getInstance(mContext).addEvent(AliSdkWebViewProxyActivity.this,getString(R.string.statistics_click_receive_coupon),getData("from_where"));
               }else if(intent.getAction().equals(ShortUrlLoader.getInstance(mContext).getAction())){ //加载短链接
                   // The short link is looked up by configShareUrl(), the long link the share tap
                   // requested it for; an empty result keeps the earlier value.
                   String url = ShortUrlLoader.getInstance(mContext).getShortUrl(configShareUrl());
                   if(url!=null && url.length()>0){
                       mShortUrl =url;
                   }
               }else if(intent.getAction().equals(TaoKouLingLoader.getInstance(mContext).getAction())){
                   // Share codes for other goods are ignored.
                   if(getData("goods_id").equals(intent.getStringExtra("goods_id"))){
                       mTaoKouLing= TaoKouLingLoader.getInstance(mContext).getTKL();
                   }
                }else if(intent.getAction().equals(ApplyRebateLoader.getInstance(mContext).getAction())){
                   // Cancels the wait dialog shown by the get-rebate tap, then reports the record
                   // or the server message.
                   boolean isSuccess =intent.getBooleanExtra("baseloader_status", false);
                    WaitDialog.cancel(mContext);
                    if (isSuccess) {
                        RebateRecord rebateRecord = (RebateRecord)ApplyRebateLoader.getInstance(mContext).get();
                        showRebateResult(mContext,rebateRecord);
                    }else{
                        String message = intent.getStringExtra("message");
                        Toast.makeText(mContext,message,Toast.LENGTH_SHORT).show();
                    }



                }else if(intent.getAction().equals(mSearchCouponByIdLoader.getAction())){
                    // Replies apply only when their goods_id equals the id of the page now
                    // loading, so results for pages already left do not change the bar.
                    boolean isSucessLoad = intent.getBooleanExtra("baseloader_status", false);
                    if(isSucessLoad){
                        String goodsId = intent.getStringExtra("goods_id");
                        if(!TextUtils.isEmpty(goodsId) && !TextUtils.isEmpty(mCurLoadGoodsId) && goodsId.equals(mCurLoadGoodsId)){ //是一个商品的信息
                            Object obj = mSearchCouponByIdLoader.get();
                            if (obj  != null &&obj  instanceof GoodsBean) {
                                findViewById(R.id.activity_taobaohtml_sharelayout).setVisibility(View.VISIBLE);
                                GoodsBean coupon = (GoodsBean) obj;
                                TextView btnView = (TextView) findViewById(R.id.btn_coupon_buy);
                                // The label depends on the coupon: a positive cut_money reads as
                                // buy with coupon, otherwise buy now.
                                if(coupon.getCut_money()>0){
                                    btnView.setText("领券购买");
                                }else{
                                    btnView.setText("立即购买");
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    };
    /**
     * 显示返利申请结果
     */
    private void showRebateResult(Context context,RebateRecord record) {
        // Turns the rebate record into a toast. With a msg_id the order status picks the text: 2
        // and 7 choose by is_true (2 no order, 0 order compared, otherwise waiting), 6 uses the
        // same first two and otherwise the paid-out text and title, 4 and 8 show the cancel text,
        // other statuses an empty message. Without msg_id, status 0 or 1 means success and other
        // values show failure_info.
        Uri uri = Uri.parse(mWebView.getUrl());
        String  order_num = uri.getQueryParameter("bizOrderId");
        if(record.getMsg_id()!=null && record.getMsg_id().length()>0) {
            int orderStatus = record.getOrder_status();
            // The failure title is kept unless status 6 ends in the paid-out branch.
            String title ="返利失败";
            String message;
            if (orderStatus == 2) {
                if (record.getIs_true() == 2) {
                    message = context.getString(R.string.fragment_rebate_tab_child_compare_noorder_text);
                }else  if (record.getIs_true() == 0) {
                    message = context.getString(R.string.fragment_rebate_tab_child_compare_order_text);
                }else{
                message = context.getString(R.string.fragment_rebate_tab_child_waitrebate_text);
                }
            } else if (record.getOrder_status() == 6) {
                if(record.getMsg_id()!=null && record.getMsg_id().length()>0) {
                    if (record.getIs_true() == 2) {
                        message = context.getString(R.string.fragment_rebate_tab_child_compare_noorder_text);
                    } else  if (record.getIs_true() == 0) {
                        message = context.getString(R.string.fragment_rebate_tab_child_compare_order_text);
                    }else{
                        message = context.getString(R.string.fragment_rebate_tab_rebatedone);
                        title = "返利收益已到账";
                    }

                }else{
                    message = context.getString(R.string.fragment_rebate_tab_rebatedone);
                    title = "返利收益已到账";
                }
            } else if (record.getOrder_status() == 7) {
                message = record.getIs_true() == 2 ? context.getString(R.string.fragment_rebate_tab_child_compare_noorder_text) :( record.getIs_true() == 0 ? context.getString(R.string.fragment_rebate_tab_child_compare_order_text) : context.getString(R.string.fragment_rebate_tab_child_waitrebate_text));
            } else if (record.getOrder_status() == 4 || record.getOrder_status() == 8) {
                message = context.getString(R.string.layout_rebate_canceldes);
            } else {
                message = "";
            }
            Toast.makeText(context,title+","+message,Toast.LENGTH_LONG).show();
        }else {
            if (record.getStatus() == 1 || record.getStatus() == 0) {
                Toast.makeText(context, "返利领取成功", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, record.getFailure_info(), Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Builds the long share link from the share_url config (app_host by default) plus share.html
     * and query parameters for goods, user, app key, source, package, version, channel and
     * web_source; values are appended as they are, without URL encoding.
     */
    private String configShareUrl() {
        String redirectString = Config.getConfig().getString("share_url",getString(R.string.app_host))+"/share.html";

        redirectString += "?goods_id=" + getData("goods_id") + "&user_id"
                + "=" + UserManager.getInstance(this).getUser().getUser_id()
                + "&app_key=" + this.getString(R.string.app_key)
                + "&askSrc=android"
                + "&packageName=" + this.getPackageName();
        redirectString += "&version=" + SoftwareData.getAppliactionVersion(this);
        redirectString += "&market=" + SoftwareData.getMetaData("UMENG_CHANNEL", this);
        redirectString +="&web_source=app_android_share";
        return redirectString;
    }

    @Override
    protected void onResume() {
        // The web view is resumed and paused together with the activity so it stops its extra
        // processing while the screen is in the background.
        mWebView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mWebView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }
    /**
     * Shows a titleless, transparent wait dialog and, 2000 ms later on mHandler, closes it and
     * opens the native detail for goods_id. Cancelling the dialog early does not stop the delayed
     * open.
     */
    public void showOpenTBWaitDialog(final Activity context) {
        View contendView = LayoutInflater.from(context).inflate(R.layout.layout_open_tb_wait_dialog, null);
        final Dialog dialog = new Dialog(context);
        Window dialogWindow = dialog.getWindow();
        // The title feature must be requested before setContentView, which is why the window is
        // configured first.
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        dialogWindow.setBackgroundDrawable(new ColorDrawable());
        dialog.setContentView(contendView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.setCancelable(true);
        dialog.show();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.cancel();
                CouponManager.openTBNativeDetail(AliSdkWebViewProxyActivity.this,null,getData("goods_id"));
            }
        },2000);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home arrow behaves like back, stepping through web history first.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
