/*
 * Asks the app host to shorten long links and caches each answer by its long link, in one shared
 * instance. loadShortUrl sends the long link as a request parameter, and parse reads that
 * parameter back from dataForParse[0] to know which link the answer belongs to. getShortUrl then
 * serves the cached result. The task builder and the response parser are static, so
 * ShortUrlCallBackLoader reuses them without touching this cache.
 */
package com.lf.tools.share;

import android.content.Context;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetLoader;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Shortens links on the app host (/taobao/shortUrl, param long_link, data = the short link) and
 * keeps long → short; receivers of getAction() look their link up with getShortUrl.
 */
public class ShortUrlLoader extends NetLoader {
    private static ShortUrlLoader mInstance;
    private final ConcurrentHashMap<String, String> mShortUrls = new ConcurrentHashMap<>();

    public static synchronized ShortUrlLoader getInstance(Context context) {
        if (mInstance == null) {
            // The application context is kept so that the long-lived singleton does not hold an
            // activity.
            mInstance = new ShortUrlLoader(context.getApplicationContext());
        }
        return mInstance;
    }

    private ShortUrlLoader(Context context) {
        super(context);
    }

    public void loadShortUrl(String longUrl) {
        HashMap<String, String> params = new HashMap<>();
        // parse looks the long link up under this same key in dataForParse[0], so the two keys
        // must stay equal.
        params.put("long_link", longUrl);
        loadWithParams(params);
    }

    /**
     * The short link of longUrl, or null until it is loaded.
     */
    public String getShortUrl(String longUrl) {
        // ConcurrentHashMap throws on a null key, so a null longUrl is answered with null before
        // the lookup.
        return longUrl == null ? null : mShortUrls.get(longUrl);
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        return task(getContext());
    }

    static DownloadCheckTask task(Context context) {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = App.string("app_host") + "/taobao/shortUrl";
        task.addParams("appKey", App.string("app_key"));
        LoadUtils.addUniversalParam(context, task);
        task.cookiePath = context.getFilesDir() + File.separator + "cookie";
        task.cookieStatus = 2;
        return task;
    }

    /**
     * The short link from the answer, or null with the failure in message[0].
     */
    static String shortUrl(String content, String[] message) {
        try {
            JSONObject json = new JSONObject(content);
            // Any status other than "ok" yields the server's message. A missing field or bad JSON
            // lands in the catch, and the exception text becomes the message.
            if ("ok".equals(json.getString("status"))) {
                return json.getString("data");
            }
            message[0] = json.getString("message");
        } catch (Exception e) {
            message[0] = e.toString();
        }
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public String parse(String content, Object... dataForParse) {
        String[] message = new String[1];
        String shortUrl = shortUrl(content, message);
        if (shortUrl == null) {
            return message[0];
        }
        // The short link is stored under the long_link value of the request params. A later answer
        // for the same link overwrites the earlier one.
        mShortUrls.put(((HashMap<String, String>) dataForParse[0]).get("long_link"), shortUrl);
        return "OK";
    }
}
