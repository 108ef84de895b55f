/*
 * Sends user-action records to the statistics endpoint and batches two action types in memory.
 * createUserAction fills a record with the current user, the device id and a timestamp in seconds.
 * upload either sends a record at once or merges it into the pending "show" or "rec_show" batch,
 * and uploadShow sends whatever batches are pending. Every send goes through uploadBean, which
 * copies the record's fields into a parameter map for a new UploadUserActionLoad.
 */
package com.norvetra.daguan;

import android.content.Context;

import com.lf.controler.tools.DeviceData;
import com.my.m.user.UserManager;

import java.util.HashMap;

public class UploadManager {
	/**
	 * Process-wide instance; the constructor ignores the Context passed to getInstance.
	 */
	private static UploadManager mUploadManager;
	/**
	 * Pending batches. The first action of each type is stored as it is, and later actions are
	 * appended to its comma-joined fields, so that first object is changed in place.
	 */
	private UserAction mShowUserAction;
	private UserAction mRecShowUserAction;

	private UploadManager(Context context) {

	}

	public static UploadManager getInstance(Context context) {
		if (mUploadManager == null)
			mUploadManager = new UploadManager(context);

		return mUploadManager;
	}

	public void upload(Context context, UserAction userAction) {
		// "show" and "rec_show" actions are merged and sent once more than 9 items are collected

		if (userAction.getAction_type().equals("show")) {
			if (mShowUserAction == null)
				mShowUserAction = userAction;
			else {
				mShowUserAction.setItemid(mShowUserAction.getItemid() + "," + userAction.getItemid());
				mShowUserAction.setTimestamp(mShowUserAction.getTimestamp() + "," + userAction.getTimestamp());
				// Counts the comma-separated ids. With one id per call, the tenth call gives 10 >
				// 9 and sends the batch; an id that itself contains a comma counts as more than
				// one.
				if (mShowUserAction.getItemid().split(",").length > 9) {
					uploadBean(context, mShowUserAction);
					mShowUserAction = null;
				}
			}
		} else if (userAction.getAction_type().equals("rec_show")) {
			if (mRecShowUserAction == null)
				mRecShowUserAction = userAction;
			else {
				mRecShowUserAction.setItemid(mRecShowUserAction.getItemid() + "," + userAction.getItemid());
				mRecShowUserAction.setTimestamp(mRecShowUserAction.getTimestamp() + "," + userAction.getTimestamp());
				mRecShowUserAction
						.setRec_requestid(mRecShowUserAction.getRec_requestid() + "," + userAction.getRec_requestid());
				if (mRecShowUserAction.getItemid().split(",").length > 9) {
					uploadBean(context, mRecShowUserAction);
					mRecShowUserAction = null;
				}
			}
		} else {
			uploadBean(context, userAction);
		}

	}

	/**
	 * Sends both pending batches even when they hold fewer than ten ids; any exception is printed
	 * and swallowed.
	 */
	public void uploadShow(Context context) {
		try {
			if (mShowUserAction != null) {
				uploadBean(context, mShowUserAction);
			}

			if (mRecShowUserAction != null) {
				uploadBean(context, mRecShowUserAction);
			}
			mShowUserAction = null;
			mRecShowUserAction = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public UserAction createUserAction(Context context, String itemid, String action_type, String rec_requestid) {
		UserAction uBean = new UserAction();
		uBean.setUserid(UserManager.getInstance(context).getUser().getUser_id());
		uBean.setImei(DeviceData.getDid(context));
		uBean.setCid("");
		uBean.setItemid(itemid);
		uBean.setAction_type(action_type);
		uBean.setAction_num("1");
		uBean.setAction_detail("");
		uBean.setScene_type("android_main");
		// Seconds since the epoch; for example, 12345678 ms gives "12345".
		uBean.setTimestamp(String.valueOf(System.currentTimeMillis() / 1000));
		uBean.setRec_requestid(rec_requestid);
		return uBean;

	}

	private void uploadBean(Context context, UserAction uBean) {
		UploadUserActionLoad load = new UploadUserActionLoad(context);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userid", uBean.getUserid());
		params.put("cid", uBean.getCid());
		params.put("itemid", uBean.getItemid());
		params.put("action_type", uBean.getAction_type());
		params.put("action_num", uBean.getAction_num());
		params.put("action_detail", uBean.getAction_detail());
		params.put("scene_type", uBean.getScene_type());
		params.put("timestamp", uBean.getTimestamp());
		params.put("rec_requestid", uBean.getRec_requestid());

		load.loadWithParams(params);
	}

}
