/*
 * Feeds a recycler-view list of MaterialBean items. Each row shows the item's first image, its
 * text and a formatted like count, and tapping a row opens the item's URL in WebActivity. The list
 * passed to the constructor is kept and returned by getDatas. getViewHolder inflates the row
 * layout, and MyViewHolder binds one bean into it.
 */
package com.norvetra.coupon.activity.team;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvetra.coupon.R;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.activity.WebActivity;
import com.zc.coupon.zc.MaterialBean;

import java.math.BigDecimal;
import java.util.ArrayList;

public class MaterialBeanModule extends RVModule<MaterialBean> {
    private ArrayList<MaterialBean> mListBean;

    public MaterialBeanModule(ArrayList<MaterialBean> listBeans) {
        mListBean = listBeans;
    }

    @Override
    public ArrayList<MaterialBean> getDatas() {
        return mListBean;
    }

    @Override
    public RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.module_tuan_material_item, parent, false);
        return new MyViewHolder(context, v);
    }

    @Override
    public void onItemClick(View v, MaterialBean objModule) {
        // The page to open goes to WebActivity under the "url" extra, using the context of the
        // tapped view.
        Intent intent = new Intent(v.getContext(), WebActivity.class);
        intent.putExtra("url", objModule.getUrl());
        v.getContext().startActivity(intent);
    }

    public class MyViewHolder extends RVBaseViewHolder {
        private Context mContext;

        public MyViewHolder(Context context, View view) {
            super(view);
            mContext = context;
        }

        @Override
        public void onBindViewHolder(MaterialBean objModule) {
            ImageView imageView = mView.findViewById(R.id.image);
            // Only the first image is shown, cast to MaterialImage, so each bean is expected to
            // carry at least one image.
            Glide.with(mContext).load(((MaterialBean.MaterialImage) objModule.getImages().get(0)).getImage()).into(imageView);
            TextView nameView = mView.findViewById(R.id.name);
            TextView like_count = mView.findViewById(R.id.text);
            nameView.setText(objModule.getText());
            int count = objModule.getLikeCount();
            String countStr;
            // Counts above 9999 are shown in units of ten thousand with one decimal and a "w"
            // suffix; rounding mode 4 is ROUND_HALF_UP, so 12345 becomes 1.2345 and then "1.2w",
            // and 18765 becomes "1.9w".
            if (count > 9999) {
                float countf = Float.parseFloat("" + count);
                BigDecimal b = new BigDecimal(countf / 10000);
                countStr = b.setScale(1, 4).toString() + "w";//4是四舍五入
            } else {
                countStr = "" + count;
            }
            // Every "x" in the string resource is replaced by the formatted count.
            like_count.setText(mContext.getString(R.string.team_material_like_count).replace("x", countStr));
        }
    }
}
