/*
 * Shows one or more share pictures in a paging gallery, lays a QR code and caption or goods prices
 * over each page, and turns the selected page into a single bitmap that is saved to the system
 * gallery or handed to a share channel. onCreate fills mShareBean, falling back to config values,
 * and then either draws the QR code at once or waits for the short-URL broadcast. showShareCode
 * then installs a SampleAdapter. Glide callbacks fill mBitmapList by page position, and
 * onGalleryPageSelected keeps curIndex. beginShare and image_save both read those two, compose the
 * bitmap after a 100 ms delay and use isSaveing to block overlapping runs.
 */
package com.norvetra.coupon.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.briroza.findplug.PlugApplication;
import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.R;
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
import com.lf.tools.share.ShortUrlLoader;
import com.lf.view.tools.DialogClickListener;
import com.lf.view.tools.DialogManager;
import com.lf.view.tools.ScreenParameter;
import com.lf.view.tools.UnitConvert;
import com.lf.view.tools.Utils;
import com.lf.view.tools.WaitDialog;
import com.lf.view.tools.activity.PermissionHelper;
import com.lf.view.tools.barcode.Code;
import com.my.m.user.UserManager;
import com.my.ui.BaseTitleActivity;
import com.my.ui.m.IncomeUtils;
import com.dorrinor.android.DorriNor;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the gallery's page-select callback so curIndex follows the visible page. It also
 * implements PermissionHelper's callback, so refusing a storage permission closes the screen.
 */
public class InviteImageShareActivity extends BaseTitleActivity implements DorriNor.OnGalleryPageSelectListener,
        OnClickListener, PermissionHelper.PermissionCallBack {

    /**
     * Set to true inside the delayed runnables of beginShare and image_save while a bitmap is
     * composed, and set back to false on their normal return paths. The share-grid click and
     * image_save return early while it is true.
     */
    private boolean isSaveing;
    /**
     * Decides whether each page shows layout_info with the QR code, whether the composed height
     * loses 5 dp, which analytics label is sent, and whether "no_code" is added before hashing the
     * file name.
     */
    private boolean isShowCode = true;
    /**
     * Maps a page position to the bitmap Glide delivered for it. Entries are only ever put, never
     * removed, so a new adapter reuses the same position keys.
     */
    public HashMap<Integer, Bitmap> mBitmapList;
    /**
     * Last QR bitmap given to showShareCode, kept so refreshVp can rebuild the adapter with the
     * same code.
     */
    private Bitmap mQrCodeBitmap;
    /**
     * Created in onCreate before any adapter exists. Glide's submit() listener may run off the
     * main thread, so SampleAdapter posts through this handler before touching views or
     * mBitmapList.
     */
    private Handler mHandler;
    /**
     * Built the first time showSharePopWindow runs and reused afterwards.
     */
    private PopupWindow mSharePop;
    /**
     * Bound only once by getShareView. Every later adapter change goes through it.
     */
    private DorriNor dorriNor;
    protected ShareBean mShareBean;
    /**
     * Starts at 0, so the first page is used until the gallery reports a selection. It keys
     * mBitmapList and indexes the "imagepaths" extra when naming saved files.
     */
    private int curIndex = 0;
    private String mShareText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_share_invite);
        // May return null; the fallback below covers that case.
        mShareBean = ShareManager.getInstance(this).getShareBean();
        LinearLayout layout = findViewById(R.id.layout_share_content);
        // getShareView binds dorriNor, so this must run before showShareCode, which calls
        // dorriNor.setAdapter.
        layout.addView(getShareView());
        mHandler = new Handler();
        TextView tvCode = findViewById(R.id.tv_invate_code);
        tvCode.setText(UserManager.getInstance().getUser().getInvitation_code());
        // With no bean from ShareManager, an error event records the caller's from_where. A bean
        // is then built from config keys, each with a built-in default text or URL.
        if (mShareBean == null) {
            DataCollect.getInstance(App.mContext).addEvent(this, "image_share_err", "from:" + getIntent().getStringExtra("from_where"));
            mShareBean = new ShareBean();
            String url = Config.getConfig().getString("agentShareUrl", App.string("layout_share_app_agent_shareurl"));
            String title = Config.getConfig().getString("invite_image_text_title", "邀请你加入我的种草团，省钱更赚钱，新用户还可领取超大红包！");
            String des = Config.getConfig().getString("invite_image_text_des", "扫描/识别二维码，和我一起购物省钱～");
            mShareBean.setUrl(url);
            mShareBean.setTitle(title);
            mShareBean.setContent(des);
        }
        // When need_short is set, the QR code is drawn only after ShortUrlLoader broadcasts, and
        // the receiver then calls showShareCode. Otherwise the long URL is encoded right away with
        // the launcher icon, using two sizes converted from dp.
        if (Boolean.valueOf(getIntent().getBooleanExtra("need_short", false))) {
            String url = mShareBean.getUrl();
            ShortUrlLoader.getInstance(this).loadShortUrl(url);
            IntentFilter intentFilter = new IntentFilter(ShortUrlLoader.getInstance(this).getAction());
            registerReceiver(mBroadcastReceiver, intentFilter);
        } else {
            Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
            Bitmap bitmap = Code.create2DCode(mShareBean.getUrl(), logo, UnitConvert.DpToPx(this, 70), UnitConvert.DpToPx(this, 20));
            showShareCode(bitmap);
        }
        String defImgUrl = "https://cdn.example/img/20200426152330371_641x532.png";
        // The how-to image URL can be overridden by config. It is sized to the screen width minus
        // 56 dp and then loaded by Glide into the same view.
        String imgUrl = Config.getConfig().getString("invite_method_des_img", defImgUrl);
        ImageView ivInviteDes = findViewById(R.id.iv_invite_des);
        int wh[] = ScreenParameter.getDisplayWidthAndHeight(App.mContext);
        Utils.refreshImageWithUrl(ivInviteDes, imgUrl, wh[0] - UnitConvert.DpToPx(this, 56));
        Glide.with(this).load(imgUrl).into(ivInviteDes);
        // Created after showShareCode has already set an adapter. This is fine because Glide
        // results reach the map only through a later mHandler post.
        mBitmapList = new HashMap<>();
        ((TextView) findViewById(R.id.tv_wx)).setText(getString(R.string.team_bottom_wx_des)
                .replace("x", Config.getConfig().getString("official_director", "example_director")));
        // Copies the configured director id shown in tv_wx, where every "x" in the string resource
        // was replaced by that id, and then shows the success dialog.
        findViewById(R.id.layout_wx_info).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CouponManager.copy(InviteImageShareActivity.this, Config.getConfig().getString("official_director", "example_director"), false);
                showCopyWxSuccess();
            }
        });

        findViewById(R.id.layout_copy_invite).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // share_text is read when clicked, not cached. It is copied via CouponManager and
                // also stored under copy_info/copy_text for later reads.
                String shareText = getIntent().getStringExtra("share_text");
                CouponManager.copy(InviteImageShareActivity.this, shareText, false);
                Toast.makeText(InviteImageShareActivity.this,
                        getString(R.string.share_copy_invite_copyed), Toast.LENGTH_SHORT).show();
                getSharedPreferences("copy_info", Context.MODE_PRIVATE).edit()
                        .putString("copy_text", shareText).commit();
            }
        });
        // The three lists run in parallel, so entry i of the names and reasons describes
        // permission i. Refusing either permission ends in onRefusedPermissions, which finishes
        // the activity.
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ArrayList<String> permissionsName = new ArrayList<>();
        permissionsName.add("读取文件权限");
        permissionsName.add("写入文件权限");
        ArrayList<String> permissionsReason = new ArrayList<>();
        permissionsReason.add("用于读取分享图片");
        permissionsReason.add("用于存放分享图片");
        PermissionHelper.requestPermissions(this, permissions, permissionsName, permissionsReason, this, false);
        DataCollect.getInstance(App.mContext).addEvent(App.mContext, getString(R.string.zc_image_share_open));
    }

    /**
     * Any refusal closes the screen, because saving and sharing write images to storage.
     */
    @Override
    public void onRefusedPermissions(ArrayList<String> RefusedPermissions) {
        finish();
    }

    /**
     * Nothing waits on the grant; save and share proceed on their own clicks.
     */
    @Override
    public void onGetPermissions(ArrayList<String> Permissions) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Tag that DialogManager uses to pair onShow with the matching onCancel for the copy-text
     * dialog.
     */
    private String DIALOG_COPY_TEXT = "DIALOG_COPY_TEXT";

    /**
     * Returns true in every case, so ShareGridView never runs its own sharing. While a save is in
     * progress the click is swallowed. Otherwise it logs whether the QR code is shown, resets the
     * grid's bean and starts beginShare with the tapped channel.
     */
    public ShareGridView.OverrideClick getOverrideClick(final ShareGridView shareGrid) {
        return new ShareGridView.OverrideClick() {
            @Override
            public boolean shouldOverrideClick(Object shareChannel) {
                if (isSaveing) {
                    return true;
                }
                if (isShowCode) {
                    DataCollect.getInstance(App.mContext).addEvent(App.mContext, getString(R.string.zc_image_share_has_code), "show");
                } else {
                    DataCollect.getInstance(App.mContext).addEvent(App.mContext, getString(R.string.zc_image_share_has_code), "no");
                }
                shareGrid.setShareBean(mShareBean);
                beginShare(shareChannel);
                return true;
            }

        };
    }


    /**
     * Builds the copy-text dialog with its cancel button hidden. Every "x" in the confirm label is
     * replaced with the channel's display name. Confirm closes the dialog and calls beginShare;
     * the close icon only dismisses it.
     */
    private void showCopyTextDialog(final Object shareChannel) {
        View view = LayoutInflater.from(this)
                .inflate(R.layout.dialog_share_copy_close, null);
        TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
        dialog_title.setText(getString(R.string.layout_share_copy_text_dialog_title));
        TextView dialog_des = (TextView) view.findViewById(R.id.dialog_des);
        dialog_des.setText(getString(R.string.layout_share_copy_text_dialog_des));
        view.findViewById(R.id.authorize_cancle).setVisibility(View.GONE);
        view.findViewById(R.id.dialog_des_2).setVisibility(View.VISIBLE);
        TextView dialog_des2 = view.findViewById(R.id.dialog_des_2);
        dialog_des2.setText(getString(R.string.layout_share_copy_text_dialog_des2));
        String shareName = ShareGridView.getShareName(shareChannel);
        HashMap<Integer, String> actionMap = new HashMap<Integer, String>();
        actionMap.put(R.id.authorize_submit, getString(R.string.layout_share_copy_text_dialog_btn)
                .replace("x", shareName));
        actionMap.put(R.id.iv_close, "");
        CheckBox checkBox = view.findViewById(R.id.check_box_again);
        checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes the checkbox state straight to app_info each time it toggles, so the last
                // state before the dialog closes is what stays stored.
                getSharedPreferences("app_info", Context.MODE_PRIVATE).edit()
                        .putBoolean("need_show_share_copy_text", isChecked).commit();
            }
        });
        DialogManager.getDialogManager().onShow(this, view, actionMap, DIALOG_COPY_TEXT,
                false, new DialogClickListener() {
                    @Override
                    public void onDialogItemClick(View v, String cmd) {
                        if (v.getId() == R.id.authorize_submit) {
                            DialogManager.getDialogManager().onCancel(InviteImageShareActivity.this, DIALOG_COPY_TEXT);
                            beginShare(shareChannel);
                        } else if (v.getId() == R.id.iv_close) {
                            DialogManager.getDialogManager().onCancel(InviteImageShareActivity.this, DIALOG_COPY_TEXT);
                        }
                    }
                });
        return;
    }

    /**
     * Shows the wait dialog, then does all the work 100 ms later on this thread. isSaveing only
     * becomes true when the runnable starts, not during the delay.
     */
    private void beginShare(final Object shareChannel) {
        WaitDialog.show(this, "正在保存...", true);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isSaveing = true;
                final List<String> imagePaths = new ArrayList<>();
                // A page's bitmap is in the map only after Glide has delivered it for that
                // position. Pages still loading, or whose load failed, have no entry, nor has any
                // page before the QR code's adapter is set, so the share stops here with a message.
                Bitmap bitmap = mBitmapList.get(curIndex);
                if (bitmap == null) {
                    WaitDialog.cancel(InviteImageShareActivity.this);
                    Toast.makeText(InviteImageShareActivity.this, "分享失败，请稍后再试", Toast.LENGTH_LONG).show();
                    isSaveing = false;
                    return;
                }
                // The adapter's primary item is the page view the ViewPager last marked primary.
                // Its child views supply the widths and heights used below.
                View bitmapView = getBitmapView();
                View contentView = bitmapView.findViewById(R.id.layout_goods);
                // Height math, traced: content 900 px minus 5 dp (15 px at density 3) gives 885. A
                // 641×532 bitmap in a 600 px wide layout_image gives bP = 600*532/641 = 497
                // (integer division). With layout_image 500 px tall, 885 + 497 - 500 = 882 px in
                // total.
                int viewHeight = contentView.getHeight();
                if (isShowCode) {
                    viewHeight = viewHeight - UnitConvert.DpToPx(InviteImageShareActivity.this, 5);
                }
                final InviteImageShareActivity activity = InviteImageShareActivity.this;
                List<String> path = getIntent().getStringArrayListExtra("imagepaths");
                View layout_image = bitmapView.findViewById(R.id.layout_image);
                int bP = layout_image.getWidth() * bitmap.getHeight() / bitmap.getWidth();
                viewHeight += (bP - layout_image.getHeight());
                Bitmap bitmap1 = Bitmap.createBitmap(contentView.getWidth(), viewHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap1);
                // layout_info is drawn with its top at y = bP, just below where the picture goes.
                // The next two translations add up to -bP, so the origin is back at the top before
                // the picture is drawn.
                canvas.translate(0, bP);
                if (isShowCode) {
                    View layout_info = bitmapView.findViewById(R.id.layout_info);
                    layout_info.draw(canvas);
                    canvas.translate(0, layout_info.getHeight());
                    canvas.translate(0, -(layout_info.getHeight() + bP));
                } else {
                    canvas.translate(0, -bP);
                }
                // The page's image view itself is not drawn. The stored bitmap is scaled into the
                // top band, full width and bP tall.
                canvas.drawBitmap(mBitmapList.get(curIndex), null, new Rect(0, 0, layout_image
                        .getWidth(), bP), null);
                // Hashing the selected page's path, plus "no_code" when the code is hidden, keeps
                // the two variants apart. A 32-character hash is then cut to the characters at
                // index 6 up to but not including the last, which leaves 25.
                String imagePath = "";
                if (isShowCode) {
                    imagePath = MyMD5.generator(path.get(curIndex));
                } else {
                    imagePath = MyMD5.generator(path.get(curIndex) + "no_code");
                }
                if (imagePath.length() > 10) {
                    imagePath = imagePath.substring(6, imagePath.length() - 1);
                }
                // insertImageToSystem returns a URI string. It is resolved to a file so the
                // media-scanner broadcast can point at the file path.
                String imageSaveUri = LocalShareTool.insertImageToSystem(InviteImageShareActivity.this, bitmap1, imagePath);
                File realPathFromUri_belowApi19 = BitmapUtils.getRealPathFromUri_AboveApi19(InviteImageShareActivity.this, Uri.parse(imageSaveUri));
                InviteImageShareActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(realPathFromUri_belowApi19)));
                imagePaths.add(imageSaveUri);
                if (imagePaths.size() == 0) {
                    WaitDialog.cancel(InviteImageShareActivity.this);
                    Toast.makeText(InviteImageShareActivity.this, "分享失败，请稍后再试", Toast.LENGTH_LONG).show();
                    isSaveing = false;
                    return;
                }
                // share_img_num is recorded only for goods shares, meaning goods_name is
                // non-empty, and here it is always 1.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("goods_name"))) {
                    getSharedPreferences("image_share_info", MODE_PRIVATE).edit()
                            .putInt("share_img_num", imagePaths.size()).commit();
                }
                isSaveing = false;
                /**分别调取不同平台的分享*/
                if (shareChannel == SharePlatform.WX_LOCAL) {
                    if (ApkUtil.isInstall(activity, "com.tencent.mm")) {
                        LocalShareTool2.shareWXImages(activity, imagePaths, "image_share",
                                "com.tencent.mm.ui.tools.ShareImgUI");
                    } else {
                        Toast.makeText(activity,
                                getString(R.string.layout_coupondetail_share_wxnotinstall),
                                Toast.LENGTH_SHORT).show();
                    }
                    DataCollect.getInstance(App.mContext).addEvent(App.mContext, getString(R.string.zc_image_share_click), "wx");
                } else if (shareChannel == SharePlatform.QQ_LOCAL) {
                    if (ApkUtil.isInstall(activity, "com.tencent.mobileqq")) {
                        LocalShareTool2.shareQQImages(activity, imagePaths, "image_share",
                                "com.tencent.mobileqq.activity.JumpActivity");
                    } else {
                        Toast.makeText(activity,
                                getString(R.string.layout_coupondetail_share_qqnotinstall),
                                Toast.LENGTH_SHORT).show();
                    }
                    DataCollect.getInstance(App.mContext).addEvent(App.mContext, getString(R.string.zc_image_share_click), "qq");
                } else if (shareChannel == SharePlatform.WXCIRCLE_LOCAL) {
                    if (imagePaths.size() > 1) {
                        showCopyDialog();
                    } else {
                        // With a single composed image this branch runs. Any exception from the
                        // timeline share becomes a failure toast instead of ending the runnable.
                        try {
                            LocalShareTool2.shareWXImage(activity, imagePaths.get(0),
                                    getIntent().getStringExtra("share_text"), "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                        } catch (Exception e) {
                            Toast.makeText(activity, "分享失败，请稍后再试", Toast.LENGTH_LONG).show();
                        }
                    }
                    DataCollect.getInstance(App.mContext).addEvent(App.mContext, getString(R.string.zc_image_share_click), "wx_circle");
                } else if (shareChannel == SharePlatform.SINA_LOCAL) {
                    Log.i("ccc", "shareWeiBoImages    " + imagePaths.size());
                    if (ApkUtil.isInstall(activity, "com.sina.weibo")) {
                        LocalShareTool2.shareWeiBoImages(activity, imagePaths, "image_share",
                                getIntent().getStringExtra("share_text"));
                    } else {
                        Toast.makeText(activity,
                                getString(R.string.layout_coupondetail_share_sinanotinstall),
                                Toast.LENGTH_SHORT).show();
                    }
                    DataCollect.getInstance(App.mContext).addEvent(App.mContext, getString(R.string.zc_image_share_click), "sina");
                } else if (shareChannel == SharePlatform.MORE) {
                    LocalShareTool2.moreShare(activity, imagePaths.get(0), "image_share",
                            getIntent().getStringExtra("share_text"));
                }
                // After dispatch, share_text goes to the clipboard and copy_info. For WX_LOCAL
                // with a non-empty share_link, the link follows on a new line, e.g. "Join me" +
                // "\n" + link.
                String shareText = getIntent().getStringExtra("share_text");
                getIntent().getStringExtra("copy_success_text");
                activity.getSharedPreferences("app_info", Context.MODE_PRIVATE);
                //  转发文案的赋值
                Log.i("ccc", "！！！！！！！   shareText   " + shareText);
                if (!TextUtils.isEmpty(shareText)) {
                    String copy = shareText;
                    if (shareChannel == SharePlatform.WX_LOCAL && !TextUtils.isEmpty(getIntent().getStringExtra("share_link"))) {
                        copy = shareText + "\n" + getIntent().getStringExtra("share_link");
                    }
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText("label", copy);
                    cm.setPrimaryClip(mClipData);
                    getSharedPreferences("copy_info", Context.MODE_PRIVATE).edit()
                            .putString("copy_text", copy).commit();
                    Toast.makeText(activity,
                            getString(R.string.layout_share_copy_text_dialog_des), Toast.LENGTH_SHORT).show();
                }
                // The wait dialog closes only after dispatch and clipboard work are done.
                WaitDialog.cancel(InviteImageShareActivity.this);
            }
        }, 100);
    }

    /**
     * DialogManager tag shared by onShow and both onCancel calls below.
     */
    private String mDialog_Copy = "Dialog_Copy_WX_FRIEND";

    /**
     * Explains the multi-image case. Confirm starts the chat app's launcher activity by explicit
     * component with NEW_TASK and CLEAR_TOP, then closes the dialog; cancel only closes it.
     */
    public void showCopyDialog() {
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_share_wx_circle_fail, null);
        HashMap<Integer, String> actionMap = new HashMap<Integer, String>();
        actionMap.put(R.id.authorize_cancle, getString(R.string.zhongcao_share_wx_circle_btn_1));
        actionMap.put(R.id.authorize_submit, getString(R.string.zhongcao_share_wx_circle_btn_2));
        DialogManager.getDialogManager().onShow(this, dialogView, actionMap, mDialog_Copy,
                new DialogClickListener() {
                    @Override
                    public void onDialogItemClick(View v, String cmd) {
                        if (v.getId() == R.id.authorize_cancle) {
                            DialogManager.getDialogManager().onCancel(InviteImageShareActivity.this, mDialog_Copy);
                        } else if (v.getId() == R.id.authorize_submit) {
                            Intent intent = new Intent();
                            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setComponent(cmp);
                            startActivity(intent);
                            DialogManager.getDialogManager().onCancel(InviteImageShareActivity.this, mDialog_Copy);
                        }
                    }
                });
    }

    /**
     * Maps the Object[] in "channel_list" to local channels: WEIXIN→WX_LOCAL,
     * WEIXIN_FRIEND→WXCIRCLE_LOCAL, QQ→QQ_LOCAL, SINA→SINA_LOCAL. Local values and MORE pass
     * through, and anything else is dropped, with order and duplicates kept. Example: [WEIXIN,
     * QQZONE_LOCAL, SAVE] becomes [WX_LOCAL, QQZONE_LOCAL]. Without the extra, the default order
     * is QQ, WX, WX circle, Sina.
     */
    public List initShareChannel() {
        List channelList = new ArrayList();
        Object channels = getIntent().getSerializableExtra("channel_list");
        if (channels != null) {
            List<Object> cs = Arrays.asList((Object[]) channels);
            for (Object object : cs) {
                if (object == SharePlatform.WEIXIN) {
                    object = SharePlatform.WX_LOCAL;
                    channelList.add(object);
                } else if (object == SharePlatform.WEIXIN_FRIEND) {
                    object = SharePlatform.WXCIRCLE_LOCAL;
                    channelList.add(object);
                } else if (object == SharePlatform.QQ) {
                    object = SharePlatform.QQ_LOCAL;
                    channelList.add(object);
                } else if (object == SharePlatform.SINA) {
                    object = SharePlatform.SINA_LOCAL;
                    channelList.add(object);
                } else if (object == SharePlatform.QQ_LOCAL || object == SharePlatform.WX_LOCAL ||
                        object == SharePlatform.QQZONE_LOCAL || object == SharePlatform.WXCIRCLE_LOCAL ||
                        object == SharePlatform.SINA_LOCAL || object == SharePlatform.MORE) {
                    channelList.add(object);
                }
            }
        } else {
            channelList.add(SharePlatform.QQ_LOCAL);
            channelList.add(SharePlatform.WX_LOCAL);
            channelList.add(SharePlatform.WXCIRCLE_LOCAL);
            channelList.add(SharePlatform.SINA_LOCAL);
        }
        // No branch above adds SAVE, so removing its first occurrence takes out the one just
        // appended and the list ends without it.
        channelList.add(SharePlatform.SAVE);
        channelList.remove(SharePlatform.SAVE);
        return channelList;
    }

    /**
     * 获取分享内容布局的view
     */
    public View getShareView() {
        // Needs the "imagepaths" extra with at least one entry. The first URL is measured against
        // 250, and -1 falls back to 250, so the pager gets 250 dp width and (i + 95) dp height,
        // e.g. 345 dp on fallback. A non-empty share_text is also published to PlugApplication and
        // CouponManager.
        View view = View.inflate(this, R.layout.activity_coupon_image_share_gallery2, null);
        // 绑定视图
        if (dorriNor == null) {
            dorriNor = view.findViewById(R.id.dorrinor);
            int i = Utils.MeasureWithUrl(getIntent().getStringArrayListExtra("imagepaths").get(0), 250);
            if (i == -1) i = 250;
            dorriNor.initViewPager(this, UnitConvert.DpToPx(this, 250), UnitConvert.DpToPx(this, i + 95));
            dorriNor.setOnGalleryPageSelectListener(this);
        }
        mShareText = getIntent().getStringExtra("share_text");
        if (!TextUtils.isEmpty(mShareText)) {
            PlugApplication.mCurCopy = mShareText;
            CouponManager.copyText = mShareText;
        }
        return view;
    }

    /**
     * Casts the current adapter to SampleAdapter and returns its primary page view. This is null
     * until the ViewPager has called setPrimaryItem.
     */
    public View getBitmapView() {
        SampleAdapter pagerAdapter = (SampleAdapter) dorriNor.getViewPager().getAdapter();
        return pagerAdapter.getPrimaryItem();
    }

    /**
     * Rebuilds the adapter with the stored QR bitmap and restores the page index. A missing
     * "imagepaths" falls back to a one-page list of goods_image.
     */
    private void refreshVp() {
        int curItem = dorriNor.getViewPager().getCurrentItem();
        List<String> imagepaths = getIntent().getStringArrayListExtra("imagepaths");
        if (imagepaths == null) {
            imagepaths = new ArrayList<>();
            imagepaths.add(getIntent().getStringExtra("goods_image"));
        }
        dorriNor.setAdapter(new SampleAdapter(this, imagepaths, mQrCodeBitmap));
        dorriNor.getViewPager().setCurrentItem(curItem);
    }

    /**
     * Same composition as beginShare, plus a draw filter that turns on anti-aliasing and bitmap
     * filtering. The name gets ".png" appended before the same trim rule, and the result goes only
     * to the gallery and the clipboard.
     */
    public void image_save(final int position) {
        if (isSaveing) {
            return;
        }
        Handler handler = new Handler();
        WaitDialog.show(this, "正在保存...", true);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isSaveing = true;
                final List<String> imagePaths = new ArrayList<>();
                Bitmap bitmap = mBitmapList.get(curIndex);
                if (bitmap == null) {
                    WaitDialog.cancel(InviteImageShareActivity.this);
                    Toast.makeText(InviteImageShareActivity.this, App.string("share_save_fail"), Toast.LENGTH_SHORT).show();
                    isSaveing = false;
                    return;
                }
                View bitmapView = getBitmapView();
                View contentView = bitmapView.findViewById(R.id.layout_goods);
                int viewHeight = contentView.getHeight();
                if (isShowCode) {
                    viewHeight = viewHeight - UnitConvert.DpToPx(InviteImageShareActivity.this, 5);
                }
                List<String> path = getIntent().getStringArrayListExtra("imagepaths");
                View layout_image = bitmapView.findViewById(R.id.layout_image);
                int bP = layout_image.getWidth() * bitmap.getHeight() / bitmap.getWidth();
                viewHeight += (bP - layout_image.getHeight());
                Bitmap bitmap1 = Bitmap.createBitmap(contentView.getWidth(), viewHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap1);
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                canvas.translate(0, bP);
                if (isShowCode) {
                    View layout_info = bitmapView.findViewById(R.id.layout_info);
                    layout_info.draw(canvas);
                    canvas.translate(0, layout_info.getHeight());
                    canvas.translate(0, -(layout_info.getHeight() + bP));
                } else {
                    canvas.translate(0, -bP);
                }
                canvas.drawBitmap(mBitmapList.get(curIndex), null, new Rect(0, 0, layout_image
                        .getWidth(), bP), null);
                final ShareBean bean2 = new ShareBean();
                String imagePath = "";
                if (isShowCode) {
                    imagePath = MyMD5.generator(path.get(curIndex)) + ".png";
                } else {
                    imagePath = MyMD5.generator(path.get(curIndex) + "no_code") + ".png";
                }
                if (imagePath.length() > 10) {
                    imagePath = imagePath.substring(6, imagePath.length() - 1);
                }
                // Creates a single-level image_share folder under external storage when it is
                // missing.
                File dirHelper = new File(Environment.getExternalStorageDirectory(), "image_share");
                if (!dirHelper.exists()) {
                    dirHelper.mkdir();
                }
                // A failure while inserting, resolving or broadcasting is caught and shown as a
                // save-failure toast, so the runnable continues to the clipboard step.
                try {
                    String imageSaveUri = LocalShareTool.insertImageToSystem(InviteImageShareActivity.this, bitmap1, imagePath);
                    File realPathFromUri_belowApi19 = BitmapUtils.getRealPathFromUri_AboveApi19(InviteImageShareActivity.this, Uri.parse(imageSaveUri));
                    InviteImageShareActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(realPathFromUri_belowApi19)));
                } catch (Exception e) {
                    Toast.makeText(InviteImageShareActivity.this, App.string("share_save_fail"), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                Toast.makeText(InviteImageShareActivity.this, App.string("invite_image_save_saved_copy"), Toast.LENGTH_SHORT).show();
                isSaveing = false;
                WaitDialog.cancel(InviteImageShareActivity.this);
                // The clipboard text prefers goods_name and falls back to share_text. The same
                // text is stored in copy_info.
                String shareText = getIntent().getStringExtra("goods_name");
                if (TextUtils.isEmpty(shareText)) {
                    shareText = getIntent().getStringExtra("share_text");
                }
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("label", shareText);
                cm.setPrimaryClip(mClipData);

                getSharedPreferences("copy_info", Context.MODE_PRIVATE).edit()
                        .putString("copy_text", shareText).commit();
            }
        }, 100);
        // Logged at click time, before the delayed work runs; a click that returned early on
        // isSaveing logs nothing.
        DataCollect.getInstance(App.mContext).addEvent(App.mContext, getString(R.string.zc_image_share_click), "all_save");
    }

    @Override
    public void onClick(View v) {
    }

    private String Dialog_copy_wx_success = "Dialog_copy_wx_success";

    /**
     * Registered only when need_short is set. A null or empty short URL leaves the gallery without
     * an adapter. from_where "tuan_invite" gets the QR code with the launcher logo, and anything
     * else gets a plain code sized 70 dp.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    ShortUrlLoader.getInstance(InviteImageShareActivity.this)
                            .getAction())) {
                String url = mShareBean.getUrl();
                String shortUrl = ShortUrlLoader.getInstance(context)
                        .getShortUrl(url);
                if (shortUrl != null && shortUrl.length() > 0) {
                    if (!TextUtils.isEmpty(getIntent().getStringExtra("from_where"))
                            && getIntent().getStringExtra("from_where").equals("tuan_invite")) {
                        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                        Bitmap bitmap = Code.create2DCode(shortUrl, logo, UnitConvert.DpToPx(context, 70f), UnitConvert.DpToPx(context, 20));
                        showShareCode(bitmap);
                    } else {
                        Bitmap bitmap = Code.create2DCode(shortUrl, UnitConvert.DpToPx(context, 70f));
                        showShareCode(bitmap);
                    }
                }
            }
        }
    };

    interface CheckedChangedListener {
        void onCheckedChanged(int position, boolean checked);
    }

    /**
     * One page per picture path. Each page inflates the content layout, loads its picture through
     * Glide and fills the QR/info area from the ShareBean or goods extras.
     */
    class SampleAdapter extends PagerAdapter {

        private Context mContext;
        public List<String> mPicturePaths;
        private View mCurView;
        /**
         * The page view passed to setPrimaryItem, which is the View that instantiateItem returned
         * for that page.
         */
        private View mCurrentView;
        private Bitmap mCodeBitmap;

        public SampleAdapter(Context context, List<String> picturePaths, Bitmap bitmap) {
            mPicturePaths = picturePaths;
            mContext = context;
            mCodeBitmap = bitmap;
        }

        @Override
        public int getCount() {
            return mPicturePaths.size();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            mCurrentView = (View) object;
        }

        public View getPrimaryItem() {
            return mCurrentView;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final View view = View.inflate(mContext, R.layout.activity_tuan_image_share_content, null);
            int width = UnitConvert.DpToPx(mContext, 250);
            // Adds the page before filling it, so the Glide callback can set the image on a view
            // already in the pager.
            container.addView(view, 0);
            final ImageView mGoodsImage = (ImageView) view.findViewById(R.id.activity_classification_listitem_image);
            Utils.refreshImageWithUrl(mGoodsImage, mPicturePaths.get(0), width);
            // Loads this position's picture as a bitmap. Success posts to the main thread to show
            // it and store it under the position. Both callbacks return false so Glide's normal
            // handling continues. A failed load leaves no map entry, so share and save report
            // failure for that page.
            Glide.with(mContext).asBitmap().load(mPicturePaths.get(position)).listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onResourceReady(final Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mGoodsImage.setImageBitmap(resource);
                            mBitmapList.put(position, resource);
                        }
                    });
                    return false;
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    return false;
                }
            }).submit();
            // Saves the currently selected page (curIndex), not necessarily the page that owns
            // this button.
            view.findViewById(R.id.layout_image_down).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    image_save(curIndex);
                }
            });
            if (isShowCode) {
                view.findViewById(R.id.layout_info).setVisibility(View.VISIBLE);
                ImageView imageCode = (ImageView) view.findViewById(R.id.image_code);
                imageCode.setImageBitmap(mCodeBitmap);
                // An empty goods_name means invite mode, where the title and description come from
                // mShareBean. Otherwise coupon_type picks the goods layout, and types other than
                // "1" or "0" only set the name.
                if (TextUtils.isEmpty(getIntent().getStringExtra("goods_name"))) {
                    TextView tv_name = (TextView) view.findViewById(R.id.activity_classification_listitem_name);
                    tv_name.setText(mShareBean.getTitle());
                    TextView tv_code_des = (TextView) view.findViewById(R.id.tv_code_des);
                    tv_code_des.setText(mShareBean.getContent());
                } else {
                    if (getIntent().getStringExtra("coupon_type").equals("1")) {
                        DecimalFormat df = new DecimalFormat("###################.##");
                        String afterconpon = df.format(Double.parseDouble(getIntent().getStringExtra("coupons_money")));
                        TextView text = (TextView) view.findViewById(R.id.activity_goods_listitem_afterconpon);
                        text.setText(afterconpon);
                        TextView text_conpouprice = (TextView) view.findViewById(R.id.activity_goods_listitem_conpouprice);
                        text_conpouprice.setText("券¥" + getIntent().getStringExtra("cut_money"));
                        TextView text_conpourebate = (TextView) view.findViewById(R.id.activity_goods_listitem_conpourebate);
                        text_conpourebate.setVisibility(View.GONE);
                        TextView text_price = (TextView) view.findViewById(R.id.text_goods_price);
                        // Prices are added as whole cents to avoid float drift. For cut_money "10"
                        // and coupons_money "29.9", 29.9*100 rounds to 2990, and 1000 + 2990 =
                        // 3990 goes to divide100. The pattern prints at most two decimals and
                        // drops trailing zeros, so 29.90 shows as "29.9".
                        int cutMoney = (int) Math.round(Double.parseDouble(getIntent().getStringExtra("cut_money")) * 100);
                        int couponMoney = (int) Math.round(Double.parseDouble(getIntent().getStringExtra("coupons_money")) * 100);
                        String goodsPrice = df.format(IncomeUtils.divide100(cutMoney + couponMoney));
                        text_price.setText("淘宝价：" + goodsPrice);
                        text_price.getPaint().setFlags(text_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    } else if (getIntent().getStringExtra("coupon_type").equals("0")) {
                        TextView text_price = (TextView) view.findViewById(R.id.text_goods_price);
                        text_price.setVisibility(View.GONE);
                        TextView text_conpourebate = (TextView) view.findViewById(R.id.activity_goods_listitem_conpourebate);
                        text_conpourebate.setVisibility(View.GONE);
                        TextView text_conpouprice = (TextView) view.findViewById(R.id.activity_goods_listitem_conpouprice);
                        text_conpouprice.setVisibility(View.GONE);
                        DecimalFormat df = new DecimalFormat("###################.##");
                        String afterconpon = df.format(Double.parseDouble(getIntent().getStringExtra("coupons_money")));
                        TextView text_after = (TextView) view.findViewById(R.id.activity_goods_listitem_afterconpon);
                        text_after.setText(afterconpon);
                    }
                    TextView goods_name = ((TextView) view.findViewById(R.id.activity_classification_listitem_name));
                    goods_name.setText(getIntent().getStringExtra("goods_name"));
                }
            } else {
                view.findViewById(R.id.layout_info).setVisibility(View.GONE);
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object != null && object instanceof View) {
                container.removeView(((View) object));
            }
        }

        /**
         * Reporting POSITION_NONE makes the pager treat every existing page as changed, so pages
         * are recreated on a data-set change.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * instantiateItem returns the page view itself, so identity is enough to match a page.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Stores the code and installs a new adapter, which recreates all pages with it. A missing
     * "imagepaths" falls back to a one-page list of goods_image.
     */
    public void showShareCode(Bitmap bitmap) {
        mQrCodeBitmap = bitmap;
        List<String> imagepaths = getIntent().getStringArrayListExtra("imagepaths");
        if (imagepaths == null) {
            imagepaths = new ArrayList<>();
            imagepaths.add(getIntent().getStringExtra("goods_image"));
        }
        dorriNor.setAdapter(new SampleAdapter(this, imagepaths, bitmap));
    }

    public boolean isShowShareChannelText() {
        return true;
    }

    /**
     * Every dismissal, from the cancel button, outside touch or toggle, restores full window
     * alpha.
     */
    PopupWindow.OnDismissListener mPopWindowDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            recoverSharePopWindow();
        }
    };

    /**
     * The popup is full display width and built once with the mapped channel list and override
     * click. Each call toggles it: if hidden, it dims the window to 0.7 and shows at the bottom of
     * the decor view; if showing, it dismisses.
     */
    private void showSharePopWindow() {
        if (mSharePop == null) {
            WindowManager windowsManager = getWindow().getWindowManager();
            DisplayMetrics dm = new DisplayMetrics();
            windowsManager.getDefaultDisplay().getMetrics(dm);

            View view = LayoutInflater.from(this).inflate(R.layout.layout_share_app_tofriend, null);
            ShareGridView mGridView = (ShareGridView) view.findViewById(App.id("share_grid"));
            mGridView.setShareChannel(initShareChannel());
            mGridView.setOverrideClick(getOverrideClick(mGridView));
            mGridView.setShareBean(mShareBean);
            view.findViewById(R.id.layout_share_app_tofriend_cancel).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSharePop.dismiss();
                }
            });
            mSharePop = new PopupWindow(view, dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
            mSharePop.setFocusable(true);
            mSharePop.setBackgroundDrawable(new BitmapDrawable());
            mSharePop.setAnimationStyle(R.style.PopupAnimation);
            mSharePop.setOnDismissListener(mPopWindowDismissListener);
        }
        if (mSharePop != null && !mSharePop.isShowing()) {
            WindowManager.LayoutParams param = getWindow().getAttributes();
            param.alpha = 0.7f;
            getWindow().setAttributes(param);
            View parent = getWindow().getDecorView();
            mSharePop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        } else if (mSharePop != null && mSharePop.isShowing()) {
            mSharePop.dismiss();
        }
    }

    /**
     * Does nothing if the popup was never built; otherwise sets window alpha back to 1.
     */
    private void recoverSharePopWindow() {
        if (mSharePop == null) {
            return;
        }
        WindowManager.LayoutParams param = getWindow().getAttributes();
        param.alpha = 1f;
        getWindow().setAttributes(param);
    }

    /**
     * Confirmation after the director id is copied. Confirm opens the chat app's launcher
     * component and closes the dialog; the close icon only closes it.
     */
    private void showCopyWxSuccess() {
        View v_dialog = LayoutInflater.from(this).inflate(
                R.layout.dialog_fail_close, null);
        TextView dialog_title = (TextView) v_dialog.findViewById(R.id.dialog_title);
        dialog_title.setText(getString(R.string.wx_copy_success_title));
        TextView dialog_des = (TextView) v_dialog.findViewById(R.id.dialog_des);
        dialog_des.setText(getString(R.string.wx_copy_success_des));
        v_dialog.findViewById(R.id.authorize_cancle).setVisibility(View.GONE);
        v_dialog.findViewById(R.id.fragment_myaccount_login_image).setVisibility(View.GONE);
        HashMap<Integer, String> actionMap = new HashMap<Integer, String>();
        actionMap.put(R.id.authorize_submit, getString(R.string.wx_copy_success_btn));
        actionMap.put(R.id.iv_close, "");
        DialogManager.getDialogManager().onShow(this, v_dialog, actionMap,
                Dialog_copy_wx_success, false, new DialogClickListener() {
                    @Override
                    public void onDialogItemClick(View v, String cmd) {
                        if (v.getId() == R.id.authorize_submit) {
                            Intent intent = new Intent();
                            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setComponent(cmp);
                            startActivity(intent);
                            DialogManager.getDialogManager().onCancel(InviteImageShareActivity.this, Dialog_copy_wx_success);
                        } else if (v.getId() == R.id.iv_close) {
                            DialogManager.getDialogManager().onCancel(InviteImageShareActivity.this, Dialog_copy_wx_success);
                        }
                    }
                });
    }

    /**
     * Takes a View so it can serve as a click handler, and toggles the share popup.
     */
    public void showshare(View v) {
        showSharePopWindow();
    }

    @Override
    public void onGalleryPageSelected(int index) {
        Log.i("ccc", "onGalleryPageSelected    " + index);
        // The only place curIndex changes after its initial value.
        curIndex = index;
    }

    /**
     * Does nothing when the file already exists. Otherwise it creates the parent folders, draws
     * layout_image and then layout_info below it into a bitmap 5 dp shorter than layout_goods, and
     * passes it to BitmapUtils.saveBitmap.
     */
    public void saveBitmap(File file, String url) {
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            View bitmapView = getBitmapView();
            View contentView = bitmapView.findViewById(R.id.layout_goods);
            Bitmap bitmap = Bitmap.createBitmap(contentView.getWidth(), contentView.getHeight() - UnitConvert.DpToPx(this, 5), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            View layout_image = bitmapView.findViewById(R.id.layout_image);
            layout_image.draw(canvas);
            canvas.translate(0, layout_image.getHeight());
            View layout_info = bitmapView.findViewById(R.id.layout_info);
            layout_info.draw(canvas);
            canvas.translate(0, layout_info.getHeight());
            BitmapUtils.saveBitmap(bitmap, url);
        }
    }
}
