/*
 * Fills a horizontal strip of recommended goods inside a view the caller already holds. setData
 * shows the title and the RecyclerView and attaches a fresh GalleryAdapter. Each row of that
 * adapter shows a price and an image, and tapping the image opens CouponDetailActivity for that
 * item. Nothing is made visible until setData receives a non-empty list.
 */
package com.norvetra.coupon.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norvetra.coupon.R;
import com.norvetra.coupon.logic.goods.RecommendBean;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.RVNoDataModule;

import java.util.ArrayList;
import java.util.List;

public class RecommendModule extends RVNoDataModule {
	
	private RecyclerView mRecyclerView;

	public RecommendModule(View view) {
		super(view);
	}
	
	/**
	 * A null or empty list returns at once, leaving the title and the strip in their inflated
	 * visibility. Each call replaces both the layout manager and the adapter, so the most recent
	 * list is the one shown.
	 */
	public void setData(Context context, ArrayList<RecommendBean> datas){
		if(datas == null || datas.size() == 0){
			return;
		}
		mView.findViewById(R.id.layout_title).setVisibility(View.VISIBLE);
		mView.findViewById(R.id.recyclerview_horizontal).setVisibility(View.VISIBLE);
		mRecyclerView = (RecyclerView) mView.findViewById(R.id.recyclerview_horizontal);
		//设置布局管理器
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRecyclerView.setLayoutManager(layoutManager);
		//设置适配器
		final GalleryAdapter galleryAdapter = new GalleryAdapter(context, datas);
		mRecyclerView.setAdapter(galleryAdapter);
		
	}

	@Override
	public RVModule<Object>.RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int viewType) {
		return super.getViewHolder(parent, context, viewType);
	}
	
	/**
	 * Reads the caller's list directly and takes its size as the item count; setData builds an
	 * adapter only for a non-empty list.
	 */
	public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder>{
		private LayoutInflater mInflater;  
	    private List<RecommendBean> mDatas;  
	    private Context mContext;
	    
	    public class ViewHolder extends RecyclerView.ViewHolder  
	    {  
	        ImageView mImg;  
	        TextView mTxt;  
	        public ViewHolder(View view){  
	            super(view);  
	        }  
	    }
	    
	    public GalleryAdapter(Context context, List<RecommendBean> datats){  
	        mInflater = LayoutInflater.from(context);  
	        mDatas = datats;  
	        mContext = context;
	    }
	    
	    @Override  
	    public int getItemCount(){  
	        return mDatas.size();  
	    }  
	    
	    /**
	     * The image and text views are looked up once here and cached on the holder, so binding
	     * does not search the view tree again.
	     */
	    @Override  
	    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){  
	        View view = mInflater.inflate(R.layout.item_goods_recommend,parent, false);  
	        ViewHolder holder = new ViewHolder(view);  
	        holder.mImg = (ImageView) view.findViewById(R.id.class_1_icon);  
	        holder.mTxt = (TextView) view.findViewById(R.id.class_1_title);  
	  
	        return holder;  
	    }  
	  
	    @Override  
	    public void onBindViewHolder(ViewHolder holder, final int position){  
	    	RecommendBean bean = mDatas.get(position);
	        holder.mTxt.setText("¥" + bean.getZkFinalPrice());  
	        if(bean.getSmallImages() != null && bean.getSmallImages().size() != 0){
				Glide.with(mContext).load(bean.getSmallImages().get(0)).into(holder.mImg);
			}else{
				Glide.with(mContext).load(bean.getPictUrl()).into(holder.mImg);
			}
	        holder.mImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, CouponDetailActivity.class);
					Bundle extras = new Bundle();
					extras.putString("goods_id", "" + mDatas.get(position).getNumIid());
					intent.putExtras(extras); 
					mContext.startActivity(intent);
				}
			});
	    }  
		
	}

}
