/*
 * Runs the app's main three-tab screen and reacts to deep links, logout broadcasts and network
 * changes. onCreate registers a logout receiver and resets the shared ReadCouponSize counters. It
 * then opens any "uri" extra, subscribes to NetWorkManager and builds the tabs. onDestroy undoes
 * those registrations and reports the read counters if a tab recorded one. mIsRestart, set by the
 * logout receiver just before finish, tells onDestroy whether EntryManager has already been
 * released. The public methods that take a View have the shape of click handlers for the screen's
 * buttons.
 */
package com.norvetra.coupon.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;

import com.norvetra.coupon.R;
import com.norvetra.coupon.ZcWelcome;
import com.norvetra.coupon.fragment.ClassificationFragment;
import com.norvetra.daguan.UploadManager;
import com.norvetra.tool.ReadCouponSize;
import com.lf.app.App;
import com.lf.controler.tools.Config;
import com.lf.controler.tools.NetWorkManager;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.entry.EntryManager;
import com.lf.tools.datacollect.ApkRecord;
import com.lf.tools.datacollect.DataCollect;
import com.lf.tools.share.ShareBean;
import com.lf.tools.share.ShareImage;
import com.lf.tools.share.ShareManager;
import com.lf.view.tools.activity.PermissionHelper;
import com.lf.view.tools.update.UpdateManager;
import com.my.m.im.ImManager;
import com.my.m.user.UserManager;
import com.my.ui.BaseMainActivity;
import com.my.ui.SearchActivity;
import com.my.ui.TabActivity;
import com.my.ui.UserAccountActivity;
import com.my.ui.UserLoginActivity;
import com.zc.coupon.HomeFragment;
import com.zc.coupon.MeFragment;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseMainActivity implements NetWorkManager.IMobileDataListener,
		NetWorkManager.IWifiListener, PermissionHelper.PermissionCallBack {
	/**
	 * Set to true only by the logout receiver, which has already released EntryManager, so
	 * onDestroy does not release it a second time.
	 */
	boolean mIsRestart;
	private String mDialog_RebateLogin = "Dialog_RebateLogin";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.qq_activity_main_home_tab);
		IntentFilter filter = new IntentFilter();
		filter.addAction(UserManager.getInstance().getActionLogout());
		// Priority 1000 puts this receiver ahead of lower-priority receivers when the logout
		// broadcast is delivered as an ordered broadcast.
		filter.setPriority(1000);
		registerReceiver(mReceiver, filter);
		// Both counters start at -1, and onDestroy reports only when maxMainReadSize is above 0,
		// so nothing is logged unless a tab records a position during this session.
		ReadCouponSize.mainReadSize=-1;
		ReadCouponSize.maxMainReadSize=-1;
		try{
			// An intent carrying only the "uri" data is started, so the system chooses the
			// activity that handles it. A failure, such as no activity matching, is shown as a
			// toast instead of crashing the screen.
			String u=getIntent().getStringExtra("uri");
			if(u!=null){
				Intent i=new Intent();
				i.setData(Uri.parse(u));
				startActivity(i);
			}
		}catch(Exception ex){
			Toast.makeText(this, ex.toString(), Toast.LENGTH_SHORT).show();
		}
		NetWorkManager.getInstance(this).addMobileDataListener(this);
		NetWorkManager.getInstance(this).addWifiListener(this);

		List<TabActivity.Page> pages = new ArrayList<>();
		pages.add(new TabActivity.Page(getString(R.string.main_tab_1), R.drawable.goods_favor_light, new HomeFragment()));
		// Kept in a field because onPageSelected must call goToLoad on this same instance when tab
		// index 1 is chosen.
		mClassificationFragment = new ClassificationFragment();
		pages.add(new TabActivity.Page(getString(R.string.home_class_recommend), R.drawable.gift_light, mClassificationFragment));
		pages.add(new TabActivity.Page(getString(R.string.main_tab_4), R.drawable.my_light, new MeFragment()));
		// The order of pages fixes the indices used in onPageSelected: 0 is home, 1 is
		// classification and 2 is me.
		setupViewPager(pages);
		checkClipBoard("main");
		if (ApkRecord.getStartCount() == 5) {
			SharedPreferences sharedPreferences = this.getSharedPreferences("coupon_clipboard", Context.MODE_PRIVATE);
			sharedPreferences.getInt("open_num", 0);
		}

	}
	private ClassificationFragment mClassificationFragment;
	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);
		// Index 1 starts a fresh load with an empty LoadParam every time it is selected. Index 2
		// reports a show event through UploadManager. Index 0 does neither.
		if(position == 1){
			Log.i("ccc","entry!!!mClassificationFragment  goToLoad ");
			mClassificationFragment.goToLoad(new LoadParam());
		}else if (position != 0){
			UploadManager.getInstance(this).uploadShow(getApplicationContext());
		}
	}

	
	@Override
	protected void onNewIntent(Intent intent) {
	  // Handles the "uri" extra the same way onCreate does, but for an intent delivered to the
	  // instance that is already running. Only the intent passed in is read.
	  super.onNewIntent(intent);
	  try {
		  String u = intent.getStringExtra("uri");
          if (u != null) {
            Intent i = new Intent();
            i.setData(Uri.parse(u));
            startActivity(i);
          }
		} catch (Exception e) {
				Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
			}
			
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not just the first, so the IM login is retried each time the
		// screen comes back.
		ImManager.getInstance().login();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Opens the IM conversation screen only for the message item, and only if checkLogin
		// passes. Any other item, or a failed check, goes to the superclass.
		if (item.getItemId() == R.id.message && UserLoginActivity.checkLogin(this, "main")) {
			startActivity(ImManager.getInstance().getIMKit().getConversationActivityIntent());
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void feedback(View view) {
		DataCollect.getInstance(App.mContext).addEvent(this,"click_feedback");
		Intent i = new Intent();
		i.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DYOUR_QQ_GROUP_KEY"));
		// If no installed app handles this link, startActivity throws; the error is caught and
		// shown as a toast.
		try {
			startActivity(i);
		}catch (Exception e){
			Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
		}
	}

	public void checkUpdate(View view) {
		DataCollect.getInstance(App.mContext).addEvent(this,"click_update");
		// The UpdateManager is created on the first tap and reused on later taps.
		if (mManager == null) {
			mManager = new UpdateManager(this);
		}
		mManager.checkUpdate(this, getUpdateDownloadTask(), false);
		// The toast appears as soon as the check starts, before any result comes back.
		Toast.makeText(this, R.string.check_update_check, Toast.LENGTH_SHORT).show();
	}

	public void inviteFriend(View view) {
		DataCollect.getInstance(App.mContext).addEvent(this,"click_share");
		ShareBean bean = new ShareBean();
		// The shared link comes from the remote config key "host", or from the org_url string
		// resource when that key is missing.
		bean.setUrl(Config.getConfig().getString("host", getString(R.string.org_url)));
		bean.setImage(new ShareImage(this, R.mipmap.ic_launcher));
		bean.setContent(getString(R.string.me_share_content));
		bean.setTitle(getString(R.string.me_share_title));
		ShareManager.getInstance(this).openShare(this, bean, null);

	}
	
	public void showSettings(View view) {
	}

	public void showAbout(View view) {
	}
	
	public void onClickHead(View view) {
	  // Only a signed-in user reaches the account screen. The tapped view is paired with the name
	  // "transitionPic" for a shared-element animation, so the target screen needs a view with the
	  // same transition name.
	  if (UserLoginActivity.checkLogin(this,
	      "main_click_head")) {
			Intent intent = new Intent();
			intent.setClass(this, UserAccountActivity.class);
			List<Pair<View, String>> list = new ArrayList<>();
			list.add(Pair.create(view, "transitionPic"));
			@SuppressWarnings("unchecked")
			Pair<View, String>[] pairs = list.toArray(new Pair[list.size()]);
			// Casts the view's context to Activity, so the tapped view must belong to an Activity
			// window.
			ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) view.getContext(), pairs);
			ActivityCompat.startActivity(view.getContext(), intent, activityOptions.toBundle());

		}
	}
	
	public void goToSearch(View view) {
		DataCollect.getInstance(App.mContext).addEvent(this,"show_search");
		Intent intent = new Intent();
		intent.setClass(this, SearchActivity.class);
		startActivity(intent);
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(mReceiver);
		// Skipped after a logout, because the receiver has already released EntryManager.
		if(!mIsRestart){
			EntryManager.getInstance(App.mContext).release();
		}
		NetWorkManager.getInstance(this).removeMobileDataListener(this);
		NetWorkManager.getInstance(this).removeWifiListener(this);

		// With mainFromWhere "x", mainReadSize 12 and maxMainReadSize 30, the two events carry
		// "main-x-12" and "main-x-30".
		if(ReadCouponSize.maxMainReadSize >0 ){
			DataCollect.getInstance(this).addEvent(this, getString(R.string.statistics_main_coupon_read_position), "main-"+ReadCouponSize.mainFromWhere +"-"+ ReadCouponSize.mainReadSize);
			DataCollect.getInstance(this).addEvent(this, getString(R.string.statistics_main_coupon_maxread_position), "main-"+ReadCouponSize.mainFromWhere +"-"+ ReadCouponSize.maxMainReadSize);
		}
	}


	@Override
	public void onSwitch(boolean state) {
		NetWorkManager.getInstance(App.mContext).isConnect();
	}

	@Override
	public void onGetPermissions(ArrayList<String> permissionList) {

	}

	@Override
	public void onRefusedPermissions(ArrayList<String> permissionList) {

	}
	
	/**
	 * On logout it releases EntryManager, starts ZcWelcome, sets mIsRestart and finishes, so this
	 * instance is torn down and the welcome screen takes over.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			intent.getBooleanExtra("baseloader_status", false);
			if (action.equals(UserManager.getInstance().getActionLogout())) {
				EntryManager.getInstance(App.mContext).release();
				Intent intent2 = new Intent();
				intent2.setClass(MainActivity.this, ZcWelcome.class);
				startActivity(intent2);
				mIsRestart=true;
				finish();
			}
		}
	};

	@Override
	public void onStateChange(int state) {

	}


}
