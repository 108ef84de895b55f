/*
 * Shows a paged list of material posts, each pairing post text and an image or video grid with a
 * goods card for platform "tb", "jd" or "pdd" (an empty platform is treated as "tb"), and lets the
 * user preview media, open the goods detail page, copy share text and share. MySimpleViewHolder
 * binds each row, building its share text from config templates, user-edited templates in
 * preferences and per-post comment text. For "tb" goods without details, loadGoodsId first needs
 * the pending post, button and goods id stored in fields, then starts SearchCouponByIdLoader.
 * mShortUrlReceiver later takes the result broadcast and finishes the share or copy. The same
 * receiver adds top entry modules once EntryManager reports the ids configured under
 * entry_list_goods_new.
 */
package com.zc.coupon.zc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;

import com.bumptech.glide.Glide;
import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.R;
import com.norvetra.coupon.activity.MaterialActivity;
import com.norvetra.coupon.activity.VideoPreActivity;
import com.norvetra.coupon.consts.ShareTextManager;
import com.norvetra.coupon.detail.CouponDetailActivity;
import com.norvetra.coupon.detail.JdDetailActivity;
import com.norvetra.coupon.detail.PddDetailActivity;
import com.norvetra.coupon.logic.goods.GoodsBean;
import com.norvetra.coupon.logic.goods.PddGoodsBean;
import com.norvetra.coupon.logic.goods.SearchCouponByIdLoader;
import com.norvetra.coupon.modules.EntryModule;
import com.google.gson.Gson;
import com.lf.app.App;
import com.lf.controler.tools.Config;
import com.lf.controler.tools.JSONObjectTool;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.entry.EntryManager;
import com.lf.tools.datacollect.DataCollect;
import com.lf.view.tools.Bean2View;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.lf.view.tools.SodukuGridView;
import com.lf.view.tools.UnitConvert;
import com.lf.view.tools.barcode.Code;
import com.my.m.user.UserManager;
import com.my.ui.BaseActivity;
import com.my.ui.m.IncomeUtils;
import com.zc.coupon.MainActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jd.sdk.tool.bean.ImageList;
import jd.sdk.tool.bean.JDCouponBean;
import jd.sdk.tool.bean.JDGoodsBean;

public class MaterialListFragment extends BaseMaterialFragment{
    /**
     * Last goods bean resolved from the search loader broadcast; written in mShortUrlReceiver.
     */
    private GoodsBean mCurGoodsBean;
    /**
     * Pending-action state: the text, title, button kind ("share" or "copy") and goods id of the
     * post whose action waits on loadGoodsId or the loader broadcast. The click handlers fill
     * these right before calling loadGoodsId.
     */
    private String mCurText;
    private String mCurTitle;
    private String mCurbtn;
    private String mCurGoodsId;
    private LoadParam mDelayParam;
    /**
     * Post whose share or copy is pending; loadGoodsId and the receiver read its material, video
     * url and image urls.
     */
    private MaterialBean mCurMateriaBean;
    /**
     * Entry ids parsed from config in onViewCreated, kept in config order; each one becomes one
     * top EntryModule.
     */
    private List<String> entryList = new ArrayList<>();
    /**
     * Span for each entry id, taken from the part after the dash in its config pair.
     */
    private HashMap<String,Integer> spanMap  = new HashMap<>();
    @Override
    public void onResume() {
        super.onResume();
        // Opens the gate in mShortUrlReceiver, so broadcasts are acted on only between onResume
        // and onStop.
        isActivity = true;
        // When the share templates were edited elsewhere, every row is rebound so the show*Goods
        // methods reread the super_share_info preferences. The flag is then cleared so later
        // resumes skip the refresh.
        if (ShareTextManager.isTklChange) {
            if (getWapperAdapter() != null) {
                getWapperAdapter().notifyDataSetChanged();
            }
            ShareTextManager.isTklChange = false;
        }
    }

    @Override
    public boolean isNeedAutoLoad() {
        return super.isNeedAutoLoad();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Broadcasts that arrive after this point, such as a late search result, are ignored by
        // the receiver.
        isActivity = false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loader must exist before the filter is built, because its action string is both
        // registered here and compared against in the receiver.
        mSearchCouponByIdLoader = new SearchCouponByIdLoader(getContext());
        IntentFilter intent = new IntentFilter();
        intent.addAction(mSearchCouponByIdLoader.getAction());
        intent.addAction(EntryManager.getInstance(App.mContext).getAction());
        // One receiver serves both the goods search result and the entry load result; it is
        // unregistered in onDestroyView.
        getContext().registerReceiver(mShortUrlReceiver, intent);
    }

    @Override
    public void onDestroyView() {
        getContext().unregisterReceiver(mShortUrlReceiver);
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's XML layout params are not resolved against the
        // container.
        return View.inflate(getContext(), R.layout.fragment_rebate_detail, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        JSONObjectTool mConfig = Config.getConfig();
        // The entry config is a comma-separated list. An empty value splits into one empty piece
        // with no dash, so the loop stops at once and nothing is loaded.
        String str = mConfig.getString("entry_list_goods_new", "");
        String entryAllId = "";
        String[] split = str.split(",");
        // entries are configured as "id-span" pairs separated by commas
        entryList.clear();
        spanMap.clear();
        // Parsing stops at the first piece that lacks a dash or does not split into exactly two
        // dash-separated parts, keeping the pairs before it; a non-numeric span makes parseInt
        // throw. For example, "12-2,15-1" gives entryList [12, 15] and spanMap {12=2, 15=1}.
        for (String s : split) {
            if(!s.contains("-"))
                break;
            String[] strings = s.split("-");
            if(strings.length != 2){
                break;
            }
            entryList.add(strings[0]);
            spanMap.put(strings[0],Integer.parseInt(strings[1]));
        }
        // Each id is prefixed with a comma, so [12, 15] becomes ",12,15"; the receiver rebuilds
        // this exact string to match the id in the EntryManager broadcast.
        if (entryList.size()>0){
            for (String entryId : entryList) {
                entryAllId+=","+entryId;
            }
            EntryManager.getInstance(App.mContext).load(entryAllId);
        }
    }

    @Override
    public FenYeMapLoader2<MaterialBean> getLoader() {
        // Paged material data comes from the loader that ZcInfoFenYeLoader.getInstance returns for
        // the host activity.
        return ZcInfoFenYeLoader.getInstance(getActivity());
    }

    @Override
    protected SimpleFenYeFragment3<MaterialBean>.BaseFenYeModule getRVModule(LoadParam param) {
        // The empty-state module is prepared each time a paging module is created for a load.
        initNoDataModule();
        return new MyModule(param);
    }

    @Override
    public void goToLoad(LoadParam param) {
        super.goToLoad(param);
    }

    private boolean isActivity;
    private SearchCouponByIdLoader mSearchCouponByIdLoader;

    /**
     * Paging module that gives each row a MySimpleViewHolder; row taps are handled by listeners
     * inside the holder, so onItemClick is left empty.
     */
    public class MyModule extends SimpleFenYeFragment3<MaterialBean>.BaseFenYeModule {

        public MyModule(LoadParam param) {
            super(param);

        }

        @Override
        public RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int viewType) {
            // Every view type uses the same image-and-text item layout.
            return new MySimpleViewHolder(View.inflate(getContext(), R.layout.fragment_material_item_image_text,null),MaterialBean.class);
        }

        @Override
        public void onItemClick(View view, MaterialBean goodsBean) {
        }

        /**
         * Binds one MaterialBean to its row and wires all of the row's click handlers, each
         * capturing the bean being bound.
         */
        public class MySimpleViewHolder extends RVModule<MaterialBean>.SimpleViewHolder {
            public MySimpleViewHolder(View view, Class<MaterialBean> tClass) {
                super(view, tClass);
            }

            @Override
            public void onBindViewHolder(MaterialBean data) {
                super.onBindViewHolder(data);
                data.setTitle("");
                SodukuGridView sodukuGridView = (SodukuGridView) mView.findViewById(R.id.images_gridview);
                List<MaterialBean.MaterialImage> images = data.getImages();
                // put the video cover in front of the images once
                if(!TextUtils.isEmpty(data.getVideoImage()) && !TextUtils.isEmpty(data.getVideoUrl()) && images != null && images.size() >0){
                    // Checking the first item's type stops a rebind from adding a second cover,
                    // because the cover is inserted into the bean's own list in place.
                    if(!"video".equals(images.get(0).getType())){
                        MaterialBean.MaterialImage videoMaterialImage = data.createNewImage();
                        videoMaterialImage.setType("video");
                        videoMaterialImage.setImage(data.getVideoImage());
                        videoMaterialImage.setVidesUrl(data.getVideoUrl());
                        images.add(0,videoMaterialImage);
                    }
                }
                sodukuGridView.setAdapter(new GeneralAdapter(getContext(),images,data));
                // The count includes any inserted video cover. A single item fills one column; any
                // other count uses three columns.
                if(data.getImages().size() == 1){
                    sodukuGridView.setNumColumns(1);
                }else {
                    sodukuGridView.setNumColumns(3);
                }
                sodukuGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // When the host is MainActivity or MaterialActivity, a failed read/write
                        // permission check ends the tap; other hosts skip the check.
                        if(getActivity() instanceof MainActivity){
                            if(!((MainActivity)getActivity()).checkREAD_WRITE_permission()){
                                return;
                            }
                        }else if(getActivity() instanceof MaterialActivity){
                            if(!((MaterialActivity)getActivity()).checkREAD_WRITE_permission()){
                                return;
                            }
                        }
                        // The url list is built from every grid item, video cover included, so its
                        // indexes match the tapped position.
                        ArrayList<String> mImagesList = new ArrayList<>();
                        for (MaterialBean.MaterialImage myImage : data.getImages()) {
                            mImagesList.add(myImage.getImage());
                        }
                        // With a video, cell 0 is the cover and opens the video player. Any other
                        // cell shifts down by one and the cover url is dropped, so tapping
                        // position 2 opens index 1 of the image-only list.
                        if(!TextUtils.isEmpty(data.getVideoImage()) && !TextUtils.isEmpty(data.getVideoUrl())){
                            if(position == 0 ){
                                Intent intent1 = new Intent();
                                intent1.setClass(getContext(), VideoPreActivity.class);
                                intent1.putExtra("vedio_url",data.getVideoUrl());
                                startActivity(intent1);
                                return;
                            }else {
                                position--;
                                mImagesList.remove(0);
                            }
                        }
                        Intent intent = new Intent();
                        intent.setClass(getContext(), GoodsImagePreActivity.class);
                        intent.putExtra("task_big_image_index", position);
                        intent.putStringArrayListExtra("imagepaths", mImagesList);
                        // The tapped cell is the shared element named transitionPic, which lets
                        // the preview animate from it.
                        List<Pair<View, String>> pairList = new ArrayList<>();
                        pairList.add(Pair.create(view, "transitionPic"));

                        ActivityOptionsCompat optionsCompat =
                                ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                                        pairList.toArray(new Pair[pairList.size()]));
                        ActivityCompat.startActivity(getContext(), intent, optionsCompat.toBundle());
                        // Logs the image-tap event only after the preview has been started; the
                        // video and permission exits return before it.
                        DataCollect.getInstance(App.mContext).addEvent(App.mContext,getString(com.my.app.R.string.zc_material_goods_click));
                    }
                });
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each branch casts the goods bean to its platform's type, tags the
                        // promoted position and passes the bean as JSON under "goods"; the empty
                        // and "tb" branches are identical. An unknown platform opens nothing but
                        // still logs the event.
                        String platform = data.getPlatform();
                        if(TextUtils.isEmpty(platform)){
                            Intent intent = new Intent(getContext(), CouponDetailActivity.class);
                            GoodsBean goodsBean = (GoodsBean) data.getGoodsBean();
                            goodsBean.setPromoted_position(getString(com.my.app.R.string.position_hotmaterial));
                            intent.putExtra("goods", new Gson().toJson(data.getGoodsBean()));
                            getContext().startActivity(intent);
                        }else if(platform.equals("tb")) {
                            Intent intent = new Intent(getContext(), CouponDetailActivity.class);
                            GoodsBean goodsBean = (GoodsBean) data.getGoodsBean();
                            goodsBean.setPromoted_position(getString(com.my.app.R.string.position_hotmaterial));
                            intent.putExtra("goods", new Gson().toJson(data.getGoodsBean()));
                            getContext().startActivity(intent);
                        } else if(platform.equals("jd")) {
                            Intent intent = new Intent(getContext(), JdDetailActivity.class);
                            JDGoodsBean goodsBean = (JDGoodsBean) data.getGoodsBean();
                            goodsBean.setPromoted_position(getString(com.my.app.R.string.position_hotmaterial));
                            intent.putExtra("goods", new Gson().toJson(data.getGoodsBean()));
                            getContext().startActivity(intent);
                        } else if(platform.equals("pdd")){
                            Intent intent = new Intent(getContext(), PddDetailActivity.class);
                            PddGoodsBean goodsBean = (PddGoodsBean) data.getGoodsBean();
                            goodsBean.setPromoted_position(getString(com.my.app.R.string.position_hotmaterial));
                            intent.putExtra("goods", new Gson().toJson(data.getGoodsBean()));
                            getContext().startActivity(intent);
                        }
                        DataCollect.getInstance(App.mContext).addEvent(App.mContext,getString(com.my.app.R.string.zc_material_goods_detail));
                    }
                };
                View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // A null post text is copied as an empty string.
                        CharSequence text = data.getText();
                        if (text == null)
                            text = "";
                        String s = text + "";
                        CouponManager.copy(getContext(), s, false);
                        Toast.makeText(getContext(), "发圈文案已复制", Toast.LENGTH_LONG).show();
                        // The copied text is also stored under "clipboard" in the coupon_clipboard
                        // preferences; commit writes it synchronously.
                        SharedPreferences clipboard = getContext().getSharedPreferences("coupon_clipboard", Context.MODE_PRIVATE);
                        clipboard.edit().putString("clipboard", s).commit();
                        // Returning true marks the long press as handled.
                        return true;
                    }
                };
                // Title and body text share one long-press handler that copies the post text.
                mView.findViewById(com.my.app.R.id.title).setOnLongClickListener(onLongClickListener);
                mView.findViewById(com.my.m.R.id.text).setOnLongClickListener(onLongClickListener);
                // The copy-share button repeats the long-press copy and stores the same preference
                // entry.
                mView.findViewById(R.id.layout_copy_share_text).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CharSequence text = data.getText();
                        if (text == null)
                            text = "";
                        String s = text + "";
                        CouponManager.copy(getContext(), s, false);
                        Toast.makeText(getContext(), "发圈文案已复制", Toast.LENGTH_LONG).show();
                        SharedPreferences clipboard = getContext().getSharedPreferences("coupon_clipboard", Context.MODE_PRIVATE);
                        clipboard.edit().putString("clipboard", s).commit();
                    }
                });
                mView.findViewById(R.id.tv_copy_text).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // If the login dialog is shown, the long press ends here without being
                        // handled.
                        if(CouponManager.showLoginDialog(getContext()))
                            return false;
                        // Non-empty per-post comment text wins and is copied directly; otherwise
                        // the platform decides how the link text is produced.
                        if (!TextUtils.isEmpty(data.getCommentText())) {
                            copyCommentText(data.getCommentText());
                        } else {
                            String platform = data.getPlatform();
                            // For an empty or "tb" platform the pending-action fields are filled
                            // first, because loadGoodsId, or the receiver after a lookup, reads
                            // them.
                            if (TextUtils.isEmpty(platform) || platform.equals("tb")) {
                                mCurMateriaBean = data;
                                mCurbtn = "copy";
                                mCurGoodsId = data.getGoods_id();
                                mCurTitle = data.getTitle();
                                mCurText = data.getText();
                                loadGoodsId(mCurGoodsId, data.getGoodsBean());
                            } else if (platform.equals("jd")) {
                                JDGoodsBean goodsBean = (JDGoodsBean) data.getGoodsBean();
                                ((BaseActivity) getActivity()).copyJDText(goodsBean, 1);
                            } else if (platform.equals("pdd")) {
                                // goods_sign is joined with "" before copyPddText, so a null sign
                                // is passed as the string "null".
                                PddGoodsBean goodsBean = (PddGoodsBean) data.getGoodsBean();
                                ((BaseActivity) getActivity()).copyPddText(goodsBean, goodsBean.getGoods_sign() + "", 1);
                            }
                        }
                        DataCollect.getInstance(App.mContext).addEvent(App.mContext,getString(com.my.m.R.string.zc_goods_copy));
                        // Every path returns false, so the long press is never consumed here.
                        return false;
                    }
                });
                // Tapping the goods card opens the platform's detail page through the listener
                // built above.
                mView.findViewById(R.id.layout_goods).setOnClickListener(onClickListener);
                // The label shows only when it is non-empty and is removed from the layout
                // otherwise.
                if(!TextUtils.isEmpty(data.getLabel())){
                    ((TextView) mView.findViewById(R.id.lable)).setVisibility(View.VISIBLE);
                    ((TextView) mView.findViewById(R.id.lable)).setText(data.getLabel());
                }
                else {
                    ((TextView) mView.findViewById(R.id.lable)).setVisibility(View.GONE);
                }
                // Fills the goods card and share text for the platform. An unknown platform leaves
                // them as they were.
                String platform = data.getPlatform();
                if(TextUtils.isEmpty(platform)){
                    showTbGoods(data, (GoodsBean) data.getGoodsBean());
                }else if(platform.equals("tb")) {
                    showTbGoods(data, (GoodsBean) data.getGoodsBean());
                }else if(platform.equals("jd")) {
                    showJDGoods(data, (JDGoodsBean)data.getGoodsBean());
                } else if(platform.equals("pdd")){
                    showPddGoods(data, (PddGoodsBean) data.getGoodsBean());
                }
                if(!TextUtils.isEmpty(data.getTitle())){
                    ((TextView) mView.findViewById(com.my.app.R.id.title)).setVisibility(View.VISIBLE);
                }
                // The title bar hides only when both the title and the label are empty.
                if(TextUtils.isEmpty(data.getTitle()) && TextUtils.isEmpty(data.getLabel())){
                    mView.findViewById(R.id.layout_title).setVisibility(View.GONE);
                }else {
                    mView.findViewById(R.id.layout_title).setVisibility(View.VISIBLE);
                }
                mView.findViewById(R.id.layout_share).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sharing needs a logged-in user and, on the two known hosts, read/write
                        // permission.
                        if(CouponManager.showLoginDialog(getContext()))
                            return;
                        if(getActivity() instanceof MainActivity){
                            if(!((MainActivity)getActivity()).checkREAD_WRITE_permission()){
                                return;
                            }
                        }else if(getActivity() instanceof MaterialActivity){
                            if(!((MaterialActivity)getActivity()).checkREAD_WRITE_permission()){
                                return;
                            }
                        }
                        // The empty and "tb" platforms share through loadGoodsId with button
                        // "share", while "jd" and "pdd" build a share bean directly.
                        String platform = data.getPlatform();
                        if (TextUtils.isEmpty(platform)) {
                            mCurMateriaBean = data;
                            mCurbtn = "share";
                            mCurGoodsId = data.getGoods_id();
                            mCurTitle = data.getTitle();
                            mCurText = data.getText();
                            loadGoodsId(mCurGoodsId, data.getGoodsBean());
                        } else if (platform.equals("tb")) {
                            mCurMateriaBean = data;
                            mCurbtn = "share";
                            mCurGoodsId = data.getGoods_id();
                            mCurTitle = data.getTitle();
                            mCurText = data.getText();
                            loadGoodsId(mCurGoodsId, data.getGoodsBean());
                        } else if (platform.equals("jd")) {
                            JDGoodsBean goodsBean = (JDGoodsBean) data.getGoodsBean();
                            // The Gson round trip makes a copy, so the share text and image list
                            // set below do not touch the bean bound to this row.
                            JDGoodsBean jdGoodsBean = new Gson().fromJson(new Gson().toJson(goodsBean), JDGoodsBean.class);
                            jdGoodsBean.setShare_text(data.getText());
                            // Each post image becomes one ImageList entry, replacing the copy's
                            // own image list.
                            ArrayList<ImageList> mImagesList = new ArrayList<>();
                            for (MaterialBean.MaterialImage myImage : data.getImages()) {
                                ImageList imageList = new ImageList();
                                imageList.setUrl(myImage.getImage());
                                mImagesList.add(imageList);
                            }
                            jdGoodsBean.getImageInfo().setImageList(mImagesList);
                            ((BaseActivity) getActivity()).shareJD(jdGoodsBean);
                        } else if (platform.equals("pdd")) {
                            PddGoodsBean goodsBean = (PddGoodsBean) data.getGoodsBean();
                            // Copied through Gson for the same reason as in the jd branch.
                            PddGoodsBean pddGoodsBean = new Gson().fromJson(new Gson().toJson(goodsBean), PddGoodsBean.class);
                            pddGoodsBean.setShare_text(data.getText());
                            List<String> mImagesList = new ArrayList<>();
                            for (MaterialBean.MaterialImage myImage : data.getImages()) {
                                mImagesList.add(myImage.getImage());
                            }
                            // The first post image becomes the main image, so at least one image
                            // is required. The rest form the gallery: [a, b, c] gives main a and
                            // gallery [b, c], and a single image gives a null gallery.
                            pddGoodsBean.setGoods_image_url(mImagesList.get(0));
                            if(mImagesList.size() > 1){
                                mImagesList.remove(0);
                                pddGoodsBean.setGoods_gallery_urls(mImagesList);
                            }else {
                                pddGoodsBean.setGoods_gallery_urls(null);
                            }
                            ((BaseActivity) getActivity()).sharePdd(pddGoodsBean, pddGoodsBean.getGoods_sign() + "");
                        }
                        // The share event is logged for every platform once the permission and
                        // login checks pass.
                        DataCollect.getInstance(App.mContext).addEvent(App.mContext,getString(com.my.m.R.string.zc_goods_share));
                    }
                });
            }

            /**
             * With no goods bean, only the share label is set and both goods blocks are hidden;
             * the method returns before the copy button is wired.
             */
            private void showTbGoods(MaterialBean data, GoodsBean goodsBean) {
                if (goodsBean == null) {
                    ((TextView) mView.findViewById(R.id.text_share)).setText(getString(R.string.text_share));
                    mView.findViewById(R.id.layout_goods).setVisibility(View.GONE);
                    mView.findViewById(R.id.layout_goods_2).setVisibility(View.GONE);
                    return;
                }
                // Template precedence is config tkl_template or the built-in default, then a
                // user-edited edit_share_tkl, then the post's comment text, which replaces both.
                String shareText = Config.getConfig().getString("tkl_template",
                        "\uD83D\uDD38原价\uD83D\uDCB0{原价}元\u2757\uFE0F\u2757\uFE0F\n" +
                        "\uD83D\uDD38券后价\uD83D\uDCB0{券后价}元\u2757\uFE0F\u2757\uFE0F\n" +
                        "复制这行话{淘口令}打开【Tao宝】即可查看");
                SharedPreferences preferences = getContext().getSharedPreferences("super_share_info", Context.MODE_PRIVATE);
                if (preferences.contains("edit_share_tkl")) {
                    shareText = preferences.getString("edit_share_tkl", shareText);
                }
                if (!TextUtils.isEmpty(data.getCommentText())) {
                    shareText = data.getCommentText();
                }
                // A positive cut money shows the coupon amount and hides the rebate; the else
                // branch shows the rebate instead.
                if (goodsBean != null && goodsBean.getCut_money() > 0) {
                    mView.findViewById(R.id.layout_goods).setVisibility(View.VISIBLE);
                    mView.findViewById(R.id.layout_goods_2).setVisibility(View.VISIBLE);
                    mView.findViewById(R.id.cut_money).setVisibility(View.VISIBLE);
                    mView.findViewById(R.id.rebate_money).setVisibility(View.GONE);
                    Bean2View.show(getContext(), goodsBean, mView.findViewById(R.id.layout_goods));
                    // The pattern prints at most two decimals and drops trailing zeros, so 24.50
                    // prints as 24.5 and 30.0 as 30.
                    DecimalFormat decimalFormat = new DecimalFormat("###################.##");
                    // Both amounts are scaled by 100 and summed before divide100. A cut of 5 and
                    // coupons money of 19.5 give 500 + 1950 = 2450. The result fills {原价}.
                    float couponMoney = IncomeUtils.divide100(goodsBean.getCut_money() * 100 + (int) (goodsBean.getCoupons_money() * 100.0));
                    ((TextView) mView.findViewById(R.id.cut_money)).setText("券¥" + goodsBean.getCut_money());
                    ((TextView) mView.findViewById(R.id.rebate_money)).setText("返¥" + goodsBean.getRebate_money());
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    String sell_str = getString(R.string.zhongcao_like_num).replace("x", goodsBean.getTwo_hours_sales() + "");
                    spannableStringBuilder.append(sell_str);
                    // The colored span starts at the template's last index. When the template's
                    // only x is its last character, the span covers exactly the substituted count:
                    // a five-character template and 1234 sales give a span from 4 to 8.
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ed4e17")), getString(R.string.zhongcao_like_num).length() - 1, sell_str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((TextView) mView.findViewById(R.id.text_coupons_num)).setText(spannableStringBuilder);
                    ((TextView) mView.findViewById(R.id.tv_text_share)).setText("赚");
                    ((TextView) mView.findViewById(R.id.tv_text_share_value)).setText(getString(com.my.app.R.string.money_key) + goodsBean.getShare_money());
                    // String.replace swaps every occurrence. With a coupon, {券后价} takes the
                    // coupons money and {优惠券} the cut money; any other placeholder stays as
                    // written.
                    if (shareText.contains("{原价}")) {
                        shareText = shareText.replace("{原价}", decimalFormat.format(couponMoney));
                    }
                    if (shareText.contains("{券后价}")) {
                        shareText = shareText.replace("{券后价}", decimalFormat.format(goodsBean.getCoupons_money()));
                    }
                    if (shareText.contains("{优惠券}")) {
                        shareText = shareText.replace("{优惠券}", decimalFormat.format(goodsBean.getCut_money()));
                    }
                } else if (goodsBean != null) {
                    // Without a cut, the rebate is shown and the sales count is set as plain text,
                    // without the colored span.
                    mView.findViewById(R.id.layout_goods).setVisibility(View.VISIBLE);
                    mView.findViewById(R.id.layout_goods_2).setVisibility(View.VISIBLE);
                    mView.findViewById(R.id.cut_money).setVisibility(View.GONE);
                    mView.findViewById(R.id.rebate_money).setVisibility(View.VISIBLE);
                    Bean2View.show(getContext(), goodsBean, mView.findViewById(R.id.layout_goods));
                    DecimalFormat decimalFormat = new DecimalFormat("###################.##");
                    float couponMoney = IncomeUtils.divide100(goodsBean.getCut_money() * 100 + (int) (goodsBean.getCoupons_money() * 100.0));
                    ((TextView) mView.findViewById(R.id.cut_money)).setVisibility(View.GONE);
                    ((TextView) mView.findViewById(R.id.rebate_money)).setText("返¥" + goodsBean.getRebate_money());
                    ((TextView) mView.findViewById(R.id.text_coupons_num)).setText(getString(R.string.zhongcao_like_num).replace("x", goodsBean.getTwo_hours_sales() + ""));
                    ((TextView) mView.findViewById(R.id.tv_text_share)).setText("赚");
                    ((TextView) mView.findViewById(R.id.tv_text_share_value)).setText(getString(com.my.app.R.string.money_key) + goodsBean.getShare_money());
                    if (shareText.contains("{原价}")) {
                        shareText = shareText.replace("{原价}", decimalFormat.format(couponMoney));
                    }
                    if (shareText.contains("{券后价}")) {
                        // In this branch {券后价} gets the same summed amount as {原价}.
                        shareText = shareText.replace("{券后价}", decimalFormat.format(couponMoney));
                    }
                    if (shareText.contains("{优惠券}")) {
                        shareText = shareText.replace("{优惠券}", decimalFormat.format(goodsBean.getCut_money()));
                    }
                }
                // Comment-based text is passed through getCompleteUrl on its way into
                // tv_copy_text; template-based text is set as it is.
                if (!TextUtils.isEmpty(data.getCommentText())) {
                    getCompleteUrl(shareText, (TextView) mView.findViewById(R.id.tv_copy_text));
                } else {
                    ((TextView) mView.findViewById(R.id.tv_copy_text)).setText(shareText);
                }
                // The copy button mirrors the tv_copy_text long press for this platform and sets
                // the pending fields before loadGoodsId.
                mView.findViewById(R.id.tv_copy_text_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(CouponManager.showLoginDialog(getContext()))
                            return;
                        if (!TextUtils.isEmpty(data.getCommentText())) {
                            copyCommentText(data.getCommentText());
                        } else {
                            mCurMateriaBean = data;
                            mCurbtn = "copy";
                            mCurGoodsId = data.getGoods_id();
                            mCurTitle = data.getTitle();
                            mCurText = data.getText();
                            loadGoodsId(mCurGoodsId, data.getGoodsBean());
                        }
                        DataCollect.getInstance(App.mContext).addEvent(App.mContext,getString(com.my.m.R.string.zc_goods_copy));
                    }
                });
            }

            /**
             * Uses jd_order_template and the user key edit_share_tkl_jd. Comment text is not
             * applied here, and the copy button always hands the goods to copyJDText.
             */
            private void showJDGoods(MaterialBean data, JDGoodsBean goodsBean) {
                DecimalFormat decimalFormat = new DecimalFormat("###################.##");
                String shareText = Config.getConfig().getString("jd_order_template",
                        "\uD83D\uDD38京东价\uD83D\uDCB0{原价}元\u2757\uFE0F\u2757\uFE0F\n" +
                        "\uD83D\uDD38券后价\uD83D\uDCB0{券后价}元\u2757\uFE0F\u2757\uFE0F\n" +
                        "【下单】{下单链接}");
                SharedPreferences preferences = getContext().getSharedPreferences("super_share_info", Context.MODE_PRIVATE);
                if (preferences.contains("edit_share_tkl_jd")) {
                    shareText = preferences.getString("edit_share_tkl_jd", shareText);
                }

                // A non-empty coupon list selects the coupon layout; when a bean is given,
                // getCouponInfo is dereferenced here.
                if (goodsBean != null && goodsBean.getCouponInfo().getCouponList().size() > 0) {
                    mView.findViewById(R.id.layout_goods).setVisibility(View.VISIBLE);
                    mView.findViewById(R.id.layout_goods_2).setVisibility(View.VISIBLE);
                    Bean2View.show(getContext(), goodsBean, mView.findViewById(R.id.layout_goods));
                    ((TextView) mView.findViewById(R.id.goods_name)).setText(goodsBean.getSkuName());
                    // Glide loads the first entry of the image list, so the list needs at least
                    // one entry.
                    Glide.with(getContext()).load(((ImageList) goodsBean.getImageInfo().getImageList().get(0)).getUrl())
                            .into((ImageView) mView.findViewById(R.id.goods_image));
                    // {原价} uses the list price here. The discount comes from the first coupon,
                    // which is stored as a JSON string and parsed into JDCouponBean.
                    double price = goodsBean.getPriceInfo().getPrice();
                    JDCouponBean jdCouponBean = new Gson().fromJson((String) goodsBean.getCouponInfo().getCouponList().get(0), JDCouponBean.class);
                    ((TextView) mView.findViewById(R.id.cut_money)).setText("券¥" + jdCouponBean.getDiscount());
                    ((TextView) mView.findViewById(R.id.rebate_money)).setVisibility(View.GONE);
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    String sell_str = getString(R.string.zhongcao_like_num).replace("x", goodsBean.getTwo_hours_sales() + "");
                    spannableStringBuilder.append(sell_str);
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ed4e17")), getString(R.string.zhongcao_like_num).length() - 1, sell_str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((TextView) mView.findViewById(R.id.text_coupons_num)).setText(spannableStringBuilder);
                    ((TextView) mView.findViewById(R.id.tv_text_share)).setText("赚");
                    ((TextView) mView.findViewById(R.id.tv_text_share_value)).setText(getString(com.my.app.R.string.money_key) + goodsBean.getShare_money());
                    if (shareText.contains("{原价}")) {
                        shareText = shareText.replace("{原价}", decimalFormat.format(price));
                    }
                    if (goodsBean.getCouponInfo().getCouponList().size() > 0) {
                        // {券后价} takes the coupons money and {优惠券} the first coupon's discount.
                        if (shareText.contains("{券后价}")) {
                            shareText = shareText.replace("{券后价}", decimalFormat.format(goodsBean.getCoupons_money()));
                        }
                        if (shareText.contains("{优惠券}")) {
                            shareText = shareText.replace("{优惠券}", decimalFormat.format(jdCouponBean.getDiscount()));
                        }
                    } else {
                        if (shareText.contains("{券后价}")) {
                            shareText = shareText.replace("{券后价}", decimalFormat.format(price));
                        }
                        if (shareText.contains("{优惠券}")) {
                            shareText = shareText.replace("{优惠券}", "0");
                        }
                    }
                    ((TextView) mView.findViewById(R.id.tv_copy_text)).setText(shareText);
                } else if (goodsBean != null) {
                    // Without coupons, the lowest price fills both {原价} and {券后价}, {优惠券} becomes
                    // 0, and the rebate is shown instead of a coupon.
                    mView.findViewById(R.id.layout_goods).setVisibility(View.VISIBLE);
                    mView.findViewById(R.id.layout_goods_2).setVisibility(View.VISIBLE);
                    Bean2View.show(getContext(), goodsBean, mView.findViewById(R.id.layout_goods));
                    double price = goodsBean.getPriceInfo().getLowestPrice();
                    ((TextView) mView.findViewById(R.id.goods_name)).setText(goodsBean.getSkuName());
                    Glide.with(getContext()).load(((ImageList) goodsBean.getImageInfo().getImageList().get(0)).getUrl())
                            .into((ImageView) mView.findViewById(R.id.goods_image));
                    if (shareText.contains("{原价}")) {
                        shareText = shareText.replace("{原价}", decimalFormat.format(price));
                    }
                    if (shareText.contains("{券后价}")) {
                        shareText = shareText.replace("{券后价}", decimalFormat.format(price));
                    }
                    if (shareText.contains("{优惠券}")) {
                        shareText = shareText.replace("{优惠券}", "0");
                    }
                    ((TextView) mView.findViewById(R.id.tv_copy_text)).setText(shareText);
                    ((TextView) mView.findViewById(R.id.cut_money)).setVisibility(View.GONE);
                    ((TextView) mView.findViewById(R.id.rebate_money)).setText("返¥" + goodsBean.getRebate_money());
                    ((TextView) mView.findViewById(R.id.rebate_money)).setVisibility(View.VISIBLE);
                    ((TextView) mView.findViewById(R.id.text_coupons_num)).setText(getString(R.string.zhongcao_like_num).replace("x", goodsBean.getTwo_hours_sales() + ""));
                    ((TextView) mView.findViewById(R.id.tv_text_share)).setText("赚");
                    ((TextView) mView.findViewById(R.id.tv_text_share_value)).setText(getString(com.my.app.R.string.money_key) + goodsBean.getShare_money());
                } else {
                    ((TextView) mView.findViewById(R.id.text_share)).setText(getString(R.string.text_share));
                    // A null bean hides both goods blocks after the share label is set.
                    mView.findViewById(R.id.layout_goods).setVisibility(View.GONE);
                    mView.findViewById(R.id.layout_goods_2).setVisibility(View.GONE);
                }
                // Once the login check passes, the copy is delegated to BaseActivity.copyJDText
                // with the row's bean.
                mView.findViewById(R.id.tv_copy_text_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(CouponManager.showLoginDialog(getContext()))
                            return;
                        JDGoodsBean goodsBean = (JDGoodsBean) data.getGoodsBean();
                        ((BaseActivity) getActivity()).copyJDText(goodsBean, 1);
                        DataCollect.getInstance(App.mContext).addEvent(App.mContext,getString(com.my.m.R.string.zc_goods_copy));
                    }
                });
            }

            /**
             * Mirrors showJDGoods using pdd_order_template and edit_share_tkl_pdd, but picks the
             * coupon layout by a positive coupon discount rather than a coupon list.
             */
            private void showPddGoods(MaterialBean data, PddGoodsBean goodsBean) {
                DecimalFormat decimalFormat = new DecimalFormat("###################.##");
                String shareText = Config.getConfig().getString("pdd_order_template",
                        "\uD83D\uDD38拼多多价\uD83D\uDCB0{原价}元\u2757\uFE0F\u2757\uFE0F\n" +
                        "\uD83D\uDD38券后价\uD83D\uDCB0{券后价}元\u2757\uFE0F\u2757\uFE0F\n" +
                        "【下单】{下单链接}");
                SharedPreferences preferences = getContext().getSharedPreferences("super_share_info", Context.MODE_PRIVATE);
                if (preferences.contains("edit_share_tkl_pdd")) {
                    shareText = preferences.getString("edit_share_tkl_pdd", shareText);
                }
                if (goodsBean != null && goodsBean.getCoupon_discount() > 0) {
                    mView.findViewById(R.id.layout_goods).setVisibility(View.VISIBLE);
                    mView.findViewById(R.id.layout_goods_2).setVisibility(View.VISIBLE);
                    Bean2View.show(getContext(), goodsBean, mView.findViewById(R.id.layout_goods));
                    ((TextView) mView.findViewById(R.id.goods_name)).setText(goodsBean.getGoods_name());
                    Glide.with(getContext()).load(goodsBean.getGoods_thumbnail_url())
                            .into((ImageView) mView.findViewById(R.id.goods_image));
                    // {原价} takes the minimum group price.
                    double price = goodsBean.getMin_group_price();
                    ((TextView) mView.findViewById(R.id.cut_money)).setText("券¥" + goodsBean.getCoupon_discount());
                    mView.findViewById(R.id.rebate_money).setVisibility(View.GONE);
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    String sell_str = getString(R.string.zhongcao_like_num).replace("x", goodsBean.getTwo_hours_sales() + "");
                    spannableStringBuilder.append(sell_str);
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ed4e17")), getString(R.string.zhongcao_like_num).length() - 1, sell_str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((TextView) mView.findViewById(R.id.text_coupons_num)).setText(spannableStringBuilder);
                    ((TextView) mView.findViewById(R.id.tv_text_share)).setText("赚");
                    ((TextView) mView.findViewById(R.id.tv_text_share_value)).setText(getString(com.my.app.R.string.money_key) + goodsBean.getShare_money());
                    if (shareText.contains("{原价}")) {
                        shareText = shareText.replace("{原价}", decimalFormat.format(price));
                    }
                    if (goodsBean.getCoupon_discount() > 0) {
                        // {券后价} takes the coupons money and {優惠券} the coupon discount.
                        if (shareText.contains("{券后价}")) {
                            shareText = shareText.replace("{券后价}", decimalFormat.format(goodsBean.getCoupons_money()));
                        }
                        if (shareText.contains("{优惠券}")) {
                            shareText = shareText.replace("{优惠券}", decimalFormat.format(goodsBean.getCoupon_discount()));
                        }
                    } else {
                        if (shareText.contains("{券后价}")) {
                            shareText = shareText.replace("{券后价}", decimalFormat.format(price));
                        }
                        if (shareText.contains("{优惠券}")) {
                            shareText = shareText.replace("{优惠券}", "0");
                        }
                    }
                    ((TextView) mView.findViewById(R.id.tv_copy_text)).setText(shareText);
                } else if (goodsBean != null) {
                    // Without a discount, the minimum group price fills both {原价} and {券后价}, {优惠券}
                    // becomes 0, and the rebate is shown.
                    mView.findViewById(R.id.layout_goods).setVisibility(View.VISIBLE);
                    mView.findViewById(R.id.layout_goods_2).setVisibility(View.VISIBLE);
                    Bean2View.show(getContext(), goodsBean, mView.findViewById(R.id.layout_goods));
                    ((TextView) mView.findViewById(R.id.goods_name)).setText(goodsBean.getGoods_name());
                    Glide.with(getContext()).load(goodsBean.getGoods_thumbnail_url())
                            .into((ImageView) mView.findViewById(R.id.goods_image));
                    double price = goodsBean.getMin_group_price();
                    if (shareText.contains("{原价}")) {
                        shareText = shareText.replace("{原价}", decimalFormat.format(price));
                    }
                    if (shareText.contains("{券后价}")) {
                        shareText = shareText.replace("{券后价}", decimalFormat.format(price));
                    }
                    if (shareText.contains("{优惠券}")) {
                        shareText = shareText.replace("{优惠券}", "0");
                    }
                    ((TextView) mView.findViewById(R.id.tv_copy_text)).setText(shareText);
                    ((TextView) mView.findViewById(R.id.cut_money)).setVisibility(View.GONE);
                    ((TextView) mView.findViewById(R.id.rebate_money)).setText("返¥" + goodsBean.getRebate_money());
                    ((TextView) mView.findViewById(R.id.rebate_money)).setVisibility(View.VISIBLE);
                    ((TextView) mView.findViewById(R.id.text_coupons_num)).setText(getString(R.string.zhongcao_like_num).replace("x", goodsBean.getTwo_hours_sales() + ""));
                    ((TextView) mView.findViewById(R.id.tv_text_share)).setText("赚");
                    ((TextView) mView.findViewById(R.id.tv_text_share_value)).setText(getString(com.my.app.R.string.money_key) + goodsBean.getShare_money());
                } else {
                    ((TextView) mView.findViewById(R.id.text_share)).setText(getString(R.string.text_share));
                    // A null bean hides both goods blocks after the share label is set.
                    mView.findViewById(R.id.layout_goods).setVisibility(View.GONE);
                    mView.findViewById(R.id.layout_goods_2).setVisibility(View.GONE);
                }
                mView.findViewById(R.id.tv_copy_text_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(CouponManager.showLoginDialog(getContext()))
                            return;
                        // goods_sign is joined with "", as in the long-press copy, before
                        // copyPddText.
                        PddGoodsBean goodsBean = (PddGoodsBean) data.getGoodsBean();
                        ((BaseActivity) getActivity()).copyPddText(goodsBean, goodsBean.getGoods_sign() + "", 1);
                        DataCollect.getInstance(App.mContext).addEvent(App.mContext,getString(com.my.m.R.string.zc_goods_copy));
                    }
                });
            }
        }
    }

    /**
     * Finishes pending goods lookups and adds entry modules; it does nothing while the fragment is
     * outside onResume to onStop.
     */
    BroadcastReceiver mShortUrlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(!isActivity)
                return;
            // A search result is used only when a goods id is pending, the load succeeded,
            // from_where is "share" (as loadGoodsId sets it), and the goods id matches the pending
            // one, so results for other posts are dropped.
            if (intent.getAction().equals(mSearchCouponByIdLoader.getAction())) {
                if(TextUtils.isEmpty(mCurGoodsId))
                    return;
                if (intent.getBooleanExtra("baseloader_status", false)) {
                    String fromWhere = intent.getStringExtra("from_where");
                    if (!fromWhere.equals("share")) {
                        return;
                    }
                    String goodsId = intent.getStringExtra("goods_id");
                    if(goodsId != null && goodsId.equals(mCurGoodsId)) {
                        // From here the steps repeat loadGoodsId's direct path, with the loaded
                        // bean in place of the post's own.
                        GoodsBean goodsBean = (GoodsBean) mSearchCouponByIdLoader.get();
                        if (!TextUtils.isEmpty(mCurText)) {
                            goodsBean.setShare_text(mCurText);
                        }
                        mCurGoodsBean = goodsBean;
                        goodsBean.setMaterial(mCurMateriaBean.getMaterial());
                        // The pending button picks the action. "share" first passes the post's
                        // video url and image urls to the activity; "copy" only copies the link.
                        if (mCurbtn.equals("share")) {
                            if(mCurMateriaBean != null){
                                goodsBean.setVideo_url(mCurMateriaBean.getVideoUrl());
                                ArrayList<String> mImagesList = new ArrayList<>();
                                for (MaterialBean.MaterialImage myImage : mCurMateriaBean.getImages()
                                ) {
                                    mImagesList.add(myImage.getImage());
                                }
                                ((BaseActivity) getActivity()).setImageList(mImagesList);
                            }
                            ((BaseActivity) getActivity()).share(goodsBean, false);
                        } else if (mCurbtn.equals("copy")) {
                            ((BaseActivity) getActivity()).copyLink(goodsBean, false);

                        }
                    }
                }
            } else if(intent.getAction().equals(EntryManager.getInstance(App.mContext).getAction())){
                // Any exception during entry handling is caught and dropped.
                try {
                    String id = "";
                    if (entryList.size()==0){
                        return;
                    }
                    // Rebuilds the comma-prefixed id string sent in onViewCreated. Modules are
                    // added only when the broadcast id equals it, one per entry in config order,
                    // each with its span.
                    for (String s : entryList) {
                        id+=","+s;
                    }
                    String intentId = intent.getStringExtra("id");
                    if(!TextUtils.isEmpty(intentId)&&intentId.equals(id)){
                        for (String entryId : entryList) {
                            EntryModule entryModule = new EntryModule(entryId);
                            entryModule.setSpan(spanMap.get(entryId));
                            addTopModule(entryModule);
                        }
                    }
                }catch (Exception e){
                }
            }
        }
    };

    /**
     * Acts at once when the post already carries a GoodsBean: tags the promoted position and
     * material, overrides the share text with a non-empty mCurText, then shares or copies by
     * mCurbtn. mCurMateriaBean and mCurbtn must be set beforehand.
     */
    private void loadGoodsId(String goodsId, Object goodsBean) {
        if (goodsBean != null && goodsBean instanceof GoodsBean) {
            GoodsBean goodsBean1 = (GoodsBean) goodsBean;
            goodsBean1.setPromoted_position(getString(com.my.app.R.string.position_hotmaterial));
            Log.i("ccc", "mCurMateriaBean.getMaterial()   " + mCurMateriaBean.getMaterial());
            goodsBean1.setMaterial(mCurMateriaBean.getMaterial());
            if (!TextUtils.isEmpty(mCurText)) {
                goodsBean1.setShare_text(mCurText);
            }
            // "share" hands the video url and all post image urls to the activity before sharing;
            // a button value other than "share" or "copy" does nothing.
            if (mCurbtn.equals("share")) {
                if(mCurMateriaBean != null){
                    goodsBean1.setVideo_url(mCurMateriaBean.getVideoUrl());
                    ArrayList<String> mImagesList = new ArrayList<>();
                    for (MaterialBean.MaterialImage myImage : mCurMateriaBean.getImages()
                    ) {
                        mImagesList.add(myImage.getImage());
                    }
                    ((BaseActivity) getActivity()).setImageList(mImagesList);
                }
                ((BaseActivity) getActivity()).share(goodsBean1, false);
            } else if (mCurbtn.equals("copy")) {
                ((BaseActivity) getActivity()).copyLink(goodsBean1, false);
            }
        } else {
            // goods details are not known yet; the receiver finishes the share or copy
            LoadParam loadParam = new LoadParam();
            // The request is marked has_coupon false and from_where share; the receiver drops
            // results whose from_where differs.
            loadParam.addParams("goods_id", goodsId);
            loadParam.addParams("has_coupon", "false");
            loadParam.addParams("from_where", "share");
            loadParam.addParams("adzone_id", getString(com.my.app.R.string.ali_pid_recommend));
            loadParam.addParams(getString(com.my.app.R.string.position_name), getString(com.my.app.R.string.position_hotmaterial));
            mSearchCouponByIdLoader.addParam(loadParam);
            // The result is handled in mShortUrlReceiver when the loader's action is broadcast,
            // not in this method.
            mSearchCouponByIdLoader.loadResource();
        }
    }

    /**
     * Builds the share link from config share_url, or the org_url string when unset, and appends
     * /share.html with gi as the goods id, ui as the current user's id, and fixed pn and s values.
     */
    private String getShareUrl(String goodsId) {
        String shareUrl = Config.getConfig().getString("share_url", getString(com.my.app.R.string.org_url));

        String url = shareUrl + "/share.html?gi=" + goodsId + "&ui="
                + UserManager.getInstance(getContext()).getUser().getUser_id() + "&&pn=zc&s=an";
        return url;
    }

    @Override
    public Bitmap getQrCodeBitmap(String goodsId) {
        // The code image is 70 dp on a side, converted to pixels for the current screen.
        int wh = UnitConvert.DpToPx(getContext(), 70);
        final Bitmap bitmap = Code.create2DCode(getShareUrl(goodsId), wh);
        return bitmap;
    }
}
