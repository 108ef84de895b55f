/*
 * Builds the cards for a coupon search result from one of three product bean types. getView picks
 * a builder by the bean's runtime class, and each builder inflates the same result layout and
 * fills it: the image loaded through Glide, the name, the plain or struck-through price, the
 * rebate line, and the labels on the share and buy buttons. The shared RebateCouponManager
 * singleton adds a banner and an extra amount to the buy total. Config supplies the team rate and
 * the tip template that showTuanInfo uses to fill the team promotion row. Every view is inflated
 * with a null parent, so the caller must attach it.
 */
package com.norvetra.coupon.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.R;
import com.norvetra.coupon.RebateCouponManager;
import com.norvetra.coupon.logic.goods.GoodsBean;
import com.norvetra.coupon.logic.goods.PddGoodsBean;
import com.norvetra.coupon.logic.goods.RebateCouponBean;
import com.lf.app.App;
import com.lf.controler.tools.Config;
import com.lf.controler.tools.download.helper.LoadParam;
import com.my.m.user.UserManager;
import com.my.ui.m.IncomeUtils;
import com.zc.coupon.zc.loader.TeamBean;
import com.zc.coupon.zc.loader.TeamInfoLoader;

import java.text.DecimalFormat;
import java.util.List;

import jd.sdk.tool.bean.ImageList;
import jd.sdk.tool.bean.JDCouponBean;
import jd.sdk.tool.bean.JDGoodsBean;

public class FindResultCouponView {
    private CouponClickListener mCouponClickListener;
    private Context mContext;
    private String mTKL;

    public FindResultCouponView(Context context) {
        this.mContext = context;
    }

    /**
     * Dispatch depends only on the runtime class, tested in a fixed order; pageIndex changes the
     * layout only for GoodsBean, while the other two builders ignore it.
     */
    public View getView(Object goods, int pageIndex, LoadParam loadParam) {
        if (goods instanceof GoodsBean) {
            return getTBGoodsView(((GoodsBean) goods), pageIndex, loadParam);
        } else if (goods instanceof PddGoodsBean) {
            return getPddGoodsView(((PddGoodsBean) goods), pageIndex, loadParam);
        } else if (goods instanceof JDGoodsBean) {
            return getJDGoodsView(((JDGoodsBean) goods), pageIndex, loadParam);
        }
        // Any other object, including null, yields null, so callers must check before adding the
        // result to a container.
        return null;
    }

    /**
     * Fills the team row from a derived amount. coin is truncated to an int, scaled by the
     * configured rate and rounded half up. With the default rate 100 and coin 10000,
     * 10000*100*0.0001+0.5 = 100.5, which casts to 100 before it goes to IncomeUtils.divide100.
     */
    private void showTuanInfo(View mainView, double coin) {
        // The outer catch swallows every exception, including a missing view or a null grade. In
        // that case the row can stay visible with whatever text the layout already held.
        try {
            mainView.findViewById(R.id.layout_zc_tuan).setVisibility(View.VISIBLE);
            TeamBean teamBean = TeamInfoLoader.getInstance(mContext).get();
            final View share = mainView.findViewById(R.id.layout_zc_tuan);
            // Fallback rate. The default config value "1,2" has only two parts, so reading r[2]
            // throws and the rate stays 100. A parse failure in r[0] or r[1] also leaves it at
            // 100, even if r[2] is valid.
            int rebatePartner = 100;
            String fiendRebate = Config.getConfig().getString("team_up_raise", "1,2");
            try {
                String[] r = fiendRebate.split(",");
                // the first two values are only validated; the third is the rate used below
                Integer.parseInt(r[0]);
                Integer.parseInt(r[1]);
                rebatePartner = Integer.parseInt(r[2]);
            } catch (Exception e) {
            }
            // The template must contain the "&rebate&" placeholder for the computed amount to
            // appear. A configured tip without it is shown unchanged.
            String tip = Config.getConfig().getString("goods_detail_team_tips", "升级种草团最高可返利¥&rebate&");
            if (teamBean != null) {
                // Grades "1" and "0" get the same text and amount and differ only in the header
                // icon. Any other grade hides the row that was made visible just above.
                if (teamBean.getUser_grade().equals("1")) {
                    TextView open_grass = (TextView) mainView.findViewById(R.id.tv_tuan);
                    open_grass.setText("了解详情");
                    int plan = (int) (((int)coin) * rebatePartner * 0.0001 + 0.5);
                    tip = tip.replace("&rebate&", "" + IncomeUtils.divide100(plan));
                    TextView zc_rebate = (TextView) mainView.findViewById(R.id.tv_tuan_rebate);
                    zc_rebate.setText(tip);
                    ImageView vip = (ImageView) mainView.findViewById(R.id.tv_rebate_tuan);
                    vip.setImageResource(R.drawable.image_team_head_icon_big_1);
                } else if (teamBean.getUser_grade().equals("0")) {
                    TextView open_grass = (TextView) mainView.findViewById(R.id.tv_tuan);
                    open_grass.setText("了解详情");
                    int plan = (int) (((int)coin) * rebatePartner * 0.0001 + 0.5);
                    tip = tip.replace("&rebate&", "" + IncomeUtils.divide100(plan));
                    TextView zc_rebate = (TextView) mainView.findViewById(R.id.tv_tuan_rebate);
                    zc_rebate.setText(tip);
                    ImageView vip = (ImageView) mainView.findViewById(R.id.tv_rebate_tuan);
                    vip.setImageResource(R.drawable.image_team_head_icon_big_2);
                } else {
                    mainView.findViewById(R.id.layout_zc_tuan).setVisibility(View.GONE);
                }
                // The listener is attached even when the row was hidden for an unknown grade. When
                // no login dialog is shown, it opens the team progress page.
                share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!CouponManager.showLoginDialog(mContext)) {
                            CouponManager.openHelp(mContext, mContext.getString(R.string.url_tuan_team_progress));
                        }
                    }
                });
            } else {
                // With no team record, the text and amount are filled the same way as for the
                // known grades, but no icon is set. The click leads to an opening page instead.
                TextView open_grass = (TextView) mainView.findViewById(R.id.tv_tuan);
                open_grass.setText("了解详情");
                int plan = (int) (((int)coin) * rebatePartner * 0.0001 + 0.5);
                tip = tip.replace("&rebate&", "" + IncomeUtils.divide100(plan));
                TextView zc_rebate = (TextView) mainView.findViewById(R.id.tv_tuan_rebate);
                zc_rebate.setText(tip);
                share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!CouponManager.showLoginDialog(mContext)) {
                            // The target page depends on whether the current user has a friend
                            // code: an empty or null code opens the first page, and otherwise the
                            // second opens.
                            if (TextUtils.isEmpty(UserManager.getInstance().getUser().getFriend_code())) {
                                CouponManager.openHelp(mContext, mContext.getString(R.string.url_tuan_team_open));
                            } else {
                                CouponManager.openHelp(mContext, mContext.getString(R.string.url_tuan_team_open_2));
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds a card from a PddGoodsBean. A zero coupon_discount means there is no coupon, so only
     * the group price shows.
     */
    private View getPddGoodsView(PddGoodsBean goodsBean, final int pageIndex, LoadParam loadParam) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_coupon_find_result, null);
        String goodsImage = goodsBean.getGoods_thumbnail_url();
        String goodsName = goodsBean.getGoods_name();

        ImageView image_goods = (ImageView) view.findViewById(R.id.image_goods);
        Glide.with(mContext).load(goodsImage).into(image_goods);

        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_name.setText(goodsName);
        TextView tv_tb_price = (TextView) view.findViewById(R.id.tv_tb_price);

        // Only the first coupon in the manager's show list appears as the banner, in the form
        // name, currency key and value. An empty list hides the banner.
        List<RebateCouponBean> curRebateCoupon = RebateCouponManager.getInstance().getShowCoupon();
        TextView tv_rebate_coupon = (TextView) view.findViewById(R.id.tv_rebate_coupon);
        if (curRebateCoupon.size() > 0) {
            RebateCouponBean mainCoupon = curRebateCoupon.get(0);
            tv_rebate_coupon.setVisibility(View.VISIBLE);
            tv_rebate_coupon.setText(mainCoupon.getName() + mContext.getString(R.string.money_key) + mainCoupon.getValue());

        } else {
            tv_rebate_coupon.setVisibility(View.GONE);
        }
        if (goodsBean.getCoupon_discount() == 0) {
            tv_tb_price.setVisibility(View.GONE);
            TextView tv_coupon_price = (TextView) view.findViewById(R.id.tv_coupon_price);
            tv_coupon_price.setText("\u00A5 " + goodsBean.getMin_group_price());
        } else {

            TextView tv_cutprice = (TextView) view.findViewById(R.id.tv_conpouprice);
            tv_cutprice.setVisibility(View.VISIBLE);
            tv_cutprice.setText("券" + mContext.getString(R.string.money_key) + goodsBean.getCoupon_discount());
            tv_tb_price.setVisibility(View.VISIBLE);

            // The original group price is struck through by adding STRIKE_THRU_TEXT_FLAG to the
            // paint's existing flags, which keeps any flags already set. coupons_money is shown as
            // the price after the coupon.
            String price = goodsBean.getMin_group_price() + "";
            tv_tb_price.setText("\u00A5" + price);
            TextPaint paint = tv_tb_price.getPaint();
            paint.setFlags(paint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // The pattern prints at most two decimals and drops trailing zeros, so 12.50 shows as
            // "12.5" and 12.0 as "12".
            DecimalFormat df = new DecimalFormat("###################.##");
            String coupon_price = df.format(goodsBean.getCoupons_money()) + "";
            TextView tv_coupon_price = (TextView) view.findViewById(R.id.tv_coupon_price);
            tv_coupon_price.setText("\u00A5 " + coupon_price);
        }
        // The value passed to showTuanInfo is the coupon price times 100 times promotion_rate
        // times 0.1. For example, 20.0 and 50 give 20*100*50*0.1 = 10000.
        double rebate = goodsBean.getCoupons_money() * 100 * goodsBean.getPromotion_rate() * 0.1;
        showTuanInfo(view, rebate);
        TextView tv_coupon_des = (TextView) view.findViewById(R.id.tv_coupon_des);
        String text = "返" + mContext.getString(R.string.money_key) + goodsBean.getRebate_money();

        tv_coupon_des.setText(text);
        Button btn_share = (Button) view.findViewById(R.id.btn_share);
        // String.replace substitutes every "x" in the resource text, not only the first.
        String share_text = mContext.getString(R.string.coupon_find_share).replace("x", goodsBean.getShare_money() + "");
        btn_share.setText(share_text);

        Button btn_coupon_buy = (Button) view.findViewById(R.id.btn_coupon_buy);
        String buy_text = mContext.getString(R.string.layout_goods_deatil_coupon_buy2);
        Double coupon_value;
        // Buy total = rebate + coupon discount when there is one, plus the current rebate-coupon
        // value. For example, 5.5 + 10 + 3 = 18.5 is shown as "18.5".
        if (goodsBean.getCoupon_discount() > 0) {
            coupon_value = goodsBean.getRebate_money() + goodsBean.getCoupon_discount();
        } else coupon_value = goodsBean.getRebate_money();
        coupon_value += RebateCouponManager.getInstance().getCurRebateCouponValue();
        DecimalFormat df2 = new DecimalFormat("###################.##");
        btn_coupon_buy.setText(buy_text.replace("x", df2.format(coupon_value)));
        return view;
    }

    /**
     * Builds a card from a JDGoodsBean. The first image in the image list is used, so an empty
     * list throws IndexOutOfBoundsException out of this method.
     */
    private View getJDGoodsView(JDGoodsBean goodsBean, int pageIndex, LoadParam loadParam) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_coupon_find_result, null);
        List<ImageList> imageList = goodsBean.getImageInfo().getImageList();
        String goodsImage = imageList.get(0).getUrl();
        String goodsName = goodsBean.getSkuName();

        ImageView image_goods = (ImageView) view.findViewById(R.id.image_goods);
        Glide.with(mContext).load(goodsImage).into(image_goods);

        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_name.setText(goodsName);
        TextView tv_tb_price = (TextView) view.findViewById(R.id.tv_tb_price);

        List<RebateCouponBean> curRebateCoupon = RebateCouponManager.getInstance().getShowCoupon();
        TextView tv_rebate_coupon = (TextView) view.findViewById(R.id.tv_rebate_coupon);
        if (curRebateCoupon.size() > 0) {
            RebateCouponBean mainCoupon = curRebateCoupon.get(0);
            tv_rebate_coupon.setVisibility(View.VISIBLE);
            tv_rebate_coupon.setText(mainCoupon.getName() + mContext.getString(R.string.money_key) + mainCoupon.getValue());

        } else {
            tv_rebate_coupon.setVisibility(View.GONE);
        }

        // Whether a coupon exists is decided by the size of the coupon list. Without one,
        // coupons_money is shown unformatted and the original price is hidden.
        if (goodsBean.getCouponInfo().getCouponList().size() == 0) {
            tv_tb_price.setVisibility(View.GONE);
            TextView tv_coupon_price = (TextView) view.findViewById(R.id.tv_coupon_price);
            tv_coupon_price.setText("\u00A5 " + goodsBean.getCoupons_money());
        } else {
            tv_tb_price.setVisibility(View.VISIBLE);
            // Each coupon list entry is a JSON string that fastjson parses into JDCouponBean. Only
            // the first entry is used, both here and again for the buy total.
            JDCouponBean couponBean = JSON.parseObject(goodsBean.getCouponInfo().getCouponList().get(0), JDCouponBean.class);
            TextView tv_cutprice = (TextView) view.findViewById(R.id.tv_conpouprice);
            tv_cutprice.setVisibility(View.VISIBLE);
            tv_cutprice.setText("券" + mContext.getString(R.string.money_key) + couponBean.getDiscount());

            tv_tb_price.setText("\u00A5" + goodsBean.getPriceInfo().getPrice());
            TextPaint paint = tv_tb_price.getPaint();
            paint.setFlags(paint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            DecimalFormat df = new DecimalFormat("###################.##");
            String coupon_price = df.format(goodsBean.getCoupons_money());
            TextView tv_coupon_price = (TextView) view.findViewById(R.id.tv_coupon_price);
            tv_coupon_price.setText("\u00A5 " + coupon_price);
        }
        // Unlike the Pdd card, the commission share is applied without the 0.1 factor before it
        // goes to showTuanInfo.
        double rebate = goodsBean.getCoupons_money() * 100 * goodsBean.getCommissionInfo().getCommissionShare();
        showTuanInfo(view, rebate);
        TextView tv_coupon_des = (TextView) view.findViewById(R.id.tv_coupon_des);
        String text = "返" + mContext.getString(R.string.money_key) + goodsBean.getRebate_money();

        tv_coupon_des.setText(text);
        Button btn_share = (Button) view.findViewById(R.id.btn_share);
        String share_text = mContext.getString(R.string.coupon_find_share).replace("x", goodsBean.getShare_money() + "");
        btn_share.setText(share_text);

        Button btn_coupon_buy = (Button) view.findViewById(R.id.btn_coupon_buy);
        String buy_text = mContext.getString(R.string.layout_goods_deatil_coupon_buy2);
        // The total starts from the rebate and adds the first coupon's discount only when the list
        // is non-empty, then the current rebate-coupon value.
        Double coupon_value = goodsBean.getRebate_money();
        if (goodsBean.getCouponInfo().getCouponList().size() > 0) {
            JDCouponBean couponBean = JSON.parseObject(goodsBean.getCouponInfo().getCouponList().get(0), JDCouponBean.class);
            coupon_value += couponBean.getDiscount();
        }
        coupon_value += RebateCouponManager.getInstance().getCurRebateCouponValue();
        DecimalFormat df2 = new DecimalFormat("###################.##");
        btn_coupon_buy.setText(buy_text.replace("x", df2.format(coupon_value)));
        return view;
    }

    /**
     * Builds a card from a GoodsBean. Page 1 gets the full card with banner, prices and buttons.
     * Any other page gets a compact summary with a "more" button, and the button row is hidden.
     */
    private View getTBGoodsView(GoodsBean goodsBean, final int pageIndex, LoadParam loadParam) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_coupon_find_result, null);
        String goodsImage = goodsBean.getGoods_image();
        String goodsName = goodsBean.getGoods_name();
        // A cut_money of zero or less counts as having no coupon, both for the price layout and
        // for the buy total.
        boolean isNoCut = goodsBean.getCut_money() > 0 ? false : true;


        ImageView image_goods = (ImageView) view.findViewById(R.id.image_goods);
        Glide.with(mContext).load(goodsImage).into(image_goods);

        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_name.setText(goodsName);
        mContext.getResources().getString(R.string.dialog_clipboard_search_resultcount);
        // Only page 1 shows the rebate banner, the buttons and the team row, so showTuanInfo is
        // never called for later pages.
        if (pageIndex == 1) {
            List<RebateCouponBean> curRebateCoupon = RebateCouponManager.getInstance().getShowCoupon();
            TextView tv_rebate_coupon = (TextView) view.findViewById(R.id.tv_rebate_coupon);
            if (curRebateCoupon.size() > 0) {
                RebateCouponBean mainCoupon = curRebateCoupon.get(0);
                tv_rebate_coupon.setVisibility(View.VISIBLE);
                tv_rebate_coupon.setText(mainCoupon.getName() + mContext.getString(R.string.money_key) + mainCoupon.getValue());

            } else {
                tv_rebate_coupon.setVisibility(View.GONE);
            }

            if (isNoCut) {
                view.findViewById(R.id.tv_tb_price).setVisibility(View.GONE);
                TextView tv_coupon_price = (TextView) view.findViewById(R.id.tv_coupon_price);
                tv_coupon_price.setText("\u00A5 " + goodsBean.getGoods_price());
                TextView tv_coupon_des = (TextView) view.findViewById(R.id.tv_coupon_des);
                String text = "返" + mContext.getString(R.string.money_key) + goodsBean.getRebate_money();

                tv_coupon_des.setText(text);
            } else {
                TextView tv_tb_price = (TextView) view.findViewById(R.id.tv_tb_price);

                TextView tv_cutprice = (TextView) view.findViewById(R.id.tv_conpouprice);
                tv_cutprice.setVisibility(View.VISIBLE);
                tv_cutprice.setText("券" + mContext.getString(R.string.money_key) + goodsBean.getCut_money());

                String price = goodsBean.getGoods_price() + "";
                tv_tb_price.setText("\u00A5" + price);
                TextPaint paint = tv_tb_price.getPaint();
                paint.setFlags(paint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                // The price is converted to cents with Math.round because 39.9*100 evaluates to
                // 3989.9999999999995 in double, and truncating would lose a cent. With a cut of 10
                // this gives 3990 - 1000 = 2990, which then goes to IncomeUtils.divide100.
                int coupon = (int) Math.round(goodsBean.getGoods_price() * 100) - goodsBean.getCut_money() * 100;
                String coupon_price = IncomeUtils.divide100(coupon) + "";
                TextView tv_coupon_price = (TextView) view.findViewById(R.id.tv_coupon_price);
                tv_coupon_price.setText("\u00A5 " + coupon_price);
                TextView tv_coupon_des = (TextView) view.findViewById(R.id.tv_coupon_des);
                String text = "返" + mContext.getString(R.string.money_key) + goodsBean.getRebate_money();

                tv_coupon_des.setText(text);
            }
            Button btn_share = (Button) view.findViewById(R.id.btn_share);
            String share_text = mContext.getString(R.string.coupon_find_share).replace("x", goodsBean.getShare_money() + "");
            btn_share.setText(share_text);

            Button btn_coupon_buy = (Button) view.findViewById(R.id.btn_coupon_buy);
            String buy_text = mContext.getString(R.string.layout_goods_deatil_coupon_buy2);
            Double coupon_value;
            // Same rule as the other cards: the rebate, plus the cut when it is positive, plus the
            // current rebate-coupon value, printed with at most two decimals.
            if (goodsBean.getCut_money() > 0) {
                coupon_value = goodsBean.getRebate_money() + goodsBean.getCut_money();
            } else coupon_value = goodsBean.getRebate_money();
            coupon_value += RebateCouponManager.getInstance().getCurRebateCouponValue();
            DecimalFormat df2 = new DecimalFormat("###################.##");
            btn_coupon_buy.setText(buy_text.replace("x", df2.format(coupon_value)));
            // The team amount here comes from coupons_money times 100 times income_ratio, computed
            // in the same way as the JD card.
            double rebate = goodsBean.getCoupons_money() * 100 * goodsBean.getIncome_ratio();
            showTuanInfo(view, rebate);

        } else {
            // The compact card shows the goods summary and the "more" button, hides the action
            // buttons and the struck price, and writes pageIndex into the summary text in place of
            // "x".
            view.findViewById(R.id.layout_goods).setVisibility(View.VISIBLE);
            view.findViewById(R.id.btn_more).setVisibility(View.VISIBLE);
            view.findViewById(R.id.layout_btn).setVisibility(View.GONE);
            view.findViewById(R.id.tv_tb_price).setVisibility(View.GONE);
            TextView share_text = (TextView) view.findViewById(R.id.tv_goods);
            String text = mContext.getString(R.string.coupon_find_result_goods).replace("x", (pageIndex) + "");
            share_text.setText(text);


            // The price shown follows the same cents arithmetic as page 1. Only the description
            // changes, to a fixed resource string that depends on whether a cut exists.
            if (isNoCut) {
                TextView tv_coupon_price = (TextView) view.findViewById(R.id.tv_coupon_price);
                tv_coupon_price.setText("\u00A5 " + goodsBean.getGoods_price());
                TextView tv_coupon_des = (TextView) view.findViewById(R.id.tv_coupon_des);
                tv_coupon_des.setText(mContext.getString(R.string.coupon_find_des_2));

            } else {
                int coupon = (int) Math.round(goodsBean.getGoods_price() * 100) - goodsBean.getCut_money() * 100;
                String coupon_price = IncomeUtils.divide100(coupon) + "";
                TextView tv_coupon_price = (TextView) view.findViewById(R.id.tv_coupon_price);
                tv_coupon_price.setText("\u00A5 " + coupon_price);
                TextView tv_coupon_des = (TextView) view.findViewById(R.id.tv_coupon_des);
                tv_coupon_des.setText(mContext.getString(R.string.coupon_find_des_1));
            }
        }

        return view;
    }

    /**
     * Builds a one-line card that shows the searched keyword. The text view id is looked up by
     * name through App.id, not taken from R.id.
     */
    public View getSearchTextView(String keyword) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_coupon_find_text, null);

        TextView tv_name = (TextView) view.findViewById(App.id("tv_name"));
        tv_name.setText(keyword);

        return view;
    }

    /**
     * Builds the empty-result card, with the given message placed in its name field.
     */
    public View getNoResultView(String msg) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_coupon_null_result, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_name);
        textView.setText(msg);
        return view;
    }

    public void setTKl(String tkl) {
        this.mTKL = tkl;
    }

    public void setCouponClickListener(CouponClickListener couponClickListener) {
        this.mCouponClickListener = couponClickListener;
    }

    /**
     * A callback type with a single abstract onClick, set through setCouponClickListener.
     */
    public static abstract class CouponClickListener {
        public abstract void onClick();
    }
}
