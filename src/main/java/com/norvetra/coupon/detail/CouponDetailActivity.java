/*
 * Shows one Taobao goods item with its coupon. It gets the item from a JSON "goods" extra, a tkl
 * lookup or a goods-id lookup, then builds a header image gallery and a RecyclerView of modules
 * under a collapsing app bar. Goods lookups answer through mBroadcastReceiver, which sets
 * mGoodsBean and calls initView. initView starts the detail and recommendation loads, and the
 * detail result arrives in mUiLoadSimpleHelper, whose callbacks run showDetail and then
 * showMoreDetail to fill the gallery and list. Scroll and offset listeners keep three title tabs
 * in step with the list, and onResume refreshes rebate-coupon text and reloads the item after a
 * login.
 */
package com.norvetra.coupon.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.R;
import com.norvetra.coupon.RebateCouponManager;
import com.norvetra.coupon.activity.BaseDetailActivity;
import com.norvetra.coupon.activity.ReceiveNewCouponActivity;
import com.norvetra.coupon.activity.VideoPreActivity;
import com.norvetra.coupon.logic.goods.GoodsBean;
import com.norvetra.coupon.logic.goods.RebateCouponBean;
import com.norvetra.coupon.logic.goods.SearchCouponByIdLoader;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.lf.app.App;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.entry.helper.CircleFlowIndicator;
import com.lf.entry.helper.ViewFlow;
import com.lf.tools.datacollect.DataCollect;
import com.lf.view.tools.RVBaseAdapter;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.ScreenParameter;
import com.lf.view.tools.UILoadSimpleHelper;
import com.lf.view.tools.UnitConvert;
import com.my.coupon.MyCouponModule;
import com.my.m.user.UserManager;
import com.zc.coupon.zc.GoodsImagePreActivity;
import com.zc.coupon.zc.loader.TeamInfoLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponDetailActivity extends BaseDetailActivity implements View.OnClickListener {
    GoodsBean mGoodsBean;
    private SearchCouponByIdLoader mSearchCouponByIdLoader;
    /**
     * Paths shown in the header gallery, in display order: video cover when present, then the main
     * image, then the small images. The tap handler and getImageList hand out this same list, so
     * gallery positions and preview indexes match.
     */
    private List<String> imageList;
    private RecyclerView mRecyclerView;
    private TextView mTitleGoods;
    private TextView mTitledetail;
    private TextView mTitleRecommend;
    private MyCouponModule mMyCouponModule;
    private RecommendModule mRecommendModule;
    /**
     * Kept as a field because the receiver later reads the recommendation result with this same
     * LoadParam object.
     */
    private LoadParam recommParam;
    /**
     * Row threshold shared by the scroll listener and the recommend tab. It starts at 10, and
     * showDetail recounts it as the number of modules placed before the more-detail rows, which
     * comes to 2.
     */
    private int detailPosition = 10;
    private Handler mHandler = new Handler();

    /**
     * Receives the CouponDetailLoader result wired up in onCreate. Results are fetched by the id
     * of the goods shown, however the page was opened (JSON, tkl or goods_id).
     */
    private UILoadSimpleHelper<MoreDetailBean> mUiLoadSimpleHelper = new UILoadSimpleHelper<MoreDetailBean>() {
        @Override
        public void onLoadSuccess() {
            super.onLoadSuccess();
            Log.i("ccc", "UILoadSimpleHelper  onLoadSuccess  " + getEncoderData("goods_id"));
            MoreDetailBean moreDeailBean = mUiLoadSimpleHelper.getData(mGoodsBean.getGoods_id());
            List<String> data = moreDeailBean != null ? moreDeailBean.getDtitleList() : null;
            // Material and description are copied into mGoodsBean so that later sharing uses the
            // detail's text rather than the listing's.
            if (moreDeailBean != null) {
                mGoodsBean.setMaterial(moreDeailBean.getMaterial());
                mGoodsBean.setShare_text(moreDeailBean.getDesc());
            }
            // With no video cover, the main goods image stands in, so showDetail can still put a
            // video entry first when a video URL exists.
            if (moreDeailBean != null && TextUtils.isEmpty(moreDeailBean.getVideoPic())) {
                moreDeailBean.setVideoPic(mGoodsBean.getGoods_image());
            }
            showDetail(data);
        }

        @Override
        public void onLoadFailed() {
            // The page is still built on failure: the item module gets no title list, and
            // showMoreDetail falls back to the goods images.
            super.onLoadSuccess();
            Log.i("ccc", "---------- onLoadFailed!!!!!!!!!");
            showDetail(null);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_detail);
        // The status bar is translucent, so the toolbar is padded by 26dp to keep its content
        // below it; the offset listener uses the same 26dp as statueBarH.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setPadding(0, UnitConvert.DpToPx(this, 26), 0, 0);
        mSearchCouponByIdLoader = new SearchCouponByIdLoader(this);
        // The helper is wired to the content view and the detail loader before any load starts, so
        // the detail result always has a receiver.
        mUiLoadSimpleHelper.onCreate(this, findViewById(R.id.coordinator_layout), CouponDetailLoader.getInstance(this));

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 60);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The first visible row picks the highlighted tab: recommend above detailPosition
                // - 2, detail above row 1, otherwise goods. With detailPosition at its initial 10,
                // recommend starts past row 8; after showDetail sets it to 2, any row above 0
                // selects recommend.
                int position = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (position > detailPosition - 2) {
                    mTitleGoods.setTextColor(getResources().getColor(R.color.module_1_text_1));
                    mTitledetail.setTextColor(getResources().getColor(R.color.module_1_text_1));
                    mTitleRecommend.setTextColor(getResources().getColor(R.color.module_1_text_6));
                } else if (position > 1) {
                    mTitleGoods.setTextColor(getResources().getColor(R.color.module_1_text_1));
                    mTitleRecommend.setTextColor(getResources().getColor(R.color.module_1_text_1));
                    mTitledetail.setTextColor(getResources().getColor(R.color.module_1_text_6));
                } else {
                    mTitleGoods.setTextColor(getResources().getColor(R.color.module_1_text_6));
                    mTitledetail.setTextColor(getResources().getColor(R.color.module_1_text_1));
                    mTitleRecommend.setTextColor(getResources().getColor(R.color.module_1_text_1));
                }
                // Once scrolling stops, the app bar opens only if the list cannot scroll further
                // up, meaning it is at its top; anywhere else it stays collapsed, so the banner
                // never reappears in mid-list.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
                    if (!recyclerView.canScrollVertically(-1)) {
                        appBarLayout.setExpanded(true);
                    } else {
                        appBarLayout.setExpanded(false);
                    }
                }
            }
        });

        // One receiver handles four actions: goods lookup, recommendations, login and team info.
        // It is registered before the loads below start, so no answer comes before it; onDestroy
        // unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction(mSearchCouponByIdLoader.getAction());
        filter.addAction(CouponRecommendlLoader.getInstance(this).getAction());
        filter.addAction(UserManager.getInstance(this).getLoginAction());
        filter.addAction(TeamInfoLoader.getInstance(this).getAction());
        this.registerReceiver(mBroadcastReceiver, filter);

        // Source priority: a full goods JSON is used directly; otherwise a tkl search, otherwise a
        // goods-id search. With none of the three, nothing is loaded and the page stays in its
        // loading state.
        String json = getIntent().getStringExtra("goods");
        if (json != null && json.length() > 0) {
            mGoodsBean = JSON.parseObject(getIntent().getStringExtra("goods"), GoodsBean.class);
            // Writing goods_id back into the intent lets items passed as JSON reach the code that
            // later reads goods_id, such as the reload in onResume and the
            // TeamInfo broadcast.
            getIntent().putExtra("goods_id", mGoodsBean.getGoods_id());
            initView();
        } else if (!TextUtils.isEmpty(getEncoderData("tkl"))) {
            loadGoodsTKL(getEncoderData("tkl"));
        } else if (!TextUtils.isEmpty(getEncoderData("goods_id"))) {
            loadGoodsId(getEncoderData("goods_id"));
        }
        // For tkl and id lookups, initView and therefore the detail load run only after
        // mBroadcastReceiver receives the goods.
        mUiLoadSimpleHelper.onLoading();

        findViewById(R.id.card_view_back).setOnClickListener(this);
        findViewById(R.id.card_view_share).setOnClickListener(this);
        findViewById(R.id.layout_collect).setOnClickListener(this);
        findViewById(R.id.card_view_share).setOnClickListener(this);


        mTitleGoods = (TextView) findViewById(R.id.tv_goods);
        mTitledetail = (TextView) findViewById(R.id.tv_detail);
        mTitleRecommend = (TextView) findViewById(R.id.tv_recommend);
        final View back_bg = findViewById(R.id.image_back_bg);
        final View share_bg = findViewById(R.id.image_share_bg);
        mTitleGoods.setOnClickListener(this);
        mTitledetail.setOnClickListener(this);
        mTitleRecommend.setOnClickListener(this);
        final AppBarLayout appBarLayout = (AppBarLayout) this.findViewById(R.id.appbar);
        final View article_layout_title = this.findViewById(R.id.layout_banner);
        final int titleHeight = UnitConvert.DpToPx(this, 56);
        final int statueBarH = UnitConvert.DpToPx(this, 26);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // float_total is the distance the banner can collapse before only the title bar
                // remains. i is the AppBarLayout offset, 0 when fully expanded and negative while
                // collapsing. With float_total 400 and i = -300, the tabs get alpha (300 - 200) /
                // 200 = 0.5, and they reach 1 when fully collapsed.
                Float float_total = new Float(article_layout_title.getHeight() - titleHeight - statueBarH);
                if (-i > float_total / 2) {
                    mTitleGoods.setVisibility(View.VISIBLE);
                    mTitleGoods.setAlpha((-i - float_total / 2) / (float_total / 2));
                    mTitledetail.setVisibility(View.VISIBLE);
                    mTitledetail.setAlpha((-i - float_total / 2) / (float_total / 2));
                    mTitleRecommend.setVisibility(View.VISIBLE);
                    mTitleRecommend.setAlpha((-i - float_total / 2) / (float_total / 2));

                    // Past halfway, the round icon backgrounds are hidden and the second back and
                    // share icons are shown. The alpha set on the hidden backgrounds matters only
                    // once the other branch makes them visible again.
                    share_bg.setVisibility(View.GONE);
                    share_bg.setAlpha(0.6f * (-i - float_total / 2) / (float_total / 2));
                    back_bg.setVisibility(View.GONE);
                    back_bg.setAlpha(0.6f * (-i - float_total / 2) / (float_total / 2));
                    findViewById(R.id.back_1).setVisibility(View.GONE);
                    findViewById(R.id.back_2).setVisibility(View.VISIBLE);
                    findViewById(R.id.share_1).setVisibility(View.GONE);
                    findViewById(R.id.share_2).setVisibility(View.VISIBLE);
                } else {
                    mTitleGoods.setVisibility(View.GONE);
                    // Before halfway, the tabs are hidden and the icon backgrounds fade as the bar
                    // collapses. With float_total 400, i = 0 gives the backgrounds alpha 0.6, and
                    // i = -100 gives 0.6 × 100 / 200 = 0.3.
                    mTitleGoods.setAlpha((float_total / 2 + i) / (float_total / 2));
                    mTitledetail.setVisibility(View.GONE);
                    mTitledetail.setAlpha((float_total / 2 + i) / (float_total / 2));
                    mTitleRecommend.setVisibility(View.GONE);
                    mTitleRecommend.setAlpha((float_total / 2 + i) / (float_total / 2));

                    share_bg.setVisibility(View.VISIBLE);
                    share_bg.setAlpha(0.6f * (float_total / 2 + i) / (float_total / 2));
                    back_bg.setVisibility(View.VISIBLE);
                    back_bg.setAlpha(0.6f * (float_total / 2 + i) / (float_total / 2));
                    findViewById(R.id.back_1).setVisibility(View.VISIBLE);
                    findViewById(R.id.back_2).setVisibility(View.GONE);
                    findViewById(R.id.share_1).setVisibility(View.VISIBLE);
                    findViewById(R.id.share_2).setVisibility(View.GONE);
                    findViewById(R.id.image_back_bg).setVisibility(View.VISIBLE);
                    findViewById(R.id.image_share_bg).setVisibility(View.VISIBLE);

                }

            }
        });
        // The rebate banner appears only when at least one usable coupon exists, and it shows the
        // first coupon's value.
        List<RebateCouponBean> list = RebateCouponManager.getInstance().getCanUserCoupon();
        if (list != null && list.size() > 0) {
            final RebateCouponBean rebateCouponBean = list.get(0);
            findViewById(R.id.layout_rebate_coupon).setVisibility(View.VISIBLE);
            TextView textView = findViewById(R.id.tv_rebate_coupon_money);
            // String.replace swaps every "x" in the template for the coupon value, not just the
            // first one.
            textView.setText(getString(R.string.rebate_coupon_des9).replace("x", rebateCouponBean.getValue()));
            findViewById(R.id.layout_rebate_coupon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(CouponDetailActivity.this, ReceiveNewCouponActivity.class);
                    startActivity(intent);
                }
            });
        }

    }

    @Override
    public String getGoods_id() {
        return mGoodsBean.getGoods_id();
    }

    @Override
    public String getGoods_info() {
        // The JSON round trip makes a separate copy, so clearing material, links and small images
        // shrinks the shared text without touching mGoodsBean.
        GoodsBean goodsBean = JSON.parseObject(JSON.toJSONString(mGoodsBean), GoodsBean.class);
        goodsBean.setMaterial(null);
        goodsBean.setGoods_link("");
        goodsBean.setPromote_links("");
        goodsBean.setSmall_images(null);
        return JSON.toJSONString(goodsBean);
    }

    @Override
    public String getGoods_title() {
        return mGoodsBean.getGoods_name();
    }

    @Override
    public String getGoods_img() {
        return mGoodsBean.getGoods_image();
    }

    /**
     * Looks up the goods by id. The result comes back through mBroadcastReceiver with this
     * loader's action, and its goods_id extra must match the current goods_id for the page to use
     * it.
     */
    private void loadGoodsId(String id) {
        // The load-state views are hidden and the content is shown before the request, so the page
        // never stays on a stale failure view.
        findViewById(R.id.load_failed).setVisibility(View.GONE);
        findViewById(R.id.load_no_network).setVisibility(View.GONE);
        findViewById(R.id.load_loading).setVisibility(View.GONE);
        findViewById(R.id.coordinator_layout).setVisibility(View.VISIBLE);
        LoadParam lp = new LoadParam();
        lp.addParams("goods_id", id);
        lp.addParams("has_coupon", "false");

        // Missing from_where and promoted_position values fall back to fixed resource strings, so
        // the request always carries both.
        String from_where = getEncoderData("from_where");
        if (TextUtils.isEmpty(from_where)) {
            from_where = getString(R.string.statistics_new_coupon_details_recommend);
        }
        lp.addParams("from_where", from_where);
        lp.addParams("adzone_id", getString(R.string.ali_pid_recommend));

        String p_position = getEncoderData("promoted_position");
        if (TextUtils.isEmpty(p_position)) {
            p_position = getString(R.string.position_related_goods);
        }
        lp.addParams(getString(R.string.position_name), p_position);

        mSearchCouponByIdLoader.addParam(lp);
        mSearchCouponByIdLoader.loadResource();
    }

    // A page opened by a tkl link has no goods_id: it is looked up by its tkl again, so that the
    // reply matches the page.
    private void reloadGoods() {
        if (TextUtils.isEmpty(getEncoderData("goods_id")) && !TextUtils.isEmpty(getEncoderData("tkl"))) {
            loadGoodsTKL(getEncoderData("tkl"));
        } else {
            loadGoodsId(getEncoderData("goods_id"));
        }
    }

    /**
     * Same request as loadGoodsId except that the tkl text is sent as "word"; the receiver accepts
     * the reply when its word extra equals the current tkl.
     */
    private void loadGoodsTKL(String tkl) {
        findViewById(R.id.load_failed).setVisibility(View.GONE);
        findViewById(R.id.load_no_network).setVisibility(View.GONE);
        findViewById(R.id.load_loading).setVisibility(View.GONE);
        findViewById(R.id.coordinator_layout).setVisibility(View.VISIBLE);
        LoadParam lp = new LoadParam();
        lp.addParams("word", tkl);
        lp.addParams("search_tkl", "tkl");
        lp.addParams("has_coupon", "false");
        String from_where = getEncoderData("from_where");
        if (TextUtils.isEmpty(from_where)) {
            from_where = getString(R.string.statistics_new_coupon_details_recommend);
        }
        lp.addParams("from_where", from_where);
        lp.addParams("adzone_id", getString(R.string.ali_pid_recommend));

        String p_position = getEncoderData("promoted_position");
        if (TextUtils.isEmpty(p_position)) {
            p_position = getString(R.string.position_related_goods);
        }
        lp.addParams(getString(R.string.position_name), p_position);
        mSearchCouponByIdLoader.addParam(lp);
        mSearchCouponByIdLoader.loadResource();
    }

    @Override
    public void initView() {
        super.initView();
        // Both loads are keyed by mGoodsBean's id, so this must run only after mGoodsBean is set.
        // The detail result reaches mUiLoadSimpleHelper, and the recommendation result reaches the
        // receiver.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("goods_id", mGoodsBean.getGoods_id());
        CouponDetailLoader.getInstance(this).loadWithParams(hashMap);
        recommParam = new LoadParam();
        recommParam.addParams("goods_id", mGoodsBean.getGoods_id());
        CouponRecommendlLoader.getInstance(this).loadResource(recommParam);
        Button tbBuyBtn = findViewById(R.id.btn_coupon_buy);
        refreshBuyBtnText();
        Button shareBtn = findViewById(R.id.btn_share);
        shareBtn.setOnClickListener(this);
        // Every "x" in the share label becomes the item's share money, for example 1.5 gives the
        // label with "1.5" in place of x.
        shareBtn.setText(getString(R.string.layout_goods_deatil_share).replace("x", "" + mGoodsBean.getShare_money()));
        tbBuyBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_share) {
            // Both share buttons do the same thing, after showLoginDialog returns false, and
            // differ only in the event label they record.
            if (!CouponManager.showLoginDialog(this)) {
                DataCollect.getInstance(this).addEvent(this, getString(R.string.statistics_new_click_share), "share_button");
                share(mGoodsBean, false);
            }
        } else if (view.getId() == R.id.card_view_share) {
            if (!CouponManager.showLoginDialog(this)) {
                DataCollect.getInstance(this).addEvent(this, getString(R.string.statistics_new_click_share), "share_top");
                share(mGoodsBean, false);
            }
        } else if (view.getId() == R.id.btn_coupon_buy) {
            // The buy button passes true to showLoginDialog, unlike share and copy-link; what that
            // flag changes is decided inside CouponManager.
            if (!CouponManager.showLoginDialog(this, true)) {
                // When a rebate coupon can be claimed, buying goes through
                // ReceiveNewCouponActivity with the goods JSON. A user without a special id is
                // sent to the authorize dialog instead, and nothing else happens on this tap.
                if(RebateCouponManager.getInstance().isCanReceiver()){
                    if(TextUtils.isEmpty(UserManager.getInstance(this).getUser().getSpecial_id())){
                        CouponManager.showAuthorizeDialog(CouponDetailActivity.this);
                        return;
                    }
                    Intent intent = new Intent(CouponDetailActivity.this, ReceiveNewCouponActivity.class);
                    intent.putExtra("goods_type", "taobao");
                    intent.putExtra("good_bean", JSON.toJSONString(mGoodsBean));
                    startActivity(intent);
                }else {
                    // Without a claimable coupon, the goods open directly, coupon use is recorded
                    // with the coupon money, and the click is logged as a coupon click when there
                    // is a cut (cut_money > 0), or as a plain buy otherwise.
                    CouponManager.openDetainActivity(CouponDetailActivity.this, mGoodsBean);
                    RebateCouponManager.getInstance().useCoupon(getApplicationContext(), mGoodsBean.getGoods_id(), mGoodsBean.getCoupons_money() + "", "tb");
                    CouponManager.uploadData(this, "click_buy", mGoodsBean.getGoods_id(), mGoodsBean.getGoods_name(), mGoodsBean.getFrom_where());
                    if (mGoodsBean.getCut_money() > 0) {
                        DataCollect.getInstance(this).addEvent(this, getString(R.string.statistics_new_click_coupon), "coupon_button");
                    } else {
                        DataCollect.getInstance(this).addEvent(this, getString(R.string.statistics_new_click_tbbuy), "buy");
                    }
                }
            }

        } else if (view.getId() == R.id.tv_detail) {
            // The detail tab jumps to row 6 and collapses the app bar, then sets the tab colors
            // directly, because scrollToPosition does not move the list by touch, so the scroll
            // listener's highlight logic may not run.
            mRecyclerView.scrollToPosition(6);
            ((AppBarLayout) findViewById(R.id.appbar)).setExpanded(false);
            mTitleGoods.setTextColor(getResources().getColor(R.color.module_1_text_1));
            mTitleRecommend.setTextColor(getResources().getColor(R.color.module_1_text_1));
            mTitledetail.setTextColor(getResources().getColor(R.color.module_1_text_6));
        } else if (view.getId() == R.id.tv_goods) {
            mRecyclerView.scrollToPosition(0);
            ((AppBarLayout) findViewById(R.id.appbar)).setExpanded(true);
            mTitleGoods.setTextColor(getResources().getColor(R.color.module_1_text_6));
            mTitledetail.setTextColor(getResources().getColor(R.color.module_1_text_1));
            mTitleRecommend.setTextColor(getResources().getColor(R.color.module_1_text_1));
        } else if (view.getId() == R.id.tv_recommend) {
            // The recommend tab lands one row past detailPosition, so it depends on showDetail
            // having recounted detailPosition.
            mRecyclerView.scrollToPosition(detailPosition + 1);
            ((AppBarLayout) findViewById(R.id.appbar)).setExpanded(false);
            mTitleRecommend.setTextColor(getResources().getColor(R.color.module_1_text_6));
            mTitledetail.setTextColor(getResources().getColor(R.color.module_1_text_1));
            mTitleGoods.setTextColor(getResources().getColor(R.color.module_1_text_1));
        } else if (view.getId() == R.id.card_view_back) {
            finish();
        } else if (view.getId() == R.id.layout_collect) {
            if (!CouponManager.showLoginDialog(this)) {
                // The link is copied only for a logged-in user, but the copy event is always
                // recorded.
                copyLink(mGoodsBean, 0);
            }
            DataCollect.getInstance(this).addEvent(this, getString(R.string.statistics_new_coupon_details), "details_link_copy");

        }else if(R.id.layout_coupondetail_share_ruledetail == view.getId()){
            CouponManager.openHelp(this, getString(R.string.share_instruction));

        }
    }

    /**
     * Builds the header gallery, then replaces the list adapter with the item module and the
     * coupon module, and asks showMoreDetail to append the rest. Both the success and the failure
     * callback call this.
     */
    private void showDetail(List<String> data) {
        findViewById(R.id.coordinator_layout).setVisibility(View.VISIBLE);
        List<RVModule> list = new ArrayList<RVModule>();
        try {
            ViewFlow flow = (ViewFlow) findViewById(R.id.view_flow);
            ViewGroup.LayoutParams lp = flow.getLayoutParams();
            int[] params = ScreenParameter.getDisplayWidthAndHeight(App.mContext);
            // The gallery height is set to the first value from getDisplayWidthAndHeight.
            lp.height = params[0];
            flow.setLayoutParams(lp);
            flow.setVisibility(View.VISIBLE);
            List<String> imagePath = new ArrayList<>();
            String vedioUrl = "";
            // A video entry goes first only when both a video URL and a cover exist. Its URL is
            // also stored on mGoodsBean, and the adapter uses position 0 to show the video tag.
            if (mUiLoadSimpleHelper != null && mUiLoadSimpleHelper.getData(mGoodsBean.getGoods_id()) != null) {
                MoreDetailBean moreDeailBean = mUiLoadSimpleHelper.getData(mGoodsBean.getGoods_id());
                if (!TextUtils.isEmpty(moreDeailBean.getVideo()) && !TextUtils.isEmpty(moreDeailBean.getVideoPic())) {
                    imagePath.add(moreDeailBean.getVideoPic());
                    vedioUrl = moreDeailBean.getVideo();
                    mGoodsBean.setVideo_url(vedioUrl);
                }
            }
            imagePath.add(mGoodsBean.getGoods_image());
            String[] smallImage = mGoodsBean.getSmall_images();
            if (smallImage != null && smallImage.length > 0) {
                // The dot indicator is attached only when small images exist, so an item with only
                // a main image shows no dots.
                CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.view_flow_circle);
                flow.setFlowIndicator(indic);
                indic.setViewFlow(flow);
                indic.setVisibility(View.VISIBLE);
                for (String image : smallImage) {
                    imagePath.add(image);
                }
            }
            imageList = imagePath;
            flow.setAdapter(new ImageAdapter(this, imagePath, vedioUrl));
            // The side buffer equals the image count. An exception anywhere in the gallery setup
            // skips the rest of it, but the module list below is still built.
            flow.setSideBuffer(imagePath.size());
            flow.setSelection(0);
        } catch (Exception e) {

        }
        // detailPosition counts the modules added here: the item info module, then one coupon
        // module, giving 2.
        detailPosition = 0;
        list.add(new ItemInfoModule(null, mGoodsBean, data));
        detailPosition += 1;
        // When code_name is "baicai", the plain CouponModule is used. Otherwise MyCouponModule is
        // kept in a field so onResume can refresh it after a coupon change.
        if (getString(R.string.code_name).equals("baicai")) {
            list.add(new CouponModule(this, R.layout.layout_goods_coupon, mGoodsBean));
        } else {
            mMyCouponModule = new MyCouponModule(this, R.layout.qq_layout_goods_coupon, mGoodsBean);
            list.add(mMyCouponModule);
        }
        detailPosition += 1;
        RVBaseAdapter adapter = new RVBaseAdapter(list);
        mRecyclerView.setAdapter(adapter);
        showMoreDetail();
    }

    /**
     * Appends the share, shop and detail-image modules after the two rows showDetail created,
     * using the detail result if one is stored for the shown goods' id.
     */
    private void showMoreDetail() {
        if (mUiLoadSimpleHelper == null) {
            return;
        }
        MoreDetailBean moreDeailBean = mUiLoadSimpleHelper.getData(mGoodsBean.getGoods_id());
        List<RVModule> list = new ArrayList<RVModule>();
        String detailPics = null;
        try {
            if (moreDeailBean != null) {
                // A missing title or main picture is filled from the goods listing before the
                // share module is built.
                if (TextUtils.isEmpty(moreDeailBean.getTitle())) {
                    moreDeailBean.setTitle(mGoodsBean.getGoods_name());
                }
                if (TextUtils.isEmpty(moreDeailBean.getMainPic())) {
                    moreDeailBean.setMainPic(mGoodsBean.getGoods_image());
                }
                list.add(new SuperShareModule(this, mGoodsBean, moreDeailBean));
                detailPics = moreDeailBean.getDetailPics();
            } else {
                list.add(new SuperShareModule(this, mGoodsBean, null));
            }
            // The recommend tab scrolls to this row; an answer that came before the module is shown at once.
            mRecommendModule = new RecommendModule(LayoutInflater.from(this).inflate(R.layout.layout_coupon_detail_recommend, mRecyclerView, false));
            mRecommendModule.setData(this, CouponRecommendlLoader.getInstance(this).get(recommParam));
            list.add(mRecommendModule);
            list.add(new ShopModule(R.layout.layout_coupon_detail_shop, mGoodsBean, moreDeailBean));

            // Detail images come from the first source that exists: the detailPics JSON, then the
            // comma-separated imgs, then the goods' own main and small images. Each source gets
            // its own title row.
            if (TextUtils.isEmpty(detailPics)) {
                if (moreDeailBean != null && !TextUtils.isEmpty(moreDeailBean.getImgs())) {
                    list.add(new TitleNullModule(R.layout.layout_coupon_detail_title));
                    String[] imgs = moreDeailBean.getImgs().split(",");
                    if (imgs != null && imgs.length > 0) {
                        for (String url : imgs) {
                            list.add(new DetailImageModule(url));
                        }
                    }
                } else {
                    // no detail pictures: fall back to the goods images
                    list.add(new TitleNullModule(R.layout.layout_coupon_detail_title));
                    list.add(new DetailImageModule(mGoodsBean.getGoods_image()));
                    String[] smallImage = mGoodsBean.getSmall_images();
                    if (smallImage != null && smallImage.length > 0) {
                        for (String image : smallImage) {
                            list.add(new DetailImageModule(image));
                        }
                    }
                }
            } else {
                list.add(new TitleNullModule(R.layout.layout_coupon_detail_title));
                // detailPics is a JSON array of objects with an "img" field. A URL that does not
                // start with "http", such as one beginning with "//", gets "https:" in front.
                try {
                    JSONArray jsonArray = new JSONArray(detailPics);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String url = jsonArray.getJSONObject(i).getString("img");
                        if (!url.startsWith("http")) {
                            url = "https:" + url;
                        }
                        list.add(new DetailImageModule(url));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            ((RVBaseAdapter) mRecyclerView.getAdapter()).addItems2(list);
        } catch (Exception e) {

        }
    }

    /**
     * Login state from the last onResume: -1 before the first resume, then 0 when logged out or 1
     * when logged in.
     */
    private int isLogin = -1;

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume only records the state. A later resume that finds the user newly logged
        // in reloads the goods by id, so prices can reflect the account; a later logout leaves the
        // flag at 1.
        if (isLogin == -1) {
            if (UserManager.getInstance().isLogin()) {
                isLogin = 1;
            } else {
                isLogin = 0;
            }
        } else if (isLogin == 0) {
            if (UserManager.getInstance().isLogin()) {
                isLogin = 1;
                reloadGoods();
            }
        }
        // When a current rebate coupon exists, the banner text, the coupon module and the buy
        // label are refreshed. The buy label is skipped until mGoodsBean exists.
        RebateCouponBean rebateCouponBean = RebateCouponManager.getInstance().getCurRebateCouponBean();
        if (rebateCouponBean != null) {
            TextView textView = findViewById(R.id.tv_rebate_coupon_money);
            textView.setText(getString(R.string.rebate_coupon_des9).replace("x", rebateCouponBean.getValue()));
            if (mMyCouponModule != null) {
                mMyCouponModule.refresh();
            }
            if (mGoodsBean == null) {
                return;
            }
            refreshBuyBtnText();
        }
    }

    /**
     * The buy label is the sum of the rebate money, the cut money when positive, and the current
     * rebate coupon's value. For example, 2.5 + 10 + 3 gives "15.5", and a total of 15.0 prints as
     * "15" because the pattern drops zero decimals.
     */
    private void refreshBuyBtnText() {
        if (mGoodsBean == null) {
            return;
        }
        Button tbBuyBtn = findViewById(R.id.btn_coupon_buy);
        String str = getString(R.string.layout_goods_deatil_coupon_buy2);
        double value = mGoodsBean.getRebate_money();
        if (mGoodsBean.getCut_money() > 0) {
            value += mGoodsBean.getCut_money();
        }
        value += RebateCouponManager.getInstance().getCurRebateCouponValue();
        DecimalFormat decimalFormat;
        decimalFormat = new DecimalFormat("###################.##");
        tbBuyBtn.setText(str.replace("x", decimalFormat.format(value)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper is destroyed first so no detail callback runs against a torn-down page.
        mUiLoadSimpleHelper.onDestroy();
        try {
            // Setting the receiver to null after unregistering means a repeated call skips
            // unregistering, and any exception from it is ignored.
            if (mBroadcastReceiver != null) {
                this.unregisterReceiver(mBroadcastReceiver);
                mBroadcastReceiver = null;
            }
        } catch (Exception e) {

        }
        CouponRecommendlLoader.getInstance(this).release();
    }

    @Override
    public ArrayList<String> getImageList(GoodsBean mgoodsBean) {
        // Uses the gallery's own list once showDetail has filled it. That list is always created
        // as an ArrayList, which is why the cast holds. Otherwise it defers to the base class.
        if (imageList != null && imageList.size() != 0) {
            return (ArrayList<String>) imageList;
        }
        return super.getImageList(mgoodsBean);
    }

    /**
     * Reads a value by key from one of three places. Without intent data, it reads from mGoodsBean
     * as JSON, falls back to the "goods" extra, and otherwise uses the plain extra. With intent
     * data, it reads from the deep link.
     */
    private String getData(String key) {
        if (getIntent().getData() == null) {
            try {
                String json = getIntent().getStringExtra("goods");
                if (mGoodsBean != null) {
                    json = JSON.toJSONString(mGoodsBean);
                } else if (json == null || json.length() <= 0) {
                    return getIntent().getStringExtra(key);
                }
                JSONObject jsonObject = new JSONObject(json);
                // "istk" is returned inverted: missing or false gives "1", and true gives "0".
                // Other boolean fields are inverted the same way below.
                if (key.equals("istk")) {
                    if (!jsonObject.has("istk")) {
                        return "1";
                    }
                    return !jsonObject.getBoolean("istk") ? "1" : "0";
                }
                // Numbers are turned into strings, for example Integer 3 becomes "3" and Double
                // 2.5 becomes "2.5". Any other value is cast to String, and a missing key throws
                // JSONException, which returns null.
                Object value = jsonObject.get(key);
                if (value instanceof Integer) {
                    return "" + ((Integer) value).intValue();
                }
                if (value instanceof Double) {
                    return "" + ((Double) value).doubleValue();
                }
                if (value instanceof Boolean) {
                    return !((Boolean) value).booleanValue() ? "1" : "0";
                }
                return (String) value;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        // a deep link carries its values as a JSON object under "data"
        Uri uri = getIntent().getData();
        try {
            // The scheme and "://" are removed and the rest of the URI is parsed as JSON, so a
            // link that is not JSON returns null.
            return ((JSONObject) new JSONObject(uri.toString().replace(uri.getScheme() + "://", "")).get("data")).getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Recommendation results are fetched with the same recommParam that initView sent.
            if (intent.getAction().equals(CouponRecommendlLoader.getInstance(CouponDetailActivity.this).getAction())) {
                if (mRecommendModule != null) {
                    mRecommendModule.setData(CouponDetailActivity.this, CouponRecommendlLoader.getInstance(CouponDetailActivity.this).get(recommParam));
                }
            } else if (intent.getAction().equals(mSearchCouponByIdLoader.getAction())) {
                if (intent.getBooleanExtra("baseloader_status", false)) {
                    // A goods result is ignored if the page already shows a different item from
                    // the requested goods_id, so a late reply cannot replace it.
                    if (mGoodsBean != null && !TextUtils.isEmpty(getEncoderData("goods_id")) && !getEncoderData("goods_id").equals(mGoodsBean.getGoods_id())) {
                        return;
                    }
                    String gid = intent.getStringExtra("goods_id");
                    String word = intent.getStringExtra("word");
                    boolean next = false;
                    // The reply is accepted only if its goods_id or word extra matches this page's
                    // goods_id or tkl, which keeps replies meant for other pages out.
                    if (!TextUtils.isEmpty(gid) && gid.equals(getEncoderData("goods_id"))) {
                        next = true;
                    }
                    if (!TextUtils.isEmpty(word) && word.equals(getEncoderData("tkl"))) {
                        next = true;
                    }
                    if (next) {
                        // A null result shows a "not found" toast and finishes the page. A result
                        // that is not a GoodsBean is ignored, and a valid one becomes mGoodsBean
                        // and starts initView.
                        Object obj = mSearchCouponByIdLoader.get();
                        if (obj == null) {
                            Toast.makeText(CouponDetailActivity.this, "未找到该商品", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                        if (!(obj instanceof GoodsBean)) {
                            return;
                        }
                        mGoodsBean = (GoodsBean) mSearchCouponByIdLoader.get();
                        if (mGoodsBean == null) {
                            Toast.makeText(CouponDetailActivity.this, "未找到该商品", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            initView();
                        }
                    }
                }
            } else if (intent.getAction().equals(UserManager.getInstance().getLoginAction())) {
                // nothing to do on the login broadcast itself
            } else if (intent.getAction().equals(TeamInfoLoader.getInstance(context).getAction())) {
                // Team-info broadcasts are ignored once the page is no longer alive. Otherwise a
                // logged-in user gets the goods reloaded by id.
                if (!getIsAlive()) {
                    return;
                }
                if (UserManager.getInstance().isLogin()) {
                    reloadGoods();
                }
            }
        }
    };


    /**
     * Gallery adapter over imageList. When vedioUrl is not empty, position 0 is the video cover.
     */
    private class ImageAdapter extends ArrayAdapter<String> {

        private String vedioUrl;

        public ImageAdapter(Context context, List<String> dtitleList, String vedioUrl) {
            super(context, 0, dtitleList);
            this.vedioUrl = vedioUrl;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            //有缓存用缓存的
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.layout_item_image, null);
            }
            // Views are recycled, so the video tag is set to visible or gone on every bind, never
            // only shown.
            if (position == 0 && !TextUtils.isEmpty(vedioUrl)) {
                convertView.findViewById(R.id.iv_vedio_tag).setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.iv_vedio_tag).setVisibility(View.GONE);

            }
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Tapping the video entry opens the video player. Tapping any other entry
                    // opens the image preview at that same position in imageList, with a
                    // shared-element transition named "transitionPic".
                    if (position == 0 && !TextUtils.isEmpty(vedioUrl)) {
                        Intent intent = new Intent();
                        intent.setClass(getContext(), VideoPreActivity.class);
                        intent.putExtra("vedio_url", vedioUrl);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(CouponDetailActivity.this, GoodsImagePreActivity.class);
                        intent.putExtra("task_big_image_index", position);
                        intent.putExtra("goods_id", mGoodsBean.getGoods_id());
                        intent.putExtra("goods", new Gson().toJson(mGoodsBean));
                        intent.putStringArrayListExtra("imagepaths", (ArrayList<String>) imageList);
                        intent.putExtra("coupon_type", "1");
                        intent.putExtra("title", mGoodsBean.getGoods_name());
                        intent.putExtra("goods_bean", new Gson().toJson(mGoodsBean));
                        List<Pair<View, String>> pairs = new ArrayList<Pair<View, String>>();
                        pairs.add(Pair.create((View) view, "transitionPic"));
                        ActivityOptionsCompat activityOptions =
                                ActivityOptionsCompat.makeSceneTransitionAnimation(CouponDetailActivity.this,
                                        pairs.toArray(new Pair[pairs.size()]));
                        ActivityCompat.startActivity(CouponDetailActivity.this, intent, activityOptions.toBundle());
                    }
                }
            });

            // Glide loads the path for this position into the recycled image view.
            Glide.with(getContext()).load(getItem(position)).into((ImageView) convertView.findViewById(R.id.image));
            return convertView;
        }

        @Override
        public int getCount() {
            return super.getCount();
        }


    }

    /**
     * A fixed type tag that the base detail activity reads for this page's goods.
     */
    @Override
    public String getGoods_type() {
        return "taobao_goods";
    }

    interface loginListener {
        void loginSuccess();
    }

}
