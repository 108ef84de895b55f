/*
 * Singleton loader that posts login parameters to the task from AccountTaskUrl.getAccountTask and
 * copies the response's user fields into the CouponUser bean it was built with. The context and
 * bean come only from the first getInstance call, while a non-null LoadParam replaces the stored
 * one on every call. release clears the singleton, so the next getInstance builds a fresh loader.
 */
package com.norvetra.coupon.logic.account;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BeanNetLoader;
import com.lf.controler.tools.download.helper.LoadParam;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountLoader extends BeanNetLoader {
    private static AccountLoader mAccountLoader;
    private Context mContext;
    private LoadParam mLoadParam;

    private AccountLoader(Context context, Object data, LoadParam loadParam) {
        super(context, data);
        mContext = context;
        mLoadParam = loadParam;
    }

    /**
     * Example: a first call with context A and bean B creates the loader; a later call with
     * context C and bean D returns that same A/B loader, swapping in the new LoadParam only if it
     * is non-null.
     */
    public static AccountLoader getInstance(Context context, Object object, LoadParam loadParam) {
        if (mAccountLoader == null) {
            mAccountLoader = new AccountLoader(context, object, loadParam);
        }
        if (loadParam != null) {
            mAccountLoader.mLoadParam = loadParam;
        }
        return mAccountLoader;
    }


    @Override
    protected DownloadCheckTask initDownloadTask() {
        DownloadCheckTask downloadCheckTask = AccountTaskUrl.getAccountTask(mContext);
        // Every entry of getParams() is sent as a POST parameter; mLoadParam must be non-null
        // here, so the call that creates the loader needs a non-null LoadParam.
        for (Map.Entry<String, String> item : mLoadParam.getParams().entrySet()) {
            downloadCheckTask.addPostParams(item.getKey(), item.getValue());
        }
        return downloadCheckTask;
    }

    @Override
    public Object onParseBean(JSONObject json) {
        // get() returns the bean given at construction, which is filled in place, so anyone
        // holding that bean sees the new values.
        CouponUser user = ((CouponUser) get());

        try {
            // user_id is required and getString throws if it is absent, which skips every setter
            // below; the other fields use opt* and default to "" or 0.
            user.setUser_id(json.getString("user_id"));
            user.setName(json.optString("name"));
            user.setSex(json.optInt("sex"));
            user.setPhone(json.optString("phone"));
            user.setIcon_url(json.optString("icon_url"));
            user.setFriend_code(json.optString("friend_code"));
            user.setBirthday(json.optString("birthday"));
            user.setCreate_time(json.optString("create_time"));
            user.setInvitation_code(json.optString("invitation_code"));
            user.setQq_app_id(json.optString("qq_app_id"));
            user.setWechat_app_id(json.optString("wechat_app_id"));
            user.setUnionid(json.optString("unionid"));
            user.setEasemob_password(json.optString("easemob_password"));
            user.setAlim_pwd(json.optString("alim_pwd"));
            user.setTaobao_id(json.optString("taobao_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;
    }

    @Override
    public void release() {
        mContext = null;
        // Clearing the static field lets the next getInstance create a new loader with fresh
        // context and bean.
        AccountLoader.mAccountLoader = null;
        super.release();
    }
}
