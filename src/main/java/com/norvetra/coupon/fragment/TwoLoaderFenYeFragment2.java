/*
 * Abstract list fragment that shows the items of two paged loaders, getLoader() and getLoader2(),
 * in one RecyclerView. goToLoad(param, param2) stores copies of two LoadParams and rebuilds the
 * adapter. The adapter's modules are an optional head, any top modules, the subclass's data module
 * and, when paging is on, a load-more footer. onLoad starts the next page from each loader that is
 * idle and not at its bottom; goToLoad, the footer's listener and the scroll listener at the
 * list's end all call it. A broadcast receiver, registered in onActivityCreated and unregistered
 * in onDestroy, hears each loader's action, sets the footer status and refreshes the adapter.
 */
package com.norvetra.coupon.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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

public abstract class TwoLoaderFenYeFragment2 extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener,
        RVLoadModule.OnLoadListener {

    /**
     * Copy of the first loader's param made by setLoadParam1; null until set and again after
     * release or releaseAll, and while null onLoad, onRefresh and initAdapter do nothing.
     */
    private LoadParam mLoadParam;
    private LoadParam mLoadParam2;
    private RVNoDataModule mHeadModule;
    /**
     * Extra modules from addTopModule; they are kept across adapter rebuilds and added to each new
     * module list after the head.
     */
    private ArrayList<RVModule> mTopModules = new ArrayList();
    private RVModule mRVModule;

    boolean need1,need2;

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Acts only once scrolling settles and canScrollVertically(1) is false, so the list
            // cannot move further down; onLoad then decides whether either loader needs another
            // page.
            if (newState == recyclerView.SCROLL_STATE_IDLE) {
                //判断是否滑动到了底部
                if (!recyclerView.canScrollVertically( 1)) { //注意1表示向下，-1表示向上
                    if(isNeedFenYe())
                        onLoad();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Forwards every scroll delta to the overridable hook, which does nothing by default.
            recyclerViewonScrolled(recyclerView,dx,dy);
        }
    };

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both loaders' actions are registered, so the action picks the branch; the two
            // branches differ only in which stored param filters the broadcast.
            if (intent.getAction().equals(getLoader().getAction())) {
                Log.i("ccc","load1  onReceive");
                if (mLoadParam == null)
                    return;
                LoadParam p = mLoadParam;
                HashMap<String, String> params = p.getParams();
                // Each non-null value in the stored param must equal the intent's string extra of
                // the same key, otherwise the broadcast belongs to another param and is ignored;
                // null values are skipped and extra keys on the intent are not checked.
                for (String s : params.keySet()) {
                    String string = params.get(s);
                    if (string != null) {
                        if (!string.equals(intent.getStringExtra(s))) {
                            return;
                        }
                    }
                }
                // Stops the pull-to-refresh spinner that onRefresh relies on; the layout is
                // checked for null because getSwipeRefreshLayout is public and overridable.
                if(getSwipeRefreshLayout()!=null)
                    getSwipeRefreshLayout().setRefreshing(false);

                // Status uses both loaders, whichever one broadcast: more can come when either is
                // not at its bottom and holds at least 8 items. Example: loader one not at bottom
                // with 20 items and loader two at bottom with 3 take this branch, giving 2 only if
                // both report LoadFail, else 0; both at bottom with 5 and 0 items give 1, and 0
                // and 0 give 3.
                if ((!getLoader().isReachBottom(mLoadParam) && getLoader().get(mLoadParam).size() >= 8)
                        || (!getLoader2().isReachBottom(mLoadParam2) && getLoader2().get(mLoadParam2).size() >= 8)) {
                    if (getLoader().getLoadingStatus(mLoadParam) == NetLoader.EnumLoadingStatus.LoadFail
                            && getLoader2().getLoadingStatus(mLoadParam2) == NetLoader.EnumLoadingStatus.LoadFail)
                        setLoadStatus(2);
                    else
                        setLoadStatus(0);
                } else if (getLoader().get(mLoadParam).size() <= 0
                        && getLoader2().get(mLoadParam2).size() <= 0) {
                    setLoadStatus(3);
                } else {
                    setLoadStatus(1);
                }

                // The footer fills the list when there is neither data nor a head, and wraps its
                // content otherwise.
                if (mLoadModule != null) {
                    if (mRVModule.getDatas() != null && mRVModule.getDatas().size() > 0 || mHeadModule != null)
                        mLoadModule.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    else
                        mLoadModule.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                }

                // The data module reads items from the loaders on each getDatas call, so the
                // adapter only needs to be told to redraw.
                mRvBaseAdapter.refreshAdd();

            }else if (intent.getAction().equals(getLoader2().getAction())) {
                Log.i("ccc","load2  onReceive");
                if (mLoadParam2 == null)
                    return;
                // Same filtering, status and footer steps as the first branch, keyed by the second
                // param.
                LoadParam p = mLoadParam2;
                HashMap<String, String> params = p.getParams();
                for (String s : params.keySet()) {
                    String string = params.get(s);
                    if (string != null) {
                        if (!string.equals(intent.getStringExtra(s))) {
                            return;
                        }
                    }
                }
                if(getSwipeRefreshLayout()!=null)
                    getSwipeRefreshLayout().setRefreshing(false);

                if ((!getLoader().isReachBottom(mLoadParam) && getLoader().get(mLoadParam).size() >= 8)
                        || (!getLoader2().isReachBottom(mLoadParam2) && getLoader2().get(mLoadParam2).size() >= 8)) {
                    if (getLoader().getLoadingStatus(mLoadParam) == NetLoader.EnumLoadingStatus.LoadFail
                            && getLoader2().getLoadingStatus(mLoadParam2) == NetLoader.EnumLoadingStatus.LoadFail)
                        setLoadStatus(2);
                    else
                        setLoadStatus(0);
                } else if (getLoader().get(mLoadParam).size() <= 0
                        && getLoader2().get(mLoadParam2).size() <= 0) {
                    setLoadStatus(3);
                } else {
                    setLoadStatus(1);
                }

                if (mLoadModule != null) {
                    if (mRVModule.getDatas() != null && mRVModule.getDatas().size() > 0 || mHeadModule != null)
                        mLoadModule.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    else
                        mLoadModule.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                }

                mRvBaseAdapter.refreshAdd();

            }
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getLoader().getAction());
        intentFilter.addAction(getLoader2().getAction());
        // Registered on the context, so onDestroy must unregister it.
        getContext().registerReceiver(mReceiver,intentFilter);
        // Example for the 60-span grid: 3 columns give the data module 20 spans each, and counts
        // that don't divide 60 are rounded down, so 7 gives 8.
        getRecyclerView().setLayoutManager(new GridLayoutManager(getContext(),60));
        getRecyclerView().addOnScrollListener(mOnScrollListener);
        SwipeRefreshLayout swipeRefreshLayout = getSwipeRefreshLayout();
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main));
            swipeRefreshLayout.setOnRefreshListener(this);
        }

        // Does nothing until both params are set, so a subclass that sets them before this point
        // gets its adapter here; otherwise goToLoad(param, param2) builds it later.
        initAdapter();

        // Auto-load is on by default, but onLoad returns early while either param or the adapter
        // is missing.
        if(isNeedAutoLoad())
            goToLoad();
    }

    /**
     * 设置两个加载参数并开始加载，参数都有变化时重建adapter
     */
    public void goToLoad(LoadParam param,LoadParam param2){
        // Each field is true only for a param that actually changed, so this first load reads
        // just those loaders; later pages load for both. The adapter is rebuilt when a param
        // changed, as its module reads the loaders by the params it was built with.
        need1 = setLoadParam1(param);
        need2 = setLoadParam2(param2);
        Log.i("ccc","need1   need2  " + need1+"   " + need2);
        if(need1 || need2) {
            initAdapter();
        }
        goToLoad();
        need1 = need2 = true;
    }

    /**
     * Returns false and keeps the loader's data when every key of param maps to the current value.
     * Keys present only in the old param are not compared; a null value equals only null.
     * Otherwise the old param is released and a copy is stored, so later edits to the caller's
     * object have no effect.
     */
    public final boolean setLoadParam1(LoadParam param){
        Log.i("ccc","setLoadParam1  " + mLoadParam);
        if(mLoadParam!=null) {
            boolean equals = true;
            for (String s : param.getParams().keySet()) {
                if (!TextUtils.equals(param.getParams().get(s), mLoadParam.getParams().get(s))) {
                    Log.i("ccc"," equals = false " + param.getParams().get(s) + "   " + mLoadParam.getParams().get(s));
                    equals = false;
                    break;
                }
            }
            Log.i("ccc","setLoadParam1  equals" + equals);
            if(equals)
                return false;
            // The loader is told the old param is no longer in use before the copy replaces it.
            getLoader().release(mLoadParam);
        }
        mLoadParam = new LoadParam();
        mLoadParam.getParams().putAll(param.getParams());
        return true;
    }

    /**
     * Same comparison, release and copy as setLoadParam1, for the second loader. Example: stored
     * {k=a} and given {k=a} returns false; given {k=b} releases the old param and returns true.
     */
    public final boolean setLoadParam2(LoadParam param){
        Log.i("ccc","setLoadParam2  " + mLoadParam2);
        if(mLoadParam2!=null) {
            boolean equals = true;
            for (String s : param.getParams().keySet()) {
                if (!TextUtils.equals(param.getParams().get(s), mLoadParam2.getParams().get(s))) {
                    equals = false;
                    break;
                }
            }
            Log.i("ccc","setLoadParam2  equals" + equals);
            if(equals)
                return false;
            getLoader2().release(mLoadParam2);
        }
        mLoadParam2 = new LoadParam();
        mLoadParam2.getParams().putAll(param.getParams());
        return true;
    }

    protected abstract FenYeMapLoader2 getLoader();
    protected abstract FenYeMapLoader2 getLoader2();
    protected OperateLoader getOperateLoader(){return null;}

    /**
     * A later call replaces the head; the change shows only after initAdapter rebuilds the list,
     * where the head gets rank 0.
     */
    public final void addHead(int layoutId) {
        mHeadModule = new RVNoDataModule(layoutId);
    }

    public final void addHead(View v) {
        mHeadModule = new RVNoDataModule(v);
    }

    public final View getHead(){
        if(mHeadModule!=null)
            return mHeadModule.getView();


        return null;
    }

    /**
     * Modules only accumulate, since nothing shown removes them; each rebuild in initAdapter adds
     * all of them.
     */
    public final void addTopModule(RVModule module) {
        mTopModules.add(module);
    }

    /**
     * Created once through the overridable initLoadModule and reused by every adapter rebuild.
     */
    protected final RVLoadModule getLoadModule() {
        if (mLoadModule == null) {
            mLoadModule = initLoadModule();
        }
        return mLoadModule;
    }

    protected RVLoadModule initLoadModule(){
        return new RVLoadModule(getContext(), R.layout.base_layout_load);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root must be a SwipeRefreshLayout for getSwipeRefreshLayout's cast, and it must
        // contain simple_fenye_list for getRecyclerView.
        return View.inflate(getContext(), R.layout.base_layout_simple_fenye_3, null);
    }

    public RecyclerView getRecyclerView() {
        // getView() is null before onCreateView and after the view is destroyed, so this only
        // works while the view exists.
        RecyclerView listview = getView().findViewById(R.id.simple_fenye_list);
        return listview;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return (SwipeRefreshLayout) getView();
    }

    /**
     * Positions index the merged list from getDatas. Example: with 20 and 5 items, position 22 is
     * the second loader's third item; out-of-range positions throw.
     */
    public final Object getItem(int position) {
        if (mRVModule == null)
            return null;
        else
            return mRVModule.getDatas().get(position);
    }

    public final int getItemCounts() {
        return mRVModule == null ? 0 : mRVModule.getDatas().size();
    }

    public LoadParam getLoadParam() {
        return mLoadParam;
    }
    public LoadParam getLoadParam2() {
        return mLoadParam2;
    }

    /**
     * Releases both params, clears the adapter and nulls the params, so onLoad and onRefresh
     * return early and the next setLoadParam1/2 call counts as a change; releaseAll below does the
     * same steps.
     */
    public void release() {
        if (mLoadParam != null) {
            getLoader().release(mLoadParam);
        }
        if (mLoadParam2 != null) {
            getLoader2().release(mLoadParam2);
        }
        if (mRvBaseAdapter != null)
            mRvBaseAdapter.clearData();
        mLoadParam = null;
        mLoadParam2 = null;
    }

    @CallSuper
    public void goToLoad() {
        onLoad();
    }

    private RVLoadModule mLoadModule;
    private RVBaseAdapter mRvBaseAdapter;

    /**
     * 获取包装adapter，默认返回原adapter
     *
     * @param adapter
     * @return
     */
    protected RecyclerView.Adapter getWapperAdapter(RVBaseAdapter adapter) {
        return mRvBaseAdapter;
    }

    @Override
    public final void onRefresh() {
        if(mLoadParam==null || mLoadParam2 == null)
            return;

        if (mRvBaseAdapter != null) {
            mRvBaseAdapter.clearData();
            setLoadStatus(0);
            getLoader().refreshResource(mLoadParam);
            getLoader2().refreshResource(mLoadParam2);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onActivityCreated, so the context stops delivering
        // broadcasts to a destroyed fragment.
        getContext().unregisterReceiver(mReceiver);
    }

    @Override
    public final void onLoad() {
        if(mLoadParam==null || mLoadParam2 == null)
            return;
        if (mRvBaseAdapter == null) {
            return;
        }
        // These locals shadow the fields. A local flag is true when its loader is idle and not at
        // the bottom. this.need1/this.need2 say that goToLoad(param, param2) changed that param,
        // for the load that call starts, and are true after it. Both must hold, so nothing loads
        // before that call.
        boolean need1 = true;
        if(getLoader().getLoadingStatus(mLoadParam)== NetLoader.EnumLoadingStatus.Loading
                || getLoader().isReachBottom(mLoadParam))
            need1 = false;

        boolean need2 = true;
        if(getLoader2().getLoadingStatus(mLoadParam2)== NetLoader.EnumLoadingStatus.Loading
                || getLoader2().isReachBottom(mLoadParam2))
            need2 = false;

        Log.i("ccc","load  need " +need1 + "     " +need2);
        if(need1 || need2){
            // The footer is set to 0 before each load starts; a loader not allowed by its field is
            // skipped even when idle.
            if(need1 && this.need1){
                setLoadStatus(0);
                getLoader().loadResource(mLoadParam);
                Log.i("ccc","load1  load");
            }
            if(need2 && this.need2){
                setLoadStatus(0);
                getLoader2().loadResource(mLoadParam2);
                Log.i("ccc","load2  load");
            }
        }else{
            // Neither loader can start, as each is loading or at its bottom. The footer changes
            // only when each loader is at its bottom or has fewer than 8 items. Example: loader
            // one loading with 20 items leaves it unchanged, while both at bottom with 0 and 0
            // give 3, and with 4 and 0 give 1.
            if((getLoader().isReachBottom(mLoadParam) || getLoader().get(mLoadParam).size()<8)
                    && (getLoader2().isReachBottom(mLoadParam2) || getLoader2().get(mLoadParam2).size()<8)) {
                if(getLoader().get(mLoadParam).size()<=0 && getLoader2().get(mLoadParam2).size()<=0)
                    setLoadStatus(3);
                else
                    setLoadStatus(1);
            }
        }
    }

    /**
     * No-op when paging is off; initAdapter creates mLoadModule only when paging is on, so this
     * guard also keeps a null footer from being used.
     */
    private void setLoadStatus(int status) {
        if (!isNeedFenYe())
            return;
        mLoadModule.setStatus(status);
    }

    /**
     * Both params must be set. Each call builds a new module list and adapter and sets it on the
     * RecyclerView, so the list picks up the current head, top modules and params.
     */
    private void initAdapter() {
        if(mLoadParam==null)
            return;
        if(mLoadParam2==null)
            return;
        ArrayList list = new ArrayList();
        // Ranks 0, 10 and 1000 keep the head, the data module and the footer in that order.
        if (mHeadModule != null) {
            mHeadModule.setRank(0);
            list.add(mHeadModule);
        }
        list.addAll(mTopModules);

        // The subclass module receives the stored copies and keeps them for getDatas until the
        // next rebuild.
        mRVModule = getRVModule(mLoadParam,mLoadParam2);
        mRVModule.setRank(10);
        // 网格共60份，按列数均分
        mRVModule.setSpan(60/getColumnCount());
        list.add(mRVModule);


        if (isNeedFenYe()) {
            mLoadModule = getLoadModule();
            mLoadModule.setRank(1000);
            list.add(mLoadModule);
            // The footer's load callback goes to onLoad.
            mLoadModule.setOnLoadListener(this);

            if (mRVModule.getDatas() != null && mRVModule.getDatas().size() != 0 || mHeadModule != null)
                mLoadModule.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            else
                mLoadModule.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        }

        mRvBaseAdapter = new RVBaseAdapter(list);
        getRecyclerView().setAdapter(getWapperAdapter(mRvBaseAdapter));
    }

    public void releaseAll(){
        if(mLoadParam!=null)
            getLoader().release(mLoadParam);
        if(mLoadParam2!=null)
            getLoader2().release(mLoadParam2);
        if(mRvBaseAdapter!=null)
            mRvBaseAdapter.clearData();
        mLoadParam = null;
        mLoadParam2 = null;
    }

    /**
     * 总列数
     * @return
     */
    public int getColumnCount(){
        return 1;
    }

    /**
     * Returning false skips the onLoad call in onActivityCreated; loading then starts from
     * goToLoad or a scroll.
     */
    public boolean isNeedAutoLoad(){
        return true;
    }

    /**
     * Returning false turns off the footer, its status updates and loading at the bottom of the
     * list.
     */
    public boolean isNeedFenYe(){
        return true;
    }

    /**
     * Called on each adapter rebuild with the stored copies; initAdapter then sets the module's
     * rank and span.
     */
    protected abstract BaseFenYeModule getRVModule(LoadParam param,LoadParam param2);

    public void recyclerViewonScrolled(RecyclerView recyclerView, int dx, int dy){
    }

    /**
     * Inner class, so getDatas reads the enclosing fragment's loaders with the params this module
     * was built with.
     */
    public abstract class BaseFenYeModule extends RVModule {

        protected LoadParam mLoadParam;
        protected LoadParam mLoadParam2;

        public BaseFenYeModule(LoadParam loadParam, LoadParam loadParam2) {
            mLoadParam = loadParam;
            mLoadParam2 = loadParam2;
        }

        @Override
        public ArrayList getDatas() {
            // Builds a fresh list on every call, first loader's items then the second's, without
            // changing either loader's list.
            ArrayList list = new ArrayList();
            list.addAll(getLoader().get(mLoadParam));
            list.addAll(getLoader2().get(mLoadParam2));
            return list;
        }
    }
}
