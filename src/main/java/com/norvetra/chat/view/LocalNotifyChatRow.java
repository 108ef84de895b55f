/*
 * Renders a plain text row from the "msg" field of a local-notification message; tapping it does
 * nothing.
 */
package com.norvetra.chat.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norvetra.coupon.R;
import com.lf.tools.comm.MsgBean;

import org.json.JSONObject;

public class LocalNotifyChatRow {

	public View getview(Context context, MsgBean bean, View convertView) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = View.inflate(context, R.layout.chat_row_local, null);
			vh.text = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Parse errors are swallowed without logging, so a recycled row keeps its previous text.
		try {
			JSONObject json = new JSONObject(bean.getContent());
			vh.text.setText(json.getString("msg"));
		} catch (Exception e) {
		}
		return convertView;
	}

	/**
	 * Always returns false and starts nothing.
	 */
	public static boolean msgClick(Context context, MsgBean bean) {
		return false;
	}

	public class ViewHolder {
		TextView text;
	}

}
