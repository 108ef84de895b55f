/*
 * Shows a fixed prompt row whose last four characters are coloured, and on tap opens the message
 * content through the androidcouponlist URI scheme. View reuse follows the same tag-cached
 * ViewHolder pattern as the other chat rows.
 */
package com.norvetra.chat.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.norvetra.coupon.R;
import com.lf.tools.comm.MsgBean;

public class TextChatRow {
    /**
     * The message content is never displayed; it is only passed to msgClick when the row is
     * tapped.
     */
    public View getview(final Context context, final MsgBean bean, View viewHolder) {

        ViewHolder viewHolder1 = null;

        if (viewHolder == null) { // 如果holder为空则重新创建一个viewHolder，并从布局文件中获取控件
            viewHolder1 = new ViewHolder();
            viewHolder = View.inflate(context, R.layout.chat_row_text, null);
            viewHolder1.text = (TextView) viewHolder.findViewById(R.id.tv_chatcontent);
            viewHolder.setTag(viewHolder1);// 缓存viewHolder到控件层
        } else { // 否则直接获取上次的viewHolder，即获取上次的缓存
            viewHolder1 = (ViewHolder) viewHolder.getTag();
        }

        Spannable sp = new SpannableString("已经帮你找到以下优惠券 点击查看");
        // indexOf returns 12 here, so the span covers characters 12 to 16, the last four of the
        // 16-character text; changing the text without the phrase gives -1 and setSpan throws.
        int indexCount = "已经帮你找到以下优惠券 点击查看".indexOf("点击查看");
        sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(com.my.m.R.color.module_1_text_6)), indexCount, indexCount + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder1.text.setText(sp, TextView.BufferType.SPANNABLE);

        viewHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                msgClick(context, bean);
            }
        });
        return viewHolder;
    }

    public class ViewHolder {
        TextView text;
    }

    /**
     * Prefixes the raw content with the androidcouponlist scheme, sends a VIEW intent and always
     * returns false.
     */
    public static boolean msgClick(Context context, MsgBean bean) {
        Intent tbintent = new Intent(Intent.ACTION_VIEW);
        tbintent.addCategory(Intent.CATEGORY_DEFAULT);
        Uri content_url = Uri.parse("androidcouponlist://" + bean.getContent());
        tbintent.setData(content_url);
        context.startActivity(tbintent);
        return false;
    }
}
