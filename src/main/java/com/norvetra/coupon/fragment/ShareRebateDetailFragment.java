/*
 * Shows one status tab of the user's share-reward orders as a paged list, loaded through
 * ShareRewardOrderLoader with a LoadParam carrying user_id, status and an optional search keyword.
 * Finished loads store the order numbers they got as a comma-joined snapshot in the
 * "app_load_info" preferences, keyed by user id and status. The next module build or refresh reads
 * that snapshot back into lastOrders, and rows whose order is missing from it get a "new" badge.
 * The inner module inflates each row and binds money, status, time and goods info by status. It
 * also opens order, goods or share screens on taps.
 */
package com.norvetra.coupon.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.LoadGoodsManager;
import com.norvetra.coupon.R;
import com.norvetra.coupon.activity.OrderDetailActivity;
import com.norvetra.coupon.detail.CouponDetailActivity;
import com.norvetra.coupon.detail.JdDetailActivity;
import com.norvetra.coupon.detail.PddDetailActivity;
import com.norvetra.coupon.logic.goods.ShareRewardOrderBean;
import com.norvetra.coupon.logic.goods.ShareRewardOrderLoader;
import com.norvetra.coupon.modules.CouponRVLoadModule;
import com.norvetra.tool.TimeFormat;
import com.lf.app.App;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.tools.datacollect.DataCollect;
import com.lf.view.tools.RVLoadModule;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.lf.view.tools.activity.WebActivity;
import com.my.ui.BaseSearchActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ShareRebateDetailFragment extends SimpleFenYeFragment3<ShareRewardOrderBean> {
    /**
     * Last param passed to goToLoad; loadDataOver reads its user_id for the snapshot key, so a
     * load must start through goToLoad before it finishes.
     */
    private LoadParam mParam;
    /**
     * Comma-terminated order numbers from the previously stored snapshot, e.g. "112,34,"; when
     * empty, no row gets the new-order badge.
     */
    private String lastOrders = "";

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected RVLoadModule initLoadModule() {
        // getRVModule casts getLoadModule() back to CouponRVLoadModule, so this must keep
        // returning that type.
        return new CouponRVLoadModule(getContext(), R.layout.layout_load);
    }

    @Override
    public FenYeMapLoader2<ShareRewardOrderBean> getLoader() {
        return ShareRewardOrderLoader.getInstance(getContext());
    }

    @Override
    protected BaseFenYeModule getRVModule(LoadParam param) {

        // The snapshot is read before the new rows arrive, so rows are compared with the earlier
        // stored list; loadDataOver later overwrites the stored value but not this field.
        lastOrders = getContext().getSharedPreferences("app_load_info", Context.MODE_PRIVATE).getString("share_loader" + (String) param.getParams().get("user_id") + "_" + (String) getLoadParam().getParams().get("status"), "");

        CouponRVLoadModule m = (CouponRVLoadModule) getLoadModule();
        ImageView iv_nodata_image=m.getView().findViewById(R.id.iv_nodata_image);
        iv_nodata_image.setImageResource(R.drawable.image_load_fail_order);

        Log.i("ccc", "KEY_WORD   " + (String) param.getParams().get(BaseSearchActivity.KEY_WORD));
        // A keyword in the param means a search; the empty view then shows only a message, with no
        // button.
        if (!TextUtils.isEmpty((String) param.getParams().get(BaseSearchActivity.KEY_WORD))) {
            m.setNodataShow(getString(R.string.layout_rebate_noorder3), "", null);
        } else {
            // Without a keyword the empty view gets a button that opens the share instructions in
            // WebActivity, its URL being org_url followed by share_instruction.
            Intent btn_intent = new Intent(getActivity(), WebActivity.class);
            btn_intent.putExtra("title", getString(R.string.fragment_underline_nodata_3_btn));
            btn_intent.putExtra("url", getString(R.string.org_url) + getString(R.string.share_instruction));

            m.setNodataShow(getString(R.string.fragment_underline_nodata_3), getString(R.string.fragment_underline_nodata_3_btn), btn_intent);
        }


        MyModule mModule = new MyModule(param);

        return mModule;
    }

    @Override
    public void goToLoad(LoadParam param) {
        mParam = param;
        super.goToLoad(param);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();

        // Rereads the snapshot after the base refresh runs, so refreshed rows are compared with
        // the most recently stored list for this user and status.
        lastOrders = getContext().getSharedPreferences("app_load_info", Context.MODE_PRIVATE).getString("share_loader" + (String) getLoadParam().getParams().get("user_id") + "_" + (String) getLoadParam().getParams().get("status"), "");
    }

    @Override
    public void loadDataOver(ArrayList<ShareRewardOrderBean> datas) {
        String ss = "";
        // Stamps each bean with its position in this list; onBindViewHolder shows the badge only
        // for index below 30.
        for (int i = 0; i < datas.size(); i++) {
            ShareRewardOrderBean shareRewardOrderBean = datas.get(i);
            shareRewardOrderBean.setIndex(i);
        }

        // The snapshot is written only for 1 to 36 rows; an empty result or 37 and more rows
        // leaves the stored list as it was.
        if (datas != null && datas.size() > 0 && datas.size() < 37) {
            //判断搜索不存
            if (TextUtils.isEmpty((String)getLoadParam().getParams().get(BaseSearchActivity.KEY_WORD))) {
                // Puts a comma after every number, e.g. orders 112 and 34 give "112,34,"; the
                // badge check relies on that trailing comma.
                for (ShareRewardOrderBean shareRewardOrderBean : datas) {
                    ss = ss + shareRewardOrderBean.getOrder_num() + ",";
                }

                // commit() writes the preferences synchronously on the calling thread.
                getContext().getSharedPreferences("app_load_info", Context.MODE_PRIVATE).edit().putString("share_loader" + (String) mParam.getParams().get("user_id") + "_" + (String)getLoadParam().getParams().get("status"), ss).commit();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    /**
     * Module for one load param: inflates rows, binds them through MySimpleViewHolder and handles
     * row taps.
     */
    public  class MyModule extends BaseFenYeModule {
        public MyModule(LoadParam m) {
            super(m);
        }

        /**
         * 创建ViewHolder的方法
         */
        @Override
        public RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int viewType) {
            // Inflated without a parent view, so the layout's root layout params are not applied
            // here.
            View v = View.inflate(ShareRebateDetailFragment.this.getContext(), R.layout.fragment_rebate_share_detail, null);
            return new MySimpleViewHolder(v);
        }

        // 重写点击事件
        @Override
        public void onItemClick(View view, ShareRewardOrderBean data) {
            // Hides the badge on the tapped row at once; it comes back if the row is rebound while
            // the order is still absent from lastOrders.
            view.findViewById(R.id.text_new).setVisibility(View.GONE);
            Intent intent = new Intent(ShareRebateDetailFragment.this.getContext(), OrderDetailActivity.class);
            // The goods name is passed only for orders whose source is the "分享有赏" label.
            if (data.getOrder_from().equals("分享有赏")) {
                intent.putExtra("goods_name", data.getGoods_name());
            }
            intent.putExtra("num", data.getOrder_num());
            // Status 1 maps to the rebate-done label, 0 to the waiting label, and any other value,
            // such as 2, to expired.
            intent.putExtra("status_text", data.getStatus() == 1 ? ShareRebateDetailFragment.this.getContext().getString(R.string.fragment_rebate_tab_rebatedone) : (data.getStatus() == 0 ? ShareRebateDetailFragment.this.getContext().getString(R.string.fragment_rebate_tab_waitrebate) : ShareRebateDetailFragment.this.getContext().getString(R.string.fragment_rebate_tab_expired)));
            intent.putExtra("create_time", data.getCreate_time());
            // Both money extras carry share_money converted to a string.
            intent.putExtra("wait_rebate_money", "" + data.getShare_money());
            intent.putExtra("rebate_money", "" + data.getShare_money());

            intent.putExtra("update_time", data.getUpdate_time());
            // The whole bean is also passed as fastjson text, so the detail screen can read any of
            // its fields.
            intent.putExtra("rebate_share_bean", JSON.toJSONString(data));
            intent.putExtra("status", data.getStatus());

            ShareRebateDetailFragment.this.getContext().startActivity(intent);
        }

        /**
         * Binds one order row; each view it changes is set on every branch, because holders are
         * reused for other orders.
         */
        public  class MySimpleViewHolder extends RVBaseViewHolder {
            public static final String TO = " ~ ";

            public MySimpleViewHolder(View view) {
                super(view);
            }

            /**
             * 绑定Item的Data时调用的方法
             */
            @Override
            public void onBindViewHolder(ShareRewardOrderBean data) {

                TextView text_time = mView.findViewById(App.id("text_content"));
                String s = App.string("fragment_sharereward_recycleritem_ordertime");
                // Paid orders with an update time show the rebate time; all others, including
                // status 1 without an update time, show the creation time.
                if (data.getStatus() == 1 && !TextUtils.isEmpty((data.getUpdate_time()))) {
                    s = App.string("fragment_sharereward_recycleritem_rebatetime");
                    text_time.setText(String.format(s, TimeFormat.formatTime(data.getUpdate_time())));
                } else {
                    text_time.setText(String.format(s, TimeFormat.formatTime(data.getCreate_time())));
                }
                final TextView order_detail = mView.findViewById(R.id.rebate_detail);

                final String order_num = data.getOrder_num();

                if (data.getOrder_from().equals("分享有赏")) {
                    TextView goods_name = mView.findViewById(App.id("goods_name"));
                    goods_name.setVisibility(View.VISIBLE);
                    goods_name.setText(data.getGoods_name());
                } else {
                    mView.findViewById(App.id("goods_name")).setVisibility(View.GONE);
                }
                // An empty image URL loads the default rebate picture, so a reused row does not
                // keep the previous goods image.
                if (!TextUtils.isEmpty((data.getGoods_image()))) {
                    Glide.with(ShareRebateDetailFragment.this.getContext()).load(data.getGoods_image()).into((ImageView) mView.findViewById(App.id("auction_pict_url")));
                } else {
                    Glide.with(ShareRebateDetailFragment.this.getContext()).load(R.drawable.img_rebate_default).into((ImageView) mView.findViewById(App.id("auction_pict_url")));
                }
                Log.i("ccc", "data.getGoods_image()   " + data.getGoods_image());
                // The copy button copies this whole text, label included, not only the order
                // number.
                order_detail.setText(getString(R.string.fragment_rebate_order_num) + order_num);
                mView.findViewById(R.id.image_copy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CouponManager.copy(ShareRebateDetailFragment.this.getContext(), order_detail.getText().toString());
                    }
                });

                TextView rebate_des_text = mView.findViewById(App.id("rebate_des_text"));
                TextView rebate_value_text = mView.findViewById(App.id("rebate_value_text"));

                TextView text_statue = mView.findViewById(App.id("text_statue"));
                TextView text_statue_1 = mView.findViewById(App.id("text_statue_1"));
                TextView text_statue_2 = mView.findViewById(App.id("text_statue_2"));


                // Amounts use two decimals, e.g. 3.5 shows as "3.50"; paid is orange, waiting
                // green, any other status grey with strike-through, and exactly one of the three
                // status tags stays visible.
                if (data.getStatus() == 1) {
                    String text = "<font color='#ff5000'>" + "" + new DecimalFormat("0.00").format(data.getShare_money()) + "" + "</font>";
                    rebate_des_text.setText(App.string("fragment_sharereward_recycleritem_arriveddes"));
                    rebate_value_text.setText(Html.fromHtml(text));

                    text_statue.setVisibility(View.VISIBLE);
                    text_statue_1.setVisibility(View.GONE);
                    text_statue_2.setVisibility(View.GONE);


                } else if (data.getStatus() == 0) {
                    String text = "<font color='#23a664'>" + new DecimalFormat("0.00").format(data.getShare_money()) + "</font>";
                    rebate_des_text.setText(App.string("fragment_sharereward_recycleritem_waitdes"));
                    rebate_value_text.setText(Html.fromHtml(text));

                    text_statue.setVisibility(View.GONE);
                    text_statue_1.setVisibility(View.VISIBLE);
                    text_statue_2.setVisibility(View.GONE);


                } else {
                    String text = "<font color='#999999'><s>" + "" + new DecimalFormat("0.00").format(data.getShare_money()) + "" + "</s></font>";
                    rebate_des_text.setText(App.string("fragment_sharereward_recycleritem_faildes"));
                    rebate_value_text.setText(Html.fromHtml(text));

                    text_statue.setVisibility(View.GONE);
                    text_statue_1.setVisibility(View.GONE);
                    text_statue_2.setVisibility(View.VISIBLE);

                }


                // Reset first, since a reused holder may still show the badge from another order.
                mView.findViewById(R.id.text_new).setVisibility(View.GONE);

                // The badge shows only when all of these hold: a snapshot exists, no search
                // keyword is set, the row index is below 30, and the order number does not appear
                // as an entry in the snapshot list. Any exception leaves the badge hidden.
                try {
                    if (!TextUtils.isEmpty(lastOrders)){
                        //判断搜索不存
                        if (TextUtils.isEmpty((String)getLoadParam().getParams().get(BaseSearchActivity.KEY_WORD))) {
                            if (data.getIndex()<30) {
                                // The leading comma makes every stored entry comma-bounded: with
                                // "112,34," order 12 looks for ",12," and misses ",112," so it
                                // gets the badge, while 34 is found and does not.
                                if (!("," + lastOrders).contains("," + data.getOrder_num() + ",")) {
                                    mView.findViewById(R.id.text_new).setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                } catch (Exception e) {}

                // Taobao rows need a goods id to show the goods strip, while jd and pdd rows show
                // it with or without one.
                if ((!TextUtils.isEmpty(data.getGoods_id()) && data.getPlatform().equals("tb")) || data.getPlatform().equals("jd") || data.getPlatform().equals("pdd")) {
                    mView.findViewById(R.id.layout_shop_line).setVisibility(View.VISIBLE);
                    mView.findViewById(R.id.layout_shop_name).setVisibility(View.VISIBLE);

                    mView.findViewById(R.id.layout_shop_name).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openDetail(data);
                        }
                    });

                    mView.findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Logs the share click before handing platform and goods id to
                            // LoadGoodsManager.
                            DataCollect.getInstance(ShareRebateDetailFragment.this.getContext()).addEvent(ShareRebateDetailFragment.this.getContext(), getString(R.string.order_fragment_share), "click");

                            LoadGoodsManager.getInstance().share(getActivity(), data.getPlatform(), data.getGoods_id());
                        }
                    });
                } else {
                    mView.findViewById(R.id.layout_shop_line).setVisibility(View.GONE);
                    mView.findViewById(R.id.layout_shop_name).setVisibility(View.GONE);

                }
            }

            /**
             * Opens the goods detail screen for tb, jd or pdd with the "an_order" position tag;
             * any other platform does nothing.
             */
            private void openDetail(ShareRewardOrderBean data) {
                if (data.getPlatform().equals("tb")) {
                    Intent intent = new Intent(ShareRebateDetailFragment.this.getContext(), CouponDetailActivity.class);
                    intent.putExtra("goods_id", data.getGoods_id());
                    intent.putExtra("promoted_position", "an_order");
                    startActivity(intent);
                } else if (data.getPlatform().equals("jd")) {
                    Intent intent = new Intent(ShareRebateDetailFragment.this.getContext(), JdDetailActivity.class);
                    intent.putExtra("goods_id", data.getGoods_id());
                    intent.putExtra("promoted_position", "an_order");
                    startActivity(intent);
                } else if (data.getPlatform().equals("pdd")) {
                    Intent intent = new Intent(ShareRebateDetailFragment.this.getContext(), PddDetailActivity.class);
                    intent.putExtra("goods_id", data.getGoods_id());
                    intent.putExtra("promoted_position", "an_order");
                    startActivity(intent);
                }

            }

        }
    }
}
