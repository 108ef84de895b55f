/*
 * Builds the home screen on top of GoodsFragment. It reads the "entrylist" config of entry ids and
 * spans, and on the first goToLoad asks EntryManager for the header grid plus those entries. An
 * EntryManager broadcast for the header grid adds a 4-column grid module. A broadcast for the
 * first listed entry adds one module per listed entry and a recommend title, then loads goods,
 * which reach GoodsFragment because isInit is set by then. The receiver is registered in
 * onViewCreated and unregistered in onDestroy.
 */
package com.norvetra.coupon.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

import com.norvetra.coupon.R;
import com.norvetra.coupon.modules.EntranceGridModule;
import com.norvetra.coupon.modules.EntryModule;
import com.norvetra.coupon.modules.RecommendTitleModule;
import com.norvetra.daguan.UploadManager;
import com.lf.app.App;
import com.lf.controler.tools.Config;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.entry.Entry;
import com.lf.entry.EntryManager;
import com.lf.tools.datacollect.DataCollect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeFragment extends GoodsFragment{

    /**
     * Empty until onActivityCreated reads it from resources.
     */
    private String mHeaderGridId = "";

    /**
     * Entry ids in config order; their modules are added in this order.
     */
    private List<String> entryList = new ArrayList<>();

    /**
     * The span for each id in entryList; the two are always filled together.
     */
    private HashMap<String, Integer> spanMap = new HashMap<>();

    /**
     * Switches goToLoad from loading entries to loading goods after the first call.
     */
    private boolean isInit = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mHeaderGridId = getString(R.string.entrance_homegrid);

        // Config format: "id-span,id-span,..."
        String el = Config.getConfig().getString("entrylist", "");
        // Example: "a-2,b-1" gives entryList [a, b] and spans {a:2, b:1}. An empty config splits
        // to [""], which has no "-", so an error is logged and the list stays empty.
        String[] el2 = el.split(",");
        for(String string : el2){
            if(!string.contains("-")){
                DataCollect.getInstance(getContext()).addEvent(getContext(), "entrylist_error", "-"  +string + "-");
                DataCollect.getInstance(getContext()).addEvent(getContext(), "entrylist_error", el);
                // Parsing stops at the first malformed item; earlier valid items are kept.
                break;
            }
            String[] ss = string.split("-");
            // "a-b-1" splits into three parts and is rejected.
            if(ss.length != 2) {
                DataCollect.getInstance(getContext()).addEvent(getContext(), "entrylist_error", "-length-"  +string + "-");
                break;
            }
            int span;
            try {
                span = Integer.parseInt(ss[1]);
            } catch (NumberFormatException e) {
                // A non-numeric span also stops parsing, but without logging an event.
                break;
            }
            entryList.add(ss[0]);
            spanMap.put(ss[0], span);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(EntryManager.getInstance(App.mContext).getAction());
        getContext().registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // An upload is triggered on every pause.
        UploadManager.getInstance(getContext()).uploadShow(getActivity().getApplicationContext());
    }

    @Override
    public void goToLoad(LoadParam loadParam) {
        // The first call loads the entries; goods are loaded once they arrive
        if(!isInit) {
            // Example: header id "g" with entryList [a, b] requests "g,a,b".
            String needLoad = mHeaderGridId;
            for(String ss: entryList){
                needLoad += "," + ss;
            }
            EntryManager.getInstance(App.mContext).load(needLoad);
            // Later calls, including the one from loadGoods, go to GoodsFragment.
            isInit = true;
        } else {
            super.goToLoad(loadParam);
        }
    }

    /**
     * Only the receiver calls this, after the entries have arrived; classify_id is fixed at 8.
     */
    private void loadGoods(){
        LoadParam loadParam = new LoadParam();
        loadParam.addParams("classify_id", "8");
        loadParam.addParams("from_where", getString(R.string.statistics_click_coupon_main));
        goToLoad(loadParam);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(EntryManager.getInstance(App.mContext).getAction())) {
                boolean isSuc = intent.getBooleanExtra("baseloader_status", false);
                Log.i("ccc", "EntryManager    " + intent.getStringExtra("id")   +  "  "  + isSuc);
                if (isSuc) {
                    String id = intent.getStringExtra("id");
                    // The header grid and the listed entries are checked by two separate ifs, so
                    // one broadcast can satisfy both.
                    if (EntryManager.entryContains(mHeaderGridId, id)) {


                        ArrayList<Entry> entryList = EntryManager.getInstance(App.mContext).get(mHeaderGridId);
                        EntranceGridModule entranceGridModule = new EntranceGridModule(entryList);
                        entranceGridModule.setNumColumns(4);
                        addTopModule(entranceGridModule);
                    } if (entryList.size() > 0 && EntryManager.entryContains(entryList.get(0), id)) {
                        for(String id1: entryList){
                            EntryModule entryModule = new EntryModule(id1);

                            // Every id in entryList was put into spanMap with it, so this lookup
                            // finds a value.
                            entryModule.setSpan(spanMap.get(id1));
                            addTopModule(entryModule);
                        }

                        RecommendTitleModule entryModule3 = new RecommendTitleModule(R.layout.layout_home_recommend_title);
                        addTopModule(entryModule3);

                        // isInit is already true here, so this load reaches
                        // GoodsFragment.goToLoad.
                        loadGoods();
                    }
                }
            }
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
        getContext().unregisterReceiver(mBroadcastReceiver);
    }
}
