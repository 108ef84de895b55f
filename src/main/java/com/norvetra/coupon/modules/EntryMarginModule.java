/*
 * Shows each entry of a group fetched by id from EntryManager as its own list item, one image per
 * cell, sized by the module's span out of 60 with inner padding removed. getDatas trims the group
 * so that only whole rows remain. The holder sets no click listener; onItemClick is the method
 * that opens the tapped entry through EntryManager.goTo.
 */
package com.norvetra.coupon.modules;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.norvetra.coupon.R;
import com.lf.app.App;
import com.lf.entry.Entry;
import com.lf.entry.EntryManager;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.ScreenParameter;
import com.lf.view.tools.Utils;

import java.util.ArrayList;

public class EntryMarginModule extends RVModule<Entry>  {
    String  mId;
    int     mScreenWidth;
    public static int tranY=-1;


    int           mItemType;

    public EntryMarginModule(String inId)
    {
        mId=inId.trim();
        mScreenWidth=ScreenParameter.getDisplayWidthAndHeight( App.mContext)[0];
        // The item type comes from the class's hash, so every instance of this module shares one
        // view type.
        mItemType=this.getClass().hashCode();
    }

    @Override
    public int getItemType(Entry item) {
        return mItemType;
    }

    @Override
    public ArrayList<Entry> getDatas() {

        // Drop trailing entries that would not fill a whole row
        int cellNum=60/getSpan();
        if(cellNum<1)
            cellNum=1;
        ArrayList<Entry> array= EntryManager.getInstance(App.mContext).get(mId);
        int count=array.size();
        int remainder=count%cellNum;
        if(remainder>0)
        {
            ArrayList<Entry> array2=new ArrayList<>();
            for(int i=0;i<count-remainder;i++)
            {
                array2.add(array.get(i));
            }
            return  array2;
        }
        // When the count already divides evenly, the list from EntryManager is returned as it is.
        return  array;
    }

    @Override
    public RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int position) {
        View view= LayoutInflater.from(context).inflate(R.layout.fragment_home_header_entry_item2,parent,false);
        return new MyViewHolder(view);

    }

    @Override
    public void onItemClick(View view, Entry item) {
        EntryManager.getInstance(App.mContext).goTo(view.getContext(), item);

    }

    @Override
    public int getSpan() {
        return super.getSpan();
    }

    public class MyViewHolder extends RVBaseViewHolder {
        ImageView mImageView;
        public MyViewHolder(View itemView) {
            super(itemView);
            mImageView=itemView.findViewById(R.id.common_image);
        }

        @Override
        public void onBindViewHolder(Entry entry) {
            int horizPaddingHalf=mImageView.getContext().getResources().getDimensionPixelSize(R.dimen.module_1_horizontal_padding_inner);


            // Width is the padded screen width scaled by span/60, e.g. (1080 - 48) * 30 / 60 =
            // 516. The returned value then becomes the height Glide is told to decode at, paired
            // with the full screen width.
            int h = Utils.refreshImageWithUrl(mImageView, entry.getImage(),( mScreenWidth-horizPaddingHalf*2)*getSpan()/60);
            Glide.with(mImageView.getContext())
                    .load(entry.getImage())
                    .override(mScreenWidth, h)
                    .into(mImageView);

        }
    }
}
