/*
 * Shows a horizontal gallery of material images, and optionally one video, built from intent
 * extras. When a share channel is tapped, it saves the checked images to the system gallery and
 * hands their URIs to a per-platform share helper, then copies the share text to the clipboard.
 * getShareView creates the layout and RecyclerView, and showShareCode fills that RecyclerView, so
 * getShareView has to run first. showShareCode builds mCategory, preselects images and binds an
 * adapter whose listener caches loaded bitmaps in mBitmapList. Channel taps go through
 * getOverrideClick to a text-only share, a copy dialog, or the video path that stores the platform
 * in mTag. Image sharing then runs beginShare, then checkBitmap and loadBitmap calling each other
 * until every checked image has a URI entry in mShareUriList, and finally beginShareHasImage, with
 * isSaveing blocking further taps meanwhile.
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
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.briroza.findplug.PlugApplication;
import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.R;
import com.norvetra.coupon.activity.tool.BitmapReadyListener;
import com.norvetra.coupon.activity.tool.QrcodeGetListener;
import com.norvetra.coupon.activity.tool.ShareImageAdapter;
import com.norvetra.coupon.logic.goods.Category;
import com.lf.app.App;
import com.lf.controler.tools.ApkUtil;
import com.lf.controler.tools.BitmapUtils;
import com.lf.controler.tools.Config;
import com.lf.controler.tools.MyMD5;
import com.lf.tools.datacollect.DataCollect;
import com.lf.tools.share.ImageShareActivity;
import com.lf.tools.share.LocalShareTool;
import com.lf.tools.share.LocalShareTool2;
import com.lf.tools.share.ShareGridView;
import com.lf.tools.share.SharePlatform;
import com.lf.view.tools.DialogClickListener;
import com.lf.view.tools.DialogManager;
import com.lf.view.tools.UnitConvert;
import com.lf.view.tools.WaitDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click listener for the two copy buttons built in getShareView.
 */
public class MaterialImageShareActivity extends ImageShareActivity implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private String mShareText;
    private boolean isShowCode = true;
    private TextView mShareTv;
    private Bitmap mCodeBitmap;
    private TextView mTklTv;
    private int curIndex = 0;
    public Category mCategory;
    /**
     * Keys are the src of each preselected image; a null value means the adapter has not reported
     * a loaded bitmap yet, and checkBitmap then loads it with Glide instead.
     */
    public HashMap<String, Bitmap> mBitmapList;
    /**
     * Set while a share is being prepared; shouldOverrideClick ignores taps while it is true, and
     * beginShareHasImage or the "nothing selected" branch clears it.
     */
    private boolean isSaveing;
    private Bitmap mQrCodeBitmap;
    /**
     * Maps an image src to the URI string returned by the gallery insert, or to "default" when
     * loading or inserting failed; beginShare replaces it with a new map on each run.
     */
    private Map<String, String> mShareUriList;
    /**
     * Holds the share platform chosen when the first checked item is a video; onVedioDownComplete
     * and showVedioDialog read it.
     */
    private Object mTag;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Records the page-open event with the analytics collector.
        DataCollect.getInstance(App.mContext).addEvent(App.mContext, getString(R.string.zc_image_share_open));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycling frees the bitmap's pixel memory, and nulling the field keeps a second
        // onDestroy from recycling it again.
        if (mCodeBitmap != null) {
            mCodeBitmap.recycle();
            mCodeBitmap = null;
        }
    }

    /**
     * Starts from the base channel list, appends MORE at the end and drops SAVE; remove does
     * nothing if SAVE was not in the list.
     */
    @Override
    public List initShareChannel() {
        List tempList = super.initShareChannel();
        tempList.add(SharePlatform.MORE);
        tempList.remove(SharePlatform.SAVE);
        return tempList;
    }

    /**
     * Keeps the QR bitmap, resets mBitmapList, rebuilds mCategory and checks at most the first
     * nine image items (file type 1) in list order; video items are never preselected. For
     * example, twelve image URLs give nine checked items keyed in mBitmapList with null values,
     * and the last three stay unchecked.
     */
    @Override
    public void showShareCode(Bitmap bitmap) {
        mQrCodeBitmap = bitmap;
        mBitmapList = new HashMap<>();
        List<String> urls = getIntent().getStringArrayListExtra("imagepaths");
        if (urls == null) {
            List list = new ArrayList();
            list.add(getIntent().getStringExtra("goods_image"));
        }
        SharedPreferences preferences = getSharedPreferences("image_share_info", Context.MODE_PRIVATE);
        createCategory();
        // Counts the preselection slots that remain, starting at nine.
        int size = 9;
        for (int j = 0; j < mCategory.getResource().size(); j++) {
            Category.Item item = mCategory.getResource().get(j);
            if (item.getFile_type() == 1) {
                if (size > 0) {
                    item.setChecked(true);
                    // The null value marks the image as selected but not yet loaded;
                    // mBitmapListener fills it in later.
                    mBitmapList.put(item.getSrc(), null);
                    size--;
                }
            }
        }
        ShareImageAdapter adapter = new ShareImageAdapter(this, mCategory, new QrcodeGetListener() {
            @Override
            public void onResourceReady(Category.Item item, Bitmap bitmap) {
            }
        });

        // Loaded images reach mBitmapList through this listener, so a share started before loading
        // finishes falls back to loadBitmap.
        adapter.setBitmapReadyListener(mBitmapListener);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Builds one "all" category from the "imagepaths" extra. When "video_url" is non-empty, the
     * first path becomes the poster of a type 2 item whose src is the video URL, and the remaining
     * paths become type 1 image items. For example, a video with paths [a, b, c] gives a video
     * item with poster a plus images b and c. "imagepaths" must be non-null, and with a video it
     * must hold at least one entry, or get(0) throws.
     */
    private void createCategory() {
        final List<String> urls = getIntent().getStringArrayListExtra("imagepaths");
        Category category = new Category();
        category.setTitle(getString(R.string.super_share_img_label_all));
        category.setTotal(0);
        category.setResource(new ArrayList<Category.Item>());
        int i = 0;
        if (!TextUtils.isEmpty(getIntent().getStringExtra("video_url"))) {
            Category.Item item = category.createItem();
            item.setFile_type(2);
            item.setPoster(urls.get(i));
            item.setSrc(getIntent().getStringExtra("video_url"));
            category.getResource().add(item);
            i++;
        }
        // The loop resumes from i, so a path already used as the poster is not added again as an
        // image.
        for (; i < urls.size(); i++) {
            Category.Item item = category.createItem();
            item.setFile_type(1);
            item.setSrc(urls.get(i));
            category.getResource().add(item);
        }
        mCategory = category;
    }

    /**
     * Stores a bitmap only for srcs already keyed in mBitmapList and for items whose getQrcode is
     * not 1. Images the user checks later are therefore never cached here and are loaded on demand
     * during sharing.
     */
    BitmapReadyListener mBitmapListener = new BitmapReadyListener() {
        @Override
        public void onResourceReady(Category.Item item, Bitmap bitmap) {
            if (mBitmapList.containsKey(item.getSrc()) && item.getQrcode() != 1) {
                mBitmapList.put(item.getSrc(), bitmap);

            }
        }
    };


    /**
     * Inflates the gallery layout with a horizontal list, shows the share text, and hides the
     * second text block when there is no "share_link" extra. It also wires both copy buttons to
     * onClick.
     */
    @Override
    public View getShareView() {
        final View root = View.inflate(this, R.layout.activity_coupon_image_share_gallery, null);
        mRecyclerView = (RecyclerView) root.findViewById(R.id.recyclerview_horizontal);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mShareText = getIntent().getStringExtra("share_text");
        // The shared copy text is only overwritten when this activity actually has share text.
        if (!TextUtils.isEmpty(mShareText)) {
            PlugApplication.mCurCopy = mShareText;
        }
        mShareTv = (TextView) root.findViewById(R.id.tv_show);
        mTklTv = (TextView) root.findViewById(R.id.tv_tkl);
        mShareTv.setText(mShareText);
        if (TextUtils.isEmpty(getIntent().getStringExtra("share_link"))) {
            root.findViewById(R.id.layout_share_text_2).setVisibility(View.GONE);
        } else {
            mTklTv.setText(getIntent().getStringExtra("share_link"));
        }
        root.findViewById(R.id.tv_copy_content).setOnClickListener(this);
        root.findViewById(R.id.tv_copy_tkl).setOnClickListener(this);
        return root;
    }

    /**
     * Renders only when the target file is missing, so an existing file is reused as it is. The
     * bitmap is the goods layout's width by its height minus 5 dp. The image section is drawn
     * first, then the canvas origin is moved down by its height so the info section lands directly
     * below it. The views must already be laid out, because createBitmap throws on a zero width or
     * height.
     */
    @Override
    public void saveBitmap(File imageFile, String shareUrl) {
        if (!imageFile.exists()) { // 文件不存在时才生成
            imageFile.getParentFile().mkdirs();
            final View view = getBitmapView();
            View layout_goods = view.findViewById(R.id.layout_goods);
            final Bitmap bitmap = Bitmap.createBitmap(layout_goods.getWidth(), layout_goods.getHeight() - UnitConvert.DpToPx(this, 5), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            View layout_image = view.findViewById(R.id.layout_image);
            layout_image.draw(canvas);
            canvas.translate(0, layout_image.getHeight());
            View layout_info = view.findViewById(R.id.layout_info);
            layout_info.draw(canvas);
            canvas.translate(0, layout_info.getHeight());
            BitmapUtils.saveBitmap(bitmap, shareUrl);
        }
    }

    /**
     * Both buttons read the extras again from the intent, not from the text views.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_copy_content) {
            CouponManager.copy(this, getIntent().getStringExtra("share_text"));
        } else if (v.getId() == R.id.tv_copy_tkl) {
            CouponManager.copy(this, getIntent().getStringExtra("share_link"));
        }
    }

    /**
     * Tags that DialogManager uses to show and later cancel each dialog; the same tag must be
     * passed to onShow and onCancel.
     */
    private String DIALOG_COPY_TEXT = "DIALOG_COPY_TEXT";
    /**
     * Created with the no-argument constructor while the activity is built, so posted runnables
     * run on that thread's looper.
     */
    private Handler mHandler = new Handler();
    private String mDialog_Copy = "Dialog_Copy_WX_FRIEND";
    private String mDialog_Vedio = "Dialog_Vedio";

    /**
     * Every path in the returned handler ends by returning true. If no item is checked, it shares
     * plain text when no image was ever preselected, and otherwise shows a "nothing selected"
     * toast. Otherwise the first checked item decides the path: an image goes to a dialog or
     * straight to beginShare, and a video goes to the video download.
     */
    @Override
    public ShareGridView.OverrideClick getOverrideClick(final ShareGridView mGridview) {
        return new ShareGridView.OverrideClick() {
            @Override
            public boolean shouldOverrideClick(final Object shareType) {
                // A share is still being prepared, so the tap is dropped.
                if (isSaveing) {
                    return true;
                }
                if (isShowCode) {
                    DataCollect.getInstance(App.mContext).addEvent(App.mContext, getString(R.string.zc_image_share_has_code), "show");
                } else {
                    DataCollect.getInstance(App.mContext).addEvent(App.mContext, getString(R.string.zc_image_share_has_code), "no");
                }
                mGridview.setShareBean(mShareBean);
                List localList = new ArrayList();
                for (Category.Item item : mCategory.getResource()) {
                    if (item.isChecked()) {
                        localList.add(item);
                    }
                }
                // mBitmapList is empty only when mCategory held no image items, for example a lone
                // video that the user unchecked; then only the share text is sent.
                if (localList.size() == 0) {
                    if (mBitmapList.size() == 0) {
                        String mTitle = getIntent().getStringExtra("share_text");
                        LocalShareTool2.shareText(MaterialImageShareActivity.this, mTitle, (SharePlatform) shareType);
                    } else {
                        Toast.makeText(MaterialImageShareActivity.this, "未选中任何图片", Toast.LENGTH_LONG).show();
                        isSaveing = false;
                    }
                } else if (((Category.Item) localList.get(0)).getFile_type() == 1) {
                    // WeChat timeline and Weibo always get the copy dialog. Other platforms skip
                    // the copy-text dialog once the stored flag is true, which the dialog's
                    // checkbox sets.
                    if (shareType != SharePlatform.WXCIRCLE_LOCAL&&shareType != SharePlatform.SINA_LOCAL) {
                        SharedPreferences sharedPreferences = getSharedPreferences("app_info", Context.MODE_PRIVATE);
                        if (sharedPreferences.getBoolean("need_show_share_copy_text", false)) {
                            beginShare(shareType);
                        } else {
                            showCopyTextDialog(shareType);
                        }
                    } else {
                        showCopyDialog(shareType);
                    }
                } else {
                    // The platform is kept in mTag because the video completion handlers read it
                    // later, not from this click.
                    mTag = shareType;
                    downAD(((Category.Item) localList.get(0)).getSrc());
                }

                return true;
            }
        };
    }

    /**
     * The copy-text dialog hides the cancel button and puts the platform name in place of "x" in
     * the submit label. Submit closes the dialog and starts beginShare, and the close icon only
     * dismisses it.
     */
    private void showCopyTextDialog(final Object shareType) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_share_copy_close, null);
        ((TextView) inflate.findViewById(R.id.dialog_title)).setText(getString(R.string.layout_share_copy_text_dialog_title));
        ((TextView) inflate.findViewById(R.id.dialog_des)).setText(getString(R.string.layout_share_copy_text_dialog_des));
        inflate.findViewById(R.id.authorize_cancle).setVisibility(View.GONE);
        inflate.findViewById(R.id.dialog_des_2).setVisibility(View.VISIBLE);
        ((TextView) inflate.findViewById(R.id.dialog_des_2)).setText(getString(R.string.layout_share_copy_text_dialog_des2));

        String mName = ShareGridView.getShareName(shareType);
        HashMap hashMap = new HashMap();
        hashMap.put(R.id.authorize_submit, getString(R.string.layout_share_copy_text_dialog_btn).replace("x", mName));
        hashMap.put(R.id.iv_close, "");
        ((CheckBox) inflate.findViewById(R.id.check_box_again)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // A checked box stores true, so later image shares to non-timeline platforms call
                // beginShare directly without this dialog; commit writes synchronously.
                getSharedPreferences("app_info", Context.MODE_PRIVATE).edit().putBoolean("need_show_share_copy_text", b).commit();

            }
        });
        DialogManager.getDialogManager().onShow(this, inflate, hashMap, DIALOG_COPY_TEXT, false, new DialogClickListener() {
            @Override
            public void onDialogItemClick(View view, String Tag) {
                if (view.getId() == R.id.authorize_submit) {
                    DialogManager.getDialogManager().onCancel(MaterialImageShareActivity.this, DIALOG_COPY_TEXT);
                    beginShare(shareType);

                } else if (view.getId() == R.id.iv_close) {
                    DialogManager.getDialogManager().onCancel(MaterialImageShareActivity.this, DIALOG_COPY_TEXT);
                }

            }
        });
    }

    /**
     * Marks a share in progress and shows the wait dialog. After 100 ms on mHandler it collects
     * the checked items in list order and starts checkBitmap with an empty URI map.
     */
    private void beginShare(final Object shareType) {
        isSaveing = true;
        WaitDialog.show(this, "正在保存...", true);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (Category.Item item2 : mCategory.getResource()) {
                    if (item2.isChecked()) {
                        item2.getQrcode();
                    }
                }
                List localList = new ArrayList();
                for (int i = 0; i < mCategory.getResource().size(); i++) {
                    final Category.Item item2 = (Category.Item) mCategory.getResource().get(i);
                    if (item2.isChecked()) {
                        localList.add(item2);
                    }
                }
                // A new map means every checked image is saved to the gallery again on each share,
                // even if an earlier run saved it.
                mShareUriList = new HashMap<>();
                checkBitmap(localList, shareType);
            }
        }, 100);
    }

    /**
     * After the base handling, it shows the video dialog unless the user turned it off. It then
     * copies the share text to the clipboard and to the "copy_info" prefs. For MORE, WX_LOCAL and
     * QQ_LOCAL with a link, the text becomes text, newline, the configured separator, newline,
     * link. For example, "T" and "L" with the default separator give "T", a line of dashes, then
     * "L". The toast appears only when the dialog did not.
     */
    @Override
    public void onVedioDownComplete() {
        super.onVedioDownComplete();
        SharedPreferences sharedPreferences = getSharedPreferences("app_info", Context.MODE_PRIVATE);
        boolean b = sharedPreferences.getBoolean("need_show_vedio_dialog", true);
        boolean showDialog = false;
        if (b) {
            showVedioDialog();
            showDialog = true;
        }
        String mTitle = getIntent().getStringExtra("share_text");
        String shareLink = getIntent().getStringExtra("share_link");
        SharedPreferences shared = getSharedPreferences("app_info", Context.MODE_PRIVATE);
        if (!TextUtils.isEmpty(mTitle)) {
            // mTag holds SharePlatform constants, so identity comparison matches the same
            // constant.
            if (mTag == SharePlatform.MORE || mTag == SharePlatform.WX_LOCAL || mTag == SharePlatform.QQ_LOCAL) {
                if (!TextUtils.isEmpty(shareLink)) {
                    String separator = Config.getConfig().getString("super_share_separtor", "--------------------------") + "\n";
                    mTitle = mTitle + "\n" + separator + shareLink;
                }
            }
            ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); // 剪贴板
            ClipData myClip = ClipData.newPlainText("label", mTitle); // clipData
            clip.setPrimaryClip(myClip); //放入剪贴板
            Log.i("ccc", "SharePlatform copy_text   " + mTitle);
            SharedPreferences preferences = getSharedPreferences("copy_info", Context.MODE_PRIVATE);
            preferences.edit().putString("copy_text", mTitle).commit();
            if (!showDialog) {
                Toast.makeText(getContext(), getString(R.string.layout_share_copy_text_dialog_des), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Walks the checked items in order and gives each one a URI entry. A cached bitmap is inserted
     * into the gallery at once. A missing bitmap starts loadBitmap and returns, and the Glide
     * callback calls this method again, which skips items that already have entries. For example,
     * with A cached, B not cached and C cached: A is saved, the loop stops at B, and after B loads
     * the rerun adds B and C, giving [A, B, C]. Entries marked "default" are left out of the final
     * list.
     */
    private void checkBitmap(List<Category.Item> localList, Object shareType) {
        List<String> list2 = new ArrayList<>();
        for (int i = 0; i < localList.size(); i++) {
            final Category.Item item2 = localList.get(i);
            if (TextUtils.isEmpty(mShareUriList.get(item2.getSrc()))) {
                Bitmap bitmap = mBitmapList.get(item2.getSrc());
                if (bitmap == null) {
                    loadBitmap(item2.getSrc(), localList, shareType);
                    return;
                } else {
                    mShareUriList.put(item2.getSrc(), getImageUrl(item2.getSrc(), bitmap));
                }
            }
            if (!TextUtils.isEmpty(mShareUriList.get(item2.getSrc())) &&
                    !mShareUriList.get(item2.getSrc()).equals("default")) {
                list2.add(mShareUriList.get(item2.getSrc()));
            }
        }
        beginShareHasImage(list2, shareType);

    }

    /**
     * The gallery file name is the MD5 digest of src; when longer than 10 characters it loses its
     * first 6 and last character, so a 32-character hex digest becomes 25 characters. The insert
     * returns a URI string or an empty one. On success the URI is resolved to a file and a
     * media-scanner broadcast is sent for it.
     */
    private String getImageUrl(String src, Bitmap bitmap) {
        String saveBitmap;
        String filename = MyMD5.generator(src);
        if (filename.length() > 10) {
            filename = filename.substring(6, filename.length() - 1);
        }
        saveBitmap = LocalShareTool.insertImageToSystem(this, bitmap, filename);
        if (!TextUtils.isEmpty(saveBitmap)) {
            File temp = BitmapUtils.getRealPathFromUri_AboveApi19(this, Uri.parse(saveBitmap));
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(temp)));
        }
        return saveBitmap;
    }

    /**
     * Decodes src as a bitmap without a view. A failure stores "default" so the item is skipped,
     * not retried. Success saves the bitmap and stores its URI, or "default" when the insert gave
     * nothing. Both callbacks clear the target and resume checkBitmap, and returning false leaves
     * Glide's own handling in place.
     */
    private void loadBitmap(final String src, final List<Category.Item> localList, final Object shareType) {

        Glide.with(this).asBitmap().load(src).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                mShareUriList.put(src, "default");
                clearTarget(target);
                checkBitmap(localList, shareType);
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                String saveBitmap = getImageUrl(src, resource);
                mShareUriList.put(src, TextUtils.isEmpty(saveBitmap) ? "default" : saveBitmap);
                clearTarget(target);
                checkBitmap(localList, shareType);
                return false;
            }
        }).submit();
    }

    /**
     * Posting defers Glide's clear until after the listener callback has returned, and runs it on
     * mHandler's thread.
     */
    private void clearTarget(final Target<Bitmap> target) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Glide.with(App.mContext).clear(target);
            }
        });
    }


    /**
     * After 100 ms on mHandler, an empty list cancels the wait dialog, shows a failure toast and
     * ends the run. Otherwise it sends the images to the chosen platform, copies the share text to
     * the clipboard and cancels the wait dialog.
     */
    private void beginShareHasImage(final List<String> imageList, final Object shareType) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isSaveing = true;
                final MaterialImageShareActivity context = MaterialImageShareActivity.this;
                if (imageList.size() == 0) {
                    WaitDialog.cancel(MaterialImageShareActivity.this);
                    Toast.makeText(MaterialImageShareActivity.this, "分享失败，请稍后再试", Toast.LENGTH_LONG).show();
                    isSaveing = false;
                    return;
                } else {
                    isSaveing = false;
                }
                if (shareType == SharePlatform.WX_LOCAL) {
                    // WeChat, QQ and Weibo are checked by package name first, and a missing app
                    // gives a toast instead of a share.
                    if (ApkUtil.isInstall(context, "com.tencent.mm")) {
                        LocalShareTool2.shareWXImages(context, imageList, "image_share", "com.tencent.mm.ui.tools.ShareImgUI");
                    } else {
                        Toast.makeText(context, getString(R.string.layout_coupondetail_share_wxnotinstall), Toast.LENGTH_SHORT).show();
                    }
                    DataCollect.getInstance(App.mContext).addEvent(App.mContext, getString(R.string.zc_image_share_click), "wx");
                } else if (shareType == SharePlatform.QQ_LOCAL) {
                    if (ApkUtil.isInstall(context, "com.tencent.mobileqq")) {
                        LocalShareTool2.shareQQImages(context, imageList, "image_share", "com.tencent.mobileqq.activity.JumpActivity");
                    } else {
                        Toast.makeText(context, getString(R.string.layout_coupondetail_share_qqnotinstall), Toast.LENGTH_SHORT).show();
                    }
                    DataCollect.getInstance(App.mContext).addEvent(App.mContext, getString(R.string.zc_image_share_click), "qq");
                } else if (shareType == SharePlatform.WXCIRCLE_LOCAL) {
                    Log.i("ccc", "WXCIRCLE_LOCAL  ------------- " + imageList.size());
                    // With several images WeChat is only opened at its launcher screen; the image
                    // list is not passed, and the images exist only as gallery entries saved by
                    // getImageUrl.
                    if (imageList.size() > 1) {
                        Intent intent = new Intent();
                        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                        intent.setComponent(comp);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction("android.intent.action.VIEW");
                        startActivity(intent);
                        Log.i("ccc", "startActivity  ------------- " + "com.tencent.mm.ui.LauncherUI");
                    } else {
                        // A failed single-image timeline share cancels the wait dialog and
                        // returns, so the clipboard step below is skipped.
                        try {
                            LocalShareTool2.shareWXImage(context, imageList.get(0), getIntent().getStringExtra("share_text"), "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                        } catch (Exception e) {
                            WaitDialog.cancel(MaterialImageShareActivity.this);
                            Toast.makeText(context, "分享失败，请稍后再试", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    DataCollect.getInstance(App.mContext).addEvent(App.mContext, getString(R.string.zc_image_share_click), "wx_circle");
                } else if (shareType == SharePlatform.SINA_LOCAL) {
                    Log.i("ccc", "shareWeiBoImages    " + imageList.size());
                    if (ApkUtil.isInstall(context, "com.sina.weibo")) {
                        LocalShareTool2.shareWeiBoImages(context, imageList, "image_share", getIntent().getStringExtra("share_text"));
                    } else {
                        Toast.makeText(context, getString(R.string.layout_coupondetail_share_sinanotinstall), Toast.LENGTH_SHORT).show();
                    }
                    DataCollect.getInstance(App.mContext).addEvent(App.mContext, getString(R.string.zc_image_share_click), "sina");
                } else if (shareType == SharePlatform.MORE) {
                    // MORE shares only the first image; the list is non-empty here because of the
                    // early return above.
                    LocalShareTool2.moreShare(context, imageList.get(0), "image_share", getIntent().getStringExtra("share_text"));
                    DataCollect.getInstance(App.mContext).addEvent(App.mContext, getString(R.string.zc_image_share_click), "more");
                }
                String mTitle = getIntent().getStringExtra("share_text");
                SharedPreferences spInfo = getSharedPreferences("app_info", Context.MODE_PRIVATE);
                // The clipboard text is built as in onVedioDownComplete, with the separator and
                // link appended only for MORE, WX_LOCAL and QQ_LOCAL.
                if (!TextUtils.isEmpty(mTitle)) {
                    if (shareType == SharePlatform.MORE || shareType == SharePlatform.WX_LOCAL || shareType == SharePlatform.QQ_LOCAL) {
                        if (!TextUtils.isEmpty(getIntent().getStringExtra("share_link"))) {
                            String separator = Config.getConfig().getString("super_share_separtor", "--------------------------") + "\n";
                            mTitle = mTitle + "\n" + separator + getIntent().getStringExtra("share_link");
                        }
                    }
                    ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); // 剪贴板
                    ClipData myClip = ClipData.newPlainText("label", mTitle); // clipData
                    clip.setPrimaryClip(myClip); //放入剪贴板
                    Log.i("ccc", "SharePlatform copy_text   " + mTitle);
                    SharedPreferences preferences = getSharedPreferences("copy_info", Context.MODE_PRIVATE);
                    preferences.edit().putString("copy_text", mTitle).commit();
                    // The toast appears only when the stored need_show_share_copy_text flag is
                    // true.
                    boolean showDialog = spInfo.getBoolean("need_show_share_copy_text", false);
                    if (showDialog) {
                        Toast.makeText(context, getString(R.string.layout_share_copy_text_dialog_des), Toast.LENGTH_SHORT).show();
                    }
                }
                // Reached on every path except the two early returns, which cancel the wait dialog
                // themselves.
                WaitDialog.cancel(MaterialImageShareActivity.this);
            }
        }, 100);
    }

    public enum SuperSharePlatform {
        SUPER;
    }

    /**
     * Kept as a field so the dialog's click listener can hide share_btn_2_1 on the same inflated
     * view.
     */
    private View xmlLayout;

    /**
     * Used for WeChat timeline and Weibo. The first button's label names the platform in place of
     * "x". Without a share link, both link-copy buttons are hidden and the first button takes the
     * btn0 label. Button 1 starts beginShare, button 2 copies the link and opens the platform, and
     * the close icon dismisses the dialog.
     */
    public void showCopyDialog(final Object shareType) {
        xmlLayout = LayoutInflater.from(this).inflate(R.layout.dialog_share_circle, null, false);
        HashMap map = new HashMap();
        String mName = ShareGridView.getShareName(shareType);

        map.put(R.id.share_btn_1, getString(R.string.zhongcao_share_circle_btn1).replace("x", mName));
        map.put(R.id.share_btn_2, getString(R.string.zhongcao_share_circle_btn2));
        map.put(R.id.share_btn_2_1, getString(R.string.zhongcao_share_circle_btn2));
        map.put(R.id.iv_close, "");
        if (TextUtils.isEmpty(getIntent().getStringExtra("share_link"))) {
            xmlLayout.findViewById(R.id.share_btn_2).setVisibility(View.GONE);
            xmlLayout.findViewById(R.id.share_btn_2_1).setVisibility(View.GONE);
            map.put(R.id.share_btn_1, getString(R.string.zhongcao_share_circle_btn0).replace("x", mName));
        }
        // Any dialog already open under this tag is cancelled first, so repeated taps do not stack
        // copies.
        DialogManager.getDialogManager().onCancel(this, mDialog_Copy);
        DialogManager.getDialogManager().onShow(this, xmlLayout, map, mDialog_Copy,
                new DialogClickListener() {
                    @Override
                    public void onDialogItemClick(View arg0, String gowhere) {
                        if (arg0.getId() == R.id.share_btn_1) {
                            beginShare(shareType);
                            xmlLayout.findViewById(R.id.share_btn_2_1).setVisibility(View.GONE);
                            DialogManager.getDialogManager().onCancel(MaterialImageShareActivity.this, mDialog_Copy);

                        } else if (arg0.getId() == R.id.share_btn_2) {
                            CouponManager.copy(getContext(), getIntent().getStringExtra("share_link"));
                            ShareGridView.open(getContext(), shareType);
                            DialogManager.getDialogManager().onCancel(MaterialImageShareActivity.this, mDialog_Copy);

                        } else if (arg0.getId() == R.id.iv_close) {
                            DialogManager.getDialogManager().onCancel(MaterialImageShareActivity.this, mDialog_Copy);
                        }
                    }
                });
    }

    /**
     * Reads mTag with equals, so mTag must already be set, which the video branch of
     * shouldOverrideClick does before the download. For MORE the submit label is fixed and the
     * close icon is hidden. For other platforms the platform name replaces "**". The iv_again and
     * iv_again_true pair swap visibility and store need_show_vedio_dialog as false or true, which
     * decides whether onVedioDownComplete shows this dialog again.
     */
    public void showVedioDialog() {
        View xmlLayout = LayoutInflater.from(this).inflate(R.layout.dialog_share_vedio, null, false);
        HashMap map = new HashMap();
        map.put(R.id.iv_close, "");
        map.put(R.id.iv_again, "");
        map.put(R.id.iv_again_true, "");
        if (mTag.equals(SharePlatform.MORE)) {
            map.put(R.id.authorize_submit, "好的");
            xmlLayout.findViewById(R.id.iv_close).setVisibility(View.GONE);
        } else {
            map.put(R.id.authorize_submit, getString(R.string.share_video_dialog_des_3).replace("**", ShareGridView.getShareName(mTag)));
        }
        DialogManager.getDialogManager().onShow(this, xmlLayout, map, mDialog_Vedio,
                new DialogClickListener() {
                    @Override
                    public void onDialogItemClick(View arg0, String gowhere) {
                        if (arg0.getId() == R.id.iv_close) {
                            DialogManager.getDialogManager().onCancel(MaterialImageShareActivity.this, mDialog_Vedio);

                        }  else if (arg0.getId() == R.id.authorize_submit) {
                            // Submit opens the stored platform's app and then closes the dialog.
                            ShareGridView.open(getContext(), mTag);
                            DialogManager.getDialogManager().onCancel(MaterialImageShareActivity.this, mDialog_Vedio);
                        } else if (arg0.getId() == R.id.iv_again) {
                            arg0.setVisibility(View.GONE);
                            xmlLayout.findViewById(R.id.iv_again_true).setVisibility(View.VISIBLE);
                            SharedPreferences preferences = getSharedPreferences("app_info", Context.MODE_PRIVATE);
                            preferences.edit().putBoolean("need_show_vedio_dialog", false).commit();
                        } else if (arg0.getId() == R.id.iv_again_true) {
                            arg0.setVisibility(View.GONE);
                            xmlLayout.findViewById(R.id.iv_again).setVisibility(View.VISIBLE);
                            SharedPreferences preferences = getSharedPreferences("app_info", Context.MODE_PRIVATE);
                            preferences.edit().putBoolean("need_show_vedio_dialog", true).commit();
                        }
                    }
                });
    }

    /**
     * Any view that calls this handler simply closes the activity.
     */
    @Override
    public void finish(View v) {
        finish();
    }

    @Override
    public boolean isShowShareChannelText() {
        return true;
    }
}
