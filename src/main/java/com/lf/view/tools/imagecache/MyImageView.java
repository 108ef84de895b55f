package com.lf.view.tools.imagecache;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * An image given by path: "assets/..." is read from the app's assets, a path starting with "/" is
 * a file, anything else a URL.
 */
public class MyImageView extends ImageView {
    private static final String ASSETS = "assets/";

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImagePath(String path) {
        Object model;
        if (path.startsWith(ASSETS)) {
            model = Uri.parse("file:///android_asset/" + path.substring(ASSETS.length()));
        } else if (path.startsWith("/")) {
            model = new File(path);
        } else {
            model = path;
        }
        Glide.with(getContext()).load(model).into(this);
    }
}
