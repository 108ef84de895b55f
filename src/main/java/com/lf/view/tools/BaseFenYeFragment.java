/*
 * Ties a RecyclerView to a loader through a broadcast receiver. onActivityCreated registers the
 * receiver, sets a 60-column grid, builds the adapter if a param is already set, and starts the
 * first load. onLoad and onRefresh pass the work to the subclass loader methods. The receiver
 * turns each matching result into a footer status and an adapter refresh. The stored LoadParam is
 * the state every step reads, so nothing loads until setLoadParam or goToLoad gives one; onDestroy
 * unregisters the receiver.
 */
package com.lf.view.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lf.base.R;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.NetLoader;
import com.lf.controler.tools.download.helper.OperateLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A paged list of one loader's items for one LoadParam, with pull to refresh and a footer that
 * loads the next page at the end of the list. The two paged fragments, SimpleFenYeFragment3 and
 * TimeStampSimpleFenYeFragment3, differ only in their loader's class; they hand its calls to
 * the abstract loader methods here.
 * <p>
 * Results come as the loader's broadcast; those for other params are ignored. The footer status
 * is 0 loading or more to come, 1 all loaded, 2 failed (a tap retries), 3 no data. Rows are ranked
 * head 0, top modules as they are, data 10, footer 1000.
 */
public abstract class BaseFenYeFragment<T> extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        RVLoadModule.OnLoadListener {
    /**
     * Null until setLoadParam runs. While it is null, onLoad, onRefresh, initAdapter and the
     * receiver do nothing.
     */
    private LoadParam mLoadParam;
    private RVNoDataModule mHeadModule;
    private final ArrayList<RVModule> mTopModules = new ArrayList<>();
    private BaseFenYeModule mRVModule;
    private RVLoadModule mLoadModule;
    private RVBaseAdapter mAdapter;
    /**
     * Stops the receiver from being registered twice when onActivityCreated runs again, and stops
     * onDestroy from unregistering a receiver that was never registered.
     */
    private boolean mRegistered;

    protected abstract String getLoaderAction();

    protected abstract ArrayList<T> getLoaderDatas(LoadParam param);

    protected abstract boolean isLoaderReachBottom(LoadParam param);

    protected abstract NetLoader.EnumLoadingStatus getLoaderStatus(LoadParam param);

    protected abstract void loadLoader(LoadParam param);

    protected abstract void refreshLoader(LoadParam param);

    protected abstract void releaseLoader(LoadParam param);

    protected abstract BaseFenYeModule getRVModule(LoadParam param);

    protected OperateLoader getOperateLoader() {
        return null;
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast from the operate loader only redraws the list. It is not matched against
            // the param and does not change the footer status.
            if (getOperateLoader() != null && getOperateLoader().getAction().equals(intent.getAction())) {
                if (mAdapter != null) {
                    mAdapter.refreshAdd();
                }
                return;
            }
            if (!getLoaderAction().equals(intent.getAction()) || mLoadParam == null || mAdapter == null) {
                return;
            }
            // Each non-null value of the stored param must equal the intent extra of the same key,
            // and null values match anything. For example, the param {type=2, page=null} accepts
            // an intent with type=2 whatever its page is, and rejects type=3.
            for (Map.Entry<String, String> param : mLoadParam.getParams().entrySet()) {
                if (param.getValue() != null && !param.getValue().equals(intent.getStringExtra(param.getKey()))) {
                    return;
                }
            }
            // A result that arrives while the fragment has no view is dropped.
            if (getView() == null) {
                return;
            }
            SwipeRefreshLayout swipe = getSwipeRefreshLayout();
            if (swipe != null) {
                swipe.setRefreshing(false);
            }
            // The broadcast flag and the loader's own status must both say success; if either
            // fails, the footer shows status 2.
            boolean ok = intent.getBooleanExtra("baseloader_status", false)
                    && getLoaderStatus(mLoadParam) != NetLoader.EnumLoadingStatus.LoadFail;
            ArrayList<T> datas = getLoaderDatas(mLoadParam);
            if (!ok) {
                setLoadStatus(2);
            } else if (datas == null || datas.isEmpty()) {
                setLoadStatus(3);
                loadNoData();
            } else if (isLoaderReachBottom(mLoadParam)) {
                setLoadStatus(1);
            } else {
                setLoadStatus(0);
            }
            // The footer height is set before refreshAdd, so the redraw uses the height that fits
            // the current data.
            setFooterHeight();
            mAdapter.refreshAdd();
            // loadDataOver runs only on success, even when the list is empty or null, in which
            // case loadNoData has already run.
            if (ok) {
                loadDataOver(datas);
            }
        }
    };

    private final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            recyclerViewonScrollStateChanged(recyclerView, newState);
            // The next page is requested when scrolling stops and the list cannot scroll further
            // down, that is, at its end.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1) && isNeedFenYe()) {
                onLoad();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_layout_simple_fenye_3, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!mRegistered) {
            IntentFilter filter = new IntentFilter(getLoaderAction());
            if (getOperateLoader() != null) {
                filter.addAction(getOperateLoader().getAction());
            }
            getContext().registerReceiver(mReceiver, filter);
            mRegistered = true;
        }
        RecyclerView list = getRecyclerView();
        // 60 columns let several column counts fill rows exactly: initAdapter gives the data
        // module a span of 60 / getColumnCount(), for example 20 for 3 columns.
        list.setLayoutManager(new GridLayoutManager(getContext(), 60));
        list.addOnScrollListener(mOnScrollListener);
        SwipeRefreshLayout swipe = getSwipeRefreshLayout();
        if (swipe != null) {
            swipe.setColorSchemeColors(getResources().getColor(R.color.main));
            swipe.setOnRefreshListener(this);
        }
        // If goToLoad(param) came before the view existed, the list for that param is built here.
        if (mLoadParam != null) {
            initAdapter();
        }
        // goToLoad does nothing without a param, so auto-loading waits for one.
        if (isNeedAutoLoad()) {
            goToLoad();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRegistered) {
            getContext().unregisterReceiver(mReceiver);
            mRegistered = false;
        }
    }

    public RecyclerView getRecyclerView() {
        return getView() == null ? null : (RecyclerView) getView().findViewById(R.id.simple_fenye_list);
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return getView() instanceof SwipeRefreshLayout ? (SwipeRefreshLayout) getView() : null;
    }

    public boolean isNeedAutoLoad() {
        return true;
    }

    public boolean isNeedFenYe() {
        return true;
    }

    public int getColumnCount() {
        return 1;
    }

    /**
     * Keeps a copy of the param. True when a value of the new param differs from the old one;
     * keys only the old one has don't count. The loader's data for the old param is released.
     */
    public boolean setLoadParam(LoadParam loadParam) {
        if (mLoadParam != null) {
            boolean changed = false;
            // Only the keys of the new param are compared. For example, old {a=1, b=2} and new
            // {a=1} count as unchanged: the method returns false and the old param, including b,
            // stays.
            for (Map.Entry<String, String> param : loadParam.getParams().entrySet()) {
                String old = mLoadParam.getParams().get(param.getKey());
                if (param.getValue() == null ? old != null : !param.getValue().equals(old)) {
                    changed = true;
                    break;
                }
            }
            if (!changed) {
                return false;
            }
            // The old param's data is released only when the param really changes.
            releaseLoader(mLoadParam);
        }
        mLoadParam = new LoadParam(loadParam);
        return true;
    }

    /**
     * The stored param itself: keys added to it count from the next load or refresh.
     */
    public LoadParam getLoadParam() {
        return mLoadParam;
    }

    /**
     * A new param rebuilds the list and loads it; the same param keeps the list. Before the view
     * exists the param is only kept.
     */
    public void goToLoad(LoadParam loadParam) {
        if (setLoadParam(loadParam) && getView() != null) {
            initAdapter();
            goToLoad();
        }
    }

    public void goToLoad() {
        onLoad();
    }

    @Override
    public void onLoad() {
        if (mLoadParam == null || mAdapter == null) {
            return;
        }
        // A load starts only when none is running and more pages remain. At the bottom the footer
        // shows 3 for no data or 1 for all loaded. While a load is running, nothing changes.
        if (getLoaderStatus(mLoadParam) != NetLoader.EnumLoadingStatus.Loading && !isLoaderReachBottom(mLoadParam)) {
            setLoadStatus(0);
            loadLoader(mLoadParam);
        } else if (isLoaderReachBottom(mLoadParam)) {
            ArrayList<T> datas = getLoaderDatas(mLoadParam);
            setLoadStatus(datas == null || datas.isEmpty() ? 3 : 1);
        }
    }

    @Override
    public void onRefresh() {
        if (mLoadParam == null || mAdapter == null) {
            SwipeRefreshLayout swipe = getSwipeRefreshLayout();
            if (swipe != null) {
                swipe.setRefreshing(false);
            }
            return;
        }
        // The adapter is cleared before the refresh so that old rows don't show beside the new
        // first page. The receiver's result stops the spinner.
        mAdapter.clearData();
        setLoadStatus(0);
        refreshLoader(mLoadParam);
    }

    public void initAdapter() {
        RecyclerView list = getRecyclerView();
        // Nothing is built without a param or a list; onActivityCreated calls this again once the
        // view exists.
        if (mLoadParam == null || list == null) {
            return;
        }
        ArrayList<RVModule> modules = new ArrayList<>();
        if (mHeadModule != null) {
            mHeadModule.setRank(0);
            modules.add(mHeadModule);
        }
        modules.addAll(mTopModules);
        // A new data module is asked for on each build and bound to the current param, so after a
        // param change the list reads that param's data.
        mRVModule = getRVModule(mLoadParam);
        mRVModule.setRank(10);
        mRVModule.setSpan(60 / getColumnCount());
        modules.add(mRVModule);
        if (isNeedFenYe()) {
            RVLoadModule loadModule = getLoadModule();
            loadModule.setRank(1000);
            loadModule.setOnLoadListener(this);
            modules.add(loadModule);
            // Called only after mRVModule is set, because setFooterHeight reads that module's
            // data.
            setFooterHeight();
        }
        mAdapter = createRvAdapter(modules);
        list.setAdapter(mAdapter);
    }

    public RVBaseAdapter createRvAdapter(ArrayList modules) {
        return new RVBaseAdapter(modules);
    }

    public RecyclerView.Adapter getWapperAdapter() {
        return mAdapter;
    }

    public RVLoadModule getLoadModule() {
        if (mLoadModule == null) {
            mLoadModule = initLoadModule();
        }
        return mLoadModule;
    }

    protected RVLoadModule initLoadModule() {
        return new RVLoadModule(getContext(), R.layout.base_layout_load);
    }

    /**
     * Without paging there is no footer, so the status is dropped.
     */
    private void setLoadStatus(int status) {
        if (isNeedFenYe()) {
            getLoadModule().setStatus(status);
        }
    }

    /**
     * Under content the footer is a row; alone it fills the list, so its state shows as the page.
     */
    private void setFooterHeight() {
        if (!isNeedFenYe() || mRVModule == null) {
            return;
        }
        ArrayList<T> datas = mRVModule.getDatas();
        // A head or top modules count as content even with no data, so the footer stays a row
        // below them.
        boolean content = (datas != null && !datas.isEmpty()) || mHeadModule != null || !mTopModules.isEmpty();
        getLoadModule().setHeight(content ? RecyclerView.LayoutParams.WRAP_CONTENT : RecyclerView.LayoutParams.MATCH_PARENT);
    }

    public void addHead(View view) {
        mHeadModule = new RVNoDataModule(view);
    }

    /**
     * Top modules go between the head and the data from the next initAdapter on.
     */
    public void addTopModule(RVModule module) {
        mTopModules.add(module);
    }

    public void removeTopModules() {
        mTopModules.clear();
    }

    /**
     * Removes a row from the loader's data and from the list.
     */
    public void deleteItem(Object row) {
        if (mLoadParam != null) {
            // The row is removed from the loader's list and from the adapter, so that the data
            // module, which reads the loader's list, and the adapter agree.
            ArrayList<T> datas = getLoaderDatas(mLoadParam);
            if (datas != null) {
                datas.remove(row);
            }
        }
        if (mAdapter != null) {
            mAdapter.deleteItem(row);
        }
    }

    public void loadDataOver(ArrayList<T> datas) {
    }

    public void loadNoData() {
    }

    public void recyclerViewonScrollStateChanged(RecyclerView recyclerView, int newState) {
    }

    /**
     * Drops the data for the current param and forgets the param; views are left alone.
     */
    public void release() {
        if (mLoadParam != null) {
            releaseLoader(mLoadParam);
        }
        if (mAdapter != null) {
            mAdapter.clearData();
        }
        // With the param forgotten, the next setLoadParam always counts as a change.
        mLoadParam = null;
    }

    public void releaseAll() {
        release();
    }

    /**
     * Data rows read straight from the loader for the param the module was built with, so the list
     * shows what the loader holds at each redraw.
     */
    public abstract class BaseFenYeModule extends RVModule<T> {
        protected LoadParam mLoadParam;

        public BaseFenYeModule(LoadParam loadParam) {
            mLoadParam = loadParam;
        }

        @Override
        public ArrayList<T> getDatas() {
            return getLoaderDatas(mLoadParam);
        }
    }
}
