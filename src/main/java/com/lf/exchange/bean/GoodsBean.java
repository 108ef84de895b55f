/*
 * Reads one product from JSON: a missing "id" throws JSONException, while a missing "name" becomes
 * an empty string.
 */
package com.lf.exchange.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product that money can be exchanged for.
 */
public class GoodsBean {
    private final String mId;
    private final String mName;

    public GoodsBean(JSONObject json) throws JSONException {
        mId = json.getString("id");
        mName = json.optString("name");
    }

    public String getmId() {
        return mId;
    }

    public String getmName() {
        return mName;
    }
}
