package com.lf.tools.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.umeng.socialize.media.UMMin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Shares a ShareBean: the share panel, the poster screen and direct shares. The platforms' own
 * share SDKs are not part of the app, so every share goes to the platform's app by a system
 * intent; the listener hears onStart and then onSuccess once the app was opened, or onFail.
 */
public class ShareManager {
    private static ShareManager mInstance;
    private final Context mContext;
    private ShareBean mShareBean;
    private IShareListener mShareListener;

    public static synchronized ShareManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ShareManager(context.getApplicationContext());
        }
        return mInstance;
    }

    private ShareManager(Context context) {
        mContext = context;
    }

    public ShareBean getShareBean() {
        return mShareBean;
    }

    public void setShareBean(ShareBean shareBean) {
        mShareBean = shareBean;
    }

    public void setShareListener(IShareListener listener) {
        mShareListener = listener;
    }

    public void openShare(Activity activity, ShareBean bean, IShareListener listener) {
        openShare(activity, bean, null, listener);
    }

    /**
     * A dialog with every channel but IMAGE and the hidden ones; a tap shares the bean there.
     */
    public void openShare(Activity activity, ShareBean bean, List<SharePlatform> hide, IShareListener listener) {
        List<SharePlatform> channels = new ArrayList<>();
        for (SharePlatform platform : SharePlatform.values()) {
            if (platform != SharePlatform.IMAGE && (hide == null || !hide.contains(platform))) {
                channels.add(platform);
            }
        }
        final Dialog dialog = new Dialog(activity);
        ShareGridView grid = new ShareGridView(activity);
        grid.setShareChannel(channels);
        grid.setShareBean(bean);
        grid.setShareListener(listener);
        grid.setOverrideClick(new ShareGridView.OverrideClick() {
            @Override
            public boolean shouldOverrideClick(Object tag) {
                dialog.dismiss();
                return false;
            }
        });
        dialog.setContentView(grid);
        dialog.show();
    }

    /**
     * Keeps the bean for the poster screen and starts it with "need_short" and "channel_list".
     */
    public void openShareImageActivity(Activity activity, ShareBean bean, boolean needShort, Intent target,
                                       List<SharePlatform> channels) {
        setShareBean(bean);
        target.putExtra("need_short", needShort);
        if (channels != null) {
            target.putExtra("channel_list", channels.toArray());
        }
        activity.startActivity(target);
    }

    /**
     * Shares on a channel of the grid: SAVE saves the image, COPY copies the link, a platform
     * shares there; IMAGE and other tags are left to the caller.
     */
    void share(Activity activity, ShareBean bean, Object tag, IShareListener listener) {
        if (tag == SharePlatform.SAVE) {
            report(listener, SharePlatform.SAVE, bean.getImage() != null && bean.getImage().getImage() != null
                    && !TextUtils.isEmpty(LocalShareTool.insertImageToSystem(activity, bean.getImage().getImage(), bean.getTitle())));
        } else if (tag == SharePlatform.COPY) {
            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setPrimaryClip(ClipData.newPlainText(bean.getTitle(), text(bean)));
            report(listener, SharePlatform.COPY, true);
        } else if (tag instanceof SharePlatform && tag != SharePlatform.IMAGE) {
            directShare(activity, bean, (SharePlatform) tag, listener);
        }
    }

    /**
     * Shares on a platform: a plain name goes the way of its local counterpart.
     */
    public void directShare(Activity activity, ShareBean bean, SharePlatform platform, IShareListener listener) {
        IShareListener l = listener != null ? listener : mShareListener;
        if (l != null) {
            l.onStart();
        }
        try {
            directLocalShare(activity, bean, local(platform));
            report(l, platform, true);
        } catch (RuntimeException e) {
            report(l, platform, false);
        }
    }

    public void directLocalShare(Activity activity, ShareBean bean, SharePlatform platform) {
        Bitmap image = bean.getImage() == null ? null : bean.getImage().getImage();
        String uri = image == null ? "" : LocalShareTool.insertImageToSystem(activity, image, bean.getTitle());
        if (TextUtils.isEmpty(uri)) {
            LocalShareTool2.shareText(activity, text(bean), platform);
        } else {
            directLocalShare(activity, uri, text(bean), platform);
        }
    }

    public void directLocalShare(Activity activity, String imageUri, String text, SharePlatform platform) {
        switch (local(platform)) {
            case WX_LOCAL:
                LocalShareTool2.shareWXImage(activity, imageUri, text, "com.tencent.mm.ui.tools.ShareImgUI");
                break;
            case WXCIRCLE_LOCAL:
                LocalShareTool2.shareWXImage(activity, imageUri, text, "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                break;
            case QQ_LOCAL:
            case QQZONE_LOCAL:
                LocalShareTool2.shareQQImages(activity, Collections.singletonList(imageUri), text,
                        "com.tencent.mobileqq.activity.JumpActivity");
                break;
            case SINA_LOCAL:
                LocalShareTool2.shareWeiBoImages(activity, Collections.singletonList(imageUri), text, text);
                break;
            default:
                LocalShareTool2.moreShare(activity, imageUri, text, text);
        }
    }

    /**
     * A mini-program card can only be sent by WeChat's SDK; its page link goes to WeChat instead.
     */
    public void doShareMiniProject(Activity activity, UMMin min) {
        LocalShareTool2.shareText(activity, min.getTitle() + "\n" + min.toUrl(), SharePlatform.WEIXIN);
    }

    private static SharePlatform local(SharePlatform platform) {
        List<SharePlatform> plain = Arrays.asList(SharePlatform.WEIXIN, SharePlatform.WEIXIN_FRIEND,
                SharePlatform.QQ, SharePlatform.QQ_ZONE, SharePlatform.SINA);
        List<SharePlatform> local = Arrays.asList(SharePlatform.WX_LOCAL, SharePlatform.WXCIRCLE_LOCAL,
                SharePlatform.QQ_LOCAL, SharePlatform.QQZONE_LOCAL, SharePlatform.SINA_LOCAL);
        int i = plain.indexOf(platform);
        return i < 0 ? platform : local.get(i);
    }

    private static String text(ShareBean bean) {
        String content = bean.getContent() == null ? "" : bean.getContent();
        return TextUtils.isEmpty(bean.getUrl()) ? content : content + "\n" + bean.getUrl();
    }

    private static void report(IShareListener listener, SharePlatform platform, boolean ok) {
        if (listener == null) {
            return;
        }
        if (ok) {
            listener.onSuccess(platform);
        } else {
            listener.onFail(platform);
        }
    }
}
