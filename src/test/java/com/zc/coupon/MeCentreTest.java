/*
 * Two tests of the Me tab for the seed phone 13800000001. The first clicks the login row and
 * checks that the next intent names UserLoginActivityWx. It then pauses MainActivity through
 * Activity's own performPause, logs in and calls performResume, as on a return from the login
 * screen. Afterwards the balance and the name from the server must show. The second clicks the
 * profit entry, found by its index in EntryManager's list for the Me list id. It then runs
 * MyProfitActivity through its whole lifecycle and checks that Launcher.listening reports false
 * for it.
 */
package com.zc.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.lf.entry.Entry;
import com.lf.entry.EntryManager;
import com.my.m.user.UserManager;
import com.my.ui.UserLoginActivityWx;
import com.norvetra.coupon.Launcher;
import com.norvetra.coupon.activity.MyProfitActivity;
import com.norvetra.coupon.logic.money.IncomeLoader;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.stream.Collectors;

import stubserver.ReplacementServer;

/**
 * The Me tab of seed user 10001, logged in by phone and code: the name and the balance from the server,
 * and the profit entry that opens the profit page.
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
        // Only before each test; the @After method calls this itself after logging out.
        Launcher.forgetSingletons(UserManager.class, IncomeLoader.class, EntryManager.class);
    }

    /** The user logs out, so that no later test starts logged in. */
    @After
    public void logOut() throws Exception {
        // Logout runs on the instance this test used, before its singletons are dropped.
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
        // Calls Activity's own method by reflection, so the same MainActivity and its MeFragment
        // stay in use across the login.
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "performPause");
        Launcher.logIn(main, server, "13800000001");
        // ReflectionHelpers looks up performResume by these exact parameter types, a boolean and a
        // String, so the call depends on that signature.
        ReflectionHelpers.callInstanceMethod(Activity.class, main, "performResume",
                ReflectionHelpers.ClassParameter.from(boolean.class, false),
                ReflectionHelpers.ClassParameter.from(String.class, "back from login"));

        TextView name = me.getView().findViewById(com.norvetra.coupon.R.id.fragment_myaccount_taobaoname);
        TextView balance = me.getView().findViewById(com.norvetra.coupon.R.id.fragment_myaccount_balance);
        // The name is read only once the balance text has become 40.2.
        Launcher.waitFor(() -> "40.2".contentEquals(balance.getText()));
        assertEquals("小鹿", name.getText().toString());
    }

    @Test
    public void theProfitEntryOpensTheProfitPageWhichLeavesNoReceiverWhenClosed() throws Exception {
        MainActivity main = Launcher.toMainScreen();
        Launcher.logIn(main, server, "13800000001");
        ((TabLayout) main.getTabLayout()).getTabAt(3).select();
        MeFragment me = (MeFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MeFragment).findFirst().get();
        ViewGroup entries = me.getView().findViewById(com.norvetra.coupon.R.id.entry_list);
        Launcher.waitFor(() -> entries.getChildCount() > 0);
        // The index found here is used as a child index of entry_list, which relies on the rows
        // being laid out in the order EntryManager returns.
        List<String> texts = EntryManager.getInstance(main).get(main.getString(com.norvetra.coupon.R.string.entry_me_list_id))
                .stream().map(Entry::getText).collect(Collectors.toList());
        entries.getChildAt(texts.indexOf("我的收益")).performClick();
        Intent intent = Launcher.next(main);
        assertEquals(MyProfitActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<MyProfitActivity> profit = Robolectric.buildActivity(MyProfitActivity.class, intent).setup();
        // Pause, stop and destroy in lifecycle order, so anything the activity registered is
        // undone before listening is checked.
        profit.pause().stop().destroy();
        assertFalse(Launcher.listening(MyProfitActivity.class));
    }
}
