/*
 * Loads the paged list from /taobao/coll/getCollList as CollBean items by filling in the hooks of
 * FenYeMapLoader2. initDownloadTask builds the base request, and onParseBean turns each JSON item
 * into a CollBean with fastjson. The two name methods tell the base class which request parameters
 * carry the page index and page size. release clears the shared instance, so the next getInstance
 * builds a fresh loader.
 */
package com.norvetra.coupon.logic.coll;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.norvetra.coupon.logic.data.LocalConsts;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetRefreshBean;
import com.my.m.user.UserManager;

import java.io.File;

import org.json.JSONObject;

/**
 * 收藏列表的分页接口
 */
public class SelectFenyeLoader extends FenYeMapLoader2<CollBean> {

    private Context mContext;
    private static SelectFenyeLoader mSearchFenyeLoader;

    /**
     * The constructor is public, so instances can also be made alongside the shared one from
     * getInstance; the given context is stored as is until release.
     */
    public SelectFenyeLoader(Context context) {
        super(context);
        this.mContext = context;
        NetRefreshBean bean = new NetRefreshBean(NetEnumRefreshTime.None);
        bean.setContext(mContext);
        setRefreshTime(bean);
    }

    public static SelectFenyeLoader getInstance(Context context) {
        if (mSearchFenyeLoader == null) {
            mSearchFenyeLoader = new SelectFenyeLoader(context);
        }
        return mSearchFenyeLoader;
    }

    @Override
    protected DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = LocalConsts.HOST + "/taobao/coll/getCollList";
        task.addParams("codeVersion", LocalConsts.CODE_VERSION);
        task.addParams("appKey", App.string("app_key"));
        // user_id is sent only when a user is logged in; otherwise the parameter is left out
        // entirely.
        if (UserManager.getInstance().isLogin()) {
            task.addParams("user_id", UserManager.getInstance().getUser().getUser_id());
        }
        task.cookiePath = App.mContext.getFilesDir() + File.separator + "cookie";
        task.cookieStatus = 2;
        LoadUtils.addUniversalParam(mContext, task);
        return task;
    }

    @Override
    public CollBean onParseBean(JSONObject jBean) {
        // Each item is turned back into text and mapped onto CollBean by field name.
        return JSON.parseObject(jBean.toString(), CollBean.class);
    }

    @Override
    protected String getPageIndexNameOnWeb() {
        // The page index travels under start_page and the page size under size.
        return "start_page";
    }

    @Override
    protected String getPageCountNameOnWeb() {
        return "size";
    }

    @Override
    public void release() {
        super.release();

        mContext = null;
        // Clearing the static field after super.release makes a later getInstance build a new
        // loader instead of returning this released one.
        mSearchFenyeLoader = null;
    }
}
