/*
 * Callback activity from the Umeng social library that logs its creation and each activity result
 * under the tag "ccc" before passing them to the library's own handling.
 */
package com.norvetra.coupon.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		Log.i("ccc", "WXEntryActivity  oncreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.i("ccc", "WXEntryActivity  onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
	}

}
