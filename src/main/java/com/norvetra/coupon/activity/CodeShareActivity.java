/*
 * Supplies the view to share by inflating activity_image_code_share with no parent, for
 * ImageShareActivity to use.
 */
package com.norvetra.coupon.activity;

import android.view.View;

import com.norvetra.coupon.R;
import com.lf.tools.share.ImageShareActivity;

public class CodeShareActivity extends ImageShareActivity {
    @Override
    public View getShareView() {
        return View.inflate(this, R.layout.activity_image_code_share,null);
    }
}
