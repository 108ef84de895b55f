/*
 * Walks from the main screen to a sub-category's goods and their sales sort, with all data served
 * by ReplacementServer. The path runs from the home grid entry to ClassificationActivity and then
 * to DTKGoodsActivity, and each screen is built by hand from the Intent that Launcher.next takes
 * from the one before. Rows are found by their text only after a forced layout and a pre-draw
 * pass, since lists bind child views only once laid out. names, find and collect read goods titles
 * from the first DtkGoodsFragment anywhere in the fragment tree.
 */
package com.norvetra.coupon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lf.entry.EntryManager;
import com.my.m.user.UserManager;
import com.norvetra.coupon.Launcher;
import com.norvetra.coupon.R;
import com.norvetra.coupon.fragment.DtkGoodsFragment;
import com.zc.coupon.HomeFragment;
import com.zc.coupon.MainActivity;

import java.util.ArrayList;
import java.util.List;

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
 * The home grid's category entry from the server opens the categories; a sub-category lists its goods,
 * and the sales sort orders them.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryBrowseTest {
    private static ReplacementServer server;

    @BeforeClass
    public static void startServer() {
        server = ReplacementServer.start(ReplacementServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    @After
    public void dropSingletons() throws Exception {
        // Running both before and after each test keeps the user and entry singletons of one test
        // away from any other test.
        Launcher.forgetSingletons(UserManager.class, EntryManager.class);
    }

    @Test
    public void theCategoryEntryListsASubCategorysGoodsAndSortsThemBySales() throws Exception {
        MainActivity main = Launcher.toMainScreen();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment).findFirst().get();
        RecyclerView list = home.getRecyclerView();
        // The grid is searched for only after the adapter holds more than 20 items, when the
        // server's home data has been bound.
        Launcher.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 20);
        View entry = Launcher.withText(layOut(list), "分类");
        // The label's parent is the grid cell and its grandparent is the GridView.
        // performItemClick needs that cell and its position, and getPositionForView finds the
        // position by walking up from the label.
        GridView grid = (GridView) entry.getParent().getParent();
        grid.performItemClick((View) entry.getParent(), grid.getPositionForView(entry), 0);
        Intent intent = Launcher.next(main);
        assertEquals(ClassificationActivity.class.getName(), intent.getComponent().getClassName());

        ClassificationActivity categories = Robolectric.buildActivity(ClassificationActivity.class, intent).setup().get();
        RecyclerView right = categories.findViewById(R.id.recy_right);
        Launcher.waitFor(() -> right.getAdapter() != null);
        // On opening, the categories screen shows its first category.
        assertEquals("女装", ((TextView) categories.findViewById(R.id.tv_name)).getText().toString());
        ((View) Launcher.withText(layOut(right), "T恤").getParent()).performClick();
        Intent goodsIntent = Launcher.next(categories);
        assertEquals(DTKGoodsActivity.class.getName(), goodsIntent.getComponent().getClassName());

        DTKGoodsActivity goods = Robolectric.buildActivity(DTKGoodsActivity.class, goodsIntent).setup().get();
        // every goods filed under the sub-category, also those whose title lacks its name
        Launcher.waitFor(() -> names(goods).size() == 3);
        // Before sorting, the first row is the goods expected in the default order.
        assertTrue(names(goods).get(0).contains("纯棉宽松短袖T恤女白色"));
        // The sort reloads the list asynchronously, so the wait below checks both the row count
        // and the new first row.
        goods.findViewById(R.id.fragment_search_sort_sale_layout).performClick();
        Launcher.waitFor(() -> names(goods).size() == 3 && names(goods).get(0).contains("冰丝速干运动T恤女"));
        assertTrue(names(goods).get(1).contains("高腰阔腿牛仔裤女"));
    }

    /** The goods names that the first (Taobao) page's list shows. */
    private static List<String> names(DTKGoodsActivity activity) {
        // An empty list is returned while the fragment or its adapter is not ready yet, so waitFor
        // can keep polling before the page exists.
        List<String> names = new ArrayList<>();
        DtkGoodsFragment list = find(activity.getSupportFragmentManager());
        if (list != null && list.getRecyclerView().getAdapter() != null) {
            collect(layOut(list.getRecyclerView()), names);
        }
        return names;
    }

    private static DtkGoodsFragment find(FragmentManager manager) {
        for (Fragment f : manager.getFragments()) {
            // The search goes depth-first through each fragment's child manager and returns the
            // first match.
            DtkGoodsFragment found = f instanceof DtkGoodsFragment ? (DtkGoodsFragment) f : find(f.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collect(View view, List<String> names) {
        // Only the title views, identified by their id, are collected; the recursion descends into
        // every ViewGroup.
        if (view.getId() == R.id.activity_classification_listitem_name) {
            names.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), names);
        }
    }

    private static View layOut(View view) {
        // Layout is forced and then a pre-draw pass is dispatched so that the list binds its rows;
        // the same view is returned so calls can be chained.
        Launcher.layOut(view).getViewTreeObserver().dispatchOnPreDraw();
        return view;
    }
}
