/*
 * Three tests of the main screen against one server per class. The first checks the four pager
 * titles and waits for the home feed's first page, then loads one more page. It rebinds a plain
 * row with a coupon row's data, collapses the app bar, opens a goods' detail and switches to the
 * fourth tab. The second builds CouponDetailActivity from such a goods' intent and checks that its
 * recommended strip opens another goods whose shown price matches the store's finalPrice. The
 * third logs in, waits for one usable rebate coupon and checks that a goods' detail counts two
 * coupons.
 */
package com.zc.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.lf.entry.EntryManager;
import com.my.m.user.UserManager;
import com.norvetra.coupon.Launcher;
import com.norvetra.coupon.R;
import com.norvetra.coupon.RebateCouponManager;
import com.norvetra.coupon.detail.CouponDetailActivity;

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
 * The main screen from the launcher: its tabs, the home feed from the server, a goods' detail.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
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
        Launcher.forgetSingletons(UserManager.class, EntryManager.class, RebateCouponManager.class);
    }

    @Test
    public void theHomeFeedLoadsPageByPageAndAGoodsOpensItsDetail() throws Exception {
        MainActivity main = Launcher.toMainScreen();
        ViewPager pager = main.getViewPager();
        assertEquals(4, pager.getAdapter().getCount());
        String[] titles = {"首页", "团队", "素材", "我的"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], pager.getAdapter().getPageTitle(i).toString());
        }

        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment).findFirst().get();
        RecyclerView list = home.getRecyclerView();
        // More than 20 items means the first page from the server has arrived.
        Launcher.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 20);
        assertNotNull(Launcher.withText(home.getView(), "女装"));
        // Kept so that the next wait checks growth after onLoad, not a fixed count.
        int firstPage = list.getAdapter().getItemCount();
        home.onLoad();
        Launcher.waitFor(() -> list.getAdapter().getItemCount() > firstPage);

        // the row of a goods without a coupon, reused for a goods with one, shows that coupon
        Launcher.layOut(list);
        View plain = null;
        View withCoupon = null;
        // Keeps the last row with the coupon view gone and the last row showing it. This relies on
        // the laid-out rows holding at least one of each kind.
        for (int i = 0; i < list.getChildCount(); i++) {
            View coupon = list.getChildAt(i).findViewById(R.id.activity_goods_listitem_conpouprice);
            if (coupon != null && coupon.getVisibility() == View.GONE) {
                plain = list.getChildAt(i);
            } else if (coupon != null) {
                withCoupon = list.getChildAt(i);
            }
        }
        // Rebinding the plain row's holder at the coupon row's position is what recycling does.
        // The binder must set the coupon view back to VISIBLE, not only hide it.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(plain), list.getChildAdapterPosition(withCoupon));
        assertEquals(View.VISIBLE, plain.findViewById(R.id.activity_goods_listitem_conpouprice).getVisibility());

        // the bar collapses once it has been fully expanded: the top area grows again
        AppBarLayout bar = home.getView().findViewById(R.id.appbar);
        Launcher.layOut(home.getView());
        // Collapses with no animation, so the next layout already sees the collapsed state.
        bar.setExpanded(false, false);
        Launcher.layOut(home.getView());
        assertTrue(home.getView().findViewById(R.id.layout_top_content).getLayoutParams().height > 0);

        Intent detail = aGoodsOfThe(home);
        assertEquals(CouponDetailActivity.class.getName(), detail.getComponent().getClassName());

        ((TabLayout) main.getTabLayout()).getTabAt(3).select();
        // Selecting the tab must also move the pager to the same index.
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void aGoodsDetailShowsItsRecommendedGoodsWhichOpenTheirOwnDetail() throws Exception {
        MainActivity main = Launcher.toMainScreen();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment).findFirst().get();
        Launcher.waitFor(() -> home.getRecyclerView().getAdapter() != null && home.getRecyclerView().getAdapter().getItemCount() > 20);
        CouponDetailActivity detail = Robolectric.buildActivity(CouponDetailActivity.class, aGoodsOfThe(home)).setup().get();
        // The detail's rows appear only after layout, so the lambda lays the list out again on
        // each check.
        Launcher.waitFor(() -> Launcher.layOut(detail.findViewById(R.id.recycler_view)).findViewById(R.id.recyclerview_horizontal) != null
                && detail.findViewById(R.id.recyclerview_horizontal).getVisibility() == View.VISIBLE);
        RecyclerView strip = detail.findViewById(R.id.recyclerview_horizontal);
        Launcher.layOut(strip);
        strip.getChildAt(0).findViewById(R.id.class_1_icon).performClick();
        Intent next = Launcher.next(detail);
        assertEquals(CouponDetailActivity.class.getName(), next.getComponent().getClassName());
        String id = next.getStringExtra("goods_id");
        // The recommended goods must be a different one from the goods this detail shows.
        assertNotEquals(detail.getGoods_id(), id);
        String price = ((TextView) strip.getChildAt(0).findViewById(R.id.class_1_title)).getText().toString();
        // The shown price must be "¥" followed by that goods' finalPrice in the store. The price
        // text is the failure message.
        assertTrue(price, server.store.goods.stream().anyMatch(g -> String.valueOf(g.id).equals(id)
                && price.equals("¥" + g.finalPrice())));
    }

    @Test
    public void aGoodsDetailCountsTheUsersRebateCouponWithTheGoodsCoupon() throws Exception {
        MainActivity main = Launcher.toMainScreen();
        Launcher.logIn(main, server, "13800000001");
        // Exactly one coupon the logged-in seed user can use.
        Launcher.waitFor(() -> RebateCouponManager.getInstance().getCanUserCoupon().size() == 1);
        CouponDetailActivity detail = Robolectric.buildActivity(CouponDetailActivity.class,
                new Intent(main, CouponDetailActivity.class).putExtra("goods_id", "5210002")).setup().get();
        // The count expected is the user's one rebate coupon plus the goods' own coupon: 1 + 1 =
        // 2.
        Launcher.waitFor(() -> Launcher.containing(Launcher.layOut(detail.findViewById(R.id.recycler_view)), "(共2张)") != null);
    }

    /** Taps the home feed's goods from the bottom up until one opens a screen. */
    private static Intent aGoodsOfThe(HomeFragment home) {
        RecyclerView list = Launcher.layOut(home.getRecyclerView());
        Intent detail = null;
        // Walks from the last child up and stops at the first click that yields a next intent. It
        // returns null if no row opens anything.
        for (int i = list.getChildCount() - 1; i >= 0 && detail == null; i--) {
            list.getChildAt(i).performClick();
            detail = Launcher.next(home.getActivity());
        }
        return detail;
    }
}
