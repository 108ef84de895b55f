/*
 * Tests the rebate order screens against a stub server, each test starting from the main screen
 * with its own singletons. The helper openOrders logs in, selects the Me tab and follows its
 * shopping button to RebateActivity; three of the tests build on it, for the full order list, a
 * search by title word and an order's detail. The last test opens the Taobao order page directly,
 * sends broadcasts through its script bridge and checks that no receiver remains after the page is
 * destroyed. find forces a fixed-size layout so that list rows exist before their text is
 * searched.
 */
package com.norvetra.coupon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lf.entry.EntryManager;
import com.my.m.user.UserManager;
import com.norvetra.coupon.JavaScriptObject;
import com.norvetra.coupon.Launcher;
import com.norvetra.coupon.R;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.ReplacementServer;

/**
 * Rebate orders from the Me tab's shopping button: the user's own orders from the server, the
 * order search and an order's detail; the Taobao order page, whose script may send its own actions only,
 * and which leaves no receiver once closed.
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
        // Alongside the user, the income, entry and rebate record loaders are dropped, so that
        // lists cached by an earlier test do not show up in this one.
        Launcher.forgetSingletons(UserManager.class, IncomeLoader.class, EntryManager.class,
                RebateRecordFenYeLoader.class);
    }

    /** The user logs out, so that no later test starts logged in. */
    @After
    public void logOut() throws Exception {
        UserManager.getInstance().logout();
        dropSingletons();
    }

    /** From the start, logged in: the Me tab's shopping button opens the orders screen. */
    private static RebateActivity openOrders() throws Exception {
        // Login must come before the Me tab is opened, so the tab shows the logged-in layout that
        // has the shopping button.
        MainActivity main = Launcher.toMainScreen();
        Launcher.logIn(main, server, "13800000001");
        ((TabLayout) main.getTabLayout()).getTabAt(3).select();
        MeFragment me = (MeFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MeFragment).findFirst().get();
        me.getView().findViewById(R.id.income_rebate_buy).performClick();
        Intent intent = Launcher.next(main);
        assertEquals(RebateActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RebateActivity.class, intent).setup().get();
    }

    @Test
    public void theShoppingButtonListsTheUsersOwnOrders() throws Exception {
        View root = openOrders().getWindow().getDecorView();
        // Waiting for the third order means the list has loaded; the first two must then be in the
        // same laid-out screen.
        Launcher.waitFor(() -> find(root, "202400010003") != null);
        for (String order : new String[]{"202400010001", "202400010002"}) {
            assertNotNull(order, Launcher.containing(root, order));
        }
    }

    @Test
    public void aSearchForAWordOfAnOrdersTitleListsThatOrder() throws Exception {
        RebateActivity rebate = openOrders();
        View bar = rebate.findViewById(R.id.toolbar);
        // The search action is waited for and found by its text in the laid-out toolbar, since it
        // only appears once the toolbar is populated.
        Launcher.waitFor(() -> find(bar, "搜索") != null);
        find(bar, "搜索").performClick();
        RebateSearchActivity search = Robolectric.buildActivity(RebateSearchActivity.class, Launcher.next(rebate))
                .setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the user types a moment after it opens
        ((EditText) search.findViewById(R.id.edit_edit)).setText("手环");
        search.findViewById(R.id.base_search_button).performClick();
        View root = search.getWindow().getDecorView();
        // The search is done once the order-number label shows and order 202400010001 has dropped
        // out, which means the full list was replaced by the results.
        Launcher.waitFor(() -> find(root, "订单号：") != null && Launcher.containing(root, "202400010001") == null);
        assertNotNull(Launcher.containing(root, "202400010002"));
        // Only one title view is read, so the result list is expected to hold the single matching
        // order whose title contains the typed word.
        assertEquals("智能手环心率监测", ((TextView) root.findViewById(R.id.auction_title)).getText().toString());
    }

    @Test
    public void theDetailOfAnOrderPaidWithoutCouponShowsItsPayAndRebate() throws Exception {
        RebateActivity rebate = openOrders();
        View root = rebate.getWindow().getDecorView();
        Launcher.waitFor(() -> find(root, "202400010002") != null);
        View row = find(root, "202400010002");
        // The row's text view is climbed up to its ancestor that is a direct child of the
        // RecyclerView, so that the click lands on the list item itself.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Activity detail = Robolectric.buildActivity(OrderDetailActivity.class, Launcher.next(rebate)).setup().get();
        // The detail must show the amount paid as 169.0 and the rebate as ¥18.3 for order
        // 202400010002.
        assertEquals("169.0", ((TextView) detail.findViewById(R.id.activity_goods_listitem_afterconpon)).getText().toString());
        assertEquals("¥18.3", ((TextView) detail.findViewById(R.id.tv_rebate_money)).getText().toString());
    }

    @Test
    public void theTaobaoOrderPageTakesOnlyItsOwnActionsFromThePagesBroadcastCallAndLeavesNoReceiverWhenClosed() throws Exception {
        MainActivity main = Launcher.toMainScreen();
        Launcher.logIn(main, server, "13800000001");
        // as the after-sale screen's reminder opens it
        Intent intent = new Intent(main, AliSdkWebViewProxyActivity.class).putExtra("title", main.getString(R.string.fragment_myaccount_order))
                .putExtra("url", "http://h5.m.taobao.com/mlapp/olist.html").putExtra("fromwhere", main.getString(R.string.statistics_myorder));
        ActivityController<AliSdkWebViewProxyActivity> controller = Robolectric.buildActivity(AliSdkWebViewProxyActivity.class, intent).setup();
        AliSdkWebViewProxyActivity page = controller.get();
        // The bridge is read from the page's private mWebView field and fetched under the name
        // "myObject" the page registered it with.
        JavaScriptObject bridge = (JavaScriptObject) shadowOf((WebView) ReflectionHelpers.getField(page, "mWebView"))
                .getJavascriptInterface("myObject");

        // The login action is the one broadcast the page's script must not be able to send, so it
        // is used as the spoofed action.
        String login = UserManager.getInstance(page).getLoginAction();
        List<Intent> spoofed = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent got) {
                spoofed.add(got);
            }
        };
        // The test registers its own receiver for the login action, so any broadcast the bridge
        // lets through is collected in spoofed.
        page.registerReceiver(receiver, new IntentFilter(login));
        bridge.execSendBroadCast(login, "baseloader_status:true");
        ShadowLooper.idleMainLooper();
        // After the main looper has run, spoofed being empty shows the bridge refused to send the
        // login action.
        assertTrue(spoofed.isEmpty());
        // Launcher.broadcast is given the coupon action and the bridge call that should send it,
        // the page's own action, for contrast with the refused one.
        Launcher.broadcast(page, JavaScriptObject.BROADCAST_RECEIVE_COUPON,
                () -> bridge.execSendBroadCast(JavaScriptObject.BROADCAST_RECEIVE_COUPON, null));
        // The controller runs the page through pause, stop and destroy in that order before the
        // receiver check.
        controller.pause().stop().destroy();
        assertFalse(Launcher.listening(AliSdkWebViewProxyActivity.class));
    }

    /** The view showing that text once the screen is laid out, or null. */
    static View find(View root, String text) {
        // Measuring and laying out the root at 480 by 8000 pixels, exact, lets a long list lay out
        // all its rows, so text searches reach items below a normal screen height.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 8000);
        return Launcher.containing(root, text);
    }
}
