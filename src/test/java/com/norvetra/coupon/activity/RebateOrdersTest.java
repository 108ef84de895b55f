package com.norvetra.coupon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.lf.entry.EntryManager;
import com.my.m.user.UserManager;
import com.norvetra.coupon.Launcher;
import com.norvetra.coupon.logic.money.IncomeLoader;
import com.norvetra.coupon.logic.rebate.RebateRecordFenYeLoader;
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
 * Rebate orders from the Me tab's shopping button: the user's own orders from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class RebateOrdersTest {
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
        Launcher.forgetSingletons(UserManager.class, IncomeLoader.class, EntryManager.class,
                RebateRecordFenYeLoader.class);
    }

    /** The user logs out, so that no later test starts logged in. */
    @After
    public void logOut() throws Exception {
        UserManager.getInstance().logout();
        dropSingletons();
    }

    @Test
    public void theShoppingButtonListsTheUsersOwnOrders() throws Exception {
        MainActivity main = Launcher.toMainScreen();
        Launcher.logIn(main, server, "13800000001");
        ((TabLayout) main.getTabLayout()).getTabAt(3).select();
        MeFragment me = (MeFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MeFragment).findFirst().get();
        me.getView().findViewById(com.norvetra.coupon.R.id.income_rebate_buy).performClick();
        Intent intent = Launcher.next(main);
        assertEquals(RebateActivity.class.getName(), intent.getComponent().getClassName());

        RebateActivity rebate = Robolectric.buildActivity(RebateActivity.class, intent).setup().get();
        View root = rebate.getWindow().getDecorView();
        Launcher.waitFor(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 8000);
            return hasText(root, "202400010003");
        });
        for (String order : new String[]{"202400010001", "202400010002"}) {
            assertTrue(order, hasText(root, order));
        }
    }

    static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
