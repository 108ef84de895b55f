/*
 * Lists rebate orders taken from two paged sources, RebateRecordFenYeLoader and
 * ShareRewardOrderLoader, through TwoLoaderFenYeFragment2, so the list holds both RebateRecord and
 * ShareRewardOrderBean items. MyModule's view holder and its onItemClick each branch on the item's
 * runtime type. Each row layout contains two sub-layouts, and binding shows one and hides the
 * other. For rebate records, binding works out a status label from getRebateType, is_true and
 * order_status, stores it on the record with setStatus_text, and a later tap reads it back into
 * the OrderDetailActivity intent. Share-reward rows instead compute their label from status when
 * tapped.
 */
package com.norvetra.coupon.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.LeadingMarginSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.R;
import com.norvetra.coupon.activity.OrderDetailActivity;
import com.norvetra.coupon.logic.goods.ShareRewardOrderBean;
import com.norvetra.coupon.logic.goods.ShareRewardOrderLoader;
import com.norvetra.coupon.logic.rebate.RebateOrder;
import com.norvetra.coupon.logic.rebate.RebateRecord;
import com.norvetra.coupon.logic.rebate.RebateRecordFenYeLoader;
import com.norvetra.coupon.modules.CouponRVLoadModule;
import com.norvetra.tool.TimeFormat;
import com.lf.app.App;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.view.tools.Bean2View;
import com.lf.view.tools.RVLoadModule;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.SodukuListView;
import com.lf.view.tools.UnitConvert;
import com.lf.view.tools.activity.WebActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class NewRebateDetailFragment extends TwoLoaderFenYeFragment2 {

    /**
     * Tags returned by getRebateType and compared with equals while binding; the two values only
     * need to differ.
     */
    private final String REBATE_AUTO = "rebate_auto";
    private final String REBATE_APPLY = "rebate_apply";


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast relies on initLoadModule returning a CouponRVLoadModule.
        CouponRVLoadModule couponRVLoadModule = (CouponRVLoadModule) getLoadModule();

        // This intent is passed to setNodataShow along with the how-to-rebate text; it opens
        // WebActivity at the help URL with an empty title.
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("title", "");
        intent.putExtra("url", getString(R.string.applyrebate_help));
        couponRVLoadModule.setNodataShow(getString(R.string.layout_rebate_noorder), getString(R.string.activity_search_howtorebate), intent);
    }

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.fragment_rebate_detail, null);
        return view;
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        // Calls getView(), so it works only after onCreateView has returned the layout holding
        // simple_fenye_swipe.
        return getView().findViewById(R.id.simple_fenye_swipe);
    }

    public class MyModule extends BaseFenYeModule {

        /**
         * Shared by every holder of this module. Each RebateRecord bind resets it, the matching
         * branch sets it, and it is then copied into the record. If no branch sets it, as for an
         * auto order with order_status 7, the record's status text becomes null.
         */
        private String statueString;

        public MyModule(LoadParam param, LoadParam param2) {
            super(param, param2);
        }

        @Override
        public RVModule.RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int viewType) {
            View view = View.inflate(NewRebateDetailFragment.this.getContext(), R.layout.fragment_self_buy_item, null);
            // Object.class lets one holder type accept both item classes.
            return new MySimpleViewHolder(view, Object.class);
        }

        @Override
        public ArrayList getDatas() {
            return super.getDatas();
        }

        @Override
        public void onItemClick(View v, Object o) {
            // One intent target serves both item types; only the extras differ.
            Intent intent = new Intent(NewRebateDetailFragment.this.getContext(), OrderDetailActivity.class);
            if(o instanceof RebateRecord){
                RebateRecord rebateRecord = (RebateRecord) o;
                intent.putExtra("shop_name", rebateRecord.getGoods_name());
                // goods_name is the first auction title when the record has auction infos,
                // otherwise the record's goods name; shop_name always takes the goods name.
                if(rebateRecord.getAuction_infos() == null || rebateRecord.getAuction_infos().size()==0){
                    intent.putExtra("goods_name", rebateRecord.getGoods_name());
                }else{
                    intent.putExtra("goods_name", ((RebateOrder) rebateRecord.getAuction_infos().get(0)).getAuction_title());
                }
                intent.putExtra("num", rebateRecord.getOrder_num());
                intent.putExtra("need_hide", "false");
                // This is whatever the last bind stored through setStatus_text, so it is only set
                // once the row has been bound.
                intent.putExtra("status_text", rebateRecord.getStatus_text());
                intent.putExtra("create_time", rebateRecord.getCreate_time());
                intent.putExtra("status", rebateRecord.getStatus());
                // Both money extras carry the same rebate amount as text, e.g. 3.5 becomes "3.5".
                intent.putExtra("wait_rebate_money", rebateRecord.getRebate_money()+"");
                intent.putExtra("rebate_money", rebateRecord.getRebate_money()+"");
                intent.putExtra("update_time", rebateRecord.getUpdate_time());
                NewRebateDetailFragment.this.getContext().startActivity(intent);
            }else if(o instanceof ShareRewardOrderBean){
                ShareRewardOrderBean bean = (ShareRewardOrderBean) o;
                // goods_name is sent only when order_from equals this literal; other share orders
                // open the detail without it.
                if(bean.getOrder_from().equals("分享有赏")) {
                    intent.putExtra("goods_name", bean.getGoods_name());
                }
                intent.putExtra("num", bean.getOrder_num());
                // Status 1 maps to the rebate-done label, 0 to the waiting label, and any other
                // value to the expired label.
                String status_string = bean.getStatus() == 1 ? NewRebateDetailFragment.this.getContext().getString(R.string.fragment_rebate_tab_rebatedone)
                        : bean.getStatus() == 0 ? NewRebateDetailFragment.this.getContext().getString(R.string.fragment_rebate_tab_waitrebate)
                        : NewRebateDetailFragment.this.getContext().getString(R.string.fragment_rebate_tab_expired);
                intent.putExtra("status_text", status_string);
                intent.putExtra("create_time", bean.getCreate_time());
                intent.putExtra("wait_rebate_money", bean.getShare_money()+"");
                intent.putExtra("rebate_money", bean.getShare_money()+"");
                intent.putExtra("update_time", bean.getUpdate_time());
                intent.putExtra("status", bean.getStatus());
                NewRebateDetailFragment.this.getContext().startActivity(intent);
            }
        }

        public class MySimpleViewHolder extends RVModule.SimpleViewHolder {

            public MySimpleViewHolder(View itemView, Class<Object> aClass) {
                super(itemView, aClass);
            }

            @Override
            public void onBindViewHolder(Object o) {
                // RebateRecord rows show layout_rebate and hide layout_share_rebate,
                // ShareRewardOrderBean rows do the reverse, and any other type leaves the row
                // unchanged.
                if(o instanceof RebateRecord){
                    Log.i("ccc","load1  RebateRecord");
                    final RebateRecord object = (RebateRecord) o;
                    final View rebateView = mView.findViewById(R.id.layout_rebate);
                    mView.findViewById(R.id.layout_rebate).setVisibility(View.VISIBLE);
                    mView.findViewById(R.id.layout_share_rebate).setVisibility(View.GONE);
                    // Bean2View fills the sub-layout from the record. When it is a ViewGroup, it
                    // first gathers the views for RebateRecord's fields.
                    if(rebateView instanceof ViewGroup) {
                        Bean2View.showViews(mView.getContext(), object, Bean2View.holdViews(RebateRecord.class, (ViewGroup) rebateView));
                    }else{
                        Bean2View.showView(mView.getContext(), object, rebateView);
                    }
                    SodukuListView sodukuListView = rebateView.findViewById(R.id.auction_infos);
                    // Taps on the grid of auction items are passed to rebateView.performClick(),
                    // so they reach the same handling as a tap on the rebate block.
                    sodukuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            rebateView.performClick();
                        }
                    });

                    final TextView tv_item_content = rebateView.findViewById(R.id.text_content);
                    TextView tv_item_statue = rebateView.findViewById(R.id.text_statue);
                    TextView tv_left = rebateView.findViewById(R.id.rebate_des_text);
                    TextView tv_right = rebateView.findViewById(R.id.rebate_value_text);
                    final TextView tv_order = rebateView.findViewById(R.id.rebate_detail);

                    // The formatted create_time is prefixed with the literal "下单 ".
                    tv_item_content.setText("下单 " + TimeFormat.formatTime(object.getCreate_time()));
                    TextView tv_waitpay = rebateView.findViewById(App.id("text_statue"));
                    TextView tv_done = rebateView.findViewById(App.id("text_statue_1"));
                    TextView tv_expired = rebateView.findViewById(App.id("text_statue_2"));
                    // Cleared so a label from the previously bound record cannot carry over to
                    // this one.
                    statueString = null;
                    // Apply-type records (no msg_id) take their label from status: 0 means waiting
                    // and 1 means done. Any other status keeps the old label text and leaves
                    // statueString null.
                    if(getRebateType(object).equals(REBATE_APPLY)){
                        tv_item_statue.setVisibility(View.VISIBLE);
                        if(object.getStatus() == 0){
                            tv_item_statue.setText(NewRebateDetailFragment.this.getContext().getString(R.string.fragment_rebate_tab_waitrebate));
                            statueString = "已付款";
                        }else if(object.getStatus() == 1){
                            tv_item_statue.setText(NewRebateDetailFragment.this.getContext().getString(R.string.fragment_rebate_tab_rebatedone));
                            statueString = "已结算";
                        }

                        // is_true 2 and 0 each set only a fixed left text. Any other value shows
                        // the waiting description, with the rebate money as HTML on the right.
                        if(object.getIs_true()==2){
                            tv_left.setText(NewRebateDetailFragment.this.getContext().getString(R.string.fragment_rebate_tab_child_compare_noorder_text));
                        }else if(object.getIs_true()==0){
                            tv_left.setText(NewRebateDetailFragment.this.getContext().getString(R.string.fragment_rebate_tab_child_compare_order_text));
                        }else {
                            String replace = "<font color=\"#cc0000\">" + object.getRebate_money() + "</font>";
                            tv_left.setText(NewRebateDetailFragment.this.getContext().getString(R.string.fragment_sharereward_recycleritem_waitdes));
                            tv_right.setText(Html.fromHtml(replace));
                        }
                    }else if(getRebateType(object).equals(REBATE_AUTO)){
                        // For auto-type records, an order_status of 4 or 8 is checked before
                        // is_true: only the expired indicator shows and the amount is struck
                        // through.
                        if(object.getOrder_status()==4 || object.getOrder_status()==8){
                            tv_item_statue.setVisibility(View.VISIBLE);
                            tv_waitpay.setVisibility(View.GONE);
                            tv_done.setVisibility(View.GONE);
                            tv_expired.setVisibility(View.VISIBLE);

                            statueString ="已失效";

                            // The "0.00" pattern always keeps two decimals, so 3.5 prints as
                            // "3.50" and 12 as "12.00".
                            DecimalFormat df=new DecimalFormat("0.00");//设置保留位数
                            String replace = "<font color='#999999'><s>" + df.format(object.getRebate_money()) + "</s></font>";
                            tv_left.setText(App.string("fragment_sharereward_recycleritem_faildes"));
                            tv_right.setText(Html.fromHtml(replace));
                        }else{
                            // is_true 0 or 2 hides the status label and clears the amount, leaving
                            // only the explaining left text.
                            if(object.getIs_true()==0 || object.getIs_true()==2){
                                tv_item_statue.setVisibility(View.GONE);
                                tv_right.setText("");
                                if(object.getIs_true()==2){
                                    tv_left.setText(NewRebateDetailFragment.this.getContext().getString(R.string.fragment_rebate_tab_child_compare_noorder_text));
                                }else if(object.getIs_true()==0){
                                    tv_left.setText(NewRebateDetailFragment.this.getContext().getString(R.string.fragment_rebate_tab_child_compare_order_text));
                                }
                            }else {
                                tv_item_statue.setVisibility(View.VISIBLE);
                                // Other auto orders follow order_status. 2 shows text_statue_1
                                // with the waiting description, 6 shows text_statue with the
                                // arrived description, and 7 only changes the status label text.
                                if (object.getOrder_status() == 2) {
                                    tv_waitpay.setVisibility(View.GONE);
                                    tv_done.setVisibility(View.VISIBLE);
                                    tv_expired.setVisibility(View.GONE);

                                    statueString = "已付款";

                                    String replace = "<font color=\"#23a664\">" + object.getRebate_money() + "</font>";
                                    tv_left.setText(NewRebateDetailFragment.this.getContext().getString(R.string.fragment_sharereward_recycleritem_waitdes));
                                    tv_right.setText(Html.fromHtml(replace));
                                } else if (object.getOrder_status() == 6) {
                                    String replace = "<font color=\"#ed4e17\">" + object.getRebate_money() + "</font>";
                                    tv_left.setText(NewRebateDetailFragment.this.getContext().getString(R.string.fragment_sharereward_recycleritem_arriveddes));
                                    tv_right.setText(Html.fromHtml(replace));

                                    tv_waitpay.setVisibility(View.VISIBLE);
                                    tv_done.setVisibility(View.GONE);
                                    tv_expired.setVisibility(View.GONE);

                                    statueString = "已结算";
                                } else if (object.getOrder_status() == 7) {
                                    // No statueString is set here, so the record's status text
                                    // ends up null.
                                    tv_item_statue.setText(NewRebateDetailFragment.this.getContext().getString(R.string.fragment_rebate_tab_waitpay));
                                } else if (object.getOrder_status() == 4 || object.getOrder_status() == 8) {
                                    tv_waitpay.setVisibility(View.GONE);
                                    tv_done.setVisibility(View.GONE);
                                    tv_expired.setVisibility(View.VISIBLE);

                                    statueString = "已失效";

                                    DecimalFormat df = new DecimalFormat("0.00");//设置保留位数
                                    String replace = "<font color='#999999'><s>" + df.format(object.getRebate_money()) + "</s></font>";
                                    tv_left.setText(App.string("fragment_sharereward_recycleritem_faildes"));
                                    tv_right.setText(Html.fromHtml(replace));
                                }
                            }
                        }
                    }

                    // The chosen label travels with the record; onItemClick reads it back as
                    // status_text.
                    object.setStatus_text(statueString);

                    final String order_num = object.getOrder_num();
                    // The copy button below copies this whole text, label plus order number, not
                    // the number alone.
                    tv_order.setText(getString(R.string.fragment_rebate_order_num) + order_num);

                    rebateView.findViewById(R.id.image_copy).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // tv_order is read when tapped, so the copy always matches what the
                            // row currently shows.
                            CouponManager.copy(NewRebateDetailFragment.this.getContext(), tv_order.getText().toString());
                        }
                    });
                }else if(o instanceof ShareRewardOrderBean){
                    Log.i("ccc","load1  ShareRewardOrderBean");
                    mView.findViewById(R.id.layout_rebate).setVisibility(View.GONE);
                    mView.findViewById(R.id.layout_share_rebate).setVisibility(View.VISIBLE);
                    final View shareView = mView.findViewById(R.id.layout_share_rebate);

                    ShareRewardOrderBean bean = (ShareRewardOrderBean) o;

                    TextView tv_item_content = shareView.findViewById(App.id("text_content"));
                    tv_item_content.setText(String.format(App.string("fragment_sharereward_recycleritem_ordertime"), TimeFormat.formatTime(bean.getCreate_time())));

                    final TextView tv_order = shareView.findViewById(R.id.rebate_detail);

                    String order_num = bean.getOrder_num();
                    // The same literal check as in onItemClick: only these orders show goods_name,
                    // indented by calculateImage so its first line starts after the text_share
                    // view.
                    if(bean.getOrder_from().equals("分享有赏")) {
                        TextView showName = (TextView) shareView.findViewById(App.id("goods_name"));
                        showName.setVisibility(View.VISIBLE);
                        showName.setText(bean.getGoods_name());
                        calculateImage(shareView.findViewById(R.id.text_share), showName, bean.getGoods_name());
                    } else {
                        // Hidden explicitly so a recycled row does not keep a previous order's
                        // name.
                        shareView.findViewById(App.id("goods_name")).setVisibility(View.GONE);
                    }
                    tv_order.setText(getString(R.string.fragment_rebate_order_num) + order_num);

                    shareView.findViewById(R.id.image_copy).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CouponManager.copy(NewRebateDetailFragment.this.getContext(), tv_order.getText().toString());
                        }
                    });

                    TextView tv_left = shareView.findViewById(App.id("rebate_des_text"));
                    TextView tv_right = shareView.findViewById(App.id("rebate_value_text"));

                    TextView tv_waitpay = shareView.findViewById(App.id("text_statue"));
                    TextView tv_done = shareView.findViewById(App.id("text_statue_1"));
                    TextView tv_expired = shareView.findViewById(App.id("text_statue_2"));

                    // Status 1 shows the arrived description, a two-decimal amount and
                    // text_statue. Status 0 shows the waiting description and text_statue_1. Any
                    // other value shows the failed description, a struck-through amount and
                    // text_statue_2.
                    if (bean.getStatus() == 1) {
                        DecimalFormat df=new DecimalFormat("0.00");//设置保留位数
                        String front = "<font color='#ff5000'>";
                        String back = "</font>";
                        String replace = front + df.format(bean.getShare_money()) + back;
                        tv_left.setText(App.string("fragment_sharereward_recycleritem_arriveddes"));
                        tv_right.setText(Html.fromHtml(replace));
                        tv_waitpay.setVisibility(View.VISIBLE);
                        tv_done.setVisibility(View.GONE);
                        tv_expired.setVisibility(View.GONE);
                    } else if (bean.getStatus() == 0) {
                        DecimalFormat df=new DecimalFormat("0.00");//设置保留位数
                        String front = "<font color='#23a664'>";
                        String back = "</font>";
                        String replace = front + df.format(bean.getShare_money()) + back;
                        tv_left.setText(App.string("fragment_sharereward_recycleritem_waitdes"));
                        tv_right.setText(Html.fromHtml(replace));

                        tv_waitpay.setVisibility(View.GONE);
                        tv_done.setVisibility(View.VISIBLE);
                        tv_expired.setVisibility(View.GONE);
                    } else {
                        DecimalFormat df=new DecimalFormat("0.00");//设置保留位数
                        String front = "<font color='#999999'>";
                        String back = "</font>";
                        String replace = front +"<s>"+ df.format(bean.getShare_money()) +"</s>"+ back;
                        tv_left.setText(App.string("fragment_sharereward_recycleritem_faildes"));
                        tv_right.setText(Html.fromHtml(replace));

                        tv_waitpay.setVisibility(View.GONE);
                        tv_done.setVisibility(View.GONE);
                        tv_expired.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Override
    protected RVLoadModule initLoadModule() {
        return new CouponRVLoadModule(getActivity(), R.layout.layout_load);
    }

    @Override
    public FenYeMapLoader2<RebateRecord> getLoader() {
        // First source: rebate records.
        return RebateRecordFenYeLoader.getInstance(getActivity());
    }

    @Override
    public FenYeMapLoader2<RebateRecord> getLoader2() {
        // Second source: share-reward orders, which appear in the list as ShareRewardOrderBean
        // items.
        return ShareRewardOrderLoader.getInstance(getContext());
    }

    @Override
    protected BaseFenYeModule getRVModule(LoadParam param, LoadParam param2) {
        // One LoadParam per loader, combined into a single module.
        return new MyModule(param, param2);
    }

    @Override
    public void goToLoad(LoadParam param, LoadParam param2) {
        super.goToLoad(param, param2);
    }

    /**
     * A non-empty msg_id marks an auto-type order, e.g. msg_id "a" gives REBATE_AUTO; null or ""
     * gives REBATE_APPLY.
     */
    public String getRebateType(RebateRecord myOrder){
        if(myOrder.getMsg_id() != null && myOrder.getMsg_id().length()>0){
            return REBATE_AUTO;
        }else {
            return REBATE_APPLY;
        }
    }

    /**
     * Maps order_status to an index: 2→0, 6→1, 7→2, 4 or 8→3. Every other value also gives 1, so
     * status 6 and unknown statuses share an index.
     */
    public int getOrderType(RebateRecord rebateRecord) {
        if(rebateRecord.getOrder_status()==2){
            return 0;
        }else if(rebateRecord.getOrder_status()==6){
            return 1;
        }else if(rebateRecord.getOrder_status()==7){
            return 2;
        }else if(rebateRecord.getOrder_status()==4 || rebateRecord.getOrder_status()==8){
            return 3;
        }
        return 1;
    }


    /**
     * 计算第一行图片所占宽度
     */
    public void calculateImage(final View tag, final TextView title, final String content) {
        // Waits for the next draw pass, when tag has been laid out; getWidth() is 0 before layout.
        ViewTreeObserver vto = tag.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                SpannableString ss = new SpannableString(content);
                int width = UnitConvert.DpToPx(tag.getContext(),2);
                // The indent is tag's width plus DpToPx of 2. For a 120px tag and a DpToPx result
                // of 6, m is 126.
                int m = tag.getWidth() + width;
                // Standard(m, 0) indents only the first line by m and later lines by 0, so line
                // one starts after the tag and wrapped lines return to the left edge.
                LeadingMarginSpan span = new LeadingMarginSpan.Standard(m, 0);
                ss.setSpan(span, 0, ss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                title.setText(ss);
                // Removed after one run so the span is not rebuilt on every frame.
                tag.getViewTreeObserver().removeOnPreDrawListener(this);
                // Returning false cancels this draw pass, so the next pass draws the title with
                // its new span.
                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // release() runs after super.onDestroy().
        release();
    }
}
