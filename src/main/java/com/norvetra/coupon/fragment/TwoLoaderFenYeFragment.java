/*
 * Fills one RecyclerView from two paged loaders that share one LoadParam. The second loader's
 * items are appended after the first's, and the second loader is started once the first reports
 * bottom or holds fewer than 8 items. onLoad requests pages; it is reached from goToLoad, from the
 * scroll listener at the list end, and from the load module. Results arrive as broadcasts, which
 * the receiver filters by action and by the current params; it then updates the refresh spinner,
 * the footer status and height, and the adapter. A param must be set through setLoadParam or
 * goToLoad(LoadParam) before initAdapter builds anything.
 */
package com.norvetra.coupon.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvetra.coupon.R;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.NetLoader;
import com.lf.controler.tools.download.helper.OperateLoader;
import com.lf.view.tools.RVBaseAdapter;
import com.lf.view.tools.RVLoadModule;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.RVNoDataModule;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分页读取的抽象类。
 */
public abstract class TwoLoaderFenYeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, RVLoadModule.OnLoadListener {

    /**
     * Optional header item. When it is present it counts as content, so the footer wraps its
     * content even when both loaders are empty.
     */
    private RVNoDataModule mHeadModule;
    /**
     * Data module built by getRVModule in initAdapter; it stays null until a LoadParam has been
     * set and the adapter has been built.
     */
    private RVModule mRVModule;
    /**
     * Footer that shows the load status. It is created lazily, reused across initAdapter calls,
     * and only added to the list when isNeedFenYe is true.
     */
    private RVLoadModule mLoadModule;

    private RVBaseAdapter mRvBaseAdapter;

    /**
     * The current query, held as a private copy made in setLoadParam. It keys both loaders and
     * filters broadcasts; while it is null, loading, refreshing and broadcast handling all do
     * nothing.
     */
    private LoadParam mLoadParam;
    /**
     * Extra modules that are inserted between the head and the data module, in the order they were
     * added, each time initAdapter runs.
     */
    private ArrayList<RVModule<?>> mTopModules = new ArrayList<>();

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Fires only when scrolling settles and the list cannot move further down, so one
            // scroll to the end asks for one page.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1) && isNeedFenYe()) {
                //滑动到底端

                onLoad();//加载下一页
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            recyclerViewonScrolled(recyclerView, dx, dy);
        }
    };

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The receiver handles both actions; the action decides which loader finished.
            if (intent.getAction().equals(getLoader().getAction())) {
                //返回的是第一个加载器
                if (mLoadParam == null) {
                    return;
                }
                // Ignores results for another query: every non-null param value must equal the
                // same-named string extra. For example, params {type=2} with an extra type=3
                // returns early; null param values are not checked.
                HashMap<String, String> map = mLoadParam.getParams();
                for (String key : map.keySet()) {
                    String value = map.get(key);
                    if (value != null && !value.equals(intent.getStringExtra(key))) {
                        return;
                    }
                }

                // When a swipe layout exists, only its spinner is stopped here, and the footer
                // status is left for the second loader's broadcast.
                if (getSwipeRefreshLayout() != null) {
                    getSwipeRefreshLayout().setRefreshing(false);
                } else {
                    if (getLoader().getLoadingStatus(mLoadParam) == NetLoader.EnumLoadingStatus.LoadFail) {
                        setLoadStatus(2);//失败
                    } else {
                        setLoadStatus(0);
                    }
                }

                if (mLoadModule != null) {
                    // With no data and no head, the footer fills the list so its status reads as a
                    // full-screen state; otherwise it sits below the items.
                    if ((mRVModule.getDatas() != null && mRVModule.getDatas().size() > 0) || mHeadModule != null) {//有数据，去掉透明
                        mLoadModule.setHeight(RecyclerView.LayoutParams.WRAP_CONTENT);
                    } else {
                        mLoadModule.setHeight(RecyclerView.LayoutParams.MATCH_PARENT);
                    }
                }

                //        加载第二个
                if (getLoader().isReachBottom(mLoadParam) || getLoader().get(mLoadParam).size() < 8) {
                    getLoader2().loadResource(mLoadParam);
                }


                // Redraws from the modules; BaseFenYeModule rebuilds its combined list on each
                // read.
                mRvBaseAdapter.refreshAdd();

            } else if (intent.getAction().equals(getLoader2().getAction())) {
//                等待加载第二个结束，刷新页面
                if (mLoadParam == null) {
                    return;
                }
                HashMap<String, String> map = mLoadParam.getParams();
                for (String key : map.keySet()) {
                    String value = map.get(key);
                    if (value != null && !value.equals(intent.getStringExtra(key))) {
                        return;
                    }
                }

                if (getSwipeRefreshLayout() != null) {
                    getSwipeRefreshLayout().setRefreshing(false);
                }

//				加载结束
                // The second loader pages once the first is done, so its own state and both
                // loaders' items decide the footer.
                if (getLoader2().isReachBottom(mLoadParam) || getLoader2().get(mLoadParam).size() < 8) {
                    if (getLoader().get(mLoadParam).size() + getLoader2().get(mLoadParam).size() > 0) {
                        setLoadStatus(1);//没有更多了
                    } else {//如果没有数据
                        setLoadStatus(3);//没有数据
                    }
                } else {
                    if (getLoader2().getLoadingStatus(mLoadParam) == NetLoader.EnumLoadingStatus.LoadFail) {
                        setLoadStatus(2);//失败
                    } else {
                        setLoadStatus(0);//成功或等待
                    }
                }

                if (mLoadModule != null) {
                    if ((mRVModule.getDatas() != null && mRVModule.getDatas().size() > 0) || mHeadModule != null) {//有数据，去掉透明
                        mLoadModule.setHeight(RecyclerView.LayoutParams.WRAP_CONTENT);
                    } else {
                        mLoadModule.setHeight(RecyclerView.LayoutParams.MATCH_PARENT);
                    }
                }

                mRvBaseAdapter.refreshAdd();
            }

        }
    };

    //    根据需求，重写本方法
    public void recyclerViewonScrolled(RecyclerView recyclerView, int dx, int dy) {
    }

    /**
     * 子类必须手动重写
     */
    protected abstract FenYeMapLoader2 getLoader();

    /**
     * Second source, queried with the same LoadParam as getLoader; its items are shown after the
     * first loader's.
     */
    protected abstract FenYeMapLoader2 getLoader2();

    /**
     * Called on every initAdapter with the current mLoadParam, so each param change gets a new
     * module.
     */
    protected abstract BaseFenYeModule getRVModule(LoadParam loadParam);

    protected OperateLoader getOperateLoader() {
        return null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {//初始化数据
        super.onActivityCreated(savedInstanceState);

        // One receiver listens for both loaders' actions; it stays registered until onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getLoader().getAction());
        intentFilter.addAction(getLoader2().getAction());
        getContext().registerReceiver(mReceiver, intentFilter);

        getRecyclerView().setLayoutManager(new GridLayoutManager(getContext(), 20));
        getRecyclerView().addOnScrollListener(mOnScrollListener);

//        初始化刷新
        SwipeRefreshLayout view = getSwipeRefreshLayout();
        if (view != null) {
            view.setColorSchemeColors(getResources().getColor(R.color.main));//设置主题色
            view.setOnRefreshListener(this);
        }

        // Does nothing if no param has been set yet, so usually the list is first built by
        // goToLoad(LoadParam). Until then, goToLoad finds no adapter and does nothing.
        initAdapter();

        if (isNeedAutoLoad()) {//开始加载
            goToLoad();
        }

    }

    public boolean isNeedAutoLoad() {
        return true;
    }

    /**
     * Rebuilds the adapter and loads only when the params differ; a repeat call with the same
     * query keeps the current list.
     */
    public void goToLoad(LoadParam loadParam) {
        if (setLoadParam(loadParam)) {//加载参数有改变
            initAdapter();
            goToLoad();
        }
    }

    /**
     * Only keys of the new param are compared, so keys present only in the old one are ignored.
     * For example, old {a=1,b=2} and new {a=1} returns false. On a change, both loaders' data
     * for the old param is released before the copy is taken.
     */
    public final boolean setLoadParam(LoadParam loadParam) {//返回true，表示真的有改变了
        if (mLoadParam != null) {
            boolean needUp = false;
            for (String key : loadParam.getParams().keySet()) {
                if (!TextUtils.equals(loadParam.getParams().get(key), mLoadParam.getParams().get(key))) {
                    needUp = true;
                    break;
                }
            }
            if (!needUp) {//不需要刷新，参数相同
                return false;
            }
            getLoader().release(mLoadParam);
            getLoader2().release(mLoadParam);
        }

        mLoadParam = new LoadParam();
        mLoadParam.getParams().putAll(loadParam.getParams());
        return true;
    }

    /**
     * The head is read only in initAdapter, so it must be set before the adapter is built to
     * appear.
     */
    public final void addHead(int layoutId) {
        mHeadModule = new RVNoDataModule(layoutId);
    }

    public final void addHead(View view) {
        mHeadModule = new RVNoDataModule(view);
    }

    public final View getHead() {
        if (mHeadModule != null) {
            return mHeadModule.getView();
        }
        return null;
    }

    /**
     * Like the head, top modules take effect only on the next initAdapter.
     */
    public final void addTopModule(RVModule rvModule) {
        mTopModules.add(rvModule);
    }

    protected RVLoadModule getLoadModule() {
        if (mLoadModule == null) {
            mLoadModule = new RVLoadModule(getContext(), R.layout.base_layout_load);
        }
        return mLoadModule;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.base_layout_simple_fenye_3, null);
    }

    public RecyclerView getRecyclerView() {
        return (RecyclerView) getView().findViewById(R.id.simple_fenye_list);
    }

    /**
     * Treats the root view as the SwipeRefreshLayout. An override returning null makes the
     * receiver set the footer status on the first loader's result.
     */
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return (SwipeRefreshLayout) getView();
    }

    /**
     * Positions span both loaders, because getDatas concatenates their lists into a new list on
     * each call.
     */
    public final Object getItem(int position) {
        if (mRVModule == null) {
            return null;
        }
        return mRVModule.getDatas().get(position);
    }

    public final int getItemCounts() {
        if (mRVModule == null) {
            return 0;
        }
        return mRVModule.getDatas().size();
    }

    protected LoadParam getLoadParam() {
        return mLoadParam;
    }

    /**
     * 释放所有的数据。回到初识状态
     */
    public void release() {
        if (mLoadParam != null) {
            getLoader().release(mLoadParam);
            getLoader2().release(mLoadParam);
        }
        if (mRvBaseAdapter != null) {
            mRvBaseAdapter.clearData();
        }
        mLoadParam = null;
    }

    @CallSuper
    public void goToLoad() {//开始加载
        onLoad();
    }

    /**
     * Hook for wrapping the adapter. By default it returns the field, which initAdapter has just
     * assigned to the same adapter.
     */
    protected RecyclerView.Adapter getWapperAdapter(RVBaseAdapter adapter) {
        return mRvBaseAdapter;
    }

    public boolean isNeedFenYe() {
        return true;
    }

    @Override
    public final void onRefresh() {
        // Clears the list, refreshes the first loader and releases the second, which the first
        // loader's broadcast starts again from its first page.
        if (mLoadParam != null && mRvBaseAdapter != null) {
            mRvBaseAdapter.clearData();
            setLoadStatus(0);//设置状态为加载中
            getLoader2().release(mLoadParam);
            getLoader().refreshResource(mLoadParam);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContext().unregisterReceiver(mReceiver);
    }

    /**
     * Codes used here: 0 loading or success, 1 no more, 2 failed, 3 no data. The call is a no-op
     * when paging is off.
     */
    private void setLoadStatus(int loadingStatus) {
        if (!isNeedFenYe()) {
            return;
        }
        mLoadModule.setStatus(loadingStatus);
    }

    @Override
    public final void onLoad() {

        // If the first loader is idle and not at bottom, its next page is requested. Otherwise,
        // once it is exhausted, the second loader is paged until it too is at bottom or under 8
        // items, and then the final status is shown. While the first loader is busy with 8 or more
        // items, nothing happens.
        if (mLoadParam != null && mRvBaseAdapter != null) {
            //先加载
            if (getLoader().getLoadingStatus(mLoadParam) == NetLoader.EnumLoadingStatus.Loading
                    || getLoader().isReachBottom(mLoadParam)) {

//                已经全部加载完第一个了，再加载第二个
                if (getLoader().isReachBottom(mLoadParam) || getLoader().get(mLoadParam).size() < 8) {
                    if (getLoader2().getLoadingStatus(mLoadParam) != NetLoader.EnumLoadingStatus.Loading && !getLoader2().isReachBottom(mLoadParam)) {
                        setLoadStatus(0);//显示正在加载
                        getLoader2().loadResource(mLoadParam);
                    } else if (getLoader2().isReachBottom(mLoadParam) || getLoader2().get(mLoadParam).size() < 8) {
//                        如果结束了
                        if (getLoader().get(mLoadParam).size() + getLoader2().get(mLoadParam).size() > 0) {
                            setLoadStatus(1);//没有更多了
                        } else {//如果没有数据
                            setLoadStatus(3);//没有数据
                        }
                    }
                }
                return;
            }
            setLoadStatus(0);//显示正在加载
            getLoader().loadResource(mLoadParam);
        }

    }

    private void initAdapter() {
        if (mLoadParam == null) {
            return;
        }
        // Ranks order the items: head 0, data module 10, footer 1000. Top modules keep their own
        // ranks.
        ArrayList datas = new ArrayList();

        if (mHeadModule != null) {
            mHeadModule.setRank(0);
            datas.add(mHeadModule);
        }

        datas.addAll(mTopModules);


        mRVModule = getRVModule(mLoadParam);
        //        设置默认的rank
        mRVModule.setRank(10);
        //        设置默认的span
        mRVModule.setSpan(60 / (getColumnCount()));
        datas.add(mRVModule);//加入数据

        if (isNeedFenYe()) {
            mLoadModule = getLoadModule();
            mLoadModule.setRank(1000);
            datas.add(mLoadModule);

            mLoadModule.setOnLoadListener(this);
            if ((mRVModule.getDatas() != null && mRVModule.getDatas().size() != 0) || mHeadModule != null) {//有数据，去掉透明
                mLoadModule.setHeight(RecyclerView.LayoutParams.WRAP_CONTENT);
            } else {
                mLoadModule.setHeight(RecyclerView.LayoutParams.MATCH_PARENT);
            }
        }

        // A new adapter is created on every rebuild, so the list starts from the top with the
        // current loader data.
        mRvBaseAdapter = new RVBaseAdapter(datas);
        getRecyclerView().setAdapter(getWapperAdapter(mRvBaseAdapter));
    }

    public int getColumnCount() {
        return 1;
    }


    /**
     * Inner, non-static class, so it reads the enclosing fragment's two loaders.
     */
    public abstract class BaseFenYeModule extends RVModule {

        protected LoadParam mLoadParam;

        public BaseFenYeModule(LoadParam loadParam) {
            mLoadParam = loadParam;
        }

        @Override
        public ArrayList getDatas() {
            // Builds a fresh list each call: all first-loader items, then all second-loader items
            // for the same param.
            ArrayList list = new ArrayList();
            list.addAll(getLoader().get(mLoadParam));
            list.addAll(getLoader2().get(mLoadParam));
            return list;
        }
    }

}
