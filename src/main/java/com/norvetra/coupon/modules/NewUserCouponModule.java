/*
 * Shows the new-user rebate coupons as one list row that holds a horizontally laid-out grid.
 * getDatas fetches the coupons from RebateCouponManager and wraps them as that single row. On
 * bind, the grid is sized so each coupon gets its own column, and it is filled by an adapter that
 * picks an expired, used or available layout per coupon. The rule view opens a help page.
 * mGridView and scrollLength are overwritten on every bind, so they reflect the row bound last.
 */
package com.norvetra.coupon.modules;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvetra.activity.view.tools.MyGridView;
import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.R;
import com.norvetra.coupon.RebateCouponManager;
import com.norvetra.coupon.logic.goods.RebateCouponBean;
import com.norvetra.coupon.view.ObservableScrollView;
import com.norvetra.tool.TimeFormat;
import com.lf.app.App;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.ScreenParameter;
import com.lf.view.tools.UnitConvert;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewUserCouponModule extends RVModule<List<RebateCouponBean>> {
    private Context mContext;
    private MyGridView mGridView;
    private int scrollLength;
    private View mProgress;
    private ObservableScrollView mScrollView;
    /**
     * A value of -1 skips the explicit setNumColumns call on bind; setHorizontalGridView then sets
     * the count to the coupon count in every case.
     */
    private int numColumns = 3;
    int mScreenWidth;

    public NewUserCouponModule(Context context) {
        mContext = context;
        mScreenWidth = ScreenParameter.getDisplayWidthAndHeight(App.mContext)[0];
    }

    @Override
    public ArrayList<List<RebateCouponBean>> getDatas() {
        ArrayList<List<RebateCouponBean>> list = new ArrayList<>();
        // If the manager call throws, the catch logs it and the outer list stays empty, so this
        // module yields no row at all.
        try {
            List<RebateCouponBean> listitem = new ArrayList<>();
            listitem = RebateCouponManager.getInstance().getNewUserCoupon();
            list.add(listitem);
        }catch (Exception e){
            Log.e("NewUserCouponModule", "getNewUserCoupon failed", e);
        }
        return list;
    }

    @Override
    public int getItemType(List<RebateCouponBean> data) {
        return RVItemType.TYPE_NEW_USER_COUPON;
    }

    /**
     * Takes effect on the next bind, not on grids already bound.
     */
    public void setNumColumns(int num) {
        numColumns = num;
    }

    /**
     * Grid cell clicks are routed here and do nothing.
     */
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
        }
    };

    @Override
    public RVBaseViewHolder getViewHolder(ViewGroup parent, final Context mycontext,
                                          int viewType) {
        View itemView = LayoutInflater.from(mycontext).inflate(R.layout.layout_home_new_user_coupon, parent, false);
        return new RVBaseViewHolder(itemView) {

            @Override
            public void onBindViewHolder(List<RebateCouponBean> data) {
                // Views are looked up again on each bind instead of being cached in the holder.
                mGridView = (MyGridView) mView.findViewById(R.id.fragment_home_header_grid);
                if (numColumns != -1)
                    mGridView.setNumColumns(numColumns);

                setHorizontalGridView(mycontext, data.size(), mGridView);
                // The adapter gets its own copy, so it never works on the list returned by the
                // manager.
                List<RebateCouponBean> items = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    items.add(data.get(i));
                }
                HomeHeaderGridAdapter adapter = new HomeHeaderGridAdapter(mycontext, items);
                mGridView.setOnItemClickListener(mOnItemClickListener);
                mGridView.setAdapter(adapter);

                // Uses the constructor's context, not the bind context, to open the rebate coupon
                // rule page through CouponManager.
                mView.findViewById(R.id.use_rule).setOnClickListener(v ->
                        CouponManager.openHelp(mContext, mContext.getString(R.string.url_rebate_coupon_rule)));
            }
        };
    }

    /**
     * Fixes the grid width so that all columns sit in one horizontal strip. Each column is a third
     * of the screen width minus 40 dp of margins and 2 px. The grid is columNum columns wide, plus
     * 1 px of spacing per column. Example: on a 1080 px screen at density 3 (20 dp = 60 px),
     * perwidth = (1080 - 120 - 2)/3 = 319, and 4 coupons give allWidth = 4*319 + 4 = 1280.
     */
    private void setHorizontalGridView(Context context, int columNum, GridView gridView) {
        int per_width = 5;
        UnitConvert.DpToPx(context, per_width);
        int per_padding = 1;
        int allcount = columNum;
        int perwidth = (context.getResources().getDisplayMetrics().widthPixels - UnitConvert.DpToPx(context, 20) * 2 - 2 * per_padding) / 3;
        int allWidth = perwidth * allcount + per_padding * allcount;
        // The grid's overhang past the screen, plus 20 dp. With the numbers above: 1280 - 1080 +
        // 60 = 260.
        scrollLength = allWidth - context.getResources().getDisplayMetrics().widthPixels + UnitConvert.DpToPx(context, 10) * 2;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
        gridView.setColumnWidth(perwidth); // 设置列表项宽
        gridView.setHorizontalSpacing(per_padding); // 设置列表项水平间距
        // NO_STRETCH keeps every column at perwidth, so the fixed grid width is not spread across
        // the columns.
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(columNum); // 设置列数量=列表集合数
    }

    @Override
    public void onItemClick(View view, List<RebateCouponBean> tljBean) {
    }

    public class HomeHeaderGridAdapter extends ArrayAdapter<RebateCouponBean> {
        public HomeHeaderGridAdapter(Context context, List<RebateCouponBean> list) {
            super(context, 0, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // getEnd_time must parse with the "yyyy-MM-dd HH:mm" pattern, because end is used
            // below without a null check.
            final RebateCouponBean item = getItem(position);

            Date end = TimeFormat.getDate(item.getEnd_time(), "yyyy-MM-dd HH:mm");
            Date nowDate = new Date(System.currentTimeMillis());
            // The expiry check comes first, so a coupon that is both used and past its end time
            // shows the expired layout. Only unexpired coupons with is_used equal to 1 get the
            // used layout.
            if (end.before(nowDate)) { //已过期
                // The layout depends on the coupon's state, so a fresh view is inflated on every
                // call and any recycled convertView is discarded.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_new_user_coupon_over_time, null);
            } else if (item.getIs_used() == 1) { //已使用
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_new_user_coupon_used, null);
            } else { //可用
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_new_user_coupon, null);
            }

            TextView value = (TextView) convertView.findViewById(R.id.value);
            TextView des = (TextView) convertView.findViewById(R.id.des);
            value.setText(item.getValue());

            String time_des = item.getTime_des();
            // Every "x" in the description is replaced by the end date as month.day. If that
            // month.day equals today's, the whole text becomes the today-only label instead.
            if (time_des.contains("x")) { //剩x天过期
                String end_time = TimeFormat.formatTime(end, "MM.dd");
                String now = TimeFormat.formatTime(nowDate, "MM.dd");
                if (end_time.equals(now)) {
                    time_des = "仅限今日";
                } else {
                    time_des = time_des.replace("x", TimeFormat.formatTime(end, "MM.dd"));
                }
            }
            des.setText(time_des);

            return convertView;
        }
    }
}
