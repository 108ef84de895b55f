/*
 * Builds the DownloadCheckTask objects that loaders in this package hand to their base classes,
 * one factory per endpoint under LocalConsts.HOST. Every task is marked simple. All tasks except
 * the classification one also carry codeVersion "1", the app_key string as appKey and the
 * parameters from LoadUtils.addUniversalParam. They also set a cookie file named cookie in the
 * app's files directory, with cookieStatus 2. Each call returns a new task, so parameters a caller
 * adds to one task never reach another, and no state is shared between methods.
 */
package com.norvetra.coupon.logic.goods;

import android.content.Context;

import com.norvetra.coupon.logic.data.LocalConsts;
import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.my.m.user.UserManager;

import java.io.File;

public class GoodsTaskUrl {
    /**
     * Only the URL is set: no parameters, no cookie file and no universal parameters, so this
     * factory needs no Context.
     */
    public static DownloadCheckTask getClassificationTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = (new StringBuilder()).append(LocalConsts.HOST).append("/AppConfig/classes.json").toString();
        return task;
    }

    /**
     * Used by GoodsSortFenyeLoader as its download task for paged goods lists.
     */
    public static DownloadCheckTask getGoodsTask(Context context) {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = (new StringBuilder()).append(LocalConsts.HOST).append("/taobao/getShopList.json").toString();
        task.addParams("codeVersion", "1");
        task.addParams("appKey", App.string("app_key"));
        // The cookie path below is read from App.mContext rather than from the context argument,
        // so App.mContext must already be set when any factory here runs.
        LoadUtils.addUniversalParam(context, task);
        // Resolves to the files directory plus a separator and cookie, the same file for every
        // task in this class.
        task.cookiePath = (new StringBuilder()).append(App.mContext.getFilesDir()).append(File.separator).append("cookie").toString();
        task.cookieStatus = 2;
        return task;
    }

    public static DownloadCheckTask getNewGoodsTask(Context context) {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        // The search task adds two parameters the others lack: has_coupon "false" and adzone_id.
        task.mUrl = (new StringBuilder()).append(LocalConsts.HOST).append("/taobao/search.json").toString();
        task.addParams("codeVersion", "1");
        task.addParams("appKey", App.string("app_key"));
        task.addParams("has_coupon", "false");
        // Keeps only the last underscore-separated segment: for a value a_b_c the adzone_id is c,
        // and a value with no underscore is sent whole.
        String[] idArray = App.string("ali_pid").split("_");
        String aliPID = idArray[idArray.length - 1];
        task.addParams("adzone_id",aliPID);
        // user_id is sent only when UserManager reports a logged-in user, so searches without a
        // login omit it.
        if (UserManager.getInstance().isLogin()) {
            task.addParams("user_id", UserManager.getInstance().getUser().getUser_id());
        }
        task.cookiePath = (new StringBuilder()).append(App.mContext.getFilesDir()).append(File.separator).append("cookie").toString();
        task.cookieStatus = 2;
        // Universal parameters are added here after the cookie fields; the other factories add
        // them before, which gives the same parameter set.
        LoadUtils.addUniversalParam(context, task);
        return task;
    }

    /**
     * Same parameters and cookie settings as getGoodsTask; only the endpoint path differs.
     */
    public static DownloadCheckTask getRecommendTaoBaoKeTask(Context context) {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = (new StringBuilder()).append(LocalConsts.HOST).append("/taobao/getShopListByTbk.json").toString();
        task.addParams("codeVersion", "1");
        task.addParams("appKey", App.string("app_key"));
        LoadUtils.addUniversalParam(context, task);
        task.cookiePath = (new StringBuilder()).append(App.mContext.getFilesDir()).append(File.separator).append("cookie").toString();
        task.cookieStatus = 2;
        return task;
    }

    /**
     * Same shape as getGoodsTask, aimed at the coupon-invalid endpoint.
     */
    public static DownloadCheckTask getCouponPeriodTask(Context context) {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = (new StringBuilder()).append(LocalConsts.HOST).append("/taobao/shopCouponInvalid.json").toString();
        task.addParams("codeVersion", "1");
        task.addParams("appKey", App.string("app_key"));
        LoadUtils.addUniversalParam(context, task);
        task.cookiePath = (new StringBuilder()).append(App.mContext.getFilesDir()).append(File.separator).append("cookie").toString();
        task.cookieStatus = 2;
        return task;
    }

    /**
     * Same shape as getGoodsTask, aimed at the user-action statistics endpoint.
     */
    public static DownloadCheckTask getCouponActionTask(Context context) {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = (new StringBuilder()).append(LocalConsts.HOST).append("/statistics/taobaoUserActionStatistic.json").toString();
        task.addParams("codeVersion", "1");
        task.addParams("appKey", App.string("app_key"));
        LoadUtils.addUniversalParam(context, task);
        task.cookiePath = (new StringBuilder()).append(App.mContext.getFilesDir()).append(File.separator).append("cookie").toString();
        task.cookieStatus = 2;
        return task;
    }

    /**
     * Used by HomeClassificationLoader; it pages through the results with its own size and
     * start_page names.
     */
    public static DownloadCheckTask getHomeClassificationTask(Context context) {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = (new StringBuilder()).append(LocalConsts.HOST).append("/taobao/shopHomePage.json").toString();
        task.addParams("codeVersion", "1");
        task.addParams("appKey", App.string("app_key"));
        LoadUtils.addUniversalParam(context, task);
        task.cookiePath = (new StringBuilder()).append(App.mContext.getFilesDir()).append(File.separator).append("cookie").toString();
        task.cookieStatus = 2;
        return task;
    }

    /**
     * Used by GoodsTradeLoader, whose parse reduces the reply to "OK" or an empty string.
     */
    public static DownloadCheckTask getGoodsTradeTask(Context context) {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = (new StringBuilder()).append(LocalConsts.HOST).append("/taobao/shopRebateUserBind.json").toString();
        task.addParams("codeVersion", "1");
        task.addParams("appKey", App.string("app_key"));
        LoadUtils.addUniversalParam(context, task);
        task.cookiePath = (new StringBuilder()).append(App.mContext.getFilesDir()).append(File.separator).append("cookie").toString();
        task.cookieStatus = 2;
        return task;
    }

    /**
     * Same shape as getGoodsTask, aimed at the lookup-by-goods-id endpoint; only the common
     * parameters are set here.
     */
    public static DownloadCheckTask getCouponById(Context context) {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = (new StringBuilder()).append(LocalConsts.HOST).append("/taobao/getShopByGoodsId.json").toString();
        task.addParams("codeVersion", "1");
        task.addParams("appKey", App.string("app_key"));
        LoadUtils.addUniversalParam(context, task);
        task.cookiePath = (new StringBuilder()).append(App.mContext.getFilesDir()).append(File.separator).append("cookie").toString();
        task.cookieStatus = 2;
        return task;
    }

    /**
     * Same shape as getGoodsTask, aimed at the share endpoint.
     */
    public static DownloadCheckTask getShareRewardTask(Context context) {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = (new StringBuilder()).append(LocalConsts.HOST).append("/taobao/shopShare.json").toString();
        task.addParams("codeVersion", "1");
        task.addParams("appKey", App.string("app_key"));
        LoadUtils.addUniversalParam(context, task);
        task.cookiePath = (new StringBuilder()).append(App.mContext.getFilesDir()).append(File.separator).append("cookie").toString();
        task.cookieStatus = 2;
        return task;
    }
}
