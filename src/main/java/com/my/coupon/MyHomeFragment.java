/*
 * Builds the home screen on top of the goods list fragment. It adds a toolbar with a message view
 * and search hint, a banner, an entrance button, a header grid and configured entry modules,
 * followed by goods. onActivityCreated parses the entrylist config into entryList and spanMap,
 * then makes the first goToLoad call, which requests all entry ids at once; later calls go to the
 * base goods loader. A broadcast receiver, registered in onViewCreated and unregistered in
 * onDestroy, fills the header part that matches each finished entry load. The load matching the
 * first configured entry adds the entry modules and starts the goods load.
 */
package com.my.coupon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.norvetra.chat.view.MessageView;
import com.norvetra.coupon.R;
import com.norvetra.coupon.fragment.GoodsFragment;
import com.norvetra.coupon.modules.EntranceGridModule;
import com.norvetra.coupon.modules.EntryModule;
import com.norvetra.coupon.modules.RecommendTitleModule;
import com.google.android.material.appbar.AppBarLayout;
import com.lf.app.App;
import com.lf.controler.tools.Config;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.entry.Entry;
import com.lf.entry.EntryManager;
import com.lf.entry.helper.Banner;
import com.lf.entry.helper.CircleFlowIndicator;
import com.lf.tools.datacollect.DataCollect;
import com.lf.view.tools.ScreenParameter;
import com.lf.view.tools.UnitConvert;
import com.lf.view.tools.Utils;
import com.my.m.im.ImManager;
import com.my.m.user.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyHomeFragment extends GoodsFragment{
    /**
     * This default is overwritten from a string resource in onActivityCreated before the first
     * load uses it.
     */
    private String mEntryButtonId = "60";
    private String mHeaderGridId = "7";
    /**
     * Entry ids in config order; every id added here gets a matching span in spanMap, so the
     * lookup in the receiver finds a value.
     */
    private List<String> entryList = new ArrayList<>();
    private HashMap<String, Integer> spanMap = new HashMap<>();
    /**
     * Marks that the one-time entry request has been made, so goToLoad then goes to the base
     * loader.
     */
    private boolean isInit = false;
    private MessageView mMessageView;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mEntryButtonId = getString(R.string.qq_entrance_homebutton);
        Toolbar toolbar = (Toolbar) getView().findViewById(com.my.m.R.id.toolbar);
        toolbar.inflateMenu(com.my.app.R.menu.base);
        mMessageView = new MessageView(getContext());
        // The first menu item shows the message view instead of its own icon; onResume refreshes
        // it.
        toolbar.getMenu().getItem(0).setActionView(mMessageView);

        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, UnitConvert.DpToPx(getContext(), 32));
        lp.gravity = Gravity.CENTER;
        toolbar.setContentInsetStartWithNavigation(0);
        toolbar.addView(View.inflate(getContext(), R.layout.qq_layout_search_hint, null), lp);
        toolbar.setOnMenuItemClickListener(this);
        // Top padding of 26 dp lowers the toolbar content while the view's own height is left to
        // the layout.
        toolbar.setPadding(0, UnitConvert.DpToPx(getContext(), 26), 0,0);

        // Each item is "id-span", comma separated. "a-2,b-1" gives entryList [a, b] and spans a→2,
        // b→1. An empty config splits to one empty item with no dash, which is logged as an error
        // and ends the loop.
        String entryList_config = Config.getConfig().getString("entrylist","");
        for(String p:entryList_config.split(",")){
            // Parsing stops at the first bad item, but items parsed before it are kept.
            if(!p.contains("-")){
                DataCollect.getInstance(getContext()).addEvent(getContext(), "entrylist_error", "-" + p + "-");
                DataCollect.getInstance(getContext()).addEvent(getContext(), "entrylist_error", entryList_config);
                break;
            }
            String[] t = p.split("-");
            if(t.length != 2){
                DataCollect.getInstance(getContext()).addEvent(getContext(), "entrylist_error", "-length-" + p + "-");
                break;
            }

            int span;
            try {
                // A non-numeric span also ends the loop, without any log event.
                span = Integer.parseInt(t[1]);
            } catch (NumberFormatException e) {
                break;
            }
            entryList.add(t[0]);
            spanMap.put(t[0],span);

        }

        LoadParam loadParam = new LoadParam();
        // Because isInit is still false, this call requests the entry ids rather than goods.
        goToLoad(loadParam);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CircleFlowIndicator mFlowIndicator = (CircleFlowIndicator) getView().findViewById(R.id.fragment_home_header_viewflowindic);
        Banner mBanner = (Banner) getView().findViewById(R.id.fragment_home_header_banner);
        mBanner.setFlowIndicator(mFlowIndicator);
        // The banner and its indicator are linked both ways, so page changes and indicator updates
        // follow each other.
        mFlowIndicator.setViewFlow(mBanner);

        IntentFilter filter = new IntentFilter();
        filter.addAction(EntryManager.getInstance(App.mContext).getAction());
        // The receiver listens for the entry manager's load-finished action; it is registered here
        // before onActivityCreated starts the load.
        getContext().registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    public void recyclerViewonScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.recyclerViewonScrollStateChanged(recyclerView, newState);
        // Only when scrolling stops: the app bar expands when the list cannot scroll further up,
        // which means it is at the top, and collapses otherwise.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            AppBarLayout appBarLayout = (AppBarLayout) getView().findViewById(com.my.app.R.id.appbar);
            if (recyclerView.canScrollVertically(-1) == false) {
                appBarLayout.setExpanded(true);
            } else {
                appBarLayout.setExpanded(false);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_my_home,null);
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mMessageView != null){
            mMessageView.refreshMsg();
        }
    }

    @Override
    public void goToLoad(LoadParam loadParam) {
        if(!isInit){
           // The request joins the header grid id, the entrance button id and every configured
           // entry id, for example "7,60,a,b", in one load call.
           String ids = mHeaderGridId+","+mEntryButtonId;
            for(String s : entryList){
                ids += ","+s;
            }
            EntryManager.getInstance(App.mContext).load(ids);
            isInit = true;
        }else {
            // Every call after the first, including loadGoods, goes to the base goods loader with
            // its parameters.
            super.goToLoad(loadParam);
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(EntryManager.getInstance(App.mContext).getAction())) {
                // Broadcasts whose status extra is false or missing are ignored.
                if (intent.getBooleanExtra("baseloader_status", false)) {
                    String id =  intent.getStringExtra("id");

                    // Entry "6" supplies the banner image, drawn at the full display width.
                    if (EntryManager.entryContains("6", id)) {
                        ArrayList<Entry> entry_list = EntryManager.getInstance(App.mContext).get("6");
                        if (entry_list.size() > 0 && getView() != null) {
                            Utils.refreshImageWithUrl(getView().findViewById(R.id.layout_banner),entry_list.get(0).getImage(), ScreenParameter.getDisplayWidthAndHeight(App.mContext)[0]);
                        }
                    }

                    if(EntryManager.entryContains(mEntryButtonId, id)){
                        ArrayList<Entry> entry_list = EntryManager.getInstance(getContext()).get(mEntryButtonId);
                        if(entry_list.size() > 0 && getView() != null){
                            Entry entry = entry_list.get(0);

                            String image = entry.getImage();
                            // The file name is cut out after the last slash, then anything from
                            // the first dot on is removed to leave the bare name.
                            String _name = image.substring(image.lastIndexOf("/")+1,image.length()-1);
                            if(_name.indexOf(".") >= 0){
                                _name = _name.substring(0,_name.indexOf("."));
                            }
                            ImageView iv = (ImageView) getView().findViewById(App.id("layout_home_entrance_button"));
                            iv.setVisibility(View.VISIBLE);

                            // The file name may carry the image size as "name_WIDTHxHEIGHT"
                            if(_name.contains("_") && _name.contains("x")){
                                try {
                                    // For a name such as "btn_120x40", the part after the first
                                    // underscore splits into width 120 and height 40. A width of
                                    // 360 then gives height 360 / 120 * 40 = 120, so the button
                                    // keeps the image's aspect ratio.
                                    String p = _name.split("_")[1];
                                    String[] wh = p.split("x");
                                    ViewGroup.LayoutParams lp = iv.getLayoutParams();
                                    lp.height = (int) ((double)lp.width / Integer.parseInt(wh[0]) * Integer.parseInt(wh[1]));
                                    iv.setLayoutParams(lp);
                                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                                    // Size part is missing or not numeric; keep the current size.
                                }
                            }

                            if(entry.getImage().contains("gif")){
                                Glide.with(context).load(entry.getImage()).into(iv);
                            }else{
                                Glide.with(context).load(entry.getImage()).into(iv);
                            }

                            iv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The list is read again at click time, so the tap goes to
                                    // whatever entry is first then.
                                    ArrayList<Entry> entry_list = EntryManager.getInstance(getContext()).get(mEntryButtonId);
                                    EntryManager.getInstance(App.mContext).goTo(App.mContext, entry_list.get(0));
                                }
                            });
                        }
                    }

                    if(EntryManager.entryContains(mHeaderGridId, id)){
                        ArrayList<Entry> entry_list = EntryManager.getInstance(App.mContext).get(mHeaderGridId);
                        // The header grid is laid out in five columns, and the rebate title module
                        // is added directly after it.
                        EntranceGridModule gridModule = new EntranceGridModule(entry_list);
                        gridModule.setNumColumns(5);
                        addTopModule(gridModule);

                        RebateTitleModule rebateTitleModule = new RebateTitleModule(R.layout.qq_layout_home_rebate);
                        addTopModule(rebateTitleModule);
                    }

                    // The entry modules are built only when the load matches the first configured
                    // id, and all configured ids are then added in config order with their spans.
                    if(entryList.size()>0 && EntryManager.entryContains(entryList.get(0), id)){
                        for(String entry_id : entryList) {
                            EntryModule module = new EntryModule(entry_id);
                            module.setSpan(spanMap.get(entry_id));
                            addTopModule(module);
                        }

                        // The recommend title is added after every entry module, so it sits
                        // directly above the goods list that loadGoods starts.
                        RecommendTitleModule recommendTitleModule = new RecommendTitleModule(R.layout.layout_home_recommend_title);
                        addTopModule(recommendTitleModule);

                        loadGoods();
                    }
                }
            }
        }
    };


    /**
     * Goods are requested with a fixed classify id and a from_where tag taken from a string
     * resource; isInit is already true, so this reaches the base loader.
     */
    private void loadGoods(){
        LoadParam param = new LoadParam();
        param.addParams("classify_id", "8");
        param.addParams("from_where", getString(com.my.app.R.string.statistics_click_coupon_main));
        goToLoad(param);
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The conversation screen opens only for logged-in users, and only then does the click
        // count as handled; otherwise a toast asks the user to log in and false is returned.
        if (item.getItemId() == com.my.app.R.id.base) {
            if(UserManager.getInstance().isLogin()){
                startActivity(ImManager.getInstance().getIMKit().getConversationActivityIntent());
                return true;
            }else{
                Toast.makeText(getContext(), getString(R.string.fragment_myaccount_loginfirst), Toast.LENGTH_SHORT).show();
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onViewCreated.
        getContext().unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return null;
    }
}
