/*
 * Shows a pull-to-refresh, paged list of team orders. The base fragment gets pages from
 * RebateTeamLoader through getLoader and asks getRVModule for the adapter module, whose view
 * holder draws each TeamOrderBean. getRVModule also sets the empty-state image and message on the
 * shared CouponRVLoadModule before it returns a new MyModule. If an order belongs to someone other
 * than the signed-in user, its row hides the earnings and most of the order number, and tapping it
 * does nothing. Tapping one of the user's own orders opens OrderDetailActivity with the row's
 * fields as extras.
 */
package com.norvetra.coupon.activity.team;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.R;
import com.norvetra.coupon.activity.OrderDetailActivity;
import com.norvetra.coupon.logic.rebate.RebateRecord;
import com.norvetra.coupon.modules.CouponRVLoadModule;
import com.norvetra.tool.TimeFormat;
import com.lf.app.App;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.view.tools.RVLoadModule;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.my.m.user.UserManager;
import com.zc.coupon.zc.loader.RebateTeamLoader;
import com.zc.coupon.zc.loader.TeamOrderBean;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MemberOrderFragment extends SimpleFenYeFragment3<TeamOrderBean> {
    private String lastOrders = "";

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.fragment_rebate_detail, null);
    }

    @Override
    protected RVLoadModule initLoadModule() {
        return new CouponRVLoadModule(getContext(), R.layout.layout_load);
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        // Looks up the refresh layout in the view that onCreateView inflated, so it works only
        // once the fragment has a view.
        return (SwipeRefreshLayout) getView().findViewById(R.id.simple_fenye_swipe);
    }

    @Override
    public FenYeMapLoader2<TeamOrderBean> getLoader() {
        return RebateTeamLoader.getInstance(getActivity());
    }

    /**
     * Runs whenever the base class needs a module for a load parameter. It points the shared load
     * module's empty state at the order-failure image and the no-order message, with an empty
     * second line, and then wraps the parameter in a fresh MyModule.
     */
    @Override
    protected BaseFenYeModule getRVModule(LoadParam param) {
        ((ImageView) ((CouponRVLoadModule) getLoadModule()).getView().findViewById(R.id.iv_nodata_image)).setImageResource(R.drawable.image_load_fail_order);
        ((CouponRVLoadModule) getLoadModule()).setNodataShow(getString(R.string.layout_rebate_noorder2), "", null);
        return new MyModule(param);
    }

    private LoadParam mParam;

    @Override
    public void goToLoad(LoadParam param) {
        this.mParam = param;
        super.goToLoad(param);
    }

    @Override
    public void loadDataOver(ArrayList<TeamOrderBean> datas) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    private RebateRecord mCurDelRebateRecord;

    public class MyModule extends BaseFenYeModule {

        public MyModule(LoadParam param) {
            super(param);
        }

        @Override
        public RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int viewType) {
            // Each row inflates fragment_tuan_rebate_detail_item without a parent view group.
            return new MySimpleViewHolder(View.inflate(MemberOrderFragment.this.getContext(), R.layout.fragment_tuan_rebate_detail_item, null), TeamOrderBean.class);
        }

        public class MySimpleViewHolder extends SimpleViewHolder {

            public MySimpleViewHolder(View itemView, Class<TeamOrderBean> beanClass) {
                super(itemView, beanClass);
            }

            @Override
            public void onBindViewHolder(TeamOrderBean rebateBean) {
                final TextView order_detail = mView.findViewById(App.id("text_content"));
                String orderTime = App.string("fragment_sharereward_recycleritem_ordertime");
                // A settled order (status 1) shows when it was rebated, taken from update_time.
                // Every other status shows the creation time through the order-time format string.
                if (rebateBean.getStatus() == 1) {
                    order_detail.setText(String.format(App.string("fragment_sharereward_recycleritem_rebatetime"), TimeFormat.formatTime(rebateBean.getUpdate_time())));
                } else {
                    order_detail.setText(String.format(orderTime, TimeFormat.formatTime(rebateBean.getCreate_time())));
                }
                // The goods name row appears only while CouponManager.teamInfoSwitch() is on. Both
                // branches set visibility, so a recycled row that showed a name before is reset.
                if (CouponManager.teamInfoSwitch()) {
                    TextView name = mView.findViewById(App.id("team_order_goods_name"));
                    name.setVisibility(View.VISIBLE);
                    name.setText(rebateBean.getGoods_name());
                } else {
                    mView.findViewById(App.id("team_order_goods_name")).setVisibility(View.GONE);
                }

                mView.findViewById(App.id("auction_infos")).setVisibility(View.GONE);
                mView.findViewById(App.id("layout_margin")).setVisibility(View.VISIBLE);

                // Only order_type 2 shows the order-type label. Both branches set visibility so
                // recycled rows do not keep an old state.
                if(rebateBean.getOrder_type()==2){
                    mView.findViewById(App.id("text_order_type")).setVisibility(View.VISIBLE);
                }else {
                    mView.findViewById(App.id("text_order_type")).setVisibility(View.GONE);
                }

                final TextView rebate_detail=(TextView) mView.findViewById(R.id.rebate_detail);
                String orderNumber = rebateBean.getOrder_num();
                // Masks the middle four characters of any order number longer than five characters
                // and keeps its length. For 12 characters a = (12 - 4) / 2 = 4, so 123456789012
                // becomes 1234****9012. For 6 characters a = 1, so 123456 becomes 1****6. Shorter
                // numbers are shown unchanged.
                if (orderNumber.length() > 5) {
                    int a = (orderNumber.length() - 4) / 2;
                    orderNumber = orderNumber.substring(0, a) + "****" + orderNumber.substring(a + 4, orderNumber.length());
                }
                ((TextView) rebate_detail).setText(getString(R.string.fragment_rebate_order_num) + orderNumber);
                // The copy button reads the label's text at click time. It copies the prefix plus
                // whichever number form is shown then, whether masked or shortened.
                mView.findViewById(R.id.image_copy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CouponManager.copy(MemberOrderFragment.this.getContext(), rebate_detail.getText().toString());
                    }
                });

                mView.findViewById(App.id("layout_buyer")).setVisibility(View.GONE);

                TextView rebateDesTextView = (TextView) mView.findViewById(App.id("rebate_des_text"));
                TextView rebateValueTextView = (TextView) mView.findViewById(App.id("rebate_value_text"));
                TextView rebateStatue = (TextView) mView.findViewById(App.id("text_statue"));
                TextView mRebateStatue1 = (TextView) mView.findViewById(App.id("text_statue_1"));
                TextView mRebateStatue2 = (TextView) mView.findViewById(App.id("text_statue_2"));

                // The status picks the amount's colour and which of the three status views is
                // visible. Status 1 is orange with text_statue, 0 is green with text_statue_1, and
                // any other value is grey, struck through, with text_statue_2. The amount always
                // gets two decimals, so 3.5 shows as 3.50.
                if (rebateBean.getStatus() == 1) {
                    String money = "<font color='#ff5000'>" + new DecimalFormat("0.00").format(rebateBean.getShare_money()) + "</font>";
                    rebateDesTextView.setText(App.string("fragment_sharereward_recycleritem_arriveddes"));
                    rebateValueTextView.setText(Html.fromHtml(money));
                    rebateStatue.setVisibility(View.VISIBLE);
                    mRebateStatue1.setVisibility(View.GONE);
                    mRebateStatue2.setVisibility(View.GONE);

                } else if (rebateBean.getStatus() == 0) {
                    String money = "<font color='#23a664'>" + new DecimalFormat("0.00").format(rebateBean.getShare_money()) + "</font>";
                    rebateDesTextView.setText(App.string("fragment_sharereward_recycleritem_waitdes"));
                    rebateValueTextView.setText(Html.fromHtml(money));
                    rebateStatue.setVisibility(View.GONE);
                    mRebateStatue1.setVisibility(View.VISIBLE);
                    mRebateStatue2.setVisibility(View.GONE);

                } else {
                    String money = "<font color='#999999'><s>" + new DecimalFormat("0.00").format(rebateBean.getShare_money()) + "</s></font>";
                    rebateDesTextView.setText(App.string("fragment_sharereward_recycleritem_faildes"));
                    rebateValueTextView.setText(Html.fromHtml(money));
                    rebateStatue.setVisibility(View.GONE);
                    mRebateStatue1.setVisibility(View.GONE);
                    mRebateStatue2.setVisibility(View.VISIBLE);
                }

                TextView mNewSign = mView.findViewById(R.id.text_new);
                mNewSign.setVisibility(View.GONE);

                //不是自己的订单，隐藏收益
                if (!UserManager.getInstance().getUser().getUser_id().equals(rebateBean.getUser_id())) {
                    // For another member's order, the label changes to a message saying the user
                    // has no permission to see this order's earnings, and the amount is blanked.
                    // This runs after the status branches, so it overrides their text.
                    rebateDesTextView.setText("无权限获取此订单收益");
                    rebateValueTextView.setText("");
                    // Here orderNumber is the masked form, but it has the same length as the raw
                    // number, so the tail is cut from the raw getOrder_num(). For example,
                    // 123456789012 becomes ***789012, and six characters or fewer become just ***.
                    String orderNumber2 = orderNumber.length() > 6 ? "***" + rebateBean.getOrder_num().substring(orderNumber.length() - 6, orderNumber.length()) : "***";
                    ((TextView) rebate_detail).setText(getString(R.string.fragment_rebate_order_num) + orderNumber2);
                }
            }
        }

        @Override
        public void onItemClick(View arg0, final TeamOrderBean rebateBean) {
            // Only the signed-in user's own orders open details. Taps on other members' rows are
            // ignored, which matches the hidden earnings in those rows.
            if (!UserManager.getInstance().getUser().getUser_id().equals(rebateBean.getUser_id()))
                return;

            Intent intent = new Intent(MemberOrderFragment.this.getContext(), OrderDetailActivity.class);
            intent.putExtra("num", rebateBean.getOrder_num());
            // status_text uses the same status mapping as the row: 1 is done, 0 is waiting, and
            // anything else is expired.
            intent.putExtra("status_text", rebateBean.getStatus() == 1 ? MemberOrderFragment.this.getContext().getString(R.string.fragment_rebate_tab_rebatedone) : (rebateBean.getStatus() == 0 ? MemberOrderFragment.this.getContext().getString(R.string.fragment_rebate_tab_waitrebate) : MemberOrderFragment.this.getContext().getString(R.string.fragment_rebate_tab_expired)));
            intent.putExtra("create_time", rebateBean.getCreate_time());
            intent.putExtra("status", rebateBean.getStatus());
            // need_hide is sent as the string "true", not as a boolean extra.
            intent.putExtra("need_hide", "true");
            // share_money goes out as both the waiting and the rebated amount. It is turned into
            // text by concatenation rather than DecimalFormat, so 3.5 arrives as "3.5".
            intent.putExtra("wait_rebate_money", "" + rebateBean.getShare_money());
            intent.putExtra("rebate_money", "" + rebateBean.getShare_money());
            intent.putExtra("update_time", rebateBean.getUpdate_time());
            // The user_id extra carries the bean's click_user_id, not its user_id.
            intent.putExtra("user_id", rebateBean.getClick_user_id());
            MemberOrderFragment.this.getContext().startActivity(intent);
        }

    }
}
