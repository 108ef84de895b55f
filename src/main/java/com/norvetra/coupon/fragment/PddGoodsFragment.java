/*
 * Shows a paged list of PddGoodsBean items loaded by PddGoodsSortFenyeLoader. CouponModule
 * supplies the row view holders and forwards taps to onModuleItemClick. Rows show the thumbnail,
 * prices with or without a coupon, the rebate amount, the shop name and the first shown rebate
 * coupon from RebateCouponManager. When a load returns nothing, loadNoData switches the has_coupon
 * parameter to false once and refreshes. A tap opens PddDetailActivity with the bean as JSON and
 * records a statistics event labelled with the bean's origin and the host's sort and filter
 * strings.
 */
package com.norvetra.coupon.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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

import com.bumptech.glide.Glide;
import com.norvetra.coupon.R;
import com.norvetra.coupon.RebateCouponManager;
import com.norvetra.coupon.detail.PddDetailActivity;
import com.norvetra.coupon.logic.goods.PddGoodsBean;
import com.norvetra.coupon.logic.goods.PddGoodsSortFenyeLoader;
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

public class PddGoodsFragment extends SimpleFenYeFragment3 implements Toolbar.OnMenuItemClickListener {

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    };


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        getContext().registerReceiver(mBroadcastReceiver, intentFilter);

        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
        });
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root. getSwipeRefreshLayout expects simple_fenye_swipe in this
        // layout.
        return inflater.inflate(R.layout.fragment_layout_goods_fenye, null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return (SwipeRefreshLayout) getView().findViewById(R.id.simple_fenye_swipe);
    }

    private GoodsListener mGoodsListener;

    public void setmGoodsListener(GoodsListener goodsListener) {

        mGoodsListener = goodsListener;
    }

    private CouponModule mCouponModule;

    /**
     * Called when a load yields no data. If has_coupon is missing, empty or "true", it is set to
     * "false" and the list reloads. On the next empty result the value is already "false", so
     * there is exactly one extra request and no loop.
     */
    @Override
    public void loadNoData() {
        LoadParam loadParam = getLoadParam();
        String value = loadParam.getParams().get("has_coupon");
        if(value == null || value.length() ==0 || value.equals("true")){
            loadParam.addParams("has_coupon", "false");
            onRefresh();
        }
    }
    public interface GoodsListener {
        void currentShowGoods(Object o);
    }


    @Override
    protected FenYeMapLoader2 getLoader() {
        // Pages come from the PddGoodsSortFenyeLoader instance for this context. onDestroy calls
        // release on an instance obtained the same way.
        return PddGoodsSortFenyeLoader.getInstance(getContext());
    }


    @Override
    public void loadDataOver(ArrayList arrayList) {

    }

    @Override
    protected BaseFenYeModule getRVModule(LoadParam loadParam) {
        // The module is kept in mCouponModule as well as returned. A later call replaces the
        // stored one.
        mCouponModule = new CouponModule(loadParam);

        return mCouponModule;
    }

    /**
     * Both strings go into the statistics label in onModuleItemClick. An unset value stays empty
     * there.
     */
    private String sort = "";
    private String filter = "";

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    @Override
    public void onDestroy() {
        // Unregistering and releasing share one try block, so an exception from unregisterReceiver
        // skips the loader release. Nulling the field keeps a second call from unregistering
        // again.
        super.onDestroy();
        try {
            if (mBroadcastReceiver != null) {
                getContext().unregisterReceiver(mBroadcastReceiver);
                mBroadcastReceiver = null;
            }
            PddGoodsSortFenyeLoader.getInstance(getContext()).release();
        } catch (Exception e) {
        }
    }

    public class CouponModule extends BaseFenYeModule {

        public CouponModule(LoadParam loadParam) {
            super(loadParam);
        }

        @Override
        public ArrayList getDatas() {
            return super.getDatas();
        }

        @Override
        public void setSpan(int spanCount) {
            // The spanCount argument is not used. The value from getSpan() is passed to the base
            // instead.
            super.setSpan(getSpan());
        }

        @Override
        public int getItemType(Object obj) {
            // A null item keeps the base type. Every other item, of any class, gets the class hash
            // of PddGoodsBean as its view type, which is the value getViewHolder checks.
            if (obj == null)
                return super.getItemType(obj);
            return PddGoodsBean.class.hashCode();
        }

        @Override
        public RVBaseViewHolder getBaseViewHolder(ViewGroup parent, Context context, int itemViewType) {
            // Both holder-creation paths end in getViewHolder.
            return getViewHolder(parent, context, itemViewType);
        }

        @Override
        public RVBaseViewHolder getViewHolder(final ViewGroup parent, final Context context, int itemViewType) {

            // Only the PddGoodsBean view type gets a holder. Any other view type falls through to
            // return null.
            if (itemViewType == PddGoodsBean.class.hashCode()) {
                View view = LayoutInflater.from(context).inflate(R.layout.qq_goods_listitem, parent, false);
                // The top divider from the shared list item layout is hidden in this list.
                view.findViewById(R.id.activity_search_sorttopline).setVisibility(View.GONE);
                return new RVBaseViewHolder(view) {
                    @Override
                    public void onBindViewHolder(final Object obj) {
                        // Items of another class leave the row as it already is.
                        if (!(obj instanceof PddGoodsBean)) {
                            return;
                        }
                        final PddGoodsBean bean = ((PddGoodsBean) obj);

                        ImageView image_pick_goods = (ImageView) mView.findViewById(R.id.activity_classification_listitem_name_platform);
                        image_pick_goods.setImageDrawable(context.getResources().getDrawable(R.drawable.image_pdd_name_platform));
                        Glide.with(context).load(bean.getGoods_thumbnail_url()).into((ImageView) mView.findViewById(R.id.activity_classification_listitem_image));
                        // Only the first coupon from getShowCoupon is shown, as its name, the
                        // currency symbol and its value. An empty list hides the label.
                        List<RebateCouponBean> rebateCouponBeans = RebateCouponManager.getInstance().getShowCoupon();
                        TextView tv_rebate_coupon = (TextView) mView.findViewById(R.id.tv_rebate_coupon);
                        if (rebateCouponBeans.size() > 0) {
                            RebateCouponBean rebateCouponBean = rebateCouponBeans.get(0);
                            tv_rebate_coupon.setVisibility(View.VISIBLE);
                            tv_rebate_coupon.setText(rebateCouponBean.getName() + getString(R.string.money_key) + rebateCouponBean.getValue());
                        } else {
                            tv_rebate_coupon.setVisibility(View.GONE);
                        }
                        // Indents the title's first line past the platform badge once the badge
                        // has been measured; calculateImage does the work.
                        calculateImage(mView.findViewById(R.id.activity_classification_listitem_name_platform), (TextView) mView.findViewById(R.id.activity_classification_listitem_name), bean.getGoods_name());
                        // This pattern drops trailing zeros and keeps at most two decimals, so
                        // 12.50 shows as 12.5 and 12.0 as 12.
                        DecimalFormat decimalFormat = new DecimalFormat("###################.##");

                        ((TextView) mView.findViewById(R.id.text_coupons_num)).setText("月销" + bean.getSales_tip());
                        TextView beforLine = (TextView) mView.findViewById(R.id.text_goods_price);
                        // With a coupon, the row shows the coupon amount, the after-coupon price
                        // and the struck-through group price. Without one, the group price goes
                        // into the after-coupon field and the other two views are hidden.
                        if (bean.getCoupon_discount() > 0) {
                            ((TextView) mView.findViewById(R.id.activity_goods_listitem_conpouprice)).setVisibility(View.VISIBLE);
                            ((TextView) mView.findViewById(R.id.activity_goods_listitem_conpouprice)).setText("券" + getString(R.string.money_key) + bean.getCoupon_discount());
                            ((TextView) mView.findViewById(R.id.activity_goods_listitem_afterconpon)).setText("" + decimalFormat.format(bean.getCoupons_money()));
                            beforLine.setVisibility(View.VISIBLE);
                            beforLine.setText(getString(R.string.money_key) + decimalFormat.format(bean.getMin_group_price()));
                            // The strike flag is OR-ed into the existing paint flags, so the flags
                            // already set stay on.
                            beforLine.getPaint().setFlags(beforLine.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        } else {
                            ((TextView) mView.findViewById(R.id.activity_goods_listitem_afterconpon)).setText("" + bean.getMin_group_price());
                            ((TextView) mView.findViewById(R.id.activity_goods_listitem_conpouprice)).setVisibility(View.GONE);
                            beforLine.setVisibility(View.GONE);
                        }
                        ((TextView) mView.findViewById(R.id.tv_share_rebate)).setVisibility(View.GONE);
                        ((TextView) mView.findViewById(R.id.activity_goods_listitem_conpourebate)).setText("返" + getString(R.string.money_key) + bean.getRebate_money());
                        ((TextView) mView.findViewById(R.id.tx_shop_name)).setText(bean.getMall_name());
                        ((TextView) mView.findViewById(R.id.text_coupons_num)).setText("销" + bean.getSales_tip());


                    }
                };
            }


            return null;
        }

        @Override
        public void onItemClick(View view, Object obj) {
            // Taps go to the fragment's onModuleItemClick, which ignores items that are not
            // PddGoodsBean.
            onModuleItemClick(view, obj);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Only R.id.base is handled. When the user is logged in, it opens the IM conversation
        // screen and reports the click as consumed. Otherwise it shows a login-first toast and
        // returns false, as for every other item.
        switch (item.getItemId()) {
            case R.id.base: {
                if (UserManager.getInstance().isLogin()) {
                    startActivity(ImManager.getInstance().getIMKit().getConversationActivityIntent());
                    return true;
                } else {
                    Toast.makeText(getContext(), getString(R.string.fragment_myaccount_loginfirst), Toast.LENGTH_SHORT).show();
                }
            }
            break;
        }
        return false;
    }

    public void onModuleItemClick(View view, Object obj) {

        if (!(obj instanceof PddGoodsBean))
            return;

        Intent intent = new Intent(getContext(), PddDetailActivity.class);
        // The whole bean is serialised with Gson into the "goods" extra for PddDetailActivity.
        intent.putExtra("goods", new Gson().toJson(obj));
        startActivity(intent);

        PddGoodsBean bean = (PddGoodsBean) obj;
        // The event label joins from_where, sort, a dash and filter. For example, from_where
        // "home", sort "price" and filter "coupon" give "homeprice-coupon". The event is recorded
        // after the activity start is requested.
        DataCollect.getInstance(getContext()).addEvent(getContext(), getString(R.string.statistics_click_pdd_detail), bean.getFrom_where() + sort + "-" + filter);
    }

    /**
     * Returns true when the package manager finds the given package name. A missing package, or
     * any runtime error during the lookup, gives false.
     */
    public boolean checkPddInstalledApp(Context context, String app_package_qq) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(app_package_qq, PackageManager.GET_GIDS);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            packageInfo = null;
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    public void calculateImage(final View tag, final TextView title, final String text) {
        // Runs in a pre-draw callback because the badge width is known only after layout.
        tag.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                SpannableString ss = new SpannableString(text);
                // The indent is the badge width plus 2dp converted to pixels. For example, a 60px
                // badge and a 6px conversion give 66px.
                int with = tag.getWidth() + UnitConvert.DpToPx(tag.getContext(), 2);

                // The first line gets the indent and later lines get none, so wrapped lines start
                // at the left edge.
                LeadingMarginSpan.Standard span = new LeadingMarginSpan.Standard(with, 0);
                ss.setSpan(span, 0, ss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                title.setText(ss);
                // Removing itself makes this run once per call. Returning false cancels the
                // current draw pass, and the new text is drawn in a later pass.
                tag.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }
}
