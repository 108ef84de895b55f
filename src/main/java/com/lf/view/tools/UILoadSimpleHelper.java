/*
 * Drives detail views from broadcasts: every onCreate overload ends in the list form, which binds
 * the UI, stores the detail loader, adds each content view and registers one receiver for the
 * detail loader's action, plus the operate loader's action when one is set. On a broadcast the
 * receiver either reports failure or fetches the result through the detail loader and renders it
 * into each content view with Bean2View. onDestroy unregisters that same receiver, so it must
 * follow onCreate.
 */
package com.lf.view.tools;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.lf.controler.tools.download.helper.OperateLoader;

import java.util.ArrayList;

public class UILoadSimpleHelper<T> extends UILoadHelper {

    OperateLoader<T> mOperateLoader;
    T mData;
    DetailLoader<T> mDetailLoader;

    Uri mUri;

    public void onCreate(Activity activity, View view, DetailLoader<T> detailLoader) {
        ArrayList<View> contentViews = new ArrayList<>();
        contentViews.add(view);
        onCreate(activity, contentViews, detailLoader);
    }

    public void onCreate(Activity activity, ArrayList<View> contentViews, DetailLoader<T> detailLoader) {
        bindUI(activity);
        setDetailLoader(detailLoader);
        for (View contentView : contentViews)
            addContentView(contentView);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(detailLoader.getAction());
        if (getOperateLoader() != null)
            intentFilter.addAction(getOperateLoader().getAction());
        // The context comes from getContext(), which is null unless mUI is an Activity or a
        // Fragment with a context.
        getContext().registerReceiver(mReceiver, intentFilter);
    }


    /**
     * The operate loader is stored before delegating because the intent filter reads
     * getOperateLoader() when the receiver is registered; setting it later would not subscribe to
     * its action.
     */
    public void onCreate(Activity activity, View detailView, DetailLoader<T> detailLoader, OperateLoader<T> operateLoader) {
        setOperateLoader(operateLoader);
        ArrayList<View> contentViews = new ArrayList<>();
        contentViews.add(detailView);
        onCreate(activity, contentViews, detailLoader);
    }

    public void onCreate(Activity activity, ArrayList<View> contentViews, DetailLoader<T> detailLoader, OperateLoader<T> operateLoader) {
        setOperateLoader(operateLoader);
        onCreate(activity, contentViews, detailLoader);
    }


    public void setDetailLoader(DetailLoader<T> detailLoader) {
        mDetailLoader = detailLoader;
    }


    public void setOperateLoader(OperateLoader<T> operateLoader) {
        mOperateLoader = operateLoader;
    }


    public void setData(T data) {
        mData = data;
    }

    @Override
    public void onDestroy() {
        getContext().unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent data) {
            // A missing status extra counts as false, so the broadcast is handled as a failure.
            boolean status = data.getBooleanExtra("baseloader_status", false);
            if (!status) {
                onLoadFailed();
            } else {
                // The id is read from the extra named by the detail loader's main key; a null
                // lookup result is reported as a failure, not a success.
                mData = getDetailLoader().getData(data.getStringExtra(getDetailLoader().getMainKey()));
                if (mData != null)
                    onLoadSuccess();
                else
                    onLoadFailed();
            }
        }
    };

    /**
     * An Activity is its own context and a Fragment supplies its attached context; anything else,
     * including null, yields null.
     */
    private Context getContext() {
        Context context;
        if (mUI == null)
            context = null;
        else if (mUI instanceof Activity)
            context = (Activity) mUI;
        else if (mUI instanceof Fragment)
            context = ((Fragment) mUI).getContext();
        else
            context = null;
        return context;
    }

    public DetailLoader<T> getDetailLoader() {
        return mDetailLoader;
    }

    public OperateLoader<T> getOperateLoader() {
        return mOperateLoader;
    }

    @Override
    public void onLoadSuccess() {
        for (View view : mContentViews)
            Bean2View.show(getContext(), mData, view);
        super.onLoadSuccess();
    }

    public T getData() {
        return mData;
    }

    public T getData(String id) {
        return getDetailLoader().getData(id);
    }


}
