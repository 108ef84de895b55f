/*
 * Reads one history entry from a JSON object. Every field uses opt lookups, so absent keys give
 * empty strings and a status of 0 instead of an exception. The getters return the stored values
 * unchanged.
 */
package com.lf.exchange.bean;

import org.json.JSONObject;

/**
 * One exchange in the history: what was exchanged, for how much, its state and time.
 */
public class ExchangeDetailBean {
    private final String mId;
    private final String mName;
    private final String mMoney;
    private final int mStatus;
    private final String mTime;

    public ExchangeDetailBean(JSONObject json) {
        mId = json.optString("id");
        mName = json.optString("name");
        mMoney = json.optString("money");
        // A missing or non-numeric status reads as 0.
        mStatus = json.optInt("status");
        mTime = json.optString("create_time");
    }

    public String getmId() {
        return mId;
    }

    public String getmName() {
        return mName;
    }

    public String getmMoney() {
        return mMoney;
    }

    public int getmStatus() {
        return mStatus;
    }

    public String getmTime() {
        return mTime;
    }
}
