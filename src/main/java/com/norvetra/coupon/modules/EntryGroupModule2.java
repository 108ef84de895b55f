/*
 * Renders an entry group fetched by id from EntryManager as one list row: the first entry as a
 * full-width banner, then up to a configured number of single-image rows, then the remaining
 * entries two per row. The number of single rows comes from the JSON config's "ext" field, read in
 * the constructor. getViewHolder stores the Context that binding uses, and onBindViewHolder clears
 * and rebuilds all children on every bind. Every image opens its entry through EntryManager.goTo
 * when tapped.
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

import org.json.JSONObject;

public class EntryGroupModule2 extends RVModule< List<Entry> > {
    String  mId;
    int mNum;
    int     mScreenWidth;
    public static int tranY=-1;
    /**
     * mNum stays 0 when "ext" is missing, is not a number, or jsonObject is null, because the
     * exception is swallowed; with 0, every entry after the banner goes into two-column rows.
     */
    public EntryGroupModule2(String inId, JSONObject jsonObject)
    {
        mId=inId.trim();
        try {
            if(jsonObject.has("ext")){
                mNum=Integer.parseInt(jsonObject.getString("ext"));
            }
        }catch (Exception e){}
        mScreenWidth=ScreenParameter.getDisplayWidthAndHeight( App.mContext)[0];
    }
    @Override
    public int getItemType(List<Entry> item) {
        return RVItemType.TYPE_ENTRY_GROUP_2;
    }



    @Override
    public RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int position) {
        // mContext is only set here, so binding depends on a holder having been created through
        // this method first.
        mContext=context;

        View view= LayoutInflater.from(context).inflate(R.layout.fragment_entry_group_item2,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onItemClick(View view, List<Entry> item) {
    }

    @Override
    public int getSpan() {
        return  60;
    }



    @Override
    public ArrayList< List<Entry> > getDatas() {
        ArrayList<List<Entry>> array=new ArrayList<>();

        // The whole group is one item, so this module always yields a single row.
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
            // Recycled holders keep old children, so they are removed before rebuilding.
            mLayout.removeAllViews();
            int horizPadding=mContext.getResources().getDimensionPixelSize(R.dimen.module_1_horizontal_padding_inner);
            // An empty group shows nothing. Unlike the rows below, the banner is sized to the full
            // screen width with no padding.
            if(list.size()==0)
                return;
            View view = LayoutInflater.from(mLayout.getContext()).inflate(R.layout.fragment_home_header_entry_item, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.common_image);
            Utils.refreshImageWithUrl(imageView, list.get(0).getImage(), mScreenWidth);
            Glide.with(mContext)
                    .load(list.get(0).getImage())
                    .into(imageView);
            imageView.setOnClickListener(v -> EntryManager.getInstance(mContext).goTo(mContext, list.get(0)));
            mLayout.addView(view);

            Log.i("entry_test","addTopModule 羊毛   "+mNum);
            // lastIndex is the next entry to place; it starts at 1 because entry 0 is the banner,
            // and the two-column loop resumes from it.
            int lastIndex=1;
            if(mNum>0){
                // Stops after mNum rows or at the end of the list, whichever comes first, and a
                // negative mNum skips the block. Example: 6 entries and mNum 2 give the banner,
                // single rows for entries 1 and 2, then pairs (3,4) and (5 alone).
                for(int a=0;a<mNum && lastIndex<list.size();a++){
                    View view2 = LayoutInflater.from(mLayout.getContext()).inflate(R.layout.fragment_home_header_entry_item3, null);
                    ImageView imageView2 = (ImageView) view2.findViewById(R.id.common_image);
                    Utils.refreshImageWithUrl(imageView2, list.get(lastIndex).getImage(), mScreenWidth-horizPadding*2);
                    Glide.with(mContext)
                            .load(list.get(lastIndex).getImage())
                            .into(imageView2);
                    mLayout.addView(view2);
                    // The entry is copied into a local because the lambda cannot capture
                    // lastIndex, which changes on each pass.
                    Entry entry=list.get(lastIndex);
                    imageView2.setOnClickListener(v -> EntryManager.getInstance(mContext).goTo(mContext, entry));
                    lastIndex++;
                }
            }


            // Each pass fills one row from entries a and a+1. Each cell gets half of the width
            // left after two paddings, e.g. (1080 - 48) / 2 = 516.
            for(int a=lastIndex;a<list.size();a+=2)
            {
                LinearLayout view2 = (LinearLayout) LayoutInflater.from(mLayout.getContext()).inflate(R.layout.fragment_entry_griditem3, null);
                mLayout.addView(view2);
                ImageView imageView1=view2.findViewById(R.id.griditem_image_1);
                ImageView imageView2=view2.findViewById(R.id.griditem_image_2);
                String url1=list.get(a).getImage();
                Utils.refreshImageWithUrl(imageView1, url1, (mScreenWidth-horizPadding*2)/2);
                Glide.with(mContext)
                        .load(url1)
                        .into(imageView1);
                Entry entry=list.get(a);
                imageView1.setOnClickListener(v -> EntryManager.getInstance(mContext)
                        .goTo(mContext, entry));
                Log.i("entry_test","onParseBean   "+url1);

                if(a+1<list.size())
                {
                    String url2=list.get(a+1).getImage();
                    Utils.refreshImageWithUrl(imageView2, url2,  (mScreenWidth-horizPadding*2)/2);
                    Glide.with(mContext)
                            .load(url2)
                            .into(imageView2);
                    Log.i("entry_test","onParseBean   "+url2);
                    Entry entry2=list.get(a+1);
                    imageView2.setOnClickListener(v -> EntryManager.getInstance(mContext)
                            .goTo(mContext, entry2));
                }
                else
                {
                    // Odd count: keep the row height but hide the empty cell
                    Utils.refreshImageWithUrl(imageView2, url1,  (mScreenWidth-horizPadding*2)/2);
                    imageView2.setVisibility(View.INVISIBLE);
                }

            }
        }

    }

}
