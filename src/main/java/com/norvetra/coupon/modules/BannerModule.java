/*
 * Shows one banner header. The first entry stored under the module's entry id supplies the image,
 * and a circle indicator is linked to the banner view. When the entry id is numeric, it also
 * serves as the view type.
 */
package com.norvetra.coupon.modules;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvetra.coupon.R;
import com.lf.app.App;
import com.lf.entry.Entry;
import com.lf.entry.EntryManager;
import com.lf.entry.helper.Banner;
import com.lf.entry.helper.CircleFlowIndicator;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.RVNoDataModule;
import com.lf.view.tools.ScreenParameter;
import com.lf.view.tools.Utils;

import java.util.ArrayList;

/**
 * 首页广告 Module
 */
public class BannerModule extends RVNoDataModule {

    public static int tranY = -1;

    private String mEntryId;

    public BannerModule(int layoutId, String entryId) {
        super(layoutId);
        mEntryId = entryId;
    }

    @Override
    public RVModule<Object>.RVBaseViewHolder getViewHolder(ViewGroup viewGroup, Context context, int viewType) {
        View view = LayoutInflater.from(context).inflate(mLayoutId, viewGroup, false);
        CircleFlowIndicator indic = (CircleFlowIndicator) view.findViewById(R.id.fragment_home_header_viewflowindic);
        Banner viewFlow = (Banner) view.findViewById(R.id.fragment_home_header_banner);
        // The banner and the indicator are each given a reference to the other.
        viewFlow.setFlowIndicator(indic);
        indic.setViewFlow(viewFlow);
        ArrayList<Entry> datas = EntryManager.getInstance(App.mContext).get(mEntryId);
        // When the id has no entries, the view is returned without an image; otherwise the first
        // entry's image is sized to the full display width.
        if (datas.size() > 0) {
            Entry entryBanner = datas.get(0);
            Utils.refreshImageWithUrl(view, entryBanner.getImage(), ScreenParameter.getDisplayWidthAndHeight(App.mContext)[0]);
        }
        return new MyRVBaseViewHolder(view);
    }

    @Override
    public int getItemType(Object entryClass) {
        try {
            // A numeric id such as "12" gives view type 12, so banners with different ids get
            // separate types; a non-numeric id throws here and falls back to the base type.
            return Integer.parseInt(mEntryId);
        } catch (Exception e) {
            return super.getItemType(entryClass);
        }
    }

}
