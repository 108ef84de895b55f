package com.lf.exchange.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import lf.com.exchangemodule.R;

/**
 * The "request failed" placeholder shown instead of content that could not be loaded.
 */
public class RequestFailView extends LinearLayout {

    public RequestFailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.exchange_view_request_fail, this, true);
    }
}
