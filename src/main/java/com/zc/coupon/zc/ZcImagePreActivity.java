/*
 * Shows a swipeable full-screen gallery of the image paths passed in the launching intent, with a
 * page counter, an optional QR code stamped into each image, and actions to save or share the
 * current page. onCreate creates one PhotoView per path, then either sets the pager adapter at
 * once or, when a goods id is given, first asks ShortUrlLoader to shorten a built share URL. In
 * that case the adapter is set only when the loader's broadcast arrives, and the QR code then
 * encodes the short URL. The adapter loads each page with Glide, draws the QR bitmap into it and
 * caches the result by position. save and share read that cache at mCurrentIndex, which
 * onPageSelected keeps current.
 */
package com.zc.coupon.zc;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lf.app.App;
import com.lf.controler.tools.Config;
import com.lf.controler.tools.SoftwareData;
import com.lf.tools.datacollect.DataCollect;
import com.lf.tools.share.ShareBean;
import com.lf.tools.share.ShareGridView;
import com.lf.tools.share.ShareImage;
import com.lf.tools.share.ShareManager;
import com.lf.tools.share.SharePlatform;
import com.lf.tools.share.ShortUrlLoader;
import com.lf.view.tools.UnitConvert;
import com.lf.view.tools.barcode.Code;
import com.lf.view.tools.photo.PhotoView;
import com.lf.view.tools.photo.PhotoViewAttacher;
import com.my.m.user.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZcImagePreActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {
    private ViewPager mPictureViewPager;
    private TextView mCurrentPageTextView;
    private int IMAGE_WIDTH;//屏幕宽度
    private int IMAGE_HEIGHT;//屏幕高度
    private int mCurrentIndex;//当前位置
    /**
     * One PhotoView per path, in the same order as mPathsList; the adapter adds and removes these
     * same instances rather than creating new views.
     */
    private ArrayList<ImageView> mPictureList = new ArrayList<>();
	private ArrayList<String> mPathsList;
    /**
     * Null means no QR stamp is drawn; set from "code_text" in onCreate or replaced by the
     * short-URL receiver, and recycled in onDestroy.
     */
    private Bitmap qrCodeBitmap;
    private String mGoodsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.my.m.R.layout.activity_picture_preview);
        // initData iterates this list, so the launching intent has to supply it.
        ArrayList<String> imagePaths = getIntent().getStringArrayListExtra("imagepaths");
        // Must run before initData, which reads the mCurrentIndex set here to build the first
        // counter text.
        initView();//初始化View
        initData(imagePaths);
        reSetView();
        IntentFilter filter = new IntentFilter();
        // The receiver is registered before loadShortUrl is called below, so the completion
        // broadcast cannot arrive before anyone is listening.
        filter.addAction(ShortUrlLoader.getInstance(ZcImagePreActivity.this).getAction());
        registerReceiver(mShortUrlReceiver, filter);
        String qrContent = getIntent().getStringExtra("code_text");
        if(!TextUtils.isEmpty(qrContent)){
            // Side length is 70dp converted to pixels, the same size used for the corner offset in
            // the adapter.
            qrCodeBitmap = Code.create2DCode(qrContent,UnitConvert.DpToPx(this,70));
        }
        mGoodsId = getIntent().getStringExtra("goods_id");
        if(!TextUtils.isEmpty(mGoodsId)){
            // No adapter is set on this path; the pager stays empty until mShortUrlReceiver gets a
            // non-empty short URL.
            ShortUrlLoader.getInstance(ZcImagePreActivity.this).loadShortUrl(configShareUrl(mGoodsId));
        }else{
            BasePicturePagerAdapter bp = new BasePicturePagerAdapter(mPictureList,mPathsList,this);
            mPictureViewPager.setAdapter(bp);
            // setCurrentItem comes after setAdapter so the starting index from the intent takes
            // effect.
            mPictureViewPager.setCurrentItem(mCurrentIndex);
        }
    }



    private void initView() {
        // Starting page from the intent, 0 when absent.
        mCurrentIndex = getIntent().getIntExtra("task_big_image_index", 0);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        IMAGE_WIDTH = dm.widthPixels;
        IMAGE_HEIGHT = dm.heightPixels;
        mCurrentPageTextView = (TextView) findViewById(com.my.m.R.id.picture_preview_currentpage);
        mPictureViewPager = (ViewPager) findViewById(com.my.m.R.id.picture_preview_viewpager);
        mPictureViewPager.setOnPageChangeListener(this);
    }
	
	public void initData(ArrayList<String> picturePaths) {
        for (String path : picturePaths) {
            //添加图片到画廊
            PhotoView ima = new PhotoView(this);
            ima.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mPictureList.add(ima);

        }
		mPathsList = picturePaths;

        // The counter is only shown for two or more pictures; for example, index 2 of 5 reads
        // "3/5". With one or none it is hidden and reSetView leaves it alone.
        if (mPictureList.size() > 1) {
            TextView tv = (TextView) findViewById(com.my.m.R.id.picture_preview_currentpage);
            tv.setText((mCurrentIndex + 1) + "/" + mPictureList.size());
        } else {
            findViewById(com.my.m.R.id.picture_preview_currentpage).setVisibility(View.GONE);
        }
		
    }

    /**
     * Builds the long share URL from the configured "share_url" (falling back to the app_host
     * string) plus "/share.html" and the query parameters. The receiver rebuilds it to look up the
     * short URL, so both calls must produce the same string.
     */
    private String configShareUrl(String goodsId){
        String shareUrl = Config.getConfig().getString("share_url", getString(com.my.m.R.string.app_host)) + "/share.html";
        shareUrl = shareUrl + "?goods_id=" + goodsId;
        shareUrl = shareUrl + "&user_id=" + UserManager.getInstance().getUser().getUser_id();
        shareUrl = shareUrl + "&app_key=" + getString(com.my.app.R.string.app_key);
        shareUrl = shareUrl + "&askSrc=android";
        shareUrl = shareUrl + "&packageName=" + getPackageName();
        shareUrl = shareUrl + "&version=" + SoftwareData.getAppliactionVersion(this);
        shareUrl = shareUrl + "&market=" + SoftwareData.getMetaData("UMENG_CHANNEL", this);
        shareUrl = shareUrl + "&web_source=app_android_share";
        return shareUrl;
    }



    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * viewPage改变时回调此方法
     *
     * @param position
     */
    @Override
    public void onPageSelected(int position) {
        //获得当前预览图的位置
        mCurrentIndex = position;
        reSetView();
    }

    private void reSetView() {
        // Same size rule as initData, so a hidden counter is never written.
        if (mPictureList.size() > 1) {
            TextView tv = (TextView) findViewById(com.my.m.R.id.picture_preview_currentpage);
            tv.setText((mCurrentIndex + 1) + "/" + mPictureList.size());
        }
    }

    /**
     * 显示数字页码
     */
    protected void setTextStyle(int textSize, int textColor, int resId) {

        mCurrentPageTextView.setTextColor(textColor);
        mCurrentPageTextView.setTextSize(textSize);
        mCurrentPageTextView.setBackgroundResource(resId);
        // Makes the counter visible even when initData hid it for a single picture.
        mCurrentPageTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        if (mCurrentPageTextView != null)
            mCurrentPageTextView = null;

        if (mPictureViewPager != null)
            mPictureViewPager = null;
        // The bitmap is recycled here, so nothing may draw it after the activity is destroyed.
        if(qrCodeBitmap != null){
            qrCodeBitmap.recycle();
            qrCodeBitmap = null;
        }
        // Nulled after unregistering so the receiver is not unregistered twice.
        if(mShortUrlReceiver != null){
            unregisterReceiver(mShortUrlReceiver);
            mShortUrlReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Serves the activity's prebuilt PhotoViews as pages and fills each one asynchronously through
     * Glide. It keeps each finished bitmap by position for save and share.
     */
    public class BasePicturePagerAdapter extends PagerAdapter {

        public List<String> mPicturePaths;

        public List<ImageView> mListViews;
        /**
         * Position to loaded (and possibly QR-stamped) bitmap, written on the main thread;
         * getCurBitmap returns null for a page whose load has not finished.
         */
        public HashMap<Integer, Bitmap> mBitmapMap;
        private Context mContext;
        public BasePicturePagerAdapter(List<ImageView> mListViews, List<String> picturePaths,Context cxt) {
            this.mListViews = mListViews;
            this.mPicturePaths = picturePaths;
            this.mContext = cxt;
            mBitmapMap = new HashMap<Integer, Bitmap>();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; the PhotoView stays in mListViews and its bitmap in
            // mBitmapMap, and the same view is re-added by instantiateItem.
            container.removeView(mListViews.get(position));
        }

        public Bitmap getCurBitmap(int index){
            return mBitmapMap.get(index);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final ImageView myImageView = mListViews.get(position);
            String url=mPicturePaths.get(position);
            // No Glide target is given; the listener does all display work, and submit()'s
            // returned future is not kept.
            Glide.with(mContext)
                    .asBitmap()
                    .load(url)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            if(qrCodeBitmap != null){
                                Canvas canvas = new Canvas(resource);
                                int qrSize = UnitConvert.DpToPx(ZcImagePreActivity.this,70);
                                // The QR code sits bottom-right with a margin of 4.64% of the
                                // image width on both axes. For a 1080x1920 image with qrSize 210,
                                // the margin is 50.112, so it is drawn at x 819, y 1659.
                                canvas.drawBitmap(qrCodeBitmap,(int)(resource.getWidth() - (resource.getWidth() * 0.0464 + qrSize)),(int)(resource.getHeight() - (resource.getWidth() * 0.0464 + qrSize)),new Paint());
                            }
                            // submit() calls back on Glide's thread; the view and the map that
                            // save and share read belong to the main one.
                            runOnUiThread(() -> {
                                mBitmapMap.put(position,resource);
                                myImageView.setImageBitmap(resource);
                            });
                            // Returning false leaves Glide's normal delivery in place after this
                            // handling.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .submit();
            ((PhotoView) myImageView).setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

                @Override
                public void onPhotoTap(View view, float v, float v1) {
                    // Tapping the photo closes the gallery with the same fade as the back button.
                    finish(null);
                }
            });
            container.addView(myImageView);
            return myImageView;
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = (Activity) mContext;
                activity.finish();
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            }
        };

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and re-instantiate every page on a data-set
            // change instead of keeping the old ones.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page's view is also its key object, as returned by instantiateItem.
            return arg0 == arg1;
        }

    }

    /**
     * Writes the current page's bitmap to a file through ShareImage, inserts that file into the
     * MediaStore, asks the media scanner to index it and shows where it went. Any exception in
     * these steps is only logged.
     */
    public void save(View view){
        try {
            ShareBean shareBean = new ShareBean();
            ShareImage shareImage = new ShareImage(ZcImagePreActivity.this, ((BasePicturePagerAdapter)mPictureViewPager.getAdapter()).getCurBitmap(mCurrentIndex));
            shareBean.setImage(shareImage);
            String filePath = shareBean.getImage().getImageFile().getPath();
            String fileUrl = MediaStore.Images.Media.insertImage(ZcImagePreActivity.this.getContentResolver(), filePath, "image_share", App.string("share_save_des"));
            this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(shareBean.getImage().getImageFile())));
            try {
                // If resolving the inserted image's path throws, the fallback toast below still
                // reports the save, just without the path.
                Toast.makeText(ZcImagePreActivity.this, App.string("share_save_saved") + ":" + ShareGridView.getPath(ZcImagePreActivity.this, Uri.parse(fileUrl)), Toast.LENGTH_SHORT).show();
            }catch (Exception e){
                Toast.makeText(ZcImagePreActivity.this, App.string("share_save_saved"), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            DataCollect.getInstance( App.mContext).addEvent(
                    App.mContext,
                    getString(com.my.app.R.string.zc_material_imagepre_save));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void share(View view){
        // With a goods id the pager has no adapter until the short URL arrives; until then there
        // is no image to share.
        if (mPictureViewPager.getAdapter() == null) {
            return;
        }
        ShareBean shareBean = new ShareBean();
        ShareImage shareImage = new ShareImage(ZcImagePreActivity.this, ((BasePicturePagerAdapter)mPictureViewPager.getAdapter()).getCurBitmap(mCurrentIndex));
        shareBean.setImage(shareImage);
        // These five local platform entries are passed to openShare as the list in its third
        // argument.
        List<SharePlatform> hides = new ArrayList<SharePlatform>();
        hides.add(SharePlatform.WX_LOCAL);
        hides.add(SharePlatform.WXCIRCLE_LOCAL);
        hides.add(SharePlatform.QQ_LOCAL);
        hides.add(SharePlatform.QQZONE_LOCAL);
        hides.add(SharePlatform.SINA_LOCAL);
        ShareManager.getInstance(ZcImagePreActivity.this).openShare(ZcImagePreActivity.this, shareBean, hides, null);
        DataCollect.getInstance( App.mContext).addEvent(
                App.mContext,
                getString(com.my.app.R.string.zc_material_imagepre_share));
    }

    /**
     * Shared close path, also called by the photo tap with a null view; fades out like
     * onBackPressed.
     */
    public void finish(View view){
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Handles the ShortUrlLoader broadcast: rebuilds the long URL for mGoodsId and asks the loader
     * for its short form. An empty or missing result is ignored.
     */
    BroadcastReceiver mShortUrlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(ShortUrlLoader.getInstance(context).getAction())){
                String longurl = configShareUrl(mGoodsId);
                String shortUrl = ShortUrlLoader.getInstance(context).getShortUrl(longurl);
                if(shortUrl != null && shortUrl.length() > 0){
                    // The QR bitmap is replaced before the adapter is created, so every page
                    // loaded afterwards is stamped with the short URL.
                    qrCodeBitmap = Code.create2DCode(shortUrl,UnitConvert.DpToPx(ZcImagePreActivity.this,70));
                    BasePicturePagerAdapter bp = new BasePicturePagerAdapter(mPictureList,mPathsList,ZcImagePreActivity.this);
                    mPictureViewPager.setAdapter(bp);
                    mPictureViewPager.setCurrentItem(mCurrentIndex);
                }
            }
        }
    };
}
