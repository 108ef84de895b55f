/*
 * Lists comments page by page. A single static loader builds a simple download task against the
 * comment list URL. The task carries the app key, the universal params from LoadUtils and a cookie
 * file path. CommentModule inflates each row through SimpleViewHolder with the Comment class, and
 * taps on a row do nothing.
 */
package com.my.ui.m;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.my.m.R;
import com.my.m.comment.Comment;

import java.io.File;

/**
 * The comments on one item (param "src_id"), from app_host/comment/list.json, each row bound by
 * field name.
 */
public class CommentListFragment2 extends SimpleFenYeFragment3<Comment> {
    /**
     * Static, so every instance of this fragment reuses the same loader for as long as the class
     * stays loaded.
     */
    private static CommentListLoader mLoader;

    @Override
    protected FenYeMapLoader2<Comment> getLoader() {
        // The loader is created on first use with App.mContext, not the fragment's context, so the
        // static field does not keep a fragment alive.
        if (mLoader == null) {
            mLoader = new CommentListLoader(App.mContext);
        }
        return mLoader;
    }

    @Override
    protected BaseFenYeModule getRVModule(LoadParam param) {
        return new CommentModule(param);
    }

    public class CommentModule extends BaseFenYeModule {

        public CommentModule(LoadParam param) {
            super(param);
        }

        @Override
        public RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int viewType) {
            return new SimpleViewHolder(LayoutInflater.from(context).inflate(R.layout.base_item_comment, parent, false),
                    Comment.class);
        }

        /**
         * Rows have no tap action.
         */
        @Override
        public void onItemClick(View view, Comment comment) {
        }
    }

    private static class CommentListLoader extends FenYeMapLoader2<Comment> {
        private final Context mContext;

        CommentListLoader(Context context) {
            super(context);
            mContext = context;
        }

        @Override
        protected DownloadCheckTask initDownloadTask() {
            DownloadCheckTask task = new DownloadCheckTask();
            task.mIsSimple = true;
            // The URL is the app_host string plus the path. Only appKey is added here; the
            // universal params follow from LoadUtils.
            task.mUrl = App.string("app_host") + "/comment/list.json";
            task.addParams("appKey", App.string("app_key"));
            LoadUtils.addUniversalParam(mContext, task);
            // Cookies go to a file named "cookie" in the app's files directory. The withdrawal
            // list loader uses the same path.
            task.cookiePath = mContext.getFilesDir() + File.separator + "cookie";
            task.cookieStatus = 2;
            return task;
        }
    }
}
