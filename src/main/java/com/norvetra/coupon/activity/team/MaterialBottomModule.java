/*
 * Adds a fixed footer row built from layout_module_material_bottom to a recycler-view list. Its
 * tv_jump_all view opens the help page at the URL in the url_tuan_zc_all string resource through
 * CouponManager.openHelp. No data is bound, and the listener is attached once, when the view
 * holder is created.
 */
package com.norvetra.coupon.activity.team;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.R;
import com.norvetra.coupon.logic.goods.GoodsBean;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.RVNoDataModule;

public class MaterialBottomModule extends RVNoDataModule {

    private GoodsBean mGoodsBean;

    public MaterialBottomModule() {
        super(R.layout.layout_module_material_bottom);
    }

    @Override
    public RVModule<Object>.RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int viewType) {
        // mLayoutId is the layout passed to the superclass constructor; inflating with
        // attachToRoot false leaves adding the row to the recycler view.
        View view3 = LayoutInflater.from(context).inflate(mLayoutId, parent, false);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CouponManager.openHelp(context, context.getString(R.string.url_tuan_zc_all));
            }
        };
        view3.findViewById(R.id.tv_jump_all).setOnClickListener(listener);
        return new MyRVBaseViewHolder(view3);
    }
}
