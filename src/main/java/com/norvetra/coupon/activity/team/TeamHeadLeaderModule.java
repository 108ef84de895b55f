/*
 * Header module for the team list that shows the signed-in user's avatar and name when its holder
 * is created. Avatars load through Glide as a circle, falling back to the app icon when the user
 * has no icon URL. Tapping the update area opens the help page whose address is in
 * url_tuan_team_up.
 */
package com.norvetra.coupon.activity.team;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.R;
import com.lf.view.tools.RVNoDataModule;
import com.lf.view.tools.imagecache.CircleImageView;
import com.my.m.user.User;
import com.my.m.user.UserManager;

public class TeamHeadLeaderModule extends RVNoDataModule {

    public TeamHeadLeaderModule() {
        super(R.layout.layout_module_team_head_normal);
    }

    @Override
    public RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int viewType) {
        View head = LayoutInflater.from(context).inflate(mLayoutId, parent, false);
        // Read once per holder, so getUser() must be non-null here, and changes to the user only
        // appear once a new holder is created.
        User user = UserManager.getInstance().getUser();
        ImageView headIv = (ImageView) head.findViewById(R.id.iv_user_icon);
        // An empty or null icon URL falls back to the launcher icon, which gets the same circle
        // transform.
        if (!TextUtils.isEmpty(user.getIcon_url())) {
            Glide.with(context).load(user.getIcon_url()).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE).transform(new CircleImageView.GlideCircleTransform(context)).into(headIv);
        } else {
            Glide.with(context).load(R.drawable.ic_launcher).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE).transform(new CircleImageView.GlideCircleTransform(context)).into(headIv);
        }
        TextView nameTv = (TextView) head.findViewById(R.id.user_name);
        nameTv.setText(user.getName());
        head.findViewById(R.id.layout_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the context passed to getViewHolder, captured by the listener when it is
                // created.
                CouponManager.openHelp(context, context.getString(R.string.url_tuan_team_up));
            }
        });
        return new MyRVBaseViewHolder(head);
    }
}
