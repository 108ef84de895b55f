/*
 * Expandable list with a footer that shows either a loading spinner or a done text, and that asks
 * a listener for more data when scrolling stops on the last row. The footer is inflated once in
 * the constructor. setAdapter adds it only if load-more is enabled at that moment, so
 * setLoadMoreEnabled must come before setAdapter to change the footer. Loading is triggered only
 * while the type is TYPE_NEEDLOADMORE. Callers switch to TYPE_LOADDONE through setLoadType once
 * data runs out, which swaps the footer's views.
 */
package com.norvetra.activity.view.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvetra.coupon.R;

/**带有自动加载更多和加载完成等样式的expandablelistview*/
public class AutoLoadExpandableListView extends ExpandableListView {
	
	public static final int TYPE_NEEDLOADMORE = 1;//类型1，需要加载更多
	public static final int TYPE_LOADDONE = 2;//类型2，加载完毕
	
	private View mFooterView;
	private ProgressBar mLoadProgressBar;//正在加载圆圈
	private TextView mLoadDoneText;//加载完毕
	/**
	 * Starts as TYPE_NEEDLOADMORE, so reaching the end can trigger loading before setLoadType is
	 * ever called.
	 */
	private int mLoadType = TYPE_NEEDLOADMORE;
	private boolean mLoadMoreEnabled = true;//是否支持加载更多。使用者可以设置为false，ui上就不出现footerview
	private LoadMoreListener mLoadMoreListener;

	public AutoLoadExpandableListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initFooter();
		// Both shorter constructors chain here, so every instance gets the footer and this scroll
		// listener; a later setOnScrollListener call would replace it.
		setOnScrollListener(mOnScrollListener);
	}
	
	/**
	 * 初始化footer。*/
	private void initFooter(){
		mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.layout_autoloadexpandablelistview_footer, this,false);//不附加到父布局，仅借用其布局参数
		mLoadProgressBar = (ProgressBar) mFooterView.findViewById(R.id.layout_autoloadexpandablelistview_footer_loading);
		mLoadDoneText = (TextView) mFooterView.findViewById(R.id.layout_autoloadexpandablelistview_footer_loaddone);
	}

	public AutoLoadExpandableListView(Context context, AttributeSet attrs) {
		this(context,attrs,0);
		
	}

	public AutoLoadExpandableListView(Context context) {
		this(context,null);
	}
	
	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		if(mLoadMoreEnabled){
			// The footer is added before super.setAdapter, and later changes to mLoadMoreEnabled
			// neither add nor remove it.
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}
	
	AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// With the footer added, the adapter count includes it, so count-1 is the footer's
			// position. For example, 20 visible rows plus the footer give a count of 21, and
			// loading fires when position 20 is the last one visible.
			if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mLoadMoreEnabled && getLastVisiblePosition() == getAdapter().getCount()-1 && mLoadType==TYPE_NEEDLOADMORE){
				// mLoadType is not changed here, so every idle stop at the end calls loadMore
				// again until TYPE_LOADDONE is set; without a listener nothing happens.
				if((mLoadMoreListener!=null)){
					showloadMore();
					mLoadMoreListener.loadMore();
				}

			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
		}
	};
	
	/**
	 * 设置是否支持加载更多（footerview）
	 * */
	public void setLoadMoreEnabled(boolean hasLoadMore){
		mLoadMoreEnabled = hasLoadMore;
	}
	
	
	/**
	 * 设置当前type：值可为TYPE_NEEDLOADMORE,TYPE_LOADDONE
	 * */
	public void setLoadType(int type){
		// Any other value is stored but leaves the footer as it is, and it still stops the scroll
		// trigger because it differs from TYPE_NEEDLOADMORE.
		mLoadType = type;
		if(mLoadType == TYPE_NEEDLOADMORE){
			showloadMore();
		}else if(mLoadType == TYPE_LOADDONE){
			showloadDone();
		}
	}
	
	/**
	 * 显示正在加载*/
	private void showloadMore(){
		mLoadProgressBar.setVisibility(View.VISIBLE);
		mLoadDoneText.setVisibility(View.GONE);
	}
	
	
	
	
	/**
	 * 显示加载完毕*/
	private void showloadDone(){
		mLoadProgressBar.setVisibility(View.GONE);
		mLoadDoneText.setVisibility(View.VISIBLE);
	}
	
	public interface LoadMoreListener{
		void loadMore();
	}
	
	public void setLoadMoreListener(LoadMoreListener loadMoreListener){
		mLoadMoreListener = loadMoreListener;
	}
	
	
	
	

}
