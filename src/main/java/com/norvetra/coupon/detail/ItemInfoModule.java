/*
 * Renders the goods header row of the detail list: platform badge, title, subtitle, up to three
 * tags, after-coupon price, struck-through original price, free-shipping badge and monthly sales.
 * All binding happens once, in the view holder constructor, from the module's fields. Title and
 * subtitle come from the CouponDetailBean's itemInfo JSON when that bean is present, and from the
 * GoodsBean's name otherwise. The title is set through calculateImage, which waits for layout and
 * then indents the first line by the width of the badges. Badge visibility therefore has to be
 * settled before the first draw.
 */
package com.norvetra.coupon.detail;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvetra.coupon.R;
import com.norvetra.coupon.logic.goods.GoodsBean;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.UnitConvert;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemInfoModule extends RVModule<GoodsBean> {

    /**
     * May be null; the row then uses the goods name and hides both the subtitle and the
     * free-shipping badge.
     */
    private CouponDetailBean mBean;

    private GoodsBean mGoodsBean;

    private List<String> mDtitleList;

    public ItemInfoModule(CouponDetailBean bean, GoodsBean goodsBean, List<String> dTitles) {
        mBean = bean;
        mGoodsBean = goodsBean;
        mDtitleList = dTitles;
    }

    /**
     * A null goods bean gives an empty list, so no row is bound.
     */
    @Override
    public ArrayList<GoodsBean> getDatas() {
        ArrayList<GoodsBean> beans = new ArrayList<>();
        if (mGoodsBean != null) {
            beans.add(mGoodsBean);
        }
        return beans;
    }

    @Override
    public RVModule<GoodsBean>.RVBaseViewHolder getViewHolder(ViewGroup root, Context context, int viewType) {
        View view;
        // A code_name of "baicai" picks one layout and any other value picks the other; both must
        // hold every view id used below.
        if (context.getString(R.string.code_name).equals("baicai")) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_goods_detail_item, root, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.qq_layout_goods_detail_item, root, false);
        }

        return new MyViewHolder(context, view);
    }

    @Override
    public void onItemClick(View view, GoodsBean goodsBean) {

    }

    public class MyViewHolder extends RVModule<GoodsBean>.RVBaseViewHolder {

        public MyViewHolder(Context context, View view) {
            super(view);
            String str = "";
            // Any failure here, such as a missing title key, abandons the
            // rest. Later views, including monthly sales, keep their layout defaults.
            try {
                // Only an exact match of the shop type selects the first badge; any other value,
                // null included, gets the second.
                if ("天猫".equals(mGoodsBean.getShop_type())) {
                    ((ImageView) mView.findViewById(R.id.name_platform)).setImageDrawable(context.getResources().getDrawable(R.drawable.activity_classification_listitem_name_platform));
                } else {
                    ((ImageView) mView.findViewById(R.id.name_platform)).setImageDrawable(context.getResources().getDrawable(R.drawable.activity_classification_listitem_name_platform_tb));
                }
                if (mBean != null) {
                    // getString throws when "title" is absent; a missing "subTitle" reads as
                    // empty and hides the subtitle.
                    JSONObject json = new JSONObject(mBean.getItemInfo());
                    str = json.getString("title");
                    calculateImage(mView.findViewById(R.id.name_platform), ((TextView) mView.findViewById(R.id.tv_name)), str);
                    String subTitle = json.optString("subTitle");
                    if (subTitle == null || subTitle.length() == 0) {
                        mView.findViewById(R.id.tv_sub_name).setVisibility(View.GONE);
                    } else {
                        ((TextView) mView.findViewById(R.id.tv_sub_name)).setText(subTitle);
                    }
                } else {
                    mView.findViewById(R.id.tv_sub_name).setVisibility(View.GONE);
                    str = mGoodsBean.getGoods_name();
                    calculateImage(mView.findViewById(R.id.name_platform), ((TextView) mView.findViewById(R.id.tv_name)), str);

                }
                // Tags fill views in list order; entries past the third are ignored, and tag views
                // without an entry are left as the layout has them.
                if (mDtitleList != null) {
                    for (int i = 0; i < mDtitleList.size(); i++) {
                        if (i == 0) {
                            mView.findViewById(R.id.tv_tag_1).setVisibility(View.VISIBLE);
                            ((TextView) mView.findViewById(R.id.tv_tag_1)).setText(mDtitleList.get(i));
                        }
                        if (i == 1) {
                            mView.findViewById(R.id.tv_tag_2).setVisibility(View.VISIBLE);
                            ((TextView) mView.findViewById(R.id.tv_tag_2)).setText(mDtitleList.get(i));
                        }
                        if (i == 2) {
                            mView.findViewById(R.id.tv_tag_3).setVisibility(View.VISIBLE);
                            ((TextView) mView.findViewById(R.id.tv_tag_3)).setText(mDtitleList.get(i));
                        }
                    }
                }
                // Prints up to eleven fraction digits with no trailing zeros, so 19.90 shows as
                // "19.9" and 20.0 as "20".
                DecimalFormat df = new DecimalFormat("###################.###########");
                ((TextView) mView.findViewById(R.id.tv_price_afterconpon)).setText(df.format(mGoodsBean.getCoupons_money()) + "");
                // The original price appears only when a coupon exists; without one the whole
                // price block is hidden.
                if (mGoodsBean.getCut_money() > 0) {

                    ((TextView) mView.findViewById(R.id.tv_goods_price)).setText("¥"+df.format(mGoodsBean.getGoods_price())+"");
    
                    ((TextView) mView.findViewById(R.id.tv_goods_price)).getPaint().setFlags(((TextView) mView.findViewById(R.id.tv_goods_price)).getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    context.getString(R.string.layout_goods_deatil_rebate);
                    mView.findViewById(R.id.layout_goods_price).setVisibility(View.GONE);
                }
                if (mBean == null) {//没有数据，不显示包邮标识
                    mView.findViewById(R.id.image_send_free).setVisibility(View.GONE);
                } else {

                    // A first carriage entry whose price contains the free-shipping text or equals
                    // "0" keeps the badge. An empty list or any other price hides it, and a
                    // missing key throws into the catch below.
                    JSONObject json = new JSONObject(mBean.getDeliveryInfo());
                    JSONArray message =  json.getJSONArray("carriageList");
                    if (message.length() > 0 && (message.getJSONObject(0).getString("price").contains("免运费") ||
                            message.getJSONObject(0).getString("price").equals("0"))) {
                    }else{
                        mView.findViewById(R.id.image_send_free).setVisibility(View.GONE);
                    }
                }
                ((TextView) mView.findViewById(R.id.tv_sell_num)).setText("月销：" + mGoodsBean.getGoods_insales());
            } catch (Exception e) {
                Log.i("ccc", "Exception  " + e.toString());
                e.printStackTrace();
            }

        }

        // indents the title so it leaves room for the platform icon (and the free-shipping icon when shown)
        public void calculateImage(View v, TextView tv, String str) {

            // Runs once, just before the first draw after layout, when the platform icon has a
            // width. It then removes itself and returns false, cancelling that frame so the
            // indented text is drawn instead.
            v.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    int width = 0;
                    // With the free-shipping badge visible the indent counts the platform icon's
                    // width twice. At density 3, a 40 px icon plus 2 dp of 6 px gives 40 + 6 = 46
                    // px alone, or 2 × 40 + 2 × 6 = 92 px with the badge.
                    if (mView.findViewById(R.id.image_send_free).getVisibility() == View.VISIBLE) {
                        width = v.getWidth() * 2 + UnitConvert.DpToPx(v.getContext(), 2.0F) * 2;
                    } else {
                        width = v.getWidth() + UnitConvert.DpToPx(v.getContext(), 2.0F);
                    }
                    SpannableString ss = new SpannableString(str);
                    // The first argument indents only the paragraph's first line; wrapped lines
                    // start at the left edge.
                    ss.setSpan(new LeadingMarginSpan.Standard(width, 0), 0, ss.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    tv.setText(ss);
                    v.getViewTreeObserver().removeOnPreDrawListener(this);
                    return false;
                }
            });
        }

        /**
         * Left empty because the constructor has already bound everything.
         */
        @Override
        public void onBindViewHolder(GoodsBean goodsBean) {

        }
    }
}
