/*
 * WebView that reports every scroll position change to an optional listener.
 */
package com.norvetra.activity.view.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ObscrollWebView extends WebView{

	public ObScrollListener mObScrollListener;
	
	public ObscrollWebView(Context context) {
		super(context);
	}
	
	public ObscrollWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	
	public ObscrollWebView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}


	
	public interface ObScrollListener{
		public void scrollChange(int left,int top,int oldleft,int oldtop);
	}
	
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The listener runs after the base class has handled the change and receives the new left
		// and top, then the old ones; with no listener set, no callback is made.
		if(mObScrollListener!=null){
			mObScrollListener.scrollChange(l, t, oldl, oldt);
		}
	}
	
	
	public void setObScrollListener(ObScrollListener listener){
		this.mObScrollListener = listener;
	}
	
}
