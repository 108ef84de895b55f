package com.my.m.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lf.app.App;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;

import java.io.File;

/**
 * Owns the user session: the current user, kept in shared preferences, and the login, register,
 * bind and refresh loaders whose broadcasts report the outcome.
 */
public class UserManager {
    private static UserManager mInstance;

    private final Context mContext;
    private User mUser;
    private final LoginLoader mLoginLoader;
    private final RefreshUserInfoLoader mAutoLoginLoader;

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
        String json = prefs().getString("user", null);
        mUser = json == null ? new User() : new Gson().fromJson(json, User.class);
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences("user_manager", Context.MODE_PRIVATE);
    }

    /**
     * Never null: an empty user when nobody is logged in.
     */
    public User getUser() {
        return mUser;
    }

    public void setUser(User user) {
        mUser = user == null ? new User() : user;
        prefs().edit().putString("user", new Gson().toJson(mUser)).commit();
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

    public void loginByPhone(String phone, String code) {
        mLoginLoader.phone(phone, code);
    }

    public void logout() {
        setUser(null);
        new File(mContext.getFilesDir(), "cookie").delete();
        Intent intent = new Intent(getActionLogout());
        intent.setPackage(mContext.getPackageName());
        intent.putExtra(BaseCallBackLoader.STATUS, true);
        mContext.sendBroadcast(intent);
    }

    public String getLoginAction() {
        return mLoginLoader.getAction();
    }

    public String getActionLogout() {
        return mContext.getPackageName() + ".user.logout";
    }
}
