/*
 * One test converts three inputs in turn in the same EditText of SuperLinkActivity, opened from
 * the Me tab's super link row after logging in. After each click on layout_super_link it waits for
 * the success button to show. It then matches the rewritten text with a regex and looks the
 * captured codes up in the server store. tokens must map each new code to its goods id, and
 * shortLinks must map each short code to a URL holding the goods id and user_id=10001.
 */
package com.zc.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.material.tabs.TabLayout;
import com.lf.entry.EntryManager;
import com.my.m.user.UserManager;
import com.norvetra.coupon.Launcher;
import com.norvetra.coupon.R;
import com.norvetra.coupon.activity.SuperLinkActivity;
import com.norvetra.coupon.logic.goods.SpecialUrlLoader;
import com.norvetra.coupon.logic.goods.share.TaoKouLingLoader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
 * The super link from the Me tab turns pasted Taobao codes, then JD and PDD links, into the
 * logged-in user's own codes and links, also a link that looked short but goes on nowhere.
 */
@RunWith(RobolectricTestRunner.class)
public class SuperLinkTest {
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
        // Drops the two loaders along with the user and entry singletons, so converted codes and
        // links from another test cannot be reused here.
        Launcher.forgetSingletons(UserManager.class, EntryManager.class, TaoKouLingLoader.class, SpecialUrlLoader.class);
    }

    @Test
    public void pastedTaobaoCodesAndJdAndPddLinksBecomeTheUsersOwn() throws Exception {
        MainActivity main = Launcher.toMainScreen();
        Launcher.logIn(main, server, "13800000001");
        ((TabLayout) main.getTabLayout()).getTabAt(3).select();
        main.findViewById(R.id.fragment_myaccount_superlink).performClick();
        SuperLinkActivity link = Robolectric.buildActivity(SuperLinkActivity.class, Launcher.next(main)).setup().get();
        EditText text = link.findViewById(R.id.tv_show);

        text.setText("连衣裙￥Xy7kPq2mN4a￥ 耳机￥Hb3nRt8wKe5￥");
        link.findViewById(R.id.layout_super_link).performClick();
        Launcher.waitFor(() -> link.findViewById(R.id.layout_success_btn).getVisibility() == View.VISIBLE);
        // matches() needs the whole text, so the labels and the space between them must stay as
        // pasted.
        Matcher codes = Pattern.compile("连衣裙￥(\\w+)￥ 耳机￥(\\w+)￥").matcher(text.getText());
        // The first code must have been replaced, not passed back; the text is the failure
        // message.
        assertTrue(text.getText().toString(), codes.matches() && !codes.group(1).equals("Xy7kPq2mN4a"));
        assertEquals(5210002L, (long) server.store.tokens.get(codes.group(1)));
        assertEquals(5210017L, (long) server.store.tokens.get(codes.group(2)));

        ((ViewGroup) link.findViewById(R.id.tv_change_des).getParent()).getChildAt(3).performClick();
        text.setText("手环 https://item.m.jd.com/product/1000802.html?from=share&utm=x "
                + "卷纸 https://mobile.yangkeduo.com/goods.html?goods_id=3300102&refer=share");
        link.findViewById(R.id.layout_super_link).performClick();
        Launcher.waitFor(() -> link.findViewById(R.id.layout_success_btn).getVisibility() == View.VISIBLE);
        // The short links are expected on the store's own base, each followed by a word-character
        // code.
        Matcher links = Pattern.compile("手环 " + server.store.base + "/s/(\\w+) 卷纸 " + server.store.base + "/s/(\\w+)")
                .matcher(text.getText());
        assertTrue(text.getText().toString(), links.matches());
        // Each short link must keep both the goods id with promoted_position and the user id.
        assertTrue(server.store.shortLinks.get(links.group(1)).contains("goods_id=1000802&promoted_position"));
        assertTrue(server.store.shortLinks.get(links.group(1)).contains("user_id=10001"));
        assertTrue(server.store.shortLinks.get(links.group(2)).contains("goods_id=3300102&promoted_position"));
        assertTrue(server.store.shortLinks.get(links.group(2)).contains("user_id=10001"));

        // a link with one parameter is first opened as a short link; a page that goes on nowhere is converted as it is
        ((ViewGroup) link.findViewById(R.id.tv_change_des).getParent()).getChildAt(3).performClick();
        // This link has a single parameter, from=share.
        text.setText("手环 https://item.m.jd.com/product/1000802.html?from=share");
        link.findViewById(R.id.layout_super_link).performClick();
        Launcher.waitFor(() -> link.findViewById(R.id.layout_success_btn).getVisibility() == View.VISIBLE);
        // Only the prefix is checked: whatever the lookup gave, the result must still be a short
        // link on the store's base.
        assertTrue(text.getText().toString(), text.getText().toString().startsWith("手环 " + server.store.base + "/s/"));
    }
}
