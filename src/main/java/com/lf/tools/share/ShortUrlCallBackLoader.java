/*
 * Requests a short link for one caller and keeps the answer in this instance, not in
 * ShortUrlLoader's shared map. The request task comes from ShortUrlLoader.task and the answer is
 * parsed by ShortUrlLoader.shortUrl. getLoaderListener hands the caller's listener to the base
 * loader, and that listener then reads the result back.
 */
package com.lf.tools.share;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;
import com.lf.controler.tools.download.helper.NetCallbackLoader;
import com.lf.controler.tools.download.helper.NetEnumRefreshTime;
import com.lf.controler.tools.download.helper.NetRefreshBean;

/**
 * ShortUrlLoader's endpoint for one caller: the listener reads getShortUrl() on success.
 */
public class ShortUrlCallBackLoader extends NetCallbackLoader {
    private final BaseCallBackLoader.LoaderListener mListener;
    /**
     * Written by parse and read by the listener, hence volatile. It is null until a successful
     * parse, and a failed parse sets it back to null.
     */
    private volatile String mShortUrl;

    public ShortUrlCallBackLoader(Context context, BaseCallBackLoader.LoaderListener listener) {
        // Without a refresh time, NetEnumRefreshTime.None is used.
        this(context, listener, NetEnumRefreshTime.None);
    }

    public ShortUrlCallBackLoader(Context context, BaseCallBackLoader.LoaderListener listener, NetEnumRefreshTime refreshTime) {
        super(context);
        mListener = listener;
        setRefreshTime(new NetRefreshBean(refreshTime));
    }

    public String getShortUrl() {
        return mShortUrl;
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        return ShortUrlLoader.task(getContext());
    }

    @Override
    public String parse(String content, Object... dataForParse) {
        String[] message = new String[1];
        mShortUrl = ShortUrlLoader.shortUrl(content, message);
        // A null link means shortUrl put the failure text into message[0]. Success returns "OK",
        // as ShortUrlLoader.parse does.
        return mShortUrl == null ? message[0] : "OK";
    }

    @Override
    public BaseCallBackLoader.LoaderListener getLoaderListener() {
        return mListener;
    }
}
