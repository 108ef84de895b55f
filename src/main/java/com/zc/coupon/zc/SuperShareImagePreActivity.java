/*
 * Shows a swipeable full-screen preview of a list of images and saves the visible one to the
 * system gallery on a long press. onCreate reads the image paths and start index either from
 * intent extras or from the query of a data URI, and initData builds a BasePicturePagerAdapter
 * that inflates pages as the pager asks for them. Each page gets its bitmap from Glide, or from
 * SuperShareActivity.mCodeBitmap for page 0, and stores it in mBitmapList under its position. save
 * takes the bitmap stored for the pager's current item. A tap on an image or the back key closes
 * the screen with a fade.
 */
package com.zc.coupon.zc;

import android.Manifest;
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
import android.util.Log;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.norvetra.coupon.activity.SuperShareActivity;
import com.norvetra.coupon.logic.goods.GoodsBean;
import com.norvetra.coupon.logic.goods.SearchCouponByIdLoader;
import com.lf.app.App;
import com.lf.controler.tools.BitmapUtils;
import com.lf.controler.tools.MyMD5;
import com.lf.tools.datacollect.DataCollect;
import com.lf.tools.share.LocalShareTool;
import com.lf.view.tools.ScreenParameter;
import com.lf.view.tools.Utils;
import com.lf.view.tools.WaitDialog;
import com.lf.view.tools.activity.PermissionHelper;
import com.lf.view.tools.photo.PhotoView;
import com.my.ui.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Full-screen pager preview of images; a long press saves the current image to the gallery.
 */
public class SuperShareImagePreActivity extends BaseActivity implements ViewPager.OnPageChangeListener, PermissionHelper.PermissionCallBack {

    private ViewPager mPictureViewPager;
    private TextView mCurrentPageTextView;
    /**
     * Holds one PhotoView per path; the adapter uses this list only for its size, so it fixes the
     * page count.
     */
    private ArrayList<ImageView> mPictureList = new ArrayList<ImageView>();
    /**
     * Zero-based page shown; it sets the starting page and is kept in step by onPageSelected so
     * the counter reads one more than it.
     */
    private int mCurrentIndex;
    private SearchCouponByIdLoader mSearchCouponByIdLoader;
    /**
     * Bitmaps keyed by page position, filled in as pages finish loading; save reads the entry for
     * the current item, so a page whose image has not arrived yet has no entry.
     */
    public HashMap<Integer, Bitmap> mBitmapList;
    /**
     * Image paths in page order; the adapter and save both index into it by pager position.
     */
    private List<String> pathsList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.norvetra.coupon.R.layout.activity_zc_goods_picture_preview);
        mBitmapList = new HashMap<>();
        try {

            // With no data URI the paths come from extras, and the shared code bitmap is cleared
            // unless the caller marked itself as super_share, so page 0 only shows that bitmap for
            // that caller.
            if (null == getIntent().getData()) {
                pathsList = getIntent().getStringArrayListExtra("imagepaths");
                mCurrentIndex = getIntent().getIntExtra("task_big_image_index", 0);
                String fw = getIntent().getStringExtra("from_where");
                if (TextUtils.isEmpty(fw) || !fw.equals("super_share")) {
                    SuperShareActivity.mCodeBitmap = null;
                }
            } else {
                Uri uri = getIntent().getData();
                // The URI form carries the paths as one comma-separated query value:
                // imagepaths=a.jpg,b.jpg with index=1 gives two pages, opening on the second.
                String pathList = uri.getQueryParameter("imagepaths");
                Log.i("ccc", "pathList null  " + pathList);
                SuperShareActivity.mCodeBitmap = null;
                pathsList = Arrays.asList(pathList.split(","));
                mCurrentIndex = Integer.parseInt(uri.getQueryParameter("index"));
            }
        } catch (Exception e) {
        }
        // The buy and share buttons of this layout are hidden, leaving only the preview.
        findViewById(com.norvetra.coupon.R.id.iv_buy).setVisibility(View.GONE);
        findViewById(com.norvetra.coupon.R.id.iv_share).setVisibility(View.GONE);
        // initView must run before initData, because initData sets the adapter on the pager that
        // initView looks up.
        initView();
        initData(pathsList);
        reSetView();
        DataCollect.getInstance(App.mContext).addEvent(App.mContext, getString(com.my.m.R.string.zc_image_pre_open));
    }

    private void initView() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mCurrentPageTextView = (TextView) findViewById(com.my.m.R.id.picture_preview_currentpage);
        mPictureViewPager = (ViewPager) findViewById(com.my.m.R.id.picture_preview_viewpager);
        // Registering this activity as the listener routes page changes to onPageSelected, which
        // refreshes the counter.
        mPictureViewPager.setOnPageChangeListener(this);
        // The transition name lets a shared-element transition from the launching screen target
        // the pager.
        ViewCompat.setTransitionName(mPictureViewPager, "transitionPic");
    }

    public void initData(List<String> pathsList) {
        for (String path : pathsList) {
            PhotoView photoView = new PhotoView(this);
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mPictureList.add(photoView);
        }
        BasePicturePagerAdapter basePicturePagerAdapter = new BasePicturePagerAdapter(mPictureList, pathsList, this);
        mPictureViewPager.setAdapter(basePicturePagerAdapter);
        // Selecting the page after setting the adapter opens on the requested image rather than
        // the first.
        mPictureViewPager.setCurrentItem(mCurrentIndex);
        Log.i("ccc", "-----  " + mCurrentIndex);
        // The counter is shown only for more than one image; for three images starting at index 0
        // it reads 1/3, and a single image hides it.
        if (mPictureList.size() > 1) {
            TextView current = (TextView) findViewById(com.my.m.R.id.picture_preview_currentpage);
            current.setText((mCurrentIndex + 1) + "/" + mPictureList.size());
        } else {
            findViewById(com.my.m.R.id.picture_preview_currentpage).setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Storing the new index keeps both the counter and save pointed at the page the user is
        // viewing.
        mCurrentIndex = i;
        reSetView();
    }

    private void reSetView() {
        // With a single image the counter stays hidden, so no text is set.
        if (mPictureList.size() > 1) {
            TextView current = findViewById(com.my.m.R.id.picture_preview_currentpage);
            current.setText((mCurrentIndex + 1) + "/" + mPictureList.size());
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // True between onResume and onStop.
        isActivity = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isActivity = false;
    }

    private boolean isActivity;

    @Override
    public ArrayList<String> getImageList(GoodsBean data) {
        return getIntent().getStringArrayListExtra("imagepaths");
    }


    /**
     * Builds each page on demand from an inflated item layout rather than from the PhotoViews it
     * is handed.
     */
    public class BasePicturePagerAdapter extends PagerAdapter {

        public List<ImageView> mListViews;
        public List<String> mPicturePaths;
        private Context mContext;

        public BasePicturePagerAdapter(List<ImageView> mListViews, List<String> mPicturePaths, Context context) {
            this.mListViews = mListViews;
            this.mPicturePaths = mPicturePaths;
            this.mContext = context;
        }


        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page whenever the data set is reported
            // changed, instead of keeping existing ones.
            return POSITION_NONE;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View rootLay = LayoutInflater.from(mContext).inflate(com.norvetra.coupon.R.layout.item_goods_image_pre, container, false);
            final ImageView image = (ImageView) rootLay.findViewById(com.norvetra.coupon.R.id.pre_image);
            Log.i("ccc", "instantiateItem  --   " + position + "  " + SuperShareActivity.mCodeBitmap);
            // Page 0 shows the shared code bitmap when one is set, sized to full screen width with
            // its aspect ratio kept: a 540x960 bitmap on a 1080-wide screen gets height
            // 1080*960/540 = 1920.
            if (position == 0 && SuperShareActivity.mCodeBitmap != null) {
                ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
                if (layoutParams == null) {
                    return -1;
                }
                int[] displayWidthAndHeight = ScreenParameter.getDisplayWidthAndHeight(App.mContext);
                layoutParams.height = displayWidthAndHeight[0] * SuperShareActivity.mCodeBitmap.getHeight() / SuperShareActivity.mCodeBitmap.getWidth();
                image.setLayoutParams(layoutParams);
                mBitmapList.put(position, SuperShareActivity.mCodeBitmap);
                image.setImageBitmap(SuperShareActivity.mCodeBitmap);
            } else {
                // The helper sizes and loads the view for the screen width; its return value is
                // checked later, and -1 means the height still has to be taken from the bitmap.
                int imageHeight = Utils.refreshImageWithUrl(image, mPicturePaths.get(position), ScreenParameter.getDisplayWidthAndHeight(App.mContext)[0]);
                Log.i("ccc", "instantiateItem  -- 111  " + mPicturePaths.get(position));
                Log.i("ccc", "img   "+ mPicturePaths.get(position));
                // A separate bitmap request is submitted so the decoded Bitmap itself can be kept
                // for saving.
                Glide.with(mContext).asBitmap().load(mPicturePaths.get(position)).listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        Log.i("ccc", "instantiateItem  -- onLoadFailed  ");
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(final Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // The view work is posted to mHandler so it runs on the thread that built
                        // the activity instead of the thread Glide reports on.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (imageHeight == -1) {
                                    ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
                                    if (layoutParams != null) {
                                        int[] displayWidthAndHeight = ScreenParameter.getDisplayWidthAndHeight(App.mContext);
                                        // Multiplying before dividing keeps integer precision: an
                                        // 800x1200 bitmap on a 1080-wide screen gives
                                        // 1080*1200/800 = 1620.
                                        layoutParams.height = displayWidthAndHeight[0] * resource.getHeight() / resource.getWidth();

                                        image.setLayoutParams(layoutParams);
                                    }
                                }

                                image.setImageBitmap(resource);
                                // Recording the bitmap here is what makes this page saveable.
                                mBitmapList.put(position, resource);
                            }
                        });
                        return false;
                    }
                }).submit();
            }

            // Long press saves the image, and a plain tap closes the screen.
            image.setOnLongClickListener(mLongClickListener);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            });
            // The inflated root is both added and returned, which is what isViewFromObject
            // compares against.
            container.addView(rootLay);
            return rootLay;
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = (Activity) mContext;
                activity.finish();
                activity.overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
            }
        };

        @Override
        public int getCount() {
            // Page count equals the number of paths, because initData adds one view per path.
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page root itself, so identity comparison is enough.
            return arg0 == arg1;
        }
    }

    @Override
    public void onBackPressed() {
        // Finishing here with a fade replaces the default back animation.
        finish();
        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }

    private Handler mHandler;

    {
        // An instance initializer creates the Handler while the activity is constructed, binding
        // it to that thread's looper.
        mHandler = new Handler();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private View.OnLongClickListener mLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            save(v);
            // Returning true consumes the long press, so the click listener that closes the
            // screen does not run when the finger lifts.
            return true;
        }
    };

    /**
     * Saves the current page's bitmap to the gallery, first checking both storage permissions.
     */
    public void save(View v) {
        try {
            ArrayList<String> per = new ArrayList<>();
            per.add("读取文件权限");
            per.add("写入文件权限");
            ArrayList<String> info = new ArrayList<>();
            info.add("用于读取要分离的图片");
            info.add("用于存放要分享的图片");
            ArrayList<String> perList = new ArrayList<>();
            perList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            perList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ArrayList<String> deniedPermissions = PermissionHelper.getDeniedPermissions(this, perList);
            // If any permission is missing, it only starts the request; onGetPermissions is empty,
            // so the user has to long-press again after granting.
            if (deniedPermissions != null && deniedPermissions.size() > 0) {
                PermissionHelper.requestPermissions(this, perList, per,
                        info, this, true);
            } else {
                WaitDialog.show(this, "saving", true);
                try {
                    // The file name is derived from the MD5 of the current page's path, so the
                    // same image always yields the same name.
                    String fileName = MyMD5.generator(pathsList.get(mPictureViewPager.getCurrentItem())) + ".png";
                    if (fileName.length() > 10) {
                        fileName = fileName.substring(3, fileName.length() - 1);
                    }
                    File rsfile = new File(Environment.getExternalStorageDirectory(), "image_share");
                    if (!rsfile.exists()) {
                        rsfile.mkdir();
                    }
                    // The system insert returns a content URI string, which is then resolved to a
                    // real file path.
                    String uriString = LocalShareTool.insertImageToSystem(this, mBitmapList.get(mPictureViewPager.getCurrentItem()), fileName);
                    Uri uri = Uri.parse(uriString);
                    final File file = BitmapUtils.getRealPathFromUri_AboveApi19(this, uri);

                    // The scanner broadcast asks the media scanner to index the new file so
                    // galleries list it.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
                    sendBroadcast(intent);
                    DataCollect.getInstance(App.mContext).addEvent(App.mContext, getString(com.my.app.R.string.zc_material_imagepre_save));
                    Toast.makeText(this, App.string("share_image_save_saved"), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(this, App.string("share_save_fail"), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                // The wait dialog is closed on both the success and inner failure paths.
                WaitDialog.cancel(this);
            }
        } catch (Exception e) {
            WaitDialog.cancel(this);
            // The trailing 9 tells this outer failure apart from the inner save failure in the
            // toast.
            Toast.makeText(this, App.string("share_save_fail") + "9", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        // The save click event is logged on every call, including when only permissions were
        // requested.
        DataCollect.getInstance(App.mContext).addEvent(App.mContext, getString(com.my.m.R.string.zc_image_pre_click), "save");
    }

    /**
     * Public with a View parameter, the signature that layout onClick attributes call, closing
     * with the same fade as back.
     */
    public void finish(View v) {
        finish();
        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }

    @Override
    public void onGetPermissions(ArrayList<String> list) {

    }

    @Override
    public void onRefusedPermissions(ArrayList<String> list) {

    }
}
