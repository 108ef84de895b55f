/*
 * Renders a single team-leader header row for one User and a TeamBean: the avatar, the name and up
 * to three upgrade progress bars whose content depends on whether the grade string is "1", "0" or
 * anything else. getViewHolder inflates the row and stores its bar, text and collapsible views in
 * module fields. Both MyViewHolder's binding and the arrow click handler then write to those
 * fields, so onClickAnimation only works after a holder exists. Tapping the arrow toggles the
 * collapsible section with a height animation and a 180-degree arrow rotation. It also swaps bar 1
 * between a single metric and a three-metric average.
 */
package com.norvetra.coupon.activity.team;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.R;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.imagecache.CircleImageView;
import com.my.m.user.User;
import com.zc.coupon.zc.loader.TeamBean;

import java.util.ArrayList;

public class TeamHeadModule extends RVModule<User> {

    /**
     * The only row item; getDatas returns an empty list when it is null.
     */
    private User mBean;
    /**
     * Supplies the grade, member count and upgrade metrics read by both binding and the toggle
     * handler.
     */
    private TeamBean mTeamBean;

    /**
     * Collapsible section; whether it is GONE decides if onClickAnimation opens or closes it.
     */
    private LinearLayout mHiddenLayout;
    private ImageView mIv;
    /**
     * Expand target in pixels: 80dp times density, plus 0.5, truncated, e.g. density 2.0 gives 160
     * px.
     */
    private int mHiddenViewMeasuredHeight;
    private float mDensity;
    /**
     * Captured in getViewHolder and shared with MyViewHolder and onClickAnimation; these point at
     * the views of the most recently created holder.
     */
    private ProgressBar mProgress1;
    private ProgressBar mProgress2;
    private ProgressBar mProgress3;
    private TextView mTvProgress1;
    private TextView mTvProgress2;
    private TextView mTvProgress3;
    private TextView mTvProgress1_des;


    public TeamHeadModule(User user, TeamBean teamBean) {
        mBean = user;
        mTeamBean = teamBean;
    }

    @Override
    public ArrayList<User> getDatas() {
        ArrayList<User> datas = new ArrayList<>();
        if (mBean != null) {
            datas.add(mBean);
        }
        return datas;
    }

    @Override
    public RVModule<User>.RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_module_team_head_leader, parent, false);
        mHiddenLayout = v.findViewById(R.id.linear_hidden);
        mIv = v.findViewById(R.id.my_iv);
        mDensity = context.getResources().getDisplayMetrics().density;//计算px和dp的转换值
        mHiddenViewMeasuredHeight = (int) (80 * mDensity + 0.5);//转换后的结果

        // Only the arrow image toggles the section; the content-area click is wired separately in
        // onBindViewHolder.
        mIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickAnimation(view);
            }
        });

        mProgress1 = v.findViewById(R.id.progress_bar_1);
        mProgress2 = v.findViewById(R.id.progress_bar_2);
        mProgress3 = v.findViewById(R.id.progress_bar_3);
        mTvProgress1 = v.findViewById(R.id.tv_progress_1);
        mTvProgress1_des = v.findViewById(R.id.tv_progress_1_des);
        mTvProgress2 = v.findViewById(R.id.tv_progress_2);
        mTvProgress3 = v.findViewById(R.id.tv_progress_3);
        // Bars use a 0..1000 scale so ratios show in tenths of a percent; every formula below
        // multiplies a ratio by 100 and then by 10 to fit it.
        mProgress1.setMax(1000);
        mProgress2.setMax(1000);
        mProgress3.setMax(1000);

        return new MyViewHolder(context, v);
    }

    /**
     * Opening shows only the first metric on bar 1; closing restores the three-metric average that
     * binding also sets. Grades other than "1" and "0" skip the text and bar updates and only
     * animate.
     */
    public void onClickAnimation(View v) {
        if (mHiddenLayout.getVisibility() == View.GONE) {

            // jianqi is the current count of the selected grade's first metric and max its target.
            int jianqi = 0;
            int max = 0;
            if (mTeamBean.getUser_grade().equals("1")) {
                mTvProgress1_des.setText(mTeamBean.getUpGradeBean().getUpRcbean().getZs_offline_info());
                jianqi = mTeamBean.getUpGradeBean().getUpRcbean().getZs_offline();
                max = mTeamBean.getUpGradeBean().getUpRcbean().getMax_zs_offline();
            } else if (mTeamBean.getUser_grade().equals("0")) {
                mTvProgress1_des.setText(mTeamBean.getUpGradeBean().getUpSeniorRcbean().getZsrc_offline_info());
                jianqi = mTeamBean.getUpGradeBean().getUpSeniorRcbean().getZsrc_offline();
                max = mTeamBean.getUpGradeBean().getUpSeniorRcbean().getMax_zsrc_offline();
            }
            // Replaces every 'x' and 'y' character in the template with the count and target.
            mTvProgress1.setText(v.getContext().getString(R.string.team_upgrade_info_num).replace("x", "" + jianqi).replace("y", "" + max));
            // The count is not clamped here: 3 of 10 gives 300 (30%), while 12 of 10 gives 1200,
            // which the bar shows as full at its 1000 maximum.
            mProgress1.setProgress((int) (jianqi * 100.0f * 10.0f / max));
            animateOpen(mHiddenLayout);
            animationIvOpen();
        } else {
            // Closing rebuilds bar 1 as the average of three ratios, each clamped and scaled to
            // 0..1000.
            if (mTeamBean.getUser_grade().equals("1")) {
                if (mTeamBean.getMember_count() > 0) {
                    mTvProgress1_des.setText(v.getContext().getString(R.string.team_upgrade_info_dz));
                } else {
                    mTvProgress1_des.setText(v.getContext().getString(R.string.team_upgrade_info_member));
                }
                mTvProgress1.setText(v.getContext().getString(R.string.team_upgrade_info_leader));

                int ds = mTeamBean.getUpGradeBean().getUpRcbean().getZs_offline();
                int maxNum = mTeamBean.getUpGradeBean().getUpRcbean().getMax_zs_offline();
                // Clamping keeps each metric from contributing more than 1000 to the sum.
                int tempNum = ds > maxNum ? maxNum : ds;
                float v1 = tempNum * 100.0f / maxNum * 10.0f;

                int allDs = mTeamBean.getUpGradeBean().getUpRcbean().getAll_offline();
                int allMax = mTeamBean.getUpGradeBean().getUpRcbean().getMax_all_offline();
                int allNum = allDs > allMax ? allMax : allDs;
                float v2 = allNum * 100.0f / allMax * 10.0f;

                double d = mTeamBean.getUpGradeBean().getUpRcbean().getThirty_income();
                double maxIncome = mTeamBean.getUpGradeBean().getUpRcbean().getMax_thirty_income();
                double temp = d > maxIncome ? maxIncome : d;
                double v3 = temp * 100.0 / maxIncome * 10.0;

                // Integer division of the sum; e.g. 3/10, 5/20 and 15/30 give 300 + 250 + 500 =
                // 1050, then 350.
                int temp_p = (int) (v1 + v2 + v3);
                mProgress1.setProgress(temp_p / 3);
            } else if (mTeamBean.getUser_grade().equals("0")) {
                mTvProgress1_des.setText(v.getContext().getString(R.string.team_upgrade_info_leader));
                mTvProgress1.setText(v.getContext().getString(R.string.team_upgrade_info_leader2));

                // Same computation for grade "0", reading the senior bean's fields.
                int ds = mTeamBean.getUpGradeBean().getUpSeniorRcbean().getZsrc_offline();
                int maxNum = mTeamBean.getUpGradeBean().getUpSeniorRcbean().getMax_zsrc_offline();
                int tempNum = ds > maxNum ? maxNum : ds;
                float v1 = tempNum * 100.0f / maxNum * 10.0f;

                int allDs = mTeamBean.getUpGradeBean().getUpSeniorRcbean().getAll_offlinerc();
                int allMax = mTeamBean.getUpGradeBean().getUpSeniorRcbean().getMax_all_offlinerc();
                int allNum = allDs > allMax ? allMax : allDs;
                float v2 = allNum * 100.0f / allMax * 10.0f;

                double d = mTeamBean.getUpGradeBean().getUpSeniorRcbean().getThirty_income();
                double maxIncome = mTeamBean.getUpGradeBean().getUpSeniorRcbean().getMax_thirty_income();
                double temp = d > maxIncome ? maxIncome : d;
                double v3 = temp * 100.0 / maxIncome * 10.0;

                int temp_p = (int) (v1 + v2 + v3);
                mProgress1.setProgress(temp_p / 3);
            }
            // The section becomes GONE only when the collapse animation ends.
            animateClose(mHiddenLayout);
            animationIvClose();
        }
    }

    /**
     * The view must be VISIBLE before its height grows from 0 to mHiddenViewMeasuredHeight, or
     * nothing would show during the animation.
     */
    private void animateOpen(View view) {
        view.setVisibility(View.VISIBLE);
        ValueAnimator valueAnimator = createDropAnimator(view, 0, mHiddenViewMeasuredHeight);
        valueAnimator.start();
    }

    /**
     * Turns the arrow 0 to 180 degrees about its center in 100 ms; setFillAfter holds the end
     * angle, since a view Animation does not change the view's real rotation.
     */
    private void animationIvOpen() {
        RotateAnimation rotateAnimation = new RotateAnimation(0, 180,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(100);
        mIv.startAnimation(rotateAnimation);
    }

    /**
     * Reverse turn back to 0 degrees, held by setFillAfter.
     */
    private void animationIvClose() {
        RotateAnimation rotateAnimation = new RotateAnimation(180, 0,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(100);
        mIv.startAnimation(rotateAnimation);
    }

    /**
     * Shrinks from the current on-screen height, not the fixed 80dp, so the collapse starts from
     * wherever the view is.
     */
    private void animateClose(final View view) {
        int origHeight = view.getHeight();
        ValueAnimator valueAnimator = createDropAnimator(view, origHeight, 0);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding only at the end keeps the section drawn while it shrinks and makes the
                // next click take the opening branch.
                view.setVisibility(View.GONE);
            }
        });
        valueAnimator.start();
    }

    /**
     * Returns an unstarted animator that writes each value into the layout-params height and
     * reapplies the params so the view is laid out again; callers add listeners and start it.
     */
    private ValueAnimator createDropAnimator(final View view, final int start, final int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    /**
     * Row taps do nothing; clicks are wired on the arrow and on layout_content instead.
     */
    @Override
    public void onItemClick(View v, User bean) {
    }

    /**
     * Binds the user row; it writes to the module's shared bar fields instead of looking them up
     * in its own view.
     */
    public class MyViewHolder extends RVModule<User>.RVBaseViewHolder {
        private Context mContext;

        public MyViewHolder(Context context, View itemView) {
            super(itemView);
            mContext = context;
        }

        @Override
        public void onBindViewHolder(User data) {

            // An empty URL falls back to the launcher icon; both paths use the same center crop,
            // resource disk caching and circular transform.
            ImageView userIcon = mView.findViewById(R.id.iv_user_icon);
            if (!TextUtils.isEmpty(data.getIcon_url())) {
                Glide.with(mContext).load(data.getIcon_url()).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE).transform(new CircleImageView.GlideCircleTransform(mContext)).into(userIcon);
            } else {
                Glide.with(mContext).load(R.drawable.ic_launcher).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE).transform(new CircleImageView.GlideCircleTransform(mContext)).into(userIcon);
            }

            TextView userName = mView.findViewById(R.id.tv_user_name);
            userName.setVisibility(View.VISIBLE);
            Log.i("ccc", "userName    " + data.getName());
            userName.setText(data.getName());


            // Grade "1": hides the upgrade prompt, fills all three bars from the regular bean and
            // picks the head image by member count.
            if (mTeamBean.getUser_grade().equals("1")) {
                itemView.findViewById(R.id.layout_update).setVisibility(View.GONE);
                // Replaced below when the team has at least one member.
                mTvProgress1_des.setText(mContext.getString(R.string.team_upgrade_info_member));
                mTvProgress1.setText(mContext.getString(R.string.team_upgrade_info_leader));

                int ds = mTeamBean.getUpGradeBean().getUpRcbean().getZs_offline();
                int maxNum = mTeamBean.getUpGradeBean().getUpRcbean().getMax_zs_offline();
                int tempNum = ds > maxNum ? maxNum : ds;

                int allDs = mTeamBean.getUpGradeBean().getUpRcbean().getAll_offline();
                int allMax = mTeamBean.getUpGradeBean().getUpRcbean().getMax_all_offline();
                int allNum = allDs > allMax ? allMax : allDs;

                double d = mTeamBean.getUpGradeBean().getUpRcbean().getThirty_income();
                double maxIncome = mTeamBean.getUpGradeBean().getUpRcbean().getMax_thirty_income();
                double temp = d > maxIncome ? maxIncome : d;

                // Clamped values times 100; dividing by the target and multiplying by 10 gives the
                // bar value, e.g. allNum 5 and allMax 20 give 500 / 20 * 10 = 250.
                float v2 = allNum * 100.0f;
                double v3 = temp * 100.0;
                // The same average as the closing path of onClickAnimation, so the collapsed state
                // matches what binding shows.
                int temp_p = (int) (tempNum * 100.0f / maxNum * 10.0f + v2 / allMax * 10.0f + v3 / maxIncome * 10.0);
                mProgress1.setProgress(temp_p / 3);


                // The text shows the raw, unclamped count while the bar uses the clamped one; x
                // and y are replaced in whatever text the view currently holds.
                mTvProgress2.setText(mTvProgress2.getText().toString().replace("x", "" + mTeamBean.getUpGradeBean().getUpRcbean().getAll_offline()).replace("y", "" + allMax));
                mProgress2.setProgress((int) (v2 * 10.0f / allMax));

                mTvProgress3.setText(mTvProgress3.getText().toString().replace("x", "" + mTeamBean.getUpGradeBean().getUpRcbean().getThirty_income()).replace("y", "" + maxIncome));
                mProgress3.setProgress((int) (v3 * 10.0 / maxIncome));

                TextView tvJindu = itemView.findViewById(R.id.tv_progress_2_des);
                tvJindu.setText(mTeamBean.getUpGradeBean().getUpRcbean().getAll_offline_info());

                tvJindu = itemView.findViewById(R.id.tv_progress_3_des);
                tvJindu.setText(mTeamBean.getUpGradeBean().getUpRcbean().getThirty_income_info());

                // A team with members gets a different description and head image.
                if (mTeamBean.getMember_count() > 0) {
                    mTvProgress1_des.setText(mContext.getString(R.string.team_upgrade_info_dz));
                    ImageView imgHead = itemView.findViewById(R.id.image_team_leader);
                    imgHead.setImageResource(R.drawable.image_team_head_icon_4);
                } else {
                    ImageView imgHead = itemView.findViewById(R.id.image_team_leader);
                    imgHead.setImageResource(R.drawable.image_team_head_icon_0);
                }

                // Opens the team-progress help page; the same handler is set in all three grade
                // branches.
                itemView.findViewById(R.id.layout_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CouponManager.openHelp(mContext, mContext.getString(R.string.url_tuan_team_progress));
                    }
                });
            } else if (mTeamBean.getUser_grade().equals("0")) {
                // Grade "0": same bar logic using the senior bean, a fixed head image and no
                // member-count check.
                mTvProgress1_des.setText(mContext.getString(R.string.team_upgrade_info_leader));
                mTvProgress1.setText(mContext.getString(R.string.team_upgrade_info_leader2));

                int ds = mTeamBean.getUpGradeBean().getUpSeniorRcbean().getZsrc_offline();
                int maxNum = mTeamBean.getUpGradeBean().getUpSeniorRcbean().getMax_zsrc_offline();
                int tempNum = ds > maxNum ? maxNum : ds;

                int allDs = mTeamBean.getUpGradeBean().getUpSeniorRcbean().getAll_offlinerc();
                int allMax = mTeamBean.getUpGradeBean().getUpSeniorRcbean().getMax_all_offlinerc();
                int allNum = allDs > allMax ? allMax : allDs;

                double d = mTeamBean.getUpGradeBean().getUpSeniorRcbean().getThirty_income();
                double maxIncome = mTeamBean.getUpGradeBean().getUpSeniorRcbean().getMax_thirty_income();
                double temp = d > maxIncome ? maxIncome : d;

                float v2 = allNum * 100.0f;
                double v3 = temp * 100.0;
                int temp_p = (int) (tempNum * 100.0f / maxNum * 10.0f + v2 / allMax * 10.0f + v3 / maxIncome * 10.0);
                mProgress1.setProgress(temp_p / 3);

                mTvProgress2.setText(mTvProgress2.getText().toString().replace("x", "" + mTeamBean.getUpGradeBean().getUpSeniorRcbean().getAll_offlinerc()).replace("y", "" + allMax));
                mProgress2.setProgress((int) (v2 * 10.0f / allMax));

                mTvProgress3.setText(mTvProgress3.getText().toString().replace("x", "" + mTeamBean.getUpGradeBean().getUpSeniorRcbean().getThirty_income()).replace("y", "" + maxIncome));
                mProgress3.setProgress((int) (v3 * 10.0 / maxIncome));


                TextView tvJindu = itemView.findViewById(R.id.tv_progress_2_des);
                tvJindu.setText(mTeamBean.getUpGradeBean().getUpSeniorRcbean().getAll_offlinerc_info());

                tvJindu = itemView.findViewById(R.id.tv_progress_3_des);
                tvJindu.setText(mTeamBean.getUpGradeBean().getUpSeniorRcbean().getThirty_income_info());

                ImageView imgHead = itemView.findViewById(R.id.image_team_leader);
                imgHead.setImageResource(R.drawable.image_team_head_icon_1);

                itemView.findViewById(R.id.layout_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CouponManager.openHelp(mContext, mContext.getString(R.string.url_tuan_team_progress));
                    }
                });

            } else {
                // Any other grade shows the upgrade prompt and hides the arrow and progress
                // layouts, so no bars are filled.
                itemView.findViewById(R.id.layout_update).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.layout_iv).setVisibility(View.GONE);
                itemView.findViewById(R.id.layout_progress).setVisibility(View.GONE);

                ImageView imgHead = itemView.findViewById(R.id.image_team_leader);
                imgHead.setImageResource(R.drawable.image_team_head_icon_2);

                itemView.findViewById(R.id.layout_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CouponManager.openHelp(mContext, mContext.getString(R.string.url_tuan_team_progress));
                    }
                });
            }
        }
    }
}
