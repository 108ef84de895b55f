/*
 * Shows a paged, swipe-to-refresh list of goods on top of SimpleFenYeFragment3, taking data from
 * the loader that JDGoodsSortFenyeLoader.getInstance returns and drawing each row through the
 * inner CouponModule. A parent fragment passes in sort and filter strings, which only feed the
 * label of the click statistics event, and edits the list's LoadParam before asking it to reload.
 * When a load comes back empty while the coupon flag is unset or "1", loadNoData reloads once with
 * the flag at "0". Tapping a row opens the detail screen with the item as Gson JSON, and the
 * toolbar menu opens the conversation screen only for a logged-in user.
 */
package com.norvetra.coupon.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.LeadingMarginSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.norvetra.coupon.R;
import com.norvetra.coupon.RebateCouponManager;
import com.norvetra.coupon.detail.JdDetailActivity;
import com.norvetra.coupon.logic.goods.JDGoodsSortFenyeLoader;
import com.norvetra.coupon.logic.goods.RebateCouponBean;
import com.google.gson.Gson;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.tools.datacollect.DataCollect;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.lf.view.tools.UnitConvert;
import com.my.m.im.ImManager;
import com.my.m.user.UserManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import jd.sdk.tool.bean.JDCouponBean;
import jd.sdk.tool.bean.JDGoodsBean;

public class JDGoodsFragment extends SimpleFenYeFragment3 implements Toolbar.OnMenuItemClickListener{

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };
    private CouponModule mCouponModule;
    private GoodsListener mGoodsListener;
    /**
     * Sort key last given to setSort, starting empty; it is joined with filter into the click
     * event label, so sort "num" with filter "x" gives from_where + "num-x".
     */
    private String sort = "";
    private String filter = "";

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        // Registered here and unregistered in onDestroy, which also nulls the field so a later
        // destroy does not try to unregister it a second time.
        getContext().registerReceiver(mBroadcastReceiver, filter);
        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {});
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout_* attributes on the XML root are not applied to
        // the returned view.
        View view = inflater.inflate(R.layout.fragment_layout_goods_fenye, null);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        // Can only be called once onCreateView has returned, because it searches the fragment's
        // own view for the swipe layout.
        return getView().findViewById(R.id.simple_fenye_swipe);
    }

    public void setmGoodsListener(GoodsListener goodsListener) {
        mGoodsListener = goodsListener;
    }

    /**
     * Called when a load yields no items. If isCoupon is missing, empty or "1", it is set to "0"
     * and the list reloads; once the value is "0" the test fails, so this fallback runs at most
     * once and cannot loop on repeated empty results.
     */
    @Override
    public void loadNoData() {
        LoadParam loadParam = getLoadParam();
        String isCoupon = loadParam.getParams().get("isCoupon");
        if (isCoupon == null || isCoupon.length() == 0 || isCoupon.equals("1")) {
            loadParam.addParams("isCoupon", "0");
            onRefresh();
        }
    }

    @Override
    protected FenYeMapLoader2 getLoader() {
        // Returns the instance from getInstance for this context; onDestroy releases that same
        // instance.
        return JDGoodsSortFenyeLoader.getInstance(getContext());
    }

    @Override
    protected BaseFenYeModule getRVModule(LoadParam loadParam) {
        // Each call builds a fresh module and overwrites mCouponModule with it.
        mCouponModule = new CouponModule(loadParam);
        return mCouponModule;
    }

    /**
     * 设置当前排序，用于点击统计
     * @param s
     */
    public void setSort(String s) {
        sort = s;
    }

    /**
     * 设置筛选条件
     * @param filter
     */
    public void setFilter(String filter) {
        this.filter = filter;
    }

    @Override
    public void loadDataOver(ArrayList arrayList) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering or releasing is caught and dropped, so onDestroy itself
        // never throws after super.onDestroy has run.
        try {
            if (mBroadcastReceiver != null) {
                getContext().unregisterReceiver(mBroadcastReceiver);
                mBroadcastReceiver = null;
            }
            JDGoodsSortFenyeLoader.getInstance(getContext()).release();
        } catch(Exception e) {}

    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Only the item with id base is handled. The method returns true once the conversation
        // screen is started, and false otherwise, including the not-logged-in case where only a
        // toast is shown.
        if (menuItem.getItemId() == R.id.base) {
            //判断是否登陆
            final UserManager user_manager = UserManager.getInstance();
            if (user_manager.isLogin()) {
                ImManager im = ImManager.getInstance();
                Intent intent = im.getIMKit().getConversationActivityIntent();
                startActivity(intent);
                return true;
            } else {
                Toast.makeText(getContext(), getString(R.string.fragment_myaccount_loginfirst), Toast.LENGTH_SHORT).show();
            }
        }
        return false;
    }

    public void onModuleItemClick(View view, Object item) {
        // Any item that is not a JDGoodsBean, null included, is ignored.
        if (!(item instanceof JDGoodsBean)) return;
        JDGoodsBean o = (JDGoodsBean)item;
        Intent intent = new Intent(getContext(), JdDetailActivity.class);
        Gson gson = new Gson();
        // The whole bean travels as a Gson JSON string under the "goods" extra, so the detail
        // screen has to read it back in the same shape.
        intent.putExtra("goods", gson.toJson(item));
        startActivity(intent);

        DataCollect dataCollect = DataCollect.getInstance(getContext());
        // Label is from_where + sort + "-" + filter; from_where "search" with sort "price_asc" and
        // an empty filter gives "searchprice_asc-".
        dataCollect.addEvent(getContext(), getString(R.string.statistics_click_jd_detail), o.getFrom_where() + sort + "-" + filter);
    }

    /**
     * Indents the first line of tv by the width of tag plus 5 dp, so the text starts beside the
     * icon. The width is read in a pre-draw listener because getWidth is 0 until layout has run.
     * The listener removes itself after one pass, and returning false skips that frame so the next
     * one draws the new text.
     */
    public void calculateImage(final View tag, final TextView tv, final String textString) {
        tag.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        SpannableString msp = new SpannableString(textString);
                        int width = tag.getWidth() + UnitConvert.DpToPx(tag.getContext(), 5);
                        // LeadingMarginSpan.Standard(first, rest) with rest 0 indents only the
                        // first line; a 40 px tag at density 2 gives 40 + 10 = 50 px.
                        msp.setSpan(new LeadingMarginSpan.Standard(width, 0), 0, msp.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                        tv.setText(msp);
                        tag.getViewTreeObserver().removeOnPreDrawListener(this);
                        return false;
                    }
                }
        );
    }

    public interface GoodsListener {
        /**
         * 当前显示的商品；
         * @param o
         */
        void currentShowGoods(Object o);
    }

    /**
     * Row module for the paged list. Every non-null item gets view type
     * JDGoodsBean.class.hashCode(), and getViewHolder builds a holder only for that type,
     * returning null for any other.
     */
    public class CouponModule extends BaseFenYeModule {

        public CouponModule(LoadParam loadParam) {
            super(loadParam);
        }

        @Override
        public void setSpan(int span) {
            super.setSpan(getSpan());
        }

        @Override
        public ArrayList getDatas() {
            ArrayList arrayList = super.getDatas();
            return arrayList;
        }

        @Override
        public int getItemType(Object item) {
            // Null items keep the base module's type, which getViewHolder below does not build.
            if (item == null) {
                return super.getItemType(item);
            }
            return JDGoodsBean.class.hashCode();
        }

        @Override
        public RVModule.RVBaseViewHolder getViewHolder(final ViewGroup parent, final Context context, int viewType) {
            if(viewType == JDGoodsBean.class.hashCode()){
                View view = LayoutInflater.from(context).inflate(R.layout.qq_goods_listitem,parent,false);
                View top_line = view.findViewById(R.id.activity_search_sorttopline);
                // The separator line above each row is hidden for this list.
                top_line.setVisibility(View.GONE);
                return new RVModule.RVBaseViewHolder(view){
                    @Override
                    public void onBindViewHolder(Object item) {
                        if (!(item instanceof JDGoodsBean)) return;
                        JDGoodsBean qw = (JDGoodsBean) item;
                        ImageView imageView = mView.findViewById(R.id.activity_classification_listitem_name_platform);
                        imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.image_jd_name_platform));

                        ImageView imageViewper = mView.findViewById(R.id.activity_classification_listitem_image);
                        // Loads only the first image, so the item's image list must hold at least
                        // one entry.
                        Glide.with(context).load(qw.getImageInfo().getImageList().get(0).getUrl()).into(imageViewper);

                        calculateImage(mView.findViewById(R.id.activity_classification_listitem_name_platform), mView.findViewById(R.id.activity_classification_listitem_name), qw.getSkuName());

                        //显示优惠券的提示信息
                        List<RebateCouponBean> showCoupons = RebateCouponManager.getInstance().getShowCoupon();
                        TextView rebateCoupon = mView.findViewById(R.id.tv_rebate_coupon);
                        // Shows the first rebate coupon from the manager's list as name + currency
                        // sign + value, the same on every row; an empty list hides the label.
                        if (showCoupons.size() > 0) {
                            RebateCouponBean displayCoupon = showCoupons.get(0);
                            rebateCoupon.setVisibility(View.VISIBLE);
                            rebateCoupon.setText(displayCoupon.getName() + getString(R.string.money_key) + displayCoupon.getValue());
                        } else rebateCoupon.setVisibility(View.GONE);
                        // Up to two decimals, no grouping and no trailing zeros: 12.0 prints "12",
                        // 3.456 prints "3.46", and 0.5 prints ".5" because the pattern requires no
                        // integer digit.
                        DecimalFormat df = new DecimalFormat("###################.##");
                        ((TextView) mView.findViewById(R.id.text_coupons_num)).setText("月销" + qw.getInOrderCount30Days());
                        //商品原价格加划线
                        TextView tv_goods_price = mView.findViewById(R.id.text_goods_price);
                        // With at least one coupon, the first entry is a JSON string that fastjson
                        // parses for the discount. If parsing fails, the label keeps its previous
                        // text but is still made visible. The price after the coupon and the
                        // struck-through lowest price are shown.
                        if (qw.getCouponInfo().getCouponList().size() > 0) {
                            try {
                                JDCouponBean jdCouponBean = JSON.<JDCouponBean>parseObject(qw.getCouponInfo().getCouponList().get(0), JDCouponBean.class);
                                ((TextView) mView.findViewById(R.id.activity_goods_listitem_conpouprice)).setText("券" + getString(R.string.money_key) + jdCouponBean.getDiscount());
                            } catch (Exception e) {

                            }
                            ((TextView) mView.findViewById(R.id.activity_goods_listitem_conpouprice)).setVisibility(View.VISIBLE);
                            ((TextView) mView.findViewById(R.id.activity_goods_listitem_afterconpon)).setText("" + df.format(qw.getCoupons_money()));
                            tv_goods_price.setVisibility(View.VISIBLE);
                            tv_goods_price.setText(getString(R.string.money_key) + df.format(qw.getPriceInfo().getLowestPrice()));
                            // The strike-through flag is OR-ed into the existing paint flags, so
                            // any other flags on the price text are kept.
                            tv_goods_price.getPaint().setFlags(tv_goods_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        } else {
                            ((TextView) mView.findViewById(R.id.activity_goods_listitem_afterconpon)).setText("" + qw.getCoupons_money());
                            ((TextView) mView.findViewById(R.id.activity_goods_listitem_conpouprice)).setVisibility(View.GONE);
                            tv_goods_price.setVisibility(View.GONE);
                        }
                        ((TextView) mView.findViewById(R.id.tv_share_rebate)).setVisibility(View.GONE);
                        ((TextView) mView.findViewById(R.id.activity_goods_listitem_conpourebate)).setText("返" + getString(R.string.money_key) + qw.getRebate_money());
                        ((TextView) mView.findViewById(R.id.tx_shop_name)).setText(qw.getShopInfo().getShopName());
                        ((TextView) mView.findViewById(R.id.text_coupons_num)).setText("销" + qw.getInOrderCount30Days());
                    }

                };

            }
            return null;
        }

        /**
         * 获取items点击进入的详情界面
         * @param view
         * @param item
         */
        @Override
        public void onItemClick(View view, Object item) {
            // Clicks are routed to the outer fragment, which holds the sort and filter used in the
            // event label.
            JDGoodsFragment.this.onModuleItemClick(view, item);
        }

        @Override
        public RVModule.RVBaseViewHolder getBaseViewHolder(final ViewGroup parent, final Context context, int viewType) {
            // Both holder paths build the same holder, so a non-JDGoodsBean view type gives null
            // from either one.
            return getViewHolder(parent, context, viewType);
        }
    }
}
