/*
 * Adds a fixed header row built from layout_module_material_title to a recycler-view list. Tapping
 * its tv_team_grade view or its tv_team_grade_arrow view opens the help page for url_tuan_zc_all
 * through CouponManager.openHelp. No data is bound, and the listener is wired once per view
 * holder.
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

public class MaterialTitleModule extends RVNoDataModule {

    private GoodsBean mGoodsBean;

    public MaterialTitleModule() {
        super(R.layout.layout_module_material_title);
    }

    @Override
    public RVModule<Object>.RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int viewType) {
        View view3 = LayoutInflater.from(context).inflate(mLayoutId, parent, false);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CouponManager.openHelp(context, context.getString(R.string.url_tuan_zc_all));
            }
        };
        // Both views share one listener, so a tap on either leads to the same page.
        view3.findViewById(R.id.tv_team_grade).setOnClickListener(listener);
        view3.findViewById(R.id.tv_team_grade_arrow).setOnClickListener(listener);
        return new MyRVBaseViewHolder(view3);
    }
}
