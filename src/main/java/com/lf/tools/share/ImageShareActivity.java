/*
 * Builds a share screen that shows title, description and image (or a WebView of the bean's URL)
 * and puts a QR code of the bean's URL into that view. The bean comes from ShareManager; when it
 * holds none, a fallback is built from Config. A ShareGridView lists channels taken from the
 * intent's "channel_list" extra. By default, tapping a channel first renders the content view into
 * a JPEG in the public Downloads directory, attaches it to the bean and copies the intent's
 * "share_text" to the clipboard. Subclasses change the view, channels, labels and click handling
 * through the hooks that onCreate calls. Storage permissions are requested last, and a separate
 * path downloads a file with DownloadManager and reacts to its broadcasts while the screen is
 * resumed.
 */
package com.lf.tools.share;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.lf.app.App;
import com.lf.base.R;
import com.lf.controler.tools.BitmapUtils;
import com.lf.controler.tools.Config;
import com.lf.controler.tools.MyMD5;
import com.lf.tools.datacollect.DataCollect;
import com.lf.view.tools.LoadingWaitDialog;
import com.lf.view.tools.UnitConvert;
import com.lf.view.tools.activity.PermissionHelper;
import com.lf.view.tools.barcode.Code;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImageShareActivity extends AppCompatActivity implements PermissionHelper.PermissionCallBack {
    /**
     * 显示默认的分享窗口方式
     */
    public static int DEFAULT_SHARE_VIEW = 1;
    /**
     * Filled in onCreate; the default share click later stores the rendered image file into it
     * before handing it to the grid.
     */
    protected ShareBean mShareBean;
    //分享内容视图
    private View mShareContentView;
    /**
     * Created by downAD and cancelled by CompleteReceiver when a completion broadcast arrives
     * while the screen is resumed.
     */
    private LoadingWaitDialog mDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_image_share);

        try {
            // Guarded because getSupportActionBar returns null when the theme has no action bar;
            // in that case the up button is simply skipped.
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
        }

        // Must come before getShareView, which reads the title, content, image or URL from this
        // bean.
        mShareBean = getShareBean();

        // This view is also what gets rendered into the saved share image and holds the image_code
        // view that showShareCode fills.
        mShareContentView = getShareView();
        //添加到主界面显示
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.layout_share_content);
        mainLayout.addView(mShareContentView);
        //分享的GridView初始化
        final ShareGridView shareGrid = (ShareGridView) findViewById(R.id.share_grid);
        shareGrid.setIsShowChannelText(isShowShareChannelText());
        shareGrid.setShareChannel(initShareChannel());


        // Hook for subclasses to add channels after the defaults; together with getOverrideClick
        // it lets a subclass replace the default click handling below.
        addShareChannel(shareGrid);
        ShareGridView.OverrideClick oc = getOverrideClick(shareGrid);
        //点击处理：未指定时先保存分享图片再分享
        if (oc != null)
            shareGrid.setOverrideClick(oc);
        else
            shareGrid.setOverrideClick(new ShareGridView.OverrideClick() {
                @Override
                public boolean shouldOverrideClick(Object obj) {
                    // The name is derived from the share URL, so repeated shares of one URL reuse
                    // one path and saveBitmap skips rendering when that file already exists.
                    String name = getShareImageName();
                    String savePath = Environment.getExternalStoragePublicDirectory
                            (Environment.DIRECTORY_DOWNLOADS) + File.separator + name;
                    File file = new File(savePath);
                    // Rendering happens at click time, after layout, so the content view's
                    // children have real heights and width to size the bitmap.
                    saveBitmap(file, savePath);
                    mShareBean.setImage(new ShareImage(ImageShareActivity.this, file));
                    shareGrid.setShareBean(mShareBean);
                    //拷贝分享文本
                    String shareText = getIntent().getStringExtra("share_text");
                    if (!TextUtils.isEmpty(shareText)) {
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData mClipData = ClipData.newPlainText("label", shareText);
                        cm.setPrimaryClip(mClipData);
                        Toast.makeText(ImageShareActivity.this, App.string("copy_tkl_success"),
                                Toast.LENGTH_SHORT).show();
                    }
                    return false;
                }
            });


        // Logs an error event tagged with the intent's "from_where", then builds a bean whose URL,
        // title and description come from config keys, each with a built-in default.
        if (mShareBean == null) {
            DataCollect.getInstance(App.mContext).addEvent(this, "image_share_err",
                    "from:" + getIntent().getStringExtra("from_where"));
            mShareBean = new ShareBean();
            mShareBean.setUrl(Config.getConfig().getString("agentShareUrl",
                    App.string("layout_share_app_agent_shareurl")));


            String shareTitle = Config.getConfig().getString("invite_image_text_title", "邀请你加入我的种草团，省钱更赚钱，新用户还可领取超大红包！");
            String shareContent = Config.getConfig().getString("invite_image_text_des", "扫描/识别二维码，和我一起购物省钱～");


            mShareBean.setTitle(shareTitle);
            mShareBean.setContent(shareContent);
        }

        // With "need_short", no code is drawn yet: the long URL goes to ShortUrlLoader and
        // mBroadcastReceiver draws the code from the short URL once the loader broadcasts its
        // action.
        if (Boolean.valueOf(getIntent().getBooleanExtra("need_short", false))) {
            String longUrl = mShareBean.getUrl();

            //加载短链接
            ShortUrlLoader.getInstance(this).loadShortUrl(longUrl);
            IntentFilter intentFilter = new IntentFilter(ShortUrlLoader.getInstance(this).getAction());
            registerReceiver(mBroadcastReceiver, intentFilter);
        } else {
            // For "from_where" equal to "tuan_invite" the code embeds the launcher icon and is
            // built with sizes of 70dp and 20dp; any other source gets a plain 70dp code.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("from_where")) && getIntent().getStringExtra("from_where").equals("tuan_invite")) {
                Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                showShareCode(Code.create2DCode(mShareBean.getUrl(), bm,
                        UnitConvert.DpToPx(this, 70), UnitConvert.DpToPx(this, 20)));
            } else {
                //显示普通的二维码
                showShareCode(Code.create2DCode(mShareBean.getUrl(), UnitConvert.DpToPx(this, 70)));
            }
        }

        ArrayList<String> names = new ArrayList<>();
        names.add("读取文件权限");
        names.add("写入文件权限");
        ArrayList<String> whys = new ArrayList<>();
        whys.add("用于读取分享图片");
        whys.add("用于存放分享图片");
        ArrayList<String> pers = new ArrayList<>();
        pers.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        pers.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Names and reasons are matched to pers by index, so the three lists must keep the same
        // order and length; the outcome arrives in onGetPermissions or onRefusedPermissions.
        PermissionHelper.requestPermissions(getContext(), pers, names, whys, this, true);
    }

    public ShareBean getShareBean() {
        return ShareManager.getInstance(this).getShareBean();
    }

    /**
     * Maps requested platforms to local channels: WEIXIN to WX_LOCAL, WEIXIN_FRIEND to
     * WXCIRCLE_LOCAL, QQ to QQ_LOCAL and SINA to SINA_LOCAL, drops QQ_ZONE, keeps the local ones
     * and MORE, and ignores anything else. For example {QQ, QQ_ZONE, MORE} gives [QQ_LOCAL, MORE,
     * SAVE]. Duplicates are kept, and SAVE is always appended last.
     */
    public List initShareChannel() {

        List shareChannel = new ArrayList();

        Serializable obj = getIntent().getSerializableExtra("channel_list");
        if (obj != null) {
            // The extra must be an array, since it is cast to Object[]; a serialized list would
            // fail this cast.
            List li = Arrays.asList((Object[]) obj);
            for (Object temp : li) {
                if (temp == SharePlatform.WEIXIN) {
                    shareChannel.add(SharePlatform.WX_LOCAL);
                } else if (temp == SharePlatform.QQ_ZONE) {
                } else if (temp == SharePlatform.WEIXIN_FRIEND) {
                    shareChannel.add(SharePlatform.WXCIRCLE_LOCAL);
                } else if (temp == SharePlatform.QQ) {
                    shareChannel.add(SharePlatform.QQ_LOCAL);
                } else if (temp == SharePlatform.SINA) {
                    shareChannel.add(SharePlatform.SINA_LOCAL);
                } else if (temp == SharePlatform.QQ_LOCAL ||
                        temp == SharePlatform.WX_LOCAL ||
                        temp == SharePlatform.QQZONE_LOCAL ||
                        temp == SharePlatform.WXCIRCLE_LOCAL ||
                        temp == SharePlatform.SINA_LOCAL ||
                        temp == SharePlatform.MORE) {
                    shareChannel.add(temp);
                }
            }
        } else {
            //默认的分享渠道
            shareChannel.add(SharePlatform.QQ_LOCAL);
            shareChannel.add(SharePlatform.WX_LOCAL);
            shareChannel.add(SharePlatform.WXCIRCLE_LOCAL);
            shareChannel.add(SharePlatform.SINA_LOCAL);
        }

        shareChannel.add(SharePlatform.SAVE);
        return shareChannel;
    }

    public Context getContext() {return this;}

    public View getBitmapView() {return mShareContentView;}

    /**
     * A null or empty URL is replaced by the current time in milliseconds, so each such share gets
     * a fresh file name; otherwise the same URL always yields the same hash plus ".jpg".
     */
    private String getShareImageName() {
        String name = mShareBean.getUrl();
        if (name == null || name.equals("")) {
            name = "" + System.currentTimeMillis();
        }

        return MyMD5.generator(name) + ".jpg";
    }

    public View getShareView() {
        if (DEFAULT_SHARE_VIEW == 1) {
            View view = View.inflate(this, R.layout.base_activity_image_share_content_1, null);
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView secondTitle = (TextView) view.findViewById(R.id.second_title);
            title.setText(mShareBean.getTitle());
            secondTitle.setText(mShareBean.getContent());

            ImageView imageView = (ImageView) view.findViewById(R.id.image);
            // Requires the bean to carry an image, because getImage() is dereferenced directly.
            imageView.setImageBitmap(mShareBean.getImage().getImage());
            return view;
        } else {
            View view = View.inflate(this, R.layout.base_activity_image_share_content_2, null);
            WebView webView = (WebView) view.findViewById(R.id.web);
            //支持JavaScript
            webView.getSettings().setJavaScriptEnabled(true);
            // http and https links load in this WebView; any other scheme is handed to the system
            // through ACTION_VIEW and true is returned so the WebView does not try it, and a
            // missing handler is ignored.
            webView.setWebViewClient(new WebViewClient() {
                //非http(s)链接交给系统打开
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url.startsWith("http:") || url.startsWith("https:")) {
                        view.loadUrl(url);
                        return true;
                    } else {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                        }

                        return true;
                    }
                }
            });           //装载WEB URL
            webView.loadUrl(mShareBean.getUrl());
            return view;
        }

    }

    public void showShareCode(Bitmap bitmap) {
        // Works with either layout as long as it contains an image_code view.
        ImageView imageCode = (ImageView) mShareContentView.findViewById(R.id.image_code);
        imageCode.setImageBitmap(bitmap);
    }

    /**
     * An existing file is kept as it is, even if the content view has changed since; otherwise
     * parent directories are created first and the view, which must be a ViewGroup, is drawn to
     * the file.
     */
    public void saveBitmap(File file, String savePath) {
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            View bitmapView = getBitmapView();
            bitmapView.setDrawingCacheEnabled(true);
            bitmapView.buildDrawingCache();
            BitmapUtils.saveBitmap(getBitmapByView((ViewGroup) bitmapView), savePath);
        }
    }

    /**
     * The height is the sum of the direct children's heights, without padding or margins, and the
     * width is the container's. Children 300 and 120 px tall in a 720 px-wide container give a
     * 720×420 bitmap. A zero width or total height makes createBitmap throw. RGB_565 has no alpha,
     * so transparent areas come out black.
     */
    public Bitmap getBitmapByView(ViewGroup container) {
        int h = 0;

        for (int i = 0; i < container.getChildCount(); i++) {
            h += container.getChildAt(i).getHeight();
        }
        // 创建对应大小的bitmap
        Bitmap bitmap = Bitmap.createBitmap(container.getWidth(), h,
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        container.draw(canvas);
        return bitmap;
    }

    @Override
    public void onGetPermissions(ArrayList<String> pers) {
    }

    @Override
    public void onRefusedPermissions(ArrayList<String> pers) {
        // Refusing any requested storage permission closes the screen.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            // finishAfterTransition exists from API 21 (LOLLIPOP) on; older systems finish
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAfterTransition();
            } else {
                finish();
            }
            return true;
        }
        return false;
    }


    /**
     * Takes a View so a layout can bind it as a click handler that closes the screen.
     */
    public void finish(View view) {
        finish();
    }

    /**
     * Registered only on the need_short path; it looks up the short URL for the bean's current
     * URL, and a null or empty result leaves the QR code unchanged.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(
                    ShortUrlLoader.getInstance(ImageShareActivity.this).getAction())) {
                String longUrl = mShareBean.getUrl();
                String shortUrl = ShortUrlLoader.getInstance(context).getShortUrl(longUrl);
                if (shortUrl != null && shortUrl.length() > 0) {
                    // Same choice as in onCreate: the launcher icon is embedded only for the
                    // "tuan_invite" source.
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("from_where")) && getIntent().getStringExtra("from_where").equals("tuan_invite")) {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                        Bitmap bitmap = Code.create2DCode(shortUrl, bm,
                                UnitConvert.DpToPx(context, 70), UnitConvert.DpToPx(context, 20));
                        showShareCode(bitmap);
                    } else {
                        Bitmap bitmap = Code.create2DCode(shortUrl, UnitConvert.DpToPx(context, 70));
                        showShareCode(bitmap);
                    }

                }
            }
        }
    };

    /**
     * Hook; subclasses return false to hide channel names in the grid.
     */
    public boolean isShowShareChannelText() {

        return true;
    }

    public void addShareChannel(ShareGridView shareGrid) {
    }

    /**
     * Returning non-null replaces the default click handler in onCreate, which then no longer
     * saves the image or copies the share text.
     */
    public ShareGridView.OverrideClick getOverrideClick(ShareGridView shareGrid) {
        return null;
    }

    /**
     * True only between onResume and onPause; CompleteReceiver drops broadcasts while it is false.
     */
    private boolean isAlive = false;

    @Override
    protected void onPause() {
        super.onPause();
        isAlive = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isAlive = true;
        if (pendingDownComplete) {
            pendingDownComplete = false;
            finishDownload();
        }
    }

    @Override
    protected void onDestroy() {
        if (completeReceiver != null) {
            unregisterReceiver(completeReceiver);
            completeReceiver = null;
        }
        super.onDestroy();
    }

    public boolean getIsAlive() {
        return isAlive;
    }

    //下载逻辑
    private long reference;
    private CompleteReceiver completeReceiver;
    private boolean pendingDownComplete = false;

    /**
     * Shows a loading dialog, enqueues the download and registers CompleteReceiver for its
     * broadcasts. The file name is the URL's MD5 with the first six characters and the last one
     * removed when it is longer than 10; a 32-character hash leaves 25. The file goes to the
     * public Movies directory with an .mp4 extension.
     */
    public void downAD(String url) {
        // DownloadManager对象
        DownloadManager downloadManager = (DownloadManager) getBaseContext().getSystemService(Context.DOWNLOAD_SERVICE);

        mDialog = new LoadingWaitDialog();
        mDialog.show(ImageShareActivity.this, true);

        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);

        request.setTitle("视频下载");
        request.setDescription("正在下载");

        String shortUrl = MyMD5.generator(url);

        if (shortUrl.length() > 10) {
            shortUrl = shortUrl.substring(6, shortUrl.length() - 1);
        }

        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MOVIES, shortUrl + ".mp4");

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // 加入下载队列
        reference = downloadManager.enqueue(request);
        // 注册广播接收者，监听下载状态
        if (completeReceiver != null) {
            unregisterReceiver(completeReceiver);
        }
        completeReceiver = new CompleteReceiver();
        /**register download success broadcast**/
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(completeReceiver, intentFilter);
    }

    private void finishDownload() {
        onVedioDownComplete();
        mDialog.cancel(ImageShareActivity.this);
        Toast.makeText(getApplicationContext(), "下载完成", Toast.LENGTH_SHORT).show();
    }

    // 广播接受者，接收下载状态
    public class CompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A completion arriving while paused is deferred to onResume; other broadcasts
            // arriving while paused are ignored.
            if (!getIsAlive()) {
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                    pendingDownComplete = true;
                }
                return;
            }
            String action = intent.getAction();
            if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                finishDownload();
            }
            if (action.equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
                DownloadManager downloadManager = (DownloadManager) getBaseContext().getSystemService(Context.DOWNLOAD_SERVICE);
                // DownloadManager.remove cancels the download and deletes its file if one was
                // written.
                downloadManager.remove(reference);
            }
        }
    }

    /**
     * Hook called on each handled completion broadcast before the dialog is cancelled; the base
     * version does nothing.
     */
    public void onVedioDownComplete() {
    }
}
