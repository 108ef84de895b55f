/*
 * Shows a paged, pull-to-refresh list of one user's rebate records, loaded through a shared paging
 * loader. Each row shows a status and amount, which depend on whether the record is an automatic
 * rebate (non-empty msg id) or an applied one. After a load with no search keyword and 1 to 36
 * rows, the order numbers are saved to shared preferences under a key built from the user id and
 * order status. The next module build or refresh reads that list back into lastOrders, and rows
 * whose order numbers are not in it get a "new" badge. A broadcast receiver, registered in
 * onActivityCreated and unregistered in onDestroy, drops the pending record from the list when the
 * delete loader reports success.
 */
package com.norvetra.coupon.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.R;
import com.norvetra.coupon.activity.OrderDetailActivity;
import com.norvetra.coupon.logic.rebate.DelRebateLoader;
import com.norvetra.coupon.logic.rebate.RebateOrder;
import com.norvetra.coupon.logic.rebate.RebateRecord;
import com.norvetra.coupon.logic.rebate.RebateRecordFenYeLoader;
import com.norvetra.coupon.modules.CouponRVLoadModule;
import com.norvetra.tool.TimeFormat;
import com.lf.app.App;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.view.tools.RVLoadModule;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.lf.view.tools.SodukuListView;
import com.lf.view.tools.WaitDialog;
import com.lf.view.tools.activity.WebActivity;
import com.my.m.user.UserManager;
import com.my.ui.BaseSearchActivity;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class RebateDetailFragment extends SimpleFenYeFragment3<RebateRecord> {

    /**
     * Comma-terminated order numbers saved by an earlier load, such as "A1,B2,". While it is
     * empty, no row shows the "new" badge.
     */
    private String lastOrders = "";
    /**
     * Last parameter passed to goToLoad. loadDataOver reads the user id from it, so goToLoad must
     * run before any data arrives.
     */
    private LoadParam mParam;
    /**
     * Record whose delete result is awaited. The receiver ignores delete broadcasts while this is
     * null, and it is cleared only after a successful delete.
     */
    private RebateRecord mCurDelRebateRecord;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The receiver is registered on the host activity, not the fragment, so it outlives the
        // view and must be unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DelRebateLoader.getInstance(getActivity()).getAction());
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent. The layout must contain simple_fenye_swipe, or
        // getSwipeRefreshLayout finds nothing.
        return View.inflate(getContext(), R.layout.fragment_rebate_detail, null);
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        // Only valid after onCreateView has returned, because getView is null before then.
        return getView().findViewById(R.id.simple_fenye_swipe);
    }

    @Override
    protected RVLoadModule initLoadModule() {
        return new CouponRVLoadModule(getActivity(), R.layout.layout_load);
    }

    @Override
    public FenYeMapLoader2<RebateRecord> getLoader() {
        return RebateRecordFenYeLoader.getInstance(getActivity());
    }

    @Override
    protected BaseFenYeModule getRVModule(LoadParam mParams) {
        // The key joins the user id and order status, so user "42" with status "6" reads
        // "buy_loader42_6". A missing parameter becomes the text "null" in the key. An absent
        // entry yields "", which turns the badge off.
        lastOrders = getContext()
                .getSharedPreferences("app_load_info", Context.MODE_PRIVATE)
                .getString(
                        "buy_loader" + mParams.getParams().get("user_id") + "_" + getLoadParam().getParams().get("order_status"),
                        "");
        // Relies on initLoadModule having returned a CouponRVLoadModule. Any other module type
        // would fail this cast.
        CouponRVLoadModule lm = (CouponRVLoadModule) getLoadModule();
        ImageView iv = lm.getView().findViewById(R.id.iv_nodata_image);
        iv.setImageResource(R.drawable.image_load_fail_order);
        String userId = mParams.getParams().get("user_id");
        // The empty-state text has three cases. A keyword search gets its own message. The
        // signed-in user's own list gets a help link that opens WebActivity. Any other user's list
        // gets a plain message.
        if (!TextUtils.isEmpty(mParams.getParams().get(BaseSearchActivity.KEY_WORD))) {
            lm.setNodataShow(getString(R.string.layout_rebate_noorder3), "", null);
        } else if (!TextUtils.isEmpty(userId) && userId.equals(UserManager.getInstance().getUser().getUser_id())) {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("title", "");
            intent.putExtra("url", getString(R.string.applyrebate_help));
            lm.setNodataShow(getString(R.string.layout_rebate_noorder), getString(R.string.activity_search_howtorebate), intent);
        } else {
            lm.setNodataShow(getString(R.string.layout_rebate_noorder2), "", null);
        }
        return new MyModule(mParams);
    }

    @Override
    public void loadDataOver(ArrayList<RebateRecord> array) {
        // Indexes follow the position in the delivered array. The badge check uses them to limit
        // the badge to the first 30 rows.
        for (int i = 0; array != null && i < array.size(); ++i)
            array.get(i).setIndex(i);
        // Saves only when there is no keyword and 1 to 36 rows. An empty result, a larger result
        // or search results leave the stored list as it was. For rows "A1" and "B2" the stored
        // value is "A1,B2,", and that trailing comma is what makes the exact-match test in the
        // badge check work.
        if (array != null && array.size() > 0 && array.size() < 37 && TextUtils.isEmpty(getLoadParam().getParams().get(BaseSearchActivity.KEY_WORD))) {
            String ss = "";
            for (RebateRecord s : array) {
                ss += s.getOrder_num() + ",";
            }
            // The key mixes the user id from mParam with the order status from getLoadParam().
            // commit writes synchronously on the calling thread.
            getContext()
                    .getSharedPreferences("app_load_info", Context.MODE_PRIVATE)
                    .edit()
                    .putString(
                            "buy_loader" + mParam.getParams().get("user_id") + "_" + getLoadParam().getParams().get("order_status"),
                            ss)
                    .commit();
        }
    }

    @Override
    public void goToLoad(LoadParam mParam) {
        // Stored before delegating, so that loadDataOver can build the preference key once results
        // come back.
        this.mParam = mParam;
        super.goToLoad(mParam);
    }

    @Override
    public void onRefresh() {
        // The saved list is reread after the parent's refresh starts. Both parts of the key come
        // from getLoadParam() here.
        super.onRefresh();
        lastOrders = getContext()
                .getSharedPreferences("app_load_info", Context.MODE_PRIVATE)
                .getString(
                        "buy_loader" + getLoadParam().getParams().get("user_id") + "_" + getLoadParam().getParams().get("order_status"),
                        "");
    }

    @Override
    public LoadParam getLoadParam() {
        return super.getLoadParam();
    }

    /**
     * Adapter module for the list. It builds the row holders and opens the order detail screen on
     * row clicks.
     */
    public class MyModule extends BaseFenYeModule {
        private String statueString;
        private boolean isShowOrderDetail;

        {
            // Order details are shown by default. The constructor turns them off for lists that
            // belong to another user.
            isShowOrderDetail = true;
        }

        public MyModule(LoadParam mParams) {
            super(mParams);
            // A null user_id here throws NullPointerException, because equals is called on the
            // parameter value.
            if (!mParams.getParams().get("user_id").equals(UserManager.getInstance().getUser().getUser_id())) {
                isShowOrderDetail = false;
            }
        }

        @Override
        public RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int viewType) {
            return new MySimpleViewHolder(View.inflate(RebateDetailFragment.this.getContext(), R.layout.fragment_rebate_detail_item, null), RebateRecord.class);
        }

        @Override
        public void onItemClick(View v, RebateRecord bean) {
            // Hides the badge on the tapped row at once. It can reappear on rebind, because
            // lastOrders is not updated by a click.
            v.findViewById(R.id.text_new).setVisibility(View.GONE);
            Intent intent = new Intent(RebateDetailFragment.this.getContext(), OrderDetailActivity.class);
            intent.putExtra("shop_name", bean.getGoods_name());
            // The goods name comes from the first auction's title when there is one, and from the
            // record itself otherwise.
            if (bean.getAuction_infos() != null && bean.getAuction_infos().size() != 0) {
                ArrayList<RebateOrder> list = bean.getAuction_infos();
                intent.putExtra("goods_name", list.get(0).getAuction_title());
            } else {
                intent.putExtra("goods_name", bean.getGoods_name());
            }
            intent.putExtra("num", bean.getOrder_num());
            intent.putExtra("need_hide", "false");
            intent.putExtra("status_text", bean.getStatus_text());
            intent.putExtra("create_time", bean.getCreate_time());
            intent.putExtra("status", bean.getStatus());
            // Both money extras carry the same rebate_money value, turned into a string.
            intent.putExtra("wait_rebate_money", "" + bean.getRebate_money());
            intent.putExtra("rebate_money", "" + bean.getRebate_money());
            intent.putExtra("update_time", bean.getUpdate_time());
            intent.putExtra("rebate_bean", JSON.toJSONString(bean));
            // Sums deduction_price over all auctions. For 1.5 and 2.25 the extra is "3.75". A
            // total of zero or less adds no rebate_coupon_value extra.
            double value = 0;
            ArrayList<RebateOrder> orderArrayList = bean.getAuction_infos();
            if (orderArrayList != null && orderArrayList.size() > 0) {
                for (RebateOrder order : orderArrayList) {
                    value += order.getDeduction_price();
                }
            }
            intent.putExtra("rebate_bean", JSON.toJSONString(bean));
            if (value > 0) {
                intent.putExtra("rebate_coupon_value", new DecimalFormat("0.00").format(value));
            }
            RebateDetailFragment.this.getContext().startActivity(intent);
        }

        public class MySimpleViewHolder extends SimpleViewHolder {
            public MySimpleViewHolder(View itemView, Class<RebateRecord> bean) {
                super(itemView, bean);
            }

            @Override
            public void onBindViewHolder(RebateRecord item) {
                super.onBindViewHolder(item);
                // For the owner, a tap inside the nested auction list is passed on as a click on
                // the whole row, which opens the detail screen. For anyone else the list is
                // hidden.
                SodukuListView lv = mView.findViewById(R.id.auction_infos);
                if (isShowOrderDetail) {
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            mView.performClick();
                        }
                    });
                } else {
                    lv.setVisibility(View.GONE);
                }
                TextView tv1 = mView.findViewById(R.id.text_content);
                TextView tv2 = mView.findViewById(R.id.text_statue);
                TextView rebateDes = mView.findViewById(R.id.rebate_des_text);
                TextView rebateValue = mView.findViewById(R.id.rebate_value_text);
                TextView orderDetail = mView.findViewById(R.id.rebate_detail);
                {
                    // A single auction with order type "10" is enough to show the bijia label.
                    // Both branches set visibility, because holders are reused for other records.
                    boolean isBijia = false;
                    if (item.getAuction_infos() != null) for (RebateOrder o : item.getAuction_infos()) {
                        if (!TextUtils.isEmpty(o.getOrder_type())) {
                            if (o.getOrder_type().equals("10")) {
                                isBijia = true;
                            }
                        }
                    }
                    if (isBijia) {
                        mView.findViewById(R.id.text_bijia).setVisibility(View.VISIBLE);
                    } else {
                        mView.findViewById(R.id.text_bijia).setVisibility(View.GONE);
                    }
                }

                // Shows the order creation time by default. Settled automatic rebates replace it
                // below with the posting time.
                tv1.setText("下单 " + TimeFormat.formatTime(item.getCreate_time()));
                TextView view_a, view_b, view_c;
                view_a = mView.findViewById(App.id("text_statue"));
                view_b = mView.findViewById(App.id("text_statue_1"));
                view_c = mView.findViewById(App.id("text_statue_2"));
                //返利流水
                NumberFormat nf = new DecimalFormat("0.00");
                // Reset on every bind and stored into the record's status_text at the end, which
                // onItemClick then sends on as status_text. The field is shared by all holders of
                // this module.
                statueString = "";
                // Automatic rebates check order status 4 or 8 (expired) before is_true. Expired
                // rows therefore always show the struck-through grey amount, for example "3.50",
                // whatever is_true holds.
                if (getRebateType(item).equals(REBATE_AUTO)) {
                    if (item.getOrder_status() == 4 || item.getOrder_status() == 8) {
                        tv2.setVisibility(View.VISIBLE);
                        view_a.setVisibility(View.GONE);
                        view_b.setVisibility(View.GONE);
                        view_c.setVisibility(View.VISIBLE);
                        statueString = "已失效";
                        String cService = "<font color='#999999'><s>" + nf.format(item.getRebate_money() + 0) + "</s></font>";
                        rebateDes.setText(App.string("fragment_sharereward_recycleritem_faildes"));
                        rebateValue.setText(Html.fromHtml(cService));
                    } else if (item.getIs_true() == 0 || item.getIs_true() == 2) {//无订单和比库隐藏
                        tv2.setVisibility(View.GONE);
                        rebateValue.setText("");
                        if (item.getIs_true() == 2) {//隐藏
                            rebateDes.setText(RebateDetailFragment.this.getContext().getString(R.string.fragment_rebate_tab_child_compare_noorder_text));
                        } else if (item.getIs_true() == 0) {
                            rebateDes.setText(RebateDetailFragment.this.getContext().getString(R.string.fragment_rebate_tab_child_compare_order_text));
                        }
                    } else {//正常状态
                        tv2.setVisibility(View.VISIBLE);
                        // Status 2 shows the amount in green as pending and marks the record paid.
                        // Status 6 shows it as arrived and switches the time to update_time.
                        // Status 7 shows the wait-for-payment text with no amount and leaves
                        // statueString empty.
                        if (item.getOrder_status() == 2) {
                            view_a.setVisibility(View.GONE);
                            view_b.setVisibility(View.VISIBLE);
                            view_c.setVisibility(View.GONE);
                            statueString = "已付款";
                            String cService = "<font color=\"#23a664\">" + nf.format(item.getRebate_money() + 0) + "</font>";
                            rebateDes.setText(RebateDetailFragment.this.getContext().getString(R.string.fragment_sharereward_recycleritem_waitdes));
                            rebateValue.setText(Html.fromHtml(cService));
                        } else if (item.getOrder_status() == 6) {
                            String cService = "<font color=\"#ed4e17\">" + nf.format(item.getRebate_money() + 0) + "</font>";
                            rebateDes.setText(RebateDetailFragment.this.getContext().getString(R.string.fragment_sharereward_recycleritem_arriveddes));
                            rebateValue.setText(Html.fromHtml(cService));
                            view_a.setVisibility(View.VISIBLE);
                            view_b.setVisibility(View.GONE);
                            view_c.setVisibility(View.GONE);
                            tv1.setText("入账 " + TimeFormat.formatTime(item.getUpdate_time()));
                            statueString = "已结算";
                        } else if (item.getOrder_status() == 7) {
                            tv2.setText(RebateDetailFragment.this.getContext().getString(R.string.fragment_rebate_tab_waitpay));
                            view_a.setVisibility(View.VISIBLE);
                            view_b.setVisibility(View.GONE);
                            view_c.setVisibility(View.GONE);
                            rebateDes.setText("");
                            rebateValue.setText("");
                        } else if (item.getOrder_status() == 4 || item.getOrder_status() == 8) {
                            view_a.setVisibility(View.GONE);
                            view_b.setVisibility(View.GONE);
                            view_c.setVisibility(View.VISIBLE);
                            String cService = "<font color='#999999'><s>" + nf.format(item.getRebate_money() + 0) + "</s></font>";
                            rebateDes.setText(App.string("fragment_sharereward_recycleritem_faildes"));
                            rebateValue.setText(Html.fromHtml(cService));
                            statueString = "已失效";
                        }
                    }
                } else if (getRebateType(item).equals(REBATE_APPLY)) {//手动
                    // Applied rebates map status 0 to waiting and status 1 to arrived. The amount
                    // is printed unformatted, and only when is_true is neither 0 nor 2.
                    if (item.getStatus() == 0) {//已付款
                        tv2.setText(RebateDetailFragment.this.getContext().getString(R.string.fragment_rebate_tab_waitrebate));
                        statueString = "已付款";

                    } else if (item.getStatus() == 1) {//已到账
                        tv2.setText(RebateDetailFragment.this.getContext().getString(R.string.fragment_rebate_tab_rebatedone));
                        statueString = "已结算";
                    }
                    rebateValue.setText("");
                    if (item.getIs_true() == 2) {
                        rebateDes.setText(RebateDetailFragment.this.getContext().getString(R.string.fragment_rebate_tab_child_compare_noorder_text));
                    } else if (item.getIs_true() == 0) {
                        rebateDes.setText(RebateDetailFragment.this.getContext().getString(R.string.fragment_rebate_tab_child_compare_order_text));
                    } else {
                        String cService = "<font color=\"#cc0000\">" + item.getRebate_money() + "</font>";
                        rebateDes.setText(RebateDetailFragment.this.getContext().getString(R.string.fragment_sharereward_recycleritem_waitdes));
                        rebateValue.setText(Html.fromHtml(cService));
                    }
                }
                item.setStatus_text(statueString);
                String order_num = item.getOrder_num();
                order_num = RebateDetailFragment.this.getString(R.string.fragment_rebate_order_num) + order_num;
                // Copies the full displayed text, which includes the order-number label prefix,
                // not just the number.
                final TextView order_detail = orderDetail;
                orderDetail.setText(order_num);
                mView.findViewById(R.id.image_copy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CouponManager.copy(RebateDetailFragment.this.getContext(), order_detail.getText().toString());
                    }
                });
                // Hidden first, because holders are reused. A row that showed the badge for an
                // earlier record would otherwise keep it.
                mView.findViewById(R.id.text_new).setVisibility(View.GONE);
                try {
                    // The badge needs a saved list and no search keyword. It shows only for the
                    // first 30 rows whose order number is not an entry in the saved list. Any
                    // exception leaves the badge hidden.
                    if (!TextUtils.isEmpty(lastOrders) &&
                            TextUtils.isEmpty(RebateDetailFragment.this.getLoadParam().getParams().get(BaseSearchActivity.KEY_WORD))) {
                        // Prefixing a comma makes the match exact. With "A1,B2," the test string
                        // ",A1,B2," contains ",B2," but not ",B,", so order "B" counts as new.
                        if (item.getIndex() < 30 && !("," + lastOrders).contains("," + item.getOrder_num() + ",")) {
                            mView.findViewById(R.id.text_new).setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception p) {

                }

            }


        }
    }

    /**
     * A non-empty msg_id marks an automatic rebate. A null or empty one marks an applied rebate.
     */
    public String getRebateType(RebateRecord rebateRecord) {
        //返利有两类：手动和自动
        if (rebateRecord.getMsg_id() != null && rebateRecord.getMsg_id().length() > 0)
            return REBATE_AUTO;
        else
            return REBATE_APPLY;

    }
    private final String REBATE_AUTO = "rebate_auto";
    private final String REBATE_APPLY = "rebate_apply";

    /**
     * Maps order status to a type code: 2 gives 0, 6 gives 1, 7 gives 2, and 4 or 8 give 3. Any
     * other status falls through to 1.
     */
    public int getOrderType(RebateRecord rebate) {
        if (rebate.getOrder_status() == 2)
            return 0;
        else if (rebate.getOrder_status() == 6)
            return 1;
            //待付款
        else if (rebate.getOrder_status() == 7)
            return 2;
            //3无订单(失效)
        else if (rebate.getOrder_status() == 4 || rebate.getOrder_status() == 8)
            return 3;
        return 1;
    }

    /**
     * Reacts only to the delete loader's action. The wait dialog is closed once a pending record
     * exists. On success the record is removed and cleared. On failure a toast appears and the
     * record stays pending.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String ac = intent.getAction();


            if (ac.equals(DelRebateLoader.getInstance(getActivity()).getAction())) {
                if (mCurDelRebateRecord == null) {
                    return;
                }
                boolean isSuccess = intent.getBooleanExtra("baseloader_status", false);
                WaitDialog.cancel(getActivity());
                if (isSuccess) {
                    deleteItem(mCurDelRebateRecord);
                    mCurDelRebateRecord = null;
                } else {
                    Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                }

            }

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters once and nulls the field so that a second call does nothing. Any exception,
        // such as an activity that is already gone, is swallowed so that release() still runs.
        try {
            if (mBroadcastReceiver != null) {
                getActivity().unregisterReceiver(mBroadcastReceiver);
                mBroadcastReceiver = null;
            }
        } catch (Exception e) {
        }
        release();
    }
}
