/*
 * Runs favourites flows against ReplacementServer, whose in-memory store the tests both read and
 * clear. Goods are reached by clicking home-feed rows (details) and favourited on their detail
 * screens (collect). After each step the server's colls list is polled to see that it landed: type
 * 20 rows are footprints and type 10 rows are favourites. The Me tab's favourites row opens
 * CollActivity, and its bound goods rows are counted with rows. The second test also opens
 * CollSearchActivity on top of the list, deletes there, and restarts the list to see it reload.
 */
package com.norvetra.coupon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.my.m.user.UserManager;
import com.norvetra.coupon.Launcher;
import com.norvetra.coupon.R;
import com.norvetra.coupon.detail.CouponDetailActivity;
import com.norvetra.coupon.logic.coll.AddCollLoader;
import com.norvetra.coupon.logic.coll.DelCollLoader;
import com.norvetra.coupon.logic.coll.SelectFenyeLoader;
import com.norvetra.coupon.fragment.SelectGoodsFragment;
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.ReplacementServer;

/**
 * A logged-in user adds a goods to favourites on its detail screen; the Me tab's favourites list shows it, and
 * the list may be left right after a row is ticked in edit mode. Goods deleted on the favourites search also
 * leave the list behind it.
 */
@RunWith(RobolectricTestRunner.class)
public class CollScreenTest {
    /**
     * The phone number that Launcher.logIn signs in with in both tests.
     */
    private static final String PHONE = "13800000001";
    private static ReplacementServer server;

    @BeforeClass
    public static void startServer() {
        server = ReplacementServer.start(ReplacementServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The session and favourites of an earlier test stay out of this one, and this one's out of the next. */
    @Before
    @After
    public void dropUser() throws Exception {
        Launcher.forgetSingletons(UserManager.class, SelectFenyeLoader.class, AddCollLoader.class, DelCollLoader.class);
        // The server's store is emptied as well, otherwise the count checks on colls would also
        // see rows left by another test.
        server.store.colls.clear();
    }

    @Test
    public void aGoodsCollectedOnItsDetailIsListedInFavourites() throws Exception {
        MainActivity main = Launcher.toMainScreen();
        Launcher.logIn(main, server, PHONE);
        // Only the first detail found is favourited, and its title is what must appear in the
        // list.
        String title = collect(details(main, 1).get(0));

        ((TabLayout) main.getTabLayout()).getTabAt(3).select();
        // With tab index 3 (the Me page) selected, the favourites row can be clicked.
        main.findViewById(R.id.fragment_more_coll_layout).performClick();
        Intent coll = Launcher.next(main);
        assertEquals(CollActivity.class.getName(), coll.getComponent().getClassName());
        ActivityController<CollActivity> controller = Robolectric.buildActivity(CollActivity.class, coll).setup();
        CollActivity colls = controller.get();
        RecyclerView list = ((SelectGoodsFragment) colls.getSupportFragmentManager().getFragments().get(0)).getRecyclerView();
        // The wait is for more than one item, not just for the adapter to be set.
        Launcher.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        Launcher.layOut(list);
        boolean shown = false;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.activity_classification_listitem_name);
            // The rows are scanned for the favourited title, and the title is used as the
            // assertion text if it is not found.
            shown |= name != null && name.getText().toString().contains(title);
        }
        assertTrue(title, shown);

        // in edit mode a row is ticked, and the page is left before the count of ticked rows updates
        colls.findViewById(R.id.tv_edit).performClick();
        // Edit mode rebinds the rows, so they are laid out again before one is clicked.
        Launcher.layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.activity_classification_listitem_name) != null) {
                // Only one row is ticked, hence the break.
                list.getChildAt(i).performClick();
                break;
            }
        }
        controller.pause().stop().destroy();
        // The page is destroyed right after the tick, and one second of idling then runs anything
        // posted afterwards; the test passes only if nothing left behind fails against the
        // destroyed page.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void goodsDeletedFromTheFavouritesSearchLeaveTheFavouritesList() throws Exception {
        MainActivity main = Launcher.toMainScreen();
        Launcher.logIn(main, server, PHONE);
        List<String> titles = new ArrayList<>();
        // Four goods are favourited, each through its own detail screen.
        for (Intent open : details(main, 4)) {
            titles.add(collect(open));
        }
        // a character that some of the titles have, but not all
        String word = null;
        // Scanning the joined titles tries characters in title order, for example titles ab, ac,
        // bd and xy give a, found in 2 of the 4.
        for (char c : String.join("", titles).toCharArray()) {
            long having = titles.stream().filter(t -> t.indexOf(c) >= 0).count();
            if (having > 1 && having < titles.size()) {
                word = String.valueOf(c);
                break;
            }
        }
        // This effectively final copy is needed by the lambdas below.
        String searched = word;
        // kept counts the favourites without the search character; these must survive the
        // deletion.
        long kept = titles.stream().filter(t -> !t.contains(searched)).count();

        ((TabLayout) main.getTabLayout()).getTabAt(3).select();
        main.findViewById(R.id.fragment_more_coll_layout).performClick();
        ActivityController<CollActivity> controller = Robolectric.buildActivity(CollActivity.class, Launcher.next(main)).setup();
        CollActivity colls = controller.get();
        RecyclerView list = ((SelectGoodsFragment) colls.getSupportFragmentManager().getFragments().get(0)).getRecyclerView();
        Launcher.waitFor(() -> rows(list) == titles.size());

        // the search opens in front of the list, and every goods it finds is deleted there
        colls.findViewById(R.id.iv_search).performClick();
        Intent open = Launcher.next(colls);
        // The list is paused and stopped as it would be once covered by the search screen.
        controller.pause().stop();
        ActivityController<CollSearchActivity> searchController = Robolectric.buildActivity(CollSearchActivity.class, open).setup();
        CollSearchActivity search = searchController.get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((EditText) search.findViewById(R.id.edit_edit)).setText(searched);
        search.findViewById(R.id.base_search_button).performClick();
        RecyclerView found = ((SelectGoodsFragment) search.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SelectGoodsFragment).findFirst().get()).getRecyclerView();
        // The search must show exactly the favourites that contain the character: for example, 4
        // titles with 2 kept give 2 rows.
        Launcher.waitFor(() -> rows(found) == titles.size() - kept);
        search.findViewById(R.id.tv_edit).performClick();
        Launcher.layOut(found);
        for (int i = 0; i < found.getChildCount(); i++) {
            if (found.getChildAt(i).findViewById(R.id.activity_classification_listitem_name) != null) {
                // Unlike the first test there is no break here: every row found is ticked.
                found.getChildAt(i).performClick();
            }
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        search.findViewById(R.id.btn_del).performClick();
        // The delete button opens a confirmation dialog, and deletion happens only once it is
        // submitted.
        ShadowDialog.getLatestDialog().findViewById(R.id.authorize_submit).performClick();
        // The server's favourites shrink to the kept count, while footprints (type 20) are not
        // counted.
        Launcher.waitFor(() -> server.store.colls.stream().filter(c -> c.type == 10).count() == kept);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        searchController.pause().stop().destroy();

        // Restarting the stopped list must make it reload and drop the deleted goods.
        controller.restart().resume();
        Launcher.waitFor(() -> rows(list) == kept);
    }

    /** What the home feed's rows open, from the bottom up: the first count goods details. */
    private static List<Intent> details(MainActivity main, int count) throws InterruptedException {
        RecyclerView home = ((HomeFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment).findFirst().get()).getRecyclerView();
        Launcher.waitFor(() -> home.getAdapter() != null && home.getAdapter().getItemCount() > 20);
        Launcher.layOut(home);
        List<Intent> opens = new ArrayList<>();
        // Rows are clicked from the last laid-out child upward; clicks that start nothing, or
        // start another screen, are skipped, so fewer than count details may be returned when
        // there are not enough rows.
        for (int i = home.getChildCount() - 1; i >= 0 && opens.size() < count; i--) {
            home.getChildAt(i).performClick();
            Intent open = Launcher.next(main);
            if (open != null && CouponDetailActivity.class.getName().equals(open.getComponent().getClassName())) {
                opens.add(open);
            }
        }
        return opens;
    }

    /** Adds the goods to favourites on its detail, once the detail has listed it in footprints; its title. */
    private static String collect(Intent open) throws InterruptedException {
        CouponDetailActivity detail = Robolectric.buildActivity(CouponDetailActivity.class, open).setup().get();
        String goodsId = detail.getGoods_id();
        // The favourite click waits until the detail has recorded its footprint, and the method
        // then waits for the favourite row before returning the title.
        Launcher.waitFor(() -> server.store.colls.stream().anyMatch(c -> c.type == 20 && goodsId.equals(c.coll_id)));
        detail.findViewById(R.id.layout_coll).performClick();
        Launcher.waitFor(() -> server.store.colls.stream().anyMatch(c -> c.type == 10 && goodsId.equals(c.coll_id)));
        return detail.getGoods_title();
    }

    /** The goods rows that the list binds once laid out. */
    private static int rows(RecyclerView list) {
        Launcher.layOut(list);
        int rows = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only children holding a goods title count, so headers and other row types are left
            // out.
            rows += list.getChildAt(i).findViewById(R.id.activity_classification_listitem_name) != null ? 1 : 0;
        }
        return rows;
    }

}
