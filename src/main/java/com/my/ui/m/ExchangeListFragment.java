/*
 * Lists the current user's withdrawals page by page. A single static loader builds a simple
 * download task against the withdrawal URL. The task carries the app key, package name, user id,
 * universal params and the shared cookie file. The loader renames the paging params to the names
 * this endpoint expects. ExchangeModule binds each row through SimpleViewHolder with the Exchange
 * class, and taps do nothing.
 */
package com.my.ui.m;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lf.app.App;
import com.lf.controler.tools.SoftwareData;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.my.m.R;
import com.my.m.exchange.Exchange;
import com.my.m.user.UserManager;

import java.io.File;

/**
 * The user's withdrawals (app_host/taobao/user/exchange/get), each row bound by field name.
 */
public class ExchangeListFragment extends SimpleFenYeFragment3<Exchange> {
    /**
     * Static, so every instance of this fragment shares one loader.
     */
    private static ExchangeListLoader mLoader;

    @Override
    protected FenYeMapLoader2<Exchange> getLoader() {
        // Built lazily with App.mContext so the static field never holds a fragment's context.
        if (mLoader == null) {
            mLoader = new ExchangeListLoader(App.mContext);
        }
        return mLoader;
    }

    @Override
    protected BaseFenYeModule getRVModule(LoadParam param) {
        return new ExchangeModule(param);
    }

    public class ExchangeModule extends BaseFenYeModule {

        public ExchangeModule(LoadParam param) {
            super(param);
        }

        @Override
        public RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int viewType) {
            return new SimpleViewHolder(LayoutInflater.from(context).inflate(R.layout.base_item_exchange, parent, false),
                    Exchange.class);
        }

        @Override
        public void onItemClick(View view, Exchange exchange) {
        }
    }

    private static class ExchangeListLoader extends FenYeMapLoader2<Exchange> {
        private final Context mContext;

        ExchangeListLoader(Context context) {
            super(context);
            mContext = context;
        }

        @Override
        protected DownloadCheckTask initDownloadTask() {
            DownloadCheckTask task = new DownloadCheckTask();
            task.mIsSimple = true;
            task.mUrl = App.string("app_host") + "/taobao/user/exchange/get";
            task.addParams("appKey", App.string("app_key"));
            task.addParams("packageName", mContext.getPackageName());
            // user_id is read from UserManager each time the task is built, not stored in the
            // loader.
            task.addParams("user_id", UserManager.getInstance().getUser().getUser_id());
            LoadUtils.addUniversalParam(mContext, task);
            // Same cookie file as the comment list loader, under the app's files directory.
            task.cookiePath = mContext.getFilesDir() + File.separator + "cookie";
            task.cookieStatus = 2;
            return task;
        }

        @Override
        protected String getPageIndexNameOnWeb() {
            return "start_page";
        }

        @Override
        protected String getPageCountNameOnWeb() {
            return "size";
        }
    }
}
