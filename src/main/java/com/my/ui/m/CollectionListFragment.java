/*
 * Shows the user's collected goods as a paged list. Pages of CollBean come from the loader
 * returned by SelectFenyeLoader.getInstance, and CollectionModule builds the rows and handles
 * taps. Each row's title is parsed from the bean's coll_info JSON text. On a tap, that same text
 * goes unparsed to a detail screen chosen by the bean's module key.
 */
package com.my.ui.m;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.my.m.R;
import com.norvetra.coupon.detail.CouponDetailActivity;
import com.norvetra.coupon.detail.JdDetailActivity;
import com.norvetra.coupon.detail.PddDetailActivity;
import com.norvetra.coupon.logic.coll.CollBean;
import com.norvetra.coupon.logic.coll.SelectFenyeLoader;

import org.json.JSONObject;

/**
 * The user's collected goods, newest first; a tap opens the goods' detail page.
 */
public class CollectionListFragment extends SimpleFenYeFragment3<CollBean> {

    @Override
    protected FenYeMapLoader2<CollBean> getLoader() {
        // The loader is fetched through getInstance with this fragment's context rather than
        // created here.
        return SelectFenyeLoader.getInstance(getContext());
    }

    @Override
    protected BaseFenYeModule getRVModule(LoadParam param) {
        return new CollectionModule(param);
    }

    /**
     * Any parse failure gives an empty title instead of an exception, so a row still binds. This
     * includes a malformed or missing coll_info.
     */
    private static String title(CollBean bean) {
        try {
            JSONObject goods = new JSONObject(bean.getColl_info());
            // optString falls back only when a key is absent or null. So {"skuName":"A"} gives
            // "A", {"title":"B"} gives "B", and an object with none of the three keys gives "".
            return goods.optString("goods_name", goods.optString("skuName", goods.optString("title")));
        } catch (Exception e) {
            return "";
        }
    }

    public class CollectionModule extends BaseFenYeModule {

        public CollectionModule(LoadParam param) {
            super(param);
        }

        @Override
        public RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int viewType) {
            return new CollectionHolder(LayoutInflater.from(context).inflate(R.layout.base_item_collection, parent, false));
        }

        @Override
        public void onItemClick(View view, CollBean bean) {
            // The literal is on the left of equals, so a null module key is allowed. "jd_goods"
            // opens JdDetailActivity, "pdd_goods" opens PddDetailActivity, and any other key, null
            // included, opens CouponDetailActivity.
            Class<?> detail = "jd_goods".equals(bean.getModule_key()) ? JdDetailActivity.class
                    : "pdd_goods".equals(bean.getModule_key()) ? PddDetailActivity.class : CouponDetailActivity.class;
            Intent intent = new Intent(view.getContext(), detail);
            // The detail screens receive the raw JSON string under "goods", not a parsed object.
            intent.putExtra("goods", bean.getColl_info());
            view.getContext().startActivity(intent);
        }

        public class CollectionHolder extends SimpleViewHolder {
            public CollectionHolder(View view) {
                super(view, CollBean.class);
            }

            @Override
            public void onBindViewHolder(CollBean bean) {
                // The title is written after the base binding, so the parsed value is the last one
                // set on that view.
                super.onBindViewHolder(bean);
                ((TextView) mView.findViewById(R.id.base_collection_title)).setText(title(bean));
            }
        }
    }
}
