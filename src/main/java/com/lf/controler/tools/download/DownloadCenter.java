/*
 * Runs each request on a shared pool of worker threads: start queues the task, run opens the
 * connection, sends headers, stored cookies and any form body, saves Set-Cookie values, and hands
 * the listener a status and the body. Cookie files are read and rewritten only under one static
 * lock, so workers merging into the same file don't overwrite each other. The body is read fully
 * before the connection is closed, so the stream passed to onDownloadOver is backed by memory.
 */
package com.lf.controler.tools.download;

import android.content.Context;

import com.lf.controler.tools.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs download tasks over HttpURLConnection on worker threads and reports through a
 * DownloadListener. The listener reads the body inside onDownloadOver; the stream is closed after.
 */
public class DownloadCenter {
    public static final int STATUS_SUCCESS = -3;
    public static final int STATUS_HTTP_ERROR = -4;
    public static final int STATUS_NO_CONNECTION = -5;

    private static DownloadCenter mInstance;
    /**
     * Shared by every task; it guards both the read that builds the Cookie header and the
     * read-merge-write in storeCookies.
     */
    private static final Object COOKIE_LOCK = new Object();
    /**
     * At most four requests run at once and further tasks wait in the executor's queue; daemon
     * threads don't keep the process alive.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "DownloadCenter");
        t.setDaemon(true);
        return t;
    });

    public static synchronized DownloadCenter getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DownloadCenter();
        }
        return mInstance;
    }

    public void start(final DownloadCheckTask task, final DownloadListener listener) {
        mExecutor.execute(() -> run(task, listener));
    }

    private void run(DownloadCheckTask task, DownloadListener listener) {
        listener.onDownloadStart(task);
        HttpURLConnection conn = null;
        byte[] body;
        try {
            // Folds query parameters into mUrl before it is opened; a second call on the same task
            // does not append them again.
            task.checkParams();
            conn = (HttpURLConnection) new URL(task.mUrl).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            for (Map.Entry<String, String> head : task.getHeads().entrySet()) {
                conn.setRequestProperty(head.getKey(), head.getValue());
            }
            // Only mode 2 sends the stored cookies; mode 1 and mode 0 send none.
            if (task.cookieStatus == 2 && task.cookiePath != null) {
                String cookies;
                synchronized (COOKIE_LOCK) {
                    cookies = joinCookies(readCookies(task.cookiePath));
                }
                // A missing or empty cookie file joins to an empty string, so no Cookie header is
                // set.
                if (!cookies.isEmpty()) {
                    conn.setRequestProperty("Cookie", cookies);
                }
            }
            if (task.isPost()) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(DownloadCheckTask.encode(task.getPostParams()).getBytes("UTF-8"));
                }
            }
            // getResponseCode sends the request; cookies are saved before the status check, so an
            // error response still updates the cookie file.
            int code = conn.getResponseCode();
            for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
                if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                    storeCookies(task, header.getValue());
                }
            }
            // Integer division keeps every 2xx code: 204 / 100 is 2 and passes, 304 / 100 is 3 and
            // fails.
            if (code / 100 != 2) {
                listener.onDownloadOver(STATUS_HTTP_ERROR, task, null);
                return;
            }
            try (InputStream in = conn.getInputStream()) {
                body = StringUtil.readBytes(in);
            }
        } catch (IOException e) {
            // Any IOException, whether from connecting, writing the form, reading the body or the
            // cookie file, is reported as STATUS_NO_CONNECTION.
            listener.onDownloadOver(STATUS_NO_CONNECTION, task, null);
            return;
        } finally {
            // Runs on every path, the early returns included, and before the success callbacks
            // below.
            if (conn != null) {
                conn.disconnect();
            }
        }
        // Progress is reported once, at 100, only after the whole body has been read.
        listener.onDownloadRefresh(task, 100);
        listener.onDownloadOver(STATUS_SUCCESS, task, new ByteArrayInputStream(body));
    }

    private static void storeCookies(DownloadCheckTask task, List<String> setCookies) throws IOException {
        // Mode 0 or no cookie file: nothing is stored.
        if (task.cookiePath == null || task.cookieStatus == 0) {
            return;
        }
        synchronized (COOKIE_LOCK) {
            // Mode 1 replaces the file with this response's cookies alone; otherwise new cookies
            // merge into the stored ones and a repeated name takes the new value.
            Map<String, String> cookies = task.cookieStatus == 1 && setCookies != null
                    ? new LinkedHashMap<String, String>() : readCookies(task.cookiePath);
            if (setCookies == null) {
                return;
            }
            for (String header : setCookies) {
                // Only the name=value before the first ';' is kept, e.g. "sid=abc; Path=/" stores
                // sid as abc; a pair with nothing before '=' is skipped.
                String pair = header.split(";", 2)[0];
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
            StringUtil.to(joinCookies(cookies), new File(task.cookiePath), false);
        }
    }

    private static Map<String, String> readCookies(String path) throws IOException {
        Map<String, String> cookies = new LinkedHashMap<>();
        File file = new File(path);
        if (file.exists()) {
            // The file holds the same "a=1; b=2" text that joinCookies writes; each pair is split
            // at its first '=' and trimmed.
            for (String pair : StringUtil.from(file).split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
        return cookies;
    }

    private static String joinCookies(Map<String, String> cookies) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : cookies.entrySet()) {
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }
}
