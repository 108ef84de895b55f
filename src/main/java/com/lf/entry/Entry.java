package com.lf.entry;

import org.json.JSONObject;

/**
 * An entrance item from the server: image, text, the intent it opens and any attributes that
 * filters read (such as "saleTime").
 */
public class Entry {
    private final JSONObject mJson;

    public Entry(JSONObject json) {
        mJson = json;
    }

    public String getId() {
        return mJson.optString("id");
    }

    public String getImage() {
        return mJson.optString("image");
    }

    public String getText() {
        return mJson.optString("text");
    }

    /**
     * The intent description: package, class, action, data, type, category[], extra[{key,value}].
     */
    public JSONObject getIntent() {
        return mJson.optJSONObject("intent");
    }

    /**
     * The raw attribute of that name, or null.
     */
    public String getValue(String key) {
        return mJson.has(key) ? mJson.opt(key).toString() : null;
    }
}
