/*
 * Shows the current user's team orders as a paged, pull-to-refresh list whose rows come from the
 * RebateTeamLoader singleton and are bound into MyModule's view holders. getRVModule first sets
 * what the empty list shows: a plain no-order message when a search keyword is present, otherwise
 * an invite prompt with a share button. Each row shows a masked order number, the buyer, the
 * shared rebate amount and a status label. Tapping a row opens the order detail, and tapping the
 * buyer area opens that member's detail.
 */
package com.norvetra.coupon.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.CouponShare;
import com.norvetra.coupon.R;
import com.norvetra.coupon.activity.OrderDetailActivity;
import com.norvetra.coupon.activity.team.MemberDetailActivity;
import com.norvetra.coupon.logic.rebate.RebateRecord;
import com.norvetra.coupon.modules.CouponRVLoadModule;
import com.norvetra.tool.TimeFormat;
import com.lf.app.App;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.view.tools.RVLoadModule;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.lf.view.tools.activity.WebActivity;
import com.lf.view.tools.imagecache.CircleImageView;
import com.my.ui.BaseSearchActivity;
import com.zc.coupon.zc.loader.RebateTeamLoader;
import com.zc.coupon.zc.loader.TeamOrderBean;

import java.text.DecimalFormat;

public class TeamOrderFragment extends SimpleFenYeFragment3<TeamOrderBean> {

    private RebateRecord mCurDelRebateRecord;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the root's own layout params are not
        // applied; it must contain simple_fenye_swipe, which getSwipeRefreshLayout looks up.
        return View.inflate(getContext(), R.layout.fragment_rebate_detail, null);
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        // Relies on getView(), so it is only usable after onCreateView has returned the inflated
        // layout.
        return (SwipeRefreshLayout) getView().findViewById(R.id.simple_fenye_swipe);
    }

    @Override
    protected RVLoadModule initLoadModule() {
        return new CouponRVLoadModule(getContext(), R.layout.layout_load);
    }

    @Override
    public FenYeMapLoader2<TeamOrderBean> getLoader() {
        return RebateTeamLoader.getInstance(getActivity());
    }

    @Override
    protected BaseFenYeModule getRVModule(LoadParam param) {
        // The cast holds because initLoadModule creates a CouponRVLoadModule.
        CouponRVLoadModule loadModule = (CouponRVLoadModule) getLoadModule();
        // A missing keyword reads as null, which TextUtils.isEmpty treats as empty, so it takes
        // the non-search branch.
        CharSequence key = (CharSequence) param.getParams().get(BaseSearchActivity.KEY_WORD);
        if (!TextUtils.isEmpty(key)) {
            loadModule.setNodataShow(
                    getString(R.string.layout_rebate_noorder3),
                    "",
                    null);
        } else {
            // Intent for the help page, handed to the empty-state view along with the prompt and
            // button text.
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("title", "");
            intent.putExtra("url", getString(R.string.applyrebate_help));
            loadModule.setNodataShow(
                    getString(R.string.layout_rebate_friend),
                    getString(R.string.fragment_myaccount_shareapptofriend),
                    intent);
            // Replaces the empty-state button's click handler with an app share; this runs each
            // time a module is built without a keyword.
            loadModule.getView().findViewById(R.id.text_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new CouponShare().shareApp(getActivity());
                }
            });
        }
        return new MyModule(param);
    }

    @Override
    public void goToLoad(LoadParam param) {
        super.goToLoad(param);
    }

    public class MyModule extends BaseFenYeModule {

        public MyModule(LoadParam param) {
            super(param);
        }


        @Override
        public RVBaseViewHolder getViewHolder(ViewGroup parent, Context viewType, int itemStyle) {
            return new MySimpleViewHolder(View.inflate(TeamOrderFragment.this.getContext(), R.layout.fragment_tuan_rebate_detail_item, null), TeamOrderBean.class);
        }

        @Override
        public void onItemClick(View view, TeamOrderBean bean) {
            // Packs the row's values into extras for OrderDetailActivity, all taken from the bean
            // and not reloaded.
            Intent intent = new Intent(TeamOrderFragment.this.getContext(), OrderDetailActivity.class);
            intent.putExtra("num", bean.getOrder_num());
            // Status 1 maps to the rebate-done string, 0 to the waiting string, and any other
            // value to the expired string, matching the three branches in onBindViewHolder.
            intent.putExtra("status_text", bean.getStatus() == 1
                    ? TeamOrderFragment.this.getContext().getString(R.string.fragment_rebate_tab_rebatedone)
                    : bean.getStatus() == 0 ?
                    TeamOrderFragment.this.getContext().getString(R.string.fragment_rebate_tab_waitrebate) :
                    TeamOrderFragment.this.getContext().getString(R.string.fragment_rebate_tab_expired));
            intent.putExtra("create_time", bean.getCreate_time());
            intent.putExtra("status", bean.getStatus());
            intent.putExtra("need_hide", "true");
            // Both money extras carry the same share_money, turned into a String by concatenation,
            // so the receiving screen gets text rather than a number.
            intent.putExtra("wait_rebate_money", "" + bean.getShare_money());
            intent.putExtra("rebate_money", "" + bean.getShare_money());
            intent.putExtra("update_time", bean.getUpdate_time());
            intent.putExtra("user_id", bean.getClick_user_id());
            TeamOrderFragment.this.getContext().startActivity(intent);
        }

        public class MySimpleViewHolder extends RVModule<TeamOrderBean>.SimpleViewHolder {

            public MySimpleViewHolder(View view_, Class<TeamOrderBean> clazz) {
                super(view_, clazz);
            }

            @Override
            public void onBindViewHolder(final TeamOrderBean data) {
                TextView text_content = (TextView) mView.findViewById(App.id("text_content"));
                String des = App.string("fragment_sharereward_recycleritem_ordertime");
                // Settled orders (status 1) show the update time as the rebate time; every other
                // status shows the creation time.
                if (data.getStatus() == 1) {
                    text_content.setText(String.format(App.string("fragment_sharereward_recycleritem_rebatetime"), TimeFormat.formatTime(data.getUpdate_time())));
                } else
                    text_content.setText(String.format(des, TimeFormat.formatTime(data.getCreate_time())));
                // Goods names appear only when the team-info switch is on; otherwise the view is
                // hidden.
                if (CouponManager.teamInfoSwitch()) {
                    TextView mTeamOrderGoodsName = (TextView) mView.findViewById(App.id("team_order_goods_name"));
                    mTeamOrderGoodsName.setVisibility(View.VISIBLE);
                    mTeamOrderGoodsName.setText(data.getGoods_name());
                } else {
                    mView.findViewById(App.id("team_order_goods_name")).setVisibility(View.GONE);
                }
                // Row views are reused, so every optional section has its visibility set on each
                // bind instead of relying on the layout defaults.
                mView.findViewById(App.id("auction_infos")).setVisibility(View.GONE);
                mView.findViewById(App.id("layout_margin")).setVisibility(View.VISIBLE);
                // Only order type 2 shows the extra type label.
                if (data.getOrder_type() == 2) {
                    mView.findViewById(App.id("text_order_type")).setVisibility(View.VISIBLE);
                } else {
                    mView.findViewById(App.id("text_order_type")).setVisibility(View.GONE);
                }
                TextView order_detail = (TextView) mView.findViewById(R.id.rebate_detail);
                String orderNum = data.getOrder_num();
                Log.i("ccc", "orderNum  " + orderNum);
                // mask the middle four characters of the order number
                if (orderNum.length() > 5) {
                    // Masks four middle characters. Length 10 gives temp 3, keeping "abc" + "****"
                    // + the last 3; length 7 gives temp 1, keeping 1 leading and 2 trailing
                    // characters. Strings of 5 or fewer characters are shown unmasked.
                    int temp = (orderNum.length() - 4) / 2;
                    orderNum = orderNum.substring(0, temp) + "****" + orderNum.substring(temp + 4, orderNum.length());
                }
                order_detail.setText(TeamOrderFragment.this.getString(R.string.fragment_rebate_order_num) + orderNum);
                mView.findViewById(R.id.image_copy).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Copies the displayed text, meaning the label prefix plus the masked
                        // number, not the raw order number.
                        CouponManager.copy(TeamOrderFragment.this.getContext(), ((TextView) order_detail).getText().toString());
                    }
                });
                mView.findViewById(App.id("layout_buyer")).setVisibility(View.VISIBLE);
                ((TextView) mView.findViewById(R.id.user_name)).setText(data.getBuyer_name());
                ImageView iv = (ImageView) mView.findViewById(R.id.iv_user_icon);
                // An empty icon URL falls back to the launcher icon. Both branches crop and round
                // the image the same way, so a reused row never keeps the previous buyer's
                // picture.
                if (!TextUtils.isEmpty(data.getBuyer_icon()))
                    Glide.with(TeamOrderFragment.this.getContext()).load(data.getBuyer_icon()).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE).
                            transform(new CircleImageView.GlideCircleTransform(TeamOrderFragment.this.getContext())).
                            into(iv);
                else
                    Glide.with(TeamOrderFragment.this.getContext()).load(R.drawable.ic_launcher).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE).
                            transform(new CircleImageView.GlideCircleTransform(TeamOrderFragment.this.getContext())).
                            into(iv);
                // Opens the buyer's member page using the click user id, the same id the row click
                // sends as user_id.
                mView.findViewById(R.id.layout_buyer).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(TeamOrderFragment.this.getContext(), MemberDetailActivity.class);
                        intent.putExtra("member_id", data.getClick_user_id());
                        TeamOrderFragment.this.getContext().startActivity(intent);
                    }
                });
                TextView rebate_des = (TextView) mView.findViewById(App.id("rebate_des_text"));
                TextView rebate_text = (TextView) mView.findViewById(App.id("rebate_value_text"));
                TextView arrived = (TextView) mView.findViewById(App.id("text_statue"));
                TextView waitarrived = (TextView) mView.findViewById(App.id("text_statue_1"));
                TextView rebatefail = (TextView) mView.findViewById(App.id("text_statue_2"));
                // Exactly one of the three status labels is made visible. The amount is formatted
                // with two decimals, e.g. 3.5 becomes "3.50", and wrapped in a colour font tag
                // that Html.fromHtml renders.
                if (data.getStatus() == 1) {//显示已到账
                    String content = "<font color='#ff5000'>" + new DecimalFormat("0.00").format(data.getShare_money()) + "</font>";
                    rebate_des.setText(App.string("fragment_sharereward_recycleritem_arriveddes"));
                    rebate_text.setText(Html.fromHtml(content));
                    arrived.setVisibility(View.VISIBLE);
                    waitarrived.setVisibility(View.GONE);
                    rebatefail.setVisibility(View.GONE);
                } else if (data.getStatus() == 0) {
                    String content = "<font color='#23a664'>" + new DecimalFormat("0.00").format(data.getShare_money()) + "</font>";
                    rebate_des.setText(App.string("fragment_sharereward_recycleritem_waitdes"));
                    rebate_text.setText(Html.fromHtml(content));
                    arrived.setVisibility(View.GONE);
                    waitarrived.setVisibility(View.VISIBLE);
                    rebatefail.setVisibility(View.GONE);
                } else {
                    // Any status other than 0 or 1 shows the amount struck through in grey under
                    // the failure description.
                    String content = "<font color='#999999'><s>" + new DecimalFormat("0.00").format(data.getShare_money()) + "</s></font>";
                    rebate_des.setText(App.string("fragment_sharereward_recycleritem_faildes"));
                    rebate_text.setText(Html.fromHtml(content));
                    arrived.setVisibility(View.GONE);
                    waitarrived.setVisibility(View.GONE);
                    rebatefail.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        // release() runs after the base teardown, so it is the last step when the fragment is
        // destroyed.
        super.onDestroy();
        release();
    }
}
