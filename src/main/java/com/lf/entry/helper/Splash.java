/*
 * Registers for EntryManager's broadcast on attach, then asks for its list. When a broadcast names
 * its id, the first unfiltered entry is loaded into the view and counted as shown, and getEntry
 * returns it.
 */
package com.lf.entry.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lf.base.R;
import com.lf.entry.Entry;
import com.lf.entry.EntryManager;

import java.util.ArrayList;

/**
 * Shows the first entry of the splash list named by its entry_id attribute.
 */
public class Splash extends ImageView {
    private final String mEntryId;
    /**
     * Null until a broadcast brings a non-empty list. An empty list leaves the last entry in
     * place.
     */
    private Entry mEntry;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String id = intent.getStringExtra("id");
            // A broadcast without an "id" extra, or naming other lists, is ignored.
            if (id == null || !EntryManager.entryContains(mEntryId, id)) {
                return;
            }
            ArrayList<Entry> entries = EntryManager.getInstance(getContext()).get(mEntryId);
            if (entries.size() > 0) {
                mEntry = entries.get(0);
                Glide.with(getContext()).load(mEntry.getImage()).into(Splash.this);
                EntryManager.getInstance(getContext()).onShow(mEntry);
            }
        }
    };

    public Splash(Context context) {
        this(context, null);
    }

    public Splash(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Splash);
        mEntryId = a.getString(R.styleable.Splash_entry_id);
        a.recycle();
        setScaleType(ScaleType.CENTER_CROP);
    }

    public Entry getEntry() {
        return mEntry;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EntryManager manager = EntryManager.getInstance(getContext());
        // Registered before load(), so the broadcast that load() sends for a held list is not
        // missed.
        getContext().registerReceiver(mReceiver, new IntentFilter(manager.getAction()));
        manager.load(mEntryId);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Always unregisters, matching the unconditional register in onAttachedToWindow.
        getContext().unregisterReceiver(mReceiver);
        super.onDetachedFromWindow();
    }
}
