/*
 * Fills a goods detail row with shop information: the shop name, logo, platform badge and three
 * rating scores, each with a high, level or low label. The row is filled only once, when
 * getViewHolder inflates it; refreshShow and setInfo then write into the stored itemView using the
 * stored context. The whole shop block is shown only when the goods has a shop name. Any exception
 * during filling hides the whole block instead of failing.
 */
package com.norvetra.coupon.detail;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvetra.coupon.R;
import com.norvetra.coupon.logic.goods.GoodsBean;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.RVNoDataModule;

import java.text.DecimalFormat;

/**
 * 详情界面Web的Module
 */
public class WebDetailModule extends RVNoDataModule {
    private Context mContext;

    private String detail;
    private GoodsBean mGoodsBean;
    /**
     * This is the last inflated view; refreshShow and setInfo write into it, so they can only run
     * after getViewHolder has set it.
     */
    private View itemView;
    private DtkDetailBean mDtkBean;

    public WebDetailModule(int layoutID, GoodsBean goodsBean, DtkDetailBean dtkBean) {
        super(layoutID);
        mGoodsBean = goodsBean;
        mDtkBean = dtkBean;
    }

    @Override
    public RVModule<Object>.RVBaseViewHolder getViewHolder(ViewGroup parent, final Context context, int viewType) {
        itemView = LayoutInflater.from(context).inflate(mLayoutId, parent, false);
        mContext = context;
        // Data comes from the constructor's beans and is applied at creation, not on each bind, so
        // later changes to those beans are not shown.
        refreshShow(mDtkBean);

        return new MyRVBaseViewHolder(itemView);
    }

    /**
     * Always returns true. A null result or any failure, such as an unparsable score, is caught
     * and hides the shop block.
     */
    private boolean refreshShow(DtkDetailBean result) {

        try {
            String shopIcon = result.getShopLogo();
            String shopName = mGoodsBean.getShop_name();
            if (!TextUtils.isEmpty(shopName)) {
                itemView.findViewById(R.id.layout_shop_info).setVisibility(View.VISIBLE);
                //店铺名称
                TextView text_shop = (TextView) itemView.findViewById(R.id.tv_shop_name);
                text_shop.setText(shopName);
                Log.i("ccc", "shopIcon  -------  " + shopIcon);
                //店铺主图
                if (!TextUtils.isEmpty(shopIcon)) {
                    Glide.with(mContext).load(shopIcon).into((ImageView) itemView.findViewById(R.id.iv_shop));
                } else {
                    // Without a logo, the whole image card is hidden rather than left empty.
                    itemView.findViewById(R.id.card_image).setVisibility(View.GONE);
                }
                // Only this exact shop type string selects the first badge; any other value,
                // including null, gets the _tb badge.
                if ("天猫".equals(mGoodsBean.getShop_type())) {
                    ((ImageView) itemView.findViewById(R.id.name_platform)).setImageDrawable(mContext.getResources().getDrawable(R.drawable.activity_classification_listitem_name_platform));
                } else {
                    ((ImageView) itemView.findViewById(R.id.name_platform)).setImageDrawable(mContext.getResources().getDrawable(R.drawable.activity_classification_listitem_name_platform_tb));
                }
                TextView tv_des_name_1 = (TextView) itemView.findViewById(R.id.tv_des_name_1);
                TextView tv_des_name_2 = (TextView) itemView.findViewById(R.id.tv_des_name_2);
                TextView tv_des_name_3 = (TextView) itemView.findViewById(R.id.tv_des_name_3);

                TextView tv_goods_fen1 = (TextView) itemView.findViewById(R.id.tv_goods_fen1);
                TextView tv_goods_fen2 = (TextView) itemView.findViewById(R.id.tv_goods_fen2);
                TextView tv_goods_fen3 = (TextView) itemView.findViewById(R.id.tv_goods_fen3);

                TextView goods_des1 = (TextView) itemView.findViewById(R.id.tv_goods_des1);
                TextView goods_des2 = (TextView) itemView.findViewById(R.id.tv_goods_des2);
                TextView goods_des3 = (TextView) itemView.findViewById(R.id.tv_goods_des3);

                // Formats with at most one decimal digit and no trailing zero, for example 4.76
                // becomes "4.8" and 5.0 becomes "5"; setInfo parses this string back to a number.
                DecimalFormat decimalformat = new DecimalFormat("###################.#");
                // The three rows are item description, seller service and shipping service. An
                // exception from any of them skips the rest and lands in the catch.
                setInfo("宝贝描述", decimalformat.format(result.getDescScore()), tv_des_name_1, tv_goods_fen1, goods_des1);
                setInfo("卖家服务", decimalformat.format(result.getServiceScore()), tv_des_name_2, tv_goods_fen2, goods_des2);
                setInfo("物流服务", decimalformat.format(result.getShipScore()), tv_des_name_3, tv_goods_fen3, goods_des3);

            } else {
                itemView.findViewById(R.id.layout_shop_info).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            itemView.findViewById(R.id.layout_shop_info).setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * levels starts empty, so the scoring branch always runs. A parse failure on a non-numeric
     * score propagates to refreshShow's catch.
     */
    private void setInfo(String des_name, String tv_goods_fen, TextView tag, TextView score, TextView level) throws Exception {
        String levels = "";
        tag.setText(des_name);
        score.setText(tv_goods_fen);
        if (TextUtils.isEmpty(levels)) {
            double temp = Double.parseDouble(tv_goods_fen);
            // layout_des_name is a single shared view, so one out-of-range score (0 or less, or
            // above 5) hides it for all three rows. Such a score still gets a level, for example 0
            // is rated low.
            if (temp <= 0 || temp > 5) {
                itemView.findViewById(R.id.layout_des_name).setVisibility(View.GONE);
            }
            // Below 4.2 is low, above 4.2 is high, and exactly 4.2 is level; for example "4.8" is
            // high and "4.2" is level.
            if (temp < 4.2) {
                levels = "低";
            } else {
                if (temp > 4.2) {
                    levels = "高";
                } else {
                    levels = "平";
                }
            }
        }
        level.setText(levels);
        // The score text and the label share each level's colour, and the label also gets that
        // level's background.
        if (levels.equals("高")) {
            score.setTextColor(mContext.getResources().getColor(R.color.module_1_text_6));
            level.setTextColor(mContext.getResources().getColor(R.color.module_1_text_6));
            level.setBackground(mContext.getResources().getDrawable(R.drawable.tb_text_bg_height));
        } else if (levels.equals("低")) {
            score.setTextColor(mContext.getResources().getColor(R.color.main_text_6));
            level.setTextColor(mContext.getResources().getColor(R.color.main_text_6));
            level.setBackground(mContext.getResources().getDrawable(R.drawable.tb_text_bg_low));
        } else if (levels.equals("平")) {
            score.setTextColor(mContext.getResources().getColor(R.color.module_1_text_3));
            level.setTextColor(mContext.getResources().getColor(R.color.module_1_text_3));
            level.setBackground(mContext.getResources().getDrawable(R.drawable.tb_text_bg_normal));
        }
    }
}
