/*
 * Builds ACTION_SEND and ACTION_SEND_MULTIPLE intents from image URI strings and text. Each intent
 * is then aimed at one activity of a target package through setComponent, at a package through
 * setPackage, or at the system chooser. The multi-image methods share the images helper. Every
 * method launches through start, which adds FLAG_ACTIVITY_NEW_TASK when the context is not an
 * Activity.
 */
package com.lf.tools.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands images and text to another app by system intents: to a named screen of WeChat or QQ, to
 * Weibo, or to the system chooser. Callers check first that the app is installed.
 */
public class LocalShareTool2 {
    private static final String WX = "com.tencent.mm";
    private static final String QQ = "com.tencent.mobileqq";
    private static final String WEIBO = "com.sina.weibo";

    /**
     * targetClass must name an activity inside the WX package that accepts this intent; otherwise
     * startActivity throws ActivityNotFoundException.
     */
    public static void shareWXImages(Context context, List<String> imageUris, String title, String targetClass) {
        Intent intent = images(imageUris, title);
        intent.setComponent(new ComponentName(WX, targetClass));
        start(context, intent);
    }

    public static void shareQQImages(Context context, List<String> imageUris, String title, String targetClass) {
        Intent intent = images(imageUris, title);
        intent.setComponent(new ComponentName(QQ, targetClass));
        start(context, intent);
    }

    /**
     * One image with its text, e.g. to the WeChat moments screen.
     */
    public static void shareWXImage(Context context, String imageUri, String text, String targetClass) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUri));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra("Kdescription", text);
        intent.setComponent(new ComponentName(WX, targetClass));
        start(context, intent);
    }

    public static void shareWeiBoImages(Context context, List<String> imageUris, String title, String text) {
        Intent intent = images(imageUris, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // setPackage leaves the choice of activity to the system, among those of that package.
        intent.setPackage(WEIBO);
        start(context, intent);
    }

    public static void moreShare(Context context, String imageUri, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUri));
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser lets the user pick any app that takes an image, and its title doubles as the
        // subject.
        start(context, Intent.createChooser(intent, title));
    }

    /**
     * Plain text to the platform's app, or to the chooser for any other platform.
     */
    public static void shareText(Context context, String text, SharePlatform platform) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // Example: WEIXIN_FRIEND goes to the same WX screen as WEIXIN, and QQ_ZONE to the same QQ
        // screen as QQ; SAVE, COPY and any other value fall to the chooser.
        switch (platform) {
            case WEIXIN:
            case WX_LOCAL:
            case WEIXIN_FRIEND:
            case WXCIRCLE_LOCAL:
                intent.setComponent(new ComponentName(WX, "com.tencent.mm.ui.tools.ShareImgUI"));
                break;
            case QQ:
            case QQ_LOCAL:
            case QQ_ZONE:
            case QQZONE_LOCAL:
                intent.setComponent(new ComponentName(QQ, "com.tencent.mobileqq.activity.JumpActivity"));
                break;
            case SINA:
            case SINA_LOCAL:
                intent.setPackage(WEIBO);
                break;
            default:
                // createChooser wraps the intent, so the text extra travels inside the chooser's
                // own intent.
                intent = Intent.createChooser(intent, null);
        }
        start(context, intent);
    }

    private static Intent images(List<String> imageUris, String title) {
        ArrayList<Uri> uris = new ArrayList<>();
        // The list order is kept, so the images arrive in the order given.
        for (String uri : imageUris) {
            uris.add(Uri.parse(uri));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        // ACTION_SEND_MULTIPLE takes its images as an ArrayList of Uri under EXTRA_STREAM.
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        return intent;
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-Activity context, such as the application, needs a new
        // task, or startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
