package com.norvetra.coupon.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norvetra.coupon.R;

/**
 * Sort bar of the JD results. JD has no high-coupon sort: JDGoodsSortFragment sends the
 * "highpricecoupon" choice as a commission sort, so that tab is labelled as such.
 */
public class JDSearchSortFragment extends SearchSortFragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.fragment_search_sort_highcouponprice)).setText(R.string.jd_sort_commission);
    }
}
