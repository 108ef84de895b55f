/*
 * Shows a paged list of material posts, each with a text block, an image grid and copy, share and
 * save actions, and turns each post's items into clickable links or converted share text. Rows
 * come from a shared paging loader and are bound by MySimpleViewHolder, whose listeners lead to
 * convert, convertShare, saveImage, openGoods and the image preview. A broadcast receiver is
 * registered in onActivityCreated and unregistered in onDestroyView; it handles goods-by-id
 * lookups and the entry modules that onViewCreated requests from configuration. Broadcasts are
 * ignored between onStop and onResume through the isActivity flag. Saving images walks the list
 * one Glide load at a time, driven by the shared mImageIndex counter.
 */
package com.zc.coupon.zc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.activity.MaterialActivity;
import com.norvetra.coupon.activity.MaterialImageShareActivity;
import com.norvetra.coupon.activity.TaobaoWebActivity;
import com.norvetra.coupon.activity.VideoPreActivity;
import com.norvetra.coupon.consts.ShareTextManager;
import com.norvetra.coupon.detail.CouponDetailActivity;
import com.norvetra.coupon.detail.JdDetailActivity;
import com.norvetra.coupon.detail.PddDetailActivity;
import com.norvetra.coupon.logic.goods.GoodsBean;
import com.norvetra.coupon.logic.goods.JDUrlCallBackLoader;
import com.norvetra.coupon.logic.goods.OpenJDManager;
import com.norvetra.coupon.logic.goods.SearchCouponByIdLoader;
import com.norvetra.coupon.logic.goods.XbConvertBean;
import com.norvetra.coupon.logic.goods.XbConvertCallBackLoader;
import com.norvetra.coupon.modules.EntryModule;
import com.lf.app.App;
import com.lf.controler.tools.BitmapUtils;
import com.lf.controler.tools.Config;
import com.lf.controler.tools.JSONObjectTool;
import com.lf.controler.tools.MyMD5;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.entry.EntryManager;
import com.lf.tools.datacollect.DataCollect;
import com.lf.tools.share.LocalShareTool;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.lf.view.tools.SodukuGridView;
import com.lf.view.tools.UnitConvert;
import com.lf.view.tools.WaitDialog;
import com.lf.view.tools.activity.WebActivity;
import com.lf.view.tools.barcode.Code;
import com.my.m.user.UserManager;
import com.my.ui.BaseActivity;
import com.zc.coupon.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MaterialXBFragment extends BaseMaterialFragment {
	
	/**
	 * True from onResume until onStop; the receiver drops every broadcast while it is false, so
	 * results that arrive in the background are lost, not queued.
	 */
	private boolean isActivity;
	
	@Override
	public void onResume() {
		super.onResume();
		isActivity = true;
		// The flag is global, so resetting it after one refresh means a single change triggers
		// only one adapter rebind, and rows are redrawn with the new share-text setting.
		if(ShareTextManager.isTklChange) {//处理后台tkl开关
        	if(getWapperAdapter() != null) {
        		getWapperAdapter().notifyDataSetChanged();
        	}
        	ShareTextManager.isTklChange = false;
        }
	}
	
	@Override
	public void onStop() {
		super.onStop();
		isActivity = false;
	};

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The loader must exist before its action is read for the filter, and the same instance is
		// compared against in the receiver, so this order matters.
		mSearchCouponByIdLoader = new SearchCouponByIdLoader(getContext());
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(mSearchCouponByIdLoader.getAction());
		myIntentFilter.addAction(EntryManager.getInstance(App.mContext)
				.getAction());
		// Registered here and unregistered in onDestroyView, so the pair follows the view
		// lifecycle, not the fragment's.
		getContext().registerReceiver(mShortUrlReceiver, myIntentFilter);
	}

	@Override
	public void onDestroyView() {
		getContext().unregisterReceiver(mShortUrlReceiver);
		super.onDestroyView();
	}


	/**
	 * Entry ids parsed from configuration in order; spanMap holds each id's span, and the receiver
	 * rebuilds the same comma-joined id from this list to match broadcasts.
	 */
	private List<String> entryList = new ArrayList<>();
	private HashMap<String, Integer> spanMap = new HashMap<String, Integer>();
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout's root parameters are not applied against the
		// container.
		View v = View.inflate(getContext(), com.norvetra.coupon.R.layout.fragment_rebate_detail,
				null);
		return v;
	}
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		/*
		 * 配置入口
		 */
		JSONObjectTool config = Config.getConfig();
		String entryStr = config.getString("entry_list_goods_new", "");
		// An empty config value splits to one empty token with no dash, so the loop stops at once
		// and nothing is loaded.
		String[] entrys = entryStr.split(",");
		entryList.clear();
		spanMap.clear();
		for (String entry : entrys) {
			// Parsing stops at the first malformed token, not just skipping it: for "a-2,b,c-3"
			// only "a" is kept. A non-numeric span makes parseInt throw out of onViewCreated.
			if (!entry.contains("-")) {
				break;
			}
			String[] temp = entry.split("-");
			if (temp.length != 2) {
				break;
			}
			entryList.add(temp[0]);
			spanMap.put(temp[0], Integer.parseInt(temp[1]));
		}
		// For entries "a-2,c-3" the id is ",a,c" with a leading comma; the receiver builds the id
		// the same way, so both must stay in step.
		if (entryList.size() > 0) {
			String id = "";
			for (String entry : entryList) {
				id += "," + entry;
			}
			EntryManager.getInstance(App.mContext).load(id);
		}
		
	}


	public class MyModule extends SimpleFenYeFragment3<MaterialBean>.BaseFenYeModule {
		private String mType;
		public MyModule(LoadParam param) {
			super(param);
			// The "type" parameter is read once when the module is created; a non-String value
			// fails this cast.
			mType = (String) param.getParams().get("type");
		}

		@Override
		public RVModule<MaterialBean>.RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int viewType) {
			// The string resource zc_moban chooses the row layout: "0" selects the first item
			// layout, any other value the second.
			if(getString(com.my.app.R.string.zc_moban).equals("0")) {
				return new MySimpleViewHolder(View
				.inflate(getContext(), com.norvetra.coupon.R.layout.fragment_material_item_xb, null), MaterialBean.class);
			}else {
				return new MySimpleViewHolder(View
					.inflate(getContext(), com.norvetra.coupon.R.layout.fragment_material_item_xb2, null), MaterialBean.class);
			}
		}

		@Override
		public void onItemClick(View v, MaterialBean bean) {
		}

		public class MySimpleViewHolder extends RVModule<MaterialBean>.SimpleViewHolder {
			private List<MaterialBean.MaterialImage> mImageList;
			public MySimpleViewHolder(View view, Class<MaterialBean> clazz) {
				super(view, clazz);
			}
			
			@Override
			public void onBindViewHolder(final MaterialBean data) {
				super.onBindViewHolder(data);
				data.setTitle("");
				SodukuGridView sg = (SodukuGridView) mView.findViewById(com.norvetra.coupon.R.id.images_gridview);
				
				// Builds the item text with clickable markers and puts it straight into the text
				// view; the returned plain string is not used here.
				getCompleteUrl2(data.getItemList(), (TextView)mView.findViewById(com.my.m.R.id.text));
				
				
				List<MaterialBean.MaterialImage> list = data.getImages();
				// Puts a video tile at the head of the image list when the post has both a video
				// image and URL and at least one image. The type check on the first entry keeps a
				// rebind from adding a second video tile to a list that already begins with one.
				if(!TextUtils.isEmpty(data.getVideoImage()) && !TextUtils.isEmpty(data.getVideoUrl()) && list!=null && list.size() > 0 && !"video".equals(list.get(0).getType())) {
					MaterialBean.MaterialImage image = data.createNewImage();
	        		image.setType("video");
	        		image.setImage(data.getVideoImage());
	        		image.setVidesUrl(data.getVideoUrl());
					list.add(0, image);
				}
				// Kept per holder so the save button saves the list as it stands after the video
				// tile was added.
				mImageList = list;
				sg.setAdapter(new GeneralAdapter(getContext(), list,  data));
				// Exactly one entry, which may be the video tile, fills a single column; any other
				// count uses three columns.
				if(data.getImages().size() == 1) {
					sg.setNumColumns(1);
				}else {
					sg.setNumColumns(3);
				}
				
				
				sg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					@Override
					public void onItemClick(AdapterView<?> parent, final View viewGrid, int position, long id) {
						// Either host activity may refuse storage permission, and the tap is then
						// dropped; other host activities skip the check.
						if(getActivity() instanceof MainActivity) {
							if(!((MainActivity)getActivity()).checkREAD_WRITE_permission()) {
								return;
							}
						}else if(getActivity() instanceof MaterialActivity) {
							if(!((MaterialActivity)getActivity()).checkREAD_WRITE_permission()) {
								return;
							}
						}
						ArrayList<String> imagePaths = new ArrayList<>();
						for(MaterialBean.MaterialImage image : data.getImages()) {
							imagePaths.add(image.getImage());
						}
						// With a video present, grid position 0 is the video tile. For a video
						// plus three images, a tap at position 2 becomes index 1 once the first
						// path is dropped, so the preview opens on the second picture.
						if(!TextUtils.isEmpty(data.getVideoImage()) && !TextUtils.isEmpty(data.getVideoUrl())) {
							if(position == 0) {
								Intent intent = new Intent();
								intent.setClass(getContext(), VideoPreActivity.class);
								intent.putExtra("vedio_url", data.getVideoUrl());
								startActivity(intent);
								return;
							}else {
								--position;
								imagePaths.remove(0);
							}
						}
						
						Intent intent = new Intent();
						intent.setClass(getContext(), GoodsImagePreActivity.class);
						intent.putExtra("task_big_image_index", position);
						intent.putStringArrayListExtra("imagepaths", imagePaths);
						List<Pair<View, String>> elements = new ArrayList<>();
						elements.add(Pair.create(viewGrid, "transitionPic"));
						ActivityOptionsCompat activityOptions =
				                ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
				                		elements.toArray(new Pair[0]));
						// The tapped cell is shared under the name "transitionPic", so the preview
						// screen must use the same transition name for the animation to connect.
						ActivityCompat.startActivity(getContext(), intent, activityOptions.toBundle());
						DataCollect.getInstance(App.mContext).addEvent(
								App.mContext,
								getString(com.my.app.R.string.zc_material_goods_click));
					}
				});
				
				
				
				// A long press on the title or text does the same as the copy button: a login
				// prompt if needed, else convert the post's items.
				View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						if (CouponManager.showLoginDialog(getContext())) {
							return true;
						}
						convert(data.getItems());
						return true;
					}
				};
				mView.findViewById(com.my.app.R.id.title).setOnLongClickListener(longClickListener);
				mView.findViewById(com.my.m.R.id.text).setOnLongClickListener(longClickListener);
				
				// The copy area needs a logged-in user; showLoginDialog returning true means a
				// prompt was shown and the action stops.
				mView.findViewById(com.norvetra.coupon.R.id.layout_copy_share_text).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (CouponManager.showLoginDialog(getContext())) {
							return;
						}
						convert(data.getItems());
					}
				});
				
				// The label view is shown only when a label is present and hidden otherwise, since
				// recycled rows would keep the last row's state.
				if(!TextUtils.isEmpty(data.getLabel())) {
					TextView textView = (TextView) mView.findViewById(com.norvetra.coupon.R.id.lable);
					textView.setVisibility(View.VISIBLE);
					((TextView)mView.findViewById(com.norvetra.coupon.R.id.lable)).setText(data.getLabel());
				}else {
					TextView textView = (TextView) mView.findViewById(com.norvetra.coupon.R.id.lable);
					textView.setVisibility(View.GONE);
				}
				mView.findViewById(com.norvetra.coupon.R.id.tv_copy_text_btn).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						saveImage(mImageList);
					}
				});
				if(!TextUtils.isEmpty(data.getTitle())) {
					TextView textViewTitle = (TextView) mView.findViewById(com.my.app.R.id.title);
					textViewTitle.setVisibility(View.VISIBLE);
				}
				// The title bar is hidden only when both title and label are empty.
				if(TextUtils.isEmpty(data.getTitle()) && TextUtils.isEmpty(data.getLabel())) {
					mView.findViewById(com.norvetra.coupon.R.id.layout_title).setVisibility(View.GONE);
				}else {
					mView.findViewById(com.norvetra.coupon.R.id.layout_title).setVisibility(View.VISIBLE);
				}
				// Share needs login, storage permission and a relation id, in that order; without
				// a relation id an authorize dialog for "rid" is shown instead.
				mView.findViewById(com.norvetra.coupon.R.id.layout_share).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (CouponManager.showLoginDialog(getContext())) {
							return;
						}
						if(getActivity() instanceof MainActivity) {
							if(!((MainActivity)getActivity()).checkREAD_WRITE_permission()) {
								return;
							}
						}else if(getActivity() instanceof MaterialActivity) {
							if(!((MaterialActivity)getActivity()).checkREAD_WRITE_permission()) {
								return;
							}
						}
						if(TextUtils.isEmpty(UserManager.getInstance(getContext()).getUser().getRelation_id())) {
							CouponManager.showAuthorizeDialog(getContext(), "rid");
						}else {
							convertShare(data.getItems(), data);
						}
						// The share event is logged whether convertShare ran or the authorize
						// dialog was shown.
						DataCollect.getInstance(App.mContext).addEvent(
								App.mContext,
								getString(com.my.m.R.string.zc_goods_share));
					}
				});
			}
			
		}
	}
	
	@Override
	public void loadDataOver(ArrayList<MaterialBean> list) {
		super.loadDataOver(list);
	}

	@Override
	public FenYeMapLoader2<MaterialBean> getLoader() {
		// Returns a loader shared through getInstance, so pages and state are shared with other
		// users of that loader.
		return ZcInfoFenYeLoader.getInstance(getActivity());
	};

	@Override
	protected SimpleFenYeFragment3<MaterialBean>.BaseFenYeModule getRVModule(LoadParam param) {
		// The empty-state module is set up before each new row module is built.
		initNoDataModule();
		return new MyModule(param);
	}
	
	@Override
	public void goToLoad(LoadParam param) {
		super.goToLoad(param);
	}
	
	private MaterialBean mCurMateriaBean;
	private String mCurGoodsId;
	private GoodsBean mCurGoodsBean;
	/**
	 * Holds "copy" or "share" and chooses, once goods data is ready, whether copyLink or share is
	 * called on the host activity.
	 */
	private String mCurbtn; //copy share
	private String mCurText;
	private String mCurTitle;
	private LoadParam mDelayParam;

	/**
	 * With a GoodsBean in hand it acts at once; otherwise it starts a lookup by id, and the result
	 * comes back through mShortUrlReceiver under from_where "share".
	 */
	private void loadGoodsId(String goodsId, Object bean) {
		if(bean!=null && bean instanceof GoodsBean) {
			GoodsBean goodsBean = (GoodsBean) bean;
			goodsBean.setPromoted_position(getString(com.my.app.R.string.position_hotmaterial));
			Log.i("ccc", "mCurMateriaBean.getMaterial()   " + mCurMateriaBean.getMaterial());
			goodsBean.setMaterial(mCurMateriaBean.getMaterial());
			if(!TextUtils.isEmpty(mCurText)) {
				goodsBean.setShare_text(mCurText);
			}
			// Share needs the material's video URL and image list set on the host activity before
			// share is called; copy needs neither.
			if(mCurbtn.equals("share")) {
				if(mCurMateriaBean!=null) {
					goodsBean.setVideo_url(mCurMateriaBean.getVideoUrl());
					ArrayList<String> imageUrls = new ArrayList<>();
		    		for(MaterialBean.MaterialImage image : mCurMateriaBean.getImages()) {
		    			imageUrls.add(image.getImage());
		    		}
					((BaseActivity)getActivity()).setImageList(imageUrls);
				}
				((BaseActivity)getActivity()).share(goodsBean, false);
			}else if(mCurbtn.equals("copy")) {
				((BaseActivity)getActivity()).copyLink(goodsBean, false);
			}
		}else {
			LoadParam param = new LoadParam();
			param.addParams("goods_id", goodsId);
			param.addParams("has_coupon", "false");
			param.addParams("from_where", "share");
			param.addParams("adzone_id", getString(com.my.app.R.string.ali_pid_recommend));
			// The position parameter name and value both come from string resources, so the key
			// itself is configurable.
			param.addParams(getString(com.my.app.R.string.position_name), getString(com.my.app.R.string.position_hotmaterial));
			mSearchCouponByIdLoader.addParam(param);
			mSearchCouponByIdLoader.loadResource();
		}
	}
	
	private SearchCouponByIdLoader mSearchCouponByIdLoader;
	/**
	 * Created with the fragment, so its posted runnables run on that thread's looper; the loader
	 * callbacks and Glide listeners below use it to reach the UI.
	 */
	private Handler mHandler = new Handler();
	BroadcastReceiver mShortUrlReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(!isActivity) {
				return;
			}
			// A lookup result is used only if one is pending, it succeeded, it came from a share
			// request and its goods_id matches mCurGoodsId; any other result is dropped.
			if (intent.getAction().equals(mSearchCouponByIdLoader.getAction())) {//搜索商品ID
				if(TextUtils.isEmpty(mCurGoodsId)) {
					return;
				}
				if (intent.getBooleanExtra("baseloader_status", false)) {
					if (!intent.getStringExtra("from_where").equals("share")) {
						return;
					}
					String goodsId = intent.getStringExtra("goods_id");
					if(goodsId != null && goodsId.equals(mCurGoodsId)) {
						GoodsBean goodsBean = (GoodsBean) mSearchCouponByIdLoader.get();
						if(!TextUtils.isEmpty(mCurText)) {
							goodsBean.setShare_text(mCurText);
						}
						mCurGoodsBean = goodsBean;
						goodsBean.setMaterial(mCurMateriaBean.getMaterial());
						if(mCurbtn.equals("share")) {
							if(mCurMateriaBean!=null) {
								goodsBean.setVideo_url(mCurMateriaBean.getVideoUrl());
								ArrayList<String> imageUrls = new ArrayList<>();
					    		for(MaterialBean.MaterialImage image : mCurMateriaBean.getImages()) {
					    			imageUrls.add(image.getImage());
					    		}
								((BaseActivity)getActivity()).setImageList(imageUrls);
							}
							((BaseActivity)getActivity()).share(goodsBean, false);
						}else if(mCurbtn.equals("copy")) {
							((BaseActivity)getActivity()).copyLink(goodsBean, false);
						}
					}
				}
			}else if (intent.getAction().equals(
					EntryManager.getInstance(App.mContext).getAction())) {
				try {
					// Entry modules are added only when the broadcast id equals the id built from
					// entryList, so a result for another screen's request is ignored.
					if (entryList.size() == 0) {
						return;
					}
					String id = "";
					for (String entry : entryList) {
						id += "," + entry;
					}
					String intentId = intent.getStringExtra("id");
					if (TextUtils.isEmpty(intentId) || !intentId.equals(id)) {
						return;
					}
					
					for (String entry : entryList) {
						EntryModule entryModule = new EntryModule(entry);
						// The span comes from spanMap under the same key, so every listed entry
						// has a value here.
						entryModule.setSpan(spanMap.get(entry));
						addTopModule(entryModule);
					}
				} catch (Exception e) {
				}
			}
		}
	};
	/**
	 * Joins the item texts with newlines, swaps each linkable item's replace string for a
	 * five-character marker and makes that marker green and clickable. For texts "Buy X" and "link
	 * ABC" with replace "ABC", the marker starts at 11 and the span covers 11 to 16.
	 */
	public String getCompleteUrl2(List<MaterialBean.Item> itemList, TextView textView) {
		String content = "";
		for(MaterialBean.Item item: itemList) {
			if(TextUtils.isEmpty(content)) {
				content = item.getText();
			}else {
				content += "\n" + item.getText();
			}
		}
		List<Integer> spanList = new ArrayList<Integer>();
		for(MaterialBean.Item item : itemList) {
			// Type 3 items get -1, meaning no span; an item whose replace string is missing also
			// gets -1 from indexOf and is skipped.
			if(item.getType() == 3) {
				spanList.add(-1);
			}else {
				// The index is found before the replace, in text that already holds earlier
				// markers; since the marker and later text stay in place, the start stays valid
				// after the swap.
				int start = content.indexOf(item.getReplace(), 0);
				// String.replace swaps every occurrence, but only the first one gets a span.
				content = content.replace(item.getReplace(), "查看详情§");
				spanList.add(start);
			}
		}
		final List<Integer> spanListFinal = spanList;
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append(content);
		for(int i =0;i<itemList.size();i++) {
			MaterialBean.Item item = itemList.get(i);
			int start = spanListFinal.get(i);
			if(start!=-1) {
				ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.parseColor("#23A664"));
				// The end is start+5 because the marker text is five characters long.
				builder.setSpan(colorSpan1, start, start+5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ClickableSpan clickableSpan = new ClickableSpan() {
	                  
	                @Override
	                public void onClick(View view) {
	    				// Tapping a marker needs a logged-in user before openGoods runs.
	    				if (CouponManager.showLoginDialog(getContext())) {
	    					return;
	    				}
	                	openGoods(item);
	                }

	            };
	            builder.setSpan(clickableSpan,start, start+5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
        
		}
        // Without LinkMovementMethod the clickable spans would draw but not react to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(builder);
		return content;
	}
	
	/**
	 * Dispatches by item type and platform: type 2 opens a detail screen with the replace value as
	 * goods id, type 4 opens a link, type 1 opens by item id, and other types do nothing.
	 */
	private void openGoods(MaterialBean.Item item) {

		Log.i("ccc", "openGoods  " + item.getType());
		Log.i("ccc", "openGoods  " + item.getPlatform());
		Log.i("ccc", "openGoods  " + item.getText());
		if(UserManager.getInstance().isLogin()) {
			// When logged in, the placeholders are filled into the item itself, so later taps and
			// rebinds see the filled values; @relationId is left as is while the relation id is
			// empty.
			if(item.getReplace().contains("@userId")) {
				item.setText(item.getText().replace("@userId", UserManager.getInstance().getUser().getUser_id()));
				item.setReplace(item.getReplace().replace("@userId", UserManager.getInstance().getUser().getUser_id()));
			}
			String rid = UserManager.getInstance().getUser().getRelation_id();
			if(item.getReplace().contains("@relationId") && !TextUtils.isEmpty(rid)) {
				item.setText(item.getText().replace("@relationId", rid));
				item.setReplace(item.getReplace().replace("@relationId", rid));
			}
		}
		if(item.getType() == 2) { //商品详情
			if(item.getPlatform().equals("taobao")) {
				Intent intent = new Intent(getContext(), CouponDetailActivity.class);
				intent.putExtra("goods_id", item.getReplace());
				intent.putExtra(getString(com.my.app.R.string.position_name), getString(com.my.app.R.string.position_xb));
				getContext().startActivity(intent);
			}else if(item.getPlatform().equals("jd")) {
				Intent intent = new Intent(getContext(), JdDetailActivity.class);
				intent.putExtra("goods_id", item.getReplace());
				getContext().startActivity(intent);
			}else if(item.getPlatform().equals("pdd")) {
				Intent intent1 = new Intent(getContext(), PddDetailActivity.class);
				intent1.putExtra("goods_id", item.getReplace());
				getContext().startActivity(intent1);
			}

		}else if(item.getType() == 4) { //非商品  跳淘客链接
			if(item.getPlatform().equals("jd")) {
				OpenJDManager.getInstance().open(getContext(), item.getReplace());
			}else if(item.getPlatform().equals("pdd")) {
				// With the app installed the replace value is appended to its URL scheme;
				// otherwise it opens in WebActivity as a plain URL.
				if(checkPddInstalledApp(getActivity(), "com.xunmeng.pinduoduo")) {
					String pddUrl = "pinduoduo://com.xunmeng.pinduoduo/" + item.getReplace();
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pddUrl)); 
		            startActivity(intent);
				}else {
					Intent intent = new Intent();
					intent.setClass(getActivity(), WebActivity.class);
					intent.putExtra("url", item.getReplace());
					startActivity(intent);
				}
			}else if(item.getPlatform().equals("taobao")) {
				CouponManager.openTBNativeDetail(getActivity(), item.getReplace(), null);
			}else {
				Intent intent = new Intent();
				intent.setClass(getContext(), TaobaoWebActivity.class);
				intent.putExtra("url", item.getReplace());
				startActivity(intent);
			}
			
		}else if(item.getType() == 1) {//item_id
			if(item.getPlatform().equals("jd")) {
				openJD(item.getReplace());
				
			}else if(item.getPlatform().equals("pdd")) {

			}else if(item.getPlatform().equals("taobao")) {
				CouponManager.openTBNativeDetail(getActivity(), item.getReplace(), null);
			}
		}
	}
	
	/**
	 * Turns a material id into a click URL through the loader and opens it; on failure nothing is
	 * shown to the user.
	 */
	private void openJD(String materialId) {
		JDUrlCallBackLoader loader = new JDUrlCallBackLoader(getContext(), new BaseCallBackLoader.LoaderListener() {
			
			@Override
			public void onloadOver(boolean success, String errorMsg,
					HashMap<String, String> resultMap,
					BaseCallBackLoader loader) {
				if(success) {
					String url = ((JDUrlCallBackLoader)loader).getClickURL();
					OpenJDManager.getInstance().open(getContext(), url);
				}
			}
		});
		HashMap<String, String> params = new HashMap<>();
		params.put("materialId", materialId);
		params.put(getString(com.my.app.R.string.position_name), getString(com.my.app.R.string.position_xb));
		loader.loadWithParams(params);
		
	}
	
	
	
	/*生成二维码     Code*/
	
	private String getShareUrl(String goodsId) {
		// The base URL comes from the "share_url" config and falls back to the org_url string
		// resource; goods id and user id are added as query values.
		String url = Config.getConfig().getString("share_url", getString(com.my.app.R.string.org_url))
				+ "/share.html?gi=" + goodsId+"&ui="+ UserManager.getInstance(getContext()).getUser().getUser_id()+"&&pn=zc&s=an";
		return url;
	}
	
	@Override
	public Bitmap getQrCodeBitmap(String goodsId) {
		// The code is drawn 70dp wide, converted to pixels for this screen's density.
		int QR_WIDTH = UnitConvert.DpToPx(getContext(), 70);
		Bitmap b = Code.create2DCode(getShareUrl(goodsId), QR_WIDTH);
		return b;
	}
	
	/*********二合一*****/
	private void convert(String text) {
		// Fills the user and relation placeholders, sends the text for conversion, then copies the
		// joined result to the clipboard, shows a toast and stores it in preferences.
		Log.i("ccc", "--------  convert   ");
		if(UserManager.getInstance().isLogin()) {
			if(text.contains("@userId")) {
				// replaceAll reads its arguments as a regex and a replacement pattern, unlike the
				// plain replace used in openGoods.
				text = text.replaceAll("@userId", UserManager.getInstance().getUser().getUser_id());
			}
			String rid = UserManager.getInstance().getUser().getRelation_id();
			if(text.contains("@relationId") && !TextUtils.isEmpty(rid)) {
				text = text.replaceAll("@relationId", rid);
			}
		}
		XbConvertCallBackLoader loader = new XbConvertCallBackLoader(getContext(), new BaseCallBackLoader.LoaderListener() {
			
			@Override
			public void onloadOver(boolean success, String errorMsg,
					HashMap<String, String> resultMap,
					BaseCallBackLoader loader) {
				if(success) {
					// The result is handled on the handler's thread so the toast and clipboard are
					// touched from there.
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							List<XbConvertBean> list = ((XbConvertCallBackLoader)loader).getItems();
							String newStr = null;
							for(XbConvertBean item : list) {
								String content;
								// Only items with convert_status 1 get their replace string
								// swapped for the converted value; the rest keep their text.
								if(item.getConvert_status() == 1) {
									content = item.getText().replace(item.getReplace(), item.getConvert());
								}else {
									content = item.getText();
								}
								// Lines join with newlines, but an empty first line is
								// overwritten, not kept: contents "" and "b" give "b".
								if(TextUtils.isEmpty(newStr)) {
									newStr = content;
								}else {
									newStr += "\n" + content;
								}
							}
							// A result with no items leaves newStr null, so the empty string is
							// copied instead.
							if(newStr == null) {
								newStr = "";
							}
							CharSequence s  = newStr.toString();
							CouponManager.copy(getContext(), s.toString(), false);
							Toast.makeText(getContext(),"发圈文案已复制", Toast.LENGTH_SHORT).show();
							// commit writes the preference synchronously, before the method
							// returns.
							getContext().getSharedPreferences("coupon_clipboard", Context.MODE_PRIVATE).edit().putString("clipboard", s.toString()).commit();
						}
					});
		    	}
			}
		});
		HashMap<String, String> params = new HashMap<>();
		params.put("text_list", text);
		params.put(getString(com.my.app.R.string.position_name), getString(com.my.app.R.string.position_xb) + "_share");
		loader.loadWithParams(params);
	
	}
	
	/**
	 * Same placeholder fill and conversion as convert, but the joined text goes, with the post's
	 * image URLs and video URL, to MaterialImageShareActivity; on failure nothing happens.
	 */
	private void convertShare(String text, MaterialBean data) {
		if(UserManager.getInstance().isLogin()) {
			if(text.contains("@userId")) {
				text = text.replaceAll("@userId", UserManager.getInstance().getUser().getUser_id());
			}
			String rid = UserManager.getInstance().getUser().getRelation_id();
			if(text.contains("@relationId") && !TextUtils.isEmpty(rid)) {
				text = text.replaceAll("@relationId", rid);
			}
		}
		XbConvertCallBackLoader loader = new XbConvertCallBackLoader(getContext(), new BaseCallBackLoader.LoaderListener() {
			
			@Override
			public void onloadOver(boolean success, String errorMsg,
					HashMap<String, String> resultMap,
					BaseCallBackLoader loader) {
				if(success) {
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							List<XbConvertBean> list = ((XbConvertCallBackLoader)loader).getItems();
							// Starts empty, so a result with no items sends an empty share text.
							String newStr = "";
							for(XbConvertBean item : list) {
								String content;
								if(item.getConvert_status() == 1) {
									content = item.getText().replace(item.getReplace(), item.getConvert());
								}else {
									content = item.getText();
								}
								if(TextUtils.isEmpty(newStr)) {
									newStr = content;
								}else {
									newStr += "\n" + content;
								}
							}
							
			                ArrayList<String> imageUrls = new ArrayList<>();
				    		// Image URLs are read from the bean's list, which may start with the
				    		// video tile added in onBindViewHolder.
				    		for(MaterialBean.MaterialImage image : data.getImages()) {
				    			imageUrls.add(image.getImage());
				    		}
							Intent intent = new Intent();
				    		intent.setClass(getContext(), MaterialImageShareActivity.class);
				    		intent.putStringArrayListExtra("imagepaths", imageUrls);
				    		intent.putExtra("share_text", newStr);
				    		intent.putExtra("video_url", data.getVideoUrl());
				    		getContext().startActivity(intent);
						}
					});
				}
			}
		});
		HashMap<String, String> params = new HashMap<>();
		params.put("text_list", text);
		params.put(getString(com.my.app.R.string.position_name), getString(com.my.app.R.string.position_xb) + "_share");
		loader.loadWithParams(params);
	}
	
	
	/**
	 * Index of the next image to save; shared by every save, so it assumes only one save runs at a
	 * time.
	 */
	int mImageIndex = 0;
	private void saveImage(List<MaterialBean.MaterialImage> images) {
		if(images==null|| images.size()==0) {
			Toast.makeText(getContext(), "该线报暂无图片哦～", Toast.LENGTH_SHORT).show();
			return;
		}
		// The wait dialog stays up until saveOneImage reaches the end of the list.
		WaitDialog.show(getActivity(), "", true);
		String imageType = images.get(0).getType();
		// A leading video tile is downloaded through the host activity and skipped for images by
		// starting at index 1; the flag passed is true when the video is the only entry.
		if(!TextUtils.isEmpty(imageType) && imageType.equals("video")) {
			mImageIndex = 1;
			((BaseActivity)getActivity()).downAD(images.get(0).getVidesUrl(), (images.size() == 1? true : false));
			saveOneImage(images);
		}else {
			mImageIndex = 0;
			saveOneImage(images);
		}
		
	}
	
	/**
	 * Saves one image per call and calls itself from the Glide callback, so loads run in sequence.
	 * For a video and two images, indexes 1 and 2 are loaded, then index 3 ends the walk.
	 */
	private void saveOneImage(final List<MaterialBean.MaterialImage> images) {
		Log.i("ccc", "saveOneImage --- " + mImageIndex + "   " + images.size());
		// Past the last index the run ends with a success toast and the wait dialog closes; failed
		// loads are skipped, so the toast shows even if some images were not saved.
		if(mImageIndex > images.size() - 1) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getContext(), "素材保存成功", Toast.LENGTH_SHORT).show();
					WaitDialog.cancel(getActivity());
				}
			});
			return;
		}
		Log.i("ccc", "------- --- load");
		final String src = images.get(mImageIndex).getImage();
		// Advanced before the load starts, so the callback, success or failure, always moves on to
		// the next image.
		mImageIndex++;
		
		// submit loads into a target away from the view tree; the listener does the saving and
		// returns false so Glide goes on with its normal handling.
		Glide.with(getContext()).asBitmap().load(src).listener(new RequestListener<Bitmap>() {
			
			@Override
			public boolean onLoadFailed(@Nullable GlideException e, Object model,
					Target<Bitmap> target, boolean isFirstResource) {
				clearTarget(target);
				saveOneImage(images);
				return false;
			}
			
			@Override
			public boolean onResourceReady(Bitmap resource, Object model,
					Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
				getImageUrl(src, resource);
				clearTarget(target);
				saveOneImage(images);
				return false;
			}
		}).submit();
	}

	/**
	 * Releases the finished load's target by posting the clear to the handler's thread, so the
	 * next load does not wait on it.
	 */
	private void clearTarget(final Target<Bitmap> target) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Glide.with(App.mContext).clear(target);
			}
		});
	}
	
	/*
	 * 保存图片到系统相册，返回保存后的地址
	 */
	private String getImageUrl(String src, Bitmap bitmap) {
		// The file name comes from the digest of the source URL, so the same URL gives the same
		// name. A name longer than ten characters keeps index 6 up to one before the end: 32
		// characters give 25.
		String fileName = MyMD5.generator(src);
		if(fileName.length() > 10) {
			fileName = fileName.substring(6, fileName.length() - 1);
		}
		// 把图片保存后声明这个广播事件通知系统相册有新图片到来
		String savePath = LocalShareTool.insertImageToSystem(getActivity(), bitmap, fileName);
		// An empty path means nothing was inserted, so there is no scan broadcast and the empty
		// path is returned.
		if (!TextUtils.isEmpty(savePath)) {
			
			// The content URI returned by the insert is resolved to a file so the scan broadcast
			// can carry a file URI.
			File destFile = BitmapUtils.getRealPathFromUri_AboveApi19(getActivity(), Uri.parse(savePath));
			getContext().sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(destFile)));

		}
		return savePath;
	}
}
