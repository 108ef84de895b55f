/*
 * Keeps every fetched list in one map shared with its filter, guarded by locking on that map.
 * parse fills it on the download worker thread while get and load run on the caller's. A fetch
 * runs through NetLoader, and parse replaces each returned list and clears its released mark.
 * Filters act on each get(), not when a list is stored, so a filter change shows on the next get.
 */
package com.lf.entry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lf.app.App;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.lf.controler.tools.download.helper.NetLoader;
import com.lf.tools.datacollect.DataCollect;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Entry lists (banners, grids, splash, pop-ups) from the entry host, keyed by list id. load(ids)
 * takes comma-joined ids and always ends with a broadcast of getAction() whose "id" extra is the
 * string passed; get(id) gives one list without the entries that a filter hides. release() keeps
 * the lists for get() until they are loaded again, so that a page that hears a list broadcast
 * after a release (a banner reloading its own list) still finds the others loaded with it.
 */
public class EntryManager extends NetLoader {
    private static EntryManager mInstance;

    /**
     * Every list fetched so far, by id. Lists are replaced, never removed.
     */
    private final HashMap<String, ArrayList<Entry>> mEntrys = new HashMap<>();
    /**
     * Ids whose lists get() still serves but load() treats as missing.
     */
    private final HashSet<String> mReleased = new HashSet<>();
    private final ArrayList<BaseFilter> mFilters = new ArrayList<>();
    private String mEntryKey = "";
    private String mUserId = "";

    public static synchronized EntryManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new EntryManager(context.getApplicationContext());
        }
        return mInstance;
    }

    private EntryManager(Context context) {
        super(context);
        BaseFilter filter = new StartEndTimeFilter(context);
        // The filter reads this same map. Its change callback rebroadcasts the affected id so that
        // pages call get() again.
        filter.mEntrys = mEntrys;
        filter.mOnFilterChangeListener = id -> broadcast(id);
        mFilters.add(filter);
    }

    public void init(String entryKey) {
        mEntryKey = entryKey;
    }

    public void setUserId(String userId) {
        mUserId = userId == null ? "" : userId;
    }

    /**
     * Fetches the lists not held yet; when all are held, only broadcasts.
     */
    public void load(String ids) {
        synchronized (mEntrys) {
            boolean held = true;
            // Every id must be held and not released. With "a,b" where only a is held, the request
            // fetches both a and b again.
            for (String id : ids.split(",")) {
                held &= mEntrys.containsKey(id) && !mReleased.contains(id);
            }
            if (held) {
                broadcast(ids);
                return;
            }
        }
        // The fetch's broadcast carries this same ids string as its "id" extra. refresh puts it as
        // a parameter, and onOver copies parameters into extras.
        refresh(ids);
    }

    public void refresh(String ids) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", ids);
        loadWithParams(params);
    }

    /**
     * Returns a new list each call. It is empty for an unknown id, and also for a list that is
     * held but wholly filtered.
     */
    public ArrayList<Entry> get(String id) {
        ArrayList<Entry> result = new ArrayList<>();
        synchronized (mEntrys) {
            ArrayList<Entry> entries = mEntrys.get(id);
            if (entries == null) {
                return result;
            }
            for (Entry entry : entries) {
                if (!isFiltered(entry)) {
                    result.add(entry);
                }
            }
        }
        return result;
    }

    private boolean isFiltered(Entry entry) {
        for (BaseFilter filter : mFilters) {
            String value = entry.getValue(filter.getKey());
            // An entry without the filter's attribute is never hidden by it. The first filter that
            // hides an entry wins.
            if (value != null && filter.doFilter(entry, value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens what the entry points at and counts the click.
     */
    public void goTo(Context context, Entry entry) {
        JSONObject json = entry.getIntent();
        if (json == null) {
            return;
        }
        Intent intent = new ParseableIntent(context, json);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The click is recorded before the activity starts.
        DataCollect.getInstance(context).addEvent(context, "entry_click", entry.getId());
        context.startActivity(intent);
    }

    public void onShow(Entry entry) {
        DataCollect.getInstance(getContext()).addEvent(getContext(), "entry_show", entry.getId());
    }

    @Override
    public void release() {
        super.release();
        synchronized (mEntrys) {
            mReleased.addAll(mEntrys.keySet());
        }
    }

    public static boolean entryContains(String id, String ids) {
        if (id == null || ids == null) {
            return false;
        }
        // Exact match on each comma piece, with no trimming: "b" is found in "a,b" but not in "a,
        // b" or "ab".
        for (String one : ids.split(",")) {
            if (one.equals(id)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public DownloadCheckTask initDownloadTask() {
        DownloadCheckTask task = new DownloadCheckTask();
        task.mIsSimple = true;
        task.mUrl = App.string("entry_host") + "/entrance/entryList.json";
        task.addParams("appKey", App.string("app_key"));
        task.addParams("entry_key", mEntryKey);
        task.addParams("user_id", mUserId);
        LoadUtils.addUniversalParam(getContext(), task);
        task.cookiePath = getContext().getFilesDir() + File.separator + "cookie";
        task.cookieStatus = 2;
        return task;
    }

    /**
     * data is an object of entry lists keyed by list id.
     */
    @Override
    public String parse(String content, Object... dataForParse) {
        try {
            JSONObject obj = new JSONObject(content);
            // Any status other than "ok" returns the server's message, which NetLoader reports as
            // failure. The held lists stay as they were.
            if (!"ok".equals(obj.getString("status"))) {
                return obj.getString("message");
            }
            JSONObject data = obj.getJSONObject("data");
            synchronized (mEntrys) {
                for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                    String id = keys.next();
                    JSONArray array = data.getJSONArray(id);
                    ArrayList<Entry> entries = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        entries.add(new Entry(array.getJSONObject(i)));
                    }
                    // Each list is replaced whole, and ids absent from data keep their old lists.
                    // If a later id fails to parse, the lists already stored stay and the
                    // exception text is returned.
                    mEntrys.put(id, entries);
                    mReleased.remove(id);
                }
            }
            return "OK";
        } catch (Exception e) {
            return e.toString();
        }
    }

    private void broadcast(String ids) {
        // Same action and extras as NetLoader's broadcast, so a receiver can't tell a held list
        // from a fresh fetch.
        Intent intent = new Intent(getAction());
        intent.setPackage(getContext().getPackageName());
        intent.putExtra("id", ids);
        intent.putExtra(BaseCallBackLoader.STATUS, true);
        intent.putExtra(BaseCallBackLoader.MESSAGE, "OK");
        getContext().sendBroadcast(intent);
    }
}
