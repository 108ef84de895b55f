package com.norvetra.coupon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.my.m.user.UserManager;
import com.norvetra.coupon.Launcher;
import com.norvetra.coupon.R;
import com.norvetra.coupon.detail.CouponDetailActivity;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.ReplacementServer;

/**
 * A logged-in user adds a goods to favourites on its detail screen; the Me tab's favourites list shows it, and
 * the list may be left right after a row is ticked in edit mode.
 */
@RunWith(RobolectricTestRunner.class)
public class CollScreenTest {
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

    /** The session of an earlier test stays out of this one, and this one's out of the next. */
    @Before
    @After
    public void dropUser() throws Exception {
        Launcher.forgetSingletons(UserManager.class);
    }

    @Test
    public void aGoodsCollectedOnItsDetailIsListedInFavourites() throws Exception {
        MainActivity main = Launcher.toMainScreen();
        Launcher.logIn(main, server, PHONE);

        RecyclerView home = ((HomeFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment).findFirst().get()).getRecyclerView();
        Launcher.waitFor(() -> home.getAdapter() != null && home.getAdapter().getItemCount() > 20);
        Launcher.layOut(home);
        Intent open = null;
        for (int i = home.getChildCount() - 1; i >= 0 && open == null; i--) {
            home.getChildAt(i).performClick();
            open = Launcher.next(main);
        }
        CouponDetailActivity detail = Robolectric.buildActivity(CouponDetailActivity.class, open).setup().get();
        String goodsId = detail.getGoods_id();
        String title = detail.getGoods_title();
        Launcher.waitFor(() -> server.store.colls.stream().anyMatch(c -> c.type == 20 && goodsId.equals(c.coll_id)));
        detail.findViewById(R.id.layout_coll).performClick();
        Launcher.waitFor(() -> server.store.colls.stream().anyMatch(c -> c.type == 10 && goodsId.equals(c.coll_id)));

        ((TabLayout) main.getTabLayout()).getTabAt(3).select();
        main.findViewById(R.id.fragment_more_coll_layout).performClick();
        Intent coll = Launcher.next(main);
        assertEquals(CollActivity.class.getName(), coll.getComponent().getClassName());
        ActivityController<CollActivity> controller = Robolectric.buildActivity(CollActivity.class, coll).setup();
        CollActivity colls = controller.get();
        RecyclerView list = ((SelectGoodsFragment) colls.getSupportFragmentManager().getFragments().get(0)).getRecyclerView();
        Launcher.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        Launcher.layOut(list);
        boolean shown = false;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.activity_classification_listitem_name);
            shown |= name != null && name.getText().toString().contains(title);
        }
        assertTrue(title, shown);

        // in edit mode a row is ticked, and the page is left before the count of ticked rows updates
        colls.findViewById(R.id.tv_edit).performClick();
        Launcher.layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.activity_classification_listitem_name) != null) {
                list.getChildAt(i).performClick();
                break;
            }
        }
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

}
