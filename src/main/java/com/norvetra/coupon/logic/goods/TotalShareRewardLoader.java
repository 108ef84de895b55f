/*
 * Requests the share count and reward total for one user and parses the reply into a
 * TotalShareRewardBean. The request starts from the task that GoodsTaskUrl.getShareRewardTask
 * builds, then adds the method name and the user id given at construction. The BeanNetLoader base
 * hands each JSON object to onParseBean.
 */
package com.norvetra.coupon.logic.goods;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BeanNetLoader;

import org.json.JSONObject;

/**
 * @discription 获取用户分享奖励次数及金额的网络请求类
 */

public class TotalShareRewardLoader extends BeanNetLoader {

    private Context mContext;
    /**
     * Unlike the singletons in this package, each instance is tied to the single user id passed to
     * its constructor.
     */
    private String mUser_id;

    public TotalShareRewardLoader(Context ctx, String userId) {
        super(ctx, null);
        mContext = ctx.getApplicationContext();
        mUser_id = userId;
    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
    	DownloadCheckTask task = GoodsTaskUrl.getShareRewardTask(mContext);
    	task.addParams("method","getShareMoneyAndNum");
    	task.addParams("user_id", mUser_id);
        return task;
    }

    @Override
    public Object onParseBean(JSONObject json) {
        return JSON.parseObject(json.toString(), TotalShareRewardBean.class);
    }

    @Override
    public void release() {
        mContext = null;
        mUser_id = null;
        super.release();
    }
}
