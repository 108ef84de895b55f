/*
 * Builds a share screen for a collection of goods. A one-page gallery shows a card with the user's
 * name and avatar, up to five product images and a QR bitmap. Tapping a share channel draws that
 * card into a bitmap, stores it in the system gallery and passes its URI to a per-channel helper
 * in LocalShareTool2. Control runs from getShareView (gallery setup) to showShareCode (adapter
 * with the QR bitmap) to getOverrideClick, then the optional showCopyTextDialog, then beginShare
 * and beginShareHasImage. The intent extras "imagepaths", "coll_url" and "share_text" feed these
 * steps, and isSaveing blocks taps while a save runs.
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
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.briroza.findplug.PlugApplication;
import com.norvetra.coupon.R;
import com.lf.app.App;
import com.lf.controler.tools.ApkUtil;
import com.lf.controler.tools.BitmapUtils;
import com.lf.controler.tools.Config;
import com.lf.controler.tools.MyMD5;
import com.lf.tools.datacollect.DataCollect;
import com.lf.tools.share.ImageShareActivity;
import com.lf.tools.share.LocalShareTool;
import com.lf.tools.share.LocalShareTool2;
import com.lf.tools.share.ShareBean;
import com.lf.tools.share.ShareGridView;
import com.lf.tools.share.SharePlatform;
import com.lf.tools.share.ShortUrlLoader;
import com.lf.view.tools.DialogClickListener;
import com.lf.view.tools.DialogManager;
import com.lf.view.tools.UnitConvert;
import com.lf.view.tools.Utils;
import com.lf.view.tools.WaitDialog;
import com.lf.view.tools.imagecache.CircleImageView;
import com.my.m.user.UserManager;
import com.dorrinor.android.DorriNor;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Overrides the ImageShareActivity hooks for the channel list, share bean, share view and share
 * code. The page-select and click callbacks are left empty.
 */
public class CollImageShareActivity extends ImageShareActivity implements DorriNor.OnGalleryPageSelectListener, View.OnClickListener {
    private DorriNor dorriNor;
    /**
     * Chooses between two card heights, two event values and two file-name seeds. It starts true
     * and is never reassigned in this class, so the with-code branch is the one taken.
     */
    private boolean isShowCode = true;
    private int curIndex = 0;
    public HashMap<Integer, Bitmap> mBitmapList;
    private Bitmap mCodeBitmap, mQrCodeBitmap;
    private String mShareText;
    private List<String> mImgPaths, mImagePaths;
    /**
     * Set true when the delayed save starts and false when it ends. While it is true,
     * shouldOverrideClick swallows every channel tap.
     */
    private boolean isSaveing;

    public CheckedChangedListener mCheckedChangedListener = new CheckedChangedListener() {
        @Override
        public void onCheckedChanged(int position, boolean checked) {
        }
    };
    /**
     * Key under which DialogManager tracks the copy-text dialog, so that onCancel closes that same
     * dialog.
     */
    private String DIALOG_COPY_TEXT = "DIALOG_COPY_TEXT";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBitmapList = new HashMap<>();
        // Runs after super.onCreate, so the share grid is looked up in whatever layout that call
        // set.
        findViewById(R.id.share_grid).setBackgroundColor(getResources().getColor(R.color.background));
        DataCollect.getInstance(App.mContext).addEvent(App.mContext, getString(R.string.zc_image_share_open));
    }

    @Override
    public ShareBean getShareBean() {
        try {
            ShareBean bean = new ShareBean();
            // The template comes from remote config; the default text carries a "#link#"
            // placeholder.
            String content = Config.getConfig().getString("multi_share_template", "【这些商品你肯定会喜欢】，点击链接#link# 即可查看！");
            // A bare "%" would be read by URLDecoder.decode as the start of an escape and make it
            // throw. Escaping it first keeps it literal: "50%" becomes "50%25" and decodes back to
            // "50%". A "+" in the template still decodes to a space.
            content = content.replaceAll("%", "%25");
            bean.setContent(URLDecoder.decode(content, "utf-8"));
            bean.setTitle(URLDecoder.decode(content, "utf-8"));

            // This URL is shortened later in beginShareHasImage and substituted for "#link#".
            bean.setUrl(getIntent().getStringExtra("coll_url"));
            return bean;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCodeBitmap != null) {
            mCodeBitmap.recycle();
            mCodeBitmap = null;
        }
    }

    @Override
    public List initShareChannel() {
        // Starts from the superclass list, adds the MORE channel and drops SAVE, so saving happens
        // only as part of a share.
        List lists = super.initShareChannel();
        lists.add(SharePlatform.MORE);
        lists.remove(SharePlatform.SAVE);
        return lists;
    }

    @Override
    public View getShareView() {
        View content = View.inflate(this, R.layout.activity_coupon_image_share_gallery3, null);
        // The gallery is set up only on the first call. Later calls inflate a fresh layout but
        // keep the dorriNor found the first time.
        if (dorriNor == null) {
            dorriNor = (DorriNor) content.findViewById(R.id.dorrinor);
            // Needs at least one entry in "imagepaths"; an empty or missing list throws here.
            String imgPath = getIntent().getStringArrayListExtra("imagepaths").get(0);
            // A result of -1 means the height could not be measured from the URL, and the page
            // falls back to a 245dp square image area.
            int imgHeight = Utils.MeasureWithUrl(imgPath, 245);

            if (imgHeight == -1) {
                imgHeight = 245;
            }
            int backHeight = 190;
            // Each page is 245dp wide and tall enough for the image plus 190dp of info. An image
            // measured at 300 gives a 490dp page.
            dorriNor.initViewPager(this, UnitConvert.DpToPx(this, 245), UnitConvert.DpToPx(this, imgHeight + backHeight));
            dorriNor.setOnGalleryPageSelectListener(this);

        }

        mShareText = getIntent().getStringExtra("share_text");
        if (!TextUtils.isEmpty(mShareText)) {
            // The share text is published to PlugApplication.mCurCopy only when it is non-empty;
            // otherwise the previous value stays.
            PlugApplication.mCurCopy = mShareText;
        }

        return content;
    }

    @Override
    public View getBitmapView() {
        // Returns the view last handed to setPrimaryItem, which is null until the pager has chosen
        // a primary page. The cast requires the adapter installed by showShareCode.
        return ((SampleAdapter) (dorriNor.getViewPager().getAdapter())).getPrimaryItem();
    }

    /**
     * Only acts when target does not exist. It creates the parent directories, but the pixels are
     * written through BitmapUtils.saveBitmap under fileName.
     */
    @Override
    public void saveBitmap(File target, String fileName) {
        if (!target.exists()) {
            target.getParentFile().mkdirs();
            View view = getBitmapView();
            View layout_goods = view.findViewById(R.id.layout_goods);
            // Sized to the whole goods card minus 5dp. On a 3x-density screen, a 600px card gives
            // a 585px bitmap.
            Bitmap bitmapout = Bitmap.createBitmap(layout_goods.getWidth(), layout_goods.getHeight() - UnitConvert.DpToPx(this, 5), Bitmap.Config.ARGB_8888);
            Canvas cas = new Canvas(bitmapout);
            // Turns on anti-aliasing and bitmap filtering for everything drawn on this canvas.
            cas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            View view_image = view.findViewById(R.id.layout_image);
            view_image.draw(cas);
            // Shifts the origin down by the image height so that the info block is drawn beneath
            // the image. A 300px image puts the info at y=300.
            cas.translate(0, view_image.getHeight());
            View view_info = view.findViewById(R.id.layout_info);
            view_info.draw(cas);
            cas.translate(0, view_info.getHeight());

            BitmapUtils.saveBitmap(bitmapout, fileName);
        }
    }

    @Override
    public void onGalleryPageSelected(int index) {
    }

    @Override
    public ShareGridView.OverrideClick getOverrideClick(ShareGridView shareGrid) {
        return new ShareGridView.OverrideClick() {
            @Override
            public boolean shouldOverrideClick(final Object tag) {
                // Returning true consumes the tap, so a second share cannot start while a save is
                // in progress.
                if (isSaveing) return true;

                if (isShowCode) {
                    DataCollect.getInstance(App.mContext).addEvent(App.mContext, getString(R.string.zc_image_share_has_code), "show");
                } else {
                    DataCollect.getInstance(App.mContext).addEvent(App.mContext, getString(R.string.zc_image_share_has_code), "no");
                }
                // Hands the grid the superclass's current share bean before any channel handling.
                shareGrid.setShareBean(mShareBean);
                // 微博直接分享，其它渠道按设置决定是否先弹出文案复制提示框
                if (tag == SharePlatform.SINA_LOCAL) {
                    beginShare(tag);
                    return true;
                }
                // The flag is false by default, and false means the copy-text dialog is shown.
                // Ticking the checkbox in that dialog stores true, after which shares start
                // straight away.
                SharedPreferences sp = getSharedPreferences("app_info", Context.MODE_PRIVATE);
                if (!sp.getBoolean("need_show_share_copy_text", false)) {
                    showCopyTextDialog(tag);
                } else {
                    beginShare(tag);
                }
                // Always returns true, so the grid's own click handling never runs for any
                // channel.
                return true;
            }
        };
    }

    /**
     * Shows a dialog explaining that the share text will be copied. Its submit button starts the
     * share for the given tag, and its close button only dismisses the dialog.
     */
    private void showCopyTextDialog(final Object tag) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_share_copy_close, null);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(getString(R.string.layout_share_copy_text_dialog_title));
        ((TextView) view.findViewById(R.id.dialog_des)).setText(getString(R.string.layout_share_copy_text_dialog_des));
        // Hides the cancel button and reveals the second description line, leaving submit and
        // close as the only actions.
        view.findViewById(R.id.authorize_cancle).setVisibility(View.GONE);
        view.findViewById(R.id.dialog_des_2).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.dialog_des_2)).setText(getString(R.string.layout_share_copy_text_dialog_des2));
        String channelName = ShareGridView.getShareName(tag);
        HashMap<Integer, String> map = new HashMap<>();
        // The button label template has its "x" replaced by the channel's display name.
        map.put(R.id.authorize_submit, getString(R.string.layout_share_copy_text_dialog_btn).replace("x", channelName));
        // The close button is registered with an empty label; the click listener below dismisses
        // the dialog for it.
        map.put(R.id.iv_close, "");
        ((CheckBox) view.findViewById(R.id.check_box_again)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // commit writes synchronously and runs on every toggle, so unticking the box
                // brings the dialog back for later shares.
                CollImageShareActivity.this.getSharedPreferences("app_info", Context.MODE_PRIVATE).edit().putBoolean("need_show_share_copy_text", isChecked).commit();
            }
        });
        DialogManager.getDialogManager().onShow(this, view, map, DIALOG_COPY_TEXT, false, new DialogClickListener() {
            @Override
            public void onDialogItemClick(View view, String key) {
                if (view.getId() == R.id.authorize_submit) {
                    // The dialog is closed before the share starts, so the wait dialog appears on
                    // its own.
                    DialogManager.getDialogManager().onCancel(CollImageShareActivity.this, DIALOG_COPY_TEXT);
                    beginShare(tag);
                } else if (view.getId() == R.id.iv_close) {
                    DialogManager.getDialogManager().onCancel(CollImageShareActivity.this, DIALOG_COPY_TEXT);
                }
            }
        });
    }

    /**
     * Replaced by a new Handler on each call to beginShareHasImage.
     */
    private Handler mHandler = new Handler();

    private void beginShare(final Object tag) {
        // Shown before the delayed save. It is cancelled at the end of the runnable on both the
        // failure and the success paths.
        WaitDialog.show(this, "正在保存...", true);
        mImgPaths = getIntent().getStringArrayListExtra("imagepaths");
        beginShareHasImage(tag);
    }

    private void beginShareHasImage(final Object tag) {
        mHandler = new Handler();
        // The save and share run 100 ms later on this handler's thread, after the current click
        // handling has returned.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isSaveing = true;
                String fileName;
                List<String> paths = new ArrayList<>();
                View view = getBitmapView();
                View layout_goods = view.findViewById(R.id.layout_goods);

                // Trims 5dp off the bottom of the card when the code is shown; otherwise the full
                // card height is kept.
                int height = isShowCode ? (layout_goods.getHeight() - UnitConvert.DpToPx(CollImageShareActivity.this, 5)) : layout_goods.getHeight();
                List<String> mImagePaths = getIntent().getStringArrayListExtra("imagepaths");
                Bitmap bitmap = Bitmap.createBitmap(layout_goods.getWidth(), height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // Draws the whole goods card, clipped to the bitmap height computed above.
                layout_goods.draw(canvas);

                // Runs once, so only the first image path seeds a file and at most one URI is
                // collected.
                for (int i = 0; i < 1; i++) {
                    // Hashing the path gives the same name each time the same image is shared. The
                    // "no_code" suffix keeps the no-code variant under a distinct name.
                    fileName = isShowCode ? MyMD5.generator(mImagePaths.get(i)) : MyMD5.generator(mImagePaths.get(i) + "no_code");
                    if (fileName.length() > 10) {
                        // Drops the first six characters and the last one. A 32-character digest
                        // leaves 25 characters.
                        fileName = fileName.substring(6, fileName.length() - 1);
                    }
                    // An empty result means the insert failed, and no path is recorded for this
                    // image.
                    String saveUri = LocalShareTool.insertImageToSystem(CollImageShareActivity.this, bitmap, fileName);
                    if (!TextUtils.isEmpty(saveUri)) {
                        File file = BitmapUtils.getRealPathFromUri_AboveApi19(CollImageShareActivity.this, Uri.parse(saveUri));
                        // Resolves the file behind the content URI and asks the media scanner to
                        // index it, so gallery apps list it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                        paths.add(saveUri);
                    }
                }
                // With nothing saved, the wait dialog closes, a failure toast shows and the flag
                // is reset; no channel is called.
                if (paths.size() == 0) {
                    WaitDialog.cancel(CollImageShareActivity.this);
                    Toast.makeText(CollImageShareActivity.this, "分享失败，请稍后再试", Toast.LENGTH_LONG).show();
                    isSaveing = false;
                    return;
                }
                isSaveing = false;

                // Unlike getShareBean, this text is not URL-decoded. "#link#" is replaced by the
                // short form of the bean's URL.
                String content = Config.getConfig().getString("multi_share_template", "【这些商品你肯定会喜欢】，点击链接#link#即可查看！").replace("#link#", ShortUrlLoader.getInstance(CollImageShareActivity.this).getShortUrl(mShareBean.getUrl()));


                // Each channel first checks that its package is installed and otherwise shows a
                // toast. The click event is logged in both cases.
                if (tag == SharePlatform.WX_LOCAL) {
                    if (ApkUtil.isInstall(CollImageShareActivity.this, "com.tencent.mm")) {
                        LocalShareTool2.shareWXImages(CollImageShareActivity.this, paths, "image_share", "com.tencent.mm.ui.tools.ShareImgUI");

                    } else {
                        Toast.makeText(CollImageShareActivity.this, getString(R.string.layout_coupondetail_share_wxnotinstall), Toast.LENGTH_SHORT).show();
                    }
                    DataCollect.getInstance(App.mContext).addEvent(App.mContext, getString(R.string.zc_image_share_click), "wx");
                } else if (tag == SharePlatform.QQ_LOCAL) {
                    if (ApkUtil.isInstall(CollImageShareActivity.this, "com.tencent.mobileqq")) {
                        LocalShareTool2.shareQQImages(CollImageShareActivity.this, paths, "image_share", "com.tencent.mobileqq.activity.JumpActivity");
                    } else {
                        Toast.makeText(CollImageShareActivity.this, getString(R.string.layout_coupondetail_share_qqnotinstall), Toast.LENGTH_SHORT).show();
                    }
                    DataCollect.getInstance(App.mContext).addEvent(App.mContext, getString(R.string.zc_image_share_click), "qq");
                } else if (tag == SharePlatform.WXCIRCLE_LOCAL) {
                    // With the single-pass loop above, paths holds at most one entry, so the
                    // single-image branch runs. Exceptions from it show a failure toast.
                    if (paths.size() > 1) {
                        showCopyDialog();
                    } else {
                        try {
                            LocalShareTool2.shareWXImage(CollImageShareActivity.this, paths.get(0), content, "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                        } catch (Exception e) {
                            Toast.makeText(CollImageShareActivity.this, "分享失败，请稍后再试", Toast.LENGTH_LONG).show();
                        }
                    }
                    DataCollect.getInstance(App.mContext).addEvent(App.mContext, getString(R.string.zc_image_share_click), "wx_circle");
                } else if (tag == SharePlatform.SINA_LOCAL) {
                    Log.i("ccc", "shareWeiBoImages    " + paths.size());
                    if (ApkUtil.isInstall(CollImageShareActivity.this, "com.sina.weibo")) {
                        LocalShareTool2.shareWeiBoImages(CollImageShareActivity.this, paths, "image_share", content);
                    } else {
                        Toast.makeText(CollImageShareActivity.this, getString(R.string.layout_coupondetail_share_sinanotinstall), Toast.LENGTH_SHORT).show();
                    }
                    DataCollect.getInstance(App.mContext).addEvent(App.mContext, getString(R.string.zc_image_share_click), "sina");

                } else if (tag == SharePlatform.MORE) {
                    // Shares the first saved image without an install check.
                    LocalShareTool2.moreShare(CollImageShareActivity.this, paths.get(0), "image_share", content);
                    DataCollect.getInstance(App.mContext).addEvent(App.mContext, getString(R.string.zc_image_share_click), "more");
                }
                SharedPreferences sp = getSharedPreferences("app_info", Context.MODE_PRIVATE);
                // For every channel, after the share call, the text is copied to the clipboard and
                // stored under "copy_text" in "copy_info".
                if (!TextUtils.isEmpty(content)) {
                    ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("label", content));
                    // 保存复制的文本
                    SharedPreferences spcopy = getSharedPreferences("copy_info", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = spcopy.edit();
                    edit.putString("copy_text", content);
                    edit.commit();

                    // The toast appears only when the flag is true, which is when the copy-text
                    // dialog was skipped.
                    if (sp.getBoolean("need_show_share_copy_text", false)) {
                        Toast.makeText(CollImageShareActivity.this, getString(R.string.layout_share_copy_text_dialog_des), Toast.LENGTH_SHORT).show();
                    }
                }

                WaitDialog.cancel(CollImageShareActivity.this);
            }
        }, 100);
    }

    /**
     * Key under which DialogManager tracks the fallback dialog below.
     */
    private String mDialog_Copy = "Dialog_Copy_WX_FRIEND";

    /**
     * Fallback dialog for the timeline channel when more than one image was saved. Cancel closes
     * it; submit opens the launcher activity of the package named in the ComponentName in a new
     * task, then closes it.
     */
    public void showCopyDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_share_wx_circle_fail, null);
        HashMap<Integer, String> map = new HashMap<>();
        map.put(R.id.authorize_cancle, getString(R.string.zhongcao_share_wx_circle_btn_1));
        map.put(R.id.authorize_submit, getString(R.string.zhongcao_share_wx_circle_btn_2));
        DialogManager.getDialogManager().onShow(this, view, map, mDialog_Copy, new DialogClickListener() {
            @Override
            public void onDialogItemClick(View view, String tag) {
                if (view.getId() == R.id.authorize_cancle) {
                    DialogManager.getDialogManager().onCancel(CollImageShareActivity.this, mDialog_Copy);
                } else if (view.getId() == R.id.authorize_submit) {
                    Intent intent = new Intent();
                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setComponent(cmp);
                    // startActivity throws ActivityNotFoundException if that package or activity
                    // is absent.
                    startActivity(intent);
                    DialogManager.getDialogManager().onCancel(CollImageShareActivity.this, mDialog_Copy);
                }
            }
        });
    }

    @Override
    public void showShareCode(Bitmap bitmap) {
        // Stores the QR bitmap and installs a new adapter whose single page shows the first image.
        // Each call replaces the adapter and rebuilds the page.
        mQrCodeBitmap = bitmap;
        List<String> showImgs = new ArrayList<>();
        // This field must be set before the adapter builds a page, because instantiateItem reads
        // it for the image count and the four extra images.
        mImagePaths = getIntent().getStringArrayListExtra("imagepaths");
        showImgs.add(mImagePaths.get(0));
        dorriNor.setAdapter(new SampleAdapter(this, showImgs, bitmap, mCheckedChangedListener));
    }


    @Override
    public boolean isShowShareChannelText() {
        return true;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void finish(View view) {
        finish();
    }

    /**
     * Callback passed into SampleAdapter; the activity's instance does nothing.
     */
    interface CheckedChangedListener {
        void onCheckedChanged(int position, boolean checked);
    }


    /**
     * 图片展示器
     */
    class SampleAdapter extends PagerAdapter {
        public List<String> mPicturePaths;
        private View mCurrentView, mCurView;
        private Context mContext;
        /**
         * Shadows the activity field of the same name; onDestroy recycles the activity's field,
         * not this one.
         */
        private Bitmap mCodeBitmap;
        public CheckedChangedListener mCheckedChangedListener;

        /**
         * 构造函数。
         *
         * @param pictures 展示的图片的路径
         */
        public SampleAdapter(Context context, List<String> pictures, Bitmap codeBitmap, CheckedChangedListener listener) {
            mPicturePaths = pictures;
            mContext = context;
            mCodeBitmap = codeBitmap;
            mCheckedChangedListener = listener;
        }

        @Override
        public int getCount() {
            return mPicturePaths.size();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Records the page the pager treats as current, which getBitmapView and the share flow
            // draw from.
            mCurrentView = (View) object;
        }

        public View getPrimaryItem() {
            return mCurrentView;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            View childView;
            childView = View.inflate(mContext, R.layout.layout_image_coll_content, null);
            // 245dp in pixels, matching the page width given to the gallery.
            int MAX_WIDTH = UnitConvert.DpToPx(mContext, 245);

            // Added at index 0 of the container, then returned as the page key that
            // isViewFromObject compares against.
            container.addView(childView, 0);
            ImageView image_code = (ImageView) childView.findViewById(R.id.image_code);
            image_code.setImageBitmap(mCodeBitmap);
            //用户名
            ((TextView) childView.findViewById(R.id.tv_name)).setText(UserManager.getInstance().getUser().getName());
            ((TextView) childView.findViewById(R.id.tv_des)).setText(getString(R.string.activity_coll_share_des1).replace("x", mImagePaths.size() + ""));


            //用户头像
            CircleImageView userimg = (CircleImageView) childView.findViewById(R.id.fragment_myaccount_login_image);
            String userurl;
            userurl = UserManager.getInstance().getUser().getIcon_url();

            // The avatar loads with a circle transform when the user has an icon URL; otherwise
            // the launcher icon is used.
            if (!TextUtils.isEmpty(userurl)) {
                Glide.with(mContext).load(userurl).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE).transform(new CircleImageView.GlideCircleTransform(mContext)).into(userimg);
            } else {
                Glide.with(mContext).load(R.drawable.ic_launcher).transform(new CircleImageView.GlideCircleTransform(mContext)).into(userimg);

            }
            //图片的显示
            ImageView activity_classification_listitem_image = (ImageView) childView.findViewById(R.id.activity_classification_listitem_image);
            final ImageView iv_image_1 = (ImageView) childView.findViewById(R.id.iv_image_1);
            final ImageView iv_image_2 = (ImageView) childView.findViewById(R.id.iv_image_2);
            final ImageView iv_image_3 = (ImageView) childView.findViewById(R.id.iv_image_3);
            final ImageView iv_image_4 = (ImageView) childView.findViewById(R.id.iv_image_4);
            // The main image is first sized by Utils.refreshImageWithUrl, then the same first path
            // is loaded into it by Glide.
            Utils.refreshImageWithUrl(activity_classification_listitem_image, mPicturePaths.get(0), MAX_WIDTH);
            Glide.with(mContext).asBitmap().load(mImagePaths.get(0)).into(activity_classification_listitem_image);
            // Paths 2 to 5 fill cards 1 to 4, and each card is shown only when its path exists.
            // Three paths show card_1 and card_2; paths beyond the fifth are never displayed.
            if (mImagePaths.size() > 1) {
                childView.findViewById(R.id.card_1).setVisibility(View.VISIBLE);
                Glide.with(mContext).asBitmap().load(mImagePaths.get(1)).into(iv_image_1);
            }
            if (mImagePaths.size() > 2) {
                childView.findViewById(R.id.card_2).setVisibility(View.VISIBLE);
                Glide.with(mContext).asBitmap().load(mImagePaths.get(2)).into(iv_image_2);
            }
            if (mImagePaths.size() > 3) {
                childView.findViewById(R.id.card_3).setVisibility(View.VISIBLE);
                Glide.with(mContext).asBitmap().load(mImagePaths.get(3)).into(iv_image_3);
            }
            if (mImagePaths.size() > 4) {
                childView.findViewById(R.id.card_4).setVisibility(View.VISIBLE);
                Glide.with(mContext).asBitmap().load(mImagePaths.get(4)).into(iv_image_4);
            }
            //描述的显示
            ((TextView) childView.findViewById(R.id.tb_goods_qr_desc)).setText("扫描/长按识别二维码\n查看所有商品");

            return childView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view from the pager when the pager discards it.
            if (object != null && object instanceof View) {
                container.removeView((View) object);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every page count as changed, so notifyDataSetChanged rebuilds
            // all of them.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The page key is the view itself, so identity comparison is enough.
            return arg0 == arg1;
        }
    }


}
