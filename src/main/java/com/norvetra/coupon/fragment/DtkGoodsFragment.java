/*
 * Shows a paged, swipe-refreshable list of goods fed by DtkGoodsSortFenyeLoader through the
 * SimpleFenYeFragment3 base, and opens CouponDetailActivity when a GoodsBean row is tapped.
 * CouponModule picks a row layout from the item's class and binds GoodsBean rows in one of two
 * styles, depending on whether cut_money is positive. For coupon goods from "main", both showing
 * and tapping a row upload a user action through UploadManager. When a load returns nothing,
 * loadNoData refreshes once more with has_coupon set to false, and the sort and filter strings
 * only shape the click statistics label.
 */
package com.norvetra.coupon.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.util.Log;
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
import com.norvetra.coupon.detail.CouponDetailActivity;
import com.norvetra.coupon.logic.goods.DtkGoodsSortFenyeLoader;
import com.norvetra.coupon.logic.goods.GoodsBean;
import com.norvetra.coupon.logic.goods.TaoKeBean;
import com.norvetra.daguan.UploadManager;
import com.norvetra.daguan.UserAction;
import com.lf.controler.tools.SoftwareData;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.tools.datacollect.DataCollect;
import com.lf.view.tools.RVBaseAdapter;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.lf.view.tools.UnitConvert;
import com.my.m.im.ImManager;
import com.my.m.user.UserManager;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class DtkGoodsFragment extends SimpleFenYeFragment3 implements Toolbar.OnMenuItemClickListener {

    /**
     * Receives scroll-state changes forwarded by recyclerViewonScrollStateChanged; while null,
     * nothing is forwarded.
     */
    private FragmentScrollListener mFragmentScrollListener;
    private GoodsListener mGoodsListener;
    /**
     * sort and filter default to empty and are read only in onModuleItemClick, where they form the
     * statistics label.
     */
    private String sort = "";
    private String filter = "";


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_layout_goods_fenye, null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return getView().findViewById(R.id.simple_fenye_swipe);
    }

    public void setmGoodsListener(GoodsListener mGoodsListener) {
        this.mGoodsListener = mGoodsListener;
    }

    @Override
    public void loadNoData() {
        LoadParam loadParam = getLoadParam();
        // The parameter is read as a String, and missing, empty or "true" all count as
        // coupon-only.
        String hasCoupon = (String) loadParam.getParams().get("has_coupon");
        if (hasCoupon == null || hasCoupon.length() == 0 || hasCoupon.equals("true")) {
            // Example: a first empty result with has_coupon unset sets it to "false" and
            // refreshes; if that also returns nothing, the value is already "false" and no further
            // refresh happens.
            loadParam.addParams("has_coupon", "false");
            onRefresh();
        }
    }

    public void setOnScrollListener(FragmentScrollListener fragmentScrollListener) {
        mFragmentScrollListener = fragmentScrollListener;
    }

    public interface GoodsListener {
        void currentShowGoods(Object goods);
    }

    @Override
    public void recyclerViewonScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.recyclerViewonScrollStateChanged(recyclerView, newState);
        if (mFragmentScrollListener != null) {
            mFragmentScrollListener.onScroll(recyclerView, newState);
        }
    }

    @Override
    protected FenYeMapLoader2 getLoader() {
        // The same getInstance call is made in onDestroy to release this loader.
        return DtkGoodsSortFenyeLoader.getInstance(getContext());
    }

    @Override
    protected BaseFenYeModule getRVModule(LoadParam param) {
        return new CouponModule(param);
    }

    @Override
    public void loadDataOver(ArrayList list) {

        // Only logs the size; list must be non-null here.
        Log.i("ccc", "数据获取结束 loadDataOver " + list.size());

    }

    public void setSort(String sort) {

        this.sort = sort;

    }

    public interface FragmentScrollListener {
        void onScroll(RecyclerView recyclerView, int newState);
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    @Override
    public void initAdapter() {
        super.initAdapter();
        RVBaseAdapter adapter = (RVBaseAdapter) getWapperAdapter();
        if (adapter != null) {
            adapter.setSize(50);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loader is released in onDestroy, not in onDestroyView.
        DtkGoodsSortFenyeLoader.getInstance(getContext()).release();
    }

    public class CouponModule extends BaseFenYeModule {
        public CouponModule(LoadParam param) {

            super(param);
        }

        @Override
        public void onItemClick(View view, Object model) {
            // Delegates to the fragment, whose handler reads sort, filter and the hosting
            // activity.
            onModuleItemClick(view, model);

        }

        @Override
        public RVModule.RVBaseViewHolder getBaseViewHolder(ViewGroup parent, Context context, int viewType) {
            return getViewHolder(parent, context, viewType);
        }

        @Override
        public RVModule.RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int type) {
            View view = null;

            // The view type is the bean class's hashCode, matching getItemType; any other type
            // yields a null holder.
            if (type == GoodsBean.class.hashCode()) {
                view = LayoutInflater.from(context).inflate(R.layout.qq_goods_listitem, parent, false);
                // The sort top line is hidden in both layouts, and the recommend layout also hides
                // its shop-name block.
                view.findViewById(R.id.activity_search_sorttopline).setVisibility(View.GONE);

            } else if (type == TaoKeBean.class.hashCode()) {
                view = LayoutInflater.from(context).inflate(R.layout.qq_search_recommend_listitem, parent, false);
                view.findViewById(R.id.activity_search_sorttopline).setVisibility(View.GONE);
                view.findViewById(R.id.layout_shop_name).setVisibility(View.GONE);

            } else {

                return null;
            }
            return new RVModule.RVBaseViewHolder(view) {
                @Override
                public void onBindViewHolder(Object o) {
                    // Only GoodsBean rows are bound, so a TaoKeBean row keeps its inflated layout
                    // untouched.
                    if (!(o instanceof GoodsBean)) {
                        return;
                    }
                    GoodsBean bean = (GoodsBean) o;

                    // A shop type equal to the literal selects the first platform icon; every
                    // other value, null included, selects the _tb icon.
                    if ("天猫".equals(bean.getShop_type())) {
                        ((ImageView) mView.findViewById(R.id.activity_classification_listitem_name_platform))
                                .setImageDrawable(context.getResources().getDrawable(R.drawable.activity_classification_listitem_name_platform));

                    } else {
                        ((ImageView) mView.findViewById(R.id.activity_classification_listitem_name_platform))
                                .setImageDrawable(context.getResources().getDrawable(R.drawable.activity_classification_listitem_name_platform_tb));

                    }


                    // A positive cut_money selects the coupon style: coupon amount, after-coupon
                    // price, struck-through original price and a caption; otherwise the plain
                    // style hides the coupon amount.
                    if (bean.getCut_money() > 0) {

                        Glide.with(context).load(bean.getGoods_image()).into((ImageView) mView.findViewById(R.id.activity_classification_listitem_image));

                        calculateImage(mView.findViewById(R.id.activity_classification_listitem_name_platform), (TextView) mView.findViewById(R.id.activity_classification_listitem_name), bean.getGoods_name());

                        mView.findViewById(R.id.activity_goods_listitem_conpouprice).setVisibility(View.VISIBLE);
                        ((TextView) mView.findViewById(R.id.activity_goods_listitem_conpouprice)).setText("券" + getString(R.string.money_key) + "" + bean.getCut_money());
                        // The pattern prints no trailing zeros, so 19.90 shows as 19.9 and 20.0 as
                        // 20, with up to 11 decimal places.
                        DecimalFormat df = new DecimalFormat("###################.###########");
                        ((TextView) mView.findViewById(R.id.activity_goods_listitem_afterconpon)).setText("" + df.format(bean.getCoupons_money()));
                        ((TextView) mView.findViewById(R.id.text_coupons_num)).setText("销" + bean.getGoods_insales());

                        TextView textPriceOld = mView.findViewById(R.id.text_goods_price);
                        textPriceOld.setText(getString(R.string.money_key) + df.format(bean.getGoods_price()));
                        // OR-ing keeps the paint's existing flags while adding strike-through.
                        textPriceOld.getPaint().setFlags(textPriceOld.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                        String textContent = bean.getCoupons_denomination();
                        // If the denomination contains 减, only the text before it is kept and 全店通用
                        // is appended, e.g. 满99减10 becomes 满99 followed by that suffix; the
                        // denomination must be non-null here.
                        if (textContent.contains("减")) {

                            textContent = textContent.substring(0, textContent.indexOf("减")) + "全店通用";

                        }

                        // The two overrides run in order, so when both conditions hold the
                        // code_name caption wins; either one replaces the denomination text with
                        // the rebate amount.
                        if (context.getPackageName().equals("com.lf.fanli")) {
                            textContent = "收货返" + getString(R.string.money_key) + bean.getRebate_money();
                        }
                        if (getString(R.string.code_name).equals("qq")) {
                            textContent = "返" + getString(R.string.money_key) + bean.getRebate_money();

                        }

                        ((TextView) mView.findViewById(R.id.activity_goods_listitem_conpourebate)).setText(textContent);
                        ((TextView) mView.findViewById(R.id.tx_shop_name)).setText(bean.getShop_name());

                        // getFrom_where must be non-null. A non-empty rec_requestid uploads a
                        // rec_show action carrying it, otherwise a plain show action with an empty
                        // id; this runs on every bind, so a row scrolled back into view uploads
                        // again.
                        if (bean.getFrom_where().equals("main")){
                            UserAction action= (bean.getRec_requestid()!=null && bean.getRec_requestid().length() >0 ) ? UploadManager.getInstance(getContext()).createUserAction(getContext(), bean.getGoods_id(), "rec_show",bean.getRec_requestid()) : UploadManager.getInstance(getContext()).createUserAction(getContext(), bean.getGoods_id(), "show","");
                            UploadManager.getInstance(getContext()).upload(getContext(), action);
                        }
                    } else {
                        ((TextView) mView.findViewById(R.id.text_coupons_num)).setText("销" + bean.getGoods_insales());
                        // The plain style prints goods_price by string concatenation without the
                        // DecimalFormat, then hides the coupon label and empties the old-price
                        // text, because a recycled holder may still show values from a
                        // coupon-style bind.
                        Glide.with(context).load(bean.getGoods_image()).into((ImageView) mView.findViewById(R.id.activity_classification_listitem_image));
                        calculateImage(mView.findViewById(R.id.activity_classification_listitem_name_platform), (TextView) mView.findViewById(R.id.activity_classification_listitem_name), bean.getGoods_name());

                        ((TextView) mView.findViewById(R.id.activity_goods_listitem_afterconpon)).setText("" + bean.getGoods_price());
                        ((TextView) mView.findViewById(R.id.activity_goods_listitem_conpourebate)).setText("返" + getString(R.string.money_key) + bean.getRebate_money());

                        ((TextView) mView.findViewById(R.id.tx_shop_name)).setText(bean.getShop_name());
                        ((TextView) mView.findViewById(R.id.activity_goods_listitem_conpouprice)).setVisibility(View.GONE);
                        ((TextView) mView.findViewById(R.id.text_goods_price)).setText("");
                    }
                }
            };
        }

        @Override
        public ArrayList getDatas() {
            return super.getDatas();
        }

        @Override
        public void setSpan(int spanCount) {
            super.setSpan(getSpan());
        }

        @Override
        public int getItemType(Object o) {
            // Null items and unknown classes fall back to the base type, and every GoodsBean maps
            // to one type whatever its cut_money.
            if (o == null) {
                return super.getItemType(o);
            }

            if (o instanceof GoodsBean) {
                if (((GoodsBean) o).getCut_money() > 0) {
                    return GoodsBean.class.hashCode();
                }
                return GoodsBean.class.hashCode();
            } else if (o instanceof TaoKeBean) {
                return TaoKeBean.class.hashCode();
            }

            return super.getItemType(o);
        }

    }

    ;

    /**
     * 标题首行缩进，留出平台标签的宽度
     */
    public void calculateImage(final View tag, final TextView title, final String text) {

        // The pre-draw listener waits until tag is laid out so its width is known, removes itself
        // after the first call, and returns false to cancel that frame so the indented title is
        // drawn on the next pass.
        tag.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                /**
                 * 绑定数据时 获取不到 宽度 要全部显示完 可以 初始化在进行
                 */
                SpannableString spannableString = new SpannableString(text);
                // The indent is the tag width plus 5dp: a 60px tag on a density-2 screen gives 60
                // + 10 = 70px, applied to the first line only because the rest-of-lines margin is
                // 0.
                int Margin = tag.getWidth() + UnitConvert.DpToPx(tag.getContext(), 5);
                LeadingMarginSpan.Standard what = new LeadingMarginSpan.Standard(Margin, 0);
                spannableString.setSpan(what, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                title.setText(spannableString);
                tag.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Only the R.id.base item is handled: a logged-in user opens the IM conversation screen
        // and the click is consumed; otherwise a login prompt is shown and false is returned, as
        // for any other item.
        if (item.getItemId() == R.id.base) {
            boolean islogin = UserManager.getInstance().isLogin();
            if (islogin) {
                startActivity(ImManager.getInstance().getIMKit().getConversationActivityIntent());
                return true;
            } else {
                Toast.makeText(getContext(), getString(R.string.fragment_myaccount_loginfirst), Toast.LENGTH_SHORT).show();
            }
        }

        return false;
    }

    public void onModuleItemClick(View view, Object model) {
        // Taps on anything but a GoodsBean are ignored, so TaoKeBean rows do nothing.
        if (!(model instanceof GoodsBean)) {
            return;
        }

        final GoodsBean bean = (GoodsBean) model;

        // The event label joins from_where, sort and filter: main, price and x give mainprice-x,
        // and with sort and filter unset it is main-.
        DataCollect.getInstance(getContext()).addEvent(getContext(), getString(R.string.statistics_click_coupon_cur), bean.getFrom_where() + sort + "-" + filter);

        if (bean.getCut_money() > 0) {
            // The Umeng event is sent only once getUserDays reports at least 2.
            if (SoftwareData.getUserDays(getActivity()) >= 2) {
                MobclickAgent.onEvent(getActivity(), getActivity().getString(R.string.statistics_click_coupon), bean.getFrom_where());
            }
            // Coupon goods get a short bundle: the title, the whole bean as fastjson text, and
            // goods_id.
            Intent intent = new Intent(getActivity(), CouponDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", getActivity().getResources().getString(R.string.layout_taobaohtml_title));
            bundle.putString("goods", JSON.toJSONString(bean));
            bundle.putString("goods_id", bean.getGoods_id());
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
            // Only coupon goods from main report a click, and the same rec_requestid rule as the
            // show action picks rec_click or click.
            if (bean.getFrom_where().equals("main")) {
                UserAction action= (bean.getRec_requestid()!=null && bean.getRec_requestid().length() >0 ) ? UploadManager.getInstance(getContext()).createUserAction(getContext(), bean.getGoods_id(), "rec_click",bean.getRec_requestid()) : UploadManager.getInstance(getContext()).createUserAction(getContext(), bean.getGoods_id(), "click","");
                UploadManager.getInstance(getContext()).upload(getContext(), action);
            }
        } else {

            // Goods without a coupon carry their link, image, name, rebate and price fields as
            // separate strings beside the JSON, with istk and need_share fixed to "0"; numbers
            // become text by concatenation.
            Intent intent = new Intent(getActivity(), CouponDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("goods", JSON.toJSONString(bean));
            bundle.putString("title", getActivity().getResources().getString(R.string.layout_taobaohtml_title));
            bundle.putString("url", bean.getGoods_link());
            bundle.putString("goods_image", bean.getGoods_image());
            bundle.putString("goods_id", bean.getGoods_id());
            bundle.putString("goods_name", bean.getGoods_name());
            bundle.putString("tkRate", bean.getRebate_money() + "");
            bundle.putString("share_money", bean.getShare_money() + "");
            bundle.putString("from_where", bean.getFrom_where());
            bundle.putString("coupons_money", bean.getCoupons_money() + "");
            bundle.putString("zk_final_price", bean.getGoods_price() + "");

            bundle.putString("istk", "0");
            bundle.putString("need_share", "0");
            intent.putExtras(bundle);
            getActivity().startActivity(intent);

        }
    }
}
