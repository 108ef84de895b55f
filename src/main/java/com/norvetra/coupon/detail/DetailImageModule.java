/*
 * Shows one detail image as a single-row list module. Each bind clears any earlier request and
 * then asks Glide for the full bitmap of the path. On success it posts to the main thread, sizes
 * the item to the screen width at the image's aspect ratio, and shows the bitmap. Replies for a
 * request that a newer bind has replaced are dropped by comparing targets.
 */
package com.norvetra.coupon.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.norvetra.coupon.R;
import com.lf.app.App;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.ScreenParameter;

import java.util.ArrayList;

public class DetailImageModule extends RVModule<String> {

    private String mImage;
    /**
     * The listener of a submit() request can run off the main thread, so view changes are posted
     * through this main-looper handler.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public DetailImageModule(String image) {
        mImage = image;
    }

    /**
     * Always one entry: the image given to the constructor.
     */
    @Override
    public ArrayList<String> getDatas() {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(mImage);
        return arrayList;
    }

    @Override
    public RVModule<String>.RVBaseViewHolder getViewHolder(ViewGroup root, Context context, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_detail_image, root, false);
        return new MyViewHolder(context, view);
    }

    @Override
    public void onItemClick(View view, String s) {

    }

    @Override
    public int getRank() {
        // Fixed rank handed to RVModule for this module.
        return 999;
    }

    public class MyViewHolder extends RVModule<String>.RVBaseViewHolder {

        private View mView;
        private Context mContext;
        /**
         * Latest request for this holder; only a reply whose target equals it is applied.
         */
        private FutureTarget<Bitmap> mTarget;

        public MyViewHolder(Context context, View view) {
            super(view);
            mView = view;
            mContext = context;
        }

        @Override
        public void onBindViewHolder(String path) {
            // Cancels the previous request and blanks the image, so the old picture is not left
            // showing while the new one loads.
            if (mTarget != null) {
                ((ImageView) mView.findViewById(R.id.image)).setImageDrawable(null);
                Glide.with(mContext).clear(mTarget);
            }
            // submit() with no size asks for the bitmap at its original dimensions, which the
            // height calculation below relies on.
            mTarget = Glide.with(mContext).asBitmap().load(path).listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, final Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A reply of a load cleared by a later bind is left out.
                            if (target != mTarget) {
                                return;
                            }
                            // For a 750×1500 image on a 1080-pixel-wide screen the item becomes
                            // 1080 * 1500 / 750 = 2160 pixels tall; multiplying before dividing
                            // keeps integer precision.
                            int oldHeight = resource.getHeight();
                            int oldWidth = resource.getWidth();
                            int width = ScreenParameter.getDisplayWidthAndHeight(App.mContext)[0];
                            ImageView imageView = mView.findViewById(R.id.image);
                            ViewGroup.LayoutParams params = mView.getLayoutParams();

                            // scale the item height to the screen width, keeping the image's aspect ratio
                            params.height = width * oldHeight / oldWidth;
                            mView.setLayoutParams(params);
                            imageView.setImageBitmap(resource);
                        }
                    });
                    // Returning false lets Glide also complete the future target with the bitmap.
                    return false;
                }
            }).submit();
        }
    }
}
