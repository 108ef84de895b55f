/*
 * Lists the user's rebate records page by page through RebateRecordFenYeLoader, in a
 * swipe-to-refresh list whose empty state links to a help web page. Each row is bound by
 * MyModule.MySimpleViewHolder. It picks the status, description and amount display by whether the
 * record is an automatic or an applied rebate, and writes the chosen status word back onto the
 * record. Tapping a row sends the record's fields to OrderDetailActivity, including that stored
 * status text, so a row must be bound before its click means anything. Delete results arrive as a
 * DelRebateLoader broadcast, handled by a receiver registered in onActivityCreated and
 * unregistered in onDestroy.
 */
package com.norvetra.coupon.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.R;
import com.norvetra.coupon.activity.OrderDetailActivity;
import com.norvetra.coupon.logic.rebate.DelRebateLoader;
import com.norvetra.coupon.logic.rebate.RebateRecord;
import com.norvetra.coupon.logic.rebate.RebateRecordFenYeLoader;
import com.norvetra.coupon.modules.CouponRVLoadModule;
import com.norvetra.tool.TimeFormat;
import com.lf.app.App;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.view.tools.RVLoadModule;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.lf.view.tools.SodukuListView;
import com.lf.view.tools.WaitDialog;
import com.lf.view.tools.activity.WebActivity;

import java.text.DecimalFormat;

public class OldRebateDetailFragment extends SimpleFenYeFragment3<RebateRecord> {
    /**
     * Record whose deletion result is awaited from the DelRebateLoader broadcast. While it is
     * null, result broadcasts are ignored. It is cleared only after a successful delete, so after
     * a failure the same record stays pending for the next result.
     */
    private RebateRecord mCurDelRebateRecord;

    /**
     * Handles DelRebateLoader results. The action is compared first, so any other broadcast
     * reaching this receiver is left untouched.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(DelRebateLoader.getInstance(getActivity()).getAction())) {
                if(mCurDelRebateRecord == null){
                    return;
                }
                // The outcome comes from the boolean extra "baseloader_status", which defaults to
                // false when absent, so a broadcast without it counts as a failure. The wait
                // dialog is dismissed for both outcomes.
                boolean result = intent.getBooleanExtra("baseloader_status", false);
                WaitDialog.cancel(getActivity());

                if (result) {
                    // deleteItem drops the record from the shown list before the pending field is
                    // cleared.
                    deleteItem(mCurDelRebateRecord);
                    mCurDelRebateRecord = null;
                } else {
                    Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast holds because initLoadModule below creates a CouponRVLoadModule. The
        // empty-state view gets the no-order text, a how-to-rebate label and an intent that opens
        // WebActivity on the applyrebate_help URL with an empty title.
        CouponRVLoadModule loadModule = (CouponRVLoadModule) getLoadModule();
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("title", "");
        intent.putExtra("url", getString(R.string.applyrebate_help));
        loadModule.setNodataShow(getString(R.string.layout_rebate_noorder), getString(R.string.activity_search_howtorebate), intent);

        // The receiver is registered on the hosting activity, not the fragment, so onDestroy must
        // unregister it there. The action string comes from the DelRebateLoader instance, so
        // sender and receiver match.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DelRebateLoader.getInstance(getActivity()).getAction());
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent. getSwipeRefreshLayout relies on this layout containing
        // simple_fenye_swipe.
        return View.inflate(getContext(), R.layout.fragment_rebate_detail, null);
    }
    

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        // Reads from getView(), so this works only after onCreateView has returned a view.
        return (SwipeRefreshLayout) getView().findViewById(R.id.simple_fenye_swipe);
    }

    @Override
    protected RVLoadModule initLoadModule() {
        return new CouponRVLoadModule(getActivity(), R.layout.layout_load);
    }

    @Override
    public FenYeMapLoader2<RebateRecord> getLoader() {
        // Pages are fetched through the RebateRecordFenYeLoader instance obtained for this
        // activity.
        return RebateRecordFenYeLoader.getInstance(getActivity());
    }


    @Override
    protected BaseFenYeModule getRVModule(LoadParam loadParam) {
        // A new MyModule is built for each LoadParam the base class hands over.
        return new MyModule(loadParam);
    }

    @Override
    public void goToLoad(LoadParam loadParam) {
        super.goToLoad(loadParam);
    }

    /**
     * A record counts as automatic when it carries a non-empty msg_id. A null or empty msg_id
     * gives the applied type. onBindViewHolder compares the returned constants with equals.
     */
    public String getRebateType(RebateRecord rebateRecord) {
        if (rebateRecord.getMsg_id() != null && rebateRecord.getMsg_id().length() > 0) {
            return REBATE_AUTO;
        }
        return REBATE_APPLY;
    }

    /**
     * Maps order_status to a small index: 2 gives 0, 6 gives 1, 7 gives 2, and 4 or 8 give 3. Any
     * other status, for example 5, falls through to 1, the same as 6.
     */
    public int getOrderType(RebateRecord rebateRecord) {
        if (rebateRecord.getOrder_status() == 2) {
            return 0;
        } else if (rebateRecord.getOrder_status() == 6) {
            return 1;
        } else if (rebateRecord.getOrder_status() == 7) {
            return 2;
        } else if (rebateRecord.getOrder_status() == 4 || rebateRecord.getOrder_status() == 8) {
            return 3;
        }
        return 1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering goes through getActivity(), and any exception is swallowed so it cannot
        // stop destruction. Nulling the field makes a second call skip it. release() runs in
        // either case.
        try {
            if (mBroadcastReceiver != null) {
                getActivity().unregisterReceiver(mBroadcastReceiver);
                mBroadcastReceiver = null;
            }
        } catch (Exception e) {
        }
        release();
    }

    /**
     * Markers returned by getRebateType; only their equality matters.
     */
    private final String REBATE_AUTO = "rebate_auto";
    private final String REBATE_APPLY = "rebate_apply";

    /**
     * Supplies the row holder and click handling for each page. statueString is shared by all rows
     * of the module and reset at the start of every bind, so it holds only the value of the last
     * bound row.
     */
    public class MyModule extends BaseFenYeModule {

        private String statueString;

        public MyModule(LoadParam loadParam) {
            super(loadParam);
        }


        @Override
        public RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int itemViwType) {
            // Rows are inflated without a parent and bound as RebateRecord through the base
            // SimpleViewHolder.
            return new MySimpleViewHolder(View.inflate(getContext(), R.layout.fragment_rebate_detail_item, null), RebateRecord.class);
        }

        @Override
        public void onItemClick(View view, RebateRecord data) {
            // shop_name always takes the record's goods name. goods_name takes the first auction
            // info's title when auction infos exist, and otherwise the goods name.
            // wait_rebate_money and rebate_money carry the same amount as a string. status_text is
            // the word stored during binding.
            Intent intent = new Intent(getContext(), OrderDetailActivity.class);
            intent.putExtra("shop_name", data.getGoods_name());
            if (data.getAuction_infos() == null || data.getAuction_infos().size() == 0) {
                intent.putExtra("goods_name", data.getGoods_name());
            } else {
                intent.putExtra("goods_name", data.getAuction_infos().get(0).getAuction_title());
            }
            intent.putExtra("num", data.getOrder_num());
            intent.putExtra("need_hide", "false");
            intent.putExtra("status_text", data.getStatus_text());
            intent.putExtra("create_time", data.getCreate_time());
            intent.putExtra("status", data.getStatus());
            intent.putExtra("wait_rebate_money", "" + data.getRebate_money());
            intent.putExtra("rebate_money", "" + data.getRebate_money());
            intent.putExtra("update_time", data.getUpdate_time());
            getContext().startActivity(intent);
        }

        public class MySimpleViewHolder extends RVModule<RebateRecord>.SimpleViewHolder {


            public MySimpleViewHolder(View itemView, Class<RebateRecord> classzz) {
                super(itemView, classzz);
            }

            @Override
            public void onBindViewHolder(final RebateRecord rebateRecord) {
                // The base bind runs first. The steps below then overwrite the status, description
                // and amount views for this record.
                super.onBindViewHolder(rebateRecord);


                // Taps inside the grid of auction infos are forwarded to the row itself, so they
                // open the order detail like a tap anywhere else on the row.
                SodukuListView sodukuListView = (SodukuListView) mView.findViewById(R.id.auction_infos);
                sodukuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        mView.performClick();
                    }
                });
                final TextView order_create_time = (TextView) mView.findViewById(R.id.text_content);
                final TextView text_statue = (TextView) mView.findViewById(R.id.text_statue);
                final TextView rebateDesText = (TextView) mView.findViewById(R.id.rebate_des_text);
                final TextView rebateValueText = (TextView) mView.findViewById(R.id.rebate_value_text);
                final TextView order_detail = (TextView) mView.findViewById(R.id.rebate_detail);
                // The creation time is shown after a fixed prefix, formatted by
                // TimeFormat.formatTime.
                order_create_time.setText("下单 " + TimeFormat.formatTime(rebateRecord.getCreate_time()));
                // These three labels are looked up by resource name instead of by R.id constants.
                // Each branch that sets them makes exactly one of them visible.
                final TextView tvStatuHasRebated = (TextView) mView.findViewById(App.id("text_statue"));
                final TextView tvStatuWaitrebate = (TextView) mView.findViewById(App.id("text_statue_1"));
                final TextView tvStatuExpire = (TextView) mView.findViewById(App.id("text_statue_2"));

                // Automatic rebates are styled by order_status and is_true. Applied rebates are
                // styled by status and is_true. A status no branch names leaves no status text.
                statueString = "";
                // Automatic records with order_status 4 or 8 are shown as expired before is_true
                // is looked at. All other automatic records are split by is_true first.
                if (getRebateType(rebateRecord).equals(REBATE_AUTO)) {
                    if (rebateRecord.getOrder_status() == 4 || rebateRecord.getOrder_status() == 8) {
                        //失效
                        text_statue.setVisibility(View.VISIBLE);
                        tvStatuHasRebated.setVisibility(View.GONE);
                        tvStatuWaitrebate.setVisibility(View.GONE);
                        tvStatuExpire.setVisibility(View.VISIBLE);
                        statueString = "已失效";
                        // DecimalFormat("0.00") always gives two decimals, so 3.5 shows as 3.50
                        // and 12 as 12.00, wrapped in strike-through HTML.
                        String rMoney = "<font color='#999999'><s>" + new DecimalFormat("0.00").format(rebateRecord.getRebate_money()) + "</s></font>";
                        rebateDesText.setText(App.string("fragment_sharereward_recycleritem_faildes"));
                        rebateValueText.setText(Html.fromHtml(rMoney));
                    } else {
                        // For is_true 0 or 2, only the description is set. The status label is
                        // hidden and the value text is blanked.
                        if (rebateRecord.getIs_true() == 0 || rebateRecord.getIs_true() == 2) {
                            text_statue.setVisibility(View.GONE);
                            rebateValueText.setText("");
                            if (rebateRecord.getIs_true() == 2) {
                                rebateDesText.setText(getContext().getString(R.string.fragment_rebate_tab_child_compare_noorder_text));
                            } else if (rebateRecord.getIs_true() == 0) {
                                rebateDesText.setText(getContext().getString(R.string.fragment_rebate_tab_child_compare_order_text));
                            }
                        } else {
                            text_statue.setVisibility(View.VISIBLE);
                            if (rebateRecord.getOrder_status() == 2) {
                                tvStatuHasRebated.setVisibility(View.GONE);
                                tvStatuWaitrebate.setVisibility(View.VISIBLE);
                                tvStatuExpire.setVisibility(View.GONE);
                                statueString = "已付款";
                                // Here the amount is concatenated as it is, without two-decimal
                                // formatting, so 3.5 stays 3.5.
                                String rMoney = "<font color=\"#23a664\">" + rebateRecord.getRebate_money() + "</font>";
                                rebateDesText.setText(getContext().getString(R.string.fragment_sharereward_recycleritem_waitdes));
                                rebateValueText.setText(Html.fromHtml(rMoney));
                            } else if (rebateRecord.getOrder_status() == 6) {
                                String rMoney = "<font color=\"#ed4e17\">" + rebateRecord.getRebate_money() + "</font>";
                                rebateDesText.setText(getContext().getString(R.string.fragment_sharereward_recycleritem_arriveddes));
                                rebateValueText.setText(Html.fromHtml(rMoney));
                                tvStatuHasRebated.setVisibility(View.VISIBLE);
                                tvStatuWaitrebate.setVisibility(View.GONE);
                                tvStatuExpire.setVisibility(View.GONE);
                                statueString = "已结算";
                            } else if (rebateRecord.getOrder_status() == 7) {
                                // Status 7 changes the label text and blanks the description and
                                // value; statueString stays empty.
                                text_statue.setText(getContext().getString(R.string.fragment_rebate_tab_waitpay));
                                tvStatuHasRebated.setVisibility(View.VISIBLE);
                                tvStatuWaitrebate.setVisibility(View.GONE);
                                tvStatuExpire.setVisibility(View.GONE);
                                rebateDesText.setText("");
                                rebateValueText.setText("");
                            } else if (rebateRecord.getOrder_status() == 4 || rebateRecord.getOrder_status() == 8) {
                                tvStatuHasRebated.setVisibility(View.GONE);
                                tvStatuWaitrebate.setVisibility(View.GONE);
                                tvStatuExpire.setVisibility(View.VISIBLE);
                                String rMoney = "<font color='#999999'><s>" + new DecimalFormat("0.00").format(rebateRecord.getRebate_money()) + "</s></font>";
                                rebateDesText.setText(App.string("fragment_sharereward_recycleritem_faildes"));
                                rebateValueText.setText(Html.fromHtml(rMoney));
                                statueString = "已失效";
                            }
                        }


                    }
                } else if (getRebateType(rebateRecord).equals(REBATE_APPLY)) {
                    // Status 0 and 1 set the label text. Any other status leaves the label as it
                    // is and statueString empty.
                    if (rebateRecord.getStatus() == 0) {
                        text_statue.setText(getContext().getString(R.string.fragment_rebate_tab_waitrebate));
                        statueString = "已付款";
                    } else if (rebateRecord.getStatus() == 1) {
                        text_statue.setText(getContext().getString(R.string.fragment_rebate_tab_rebatedone));
                        statueString = "已结算";
                    }
                    // For applied rebates the value text is blanked before the is_true test. Only
                    // is_true values other than 0 and 2 put an amount back, shown under the
                    // waiting description.
                    rebateValueText.setText("");
                    if (rebateRecord.getIs_true() == 2) {
                        rebateDesText.setText(getContext().getString(R.string.fragment_rebate_tab_child_compare_noorder_text));
                    } else if (rebateRecord.getIs_true() == 0) {
                        rebateDesText.setText(getContext().getString(R.string.fragment_rebate_tab_child_compare_order_text));
                    } else {
                        String rMoney = "<font color=\"#cc0000\">" + rebateRecord.getRebate_money() + "</font>";
                        rebateDesText.setText(getContext().getString(R.string.fragment_sharereward_recycleritem_waitdes));
                        rebateValueText.setText(Html.fromHtml(rMoney));
                    }
                }
                // onItemClick later passes this stored word as status_text. When no branch set a
                // word, the empty string is stored.
                rebateRecord.setStatus_text(statueString);
                final String orderNumber = rebateRecord.getOrder_num();
                // The label is the fragment_rebate_order_num text followed by the order number.
                String string = getString(R.string.fragment_rebate_order_num) + orderNumber;
                order_detail.setText(string);
                mView.findViewById(R.id.image_copy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies the label's whole text, prefix included, not just the order
                        // number. The listener is replaced on each bind, so it refers to the label
                        // of the row currently bound.
                        CouponManager.copy(getContext(), order_detail.getText().toString());
                    }
                });
            }
        }
    }
}
