/*
 * Ties a ViewFlow to EntryManager. On attach it registers for the manager's broadcast and either
 * shows the list it already finds or asks for it. Every broadcast naming its id rebuilds the
 * adapter from get(). A self-reposting runnable advances the page from attach to detach.
 */
package com.lf.entry.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lf.base.R;
import com.lf.entry.Entry;
import com.lf.entry.EntryManager;

import java.util.ArrayList;

/**
 * A banner of the entry list named by its entry_id attribute: it loads the list unless held, shows each
 * entry's image, moves on every few seconds and opens the entry on a tap.
 */
public class Banner extends ViewFlow {
    private static final long INTERVAL = 4000;
    private final String mEntryId;

    /**
     * Ignores the status extra: on a failed fetch get() gives whatever is held, possibly nothing,
     * and that is shown.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (EntryManager.entryContains(mEntryId, intent.getStringExtra("id"))) {
                show(EntryManager.getInstance(getContext()).get(mEntryId));
            }
        }
    };

    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            // Wraps to the first page, unlike a swipe: with 3 pages at position 2, (2+1)%3 = 0.
            // With fewer than 2 pages it only waits.
            if (getCount() > 1) {
                setSelection((getSelectedItemPosition() + 1) % getCount());
            }
            postDelayed(this, INTERVAL);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Banner);
        mEntryId = a.getString(R.styleable.Banner_entry_id);
        a.recycle();
    }

    /**
     * ViewFlow asks for a page on each selection. So each time a page comes into view, a new
     * ImageView is made and a show is counted.
     */
    private void show(final ArrayList<Entry> entries) {
        // The layout id 0 is never used because getView is overridden.
        setAdapter(new ArrayAdapter<Entry>(getContext(), 0, entries) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final Entry entry = getItem(position);
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(getContext()).load(entry.getImage()).into(image);
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EntryManager.getInstance(getContext()).goTo(getContext(), entry);
                    }
                });
                EntryManager.getInstance(getContext()).onShow(entry);
                return image;
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Without the entry_id attribute nothing is registered or posted.
        if (mEntryId == null) {
            return;
        }
        EntryManager manager = EntryManager.getInstance(getContext());
        getContext().registerReceiver(mReceiver, new IntentFilter(manager.getAction()));
        // A list already held is shown at once; loading it again would broadcast to every page.
        ArrayList<Entry> held = manager.get(mEntryId);
        if (held.isEmpty()) {
            manager.load(mEntryId);
        } else {
            show(held);
        }
        // Removed in onDetachedFromWindow. Without that, the runnable would keep reposting itself.
        postDelayed(mNext, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mNext);
        // Mirrors onAttachedToWindow, which registers only when the id is set.
        if (mEntryId != null) {
            getContext().unregisterReceiver(mReceiver);
        }
        super.onDetachedFromWindow();
    }
}
