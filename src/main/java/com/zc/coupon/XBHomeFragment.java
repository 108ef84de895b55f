/*
 * Builds a coupon home screen on top of MaterialXBFragment. It reads an entry-list config,
 * registers a receiver for login and entry-refresh broadcasts, and asks EntryManager to refresh
 * the banner and header-grid entries. When an entry refresh succeeds, the receiver fills the title
 * image and the floating entrance button, then rebuilds the top modules, and that rebuild starts a
 * goods load. As the app bar collapses, the search box narrows and the title fades. While the list
 * scrolls, the floating button slides away and returns 600 ms after scrolling stops; scrollState
 * and hideStatue coordinate this.
 */
package com.zc.coupon;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norvetra.chat.view.MessageView;
import com.norvetra.coupon.RebateCouponManager;
import com.norvetra.coupon.logic.goods.RebateCouponBean;
import com.norvetra.coupon.logic.rebate.RebateRecordFenYeLoader;
import com.norvetra.coupon.modules.BannerModule;
import com.norvetra.coupon.modules.EntranceGridModule;
import com.norvetra.coupon.modules.TLJModule;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.lf.app.App;
import com.lf.controler.tools.Config;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.entry.Entry;
import com.lf.entry.EntryManager;
import com.lf.tools.datacollect.DataCollect;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.ScreenParameter;
import com.lf.view.tools.UnitConvert;
import com.my.m.im.ImManager;
import com.my.m.user.UserManager;
import com.zc.coupon.zc.MaterialXBFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class XBHomeFragment extends MaterialXBFragment implements Toolbar.OnMenuItemClickListener {
    /**
     * Public and static, so any class can read it; nothing in this class reads it.
     */
    public static String mFreeBuyEntry = "87";

    View layout_top;
    View toolbar;

    /**
     * Collapse distance in pixels over which the search box and title change; onViewCreated sets
     * it to 55dp.
     */
    int totalChangH;
    /**
     * Entry ids parsed from the "entrylist_1" config, in config order.
     */
    private List<String> entryList = new ArrayList<>();
    /**
     * Maps each entry id parsed from "entrylist_1" to the integer after its dash.
     */
    private HashMap<String, Integer> spanMap = new HashMap<>();
    private String mEntryButtonId = "93"; // 悬浮按钮入口ID
    private String mHeaderGridId = "275"; // 顶部Grid入口ID
    private String mTitleEntry = "92"; // 首页标题 广告入口
    private TLJModule mTLJModule;
    private int mRebateCouponNum = 0; // 新人优惠券数量

    private boolean isNewUser = true; // 是否是新用户

    private MessageView mMessageView;

    private int freeBuyH = 0;

    private int scrollState = 0; // 0 停止滑动 1 滑动中
    private int hideStatue = 0;//0为正常展示 1为动画中   2为已隐藏
    /**
     * Posts the delayed slide-in of the floating button; it is created together with the fragment
     * instance.
     */
    private Handler mHandler = new Handler();

    private String mBanner; // banner入口

    View title;

    /**
     * Comma-joined ids last passed to EntryManager.refresh.
     */
    private String mLoadEntry;

    /**
     * Entry id of the last broadcast that built the top modules; onResume needs it non-empty
     * before it rebuilds them for new-user coupons.
     */
    private String mEntrysId;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The banner and grid ids come from string resources and replace the field defaults, so
        // loadEntry must run after these two lines.
        mBanner = getString(com.norvetra.coupon.R.string.entrance_banner);
        mHeaderGridId = getString(com.norvetra.coupon.R.string.entrance_homegrid);
        // 读取配置
        String config_base = Config.getConfig().getString("entrylist_1", "");

        // Each comma-separated token must look like "id-span". For example, "12-2,34-1" yields
        // entryList [12, 34] and spanMap {12:2, 34:1}. The first malformed token ends parsing, and
        // tokens before it are kept. An empty config splits into one empty token, which has no
        // dash, so it logs an error and stops.
        for (String s : config_base.split(",")) {
            if(!s.contains("-")){
                DataCollect.getInstance(getContext()).addEvent(getContext(), "entrylist_error", "-" + s + "-");
                DataCollect.getInstance(getContext()).addEvent(getContext(), "entrylist_error",  config_base);
                break;
            }
            String[] t = s.split("-");
            // A token with more than one dash, such as "1-2-3", is logged and stops parsing.
            if(t.length != 2){
                DataCollect.getInstance(getContext()).addEvent(getContext(), "entrylist_error", "-length-" + s + "-");
                break;
            }else{
                int span;
                try {
                    span = Integer.parseInt(t[1]);
                } catch (NumberFormatException e) {
                    break;
                }
                entryList.add(t[0]);
                spanMap.put(t[0], span);
            }
        }

        // One receiver handles rebate-record, login, register-and-login and entry-refresh
        // broadcasts. It is registered on the activity here and unregistered in onDestroy.
        IntentFilter filter = new IntentFilter(RebateRecordFenYeLoader.getInstance(getActivity()).getAction());
        filter.addAction(UserManager.getInstance(getContext()).getLoginAction());
        filter.addAction(UserManager.getInstance(getContext()).getRegistAndLoginAction());
        filter.addAction(EntryManager.getInstance(App.mContext).getAction());
        getActivity().registerReceiver(mReceiver, filter);
        // The refresh result comes back asynchronously through mReceiver, which builds the top
        // modules.
        loadEntry();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params of the root element in the XML are not
        // applied against a container.
        return inflater.inflate(com.norvetra.coupon.R.layout.zc_fragment_xbhome, null);
    }

    /**
     * 加载首页入口
     */
    private void loadEntry(){
        Log.i("ccc", "homeFragment    loadEntry   ");
        // For example, banner id "A" and grid id "B" request "A,B" in one refresh.
        mLoadEntry = mBanner + "," + mHeaderGridId;
        EntryManager.getInstance(App.mContext).refresh(mLoadEntry);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppBarLayout appBarLayout = (AppBarLayout) getView().findViewById(com.my.app.R.id.appbar);
        layout_top = view.findViewById(com.my.app.R.id.layout_top);
        toolbar = view.findViewById(com.my.m.R.id.toolbar);

        mMessageView = (MessageView)getView().findViewById(com.norvetra.coupon.R.id.view_message);

        final View search = view.findViewById(com.norvetra.coupon.R.id.layout_search);
        // The zc_moban string picks which title view fades. For "1", the default title is hidden
        // and the template title is shown. For any other value besides "0", title stays null.
        if(getString(com.my.app.R.string.zc_moban).equals("0")) {
            title = view.findViewById(com.my.m.R.id.tv_title);

        }else if(getString(com.my.app.R.string.zc_moban).equals("1")){
            title = view.findViewById(com.norvetra.coupon.R.id.tv_title_moban);

            view.findViewById(com.my.m.R.id.tv_title).setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);
        }

        // Offsets beyond this many pixels count as fully collapsed.
        totalChangH = UnitConvert.DpToPx(getContext(), 55);
        int[] widthAndHeight = ScreenParameter.getDisplayWidthAndHeight(getContext());
        // Screen width in dp minus 15 dp; this is the search box width when fully expanded.
        final int screenW = UnitConvert.PxToDp(getContext(), widthAndHeight[0]) - 15;

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            private int mSearchW = -1;
            private int lastVerticalOffset = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Skips repeated callbacks that report the same offset, so layout is not requested
                // again.
                if(lastVerticalOffset == verticalOffset)
                    return ;
                lastVerticalOffset = verticalOffset;
                Log.i("ccc", "verticalOffset    "+verticalOffset + "   " + totalChangH);

                // The value goes from 1 when expanded to 0 once collapsed by totalChangH pixels;
                // verticalOffset is zero or negative. At density 3, totalChangH is 165, so an
                // offset of -66 gives 1 - 0.4 = 0.6.
                double change = ((double)Math.abs(verticalOffset)) / totalChangH;
                change = 1 - change;
                if (change < 0) {
                    change = 0;
                }
                CollapsingToolbarLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) search.getLayoutParams();
                // Width in dp blends linearly from 240 to screenW. With screenW 345 and change
                // 0.6, it is (105 × 0.6) + 240 = 303 dp.
                layoutParams.width = UnitConvert.DpToPx(getActivity(), (int) ((screenW - 240) * change + 240));
                Log.i("ccc", "verticalOffset    " + layoutParams.topMargin);
                // The box moves up with the bar from 60 dp but stops at 14 dp. At density 3, an
                // offset of -66 gives 180 - 66 = 114 px.
                layoutParams.topMargin = UnitConvert.DpToPx(getContext(), 60) + verticalOffset;
                if(layoutParams.topMargin < UnitConvert.DpToPx(getContext(), 14)){
                    layoutParams.topMargin = UnitConvert.DpToPx(getContext(), 14);
                }
                search.setLayoutParams(layoutParams);
                // Below 0.1 the title is made fully transparent rather than left faintly visible.
                if(change < 0.1){
                    title.setAlpha(0);
                }else{
                    title.setAlpha((float) change);
                }
            }
        });
    }


    @Override
    public void recyclerViewonScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.recyclerViewonScrollStateChanged(recyclerView, newState);
        // When scrolling stops, the app bar expands only if the list is at its top; anywhere else
        // it collapses, so it never rests half open.
        if(newState == RecyclerView.SCROLL_STATE_IDLE) {
            AppBarLayout appBarLayout = (AppBarLayout) getView().findViewById(com.my.app.R.id.appbar);
            if(!recyclerView.canScrollVertically(-1)){
                appBarLayout.setExpanded(true);
            }else{
                appBarLayout.setExpanded(false);
            }
        }

        // These AbsListView constants are 0, 1 and 2, the same values as RecyclerView's idle,
        // dragging and settling states, so they compare correctly with newState.
        if(newState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
            scrollState = 0;
        }else if(newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
            scrollState = 1;
        }else if(newState == AbsListView.OnScrollListener.SCROLL_STATE_FLING){
            scrollState = 1;
        }

        if(scrollState == 0){
            showEntry();
        }else{
            hideEntry();
        }
    }

    /**
     * Runs only from the shown state, and only if the floating-button entry has data, so repeated
     * scroll events start at most one slide-out.
     */
    private void hideEntry(){
        if(hideStatue != 0)
            return ;

        if(EntryManager.getInstance(getContext()).get(mEntryButtonId).size() <= 0)
            return ;
        View btn_entrance_btn = getView().findViewById(App.id("layout_home_entrance_button"));
        hideStatue = 1;
        // Slides the button 200 px to the right over 500 ms.
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(btn_entrance_btn, "translationX", 0f, 200f);
        fadeOut.setDuration(500);
        fadeOut.start();

        // The state is recorded as hidden as soon as the slide starts, without waiting for the
        // animation to end.
        hideStatue = 2;
        fadeOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {


            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Acts only when the button is recorded as hidden. The slide-in is delayed by 600 ms so that
     * brief pauses between scrolls do not bring it back.
     */
    private void showEntry(){
        if(hideStatue != 2)
            return ;

        if(EntryManager.getInstance(getContext()).get(mEntryButtonId).size() <= 0)
            return ;

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checks the state again after the delay. A scroll that restarted in the meantime
                // cancels this run, and when several runs are queued, only the first one finds
                // state 2.
                if(scrollState != 0 || hideStatue != 2)
                    return ;
                hideStatue = 1;
                View mView = getView();
                if(mView == null){
                    // Without a view there is nothing to animate, so the state is reset to shown.
                    hideStatue = 0;
                    return ;
                }
                View btn_entrance_btn = getView().findViewById(App.id("layout_home_entrance_button"));
                ObjectAnimator fadeIn = ObjectAnimator.ofFloat(btn_entrance_btn, "translationX", 200f, 0f);
                fadeIn.setDuration(500);
                fadeIn.start();

                fadeIn.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The button can be hidden again only after it is fully back in place.
                        hideStatue = 0;
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            }
        }, 600);
    }

    @Override
    public void onResume() {
        super.onResume();
        isHomeRuning = true;
        if(mMessageView != null)
            mMessageView.refreshMsg();
        // Rebuilds the top modules once new-user coupons appear. This happens only after a
        // broadcast has already built them once, and only while no coupons have been counted yet.
        if(mRebateCouponNum == 0 && !TextUtils.isEmpty(mEntrysId)){
            List<RebateCouponBean> mRebateCouponList = RebateCouponManager.getInstance().getNewUserCoupon();
            if(mRebateCouponList != null && mRebateCouponList.size() > 0){
                mRebateCouponNum = mRebateCouponList.size();
                initTopmodule(mEntrysId);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isHomeRuning = false;
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        // The swipe layout is looked up in the current view each time, so this needs a created
        // view.
        return (SwipeRefreshLayout) getView().findViewById(com.my.m.R.id.simple_fenye_swipe);
    }


    private boolean isHomeRuning = false;

    @Override
    public void goToLoad(LoadParam param){
        super.goToLoad(param);
    }


    private void loadGoods(){
        LoadParam param = new LoadParam();
        // The goods list is requested with type "6".
        param.addParams("type", "6");
        goToLoad(param);
    }

    private void initTopmodule(String entryId){
        mEntrysId = entryId;
        Log.i("ccc", "initTopmodule --   " + entryId);
        // Clears earlier top modules first, so repeated broadcasts do not stack duplicate banners
        // or grids.
        removeTopModules();
        LinearLayout layout_top_module = (LinearLayout) getView().findViewById(com.norvetra.coupon.R.id.layout_top_module);

        // Each module is added only when EntryManager.entryContains reports its id within the
        // refreshed entryId. Each module's item view is added to layout_top_module and then bound
        // to the current entries.
        if (EntryManager.entryContains(mBanner, entryId)) {
            // 顶部banner
            ArrayList<Entry> entries = EntryManager.getInstance(App.mContext).get(mBanner);
            BannerModule bannerModule = new BannerModule(com.norvetra.coupon.R.layout.layout_home_banner, mBanner);
            RVModule.RVBaseViewHolder viewHolder = bannerModule.getViewHolder(layout_top_module, getContext(), -1);
            layout_top_module.addView(viewHolder.itemView);
            viewHolder.onBindViewHolder(entries);
        }

        if (EntryManager.entryContains(mHeaderGridId, entryId)) {
            // 顶部Grid
            ArrayList<Entry> entries = EntryManager.getInstance(App.mContext).get(mHeaderGridId);
            EntranceGridModule entranceGridModule = new EntranceGridModule(entries);
            // The header grid always shows five columns.
            entranceGridModule.setNumColumns(5);
            RVModule.RVBaseViewHolder viewHolder = entranceGridModule.getViewHolder(layout_top_module, getContext(), -1);
            layout_top_module.addView(viewHolder.itemView);
            viewHolder.onBindViewHolder(entries);
        }

        // The goods load is started only after the top modules have been rebuilt.
        loadGoods();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int i = item.getItemId();
        // The "base" item opens the IM conversation screen for logged-in users and returns true.
        // Otherwise it shows a login prompt and returns false.
        if (i == com.my.app.R.id.base) {
            if (UserManager.getInstance().isLogin()) {
                Intent intent = ImManager.getInstance().getIMKit().getConversationActivityIntent();
                startActivity(intent);
                return true;
            } else {
                Toast.makeText(getContext(), getString(com.norvetra.coupon.R.string.fragment_myaccount_loginfirst), Toast.LENGTH_SHORT).show();
            }
        }
        return false;
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(UserManager.getInstance().getLoginAction()) || intent.getAction().endsWith(UserManager.getInstance(getContext()).getRegistAndLoginAction())){
                boolean success = intent.getBooleanExtra("baseloader_status", false);

            }else if(intent.getAction().equals(EntryManager.getInstance(App.mContext).getAction())){
                // "baseloader_status" reports whether the refresh succeeded; a failed refresh
                // leaves the screen unchanged.
                boolean success = intent.getBooleanExtra("baseloader_status", false);
                if(success) {
                    String entryId = intent.getStringExtra("id");
                    // 判断是否是首页banner
                    if (!EntryManager.entryContains(mBanner, entryId))
                        return;
                    // The broadcast can arrive before the view exists or after it is destroyed, so
                    // view work stops here.
                    if (getView() == null)
                        return;

                    // The title image uses the first entry only, and tapping it opens that entry.
                    if (EntryManager.entryContains(mTitleEntry, entryId)) {
                        final ArrayList<Entry> entries = EntryManager.getInstance(App.mContext).get(mTitleEntry);
                        if(entries.size() > 0) {
                            ImageView imageId = (ImageView) getView().findViewById(com.norvetra.coupon.R.id.image_title_entry);
                            Glide.with(getContext()).load(entries.get(0).getImage()).into(imageId);
                            imageId.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    EntryManager.getInstance(getContext()).goTo(getContext(), entries.get(0));
                                }
                            });
                        }
                    }
                    // The floating button becomes visible and shows the first entry's image.
                    if (EntryManager.entryContains(mEntryButtonId, entryId)) {
                        ArrayList<Entry> entries = EntryManager.getInstance(getContext()).get(mEntryButtonId);
                        if(entries.size() > 0) {
                            Entry entry = entries.get(0);
                            String image = entry.getImage();
                            // 从图片文件名中解析宽高，格式如 name_宽x高.png
                            image = image.substring(image.lastIndexOf("/") + 1, image.length() - 1);
                            // Cuts the name at its first dot, dropping the extension.
                            if (image.indexOf(".") >= 0)
                                image = image.substring(0, image.indexOf("."));
                            View btn_entrance_btn = getView().findViewById(App.id("layout_home_entrance_button"));
                            btn_entrance_btn.setVisibility(View.VISIBLE);
                            // Reads the image size from the part after the first underscore. For
                            // "btn_120x80", the sizes are 120 and 80, so a 150 px wide button gets
                            // a height of 150 / 120 × 80 = 100 px, keeping the image's aspect
                            // ratio. A malformed size is logged, and the height stays as it was.
                            if (image.contains("_") && image.contains("x")) {
                                try {
                                String[] sizes = image.split("_")[1].split("x");
                                ViewGroup.LayoutParams layoutParams = btn_entrance_btn.getLayoutParams();
                                layoutParams.height = (int) ((double)layoutParams.width / Integer.parseInt(sizes[0]) * Integer.parseInt(sizes[1]));
                                btn_entrance_btn.setLayoutParams(layoutParams);
                                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                                    Log.w("ccc", "entry button image has no size: " + image);
                                }
                            }
                            // A URL containing "gif" loads as an animated GIF and caches only the
                            // decoded resource on disk.
                            if (entry.getImage().contains("gif")) {
                                Glide.with(context)
                                        .asGif().load(entry.getImage()).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                        .into((ImageView) btn_entrance_btn);
                            } else {
                                Glide.with(context).load(entry.getImage()).into((ImageView) btn_entrance_btn);
                            }
                            btn_entrance_btn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Reads the entries again when tapped, so the click opens the
                                    // first entry current at that moment.
                                    ArrayList<Entry> entries = EntryManager.getInstance(getContext()).get(mEntryButtonId);
                                    EntryManager.getInstance(App.mContext).goTo(App.mContext, entries.get(0));
                                }
                            });
                        }
                    }
                    // Even when the banner id matched, the top modules are rebuilt from the same
                    // entryId.
                    initTopmodule(entryId);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in onActivityCreated, so the receiver
        // stops being called after the fragment is destroyed.
        getContext().unregisterReceiver(mReceiver);
    }

}
