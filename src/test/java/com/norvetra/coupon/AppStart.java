/*
 * Walks the app from its welcome screen the way a user would, printing the title and visible texts
 * of every screen it reaches. It accepts the agreement dialog if one shows. Then, up to five
 * times, it idles the main looper for three seconds, builds the next started activity and taps its
 * guide start button when present. The walk stops when no activity was started or the next class
 * cannot be loaded. A ReplacementServer runs for the whole walk and is stopped in finally, even if
 * the walk throws.
 */
package com.norvetra.coupon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.ReplacementServer;

/**
 * The start: starts the replacement server, then runs the app as a phone would, from the launcher, and prints each screen it reaches
 * with the texts shown. Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        ReplacementServer server = ReplacementServer.start(ReplacementServer.DEFAULT_PORT);
        try {
            run();
        } finally {
            server.stop();
        }
    }

    private void run() {
        Activity screen = Robolectric.buildActivity(ZcWelcome.class).setup().get();
        print(screen.getClass().getName(), screen.getWindow().getDecorView());
        Dialog agreement = ShadowDialog.getLatestDialog();
        // The dialog may be absent or already dismissed, so both cases are checked before printing
        // and clicking.
        if (agreement != null && agreement.isShowing()) {
            print("  agreement dialog", agreement.getWindow().getDecorView());
            System.out.println("  -> the user accepts");
            agreement.findViewById(R.id.btn_2).performClick();
        }
        // At most five transitions keep the walk finite even if screens keep starting one another.
        for (int i = 0; i < 5; i++) {
            // Three seconds of looper time lets delayed starts run before the next intent is read.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            // Only activities started by the current screen are followed.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) {
                break;
            }
            String name = next.getComponent().getClassName();
            Class<? extends Activity> type;
            try {
                type = Class.forName(name).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println(name + ": not in the build yet");
                break;
            }
            screen = Robolectric.buildActivity(type, next).setup().get();
            print(name, screen.getWindow().getDecorView());
            View start = screen.findViewById(com.lf.base.R.id.guide_start);
            if (start != null) {
                System.out.println("  -> the user taps " + ((TextView) start).getText());
                start.performClick();
            }
        }
    }

    private static void print(String title, View root) {
        System.out.println("== " + title);
        printTexts(root);
    }

    private static void printTexts(View view) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views with empty text are not printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
