/*
 * Shows the classification screen. On activity creation it builds the toolbar, registers a
 * broadcast receiver for the classify loader's action and starts that loader. When the loader
 * broadcasts success, the receiver adds a horizontal class row and a recommend title as top
 * modules, then starts the inherited goods loading for classify id 91. The receiver is registered
 * in onActivityCreated and unregistered in onDestroy, where the loader is also released, so these
 * two callbacks must stay paired.
 */
package com.my.coupon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvetra.chat.view.MessageView;
import com.norvetra.coupon.R;
import com.norvetra.coupon.fragment.GoodsFragment;
import com.norvetra.coupon.logic.data.LocalConsts;
import com.norvetra.coupon.modules.RecommendTitleModule;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetRefreshBean;
import com.lf.view.tools.UnitConvert;

import org.json.JSONObject;

public class ClassFragment extends GoodsFragment implements View.OnClickListener {
    private MessageView mMessageView;
    public AllClassifyLoader mAllClassifyLoader;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root, so layout parameters declared on the XML root are not
        // resolved against the container.
        return inflater.inflate(R.layout.qq_activity_class, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created first because both the receiver's filter action and init read it.
        mAllClassifyLoader = new AllClassifyLoader(getContext());

        Toolbar mToolbar = getView().findViewById(com.my.m.R.id.toolbar);
        mToolbar.inflateMenu(com.my.app.R.menu.base);
        mMessageView = new MessageView(getContext());
        mToolbar.getMenu().getItem(0).setActionView(mMessageView);
        // A width of -1 is MATCH_PARENT, and the height is 32dp converted to pixels for the device
        // density.
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(-1, UnitConvert.DpToPx(getContext(), 32));
        params.gravity = Gravity.CENTER;
        // A zero inset lets the added search hint start right after the navigation icon.
        mToolbar.setContentInsetStartWithNavigation(0);
        View v = View.inflate(getContext(), R.layout.qq_layout_search_hint, null);
        mToolbar.addView(v, params);
        mToolbar.setOnMenuItemClickListener(this);
        IntentFilter inFil = new IntentFilter();
        inFil.addAction(mAllClassifyLoader.getAction());
        // Registered before init, so a receiver already exists when the loader's completion
        // broadcast arrives.
        getContext().registerReceiver(mBroadcastReceiver, inFil);


        init();
    }
    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        // Looked up from the fragment's view on each call, so it needs onCreateView to have run.
        return (SwipeRefreshLayout) getView().findViewById(com.my.m.R.id.simple_fenye_swipe);
    }
    private void loadGoods() {
        // Builds a fixed query from classify_id "91" and the from_where string resource, then
        // passes it to the inherited goToLoad.
        LoadParam param = new LoadParam();
        param.addParams("classify_id", "91");
        param.addParams("from_where", getString(R.string.collect_home_recommend));
        goToLoad(param);
    }
    public void init() {
        LoadParam param = new LoadParam();
        // An empty parameter set; the request URL comes from the loader's initDownloadTask.
        mAllClassifyLoader.loadResource(param);
    }
    @Override
    public void onResume() {
        super.onResume();
        if (mMessageView != null) {
            mMessageView.refreshMsg();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Undoes the registration made in onActivityCreated and releases the loader created there.
        getContext().unregisterReceiver(mBroadcastReceiver);
        mAllClassifyLoader.release();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Paged map loader that downloads ClassifyBean entries from the fixed classes.json URL under
     * LocalConsts.HOST, with its refresh time set to NetEnumRefreshTime.Activity.
     */
    class AllClassifyLoader extends FenYeMapLoader2<ClassifyBean> {

        private final String CLASSIFY_URL=LocalConsts.HOST+"/AppConfig/classes.json";

        private AllClassifyLoader(Context context) {
            super(context);

            setRefreshTime(new NetRefreshBean(NetEnumRefreshTime.Activity));
        }

        @Override
        protected String getPageIndexNameOnWeb() {
            // These are the query parameter names the web side reads for the page index and the
            // page size.
            return "start_page";
        }

        @Override
        protected String getPageCountNameOnWeb() {
            return "size";
        }

        @Override
        protected DownloadCheckTask initDownloadTask() {
            DownloadCheckTask task = new DownloadCheckTask();
            task.mIsSimple = true;
            task.mUrl = CLASSIFY_URL;
            return task;
        }

        @Override
        public ClassifyBean onParseBean(JSONObject json) {
            try {
                ClassifyBean bean = new ClassifyBean();
                bean.parseJson(json);
                return bean;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the loader's own action is handled, and the filter registers just that action.
            if (action.equals(mAllClassifyLoader.getAction())) {
                // A missing extra defaults to false and is treated as a failed load.
                boolean status = intent.getBooleanExtra("baseloader_status", false);
                if (status) {
                    // Order matters: the class row is added first, then the recommend title, then
                    // the goods load fills the list below them. Each success broadcast repeats all
                    // three steps.
                    ClassModule classModule = new ClassModule(mAllClassifyLoader.get());
                    addTopModule(classModule);
                    RecommendTitleModule recommendTitleModule = new RecommendTitleModule(R.layout.layout_class_recommend_title);
                    addTopModule(recommendTitleModule);
                    loadGoods();
                }
            }
        }

    };
}
