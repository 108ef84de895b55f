/*
 * Shows the logged-in user's phone, name and round avatar; changeInfo opens the second login
 * screen and logout signs the user out, both taking a View so they can act as click handlers.
 */
package com.zc.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvetra.coupon.R;
import com.lf.view.tools.imagecache.CircleImageView;
import com.my.m.user.User;
import com.my.m.user.UserManager;
import com.my.ui.BaseTitleActivity;
import com.my.ui.UserLoginActivity2;

public class UserInfoActivity extends BaseTitleActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);

        TextView phone_tv = findViewById(R.id.tv_phone);
        phone_tv.setText(UserManager.getInstance().getUser().getPhone());
        TextView name_tv = findViewById(com.my.m.R.id.tv_name);
        name_tv.setText(UserManager.getInstance().getUser().getName());

        ImageView icon_imgv = findViewById(R.id.login_image);
        User user = UserManager.getInstance(this).getUser();
        String icon_url = user.getIcon_url();
        if (!TextUtils.isEmpty(icon_url)) {
            // Loads the avatar only for a non-empty URL and crops it to a circle; otherwise the
            // image from the layout stays.
            Glide.with(this).load(icon_url).transform(new CircleImageView.GlideCircleTransform(this)).into(icon_imgv);
        }
    }

    @Override
    public void onClick(View v) {

    }

    public void changeInfo(View view) {
        startActivity(new Intent(UserInfoActivity.this, UserLoginActivity2.class));
    }

    public void logout(View view) {
        // Only delegates to UserManager; this screen stays open afterwards.
        UserManager.getInstance(UserInfoActivity.this).logout();
    }
}
