/*
 * Callback receiving a goods item together with the bitmap loaded for it.
 */
package com.norvetra.coupon.activity.tool;

import android.graphics.Bitmap;

import com.norvetra.coupon.logic.goods.Category;

public interface QrcodeGetListener {
    void onResourceReady(Category.Item item, Bitmap bitmap);
}
