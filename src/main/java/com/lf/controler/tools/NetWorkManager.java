/*
 * One instance, made on the application context, registers a single receiver for connectivity
 * broadcasts. On each broadcast it reads the active network and tells every mobile-data listener
 * whether mobile data is the connected network, and every Wi-Fi listener whether Wi-Fi is. Callers
 * add and remove listeners; isConnect answers at once without waiting for a broadcast.
 */
package com.lf.controler.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

/**
 * Watches connectivity and tells the listeners when mobile data or Wi-Fi comes or goes.
 */
public class NetWorkManager {
    public static final int WIFI_DISCONNECTED = 0;
    public static final int WIFI_CONNECTED = 1;

    private static NetWorkManager mInstance;
    private final Context mContext;
    private final ArrayList<IMobileDataListener> mMobileListeners = new ArrayList<>();
    private final ArrayList<IWifiListener> mWifiListeners = new ArrayList<>();

    /**
     * synchronized so two first callers cannot build two instances, each registering its own
     * receiver; the application context is kept rather than an activity.
     */
    public static synchronized NetWorkManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new NetWorkManager(context.getApplicationContext());
        }
        return mInstance;
    }

    private NetWorkManager(Context context) {
        mContext = context;
        mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Every broadcast notifies all listeners, changed or not: a switch from Wi-Fi to
                // mobile data gives mobile listeners true and Wi-Fi listeners WIFI_DISCONNECTED.
                boolean mobile = isConnected(ConnectivityManager.TYPE_MOBILE);
                int wifi = isConnected(ConnectivityManager.TYPE_WIFI) ? WIFI_CONNECTED : WIFI_DISCONNECTED;
                // Iterating over a copy lets a listener remove itself inside its callback without
                // breaking the loop.
                for (IMobileDataListener l : new ArrayList<>(mMobileListeners)) {
                    l.onSwitch(mobile);
                }
                for (IWifiListener l : new ArrayList<>(mWifiListeners)) {
                    l.onStateChange(wifi);
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    private boolean isConnected(int type) {
        NetworkInfo info = activeNetwork();
        // Only the active network counts, so with Wi-Fi active, mobile reads false even if mobile
        // data is also up.
        return info != null && info.isConnected() && info.getType() == type;
    }

    public boolean isConnect() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public void addMobileDataListener(IMobileDataListener listener) {
        mMobileListeners.add(listener);
    }

    public void removeMobileDataListener(IMobileDataListener listener) {
        mMobileListeners.remove(listener);
    }

    public void addWifiListener(IWifiListener listener) {
        mWifiListeners.add(listener);
    }

    public void removeWifiListener(IWifiListener listener) {
        mWifiListeners.remove(listener);
    }

    public interface IMobileDataListener {
        void onSwitch(boolean mobileEnable);
    }

    public interface IWifiListener {
        void onStateChange(int state);
    }
}
