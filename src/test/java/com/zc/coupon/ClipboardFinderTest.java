/*
 * Each test copies a text while MainActivity is in the background and checks what the app does
 * once it is back in front. The app may open a goods dialog whose rows start activities, show a
 * coupon price or a struck-through price, or open an activity page. copyInBackground drives the
 * lifecycle by hand: pause and stop, set the clipboard, then restart, start and resume. So the
 * lookup can only be triggered by the return to the front. The outcome is read from the latest
 * dialog or from the next started intent.
 */
package com.zc.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lf.entry.EntryManager;
import com.my.m.user.UserManager;
import com.norvetra.coupon.Launcher;
import com.norvetra.coupon.R;
import com.norvetra.coupon.detail.CouponDetailActivity;
import com.norvetra.tool.ActicityCodeLoader;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.ReplacementServer;

/**
 * The clipboard finder: a text copied while the app is in the background is looked up when the app
 * comes back to the front; a found goods' dialog asks for more goods by the copied text as it
 * is.
 */
@RunWith(RobolectricTestRunner.class)
public class ClipboardFinderTest {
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
        // Runs both before and after each test, so no test here starts with, or leaves behind, a
        // UserManager, EntryManager or ActicityCodeLoader instance.
        Launcher.forgetSingletons(UserManager.class, EntryManager.class, ActicityCodeLoader.class);
    }

    @Test
    public void aCopiedTaobaoCodeFindsItsGoodsAndOpensItsDetail() throws Exception {
        MainActivity main = Launcher.toMainScreen();
        copyInBackground(main, "￥Xy7kPq2mN4a￥复制这段话打开手机淘宝");
        Launcher.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.layout_goods_info) != null);
        Dialog found = ShadowDialog.getLatestDialog();
        // The name shown must come from the server's record for the code in the copied text.
        assertEquals("法式方领泡泡袖连衣裙", ((TextView) found.findViewById(R.id.tv_name)).getText().toString());

        found.findViewById(R.id.layout_goods_info).performClick();
        Intent detail = Launcher.next(main);
        assertEquals(CouponDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The id is passed as a String extra; SuperLinkTest maps the same code to goods 5210002.
        assertEquals("5210002", detail.getStringExtra("goods_id"));
    }

    @Test
    public void aCopiedCodeWithAPercentSignAsksForMoreGoodsByThatText() throws Exception {
        MainActivity main = Launcher.toMainScreen();
        // The text holds '%' and '+', and the assertion below needs it back unchanged, so nothing
        // may encode, trim or cut it on the way to the next screen.
        String copied = "￥Xy7kPq2mN4a￥好评100%+返现 复制这段话打开手机淘宝";
        copyInBackground(main, copied);
        Launcher.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_more) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_more).performClick();
        assertEquals(copied, Launcher.next(main).getStringExtra("word"));
    }

    @Test
    public void aCopiedCodeShowsThePriceAfterTheCouponToTheCent() throws Exception {
        MainActivity main = Launcher.toMainScreen();
        copyInBackground(main, "￥Nz4cVp9sLq2￥复制这段话打开手机淘宝");
        Launcher.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_coupon_price) != null);
        // 19.9 less a coupon of 3
        assertEquals("\u00A5 16.9", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_coupon_price)).getText().toString());
    }

    @Test
    public void aCopiedJdLinkOfAGoodsWithACouponStrikesThroughItsPrice() throws Exception {
        MainActivity main = Launcher.toMainScreen();
        copyInBackground(main, "https://item.m.jd.com/product/1000802.html?from=share&utm=x");
        Launcher.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_tb_price) != null);
        // 199 with a coupon of 5
        assertEquals("\u00A5199.0", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tb_price)).getText().toString());
    }

    @Test
    public void aCopiedActivityCodeOpensItsPage() throws Exception {
        MainActivity main = Launcher.toMainScreen();
        // arrows the other way round make no code
        copyInBackground(main, "←上一页 下一页→");
        // Lets any lookup of the arrow text run to its end before checking that nothing was
        // started.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(main).peekNextStartedActivity());
        // Here the code sits between → and ←, the order the first copy lacks.
        copyInBackground(main, "复制这段→xiaolu2024←打开领新人礼");
        Launcher.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // Built from the store's base, so the check does not depend on the port.
        assertEquals(server.store.base + "/h5/newcomer.html", Launcher.next(main).getDataString());
    }

    /** The app goes to the background, the text is copied, and the app comes back to the front. */
    private static void copyInBackground(MainActivity main, String text) {
        // The order follows a real trip to the background and back. Setting the clip while stopped
        // makes the resume the only point at which the app can see the new text.
        Instrumentation app = InstrumentationRegistry.getInstrumentation();
        app.callActivityOnPause(main);
        app.callActivityOnStop(main);
        main.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("copied", text));
        app.callActivityOnRestart(main);
        app.callActivityOnStart(main);
        app.callActivityOnResume(main);
    }
}
