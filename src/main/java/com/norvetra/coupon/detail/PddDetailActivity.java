/*
 * Shows one goods item from a PddGoodsBean. The bean is either parsed from the "goods" intent
 * extra or fetched with SearchCouponByIdLoader, whose finished broadcast reaches
 * mBroadcastReceiver and then calls initView. initView fills a square image pager and a
 * RecyclerView with, in order, info, coupon, shop and title modules, followed by one image module
 * per picture; it records in detailPosition where those images start, and the scroll listener and
 * title tabs use that value. An AppBarLayout offset listener fades the title tabs in and the round
 * back/share backgrounds out as the header collapses. The buy button either opens
 * ReceiveNewCouponActivity or fetches a link through PddUrlCallBackLoader, while onResume
 * refreshes the rebate coupon text and the buy button total.
 */
package com.norvetra.coupon.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.norvetra.coupon.logic.goods.PddGoodsBean;
import com.norvetra.coupon.logic.goods.PddUrlCallBackLoader;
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
import com.lf.view.tools.ScreenParameter;
import com.lf.view.tools.UnitConvert;
import com.lf.view.tools.WaitDialog;
import com.lf.view.tools.activity.WebActivity;
import com.zc.coupon.zc.GoodsImagePreActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Supplies BaseDetailActivity with the goods values it asks for through the getGoods_* overrides.
 * Each of those overrides reads mGoodsBean, so the bean must be set before they are called.
 */
public class PddDetailActivity extends BaseDetailActivity implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private TextView mTitleGoods;
    private TextView mTitledetail;
    private TextView mTitleRecommend;
    /**
     * Holds 10 until initView recomputes it from the modules it adds.
     */
    private int detailPosition = 10;
    /**
     * Created in onCreate before the receiver can be registered. Its getAction() is both the
     * action the receiver filters for and the action it compares against, and its get() returns
     * the loaded goods object.
     */
    private SearchCouponByIdLoader mSearchCouponByIdLoader;
    private WebView mWebView;
    /**
     * Registered only on the fetch path in onCreate, where the goods come from the loader rather
     * than the intent extra, and unregistered in onDestroy.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, Intent intent) {
            // Broadcasts with any other action fall through and change nothing.
            if (intent.getAction().equals(mSearchCouponByIdLoader.getAction())) {
                // A failed load shows the toast and closes the page only when its key also
                // matches this page's goods.
                boolean status = intent.getBooleanExtra("baseloader_status", false);
                WaitDialog.cancel(PddDetailActivity.this);
                // Builds a key from the broadcast's goods_sign followed by its goods_id, and the
                // same concatenation from this page's encoded extras, so a result for other goods
                // does not touch this page. Example: an empty sign and id 123 on both sides give
                // "123" and "123", which match.
                String goods_sign = intent.getStringExtra("goods_sign");
                String goods_id = (TextUtils.isEmpty(goods_sign) ? "" : goods_sign)
                        + intent.getStringExtra("goods_id");
                String goods_id_buyer = (TextUtils.isEmpty(getEncoderData("goods_sign")) ? ""
                        : getEncoderData("goods_sign")) + getEncoderData("goods_id");
                if (status) {
                    if (goods_id != null && goods_id.equals(goods_id_buyer)) {
                        Object to = mSearchCouponByIdLoader.get();
                        // A null result shows the not-found toast and calls finish(), which does
                        // not return. Execution then reaches the instanceof test, which is false
                        // for null, so the method leaves through the return below.
                        if (to == null) {
                            Toast.makeText(PddDetailActivity.this, "未找到该商品", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                        // Only a PddGoodsBean result replaces mGoodsBean and builds the page. Any
                        // other type is ignored, and the wait dialog has already been cancelled
                        // above.
                        if (to instanceof PddGoodsBean) {
                            mGoodsBean = (PddGoodsBean) mSearchCouponByIdLoader.get();
                            if (mGoodsBean == null) {
                                Toast.makeText(PddDetailActivity.this, "未找到该商品", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                initView();
                            }
                        } else {
                            return;
                        }
                    }
                } else if (goods_id.equals(goods_id_buyer)) {
                    Toast.makeText(PddDetailActivity.this, "未找到该商品", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }
    };
    /**
     * Set from the goods extra in onCreate or from the loader result in the receiver. It stays
     * null until one of those runs, which is why onResume checks it before refreshing the buy
     * button.
     */
    private PddGoodsBean mGoodsBean;
    /**
     * Built in initView. onResume calls refresh on it only when a current rebate coupon exists,
     * and null-checks it because onResume can run before initView.
     */
    private PddCouponModule mPddCouponModule;

    /**
     * Created while the activity's fields are initialised on the main thread, so work posted here
     * touches views on that thread. JavaScriptObject uses it because JavascriptInterface methods
     * run on a WebView background thread.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The translucent status bar lets the layout draw under it. The toolbar is therefore
        // padded down by 26dp, the same amount statueBarH subtracts from the collapse range below.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toolbar.setPadding(0, UnitConvert.DpToPx(this, 26), 0, 0);
        mSearchCouponByIdLoader = new SearchCouponByIdLoader(this);
        mRecyclerView = findViewById(R.id.recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 60);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Picks the highlighted tab (module_1_text_6) from the first visible adapter
                // position. Above detailPosition - 2 highlights Recommend, above 1 highlights
                // Detail, and anything lower highlights Goods. With detailPosition 4 after
                // initView, positions 3 and up give Recommend, 2 gives Detail, and 0 or 1 give
                // Goods.
                int fristVisiblePos = ((GridLayoutManager) recyclerView.getLayoutManager())
                        .findFirstVisibleItemPosition();
                if (fristVisiblePos > detailPosition - 2) {
                    mTitleGoods.setTextColor(getResources().getColor(R.color.module_1_text_1));
                    mTitledetail.setTextColor(getResources().getColor(R.color.module_1_text_1));
                    mTitleRecommend.setTextColor(getResources().getColor(R.color.module_1_text_6));
                } else if (fristVisiblePos > 1) {
                    mTitleGoods.setTextColor(getResources().getColor(R.color.module_1_text_1));
                    mTitleRecommend.setTextColor(getResources().getColor(R.color.module_1_text_1));
                    mTitledetail.setTextColor(getResources().getColor(R.color.module_1_text_6));
                } else {
                    mTitleGoods.setTextColor(getResources().getColor(R.color.module_1_text_6));
                    mTitledetail.setTextColor(getResources().getColor(R.color.module_1_text_1));
                    mTitleRecommend.setTextColor(getResources().getColor(R.color.module_1_text_1));
                }
                // Once scrolling settles, the app bar expands only when the list cannot scroll
                // further up, meaning it is at its first row, and collapses otherwise, so the
                // header snaps to one state instead of resting part-way.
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
        findViewById(R.id.card_view_back).setOnClickListener(this);
        findViewById(R.id.card_view_share).setOnClickListener(this);
        findViewById(R.id.layout_collect).setOnClickListener(this);
        findViewById(R.id.card_view_share).setOnClickListener(this);
        mTitleGoods = findViewById(R.id.tv_goods);
        mTitledetail = findViewById(R.id.tv_detail);
        mTitleRecommend = findViewById(R.id.tv_recommend);
        final View back_bg = findViewById(R.id.image_back_bg);
        final View share_bg = findViewById(R.id.image_share_bg);
        mTitleGoods.setOnClickListener(this);
        mTitledetail.setOnClickListener(this);
        mTitleRecommend.setOnClickListener(this);
        AppBarLayout appBar = findViewById(R.id.appbar);
        final View article_layout_title = findViewById(R.id.layout_banner);
        // Pixel heights of the 56dp title bar and the 26dp status padding. Both are subtracted
        // from the banner height to get the collapse range lh.
        final int titleHeight = UnitConvert.DpToPx(this, 56);
        final int statueBarH = UnitConvert.DpToPx(this, 26);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                //verticalOffset变化范围是- （contentLayout.height-article_layout_title.height） to 0
                Float lh = new Float(article_layout_title.getHeight() - titleHeight - statueBarH);
                //!!! 底部下伸部分被遮盖时，标题显示
                if (-verticalOffset > lh / 2) {
                    mTitleGoods.setVisibility(View.VISIBLE);
                    // Alpha rises from 0 at the halfway point to 1 at full collapse. With lh 154,
                    // an offset of -77 gives 0 and -154 gives 1. The round backgrounds receive 0.6
                    // of that fraction but are set GONE in this branch.
                    mTitleGoods.setAlpha((-verticalOffset - lh / 2) / (lh / 2));
                    mTitledetail.setVisibility(View.VISIBLE);
                    mTitledetail.setAlpha((-verticalOffset - lh / 2) / (lh / 2));
                    mTitleRecommend.setVisibility(View.VISIBLE);
                    mTitleRecommend.setAlpha((-verticalOffset - lh / 2) / (lh / 2));
                    share_bg.setVisibility(View.GONE);
                    share_bg.setAlpha((-verticalOffset - lh / 2) / (lh / 2) * 0.6f);
                    back_bg.setVisibility(View.GONE);
                    back_bg.setAlpha((-verticalOffset - lh / 2) / (lh / 2) * 0.6f);
                    findViewById(R.id.back_1).setVisibility(View.GONE);
                    findViewById(R.id.back_2).setVisibility(View.VISIBLE);
                    findViewById(R.id.share_1).setVisibility(View.GONE);
                    findViewById(R.id.share_2).setVisibility(View.VISIBLE);
                } else {
                    mTitleGoods.setVisibility(View.GONE);
                    mTitleGoods.setAlpha((lh / 2 + verticalOffset) / (lh / 2));
                    mTitledetail.setVisibility(View.GONE);
                    mTitledetail.setAlpha((lh / 2 + verticalOffset) / (lh / 2));
                    mTitleRecommend.setVisibility(View.GONE);
                    mTitleRecommend.setAlpha((lh / 2 + verticalOffset) / (lh / 2));
                    share_bg.setVisibility(View.VISIBLE);
                    share_bg.setAlpha((lh / 2 + verticalOffset) / (lh / 2) * 0.6f);
                    back_bg.setVisibility(View.VISIBLE);
                    back_bg.setAlpha((lh / 2 + verticalOffset) / (lh / 2) * 0.6f);
                    findViewById(R.id.back_1).setVisibility(View.VISIBLE);
                    findViewById(R.id.back_2).setVisibility(View.GONE);
                    findViewById(R.id.share_1).setVisibility(View.VISIBLE);
                    findViewById(R.id.share_2).setVisibility(View.GONE);
                    findViewById(R.id.image_back_bg).setVisibility(View.VISIBLE);
                    findViewById(R.id.image_share_bg).setVisibility(View.VISIBLE);
                }
            }
        });
        String mallstring = getIntent().getStringExtra("goods");
        // A non-empty goods extra is parsed with fastjson and the page is built at once; no
        // receiver is registered on this path.
        if (mallstring != null && mallstring.length() > 0) {
            mGoodsBean = JSON.parseObject(getIntent().getStringExtra("goods"), PddGoodsBean.class);
            initView();
        } else {
            // Without that extra, the goods are looked up by the encoded goods_sign and goods_id.
            // The page closes with a toast only when both of them are empty; either one alone is
            // enough to start a lookup.
            if (TextUtils.isEmpty(getEncoderData("goods_sign")) && TextUtils.isEmpty(getEncoderData("goods_id"))) {
                Toast.makeText(PddDetailActivity.this, "该商品已下架", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                // The receiver is registered before loadGoodsId starts the request, so the
                // finished broadcast has a listener. The wait dialog stays up until onReceive
                // cancels it.
                IntentFilter filter = new IntentFilter();
                filter.addAction(mSearchCouponByIdLoader.getAction());
                registerReceiver(mBroadcastReceiver, filter);
                loadGoodsId(getEncoderData("goods_sign"), getEncoderData("goods_id"));
                findViewById(R.id.layout_load).setVisibility(View.GONE);
                WaitDialog.show(PddDetailActivity.this, "", true);
            }
        }

        // Only the first usable rebate coupon is shown, with its value replacing the letter x in
        // rebate_coupon_des9. Tapping the strip opens ReceiveNewCouponActivity without goods
        // extras.
        final List<RebateCouponBean> canUseCous = RebateCouponManager.getInstance().getCanUserCoupon();
        if (canUseCous != null && canUseCous.size() > 0) {
            RebateCouponBean bean = canUseCous.get(0);
            findViewById(R.id.layout_rebate_coupon).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_rebate_coupon_money)).setText(
                    getString(R.string.rebate_coupon_des9).replace("x", bean.getValue()));
            findViewById(R.id.layout_rebate_coupon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(PddDetailActivity.this, ReceiveNewCouponActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Fills a LoadParam with the sign, the id, the fixed platform "pdd", the entry source and the
     * promoted position, then starts the shared loader. The answer arrives as a broadcast to
     * mBroadcastReceiver, not as a return value. A missing from_where or promoted_position falls
     * back to a string resource.
     */
    private void loadGoodsId(String s, String s1) {
        LoadParam loader = new LoadParam();
        loader.addParams("goods_sign", s);
        loader.addParams("goods_id", s1);
        loader.addParams("platform", "pdd");
        String from_where = getEncoderData("from_where");
        if (TextUtils.isEmpty(from_where)) {
            from_where = getString(R.string.statistics_new_coupon_details_recommend);
        }
        loader.addParams("from_where", from_where);
        String promoted_position = getEncoderData("promoted_position");
        if (promoted_position == null || TextUtils.isEmpty(promoted_position)) {
            promoted_position = getString(R.string.position_related_goods);
        }
        // The promoted position is sent under the key read from the position_name resource, the
        // same key openPdd uses.
        loader.addParams(getString(R.string.position_name), promoted_position);
        mSearchCouponByIdLoader.addParam(loader);
        mSearchCouponByIdLoader.loadResource();
    }

    @Override
    public String getGoods_id() {

        // Returns the numeric id as text when it is above 10, and goods_sign otherwise. Example:
        // id 123456 gives "123456", while id 0 gives the sign.
        if (mGoodsBean.getGoods_id() > 10) {
            return "" + mGoodsBean.getGoods_id();
        }

        return mGoodsBean.getGoods_sign();
    }

    @Override
    public String getGoods_info() {
        // The fastjson round-trip produces a separate bean, so clearing opt_ids changes only the
        // copy that is serialized and leaves mGoodsBean as it was.
        PddGoodsBean clone = JSON.parseObject(JSON.toJSONString(mGoodsBean), PddGoodsBean.class);
        clone.setOpt_ids(null);
        return JSON.toJSONString(clone);
    }

    @Override
    public String getGoods_type() {
        return "pdd_goods";
    }

    @Override
    public String getGoods_title() {
        return mGoodsBean.getGoods_name();
    }

    @Override
    public String getGoods_img() {
        return mGoodsBean.getGoods_image_url();
    }

    @Override
    public void initView() {
        // Runs from onCreate or from the receiver, after mGoodsBean is set; refreshBuyBtnText and
        // the share text both dereference the bean.
        super.initView();
        final Button button = findViewById(R.id.btn_coupon_buy);

        refreshBuyBtnText();

        TextView collectText = findViewById(R.id.tv_collect);
        collectText.setText(getString(R.string.layout_goods_deatil_copy_2));
        Button shareBtn = findViewById(R.id.btn_share);
        shareBtn.setOnClickListener(this);
        // The share button shows share_money in place of x in its text resource.
        shareBtn.setText(getString(R.string.layout_goods_deatil_share).replace("x", mGoodsBean.getShare_money() + ""));
        button.setOnClickListener(this);

        // Hides the loading, failure and no-network placeholders and shows the main layout.
        findViewById(R.id.load_failed).setVisibility(View.GONE);
        findViewById(R.id.load_no_network).setVisibility(View.GONE);
        findViewById(R.id.load_loading).setVisibility(View.GONE);
        findViewById(R.id.coordinator_layout).setVisibility(View.VISIBLE);

        List moduleList = new ArrayList<>();
        List<String> image_urls = new ArrayList<>();
        // The gallery is made square by setting its height to the display width, element 0 of
        // getDisplayWidthAndHeight. The main image comes first and gallery URLs follow; the dot
        // indicator is attached only when gallery URLs exist. Any exception here is swallowed, so
        // the list below is still built from whatever image_urls collected.
        try {
            ViewFlow gallery = findViewById(R.id.view_flow);
            ViewGroup.LayoutParams layoutParams = gallery.getLayoutParams();
            layoutParams.height = ScreenParameter.getDisplayWidthAndHeight(App.mContext)[0];
            gallery.setLayoutParams(layoutParams);
            gallery.setVisibility(View.VISIBLE);
            image_urls.add(mGoodsBean.getGoods_image_url());
            List<String> galleryuris = mGoodsBean.getGoods_gallery_urls();
            if (galleryuris != null && galleryuris.size() > 0) {
                CircleFlowIndicator indic = findViewById(R.id.view_flow_circle);
                gallery.setFlowIndicator(indic);
                indic.setViewFlow(gallery);
                indic.setVisibility(View.VISIBLE);
                for (String ury : galleryuris) {
                    image_urls.add(ury);
                }
            }
            ImageAdapter adapLive = new ImageAdapter(PddDetailActivity.this, image_urls);
            gallery.setAdapter(adapLive);
            gallery.setSideBuffer(image_urls.size());
            gallery.setSelection(0);
        } catch (Exception e) {

        }
        // Counts the modules added before the detail images. After the four increments it is 4,
        // the adapter index of the first DetailImageModule, which the scroll listener and the
        // recommend tab read.
        detailPosition = 0;
        PddItemInfoModule moduleInfo = new PddItemInfoModule(mGoodsBean);
        moduleList.add(moduleInfo);
        detailPosition++;
        mPddCouponModule = new PddCouponModule(this, R.layout.qq_layout_goods_coupon, mGoodsBean);
        moduleList.add(mPddCouponModule);
        detailPosition++;
        ShopModulePdd mShopModule = new ShopModulePdd(R.layout.layout_coupon_detail_shop, mGoodsBean.getMall_name(), "");
        moduleList.add(mShopModule);
        detailPosition++;
        TitleNullModule moduleImageNull = new TitleNullModule(R.layout.layout_coupon_detail_title);
        moduleList.add(moduleImageNull);
        detailPosition++;
        // The detail section repeats the same URLs shown in the pager, one module per URL and in
        // the same order.
        for (String image_url : image_urls) {
            DetailImageModule moduleImage = new DetailImageModule(image_url);
            moduleList.add(moduleImage);
        }

        RVBaseAdapter mRVBaseAdapter = new RVBaseAdapter(moduleList);
        mRecyclerView.setAdapter(mRVBaseAdapter);
    }

    /**
     * Creates a WebView, without adding it to a layout here, with JavaScript and DOM storage
     * enabled. It exposes JavaScriptObject to page script under the name myObject, and its client
     * is mWebViewClient.
     */
    private void initWebView() {
        mWebView = new WebView(this);
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        String ua = mWebView.getSettings().getUserAgentString();
        mWebView.getSettings().setUserAgentString(ua);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");

        JavaScriptObject jso = new JavaScriptObject(this);
        mWebView.addJavascriptInterface(jso, "myObject");
    }

    WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("http:") || url.startsWith("https:")) {
                view.loadUrl(url);
                return true;
            } else {
                return true;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            getImagePath(view, url);
        }
    };

    private void getImagePath(WebView webView, String url) {
    }

    public class JavaScriptObject {
        private Context mContext;

        public JavaScriptObject(Context context) {
            this.mContext = context;
        }

        @JavascriptInterface
        public void getDetailDescImage(String description) {
        }

        @JavascriptInterface
        public void getDetailArray(String[] desc) {
            Log.i("ccc", "!!!!!!!!!!!!!!! " + desc);
            // A non-empty array blanks the page and clears the cache on the main thread. Null or
            // empty input only logs.
            if (desc != null && desc.length > 0) {
                Log.i("ccc", "---------- " + desc.length);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mWebView.loadUrl("about:blank");
                        mWebView.clearCache(true);
                    }
                });
            }
        }
    }

    /**
     * Asks PddUrlCallBackLoader for a link for the goods and, without waiting for the answer,
     * records coupon use with RebateCouponManager and a buy-click event. On a successful answer,
     * the installed-app check chooses between a deep link built from the returned URL and the web
     * URL opened in WebActivity. A failed answer does nothing further.
     */
    private void openPdd(final String goodsId, final String sign) {
        PddUrlCallBackLoader callbackLoader = new PddUrlCallBackLoader(PddDetailActivity.this,
                new BaseCallBackLoader.LoaderListener() {
                    @Override
                    public void onloadOver(boolean status, String statusMessage, HashMap<String, String> params,
                            BaseCallBackLoader loader) {
                        Log.i("ccc", "onloadOver status " + status);

                        if (status) {
                            PddUrlCallBackLoader callbackLoader2 = (PddUrlCallBackLoader) loader;
                            String appMobileUrl = callbackLoader2.getMobileUrll();
                            Uri uri = Uri.parse(appMobileUrl);
                            Log.i("ccc", "onloadOver  " + appMobileUrl);
                            if (checkPddInstalledApp(PddDetailActivity.this, "com.xunmeng.pinduoduo")) {
                                DataCollect.getInstance(PddDetailActivity.this)
                                        .addEvent(PddDetailActivity.this, getString(R.string.statistics_pdd_installed),
                                                "install");
                                // The deep link is the returned mobile URL's launch_url query
                                // parameter appended to a fixed scheme prefix. Example:
                                // launch_url=abc yields the prefix followed by abc.
                                String turntodetail = uri.getQueryParameter("launch_url");
                                appMobileUrl = "pinduoduo://com.xunmeng.pinduoduo/" + turntodetail;
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appMobileUrl));
                                Log.i("ccc", "onloadOver open " + turntodetail);
                                startActivity(intent);
                            } else {
                                DataCollect.getInstance(PddDetailActivity.this)
                                        .addEvent(PddDetailActivity.this, getString(R.string.statistics_pdd_installed),
                                                "no");
                                Intent intent = new Intent();
                                intent.setClass(PddDetailActivity.this, WebActivity.class);
                                Log.i("ccc", "网页打开  " + callbackLoader2.getAppWebUrl());
                                intent.putExtra("url", callbackLoader2.getAppWebUrl());
                                startActivity(intent);
                            }
                        }
                    }
                }
        );
        HashMap params = new HashMap();
        params.put("goods_id", goodsId);
        params.put("goods_sign", sign);
        params.put(getString(R.string.position_name), mGoodsBean.getPromoted_position() + "");
        callbackLoader.loadWithParams(PddDetailActivity.this, params);
        Log.i("ccc", "useCoupon   " + mGoodsBean.getGoods_id() + "  " + mGoodsBean.getCoupons_money());
        RebateCouponManager.getInstance()
                .useCoupon(PddDetailActivity.this.getApplicationContext(), mGoodsBean.getGoods_sign(),
                        mGoodsBean.getCoupons_money() + "", "pdd");

        DataCollect.getInstance(this).addEvent(this, getString(R.string.statistics_new_click_pddbuy), "pdd_button");
    }

    @Override
    public void onClick(View v) {
        // Share, buy and copy run only when CouponManager.showLoginDialog returns false; the buy
        // path passes true as the extra argument.
        if (v.getId() == R.id.btn_share) {
            if (!CouponManager.showLoginDialog(this)) {
                DataCollect.getInstance(this)
                        .addEvent(this, getString(R.string.statistics_new_click_pddshare), "share_button");
                sharePdd(mGoodsBean, mGoodsBean.getGoods_sign());
            }
        } else if (v.getId() == R.id.card_view_share) {
            if (!CouponManager.showLoginDialog(this)) {
                DataCollect.getInstance(this)
                        .addEvent(this, getString(R.string.statistics_new_click_pddshare), "share_top");
                sharePdd(mGoodsBean, mGoodsBean.getGoods_sign());
            }
        } else if (v.getId() == R.id.btn_coupon_buy) {
            if (!CouponManager.showLoginDialog(this, true)) {
                // While the user can still receive a rebate coupon, buying detours to
                // ReceiveNewCouponActivity with the goods serialized as good_bean; otherwise
                // openPdd runs directly.
                if (RebateCouponManager.getInstance().isCanReceiver()) {
                    Intent intent = new Intent(PddDetailActivity.this, ReceiveNewCouponActivity.class);
                    intent.putExtra("goods_type", "pdd");
                    intent.putExtra("good_bean", JSON.toJSONString(mGoodsBean));
                    startActivity(intent);
                } else {
                    openPdd(mGoodsBean.getGoods_id() + "", mGoodsBean.getGoods_sign());
                }
            }
        } else if (v.getId() == R.id.tv_detail) {
            // Each tab scrolls to its section, sets the app bar state and highlights itself with
            // module_1_text_6. The scroll listener recolours the tabs the next time the scroll
            // state changes.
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
            // With detailPosition 4 after initView, this scrolls to position 5, the second detail
            // image module.
            mRecyclerView.scrollToPosition(detailPosition + 1);
            ((AppBarLayout) findViewById(R.id.appbar)).setExpanded(false);
            mTitleRecommend.setTextColor(getResources().getColor(R.color.module_1_text_6));
            mTitledetail.setTextColor(getResources().getColor(R.color.module_1_text_1));
            mTitleGoods.setTextColor(getResources().getColor(R.color.module_1_text_1));
        } else if (v.getId() == R.id.card_view_back) {
            finish();
        } else if (v.getId() == R.id.layout_collect) {
            if (!CouponManager.showLoginDialog(this)) {
                copyPddText(mGoodsBean, mGoodsBean.getGoods_sign(), true, 0);
            }
            // The copy event is recorded whether or not the login dialog blocked the copy.
            DataCollect.getInstance(this).addEvent(this, getString(R.string.statistics_new_coupon_pdddetails), "details_link_copy");
        } else if (R.id.layout_coupondetail_share_ruledetail == v.getId()) {
            CouponManager.openHelp(this, getString(R.string.share_instruction));
        }
    }

    /**
     * Backs the ViewFlow pager: each item loads its URL with Glide and, when tapped, opens
     * GoodsImagePreActivity at that index with a shared-element transition named transitionPic.
     */
    private class ImageAdapter extends ArrayAdapter<String> {

        public ImageAdapter(Context context, List<String> list) {
            super(context, 0, list);
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            View retVal = view;
            // Recycled views are reused, but the click listener is replaced on every bind so it
            // captures the current position.
            if (retVal == null) {
                retVal = View.inflate(getContext(), R.layout.layout_item_image, null);
            }
            retVal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(PddDetailActivity.this, GoodsImagePreActivity.class);
                    intent.putExtra("task_big_image_index", position);
                    intent.putExtra("goods_id", mGoodsBean.getGoods_id() + "");
                    intent.putExtra("goods", new Gson().toJson(mGoodsBean));
                    intent.putExtra("goods_type", "pdd");
                    // The preview list is rebuilt from mGoodsBean in the same order as initView's
                    // image_urls, main image first, so task_big_image_index points at the same
                    // picture that was tapped.
                    ArrayList<String> images = new ArrayList<>();
                    images.add(mGoodsBean.getGoods_image_url());

                    List<String> goods_gallery_urls = mGoodsBean.getGoods_gallery_urls();
                    if (goods_gallery_urls != null && goods_gallery_urls.size() > 0) {
                        for (String ury : goods_gallery_urls) {
                            images.add(ury);
                        }
                    }

                    intent.putStringArrayListExtra("imagepaths", images);
                    intent.putExtra("coupon_type", "1");
                    intent.putExtra("title", mGoodsBean.getGoods_name());
                    intent.putExtra("text", "");
                    intent.putExtra("goods_bean", new Gson().toJson(mGoodsBean));
                    List<Pair<View, String>> pairs = new ArrayList<>();
                    pairs.add(Pair.create(view, "transitionPic"));
                    ActivityOptionsCompat options = ActivityOptionsCompat
                            .makeSceneTransitionAnimation(PddDetailActivity.this,
                                    pairs.toArray(new Pair[pairs.size()]));
                    ActivityCompat.startActivity(PddDetailActivity.this, intent, options.toBundle());
                }
            });
            Glide.with(getContext()).load((String) getItem(position)).into(((ImageView) retVal.findViewById(R.id.image)));
            return retVal;
        }

        @Override
        public int getCount() {
            return super.getCount();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only when a current rebate coupon exists does onResume update the coupon text, refresh
        // the coupon module and, if the bean is loaded, recompute the buy button total.
        RebateCouponBean curRebateCouponBean = RebateCouponManager.getInstance().getCurRebateCouponBean();
        if (curRebateCouponBean != null) {
            ((TextView) findViewById(R.id.tv_rebate_coupon_money)).setText(
                    getString(R.string.rebate_coupon_des9).replace("x", curRebateCouponBean.getValue()));
            if (mPddCouponModule != null) {
                mPddCouponModule.refresh();
            }
            // onResume can run while the lookup is still pending and mGoodsBean is null, and
            // refreshBuyBtnText dereferences the bean.
            if (mGoodsBean == null) {
                return;
            }
            refreshBuyBtnText();
        }
    }

    /**
     * Shows rebate_money plus coupon_discount (added only when positive) plus the current rebate
     * coupon value in place of x. Example: 1.5 + 3 + 2 gives 6.5.
     */
    private void refreshBuyBtnText() {
        Button button = findViewById(R.id.btn_coupon_buy);

        String des = getString(R.string.layout_goods_deatil_coupon_buy2);
        Double rebate_money = mGoodsBean.getRebate_money();

        double coupon_discount = mGoodsBean.getCoupon_discount();
        if (coupon_discount > 0) {
            rebate_money += coupon_discount;
        }
        rebate_money += RebateCouponManager.getInstance().getCurRebateCouponValue();
        // The pattern drops grouping and trailing zeros and keeps at most two decimals, so 6.5
        // prints "6.5", 2.0 prints "2" and 2.345 prints "2.34" under DecimalFormat's default
        // half-even rounding.
        String moneyStr = new DecimalFormat("###################.##").format(rebate_money);
        button.setText(des.replace("x", moneyStr));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is registered only on the fetch path, and unregistering a receiver that was
        // never registered throws IllegalArgumentException, which the catch absorbs; nulling the
        // field stops a second attempt.
        try {
            if (mBroadcastReceiver != null) {
                unregisterReceiver(mBroadcastReceiver);
                mBroadcastReceiver = null;
            }
        } catch (Exception e) {

        }
    }
}
