/*
 * Builds and fills a chat list row for one coupon message whose content is a JSON string. getview
 * reuses a passed-in row view or inflates a new one, keeping its text views in a ViewHolder stored
 * as the view's tag. It then copies the goods name, coupon value, rebate and validity period from
 * the JSON "data" object. Tapping the row hands the same content string to msgClick.
 */
package com.norvetra.chat.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.norvetra.coupon.R;
import com.lf.app.App;
import com.lf.tools.comm.MsgBean;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class ShopDetailChatRow {
    /**
     * Returns the given view when it is not null, otherwise a newly inflated one; a non-null view
     * must already carry a ViewHolder tag from an earlier call.
     */
    public View getview(Context context, final MsgBean bean, View viewHolder) {
        ViewHolder viewHolder1 = null;

        if (viewHolder == null) { // 如果holder为空则重新创建一个viewHolder，并从布局文件中获取控件
            viewHolder1 = new ViewHolder();
            viewHolder = View.inflate(context, R.layout.chat_row_shop_detail, null);
            viewHolder1.shopDetail = (TextView) viewHolder.findViewById(App.id("tv_name_quan"));
            viewHolder1.mCouponPriceText = (TextView) viewHolder.findViewById(App.id("layout_taobaohtml_coupon_money"));
            viewHolder1.mCouponrebate = (TextView) viewHolder.findViewById(App.id("layout_taobaohtml_coupon_rebate"));
            viewHolder1.mCouponTime = (TextView) viewHolder.findViewById(App.id("layout_taobaohtml_coupon_useduration"));
            viewHolder.setTag(viewHolder1);// 缓存viewHolder到控件层
        } else { // 否则直接获取上次的viewHolder，即获取上次的缓存
            viewHolder1 = (ViewHolder) viewHolder.getTag();
        }

        try {
            JSONObject jsonObject;
            jsonObject = new JSONObject(bean.getContent());

            // The cast and each getString throw if "data" is not an object or a key is missing;
            // the catch below then leaves later fields and the click listener unchanged.
            JSONObject jsonObjectData = (JSONObject) jsonObject.get("data");
            viewHolder1.shopDetail.setText(jsonObjectData.getString("goods_name"));
            viewHolder1.mCouponPriceText.setText(jsonObjectData.getString("cut_money"));
            // Every "x" in the rebate string resource is replaced by rebate_money, so a template
            // with one x and a value of 5 shows 5 in its place.
            viewHolder1.mCouponrebate
                    .setText(App.string("layout_taobaohtml_coupon_rebate").replace("x", jsonObjectData.getString("rebate_money")));

            // The parser expects day and hour written with no separator and a literal ".0" at the
            // end; the second format prints only year, month and day joined by dots.
            SimpleDateFormat sdfDateAndTime = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss.0");
            SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy.MM.dd");
            Date startTime = sdfDateAndTime.parse(jsonObjectData.getString("start_time"));
            Date endTime = sdfDateAndTime.parse(jsonObjectData.getString("end_time"));
            viewHolder1.mCouponTime.setText("使用期限: " + timeFormat.format(startTime) + "-" + timeFormat.format(endTime));
            viewHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    msgClick(context, bean);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


        return viewHolder;
    }

    public class ViewHolder {
        private TextView shopDetail;// 商品名

        private TextView mCouponPriceText;// 优惠券面值

        private TextView mCouponTime;// 优惠券使用期限

        private TextView mCouponrebate;// 返利
    }

    /**
     * Prefixes the raw JSON content with the androidcoupon scheme and sends a VIEW intent for it;
     * the result is always false.
     */
    public static boolean msgClick(Context context, MsgBean bean) {
        Intent tbintent = new Intent(Intent.ACTION_VIEW);
        tbintent.addCategory(Intent.CATEGORY_DEFAULT);
        Uri content_url = Uri.parse("androidcoupon://" + bean.getContent());
        tbintent.setData(content_url);
        context.startActivity(tbintent);
        return false;
    }
}
