package com.lf.entry;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An Intent that can be built from the JSON shape of entries and chat messages: package, class,
 * action, data, type, category[] and extra[{key, value}].
 */
public class ParseableIntent extends Intent {
    public ParseableIntent() {
    }

    /**
     * A class without a package opens in this app.
     */
    public ParseableIntent(Context context, JSONObject json) {
        if (!TextUtils.isEmpty(json.optString("class"))) {
            String pkg = json.optString("package");
            setClassName(TextUtils.isEmpty(pkg) ? context.getPackageName() : pkg, json.optString("class"));
        }
        if (!TextUtils.isEmpty(json.optString("action"))) {
            setAction(json.optString("action"));
        }
        String data = json.optString("data");
        String type = json.optString("type");
        if (!TextUtils.isEmpty(data) || !TextUtils.isEmpty(type)) {
            setDataAndType(TextUtils.isEmpty(data) ? null : Uri.parse(data), TextUtils.isEmpty(type) ? null : type);
        }
        JSONArray categories = json.optJSONArray("category");
        for (int i = 0; categories != null && i < categories.length(); i++) {
            addCategory(categories.optString(i));
        }
        JSONArray extras = json.optJSONArray("extra");
        for (int i = 0; extras != null && i < extras.length(); i++) {
            JSONObject extra = extras.optJSONObject(i);
            putExtra(extra.optString("key"), extra.optString("value"));
        }
    }
}
