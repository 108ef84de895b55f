/*
 * Builds a home feed screen with a top section assembled from a server-side module list and a body
 * that is a paged goods list. On creation it reads the module tags from ViewConfig and starts a
 * chain of loaders. A logged-in user goes from own coupons to the free-buy authority check, then
 * either to the full coupon list plus the receiveTlj check, or straight on to limit-free goods,
 * and finally to EntryManager.refresh; a guest starts at the full coupon list. The entry broadcast
 * that follows drives mReceiver, which fills the title image and the floating button, rebuilds the
 * top modules in config order and then requests the first goods page. Fields such as isNewUser,
 * mLimitFreeJson and mRebateCouponNum carry loader results into initTopmodule, while scroll
 * callbacks resize the app bar, search box and title and slide the floating button out and back.
 */
package com.zc.coupon;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norvetra.chat.view.MessageView;
import com.norvetra.coupon.R;
import com.norvetra.coupon.RebateCouponManager;
import com.norvetra.coupon.fragment.GoodsFragment;
import com.norvetra.coupon.logic.account.LimitFreeGoodsLoader;
import com.norvetra.coupon.logic.account.UserAuthorityLoader;
import com.norvetra.coupon.logic.goods.GoodsBean;
import com.norvetra.coupon.logic.goods.RebateCouponBean;
import com.norvetra.coupon.logic.goods.TaoKeBean;
import com.norvetra.coupon.logic.rebate.RebateRecordFenYeLoader;
import com.norvetra.coupon.logic.rebatecoupon.AllRebateCouponLoader;
import com.norvetra.coupon.logic.rebatecoupon.RebateCouponLoader;
import com.norvetra.coupon.modules.BannerModule;
import com.norvetra.coupon.modules.EntranceGridModule;
import com.norvetra.coupon.modules.EntryGrid2Module;
import com.norvetra.coupon.modules.EntryGroupModule;
import com.norvetra.coupon.modules.EntryGroupModule2;
import com.norvetra.coupon.modules.EntryH2Module;
import com.norvetra.coupon.modules.EntryMarginModule;
import com.norvetra.coupon.modules.EntryModule;
import com.norvetra.coupon.modules.ImageModule;
import com.norvetra.coupon.modules.NewUserCouponModule;
import com.norvetra.coupon.modules.RecommendTitleModule;
import com.norvetra.coupon.modules.TLJModule;
import com.norvetra.daguan.UploadManager;
import com.norvetra.daguan.UserAction;
import com.google.android.material.appbar.AppBarLayout;
import com.lf.app.App;
import com.lf.controler.tools.DeviceData;
import com.lf.controler.tools.ViewConfig;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.entry.Entry;
import com.lf.entry.EntryManager;
import com.lf.view.tools.RVBaseAdapter;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.ScreenParameter;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.lf.view.tools.UnitConvert;
import com.my.m.im.ImManager;
import com.my.m.user.UserManager;
import com.ut.device.UTDevice;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home tab on top of GoodsFragment: a collapsible header with search and title, a stack of top
 * modules driven by config, and a paged goods list drawn by HomeCouponModule.
 */
public class HomeFragment extends GoodsFragment {
    /**
     * Id of the entry list behind the free_buy module. It is public and static, so assigning it
     * elsewhere changes which list loadEntry requests and initTopmodule reads, for every instance.
     */
    public static String mFreeBuyEntry = "newcomer_activities";
    View layout_top;
    View media_layout;
    View toolbar;
    View title;
    private MessageView mMessageView;
    private String mLoadEntry;
    private String mBanner;
    /**
     * Scroll distance in px over which the header animation runs from fully expanded to fully
     * collapsed; onViewCreated sets it to 55 dp.
     */
    int totalChangH;
    /**
     * List ids of the config modules that carry attribute.list_id, in config order; loadEntry
     * appends them after the fixed ids it always requests.
     */
    private List<String> entryList = new ArrayList<>();
    /**
     * Span per item for each list id, computed as 60 divided by the module's column count with
     * integer division, so 5 columns gives 12 and 7 columns gives 8.
     */
    private HashMap<String, Integer> spanMap = new HashMap<>();
    /**
     * Entry list for the floating entrance button; hideEntry and showEntry leave the button alone
     * while this list is empty.
     */
    private String mEntryButtonId = "float";
    /**
     * Entry id from the last initTopmodule call. onResume reuses it to rebuild the top section,
     * and while it is empty no rebuild happens there.
     */
    private String mEntrysId;
    private String mHeaderGridId = "gride";
    private String mTitleEntry = "home_title_block";
    /**
     * Count of the logged-in user's new-user coupons, set only when the loaded list is non-empty;
     * while it is 0, onResume keeps checking for coupons.
     */
    private int mRebateCouponNum = 0;
    /**
     * Decides whether initTopmodule adds the free_buy module. The free_buy authority check in
     * loadRebate sets it, and initTopmodule clears it whenever new-user coupons exist. It starts
     * true, so a guest sees free_buy.
     */
    private boolean isNewUser = true;
    private LoadParam mRebateParam;
    private int freeBuyH = 0;
    /**
     * Limit-free goods data handed to TLJModule; it stays null until loadLimitFree's callback
     * runs, and the callback also sets it to null when its first argument is false.
     */
    private JSONObject mLimitFreeJson;

    /**
     * Parses the module config, starts the loader chain and registers the receiver. The
     * EntryManager refresh at the end of the chain is picked up by that receiver, which is what
     * finally builds the header and the goods list.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mBanner = getString(R.string.entrance_banner);
        try {
            // moduleIdList and moduleList are filled in step, so index i of one matches index i of
            // the other; initTopmodule relies on that pairing.
            moduleIdList = new ArrayList<>();
            moduleList = new ArrayList<>();
            JSONArray array = ViewConfig.getHomeConfig().getJSONArray("modules", new JSONArray());
            // An empty or absent modules array falls back to a banner plus grid layout.
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);

                    Log.i("viewconfig", "mHomeJsonTool   " + jsonObject.toString());
                    String moduleTag = jsonObject.getString("module_tag");
                    moduleIdList.add(moduleTag);
                    moduleList.add(jsonObject);
                    if (jsonObject.has("attribute")) {
                        if (jsonObject.getJSONObject("attribute").has("list_id")) {
                            String listId = jsonObject.getJSONObject("attribute").getString("list_id");
                            Log.i("entry_test", "listId   " + listId);
                            entryList.add(listId);
                            if (jsonObject.getJSONObject("attribute").has("column")) {
                                // A column value of 0 throws ArithmeticException here. The catch
                                // below then turns it into the fallback layout, discarding the
                                // tags already read.
                                spanMap.put(listId, 60 / jsonObject.getJSONObject("attribute").getInt("column"));
                            }

                        }

                    }
                }
            } else {
                moduleIdList.add("banner");
                moduleIdList.add("gride");
            }
        } catch (Exception e) {
            // Any parse failure resets the tags to the banner and grid defaults. moduleList keeps
            // whatever was added before the failure, but the banner and gride branches of
            // initTopmodule never read it.
            moduleIdList = new ArrayList<>();
            moduleIdList.add("banner");
            moduleIdList.add("gride");
        }

        // Logged-in users start with their own coupons, which lead on through loadRebate; guests
        // are allowed to receive coupons and go straight to the full coupon list. Both paths end
        // in loadLimitFree and loadEntry.
        if (UserManager.getInstance(getActivity()).isLogin()) {
            loadRebateCoupon();

        } else {
            RebateCouponManager.getInstance().setCanReceiver(true);
            loadAllRebateCoupon();
        }
        // Listens for login, register-and-login and entry refresh broadcasts. The receiver reruns
        // the coupon chain on login and rebuilds the header on an entry refresh.
        IntentFilter intentFilter = new IntentFilter(RebateRecordFenYeLoader.getInstance(getActivity()).getAction());
        intentFilter.addAction(UserManager.getInstance(getContext()).getLoginAction());
        intentFilter.addAction(UserManager.getInstance(getContext()).getRegistAndLoginAction());
        intentFilter.addAction(EntryManager.getInstance(App.mContext).getAction());
        // Registered on the activity; onDestroy unregisters it.
        getActivity().registerReceiver(mReceiver, intentFilter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root, the layout attributes of the inflated root get no params from the
        // container; the fragment machinery attaches the view afterwards.
        View layout = inflater.inflate(R.layout.zc_fragment_home, null);
        return layout;
    }


    /**
     * Requests, in one refresh call, every entry list the header can show: banner, grid, free buy,
     * floating button and title image, then each config list id. For example, with entryList [a,
     * b] the string ends in ",a,b". The result arrives through mReceiver, which rebuilds the top
     * section.
     */
    private void loadEntry() {
        String entryIds = mBanner + "," + mHeaderGridId
                + "," + mFreeBuyEntry + "," + mEntryButtonId
                + "," + mTitleEntry;
        for (String entryIdm : entryList) {
            entryIds = entryIds + "," + entryIdm;
        }
        Log.i("entry_test", "loadEntry   " + entryIds);
        mLoadEntry = entryIds;
        Log.i("entry_test", "EntryManager  loadEntry " + entryIds);
        EntryManager.getInstance(App.mContext).refresh(entryIds);
    }

    /**
     * Looks up the header views and attaches an offset listener that ties media height, search
     * width and title alpha to how far the app bar has collapsed.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppBarLayout appBarLayout = (AppBarLayout) getView().findViewById(com.my.app.R.id.appbar);
        layout_top = view.findViewById(com.my.app.R.id.layout_top);
        media_layout = view.findViewById(R.id.layout_top_content);
        toolbar = view.findViewById(com.my.m.R.id.toolbar);
        mMessageView = (MessageView) getView().findViewById(R.id.view_message);
        View search = view.findViewById(R.id.layout_search);
        // The title view depends on the zc_moban string: "0" uses the shared title, while "1"
        // hides it and shows the template title instead.
        if (getString(com.my.app.R.string.zc_moban).equals("0")) {
            title = view.findViewById(com.my.m.R.id.tv_title);
        } else if (getString(com.my.app.R.string.zc_moban).equals("1")) {
            title = view.findViewById(R.id.tv_title_moban);
            view.findViewById(com.my.m.R.id.tv_title).setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);

        }
        // totalChangH is 55 dp converted to px and serves as the collapse distance for
        // scrollScale. screenW stays in dp because the search width is computed in dp and
        // converted afterwards.
        totalChangH = UnitConvert.DpToPx(getContext(), 55);
        int[] size = ScreenParameter.getDisplayWidthAndHeight(getContext());
        int screenW = UnitConvert.PxToDp(getContext(), size[0]);
        // 添加滑动状态变化结果监听事件
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            // Last offset handled. Starting at -1 means a first callback at offset 0 is still
            // processed.
            int old_verticalOffset = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (old_verticalOffset == verticalOffset) {
                    return;
                }
                old_verticalOffset = verticalOffset;
                // The scale is 1 when expanded and 0 once the bar has moved totalChangH px. For
                // example, with totalChangH at 165 px, an offset of -66 gives 1 - 66/165 = 0.6.
                // Offsets beyond totalChangH make it negative.
                double scrollScale = 1 - (Math.abs(verticalOffset)) / (double) totalChangH;
                ViewGroup.LayoutParams mediaParams = media_layout.getLayoutParams();
                if (mediaParams.height != 0 || verticalOffset != 0) {
                    // Grows the media area from 0 dp (expanded) to 60 dp (collapsed). At a scale
                    // of 0.5 it is 30 dp, converted to px on the next line. A height already 0 is
                    // left as it is while the bar stays fully expanded.
                    mediaParams.height = (int) (scrollScale * -60 + 60);
                    mediaParams.height = UnitConvert.DpToPx(getActivity(), mediaParams.height);
                    media_layout.setLayoutParams(mediaParams);
                }

                ViewGroup.LayoutParams searchParams = search.getLayoutParams();
                // The search width shrinks from the full screen width toward 240 dp as the bar
                // collapses. On a 360 dp screen a scale of 0.6 gives 0.6 * 120 + 240 = 312 dp.
                searchParams.width = (int) (scrollScale * (screenW - 240) + 240);
                searchParams.width = UnitConvert.DpToPx(getActivity(), searchParams.width);
                search.setLayoutParams(searchParams);
                // Below 0.1 the title is made fully transparent rather than left faintly visible.
                if (scrollScale < 0.1) {
                    title.setAlpha(0f);
                } else {
                    title.setAlpha((float) (scrollScale));
                }

            }
        });

    }

    /**
     * 0 while the list is idle and 1 while it is dragging or settling; the delayed runnable in
     * showEntry checks it again before it runs.
     */
    private int scrollState = 0;
    /**
     * Floating button state: 0 shown, 1 moving, 2 hidden. hideEntry acts only at 0 and showEntry
     * only at 2, so repeated scroll events don't stack animations.
     */
    private int hideStatue = 0;
    /**
     * Handler for the delayed show, created on the looper of the thread that builds the fragment.
     */
    private Handler mHandler = new Handler();

    /**
     * When the list stops, snaps the app bar fully open if the list is at the top and fully closed
     * otherwise, so the header never rests half collapsed. It then shows or hides the floating
     * button by scroll state.
     */
    @Override
    public void recyclerViewonScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.recyclerViewonScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            AppBarLayout appBarLayout = (AppBarLayout) getView().findViewById(com.my.app.R.id.appbar);
            if (!recyclerView.canScrollVertically(-1)) {
                appBarLayout.setExpanded(true);
            } else {
                appBarLayout.setExpanded(false);
            }
        }
        // Dragging and settling both count as scrolling, so the button stays hidden until a fling
        // ends.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            scrollState = 0;
        } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            scrollState = 1;
        } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
            scrollState = 1;
        }
        if (scrollState == 0) {
            showEntry();
        } else {
            hideEntry();
        }

    }

    /**
     * Slides the floating button 200 px to the right over 500 ms. The state is set to hidden (2)
     * as soon as the animation starts; the 600 ms delay in showEntry outlasts this slide, so the
     * return cannot begin before the slide out ends.
     */
    private void hideEntry() {
        if (hideStatue != 0) {
            return;
        }

        // With no floating entries there is no button to move, and the state stays 0.
        ArrayList<Entry> entrys = EntryManager.getInstance(getContext()).get(mEntryButtonId);
        if (entrys.size() <= 0) {
            return;
        }
        View buttonView = getView().findViewById(App.id("layout_home_entrance_button"));

        hideStatue = 1;

        // translationX is in px, so the slide is 200 px on every screen density.
        ObjectAnimator animator = ObjectAnimator.ofFloat(buttonView, "translationX", 0f, 200);
        animator.setDuration(500);
        animator.start();
        hideStatue = 2;
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Schedules the button's return 600 ms after the list goes idle. The runnable rechecks that
     * the list is still idle and the button still hidden, so scrolling again within that window
     * leaves the button out. The state goes to 1 during the slide back and to 0 when it ends.
     */
    private void showEntry() {
        if (hideStatue != 2) {
            return;
        }
        ArrayList<Entry> entrys = EntryManager.getInstance(getContext()).get(mEntryButtonId);
        if (entrys.size() <= 0) {
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (scrollState == 0 && hideStatue == 2) {
                    hideStatue = 1;
                    // The view may be gone by the time the delayed runnable fires; resetting the
                    // state to 0 keeps a later hideEntry from being blocked.
                    if (getView() == null) {
                        hideStatue = 0;
                        return;
                    }
                    View buttonView = getView().findViewById(App.id("layout_home_entrance_button"));
                    ObjectAnimator animator = ObjectAnimator.ofFloat(buttonView, "translationX", 200, 0);
                    animator.setDuration(500);
                    animator.start();
                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            hideStatue = 0;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }
            }
        }, 600);

    }

    /**
     * Loads the logged-in user's coupons into RebateCouponManager and continues to loadRebate
     * whether or not any came back. It needs a logged-in user, because the request uses the
     * current user's id.
     */
    private void loadRebateCoupon() {
        RebateCouponLoader couponLoader = new RebateCouponLoader(getContext(), new BaseCallBackLoader.LoaderListener() {
            @Override
            public void onloadOver(boolean isCache, String pageName, HashMap<String, String> parms, BaseCallBackLoader callBackLoader) {
                RebateCouponManager.getInstance().setNewUserCoupon(((RebateCouponLoader) callBackLoader).getResult());
                List<RebateCouponBean> newUserCoupons = RebateCouponManager.getInstance().getNewUserCoupon();
                if (newUserCoupons != null && newUserCoupons.size() > 0) {
                    Log.i("entry_ath", "loadRebateCoupon  type " + newUserCoupons.get(0).getType());
                    // Keeps its old value when the list is empty; onResume treats 0 as a reason to
                    // check again later.
                    mRebateCouponNum = newUserCoupons.size();
                }
                loadRebate();
            }
        });
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("user_id", UserManager.getInstance().getUser().getUser_id());

        couponLoader.loadWithParams(params);
    }

    /**
     * Loads the full coupon list with type 1 and stores it in RebateCouponManager, as an empty
     * list when the result is null. It then moves on to loadLimitFree, so the entry refresh runs
     * after the coupon list is in place.
     */
    private void loadAllRebateCoupon() {
        Log.i("entry_test", "loadAllRebateCoupon   ");
        AllRebateCouponLoader couponLoader = new AllRebateCouponLoader(getContext(), new BaseCallBackLoader.LoaderListener() {
            @Override
            public void onloadOver(boolean isCache, String pageName, HashMap<String, String> parms, BaseCallBackLoader callBackLoader) {
                Log.i("entry_test", "loadAllRebateCoupon  onloadOver ");
                ArrayList<RebateCouponBean> newUserCouponList = ((AllRebateCouponLoader) callBackLoader).getResult();
                Log.i("entry_test", "loadAllRebateCoupon  onloadOver " + newUserCouponList);
                if (newUserCouponList == null) {
                    newUserCouponList = new ArrayList<>();
                }
                RebateCouponManager.getInstance().setAllNewCouponList(newUserCouponList);
                loadLimitFree();
            }
        });
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", "1");
        couponLoader.loadWithParams(params);

    }

    /**
     * Checks the free_buy authority. If granted, the user counts as new and may receive coupons,
     * and both the full coupon list and the receiveTlj check are started one after the other
     * without waiting. If denied, the user is not new, may not receive coupons, and the chain
     * skips straight to loadLimitFree. Either way the chain reaches loadEntry.
     */
    private void loadRebate() {
        Log.i("entry_ath", "loadRebate   ");
        UserAuthorityLoader userAuthorityLoader = new UserAuthorityLoader(getContext(), new BaseCallBackLoader.LoaderListener() {
            @Override
            public void onloadOver(boolean isCache, String pageName, HashMap<String, String> parms, BaseCallBackLoader callBackLoader) {

                boolean isUserAuthority = ((UserAuthorityLoader) callBackLoader).getUserAuthority();
                Log.i("entry_ath", "userAuthority     " + isUserAuthority);
                if (isUserAuthority) {
                    // isNewUser decides whether initTopmodule adds the free_buy module.
                    isNewUser = true;
                    RebateCouponManager.getInstance().setCanReceiver(true);
                    loadAllRebateCoupon();
                    loadTlj();

                } else {
                    isNewUser = false;
                    RebateCouponManager.getInstance().setCanReceiver(false);
                    loadLimitFree();
                }

            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "free_buy");
        userAuthorityLoader.loadWithParams(map);
    }

    /**
     * Runs the receiveTlj authority check. It can only withdraw the receive permission set in
     * loadRebate, never grant it, and it does not continue the chain.
     */
    private void loadTlj() {
        UserAuthorityLoader userAuthorityLoader = new UserAuthorityLoader(getContext(), new BaseCallBackLoader.LoaderListener() {
            @Override
            public void onloadOver(boolean isCache, String pageName, HashMap<String, String> parms, BaseCallBackLoader callBackLoader) {
                boolean isUserAuthority = ((UserAuthorityLoader) callBackLoader).getUserAuthority();
                Log.i("ccc", "UserAuthorityLoader  userAuthority  --   " + isUserAuthority);
                if (!isUserAuthority) {
                    RebateCouponManager.getInstance().setCanReceiver(false);
                }
            }
        });
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "receiveTlj");
        userAuthorityLoader.loadWithParams(map);
    }


    /**
     * Loads limit-free goods for the current user, stores them for the limit_buy module and then
     * calls loadEntry, the last step before the entry broadcast.
     */
    private void loadLimitFree() {
        Log.i("entry_test", "loadLimitFree   ");
        LimitFreeGoodsLoader freeGoodsLoader = new LimitFreeGoodsLoader(getContext(), new BaseCallBackLoader.LoaderListener() {
            @Override
            public void onloadOver(boolean isCache, String pageName, HashMap<String, String> parms, BaseCallBackLoader callBackLoader) {
                // Limit-free data is kept only when the load succeeded (the first argument). A
                // failure leaves mLimitFreeJson null for the limit_buy module.
                if (isCache) {
                    mLimitFreeJson = ((LimitFreeGoodsLoader) callBackLoader).getDataJson();
                } else {
                    mLimitFreeJson = null;
                }
                Log.i("entry_test", "loadEntry---   ");
                loadEntry();
            }
        });
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", UserManager.getInstance().getUser().getUser_id());
        freeGoodsLoader.loadWithParams(params);
    }

    /**
     * Time of the last accepted refresh in ms; -1 means none yet, so the first pull always goes
     * through.
     */
    private long lastRefreshTime = -1;

    /**
     * Accepts at most one refresh per 6 seconds, counted from the last accepted one. Pulls at 0 s
     * and 4 s leave only the first running, while a pull at 7 s starts again. An accepted refresh
     * clears the list and restarts the same loader chain as onActivityCreated, which ends by
     * rebuilding the header and reloading goods.
     */
    @Override
    public void onRefresh() {
        if (lastRefreshTime != -1 && System.currentTimeMillis() - lastRefreshTime < 6 * 1000) {
            // A rejected pull still has to stop the spinner that the swipe gesture started.
            getSwipeRefreshLayout().setRefreshing(false);
            return;
        } else {
            lastRefreshTime = System.currentTimeMillis();
        }
        ((RVBaseAdapter) getWapperAdapter()).clearData();
        if (UserManager.getInstance(getActivity()).isLogin()) {
            loadRebateCoupon();

        } else {
            RebateCouponManager.getInstance().setCanReceiver(true);
            loadAllRebateCoupon();
        }
    }

    private boolean isHomeRuning = false;

    /**
     * Refreshes the message view. If coupons that were missing when the header was built are now
     * in RebateCouponManager, it rebuilds the header from the last entry id so the new_user_coupon
     * module can appear. Setting mRebateCouponNum makes that rebuild happen only once.
     */
    @Override
    public void onResume() {
        super.onResume();
        isHomeRuning = true;
        if (mMessageView != null) {
            mMessageView.refreshMsg();
        }

        if (mRebateCouponNum == 0) {
            if (!TextUtils.isEmpty(mEntrysId)) {
                List<RebateCouponBean> newUserCoupons = RebateCouponManager.getInstance().getNewUserCoupon();
                if (newUserCoupons != null && newUserCoupons.size() > 0) {
                    mRebateCouponNum = newUserCoupons.size();
                    initTopmodule(mEntrysId);
                }
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        isHomeRuning = false;
    }

    /**
     * Looked up on each call, so it needs the fragment's view to exist.
     */
    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return (SwipeRefreshLayout) getView().findViewById(com.my.m.R.id.simple_fenye_swipe);
    }

    @Override
    public void goToLoad(LoadParam loadParam) {
        super.goToLoad(loadParam);
    }

    /**
     * Builds the request for the first page of goods. The like_switch preference, true by default,
     * picks between a classify id and a material id. The randome value differs on every call
     * because it is built from the current time.
     */
    private void loadGoods() {
        LoadParam params = new LoadParam();

        if (getContext().getSharedPreferences("app_info", Context.MODE_PRIVATE)
                .getBoolean("like_switch", true)) {
            params.addParams("classify_id", "8");
        } else {
            params.addParams("material_id", "28026");
        }
        params.addParams("utdid", UTDevice.getUtdid(getContext()));
        params.addParams("did", DeviceData.getDid(getContext()));
        params.addParams("from_where", getString(com.my.app.R.string.statistics_click_coupon_main));
        params.addParams("randome", System.currentTimeMillis() + "a");
        params.addParams(getString(com.my.app.R.string.position_name), getString(com.my.app.R.string.position_material));
        goToLoad(params);
    }

    /**
     * Every page of the goods list is drawn by HomeCouponModule.
     */
    @Override
    protected SimpleFenYeFragment3.BaseFenYeModule getRVModule(LoadParam loadParam) {
        return new HomeCouponModule(loadParam);
    }

    /**
     * Rebuilds the top section from scratch in config order. Earlier top modules are removed
     * first, so repeated entry broadcasts don't duplicate them. Each tag has its own rule, unknown
     * tags add nothing, and the recommend title plus a fresh goods load always close the pass.
     * Index i reads the matching config object from moduleList.
     */
    private void initTopmodule(String entryId) {
        mEntrysId = entryId;
        removeTopModules();
        Log.i("entry_test", "initTopmodule   " + moduleIdList.size());
        for (int i = 0; i < moduleIdList.size(); i++) {
            String tag = moduleIdList.get(i);
            Log.i("entry_test", "tag  " + tag);
            if (tag.equals("banner")) {
                // The banner is added only when the broadcast id passes entryContains for the
                // banner list.
                boolean isBannerEntry = EntryManager.entryContains(mBanner, entryId);
                if (isBannerEntry) {
                    ArrayList<Entry> bannerEntry = EntryManager.getInstance(App.mContext).get(mBanner);
                    addTopModule(new BannerModule(R.layout.layout_home_banner, mBanner));

                }
            } else if (tag.equals("gride")) {
                boolean isGrideEntry = EntryManager.entryContains(mHeaderGridId, entryId);
                if (isGrideEntry) {
                    ArrayList<Entry> bannerEntry = EntryManager.getInstance(App.mContext).get(mHeaderGridId);
                    EntranceGridModule entranceGridModule = new EntranceGridModule(bannerEntry);
                    // The header grid is fixed at five columns here, whatever column value the
                    // config holds.
                    entranceGridModule.setNumColumns(5);
                    addTopModule(entranceGridModule);
                }
            } else if (tag.equals("free_buy")) {
                // free_buy depends on isNewUser at this point in the loop. A new_user_coupon tag
                // earlier in the config may already have cleared it, so tag order matters.
                if (isNewUser) {
                    ArrayList<Entry> freeBuyEntrys = EntryManager.getInstance(App.mContext).get(mFreeBuyEntry);
                    if (freeBuyEntrys.size() > 0) {
                        Log.i("entry_test", "mFreeBuyEntry   " + freeBuyEntrys.get(0).getImage());
                    }
                    EntryMarginModule entryMarginModule = new EntryMarginModule(mFreeBuyEntry);
                    // Uses span 60, the same figure that spanMap divides by the column count,
                    // which matches a single column.
                    entryMarginModule.setSpan(60);
                    addTopModule(entryMarginModule);
                }
            } else if (tag.equals("limit_buy")) {
                try {
                    JSONObject jsonModules = moduleList.get(i);
                    // A non-empty ext starting with http becomes the header image; anything else
                    // is written as an empty string. If mLimitFreeJson is null or has no header,
                    // the exception is swallowed and the module is built from the data as it
                    // stands.
                    if (jsonModules.getJSONObject("attribute").has("ext")) {
                        String jsonImage = jsonModules.getJSONObject("attribute").getString("ext");
                        if (TextUtils.isEmpty(jsonImage) || !jsonImage.startsWith("http")) {
                            jsonImage = "";
                        }
                        mLimitFreeJson.getJSONObject("header").put("image", jsonImage);
                    }

                } catch (Exception e) {
                }

                // Added even when mLimitFreeJson is null; the field keeps the instance.
                mTLJModule = new TLJModule(getContext(), mLimitFreeJson);
                addTopModule(mTLJModule);

            } else if (tag.equals("new_user_coupon")) {
                // Having any new-user coupons is enough to clear isNewUser, even when none are
                // usable and no coupon module is added. Later free_buy tags in this pass, and
                // later rebuilds, then skip the free-buy module until loadRebate sets the flag
                // again.
                if (RebateCouponManager.getInstance().getNewUserCoupon() != null && RebateCouponManager.getInstance().getNewUserCoupon().size() > 0) {
                    List<RebateCouponBean> rebateCouponsList = RebateCouponManager.getInstance().getCanUserCoupon();
                    if (rebateCouponsList != null && rebateCouponsList.size() > 0) {
                        addTopModule(new NewUserCouponModule(getContext()));
                    }
                    isNewUser = false;
                }

            } else if (tag.equals("entry")) {
                try {
                    // Each config-driven branch sits in its own try, so a malformed attribute
                    // drops only that module and the loop goes on.
                    JSONObject jsonModules = moduleList.get(i);
                    if (jsonModules.has("attribute")) {
                        if (jsonModules.getJSONObject("attribute").has("list_id")) {
                            String listId = jsonModules.getJSONObject("attribute").getString("list_id");
                            EntryModule entryModule = new EntryModule(listId, true);
                            entryModule.setSpan(60);
                            addTopModule(entryModule);
                        }
                    }

                } catch (Exception e) {

                }

            } else if (tag.equals("entry_margin")) {
                try {
                    JSONObject jsonModules = moduleList.get(i);
                    if (jsonModules.has("attribute")) {
                        if (jsonModules.getJSONObject("attribute").has("list_id")) {
                            String listId = jsonModules.getJSONObject("attribute").getString("list_id");
                            EntryMarginModule entryMarginModule = new EntryMarginModule(listId);
                            entryMarginModule.setSpan(60);
                            addTopModule(entryMarginModule);
                        }
                    }

                } catch (Exception e) {

                }
            } else if (tag.equals("image")) {
                Log.i("ccc", "module ViewConfig.MODULE_IMAGE ");
                try {
                    JSONObject jsonModules = moduleList.get(i);
                    if (jsonModules.has("attribute")) {
                        // The image URL is passed on as given, without the http check that ext
                        // values get.
                        if (jsonModules.getJSONObject("attribute").has("image")) {
                            String imageUrl = jsonModules.getJSONObject("attribute").getString("image");
                            ImageModule imageModule=new ImageModule(imageUrl);
                            addTopModule(imageModule);
                        }
                    }

                } catch (Exception e) {
                }
            }
            else if (tag.equals("entry_gride_2")) {
                Log.i("entry_test", "addTopModule entry_gride_2" );
                try {
                    JSONObject jsonModules = moduleList.get(i);
                    if (jsonModules.has("attribute")) {
                        if (jsonModules.getJSONObject("attribute").has("list_id")) {
                            String listId = jsonModules.getJSONObject("attribute").getString("list_id");
                            Log.i("entry_test", "addTopModule listId "+listId);
                            EntryGrid2Module entryGrid2Module = new EntryGrid2Module(listId);
                            addTopModule(entryGrid2Module);
                        }
                    }

                } catch (Exception e) {

                }
            }else if (tag.equals("entry_column_2")) {
                try {
                    JSONObject jsonModules = moduleList.get(i);
                    if (jsonModules.has("attribute")) {
                        if (jsonModules.getJSONObject("attribute").has("list_id")) {
                            String listId = jsonModules.getJSONObject("attribute").getString("list_id");
                            EntryH2Module entryModule = new EntryH2Module(listId);
                            addTopModule(entryModule);
                        }
                    }

                } catch (Exception e) {

                }
            }
            else if (tag.equals("entry_group_1")) {
                try {
                    JSONObject jsonModules = moduleList.get(i);
                    if (jsonModules.has("attribute")) {
                        if (jsonModules.getJSONObject("attribute").has("list_id")) {
                            String listId = jsonModules.getJSONObject("attribute").getString("list_id");
                            String image="";
                            // Unlike limit_buy, an ext that is empty or not http just leaves the
                            // image blank, and the module is still added with its list id.
                            if (jsonModules.getJSONObject("attribute").has("ext")) {
                                String jsonImage = jsonModules.getJSONObject("attribute").getString("ext");
                                if (!TextUtils.isEmpty(jsonImage) && jsonImage.startsWith("http")) {
                                    image=jsonImage;
                                }
                            }
                            EntryGroupModule entryGroupModule = new EntryGroupModule(listId,image);
                            addTopModule(entryGroupModule);
                        }
                    }

                } catch (Exception e) {

                }
            }else if (tag.equals("entry_group_2")) {
                try {
                    JSONObject jsonModules = moduleList.get(i);
                    if (jsonModules.has("attribute")) {
                        if (jsonModules.getJSONObject("attribute").has("list_id")) {
                            Log.i("entry_test", "MODULE_ENTRYS_GROUP_2  "+jsonModules.getJSONObject("attribute"));
                            String listId = jsonModules.getJSONObject("attribute").getString("list_id");
                            // Receives the whole attribute object, so any extra fields in it reach
                            // the module unchanged.
                            EntryGroupModule2 module2=new EntryGroupModule2(listId,jsonModules.getJSONObject("attribute"));
                            addTopModule(module2);
                        }
                    }

                } catch (Exception e) {

                }
            }
        }
        // Always added last, so the recommend title sits directly above the goods that loadGoods
        // requests.
        addTopModule(new RecommendTitleModule(R.layout.layout_home_recommend_like_title));
        loadGoods();
    }

    private TLJModule mTLJModule;
    /**
     * Config objects, paired by index with moduleIdList.
     */
    private List<JSONObject> moduleList;
    /**
     * Module tags in config order, or the banner and grid defaults.
     */
    private List<String> moduleIdList;

    /**
     * Handles the broadcasts registered in onActivityCreated; each branch acts only when the
     * baseloader_status extra is true.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A successful login or register-and-login restarts the chain from the user's own
            // coupons.
            if (intent.getAction().equals(UserManager.getInstance().getLoginAction()) || intent.getAction().endsWith(UserManager.getInstance(getContext()).getRegistAndLoginAction())) {
                if (intent.getBooleanExtra("baseloader_status", false)) {

                    loadRebateCoupon();
                }
            } else if (intent.getAction().equals(EntryManager.getInstance(App.mContext).getAction())) {
                if (intent.getBooleanExtra("baseloader_status", false)) {
                    String entryId = intent.getStringExtra("id");
                    Log.i("entry_test", "EntryManager  getAction " + entryId);

                    // Refreshes whose id doesn't pass entryContains for the banner list are
                    // ignored entirely; the id list built by loadEntry always begins with mBanner.
                    boolean isBanner = EntryManager.entryContains(mBanner, entryId);
                    if (!isBanner) {
                        return;
                    }
                    if (EntryManager.entryContains(mTitleEntry, entryId)) {
                        // Shows the first title entry and opens it on click; the click uses the
                        // list captured here.
                        final ArrayList<Entry> entrys = EntryManager.getInstance(App.mContext).get(mTitleEntry);
                        if (entrys.size() > 0) {
                            ImageView imageView = getView().findViewById(R.id.image_title_entry);
                            Glide.with(getContext()).load(entrys.get(0).getImage()).into(
                                    imageView);
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    EntryManager.getInstance(getContext()).goTo(getContext(),
                                            entrys.get(0));
                                }
                            });
                        }
                    }
                    // Shows the floating button with the first entry's image and sizes its height
                    // from the file name.
                    if (EntryManager.entryContains(mEntryButtonId, entryId)) {
                        final ArrayList<Entry> entrys = EntryManager.getInstance(getContext()).get(mEntryButtonId);

                        if (entrys.size() > 0 && getView() != null) {
                            Entry entry = entrys.get(0);
                            String imageurl = entry.getImage();
                            // Extracts the size tag from the image file name. The slice ends one
                            // character early and stops at the first '.', so ".../btn_120x160.png"
                            // gives "btn_120x160". A name without a '.' is kept whole.
                            String timgTag = imageurl.substring(imageurl.lastIndexOf("/") + 1, imageurl.length() - 1);
                            String tag = timgTag.indexOf(".") >= 0 ? timgTag.substring(0, timgTag.indexOf(".")) : timgTag;
                            ImageView imageView = getView().findViewById(App.id("layout_home_entrance_button"));
                            imageView.setVisibility(View.VISIBLE);
                            if (tag.contains("_") && tag.contains("x")) {
                                try {
                                    // Takes the text between the first and second underscore, so
                                    // "btn_120x160" gives 120 and 160; with a width of 240 px the
                                    // height becomes 240 / 120 * 160 = 320 px. A name such as
                                    // "a_b_120x160" picks "b", fails to parse and leaves the size
                                    // unchanged.
                                    String xyh = tag.split("_")[1];
                                    String[] xys = xyh.split("x");
                                    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                                    int h = (int) ((double) layoutParams.width / Integer.parseInt(xys[0]) * Integer.parseInt(xys[1]));
                                    layoutParams.height = h;
                                    imageView.setLayoutParams(layoutParams);
                                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                                    // Size part is missing or not numeric; keep the current size.
                                }
                            }
                            // Any URL containing "gif" anywhere is loaded as an animated image,
                            // and its decoded result is cached on disk.
                            if (entry.getImage().contains("gif")) {
                                Glide.with(context).asGif().load(entry.getImage()).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(imageView);
                            } else {
                                Glide.with(context).load(entry.getImage()).into(imageView);
                            }
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Reads the list again at click time, so the latest refresh
                                    // decides the target.
                                    ArrayList<Entry> entryArrayList = EntryManager.getInstance(getContext()).get(mEntryButtonId);
                                    EntryManager.getInstance(App.mContext).goTo(App.mContext, entryArrayList.get(0));
                                }
                            });
                        }

                    }

                    // Every accepted entry refresh rebuilds the header, which also requests a
                    // fresh goods page.
                    initTopmodule(entryId);
                }

            }
        }
    };

    /**
     * Opens the IM conversation screen for logged-in users. Guests get a login prompt, and the
     * click is reported as not handled.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        if (id == com.my.app.R.id.base) {
            if (UserManager.getInstance().isLogin()) {
                Intent intent = ImManager.getInstance().getIMKit().getConversationActivityIntent();
                startActivity(intent);
                return true;
            } else {
                Toast.makeText(getContext(), getString(R.string.fragment_myaccount_loginfirst), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return false;
    }

    /**
     * Draws goods list items as half-span cards and reports shows from the main feed to
     * UploadManager.
     */
    public class HomeCouponModule extends SimpleFenYeFragment3.BaseFenYeModule {

        public HomeCouponModule(LoadParam loadParam) {
            super(loadParam);
        }

        @Override
        public ArrayList getDatas() {
            return super.getDatas();
        }

        /**
         * Ignores the argument and halves the current span, so a span of 60 becomes 30; each
         * further call halves it again, from 30 to 15.
         */
        @Override
        public void setSpan(int span) {
            super.setSpan(getSpan() / 2);
        }

        /**
         * All GoodsBean items share one view type whatever their cut money, so both layouts below
         * come from the same holder; the class hash code serves as the type id.
         */
        @Override
        public int getItemType(Object data) {
            if (data == null) {
                return super.getItemType(data);
            }
            if (data instanceof GoodsBean) {
                if (((GoodsBean) data).getCut_money() > 0) {
                    return GoodsBean.class.hashCode();
                } else {
                    return GoodsBean.class.hashCode();
                }
            } else if (data instanceof TaoKeBean) {
                return TaoKeBean.class.hashCode();
            }
            return super.getItemType(data);
        }

        @Override
        public RVModule.RVBaseViewHolder getBaseViewHolder(ViewGroup parent, final Context context, int viewType) {
            RVModule.RVBaseViewHolder holder = getViewHolder(parent, context, viewType);
            return holder;
        }

        @Override
        public RVModule.RVBaseViewHolder getViewHolder(ViewGroup parent, final Context context, int viewType) {

            // Only the GoodsBean type gets a holder built here.
            if (viewType == GoodsBean.class.hashCode()) {

                View view = LayoutInflater.from(context).inflate(R.layout.qq_goods_listitem_span2,
                        parent, false);
                view.findViewById(R.id.activity_search_sorttopline).setVisibility(View.GONE);
                return new RVModule.RVBaseViewHolder(view) {
                    @Override
                    public void onBindViewHolder(Object data) {
                        // Binding skips data that isn't a GoodsBean and leaves the recycled view
                        // as it was.
                        if (!(data instanceof GoodsBean)) {
                            return;
                        }
                        final GoodsBean goodsBean = ((GoodsBean) data);
                        // The platform icon is chosen by comparing the shop type with the fixed
                        // string here; any other value, including null, gets the alternate icon.
                        if ("天猫".equals(goodsBean.getShop_type())) {
                            ImageView icon = (ImageView) mView.findViewById(R.id.activity_classification_listitem_name_platform);
                            icon.setImageDrawable(context.getResources().getDrawable(R.drawable.activity_classification_listitem_name_platform));
                        } else {
                            ImageView icon = (ImageView) mView.findViewById(R.id.activity_classification_listitem_name_platform);
                            icon.setImageDrawable(context.getResources().getDrawable(R.drawable.activity_classification_listitem_name_platform_tb));
                        }
                        // The first coupon from the manager's show list is labelled on every card,
                        // the same for all goods.
                        List<RebateCouponBean> rebateCouponBeans = RebateCouponManager.getInstance().getShowCoupon();
                        TextView rebateCouponTextView = (TextView) mView.findViewById(R.id.tv_rebate_coupon);
                        if (rebateCouponBeans.size() > 0) {
                            RebateCouponBean rebateCouponBean = rebateCouponBeans.get(0);
                            rebateCouponTextView.setVisibility(View.VISIBLE);
                            rebateCouponTextView.setText(rebateCouponBean.getName() + getString(com.my.app.R.string.money_key) + rebateCouponBean.getValue());
                        } else {
                            rebateCouponTextView.setVisibility(View.GONE);
                        }
                        // Goods with cut money show the coupon layout: coupon value, price after
                        // coupon, struck-through original price and a coupon or rebate line. The
                        // else branch shows plain price and rebate only and hides the coupon
                        // fields. Each branch sets the visibility of the fields it uses, because
                        // views are recycled between both kinds.
                        if (goodsBean.getCut_money() > 0) {

                            Glide.with(context).load(goodsBean.getGoods_image()).into((ImageView) mView.findViewById(R.id.activity_classification_listitem_image));
                            calculateImage(mView.findViewById(R.id.activity_classification_listitem_name_platform),
                                    (TextView) mView.findViewById(R.id.activity_classification_listitem_name),
                                    goodsBean.getGoods_name());
                            ((TextView) mView.findViewById(R.id.activity_goods_listitem_conpouprice)).setText("券" + getString(com.my.app.R.string.money_key) + goodsBean.getCut_money());
                            mView.findViewById(R.id.activity_goods_listitem_conpouprice).setVisibility(View.VISIBLE);
                            // The pattern drops trailing zeros, so 12.50 prints as 12.5 and 30.0
                            // as 30.
                            DecimalFormat df = new DecimalFormat("###################.###########");
                            ((TextView) mView.findViewById(R.id.activity_goods_listitem_afterconpon)).setText(
                                    "" + df.format(goodsBean.getCoupons_money()));
                            ((TextView) mView.findViewById(R.id.text_coupons_num)).setText("销" + goodsBean.getGoods_insales());
                            TextView goodsPriceTextView = (TextView) mView.findViewById(R.id.text_goods_price);
                            goodsPriceTextView.setText(getString(com.my.app.R.string.money_key) + df.format(goodsBean.getGoods_price()));
                            goodsPriceTextView.setVisibility(View.VISIBLE);
                            // Adds strike-through to the existing paint flags; the else branch
                            // hides this view rather than clearing the flag.
                            goodsPriceTextView.getPaint().setFlags(goodsPriceTextView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            String couponText = goodsBean.getCoupons_denomination();


                            // The denomination is cut before the marker character and a fixed
                            // suffix is appended. The two checks after it replace the text with a
                            // rebate line, and the code_name check runs last, so it wins when both
                            // apply.
                            if (couponText.contains("减")) {
                                couponText = couponText.substring(0, couponText.indexOf("减"));
                                couponText = couponText + "全店通用";
                            }
                            if (context.getPackageName().equals("com.lf.fanli")) {
                                couponText = "收货返" + getString(com.my.app.R.string.money_key) + goodsBean.getRebate_money();
                            }

                            if (getString(com.my.app.R.string.code_name).equals("qq")) {
                                couponText = "返" + getString(com.my.app.R.string.money_key) + goodsBean.getRebate_money();
                            }
                            ((TextView) mView.findViewById(R.id.activity_goods_listitem_conpourebate)).setText(couponText);
                            ((TextView) mView.findViewById(R.id.tx_shop_name)).setText(goodsBean.getShop_name());
                            // Only goods from the main feed are reported: as rec_show with the
                            // request id when one is present, and as show otherwise. This runs on
                            // every bind, including binds again after scrolling.
                            if (goodsBean.getFrom_where().equals("main")) {
                                UserAction userAction;
                                if (goodsBean.getRec_requestid() != null
                                        && goodsBean.getRec_requestid().length() > 0) {

                                    userAction = UploadManager.getInstance(HomeFragment.this.getContext()).createUserAction(HomeFragment.this.getContext(), goodsBean.getGoods_id(), "rec_show", goodsBean.getRec_requestid());
                                } else {
                                    userAction = UploadManager.getInstance(HomeFragment.this.getContext()).createUserAction(HomeFragment.this.getContext(), goodsBean.getGoods_id(), "show", "");
                                }

                                UploadManager.getInstance(HomeFragment.this.getContext()).upload(HomeFragment.this.getContext(), userAction);
                            }

                        } else {
                            ((TextView) mView.findViewById(R.id.text_coupons_num)).setText("销" + goodsBean.getGoods_insales());
                            Glide.with(context).load(goodsBean.getGoods_image()).into((ImageView) mView.findViewById(R.id.activity_classification_listitem_image));
                            calculateImage(mView.findViewById(R.id.activity_classification_listitem_name_platform),
                                    (TextView) mView.findViewById(R.id.activity_classification_listitem_name),
                                    goodsBean.getGoods_name());
                            ((TextView) mView.findViewById(R.id.activity_goods_listitem_afterconpon)).setText("" + goodsBean.getGoods_price());
                            ((TextView) mView.findViewById(R.id.activity_goods_listitem_conpourebate)).setText("返" + getString(com.my.app.R.string.money_key) + goodsBean.getRebate_money());
                            ((TextView) mView.findViewById(R.id.tx_shop_name)).setText(goodsBean.getShop_name());
                            ((TextView) mView.findViewById(R.id.activity_goods_listitem_conpouprice)).setVisibility(View.GONE);
                            mView.findViewById(R.id.text_goods_price).setVisibility(View.GONE);
                        }
                    }
                };
            }
            return null;
        }

        /**
         * Clicks are forwarded to onModuleItemClick.
         */
        @Override
        public void onItemClick(View itemView, Object data) {
            onModuleItemClick(itemView, data);
        }
    }

    /**
     * Pairs with the registerReceiver call in onActivityCreated, which used getActivity().
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getContext().unregisterReceiver(mReceiver);
    }

}
