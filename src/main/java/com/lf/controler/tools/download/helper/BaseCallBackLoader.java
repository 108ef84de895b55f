/*
 * Base for loaders that report their result through a LoaderListener supplied by the subclass.
 * sendBroadCast passes the outcome to that listener and swallows any exception, including one from
 * a null listener.
 */
package com.lf.controler.tools.download.helper;

import android.content.Context;

import java.util.HashMap;

/**
 * 带回调的加载器基类。
 * 
 */
public abstract class BaseCallBackLoader {
	public final static String STATUS = "baseloader_status";
	public final static String MESSAGE = "message";

	protected abstract void load(Object... objects);

	public abstract LoaderListener getLoaderListener();

	protected final void sendBroadCast(Context context, boolean bsuccess, String message,
			HashMap<String, String> params) {
		try {
			getLoaderListener().onloadOver(bsuccess, message, params, this);
		} catch (Exception e) {
		}
	}

	public interface LoaderListener {
		public void onloadOver(boolean bsuccess, String message, HashMap<String, String> param,
				BaseCallBackLoader loader);
	}

	/**
	 * Does nothing here; subclasses can override it to free what they hold.
	 */
	public void release() {
	}
}
