/*
 * Robolectric test of the whole phone-code account cycle against a ReplacementServer started once
 * for the class. From the main screen's Me tab it opens the phone login screen, asks for a code,
 * reads that code straight from the server's store and signs in. It then opens the account screen
 * from the Me header, checks the phone and name shown, taps the logout text, and expects the main
 * screen to finish with the welcome screen started next. The UserManager and EntryManager
 * singletons are cleared by reflection both before and after the test.
 */
package com.my.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.lf.entry.EntryManager;
import com.my.m.user.UserManager;
import com.norvetra.coupon.Launcher;
import com.norvetra.coupon.ZcWelcome;
import com.zc.coupon.MainActivity;
import com.zc.coupon.MeFragment;


import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ReplacementServer;

/**
 * A phone-code login on the login screen, the Me tab's account screen, and the logout that
 * restarts the app at the welcome.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginLogoutTest {
    /**
     * A fixed number; the account screen must show it back exactly.
     */
    private static final String PHONE = "13800000001";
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
    @After
    public void dropSingletons() throws Exception {
        Launcher.forgetSingletons(UserManager.class, EntryManager.class);
    }

    @Test
    public void aPhoneCodeLogsInAndTheAccountScreenLogsOutToTheWelcome() throws Exception {
        MainActivity main = Launcher.toMainScreen();
        ((TabLayout) main.getTabLayout()).getTabAt(3).select();
        // checkLogin returns false while logged out and, as Launcher.next then shows, starts the
        // login screen as a side effect.
        assertFalse(UserLoginActivity.checkLogin(main, "me"));
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, Launcher.next(main))
                .setup().get();

        ((EditText) login.findViewById(com.my.m.R.id.phone_edit)).setText(PHONE);
        login.findViewById(com.my.m.R.id.get_ver_button).performClick();
        // The server makes the code; waitFor idles the looper until the store holds one for this
        // phone, and the same value is then typed in.
        Launcher.waitFor(() -> server.store.currentCode(PHONE) != null);
        ((EditText) login.findViewById(com.my.m.R.id.ver_edit)).setText(server.store.currentCode(PHONE));
        login.findViewById(com.my.m.R.id.sign_in_button).performClick();
        // The login screen finishing marks a completed sign-in.
        Launcher.waitFor(login::isFinishing);
        assertTrue(UserManager.getInstance().isLogin());

        MeFragment me = (MeFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MeFragment).findFirst().get();
        // Once logged in, the same header click leads to UserAccountActivity instead of the login
        // screen, which the class-name assert checks.
        me.getView().findViewById(com.norvetra.coupon.R.id.fragment_myaccount_login_layout).performClick();
        Intent accountIntent = Launcher.next(main);
        assertEquals(UserAccountActivity.class.getName(), accountIntent.getComponent().getClassName());
        UserAccountActivity account = Robolectric.buildActivity(UserAccountActivity.class, accountIntent)
                .setup().get();
        assertEquals(PHONE, ((TextView) account.findViewById(com.norvetra.coupon.R.id.tv_phone)).getText().toString());
        assertEquals("小鹿", ((TextView) account.findViewById(com.my.m.R.id.tv_name)).getText().toString());

        // The logout control is found by its label text, not by id.
        Launcher.withText(account.getWindow().getDecorView(),
                account.getString(com.norvetra.coupon.R.string.activity_user_info_logout)).performClick();
        // Logout must finish the main screen and start the welcome screen, so the app restarts
        // from its beginning.
        Launcher.waitFor(main::isFinishing);
        assertFalse(UserManager.getInstance().isLogin());
        assertEquals(ZcWelcome.class.getName(), Launcher.next(main).getComponent().getClassName());
    }
}
