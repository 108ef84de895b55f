package com.zc.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norvetra.coupon.Launcher;
import com.norvetra.coupon.detail.CouponDetailActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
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
        Launcher.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 20);
        assertTrue(hasText(home.getView(), "女装"));
        int firstPage = list.getAdapter().getItemCount();
        home.onLoad();
        Launcher.waitFor(() -> list.getAdapter().getItemCount() > firstPage);

        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        Intent detail = null;
        for (int i = list.getChildCount() - 1; i >= 0 && detail == null; i--) {
            list.getChildAt(i).performClick();
            detail = Launcher.next(main);
        }
        assertEquals(CouponDetailActivity.class.getName(), detail.getComponent().getClassName());

        ((TabLayout) main.getTabLayout()).getTabAt(3).select();
        assertEquals(3, pager.getCurrentItem());
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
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
