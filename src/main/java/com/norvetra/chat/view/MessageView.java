package com.norvetra.chat.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvetra.coupon.R;
import com.my.m.im.ImManager;
import com.my.m.user.UserManager;

public class MessageView extends RelativeLayout {

	private View mPromptView;
	private TextView mPromptTv;
	public MessageView(Context context) {
		super(context);
		initView(context);
	}
	
	public MessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(final Context context) {
		View messageView = LayoutInflater.from(context).inflate(R.layout.view_title_message, null);
		mPromptView = messageView.findViewById(R.id.layout_prompt);
		mPromptTv = (TextView) messageView.findViewById(R.id.tv_prompt);
		messageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (UserManager.getInstance().isLogin()) {
					Intent intent = ImManager.getInstance().getIMKit().getConversationActivityIntent();
					context.startActivity(intent);
				} else {
					Toast.makeText(getContext(), context.getString(R.string.fragment_myaccount_loginfirst), Toast.LENGTH_SHORT).show();
				}
			}
		});
		addView(messageView);
		refreshMsg();
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.briroza.msg.new.message");
			filter.addAction(UserManager.getInstance().getLoginAction());
			filter.addAction(UserManager.getInstance().getRegistAndLoginAction());
			context.registerReceiver(mReceiver, filter);
		}catch (Exception e){
		}
	}
	
	public void refreshMsg() {
		try {
			int tagMsgNum = ImManager.getInstance().getUnReadMsg();
			if (tagMsgNum > 0) {
				if (tagMsgNum > 99) {
					tagMsgNum = 99;
				}
				mPromptTv.setText(tagMsgNum + "");
				mPromptView.setVisibility(View.VISIBLE);
			} else {
				mPromptView.setVisibility(View.GONE);
			}
		} catch (Exception e) {}
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean status = intent.getBooleanExtra("baseloader_status", false);
			Log.i("tuikit", "MSG onReceive -- " + status);
			if (status) {
				refreshMsg();
			}
		}
	};

}
