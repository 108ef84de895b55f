package com.norvetra.coupon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.lf.entry.EntryManager;
import com.my.m.user.UserManager;
import com.my.ui.UserLoginActivityWx;
import com.norvetra.coupon.Launcher;
import com.norvetra.coupon.R;
import com.norvetra.coupon.RebateCouponManager;
import com.zc.coupon.HomeFragment;
import com.zc.coupon.MainActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stubserver.ReplacementServer;

/**
 * The home's newcomer entry opens the free-buy screen, which asks a logged-out user to log in and then
 * opens the free-buy page with the user's free-buy status from the server; the page's call to open a goods in
 * Taobao shows the wait dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeBuyEntryTest {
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
        Launcher.forgetSingletons(UserManager.class, EntryManager.class, RebateCouponManager.class);
    }

    /** The user logs out, so that no later test starts logged in. */
    @After
    public void logOut() throws Exception {
        UserManager.getInstance().logout();
        dropSingletons();
    }

    @Test
    public void theNewcomerEntryAsksForALoginThenOpensTheFreeBuyPage() throws Exception {
        MainActivity main = Launcher.toMainScreen();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment).findFirst().get();
        RecyclerView list = home.getRecyclerView();
        Launcher.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 20);
        Launcher.layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.common_image) != null) {
                list.getChildAt(i).performClick();
            }
        }
        Intent intent = Launcher.next(main);
        assertEquals(FreeBuyActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<FreeBuyActivity> controller = Robolectric.buildActivity(FreeBuyActivity.class, intent).setup();
        FreeBuyActivity freeBuy = controller.get();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_account_logout_login).performClick();
        assertEquals(UserLoginActivityWx.class.getName(), Launcher.next(freeBuy).getComponent().getClassName());
        controller.pause();
        Launcher.logIn(freeBuy, server, "13800000001");
        controller.resume();

        Launcher.waitFor(freeBuy::isFinishing);
        Intent page = Launcher.next(freeBuy);
        assertEquals(TaobaoWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.store.base + "/h5/free_buy.html?status=false", page.getStringExtra("url"));

        // the page asks, on the bridge's own thread, to open a goods in Taobao: a wait dialog shows
        TaobaoWebActivity web = Robolectric.buildActivity(TaobaoWebActivity.class, page).setup().get();
        Object bridge = shadowOf((WebView) web.findViewById(R.id.web_webview)).getJavascriptInterface("myObject");
        Throwable[] failed = new Throwable[1];
        Thread call = new Thread(() -> {
            try {
                ReflectionHelpers.callInstanceMethod(bridge, "openTaoBao", ReflectionHelpers.ClassParameter.from(String.class, "5210003"));
            } catch (Throwable e) {
                failed[0] = e;
            }
        });
        call.start();
        call.join();
        assertNull(failed[0]);
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
