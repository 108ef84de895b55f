/*
 * Shows an item's property names as one line in a single detail-list row and, when that row is
 * tapped, opens a bottom popup that lists each property name with its value. The constructor
 * parses the bean's item-info JSON once into mPropsList and the joined names string, and both the
 * row holder and the popup adapter reuse them. The popup is built on the first tap and kept after
 * that. Showing it dims the activity window, and its dismiss listener brings back full opacity.
 */
package com.norvetra.coupon.detail;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvetra.coupon.R;
import com.lf.tools.datacollect.DataCollect;
import com.lf.view.tools.Bean2View;
import com.lf.view.tools.RVModule;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemPropsModule extends RVModule<CouponDetailBean>{
    private CouponDetailBean mBean;
    private Activity mActivity;
    /**
     * Property names joined by three spaces, for example "Brand" and "Size" give "Brand   Size";
     * it stays null when no property is parsed.
     */
    private String names;
    private ArrayList<PropsBean> mPropsList;
    private PopupWindow mItemPropsPop;
    public ItemPropsModule(Activity activity,CouponDetailBean bean){
        mBean = bean;
        mActivity = activity;
        mPropsList = new ArrayList<>();
        // Any failure here, such as bad JSON or a missing "itemProps", "name" or "value", is
        // caught and printed, and entries added before it are kept, so the list and names may be
        // partial or empty.
        try {
            JSONObject object = new JSONObject(mBean.getItemInfo());
            JSONArray array = object.getJSONArray("itemProps");
            for (int i = 0;i < array.length();i++){
                PropsBean propsBean = new PropsBean();
                String propsName = array.getJSONObject(i).getString("name");
                propsBean.setName(propsName);
                propsBean.setValue(array.getJSONObject(i).getString("value"));
                // The first name starts the string so that it has no leading separator.
                if (names == null) names = propsName;
                else 	names += "   " + propsName;
                mPropsList.add(propsBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(View v, CouponDetailBean Bean) {
        showSharePopWindow();
        DataCollect.getInstance(mActivity).addEvent(mActivity,mActivity.getString(R.string.statistics_new_coupon_details),"details_parameter");
    }

    @Override
    public ArrayList<CouponDetailBean> getDatas() {
        ArrayList<CouponDetailBean> mDatas = new ArrayList<>();
        mDatas.add(mBean);
        return  mDatas;
    }

    @Override
    public RVBaseViewHolder getViewHolder(ViewGroup parent, Context mContext, int viewType) {
        View itemView;
        // The code_name resource picks the layout, and both layouts are expected to contain
        // tv_props.
        if(mContext.getString(R.string.code_name).equals("baicai")){
            itemView = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_goods_item_props, parent, false);
        }else{
            itemView = LayoutInflater.from(mContext).inflate(
                    R.layout.qq_layout_goods_item_props, parent, false);
        }

        return new MyViewHolder(mContext,itemView);
    }

    public class MyViewHolder extends RVBaseViewHolder {
        public MyViewHolder(Context context,View itemView) {
            super(itemView);
        }

        /**
         * Shows the shared names string built in the constructor; the bean passed in is not read.
         */
        @Override
        public void onBindViewHolder(CouponDetailBean bean) {
            ((TextView)mView.findViewById(R.id.tv_props)).setText(names);
        }
    }

    /**
     * Runs whenever the popup closes, whether from the sure button, a repeat tap or an outside
     * touch, so the window is never left dimmed.
     */
    PopupWindow.OnDismissListener mPopWindowDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            recoverSharePopWindow();
        }
    };

    private void showSharePopWindow(){
        // The popup, its list and its adapter are created only once; it is as wide as the full
        // display from DisplayMetrics and as tall as its content.
        if(mItemPropsPop == null){
            WindowManager wm = mActivity.getWindow().getWindowManager();
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_goods_detail_props_pop, null);
            ListView props_list = (ListView) view.findViewById(R.id.list_props);

            PropsAdapter propsAdapter = new PropsAdapter(mActivity,mPropsList);
            props_list.setAdapter(propsAdapter);

            view.findViewById(R.id.tv_sure).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // mItemPropsPop is already assigned here, because this button only exists
                    // inside the popup that it belongs to.
                    mItemPropsPop.dismiss();
                }
            });

            mItemPropsPop = new PopupWindow(view, outMetrics.widthPixels, LayoutParams.WRAP_CONTENT);
            mItemPropsPop.setFocusable(true);
            // A non-null background together with setFocusable(true) lets an outside touch or the
            // back key close the popup, and that close also reaches the dismiss listener.
            mItemPropsPop.setBackgroundDrawable(new BitmapDrawable());
            mItemPropsPop.setAnimationStyle(R.style.PopupAnimation);//设置动画效果
            mItemPropsPop.setOnDismissListener(mPopWindowDismissListener);
        }

        // Works as a toggle: a tap while the popup is hidden shows it, and a tap while it is
        // showing dismisses it.
        if(mItemPropsPop != null && !mItemPropsPop.isShowing()){
            LayoutParams lp = mActivity.getWindow().getAttributes();
            // Dims the activity behind the popup; recoverSharePopWindow sets this back to 1.
            lp.alpha = 0.7f;
            mActivity.getWindow().setAttributes(lp);

            View view = mActivity.getWindow().getDecorView();
            mItemPropsPop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }else if(mItemPropsPop != null && mItemPropsPop.isShowing()){
            mItemPropsPop.dismiss();
        }
    }

    private void recoverSharePopWindow(){
        if(mItemPropsPop != null){
            LayoutParams lp = mActivity.getWindow().getAttributes();
            lp.alpha = 1;
            mActivity.getWindow().setAttributes(lp);
        }
    }

    class PropsAdapter extends ArrayAdapter<PropsBean>{

        public PropsAdapter(Context context, List<PropsBean> objects) {
            // The layout resource is 0 because getView always inflates its own row layout.
            super(context, 0, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the holder stored in the tag, so findViewById runs only when a
            // row is first inflated.
            if(convertView == null){
                convertView = View.inflate(getContext(), R.layout.item_goods_detail_props, null);
                holder = new ViewHolder();
                holder.view = convertView;
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.value = (TextView) convertView.findViewById(R.id.value);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            Bean2View.showView(getContext(),getItem(position),holder.view);
            // The name and value are set after the Bean2View call, so these two fields always end
            // up showing this bean's text.
            holder.name.setText(getItem(position).getName());
            holder.value.setText(getItem(position).getValue());
            return convertView;
        }

        public class ViewHolder {
            public View view;
            public TextView name;
            public TextView value;
        }
    }
}
