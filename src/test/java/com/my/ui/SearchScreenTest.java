/*
 * Robolectric test of search from the home screen: the search bar's intent becomes a
 * SearchActivity, a keyword is typed and submitted, and the test waits for a goods list to appear
 * inside the nested result fragments. find walks the fragment tree depth-first for the first
 * GoodsFragment that has a view. goodsNames lays the list out so its rows are bound before reading
 * their name views. The test then moves the result's view pager to page 3 and back, and checks
 * that the first page still holds exactly one GoodsFragment.
 */
package com.my.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetra.coupon.Launcher;
import com.norvetra.coupon.R;
import com.norvetra.coupon.fragment.GoodsFragment;
import com.norvetra.coupon.fragment.GoodsSortFragment;
import com.norvetra.coupon.fragment.GoodsTabFragment;
import com.zc.coupon.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.ReplacementServer;

/**
 * The home search bar opens the search screen, and a keyword shows the server's goods for it.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest {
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
    public void aKeywordFromTheHomeSearchBarListsTheMatchingGoods() throws Exception {
        MainActivity main = Launcher.toMainScreen();
        main.findViewById(R.id.layout_search).performClick();
        Intent intent = Launcher.next(main);
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.edit_edit)).setText("连衣裙");
        search.findViewById(R.id.base_search_button).performClick();

        Launcher.waitFor(() -> find(search.getSupportFragmentManager()) != null);
        GoodsFragment goods = find(search.getSupportFragmentManager());
        RecyclerView list = goods.getRecyclerView();
        // The adapter check comes first so the list is not laid out before it has anything to
        // bind; the test expects exactly two named rows.
        Launcher.waitFor(() -> list.getAdapter() != null && goodsNames(list).size() == 2);
        for (String name : goodsNames(list)) {
            assertTrue(name, name.contains("连衣裙"));
        }
        // After a search the suggested-words area must be gone.
        assertEquals(View.GONE, search.findViewById(R.id.base_search_words).getVisibility());

        // to the last platform's tab and back: the Taobao page keeps one list
        GoodsTabFragment tabs = (GoodsTabFragment) search.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof GoodsTabFragment).findFirst().get();
        // Jumping straight to page 3 and back without animation, idling the looper after each
        // move, tears down and rebuilds pages; the count below catches a duplicated goods list.
        tabs.getViewPager().setCurrentItem(3, false);
        ShadowLooper.idleMainLooper();
        tabs.getViewPager().setCurrentItem(0, false);
        ShadowLooper.idleMainLooper();
        // The found GoodsFragment's parent is taken as the first page's sort fragment.
        GoodsSortFragment taobao = (GoodsSortFragment) goods.getParentFragment();
        assertEquals(1, taobao.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof GoodsFragment).count());
    }

    /** The goods names that the list shows once it is laid out and drawn. */
    private static List<String> goodsNames(RecyclerView list) {
        // Measuring on the fixed 480 x 4000 px frame and sending a pre-draw makes the RecyclerView
        // bind its rows; without this getChildCount can stay 0.
        Launcher.layOut(list).getViewTreeObserver().dispatchOnPreDraw();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.activity_classification_listitem_name);
            // Rows without that name view are skipped.
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** The first (Taobao) page's goods list inside the result fragment. */
    private static GoodsFragment find(FragmentManager manager) {
        for (Fragment f : manager.getFragments()) {
            // A GoodsFragment with no view yet is passed over, and the search goes on into its
            // children and later siblings; null means none was found anywhere.
            if (f instanceof GoodsFragment && f.getView() != null) {
                return (GoodsFragment) f;
            }
            GoodsFragment inner = find(f.getChildFragmentManager());
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

}
