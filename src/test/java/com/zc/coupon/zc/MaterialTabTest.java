/*
 * Three tests of the third main tab. The first two log in to the app and start an AlibcLogin login
 * with empty callbacks. The first checks that the list shows two hot deals and no daily photo. The
 * second copies the first post on the second inner tab and follows the copied short link to check
 * its redirect. The third opens MaterialSearchActivity from the toolbar action and searches twice
 * on its third inner tab; the second result must replace the first. list walks the view tree depth
 * first for a RecyclerView that has a width and at least one item. laidOut lays such a list out,
 * or gives null so the surrounding wait can check again.
 */
package com.zc.coupon.zc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.google.android.material.tabs.TabLayout;
import com.my.m.user.UserManager;
import com.norvetra.coupon.Launcher;
import com.norvetra.coupon.R;
import com.norvetra.coupon.activity.MaterialSearchActivity;
import com.zc.coupon.MainActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.ReplacementServer;

/**
 * The material tab, logged in to the app and to Taobao: its first page lists the server's hot deals, and a
 * xianbao post's copy button copies its text with the user's link; a search reloads the tab that is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialTabTest {
    private static ReplacementServer server;

    @BeforeClass
    public static void startServer() {
        server = ReplacementServer.start(ReplacementServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Each test has its own application: the sessions and lists kept by an earlier one are dropped.
     */
    @Before
    @After
    public void dropSingletons() throws Exception {
        // Also drops AlibcLogin's and ZcInfoFenYeLoader's instances, so a login or a loaded page
        // from another test is not seen here.
        Launcher.forgetSingletons(UserManager.class, AlibcLogin.class, ZcInfoFenYeLoader.class);
    }

    @Test
    public void theMaterialTabListsTheServersMaterials() throws Exception {
        MainActivity main = Launcher.toMainScreen();
        // The callbacks do nothing: the test only needs the login started, not its outcome.
        AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
            public void onSuccess(int code, String openId, String nick) { }
            public void onFailure(int code, String message) { }
        });
        String phone = "13800000001";
        Launcher.logIn(main, server, phone);

        ((TabLayout) main.getTabLayout()).getTabAt(2).select();
        ZhongCaoFragment materials = (ZhongCaoFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ZhongCaoFragment).findFirst().get();
        // list and laidOut run inside the lambda, so each check searches again until the rows
        // exist and are laid out.
        Launcher.waitFor(() -> Launcher.containing(laidOut(list(materials.getView())), "夏天必备碎花连衣裙") != null);
        RecyclerView list = list(materials.getView());
        // The wait above has already laid this list out, so its rows can be searched directly.
        assertNotNull(Launcher.containing(list, "降噪效果在线"));
        // The first page holds the hot deals (type 1) only, not the daily photos.
        assertNull(Launcher.containing(list, "黄桃很甜"));
    }

    @Test
    public void copyingAXianbaoPostPutsItsTextWithTheUsersLinkOnTheClipboard() throws Exception {
        MainActivity main = Launcher.toMainScreen();
        AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
            public void onSuccess(int code, String openId, String nick) { }
            public void onFailure(int code, String message) { }
        });
        Launcher.logIn(main, server, "13800000001");
        ((TabLayout) main.getTabLayout()).getTabAt(2).select();
        MaterialTabFragment tabs = (MaterialTabFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MaterialTabFragment).findFirst().get();
        tabs.getTabLayout().getTabAt(1).select();
        // getFragment(1) belongs to the inner tab just selected; its list is searched the same way
        // as the first page's.
        Launcher.waitFor(() -> Launcher.containing(laidOut(list(tabs.getFragment(1).getView())), "每日坚果750g，领券后更划算，链接：查看详情") != null);

        // findViewById returns the first match in the list, which is the copy button of the first
        // post shown.
        list(tabs.getFragment(1).getView()).findViewById(R.id.layout_copy_share_text).performClick();
        ClipboardManager clipboard = main.getSystemService(ClipboardManager.class);
        Launcher.waitFor(() -> clipboard.hasPrimaryClip());
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        String prefix = "每日坚果750g，领券后更划算，链接：";
        // The copied text must be the post's text followed at once by a short link on the local
        // server.
        assertTrue(copied, copied.startsWith(prefix + "http://127.0.0.1:18923/s/"));
        // Everything after the prefix is taken as the link itself.
        HttpURLConnection link = (HttpURLConnection) new URL(copied.substring(prefix.length())).openConnection();
        // Without following redirects, the Location header is the server's own answer for the
        // short link.
        link.setInstanceFollowRedirects(false);
        // The regex needs goods_id to come before user_id in the redirect target.
        assertTrue(link.getHeaderField("Location"), link.getHeaderField("Location").matches(".*goods_id=5210009.*user_id=10001.*"));
    }

    @Test
    public void aSearchOnTheDailyPhotosTabListsThatTabsMatchingPosts() throws Exception {
        MainActivity main = Launcher.toMainScreen();
        ((TabLayout) main.getTabLayout()).getTabAt(2).select();
        ZhongCaoFragment materials = (ZhongCaoFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ZhongCaoFragment).findFirst().get();
        ((Toolbar) materials.getView().findViewById(com.my.m.R.id.toolbar)).getMenu().getItem(0).getActionView().performClick();
        MaterialSearchActivity search = Robolectric.buildActivity(MaterialSearchActivity.class, Launcher.next(main)).setup().get();
        // Lets the search activity finish its start-up so its MaterialTabFragment is present
        // before the lookup.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        MaterialTabFragment tabs = (MaterialTabFragment) search.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MaterialTabFragment).findFirst().get();
        ((EditText) search.findViewById(R.id.edit_edit)).setText("黄桃");
        search.findViewById(R.id.base_search_button).performClick();
        // The search is started before the third inner tab is selected, so that tab must load with
        // the searched word.
        tabs.getTabLayout().getTabAt(2).select();
        Launcher.waitFor(() -> Launcher.containing(laidOut(list(tabs.getFragment(2).getView())), "黄桃很甜") != null);

        // a second search, on this tab
        ((EditText) search.findViewById(R.id.edit_edit)).setText("收纳");
        search.findViewById(R.id.base_search_button).performClick();
        Launcher.waitFor(() -> Launcher.containing(laidOut(list(tabs.getFragment(2).getView())), "收纳箱") != null);
        // The rows of the first search must be gone once the second search's rows show.
        assertNull(Launcher.containing(list(tabs.getFragment(2).getView()), "黄桃很甜"));
    }

    /** The first page's list, once it holds the server's rows. */
    private static RecyclerView list(View view) {
        // A width above zero means the list has been laid out; an adapter with rows means the
        // server's data is in.
        if (view instanceof RecyclerView && view.getWidth() > 0 && ((RecyclerView) view).getAdapter() != null
                && ((RecyclerView) view).getAdapter().getItemCount() > 0) {
            return (RecyclerView) view;
        }
        // Descends only through ViewGroups and returns the first match in child order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View laidOut(RecyclerView list) {
        // Passes null on, so a wait whose list is not found yet simply fails this check and tries
        // again.
        return list == null ? null : Launcher.layOut(list);
    }
}
