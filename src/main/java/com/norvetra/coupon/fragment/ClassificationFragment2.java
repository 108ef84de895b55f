/*
 * Shows a grid of classifications fetched from GoodsManager and opens a goods search for the one
 * tapped. onCreateView wires the grid and a no-data view, then calls initData, which shows a wait
 * dialog and requests the list. The result listener turns each reply into a Message for
 * mInitHandler. handleMessage closes the dialog and either fills the grid or reveals the no-data
 * view, and tapping that view requests again. The toolbar's first menu item opens the conversation
 * list for logged-in users.
 */
package com.norvetra.coupon.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.Toolbar.LayoutParams;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.norvetra.coupon.R;
import com.norvetra.coupon.activity.GoodsActivity;
import com.norvetra.coupon.logic.goods.ClassificationBean;
import com.norvetra.coupon.logic.goods.GoodsManager;
import com.lf.view.tools.UnitConvert;
import com.lf.view.tools.WaitDialog;
import com.my.m.im.ImManager;
import com.my.m.user.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道种类的分类
 */
public class ClassificationFragment2 extends Fragment implements Toolbar.OnMenuItemClickListener {
	GridView mGridView;//分类详情 view

	/**
	 * 网络请求回调
	 */
	Handler mInitHandler = new Handler() {
		// The handler is built with the no-argument constructor, so it runs on the looper of the
		// thread that created the fragment. arg1 1 carries the list in obj and arg1 0 means no
		// data; both cases close the wait dialog first.
		@Override
		public void handleMessage(Message msg) {
			WaitDialog.cancel(getActivity());
			if (msg.arg1 == 1) {
				mAdapter = new ClassificationAdapter(getActivity(), (List<ClassificationBean>) msg.obj);
				mGridView.setAdapter(mAdapter);
			} else if (msg.arg1 == 0) {
				mNodataView.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * 网络数据结果处理回调
	 */
	GoodsManager.ClassificationResultListener mGoodsResultListener = new GoodsManager.ClassificationResultListener() {
		@Override
		public void loadClassificationFail() {
		}

		@Override
		public void loadClassification(int pageIndex, ArrayList<ClassificationBean> list) {
			// Only pageIndex -3 counts as a successful list. Any other index is sent to the
			// handler as no data, and its list is dropped.
			if (pageIndex == -3) {
				Message message = mInitHandler.obtainMessage();
				message.arg1 = 1;
				message.obj = list;
				mInitHandler.sendMessage(message);
			} else {
				Message message = mInitHandler.obtainMessage();
				message.arg1 = 0;
				mInitHandler.sendMessage(message);
			}
		}
	};

	/**
	 * 分类详情 view 的点击事件
	 */
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// mAdapter exists once a successful reply has filled the grid. The name is sent as
			// both search word and title, tagged with the source "classification".
			ClassificationBean bean = mAdapter.getItem(position);
			Intent intent = new Intent(getActivity(), GoodsActivity.class);
			intent.putExtra("word", bean.getName());
			intent.putExtra("title", bean.getName());
			intent.putExtra("fromwhere", "classification");
			getActivity().startActivity(intent);
		}
	};

	/**
	 * 无数据 页面的监听事件
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The no-data view is hidden and the request repeated, which shows the wait dialog
			// again.
			if (v == mNodataView) {
				mNodataView.setVisibility(View.GONE);
				initData();
			}
		}
	};

	/**
	 * Replaced on each successful reply and read by the grid's item click listener.
	 */
	ClassificationAdapter mAdapter;

	private View mNodataView;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Toolbar toolbar = (Toolbar) getView().findViewById(R.id.toolbar);
		toolbar.setTitle("");
		// The logo navigation icon appears only when the app's package name equals this one value.
		if (getContext().getPackageName().equals("com.lf.coupon"))
			toolbar.setNavigationIcon(R.drawable.main_logo);
		toolbar.inflateMenu(R.menu.base);
		// The first item of the base menu becomes the message entry, handled by onMenuItemClick
		// through the listener set below.
		toolbar.getMenu().getItem(0).setIcon(R.drawable.ic_message_black_24dp);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, UnitConvert.DpToPx(getContext(), 32));
		params.gravity = Gravity.CENTER;
		toolbar.setContentInsetStartWithNavigation(0);
		toolbar.addView(View.inflate(getContext(), R.layout.base_layout_search_hint, null), params);
		toolbar.setOnMenuItemClickListener(this);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_classification, null);
		mGridView = view.findViewById(R.id.activity_classification_contentview);
		mGridView.setOnItemClickListener(mOnItemClickListener);

		mNodataView = view.findViewById(R.id.fragment_classification_notice);
		mNodataView.setOnClickListener(mOnClickListener);
		((TextView)mNodataView.findViewById(R.id.text_nodata)).setText(getString(R.string.load_failed));

		// The request starts while the view is being created, before onActivityCreated sets up the
		// toolbar.
		initData();
		return view;
	}

	/**
	 * 网络请求分类详情信息
	 */
	public void initData() {
		WaitDialog.show(getActivity(), getString(R.string.data_load_loading), true);
		GoodsManager manager = GoodsManager.getInstance(getActivity());
		manager.requestClassification(mGoodsResultListener);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		if (item.getItemId() == R.id.base) {//消息列表
			// A logged-in user gets the conversation list and the click is consumed. Otherwise a
			// toast asks them to log in and false is returned, as for any other item.
			if (UserManager.getInstance().isLogin()) {
				startActivity(ImManager.getInstance().getIMKit().getConversationActivityIntent());
				return true;
			} else
				Toast.makeText(getContext(), getString(R.string.fragment_myaccount_loginfirst), Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes a wait dialog still open from a request that has not answered.
		WaitDialog.cancel(getActivity());
	}

	public class ClassificationAdapter extends ArrayAdapter<ClassificationBean> {

		public ClassificationAdapter(Context context, List<ClassificationBean> list) {
			super(context, 0, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new row is inflated only when convertView is null, and its
			// ViewHolder is kept in the view tag for reuse.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.activity_classification_listitem, null);
				holder.imageView = convertView.findViewById(R.id.activity_classification_listitem_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ClassificationBean bean = getItem(position);
			// Only the icon is bound; loading it into the holder's image view makes a reused row
			// show the new item's icon.
			Glide.with(getContext()).load(bean.getIcon()).into(holder.imageView);
			return convertView;
		}

		/**
		 * Only imageView is assigned in getView.
		 */
		class ViewHolder {
			ImageView imageView;
			TextView nametext;
			TextView destext;
		}
	}
}
