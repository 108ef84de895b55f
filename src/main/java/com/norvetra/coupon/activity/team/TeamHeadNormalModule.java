/*
 * Builds a static header row for users without a team, with a button that opens a help page about
 * starting one. The rebate line comes from config, and the click handler first defers to the login
 * check, then picks one of two pages by whether the current user has a friend code.
 */
package com.norvetra.coupon.activity.team;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.R;
import com.norvetra.coupon.logic.goods.GoodsBean;
import com.lf.controler.tools.Config;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.RVNoDataModule;
import com.my.m.user.UserManager;

public class TeamHeadNormalModule extends RVNoDataModule {

    private GoodsBean mGoodsBean;

    public TeamHeadNormalModule() {
        super(R.layout.layout_module_team_head_normal);
    }


    @Override
    public RVModule<Object>.RVBaseViewHolder getViewHolder(ViewGroup parent, final Context context, int viewType) {

        View itemView = LayoutInflater.from(context).inflate(mLayoutId, parent, false);
        TextView t = itemView.findViewById(R.id.tv_kaituan_des);
        TextView tRebate = itemView.findViewById(R.id.tv_des_2);
        // Reads the config key, using the resource string as the default.
        String rebate_title = Config.getConfig().getString("team_invite_head_rebate_des", context.getString(R.string.team_invite_head_title_2));
        tRebate.setText(rebate_title);

        t.setText(context.getString(R.string.team_invite_head_des2));


        itemView.findViewById(R.id.layout_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when showLoginDialog returns true, so neither help page opens.
                if (CouponManager.showLoginDialog(context)) {
                    return;
                }
                //邀请好友开通团队

                if (TextUtils.isEmpty(UserManager.getInstance().getUser().getFriend_code())) {
                    CouponManager.openHelp(context, context.getString(R.string.url_tuan_team_open));
                } else {
                    CouponManager.openHelp(context, context.getString(R.string.url_tuan_team_open_2));

                }
            }
        });

        // Wraps the view in the base module's holder; nothing is bound per item.
        RVNoDataModule.MyRVBaseViewHolder myHolder = new RVNoDataModule.MyRVBaseViewHolder(itemView);
        return myHolder;
    }


}
