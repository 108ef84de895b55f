/*
 * Lays out an entry group fetched by id from EntryManager as a single list row made of two-column
 * image rows, pairing entries in order from the first. getDatas wraps the group as the module's
 * one item, and getViewHolder stores the Context. onBindViewHolder clears and rebuilds the rows
 * and gives each image a tap listener that opens its entry through EntryManager.goTo.
 */
package com.norvetra.coupon.modules;

import android.content.Context;
import android.os.Handler;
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

public class EntryH2Module extends RVModule< List<Entry> > {
    String  mId;

    int     mScreenWidth;
    public static int tranY=-1;

    /**
     * The no-argument Handler binds to the calling thread's Looper, so this constructor has to run
     * on a thread that has one, such as the main thread.
     */
    public EntryH2Module(String inId)
    {
        mId=inId.trim();
        mScreenWidth=ScreenParameter.getDisplayWidthAndHeight( App.mContext)[0];
        Handler handler=new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
    @Override
    public int getItemType(List<Entry> item) {
        return RVItemType.MODULE_ENTRYS_COLUMN_2;
    }



    @Override
    public RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int position) {
        // mContext is assigned only here, and onBindViewHolder relies on it, so holders must come
        // from this method.
        mContext=context;

        View view= LayoutInflater.from(context).inflate(R.layout.fragment_entry_gride2_item2,parent,false);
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

        // The group is wrapped as one item, so the module always adds exactly one row to the list.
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
            // Old children from a recycled holder are cleared first; an empty list then leaves the
            // row with no children.
            mLayout.removeAllViews();
            for(int a=0;a<list.size();a+=2)
            {
                LinearLayout view2 = (LinearLayout) LayoutInflater.from(mLayout.getContext()).inflate(R.layout.fragment_entry_h2_item, null);
                mLayout.addView(view2);
                ImageView imageView1=view2.findViewById(R.id.griditem_image_1);
                ImageView imageView2=view2.findViewById(R.id.griditem_image_2);
                String url1=list.get(a).getImage();
                int horizPadding=mContext.getResources().getDimensionPixelSize(R.dimen.module_1_horizontal_padding_inner);
                int horizPadding2=mContext.getResources().getDimensionPixelSize(R.dimen.module_1_horizontal_margin_out);
                // Cell width is half of the width left after two inner paddings and one outer
                // margin, e.g. (1080 - 2*24 - 16) / 2 = 508.
                Utils.refreshImageWithUrl(imageView1, url1, (mScreenWidth-horizPadding*2-horizPadding2)/2);
                Glide.with(mContext)
                        .load(url1)
                        .into(imageView1);
                // Copied into a local so the click lambda captures this entry rather than the
                // changing loop index.
                Entry entry=list.get(a);
                imageView1.setOnClickListener(v -> EntryManager.getInstance(mContext)
                        .goTo(mContext, entry));

                if(a+1<list.size())
                {
                    String url2=list.get(a+1).getImage();
                    Utils.refreshImageWithUrl(imageView2, url2,  (mScreenWidth-horizPadding*2-horizPadding2)/2);
                    Glide.with(mContext)
                            .load(url2)
                            .into(imageView2);
                    Entry entry2=list.get(a+1);
                    imageView2.setOnClickListener(v -> EntryManager.getInstance(mContext)
                            .goTo(mContext, entry2));
                }
                else
                {
                    // Odd count: keep the row height but hide the empty cell
                    Utils.refreshImageWithUrl(imageView2, url1,  (mScreenWidth-horizPadding*2-horizPadding2)/2);
                    imageView2.setVisibility(View.INVISIBLE);
                }
            }
        }

    }
}
