/*
 * Shows a paged, pull-to-refresh list of goods from the shared NewGoodsSortFenyeLoader, building
 * rows through the inner CouponModule and sending clicks to onModuleItemClick. Each bound row
 * chooses between a plain-price layout and a coupon layout by cut_money, and rows from the main
 * source upload show or click user actions. The parent sets sort and filter, which only feed the
 * click statistics label, and may change the has_coupon load parameter before calling onRefresh.
 * When a load returns nothing while has_coupon is unset or true, loadNoData retries once with
 * has_coupon false.
 */
package com.norvetra.coupon.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.norvetra.coupon.detail.CouponDetailActivity;
import com.norvetra.coupon.logic.goods.GoodsBean;
import com.norvetra.coupon.logic.goods.NewGoodsSortFenyeLoader;
import com.norvetra.coupon.logic.goods.RebateCouponBean;
import com.norvetra.coupon.logic.goods.TaoKeBean;
import com.norvetra.daguan.UploadManager;
import com.norvetra.daguan.UserAction;
import com.lf.controler.tools.SoftwareData;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.tools.datacollect.DataCollect;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.lf.view.tools.UnitConvert;
import com.my.m.im.ImManager;
import com.my.m.user.UserManager;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GoodsFragment extends SimpleFenYeFragment3 implements Toolbar.OnMenuItemClickListener {

    /**
     * Replaced each time the base class asks getRVModule for a module, so it holds the most recent
     * one.
     */
    private CouponModule mCouponModule;
    /**
     * Set by the parent; read only when building the click statistics label, together with filter.
     */
    private String sort = "";
    private String filter="";
    private GoodsListener mGoodsListener;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
        });
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_layout_goods_fenye, null);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        // Looks the refresh layout up inside this fragment's own root view, so it only works after
        // onCreateView has returned that view.
        return (SwipeRefreshLayout) getView().findViewById(R.id.simple_fenye_swipe);
    }

    public void setmGoodsListener(GoodsListener mGoodsListener) {
        this.mGoodsListener = mGoodsListener;
    }

    @Override
    public void loadNoData() {
        // Falls back from coupon-only goods to all goods: a missing, empty or "true" has_coupon
        // becomes "false" and the list reloads. If has_coupon is already "false" nothing happens,
        // so an empty result causes at most one extra load per change of has_coupon.
        LoadParam loadParam = getLoadParam();
        String hasCoupon = (String) loadParam.getParams().get("has_coupon");
        if (hasCoupon == null || hasCoupon.length() == 0 || hasCoupon.equals("true")) {
            loadParam.addParams("has_coupon", "false");
            onRefresh();
        }
    }

    @Override
    public void recyclerViewonScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.recyclerViewonScrollStateChanged(recyclerView, newState);
    }

    @Override
    protected FenYeMapLoader2 getLoader() {
        // Hands the base class the same singleton loader that onDestroy releases.
        return NewGoodsSortFenyeLoader.getInstance(getContext());
    }

    @Override
    protected BaseFenYeModule getRVModule(LoadParam p) {
        mCouponModule = new CouponModule(p);
        return mCouponModule;
    }

    @Override
    public void loadDataOver(ArrayList newdata) {
        super.loadDataOver(newdata);

    }

    public class CouponModule extends BaseFenYeModule {
        public CouponModule(LoadParam p) {
            super(p);
        }

        @Override
        public ArrayList getDatas() {
            return super.getDatas();
        }

        @Override
        public void setSpan(int count) {
            // Ignores the count passed in and forwards getSpan() instead, so the span comes from
            // the base class rather than from the caller.
            super.setSpan(getSpan());
        }

        @Override
        public RVModule.RVBaseViewHolder getBaseViewHolder(ViewGroup parent, Context context, int viewType) {
            // Delegates to getViewHolder, so both entry points build the same holders.
            return getViewHolder(parent, context, viewType);

        }

        @Override
        public RVModule.RVBaseViewHolder getViewHolder(ViewGroup parent, final Context context, int viewType) {
            // Only the GoodsBean view type gets a holder here; its type code is the class hash
            // that getItemType returns for every GoodsBean.
            if (viewType == GoodsBean.class.hashCode()) {
                View view;
                view = LayoutInflater.from(context).inflate(R.layout.qq_goods_listitem, parent, false);
                view.findViewById(R.id.activity_search_sorttopline).setVisibility(View.GONE);
                return new RVModule.RVBaseViewHolder(view) {
                    @Override
                    public void onBindViewHolder(Object data) {
                        // Guards the cast below, since one holder is bound again and again with
                        // whatever item sits at its position.
                        if (!(data instanceof GoodsBean)) return;
                        GoodsBean item = (GoodsBean) data;
                        // Comparing with the literal on the left means a null shop type simply
                        // takes the second drawable instead of throwing.
                        if ("天猫".equals(item.getShop_type())) {
                            ((ImageView) mView.findViewById(R.id.activity_classification_listitem_name_platform)).setImageDrawable(context.getResources().getDrawable(R.drawable.activity_classification_listitem_name_platform));
                        } else {
                            ((ImageView) mView.findViewById(R.id.activity_classification_listitem_name_platform)).setImageDrawable(context.getResources().getDrawable(R.drawable.activity_classification_listitem_name_platform_tb));
                        }
                        // Shows the first entry of RebateCouponManager's show list as name,
                        // currency string and value; the label does not depend on item, so every
                        // goods row shows the same coupon, and an empty list hides it.
                        List<RebateCouponBean> alRebateCouponBean = RebateCouponManager.getInstance().getShowCoupon();
                        TextView tvRebateCoupon = (TextView) mView.findViewById(R.id.tv_rebate_coupon);//返利券
                        if (alRebateCouponBean.size() > 0) {
                            RebateCouponBean mRebateCouponBean = alRebateCouponBean.get(0);
                            tvRebateCoupon.setVisibility(View.VISIBLE);
                            tvRebateCoupon.setText(mRebateCouponBean.getName() + getString(R.string.money_key) + mRebateCouponBean.getValue());
                        } else {
                            tvRebateCoupon.setVisibility(View.GONE);
                        }
                        // A cut_money of zero or below means no coupon: the row shows goods_price
                        // directly and hides both the coupon price and the struck-through original
                        // price.
                        if (item.getCut_money() <= 0) {
                            ((TextView) mView.findViewById(R.id.text_coupons_num)).setText("销" + item.getGoods_insales());
                            Glide.with((Context) context).load(item.getGoods_image()).into(((ImageView) mView.findViewById(R.id.activity_classification_listitem_image)));
                            // Shifts the title right by the platform badge's width once the badge
                            // has been measured.
                            calculateImage(mView.findViewById(R.id.activity_classification_listitem_name_platform), (TextView) mView.findViewById(R.id.activity_classification_listitem_name), item.getGoods_name());

                            ((TextView) mView.findViewById(R.id.activity_goods_listitem_afterconpon)).setText("" + item.getGoods_price());
                            ((TextView) mView.findViewById(R.id.activity_goods_listitem_conpourebate)).setText("返" + getString(R.string.money_key) + item.getRebate_money());
                            ((TextView) mView.findViewById(R.id.tx_shop_name)).setText(item.getShop_name());
                            ((TextView) mView.findViewById(R.id.activity_goods_listitem_conpouprice)).setVisibility(View.GONE);
                            mView.findViewById(R.id.text_goods_price).setVisibility(View.GONE);
                        } else {
                            // Made visible again because a recycled holder may last have been
                            // bound in the plain branch, which hides it.
                            mView.findViewById(R.id.activity_goods_listitem_conpouprice).setVisibility(View.VISIBLE);
                            Glide.with((Context) context).load(item.getGoods_image()).into(((ImageView) mView.findViewById(R.id.activity_classification_listitem_image)));
                            calculateImage(mView.findViewById(R.id.activity_classification_listitem_name_platform), (TextView) mView.findViewById(R.id.activity_classification_listitem_name), item.getGoods_name());
                            ((TextView) mView.findViewById(R.id.activity_goods_listitem_conpouprice)).setText("券" + getString(R.string.money_key) + item.getCut_money());
                            // The pattern has no grouping separator and drops trailing zeros, so
                            // 19.90 prints as 19.9 and 20.0 as 20.
                            DecimalFormat df = new DecimalFormat("###################.###########");
                            ((TextView) mView.findViewById(R.id.activity_goods_listitem_afterconpon)).setText("" + df.format(item.getCoupons_money()));
                            ((TextView) mView.findViewById(R.id.text_coupons_num)).setText("销" + item.getGoods_insales());
                            TextView goodsPrice = ((TextView) mView.findViewById(R.id.text_goods_price));
                            goodsPrice.setText(getString(R.string.money_key) + df.format(item.getGoods_price()));
                            goodsPrice.setVisibility(View.VISIBLE);
                            // ORs in the strike-through flag so the original price is crossed out
                            // while the paint's other flags are kept.
                            goodsPrice.getPaint().setFlags(goodsPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//中划线
                            String coupons_denomination = item.getCoupons_denomination();
                            // A denomination containing 减 is cut to the text before that character
                            // and given a fixed suffix, so "A减B" becomes "A" followed by the
                            // suffix.
                            if (coupons_denomination.contains("减")) {
                                coupons_denomination = coupons_denomination.substring(0, coupons_denomination.indexOf("减"));
                                coupons_denomination += "全店通用";
                            }
                            // The package-name check and then the code_name check each replace the
                            // denomination with a rebate text; when both match, the code_name text
                            // wins because it runs last.
                            if (context.getPackageName().equals("com.lf.fanli")) {
                                coupons_denomination = "收货返" + getString(R.string.money_key) + item.getRebate_money();
                            }
                            if (getString(R.string.code_name).equals("qq")) {
                                coupons_denomination = "返" + getString(R.string.money_key) + item.getRebate_money();
                            }

                            TextView tvCouponsDenomination = (TextView) mView.findViewById(R.id.activity_goods_listitem_conpourebate);//优惠券面额
                            tvCouponsDenomination.setText(coupons_denomination);
                            ((TextView) mView.findViewById(R.id.tx_shop_name)).setText(item.getShop_name());
                            //统计数据
                            if (item.getFrom_where().equals("main")) {
                                // Runs on every bind of a main-source row, so a row scrolled back
                                // into view uploads another action; a non-empty rec_requestid
                                // sends rec_show with that id, otherwise show goes out with an
                                // empty id.
                                UserAction userAction = null;
                                if (item.getRec_requestid() != null && item.getRec_requestid().length() > 0) {  //优先走rec_show记录
                                    userAction = UploadManager.getInstance(GoodsFragment.this.getContext()).createUserAction(GoodsFragment.this.getContext(), item.getGoods_id(), "rec_show", item.getRec_requestid());
                                } else {
                                    userAction = UploadManager.getInstance(GoodsFragment.this.getContext()).createUserAction(GoodsFragment.this.getContext(), item.getGoods_id(), "show", "");
                                }
                                UploadManager.getInstance(GoodsFragment.this.getContext()).upload(GoodsFragment.this.getContext(), userAction);
                            }
                        }
                    }

                };
            }
            return null;
        }

        @Override
        public void onItemClick(View v, Object o) {
            // Forwards to the fragment so click handling can use its sort, filter and activity.
            onModuleItemClick(v, o);
        }


        @Override
        public int getItemType(Object data) {
            // Null items fall back to the base class's type.
            if (data == null) {
                return super.getItemType(data);
            }
            if (data instanceof GoodsBean) {
                GoodsBean bean = (GoodsBean) data;
                // Both cut_money branches return the same GoodsBean code, so coupon and non-coupon
                // goods share one view type and the bind step picks the layout.
                if (bean.getCut_money() > 0) {
                    return GoodsBean.class.hashCode();
                } else {
                    return GoodsBean.class.hashCode();
                }
            } else if (data instanceof TaoKeBean) {
                return TaoKeBean.class.hashCode();
            } else {
                return super.getItemType(data);
            }
        }

    }

    /**
     * Ignores anything but GoodsBean; other items, such as TaoKeBean, do nothing on click.
     */
    public void onModuleItemClick(View v, Object data) {
        if (!(data instanceof GoodsBean))
            return;

        // The click label joins from_where, sort, a dash and filter, e.g. from_where main, sort
        // num and an empty filter give "mainnum-".
        GoodsBean bean = (GoodsBean) data;
        //声明统计数据
        DataCollect.getInstance(getContext()).addEvent(getContext(), getString(R.string.statistics_click_coupon_cur), bean.getFrom_where() + sort + "-" + filter);
        // Coupon goods open the detail screen with only the serialized bean, title and id, and
        // also log an umeng event for users of two or more days plus a user action; goods without
        // a coupon pass many fields one by one and log neither.
        if (bean.getCut_money() > 0) {
            //声明 umeng 统计数据
            if (SoftwareData.getUserDays(getActivity()) >= 2)
                MobclickAgent.onEvent(getActivity(), getActivity().getString(R.string.statistics_click_coupon), bean.getFrom_where());
            Intent intent = new Intent(getActivity(), CouponDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", getActivity().getResources().getString(R.string.layout_taobaohtml_title));
            // Stores the whole bean as a fastjson JSON string under the goods key.
            bundle.putString("goods", JSON.toJSONString(bean));
            bundle.putString("goods_id", bean.getGoods_id());
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
            //统计用户行为数据
            if (bean.getFrom_where().equals("main")) {
                // Same preference as during binding: a non-empty rec_requestid records rec_click,
                // otherwise click with an empty id.
                UserAction userAction = null;
                if (bean.getRec_requestid() != null && bean.getRec_requestid().length() > 0) {  //优先走rec_click
                    userAction = UploadManager.getInstance(getContext()).createUserAction(getContext(), bean.getGoods_id(), "rec_click", bean.getRec_requestid());
                } else {
                    userAction = UploadManager.getInstance(getContext()).createUserAction(getContext(), bean.getGoods_id(), "click", "");
                }
                UploadManager.getInstance(getContext()).upload(getContext(), userAction);
            }

        } else {
            Intent intenttt = new Intent(getActivity(), CouponDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("goods", JSON.toJSONString(bean));
            bundle.putString("title", getActivity().getResources().getString(R.string.layout_taobaohtml_title));
            bundle.putString("url", bean.getGoods_link());
            bundle.putString("goods_image", bean.getGoods_image());
            bundle.putString("goods_id", bean.getGoods_id());
            bundle.putString("goods_name", bean.getGoods_name());
            // tkRate carries rebate_money, and every numeric extra here is turned into text by
            // string concatenation.
            bundle.putString("tkRate", bean.getRebate_money() + "");
            bundle.putString("share_money", bean.getShare_money() + "");
            bundle.putString("from_where", bean.getFrom_where());
            bundle.putString("coupons_money", bean.getCoupons_money() + "");
            bundle.putString("zk_final_price", bean.getGoods_price() + "");
            // istk and need_share are always "0" on this path.
            bundle.putString("istk", "0");
            bundle.putString("need_share", "0");
            intenttt.putExtras(bundle);
            getActivity().startActivity(intenttt);
        }
    }

    /**
     * 动态计算图片，并使文字右移
     *
     * @param tag
     * @param title
     * @param str
     */
    public void calculateImage(final View tag, final TextView title, final String str) {
        // Waits for the badge's next pre-draw, when its width is known, before building the
        // indented title.
        tag.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                SpannableString spanableInfo = new SpannableString(str);
                // Indent is the badge width plus 2dp, e.g. a 40px badge on a density-2 screen
                // gives a 44px first-line margin; the second argument 0 leaves later lines
                // unindented.
                int width = tag.getWidth() + UnitConvert.DpToPx(tag.getContext(), 2.0F);
                LeadingMarginSpan span = new LeadingMarginSpan.Standard(width, 0);
                spanableInfo.setSpan(span, 0, spanableInfo.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                title.setText(spanableInfo);
                // Removes itself so the indent is computed only once per call; returning false
                // cancels this draw pass, so the next pass draws the new text.
                tag.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    /**
     * Only changes the label used by later click statistics; nothing reloads.
     */
    public void setSort(String sort) {
        this.sort = sort;
    }

    /**
     * Like setSort, affects only the statistics label.
     */
    public void setFilter(String filter) {
        this.filter = filter;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Only the base item is handled: a logged-in user gets the IM conversation screen and true
        // is returned; otherwise a toast asks for login and false is returned, as for any other
        // item.
        switch (item.getItemId()) {
            case R.id.base: {
                if (UserManager.getInstance().isLogin()) {
                    Intent i = ImManager.getInstance().getIMKit().getConversationActivityIntent();
                    startActivity(i);
                    return true;
                } else {
                    Toast.makeText(getContext(), getString(R.string.fragment_myaccount_loginfirst), Toast.LENGTH_SHORT).show();
                }
                return false;
            }

        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the singleton loader that getLoader returns, after the base teardown.
        NewGoodsSortFenyeLoader.getInstance(getContext()).release();
    }

    /**
     * Callback for reporting the kind of item currently shown; GoodsSortFragment implements it to
     * show or hide its sort bar.
     */
    public static interface GoodsListener {
        public void currentShowGoods(Object object);
    }

}
