/*
 * Runs the image-share screen for a goods item. It lists the item's pictures and an optional video
 * in a horizontal list and preselects some of them from the last remembered choice. It renders a
 * QR poster, puts the chosen images into the system gallery and hands their URIs to the picked
 * share app, then copies the share text to the clipboard. Data flows from the intent extras
 * through showShareCode into mCategory and the adapter. A share click goes through
 * getOverrideClick, then beginShare, then the checkBitmap/loadBitmap loop, optionally a dialog,
 * and finally beginShareHasImage. mCategory, mBitmapList, mShareUriList and the intent extras are
 * the state these steps share.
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
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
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
import com.norvetra.coupon.logic.goods.GoodsBean;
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
import com.my.ui.m.IncomeUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponImageShareActivity extends ImageShareActivity implements View.OnClickListener {


    /**
     * Written by setCodeImage with the two rendered parts of the QR poster: the detail header and
     * the info footer. Being static, they outlive this activity and are shared by every instance.
     */
    public static Bitmap codeBitmap;
    public static Bitmap detailBitmap;
    /**
     * Values stored under "share_img_num_type" in the "image_share_info" preferences. beginShare
     * writes one of them after each share, and showShareCode reads it to decide which items start
     * checked. -1 is the value used when nothing is stored yet.
     */
    public static final int SHARE_IMG_TYPE_DEFAULT = 0;
    public static final int SHARE_IMG_TYPE_CODE = 1;
    public static final int SHARE_IMG_TYPE_ONE = 2;
    public static final int SHARE_IMG_TYPE_NINE = 3;
    public static final int SHARE_IMG_TYPE_DEFAULT_CODE = -1;
    /**
     * Set in getShareView, so showShareCode can attach its adapter only after getShareView has
     * run.
     */
    private RecyclerView mRecyclerView;
    private boolean isShowCode = true;
    /**
     * The composite QR poster owned by this activity. setCodeImage fills it, it is handed to
     * SuperShareActivity through a static field, and onDestroy recycles it.
     */
    private Bitmap mCodeBitmap;
    /**
     * The QR bitmap received in showShareCode; initCodeLayout places it into the code layout.
     */
    private Bitmap mQrCodeBitmap;
    private int curIndex = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // One analytics event is recorded for each time the screen is created.
        DataCollect.getInstance(App.mContext).addEvent(App.mContext, getString(R.string.zc_image_share_open));


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared static reference is cleared before recycling, but only when it still points
        // at this activity's bitmap, so SuperShareActivity does not keep a recycled bitmap. A
        // newer poster set by another instance is left untouched.
        if (mCodeBitmap != null) {
            if (SuperShareActivity.mCodeBitmap == mCodeBitmap) {
                SuperShareActivity.mCodeBitmap = null;
            }
            mCodeBitmap.recycle();
            mCodeBitmap = null;
        }
    }

    @Override
    public List initShareChannel() {
        // Takes the parent's channel list, appends the MORE channel and drops SAVE. The result
        // keeps the parent's order with MORE at the end.
        List channel = super.initShareChannel();
        channel.add(SharePlatform.MORE);
        channel.remove(SharePlatform.SAVE);
        return channel;
    }

    @Override
    public void showShareCode(Bitmap qrcode) {
        // Stored first because initCodeLayout, called at the end of this method, reads this field
        // to show the code image.
        mQrCodeBitmap = qrcode;
        // A new map on every call. Keys are the srcs of the preselected items with null values.
        // mBitmapListener only fills keys that already exist, and checkBitmap treats a null value
        // as "still to load".
        mBitmapList = new HashMap<>();
        // 使用ImageAdapter

        List<String> data;
        // A list of image paths is preferred. Without it, the single "goods_image" extra becomes a
        // one-element list.
        data = getIntent().getStringArrayListExtra("imagepaths");
        if (data == null) {
            data = new ArrayList<>();
            data.add(getIntent().getStringExtra("goods_image"));
        }
        //  这里判断是否由商品详情界面进入
        if ("tb".equals(getIntent().getStringExtra("goods_type"))
                && !TextUtils.isEmpty(getIntent().getStringExtra("good_bean"))) {
            // The bean is parsed only when goods_type is "tb" and the extra is non-empty, so a
            // missing bean falls through to createCategory.
            GoodsBean goodsBean = JSON.parseObject(
                    getIntent().getStringExtra("good_bean"), GoodsBean.class);
            // Items whose promoted position matches the hot-material string ignore any material in
            // the bean and are built from the plain image list.
            if (getString(R.string.position_hotmaterial).equals(goodsBean.getPromoted_position())) {
                // 由热推商品进入 物料中心列表
                Log.i("ccc","category from----material");

                createCategory(data);
            } else if (goodsBean.getMaterial() != null && goodsBean.getMaterial().size() > 0) {
                // 由淘宝商品进入
                Log.i("ccc","category from----couponDetail");

                // Flattens every material category into one combined category. For example,
                // categories with totals 4 and 2 give a total of 6, and all their items are
                // appended in category order.
                Category category = new Category();
                category.setTitle(getString(R.string.super_share_img_label_all));
                category.setTotal(0);
                category.setResource(new ArrayList<Category.Item>());
                for (Category tempCategory : goodsBean.getMaterial()) {
                    category.setTotal(category.getTotal() + tempCategory.getTotal());
                    for (Category.Item item : tempCategory.getResource()) {
                        // Each item takes its parent category's file type, because the
                        // preselection and share steps below test file_type on the item itself.
                        item.setFile_type(tempCategory.getFile_type());
                        category.getResource().add(item);
                    }
                }
                mCategory = category;

            } else {
                Log.i("ccc","category from----else");
                createCategory(data);
            }
        } else {
            Log.i("ccc","category from----otherDetail");

            createCategory(data);
        }
        // 初始化默认选择的图片
        int type = getSharedPreferences("image_share_info", Context.MODE_PRIVATE)
                .getInt("share_img_num_type", SHARE_IMG_TYPE_DEFAULT_CODE);
        // Preselects items by the remembered type. CODE checks the first image that carries the QR
        // flag, and ONE checks the first image without it. NINE checks up to 9 images, and the -1
        // default checks up to 3 images of either kind. Any other stored value, including 0,
        // checks up to 3 images that lack the QR flag. Video items (file_type 2) are never
        // preselected.
        if (type == SHARE_IMG_TYPE_CODE) {// 带二维码的1张
            for (int i = 0; i < mCategory.getResource().size(); i++) {
                Category.Item item = mCategory.getResource().get(i);
                if (item.getFile_type() == 1 && item.getQrcode() == 1) {
                    item.setChecked(true);
                    // A null value adds the key to the cache so the adapter's loaded bitmap can be
                    // kept for this item.
                    mBitmapList.put(item.getSrc(), null);
                    break;
                }
            }
        } else if (type == SHARE_IMG_TYPE_ONE) {// 不带二维码的1张
            for (int i = 0; i < mCategory.getResource().size(); i++) {
                Category.Item item = mCategory.getResource().get(i);
                if (item.getFile_type() == 1 && item.getQrcode() != 1) {
                    item.setChecked(true);
                    mBitmapList.put(item.getSrc(), null);
                    break;
                }
            }
        } else if (type == SHARE_IMG_TYPE_NINE) {// 默认9张
            // Example: with 12 image items, the first 9 are checked and the last 3 stay unchecked;
            // with 5 image items, all 5 are checked.
            int shareCount = 9;
            for (int i = 0; i < mCategory.getResource().size(); i++) {
                final Category.Item item = mCategory.getResource().get(i);
                if (item.getFile_type() == 1 && shareCount > 0) {
                    item.setChecked(true);
                    mBitmapList.put(item.getSrc(), null);
                    shareCount--;
                }
            }
        } else if (type == SHARE_IMG_TYPE_DEFAULT_CODE) {
            // Same as the 9-image branch but capped at 3, and the QR image may be among them.
            int shareCount = 3;
            for (int i = 0; i < mCategory.getResource().size(); i++) {
                final Category.Item item = mCategory.getResource().get(i);
                if (item.getFile_type() == 1 && shareCount > 0 ) {
                    item.setChecked(true);
                    mBitmapList.put(item.getSrc(), null);
                    shareCount--;
                }
            }
        } else {// 默认3张
            // Unlike the -1 branch, the QR-flagged image is skipped here, so the first 3 plain
            // images are checked.
            int shareCount = 3;
            for (int i = 0; i < mCategory.getResource().size(); i++) {
                final Category.Item item = mCategory.getResource().get(i);
                if (item.getFile_type() == 1 && shareCount > 0 && item.getQrcode() != 1) {
                    item.setChecked(true);
                    mBitmapList.put(item.getSrc(), null);
                    shareCount--;
                }
            }
        }


        // The adapter reports the item's QR bitmap back through this listener, and setCodeImage
        // turns it into the composite poster for that item.
        ShareImageAdapter mAdapter = new ShareImageAdapter(this, mCategory, new QrcodeGetListener() {
            @Override
            public void onResourceReady(Category.Item item, Bitmap mCodeBitmap) {
                setCodeImage(item , mCodeBitmap);
            }
        });
        // This second listener feeds plain image bitmaps into mBitmapList for the preselected
        // items.
        mAdapter.setBitmapReadyListener(mBitmapListener);
        mRecyclerView.setAdapter(mAdapter);

        // Fills the layout_code container that setCodeImage later draws, so the poster depends on
        // this call having run before its delayed task fires.
        initCodeLayout(this);
    }

    /**
     * Builds a single category from plain paths. For images [a, b, c] with no video, the items are
     * a (QR flag), b and c. With a video URL, the items are a video item with poster a, then b (QR
     * flag) and c; the first path then serves only as the poster.
     */
    private void createCategory(List<String> images) {
        Category category = new Category();
        category.setTitle(getString(R.string.super_share_img_label_all));
        category.setTotal(0);
        category.setResource(new ArrayList<Category.Item>());
        int strat=0;
        // When a video URL is present, images must be non-empty, because images.get(0) is read for
        // the poster.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("video_url"))) {
            Category.Item item = category.createItem();
            item.setFile_type(2);
            item.setPoster(images.get(0));
            item.setSrc(getIntent().getStringExtra("video_url"));
            category.getResource().add(item);
            strat=1;
        }
        for (int i = strat; i < images.size(); i++) {
            Category.Item item = category.createItem();
            // Only the first image item after any video is flagged as the QR image.
            if (i == strat) {
                item.setQrcode(1);
            }
            item.setFile_type(1);
            item.setSrc(images.get(i));
            category.getResource().add(item);
        }
        mCategory = category;
    }
    @Override
    public void addShareChannel(ShareGridView gridView) {
        // Adds the extra "super share" entry. Its tag is SuperSharePlatform.SUPER, which the
        // override click compares by identity to start SuperShareActivity.
        gridView.addShareChannel("超级分享", R.drawable.image_super_share, SuperSharePlatform.SUPER);
    }
    /**
     * A separate tag type keeps the super-share entry apart from every SharePlatform value.
     */
    public enum SuperSharePlatform {
        SUPER
    }

    @Override
    public View getShareView() {

        // Builds the content shown above the share grid: a horizontal image list plus the share
        // text and share link, each with its own copy button.
        View view = View.inflate(this, R.layout.activity_coupon_image_share_gallery, null);
        mRecyclerView = view.findViewById(R.id.recyclerview_horizontal);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mShareText = getIntent().getStringExtra("share_text");
        if (!TextUtils.isEmpty(mShareText)) {
            // The global current-copy text is replaced only when a non-empty share text was
            // passed.
            PlugApplication.mCurCopy = mShareText;
        }
        mShareTv = view.findViewById(R.id.tv_show);
        mTklTv = view.findViewById(R.id.tv_tkl);
        mShareTv.setText(mShareText);
        mTklTv.setText(getIntent().getStringExtra("share_link"));
        view.findViewById(R.id.tv_copy_content).setOnClickListener(this);
        view.findViewById(R.id.tv_copy_tkl).setOnClickListener(this);
        return view;
    }

    /**
     * Renders the screen's goods layout into a bitmap and saves it, but only when the target file
     * does not exist yet. The image section is drawn first and the info section below it. The
     * bitmap is 5dp shorter than layout_goods, so the bottom 5 pixels' worth of dp is cut off.
     */
    @Override
    public void saveBitmap(File file, String imageUrl) {
        // 文件不存在时先创建目录,再生成截图
        if (!file.exists()) {
            file.getParentFile().mkdirs();//创建文件夹

            View generateBitmap = getBitmapView();
            View headView = generateBitmap.findViewById(R.id.layout_goods);
            // createBitmap needs both sizes above zero, so the views must already be laid out when
            // this runs.
            Bitmap bitmap = Bitmap.createBitmap(headView.getWidth(), headView.getHeight() - UnitConvert.DpToPx(this, 5), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Turns on anti-aliasing and bitmap filtering for everything drawn through this
            // canvas.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            View imageView = generateBitmap.findViewById(R.id.layout_image);
            imageView.draw(canvas);
            // Shifts the origin down by the image section's height so the info section is drawn
            // below it rather than over it.
            canvas.translate(0, imageView.getHeight());
            View infoView = generateBitmap.findViewById(R.id.layout_info);
            infoView.draw(canvas);
            canvas.translate(0, infoView.getHeight());
            BitmapUtils.saveBitmap(bitmap, imageUrl);
        }
    }

    @Override
    public void onClick(View v) {
        // Each button copies the value currently in the intent extras. onActivityResult may have
        // replaced those values after an edit in SuperShareActivity.
        if (v.getId() == R.id.tv_copy_content) {
            CouponManager.copy(this, getIntent().getStringExtra("share_text"), false);
            Toast.makeText(this, R.string.share_copy_copyed_wa, Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.tv_copy_tkl) {
            CouponManager.copy(this, getIntent().getStringExtra("share_link"), false);
            Toast.makeText(this, R.string.share_copy_copyed_pl, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Created with the activity, so its tasks run on the main thread. All view work and dialogs
     * below are posted through it.
     */
    private Handler mHandler = new Handler();

    /**
     * After 300 ms on the main thread, this draws the detail header and the info footer of
     * layout_code, then stacks header, QR and footer into one bitmap. The QR is stretched to the
     * layout width with its aspect ratio kept. For example, width 720, a QR of 300×300, header 400
     * and footer 200 give a 720×1320 poster. All views must have non-zero size by then, or
     * createBitmap throws.
     */
    private void setCodeImage(final Category.Item item, Bitmap mQrCodeBitmap) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                View layout_code = findViewById(R.id.layout_code);
                View layout = layout_code.findViewById(R.id.layout_goods);
                View headView = layout_code.findViewById(R.id.layout_detail);
                detailBitmap = Bitmap.createBitmap(layout.getWidth(), headView.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(detailBitmap);
                headView.draw(canvas);
                canvas.translate(0, headView.getHeight());
                View infoView = layout_code.findViewById(R.id.layout_info);
                codeBitmap = Bitmap.createBitmap(layout.getWidth(), infoView.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas infoCanvas = new Canvas(codeBitmap);
                infoView.draw(infoCanvas);
                // Integer math truncates. A 300×310 QR at width 720 gives 720 * 310 / 300 = 744.
                int qrCodeH = layout.getWidth() * mQrCodeBitmap.getHeight() / mQrCodeBitmap.getWidth();
                Bitmap tempBitmap = Bitmap.createBitmap(detailBitmap.getWidth(), detailBitmap.getHeight() + codeBitmap.getHeight() + qrCodeH, Bitmap.Config.ARGB_8888);
                Canvas tempCanvas = new Canvas(tempBitmap);
                tempCanvas.drawBitmap(detailBitmap, null, new Rect(0, 0, detailBitmap.getWidth(), detailBitmap.getHeight()), null);
                tempCanvas.translate(0, detailBitmap.getHeight());
                tempCanvas.drawBitmap(mQrCodeBitmap, null, new Rect(0, 0, detailBitmap.getWidth(), qrCodeH), null);
                tempCanvas.translate(0, qrCodeH);
                tempCanvas.drawBitmap(codeBitmap, null, new Rect(0, 0, detailBitmap.getWidth(), codeBitmap.getHeight()), null);

                // Stored whether or not the key was preselected, so checkBitmap finds the poster
                // for the QR item instead of loading its plain image. mBitmapListener skips QR
                // items and so never overwrites it.
                mBitmapList.put(item.getSrc(), tempBitmap);
                mCodeBitmap = tempBitmap;
                // The same bitmap is shared with SuperShareActivity. onDestroy clears that
                // reference only if it still matches.
                SuperShareActivity.mCodeBitmap = tempBitmap;
            }
        }, 300);

    }

    /**
     * Intercepts every share-grid click. It returns true on every path, and chooses between super
     * share, the video download path and the image share path.
     */
    @Override
    public ShareGridView.OverrideClick getOverrideClick(final ShareGridView shareGrid) {
        return new ShareGridView.OverrideClick() {
            @Override
            public boolean shouldOverrideClick(final Object tag) {
                // A click is swallowed while isSaveing is set.
                if (isSaveing) {
                    return true;
                }
                if (isShowCode) {
                    DataCollect.getInstance(App.mContext).addEvent(App.mContext, getString(R.string.zc_image_share_has_code), "show");
                } else {
                    DataCollect.getInstance(App.mContext).addEvent(App.mContext, getString(R.string.zc_image_share_has_code), "no");
                }
                // The current share bean is handed to the grid before any branch runs.
                shareGrid.setShareBean(mShareBean);
                // 首先将选中的内容拿出来
                final List<Category.Item> checkedList = new ArrayList<>();

                for (Category.Item item : mCategory.getResource()) {
                    if (item.isChecked()) {
                        checkedList.add(item);
                    }
                }
                // With nothing checked, only a toast is shown and no share starts.
                if (checkedList.size() == 0) {
                    Toast.makeText(CouponImageShareActivity.this, "未选中任何图片", Toast.LENGTH_LONG).show();
                    isSaveing = false;
                } else if (tag == SuperSharePlatform.SUPER) {

                    DataCollect.getInstance(App.mContext).addEvent(App.mContext, getString(R.string.zc_image_share_click), "super");
                    // The activity's own intent is retargeted, so SuperShareActivity receives all
                    // the same extras. Its result comes back in onActivityResult under request
                    // code 13.
                    Intent intent = getIntent();
                    intent.setClass(CouponImageShareActivity.this, SuperShareActivity.class);
                    // The poster is passed through a static field rather than in the intent; it
                    // may still be null if setCodeImage has not run yet.
                    SuperShareActivity.mCodeBitmap = mCodeBitmap;
                    startActivityForResult(intent , SUPER_SHARE_REQUEST_CODE);
                } else {// 非超级分享
                    // Only the first checked item decides the path. If it is not an image (a
                    // video), the tag is remembered for onVedioDownComplete and the download
                    // starts from its src. Otherwise the image share runs.
                    if (checkedList.get(0).getFile_type() != 1) {
                        mTag = tag;
                        downAD(checkedList.get(0).getSrc());
                    } else {
                        beginShare(tag);
                    }
                }

                return true;
            }


        };
    }

    /**
     * Key under which DialogManager tracks the copy-text dialog, so the click handlers can dismiss
     * it.
     */
    private String DIALOG_COPY_TEXT = "DIALOG_COPY_TEXT";
    /**
     * Request code matched in onActivityResult for results from SuperShareActivity.
     */
    private int SUPER_SHARE_REQUEST_CODE=13;

    /**
     * Shows a one-time explanation before sharing. Its confirm button runs beginShareHasImage with
     * the same URIs and tag. Ticking the checkbox stores need_show_share_copy_text = true, which
     * makes checkBitmap skip this dialog next time; unticking stores false again.
     */
    private void showCopyTextDialog(final List<String> checkedList, final Object tag) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                final View xmlLayout = LayoutInflater.from(CouponImageShareActivity.this).inflate(R.layout.dialog_share_copy_close, null);
                ((TextView) (xmlLayout.findViewById(R.id.dialog_title))).setText(getString(R.string.layout_share_copy_text_dialog_title));
                ((TextView) (xmlLayout.findViewById(R.id.dialog_des))).setText(getString(R.string.layout_share_copy_text_dialog_des));
                xmlLayout.findViewById(R.id.authorize_cancle).setVisibility(View.GONE);
                xmlLayout.findViewById(R.id.dialog_des_2).setVisibility(View.VISIBLE);
                ((TextView) (xmlLayout.findViewById(R.id.dialog_des_2))).setText(getString(R.string.layout_share_copy_text_dialog_des2));
                String tagName = ShareGridView.getShareName(tag);
                HashMap<Integer, String> params = new HashMap<>();
                // Every "x" in the button label is replaced by the platform name from
                // ShareGridView.
                params.put(R.id.authorize_submit, getString(R.string.layout_share_copy_text_dialog_btn).replace("x", tagName));
                params.put(R.id.iv_close, "");
                ((CheckBox) (xmlLayout.findViewById(R.id.check_box_again))).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Written on each toggle with commit(), so the choice is saved at once,
                        // even if the dialog is later closed.
                        getSharedPreferences("app_info", Context.MODE_PRIVATE).edit().putBoolean("need_show_share_copy_text", isChecked).commit();
                    }
                });
                // The close button only dismisses the dialog, so nothing is shared on that path.
                DialogManager.getDialogManager().onShow(CouponImageShareActivity.this, xmlLayout, params, DIALOG_COPY_TEXT, false, new DialogClickListener() {
                    @Override
                    public void onDialogItemClick(View v, String indexString) {
                        if (v.getId() == R.id.authorize_submit) {

                            DialogManager.getDialogManager().onCancel(CouponImageShareActivity.this, DIALOG_COPY_TEXT);
                            beginShareHasImage(checkedList, tag);
                        } else if (v.getId() == R.id.iv_close) {

                            DialogManager.getDialogManager().onCancel(CouponImageShareActivity.this, DIALOG_COPY_TEXT);
                        }
                    }
                });
            }
        });
    }

    /**
     * 点击图片分享开始
     *
     * @param tag
     */
    private void beginShare(Object tag) {
        // This wait dialog stays up until checkBitmap has resolved every checked item.
        WaitDialog.show(CouponImageShareActivity.this, "", true);

        // Counts checked items and notes whether any of them carries the QR flag, to derive the
        // type remembered for next time.
        boolean isHasCode=false;
        int checkNum = 0;
        for (Category.Item item : mCategory.getResource()) {
            if (item.isChecked()) {
                checkNum++;
                if (item.getQrcode() == 1) {
                    isHasCode = true;
                }
            }
        }

        // 记录本次选择图片个数
        SharedPreferences sharedPreferences = getSharedPreferences("image_share_info", Context.MODE_PRIVATE);
        int total = 0;
        // The total of image items is counted only when the stored type is already NINE. Otherwise
        // total stays 0 and the "all selected" branch cannot match.
        if (sharedPreferences.getInt("share_img_num_type", SHARE_IMG_TYPE_DEFAULT_CODE) == SHARE_IMG_TYPE_NINE) {
            for (Category.Item item : mCategory.getResource()) {
                if (item.getFile_type() == 1) {
                    total++;
                }
            }
        }

        // Examples: stored NINE with 5 images, all 5 checked, keeps NINE. One checked QR image
        // gives CODE. Four plain images give DEFAULT. Four images including the QR one give -1.
        // Exactly 9 checked gives NINE even when it is not all of them.
        if (total > 0 && checkNum >= total) {
            sharedPreferences.edit().putInt("share_img_num_type", SHARE_IMG_TYPE_NINE).commit();
            //全选
        } else if (isHasCode && checkNum == 1) {
            sharedPreferences.edit().putInt("share_img_num_type", SHARE_IMG_TYPE_CODE).commit();
            //选的含二维码的1张
        } else if (!isHasCode && checkNum == 1) {
            sharedPreferences.edit().putInt("share_img_num_type", SHARE_IMG_TYPE_ONE).commit();
            //选的1张
        } else if (checkNum == 9) {
            sharedPreferences.edit().putInt("share_img_num_type", SHARE_IMG_TYPE_NINE).commit();
            //选了9张
        } else if (!isHasCode) {
            sharedPreferences.edit().putInt("share_img_num_type", SHARE_IMG_TYPE_DEFAULT).commit();
            //多张 不含二维码图片
        } else {
            sharedPreferences.edit().putInt("share_img_num_type", SHARE_IMG_TYPE_DEFAULT_CODE).commit();
            //多张 带二维码图片
        }

        // Collects the checked items in list order; that order decides which image is loaded first
        // and which image is first in the share list.
        final List<Category.Item> checkedList = new ArrayList<>();

        for (int i = 0; i < mCategory.getResource().size(); i++) {
            final Category.Item item = mCategory.getResource().get(i);
            if (item.isChecked()) {
                checkedList.add(item);
            }
        }
        // Cleared on every share, so images are inserted into the gallery again each time.
        mShareUriList = new HashMap<>();
        // 拿到资源, 依次分享
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                checkBitmap(checkedList, tag);
            }
        });

    }

    @Override
    public void onVedioDownComplete() {
        super.onVedioDownComplete();
        SharedPreferences sp = getSharedPreferences("app_info", Context.MODE_PRIVATE);
        boolean isShow = true;
        // The dialog appears unless the user turned it off there. When it appears, the toast below
        // is skipped.
        if (sp.getBoolean("need_show_vedio_dialog", true)){
            showVedioDialog();
            isShow = false;
        }
        String copyText = getIntent().getStringExtra("share_text");
        sp = getSharedPreferences("app_info", Context.MODE_PRIVATE);
        if (!TextUtils.isEmpty(copyText)) {
            // For MORE, WX_LOCAL and QQ_LOCAL, the share link is added under a separator line
            // taken from Config. With text "T", link "L" and the default separator, the clipboard
            // gets "T", a newline, the dashes, a newline, then "L".
            if (mTag == SharePlatform.MORE || mTag == SharePlatform.WX_LOCAL || mTag == SharePlatform.QQ_LOCAL) {
                if (!TextUtils.isEmpty(getIntent().getStringExtra("share_link"))) {
                    // 添加淘口令
                    String separtor = Config.getConfig().getString("super_share_separtor", "--------------------------") + "\n";
                    copyText += "\n" + separtor + getIntent().getStringExtra("share_link");
                }
            }
            ClipboardManager clipboardManager = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("label", copyText);
            clipboardManager.setPrimaryClip(clipData);
            Log.i("ccc", "SharePlatform copy_text   " + copyText);
            // The last copied text is also kept in the "copy_info" preferences.
            getSharedPreferences("copy_info", Context.MODE_PRIVATE).edit().putString("copy_text", copyText).commit();
            if (isShow) {
                Toast.makeText(getContext(), getString(R.string.layout_share_copy_text_dialog_des), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Resolves each checked item to a gallery URI in order. A cached bitmap is inserted at once.
     * The first uncached one starts loadBitmap and stops the loop, and the load callback calls
     * this method again. Items already resolved are skipped on each pass, so images load one at a
     * time until the last pass finds them all.
     */
    private void checkBitmap(List<Category.Item> checkedList, Object tag) {
        boolean isAll = true;
        List<String> urlPaths = new ArrayList<>();
        for (int i = 0; i < checkedList.size(); i++) {
            Category.Item item = checkedList.get(i);
            // An item with a non-empty URI or "default" is done and is not inserted again on later
            // passes.
            if (TextUtils.isEmpty(mShareUriList.get(item.getSrc()))) {
                Bitmap mBitmap = mBitmapList.get(item.getSrc());

                if (mBitmap == null) {
                    isAll = false;
                    // Breaking here leaves isAll false, so nothing is shared until a later pass
                    // completes.
                    loadBitmap(item.getSrc(), checkedList, tag);
                    break;
                } else {
                    mShareUriList.put(item.getSrc(), getImageUrl(item.getSrc(), mBitmap));
                }
            }
            // "default" marks a failed load or insert. That item is treated as done but left out
            // of the share list.
            if (!TextUtils.isEmpty(mShareUriList.get(item.getSrc())) && !mShareUriList.get(item.getSrc()).equals("default")) {
                urlPaths.add(mShareUriList.get(item.getSrc()));
            }
        }


        // Once every item is resolved, the wait dialog closes and the path depends on the tag.
        // WXCIRCLE_LOCAL and SINA_LOCAL go to showCopyDialog. Other tags show the copy-text dialog
        // until the user opts out, and after that share directly.
        if (isAll) {
            WaitDialog.cancel(CouponImageShareActivity.this);


            if (tag == SharePlatform.WXCIRCLE_LOCAL || tag == SharePlatform.SINA_LOCAL) {

                showCopyDialog(urlPaths, tag);
            } else {
                // The flag defaults to false, so the dialog is shown until its checkbox has been
                // ticked.
                boolean isFirst = !getSharedPreferences("app_info", Context.MODE_PRIVATE).getBoolean("need_show_share_copy_text", false);
                if (isFirst) {
                    showCopyTextDialog(urlPaths, tag);
                } else {
                    beginShareHasImage(urlPaths, tag);
                }
            }
        }

    }

    /**
     * Inserts the bitmap into the system gallery under a name taken from the MD5 of the source
     * URL, and returns the URI string it gets back, which may be empty. For a name longer than 10
     * characters, the first 6 and the last character are dropped; a 32-character name keeps 25.
     */
    private String getImageUrl(String imgUrl, Bitmap bitmap) {
        String fileName = MyMD5.generator(imgUrl);
        if (fileName.length() > 10) {
            fileName = fileName.substring(6, fileName.length() - 1);
        }
        String url = LocalShareTool.insertImageToSystem(CouponImageShareActivity.this, bitmap, fileName);
        // A media-scan broadcast is sent only when the insert returned a URI, so gallery apps list
        // the new file.
        if (!TextUtils.isEmpty(url)) {
            File file = BitmapUtils.getRealPathFromUri_AboveApi19(CouponImageShareActivity.this, Uri.parse(url));
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
        return url;
    }

    /**
     * Loads the image with Glide in the background. Either callback records a result for this URL,
     * then runs checkBitmap again to continue with the next item.
     */
    private void loadBitmap(final String imgUrl, List<Category.Item> checkedList, Object tag) {
        Log.i("ccc", "loadBitmap -----  " + imgUrl);
        Glide.with(CouponImageShareActivity.this).asBitmap().load(imgUrl).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                // A failed load is recorded as "default" so later passes do not retry it.
                mShareUriList.put(imgUrl, "default");
                checkBitmap(checkedList, tag);
                // Returning false lets Glide go on with its normal handling of the result.
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                String url = getImageUrl(imgUrl, resource);
                mShareUriList.put(imgUrl, TextUtils.isEmpty(url) ? "default" : url);
                checkBitmap(checkedList, tag);
                return false;
            }
        }).submit();
    }

    /**
     * 将选中的图片分享到对应平台
     */
    private void beginShareHasImage(final List<String> imageList, final Object tag) {
        Log.i("ccc", "beginShareHasImage -----  " + imageList.size());

        // After 100 ms, hands the gallery URIs to the app matching the tag, then copies the share
        // text to the clipboard. An empty list only shows a failure toast.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // isSaveing is cleared again on both paths within this same task.
                isSaveing = true;
                Context context = CouponImageShareActivity.this;

                if (imageList.size() == 0) {
                    Toast.makeText(CouponImageShareActivity.this, "分享失败，请稍后再试", Toast.LENGTH_LONG).show();
                    isSaveing = false;
                } else {
                    isSaveing = false;
                    for (String path : imageList) {
                        Log.i("ccc", "String -----  " + path);
                    }
                    // 判断是不是微信
                    if (tag == SharePlatform.WX_LOCAL) {
                        if (ApkUtil.isInstall(context, "com.tencent.mm")) {
                            LocalShareTool2.shareWXImages(context, imageList, "image_share", "com.tencent.mm.ui.tools.ShareImgUI");
                        } else {
                            Toast.makeText(context, getString(R.string.layout_coupondetail_share_wxnotinstall), Toast.LENGTH_SHORT).show();
                        }
                        DataCollect.getInstance(App.mContext).addEvent(App.mContext, getString(R.string.zc_image_share_click), "wx");
                    } else if (tag == SharePlatform.QQ_LOCAL) {
                        if (ApkUtil.isInstall(context, "com.tencent.mobileqq")) {
                            LocalShareTool2.shareQQImages(context, imageList, "image_share", "com.tencent.mobileqq.activity.JumpActivity");

                        } else {
                            Toast.makeText(context, getString(R.string.layout_coupondetail_share_qqnotinstall), Toast.LENGTH_SHORT).show();
                        }
                        DataCollect.getInstance(App.mContext).addEvent(App.mContext, getString(R.string.zc_image_share_click), "qq");
                    } else if (tag == SharePlatform.WXCIRCLE_LOCAL) {

                        // With several images, only the app's main screen is opened, since the
                        // images are already in the gallery. With one image, it is sent straight
                        // to the timeline screen together with the share text.
                        if (imageList.size() > 1) {
                            Intent intent = new Intent();
                            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                            intent.setComponent(cmp);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction("android.intent.action.VIEW");
                            CouponImageShareActivity.this.startActivity(intent);
                        } else {
                            // Any exception from the single-image share becomes a failure toast.
                            try {
                                LocalShareTool2.shareWXImage(context, imageList.get(0), getIntent().getStringExtra("share_text"), "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                            } catch (Exception ignored) {
                                Toast.makeText(CouponImageShareActivity.this, "分享失败，请稍后再试", Toast.LENGTH_LONG).show();
                            }
                        }

                        DataCollect.getInstance(App.mContext).addEvent(App.mContext, getString(R.string.zc_image_share_click), "wx_circle");
                    } else if (tag == SharePlatform.SINA_LOCAL) {
                        Log.i("ccc","shareWeiBoImages    "+imageList.size());
                        if (ApkUtil.isInstall(context, "com.sina.weibo")) {
                            LocalShareTool2.shareWeiBoImages(context, imageList, "image_share", getIntent().getStringExtra("share_text"));
                        } else {
                            Toast.makeText(context, getString(R.string.layout_coupondetail_share_sinanotinstall), Toast.LENGTH_SHORT).show();
                        }

                        DataCollect.getInstance(App.mContext).addEvent(App.mContext, getString(R.string.zc_image_share_click), "sina");
                    } else if (tag == SharePlatform.MORE) {
                        // Only the first image is handed to the system share for MORE.
                        LocalShareTool2.moreShare(context, imageList.get(0), "image_share", getIntent().getStringExtra("share_text"));
                        DataCollect.getInstance(App.mContext).addEvent(App.mContext, getString(R.string.zc_image_share_click), "more");
                    }
                    // Same clipboard step as in onVedioDownComplete. The share link is added only
                    // for MORE, WX_LOCAL and QQ_LOCAL.
                    String copyText = getIntent().getStringExtra("share_text");
                    SharedPreferences sharedPreferences = getSharedPreferences("app_info", Context.MODE_PRIVATE);
                    if (!TextUtils.isEmpty(copyText)) {
                        if (tag == SharePlatform.MORE || tag == SharePlatform.WX_LOCAL || tag == SharePlatform.QQ_LOCAL) {
                            if (!TextUtils.isEmpty(getIntent().getStringExtra("share_link"))) {
                                // 添加淘口令
                                String separtor = Config.getConfig().getString("super_share_separtor", "--------------------------") + "\n";
                                copyText += "\n" + separtor + getIntent().getStringExtra("share_link");
                            }
                        }
                        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText("label", copyText);
                        clipboardManager.setPrimaryClip(clipData);
                        Log.i("ccc", "SharePlatform copy_text   " + copyText);
                        getSharedPreferences("copy_info", Context.MODE_PRIVATE).edit().putString("copy_text", copyText).commit();
                        // The toast appears only once the copy-text dialog has been turned off.
                        // Otherwise that dialog has already explained the copy.
                        if (sharedPreferences.getBoolean("need_show_share_copy_text", false)) {
                            Toast.makeText(context, getString(R.string.layout_share_copy_text_dialog_des), Toast.LENGTH_SHORT).show();
                        }
                    }

                    // The wait dialog is closed only on this non-empty path.
                    WaitDialog.cancel(CouponImageShareActivity.this);
                }
            }
        }, 100);
    }


    /**
     * Back from the share app, hides the second button of the circle dialog that was remembered
     * when share_btn_1 was clicked, then forgets it. Any exception is ignored.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (ShareBtn2 != null) {
                ShareBtn2.setVisibility(View.GONE);
                ShareBtn2 = null;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Set only by showCopyDialog's first button, and cleared in onResume.
     */
    private View ShareBtn2;
    /**
     * DialogManager keys for the circle copy dialog and the video dialog, used both to show and to
     * dismiss them.
     */
    private String mDialog_Copy = "Dialog_Copy_WX_FRIEND";
    private String mDialog_Vedio = "Dialog_Vedio";
    /**
     * The tag of the share started through the video path. showVedioDialog and onVedioDownComplete
     * read it, so it must be set before they run.
     */
    private Object mTag;
    private String mShareText;
    /**
     * Maps an item src to its gallery URI, or to "default" when loading or inserting failed.
     */
    private Map<String, String> mShareUriList;
    private TextView mShareTv;
    private TextView mTklTv;
    /**
     * Maps an item src to its bitmap. A null value means it still has to be loaded.
     */
    public HashMap<String, Bitmap> mBitmapList;
    public Category mCategory;
    private boolean isSaveing;

    /**
     * Keeps an adapter-loaded bitmap only for srcs already in the cache, and never for the QR
     * item, so setCodeImage's poster is not replaced by the plain image.
     */
    BitmapReadyListener mBitmapListener = new BitmapReadyListener() {
        @Override
        public void onResourceReady(Category.Item item, Bitmap bitmap) {
            if (mBitmapList.containsKey(item.getSrc())) {
                if (item.getQrcode() != 1) {
                    mBitmapList.put(item.getSrc(), bitmap);
                }
            }


        }
    };


    //微信朋友圈  新浪

    public void showCopyDialog(List<String> urlPaths, Object tag) {
        // Copies are made for the posted task. The dialog offers two actions: share the images
        // now, or copy the share link and open the platform app.
        final List<String> list = urlPaths;
        final Object mLastTag = tag;
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                Log.i("ccc", "showCopyDialog   ！！！！！");
                final View xmlLayout = LayoutInflater.from(getContext()).inflate(R.layout.dialog_share_circle, null);
                HashMap<Integer, String> params = new HashMap<>();
                params.put(R.id.share_btn_1, getString(R.string.zhongcao_share_circle_btn1).replace("x", ShareGridView.getShareName(mLastTag)));
                Log.i("ccc", "goods_type  " + getIntent().getStringExtra("goods_type"));
                String goodsType = getIntent().getStringExtra("goods_type");
                String btnText = getString(R.string.zhongcao_share_circle_btn2);
                if (!TextUtils.isEmpty(goodsType) && goodsType.equals("tb")) {
                    btnText = getString(R.string.zhongcao_share_circle_btn3);
                }
                params.put(R.id.share_btn_2, btnText);
                params.put(R.id.share_btn_2_1, btnText);
                params.put(R.id.iv_close, "");

                // Any copy dialog already open is dismissed first, so repeated clicks do not stack
                // dialogs.
                DialogManager.getDialogManager().onCancel(CouponImageShareActivity.this, mDialog_Copy);
                DialogManager.getDialogManager().onShow(CouponImageShareActivity.this, xmlLayout,
                        params, mDialog_Copy, new DialogClickListener() {

                            @Override
                            public void onDialogItemClick(View v,
                                                          String indexString) {
                                // The dialog stays open after sharing, and its second button is
                                // hidden later in onResume.
                                if (v.getId() == R.id.share_btn_1) {

                                    beginShareHasImage(list, mLastTag);

                                    ShareBtn2 = xmlLayout.findViewById(R.id.share_btn_2_1);

                                } else if (v.getId() == R.id.share_btn_2) {

                                    // This copy uses the link, not the share text.
                                    CouponManager.copy(getContext(), getIntent().getStringExtra("share_link"));
                                    ShareGridView.open(getContext(), mLastTag);
                                    DialogManager.getDialogManager().onCancel(CouponImageShareActivity.this, mDialog_Copy);
                                } else if (v.getId() == R.id.iv_close) {

                                    DialogManager.getDialogManager().onCancel(CouponImageShareActivity.this, mDialog_Copy);
                                }
                            }
                        });
            }
        });
    }


    /**
     * Shown after a video download. For MORE, the close button is hidden and the confirm button
     * gets a fixed label. Otherwise every "**" in the label is replaced by the platform name.
     * Confirm opens that platform and dismisses the dialog. mTag must not be null here, because
     * equals is called on it.
     */
    public void showVedioDialog() {

        final View xmlLayout = LayoutInflater.from(this).inflate(R.layout.dialog_share_vedio, null);
        HashMap<Integer, String> params = new HashMap<>();
        params.put(R.id.iv_close, "");
        params.put(R.id.iv_again, "");
        params.put(R.id.iv_again_true, "");
        if (mTag.equals(SharePlatform.MORE)){
            params.put(R.id.authorize_submit, "好的");
            ((View)xmlLayout.findViewById(R.id.iv_close)).setVisibility(View.GONE);
        }else {
            params.put(R.id.authorize_submit,getString(R.string.share_video_dialog_des_3).replace("**",ShareGridView.getShareName(mTag)));
        }

        DialogManager.getDialogManager().onShow(this, xmlLayout,
                params, mDialog_Vedio, new DialogClickListener() {

                    @Override
                    public void onDialogItemClick(View v,
                                                  String indexString) {
                        if (v.getId() == R.id.iv_close) {
                            DialogManager.getDialogManager().onCancel(CouponImageShareActivity.this, mDialog_Vedio);
                        }else if (v.getId()==R.id.authorize_submit){
                            ShareGridView.open(getContext(),mTag);
                            DialogManager.getDialogManager().onCancel(CouponImageShareActivity.this, mDialog_Vedio);
                        } else if (v.getId() == R.id.iv_again) {

                            // The two toggle views swap visibility, and each stores the matching
                            // value of need_show_vedio_dialog, which onVedioDownComplete reads.
                            v.setVisibility(View.GONE);
                            xmlLayout.findViewById(R.id.iv_again_true).setVisibility(View.VISIBLE);
                            // 记录不再弹出
                            getSharedPreferences("app_info", Context.MODE_PRIVATE).edit().putBoolean("need_show_vedio_dialog", false).commit();
                        } else if (v.getId() == R.id.iv_again_true) {
                            v.setVisibility(View.GONE);
                            xmlLayout.findViewById(R.id.iv_again).setVisibility(View.VISIBLE);
                            // 记录可以再次弹出
                            getSharedPreferences("app_info", Context.MODE_PRIVATE).edit().putBoolean("need_show_vedio_dialog", true).commit();
                            }
                    }
                });
    }

    /**
     * Click handler that simply closes the screen.
     */
    @Override
    public void finish(View v) {
        this.finish();
    }

    /**
     * Waits for the platform icon's first pre-draw so its width is known, then indents only the
     * first line of the name by that width plus 2dp. Wrapped lines start at the left edge. For
     * example, a 60 px icon at density 3 gives 66 px.
     */
    public void calculateImage(final View iv_name, final TextView textView, final String strings) {
        ViewTreeObserver vto = iv_name.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int width = iv_name.getWidth();

                SpannableString spannableString = new SpannableString(strings);
                int mSpanLength = UnitConvert.DpToPx(iv_name.getContext(), 2) + width;

                spannableString.setSpan(new LeadingMarginSpan.Standard(mSpanLength, 0), 0, spannableString.length(),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                textView.setText(spannableString);


                // The listener removes itself so the indent is applied once. Returning false
                // cancels this frame's draw, and the next frame shows the new text.
                iv_name.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }

        });
    }


    /**
     * Fills the layout_code container with the QR poster layout: platform-specific instructions,
     * the QR image, title, price and platform icon. setCodeImage later captures this layout as a
     * bitmap.
     */
    private void initCodeLayout(Context mContext) {
        View contentView = View.inflate(mContext, R.layout.activity_coupon_image_share_content, null);
        // layout_code is looked up in the activity's own view tree, and the content is added to
        // it.
        RelativeLayout layout1 = findViewById(R.id.layout_code);
        layout1.addView(contentView);
        int margin = UnitConvert.DpToPx(mContext, 245);
        contentView.findViewById(R.id.check_box).setVisibility(View.GONE);
        ImageView imageView = contentView.findViewById(R.id.activity_classification_listitem_image);
        // The checkbox and the image section are hidden, so only the detail and info parts end up
        // in the poster.
        contentView.findViewById(R.id.layout_image).setVisibility(View.GONE);
        // An empty goods type and any unknown type both get the "tb" instructions. The text comes
        // from Config, with the shown defaults.
        String shop_type = getIntent().getStringExtra("goods_type");
        if (TextUtils.isEmpty(shop_type)) {
            ((TextView) contentView.findViewById(R.id.tb_goods_qr_desc)).setText(Config.getConfig().getString("tb_goods_qr_desc", "1.长按识别二维码\n2.复制口令\n3.打开淘宝领券下单"));
        } else {
            if (shop_type.equals("jd")) {
                ((TextView) contentView.findViewById(R.id.tb_goods_qr_desc)).setText(Config.getConfig().getString("jd_goods_qr_desc", "1.长按识别二维码\n2.进入页面\n3.立即购买"));
            } else if (shop_type.equals("pdd")) {
                ((TextView) contentView.findViewById(R.id.tb_goods_qr_desc)).setText(Config.getConfig().getString("pdd_goods_qr_desc", "1.长按识别二维码\n2.进入页面\n3.立即购买"));
            } else {
                ((TextView) contentView.findViewById(R.id.tb_goods_qr_desc)).setText(Config.getConfig().getString("tb_goods_qr_desc", "1.长按识别二维码\n2.复制口令\n3.打开淘宝领券下单"));

            }
        }

        ImageView codeImageView = contentView.findViewById(R.id.image_code);
        codeImageView.setImageBitmap(mQrCodeBitmap);
        // Without a goods name, the share bean's title and content are used, and the price views
        // keep their layout defaults.
        if (TextUtils.isEmpty(getIntent().getStringExtra("goods_name"))) {
            ((TextView) contentView.findViewById(R.id.activity_classification_listitem_name)).setText(mShareBean.getTitle());
            ((TextView) contentView.findViewById(R.id.tv_code_des)).setText(mShareBean.getContent());
        } else {
            // Prints at most two decimals and drops trailing zeros: 20.50 shows as "20.5" and 20.0
            // as "20".
            DecimalFormat decimalFormat = new DecimalFormat("###################.##");

            // coupon_type must be present whenever goods_name is set, because equals is called on
            // it. Type "1" shows the coupon value and a struck-through full price. Type "0" shows
            // only the price. Other values leave the price views unchanged.
            if (getIntent().getStringExtra("coupon_type").equals("1")) {
                ((TextView) contentView.findViewById(R.id.tv_coupon_des_before)).setText("券后价 ¥ ");

                ((TextView) contentView.findViewById(R.id.activity_goods_listitem_afterconpon)).setText(decimalFormat.format(Double.parseDouble(getIntent().getStringExtra("coupons_money"))));
                ((TextView) contentView.findViewById(R.id.activity_goods_listitem_conpouprice)).setText("券¥" + getIntent().getStringExtra("cut_money"));
                ((TextView) contentView.findViewById(R.id.activity_goods_listitem_conpourebate)).setVisibility(View.GONE);

                TextView tvPriceW = contentView.findViewById(R.id.text_goods_price);
                // The struck-through price is the coupon value plus the after-coupon price, summed
                // in hundredths. Each amount is scaled by 100 and rounded to int. Example: cut 5
                // and coupons 20.5 give 500 + 2050 = 2550 before divide100.
                tvPriceW.setText("\u00A5" + decimalFormat.format(IncomeUtils.divide100((int) Math.round(Double.parseDouble(getIntent().getStringExtra("cut_money")) * 100) + (int) Math.round(Double.parseDouble(getIntent().getStringExtra("coupons_money")) * 100))));
                tvPriceW.getPaint().setFlags(tvPriceW.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else if (getIntent().getStringExtra("coupon_type").equals("0")) {
                // With no coupon, the full price, rebate and coupon views are hidden, and only the
                // plain price is shown.
                contentView.findViewById(R.id.text_goods_price).setVisibility(View.GONE);
                contentView.findViewById(R.id.activity_goods_listitem_conpourebate).setVisibility(View.GONE);
                contentView.findViewById(R.id.activity_goods_listitem_conpouprice).setVisibility(View.GONE);
                ((TextView) contentView.findViewById(R.id.activity_goods_listitem_afterconpon)).setText(decimalFormat.format(Double.parseDouble(getIntent().getStringExtra("coupons_money"))));
                ((TextView) contentView.findViewById(R.id.tv_coupon_des_before)).setText("¥");

            }
            TextView tvName = contentView.findViewById(R.id.activity_classification_listitem_name);
            tvName.setText(getIntent().getStringExtra("goods_name"));
            // A missing type is treated as "tb" when choosing the platform icon.
            if (TextUtils.isEmpty(shop_type)) {
                shop_type = "tb";
            }
            if (shop_type.equals("jd")) {
                ((ImageView) contentView.findViewById(R.id.iv_name_platform)).setImageDrawable(getResources().getDrawable(R.drawable.image_jd_name_platform));

            } else if (shop_type.equals("pdd")) {
                ((ImageView) contentView.findViewById(R.id.iv_name_platform)).setImageDrawable(getResources().getDrawable(R.drawable.image_pdd_name_platform));
            } else {
                // For "tb" goods, the icon depends on the bean's shop type, so good_bean must be
                // present on this path.
                GoodsBean goodsBean = JSON.parseObject(getIntent().getStringExtra("good_bean"), GoodsBean.class);
                String type = goodsBean.getShop_type();
                if ("天猫".equals(type)) {
                    ((ImageView) contentView.findViewById(R.id.iv_name_platform)).setImageDrawable(getResources().getDrawable(R.drawable.activity_classification_listitem_name_platform));

                } else {
                    ((ImageView) contentView.findViewById(R.id.iv_name_platform)).setImageDrawable(getResources().getDrawable(R.drawable.activity_classification_listitem_name_platform_tb));

                }
            }
            // Indents the name past the platform icon once the icon has been measured.
            calculateImage(contentView.findViewById(R.id.iv_name_platform), tvName, getIntent().getStringExtra("goods_name"));
        }
    }


    /**
     * Applies the title and share link edited in SuperShareActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result for request code 13 is handled; data is read without a null
        // check there.
        if (requestCode ==SUPER_SHARE_REQUEST_CODE && resultCode ==RESULT_OK){
            String newTitle = data.getStringExtra("change_title");
            String newTKL = data.getStringExtra("change_tkl");
            Log.i("ccc","onActivityResult   "+newTitle);
            Log.i("ccc","onActivityResult   "+newTKL);
            if (!TextUtils.isEmpty(newTitle)) {
                // Written back into the intent as well, so the copy buttons and later clipboard
                // steps use the edited values.
                getIntent().putExtra("share_text", newTitle);
                mShareText = newTitle;
                mShareTv.setText(newTitle);
            }

            if (!TextUtils.isEmpty(newTKL)) {
                getIntent().putExtra("share_link",newTKL);
                mTklTv.setText(newTKL);

            }

        }
    }
    @Override
    public boolean isShowShareChannelText() {
        return true;
    }
}
