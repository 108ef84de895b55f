/*
 * Shows a paged list of income records from IncomeDetailLoader, each row giving a signed amount
 * and an order number, and opens a detail screen when a row is tapped. getRVModule creates one
 * MyModule per LoadParam. When that param's "type" is "73", it first changes the empty-state image
 * and text of the shared load module. MyModule supplies the row holders and the click handling,
 * and onDestroy calls the inherited release() after the superclass teardown.
 */
package com.zc.coupon;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvetra.coupon.R;
import com.norvetra.coupon.activity.IncomeDetailActivity;
import com.norvetra.coupon.logic.money.IncomeDetailBean;
import com.norvetra.coupon.logic.money.IncomeDetailLoader;
import com.norvetra.coupon.modules.CouponRVLoadModule;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.view.tools.FontHelper;
import com.lf.view.tools.RVLoadModule;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.my.ui.m.IncomeValueText;

public class IncomeListFragment extends SimpleFenYeFragment3<IncomeDetailBean> {
    @Override
    public FenYeMapLoader2<IncomeDetailBean> getLoader() {

        return IncomeDetailLoader.getInstance(getContext());
    }

    @Override
    protected RVLoadModule initLoadModule() {
        // getRVModule casts getLoadModule() to CouponRVLoadModule, so it depends on this method
        // returning that type.
        return new CouponRVLoadModule(getContext() , R.layout.layout_load);
    }

    @Override
    public BaseFenYeModule getRVModule(LoadParam param) {
        // TextUtils.isEmpty rejects both a missing and an empty "type" before equals runs. Only
        // the exact string "73" swaps in the custom empty state; every other type keeps the
        // defaults.
        if(!TextUtils.isEmpty((CharSequence)param.getParams().get("type")) && param.getParams().get("type").equals("73")){
            CouponRVLoadModule loadModule = (CouponRVLoadModule)getLoadModule();
            ImageView ivNodataImage = (ImageView) loadModule.getView().findViewById(R.id.iv_nodata_image);
            ivNodataImage.setImageResource(R.drawable.image_load_fail_order);
            // The second text is empty and the third argument is null; only the first text comes
            // from a resource.
            loadModule.setNodataShow(getString(R.string.fragment_team_member_nodata_9),"",null);
        }
        return new MyModule(param);
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    public class MyModule extends BaseFenYeModule{

        public MyModule(LoadParam param) {
            super(param);
        }

        @Override
        public RVBaseViewHolder getViewHolder(ViewGroup parent ,Context context, int viewType) {
            // With a null parent, the row is inflated without the parent's layout params.
            return new MySimpleViewHolder(View.inflate(IncomeListFragment.this.getContext(), com.my.app.R.layout.zc_item_income, null));
        }

        @Override
        public void onItemClick(View v, final IncomeDetailBean t) {
            // The detail screen gets three extras: the order number under "num", the creation time
            // under "create_time", and getInfo() under "goods_name".
            Intent intent = new Intent(IncomeListFragment.this.getContext(), IncomeDetailActivity.class);
            intent.putExtra("num" , t.getOrder_num());
            intent.putExtra("create_time" , t.getCreate_time());
            intent.putExtra("goods_name" , t.getInfo());
            IncomeListFragment.this.getContext().startActivity(intent);
        }

        public class MySimpleViewHolder extends SimpleViewHolder {
            public MySimpleViewHolder(View v) {
                super(v, IncomeDetailBean.class);
                // The font is applied once per holder when it is created, not on every bind.
                FontHelper.applyFont(IncomeListFragment.this.getContext(), v, "app_font.ttf");

            }

            @Override
            public void onBindViewHolder(IncomeDetailBean t) {
                super.onBindViewHolder(t);
                String info = "";
                // Zero counts as income and gets "+ ¥". A negative amount is printed as its
                // absolute value after "- ¥", so the minus sign does not appear twice.
                if(t.getMoney()>=0){
                    info = "+ ¥"+t.getMoney();
                }else{
                    info = "- ¥"+Math.abs(t.getMoney());
                }
                ((IncomeValueText)mView.findViewById(com.my.app.R.id.money)).setText(info);
                String num = t.getOrder_num();
                ((TextView)mView.findViewById(com.my.app.R.id.order_num)).setText(num);
            }
        }
    }
}
