/*
 * Shows which third-party accounts (WeChat and Taobao) are bound to the logged-in user and lets
 * the user bind or unbind them. Taps on the two rows call bindWechat or bindTaobao. Each one
 * either starts an authorization (Umeng for WeChat, CouponManager.tbLogin for Taobao) or opens a
 * confirm dialog for unbinding. WeChat authorization comes back through the UMAuthListener
 * callbacks, which build a User from the platform data, give it to UserManager and ask UserManager
 * to bind. UserManager reports each outcome by broadcast, and the receiver registered in onCreate
 * closes the wait dialog, refreshes the bound/unbound labels and shows toasts or follow-up
 * dialogs.
 */
package com.my.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.R;
import com.lf.app.App;
import com.lf.controler.tools.SoftwareData;
import com.lf.tools.datacollect.DataCollect;
import com.lf.view.tools.DialogClickListener;
import com.lf.view.tools.DialogManager;
import com.lf.view.tools.WaitDialog;
import com.my.m.user.User;
import com.my.m.user.UserManager;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity is itself the UMAuthListener passed to getPlatformInfo, so onStart, onComplete,
 * onError and onCancel below receive the WeChat authorization result.
 */
public class UserAuthorizeActivity extends BaseTitleActivity implements UMAuthListener {

    /**
     * Profile built in onComplete from the latest platform authorization; it is replaced on every
     * successful callback and handed to UserManager.setPlatformAuthUser.
     */
    private User mPlatformAuthUser = null;

    private Session tbSession;
    /**
     * Handles UserManager's result broadcasts for the three actions registered in onCreate. The
     * "baseloader_status" extra defaults to false, so a broadcast without it is treated as a
     * failure.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent data) {
            final String action = data.getAction();
            boolean status = data.getBooleanExtra("baseloader_status", false);

            // A profile update redraws the labels only when it succeeded; a failed update leaves
            // the screen as it was.
            if (action.equals(UserManager.getInstance(App.mContext).getUpdateUserAction())){
                if(status){
                    refreshShow();
                }
            } else if (action.equals(UserManager.getInstance(App.mContext).getBindAction())) {
                {
                    // The wait dialog opened by bindWechat or an unbind dialog is closed first,
                    // whatever the outcome.
                    WaitDialog.cancel(UserAuthorizeActivity.this);
                    if(status){
                        refreshShow();
                        // The extras form an else-if chain, so at most one success toast shows. A
                        // broadcast carrying both "wechat" and "taobao_id" gets only the WeChat
                        // toast, and no Taobao event is logged.
                        if (!TextUtils.isEmpty(data.getStringExtra("wechat")))
                            Toast.makeText(context,getString(R.string.account_bind_success_wechat),Toast.LENGTH_LONG).show();
                        else if (!TextUtils.isEmpty(data.getStringExtra("taobao_id")))
                        {
                            Toast.makeText(context,getString(R.string.account_bind_success_tb),Toast.LENGTH_LONG).show();
                            DataCollect.getInstance(App.mContext).addEvent(UserAuthorizeActivity.this,getString(R.string.account_bind),"success_tb");
                        }
                        else if (!TextUtils.isEmpty(data.getStringExtra("alipay_account")))
                        {
                            Toast.makeText(context,getString(R.string.account_bind_success_alipay),Toast.LENGTH_LONG).show();
                            DataCollect.getInstance(App.mContext).addEvent(UserAuthorizeActivity.this,getString(R.string.account_bind),"success_ali");
                        }
                        else if (!TextUtils.isEmpty(data.getStringExtra("wx_account")))
                        {
                            Toast.makeText(context,getString(R.string.account_bind_success_wechat_num),Toast.LENGTH_LONG).show();
                            DataCollect.getInstance(App.mContext).addEvent(UserAuthorizeActivity.this,getString(R.string.account_bind),"success_wxnum");
                        }

                        // WeChat is checked again outside the toast chain because its binding adds
                        // a step: reconciling the server profile with the profile taken from
                        // WeChat.
                        if (!TextUtils.isEmpty(data.getStringExtra("wechat"))) {
                            DataCollect.getInstance(App.mContext).addEvent(UserAuthorizeActivity.this,getString(R.string.account_bind_wx),"bind_success");

                            User user = UserManager.getInstance(App.mContext).getUser();
                            // A missing user here returns from onReceive, so neither the upload
                            // nor the prompt happens.
                            if(user == null) { return; }
                            // This is the platform profile kept by UserManager, which onComplete
                            // sets through setPlatformAuthUser before the bind request goes out.
                            User wxUser = UserManager.getInstance().getPlatformAuthUser();
                            if(wxUser == null) {  return; }

                            // Three outcomes. If the server profile has all five fields (real
                            // name, icon, gender, province, city) empty, the upload runs without
                            // asking. If both names are non-empty and equal, nothing happens.
                            // Otherwise the user is asked, and only when getIsAlive() is true.
                            if(TextUtils.isEmpty(user.getRealName()) && TextUtils.isEmpty(user.getIcon_url()) && TextUtils.isEmpty(user.getGender())&& TextUtils.isEmpty(user.getProvince()) && TextUtils.isEmpty(user.getCity())) {
                                // 服务器没有用户信息，直接上传
                                UserManager.getInstance().uploadUserInfo();
                            } else if(!TextUtils.isEmpty(wxUser.getName()) && !TextUtils.isEmpty(user.getName()) && wxUser.getName().equals(user.getName())) {
                                // 不弹提示框
                            } else {
                                // 提示框
                                if(getIsAlive())
                                    showUploadWxInfoDialog();
                            }
                        }
                    }
                    else {
                        // The failure branch checks the broadcast's extras. A broadcast carrying
                        // "taobao_id" ends the Alibaba login session, and its result callbacks
                        // are ignored. One carrying "wechat" shows the help dialog with the
                        // broadcast's "message".
                        if(!TextUtils.isEmpty(data.getStringExtra("taobao_id"))) {
                            AlibcLogin mLogin = AlibcLogin.getInstance();
                            mLogin.logout(new AlibcLoginCallback() {
                                @Override
                                public void onSuccess(int loginResult, String userId, String userNick) {
                                }

                                @Override
                                public void onFailure(int code, String msg) {
                                }
                            });
                        }
                        else if(!TextUtils.isEmpty(data.getStringExtra("wechat"))) {
                            showWXLoginFailDialog(data.getStringExtra("message"));
                        }

                        // The broadcast's "message" is toasted in every failure case, including
                        // next to the WeChat failure dialog.
                        Toast.makeText(UserAuthorizeActivity.this,data.getStringExtra("message"),Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (action.equals(UserManager.getInstance(App.mContext).getUnBindAction())){
                // Any exception from closing the wait dialog or refreshing the labels is
                // swallowed.
                try {
                    WaitDialog.cancel(UserAuthorizeActivity.this);
                    refreshShow();
                } catch (Exception e) { }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before refreshShow, whose findViewById calls need the label views
        // to exist.
        setContentView(R.layout.activity_user_aythorize);

        // Labels are drawn here and again in onResume, so a binding finished on another screen,
        // such as the Taobao login, shows up when the user returns.
        refreshShow();
        IntentFilter filter = new IntentFilter();
        filter.addAction(UserManager.getInstance(App.mContext).getUpdateUserAction());
        filter.addAction(UserManager.getInstance(App.mContext).getBindAction());
        filter.addAction(UserManager.getInstance(App.mContext).getUnBindAction());
        // Registered once per creation and released in onDestroy, so broadcasts are handled for
        // the whole life of the activity, including while it is in the background.
        registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onResume(){
        super.onResume();
        refreshShow();
    }

    /**
     * Sets each row's label from whether the user's wechat or special_id field is non-empty. When
     * nobody is logged in, both labels keep whatever text they already had.
     */
    private void refreshShow(){
        if (UserManager.getInstance().isLogin()) {
            User user = UserManager.getInstance().getUser();
            if (!TextUtils.isEmpty(user.getWechat())) {
                ((TextView) findViewById(com.my.app.R.id.account_text_wechat)).setText(com.my.app.R.string.account_binded);
            } else {
                ((TextView) findViewById(com.my.app.R.id.account_text_wechat)).setText(com.my.app.R.string.account_unbinded);
            }
            if (!TextUtils.isEmpty(user.getSpecial_id())) {
                ((TextView) findViewById(R.id.account_text_taobao)).setText(com.my.app.R.string.account_binded);
            } else {
                ((TextView) findViewById(R.id.account_text_taobao)).setText(com.my.app.R.string.account_unbinded);
            }
        }
    }

    /**
     * Click handler for the WeChat row. It does nothing when logged out. An empty wechat field
     * starts binding; a filled one asks to unbind.
     */
    public void bindWechat(View view) {
        if(!UserManager.getInstance().isLogin()){
            return ;
        }
        if(TextUtils.isEmpty(UserManager.getInstance().getUser().getWechat())) {
            // The wait dialog stays up until onError, onCancel or the bind broadcast closes it.
            WaitDialog.show(this,"",true);
            // The app id and secret are read from manifest meta-data and set on the Umeng platform
            // config before every request.
            PlatformConfig.setWeixin(SoftwareData.getMetaData("wxappid", this),SoftwareData.getMetaData("wxsecret", this));
            // Results arrive at this activity's listener methods. They depend on onActivityResult
            // forwarding the returned result to UMShareAPI.
            UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN,this);
            DataCollect.getInstance(App.mContext).addEvent(UserAuthorizeActivity.this,getString(R.string.account_bind_wx),"bind");
        } else {
            showUnBindWxDialog();
            DataCollect.getInstance(App.mContext).addEvent(UserAuthorizeActivity.this,getString(R.string.account_bind_wx),"unbind");
        }
    }

    /**
     * Tags identify each dialog in DialogManager; onCancel with the same tag closes the dialog
     * shown under it.
     */
    private static String DIALOG_UNBIND_WX = "DIALOG_UNBIND_WX";
    private static String DIALOG_UNBIND_TB = "DIALOG_UNBIND_TB";

    /**
     * Confirm dialog for removing the WeChat binding. Confirm calls unBindWechat and shows a wait
     * dialog, which the unbind broadcast later closes. Cancel only closes the prompt. Both choices
     * log an analytics event.
     */
    private void showUnBindWxDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_account_login, null);
        ((TextView) view.findViewById(com.my.m.R.id.dialog_title)).setText(getString(R.string.unbind_wx_title));
        ((TextView) view.findViewById(com.my.m.R.id.dialog_des)).setText(getString(R.string.unbind_wx_des));
        HashMap<Integer, String> btnMap = new HashMap<Integer, String>();
        btnMap.put(R.id.dialog_account_logout_home, getString(R.string.unbind_btn));
        btnMap.put(R.id.dialog_account_logout_login, getString(R.string.unbind_btn_cancel));
        DialogManager.getDialogManager().onShow(this, view, btnMap, DIALOG_UNBIND_WX, false, new DialogClickListener() {
            @Override
            public void onDialogItemClick(View itemClicked, String tag) {
                if(itemClicked.getId() == R.id.dialog_account_logout_home) {
                    UserManager.getInstance().unBindWechat();
                    WaitDialog.show(UserAuthorizeActivity.this, "", true);
                    DialogManager.getDialogManager().onCancel(UserAuthorizeActivity.this, DIALOG_UNBIND_WX);
                    DataCollect.getInstance(App.mContext).addEvent(UserAuthorizeActivity.this,getString(R.string.account_bind_wx),"unbind_sure");

                } else if(itemClicked.getId() == R.id.dialog_account_logout_login) {
                    DialogManager.getDialogManager().onCancel(UserAuthorizeActivity.this, DIALOG_UNBIND_WX);
                    DataCollect.getInstance(App.mContext).addEvent(UserAuthorizeActivity.this,getString(R.string.account_bind_wx),"unbind_cancel");
                }
            }
        });
    }

    /**
     * Same dialog layout and buttons as the WeChat version, for Taobao. Confirm first ends the
     * Alibaba login session, then asks UserManager to unbind; no analytics event is logged for
     * either button.
     */
    private void showUnBindTbDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_account_login, null);
        ((TextView) view.findViewById(com.my.m.R.id.dialog_title)).setText(getString(R.string.unbind_tb_title));
        ((TextView) view.findViewById(com.my.m.R.id.dialog_des)).setText(getString(R.string.unbind_tb_des));
        HashMap<Integer, String> btnMap = new HashMap<Integer, String>();
        btnMap.put(R.id.dialog_account_logout_home, getString(R.string.unbind_btn));
        btnMap.put(R.id.dialog_account_logout_login, getString(R.string.unbind_btn_cancel));
        DialogManager.getDialogManager().onShow(this, view, btnMap, DIALOG_UNBIND_TB, false, new DialogClickListener() {
            @Override
            public void onDialogItemClick(View itemClicked, String tag) {
                if(itemClicked.getId() == R.id.dialog_account_logout_home) {
                    AlibcLogin mLogin = AlibcLogin.getInstance();
                    // The logout callbacks are empty, and unBindTaoBao is sent right after without
                    // waiting for the logout result.
                    mLogin.logout(new AlibcLoginCallback() {
                        @Override
                        public void onSuccess(int loginResult, String userId, String userNick) {

                        }

                        @Override
                        public void onFailure(int code, String msg) {
                        }
                    });
                    UserManager.getInstance().unBindTaoBao();
                    WaitDialog.show(UserAuthorizeActivity.this, "", true);
                    DialogManager.getDialogManager().onCancel(UserAuthorizeActivity.this, DIALOG_UNBIND_TB);
                } else if(itemClicked.getId() == R.id.dialog_account_logout_login) {
                    DialogManager.getDialogManager().onCancel(UserAuthorizeActivity.this, DIALOG_UNBIND_TB);
                }
            }
        });
    }

    /**
     * Click handler for the Taobao row; an empty special_id counts as unbound. Binding goes
     * through CouponManager.tbLogin, and unlike WeChat no wait dialog is shown; the labels update
     * in onResume or when the bind broadcast arrives.
     */
    public void bindTaobao(View view) {
        if(!UserManager.getInstance().isLogin()){
            return ;
        }
        if(TextUtils.isEmpty(UserManager.getInstance().getUser().getSpecial_id())) {
            CouponManager.tbLogin(this);
            DataCollect.getInstance(App.mContext).addEvent(UserAuthorizeActivity.this,getString(R.string.account_bind),"bind_tb");
        } else {
            showUnBindTbDialog();
            DataCollect.getInstance(App.mContext).addEvent(UserAuthorizeActivity.this,getString(R.string.account_bind),"un_bind_tb");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate, so the receiver never outlives the
        // activity.
        unregisterReceiver(mReceiver);
    }

    /**
     * Nothing is needed when authorization starts; bindWechat has already shown the wait dialog.
     */
    @Override
    public void onStart(SHARE_MEDIA share_media) {
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        // Any exception thrown while reading the map or sending the request is swallowed.
        try {
            if(SHARE_MEDIA.WEIXIN == platform) {
                String id = data.get("unionid");
                if(TextUtils.isEmpty(id)) {
                    id = data.get("uid");
                }
                String wechat = data.get("openid");

                mPlatformAuthUser = new User();
                mPlatformAuthUser.setUnionid(id);
                mPlatformAuthUser.setWechat(wechat);
                if(!TextUtils.isEmpty(data.get("screen_name"))) {
                    mPlatformAuthUser.setName(data.get("screen_name"));
                } else if(!TextUtils.isEmpty(data.get("name"))) {
                    mPlatformAuthUser.setName(data.get("name"));
                }
                if(!TextUtils.isEmpty(data.get("profile_image_url"))) {
                    mPlatformAuthUser.setIcon_url(data.get("profile_image_url"));
                } else if(!TextUtils.isEmpty(data.get("iconurl"))) {
                    mPlatformAuthUser.setIcon_url(data.get("iconurl"));
                }
                if("男".equals(data.get("gender"))) {
                    mPlatformAuthUser.setGender("M");
                } else if("女".equals(data.get("gender"))) {
                    mPlatformAuthUser.setGender("F");
                }
                if(!TextUtils.isEmpty(data.get("province"))) {
                    mPlatformAuthUser.setProvince(data.get("province"));
                }
                if(!TextUtils.isEmpty(data.get("city"))) {
                    mPlatformAuthUser.setCity(data.get("city"));
                }

                // Only the WeChat branch sends a bind request. Its success or failure comes back
                // as the bind broadcast handled in mReceiver, which also closes the wait dialog.
                UserManager.getInstance().bindWechat(wechat,id, mPlatformAuthUser.getName(),true);
            } else if (SHARE_MEDIA.QQ == platform) {
                // The QQ branch stores "openid" as the qq field and fills name, icon, gender and
                // location the same way as WeChat. It sends no bind request; only the profile is
                // stored.
                String id = data.get("openid");
                if (TextUtils.isEmpty(id)) {
                    id = data.get("uid");
                }

                mPlatformAuthUser = new User();
                mPlatformAuthUser.setQq(data.get("openid"));
                if(!TextUtils.isEmpty(data.get("screen_name"))) {
                    mPlatformAuthUser.setName(data.get("screen_name"));
                } else if(!TextUtils.isEmpty(data.get("name"))) {
                    mPlatformAuthUser.setName(data.get("name"));
                }
                if(!TextUtils.isEmpty(data.get("profile_image_url"))) {
                    mPlatformAuthUser.setIcon_url(data.get("profile_image_url"));
                } else if(!TextUtils.isEmpty(data.get("iconurl"))) {
                    mPlatformAuthUser.setIcon_url(data.get("iconurl"));
                }
                if("男".equals(data.get("gender"))) {
                    mPlatformAuthUser.setGender("M");
                } else if("女".equals(data.get("gender"))) {
                    mPlatformAuthUser.setGender("F");
                }
                if(!TextUtils.isEmpty(data.get("province"))) {
                    mPlatformAuthUser.setProvince(data.get("province"));
                }
                if(!TextUtils.isEmpty(data.get("city"))) {
                    mPlatformAuthUser.setCity(data.get("city"));
                }
            }

            // The stored profile is what the receiver later compares with the server profile when
            // the WeChat bind broadcast arrives.
            UserManager.getInstance().setPlatformAuthUser(mPlatformAuthUser);
        } catch (Exception e){

        }
    }

    @Override
    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        // Every platform error gets a toast and the WeChat-specific help dialog, after which the
        // wait dialog is closed.
        Toast.makeText(this, com.my.app.R.string.login_platform_auth_failed, Toast.LENGTH_LONG).show();
        showWXLoginFailDialog(getString(R.string.login_platform_wx_failed_des));
        WaitDialog.cancel(this);
    }

    @Override
    public void onCancel(SHARE_MEDIA platform, int action) {
        // A cancelled authorization only shows a toast and closes the wait dialog; nothing is
        // stored or sent.
        Toast.makeText(this, com.my.app.R.string.login_platform_auth_cancel, Toast.LENGTH_LONG).show();
        WaitDialog.cancel(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets UMShareAPI turn the returned authorization result into calls on this
        // activity's UMAuthListener methods.
        UMShareAPI.get(UserAuthorizeActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    private String DIALOG_WXLOGIN_FAIL = "dialog_wx_login_fail";
    private String DIALOG_UPLOAD_WX_INFO = "dialog_upload_wx_info";
    /**
     * Failure dialog with the cancel button hidden. The submit button opens the help page named by
     * url_login_wx_fail, and both submit and the close icon dismiss the dialog under its tag.
     */
    private void showWXLoginFailDialog(String des) {
        View view = LayoutInflater.from(this).inflate(com.my.m.R.layout.dialog_fail_close, null);
        ((TextView) view.findViewById(com.my.m.R.id.dialog_title)).setText(getString(R.string.login_platform_wx_failed));
        ((TextView) view.findViewById(com.my.m.R.id.dialog_des)).setText(des);
        view.findViewById(com.my.m.R.id.authorize_cancle).setVisibility(View.GONE);
        HashMap<Integer, String> btnMap = new HashMap<Integer, String>();
        btnMap.put(com.my.m.R.id.authorize_submit, getString(R.string.login_platform_wx_failed_btn));
        // The close icon is registered with an empty label so DialogManager reports clicks on it
        // without setting any button text.
        btnMap.put(com.my.m.R.id.iv_close, "");
        DialogManager.getDialogManager().onShow(this, view, btnMap, DIALOG_WXLOGIN_FAIL, false, new DialogClickListener() {
            @Override
            public void onDialogItemClick(View itemClicked, String tag) {
                if(itemClicked.getId() == com.my.m.R.id.authorize_submit) {
                    CouponManager.openHelp(UserAuthorizeActivity.this, getString(R.string.url_login_wx_fail));
                    DialogManager.getDialogManager().onCancel(UserAuthorizeActivity.this, DIALOG_WXLOGIN_FAIL);
                } else if(itemClicked.getId() == com.my.m.R.id.iv_close) {
                    DialogManager.getDialogManager().onCancel(UserAuthorizeActivity.this, DIALOG_WXLOGIN_FAIL);
                }
            }
        });
    }

    /**
     * Asks whether to upload the WeChat profile; it is shown from the receiver when the server
     * profile has data and the names differ. Submit calls uploadUserInfo and closes the dialog;
     * the close icon only closes it.
     */
    private void showUploadWxInfoDialog() {
        View view = LayoutInflater.from(this).inflate(com.my.m.R.layout.dialog_fail_close, null);
        ((TextView) view.findViewById(com.my.m.R.id.dialog_title)).setText(getString(R.string.login_info_upload));
        ((TextView) view.findViewById(com.my.m.R.id.dialog_des)).setText(getString(R.string.login_info_upload_wx_des));
        view.findViewById(com.my.m.R.id.authorize_cancle).setVisibility(View.GONE);
        HashMap<Integer, String> btnMap = new HashMap<Integer, String>();
        btnMap.put(com.my.m.R.id.authorize_submit, getString(R.string.login_info_upload_btn));
        btnMap.put(com.my.m.R.id.iv_close, "");
        DialogManager.getDialogManager().onShow(this, view, btnMap, DIALOG_UPLOAD_WX_INFO, false, new DialogClickListener() {
            @Override
            public void onDialogItemClick(View itemClicked, String tag) {
                if(itemClicked.getId() == com.my.m.R.id.authorize_submit) {
                    UserManager.getInstance().uploadUserInfo();
                    DialogManager.getDialogManager().onCancel(UserAuthorizeActivity.this, DIALOG_UPLOAD_WX_INFO);
                } else if(itemClicked.getId() == com.my.m.R.id.iv_close) {
                    DialogManager.getDialogManager().onCancel(UserAuthorizeActivity.this, DIALOG_UPLOAD_WX_INFO);
                }
            }
        });
    }
}
