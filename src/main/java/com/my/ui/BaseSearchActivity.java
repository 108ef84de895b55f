/*
 * Runs a search screen whose concrete subclass supplies the result fragment, an optional guide
 * fragment, the LoadParam for a word and the key its history is stored under. Every search goes
 * through search(), whether it comes from the keyboard's search key, a history item or a hot word.
 * search() moves the word to the front of the stored history and hides the keyboard and the words
 * panel. It then shows the result container and, after the next layout, hands the param to the
 * result fragment through LoadInterface. Hot words are cached in a static list shared by every
 * instance, filled ahead by SearchHot or by the first screen that loads them.
 */
package com.my.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lf.app.App;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.view.tools.FlowLayout;
import com.lf.view.tools.UnitConvert;
import com.my.m.R;
import com.norvetra.activity.view.tools.HotWordFlowLayout;
import com.norvetra.coupon.logic.goods.HotWordBean;
import com.norvetra.coupon.logic.goods.HotWordCallBackLoader;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A search screen: the search box, the history of this screen's searches and the hot words
 * (with the guide fragment, if any, below them) until the first search, then the result
 * fragment, which is given the param of each search.
 */
public abstract class BaseSearchActivity extends BaseActivity {
    /**
     * The LoadParam key of the searched words.
     */
    public static final String KEY_WORD = "word";
    /**
     * At most this many words are stored, so a search pushed to the front of a full list drops the
     * oldest one.
     */
    private static final int HISTORY_SIZE = 20;
    /**
     * Shared by all search screens and by SearchHot; once it is non-null, initHotWords shows it
     * without loading again.
     */
    private static List<HotWordBean> mHotWords;

    /**
     * The result fragment; search() casts it to LoadInterface, so initFragment must return a
     * fragment that implements it.
     */
    private Fragment mFragment;
    private EditText mEditText;
    /**
     * Lets the hot-word loader's callback update the views on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface LoadInterface {
        void goToSearch(LoadParam param);
    }

    /**
     * The search words of one screen, newest first, kept in the preferences under the screen's tag.
     */
    public static class SearchHistory {
        /**
         * A missing key reads as "[]", giving an empty list; if parsing fails partway, the words
         * read before the failure are kept.
         */
        public static ArrayList<String> getDataList(Context context, String tag) {
            ArrayList<String> list = new ArrayList<>();
            try {
                JSONArray array = new JSONArray(prefs(context).getString(tag, "[]"));
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.getString(i));
                }
            } catch (JSONException e) {
                // a broken entry counts as no history
            }
            return list;
        }

        /**
         * The whole entry is replaced, and only the first HISTORY_SIZE words are written; an empty
         * list stores "[]", which is how the clear button empties the history.
         */
        public static void setDataList(Context context, String tag, ArrayList<String> list) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < list.size() && i < HISTORY_SIZE; i++) {
                array.put(list.get(i));
            }
            prefs(context).edit().putString(tag, array.toString()).apply();
        }

        /**
         * All screens share one preferences file; the tag selects each screen's key inside it.
         */
        private static SharedPreferences prefs(Context context) {
            return context.getSharedPreferences("search_history", Context.MODE_PRIVATE);
        }
    }

    /**
     * Loads the hot search words ahead, so the search screen shows them at once.
     */
    public static class SearchHot {
        /**
         * The load starts in the constructor; on failure mHotWords is left as it was, so a search
         * screen then loads the words itself.
         */
        public SearchHot() {
            new HotWordCallBackLoader(App.mContext, new BaseCallBackLoader.LoaderListener() {
                @Override
                public void onloadOver(boolean success, String message, HashMap<String, String> param, BaseCallBackLoader loader) {
                    if (success) {
                        mHotWords = ((HotWordCallBackLoader) loader).getWords();
                    }
                }
            }).loadWithParams(null);
        }
    }

    public abstract Fragment initFragment();

    /**
     * May return null, in which case onCreate installs no guide.
     */
    public abstract Fragment initGuideFragment();

    public abstract LoadParam getLoadParam(String keyword);

    /**
     * Screens that return the same tag share one history.
     */
    protected abstract String getSearchHistoryTag();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_search);
        mEditText = (EditText) findViewById(R.id.edit_edit);
        // Returning true consumes the search action; every other action goes on to the default
        // handling.
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    goToSearch(v);
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.base_search_history_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing an empty list and redrawing also hides the history title.
                SearchHistory.setDataList(BaseSearchActivity.this, getSearchHistoryTag(), new ArrayList<String>());
                showHistory();
            }
        });
        mFragment = initFragment();
        // The result fragment is installed at start, so it already exists when the first search
        // hands it a param.
        getSupportFragmentManager().beginTransaction().replace(R.id.base_search_result, mFragment).commit();
        Fragment guide = initGuideFragment();
        if (guide != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.base_search_guide, guide).commit();
        }
        showHistory();
        initHotWords(true);
    }

    /**
     * With show, the hot words are shown, from the ones loaded ahead or else from the server;
     * without, the hot words are hidden.
     */
    public void initHotWords(boolean show) {
        final HotWordFlowLayout hotLayout = (HotWordFlowLayout) findViewById(R.id.base_search_hot);
        final View hotTitle = findViewById(R.id.base_search_hot_title);
        if (!show) {
            hotLayout.setVisibility(View.GONE);
            hotTitle.setVisibility(View.GONE);
            return;
        }
        if (mHotWords != null) {
            showHotWords(mHotWords);
            return;
        }
        new HotWordCallBackLoader(this, new BaseCallBackLoader.LoaderListener() {
            @Override
            public void onloadOver(boolean success, String message, HashMap<String, String> param, BaseCallBackLoader loader) {
                // A failed load or null words leave the hot area as it is.
                final List<HotWordBean> words = success ? ((HotWordCallBackLoader) loader).getWords() : null;
                if (words != null) {
                    mHotWords = words;
                    // The view update is posted to the main thread, and it is skipped when the
                    // screen is already finishing.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                showHotWords(words);
                            }
                        }
                    });
                }
            }
        }).loadWithParams(null);
    }

    private void showHotWords(List<HotWordBean> words) {
        HotWordFlowLayout hotLayout = (HotWordFlowLayout) findViewById(R.id.base_search_hot);
        // An empty list hides both the layout and its title.
        boolean any = !words.isEmpty();
        hotLayout.setVisibility(any ? View.VISIBLE : View.GONE);
        findViewById(R.id.base_search_hot_title).setVisibility(any ? View.VISIBLE : View.GONE);
        hotLayout.setHotWords(words, new FlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(String text) {
                search(text);
            }
        });
    }

    private void showHistory() {
        FlowLayout historyLayout = (FlowLayout) findViewById(R.id.base_search_history);
        // showHistory runs again after each search and clear, so the old items must be removed or
        // they would repeat.
        historyLayout.removeAllViews();
        ArrayList<String> history = SearchHistory.getDataList(this, getSearchHistoryTag());
        // Converted once for all items: 12dp horizontal and 4dp vertical padding.
        int paddingH = UnitConvert.DpToPx(this, 12);
        int paddingV = UnitConvert.DpToPx(this, 4);
        for (final String word : history) {
            TextView item = new TextView(this);
            item.setText(word);
            item.setSingleLine(true);
            item.setPadding(paddingH, paddingV, paddingH, paddingV);
            item.setBackgroundResource(R.color.base_divider);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    search(word);
                }
            });
            historyLayout.addView(item);
        }
        int visibility = history.isEmpty() ? View.GONE : View.VISIBLE;
        historyLayout.setVisibility(visibility);
        findViewById(R.id.base_search_history_title).setVisibility(visibility);
    }

    /**
     * Searches the words in the search box (an XML click handler too).
     */
    public void goToSearch(View v) {
        // A box that is empty or holds only spaces starts no search.
        String word = mEditText.getText().toString().trim();
        if (!TextUtils.isEmpty(word)) {
            search(word);
        }
    }

    private void search(String word) {
        // Puts tapped history and hot words into the box too, with the cursor moved to the end.
        mEditText.setText(word);
        mEditText.setSelection(word.length());
        ArrayList<String> history = SearchHistory.getDataList(this, getSearchHistoryTag());
        // Removing first moves an existing word instead of duplicating it: with history [a, b, c],
        // searching "b" gives [b, a, c].
        history.remove(word);
        history.add(0, word);
        SearchHistory.setDataList(this, getSearchHistoryTag(), history);
        showHistory();
        InputMethodManager input = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (input != null) {
            input.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
        // Nothing here shows the words panel again, so it stays hidden for the rest of the
        // screen's life.
        findViewById(R.id.base_search_words).setVisibility(View.GONE);
        View result = findViewById(R.id.base_search_result);
        result.setVisibility(View.VISIBLE);
        // The param is built before the post, so the runnable searches this word.
        final LoadParam param = getLoadParam(word);
        // The result fragment's pages attach in the layout that showing the container brings,
        // so the search runs after it.
        result.post(new Runnable() {
            @Override
            public void run() {
                ((LoadInterface) mFragment).goToSearch(param);
            }
        });
    }
}
