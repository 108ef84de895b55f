/*
 * Shows each entry of a group fetched by id from EntryManager as its own list item, with an image
 * sized to the module's span out of 60 of the full screen width and an optional margin view.
 * getDatas trims the group to whole rows. getViewHolder picks the layout and sets the margin
 * view's visibility, and onItemClick opens the tapped entry through EntryManager.goTo.
 */
package com.norvetra.coupon.modules;

import android.content.Context;
import android.util.Log;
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

public class EntryModule extends RVModule<Entry>  {
    String  mId;
    int     mScreenWidth;
    public static int tranY=-1;

    boolean mNeedMargin=false;

    int           mItemType;

    public EntryModule(String inId)
    {
        mId=inId.trim();
        mScreenWidth=ScreenParameter.getDisplayWidthAndHeight( App.mContext)[0];
        mItemType=this.getClass().hashCode();
        mNeedMargin=false;
    }

        public EntryModule(String inId,boolean needMargin)
    {
        mId=inId.trim();
        mScreenWidth=ScreenParameter.getDisplayWidthAndHeight( App.mContext)[0];
        // Margin and no-margin instances get item types one apart, because margin visibility is
        // set only when a holder is created; a shared type would let a recycled holder show the
        // wrong margin.
        mItemType=needMargin?this.getClass().hashCode()+1:this.getClass().hashCode();
        mNeedMargin=needMargin;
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
        return  array;
    }

    @Override
    public RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int position) {
        View view= LayoutInflater.from(context).inflate(R.layout.fragment_home_header_entry_item,parent,false);
        // This visibility is set once per holder, not on each bind, which is why the item type
        // encodes mNeedMargin.
        if (mNeedMargin){
            view.findViewById(R.id.iv_margin).setVisibility(View.VISIBLE);
        }else {
            view.findViewById(R.id.iv_margin).setVisibility(View.GONE);
        }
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
            // No padding is removed here, unlike EntryMarginModule: span 30 on a 1080 screen gives
            // 540. The returned value becomes the Glide override height.
            int h = Utils.refreshImageWithUrl(mImageView, entry.getImage(),mScreenWidth*getSpan()/60);
            Log.i("ccctuan"," entryList ========= "+entry.getImage());
            Glide.with(mImageView.getContext())
                    .load(entry.getImage())
                    .override(mScreenWidth, h)
                    .into(mImageView);

        }
    }
}
