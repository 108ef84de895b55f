/*
 * Shows a full-screen, swipeable preview of the image URLs passed in the "imagepaths" extra, with
 * an "n/total" page counter and save, buy and share actions. onCreate reads the extras, builds the
 * pager in initView then initData, and hides the buy button when there is no "goods_id". The pager
 * adapter loads each page with Glide and stores the decoded bitmap by position in mBitmapList.
 * save later reads that map for the current page. buy and share route by the "goods_type" extra to
 * the matching platform detail screen or share helper.
 */
package com.zc.coupon.zc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.activity.CouponImageShareActivity;
import com.norvetra.coupon.detail.CouponDetailActivity;
import com.norvetra.coupon.detail.JdDetailActivity;
import com.norvetra.coupon.detail.PddDetailActivity;
import com.norvetra.coupon.logic.goods.GoodsBean;
import com.norvetra.coupon.logic.goods.PddGoodsBean;
import com.lf.app.App;
import com.lf.controler.tools.BitmapUtils;
import com.lf.controler.tools.Config;
import com.lf.controler.tools.MyMD5;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;
import com.lf.tools.datacollect.DataCollect;
import com.lf.tools.share.LocalShareTool;
import com.lf.tools.share.ShareBean;
import com.lf.tools.share.ShareManager;
import com.lf.tools.share.SharePlatform;
import com.lf.tools.share.ShortUrlCallBackLoader;
import com.lf.view.tools.ScreenParameter;
import com.lf.view.tools.WaitDialog;
import com.lf.view.tools.activity.PermissionHelper;
import com.lf.view.tools.photo.PhotoView;
import com.my.m.user.UserManager;
import com.my.ui.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jd.sdk.tool.bean.JDGoodsBean;

/**
 * Registers itself as the pager's page listener so the counter follows swipes, and as the
 * permission callback that save passes to PermissionHelper.
 */
public class GoodsImagePreActivity extends BaseActivity implements ViewPager.OnPageChangeListener, PermissionHelper.PermissionCallBack{
	private TextView mCurrentPageTextView;
	private ViewPager mPictureViewPager;
	/**
	 * Holds one PhotoView per path. Only its size is used, as the adapter's page count and the
	 * counter total; the pages shown are inflated separately by the adapter.
	 */
	private ArrayList<ImageView> mPictureList = new ArrayList<ImageView>();
	private int mCurrentIndex;
	private boolean isActivity;
	/**
	 * Maps page position to the bitmap Glide decoded for it. An entry appears only after that page
	 * has been instantiated and its load has finished, so pages not yet visited have no entry.
	 */
	public HashMap<Integer,Bitmap> mBitmapList;
	private Handler mHandler;
	/**
	 * Long-pressing any page saves the pager's current item, not necessarily the pressed view,
	 * because save looks up by getCurrentItem.
	 */
	private View.OnLongClickListener mLongClickListener = new View.OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			save(v);
			return true;
		}
	};
	/**
	 * The same list the adapter loads from, kept so save can derive the file name from the current
	 * page's URL.
	 */
	private ArrayList<String> pathsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.norvetra.coupon.R.layout.activity_zc_goods_picture_preview);
		mBitmapList = new HashMap<>();
		mHandler=new Handler();
		// May be null if the extra is absent, and initData iterates over it, so callers must
		// supply "imagepaths".
		pathsList=this.getIntent().getStringArrayListExtra("imagepaths");
		// initView must run first: it sets mCurrentIndex and looks up the pager that initData
		// attaches the adapter to.
		initView();
		initData(pathsList);
		reSetView();
		String goods_id=getIntent().getStringExtra("goods_id");
		// Without a goods id there is nothing to buy, so the buy button is hidden; share also
		// takes its invite branch in that case.
		if(TextUtils.isEmpty(goods_id)){
			findViewById(com.norvetra.coupon.R.id.iv_buy).setVisibility(View.GONE);
		}
		DataCollect.getInstance(App.mContext).addEvent(App.mContext,getString(com.my.m.R.string.zc_image_pre_open));
	}

	private void initView() {
		// Starting page, defaulting to the first image. It is applied in initData via
		// setCurrentItem.
		mCurrentIndex = getIntent().getIntExtra("task_big_image_index", 0);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mCurrentPageTextView = (TextView) findViewById(com.my.m.R.id.picture_preview_currentpage);
		mPictureViewPager = (ViewPager) findViewById(com.my.m.R.id.picture_preview_viewpager);
		mPictureViewPager.setOnPageChangeListener(this);
		//给要share元素设置动画的过渡名称
		ViewCompat.setTransitionName(mPictureViewPager, "transitionPic");
	}

	/**
	 * Creates one PhotoView per path, sets the adapter, jumps to mCurrentIndex, then shows the
	 * 1-based counter. For example, index 0 with 3 paths gives "1/3". With zero or one path the
	 * counter is hidden.
	 */
	public void initData(ArrayList<String> paths) {
		for (String path : paths) {
			PhotoView photoView = new PhotoView(this);
			photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			mPictureList.add(photoView);
		}
		BasePicturePagerAdapter mAdapter = new BasePicturePagerAdapter(mPictureList, paths, this);
		mPictureViewPager.setAdapter(mAdapter);
		mPictureViewPager.setCurrentItem(mCurrentIndex);
		if (mPictureList.size() > 1) {
			((TextView) findViewById(com.my.m.R.id.picture_preview_currentpage)).setText((mCurrentIndex + 1) + "/" + mPictureList.size());
		} else {
			findViewById(com.my.m.R.id.picture_preview_currentpage).setVisibility(View.GONE);
		}
	}

	/**
	 * Adapter whose pages are inflated from item_goods_image_pre rather than taken from
	 * mListViews. The list passed in supplies only the count.
	 */
	public class BasePicturePagerAdapter extends PagerAdapter {
		public List<ImageView> mListViews;
		public List<String> mPicturePaths;
		private Context mContext;

		public BasePicturePagerAdapter(List<ImageView> paramResources, List<String> picturePath, Context context) {
			mListViews = paramResources;
			mPicturePaths = picturePath;
			mContext = context;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(final ViewGroup container, final int position) {
            // The inflated root view is both added to the container and returned as the page key,
            // which is what isViewFromObject compares against.
            final View view = LayoutInflater.from(mContext).inflate(com.norvetra.coupon.R.layout.item_goods_image_pre,container,false);
            final ImageView image = (ImageView) view.findViewById(com.norvetra.coupon.R.id.pre_image);
            // Loads the page's URL as a Bitmap. submit() starts the request without a view target,
            // so the listener is the only place the result is used.
            Glide.with(mContext).asBitmap().load(mPicturePaths.get(position)).listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    // Returning false lets Glide handle the failure normally; the page stays empty
                    // and no map entry is made.
                    return false;
                }

                @Override
                public boolean onResourceReady(final Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    // mHandler was created on the main thread in onCreate, so posting moves the
                    // layout change and the map write onto the UI thread, whatever thread Glide
                    // calls back on.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ViewGroup.LayoutParams params = image.getLayoutParams();
                            if(params!=null){
                                // Scales the height to keep the image's aspect ratio at full
                                // screen width. For example, with a screen width of 1080 and an
                                // 800×1200 image, the height is 1080*1200/800 = 1620.
                                params.height= ScreenParameter.getDisplayWidthAndHeight(App.mContext)[0]* resource.getHeight()/resource.getWidth();
                                image.setLayoutParams(params);
                            }
                            image.setImageBitmap(resource);
                            mBitmapList.put(position,resource);
                        }
                    });
                    // Returning false means the listener does not consume the result, so Glide
                    // completes the request as usual.
                    return false;
                }
            }).submit();
            image.setOnLongClickListener(mLongClickListener);
            image.setOnClickListener(onClickListener);
            container.addView(view);
			return view;
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the ViewPager treat every page as changed on a data-set change,
			// so it destroys and re-instantiates them.
			return POSITION_NONE;
		}

		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mContext is this activity, so the cast holds. A single tap closes the preview
				// with a fade, like back.
				Activity uActivity = (Activity) mContext;
				uActivity.finish();
				uActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		};
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		// Keeps mCurrentIndex in step with swipes so the counter shows the selected page.
		mCurrentIndex = arg0;
		reSetView();
	}

	private void reSetView() {
		// Same counter text as initData. For a single image the view is already hidden and is left
		// untouched.
		if(mPictureList.size()>1){
			((TextView) findViewById(com.my.m.R.id.picture_preview_currentpage)).setText((mCurrentIndex + 1) + "/" + mPictureList.size());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		isActivity = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		isActivity = false;
	}

	@Override
	public ArrayList<String> getImageList(GoodsBean goodsBean) {
		return getIntent().getStringArrayListExtra("imagepaths");

	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 保存
	 */
	public void save(View view) {
		try {
			ArrayList<String> sTip = new ArrayList<>();
			sTip.add("读取文件权限");
			sTip.add("写入文件权限");
			ArrayList<String> sExplain = new ArrayList<>();
			sExplain.add("用于读商品图片");
			sExplain.add("用于存放商品图片");
			ArrayList<String> dangerPermissions = new ArrayList<>();
			dangerPermissions.add("android.permission.READ_EXTERNAL_STORAGE");
			dangerPermissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
			// When either storage permission is missing, it requests both and returns without
			// saving. Otherwise it saves at once behind a wait dialog.
			ArrayList<String> deniedPermissions = PermissionHelper.getDeniedPermissions(this, dangerPermissions);
			if (deniedPermissions != null && deniedPermissions.size() > 0) {
				PermissionHelper.requestPermissions(this, dangerPermissions, sTip, sExplain, this, true);
			} else {
				WaitDialog.show(this, "saving", true);
				try {
					// Names the file from a hash of the current page's URL. If the name is longer
					// than 10 characters, it drops the first six characters and the last one; a
					// 36-character name, for example, keeps characters 6 to 34.
					String name = MyMD5.generator(pathsList.get(mPictureViewPager.getCurrentItem())) + ".png";
					if (name.length() > 10) {
						name = name.substring(6, name.length() - 1);
					}
					// Ensures an "image_share" folder exists at the external storage root. mkdir
					// creates only that last level.
					File filePath = new File(Environment.getExternalStorageDirectory(), "image_share");
					if (!filePath.exists()) {
						filePath.mkdir();
					}
					// insertImageToSystem returns a URI string for the stored image, which is
					// resolved back to a File. The media-scanner broadcast then makes it visible
					// to gallery apps.
					File realPathFromUri_AboveApi19 = BitmapUtils.getRealPathFromUri_AboveApi19(this,
							Uri.parse(LocalShareTool.insertImageToSystem(this, mBitmapList.get(mPictureViewPager.getCurrentItem()), name)));
					Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(realPathFromUri_AboveApi19));
					this.sendBroadcast(intent);
					DataCollect.getInstance(App.mContext).addEvent(App.mContext, getString(com.my.app.R.string.zc_material_imagepre_save));
					Toast.makeText(this, App.string("share_image_save_saved"), Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					// Any error inside the save path, such as no bitmap cached yet for this page,
					// ends here with a failure toast. The dialog is then cancelled on the next
					// line.
					Toast.makeText(this, App.string("share_save_fail"), Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
				WaitDialog.cancel(this);
			}
		} catch (Exception e) {
			WaitDialog.cancel(this);
			// The outer handler appends "9" to the failure text, which tells it apart from the
			// inner save failure.
			Toast.makeText(this, App.string("share_save_fail") + "9", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		// Logged on every path, including when permissions were only requested.
		DataCollect.getInstance(App.mContext).addEvent(App.mContext, getString(com.my.m.R.string.zc_image_pre_click), "save");

	}


	public void buy(View view) {
		String from_where = getIntent().getStringExtra("goods_type");
		// A "goods_type" of "pdd" or "jd" selects that platform's detail screen. Any other value,
		// or none, opens the generic coupon detail. The "goods" JSON is forwarded unchanged.
		if (!TextUtils.isEmpty(from_where) && from_where.equals("pdd")) {
			Intent intent = new Intent(this, PddDetailActivity.class);
			intent.putExtra("goods", getIntent().getStringExtra("goods"));
			startActivity(intent);
		} else if (!TextUtils.isEmpty(from_where) && from_where.equals("jd")) {
			Intent intent = new Intent(this, JdDetailActivity.class);
			intent.putExtra("goods", getIntent().getStringExtra("goods"));
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, CouponDetailActivity.class);
			intent.putExtra("goods", getIntent().getStringExtra("goods"));
			startActivity(intent);
		}
		DataCollect.getInstance(App.mContext).addEvent(App.mContext, getString(com.my.m.R.string.zc_image_pre_click), "buy");
	}

	public void share(View view) {
		// The click is logged before the login check, so it is recorded even when showLoginDialog
		// stops the share.
		DataCollect.getInstance(App.mContext).addEvent(App.mContext, getString(com.my.m.R.string.zc_image_pre_click), "share");
		if (CouponManager.showLoginDialog(this)) {
			return;
		}

		String goods_id = getIntent().getStringExtra("goods_id");
		if (TextUtils.isEmpty(goods_id)) {
			// With no goods id, it shares an app invite instead of a product. The URL comes from
			// config, with a string resource as the default.
			String shareUrl = Config.getConfig().getString("agentShareUrl", App.string("layout_share_app_agent_shareurl"));
			// Only URLs flagged with "needParams=1" get the user, package and app key appended and
			// are then shortened. If shortening fails, the long URL is shared instead.
			if (shareUrl.contains("needParams=1")) {
				shareUrl = shareUrl + "&user_id=" + UserManager.getInstance(this).getUser().getUser_id() + "&packageName=" + getPackageName() + "&app_key=" + getString(com.my.app.R.string.app_key);
				final String finalShareUrl = shareUrl;
				ShortUrlCallBackLoader shortUrlCallBackLoader = new ShortUrlCallBackLoader(this, new BaseCallBackLoader.LoaderListener() {
					@Override
					public void onloadOver(boolean isOK, String responseInfo, HashMap<String, String> params, BaseCallBackLoader loader) {
						if (isOK) {
							ShortUrlCallBackLoader op = (ShortUrlCallBackLoader) loader;
							String shortUrl = op.getShortUrl();
							inviteShare(shortUrl);
						} else {
							inviteShare(finalShareUrl);
						}
					}
				});
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("long_link", shareUrl);
				shortUrlCallBackLoader.loadWithParams(params);
			} else {
				inviteShare(shareUrl);
			}
			return;
		}

		String from_where = getIntent().getStringExtra("goods_type");
		String title = getIntent().getStringExtra("title");
		String text = getIntent().getStringExtra("text");
		// Each branch parses "goods" into that platform's bean and replaces its name with the
		// title, plus a blank line and the text when text is present. For example, title "A" and
		// text "B" give "A\n\nB".
		if (!TextUtils.isEmpty(from_where) && from_where.equals("pdd")) {
			PddGoodsBean goodsBean = JSON.parseObject(getIntent().getStringExtra("goods"), PddGoodsBean.class);
			if (!TextUtils.isEmpty(text)) {
				goodsBean.setGoods_name(title + "\n\n" + text);
			} else {
				goodsBean.setGoods_name(title);
			}
			sharePdd(goodsBean, goodsBean.getGoods_id() + "");
		} else if (!TextUtils.isEmpty(from_where) && from_where.equals("jd")) {
			JDGoodsBean goodsBean = JSON.parseObject(getIntent().getStringExtra("goods"), JDGoodsBean.class);
			if (!TextUtils.isEmpty(text)) {
				goodsBean.setSkuName(title + "\n\n" + text);
			} else {
				goodsBean.setSkuName(title);
			}
			shareJD(goodsBean);
		} else {
			String from = getIntent().getStringExtra("from_where");
			GoodsBean goodsBean = JSON.parseObject(getIntent().getStringExtra("goods"), GoodsBean.class);
			if (!TextUtils.isEmpty(text)) {
				goodsBean.setGoods_name(title + "\n\n" + text);
			} else {
				goodsBean.setGoods_name(title);
			}
			// The non-platform branch uses a separate "from_where" extra: "material" passes false
			// to share, and anything else passes true.
			if (!TextUtils.isEmpty(from) && from.equals("material")) {
				share(goodsBean, false);
			} else {
				share(goodsBean, true);
			}
		}
	}

	private void inviteShare(String shareUrl) {
		// Reuses this activity's own intent, with all its extras, as the launch intent for the
		// share screen. The extras written below therefore also stay on this activity's intent.
		Intent intent = getIntent();
		intent.setClass(this, CouponImageShareActivity.class);
		intent.putExtra("from_where", "goodsimagepre");
		String shareText = "带你占尽世界的便宜";
		if (!TextUtils.isEmpty(getIntent().getStringExtra("des_text"))) {
			shareText = getIntent().getStringExtra("des_text");
		}
		intent.putExtra("share_text", shareText);

		// The five platforms offered on the image share screen.
		ArrayList<SharePlatform> platforms = new ArrayList<SharePlatform>();
		platforms.add(SharePlatform.WX_LOCAL);
		platforms.add(SharePlatform.WXCIRCLE_LOCAL);
		platforms.add(SharePlatform.QQ_LOCAL);
		platforms.add(SharePlatform.QQ_ZONE);
		platforms.add(SharePlatform.SINA_LOCAL);
		try {
			ShareBean shareBean = new ShareBean();
			String image_title = getIntent().getStringExtra("image_title");
			String image_des = getIntent().getStringExtra("image_des");
			// The title falls back to a fixed prefix plus the app name, and the content falls back
			// to the same default slogan used for share_text.
			if (!TextUtils.isEmpty(image_title)) {
				shareBean.setTitle(image_title);
			} else {
				String app_name = "扫码下载" + getString(com.umeng.R.string.app_name);
				shareBean.setTitle(app_name);
			}
			if (!TextUtils.isEmpty(image_des)) {
				shareBean.setContent(image_des);
			} else {
				String des_text = "带你占尽世界的便宜";
				shareBean.setContent(des_text);
			}
			shareBean.setUrl(shareUrl);
			ShareManager shareManager = ShareManager.getInstance(GoodsImagePreActivity.this);
			shareManager.openShareImageActivity(GoodsImagePreActivity.this, shareBean, false, intent, platforms);

		} catch (Exception e) {
		}
	}

	public void finish(View view) {
		// Closes with the same fade as back and tap, so every exit path looks the same.
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public void onGetPermissions(ArrayList<String> permissions) {

	}

	@Override
	public void onRefusedPermissions(ArrayList<String> stillRefusedPermissions) {

	}
}
