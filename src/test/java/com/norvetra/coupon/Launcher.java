package com.norvetra.coupon;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lf.view.tools.activity.BaseGuideActivity;
import com.my.m.user.UserManager;
import com.my.m.user.VerficationLoader;
import com.zc.coupon.MainActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.ReplacementServer;

/**
 * Starts the app as a user does: the launcher, the agreement accepted, the guide passed.
 */
public final class Launcher {
    private Launcher() {
    }

    public static MainActivity toMainScreen() {
        ZcWelcome welcome = Robolectric.buildActivity(ZcWelcome.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_2).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Activity guide = Robolectric.buildActivity(BaseGuideActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup().get();
        guide.findViewById(com.lf.base.R.id.guide_start).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(guide).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return main;
    }

    /**
     * Runs the main looper until the condition holds, while the loaders' answers arrive.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Logs in as the user of that phone the way the login screen does: a code from the server,
     * then a login with it, until the login broadcast reports success.
     */
    public static void logIn(Context context, ReplacementServer server, String phone) throws InterruptedException {
        new VerficationLoader(context).getVerfication(phone);
        waitFor(() -> server.store.currentCode(phone) != null);
        Intent login = broadcast(context, UserManager.getInstance(context).getLoginAction(),
                () -> UserManager.getInstance(context).loginByPhone(phone, server.store.currentCode(phone)));
        assertTrue(login.getStringExtra("message"), login.getBooleanExtra("baseloader_status", false));
    }

    /**
     * Runs start and the main looper until a broadcast of action arrives.
     */
    public static Intent broadcast(Context context, String action, Runnable start) throws InterruptedException {
        final List<Intent> got = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                got.add(intent);
            }
        };
        context.registerReceiver(receiver, new IntentFilter(action));
        start.run();
        for (int i = 0; i < 1000 && got.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        context.unregisterReceiver(receiver);
        assertFalse("no broadcast of " + action, got.isEmpty());
        return got.get(0);
    }

    /**
     * Drops the singletons of these classes: each test has its own application, as a new process.
     */
    public static void forgetSingletons(Class<?>... classes) throws IllegalAccessException {
        for (Class<?> c : classes) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** Whether a receiver of that screen's class is still registered. */
    public static boolean listening(Class<? extends Activity> screen) {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(w -> w.getBroadcastReceiver().getClass().getEnclosingClass() == screen);
    }

    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Measures and lays the view out on a 480 x 4000 px screen, so that its lists bind their rows. */
    public static <V extends View> V layOut(V view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
        return view;
    }

    /** The first view in the tree whose text is exactly text, or null. */
    public static View withText(View view, String text) {
        return find(view, shown -> text.contentEquals(shown));
    }

    /** The first view in the tree whose text contains text, or null. */
    public static View containing(View view, String text) {
        return find(view, shown -> shown.toString().contains(text));
    }

    private static View find(View view, Predicate<CharSequence> matches) {
        if (view instanceof TextView && matches.test(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), matches);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
