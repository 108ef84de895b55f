/*
 * Renders an entry group fetched by id from EntryManager as one list row: an optional title image,
 * the group's first entry as a wide banner, and a three-cell row for the next three entries.
 * getDatas wraps the whole group as the module's single item. getViewHolder stores the Context
 * that binding later reads. onBindViewHolder rebuilds the row's children from the list on every
 * bind, and each shown entry image opens its entry through EntryManager.goTo when tapped.
 */
package com.norvetra.coupon.modules;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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

public class EntryGroupModule extends RVModule< List<Entry> > {
    String  mId;
    int     mScreenWidth;
    String mTitleImage;
    public static int tranY=-1;
    /**
     * inId must be non-null because it is trimmed, and the trimmed value is the key later passed
     * to EntryManager. Screen width is read once here and reused for every image width computed
     * during binding.
     */
    public  EntryGroupModule(String inId,String titleImage)
    {
        mId=inId.trim();
        mTitleImage=titleImage;
        mScreenWidth=ScreenParameter.getDisplayWidthAndHeight( App.mContext)[0];
    }
    @Override
    public int getItemType(List<Entry> item) {
        // Every row from this module shares one view type, so recycled holders always come from
        // fragment_entry_group_item.
        return RVItemType.TYPE_ENTRY_GROUP_1;
    }



    @Override
    public RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int position) {
        // mContext is only set here, so a holder must be created through this method before
        // onBindViewHolder reads it.
        mContext=context;

        View view= LayoutInflater.from(context).inflate(R.layout.fragment_entry_group_item,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onItemClick(View view, List<Entry> item) {
    }

    @Override
    public int getSpan() {
        // The Entry modules treat span as a share of 60, so this value makes the row take the full
        // width.
        return  60;
    }



    @Override
    public ArrayList< List<Entry> > getDatas() {
        ArrayList<List<Entry>> array=new ArrayList<>();

        // The whole group becomes one item, so this module always contributes exactly one row,
        // even when the group is empty.
        array.add(EntryManager.getInstance(App.mContext).get(mId));
        return  array;
    }
    private Context mContext;

    public class MyViewHolder extends RVBaseViewHolder {
        private LinearLayout mLayout;
        public MyViewHolder(View view) {
            super(view);
            mLayout=(LinearLayout)itemView.findViewById(R.id.content);
        }

        @Override
        public void onBindViewHolder(final List<Entry> list) {
            // Holders are recycled, so children left from a previous bind are cleared before the
            // row is rebuilt.
            mLayout.removeAllViews();
            int horizPadding=mContext.getResources().getDimensionPixelSize(R.dimen.module_1_horizontal_padding_inner);
            Log.i("entry_test","addTopModule 羊毛  margin "+horizPadding);

            // The title image is added before the empty check, so an empty group still shows its
            // title; its width leaves horizPadding on each side, e.g. 1080 - 2*24 = 1032.
            if(!TextUtils.isEmpty(mTitleImage)){
                RelativeLayout headView = (RelativeLayout)LayoutInflater.from(mLayout.getContext()).inflate(R.layout.fragment_home_group_entry_item, null);
                ImageView imageView= (ImageView) headView.findViewById(R.id.common_image);
                Utils.refreshImageWithUrl(imageView,
                        mTitleImage,mScreenWidth-horizPadding*2);
                Glide.with(mContext)
                        .load(mTitleImage)
                        .into(imageView);
                mLayout.addView(headView);
            }

            // An empty group stops here; otherwise the first entry is always shown as the wide
            // banner.
            if(list.size()==0)
                return;
                View view = LayoutInflater.from(mLayout.getContext()).inflate(R.layout.fragment_home_header_entry_item4, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.common_image);
                Utils.refreshImageWithUrl(imageView, list.get(0).getImage(), mScreenWidth-horizPadding*2);
                Glide.with(mContext)
                        .load(list.get(0).getImage())
                        .into(imageView);
                imageView.setOnClickListener(v -> EntryManager.getInstance(mContext).goTo(mContext, list.get(0)));
                mLayout.addView(view);


            // The grid row is added even when the list has only one entry; a cell whose entry is
            // missing gets no image and no click listener.
            LinearLayout view2 = (LinearLayout) LayoutInflater.from(mLayout.getContext()).inflate(R.layout.fragment_entry_griditem2, null);
            ImageView imageView1=view2.findViewById(R.id.griditem_image_1);
            ImageView imageView2=view2.findViewById(R.id.griditem_image_2);
            ImageView imageView3=view2.findViewById(R.id.griditem_image_3);

            int horizPadding2=mContext.getResources().getDimensionPixelSize(R.dimen.module_1_horizontal_padding_inner_half);
            if(list.size()>1)
            {
                // Each of the three cells gets one third of the width left after four inner
                // paddings and two half paddings, e.g. with width 1080, padding 24 and half
                // padding 12: (1080 - 96 - 24) / 3 = 320.
                Utils.refreshImageWithUrl(imageView1, list.get(1).getImage(), (mScreenWidth-horizPadding*4-horizPadding2*2)/3);
                Glide.with(mContext)
                        .load(list.get(1).getImage())
                        .into(imageView1);
                imageView1.setOnClickListener(v -> EntryManager.getInstance(mContext).goTo(mContext, list.get(1)));
            }
            if(list.size()>2)
            {
                Utils.refreshImageWithUrl(imageView2, list.get(2).getImage(), (mScreenWidth-horizPadding*4-horizPadding2*2)/3);
                Glide.with(mContext)
                        .load(list.get(2).getImage())
                        .into(imageView2);
                imageView2.setOnClickListener(v -> EntryManager.getInstance(mContext).goTo(mContext, list.get(2)));
            }
            // Entries after the fourth are not shown by this row.
            if(list.size()>3)
            {
                Utils.refreshImageWithUrl(imageView3, list.get(3).getImage(), (mScreenWidth-horizPadding*4-horizPadding2*2)/3);
                Glide.with(mContext)
                        .load(list.get(3).getImage())
                        .into(imageView3);
                imageView3.setOnClickListener(v -> EntryManager.getInstance(mContext).goTo(mContext, list.get(3)));
            }


                mLayout.addView(view2);

        }
    }

}
