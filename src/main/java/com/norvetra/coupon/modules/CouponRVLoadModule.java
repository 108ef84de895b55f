/*
 * Drives the list row that reports loading state. setStatus makes one of four views visible for
 * loading, finished, failed or empty. setNodataShow fills in the empty-state text and an optional
 * button. onItemClick restarts loading through the load listener when the row is tapped in the
 * failed state. These methods share mStatus, so what a tap does depends on the last status set.
 */
package com.norvetra.coupon.modules;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norvetra.coupon.R;
import com.lf.tools.datacollect.DataCollect;
import com.lf.view.tools.RVLoadModule;

/**
 * 数据请求时显示加载状态 Module
 */
public class CouponRVLoadModule extends RVLoadModule {

    private Context mContext;

    public CouponRVLoadModule(Context context, int layoutId) {
        super(context, layoutId);
        mContext = context;
    }

    @Override
    public boolean setStatus(int status) {
        // An unchanged status returns false and leaves the views untouched.
        if (mStatus == status) {
            return false;
        }
        // A value outside 0–3 is stored and returns true, but the views keep their current
        // visibility.
        mStatus = status;
        // 0: 加载中, 2: 加载失败, 1: 加载完毕, 3: 无数据
        if (mStatus == 0) {
            mView.findViewById(R.id.load_progress_loading).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.load_text_load_failed).setVisibility(View.GONE);
            mView.findViewById(R.id.load_text_load_over).setVisibility(View.GONE);
            mView.findViewById(R.id.load_no_data).setVisibility(View.GONE);
        } else if (mStatus == 2) {
            mView.findViewById(R.id.load_progress_loading).setVisibility(View.GONE);
            mView.findViewById(R.id.load_text_load_failed).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.load_text_load_over).setVisibility(View.GONE);
            mView.findViewById(R.id.load_no_data).setVisibility(View.GONE);
        } else if (mStatus == 1) {
            mView.findViewById(R.id.load_progress_loading).setVisibility(View.GONE);
            mView.findViewById(R.id.load_text_load_failed).setVisibility(View.GONE);
            mView.findViewById(R.id.load_text_load_over).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.load_no_data).setVisibility(View.GONE);
        } else if (mStatus == 3) {
            mView.findViewById(R.id.load_progress_loading).setVisibility(View.GONE);
            mView.findViewById(R.id.load_text_load_failed).setVisibility(View.GONE);
            mView.findViewById(R.id.load_text_load_over).setVisibility(View.GONE);
            mView.findViewById(R.id.load_no_data).setVisibility(View.VISIBLE);
        }
        return true;
    }

    public void setNodataShow(String text, String btn, Intent intent) {
        // Same as the full overload, but a button click records no statistics event.
        setNodataShow(text, btn, intent, null, null);
    }

    @Override
    public View getView() {
        return mView;
    }

    public void setNodataShow(String text, String btn, final Intent intent, final String exentName, final String EventValue) {
        TextView textView = (TextView) mView.findViewById(R.id.text_nodata);
        textView.setText(text);
        // With a null or empty label, this method does not change the button's visibility, so it
        // keeps the state set by the layout or an earlier call.
        if (btn != null && btn.length() > 0) {
            TextView button = (TextView) mView.findViewById(R.id.text_btn);
            button.setVisibility(View.VISIBLE);
            button.setText(btn);
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    mContext.startActivity(intent);
                    // The activity starts on every click; an event is recorded only when an event
                    // name is given.
                    if (exentName != null && exentName.length() > 0) {
                        DataCollect.getInstance(mContext).addEvent(mContext, exentName, EventValue);
                    }
                }
            });
        }
    }

    @Override
    public void onItemClick(View view, Object data) {
        // Only the failed state (2) reacts to a tap, by asking the listener to load again; the
        // finished state (1) and all other states ignore it.
        if (mOnLoadListener != null && mStatus == 2) {
            mOnLoadListener.onLoad();
        } else if (mOnLoadListener != null && mStatus == 1) {

        }
    }
}
