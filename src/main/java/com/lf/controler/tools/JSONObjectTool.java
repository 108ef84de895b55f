package com.lf.controler.tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object with getters that fall back to a default.
 */
public class JSONObjectTool extends JSONObject {
    public JSONObjectTool(String json) throws JSONException {
        super(json);
    }

    public JSONObjectTool(JSONObject object) throws JSONException {
        super(object.toString());
    }

    /** A missing key reads as null, as the callers check. */
    @Override
    public String getString(String key) {
        return has(key) ? optString(key) : null;
    }

    public String getString(String key, String def) {
        return has(key) && !isNull(key) ? optString(key) : def;
    }

    public int getInt(String key, int def) {
        return optInt(key, def);
    }

    public JSONArray getJSONArray(String key, JSONArray def) {
        JSONArray array = optJSONArray(key);
        return array == null ? def : array;
    }
}
