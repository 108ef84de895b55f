/*
 * Shows a paged list of friend records. Each row has a formatted creation time, a shortened or
 * masked name and a round avatar, and the rows come from the shared UnderLineLoader singleton
 * through the SimpleFenYeFragment3 base class. The base class gets its parts from initLoadModule,
 * getLoader and getRVModule. MyModule inflates one MySimpleViewHolder per row, and that holder
 * binds a JSONObject. Separately, a broadcast receiver listening on the loader's own action
 * rewrites the tv_num counter with the loader's total. It is registered in onActivityCreated and
 * unregistered in onDestroyView.
 */
package com.norvetra.coupon.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norvetra.coupon.R;
import com.norvetra.coupon.logic.goods.UnderLineLoader;
import com.norvetra.coupon.modules.CouponRVLoadModule;
import com.norvetra.tool.TimeFormat;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.view.tools.RVLoadModule;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.lf.view.tools.imagecache.CircleImageView;

import org.json.JSONObject;

public class MyUnderLineFragment extends SimpleFenYeFragment3<JSONObject> {

    /**
     * The count in tv_num changes only when the "baseloader_status" extra is true, so a broadcast
     * without that extra (read as false) leaves the number as it was.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean oldw = intent.getBooleanExtra("baseloader_status", false);
            View view = getView();
            // getView() returns null when the fragment has no view, and the lookup below would
            // then throw, so both conditions are needed.
            if(oldw && view != null) {
                ((TextView) view.findViewById(R.id.tv_num)).setText(UnderLineLoader.getInstance(getActivity()).getTotal()+"");
            }
        }
    };

    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.fragment_layout_underline, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        // The action comes from the same singleton that getLoader returns, so the receiver follows
        // that loader's broadcasts.
        filter.addAction(UnderLineLoader.getInstance(getActivity()).getAction());
        // Paired with unregisterReceiver in onDestroyView; if that pairing is lost, the activity
        // keeps a receiver pointing at a dead fragment.
        getActivity().registerReceiver(mBroadcastReceiver, filter);
        // The cast holds only because initLoadModule returns a CouponRVLoadModule; returning
        // another RVLoadModule there would make this line throw ClassCastException.
        CouponRVLoadModule couponRVLoadModule = (CouponRVLoadModule) getLoadModule();
        // Only the no-data message is given; the second text and the intent are passed as null.
        couponRVLoadModule.setNodataShow(getString(R.string.fragment_underline_nodata_1), null, null);
    }

    @Override
    protected RVLoadModule initLoadModule() {
        return new CouponRVLoadModule(getContext(), R.layout.layout_load);
    }

    @Override
    public FenYeMapLoader2<JSONObject> getLoader() {
        // The same instance whose action and total the receiver uses, so the list and the counter
        // read one shared loader.
        return UnderLineLoader.getInstance(getActivity());
    }

    @Override
    public void goToLoad(LoadParam param) {
        super.goToLoad(param);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    public class MyModule extends SimpleFenYeFragment3<JSONObject>.BaseFenYeModule {

        public MyModule(LoadParam param) {
            super(param);
        }

        @Override
        public RVModule<JSONObject>.RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int viewType) {
            // Each row inflates fragment_underline_item without a parent view.
            View view = View.inflate(MyUnderLineFragment.this.getContext(), R.layout.fragment_underline_item, null);
            return new MySimpleViewHolder(view);
        }

        public class MySimpleViewHolder extends RVModule<JSONObject>.RVBaseViewHolder {

            public MySimpleViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void onBindViewHolder(JSONObject jsonObject) {
                CircleImageView headView = mView.findViewById(R.id.image_head);
                TextView nameView = mView.findViewById(R.id.tv_name);
                TextView timeView = mView.findViewById(R.id.tv_time);

                // A missing key makes getString throw, and the catch ends binding there, so fields
                // after the failing one are left blank.
                timeView.setText("");
                nameView.setText("");
                headView.setImageDrawable(null);
                // Clearing the three views first keeps a recycled row from showing the previous
                // friend's time, name or avatar.
                try {
                    timeView.setText(TimeFormat.formatTime(jsonObject.getString("create_time")));

                    String friend_name = jsonObject.getString("friend_name");
                    // Names longer than 12 characters are cut to 9 plus "***": "abcdefghijklmno"
                    // (15) shows as "abcdefghi***", while a name of exactly 12 is shown whole.
                    if(!TextUtils.isEmpty(friend_name)){
                        nameView.setText(friend_name.length()>12 ? friend_name.substring(0,9)+"***" : friend_name);
                    }else{
                        // Without a name, the id is masked: "12345678" becomes "小草123***678". An
                        // id of 1 to 6 characters is shown unmasked after "小草", and an empty id
                        // leaves the name blank.
                        String friend_id = jsonObject.getString("friend_id");
                        if(!TextUtils.isEmpty(friend_id) && friend_id.length()>6){
                            nameView.setText("小草"+friend_id.substring(0,3)+"***"+friend_id.substring(friend_id.length()-3, friend_id.length()));
                        }else if(!TextUtils.isEmpty(friend_id) && friend_id.length()>0) {
                            nameView.setText("小草"+friend_id);
                        }
                    }

                    // A non-empty friend_icon URL is loaded as a circle. Otherwise the launcher
                    // icon gets the same crop, cache and circle settings, so every bound row shows
                    // some avatar.
                    if(!TextUtils.isEmpty(jsonObject.getString("friend_icon"))){
                        Glide.with(MyUnderLineFragment.this.getContext())
                                .load(jsonObject.getString("friend_icon"))
                                .centerCrop()
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .transform(new CircleImageView.GlideCircleTransform(MyUnderLineFragment.this.getContext()))
                                .into(headView);
                    }else {
                        Glide.with(MyUnderLineFragment.this.getContext())
                                .load(R.drawable.ic_launcher)
                                .centerCrop()
                                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                .transform(new CircleImageView.GlideCircleTransform(MyUnderLineFragment.this.getContext()))
                                .into(headView);
                    }

                } catch (Exception ignored) {
                }
            }
        }

        @Override
        public void onItemClick(View view, JSONObject o) {

        }
    }

    @Override
    protected BaseFenYeModule getRVModule(LoadParam param) {
        // Returns a new MyModule for the given LoadParam.
        return new MyModule(param);
    }
}
