/*
 * Renders the whole classification list as one recycler row that holds a horizontal RecyclerView
 * of class cells. getDatas wraps the list as a single entry, and on each bind the row's holder
 * builds a LinearLayoutManager and a GalleryAdapter over it. Each cell shows the class name in a
 * palette color, with its icon loaded through Glide. Tapping an icon starts GoodsActivity with the
 * class name as the title, its description as the search word and "classification" as the source.
 */
package com.my.coupon;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norvetra.coupon.R;
import com.norvetra.coupon.activity.GoodsActivity;
import com.lf.view.tools.RVModule;

import java.util.ArrayList;
import java.util.List;

public class ClassModule extends RVModule<List<ClassifyBean>> {
    private RecyclerView mRecyclerView;
    private List<ClassifyBean> objects;

    public ClassModule(List<ClassifyBean> objects) {
        this.objects = objects;
    }

    @Override
    public ArrayList<List<ClassifyBean>> getDatas() {
        // Wraps the list as the only element, so this module yields exactly one row however many
        // classes there are.
        ArrayList<List<ClassifyBean>> results = new ArrayList<List<ClassifyBean>>();
        results.add(objects);
        return results;
    }

    @Override
    public int getItemType(List<ClassifyBean> listList) {
        // The single row always reports this same type value.
        return 88;
    }

    @Override
    public void onItemClick(View view, List<ClassifyBean> listList) {

    }

    @Override
    public RVBaseViewHolder getViewHolder(ViewGroup parent, final Context context, int type) {
        View item = LayoutInflater.from(context).inflate(R.layout.qq_layout_class, parent, false);
        return new RVBaseViewHolder(item) {
            @Override
            public void onBindViewHolder(List<ClassifyBean> listList) {
                // Binds from the objects field rather than the listList argument; both refer to
                // the same list because getDatas wraps objects. A new layout manager and a new
                // adapter are created on every bind.
                mRecyclerView = mView.findViewById(R.id.recyclerview_horizontal);
                //设置布局管理器
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                mRecyclerView.setLayoutManager(linearLayoutManager);
                //设置adapter
                GalleryAdapter mAdapter = new GalleryAdapter(context, objects);
                mRecyclerView.setAdapter(mAdapter);

            }
        };
    }

    public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
        private LayoutInflater mInflater;
        private List<ClassifyBean> mDatas;
        private Context mContext;

        public GalleryAdapter(Context context, List<ClassifyBean> datas) {
            mInflater = LayoutInflater.from(context);
            mDatas = datas;
            mContext = context;
        }

        @Override
        public int getItemCount() {
            // One cell per class; the list passed to the constructor must be non-null, or size()
            // throws.
            return mDatas.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.qq_item_class_1, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            viewHolder.mImg = (ImageView) view.findViewById(R.id.class_1_icon);
            viewHolder.mTxt = (TextView) view.findViewById(R.id.class_1_title);
            return viewHolder;
        }
        /**
         * Text colors chosen by position: position % 16 picks indexes 0 to 15, so position 17 gets
         * index 1, which is 0xFFAA8065.
         */
        private int colors[]=new int[]{0xFFE36368,0xFFAA8065,0xFFDC9241,0xFF00B8B6,0xFFFF3995,0xFF1E9ACB,0xFF9E77FF,0xFF707EE5,
                0xFF5493D8,0xFFD6704D,0xFF818FAD,0xFFB0863E,0xFF6397A1,0xFFE36368,0xFFAA8065,0xFFDC9241,0xFF00B8B6};
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.mTxt.setText(mDatas.get(position).getName());
            holder.mTxt.setTextColor(colors[position%16]);
            Glide.with(mContext).load(mDatas.get(position).getIcon()).into(holder.mImg);
            // position is captured as final, so the click opens the class that was at this
            // position when the listener was set.
            holder.mImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, GoodsActivity.class);
                    intent.putExtra("title",mDatas.get(position).getName());
					// The class description is sent under the "word" key.
					intent.putExtra("word",mDatas.get(position).getDes());
                    intent.putExtra("fromwhere","classification");
                    mContext.startActivity(intent);
                }
            });

        }

        /**
         * Holds the icon and title views, which onCreateViewHolder assigns right after
         * construction.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
            TextView mTxt;

            public ViewHolder(View view) {
                super(view);
            }
        }
    }
}
