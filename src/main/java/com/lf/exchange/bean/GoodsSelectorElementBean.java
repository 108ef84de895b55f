package com.lf.exchange.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One price option of a product: its face value and the amount charged for it.
 */
public class GoodsSelectorElementBean {
    private final String mId;
    private final String mPrice;
    private final String mPayPrice;

    public GoodsSelectorElementBean(JSONObject json) throws JSONException {
        mId = json.getString("id");
        mPrice = json.getString("price");
        mPayPrice = json.getString("pay_price");
    }

    public String getmId() {
        return mId;
    }

    public String getmPrice() {
        return mPrice;
    }

    public String getmPayPrice() {
        return mPayPrice;
    }
}
