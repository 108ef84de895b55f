/*
 * Lays out the entries stored under an id as rows of two images. Each image is sized to half the
 * screen width minus the outer horizontal margins, and tapping one opens its entry through
 * EntryManager. getDatas wraps the list as a single RecyclerView item, and the holder rebuilds
 * every row on each bind.
 */
package com.norvetra.coupon.modules;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.norvetra.coupon.R;
import com.lf.app.App;
import com.lf.entry.Entry;
import com.lf.entry.EntryManager;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.ScreenParameter;
import com.lf.view.tools.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 二宫格布局 Module
 */
public class EntryGrid2Module extends RVModule<List<Entry>> {

    public static int tranY = -1;

    String mId;
    int mScreenWidth;
    private Context mContext;

    public EntryGrid2Module(String id) {
        // The id is trimmed so that " 7 " and "7" look up the same list. The screen width is read
        // once here and reused for every bind.
        mId = id.trim();
        mScreenWidth = ScreenParameter.getDisplayWidthAndHeight(App.mContext)[0];
    }

    @Override
    public RVBaseViewHolder getViewHolder(ViewGroup viewGroup, Context context, int viewType) {
        // Kept for the holder's bind, which depends on getViewHolder having run first.
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_entry_gride2_item, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onItemClick(View view, List<Entry> data) {
        // 啥都不用做
    }

    @Override
    public ArrayList<List<Entry>> getDatas() {
        ArrayList<List<Entry>> datas = new ArrayList<List<Entry>>();
        // The full entry list is one item, so the module adds one row to the RecyclerView.
        datas.add(EntryManager.getInstance(App.mContext).get(mId));
        Log.i("entry_test", "getDatas list  " + EntryManager.getInstance(App.mContext).get(mId));
        return datas;
    }

    @Override
    public int getItemType(List<Entry> entryClass) {
        return RVItemType.MODULE_ENTRYS_GRIDE_2;
    }

    @Override
    public int getSpan() {
        return 60;
    }

    public class MyViewHolder extends RVBaseViewHolder {

        private LinearLayout mLayout;

        public MyViewHolder(View view) {
            super(view);
            mLayout = (LinearLayout) itemView.findViewById(R.id.content);
        }

        @Override
        public void onBindViewHolder(List<Entry> data) {
            // Clearing first keeps rows from piling up when the holder is bound again.
            mLayout.removeAllViews();
            // Each pass fills one row from a pair of entries: 5 entries give rows (0,1), (2,3) and
            // (4, empty slot).
            for (int i = 0; i < data.size(); i = i + 2) {
                LinearLayout layout = (LinearLayout) LayoutInflater.from(mLayout.getContext()).inflate(R.layout.fragment_entry_griditem, null);
                mLayout.addView(layout);
                ImageView image1 = (ImageView) layout.findViewById(R.id.griditem_image_1);
                ImageView image2 = (ImageView) layout.findViewById(R.id.griditem_image_2);
                String url1 = data.get(i).getImage();
                // Example target width: a 1080px screen with a 30px outer margin gives (1080 -
                // 60)/2 = 510px.
                Utils.refreshImageWithUrl(image1, url1, (mScreenWidth - mContext.getResources().getDimensionPixelSize(R.dimen.module_1_horizontal_margin_out) * 2) / 2);
                Glide.with(mContext).load(url1).into(image1);
                final Entry itemEntry = data.get(i);
                image1.setOnClickListener(v -> EntryManager.getInstance(mContext).goTo(mContext, itemEntry));
                if (i + 1 < data.size()) {
                    String url2 = data.get(i + 1).getImage();
                    Utils.refreshImageWithUrl(image2, url2, (mScreenWidth - mContext.getResources().getDimensionPixelSize(R.dimen.module_1_horizontal_margin_out) * 2) / 2);
                    Glide.with(mContext).load(url2).into(image2);
                    final Entry itemEntry2 = data.get(i + 1);
                    image2.setOnClickListener(v -> EntryManager.getInstance(mContext).goTo(mContext, itemEntry2));
                } else {
                    // With an odd count, the second slot of the last row is sized with the first
                    // image's URL and made INVISIBLE, which, unlike GONE, keeps its space in the
                    // row.
                    Utils.refreshImageWithUrl(image2, url1, (mScreenWidth - mContext.getResources().getDimensionPixelSize(R.dimen.module_1_horizontal_margin_out) * 2) / 2);
                    image2.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
