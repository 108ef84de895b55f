/*
 * Loader that posts phone-binding parameters to the task from AccountTaskUrl.bindPhoneTask and, on
 * an "ok" status, writes the returned phone number into its user bean. Unlike the other account
 * loaders it is not a singleton: each instance keeps its own context, bean and LoadParam. The
 * caller sets the LoadParam through addLoadParam before loading.
 */
package com.norvetra.coupon.logic.account;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BeanNetLoader;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.Result;
import com.my.m.user.User;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneLoader extends BeanNetLoader {
    private Context mContext;
    private LoadParam mLoadParam;

    /**
     * The bean is typed User, but onParseBean casts get() to CouponUser, so the bean passed here
     * must be a CouponUser.
     */
    public BindPhoneLoader(Context context, User bean) {
        super(context, bean);
        mContext = context;
    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
        DownloadCheckTask downloadCheckTask = AccountTaskUrl.bindPhoneTask(mContext);
        if(mLoadParam!=null){
            // Only the POST parameters of the LoadParam are copied; its query parameters are not
            // used.
            for(Map.Entry<String,String> item: mLoadParam.getPostParams().entrySet()){
                downloadCheckTask.addPostParams(item.getKey(),item.getValue());
            }
        }
        return downloadCheckTask;
    }

    public void addLoadParam(LoadParam loadParam){
        mLoadParam = loadParam;
    }

    @Override
    protected Result<Object> onParse(String responseJson){
        Result result = new Result();
        // Starts with an empty list so a failed result still has a non-null mBean.
        result.mBean = new ArrayList();
        try {
            JSONObject json = new JSONObject(responseJson);
            // Non-ok status copies the server message; any exception, including a missing data
            // key, yields failure with the exception text.
            if ("ok".equals(json.getString("status"))) {
                if (json.getString("data") != null) {
                    result.mBean = onParseBean(json.getJSONObject("data"));
                    result.mIsSuccess = true;
                } else {
                    result.mIsSuccess = false;
                }
            } else {
                result.mIsSuccess = false;
                result.mMessage = json.getString("message");
            }
        } catch (Exception e) {
            result.mIsSuccess = false;
            result.mMessage = e.toString();
            e.printStackTrace();
        }
        return result;
    }


    @Override
    public Object onParseBean(JSONObject json) {
        CouponUser user = ((CouponUser) get());
        try {
            // Only the phone field is updated; if it is missing the bean is returned unchanged and
            // onParse still reports success.
            user.setPhone(json.getString("phone"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;
    }
}
