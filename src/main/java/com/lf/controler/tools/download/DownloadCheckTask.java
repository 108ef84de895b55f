/*
 * Collects the parameters of one request and turns them into URL and form text: checkParams
 * appends the encoded query to mUrl, and encode is also used by DownloadCenter for the POST body.
 */
package com.lf.controler.tools.download;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request: query, form and header parameters, the cookie file and its mode (1 starts a session,
 * 2 sends the stored cookies and keeps new ones, 0 none). It is a POST when it has form
 * parameters or requestMethod is "POST".
 */
public class DownloadCheckTask extends DownloadTask {
    public String cookiePath;
    public int cookieStatus;
    public String requestMethod;

    /**
     * LinkedHashMap keeps insertion order, so parameters are encoded in the order they were added;
     * a repeated key keeps its first position and takes the last value.
     */
    private final HashMap<String, String> mParams = new LinkedHashMap<>();
    private final HashMap<String, String> mPostParams = new LinkedHashMap<>();
    private final HashMap<String, String> mHeads = new LinkedHashMap<>();
    /**
     * Set once the query has been folded in; query parameters added afterwards never reach the
     * URL.
     */
    private boolean mChecked;

    public void addParams(String key, String value) {
        mParams.put(key, value);
    }

    public void addPostParams(String key, String value) {
        mPostParams.put(key, value);
    }

    public void addHead(String key, String value) {
        mHeads.put(key, value);
    }

    public HashMap<String, String> getParams() {
        return mParams;
    }

    public HashMap<String, String> getPostParams() {
        return mPostParams;
    }

    public HashMap<String, String> getHeads() {
        return mHeads;
    }

    public boolean isPost() {
        return !mPostParams.isEmpty() || "POST".equalsIgnoreCase(requestMethod);
    }

    /**
     * Folds the query parameters into mUrl, once.
     */
    public void checkParams() {
        if (mChecked || mParams.isEmpty()) {
            return;
        }
        mChecked = true;
        String query = encode(mParams);
        // For {p=1}: "/list" becomes "/list?p=1", "/list?" becomes "/list?p=1", and "/list?x=2"
        // becomes "/list?x=2&p=1".
        if (!mUrl.contains("?")) {
            mUrl += "?" + query;
        } else if (mUrl.endsWith("?") || mUrl.endsWith("&")) {
            mUrl += query;
        } else {
            mUrl += "&" + query;
        }
    }

    public static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            try {
                // Form encoding: spaces become '+' and a null value is sent empty, e.g. {q="a b",
                // x=null} gives "q=a+b&x=".
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException ex) {
                // Java requires every platform to support UTF-8, so this path is not expected to
                // run.
                throw new IllegalStateException(ex);
            }
        }
        return sb.toString();
    }
}
