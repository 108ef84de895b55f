package com.lf.entry.helper;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lf.entry.Entry;
import com.lf.entry.EntryManager;

/**
 * A row that shows an entry in the child views of the given ids (either may be missing) and
 * opens it on a tap.
 */
public class EntryItemView extends LinearLayout {
    public EntryItemView(Context context) {
        super(context);
    }

    public void setEntry(final Entry entry, int imageViewId, int textViewId) {
        View image = findViewById(imageViewId);
        if (image instanceof ImageView) {
            Glide.with(getContext()).load(entry.getImage()).into((ImageView) image);
        }
        View text = findViewById(textViewId);
        if (text instanceof TextView) {
            ((TextView) text).setText(entry.getText());
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EntryManager.getInstance(getContext()).goTo(getContext(), entry);
            }
        });
        EntryManager.getInstance(getContext()).onShow(entry);
    }
}
