/*
 * Shows the material feed inside a ZhongCaoFragment, but only to a logged-in user. onResume checks
 * login on each resume until initData has run once. A logged-out user gets the login dialog, and
 * the check repeats on the next resume. checkREAD_WRITE_permission asks for both storage
 * permissions, with this activity acting as the PermissionHelper callback.
 */
package com.norvetra.coupon.activity;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.R;
import com.lf.view.tools.activity.PermissionHelper;
import com.my.m.user.UserManager;
import com.my.ui.BaseActivity;
import com.zc.coupon.zc.ZhongCaoFragment;

import java.util.ArrayList;

/**
 * 素材（对接众草）
 *
 */
public class MaterialActivity extends BaseActivity implements PermissionHelper.PermissionCallBack {
	/**
	 * Becomes true inside initData, so the fragment is added only once even though onResume runs
	 * many times.
	 */
	private boolean isInit = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_tuan_title);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isInit == false) {
			if (UserManager.getInstance(this).isLogin()) {
				initData();
			} else {
				CouponManager.showLoginDialog(this);
			}
		}
	}

	private void initData() {
		isInit = true;
		final ZhongCaoFragment fragment = new ZhongCaoFragment();
		// commit() only schedules the transaction. initMaterialData is therefore posted 200 ms
		// later, giving the fragment time to be attached before its data is loaded.
		getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				//初始化众草接口的数据
				fragment.initMaterialData();
			}
		}, 200);
	}

	/**
	 * 检测是否有读写（文件）的权限
	 */
	public boolean checkREAD_WRITE_permission() {
		ArrayList<String> titleList = new ArrayList<>();
		titleList.add("读取文件权限");
		titleList.add("写入文件权限");
		ArrayList<String> memoList = new ArrayList<>();
		memoList.add("用于读取头像图片");
		memoList.add("用于存放修改的头像图片");
		ArrayList<String> permissionList = new ArrayList<>();
		permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Returns true only when neither storage permission is denied. Otherwise it requests the
		// full list and returns false. Titles and memos match the permissions by index: read
		// first, write second.
		ArrayList<String> permissions = PermissionHelper.getDeniedPermissions(this, permissionList);
		if (permissions.size() > 0) {
			PermissionHelper.requestPermissions(this, permissionList, titleList, memoList, this, true);
			return false;
		}
		return true;
	}

	/**
	 * Overload that takes a View, so a layout click can close the screen.
	 */
	public void finish(View view) {
		finish();
	}

	@Override
	public void onGetPermissions(ArrayList<String> permissionList) {

	}

	@Override
	public void onRefusedPermissions(ArrayList<String> permissionList) {

	}
}
