/*
 * Runs the app's loaders inside a Robolectric application against one ReplacementServer, which is
 * started before the first test and stopped after the last. Before each test the named singletons
 * are forgotten, so cached pages, sessions and entries from one test never reach the next. Loaders
 * that report by broadcast are driven with Launcher.broadcast, which runs a request and returns
 * the Intent whose extras are then checked. Callback loaders report into an Outcome instead, and
 * its one-slot queue is read while the main looper runs.
 */
package com.norvetra.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.lf.controler.tools.StringUtil;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.entry.EntryManager;
import com.my.m.user.UserInfoCallbackLoader;
import com.my.m.user.UserManager;
import com.my.m.user.VerCodeCallbackLoader;
import com.my.m.user.VerficationLoader;
import com.my.m.userfriend.UserFriendDetailLoader;
import com.norvetra.coupon.logic.goods.NewGoodsSortFenyeLoader;
import com.zc.coupon.zc.loader.LabelLoader;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ReplacementServer;

/**
 * The app's own loaders against the replacement server: paging, errors, the session and the
 * broadcasts that screens read.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadersTest {
    private static ReplacementServer server;
    /**
     * Read per instance, so each test uses the application that Robolectric made for that test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        server = ReplacementServer.start(ReplacementServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Each test has its own application; singletons made by an earlier test are dropped.
     */
    @Before
    public void dropSingletons() throws Exception {
        // This list must name every class below that is fetched through getInstance; a singleton
        // loader added to a test without being added here would carry its state into the next
        // test.
        Launcher.forgetSingletons(UserManager.class, EntryManager.class, UserFriendDetailLoader.class,
                NewGoodsSortFenyeLoader.class, LabelLoader.class);
    }

    /**
     * Keeps a callback loader's result as {ok, message}; the params and the loader passed to the
     * callback are ignored.
     */
    private static class Outcome implements BaseCallBackLoader.LoaderListener {
        /**
         * The capacity is one, so a second onloadOver arriving before take would make add throw
         * IllegalStateException; each Outcome therefore serves a single request.
         */
        final BlockingQueue<Object[]> results = new ArrayBlockingQueue<>(1);

        @Override
        public void onloadOver(boolean ok, String message, HashMap<String, String> params, BaseCallBackLoader loader) {
            // ok is boxed to a Boolean, which is why callers compare result[0] against true or
            // false with assertEquals.
            results.add(new Object[]{ok, message});
        }

        /** The listener is called on the main thread, so the main looper runs while waiting. */
        Object[] take() throws InterruptedException {
            Launcher.waitFor(() -> !results.isEmpty());
            // poll is used rather than take: waitFor has already seen an element, and poll never
            // blocks the thread that must keep the main looper turning.
            return results.poll();
        }
    }

    @Test
    public void aPagedSearchGoesByOffsetToAnEmptyPageAndARefreshReplacesTheList() throws Exception {
        final NewGoodsSortFenyeLoader loader = NewGoodsSortFenyeLoader.getInstance(context);
        final LoadParam param = new LoadParam();
        // The same LoadParam object goes to every load, get and isReachBottom call below, so all
        // of them address one paged list.
        param.addParams("platform", "tb");
        Runnable next = new Runnable() {
            @Override
            public void run() {
                loader.loadResource(param);
            }
        };

        // The offset grows by 36 on each load, whatever the previous page held: 0 returns 36
        // goods, 36 returns only 4 more (40 in total) and does not set the bottom flag, and 72
        // comes back empty. Only that empty page marks the bottom, not the short one.
        assertEquals("0", Launcher.broadcast(context, loader.getAction(), next).getStringExtra("start_page"));
        assertEquals(36, loader.get(param).size());
        assertEquals("36", Launcher.broadcast(context, loader.getAction(), next).getStringExtra("start_page"));
        assertEquals(40, loader.get(param).size());
        assertFalse(loader.isReachBottom(param));
        assertEquals("72", Launcher.broadcast(context, loader.getAction(), next).getStringExtra("start_page"));
        assertTrue(loader.isReachBottom(param));
        // The empty page adds nothing, so the count stays at 40.
        assertEquals(40, loader.get(param).size());

        // refreshResource starts again at offset 0, replaces the 40 held goods with the first 36
        // instead of appending to them, and clears the bottom flag.
        Intent refreshed = Launcher.broadcast(context, loader.getAction(), new Runnable() {
            @Override
            public void run() {
                loader.refreshResource(param);
            }
        });
        assertEquals("0", refreshed.getStringExtra("start_page"));
        assertEquals(36, loader.get(param).size());
        assertFalse(loader.isReachBottom(param));
    }

    @Test
    public void anErrorStatusReachesTheCallerAsItsMessage() throws Exception {
        Outcome outcome = new Outcome();
        // Calling id starts the request itself; there is no separate load call, and the result is
        // then awaited through the listener.
        new UserInfoCallbackLoader(context, outcome).id("99999");
        Object[] result = outcome.take();
        assertEquals(false, result[0]);
        // The server's error text reaches the listener unchanged as the message.
        assertEquals("用户不存在", result[1]);
    }

    @Test
    public void aPhoneCodeLoginSetsTheSessionThatUserCallsNeed() throws Exception {
        final String phone = "13911112222";
        final UserFriendDetailLoader friends = UserFriendDetailLoader.getInstance();
        Runnable loadFriends = new Runnable() {
            @Override
            public void run() {
                // Null params are passed because this call needs nothing except the session.
                friends.loadWithParams(null);
            }
        };
        Intent before = Launcher.broadcast(context, friends.getAction(), loadFriends);
        // Defaulting to true means a missing extra would also fail this check, so before login the
        // broadcast must carry an explicit false.
        assertFalse(before.getBooleanExtra("baseloader_status", true));

        final VerficationLoader verification = new VerficationLoader(context);
        assertTrue(Launcher.broadcast(context, verification.getAction(), new Runnable() {
            @Override
            public void run() {
                verification.getVerfication(phone);
            }
        }).getBooleanExtra("baseloader_status", false));
        Outcome codeOutcome = new Outcome();
        VerCodeCallbackLoader codes = new VerCodeCallbackLoader(context, codeOutcome);
        codes.phone(phone);
        // getCode on the next lines is read only after this callback succeeds, which is when the
        // loader is holding the code for this phone.
        assertEquals(true, codeOutcome.take()[0]);

        final UserManager users = UserManager.getInstance(context);
        final String code = codes.getCode(phone);
        Intent login = Launcher.broadcast(context, users.getLoginAction(), new Runnable() {
            @Override
            public void run() {
                users.loginByPhone(phone, code);
            }
        });
        // The broadcast's message is used as the assertion text, so a failed login reports the
        // server's reason.
        assertTrue(login.getStringExtra("message"), login.getBooleanExtra("baseloader_status", false));
        assertTrue(users.isLogin());
        assertEquals(phone, users.getUser().getPhone());
        // The session id must be written to the cookie file under the files directory; the friends
        // call that follows relies on that session.
        assertTrue(StringUtil.from(new File(context.getFilesDir(), "cookie")).contains("JSESSIONID="));

        Intent after = Launcher.broadcast(context, friends.getAction(), loadFriends);
        assertTrue(after.getStringExtra("message"), after.getBooleanExtra("baseloader_status", false));
        // Once logged in, the friends loader reports the logged-in user's invitation code.
        assertEquals(users.getUser().getInvitation_code(), friends.getCode());
    }

    @Test
    public void broadcastsCarryTheStatusTheMessageAndTheRequestParams() throws Exception {
        final EntryManager entries = EntryManager.getInstance(context);
        // init must come before load; the key given here comes back in the broadcast as an extra
        // named entry_key.
        entries.init("entry_key");
        Intent loaded = Launcher.broadcast(context, entries.getAction(), new Runnable() {
            @Override
            public void run() {
                entries.load("banner,me");
            }
        });
        assertTrue(loaded.getBooleanExtra("baseloader_status", false));
        assertEquals("OK", loaded.getStringExtra("message"));
        // The comma-separated ids that were requested are echoed unchanged under the extra id.
        assertEquals("banner,me", loaded.getStringExtra("id"));
        assertEquals("entry_key", loaded.getStringExtra("entry_key"));
        // The entries are stored per id, so banner can be read by itself after a combined load.
        assertFalse(entries.get("banner").isEmpty());

        // Loading an id that is already held still sends a success broadcast carrying that id, so
        // screens listening for it are not left waiting.
        Intent held = Launcher.broadcast(context, entries.getAction(), new Runnable() {
            @Override
            public void run() {
                entries.load("banner");
            }
        });
        assertEquals("banner", held.getStringExtra("id"));
        assertTrue(held.getBooleanExtra("baseloader_status", false));
    }

    @Test
    public void aDetailLoaderKeepsEachAnswerUnderItsMainKey() throws Exception {
        final LabelLoader labels = LabelLoader.getInstance(context);
        for (final String key : new String[]{"material", "none"}) {
            Intent loaded = Launcher.broadcast(context, labels.getAction(), new Runnable() {
                @Override
                public void run() {
                    HashMap<String, String> params = new HashMap<>();
                    // The loader's main key names both the request parameter and the extra in the
                    // reply, which is how a receiver tells the answers apart.
                    params.put(labels.getMainKey(), key);
                    labels.loadWithParams(params);
                }
            });
            assertEquals(key, loaded.getStringExtra(labels.getMainKey()));
        }
        assertEquals(4, labels.getData("material").size());
        assertEquals("女装", labels.getData("material").get(0).getKey_word());
        // An answer with no labels is kept as an empty list rather than null, since isEmpty is
        // called on it directly.
        assertTrue(labels.getData("none").isEmpty());
    }
}
