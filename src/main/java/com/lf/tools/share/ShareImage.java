package com.lf.tools.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.lf.controler.tools.BitmapUtils;
import com.umeng.socialize.media.UMImage;

import java.io.File;

/**
 * A share image from a file, a URL, a resource or a bitmap. getImage() decodes local sources;
 * getImageFile() writes a bitmap or resource image to storage the first time it is asked for.
 */
public class ShareImage extends UMImage {
    private final Context mContext;
    private File mFile;
    private int mResId;
    private Bitmap mBitmap;

    public ShareImage(Context context, File file) {
        super(context, file);
        mContext = context.getApplicationContext();
        mFile = file;
    }

    public ShareImage(Context context, String url) {
        super(context, url);
        mContext = context.getApplicationContext();
        if (url != null && (url.startsWith("/") || url.startsWith("file:"))) {
            mFile = new File(Uri.parse(url).getPath());
        }
    }

    public ShareImage(Context context, int resId) {
        super(context, resId);
        mContext = context.getApplicationContext();
        mResId = resId;
    }

    public ShareImage(Context context, Bitmap bitmap) {
        super(context, bitmap);
        mContext = context.getApplicationContext();
        mBitmap = bitmap;
    }

    /**
     * The image, or null for a remote URL.
     */
    public Bitmap getImage() {
        if (mBitmap == null && mFile != null) {
            mBitmap = BitmapFactory.decodeFile(mFile.getPath());
        } else if (mBitmap == null && mResId != 0) {
            mBitmap = BitmapFactory.decodeResource(mContext.getResources(), mResId);
        }
        return mBitmap;
    }

    /**
     * A file holding the image, or null for a remote URL.
     */
    public File getImageFile() {
        if (mFile == null && getImage() != null) {
            File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            mFile = new File(dir == null ? mContext.getFilesDir() : dir, "share_" + System.currentTimeMillis() + ".jpg");
            BitmapUtils.saveBitmap(mBitmap, mFile.getPath());
        }
        return mFile;
    }
}
