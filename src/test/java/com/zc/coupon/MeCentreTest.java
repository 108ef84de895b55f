package com.zc.coupon;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.lf.entry.EntryManager;
import com.my.m.user.UserManager;
import com.my.ui.UserLoginActivityWx;
import com.norvetra.coupon.Launcher;
import com.norvetra.coupon.logic.money.IncomeLoader;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubserver.ReplacementServer;

/**
 * The Me tab of seed user 10001, logged in by phone and code: the name and the balance from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MeCentreTest {
    private static ReplacementServer server;

    @BeforeClass
    public static void startServer() {
        server = ReplacementServer.start(ReplacementServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Each test has its own application: singletons of an earlier test are dropped. */
    @Before
    public void dropSingletons() throws Exception {
        Launcher.forgetSingletons(UserManager.class, IncomeLoader.class, EntryManager.class);
    }

    /** The user logs out, so that no later test starts logged in. */
    @After
    public void logOut() throws Exception {
        UserManager.getInstance().logout();
        dropSingletons();
    }

    @Test
    public void theMeTabShowsTheUsersNameAndBalanceFromTheServer() throws Exception {
        MainActivity main = Launcher.toMainScreen();
        ((TabLayout) main.getTabLayout()).getTabAt(3).select();
        MeFragment me = (MeFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MeFragment).findFirst().get();
        me.getView().findViewById(com.norvetra.coupon.R.id.fragment_myaccount_login_layout).performClick();
        assertEquals(UserLoginActivityWx.class.getName(), Launcher.next(main).getComponent().getClassName());
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "performPause");
        Launcher.logIn(main, server, "13800000001");
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "performResume",
                ReflectionHelpers.ClassParameter.from(boolean.class, false),
                ReflectionHelpers.ClassParameter.from(String.class, "back from login"));

        TextView name = me.getView().findViewById(com.norvetra.coupon.R.id.fragment_myaccount_taobaoname);
        TextView balance = me.getView().findViewById(com.norvetra.coupon.R.id.fragment_myaccount_balance);
        Launcher.waitFor(() -> "40.2".contentEquals(balance.getText()));
        assertEquals("小鹿", name.getText().toString());
    }
}
