/*
 * Pages through a goods list fetched from the app host's search endpoint and turns each JSON item
 * into a JDGoodsBean with fastjson. One shared instance is kept in a static field. getInstance
 * creates it on the first call, using the Context passed then. release clears both that field and
 * the held Context, so the next getInstance builds a fresh loader. The base class drives paging
 * and sends the page index as start_page and the page size as size. It also applies the one-hour
 * refresh rule set in the constructor.
 */
package com.norvetra.coupon.logic.goods;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.norvetra.coupon.logic.data.LocalConsts;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetRefreshBean;
import com.my.m.user.UserManager;

import java.io.File;

import jd.sdk.tool.bean.JDGoodsBean;

import org.json.JSONObject;

/**
 * 所关心的数据的列表  下载工具
 *
 */
public class JDGoodsSortFenyeLoader extends FenYeMapLoader2<JDGoodsBean> {
    private Context mContext;

    public JDGoodsSortFenyeLoader(Context context) {
        super(context);

        mContext = context;
        // 超过一个小时 数据重新加载
        NetRefreshBean refreshTime = new NetRefreshBean(NetEnumRefreshTime.Time_Hour);
        refreshTime.setTimeValue(1);
        refreshTime.setContext(context);
        setRefreshTime(refreshTime);
        // 30 is the page size; getPageCountNameOnWeb names the request parameter that carries it.
        setPageCount(30);
    }

    /**
     * Not synchronized. Later calls ignore their Context argument and return the instance built
     * with the first one, until release.
     */
    public static JDGoodsSortFenyeLoader getInstance(Context context) {
        if (mSearchFenyeLoader == null) {
            mSearchFenyeLoader = new JDGoodsSortFenyeLoader(context);
        }
        return mSearchFenyeLoader;
    }

    @Override
    public void loadResource(LoadParam param) {
        super.loadResource(param);
    }

    @Override
    public void refreshResource(LoadParam param) {
        super.refreshResource(param);
    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = LocalConsts.HOST + "/taobao/search.json";

        // 调验数据 ，控制数据的加载
        task.addParams("codeVersion", "1");
        task.addParams("appKey", App.string("app_key"));
        task.addParams("isCoupon", "0");
        // user_id is added only for a logged-in user, so anonymous requests carry just the other
        // parameters.
        if (UserManager.getInstance().isLogin()) {
            task.addParams("user_id", UserManager.getInstance().getUser().getUser_id());
        }
        // Cookies are kept in a file named cookie under the app's files directory, the same path
        // the other loaders in this package use.
        task.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
        task.cookieStatus = 2;// 存cookie
        LoadUtils.addUniversalParam(mContext, task);
        return task;
    }

    @Override
    public JDGoodsBean onParseBean(JSONObject jsonObject) {
        try {
            // Any parse failure is logged and yields null instead of a bean.
            JDGoodsBean bean = JSON.parseObject(jsonObject.toString(), JDGoodsBean.class);
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String getAction() {
        // Appends /jd to the base action string, so this loader's action differs from the one the
        // base class gives alone.
        return super.getAction() + "/jd";
    }

    @Override
    public void release() {
        super.release();
        mContext = null;
        mSearchFenyeLoader = null;
    }

    @Override
    protected String getPageCountNameOnWeb() {
        return "size";
    }

    @Override
    protected String getPageIndexNameOnWeb() {
        return "start_page";
    }

    private static JDGoodsSortFenyeLoader mSearchFenyeLoader;
}
