/*
 * A paged income detail list built on SimpleFenYeFragment3. The base class loads pages through the
 * loader from getLoader and shows them through the module from getRVModule. This class supplies
 * the fragment layout, the item view and the money formatting, and calls release() after the base
 * class's onDestroy.
 */
package com.my.ui.m;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.norvetra.coupon.R;
import com.norvetra.coupon.logic.money.IncomeDetailBean;
import com.norvetra.coupon.logic.money.IncomeDetailLoader;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.view.tools.FontHelper;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.SimpleFenYeFragment3;

public class IncomeListFragment extends SimpleFenYeFragment3<IncomeDetailBean> {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.fragment_layout_income_list,null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public FenYeMapLoader2<IncomeDetailBean> getLoader() {
        // Returns the shared IncomeDetailLoader for this context rather than creating a loader per
        // fragment.
        return IncomeDetailLoader.getInstance(getContext());
    }

    @Override
    public SimpleFenYeFragment3<IncomeDetailBean>.BaseFenYeModule getRVModule(LoadParam loadParam) {
        return new MyModule(loadParam);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    /**
     * Creates one holder per item view by inflating zc_item_income. Each holder applies the app
     * font once, when it is constructed.
     */
    public class MyModule extends SimpleFenYeFragment3<IncomeDetailBean>.BaseFenYeModule{
        public MyModule(LoadParam loadParam) {
          super(loadParam);
        }
        @Override
        public RVModule<IncomeDetailBean>.RVBaseViewHolder getViewHolder(ViewGroup viewGroup, Context context, int i) {
            return new MySimpleViewHolder(View.inflate(IncomeListFragment.this.getContext(),com.my.app.R.layout.zc_item_income,null));
        }

        public class MySimpleViewHolder extends RVModule<IncomeDetailBean>.SimpleViewHolder{
            public MySimpleViewHolder(View itemView) {
                // The base SimpleViewHolder is given IncomeDetailBean.class. Its onBindViewHolder
                // runs first, and this override then sets the money and order number views.
                super(itemView, IncomeDetailBean.class);
                FontHelper.applyFont(IncomeListFragment.this.getContext(),itemView,"app_font.ttf");
            }

            @Override
            public void onBindViewHolder(IncomeDetailBean bean) {
                super.onBindViewHolder(bean);
                // 负数金额已带 "- " 前缀，显示绝对值
                final String money = bean.getMoney() >= 0 ? "+ ¥" + bean.getMoney() : "- ¥" + Math.abs(bean.getMoney());
                final IncomeValueText moneyText = (IncomeValueText) mView.findViewById(com.my.app.R.id.money);
                moneyText.setText(money);
                String orderNum = bean.getOrder_num();
                final TextView orderNumText = (TextView) mView.findViewById(com.my.app.R.id.order_num);
                orderNumText.setText(orderNum);
            }
        }

        /**
         * Tapping an income item does nothing.
         */
        @Override
        public void onItemClick(View view, IncomeDetailBean e) {
        }
    }
}
