package com.norvetra.coupon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lf.view.tools.activity.BaseGuideActivity;
import com.zc.coupon.MainActivity;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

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
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
