/*
 * Robolectric tests of three screens reached from the account screen, each starting with a fresh
 * login of its own phone against a class-wide ReplacementServer. fromTheAccountScreen logs in,
 * opens the account screen from the Me header, taps the row whose text matches a string resource
 * and returns the intent that row started, which each test builds into its screen. The phone test
 * checks a short-number refusal and a bind stored on the server. The cancellation test drives a
 * countdown with the looper's clock, and the authorisation test feeds URLs to the web page's
 * client. Singletons are cleared before each test and after the logout that follows it.
 */
package com.my.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.lf.entry.EntryManager;
import com.my.m.user.UserManager;
import com.norvetra.coupon.Launcher;
import com.norvetra.coupon.R;
import com.norvetra.coupon.activity.AliWebViewActivity;
import com.norvetra.coupon.activity.BindPhoneActivity;
import com.norvetra.coupon.activity.CancellationActivity;
import com.norvetra.coupon.logic.account.TokenManager;
import com.zc.coupon.MainActivity;
import com.zc.coupon.MeFragment;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.ReplacementServer;

/**
 * From the account screen (the Me tab's header when logged in): binding a phone, cancelling the account
 * after the confirm countdown, and the Taobao authorisation page, which closes on its own redirect.
 */
@RunWith(RobolectricTestRunner.class)
public class UserAccountTest {
    private static ReplacementServer server;

    @BeforeClass
    public static void startServer() {
        server = ReplacementServer.start(ReplacementServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Each test has its own application; singletons made by another test are dropped. */
    @Before
    public void dropSingletons() throws Exception {
        Launcher.forgetSingletons(UserManager.class, EntryManager.class, TokenManager.class);
    }

    /** The user logs out, so that no later test starts logged in. */
    @After
    public void logOut() throws Exception {
        UserManager.getInstance().logout();
        dropSingletons();
    }

    /** Logs the phone in, opens the account screen from the Me header and taps the row of that label. */
    private static Intent fromTheAccountScreen(String phone, int label) throws Exception {
        MainActivity main = Launcher.toMainScreen();
        // Launcher.logIn asks for a code, reads it from the server store and waits for the login
        // broadcast, failing the test unless it reports success.
        Launcher.logIn(main, server, phone);
        ((TabLayout) main.getTabLayout()).getTabAt(3).select();
        MeFragment me = (MeFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MeFragment).findFirst().get();
        me.getView().findViewById(R.id.fragment_myaccount_login_layout).performClick();
        UserAccountActivity account = Robolectric.buildActivity(UserAccountActivity.class, Launcher.next(main))
                .setup().get();
        // The row is found by its displayed text, so label must be the string resource shown on
        // that row.
        Launcher.withText(account.getWindow().getDecorView(), account.getString(label)).performClick();
        return Launcher.next(account);
    }

    @Test
    public void aBoundPhoneIsHeldByTheServerAndTheAppAndAShortOneIsRefused() throws Exception {
        String phone = "13912345678";
        // The asserts below treat the user logged in with 13800000002 as server user 10002.
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class,
                fromTheAccountScreen("13800000002", R.string.activity_bindphone)).setup().get();
        EditText number = bind.findViewById(R.id.activity_bindphone_number_tip);
        // Seven digits: the code request must be refused at once with the number-error toast,
        // which is read synchronously without waiting.
        number.setText("1391234");
        bind.findViewById(R.id.activity_bindphone_verify_get).performClick();
        assertEquals(bind.getString(R.string.activity_bindphone_number_error), ShadowToast.getTextOfLatestToast());

        number.setText(phone);
        bind.findViewById(R.id.activity_bindphone_verify_get).performClick();
        Launcher.waitFor(() -> server.store.currentCode(phone) != null);
        ((EditText) bind.findViewById(R.id.activity_bindphone_verify_tip)).setText(server.store.currentCode(phone));
        bind.findViewById(R.id.activity_bindphone_commit).performClick();
        // The done view appearing means the bind finished; both the server record and the app's
        // user must then hold the new number.
        Launcher.waitFor(() -> bind.findViewById(R.id.fragment_bindphone_done) != null);
        assertEquals(phone, server.store.users.get("10002").phone);
        assertEquals(phone, UserManager.getInstance().getUser().getPhone());
    }

    @Test
    public void cancellingWaitsForTheCountdownThenRemovesTheAccountAndLogsOut() throws Exception {
        CancellationActivity cancel = Robolectric.buildActivity(CancellationActivity.class,
                fromTheAccountScreen("13800000003", R.string.activity_user_info_cancellation)).setup().get();
        cancel.findViewById(R.id.sure).performClick();
        TextView submit = ShadowDialog.getLatestDialog().findViewById(R.id.authorize_submit);
        submit.performClick();
        // One second into the countdown, the account must still exist on the server.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(server.store.users.containsKey("10003"));

        // After four seconds in all, the button shows its last countdown step, and a click then
        // must not cancel.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(submit.getText().toString().endsWith("1秒"));
        submit.performClick();
        // The real sleep gives any request from the early click time to reach the server, so the
        // account still being present shows the click was ignored.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(server.store.users.containsKey("10003"));

        // Another half second, five seconds in all, ends the countdown and the button shows the
        // confirm text; only this click cancels, logs out and removes user 10003 from the store.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(cancel.getString(R.string.account_cancellation_dialog_sure), submit.getText().toString());
        submit.performClick();
        Launcher.waitFor(() -> !UserManager.getInstance().isLogin());
        assertNull(server.store.users.get("10003"));
    }

    @Test
    public void theTaobaoAuthorisationPageClosesOnTheRedirectWithItsCodeOnly() throws Exception {
        UserAuthorizeActivity authorize = Robolectric.buildActivity(UserAuthorizeActivity.class,
                fromTheAccountScreen("13800000004", R.string.activity_user_info_authorize)).setup().get();
        // bindTaobao is called directly with null as its argument; the page it starts is recorded
        // on the application, not on this activity, so the next started activity is read from the
        // app's shadow.
        authorize.bindTaobao(null);
        Application app = RuntimeEnvironment.getApplication();
        Launcher.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        AliWebViewActivity page = Robolectric.buildActivity(AliWebViewActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        // The web view is the first child of the content container.
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.activity_taobaohtml_content)).getChildAt(0);
        // A login URL must leave the page open; only a URL made of the configured redirect_uri
        // plus a code closes it, which the two isFinishing asserts check.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://login.m.taobao.com/login.htm?qrcode=1&from=oauth");
        assertFalse(page.isFinishing());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page.getString(R.string.redirect_uri) + "?code=abc&state=1212");
        assertTrue(page.isFinishing());
    }
}
