package com.norvetra.coupon;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.my.m.user.UserManager;
import com.my.m.user.VerficationLoader;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import stubserver.ReplacementServer;

/**
 * Logs in the way the app does: a code asked for the phone, then UserManager.loginByPhone.
 */
public final class PhoneLogin {
    private PhoneLogin() {
    }

    /** Asks for a code for phone, logs in with it and waits for the login broadcast. */
    public static void logIn(ReplacementServer server, String phone) throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        new VerficationLoader(context).getVerfication(phone);
        Launcher.waitFor(() -> server.store.currentCode(phone) != null);
        List<Intent> got = new ArrayList<>();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter(UserManager.getInstance(context).getLoginAction()));
        UserManager.getInstance(context).loginByPhone(phone, server.store.currentCode(phone));
        Launcher.waitFor(() -> !got.isEmpty());
        assertTrue(got.get(0).getStringExtra("message"), got.get(0).getBooleanExtra("baseloader_status", false));
    }

    /** Each test has its own application; singletons made by an earlier test are dropped. */
    public static void dropSingletons(Class<?>... classes) throws IllegalAccessException {
        for (Class<?> c : classes) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }
}
