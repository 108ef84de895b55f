/*
 * Shows the detail screen for one JD goods item and lets the user buy it, share it or copy its
 * link. The goods arrive either as JSON in the "goods" extra or as an id that
 * SearchCouponByIdLoader resolves and reports through a broadcast. Both paths set mJDGoodsBean and
 * then call initView, which starts JdDetailLoader. When that load ends, successful or not,
 * showDetail fills the image carousel and the fixed list modules, and showMoreDetail then appends
 * the detail images. Almost every method reads mJDGoodsBean, so it must be set before initView,
 * the goods getters or any click handler runs, while scroll and app-bar listeners keep the three
 * title tabs in step with the list position.
 */
package com.norvetra.coupon.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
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
import com.norvetra.coupon.logic.goods.JDUrlCallBackLoader;
import com.norvetra.coupon.logic.goods.OpenJDManager;
import com.norvetra.coupon.logic.goods.RebateCouponBean;
import com.norvetra.coupon.logic.goods.SearchCouponByIdLoader;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.lf.app.App;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.entry.helper.CircleFlowIndicator;
import com.lf.entry.helper.ViewFlow;
import com.lf.tools.datacollect.DataCollect;
import com.lf.view.tools.RVBaseAdapter;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.ScreenParameter;
import com.lf.view.tools.UILoadSimpleHelper;
import com.lf.view.tools.UnitConvert;
import com.lf.view.tools.WaitDialog;
import com.zc.coupon.zc.GoodsImagePreActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jd.sdk.tool.bean.ImageInfo;
import jd.sdk.tool.bean.ImageList;
import jd.sdk.tool.bean.JDCouponBean;
import jd.sdk.tool.bean.JDGoodsBean;

import org.json.JSONArray;

/**
 * Supplies the goods id, info, title, image and type to BaseDetailActivity through overrides, and
 * is the click listener for every button it wires in onCreate and initView.
 */
public class JdDetailActivity extends BaseDetailActivity implements View.OnClickListener {

    private WebView mWebView;
    private Handler mHandler = new Handler();
    private List<String> imageList;

    private TextView mTitledetail, mTitleGoods, mTitleRecommend;
    private RecyclerView mRecyclerView;
    /**
     * Null until onCreate parses the "goods" extra or the receiver gets a lookup result; it is
     * assigned only in those two places.
     */
    private JDGoodsBean mJDGoodsBean;
    /**
     * Starts at 10, then showDetail resets it and counts the fixed modules, leaving 3 (info,
     * coupon, shop). The scroll listener compares against detailPosition - 2, and the recommend
     * tab scrolls to detailPosition + 1, which is 4 after showDetail.
     */
    private int detailPosition = 10;
    /**
     * Kept so onResume can refresh the coupon card when the current rebate coupon changes; stays
     * null until showDetail builds it.
     */
    private JDCouponModule mJDCouponModule;

    /**
     * Bound in onCreate to the JdDetailLoader singleton, with results read by the sku id string.
     * Both callbacks end in showDetail, so the list is built even when the extra detail fails to
     * load, and showMoreDetail then falls back to other images.
     */
    private UILoadSimpleHelper<MoreDetailBean> mUiLoadSimpleHelper = new UILoadSimpleHelper<MoreDetailBean>() {

        public void onLoadSuccess() {
            super.onLoadSuccess();
            Log.i("ccc", "UILoadSimpleHelper  onLoadSuccess  " + mUiLoadSimpleHelper.getData("" + mJDGoodsBean.getSkuId()));
            showDetail();
        }

        ;

        public void onLoadFailed() {
            super.onLoadSuccess();
            Log.i("ccc", "---------- onLoadFailed!!!!!!!!!");
            showDetail();
        }

        ;
    };

    private SearchCouponByIdLoader mSearchCouponByIdLoader;
    /**
     * Registered only on the goods-id path of onCreate. It reacts only to the lookup loader's
     * action and only when the broadcast's goods_id matches the id this screen asked for, so
     * lookups made by other screens are ignored.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(mSearchCouponByIdLoader.getAction())) {
                // A missing status extra reads as false and is handled as a failed lookup.
                boolean isSucc = intent.getBooleanExtra("baseloader_status", false);
                WaitDialog.cancel(JdDetailActivity.this);
                if (isSucc) {
                    String goods_id = intent.getStringExtra("goods_id");
                    if (goods_id != null && goods_id.equals(getEncoderData("goods_id"))) {

                        Object obj = mSearchCouponByIdLoader.get();
                        if (obj == null) {
                            Toast.makeText(JdDetailActivity.this, "未找到该商品", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                        // A result that is not a JDGoodsBean returns here with the wait dialog
                        // already dismissed and the screen left unbuilt.
                        if (!(obj instanceof JDGoodsBean)) {
                            return;
                        }
                        mJDGoodsBean = (JDGoodsBean) mSearchCouponByIdLoader.get();
                        if (mJDGoodsBean == null) {
                            Toast.makeText(JdDetailActivity.this, "未找到该商品", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            initView();
                        }
                    }
                } else if (getEncoderData("goods_id").equals(intent.getStringExtra("goods_id"))) {
                    Toast.makeText(JdDetailActivity.this, "未找到该商品", Toast.LENGTH_SHORT).show();
                    finish();
                }

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_detail);

        // The status bar is made translucent and the toolbar padded down by 26dp to clear it; the
        // same 26dp reappears as reio2 in the app-bar offset maths.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        Toolbar toobar = (Toolbar) findViewById(R.id.toolbar);
        toobar.setPadding(0, UnitConvert.DpToPx(this, 26), 0, 0);
        mSearchCouponByIdLoader = new SearchCouponByIdLoader(this);


        // Must run before onLoading below and before initView starts JdDetailLoader, so the helper
        // is already listening to that loader.
        mUiLoadSimpleHelper.onCreate(this, findViewById(R.id.coordinator_layout), JdDetailLoader.getInstance(JdDetailActivity.this));
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The grid has 60 spans per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(JdDetailActivity.this, 60));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Despite its name this holds the first visible position. Above detailPosition - 2
                // the recommend tab is highlighted with module_1_text_6, above 1 the detail tab,
                // otherwise the goods tab; for example, a first visible position of 0 highlights
                // goods.
                int mLastVisibleItem = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (mLastVisibleItem > detailPosition - 2) {
                    mTitleGoods.setTextColor(getResources().getColor(R.color.module_1_text_1));
                    mTitledetail.setTextColor(getResources().getColor(R.color.module_1_text_1));
                    mTitleRecommend.setTextColor(getResources().getColor(R.color.module_1_text_6));
                } else if (mLastVisibleItem > 1) {
                    mTitleGoods.setTextColor(getResources().getColor(R.color.module_1_text_1));
                    mTitleRecommend.setTextColor(getResources().getColor(R.color.module_1_text_1));
                    mTitledetail.setTextColor(getResources().getColor(R.color.module_1_text_6));
                } else {
                    mTitleGoods.setTextColor(getResources().getColor(R.color.module_1_text_6));
                    mTitledetail.setTextColor(getResources().getColor(R.color.module_1_text_1));
                    mTitleRecommend.setTextColor(getResources().getColor(R.color.module_1_text_1));
                }

                // State 0 is RecyclerView.SCROLL_STATE_IDLE. When a scroll stops, the app bar
                // fully expands if the list is at its top and fully collapses otherwise, so it
                // never rests half open.
                if (newState == 0) {
                    AppBarLayout app = (AppBarLayout) findViewById(R.id.appbar);
                    if (!recyclerView.canScrollVertically(-1)) {
                        app.setExpanded(true);
                    } else
                        app.setExpanded(false);
                }

            }
        });
        mUiLoadSimpleHelper.onLoading();

        findViewById(R.id.card_view_back).setOnClickListener(this);
        findViewById(R.id.card_view_share).setOnClickListener(this);
        findViewById(R.id.layout_collect).setOnClickListener(this);
        findViewById(R.id.card_view_share).setOnClickListener(this);

        mTitleGoods = (TextView) findViewById(R.id.tv_goods);
        mTitledetail = (TextView) findViewById(R.id.tv_detail);
        mTitleRecommend = (TextView) findViewById(R.id.tv_recommend);

        View back_bg = findViewById(R.id.image_back_bg);
        View share_bg = findViewById(R.id.image_share_bg);

        mTitleGoods.setOnClickListener(this);
        mTitledetail.setOnClickListener(this);
        mTitleRecommend.setOnClickListener(this);

        // Decides below whether the goods are parsed directly or fetched by id.
        String goods = getIntent().getStringExtra("goods");


        final AppBarLayout mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        final View article_layout_title = findViewById(R.id.layout_banner);
        // These 56dp and 26dp are subtracted from the banner height to get the distance the header
        // can collapse.
        final int reio = UnitConvert.DpToPx(JdDetailActivity.this, 56);
        final int reio2 = UnitConvert.DpToPx(JdDetailActivity.this, 26);
        AppBarLayout.OnOffsetChangedListener mOnOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // verticalOffset is 0 when the bar is fully expanded and grows negative as it
                // collapses. Past half of mMaxScrollHeight the title tabs fade in and the round
                // back and share backgrounds are hidden; before that point the reverse holds.
                float mMaxScrollHeight = new Float(article_layout_title.getHeight() - reio - reio2);

                if (-verticalOffset > mMaxScrollHeight / 2) {
                    mTitleGoods.setVisibility(View.VISIBLE);
                    // Alpha goes from 0 to 1 across the second half of the collapse. For example,
                    // with mMaxScrollHeight 400 and offset -300, it is (300 - 200) / 200 = 0.5.
                    mTitleGoods.setAlpha((float) (-verticalOffset - (mMaxScrollHeight / 2)) / ((float) (mMaxScrollHeight / 2)));
                    mTitledetail.setVisibility(View.VISIBLE);
                    mTitledetail.setAlpha((float) (-verticalOffset - (mMaxScrollHeight / 2)) / ((float) (mMaxScrollHeight / 2)));
                    mTitleRecommend.setVisibility(View.VISIBLE);
                    mTitleRecommend.setAlpha((float) (-verticalOffset - (mMaxScrollHeight / 2)) / ((float) (mMaxScrollHeight / 2)));
                    share_bg.setVisibility(View.GONE);
                    share_bg.setAlpha((float) (-verticalOffset - (mMaxScrollHeight / 2)) / ((float) (mMaxScrollHeight / 2)) * 0.6F);
                    back_bg.setVisibility(View.GONE);
                    back_bg.setAlpha((float) (-verticalOffset - (mMaxScrollHeight / 2)) / ((float) (mMaxScrollHeight / 2)) * 0.6F);

                    // Collapsed state: swaps to the second back and share icon variants.
                    findViewById(R.id.back_1).setVisibility(View.GONE);
                    findViewById(R.id.back_2).setVisibility(View.VISIBLE);
                    findViewById(R.id.share_1).setVisibility(View.GONE);
                    findViewById(R.id.share_2).setVisibility(View.VISIBLE);
                } else {
                    mTitleGoods.setVisibility(View.GONE);
                    // Alpha goes from 1 at offset 0 down to 0 at the halfway point, and the
                    // backgrounds are scaled by 0.6. For example, with mMaxScrollHeight 400 and
                    // offset -100, the tabs get 0.5 and the backgrounds 0.3.
                    mTitleGoods.setAlpha((mMaxScrollHeight / 2 + verticalOffset) / (mMaxScrollHeight / 2));
                    mTitledetail.setVisibility(View.GONE);
                    mTitledetail.setAlpha((mMaxScrollHeight / 2 + verticalOffset) / (mMaxScrollHeight / 2));
                    mTitleRecommend.setVisibility(View.GONE);
                    mTitleRecommend.setAlpha((mMaxScrollHeight / 2 + verticalOffset) / (mMaxScrollHeight / 2));
                    share_bg.setVisibility(View.VISIBLE);
                    share_bg.setAlpha((mMaxScrollHeight / 2 + verticalOffset) / (mMaxScrollHeight / 2) * 0.6F);
                    back_bg.setVisibility(View.VISIBLE);
                    back_bg.setAlpha((mMaxScrollHeight / 2 + verticalOffset) / (mMaxScrollHeight / 2) * 0.6F);

                    findViewById(R.id.back_1).setVisibility(View.VISIBLE);
                    findViewById(R.id.back_2).setVisibility(View.GONE);
                    findViewById(R.id.share_1).setVisibility(View.VISIBLE);
                    findViewById(R.id.share_2).setVisibility(View.GONE);
                    findViewById(R.id.image_back_bg).setVisibility(View.VISIBLE);
                    findViewById(R.id.image_share_bg).setVisibility(View.VISIBLE);
                }
            }
        };
        mAppBarLayout.addOnOffsetChangedListener(mOnOffsetChangedListener);

        // With no goods JSON, the goods are looked up by id. The receiver is registered before the
        // load starts so the result broadcast cannot arrive unheard, and an empty id ends the
        // screen with a toast instead.
        if (goods == null || goods.length() <= 0) {
            if (!TextUtils.isEmpty(getEncoderData("goods_id"))) {

                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(mSearchCouponByIdLoader.getAction());
                registerReceiver(mBroadcastReceiver, intentFilter);
                loadGoodsId(getEncoderData("goods_id"));
                // The loading layout is hidden and a wait dialog shown; the receiver cancels that
                // dialog on any matching result.
                findViewById(R.id.layout_load).setVisibility(View.GONE);
                WaitDialog.show(this, "", true);
            } else {
                Toast.makeText(this, "该商品已下架", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            mJDGoodsBean = JSON.parseObject(getIntent().getStringExtra("goods"), JDGoodsBean.class);
            initView();
        }

        // Only the first usable rebate coupon is shown, its value replacing the "x" placeholder in
        // rebate_coupon_des9; tapping the banner opens ReceiveNewCouponActivity.
        List<RebateCouponBean> rebateCoupons = RebateCouponManager.getInstance().getCanUserCoupon();
        if (rebateCoupons != null && rebateCoupons.size() > 0) {
            RebateCouponBean rebateCouponBean = rebateCoupons.get(0);
            findViewById(R.id.layout_rebate_coupon).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_rebate_coupon_money)).setText(getString(R.string.rebate_coupon_des9).replace("x", rebateCouponBean.getValue()));
            findViewById(R.id.layout_rebate_coupon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent it = new Intent(JdDetailActivity.this, ReceiveNewCouponActivity.class);
                    startActivity(it);
                }
            });
        }
    }

    /**
     * Sends the lookup request; its result comes back only through mBroadcastReceiver. from_where
     * and promoted_position fall back to string resources when absent or empty, and the position
     * parameter's key is itself read from a string resource.
     */
    private void loadGoodsId(String goodId) {
        LoadParam param = new LoadParam();
        param.addParams("goods_id", goodId);
        param.addParams("platform", "jd");
        String from_where = getEncoderData("from_where");
        from_where = TextUtils.isEmpty(from_where) ? getString(R.string.statistics_new_coupon_details_recommend) : from_where;
        param.addParams("from_where", from_where);
        String promoted_position = getEncoderData("promoted_position");
        promoted_position = TextUtils.isEmpty(promoted_position) ? getString(R.string.position_related_goods) : promoted_position;
        param.addParams(getString(R.string.position_name), promoted_position);
        mSearchCouponByIdLoader.addParam(param);
        mSearchCouponByIdLoader.loadResource();
    }

    @Override
    public String getGoods_id() {
        // Requires mJDGoodsBean to be set.
        return "" + mJDGoodsBean.getSkuId();
    }

    @Override
    public String getGoods_info() {
        // The fastjson round trip makes a separate object, so trimming it leaves mJDGoodsBean
        // untouched. Both pin-gou fields are cleared and only the first image is kept; an empty
        // image list makes get(0) throw IndexOutOfBoundsException.
        JDGoodsBean un = JSON.parseObject(JSON.toJSONString(mJDGoodsBean), JDGoodsBean.class); // 进行减量处理
        un.setPingGouInfo(null);
        un.setPinGouInfo(null);
        ImageInfo imageInfo = un.getImageInfo();
        List<ImageList> list = new ArrayList<>();
        list.add(imageInfo.getImageList().get(0));
        imageInfo.setImageList(list);
        return JSON.toJSONString(un);
    }

    @Override
    public String getGoods_title() {
        return mJDGoodsBean.getSkuName();
    }

    @Override
    public String getGoods_img() {
        // Returns the first image's URL; this also throws on an empty image list.
        return mJDGoodsBean.getImageInfo().getImageList().get(0).getUrl();
    }

    @Override
    public void initView() {
        super.initView();
        //开启请求操作
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", "" + mJDGoodsBean.getSkuId());
        JdDetailLoader.getInstance(this).loadWithParams(params);


        Button btnBuy = (Button) findViewById(R.id.btn_coupon_buy);
        refreshBuyBtnText();
        TextView tv_collect = (TextView) findViewById(R.id.tv_collect);
        tv_collect.setText(getString(R.string.layout_goods_deatil_copy_2));
        Button shareBtn = (Button) findViewById(R.id.btn_share);
        shareBtn.setOnClickListener(this);
        // The "x" in the share label becomes the goods' share money.
        shareBtn.setText(getString(R.string.layout_goods_deatil_share).replace("x", "" + mJDGoodsBean.getShare_money()));
        btnBuy.setOnClickListener(this);

        findViewById(R.id.load_failed).setVisibility(View.GONE);
        findViewById(R.id.load_no_network).setVisibility(View.GONE);
        findViewById(R.id.load_loading).setVisibility(View.GONE);
        findViewById(R.id.coordinator_layout).setVisibility(View.VISIBLE);
    }

    /**
     * Builds the carousel and the fixed list modules, then appends the detail images. Any
     * exception while setting up the carousel is swallowed, so the list below is still built.
     */
    private void showDetail() {
        List<RVModule> shb = new ArrayList<>();
        try {
            ViewFlow viewFlow = (ViewFlow) findViewById(R.id.view_flow);
            ViewGroup.LayoutParams layoutParams = viewFlow.getLayoutParams();
            // The carousel height is set to the first value returned by
            // ScreenParameter.getDisplayWidthAndHeight.
            layoutParams.height = ScreenParameter.getDisplayWidthAndHeight(App.mContext)[0];
            viewFlow.setLayoutParams(layoutParams);
            viewFlow.setVisibility(View.VISIBLE);
            final List<String> images = new ArrayList<>();
            List<ImageList> ims = mJDGoodsBean.getImageInfo().getImageList();
            if (ims != null && ims.size() > 0) {
                CircleFlowIndicator viewFlowCircle = (CircleFlowIndicator) findViewById(R.id.view_flow_circle);
                viewFlow.setFlowIndicator(viewFlowCircle);
                viewFlowCircle.setViewFlow(viewFlow);
                viewFlowCircle.setVisibility(View.VISIBLE);
                for (ImageList imageList : ims) {
                    images.add(imageList.getUrl());
                }
            }


            viewFlow.setAdapter(new ImageAdapter(JdDetailActivity.this, images));
            // The side buffer equals the image count, so it is 0 when the goods have no images.
            viewFlow.setSideBuffer(images.size());
            viewFlow.setSelection(0);
        } catch (Exception e) {
        }

        // Counts the fixed modules added below so the tab logic knows where they end; it ends at
        // 3.
        detailPosition = 0;
        shb.add(new JdItemInfoModule(mJDGoodsBean));
        detailPosition += 1;


        mJDCouponModule = new JDCouponModule(JdDetailActivity.this, R.layout.qq_layout_goods_coupon, mJDGoodsBean);
        shb.add(mJDCouponModule);
        detailPosition += 1;

        // The shop module takes the shop name and the shop id converted to a string.
        shb.add(new ShopModuleJD(R.layout.layout_coupon_detail_shop, mJDGoodsBean.getShopInfo().getShopName(), mJDGoodsBean.getShopInfo().getShopId() + ""));
        detailPosition += 1;

        // A new adapter replaces any earlier one. showMoreDetail appends to this adapter, so it
        // must run after setAdapter.
        RVBaseAdapter rvbAdapter = new RVBaseAdapter(shb);
        mRecyclerView.setAdapter(rvbAdapter);
        showMoreDetail();
    }

    /**
     * Returns early only when the helper is absent; a null MoreDetailBean still reaches the
     * fallback branch.
     */
    private void showMoreDetail() {
        if (mUiLoadSimpleHelper == null)
            return;

        // Picks one image source in priority order: the detailPics JSON array, then the
        // comma-separated imgs, then the goods' main images. The title module is always added
        // first, and any parse error drops the whole batch silently.
        MoreDetailBean moreDetailBean = mUiLoadSimpleHelper.getData("" + mJDGoodsBean.getSkuId());
        List<RVModule> data = new ArrayList<RVModule>();
        try {
            String detail = moreDetailBean != null ? moreDetailBean.getDetailPics() : null;
            data.add(new TitleNullModule(R.layout.layout_coupon_detail_title));

            if (!TextUtils.isEmpty(detail)) {
                JSONArray jsonArray = new JSONArray(detail);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String photo = jsonArray.getJSONObject(i).getString("img");
                    if (!photo.startsWith("http"))
                        photo = "https:" + photo;
                    data.add(new DetailImageModule(photo));
                }
            } else if (moreDetailBean != null && !TextUtils.isEmpty(moreDetailBean.getImgs())) {
                // Each comma-separated piece is used unchanged, including any blank piece.
                String[] photos = moreDetailBean.getImgs().split(",");
                if (photos != null && photos.length > 0) {
                    for (String photo : photos) {
                        data.add(new DetailImageModule(photo));
                    }
                }
            } else {
                // 没有详情图时退回到商品主图
                List<ImageList> imgs = mJDGoodsBean.getImageInfo().getImageList();
                if (imgs != null && imgs.size() > 0) {
                    for (ImageList imageList : imgs) {
                        data.add(new DetailImageModule(imageList.getUrl()));
                    }
                }
            }

            // This cast relies on showDetail having set an RVBaseAdapter. addItems2 adds these
            // modules to it, so they are placed after the three fixed modules.
            RVBaseAdapter rvb = (RVBaseAdapter) mRecyclerView.getAdapter();
            rvb.addItems2(data);
        } catch (Exception e) {
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_share) {
            if (!CouponManager.showLoginDialog(this)) {
                DataCollect.getInstance(this).addEvent(JdDetailActivity.this, getString(R.string.statistics_new_click_jdshare), "share_button");
                shareJD(mJDGoodsBean);
            }
        } else if (v.getId() == R.id.card_view_share) {
            if (!CouponManager.showLoginDialog(this)) {
                DataCollect.getInstance(this).addEvent(JdDetailActivity.this, getString(R.string.statistics_new_click_jdshare), "share_top");
                shareJD(mJDGoodsBean);
            }
        } else if (v.getId() == R.id.btn_coupon_buy) {
            if (!CouponManager.showLoginDialog(this, true)) {
                // A user who can still receive a rebate coupon is sent to the receive screen with
                // the goods as JSON. Otherwise the coupon use is recorded and JD is opened with
                // the first coupon's link, and a coupon entry that fails to parse falls back to
                // opening without a link.
                if (RebateCouponManager.getInstance().isCanReceiver()) {
                    Intent it = new Intent(JdDetailActivity.this, ReceiveNewCouponActivity.class);
                    it.putExtra("goods_type", "jd");
                    it.putExtra("good_bean", JSON.toJSONString(mJDGoodsBean));
                    startActivity(it);
                } else {

                    RebateCouponManager.getInstance().useCoupon(getApplicationContext(), mJDGoodsBean.getSkuId() + "", mJDGoodsBean.getCoupons_money() + "" , "jd");
                    Log.i("ccc", "useCoupon   " + mJDGoodsBean.getSkuId() + "  " + mJDGoodsBean.getCoupons_money());
                    if (mJDGoodsBean.getCouponInfo().getCouponList().size() > 0) {
                        try {
                            JDCouponBean jdCouponBean = JSON.parseObject(mJDGoodsBean.getCouponInfo().getCouponList().get(0), JDCouponBean.class);
                            openJD(mJDGoodsBean.getMaterialUrl(), jdCouponBean.getLink());
                        } catch (Exception e) {
                            openJD(mJDGoodsBean.getMaterialUrl(), null);
                        }
                    } else
                        openJD(mJDGoodsBean.getMaterialUrl(), null);
                }
            }
        } else if (v.getId() == R.id.tv_detail) {
            // Scrolls to the fixed position 6, which does not depend on detailPosition, and
            // collapses the app bar.
            mRecyclerView.scrollToPosition(6);
            ((AppBarLayout) findViewById(R.id.appbar)).setExpanded(false);

            mTitleGoods.setTextColor(getResources().getColor(R.color.module_1_text_1));
            mTitleRecommend.setTextColor(getResources().getColor(R.color.module_1_text_1));
            mTitledetail.setTextColor(getResources().getColor(R.color.module_1_text_6));
        } else if (v.getId() == R.id.tv_goods) {
            mRecyclerView.scrollToPosition(0);
            ((AppBarLayout) findViewById(R.id.appbar)).setExpanded(true);

            mTitleGoods.setTextColor(getResources().getColor(R.color.module_1_text_6));
            mTitledetail.setTextColor(getResources().getColor(R.color.module_1_text_1));
            mTitleRecommend.setTextColor(getResources().getColor(R.color.module_1_text_1));
        } else if (v.getId() == R.id.tv_recommend) {
            // Scrolls to one past the fixed modules, which is 4 after showDetail has run.
            mRecyclerView.scrollToPosition(detailPosition + 1);
            ((AppBarLayout) findViewById(R.id.appbar)).setExpanded(false);

            mTitleRecommend.setTextColor(getResources().getColor(R.color.module_1_text_6));
            mTitledetail.setTextColor(getResources().getColor(R.color.module_1_text_1));
            mTitleGoods.setTextColor(getResources().getColor(R.color.module_1_text_1));
        } else if (v.getId() == R.id.card_view_back) {
            finish();
        } else if (v.getId() == R.id.layout_collect) {
            // Copying needs the login check, but the event below is recorded either way.
            if (!CouponManager.showLoginDialog(this))
                copyJDText(mJDGoodsBean, true, 0);
            DataCollect.getInstance(this).addEvent(JdDetailActivity.this, getString(R.string.statistics_new_coupon_jddetails), "details_link_copy");
        } else if (R.id.layout_coupondetail_share_ruledetail == v.getId()) {
            CouponManager.openHelp(this, getString(R.string.share_instruction));
        }

    }

    /**
     * Resolves the click URL asynchronously and opens it through OpenJDManager only on success; a
     * failure shows nothing. The coupon URL is sent only when non-empty, and the buy event is
     * logged when the request is made, not when it completes.
     */
    private void openJD(String materialUrl, final String couponUrl) {
        JDUrlCallBackLoader jdUrlCallBackLoader = new JDUrlCallBackLoader(JdDetailActivity.this, new BaseCallBackLoader.LoaderListener() {
            @Override
            public void onloadOver(boolean isSucc, String desc, HashMap<String, String> data, BaseCallBackLoader loader) {
                if (isSucc) {
                    String url = ((JDUrlCallBackLoader) loader).getClickURL();
                    OpenJDManager.getInstance().open(JdDetailActivity.this, url);
                }
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("materialId", materialUrl);
        if (!TextUtils.isEmpty(couponUrl))
            params.put("couponUrl", couponUrl);
        params.put(getString(R.string.position_name), "" + mJDGoodsBean.getPromoted_position());
        jdUrlCallBackLoader.loadWithParams(params);
        DataCollect.getInstance(this).addEvent(JdDetailActivity.this, getString(R.string.statistics_new_click_jdbuy), "jd_button");
    }

    @Override
    protected void onResume() {
        super.onResume();
        RebateCouponBean rebateCoupon = RebateCouponManager.getInstance().getCurRebateCouponBean();
        if (rebateCoupon != null) {
            ((TextView) findViewById(R.id.tv_rebate_coupon_money)).setText(getString(R.string.rebate_coupon_des9).replace("x", rebateCoupon.getValue()));
            if (mJDCouponModule != null)
                mJDCouponModule.refresh();
            if (mJDGoodsBean == null)
                return;
            refreshBuyBtnText();
        }
    }

    /**
     * The label total is rebate_money, plus the first coupon's discount when one exists, plus the
     * current rebate coupon value. For example, 2.5 + 10 + 3 = 15.5 is shown as "15.5", and the
     * pattern prints at most two decimals with no trailing zeros, so 12.0 shows as "12".
     */
    private void refreshBuyBtnText() {

        Button btnBuy = (Button) findViewById(R.id.btn_coupon_buy);
        String text = getString(R.string.layout_goods_deatil_coupon_buy2);
        Double rebate = mJDGoodsBean.getRebate_money();
        if (mJDGoodsBean.getCouponInfo().getCouponList().size() > 0) {
            JDCouponBean jdCouponBean = JSON.parseObject(mJDGoodsBean.getCouponInfo().getCouponList().get(0), JDCouponBean.class);
            rebate += jdCouponBean.getDiscount();
        }
        rebate += RebateCouponManager.getInstance().getCurRebateCouponValue();
        DecimalFormat df = new DecimalFormat("###################.##");
        btnBuy.setText(text.replace("x", df.format(rebate)));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            mUiLoadSimpleHelper.onDestroy();
            if (mBroadcastReceiver != null) {
                unregisterReceiver(mBroadcastReceiver);
                mBroadcastReceiver = null;
            }
        } catch (Exception e) {
        }
    }

    private void getImagePath(WebView view, String url) {
    }


    /**
     * Supplies carousel pages from image URLs. Tapping a page opens GoodsImagePreActivity with
     * that index, every main image URL and the goods as JSON, using a shared-element transition
     * named "transitionPic".
     */
    private class ImageAdapter extends ArrayAdapter<String> {

        public ImageAdapter(Context context, List<String> objects) {
            super(context, 0, objects);
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View result = convertView;

            // Recycled views are reused; a page is inflated only when no convertView is available.
            if (result == null) {
                result = View.inflate(getContext(), R.layout.layout_item_image, null);
            }

            // The listener is replaced on each bind so the captured position matches the image now
            // shown.
            result.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent();
                    i.setClass(JdDetailActivity.this, GoodsImagePreActivity.class);
                    i.putExtra("task_big_image_index", position);
                    i.putExtra("goods_id", "" + mJDGoodsBean.getSkuId());
                    i.putExtra("goods", new Gson().toJson(mJDGoodsBean));
                    i.putExtra("goods_type", "jd");
                    ArrayList<String> img = new ArrayList<>();
                    List<ImageList> ims = mJDGoodsBean.getImageInfo().getImageList();
                    if (ims != null && ims.size() > 0) {
                        for (ImageList imageList : ims) {
                            img.add(imageList.getUrl());
                        }
                    }
                    i.putStringArrayListExtra("imagepaths", img);
                    i.putExtra("coupon_type", "1");
                    i.putExtra("title", mJDGoodsBean.getSkuName());
                    i.putExtra("text", "");
                    i.putExtra("goods_bean", new Gson().toJson(mJDGoodsBean));

                    List<Pair<View, String>> pairs = new ArrayList<>();
                    pairs.add(Pair.create(v, "transitionPic"));
                    ActivityOptionsCompat options =
                            ActivityOptionsCompat.makeSceneTransitionAnimation(JdDetailActivity.this,
                                    pairs.toArray(new Pair[pairs.size()]));
                    ActivityCompat.startActivity(JdDetailActivity.this, i, options.toBundle());

                }
            });

            // Glide loads the URL for this position into the page's image view.
            Glide.with(getContext()).load(getItem(position)).into((ImageView) result.findViewById(R.id.image));
            return result;
        }

    }

    /**
     * The goods-type value this screen reports to BaseDetailActivity.
     */
    @Override
    public String getGoods_type() {
        return "jd_goods";
    }
}
