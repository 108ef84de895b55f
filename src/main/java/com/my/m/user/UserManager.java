package com.my.m.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetLoader;
import com.norvetra.coupon.logic.account.CouponUser;
import com.norvetra.coupon.logic.money.IncomeLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Owns the user session: the current user, kept in shared preferences, and the login, register,
 * bind, unbind, profile and look-up requests, whose outcome each comes as a broadcast of its
 * action with "baseloader_status", "message" and the request parameters.
 */
public class UserManager {
    private static UserManager mInstance;

    private final Context mContext;
    private User mUser;
    private User mPlatformAuthUser;
    private String mInviteCode;
    private final LoginLoader mLoginLoader;
    private final RefreshUserInfoLoader mAutoLoginLoader;
    private final LoginLoader mRegistAndLoginLoader;
    private final RegistLoader mRegistLoader;
    private final BindLoader mBindLoader;
    private final UnBindLoader mUnBindLoader;
    private final RefreshUserInfoLoader mRefreshLoader;
    private final UploadLoader mUploadLoader;
    private final UserInfoCallbackLoader mUserInfoLoader;

    public static UserManager getInstance() {
        return getInstance(App.mContext);
    }

    public static synchronized UserManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new UserManager(context.getApplicationContext());
        }
        return mInstance;
    }

    private UserManager(Context context) {
        mContext = context;
        mLoginLoader = new LoginLoader(context);
        // Auto-login refreshes the stored user and reports on the login action.
        mAutoLoginLoader = new RefreshUserInfoLoader(context) {
            @Override
            public String getAction() {
                return getLoginAction();
            }
        };
        // The server makes the account on the first login, so register-and-login is a login that
        // reports on its own action.
        mRegistAndLoginLoader = new LoginLoader(context) {
            @Override
            public String getAction() {
                return getLoginAction() + "#regist";
            }
        };
        mRegistLoader = new RegistLoader(context);
        mBindLoader = new BindLoader(context);
        mUnBindLoader = new UnBindLoader(context);
        mRefreshLoader = new RefreshUserInfoLoader(context);
        mUploadLoader = new UploadLoader(context);
        mUserInfoLoader = new UserInfoCallbackLoader(context, new BaseCallBackLoader.LoaderListener() {
            @Override
            public void onloadOver(boolean ok, String message, HashMap<String, String> params, BaseCallBackLoader loader) {
                broadcast(getUserInfoAction(), ok, message, params);
            }
        });
        String json = prefs().getString("user", null);
        mUser = json == null ? new CouponUser() : new Gson().fromJson(json, CouponUser.class);
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences("user_manager", Context.MODE_PRIVATE);
    }

    private void broadcast(String action, boolean ok, String message, Map<String, String> params) {
        Intent intent = new Intent(action);
        intent.setPackage(mContext.getPackageName());
        for (Map.Entry<String, String> e : params.entrySet()) {
            intent.putExtra(e.getKey(), e.getValue());
        }
        intent.putExtra(BaseCallBackLoader.STATUS, ok);
        intent.putExtra(BaseCallBackLoader.MESSAGE, message);
        mContext.sendBroadcast(intent);
    }

    /**
     * Never null: an empty user when nobody is logged in. Always a CouponUser.
     */
    public User getUser() {
        return mUser;
    }

    public void setUser(User user) {
        // The held user is a CouponUser, the kind that the account loaders cast it to.
        String json = new Gson().toJson(user == null ? new CouponUser() : user);
        mUser = new Gson().fromJson(json, CouponUser.class);
        prefs().edit().putString("user", json).commit();
        // The balance on the "my" pages is the income loader's snapshot: it follows the session.
        IncomeLoader income = IncomeLoader.getInstance(mContext);
        income.setUserId(mUser.getUser_id());
        if (isLogin()) {
            income.loadResource();
        }
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(mUser.getUser_id());
    }

    /**
     * Starts refreshing the stored user, when there is one; the outcome comes on the login action.
     */
    public boolean autoLogin() {
        if (!isLogin()) {
            return false;
        }
        mAutoLoginLoader.id(mUser.getUser_id());
        return true;
    }

    public void refreshUserInfoById(String userId) {
        mRefreshLoader.id(userId);
    }

    public void loginByPhone(String phone, String code) {
        mLoginLoader.phone(phone, code);
    }

    public void loginByWechat(String openid, String unionid) {
        mLoginLoader.wechat(openid, unionid);
    }

    public void loginByQQ(String token) {
        mLoginLoader.qq(token);
    }

    /**
     * The invite code sent with the next registration.
     */
    public void setInvite_code(String inviteCode) {
        mInviteCode = inviteCode;
    }

    /**
     * Whether an account can be registered with that kind of identity.
     */
    public boolean canRegist(String type) {
        return "phone".equals(type) || "wechat".equals(type) || "qq".equals(type);
    }

    public void registAndLoginByPhone(String phone, String code) {
        registAndLogin("phone", phone, "obtain", code);
    }

    /**
     * With a carrier one-tap token in place of the SMS code.
     */
    public void registAndLoginByVerifyToken(String phone, String token) {
        registAndLogin("phone", phone, "loginToken", token);
    }

    private void registAndLogin(String... keyValues) {
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            if (!TextUtils.isEmpty(keyValues[i + 1])) {
                params.put(keyValues[i], keyValues[i + 1]);
            }
        }
        if (!TextUtils.isEmpty(mInviteCode)) {
            params.put("invite_code", mInviteCode);
        }
        mRegistAndLoginLoader.loadWithParams(new HashMap<String, String>(), params);
    }

    public void bindWechat(String openid, String unionid, String nick, boolean isLoad) {
        mBindLoader.wechat(openid, unionid, nick, isLoad);
    }

    public void bindWechatNum(String wxAccount, boolean isLoad) {
        mBindLoader.wechatNum(wxAccount, isLoad);
    }

    public void bindAlipayNum(String account, String realName, boolean isLoad) {
        mBindLoader.alipayNum(account, realName, isLoad);
    }

    public void bindTaoBao(String taobaoId, String nick, boolean isLoad) {
        mBindLoader.tb(taobaoId, nick, isLoad);
    }

    public void unBindWechat() {
        mUnBindLoader.wechat();
    }

    public void unBindWechatNum() {
        mUnBindLoader.wechat_num();
    }

    public void unBindAlipay() {
        mUnBindLoader.alipay();
    }

    public void unBindTaoBao() {
        mUnBindLoader.tb();
    }

    /**
     * The WeChat or QQ profile kept between the sign-in and the bind; null when there is none.
     */
    public User getPlatformAuthUser() {
        return mPlatformAuthUser;
    }

    public void setPlatformAuthUser(User user) {
        mPlatformAuthUser = user;
    }

    /**
     * Sends the platform profile (name, avatar, gender, province, city) as the user's own.
     */
    public void uploadUserInfo() {
        User from = mPlatformAuthUser != null ? mPlatformAuthUser : mUser;
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", mUser.getUser_id());
        params.put("name", from.getName());
        params.put("icon_url", from.getIcon_url());
        params.put("gender", from.getGender());
        params.put("province", from.getProvince());
        params.put("city", from.getCity());
        mUploadLoader.loadWithParams(new HashMap<String, String>(), params);
    }

    /**
     * Looks a phone's account up; the outcome comes on getUserInfoAction() with the "phone".
     */
    public void loadUserInfoByPhone(String phone) {
        mUserInfoLoader.phone(phone);
    }

    public User getUserInfoByPhone(String phone) {
        return mUserInfoLoader.getUserInfo(phone);
    }

    public void logout() {
        setUser(null);
        new File(mContext.getFilesDir(), "cookie").delete();
        broadcast(getActionLogout(), true, "OK", new HashMap<String, String>());
    }

    public String getLoginAction() {
        return mLoginLoader.getAction();
    }

    public String getRegistAction() {
        return mRegistLoader.getAction();
    }

    public String getRegistAndLoginAction() {
        return mRegistAndLoginLoader.getAction();
    }

    public String getBindAction() {
        return mBindLoader.getAction();
    }

    public String getUnBindAction() {
        return mUnBindLoader.getAction();
    }

    public String getUpdateUserAction() {
        return mUploadLoader.getAction();
    }

    public String getUserInfoAction() {
        return mContext.getPackageName() + ".user.info";
    }

    public String getActionLogout() {
        return mContext.getPackageName() + ".user.logout";
    }

    /**
     * Uploads the profile; on success the sent values become the current user's.
     */
    private class UploadLoader extends NetLoader {
        UploadLoader(Context context) {
            super(context);
        }

        @Override
        public DownloadCheckTask initDownloadTask() {
            DownloadCheckTask task = new DownloadCheckTask();
            task.mIsSimple = true;
            task.mUrl = App.string("app_host") + "/taobao/shopUserUpd.json";
            task.addParams("appKey", App.string("app_key"));
            LoadUtils.addUniversalParam(getContext(), task);
            task.cookiePath = getContext().getFilesDir() + File.separator + "cookie";
            task.cookieStatus = 2;
            return task;
        }

        @Override
        @SuppressWarnings("unchecked")
        public String parse(String json, Object... params) {
            try {
                JSONObject jobj = new JSONObject(json);
                if (!"ok".equals(jobj.getString("status"))) {
                    return jobj.getString("message");
                }
                HashMap<String, String> sent = (HashMap<String, String>) params[0];
                JSONObject user = new JSONObject(new Gson().toJson(mUser));
                for (String key : new String[]{"name", "icon_url", "gender", "province", "city"}) {
                    if (!TextUtils.isEmpty(sent.get(key))) {
                        user.put(key, sent.get(key));
                    }
                }
                setUser(new Gson().fromJson(user.toString(), User.class));
                return "OK";
            } catch (Exception e) {
                return e.toString();
            }
        }
    }
}
