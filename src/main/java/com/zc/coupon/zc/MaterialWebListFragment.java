/*
 * Shows a paged list of share materials, each row with a label, linkified post text, a picture,
 * optional comment text and buttons to share, open or copy. Rows come from the loader returned by
 * getLoader and are bound by MySimpleViewHolder. That holder sends link text through
 * getCompleteUrl, sharing through showSharePopWindow and comment copying through copyCommentText.
 * When comment text needs a download link that is not cached yet, getShareAppLink fetches a short
 * link and, on success, retries the copy through mHandler. The share popup is built once and
 * reused; it dims the window while shown, and the window is restored on dismiss.
 */
package com.zc.coupon.zc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.CouponShare;
import com.norvetra.coupon.modules.SpaceModule;
import com.lf.app.App;
import com.lf.controler.tools.Config;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.tools.datacollect.DataCollect;
import com.lf.tools.share.ShareBean;
import com.lf.tools.share.ShareGridView;
import com.lf.tools.share.ShareImage;
import com.lf.tools.share.SharePlatform;
import com.lf.tools.share.ShortUrlCallBackLoader;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.ScreenParameter;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.lf.view.tools.Utils;
import com.lf.view.tools.WaitDialog;
import com.lf.view.tools.activity.WebActivity;
import com.my.m.user.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 网页版发圈素材
 *
 */
public class MaterialWebListFragment extends LabelMaterialFragment {
	/**
	 * Share popup, built by the first call to showSharePopWindow and reused afterwards;
	 * recoverSharePopWindow checks it for null before restoring the window.
	 */
	private PopupWindow mSharePop;
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A spacer row is added above the list items once the activity exists.
		this.addTopModule(new SpaceModule(com.norvetra.coupon.R.layout.layout_item_space));
	}

	@Override
	public FenYeMapLoader2<MaterialBean> getLoader() {
		// Rows come from a shared paged loader instance rather than one created per fragment.
		return ZcInfoFenYeLoader.getInstance(getActivity());
	}

	@Override
	protected SimpleFenYeFragment3<MaterialBean>.BaseFenYeModule getRVModule(LoadParam param) {
		// The empty-state module is set up each time a list module is requested, before the module
		// itself is created.
		initNoDataModule();
		return new MyModule(param);
	}

	public class MyModule extends SimpleFenYeFragment3<MaterialBean>.BaseFenYeModule {
		public MyModule(LoadParam loadParam) {
			super(loadParam);
		}

		@Override
		public RVModule<MaterialBean>.RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int viewType) {
			return new MySimpleViewHolder(View.inflate(MaterialWebListFragment.this.getContext(), com.norvetra.coupon.R.layout.fragment_material_item_web, null), MaterialBean.class);
		}

		@Override
		public void onItemClick(View v, MaterialBean data) {
		}

		public class MySimpleViewHolder extends RVModule<MaterialBean>.SimpleViewHolder {
			public MySimpleViewHolder(View view, Class<MaterialBean> modelClass) {
				super(view, modelClass);
			}

			@Override
			public void onBindViewHolder(MaterialBean data) {
				// Base binding runs first, then the label, texts, picture and listeners are set;
				// listeners are replaced on every bind so they capture the current row's data.
				super.onBindViewHolder(data);
				// A null or empty label hides the label view instead of leaving blank space.
				if (!TextUtils.isEmpty(data.getLabel())) {
					((TextView) mView.findViewById(com.norvetra.coupon.R.id.lable)).setVisibility(View.VISIBLE);
					((TextView) mView.findViewById(com.norvetra.coupon.R.id.lable)).setText(data.getLabel());
				} else {
					((TextView) mView.findViewById(com.norvetra.coupon.R.id.lable)).setVisibility(View.GONE);
				}
				// Post text is shown with each URL turned into a clickable placeholder; the
				// returned plain text is not used here.
				getCompleteUrl(data.getText(), (TextView) mView.findViewById(com.my.m.R.id.text));
				int[] size = ScreenParameter.getDisplayWidthAndHeight(App.mContext);
				// The picture is sized to screen width minus the inner horizontal padding on both
				// sides, e.g. a 1080-pixel screen with 24-pixel padding gives 1032. Only the first
				// image is used, so every bean needs at least one image.
				Utils.refreshImageWithUrl((ImageView) mView.findViewById(com.my.app.R.id.image), data.getImages().get(0).getImage(), size[0] - MaterialWebListFragment.this.getContext().getResources().getDimensionPixelSize(com.my.m.R.dimen.module_1_horizontal_padding_inner) * 2);
				// Glide then loads the same first image URL into the same view.
				Glide.with(MaterialWebListFragment.this.getContext()).load(data.getImages().get(0).getImage()).into((ImageView) mView.findViewById(com.my.app.R.id.image));
				mView.findViewById(com.norvetra.coupon.R.id.layout_share).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Failures while building the share data are caught and ignored, so the
						// tap then shows nothing.
						try {
							ShareBean shareBean = new ShareBean();
							// The shared picture is the first image; content and title both take
							// the post text.
							shareBean.setImage(new ShareImage(MaterialWebListFragment.this.getContext(), data.getImages().get(0).getImage()));
							shareBean.setContent(data.getText());
							shareBean.setTitle(data.getText());
							shareBean.setUrl(data.getUrl());
							showSharePopWindow(shareBean);
							DataCollect.getInstance(App.mContext).addEvent(App.mContext, getString(com.my.app.R.string.zc_material_text_share_show));
						} catch (Exception e) {
						}
					}
				});
				View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Tapping the picture opens the row's URL in WebActivity and records a
						// click event.
						Intent intent = new Intent(MaterialWebListFragment.this.getContext(), WebActivity.class);
						intent.putExtra("url", data.getUrl());
						MaterialWebListFragment.this.getContext().startActivity(intent);
						DataCollect.getInstance(App.mContext).addEvent(App.mContext, getString(com.my.app.R.string.zc_material_text_click));
					}
				};
				mView.findViewById(com.my.app.R.id.image).setOnClickListener(listener);
				mView.findViewById(com.my.m.R.id.text).setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						CharSequence lable = data.getText();
						// Null text is copied as an empty string.
						String lableString = lable == null ? "" : lable.toString();
						CouponManager.copy(MaterialWebListFragment.this.getContext(), lableString, false);
						Toast.makeText(MaterialWebListFragment.this.getContext(), "发圈文案已复制", Toast.LENGTH_LONG).show();
						// The copied text is also saved under copy_text in the copy_info
						// preferences, written synchronously with commit.
						MaterialWebListFragment.this.getContext().getSharedPreferences("copy_info", Context.MODE_PRIVATE).edit().putString("copy_text", lableString).commit();
						// Returning false leaves the long press unconsumed.
						return false;
					}
				});
				TextView copy = mView.findViewById(com.norvetra.coupon.R.id.tv_copy_text_tv);
				// Without comment text, the copy label is greyed and the comment block and its
				// icon are hidden. Otherwise the placeholders are substituted and the links made
				// clickable before the block is shown.
				if (TextUtils.isEmpty(data.getCommentText())) {
					copy.setTextColor(getResources().getColor(com.my.m.R.color.module_1_text_3));
					mView.findViewById(com.norvetra.coupon.R.id.layout_goods_2).setVisibility(View.GONE);
					mView.findViewById(com.norvetra.coupon.R.id.iv_copy_text_tv).setVisibility(View.GONE);
				} else {
					copy.setTextColor(getResources().getColor(com.my.m.R.color.module_1_text_1));
					String commentText = data.getCommentText();
					String goodsLables = replaceText(commentText);
					getCompleteUrl(goodsLables, (TextView) mView.findViewById(com.norvetra.coupon.R.id.tv_copy_text));
					mView.findViewById(com.norvetra.coupon.R.id.layout_goods_2).setVisibility(View.VISIBLE);
					mView.findViewById(com.norvetra.coupon.R.id.iv_copy_text_tv).setVisibility(View.VISIBLE);
				}
				mView.findViewById(com.norvetra.coupon.R.id.tv_copy_text_btn).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// If the login check shows its dialog, nothing is copied.
						if (CouponManager.showLoginDialog(MaterialWebListFragment.this.getContext())) {
							return;
						}
						if (TextUtils.isEmpty(data.getCommentText())) {
							Toast.makeText(MaterialWebListFragment.this.getContext(), MaterialWebListFragment.this.getContext().getString(com.norvetra.coupon.R.string.super_share_no_comment), Toast.LENGTH_LONG).show();
						} else {
							// Copies with invitation code, app name and download link substituted;
							// see copyCommentText.
							copyCommentText(data.getCommentText());
						}
					}
				});
				mView.findViewById(com.norvetra.coupon.R.id.tv_copy_text).setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						if (CouponManager.showLoginDialog(MaterialWebListFragment.this.getContext())) {
							// This long press is consumed on every path, including when the login
							// dialog is shown.
							return true;
						}
						if (TextUtils.isEmpty(data.getCommentText())) {
							Toast.makeText(MaterialWebListFragment.this.getContext(), MaterialWebListFragment.this.getContext().getString(com.norvetra.coupon.R.string.super_share_no_comment), Toast.LENGTH_LONG).show();
						} else {
							copyCommentText(data.getCommentText());
						}
						return true;
					}
				});
				mView.findViewById(com.norvetra.coupon.R.id.layout_copy_share_text).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Same copy as the text long press, but the text is saved under clipboard
						// in the coupon_clipboard preferences instead.
						CharSequence lable = data.getText();
						String lableString = lable == null ? "" : lable.toString();
						CouponManager.copy(MaterialWebListFragment.this.getContext(), lableString, false);
						Toast.makeText(MaterialWebListFragment.this.getContext(), "发圈文案已复制", Toast.LENGTH_LONG).show();
						MaterialWebListFragment.this.getContext().getSharedPreferences("coupon_clipboard", Context.MODE_PRIVATE).edit().putString("clipboard", lableString).commit();
					}
				});
			}
		}
	}

	/**
	 * Finds URLs in text, replaces each with a five-character placeholder and sets the view's text
	 * to a spannable in which every placeholder is highlighted and opens its URL in WebActivity
	 * when tapped. Returns the placeholder text without spans. text must be non-null.
	 */
	public String getCompleteUrl(String text, TextView view) {
		// Matches an http, https or ftp scheme, then either a dotted host ending in a
		// two-to-six-letter suffix or four dot-separated groups of one to three digits, then any
		// number of colon-port parts and an optional path.
		String pattern =
				"((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\" +
				".[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?";
		Pattern r = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
		Matcher m = r.matcher(text);
		List<String> mLists = new ArrayList<>();
		// URLs are collected in order of appearance before any replacement, so the span loop can
		// pair the nth placeholder with the nth URL.
		while (m.find()) {
			String url = m.group();
			mLists.add(url);
		}
		String text2 = text;
		for (final String url : mLists) {
			// String.replace swaps every occurrence of the URL, not only the first.
			text2 = text2.replace(url, "链接详情§");
		}
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append(text2);
		int currentStart = 0;
		for (final String url : mLists) {
			// Searching from currentStart finds the next placeholder after the previous one. For
			// three characters followed by one URL, text2 is those three characters plus the
			// placeholder, so start is 3 and end is 8.
			int start = text2.indexOf("链接详情§", currentStart);
			int end = start + 5;
			// 设置文本高亮样式
			ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#23A664"));
			builder.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			// 设置部分文字点击事件
			ClickableSpan clickableSpan = new ClickableSpan() {
				@Override
				public void onClick(View widget) {

					Log.i("ccc","======================= "+url);
					Intent intent = new Intent();
					intent.setClass(getContext(), WebActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
				}

			};
			builder.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			// The next search starts at the last character of this placeholder; the placeholder
			// begins with a different character, so it cannot match there again.
			currentStart = end - 1;

		}
		// LinkMovementMethod is needed for taps to reach the ClickableSpan's onClick.
		view.setMovementMethod(LinkMovementMethod.getInstance());
		view.setText(builder);
		return text2;
	}

	private ShareGridView shareGrid;
	/**
	 * Shows the share popup for bean at the bottom of the window, or dismisses it if it is already
	 * showing.
	 */
	private void showSharePopWindow(ShareBean bean) {
		// Any wait dialog for the activity is cancelled first.
		com.lf.view.tools.WaitDialog.cancel(getActivity());
		// The popup view, grid and channels are built only once; later calls reuse them and just
		// swap in the share data.
		if (mSharePop == null) {
			WindowManager windowManager = getActivity().getWindow().getWindowManager();
			DisplayMetrics metrics = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(metrics);
			View contentView = LayoutInflater.from(getContext()).inflate(com.norvetra.coupon.R.layout.layout_material_share, null);
			shareGrid = contentView.findViewById(App.id("share_grid"));
			List<Object> channels = new ArrayList<>();
			channels.add(SharePlatform.WEIXIN);
			channels.add(SharePlatform.WEIXIN_FRIEND);
			channels.add(SharePlatform.QQ);
			channels.add(SharePlatform.QQ_ZONE);
			channels.add(SharePlatform.SINA_LOCAL);
			// The five channels fill one row of five columns.
			shareGrid.setColumns(5);
			shareGrid.setShareChannel(channels);
			View actionBtn = contentView.findViewById(com.norvetra.coupon.R.id.layout_coupondetail_share_cancel);
			actionBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mSharePop != null && mSharePop.isShowing()) {
						mSharePop.dismiss();
					}
				}
			});
			// Width is the full display width in pixels; height wraps the content.
			mSharePop = new PopupWindow(contentView, metrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
			mSharePop.setFocusable(true);
			mSharePop.setBackgroundDrawable(new BitmapDrawable());
			// 设置动画
			mSharePop.setAnimationStyle(com.norvetra.coupon.R.style.PopupAnimation);
			// Every dismiss undoes the window dimming through recoverSharePopWindow.
			mSharePop.setOnDismissListener(mPopWindowDismissListener);// 添加pop窗口关闭事件
		}
		shareGrid.setShareBean(bean);
		// Each channel tap records an event naming the chosen channel, closes the popup and
		// returns false.
		shareGrid.setOverrideClick(new ShareGridView.OverrideClick() {
			@Override
			public boolean shouldOverrideClick(Object obj) {
				DataCollect.getInstance(App.mContext).addEvent(App.mContext, getString(com.my.app.R.string.zc_material_text_share), obj.toString());
				if (mSharePop != null && mSharePop.isShowing()) {
					mSharePop.dismiss();
				}
				return false;
			}
		});
		if (mSharePop != null && !mSharePop.isShowing()) {
			// 设置背景颜色变暗
			WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
			// The activity window is set to 70% opacity while the popup is shown.
			lp.alpha = 0.7f;
			getActivity().getWindow().setAttributes(lp);
			View view = getActivity().getWindow().getDecorView();
			mSharePop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		} else {
			if (mSharePop != null && mSharePop.isShowing()) {
				mSharePop.dismiss();
			}
		}
	}

	/**
	 * One dismiss handler for the popup, so every way of closing it restores the background.
	 */
	PopupWindow.OnDismissListener mPopWindowDismissListener = new PopupWindow.OnDismissListener() {
		@Override
		public void onDismiss() {
			recoverSharePopWindow();
		}
	};

	/**
	 * 关闭pop窗口后恢复背景色
	 */
	private void recoverSharePopWindow() {
		if (mSharePop != null) {
			WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
			lp.alpha = 1f;
			getActivity().getWindow().setAttributes(lp);
		}
	}

	/**
	 * Replaces the invitation-code placeholder with the user's code wrapped in # signs, and
	 * app_name with the app's name string. content must be non-null; text without either token
	 * comes back unchanged.
	 */
	public String replaceText(String content) {
		if (content.contains("{邀请码}")) {
			String ivCode = UserManager.getInstance().getUser().getInvitation_code();
			content = content.replace("{邀请码}", "#" + ivCode + "#");
		}
		if (content.contains("app_name")) {
			content = content.replace("app_name", getContext().getString(com.umeng.R.string.app_name));
		}
		return content;
	}

	/**
	 * Copies text after substitution. If it holds the download-link placeholder and no short link
	 * is cached, it starts a fetch and returns without copying; on success the callback calls this
	 * method again unless the fragment has lost its context.
	 */
	public void copyCommentText(String text) {
		text = replaceText(text);
		if (text.contains("{下载链接}")) {
			if (TextUtils.isEmpty(CouponShare.mShortShareUrl)) {
				getShareAppLink(getContext(), text);
				return;
			} else {
				// The short link cached in CouponShare is reused by later copies.
				text = text.replace("{下载链接}", CouponShare.mShortShareUrl);
			}
		}
		CouponManager.copy(getContext(), text, false);
		Toast.makeText(getContext(), getString(com.norvetra.coupon.R.string.copy_faquan_success), Toast.LENGTH_LONG).show();
	}

	/**
	 * Builds a long share link from configuration and requests its short form. On success the
	 * short form is stored in CouponShare.mShortShareUrl and copyCommentText is rerun on the
	 * handler's thread.
	 */
	public void getShareAppLink(final Context context, final String text) {
		// The configured agentShareUrl value wins; the app string resource is the fallback.
		String sharePath = Config.getConfig().getString("agentShareUrl",
				App.string("layout_share_app_agent_shareurl"));

		// Without needParams=1 in the link, nothing is fetched and the pending copy is dropped
		// without a message.
		if (!sharePath.contains("needParams=1")) {
			return;
		}
		sharePath = sharePath + "&user_id=" + UserManager.getInstance(context).getUser().getUser_id() +
				"&packageName=" + context.getPackageName() + "&app_key=" + context.getString(com.my.app.R.string.app_key);

		ShortUrlCallBackLoader loader = new ShortUrlCallBackLoader(context, new BaseCallBackLoader.LoaderListener() {
			@Override
			public void onloadOver(boolean isSucess, String invokerName, HashMap<String, String> errorMap, BaseCallBackLoader loader) {
				if (isSucess) {
					CouponShare.mShortShareUrl = ((ShortUrlCallBackLoader) loader).getShortUrl();
					// The retry is posted to mHandler so it runs on the thread that created the
					// fragment; a null context means the fragment is detached, and the retry is
					// skipped.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (getContext() == null) {
								return;
							}
							copyCommentText(text);
						}
					});
				} else {
					// Failure only shows a toast; nothing is copied.
					Toast.makeText(getContext(), "下载链接获取失败，请重试", Toast.LENGTH_LONG).show();
				}
			}
		});
		HashMap<String, String> params = new HashMap<>();
		params.put("long_link", sharePath);
		loader.loadWithParams(params);
	}

	/**
	 * Created with the fragment, so it uses that thread's looper; onDestroy clears its queue.
	 */
	private Handler mHandler = new Handler();

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending retries are removed so copyCommentText cannot run after destruction; the loader
		// resources are then released.
		mHandler.removeCallbacksAndMessages(null);
		this.release();
	}

	/**
	 * Image adapter that keeps the first bitmap it loads, exposed through getBitmap.
	 */
	public static class GeneralAdapter extends ArrayAdapter<MaterialBean.MaterialImage> {
		private Bitmap bitmap;

		public GeneralAdapter(Context context, List<MaterialBean.MaterialImage> list) {
			super(context, 0, list);
		}

		public Bitmap getBitmap() {
			return bitmap;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getContext(), com.norvetra.coupon.R.layout.fragment_image_item, null);
			}
			final ImageView imageView = convertView.findViewById(com.my.app.R.id.image);
			MaterialBean.MaterialImage image = getItem(position);
			// The view is tagged with its URL so a late load can tell that the view has been
			// recycled for another item.
			imageView.setTag(com.my.app.R.id.image, image.getImage());
			// Until one bitmap is cached, images load as bitmaps through a listener; after that,
			// plain Glide loads into the view are used.
			if (bitmap == null) {
				Glide.with(getContext()).asBitmap().load(image.getImage()).listener(new RequestListener<Bitmap>() {
					@Override
					public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
						return false;
					}

					@Override
					public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
												   DataSource dataSource, boolean isFirstResource) {
						// The bitmap is set only if the view still shows the same URL; the cached
						// field is updated either way.
						if (model != null && model.equals(imageView.getTag(com.my.app.R.id.image))) {
							imageView.setImageBitmap(resource);
						}
						bitmap = resource;
						return false;
					}
				}).submit();
			} else {
				Glide.with(getContext()).load(image.getImage()).into(imageView);
			}
			return convertView;
		}
	}
}
