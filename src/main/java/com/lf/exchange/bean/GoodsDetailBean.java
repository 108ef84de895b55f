/*
 * Builds the list of price options from the "elements" array, keeping the server's order.
 */
package com.lf.exchange.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A product with the price options to choose from ("elements").
 */
public class GoodsDetailBean {
    private final List<GoodsSelectorElementBean> mElements = new ArrayList<>();

    /**
     * Leaves the option list empty.
     */
    public GoodsDetailBean() {
    }

    public GoodsDetailBean(JSONObject json) throws JSONException {
        // A missing array, or any element lacking id, price or pay_price, throws and aborts the
        // whole parse.
        JSONArray elements = json.getJSONArray("elements");
        for (int i = 0; i < elements.length(); i++) {
            mElements.add(new GoodsSelectorElementBean(elements.getJSONObject(i)));
        }
    }

    public List<GoodsSelectorElementBean> getmElements() {
        return mElements;
    }
}
