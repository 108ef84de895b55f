/*
 * Parses a JSON reply by its "status" member and sends it to the matching Promise callback,
 * keeping the parsed object and any error message for later getters.
 */
package com.norvetra.coupon.logic.account;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：用户登录授权
 */
public class UserAuthor {

    public static final String STATUS_OK = "ok";
    public static final String STATUS_ERR = "error";
    private JSONObject jsonData;
    private String errMsg;

    public interface Promise {
        void onStatusOk(JSONObject data);

        void onStatusErr(JSONObject data);

        void onDefault(String jsonStr);
    }

    public void next(String json, Promise promise) {
        try {
            JSONObject obj = new JSONObject(json);
            String statusStr = obj.getString("status");
            if (STATUS_OK.equalsIgnoreCase(statusStr)) {
                // The status is compared case-insensitively, so "OK" and "Error" also match.
                jsonData = obj;
                promise.onStatusOk(jsonData);
            } else if (STATUS_ERR.equalsIgnoreCase(statusStr)) {
                // A missing "message" throws before jsonData is set, so the catch sets the generic
                // error text and calls onDefault instead of onStatusErr.
                errMsg = obj.getString("message");
                jsonData = obj;
                promise.onStatusErr(jsonData);
            } else {
                promise.onDefault(json);
            }
        } catch (JSONException e) {
            // Invalid JSON or a missing status ends up here; onDefault receives the raw string.
            errMsg = "网络连接异常";
            e.printStackTrace();
            promise.onDefault(json);
        }
    }

    public String getErrMsg() {
        return errMsg;
    }

    public JSONObject getJsonData() {
        return jsonData;
    }
}
