/*
 * Checks a withdrawal to Alipay against a stub server. A logged-in user opens the Me tab's
 * exchange entry, fills in account, name and amount, and submits. The test waits for the
 * server-side balance of user 10001 to fall by the amount. It then waits for the history screen to
 * start and checks that the listed entries include the new one.
 */
package com.norvetra.coupon.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.tabs.TabLayout;
import com.lf.entry.EntryManager;
import com.my.m.user.UserManager;
import com.norvetra.coupon.Launcher;
import com.norvetra.coupon.logic.money.IncomeLoader;
import com.zc.coupon.MainActivity;
import com.zc.coupon.exchange.ZcExchangeLoader;
import com.zc.coupon.MeFragment;


import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ReplacementServer;

/**
 * Withdrawal to Alipay from the Me tab's withdraw button: the server's balance and the history.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {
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
        // Dropping ZcExchangeLoader with the user ensures the exchange data of an earlier test is
        // not reused.
        Launcher.forgetSingletons(UserManager.class, IncomeLoader.class, EntryManager.class,
                ZcExchangeLoader.class);
    }

    /** The user logs out, so that no later test starts logged in. */
    @After
    public void logOut() throws Exception {
        UserManager.getInstance().logout();
        dropSingletons();
    }

    @Test
    public void tenYuanToAlipayLowersTheBalanceAndIsListedInTheHistory() throws Exception {
        MainActivity main = Launcher.toMainScreen();
        Launcher.logIn(main, server, "13800000001");
        ((TabLayout) main.getTabLayout()).getTabAt(3).select();
        MeFragment me = (MeFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MeFragment).findFirst().get();
        // Ids come from two resource classes: the exchange entry and amount from the coupon app's
        // R, the Alipay phone and name fields from com.my.app.R.
        me.getView().findViewById(com.norvetra.coupon.R.id.layout_exchange).performClick();
        Intent intent = Launcher.next(main);
        assertEquals(CouponExchangeActivity.class.getName(), intent.getComponent().getClassName());

        Activity exchange = Robolectric.buildActivity(CouponExchangeActivity.class, intent).setup().get();
        ((EditText) exchange.findViewById(com.my.app.R.id.exchange_alipay_phone)).setText("13800000001");
        ((EditText) exchange.findViewById(com.my.app.R.id.exchange_alipay_name)).setText("鹿小鹿");
        ((EditText) exchange.findViewById(com.norvetra.coupon.R.id.exchange_alipay_value)).setText("10");
        // Submitting sends the withdrawal; the balance check reads the server's store directly
        // rather than the screen.
        exchange.findViewById(com.norvetra.coupon.R.id.activity_bindphone_commit).performClick();
        // Waiting until the balance drops below 40.2 and then requiring 30.20 means a 10
        // withdrawal from 40.2 (40.2 − 10 = 30.2), with a 0.001 tolerance for floating point.
        Launcher.waitFor(() -> server.store.balance(server.store.users.get("10001")) < 40.2);
        assertEquals(30.20, server.store.balance(server.store.users.get("10001")), 0.001);

        // The history screen is looked for among activities started through the application, and
        // the test waits until one is queued before taking it.
        Launcher.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent history = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ExchangeHistoryActivity.class.getName(), history.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(ExchangeHistoryActivity.class, history).setup().get();
        View root = list.getWindow().getDecorView();
        // Launcher.layOut returns the root it laid out, so the first lookup both lays out and
        // searches; both −10.0 and −20.0 must show in the history.
        Launcher.waitFor(() -> Launcher.containing(Launcher.layOut(root), "-10.0") != null
                && Launcher.containing(root, "-20.0") != null);
    }
}
