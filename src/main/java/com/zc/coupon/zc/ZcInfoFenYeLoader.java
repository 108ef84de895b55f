/*
 * Pages through the material feed and turns each entry into a MaterialBean. initDownloadTask
 * builds the fixed request and adds user_id when someone is logged in. FenYeMapLoader2 does the
 * paging and hands each item object to onParseBean. That method copies the item, lifts out "items"
 * and "goods" before the plain fastjson parse, and then rebuilds them into itemList, items and
 * goodsBean.
 */
package com.zc.coupon.zc;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.my.m.user.UserManager;
import com.norvetra.coupon.logic.data.AppPath;
import com.norvetra.coupon.logic.data.LocalConsts;
import com.norvetra.coupon.logic.goods.GoodsBean;
import com.norvetra.coupon.logic.goods.PddGoodsBean;

import jd.sdk.tool.bean.JDGoodsBean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The material feed, paged (/taobao/material/getMaterialList); the LoadParam picks the tab:
 * type, classify_id, labelJson, word, cid. Each post's "goods" becomes its goodsBean, of the class
 * of its platform.
 */
public class ZcInfoFenYeLoader extends FenYeMapLoader2<MaterialBean> {
    private static ZcInfoFenYeLoader mInstance;
    private final Context mContext;

    public static synchronized ZcInfoFenYeLoader getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ZcInfoFenYeLoader(context.getApplicationContext());
        }
        return mInstance;
    }

    private ZcInfoFenYeLoader(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = LocalConsts.HOST + "/taobao/material/getMaterialList";
        task.addParams("appKey", App.string("app_key"));
        // Login is checked when the task is built, so the user_id is fixed into that task; a
        // logged-out user gets the feed without it.
        if (UserManager.getInstance().isLogin()) {
            task.addParams("user_id", UserManager.getInstance().getUser().getUser_id());
        }
        LoadUtils.addUniversalParam(mContext, task);
        task.cookiePath = AppPath.getCookiePath(mContext);
        task.cookieStatus = 2;
        return task;
    }

    /**
     * "items" comes as an array of text segments (MaterialBean.Item): they become itemList, and
     * items the JSON array of their texts, which the link conversion takes.
     */
    @Override
    public MaterialBean onParseBean(JSONObject json) {
        try {
            // Works on a copy, so removing keys leaves the object that the pager passed in
            // unchanged.
            JSONObject copy = new JSONObject(json.toString());
            // The cast throws if "items" is not an array; the catch below then drops the whole
            // post by returning null.
            JSONArray items = (JSONArray) copy.remove("items");
            JSONObject goods = copy.optJSONObject("goods");
            copy.remove("goods");
            // goods was removed first, so the platform bean set below is the only value goodsBean
            // receives.
            MaterialBean bean = JSON.parseObject(copy.toString(), MaterialBean.class);
            if (items != null) {
                JSONArray texts = new JSONArray();
                bean.setItemList(JSON.parseArray(items.toString(), MaterialBean.Item.class));
                // Texts are collected in segment order; segments "see" and "link" give items
                // ["see","link"].
                for (MaterialBean.Item item : bean.getItemList()) {
                    texts.put(item.getText());
                }
                bean.setItems(texts.toString());
            }
            if (goods != null) {
                // Any platform other than "jd" or "pdd", null included, is parsed as GoodsBean.
                Class<?> type = "jd".equals(bean.getPlatform()) ? JDGoodsBean.class
                        : "pdd".equals(bean.getPlatform()) ? PddGoodsBean.class : GoodsBean.class;
                bean.setGoodsBean(JSON.parseObject(goods.toString(), type));
            }
            return bean;
        } catch (Exception e) {
            // Any failure in the steps above gives null for this entry instead of an exception.
            return null;
        }
    }
}
