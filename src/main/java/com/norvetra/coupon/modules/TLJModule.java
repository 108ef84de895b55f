/*
 * Shows the "items" array of a JSON block as one list row: a horizontal grid of goods with an
 * optional header image. getDatas copies the items into a single row. On bind, the grid gets one
 * column per item and an adapter fills each cell with name, computed price, subtitle and image.
 * The header image appears only when items exist. A cell click logs a statistics event, then
 * rereads that cell's link from the same JSON by position, replaces "@appkey" with the app key and
 * opens it.
 */
package com.norvetra.coupon.modules;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvetra.activity.view.tools.MyGridView;
import com.norvetra.coupon.R;
import com.norvetra.coupon.view.ObservableScrollView;
import com.lf.app.App;
import com.lf.tools.datacollect.DataCollect;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.ScreenParameter;
import com.lf.view.tools.UnitConvert;
import com.lf.view.tools.Utils;
import com.my.ui.m.IncomeUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TLJModule extends RVModule<List<JSONObject>> {
	private Context mContext;
	private MyGridView mGridView;
	private View mProgress;
	private ObservableScrollView mScrollView;
	private ImageView mImageView;
	private ImageView mTitleView;
	/**
	 * Read by getDatas, the header image step on bind and the click listener. Only the reference
	 * is stored, so a later change to this object reaches all three.
	 */
	private JSONObject mLimitFreeJson;
	private int scrollLength;
	/**
	 * Used both for the explicit column count on bind (-1 skips that call) and as the divisor for
	 * the default cell width in the adapter.
	 */
	private int numColumns = 3;
	int mScreenWidth;

	public TLJModule(Context context, JSONObject json) {
		mContext = context;
		mLimitFreeJson = json;
		mScreenWidth = ScreenParameter.getDisplayWidthAndHeight(App.mContext)[0];
	}

	@Override
	public ArrayList<List<JSONObject>> getDatas() {
		ArrayList<List<JSONObject>> list = new ArrayList<>();
		try {
			// The raw list accepts any element. If an element is not a JSONObject, the cast in
			// getView throws inside its try, and that cell comes back unfilled.
			ArrayList listitem = new ArrayList<>();
			JSONArray items =  mLimitFreeJson.getJSONArray("items");
			if (items != null && items.length() > 0) {
				for (int i = 0; i < items.length(); i++) {
					listitem.add(items.get(i));
				}
			}
			list.add(listitem);
		}catch (Exception e){}
		return list;
	}
	@Override
	public int getItemType(List<JSONObject> data) {
		return RVItemType.TYPE_TLJ_GRID;
	}
	public void setNumColumns(int num) {
		numColumns = num;
	}
	
	/**
	 * position indexes the JSON array directly. This matches the grid because getDatas and bind
	 * both copy the items in array order.
	 */
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Context context = parent.getContext();
			// The event is recorded before the link is read, so it is logged even when opening the
			// link fails silently below.
			DataCollect.getInstance(context).addEvent(context, context.getString(R.string.statistics_clickentry), context.getString(R.string.statistics_entry_grid));
			try {
				JSONArray items =  mLimitFreeJson.getJSONArray("items");
				String link = items.getJSONObject(position).getString("link");
				link = link.replace("@appkey", App.string("app_key"));
				Intent intent = new Intent();
				intent.setData(Uri.parse(link));
				mContext.startActivity(intent);
			}catch (Exception e){}
		}
	};
	 

	@Override
	public RVBaseViewHolder getViewHolder(ViewGroup parent, final Context mycontext,
			int viewType) {
		View itemView = LayoutInflater.from(mycontext).inflate(R.layout.layout_home_tlj_grid, parent, false);
		return new RVBaseViewHolder(itemView) {
			
			@Override
			public void onBindViewHolder(List<JSONObject> data) {
				mGridView = (MyGridView) mView.findViewById(R.id.fragment_home_header_grid);
				mImageView = (ImageView) mView.findViewById(R.id.iv_scroll);
				mTitleView = (ImageView) mView.findViewById(R.id.iv_title);
				mProgress =  mView.findViewById(R.id.layout_progress);
				// A value of -1 skips this call; setHorizontalGridView then sets the count to the
				// item count in every case.
				if (numColumns != -1) mGridView.setNumColumns(numColumns);

				setHorizontalGridView(mycontext, data.size(), mGridView);
				List<JSONObject> items = new ArrayList<>();
				for (int i = 0; i < data.size(); i++) {
					items.add(data.get(i));
				}
				// The progress view is hidden on every bind, because the data is already in the
				// JSON held by the module.
				mView.findViewById(R.id.layout_progress).setVisibility(View.GONE);
				HomeHeaderGridAdapter adapter = new HomeHeaderGridAdapter(mycontext, items);
				mGridView.setOnItemClickListener(mOnItemClickListener);
				mGridView.setAdapter(adapter);

				// If items exist but "header" or "image" is missing, the exception is ignored and
				// the title view's visibility is left as it was.
				if (items.size() > 0) {
					try  {
						String image = mLimitFreeJson.getJSONObject("header").getString("image");
						if (!TextUtils.isEmpty(image))  {
							mTitleView.setVisibility(View.VISIBLE);
							// Same sizing rule as the image module: screen width times span over
							// 60 is passed in, and the returned int becomes the Glide height.
							int height = Utils.refreshImageWithUrl(mTitleView, image, mScreenWidth*getSpan()/60);
							Glide.with(mycontext).load(image).override(mScreenWidth, height).into(mTitleView);
						}
					} catch (Exception e){}
				} else {
					mTitleView.setVisibility(View.GONE);
				}
			}

		};
	}
	/**
	 * Spacing is 5 dp. Each column is a third of (screen width minus 20 dp) minus two spacings.
	 * Example at density 3 on a 1080 px screen: spacing is 15, the usable width is 1080 - 60 =
	 * 1020, and perwidth = (1020 - 30)/3 = 330. Five items give allWidth = 5*330 + 5*15 = 1725 and
	 * scrollLength = 1725 - 1080 + 60 = 705.
	 */
	private void setHorizontalGridView(Context context, int columNum, GridView gridView) {

		int per_width = 5;
		int per_padding = UnitConvert.DpToPx(context, per_width);
		int screenwidth = context.getResources().getDisplayMetrics().widthPixels - UnitConvert.DpToPx(context, 10) * 2;
		int perwidth = (screenwidth - per_padding * 2) / 3;
		int allWidth = perwidth * columNum + per_padding * columNum;
		scrollLength = allWidth - context.getResources().getDisplayMetrics().widthPixels + UnitConvert.DpToPx(context, 10) * 2;

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		gridView.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
		gridView.setColumnWidth(perwidth); // 设置列表项宽
		gridView.setHorizontalSpacing(per_padding); // 设置列表项水平间距
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(columNum); // 设置列数量=列表集合数
	}
	@Override
	public void onItemClick(View view, List<JSONObject> tljBean) {
	}
	/**
	 * Unlike the new-user adapter, this one reuses convertView: the child views are looked up once
	 * and kept in the view's tag.
	 */
	public class HomeHeaderGridAdapter extends ArrayAdapter<JSONObject> {
		public HomeHeaderGridAdapter(Context context, List<JSONObject> list) {
			super(context, 0, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_home_tlj_griditem, null);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.name = (TextView) convertView.findViewById(R.id.title);
				holder.price = (TextView) convertView.findViewById(R.id.price);
				holder.des = (TextView) convertView.findViewById(R.id.des);

				// Inflating with a null parent leaves the cell without layout params. This branch
				// then gives it a width of screen width divided by numColumns and a height of 164
				// dp.
				AbsListView.LayoutParams lp = (AbsListView.LayoutParams) convertView.getLayoutParams();
				if (lp == null) {
					WindowManager wm1 = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
					DisplayMetrics outMetrics1 = new DisplayMetrics();
					wm1.getDefaultDisplay().getMetrics(outMetrics1);
					convertView.setLayoutParams(new AbsListView.LayoutParams(outMetrics1.widthPixels / numColumns, UnitConvert.DpToPx(getContext(), 164)));
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				JSONObject item = getItem(position);
				holder.name.setText(item.getString("name"));
				DecimalFormat decimalFormat = new DecimalFormat("###################.#");
				// The price in cents is coupons_money - per_face - first_money, each times 100, and
				// rounded to int. For example, 30.5, 10 and 5 give 1550, shown with at most one
				// decimal.
				int money  = (int) Math.round(Double.parseDouble(item.getString("coupons_money")) * 100 - Double.parseDouble(item.getString("per_face")) * 100 -  Double.parseDouble(item.getString("first_money")) * 100);
				// The DecimalFormat pattern prints a whole amount without a decimal point. The
				// money_key string is put before the number.
				holder.price.setText(getContext().getString(R.string.money_key) + decimalFormat.format(IncomeUtils.divide100(money)));
				holder.des.setText(item.getString("sub_title"));
				Glide.with(getContext()).load(item.getString("goods_image")).into(holder.image);
				return convertView;
			}catch (Exception e) {return convertView;}
		}

		/**
		 * Set as the cell's tag on first inflation and read back from it on reuse.
		 */
		class ViewHolder {
			private ImageView image;
			private TextView name;
			private TextView price;
			private TextView des;
		}
	}
}
