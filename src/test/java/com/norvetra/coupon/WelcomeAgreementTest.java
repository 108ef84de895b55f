/*
 * Launches ZcWelcome and checks the consent dialog it shows while the app_info preference
 * user_agreement is not 1. Accepting stores 1, creates the device id in device_data and, after a
 * delay, opens the guide screen aimed at the main screen. Refusing twice finishes the welcome with
 * nothing stored, and the two links open PrivacyWebActivity at URLs built from string resources.
 * No server is involved.
 */
package com.norvetra.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.activity.PrivacyWebActivity;
import com.lf.view.tools.activity.BaseGuideActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The agreement job from the launcher: the dialog, accepting, refusing, and its links.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeAgreementTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private SharedPreferences prefs(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private ZcWelcome launch() {
        // setup runs create, start and resume, so the dialog is already showing when this returns.
        return Robolectric.buildActivity(ZcWelcome.class).setup().get();
    }

    @Test
    public void acceptingStoresTheVersionStartsTheSdksAndGoesOn() {
        ZcWelcome welcome = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Before consent only Umeng's pre-init ran: no device id was made.
        assertFalse(prefs("device_data").contains("did"));

        // btn_2 accepts and btn_1 refuses.
        dialog.findViewById(R.id.btn_2).performClick();

        assertEquals(1, prefs("app_info").getInt("user_agreement", 0));
        assertTrue(prefs("device_data").contains("did"));
        assertFalse(dialog.isShowing());
        // The next screen is started only after main-looper time has passed, so the looper is
        // idled for 2 seconds before the started activity is read.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(BaseGuideActivity.class.getName(), next.getComponent().getClassName());
        // goto_class names the screen the guide moves on to.
        assertEquals("com.zc.coupon.MainActivity", next.getStringExtra("goto_class"));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void theWelcomeWaitsForTheAgreement() {
        ZcWelcome welcome = launch();
        // Even 5 seconds of idle time start nothing while the dialog is unanswered, so the delayed
        // start seen when accepting is triggered by consent.
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertFalse(welcome.isFinishing());
    }

    @Test
    public void refusingTwiceFinishesTheWelcome() {
        ZcWelcome welcome = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView refuse = dialog.findViewById(R.id.btn_1);

        // The first refusal keeps the same dialog open and changes its title and refuse-button
        // text to the second-stage strings.
        refuse.performClick();
        assertEquals(context.getString(R.string.activity_welcome_permission_dialog_2_btn1), refuse.getText().toString());
        assertEquals(context.getString(R.string.activity_welcome_permission_dialog_2_title),
                ((TextView) dialog.findViewById(R.id.dialog_name)).getText().toString());
        assertFalse(welcome.isFinishing());

        refuse.performClick();
        assertTrue(welcome.isFinishing());
        // 0 is also the default here, so this check shows that no other value was stored.
        assertEquals(0, prefs("app_info").getInt("user_agreement", 0));
    }

    @Test
    public void aStoredVersionShowsNoDialog() {
        // commit writes synchronously, before launch, so onCreate already reads 1.
        prefs("app_info").edit().putInt("user_agreement", 1).commit();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theLinksOpenTheAgreementPages() {
        ZcWelcome welcome = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String orgUrl = context.getString(R.string.org_url);

        // Each link starts PrivacyWebActivity with url set to org_url followed by that page's
        // path; for example, the user link gives org_url plus org_url_user_agreement.
        dialog.findViewById(R.id.dialog_title_user).performClick();
        Intent user = shadowOf(welcome).getNextStartedActivity();
        assertEquals(PrivacyWebActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(orgUrl + context.getString(R.string.org_url_user_agreement), user.getStringExtra("url"));

        dialog.findViewById(R.id.dialog_title_privacy).performClick();
        Intent privacy = shadowOf(welcome).getNextStartedActivity();
        assertEquals(orgUrl + context.getString(R.string.org_url_privacy_agreement), privacy.getStringExtra("url"));
        // Building the web activity from the captured Intent checks that it starts with that url
        // without throwing.
        Robolectric.buildActivity(PrivacyWebActivity.class, privacy).setup();
    }
}
