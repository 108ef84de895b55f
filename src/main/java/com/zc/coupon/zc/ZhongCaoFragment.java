/*
 * Builds a material-tab screen: a toolbar with search and message action views plus a search hint,
 * a title layout chosen by the zc_moban string, and a MaterialTabFragment placed into
 * layout_content. A single receiver registered on the activity handles two kinds of broadcast.
 * When the "source_material" entry list loads, its first entry becomes a clickable banner image. A
 * login broadcast loads the tab data, at most once, when both the app user and the AlibcLogin
 * session are logged in.
 */
package com.zc.coupon.zc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.bumptech.glide.Glide;
import com.norvetra.activity.view.tools.SearchView;
import com.norvetra.chat.view.MessageView;
import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.R;
import com.lf.app.App;
import com.lf.entry.Entry;
import com.lf.entry.EntryManager;
import com.lf.view.tools.ScreenParameter;
import com.lf.view.tools.UnitConvert;
import com.lf.view.tools.Utils;
import com.my.m.user.UserManager;

import java.util.ArrayList;

public class ZhongCaoFragment extends Fragment implements View.OnClickListener{
    private MaterialTabFragment mMaterialTabFragment;
    private MessageView mMessageView;
    /**
     * Set by initMaterialData so repeated login broadcasts do not load the tab data again.
     */
    private boolean isInit;
    private ImageView mEntryImage;
    /**
     * Entry id used both to request the load and to filter the shared EntryManager broadcast.
     */
    private String mTitleEntry = "source_material";

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_zhong_cao, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Toolbar mToolBar = (Toolbar) getView().findViewById(com.my.m.R.id.toolbar);
        mToolBar.inflateMenu(R.menu.zhongcao_fragment);
        mMessageView = new MessageView(getContext());
        // Menu items are used by position: item 0 gets the search view, item 1 the message view,
        // so the menu needs at least two items.
        mToolBar.getMenu().getItem(0).setActionView(new SearchView(getContext()));
        mToolBar.getMenu().getItem(1).setActionView(mMessageView);

        Toolbar.LayoutParams ip = new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                UnitConvert.DpToPx(getContext(),32));
        ip.gravity = Gravity.CENTER;
        mToolBar.setContentInsetStartWithNavigation(0);
        View v = View.inflate(getContext(),R.layout.qq_layout_search_hint,null);
        mToolBar.addView(v,ip);

        // Any value other than "0" or "1" leaves all three views as the layout defines them.
        if (getString(com.my.app.R.string.zc_moban).equals("0")) {
            getView().findViewById(R.id.tv_title_zc).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.iv_back).setVisibility(View.GONE);
            getView().findViewById(com.my.m.R.id.tv_title).setVisibility(View.GONE);
        }else if(getString(com.my.app.R.string.zc_moban).equals("1")){
            getView().findViewById(R.id.tv_title_zc).setVisibility(View.GONE);
            getView().findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
            getView().findViewById(com.my.m.R.id.tv_title).setVisibility(View.VISIBLE);
        }
        mMaterialTabFragment = new MaterialTabFragment();
        // Added through the activity's fragment manager, so R.id.layout_content is looked up in
        // the activity's view hierarchy.
        // A tab fragment left there by an earlier view or a restored activity is replaced.
        Fragment existing = getActivity().getSupportFragmentManager().findFragmentById(R.id.layout_content);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        if (existing instanceof MaterialTabFragment) {
            transaction.remove(existing);
        }
        transaction.add(R.id.layout_content,mMaterialTabFragment).commit();
        getView().findViewById(R.id.layout_zc_help).setOnClickListener(this);

        mEntryImage = (ImageView) getView().findViewById(R.id.image_entry);
        IntentFilter filter = new IntentFilter();
        filter.addAction(EntryManager.getInstance(App.mContext).getAction());
        filter.addAction(UserManager.getInstance().getLoginAction());
        filter.addAction(UserManager.getInstance().getRegistAndLoginAction());
        filter.addAction("com.zc.conpon.tb.login");
        // Registered on the activity, so onDestroy unregisters through getActivity(); registration
        // comes before the load request below so its broadcast is not missed.
        getActivity().registerReceiver(mReceiver, filter);
        EntryManager.getInstance(App.mContext).load(mTitleEntry);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(EntryManager.getInstance(App.mContext).getAction())) {
                // A load that reports failure through "baseloader_status" is ignored, leaving the
                // banner hidden.
                if (intent.getBooleanExtra("baseloader_status", false)) {
                    String id = intent.getStringExtra("id");
                    // EntryManager uses one action for every entry id, so results for other ids
                    // are skipped here.
                    if (!mTitleEntry.equals(id)) return;
                    final ArrayList<Entry> entryList = EntryManager.getInstance(getContext()).get(mTitleEntry);
                    if (entryList.size() > 0) {
                        final Entry e = entryList.get(0);
                        mEntryImage.setVisibility(View.VISIBLE);
                        Utils.refreshImageWithUrl(mEntryImage, e.getImage(), ScreenParameter.getDisplayWidthAndHeight(App.mContext)[0]);
                        Glide.with(getContext()).load(e.getImage()).into(mEntryImage);
                        mEntryImage.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // A banner click opens the first entry through EntryManager using
                                // the application context.
                                EntryManager.getInstance(App.mContext).goTo(App.mContext, e);
                            }
                        });
                    }
                }
            } else if (intent.getAction().equals("com.zc.conpon.tb.login")
                    || intent.getAction().equals(UserManager.getInstance(context).getRegistAndLoginAction())
                    || intent.getAction().equals(UserManager.getInstance().getLoginAction())) {
                // All three conditions must hold; a login broadcast that arrives while either
                // session is still logged out does nothing.
                if (!isInit && UserManager.getInstance().isLogin() && AlibcLogin.getInstance().isLogin()) {
                    initMaterialData();
                }
            }
        }
    };

    public void initMaterialData(){
        // The flag is set before the load so that the receiver's guard takes effect immediately.
        isInit = true;
        mMaterialTabFragment.initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mMessageView != null){
            // The message view is refreshed on each resume, once onActivityCreated has created it.
            mMessageView.refreshMsg();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering is ignored; nulling the field stops a second attempt.
        try {
            if (mReceiver != null) {
                getActivity().unregisterReceiver(mReceiver);
                mReceiver = null;
            }
        }catch (Exception e){

        }
    }

    @Override
    public void onClick(View v) {
        // Only the help layout is routed to this listener; it opens the help page at the
        // org_url_invite_help_1 address.
        if(v.getId() == R.id.layout_zc_help){
            CouponManager.openHelp(getContext(),getContext().getString(R.string.org_url_invite_help_1));
        }
    }

}
