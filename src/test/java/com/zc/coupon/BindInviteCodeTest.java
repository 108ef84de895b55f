/*
 * Checks invite code binding against a stub server. User 10005, logged in by phone, opens the Me
 * tab's bind entry and submits a code. The test waits for the result dialog to show its amount.
 * Then both the server's record of the user and the client's user hold the code.
 */
package com.zc.coupon;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.lf.app.App;
import com.lf.entry.EntryManager;
import com.my.m.user.UserManager;
import com.norvetra.coupon.Launcher;
import com.norvetra.coupon.logic.account.BindInviteCodeLoader;


import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ReplacementServer;

/**
 * A logged-in user binds an invite code from the Me tab; the server then holds the inviter.
 */
@RunWith(RobolectricTestRunner.class)
public class BindInviteCodeTest {
    /**
     * This phone is seed user 10005, whose server record is read at the end.
     */
    private static final String PHONE = "13800000005";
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
        // The bind loader is dropped with the user and entry manager before and after, so neither
        // an earlier bind nor this one leaks between tests.
        Launcher.forgetSingletons(UserManager.class, EntryManager.class, BindInviteCodeLoader.class);
    }

    @Test
    public void theMeTabBindsAnInviteCodeAndTheServerHoldsTheInviter() throws Exception {
        MainActivity main = Launcher.toMainScreen();
        Launcher.logIn(main, server, PHONE);

        ((TabLayout) main.getTabLayout()).getTabAt(3).select();
        MeFragment me = (MeFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MeFragment).findFirst().get();
        // The bind entry is in the Me tab's view, which only exists after tab 3 is selected.
        me.getView().findViewById(com.norvetra.coupon.R.id.fragment_myaccount_bindinvite_layout).performClick();
        Intent intent = Launcher.next(main);
        assertEquals(BindInviteCodeActivity.class.getName(), intent.getComponent().getClassName());
        BindInviteCodeActivity bind = Robolectric.buildActivity(BindInviteCodeActivity.class, intent).setup().get();

        ((EditText) bind.findViewById(App.id("activity_bindinvitecode_number_tip"))).setText("K7M2Q9");
        // The code field and commit button are looked up by name through App.id.
        bind.findViewById(App.id("tv_commit")).performClick();
        // The latest dialog may be null, or another dialog, until the result dialog with its
        // amount view appears.
        Launcher.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(com.norvetra.coupon.R.id.tv_money) != null);
        assertEquals("2.0", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(com.norvetra.coupon.R.id.tv_money)).getText().toString());
        // The server must store the code as user 10005's friend_code, and the client's user must
        // hold the same code.
        assertEquals("K7M2Q9", server.store.users.get("10005").friend_code);
        assertEquals("K7M2Q9", UserManager.getInstance().getUser().getFriend_code());
    }
}
