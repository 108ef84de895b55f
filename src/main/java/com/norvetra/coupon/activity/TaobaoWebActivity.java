/*
 * Hosts a web page in a WebView and exposes a JavaScript bridge named "myObject", through which
 * the page asks for login, account binding, image upload, user info and jumps into other apps.
 * Results go back to the page by loading javascript: URLs that call onLoginCompleted,
 * onTBAuthCompleted or onSelectImageCompleted, with variable strings passed through escapeJs.
 * Login and bind outcomes arrive as broadcasts caught by mReceiver, which is registered in
 * onCreate and unregistered in onDestroy. Binding runs through TokenManager, and every listener
 * callback posts to mHandler before touching the WebView.
 */
package com.norvetra.coupon.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.alibaba.fastjson.JSON;
import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.R;
import com.norvetra.coupon.RebateCouponManager;
import com.norvetra.coupon.logic.account.TokenManager;
import com.norvetra.coupon.logic.goods.JDUrlCallBackLoader;
import com.norvetra.coupon.logic.goods.OpenJDManager;
import com.norvetra.coupon.logic.goods.PddUrlCallBackLoader;
import com.lf.app.App;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;
import com.lf.tools.datacollect.DataCollect;
import com.lf.view.tools.DialogClickListener;
import com.lf.view.tools.DialogManager;
import com.lf.view.tools.ImageSingleChooseFragment;
import com.lf.view.tools.WaitDialog;
import com.lf.view.tools.activity.WebActivity;
import com.my.m.user.UserManager;
import com.my.ui.UserLoginActivityWx;

import java.util.HashMap;

public class TaobaoWebActivity extends WebActivity2 {


    /**
     * Bound to the looper of the thread that constructs the activity, which is the main thread.
     * Bridge methods and TokenManager callbacks post through it, so dialogs and WebView calls run
     * there.
     */
    private Handler mHandler = new Handler(Looper.myLooper());

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The page can call only the @JavascriptInterface methods of TaobaoJSObject, as
        // window.myObject.<name>.
        mWebView.addJavascriptInterface(new TaobaoJSObject(this), "myObject");
        // Lets page media start without a tap; the setting exists from API 17, hence the version
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        // Listens for the bind, login and register-and-login actions that UserManager broadcasts;
        // mReceiver turns each into a call into the page.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UserManager.getInstance(App.mContext).getBindAction());
        intentFilter.addAction(UserManager.getInstance(this).getLoginAction());
        intentFilter.addAction(UserManager.getInstance(this).getRegistAndLoginAction());
        registerReceiver(mReceiver, intentFilter);
        Log.i("ccc", "TaobaoWebActivity   onCreate");

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including each return to this activity from another screen.
        checkClipBoard("resume");
    }

    /**
     * Set only by the two-argument showOpenTBWaitDialog and cleared when its delayed task runs, so
     * closeWeb cannot finish the activity during that two-second wait.
     */
    private boolean isDialogShowing = false;

    // 转义后才拼入javascript的单引号字符串，null保持为"null"
    private static String escapeJs(String value) {
        if (value == null) return "null";
        // Backslashes are doubled first so the backslashes added for quotes and line breaks are
        // not doubled again. For example, a'b becomes a\'b, so the value cannot end the quoted
        // literal early.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /***
     *
     * @param activity
     * @param goodsId
     * @param isRebateGoods 为true时打开淘宝后Toast提示复制链接
     */
    public void showOpenTBWaitDialog(Activity activity ,final String goodsId,boolean isRebateGoods) {
        // This variant leaves isDialogShowing alone and does not finish the activity, so the page
        // stays open behind the opened detail. Cancelling the dialog does not remove the posted
        // task, so the jump still happens.
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_open_tb_wait_dialog,null);
        TextView textView = view.findViewById(R.id.jump_des);
        textView.setText(getString(R.string.taobao_open_native_3));
        final Dialog dialog = new Dialog(activity);
        Window window = dialog.getWindow();
        // requestFeature must run before setContentView; a ColorDrawable built without arguments
        // is transparent, so only the inflated layout shows.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable());
        dialog.setContentView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.setCancelable(true);
        dialog.show();

        // After 2000 ms the dialog is cancelled and the detail for goodsId opens; for rebate goods
        // a long toast follows.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.cancel();
                CouponManager.openTBNativeDetail(TaobaoWebActivity.this,null, goodsId);
                if(isRebateGoods){
                    Toast.makeText(TaobaoWebActivity.this, "点击“分享”-->“复制链接”", Toast.LENGTH_LONG).show();
                }
            }
        }, 2000);


    }

    /**
     * Same wait dialog without the text override, but this one marks isDialogShowing while it
     * waits and finishes the activity after opening the detail.
     */
    public void showOpenTBWaitDialog(Activity activity, final String goodsId) {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_open_tb_wait_dialog,null);
        isDialogShowing = true;
        final Dialog dialog = new Dialog(activity);
        Window window = dialog.getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable());
        dialog.setContentView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.setCancelable(true);
        dialog.show();

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isDialogShowing = false;
                dialog.cancel();
                CouponManager.openTBNativeDetail(TaobaoWebActivity.this,null, goodsId);
                finish();
            }
        }, 2000);


    }


    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A missing "baseloader_status" extra counts as failure.
            boolean success = intent.getBooleanExtra("baseloader_status",false);
            if(action.equals(UserManager.getInstance(App.mContext).getBindAction())){
                String taobao_id = intent.getStringExtra("taobao_id");
                // Bind broadcasts without a taobao_id are ignored entirely: the wait dialog stays
                // and the page gets no call.
                if(TextUtils.isEmpty(taobao_id)) return;

                WaitDialog.cancel(TaobaoWebActivity.this);
                if(success){
                    // A logged-in user who already has a special id is reported as a success at
                    // once. Without one, bindSpecialId runs and its result reaches the page
                    // through onTBAuthCompleted. A logged-out user gets no report.
                    if(!UserManager.getInstance().isLogin()) return;
                    if(!TextUtils.isEmpty(UserManager.getInstance().getUser().getSpecial_id())){
                        mWebView.loadUrl("javascript:onLoginCompleted('success','1')");
                    }
                    else{
                        bindSpecialId(TokenManager.pdumtype);
                    }
                }else{
                    // A failed bind also logs out of AlibcLogin, with callbacks that ignore the
                    // result, before the page gets onLoginCompleted('fail', message).
                    AlibcLogin.getInstance().logout(new AlibcLoginCallback() {
                          @Override
                          public void onSuccess(int loginResult, String openId, String nickname) {

                          }

                          @Override
                          public void onFailure(int code, String msg) {

                          }
                      });
                    mWebView.loadUrl("javascript:onLoginCompleted('fail','" + escapeJs(intent.getStringExtra("message"))  + "')");
                }
            }


            else if(action.equals(UserManager.getInstance(context).getRegistAndLoginAction()) || action.equals(UserManager.getInstance(context).getLoginAction())){
                // Plain login and register-and-login report only success or the escaped failure
                // message; neither starts a binding.
                if(success){
                    mWebView.loadUrl("javascript:onLoginCompleted('success','1')");
                }
                else{
                    mWebView.loadUrl("javascript:onLoginCompleted('fail','" + escapeJs(intent.getStringExtra("message")) +  "')");
                }
            }



        }
    };


    private void bindSpecialId(String type)
    {
        // The listener is set on the TokenManager instance before getToken starts, so it is in
        // place for the first callback.
        TokenManager.getInstance(this).setmGetTokenListener(new TokenManager.GetTokenListener() {
            @Override
            public void onSuccess() {
                // Token success alone sends nothing to the page; only onBindSuccess reports
                // success.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("ccc", "bindSpecialId   onSuccess");
                    }
                });
            }

            @Override
            public void onFail() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // onFail and onCancle send fixed message and code strings; onBindFail
                        // instead forwards the escaped result and code it receives.
                        mWebView.loadUrl("javascript:onTBAuthCompleted('fail','取消失败','66003')");
                    }
                });

            }

            @Override
            public void onCancle() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("javascript:onTBAuthCompleted('fail','取消授权','66000')");
                    }
                });

            }

            @Override
            public void onBindSuccess() {

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        Log.i("ccc", "bindSpecialId   onBindSuccess");
                        mWebView.loadUrl("javascript:onTBAuthCompleted('success','1')");

                    }
                });

            }

            @Override
            public void onBindFail(final  String result,final String code) {

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("ccc", "bindSpecialId   onBindFail");
                        mWebView.loadUrl("javascript:onTBAuthCompleted('fail','" + escapeJs(result) + "','" + escapeJs(code) + "')");

                    }
                });

            }
        });

        // type is either TokenManager.pdumtype or "rid", as chosen by the receiver, tbLogin or
        // tbAuth.
        TokenManager.getInstance(this).getToken(this,type);
    }


    private class TaobaoJSObject extends WebJavaScriptObject {


        public TaobaoJSObject(Activity activity) {
            super(activity);
        }

        /**
         * Tag under which DialogManager shows the login prompt and later cancels it.
         */
        private String DIALOG_TBWEBLOGIN = "dialog_taobao_web_login";
        /**
         * Cancel closes the prompt and finishes the whole activity. Login opens
         * UserLoginActivityWx and closes the prompt but keeps this page open, so mReceiver can
         * still report a later login.
         */
        DialogClickListener mDialogClickListener = new DialogClickListener() {

            @Override
            public void onDialogItemClick(View view, String title) {
                if (view.getId() == R.id.dialog_account_logout_home) {//取消
                    DialogManager.getDialogManager().onCancel(TaobaoWebActivity.this, DIALOG_TBWEBLOGIN);
                    finish();
                } else if (view.getId() == R.id.dialog_account_logout_login) {//登录
                    Intent intent = new Intent(TaobaoWebActivity.this, UserLoginActivityWx.class);
                    startActivity(intent);
                    DialogManager.getDialogManager().onCancel(TaobaoWebActivity.this, DIALOG_TBWEBLOGIN);
                }
            }
        };

        @JavascriptInterface
        public void openTBNativeDetail(final String goodsId,boolean isRebateGoods)
        {
            // The page calls in on the bridge's thread; the dialog needs the main one.
            mHandler.post(() -> showOpenTBWaitDialog(TaobaoWebActivity.this,goodsId,isRebateGoods));
        }

        @JavascriptInterface
        public boolean showLoginDialog(boolean tbAuth)
        {
            // Returns true at once when no user is logged in, before the prompt appears, because
            // the prompt is only posted to the main thread. It returns false, showing nothing,
            // when a user is logged in.
            if(!UserManager.getInstance(TaobaoWebActivity.this).isLogin())
            {
                View view = LayoutInflater.from(TaobaoWebActivity.this)
                        .inflate(R.layout.dialog_account_login, null);
                HashMap<Integer, String> children = new HashMap<Integer, String>();
                children.put(R.id.dialog_account_logout_home,
                        getString(R.string.dialog_account_logout_cancel));
                children.put(R.id.dialog_account_logout_login,
                        getString(R.string.layout_rebate_login));
                mHandler.post(() -> DialogManager.getDialogManager().onShow(TaobaoWebActivity.this, view, children, DIALOG_TBWEBLOGIN, mDialogClickListener));

                return true;
            }

            return false;
        }

        @JavascriptInterface
        public void selectImage()
        {
            Log.i("ccc", "selectImage  !!!!!!");
            // Looks up an ImageSingleChooseFragment in this activity's layout at
            // add_friend_layout_images_choose. With upload enabled, the uploaded image's URL goes
            // back to the page through onSelectImageCompleted.
            ImageSingleChooseFragment fragment = (ImageSingleChooseFragment) getSupportFragmentManager().findFragmentById(R.id.add_friend_layout_images_choose);
            fragment.setNeedUpload(true);
            fragment.setmUploadListener(new ImageSingleChooseFragment.UploadListener() {

                @Override
                public void onUploadSuccess(String imgUrl) {
                    Log.i("ccc", "onUploadSuccess  " + imgUrl);
                    mWebView.loadUrl("javascript:onSelectImageCompleted('" + escapeJs(imgUrl) + "')");
                }
            });
            fragment.goToChooseImage(null);
        }

        /**
         * 获取用户信息
         *
         * @return
         */
        @JavascriptInterface
        public String getUserInfo()
        {
            // Returns an empty string when no user is logged in, otherwise the current user
            // serialized by fastjson, so the page can test for "" before parsing.
            if(!UserManager.getInstance().isLogin()) return "";
            else
            {
                return JSON.toJSON(UserManager.getInstance().getUser()).toString();
            }
        }

        @JavascriptInterface
        public void tbLogin()
        {
            // Does nothing for a logged-out user; otherwise it starts binding with pdumtype.
            if(!UserManager.getInstance().isLogin()) return;
            bindSpecialId(TokenManager.pdumtype);
        }

        @JavascriptInterface
        public void tbAuth(String tbType)
        {
            if(!UserManager.getInstance().isLogin()) return;
            // Only the exact string "rid" selects rid binding; any other value uses pdumtype.
            if(tbType.equals("rid"))
                bindSpecialId("rid");
            else
                bindSpecialId(TokenManager.pdumtype);
        }

        @JavascriptInterface
        public void getNewUserCoupon(String couponString)
        {
            Log.i("ccc", "TaobaoWebActivity   getNewUserCoupon   " + couponString);
            RebateCouponManager.getInstance().setNewUserCoupon(couponString);
        }

        @JavascriptInterface
        public String getTestString(String couponString)
        {
            return RebateCouponManager.getInstance().getTestString();
        }
        @JavascriptInterface
        public void openTaoBao(String goodsId) {
            // Posted because the dialog must be built on the main thread; this variant finishes
            // the activity after the jump.
            mHandler.post(() -> showOpenTBWaitDialog(TaobaoWebActivity.this, goodsId));
        }

        @JavascriptInterface
        public void openJingdong(String appUrl, String id , String couponUrl) {

            // A non-empty appUrl is opened directly; otherwise the click URL is first fetched from
            // id and couponUrl.
            if (!TextUtils.isEmpty(appUrl)) {
                OpenJDManager.getInstance().open(TaobaoWebActivity.this ,appUrl);
            } else {
                openJD(id, couponUrl);
            }

        }


        private void openJD(String id , String couponUrl) {
            JDUrlCallBackLoader jdUrlCallBackLoader = new JDUrlCallBackLoader(TaobaoWebActivity.this, new BaseCallBackLoader.LoaderListener() {
                @Override
                public void onloadOver(boolean success, String msg, HashMap<String, String> params, BaseCallBackLoader loaderImpl) {
                    // Only a successful load opens anything; on failure neither the user nor the
                    // page is told.
                    if (success) {
                        JDUrlCallBackLoader loader = (JDUrlCallBackLoader) loaderImpl;
                        final String clickURL = loader.getClickURL();
                        OpenJDManager.getInstance().open(TaobaoWebActivity.this, clickURL);
                    }
                }
            });
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("materialId", id);
            // materialId is always put, even when null, while couponUrl is sent only when
            // non-empty.
            if (!TextUtils.isEmpty(couponUrl)) {
                params.put("couponUrl", couponUrl);
            }
            jdUrlCallBackLoader.loadWithParams(params);
        }


        @JavascriptInterface
        public void openPdd(String appUrl, String goodId) {
            Log.i("ccc", "mobileUrl   " + appUrl + "   " + goodId);
            // An empty appUrl ends the call. A value without "http" is treated as a goods id and
            // resolved by the private openPdd; for example "12345" is sent as goods_id 12345. A
            // URL instead leads to the installed check: the app opens directly with goodId, or
            // appUrl loads in WebActivity. Either way an event is logged with "install" or "no".
            if(TextUtils.isEmpty(appUrl)) return;
            if (!appUrl.contains("http")) {
                openPdd(appUrl);
            } else {
                if (checkPddInstalledApp(TaobaoWebActivity.this, "com.xunmeng.pinduoduo")) {//已安装拼多多：记录统计并直接打开
                    DataCollect.getInstance(TaobaoWebActivity.this).addEvent(TaobaoWebActivity.this,getString(R.string.statistics_pdd_installed),"install");
                    String scheme = "pinduoduo://com.xunmeng.pinduoduo/" + goodId;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
                    startActivity(intent);
                }
                else {
                    DataCollect.getInstance(TaobaoWebActivity.this).addEvent(TaobaoWebActivity.this,getString(R.string.statistics_pdd_installed),"no");

                    Intent intent = new Intent();
                    intent.setClass(TaobaoWebActivity.this,WebActivity.class);
                    intent.putExtra("url",appUrl);
                    startActivity(intent);
                }

            }
        }


        @Override
        @JavascriptInterface
        public void closeWeb() {
            // Ignored while the two-argument wait dialog is pending, so its delayed jump still
            // runs from a live activity.
            if(!isDialogShowing)
                finish();
        }

        /**
         * Used when appUrl holds no "http". The loader returns a mobile URL whose launch_url query
         * parameter, decoded by Uri, is appended to the scheme prefix. So a mobile URL ending in
         * ?launch_url=abc opens the app at the prefix followed by abc. Without the app, the
         * loader's web URL opens in WebActivity.
         */
        private void openPdd(final String goodId) {
            PddUrlCallBackLoader pddUrlCallBackLoader = new PddUrlCallBackLoader(TaobaoWebActivity.this, new BaseCallBackLoader.LoaderListener() {
                @Override
                public void onloadOver(boolean success, String msg, HashMap<String, String> params, BaseCallBackLoader loaderImpl) {
                    if (success) {
                        PddUrlCallBackLoader loader = (PddUrlCallBackLoader) loaderImpl;
                        final String mobileUrl = loader.getMobileUrll();
                        Uri uri = Uri.parse(mobileUrl);

                        if (checkPddInstalledApp(TaobaoWebActivity.this, "com.xunmeng.pinduoduo")) {//已安装拼多多：记录统计并直接打开
                            DataCollect.getInstance(TaobaoWebActivity.this).addEvent(TaobaoWebActivity.this,getString(R.string.statistics_pdd_installed),"install");
                            String scheme = "pinduoduo://com.xunmeng.pinduoduo/" + uri.getQueryParameter("launch_url");
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
                            startActivity(intent);
                        }
                        else {
                            DataCollect.getInstance(TaobaoWebActivity.this).addEvent(TaobaoWebActivity.this,getString(R.string.statistics_pdd_installed),"no");

                            Intent intent = new Intent();
                            intent.setClass(TaobaoWebActivity.this,WebActivity.class);
                            intent.putExtra("url",loader.getAppWebUrl());
                            startActivity(intent);
                        }

                    }
                }
            });

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("goods_id", goodId);
            pddUrlCallBackLoader.loadWithParams(TaobaoWebActivity.this, params);
        }


    }

    @Override
    protected void onPause() {
        super.onPause();

        // The WebView is paused and resumed along with the activity, so page work stops while it
        // is in the background; the version check gates the API 11 methods.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if(mWebView != null) {
                mWebView.onPause();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if(mWebView != null) {
                mWebView.onResume();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mWebView != null) {
            // resumeTimers acts on every WebView in the process, so JavaScript timers are left
            // running for any other WebView once this one is destroyed.
            mWebView.resumeTimers();
            mWebView.destroy();
        }

        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            // Nulling the field after unregistering makes the null check skip any second
            // unregister.
            mReceiver = null;
        }

    }
}
