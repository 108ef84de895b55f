package com.lf.controler.tools.download.helper;

import android.net.Uri;

import java.util.HashMap;
import java.util.TreeMap;

/**
 * The query, form and header parameters of one paged request. The getters return the live maps;
 * toString() is the same for equal content and keys the children of the map loaders.
 */
public class LoadParam {
    private final HashMap<String, String> mParams = new HashMap<>();
    private final HashMap<String, String> mPostParams = new HashMap<>();
    private final HashMap<String, String> mHeadParams = new HashMap<>();

    public LoadParam() {
    }

    public LoadParam(LoadParam other) {
        mParams.putAll(other.mParams);
        mPostParams.putAll(other.mPostParams);
        mHeadParams.putAll(other.mHeadParams);
    }

    public void addParams(String key, String value) {
        mParams.put(key, value);
    }

    /**
     * Every query parameter of a VIEW URI.
     */
    public void addParams(Uri uri) {
        for (String key : uri.getQueryParameterNames()) {
            mParams.put(key, uri.getQueryParameter(key));
        }
    }

    public void addPostParams(String key, String value) {
        mPostParams.put(key, value);
    }

    public void addHeadParams(String key, String value) {
        mHeadParams.put(key, value);
    }

    public HashMap<String, String> getParams() {
        return mParams;
    }

    public HashMap<String, String> getPostParams() {
        return mPostParams;
    }

    public HashMap<String, String> getHeadParams() {
        return mHeadParams;
    }

    @Override
    public String toString() {
        return new TreeMap<>(mParams) + "" + new TreeMap<>(mPostParams) + new TreeMap<>(mHeadParams);
    }
}
