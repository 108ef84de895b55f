/*
 * Parses one message from JSON text. Only "do_what" is required, since MyMsgHandler routes by it,
 * and a missing one throws JSONException. Every other missing key becomes an empty string.
 */
package com.lf.tools.comm;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A custom IM message: {"do_what","summary","content":{...},"send_time","app_key","send_id"}.
 */
public class MsgBean {
    private final String mDowhat;
    private final String mSummary;
    private final String mContent;
    private final String mSendTime;
    private final String mAppKey;
    private final String mSendId;

    public MsgBean(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        mDowhat = obj.getString("do_what");
        mSummary = obj.optString("summary");
        // optString returns the nested object as its JSON text, so the content stays unparsed
        // here.
        mContent = obj.optString("content");
        mSendTime = obj.optString("send_time");
        mAppKey = obj.optString("app_key");
        mSendId = obj.optString("send_id");
    }

    public String getDowhat() {
        return mDowhat;
    }

    public String getSummary() {
        return mSummary;
    }

    /**
     * The content object as JSON text.
     */
    public String getContent() {
        return mContent;
    }

    public String getSendTime() {
        return mSendTime;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public String getSendId() {
        return mSendId;
    }
}
