/*
 * Shows one JDGoodsBean as a single recycler row with a platform badge, title, prices and 30-day
 * order count. getDatas hands out at most one item, and getViewHolder picks one of two layouts and
 * builds MyViewHolder. That holder's constructor fills every view from the module's own mGoodsBean
 * rather than from a bound item. The title's first-line indent is set later, on the next pre-draw
 * pass, once the badge image has a measured width.
 */
package com.norvetra.coupon.detail;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.LeadingMarginSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvetra.coupon.R;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.UnitConvert;

import java.text.DecimalFormat;
import java.util.ArrayList;

import jd.sdk.tool.bean.JDGoodsBean;

public class JdItemInfoModule extends RVModule<JDGoodsBean> {

    /**
     * Read directly by the holder constructor; may be null, and getDatas then returns an empty
     * list.
     */
    private JDGoodsBean mGoodsBean;
    public JdItemInfoModule(JDGoodsBean goodsDetailBeans) {
        mGoodsBean = goodsDetailBeans;
    }

    @Override
    public ArrayList<JDGoodsBean> getDatas() {
        // Zero or one entry: the null check keeps a missing bean out of the list.
        ArrayList<JDGoodsBean> labels = new ArrayList<>();
        if (mGoodsBean != null) {
            labels.add(mGoodsBean);
        }
        return labels;

    }

    @Override
    public RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int position) {
        View layout;
        // Chooses between two detail layouts by comparing the code_name string resource to the
        // literal, and any other value falls to the qq_ layout; both layouts must define every id
        // that MyViewHolder looks up.
        if (context.getString(R.string.code_name).equals("baicai")) {
            layout = LayoutInflater.from(context).inflate(R.layout.layout_goods_detail_item, parent, false);
        } else {
            layout = LayoutInflater.from(context).inflate(R.layout.qq_layout_goods_detail_item, parent, false);
        }


        return new JdItemInfoModule.MyViewHolder(context, layout);
    }

    @Override
    public void onItemClick(View view, JDGoodsBean bean) {

    }



    public class MyViewHolder extends RVModule<JDGoodsBean>.RVBaseViewHolder {

        public MyViewHolder(Context context, View itemView) {
            super(itemView);
            // A missing view or a null nested field such as price or coupon info throws into the
            // catch, which only logs it, so the steps after the failing one are left unfilled.
            try {

                ((ImageView)mView.findViewById(R.id.name_platform)).setImageDrawable(context.getResources().getDrawable(R.drawable.image_jd_name_platform));
                mView.findViewById(R.id.tv_sub_name).setVisibility(View.GONE);
                calculateImage(mView.findViewById(R.id.name_platform),(TextView)mView.findViewById(R.id.tv_name),mGoodsBean.getSkuName());
                // No grouping and up to 11 fraction digits without trailing zeros, so 20.0 prints
                // as "20" and 19.9 as "19.9".
                DecimalFormat df = new DecimalFormat("###################.###########");

                ((TextView)mView.findViewById(R.id.tv_price_afterconpon)).setText("" + df.format(mGoodsBean.getCoupons_money()));
                // With a coupon, the lowest price is shown struck through as the original and
                // coupons_money as the final price; without one, the lowest price itself is the
                // final price.
                if(mGoodsBean.getCouponInfo().getCouponList().size() > 0){
                    ((TextView)mView.findViewById(R.id.tv_goods_price)).setText("¥" + df.format(mGoodsBean.getPriceInfo().getLowestPrice()));
                    ((TextView) mView.findViewById(R.id.tv_goods_price)).getPaint().setFlags(((TextView) mView.findViewById(R.id.tv_goods_price)).getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    ((TextView)mView.findViewById(R.id.tv_price_afterconpon)).setText("" + df.format(mGoodsBean.getCoupons_money()));
                }else{
                    ((TextView)mView.findViewById(R.id.tv_price_afterconpon)).setText("" + df.format( mGoodsBean.getPriceInfo().getLowestPrice()));
                }

                (mView.findViewById(R.id.image_send_free)).setVisibility(View.GONE);


                ((TextView) mView.findViewById(R.id.tv_sell_num)).setText("月销：" + mGoodsBean.getInOrderCount30Days());


            }catch (Exception e){
                e.printStackTrace();
            }
        }

        /**
         * 根据标签图和UI计算标题的空间
         * @param tag
         * @param title
         * @param text
         */
        public void calculateImage(View tag, TextView title, String text){
            // The badge has no width until layout, so the indent is computed in a one-shot
            // pre-draw listener rather than right away.
            tag.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    SpannableString ss = new SpannableString(text);
                    int width = 0;
                    // The constructor hides image_send_free before this listener first runs, so on
                    // that path the single-width branch applies; e.g. a 48 px badge with 2 dp
                    // converting to 6 px gives a 54 px indent.
                    if(mView.findViewById(R.id.image_send_free).getVisibility() == View.VISIBLE){
                        width = tag.getWidth() * 2 + UnitConvert.DpToPx(tag.getContext(),2) * 2;
                    }else{
                        width = tag.getWidth() + UnitConvert.DpToPx(tag.getContext(),2);
                    }
                    // Indents only the first line by width so the title starts beside the badge,
                    // while later lines use the full width.
                    LeadingMarginSpan.Standard mLS = new LeadingMarginSpan.Standard(width, 0);
                    ss.setSpan(mLS, 0, ss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    title.setText(ss);

                    // Removed so the span is set only once; returning false cancels the current
                    // draw, so the next frame shows the indented text.
                    tag.getViewTreeObserver().removeOnPreDrawListener(this);
                    return false;
                }
            });
        }

        @Override
        public void onBindViewHolder(JDGoodsBean bean) {

        }
    }
}
