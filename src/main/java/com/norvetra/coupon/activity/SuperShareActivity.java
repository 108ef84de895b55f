/*
 * Shows a screen where the user picks images (and possibly one video) of a goods item, edits two
 * texts, and then shares or copies them. onCreate turns intent extras into a list of Category
 * tabs: index 0 holds the pre-checked items, index 1 holds every item, and any material categories
 * follow. The checked flag on the shared Item objects is the selection state that every share path
 * reads. Sharing runs super_share, then showSharePopWindow, then a dialog or beginShare, then
 * checkBitmap and loadBitmap, which save each checked bitmap to the system image store, and then
 * beginShareHasImage, which hands the saved paths to the chosen platform. The selection pattern of
 * the last share is stored in the image_share_info preferences and decides which items are
 * pre-checked on the next visit.
 */
package com.norvetra.coupon.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.R;
import com.norvetra.coupon.activity.tool.BitmapReadyListener;
import com.norvetra.coupon.activity.tool.QrcodeGetListener;
import com.norvetra.coupon.activity.tool.ShareImageAdapter;
import com.norvetra.coupon.consts.ShareTextManager;
import com.norvetra.coupon.logic.goods.Category;
import com.norvetra.coupon.logic.goods.GoodsBean;
import com.norvetra.coupon.logic.goods.PddGoodsBean;
import com.norvetra.coupon.view.SuperShareEditTextView;
import com.lf.app.App;
import com.lf.controler.tools.ApkUtil;
import com.lf.controler.tools.BitmapUtils;
import com.lf.controler.tools.Config;
import com.lf.controler.tools.MyMD5;
import com.lf.tools.datacollect.DataCollect;
import com.lf.tools.share.LocalShareTool;
import com.lf.tools.share.LocalShareTool2;
import com.lf.tools.share.ShareBean;
import com.lf.tools.share.ShareGridView;
import com.lf.tools.share.ShareManager;
import com.lf.tools.share.SharePlatform;
import com.lf.view.tools.DialogClickListener;
import com.lf.view.tools.DialogManager;
import com.lf.view.tools.WaitDialog;
import com.my.ui.BaseTitleActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jd.sdk.tool.bean.JDCouponBean;
import jd.sdk.tool.bean.JDGoodsBean;

/**
 * Extends BaseTitleActivity and overrides its onVedioDownComplete hook to finish the video share
 * path that starts with downAD in the share popup.
 */
public class SuperShareActivity extends BaseTitleActivity {

    /**
     * Order matters: index 0 is the selected-items tab, index 1 is the all-items tab, and material
     * categories, if any, follow. LabelsAdapter and mCheckedChangedListener read tabs by these
     * fixed indices.
     */
    private List<Category> mMaterialList;
    /**
     * The same object as mMaterialList.get(1). Its items' checked flags are what super_share,
     * beginShare and the popup's click override scan to find the selection.
     */
    private Category mAllCategory;
    protected ShareBean mShareBean;
    private PopupWindow mSharePop;
    /**
     * Read from the imagepaths extra. createCategory reads that extra again rather than using this
     * field.
     */
    private ArrayList<String> mPicturePaths;
    /**
     * Keyed by item src. onCreate puts a null value for every pre-checked item, mBitmapListener
     * fills only keys that already exist, setCodeImage puts the composed poster, and checkBitmap
     * starts a Glide load for any key whose value is still null.
     */
    public HashMap<String, Bitmap> mBitmapList;
    private RecyclerView mRecyclerLabels;
    private RecyclerView mRecyclerView;
    private SuperShareEditTextView superShareView1;
    private SuperShareEditTextView superShareView2;
    /**
     * Platform tag kept when the first checked item is not an image, so that onVedioDownComplete
     * and showVedioDialog know which platform to open after the download.
     */
    private Object mTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_share);
        mBitmapList = new HashMap<>();
        // The content of this bean is overwritten with the first text view's text each time
        // super_share runs.
        mShareBean = ShareManager.getInstance(this).getShareBean();
        mPicturePaths = getIntent().getStringArrayListExtra("imagepaths");
        mRecyclerLabels = findViewById(R.id.recyclerview_labels);
        mRecyclerView = findViewById(R.id.recyclerview_horizontal);

        // Material categories are parsed from good_bean only for "tb" goods with non-empty JSON.
        // Every other case, including getMaterial returning null, falls back to createCategory
        // below.
        String shopType = getIntent().getStringExtra("goods_type");
        if ("tb".equals(shopType)) {
            if (!TextUtils.isEmpty(getIntent().getStringExtra("good_bean"))) {
                GoodsBean goodsBean = JSON.parseObject(getIntent().getStringExtra("good_bean"), GoodsBean.class);
                mMaterialList = goodsBean.getMaterial();
            }
        }

        // Each RecyclerView gets its own LinearLayoutManager because a layout manager instance can
        // be attached to only one RecyclerView at a time.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerLabels.setLayoutManager(layoutManager1);

        // Whichever branch runs, this variable ends up as the all-items tab and is kept in
        // mAllCategory.
        Category category = new Category();
        if(mMaterialList==null) {
            mMaterialList = new ArrayList<>();
            category = createCategory();
            mMaterialList.add(category);
        }else {
            // Merges all material categories into one tab. Its total is the sum of their totals,
            // for example 3 and 4 give 7. Each item is given its parent category's file_type so
            // that later checks on item.getFile_type() work on merged items.
            category.setTitle(getString(R.string.super_share_img_label_all));
            category.setTotal(0);
            category.setResource(new ArrayList<>());
            for(Category category1:mMaterialList){
                category.setTotal(category.getTotal()+category1.getTotal());
                for (Category.Item item : category1.getResource()) {
                    item.setFile_type(category1.getFile_type());
                    category.getResource().add(item);
                }
            }
            // Inserted at index 0 here. Inserting the selected tab at index 0 below shifts this
            // tab to index 1.
            mMaterialList.add(0, category);
        }
        mAllCategory = category;

        // The selected tab holds the same Item objects as the all-items tab, so a checked flag set
        // through either tab is seen in both.
        Category category1 = new Category();
        category1.setTitle(getString(R.string.super_share_img_label_selected));
        category1.setTotal(0);

        category1.setResource(new ArrayList<>());
        // share_img_num_type is written by beginShare after each share and is -1 when never
        // written. Mode 1 checks the first image flagged qrcode, mode 2 checks the first image
        // without that flag, mode 3 checks up to nine images, -1 checks up to three images, and
        // any other value checks up to three images that are not qrcode items. Video items
        // (file_type 2) are never pre-checked.
        SharedPreferences sharedPreferences = getSharedPreferences("image_share_info",MODE_PRIVATE);
        int share_img_num_type = sharedPreferences.getInt("share_img_num_type", -1);
        if (share_img_num_type == 1) {
            for (int i = 0; i < category.getResource().size(); i++) {
                Category.Item item = category.getResource().get(i);
                if(item.getFile_type()==1&&item.getQrcode()==1) {
                    item.setChecked(true);
                    // A null placeholder is needed because mBitmapListener stores a bitmap only
                    // for a src that is already a key.
                    mBitmapList.put(item.getSrc(), null);
                    category1.getResource().add(item);
                    break;
                }
            }
        } else if (share_img_num_type == 2) {
            for (int i = 0; i < category.getResource().size(); i++) {
                Category.Item item = category.getResource().get(i);
                if(item.getFile_type()==1&&item.getQrcode()!=1) {
                    item.setChecked(true);
                    mBitmapList.put(item.getSrc(), null);
                    category1.getResource().add(item);
                    break;
                }
            }
        }else if (share_img_num_type == 3) {
            // Example: with 12 images in the all-items tab, the first 9 with file_type 1 are
            // checked. The loop keeps running but stops adding once image_count reaches 0.
            int image_count = 9;
            for (int i = 0; i < category.getResource().size(); i++) {
                Category.Item item = category.getResource().get(i);
                if(item.getFile_type()==1) {
                    if(image_count>0) {
                        item.setChecked(true);
                        mBitmapList.put(item.getSrc(), null);
                        category1.getResource().add(item);
                        image_count--;
                    }
                }
            }
        }else if(share_img_num_type == -1){
            // Default for a first visit: the first three images are checked, including the
            // qrcode-flagged one that createCategory puts first.
            int image_count = 3;
            for (int i = 0; i < category.getResource().size(); i++) {
                Category.Item item = category.getResource().get(i);
                if(item.getFile_type()==1) {
                    if(image_count>0) {
                        item.setChecked(true);
                        mBitmapList.put(item.getSrc(), null);
                        category1.getResource().add(item);
                        image_count--;
                    }
                }
            }
        }else {
            // Example: images A (qrcode), B, C and D give the selection B, C, D, because A is
            // skipped and the count of three is used up on the others.
            int image_count = 3;
            for (int i = 0; i < category.getResource().size(); i++) {
                Category.Item item = category.getResource().get(i);
                if(item.getFile_type()==1) {
                    if(image_count>0&&item.getQrcode()!=1) {
                        item.setChecked(true);
                        mBitmapList.put(item.getSrc(), null);
                        category1.getResource().add(item);
                        image_count--;
                    }
                }
            }
        }
        // The selected tab's total is its real size. Inserting it at index 0 gives the tab order
        // selected, all, materials.
        category1.setTotal(category1.getResource().size());
        mMaterialList.add(0, category1);
        LabelsAdapter labelsAdapter = new LabelsAdapter(this,mMaterialList);
        mRecyclerLabels.setAdapter(labelsAdapter);
        // The first adapter shows tab 0 and receives the all-items list. Its QrcodeGetListener
        // routes an image to setCodeImage to build the poster composite.
        ShareImageAdapter shareImageAdapter = new ShareImageAdapter(this,mMaterialList.get(0), category.getResource(), new QrcodeGetListener() {
            @Override
            public void onResourceReady(final Category.Item item, final Bitmap imageBitmap) {
                setCodeImage(item, imageBitmap);
            }

        });
        shareImageAdapter.setCheckChangeListener(mCheckedChangedListener);
        shareImageAdapter.setBitmapReadyListener(mBitmapListener);
        mRecyclerView.setAdapter(shareImageAdapter);

        // Opens the edit screen with the goods type. When it closes, onResume rebuilds and
        // refreshes both text views with the edited texts.
        findViewById(R.id.layout_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SuperShareActivity.this,SuperShareEditActivity.class);
                intent.putExtra("type",getIntent().getStringExtra("goods_type"));
                startActivity(intent);
                DataCollect.getInstance(App.mContext).addEvent(App.mContext, getString(R.string.zc_image_super_click), "edit");
            }
        });
        // Every "x" in the string resource is replaced by the rebate_money extra.
        String s = getString(R.string.super_share_predict_rebate).replace("x",getIntent().getStringExtra("rebate_money"));
        ((TextView)findViewById(R.id.tv_tuan_rebate)).setText(s);
        findViewById(R.id.layout_zc_tuan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CouponManager.openHelp(SuperShareActivity.this,getString(R.string.url_super_share_play));
            }
        });
    }

    /**
     * Builds the all-items tab from intent extras when no material list is available. If video_url
     * is non-empty, the first item is a video (file_type 2) whose poster is pictures[0], and the
     * images start at index 1, so pictures[0] is not listed again as an image. The first listed
     * image is flagged qrcode=1. Example: a video with paths [p0, p1, p2] gives the items
     * video(poster p0), p1 (qrcode), p2, with a total of 3.
     */
    private Category createCategory(){
        List<String> pictures = getIntent().getStringArrayListExtra("imagepaths");
        // Index of the first picture that becomes an image item: 0 without a video, 1 with one.
        int postion = 0;
        Category category = new Category();
        category.setTitle(getString(R.string.super_share_img_label_all));
        category.setTotal(0);
        category.setResource(new ArrayList<>());
        if(!TextUtils.isEmpty(getIntent().getStringExtra("video_url"))) {
            Category.Item item = category.createItem();
            item.setFile_type(2);
            item.setPoster(pictures.get(0));
            item.setSrc(getIntent().getStringExtra("video_url"));
            category.getResource().add(item);
            postion = 1;
        }
        for (int i = postion; i < pictures.size(); i++) {
            Category.Item item = category.createItem();
            if(i==postion) {
                item.setQrcode(1);
            }
            item.setFile_type(1);
            item.setSrc(pictures.get(i));
            category.getResource().add(item);
        }
        category.setTotal(category.getResource().size());
        return category;
    }

    /**
     * Runs on first display and again after every return, such as from the edit screen, so the
     * texts always reflect the latest template from ShareTextManager.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i("ccc","share_text   "+getIntent().getStringExtra("share_text"));
        Log.i("ccc","share_text2   "+getIntent().getStringExtra("share_text2"));
        String text = ShareTextManager.getInstance().getShareText(this, getIntent().getStringExtra("goods_type"));
        // The promo placeholder in braces is filled with share_text2 when that extra is non-empty,
        // otherwise with share_text.
        if (text.contains("{宣传语}")) {
            if(TextUtils.isEmpty(getIntent().getStringExtra("share_text2"))) {
                text = text.replace("{宣传语}", getIntent().getStringExtra("share_text"));
            }else {
                text = text.replace("{宣传语}", getIntent().getStringExtra("share_text2"));
            }
        }
        String link = getShareLink();
        // The built text and link are written back into the launching intent and set as the
        // result, so the caller receives them with RESULT_OK whenever this screen finishes.
        Intent intent = getIntent();
        intent.putExtra("change_title",text);
        intent.putExtra("change_tkl",link);
        setResult(RESULT_OK,intent);
        // The first call creates both views and replaces the contents of the two layouts. Later
        // calls only refresh the existing views, which keeps their state.
        if (superShareView1 != null&&superShareView2 != null) {
            superShareView1.refreshShow(this, text,link);
            superShareView2.refreshShow(this, text,link);
        } else {
            RelativeLayout layout = findViewById(R.id.layout_1);
            RelativeLayout layout1 = findViewById(R.id.layout_2);
            layout.removeAllViews();
            layout1.removeAllViews();
            superShareView1 = new SuperShareEditTextView();
            superShareView2 = new SuperShareEditTextView();
            layout.addView(superShareView1.getView(this, text,link, SuperShareEditTextView.TYPE_TEXT));
            layout1.addView(superShareView2.getView(this, text,link, SuperShareEditTextView.TYPE_COMMENT));
        }
    }

    /**
     * Two guards run before the popup opens: the first text view must hold text and at least one
     * item in the all-items tab must be checked. The first view's text then becomes the share bean
     * content.
     */
    public void super_share(View view) {
        if(TextUtils.isEmpty(superShareView1.getmShareContent())) {
            Toast.makeText(this, getString(R.string.super_share_null_des2), Toast.LENGTH_LONG).show();
            return;
        }
        List<Category.Item> list = new ArrayList<>();
        for (int i = 0; i < mAllCategory.getResource().size(); i++) {
            Category.Item item = mAllCategory.getResource().get(i);
            if(item.isChecked()){
                list.add(item);
            }
        }
        if(list.size()==0){
            Toast.makeText(this,"未选中任何图片", Toast.LENGTH_LONG).show();
            return;
        }

        mShareBean.setContent(superShareView1.getmShareContent());
        showSharePopWindow(mShareBean);
        DataCollect.getInstance(App.mContext).addEvent(App.mContext, getString(R.string.zc_image_super_click), "share");
    }

    /**
     * Copies the text of the second (comment) view to the clipboard and also stores it in the
     * copy_info preferences under copy_text. showCopyDialog calls this as well, passing its own
     * button view.
     */
    public void super_copy(View view) {
        DataCollect.getInstance(App.mContext).addEvent(App.mContext, getString(R.string.zc_image_super_click), "copy");
        if(TextUtils.isEmpty(superShareView2.getmShareContent())) {
            Toast.makeText(this, getString(R.string.super_share_null_des3), Toast.LENGTH_LONG).show();
            return;
        }

        String copy_text = superShareView2.getmShareContent();
        superShareView2.saveStatue();
        SharedPreferences sharedPreferences = getSharedPreferences("app_info", Context.MODE_PRIVATE);

        if (!TextUtils.isEmpty(copy_text)) {
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("label", copy_text);
            cm.setPrimaryClip(mClipData);

            SharedPreferences copy_sp = getSharedPreferences("copy_info", Context.MODE_PRIVATE);
            copy_sp.edit().putString("copy_text", copy_text).commit();

            Toast.makeText(this, getString(R.string.layout_share_copy_text_dialog_des3), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Five channels in fixed order. With the grid set to four columns, MORE wraps onto a second
     * row.
     */
    public List initShareChannel() {
        List list = new ArrayList<>();
        list.add(SharePlatform.QQ_LOCAL);
        list.add(SharePlatform.WX_LOCAL);
        list.add(SharePlatform.WXCIRCLE_LOCAL);
        list.add(SharePlatform.SINA_LOCAL);
        list.add(SharePlatform.MORE);
        return list;
    }

    private ShareGridView shareGrid;

    /**
     * The popup is built once and reused. Later calls only update the share bean and toggle
     * visibility, so a call while the popup is showing dismisses it instead.
     */
    private void showSharePopWindow(ShareBean shareBean) {
        WaitDialog.cancel(this);
        if (mSharePop == null) {
            WindowManager wm = this.getWindow().getWindowManager();
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            View shareView = LayoutInflater.from(this).inflate(R.layout.layout_material_share, null);
            shareGrid = (ShareGridView) shareView.findViewById(App.id("share_grid"));
            shareGrid.setNumColumns(4);

            shareGrid.setShareChannel(initShareChannel());
            shareGrid.setShareBean(mShareBean);
            shareGrid.setOverrideClick(new ShareGridView.OverrideClick() {
                @Override
                public boolean shouldOverrideClick(final Object tag) {
                    List<Category.Item> list = new ArrayList<>();
                    for (int i = 0; i < mAllCategory.getResource().size(); i++) {
                        Category.Item item = mAllCategory.getResource().get(i);
                        if(item.isChecked()){
                            list.add(item);
                        }
                    }
                    if(list.get(0).getFile_type()!=1){
                        mTag = tag;
                        downAD(list.get(0).getSrc());
                    }else{
                        if((tag == SharePlatform.WXCIRCLE_LOCAL&&list.size()>1)||tag == SharePlatform.SINA_LOCAL) {
                            showCopyDialog(tag);
                        }else{
                            SharedPreferences sharedPreferences = getSharedPreferences("app_info", Context.MODE_PRIVATE);
                            boolean need_show_share_copy_text = sharedPreferences.getBoolean("need_show_share_copy_text", false);
                            if(!need_show_share_copy_text){
                                showCopyTextDialog(tag);
                            }else{
                                beginShare(tag);
                            }
                        }
                    }
                    return true;
                }
            });
            shareView.findViewById(R.id.layout_coupondetail_share_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSharePop != null && mSharePop.isShowing()) {
                        mSharePop.dismiss();
                    }
                }
            });
            // The popup spans the full display width and wraps its height. Making it focusable
            // with a background drawable lets a touch outside the popup or the back key dismiss
            // it.
            mSharePop = new PopupWindow(shareView, metrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
            mSharePop.setFocusable(true);
            mSharePop.setBackgroundDrawable(new BitmapDrawable());
            mSharePop.setAnimationStyle(R.style.PopupAnimation);
            mSharePop.setOnDismissListener(mPopWindowDismissListener);
        }

        shareGrid.setShareBean(shareBean);

        // Dims the activity window to alpha 0.7 while the popup shows. mPopWindowDismissListener
        // restores alpha 1 on any dismissal.
        if (mSharePop != null && !mSharePop.isShowing()) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 0.7f;
            getWindow().setAttributes(lp);
            View rootView = getWindow().getDecorView();
            mSharePop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        } else if (mSharePop != null && mSharePop.isShowing()) {
            mSharePop.dismiss();
        }
    }

    /**
     * Callback from ShareImageAdapter telling the activity that an item's checked flag changed.
     */
    public interface CheckedChangedListener {
        void onCheckedChanged();
    }

    /**
     * Rebuilds the selected tab (index 0) in a fresh list from the checked items of the all-items
     * tab (index 1), in their order. Example: all-items A, B, C with B and C checked gives
     * selected [B, C] and total 2. Notifying the labels adapter updates the count shown on the
     * tab.
     */
    public CheckedChangedListener mCheckedChangedListener = new CheckedChangedListener() {
        @Override
        public void onCheckedChanged() {
            Category category2 = mMaterialList.get(1);
            Category category1 = mMaterialList.get(0);
            category1.setResource(new ArrayList<Category.Item>());
            for(int i = 0;i<category2.getResource().size();i++){
                Category.Item item = category2.getResource().get(i);
                if(item.isChecked()){
                    category1.getResource().add(item);
                }
            }
            category1.setTotal(category1.getResource().size());
            mRecyclerLabels.getAdapter().notifyDataSetChanged();
        }
    };

    /**
     * Key that DialogManager uses to show and later cancel the video dialog.
     */
    private String mDialog_Vedio = "Dialog_Vedio";
    @Override
    public void onVedioDownComplete() {
        super.onVedioDownComplete();
        SharedPreferences sharedPreferences = getSharedPreferences("app_info", Context.MODE_PRIVATE);
        boolean need_show_vedio_dialog = sharedPreferences.getBoolean("need_show_vedio_dialog",true);
        boolean showToast = true;
        if(need_show_vedio_dialog){
            showVedioDialog();
            showToast = false;
        }
        String text = getIntent().getStringExtra("share_text");
        sharedPreferences = getSharedPreferences("app_info", Context.MODE_PRIVATE);
        if (!TextUtils.isEmpty(text)) {
            if((mTag == SharePlatform.MORE||mTag == SharePlatform.WX_LOCAL||mTag == SharePlatform.QQ_LOCAL)&&!TextUtils.isEmpty(getIntent().getStringExtra("share_link"))) {
                String s = Config.getConfig().getString("super_share_separtor", "--------------------------") + "\n";
                text += "\n"+s+getIntent().getStringExtra("share_link");
            }

            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("label", text);
            cm.setPrimaryClip(mClipData);
            Log.i("ccc", "SharePlatform copy_text   " + text);
            SharedPreferences copy_sp = getSharedPreferences("copy_info", Context.MODE_PRIVATE);
            copy_sp.edit().putString("copy_text", text).commit();

            if(showToast&&!TextUtils.isEmpty(text)) {
                Toast.makeText(this, getString(R.string.layout_share_copy_text_dialog_des), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The submit label depends on mTag. MORE gets a fixed label and a hidden close button, and
     * other platforms get a resource text with "**" replaced by the platform name. Submit opens
     * the platform through ShareGridView.open.
     */
    public void showVedioDialog() {
        final View auth = LayoutInflater.from(this).inflate(R.layout.dialog_share_vedio, null);
        HashMap<Integer, String> list = new HashMap<>();
        list.put(com.norvetra.coupon.R.id.iv_close, "");
        list.put(com.norvetra.coupon.R.id.iv_again, "");
        list.put(com.norvetra.coupon.R.id.iv_again_true, "");
        if(mTag.equals(SharePlatform.MORE)){
            list.put(com.norvetra.coupon.R.id.authorize_submit, "好的");
            auth.findViewById(com.norvetra.coupon.R.id.iv_close).setVisibility(View.GONE);
        }else{
            list.put(com.norvetra.coupon.R.id.authorize_submit, getString(R.string.share_video_dialog_des_3).replace("**",ShareGridView.getShareName(mTag)));
        }
        DialogManager.getDialogManager().onShow(this, auth, list, mDialog_Vedio, new DialogClickListener() {
            @Override
            public void onDialogItemClick(View v, String tag) {
                if (v.getId() == R.id.iv_close) {//关闭
                    DialogManager.getDialogManager().onCancel(SuperShareActivity.this, mDialog_Vedio);
                }else if(v.getId() == R.id.authorize_submit){
                    ShareGridView.open(SuperShareActivity.this,mTag);
                    DialogManager.getDialogManager().onCancel(SuperShareActivity.this, mDialog_Vedio);
                }else if(v.getId() == R.id.iv_again){
                    v.setVisibility(View.GONE);
                    auth.findViewById(R.id.iv_again_true).setVisibility(View.VISIBLE);
                    SharedPreferences sharedPreferences = getSharedPreferences("app_info", Context.MODE_PRIVATE);
                    sharedPreferences.edit().putBoolean("need_show_vedio_dialog", false).commit();
                }else if(v.getId() == R.id.iv_again_true){
                    v.setVisibility(View.GONE);
                    auth.findViewById(R.id.iv_again).setVisibility(View.VISIBLE);
                    SharedPreferences sharedPreferences = getSharedPreferences("app_info", Context.MODE_PRIVATE);
                    sharedPreferences.edit().putBoolean("need_show_vedio_dialog", true).commit();
                }
            }
        });
    }

    PopupWindow.OnDismissListener mPopWindowDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            recoverSharePopWindow();
        }
    };

    /**
     * Resets the dimming set in showSharePopWindow. It is called from the popup's dismiss
     * listener.
     */
    private void recoverSharePopWindow() {
        if (mSharePop != null) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 1f;
            getWindow().setAttributes(lp);
        }
    }

    /**
     * Created during field initialization on the thread that constructs the activity, and used to
     * post the delayed share and poster tasks onto it.
     */
    private Handler mHandler = new Handler();
    /**
     * Shows a wait dialog, then counts the checked items (videos included) and notes whether any
     * checked item is flagged qrcode. The result decides the stored pre-selection mode before the
     * bitmaps are resolved.
     */
    private void beginShare(final Object tag){
        WaitDialog.show(this,"正在保存...",true);
        int image_count = 0,video_count = 0;
        boolean has_code = false;
        for (int i = 0; i < mAllCategory.getResource().size(); i++) {
            Category.Item item = mAllCategory.getResource().get(i);
            if(item.isChecked()) {
                image_count++;
                if (item.getQrcode() == 1) {
                    has_code = true;
                }
            }
        }
        SharedPreferences sharedPreferences = getSharedPreferences("image_share_info", Context.MODE_PRIVATE);
        int share_img_num_type = sharedPreferences.getInt("share_img_num_type", -1);
        // video_count is filled only when the stored mode is already 3, and then it counts every
        // image item in the all-items tab, checked or not.
        if (share_img_num_type == 3) {
            for (int i = 0; i < mAllCategory.getResource().size(); i++) {
                Category.Item item = mAllCategory.getResource().get(i);
                if (item.getFile_type() == 1) {
                    video_count++;
                }
            }
        }
        // Decision order, first match wins. Mode 3 is kept when the user still checks at least as
        // many items as there are images. A single qrcode item gives 1 and a single other item
        // gives 2. Exactly nine checked gives 3. Otherwise the mode is 0 without a qrcode item and
        // -1 with one. Example: stored mode 3 with 5 images and all 5 checked keeps 3.
        if(video_count>0&&image_count>=video_count) {
            sharedPreferences.edit().putInt("share_img_num_type", 3).commit();
        }else if(has_code&&image_count==1){
            sharedPreferences.edit().putInt("share_img_num_type", 1).commit();
        }else if(!has_code&&image_count==1){
            sharedPreferences.edit().putInt("share_img_num_type", 2).commit();
        }
        else if(image_count==9) {
            sharedPreferences.edit().putInt("share_img_num_type", 3).commit();
        }else{
            if(!has_code) {
                sharedPreferences.edit().putInt("share_img_num_type", 0).commit();
            }else {
                sharedPreferences.edit().putInt("share_img_num_type", -1).commit();
            }
        }

        final List<Category.Item> list = new ArrayList<>();
        for (int i = 0; i < mAllCategory.getResource().size(); i++) {
            Category.Item item = mAllCategory.getResource().get(i);
            if(item.isChecked()){
                list.add(item);
            }
        }
        // A fresh map for each share, so every image is saved again rather than reusing paths from
        // an earlier share.
        mShareUriList = new HashMap<>();
        checkBitmap(list,tag);
    }

    /**
     * Maps item src to its saved image path, or to the marker "default" when loading or saving
     * failed.
     */
    private Map<String, String> mShareUriList;
    /**
     * Re-entrant loop over the checked items in order. An item without an entry is saved at once
     * from its cached bitmap, or a Glide load starts and this call returns. The load callback
     * records the result and calls checkBitmap again, which skips items already resolved. Example:
     * of three items only the first is cached, so the first is saved and the second loads; then
     * the second is saved and the third loads; finally all three paths are shared.
     */
    private void checkBitmap(final List<Category.Item> checkedList,final Object tag){
        List<String> imageList = new ArrayList<>();
        for (int i = 0; i < checkedList.size(); i++) {
            Category.Item item = checkedList.get(i);
            if(TextUtils.isEmpty(mShareUriList.get(item.getSrc()))){
                Bitmap bitmap = mBitmapList.get(item.getSrc());
                if(bitmap==null) {
                    loadBitmap(item.getSrc(),checkedList,tag);
                    return;
                }else {
                    mShareUriList.put(item.getSrc(),getImageUrl(item.getSrc(),bitmap));
                }
            }
            // Items marked "default" are left out, so a failed image shrinks the shared list
            // instead of stopping the share.
            if(!TextUtils.isEmpty(mShareUriList.get(item.getSrc()))&&!mShareUriList.get(item.getSrc()).equals("default")) {
                imageList.add(mShareUriList.get(item.getSrc()));
            }
        }
        beginShareHasImage(imageList,tag);
    }

    /**
     * The load is submitted without a view target and its outcome comes only through the listener.
     * A failure records "default" so the chain still moves on to the next item. Returning false
     * leaves Glide's normal handling in place.
     */
    private void loadBitmap(final String src,final List<Category.Item> checkedList,final Object tag) {
        Glide.with(this)
                .asBitmap()
                .load(src)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        mShareUriList.put(src,"default");
                        checkBitmap(checkedList,tag);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        String path = getImageUrl(src,resource);
                        // An empty save path counts as a failure and is marked "default".
                        mShareUriList.put(src,TextUtils.isEmpty(path) ? "default" : path);
                        checkBitmap(checkedList,tag);
                        return false;
                    }
                })
                .submit();
    }
    /**
     * The stored name comes from the MD5 of src. If the digest is longer than 10 characters it is
     * cut from index 6 up to one before the end, so a 32-character digest keeps 25 characters.
     * After a non-empty insert result, the real file is resolved and a media-scanner broadcast is
     * sent for it. The path returned may be empty.
     */
    private String getImageUrl(String src,Bitmap bitmap){
        String md5_share_url = MyMD5.generator(src);
        if (md5_share_url.length() > 10) {
            md5_share_url = md5_share_url.substring(6, md5_share_url.length() - 1);
        }
        String path = LocalShareTool.insertImageToSystem(this,bitmap,md5_share_url);
        if(!TextUtils.isEmpty(path)) {
            File file = BitmapUtils.getRealPathFromUri_AboveApi19(this, Uri.parse(path));
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(file));
            sendBroadcast(intent);
        }
        return path;
    }

    /**
     * Set to true when the delayed share task starts. The two failure paths in that task set it
     * back to false.
     */
    private boolean isSaveing;
    /**
     * Runs 100 ms later on the main handler, which lets the wait dialog show. An empty path list
     * ends with a failure toast. Otherwise the task dispatches on the platform tag, copies the
     * first text view's text to the clipboard and copy_info, and cancels the wait dialog.
     */
    private void beginShareHasImage(final List<String> imageList,final Object tag) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            isSaveing = true;
            final Context context = SuperShareActivity.this;
            if (imageList.size() == 0) {
                WaitDialog.cancel(SuperShareActivity.this);
                Toast.makeText(SuperShareActivity.this, "分享失败，请稍后再试", Toast.LENGTH_LONG).show();
                isSaveing = false;
                return;
            }

            if (tag == SharePlatform.WX_LOCAL) {
                //微信
                if (ApkUtil.isInstall(context, "com.tencent.mm")) {
                    LocalShareTool2.shareWXImages(context, imageList, "image_share", "com.tencent.mm.ui.tools.ShareImgUI");
                } else {
                    Toast.makeText(context, getString(R.string.layout_coupondetail_share_wxnotinstall), Toast.LENGTH_SHORT).show();
                }
                DataCollect.getInstance(App.mContext).addEvent(App.mContext, getString(R.string.zc_image_super_share_click), "wx");
            } else if (tag == SharePlatform.QQ_LOCAL) {
                // QQ
                if (ApkUtil.isInstall(context, "com.tencent.mobileqq")) {
                    LocalShareTool2.shareQQImages(context, imageList, "image_share", "com.tencent.mobileqq.activity.JumpActivity");
                } else {
                    Toast.makeText(context, getString(R.string.layout_coupondetail_share_qqnotinstall), Toast.LENGTH_SHORT).show();
                }
                DataCollect.getInstance(App.mContext).addEvent(App.mContext, getString(R.string.zc_image_super_share_click), "qq");
            } else if (tag == SharePlatform.WXCIRCLE_LOCAL) {
                //朋友圈
                if (imageList.size() > 1) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    startActivity(intent);
                } else {
                    try {
                        LocalShareTool2.shareWXImage(context, imageList.get(0), mShareBean.getContent(), "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                    } catch (Exception e) {
                        Log.i("ccc", "shareWXImage Exception   " + e.toString());
                        WaitDialog.cancel(SuperShareActivity.this);
                        Toast.makeText(SuperShareActivity.this, "分享失败，请稍后再试", Toast.LENGTH_LONG).show();
                        isSaveing = false;
                        return;
                    }
                }
                DataCollect.getInstance(App.mContext).addEvent(App.mContext, getString(R.string.zc_image_super_share_click), "wx_circle");
            } else if (tag == SharePlatform.SINA_LOCAL) {
                //微博
                Log.i("ccc", "shareWeiBoImages    " + imageList.size());
                if (ApkUtil.isInstall(context, "com.sina.weibo")) {
                    LocalShareTool2.shareWeiBoImages(context, imageList, "image_share", mShareBean.getContent());
                } else {
                    Toast.makeText(context, getString(R.string.layout_coupondetail_share_sinanotinstall), Toast.LENGTH_SHORT).show();
                }
                DataCollect.getInstance(App.mContext).addEvent(App.mContext, getString(R.string.zc_image_super_share_click), "sina");
            } else if (tag == SharePlatform.MORE) {
                // MORE passes only the first saved image, together with the bean content.
                LocalShareTool2.moreShare(context, imageList.get(0), "image_share", mShareBean.getContent());
                DataCollect.getInstance(App.mContext).addEvent(App.mContext, getString(R.string.zc_image_super_share_click), "more");
            }

                // The clipboard copy runs after any dispatched platform, even when its app was not
                // installed. The copy toast shows only when need_show_share_copy_text is true,
                // since the copy-text dialog was skipped in that case.
                String copy_text = superShareView1.getmShareContent();
                superShareView1.saveStatue();
                SharedPreferences sharedPreferences = getSharedPreferences("app_info", Context.MODE_PRIVATE);

                if (!TextUtils.isEmpty(copy_text)) {
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText("label", copy_text);
                    cm.setPrimaryClip(mClipData);

                    SharedPreferences copy_sp = getSharedPreferences("copy_info", Context.MODE_PRIVATE);
                    copy_sp.edit().putString("copy_text", copy_text).commit();

                    boolean need_show_share_copy_text = sharedPreferences.getBoolean("need_show_share_copy_text", false);
                    if (need_show_share_copy_text) {
                        Toast.makeText(context, getString(R.string.layout_share_copy_text_dialog_des), Toast.LENGTH_SHORT).show();
                    }
                }
            WaitDialog.cancel(SuperShareActivity.this);
            }
        },100);
    }

    /**
     * Explains that the text will be copied before sharing. Its checkbox writes
     * need_show_share_copy_text: when checked, later image shares skip this dialog and go straight
     * to beginShare. The submit label replaces "x" with the platform name, and submit closes the
     * dialog before starting beginShare.
     */
    private void showCopyTextDialog(final Object tag) {
        final View auth = LayoutInflater.from(this).inflate(R.layout.dialog_share_copy_close, null);
        ((TextView)auth.findViewById(R.id.dialog_title)).setText(getString(R.string.layout_share_copy_text_dialog_title));
        ((TextView)auth.findViewById(R.id.dialog_des)).setText(getString(R.string.layout_share_copy_text_dialog_des));
        auth.findViewById(R.id.authorize_cancle).setVisibility(View.GONE);
        auth.findViewById(R.id.dialog_des_2).setVisibility(View.VISIBLE);
        ((TextView)auth.findViewById(R.id.dialog_des_2)).setText(getString(R.string.layout_share_copy_text_dialog_des2));
        String share_name = ShareGridView.getShareName(tag);

        HashMap<Integer, String> list = new HashMap<>();
        list.put(R.id.authorize_submit, getString(R.string.layout_share_copy_text_dialog_btn).replace("x",share_name));
        list.put(com.norvetra.coupon.R.id.iv_close, "");
        ((CheckBox)auth.findViewById(R.id.check_box_again)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedPreferences copy_sp = getSharedPreferences("app_info", Context.MODE_PRIVATE);
                copy_sp.edit().putBoolean("need_show_share_copy_text", b).commit();
            }
        });
        DialogManager.getDialogManager().onShow(this, auth, list, DIALOG_COPY_TEXT,false, new DialogClickListener() {
            @Override
            public void onDialogItemClick(View v, String itemTag) {
                if (v.getId() == R.id.authorize_submit) {
                    DialogManager.getDialogManager().onCancel(SuperShareActivity.this, DIALOG_COPY_TEXT);
                    beginShare(tag);
                }else if(v.getId() == com.norvetra.coupon.R.id.iv_close){
                    DialogManager.getDialogManager().onCancel(SuperShareActivity.this, DIALOG_COPY_TEXT);
                }
            }
        });
    }

    /**
     * Keys that DialogManager uses for the copy-text dialog and the moments/SINA dialog.
     */
    private String DIALOG_COPY_TEXT = "DIALOG_COPY_TEXT";
    private String mDialog_Copy = "Dialog_Copy_WX_FRIEND";
    /**
     * Used for the moments channel with several images and for SINA. Button 1 starts beginShare,
     * hides share_btn_2_1 and leaves the dialog open. Button 2 copies the comment text through
     * super_copy, opens the platform app and closes the dialog.
     */
    public void showCopyDialog(final Object tag) {
        final View auth = LayoutInflater.from(this).inflate(R.layout.dialog_share_circle, null);
        HashMap<Integer, String> list = new HashMap<>();
        list.put(R.id.share_btn_1, getString(R.string.zhongcao_share_circle_btn1).replace("x", ShareGridView.getShareName(tag)));
        list.put(R.id.share_btn_2, getString(R.string.zhongcao_share_circle_btn2));
        list.put(R.id.share_btn_2_1, getString(R.string.zhongcao_share_circle_btn2));
        DialogManager.getDialogManager().onShow(this, auth, list, mDialog_Copy, new DialogClickListener() {
            @Override
            public void onDialogItemClick(View v, String itemTag) {
                if (v.getId() == R.id.share_btn_1) {
                    beginShare(tag);
                    auth.findViewById(R.id.share_btn_2_1).setVisibility(View.GONE);
                } else if (v.getId() == R.id.share_btn_2) {
                    super_copy(v);
                    ShareGridView.open(SuperShareActivity.this,tag);
                    DialogManager.getDialogManager().onCancel(SuperShareActivity.this, mDialog_Copy);
                }
            }
        });
    }

    /**
     * Builds the link text from the template that ShareTextManager gives for the goods type, with
     * an empty type treated as "tb". Any exception, such as malformed good_bean JSON, makes the
     * method return an empty string. All three branches fill the original-price placeholder, then
     * the after-coupon and coupon placeholders, then the order-link placeholder with the shortUrl
     * extra.
     */
    public String getShareLink() {
        try {
            String goods_type = getIntent().getStringExtra("goods_type");
            if(TextUtils.isEmpty(goods_type)){
                goods_type = "tb";
            }
            String TKL = "";
            if (goods_type.equals("jd")) {
                JDGoodsBean jdGoodsBean = JSON.parseObject(getIntent().getStringExtra("good_bean"), JDGoodsBean.class);
                String shortUrl = getIntent().getStringExtra("shortUrl");
                // Optional '#' digits drop trailing zeros, so 12.50 formats as "12.5" and 10.0 as
                // "10".
                DecimalFormat decimalFormat = new DecimalFormat("###################.###########");
                String old_price = jdGoodsBean.getPriceInfo().getPrice() + "";
                // Trims a trailing ".0" from the default double-to-string conversion, so 59.0
                // becomes "59" while 59.5 stays.
                if (old_price.endsWith(".0")) {
                    old_price = old_price.substring(0, old_price.length() - 2);
                }
                String TKL_mark = ShareTextManager.getInstance().getTKLText(this, "jd");
                if(TKL_mark.contains("{原价}")) {
                    TKL_mark = TKL_mark.replace("{原价}", old_price);
                }
                // With a coupon, the after-coupon placeholder gets getCoupons_money and the coupon
                // placeholder gets the discount of the first coupon, parsed from its JSON string.
                // Without one, the after-coupon price equals the original price and the coupon
                // value is "0".
                if(jdGoodsBean.getCouponInfo().getCouponList().size()>0) {
                    if (TKL_mark.contains("{券后价}"))
                        TKL_mark = TKL_mark.replace("{券后价}", decimalFormat.format(jdGoodsBean.getCoupons_money()));
                    if (TKL_mark.contains("{优惠券}")) {
                        JDCouponBean couponBean = JSON.parseObject(jdGoodsBean.getCouponInfo().getCouponList().get(0), JDCouponBean.class);
                        TKL_mark = TKL_mark.replace("{优惠券}", decimalFormat.format(couponBean.getDiscount()));
                    }
                }else{
                    if (TKL_mark.contains("{券后价}"))
                        TKL_mark = TKL_mark.replace("{券后价}", old_price);
                    if (TKL_mark.contains("{优惠券}")) {
                        TKL_mark = TKL_mark.replace("{优惠券}", "0");
                    }
                }
                if (TKL_mark.contains("{下单链接}")) TKL_mark = TKL_mark.replace("{下单链接}", shortUrl);
                TKL += TKL_mark;
            }else if (goods_type.equals("pdd")) {
                PddGoodsBean jdGoodsBean = JSON.parseObject(getIntent().getStringExtra("good_bean"), PddGoodsBean.class);
                String shortUrl = getIntent().getStringExtra("shortUrl");
                DecimalFormat decimalFormat = new DecimalFormat("###################.###########");
                String old_price = jdGoodsBean.getMin_group_price() + "";
                if (old_price.endsWith(".0")) {
                    old_price = old_price.substring(0, old_price.length() - 2);
                }
                String TKL_mark = ShareTextManager.getInstance().getTKLText(this, "pdd");
                if(TKL_mark.contains("{原价}")) {
                    TKL_mark = TKL_mark.replace("{原价}", old_price);
                }
                // Same rule for these goods, except that a coupon counts as present when
                // getCoupon_discount is above 0.
                if(jdGoodsBean.getCoupon_discount()>0) {
                    if (TKL_mark.contains("{券后价}"))
                        TKL_mark = TKL_mark.replace("{券后价}", decimalFormat.format(jdGoodsBean.getCoupons_money()));
                    if (TKL_mark.contains("{优惠券}")) {
                        TKL_mark = TKL_mark.replace("{优惠券}", decimalFormat.format(jdGoodsBean.getCoupon_discount()));
                    }
                }else{
                    if (TKL_mark.contains("{券后价}"))
                        TKL_mark = TKL_mark.replace("{券后价}", old_price);
                    if (TKL_mark.contains("{优惠券}")) {
                        TKL_mark = TKL_mark.replace("{优惠券}", "0");
                    }
                }
                if (TKL_mark.contains("{下单链接}")) TKL_mark = TKL_mark.replace("{下单链接}", shortUrl);
                TKL += TKL_mark;
            } else {
                GoodsBean goodsBean = JSON.parseObject(getIntent().getStringExtra("good_bean"), GoodsBean.class);
                String shortUrl = getIntent().getStringExtra("shortUrl");
                DecimalFormat decimalFormat = new DecimalFormat("###################.###########");
                String old_price = goodsBean.getGoods_price() + "";
                if (old_price.endsWith(".0")) {
                    old_price = old_price.substring(0, old_price.length() - 2);
                }

                String TKL_mark = ShareTextManager.getInstance().getTKLText(this, "tb");
                if(TKL_mark.contains("{原价}")) {
                    TKL_mark = TKL_mark.replace("{原价}", old_price);
                }
                // Same rule again for the default goods, except that a coupon counts as present
                // when getCut_money is above 0.
                if(goodsBean.getCut_money()>0) {
                    if (TKL_mark.contains("{券后价}"))
                        TKL_mark = TKL_mark.replace("{券后价}", decimalFormat.format(goodsBean.getCoupons_money()));
                    if (TKL_mark.contains("{优惠券}")) {
                        TKL_mark = TKL_mark.replace("{优惠券}", decimalFormat.format(goodsBean.getCut_money()));
                    }
                }else{
                    if (TKL_mark.contains("{券后价}"))
                        TKL_mark = TKL_mark.replace("{券后价}", old_price);
                    if (TKL_mark.contains("{优惠券}")) {
                        TKL_mark = TKL_mark.replace("{优惠券}", "0");
                    }
                }
                // Only the default branch fills an extra placeholder with the tao_kou_ling extra,
                // and only when that extra is non-empty.
                String tkl = getIntent().getStringExtra("tao_kou_ling");
                if(tkl!=null&&tkl.length()>0) {
                    if (TKL_mark.contains("{淘口令}")) {
                        TKL_mark = TKL_mark.replace("{淘口令}", tkl);
                    }
                }
                if (TKL_mark.contains("{下单链接}")) {
                    TKL_mark = TKL_mark.replace("{下单链接}", shortUrl);
                }
                TKL += TKL_mark;
            }
            return TKL;
        } catch (Exception e) {
            Log.i("ccc", "Exception   e  " + e.toString());
            return "";
        }
    }

    /**
     * Holds the most recent poster composed by setCodeImage. Being static, it outlives this
     * activity instance.
     */
    public static Bitmap mCodeBitmap;
    /**
     * Stores a ready bitmap only for a src already keyed in mBitmapList, that is, an item
     * pre-checked in onCreate. Qrcode items are skipped so this listener never replaces the
     * composite that setCodeImage stores under the same key.
     */
    BitmapReadyListener mBitmapListener = new BitmapReadyListener() {

        @Override
        public void onResourceReady(Category.Item item, Bitmap bitmap) {
            if(mBitmapList.containsKey(item.getSrc())) {
                if (item.getQrcode()!=1) {
                    mBitmapList.put(item.getSrc(), bitmap);
                }
            }
        }
    };

    /**
     * After 300 ms, builds a poster by stacking three bitmaps: detailBitmap at the top, the item
     * image scaled to the detail width with its aspect kept, and codeBitmap stretched to that
     * width. Example: a 750x400 detail, a 500x1000 image and a code 300 high give imageHeight
     * 750*1000/500 = 1500 and a 750x2200 canvas. The composite replaces the item's map entry, so
     * sharing uses it.
     */
    private void setCodeImage(final Category.Item item,final Bitmap imageBitmap) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap detailBitmap = CouponImageShareActivity.detailBitmap;
                Bitmap codeBitmap = CouponImageShareActivity.codeBitmap;
                // The multiplication runs before the division to keep integer precision, and the
                // result is truncated toward zero.
                int imageHeight = detailBitmap.getWidth() * imageBitmap.getHeight() / imageBitmap.getWidth();

                Bitmap bitmap = Bitmap.createBitmap(detailBitmap.getWidth(), detailBitmap.getHeight() + codeBitmap.getHeight() + imageHeight, Bitmap.Config.ARGB_8888);
                Canvas cas = new Canvas(bitmap);
                cas.drawBitmap(detailBitmap, null, new Rect(0, 0, detailBitmap.getWidth(), detailBitmap.getHeight()), null);
                cas.translate(0f, detailBitmap.getHeight());
                cas.drawBitmap(imageBitmap, null, new Rect(0, 0, detailBitmap.getWidth(), imageHeight), null);
                cas.translate(0f, imageHeight);
                cas.drawBitmap(codeBitmap, null, new Rect(0, 0, detailBitmap.getWidth(), codeBitmap.getHeight()), null);
                mBitmapList.put(item.getSrc(), bitmap);
                mCodeBitmap = bitmap;
            }
        },300);
    }

    /**
     * Tab strip over mMaterialList. Each label shows the title followed directly by the total, and
     * selectedIndex marks the highlighted tab.
     */
    private class LabelsAdapter extends RecyclerView.Adapter<ViewHolder> {
        private List<Category> material;
        private int selectedIndex = 0;
        private Context mContext;
        public LabelsAdapter(Context context, List<Category> motionlists1) {
            material = motionlists1;
            mContext = context;
        }
        @Override
        public int getItemCount() {
            return material.size();
        }
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_super_share_img_label, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            viewHolder.mDes = view.findViewById(R.id.tv_1);
            return viewHolder;
        }
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            Log.i("ccc","position    "+position);
            holder.mDes.setText(material.get(position).getTitle()+material.get(position).getTotal());
            if (selectedIndex == position) {
                holder.mDes.setTextColor(mContext.getResources().getColor(R.color.main));
                holder.mDes.setBackground(mContext.getResources().getDrawable(R.drawable.selector_super_share_btn2));
            } else {
                holder.mDes.setTextColor(mContext.getResources().getColor(R.color.module_1_text_3));
                holder.mDes.setBackground(mContext.getResources().getDrawable(R.drawable.selector_super_share_btn3));
            }
            holder.mDes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the current tab does nothing. Otherwise the highlight moves, and
                    // notifyDataSetChanged rebinds every label, so each click listener captures an
                    // up-to-date position.
                    if (selectedIndex == position) {
                        return;
                    }
                    selectedIndex = position;
                    notifyDataSetChanged();
                    // A new ShareImageAdapter is built for the chosen tab, always given tab 1's
                    // item list. Both listeners are attached again because they belong to the
                    // adapter instance.
                    final ShareImageAdapter shareImageAdapter = new ShareImageAdapter(SuperShareActivity.this, material.get(position), material.get(1).getResource(), new QrcodeGetListener() {
                        @Override
                        public void onResourceReady(final Category.Item item, final Bitmap imageBitmap) {
                            setCodeImage(item, imageBitmap);
                        }
                    });
                    shareImageAdapter.setCheckChangeListener(mCheckedChangedListener);
                    shareImageAdapter.setBitmapReadyListener(mBitmapListener);
                    mRecyclerView.setAdapter(shareImageAdapter);
                }
            });
        }
    }
        /**
         * Declared as a member of the activity, not of LabelsAdapter. mDes is set by
         * onCreateViewHolder, not by this constructor.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView mDes;
            public ViewHolder(View itemView) {
                super(itemView);
            }
        }



}
