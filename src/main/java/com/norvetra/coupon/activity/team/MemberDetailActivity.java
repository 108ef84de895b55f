/*
 * Shows the detail screen for one team member, loaded by id from the launching intent. onCreate
 * requests the member from the shared MemberDetailLoader and waits; the broadcast receiver passes
 * a matching successful result to initView, or closes the screen on failure. initView checks the
 * viewer's rank, fills the header, description and upgrade-progress panel, and starts two
 * user-info lookups whose results reach the UI through mHandler. It then adds one of two
 * fragments. The contact buttons run a chain of dialogs: a one-time permission dialog, then the
 * account info, then copy confirmation. The progress panel expands and collapses through
 * onClickAnimation.
 */
package com.norvetra.coupon.activity.team;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.R;
import com.lf.app.App;
import com.lf.controler.tools.ApkUtil;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;
import com.lf.view.tools.Bean2View;
import com.lf.view.tools.DialogClickListener;
import com.lf.view.tools.DialogManager;
import com.lf.view.tools.TimeText;
import com.lf.view.tools.WaitDialog;
import com.lf.view.tools.imagecache.CircleImageView;
import com.my.m.user.User;
import com.my.m.user.UserInfoCallbackLoader;
import com.my.m.user.UserManager;
import com.my.ui.BaseActivity;
import com.zc.coupon.zc.MemberDetailLoader;
import com.zc.coupon.zc.loader.MemberBean;
import com.zc.coupon.zc.loader.TeamBean;
import com.zc.coupon.zc.loader.TeamInfoLoader;

import java.util.HashMap;

/**
 * Holds the loaded member, the member's looked-up user info and the progress-panel views. These
 * are filled in stages, so methods that read mUser or the panel fields depend on the earlier load
 * having finished.
 */
public class MemberDetailActivity extends BaseActivity {

    /**
     * Set only when initView gets past the grade check; onClickAnimation reads it again later to
     * redraw the progress bars.
     */
    public MemberBean mMemberBean;
    /**
     * Stays null until the member's user-info lookup succeeds; click_wx and showWxInfo read it.
     */
    private User mUser;
    /**
     * True when the member belongs to a team other than the viewer's, or when the viewer's team is
     * unknown. It picks the second description template and is passed to MemberDetailFragment.
     */
    private boolean isInSmallTeam = false;
    /**
     * Created while the activity is being built, so runnables posted from loader callbacks run on
     * that thread, where views may be touched.
     */
    private Handler mHandler = new Handler();
    private String mMemberID;

    /**
     * Tags passed to DialogManager so each dialog can be closed again by the same name through
     * onCancel.
     */
    private String Dialog_wx_Permission = "Dialog_wx_permission_get";
    private String Dialog_wx_Info = "Dialog_wx_Info";
    private String Dialog_copy_wx_success = "Dialog_copy_wx_success";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_detail);

        // The id is read through getEncoderData and stored back under the same key, so later reads
        // of the intent extra see the value that method returned.
        mMemberID = getEncoderData("member_id");
        getIntent().putExtra("member_id", mMemberID);
        IntentFilter intentFilter = new IntentFilter();
        // The receiver listens for the shared loader's action, which covers results for any
        // member. onReceive filters by user_id.
        intentFilter.addAction(MemberDetailLoader.getInstance(App.mContext).getAction());
        registerReceiver(mAccountBr, intentFilter);

        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", mMemberID);
        // viewer_id is sent only when the member is someone other than the signed-in user. Viewing
        // your own profile sends user_id alone.
        if (!TextUtils.isEmpty(mMemberID) && !mMemberID.equals(UserManager.getInstance().getUser().getUser_id())) {
            params.put("viewer_id", UserManager.getInstance().getUser().getUser_id());
        }
        MemberDetailLoader.getInstance(App.mContext).loadWithParams(params);

        // Not cancellable; it stays up until the receiver gets a result and calls
        // WaitDialog.cancel.
        WaitDialog.show(this, "", false);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        // The title is the toolbar's first child. It starts blank and gets the member's name once
        // the user-info lookup in initView succeeds.
        TextView titleView = (TextView) toolbar.getChildAt(0);
        getString(R.string.team_member_detail_title);
        titleView.setText("");
    }

    /**
     * Builds the whole screen from one loaded member. It runs only from the receiver, after the
     * wait dialog has been cancelled. It may finish the activity straight away if the viewer ranks
     * below the member.
     */
    private void initView(MemberBean memberBean) {
        // The viewer's own team info. When it is null the grade check below is skipped and the
        // member counts as outside the viewer's team.
        TeamBean teamBean = TeamInfoLoader.getInstance(this).get();

        // grades 0 and 1 are ranked in reverse order
        int grade = teamBean == null ? 0 : Integer.parseInt(teamBean.getUser_grade());
        // Swaps 0 and 1 so that a larger number means a higher rank; 2 and 3 stay as they are.
        // Example: viewer grade "1" becomes 0 and member grade 0 becomes 1. Since 1 > 0, the
        // screen closes with the limit toast.
        if (grade == 0) grade = 1;
        else if (grade == 1) grade = 0;

        int user_grade = memberBean.getUser_grade();
        if (user_grade == 0) user_grade = 1;
        else if (user_grade == 1) user_grade = 0;


        // Only a member ranked above the viewer is refused; an equal rank is allowed. Returning
        // here leaves mMemberBean unset and starts no lookups or fragments.
        if (teamBean != null && user_grade > grade) {
            Toast.makeText(getApplicationContext(), getString(R.string.team_member_grade_limit_des), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        this.mMemberBean = memberBean;
        Bean2View.show(this, memberBean, findViewById(R.id.layout_member_info));

        CircleImageView imageView = findViewById(R.id.user_icon);

        // When the bean has no icon URL, the launcher icon is drawn into the circle view with the
        // circular transform.
        if (TextUtils.isEmpty(memberBean.getUser_icon())) {
            Glide.with(this)
                    .load(R.drawable.ic_launcher)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .transform(new CircleImageView.GlideCircleTransform(this))
                    .into(imageView);
        }

        if (!TextUtils.isEmpty(mMemberBean.getTeam_id())) {
            // Any mismatch, or a missing team id on the viewer's side, marks the member as
            // belonging to another team.
            if (teamBean == null || TextUtils.isEmpty(teamBean.getTeam_id()) || !mMemberBean.getTeam_id().equals(teamBean.getTeam_id())) {
                isInSmallTeam = true;
            }
        }

        TextView textView = findViewById(R.id.team_time);
        textView.setText("\u5165\u56e2 ");
        TimeText timeTextView = findViewById(R.id.team_time_create);
        timeTextView.show(memberBean.getCreate_time());

        String des = null;
        // Grades 2 and 3 skip to the last branch, which has no progress panel. Grades 0 and 1
        // split again below on the member's offline count.
        if (memberBean.getUser_grade() != 2 && memberBean.getUser_grade() != 3) {
            // A member with no offline members only gets a text description. The progress arrow,
            // bars and hidden panel are all hidden.
            if (memberBean.getUseroffline_count() == 0) {
                des = getString(R.string.team_member_detail_team_des);

                // The template's "x" and "y" placeholders become the offline count and the order
                // count. String.replace swaps every occurrence of that letter.
                des = des.replace("x", memberBean.getUseroffline_count() + "");
                des = des.replace("y", memberBean.getUserorder_count() + "");

                TextView desTextView = findViewById(R.id.team_des);
                desTextView.setText(des);

                // A member from another team with no orders gets the second template, which only
                // has the offline count.
                if (isInSmallTeam && memberBean.getUserorder_count() == 0) {
                    des = getString(R.string.team_member_detail_team_des2);
                    des = des.replace("x", mMemberBean.getUseroffline_count() + "");
                    desTextView.setText(des);
                }

                findViewById(R.id.layout_space).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_iv).setVisibility(View.GONE);
                findViewById(R.id.layout_progress).setVisibility(View.GONE);
                findViewById(R.id.linear_hidden).setVisibility(View.GONE);

            } else {

                // Grade 1 uses the member template. Grade 0 uses the leader template filled with
                // up_rc_member_count.
                if (memberBean.getUser_grade() != 0) {
                    des = getString(R.string.team_member_detail_team_des);

                    des = des.replace("x", memberBean.getUseroffline_count() + "");
                    des = des.replace("y", memberBean.getUserorder_count() + "");

                    TextView desTextView = findViewById(R.id.team_des);
                    desTextView.setText(des);

                    if (isInSmallTeam && memberBean.getUserorder_count() == 0) {
                        des = getString(R.string.team_member_detail_team_des2);
                        des = des.replace("x", mMemberBean.getUseroffline_count() + "");
                        desTextView.setText(des);
                    }

                } else {
                    des = getString(R.string.team_member_detail_tuanzhang_des);
                    des = des.replace("x", memberBean.getUp_rc_member_count() + "");

                    TextView desTextView = findViewById(R.id.team_des);
                    desTextView.setText(des);
                }

                findViewById(R.id.layout_iv).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_progress).setVisibility(View.VISIBLE);

                // These views are cached in fields because onClickAnimation uses them again. They
                // are only assigned in this branch, which is also the only place the arrow gets
                // its click listener.
                mHiddenLayout = findViewById(R.id.linear_hidden);
                mProgress1 = findViewById(R.id.progress_bar_1);
                mProgress2 = findViewById(R.id.progress_bar_2);
                mProgress3 = findViewById(R.id.progress_bar_3);
                mTvProgress1 = findViewById(R.id.tv_progress_1);
                mTvProgress1_des = findViewById(R.id.tv_progress_1_des);
                mTvProgress2 = findViewById(R.id.tv_progress_2);
                mTvProgress3 = findViewById(R.id.tv_progress_3);

                mIv = findViewById(R.id.my_iv);
                mDensity = getResources().getDisplayMetrics().density;
                // Converts the panel's dp height to pixels, rounding to nearest. Example: density
                // 2.0 gives 80 × 2 + 0.5 = 160.5, which becomes 160 px.
                mHiddenViewMeasuredHeight = (int) (ANIM_HEIGHT * mDensity + 0.5);

                mIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickAnimation(v);
                    }
                });

                // With a maximum of 1000, each bar has tenth-of-a-percent resolution: a ratio of
                // 0.6 becomes progress 600.
                mProgress1.setMax(MAX);
                mProgress2.setMax(MAX);
                mProgress3.setMax(MAX);

                // Grade 1 reads its targets from getUpRcbean and grade 0 from getUpSeniorRcbean.
                // The arithmetic is the same in both branches.
                if (memberBean.getUser_grade() == 1) {
                    if (memberBean.getUseroffline_count() > 0) {
                        mTvProgress1_des.setText(getString(R.string.team_upgrade_info_dz));
                    } else {
                        mTvProgress1_des.setText(getString(R.string.team_upgrade_info_member));
                    }
                    mTvProgress1.setText(getString(R.string.team_upgrade_info_leader));

                    int all_offline = memberBean.getUpGradeBean().getUpRcbean().getAll_offline();
                    int max_all_offline = memberBean.getUpGradeBean().getUpRcbean().getMax_all_offline();
                    int zs_offline = memberBean.getUpGradeBean().getUpRcbean().getZs_offline();
                    int max_zs_offline = memberBean.getUpGradeBean().getUpRcbean().getMax_zs_offline();
                    double income = memberBean.getUpGradeBean().getUpRcbean().getThirty_income();
                    double max_income = memberBean.getUpGradeBean().getUpRcbean().getMax_thirty_income();

                    // Capping each value at its target keeps every ratio at or below 1. That keeps
                    // each bar, and the average in the top bar, within MAX.
                    if (zs_offline > max_zs_offline) zs_offline = max_zs_offline;
                    if (all_offline > max_all_offline) all_offline = max_all_offline;
                    if (income > max_income) income = max_income;

                    // Each figure is a ratio scaled to 0–1000. Example: 3 of 5 direct members
                    // gives 3 × 100 / 5 × 10 = 600, 10 of 20 offline gives 500, and 40 of 100
                    // income gives 400.
                    float f1 = zs_offline * 100f / max_zs_offline * 10f;
                    float f2 = all_offline * 100f / max_all_offline * 10f;
                    double f3 = income * 100.0 / max_income * 10.0;

                    // Continuing the example: 600 + 500 + 400 = 1500, so the top bar shows 1500 /
                    // 3 = 500, half full. Integer division drops any remainder.
                    int value_all = (int) (f1 + f2 + f3);

                    mProgress1.setProgress(value_all / 3);

                    // The text already in the layout is the template. The "x" value comes from the
                    // bean unclamped, so 25 of 20 shows as 25 while the bar below stops at 1000.
                    String money = mTvProgress2.getText().toString();
                    money = money.replace("x", memberBean.getUpGradeBean().getUpRcbean().getAll_offline() + "");
                    money = money.replace("y", max_all_offline + "");
                    mTvProgress2.setText(money);
                    // The same ratio as f2, computed in another order. Example: 10 of 20 gives 10
                    // × 1000 / 20 = 500.
                    mProgress2.setProgress((int) (all_offline * 100f * 10f / max_all_offline));

                    money = mTvProgress3.getText().toString();
                    money = money.replace("x", memberBean.getUpGradeBean().getUpRcbean().getThirty_income() + "");
                    money = money.replace("y", max_income + "");

                    mTvProgress3.setText(money);
                    // Income is a double, so the ratio is cut to an int only at the end. Example:
                    // 40.5 of 100 gives 405.
                    mProgress3.setProgress((int) (income * 100.0 * 10.0 / max_income));

                    ((TextView) findViewById(R.id.tv_progress_2_des)).setText(memberBean.getUpGradeBean().getUpRcbean().getAll_offline_info());
                    ((TextView) findViewById(R.id.tv_progress_3_des)).setText(memberBean.getUpGradeBean().getUpRcbean().getThirty_income_info());

                } else if (memberBean.getUser_grade() == 0) {
                    // Grade 0 swaps in another bar drawable and arrow image, and leader-level
                    // labels for the top bar.
                    mProgress1.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_bg_3));
                    mProgress2.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_bg_3));
                    mProgress3.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_bg_3));

                    mIv.setImageResource(R.drawable.round_down_fill_3);
                    mTvProgress1_des.setText(getString(R.string.team_upgrade_info_leader));
                    mTvProgress1.setText(getString(R.string.team_upgrade_info_leader2));

                    // The senior bean's getters use different names, but they fill the same six
                    // locals as the grade 1 branch.
                    int all_offline = memberBean.getUpGradeBean().getUpSeniorRcbean().getAll_offlinerc();
                    int max_all_offline = memberBean.getUpGradeBean().getUpSeniorRcbean().getMax_all_offlinerc();
                    int zs_offline = memberBean.getUpGradeBean().getUpSeniorRcbean().getZsrc_offline();
                    int max_zs_offline = memberBean.getUpGradeBean().getUpSeniorRcbean().getMax_zsrc_offline();
                    double income = memberBean.getUpGradeBean().getUpSeniorRcbean().getThirty_income();
                    double max_income = memberBean.getUpGradeBean().getUpSeniorRcbean().getMax_thirty_income();

                    if (zs_offline > max_zs_offline) zs_offline = max_zs_offline;
                    if (all_offline > max_all_offline) all_offline = max_all_offline;
                    if (income > max_income) income = max_income;

                    float f1 = zs_offline * 100f / max_zs_offline * 10f;
                    float f2 = all_offline * 100f / max_all_offline * 10f;
                    double f3 = income * 100.0 / max_income * 10.0;

                    int value_all = (int) (f1 + f2 + f3);

                    mProgress1.setProgress(value_all / 3);

                    String money = mTvProgress2.getText().toString();
                    money = money.replace("x", memberBean.getUpGradeBean().getUpSeniorRcbean().getAll_offlinerc() + "");
                    money = money.replace("y", max_all_offline + "");
                    mTvProgress2.setText(money);
                    mProgress2.setProgress((int) (all_offline * 100f * 10f / max_all_offline));

                    money = mTvProgress3.getText().toString();
                    money = money.replace("x", memberBean.getUpGradeBean().getUpSeniorRcbean().getThirty_income() + "");
                    money = money.replace("y", max_income + "");

                    mTvProgress3.setText(money);
                    mProgress3.setProgress((int) (income * 100.0 * 10.0 / max_income));

                    ((TextView) findViewById(R.id.tv_progress_2_des)).setText(memberBean.getUpGradeBean().getUpSeniorRcbean().getAll_offlinerc_info());
                    ((TextView) findViewById(R.id.tv_progress_3_des)).setText(memberBean.getUpGradeBean().getUpSeniorRcbean().getThirty_income_info());
                }

            }
        } else {
            // Grades 2 and 3 show no progress panel. They show a description chosen by grade, plus
            // the time held in getUp_rc_time.
            findViewById(R.id.layout_iv).setVisibility(View.GONE);
            findViewById(R.id.layout_progress).setVisibility(View.GONE);
            findViewById(R.id.linear_hidden).setVisibility(View.GONE);

            findViewById(R.id.layout_rc_des).setVisibility(View.VISIBLE);
            TextView rc_des = findViewById(R.id.team_rc_des);
            TimeText rc_time = findViewById(R.id.team_rc_des_time);
            rc_time.show(memberBean.getUp_rc_time());

            // Only grade 2 or 3 can reach this branch, so the grade 0 case here does not apply to
            // it.
            if(memberBean.getUser_grade() == 0){
                rc_des.setText(getString(R.string.fragment_team_up_des_0));
            }else if(memberBean.getUser_grade() == 2){
                rc_des.setText(getString(R.string.fragment_team_up_des_2));
            }else if(memberBean.getUser_grade() == 3){
                rc_des.setText(getString(R.string.fragment_team_up_des_3));
            }

            // Every grade in this branch uses the leader template with up_rc_member_count.
            des = getString(R.string.team_member_detail_tuanzhang_des);
            des = des.replace("x", memberBean.getUp_rc_member_count() + "");

            TextView desTextView = findViewById(R.id.team_des);
            desTextView.setText(des);
        }


        // Looks up the member's user record to show gender, whether contact details exist, and the
        // name in the toolbar. Failures and exceptions leave those views as they were.
        UserInfoCallbackLoader wxLoader = new UserInfoCallbackLoader(this, new BaseCallBackLoader.LoaderListener() {
            @Override
            public void onloadOver(boolean b, String s, HashMap<String, String> hashMap, BaseCallBackLoader baseCallBackLoader) {

                if (b) {
                    try {
                        UserInfoCallbackLoader loader = (UserInfoCallbackLoader) baseCallBackLoader;
                        // Stored in a field before posting, so the runnable below and the
                        // contact-button handlers all read the same record.
                        mUser = loader.getUserInfo(mMemberID);

                        // UI changes are posted to mHandler rather than done here in the loader
                        // callback.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ImageView imageView1 = findViewById(R.id.user_gender);

                                // Only "M" and "F" set an icon; any other value leaves the view
                                // unchanged.
                                if (mUser.getGender().equals("M")) {
                                    imageView1.setImageResource(R.drawable.square_male_fill);
                                } else if (mUser.getGender().equals("F")) {
                                    imageView1.setImageResource(R.drawable.square_female_fill);
                                }

                                // The contact section shows when there is an account or a name;
                                // the "no contact" layout shows only when both are empty.
                                if (TextUtils.isEmpty(mUser.getWx_account()) && TextUtils.isEmpty(mUser.getWx_name())) {
                                    findViewById(R.id.layout_wx).setVisibility(View.GONE);
                                    findViewById(R.id.layout_no_wx).setVisibility(View.VISIBLE);
                                } else {
                                    findViewById(R.id.layout_wx).setVisibility(View.VISIBLE);
                                    findViewById(R.id.layout_no_wx).setVisibility(View.GONE);
                                }

                                TextView titleView = (TextView) ((Toolbar) findViewById(R.id.toolbar)).getChildAt(0);
                                String name = mUser.getName();
                                // Names longer than 8 characters are cut. Example: a 10-character
                                // name shows its first 8 followed by "...".
                                if (name.length() > 8) {
                                    name = name.substring(0, 8) + "...";
                                }
                                titleView.setText(name);
                            }
                        });
                    } catch (Exception e) {

                    }
                }
            }
        });
        // Passes the member's id to the loader; its result arrives in the listener above.
        wxLoader.id(mMemberID);


        FragmentManager fragmentManager = getSupportFragmentManager();

        // If the signed-in user is this member's shifu, the bottom card shows layout_bottom2 at
        // once and needs no lookup. Otherwise the shifu's name is fetched first and the card shows
        // layout_bottom1.
        String shifu_id = memberBean.getShifu_id();
        if (!TextUtils.isEmpty(shifu_id) && shifu_id.equals(UserManager.getInstance().getUser().getUser_id())) {
            findViewById(R.id.card_bottom).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_bottom1).setVisibility(View.GONE);
            findViewById(R.id.layout_bottom2).setVisibility(View.VISIBLE);
        } else {
            UserInfoCallbackLoader loader = new UserInfoCallbackLoader(this, new BaseCallBackLoader.LoaderListener() {
                @Override
                public void onloadOver(boolean b, String s, HashMap<String, String> hashMap, BaseCallBackLoader baseCallBackLoader) {

                    if (b) {
                        try {
                            UserInfoCallbackLoader loader = (UserInfoCallbackLoader) baseCallBackLoader;
                            // The name is read on the callback side. If the lookup has no record
                            // for shifu_id, the catch below swallows the failure and the card
                            // stays as it is.
                            final String shifuName = loader.getUserInfo(shifu_id).getName();

                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    findViewById(R.id.card_bottom).setVisibility(View.VISIBLE);
                                    findViewById(R.id.layout_bottom1).setVisibility(View.VISIBLE);
                                    findViewById(R.id.layout_bottom2).setVisibility(View.GONE);

                                    ((TextView) findViewById(R.id.tv_wx_num)).setText(shifuName);

                                    // Tapping the card opens another instance of this screen for
                                    // the shifu. That instance does its own load and filters
                                    // broadcasts by its own id.
                                    findViewById(R.id.card_bottom).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(MemberDetailActivity.this, MemberDetailActivity.class);
                                            intent.putExtra("member_id", shifu_id);
                                            startActivity(intent);
                                        }
                                    });
                                }
                            });
                        } catch (Exception e) {

                        }
                    }
                }
            });
            loader.id(shifu_id);
        }


        // Grade 1 gets MemberDetailFragment, set up with the team flag, rc name and order count;
        // every other grade gets TuanZhangDetailFragment. commitAllowingStateLoss lets the add go
        // ahead even if state was already saved, which matters because initView runs from a
        // broadcast.
        if (memberBean.getUser_grade() != 1) {
            TuanZhangDetailFragment tuanZhangDetailFragment = new TuanZhangDetailFragment();
            fragmentManager.beginTransaction().add(R.id.layout_content, tuanZhangDetailFragment).commitAllowingStateLoss();
        } else {
            MemberDetailFragment memberDetailFragment = new MemberDetailFragment();
            memberDetailFragment.setInfo(isInSmallTeam, memberBean.getRc_name(), memberBean.getUserorder_count());
            fragmentManager.beginTransaction().add(R.id.layout_content, memberDetailFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Reads mUser, which is set only once the member lookup in initView has succeeded. With no
     * account and no name it only shows a toast.
     */
    public void click_wx(View view) {
        if (TextUtils.isEmpty(mUser.getWx_account()) && TextUtils.isEmpty(mUser.getWx_name())) {
            Toast.makeText(this, getString(R.string.wx_member_info_null), Toast.LENGTH_SHORT).show();
        } else {

            final SharedPreferences sp = getSharedPreferences("app_info", Context.MODE_PRIVATE);
            // The flag is app-wide, not tied to one member. Once it is 1, every later tap skips
            // straight to showWxInfo.
            int agreement = sp.getInt("user_wx_agreement", 0);

            if (agreement != 1) {

                View view_dialog = LayoutInflater.from(this).inflate(R.layout.dialog_wx_permission_get, null);

                TextView des = view_dialog.findViewById(R.id.dialog_title);

                HashMap<Integer, String> items = new HashMap<>();
                items.put(R.id.btn_1, getString(R.string.wx_permission_dialog_cancel));
                items.put(R.id.btn_2, getString(R.string.wx_permission_dialog_agree));
                items.put(R.id.dialog_title, getString(R.string.wx_permission_dialog_des));

                String descString = getString(R.string.wx_permission_dialog_des);
                String rcName = getString(R.string.wx_permission_dialog_des2);
                // The second string replaces every "x" in the description, wrapped in a green font
                // tag for Html.fromHtml.
                descString = descString.replace("x", "<font color='#23A664'>" + rcName + "</font>");

                if (descString.contains("\n")) {
                    // HTML treats a plain newline as whitespace, so each one becomes a br tag to
                    // keep the line breaks.
                    descString = descString.replaceAll("\n", "<br>");
                }

                // Agreeing stores the flag, shows the contact dialog and closes this one. Cancel
                // only closes it. Tapping the title opens the agreement page.
                DialogManager.getDialogManager().onShow(this, view_dialog, items, Dialog_wx_Permission, false, new DialogClickListener() {
                    @Override
                    public void onDialogItemClick(View view, String which) {

                        if (view.getId() == R.id.btn_1) {
                            DialogManager.getDialogManager().onCancel(MemberDetailActivity.this, Dialog_wx_Permission);
                        } else if (view.getId() == R.id.btn_2) {
                            // commit writes the flag to storage before the next dialog opens, so
                            // the agreement is stored even if the app stops right afterwards.
                            sp.edit().putInt("user_wx_agreement", 1).commit();
                            showWxInfo();
                            DialogManager.getDialogManager().onCancel(MemberDetailActivity.this, Dialog_wx_Permission);
                        } else if (view.getId() == R.id.dialog_title) {
                            CouponManager.openHelp(MemberDetailActivity.this, getString(R.string.url_tuan_wx_agreement));
                        }
                    }
                });

                // The styled description is set on the inflated title view after onShow has been
                // called with the same view.
                des.setText(Html.fromHtml(descString));
            } else {
                showWxInfo();
            }
        }
    }

    /**
     * Shows the member's contact name and account, with a copy action when there is an account.
     * Called only once the agreement flag is set.
     */
    private void showWxInfo() {

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_member_wx_info, null);

        HashMap<Integer, String> items = new HashMap<>();
        items.put(R.id.layout_copy_wx, "");
        items.put(R.id.iv_close, "");

        TextView title = view.findViewById(R.id.dialog_title);
        TextView wxAccount = view.findViewById(R.id.tv_wx_account);

        // The member's own name is shown only when both getWx_name and getWechat are non-empty.
        // Otherwise the placeholder name fills the template's "x".
        if (TextUtils.isEmpty(mUser.getWx_name()) || TextUtils.isEmpty(mUser.getWechat())) {
            String name = getString(R.string.wx_member_info_name_des);
            title.setText(getString(R.string.wx_member_info_name).replace("x", name));
        } else {
            title.setText(getString(R.string.wx_member_info_name).replace("x", mUser.getWx_name()));
        }

        // With no account, the hint text replaces it and the copy icon and copy hint are hidden.
        // The click handler also checks for an empty account before copying.
        if (TextUtils.isEmpty(mUser.getWx_account())) {
            String des = getString(R.string.wx_member_info_des2) + getString(R.string.wx_member_info_des3);
            wxAccount.setText(des);

            view.findViewById(R.id.copy).setVisibility(View.GONE);
            view.findViewById(R.id.layout_copy_des).setVisibility(View.GONE);
        } else {
            String des = getString(R.string.wx_member_info_des2) + mUser.getWx_account();
            wxAccount.setText(des);
        }


        DialogManager.getDialogManager().onShow(this, view, items, Dialog_wx_Info, false, new DialogClickListener() {
            @Override
            public void onDialogItemClick(View view, String which) {
                // Copying opens the success dialog before closing this one; the close icon only
                // dismisses.
                if (view.getId() == R.id.layout_copy_wx) {
                    if (!TextUtils.isEmpty(mUser.getWx_account())) {
                        CouponManager.copy(MemberDetailActivity.this, mUser.getWx_account(), false);
                        showCopyWxSuccess();
                        DialogManager.getDialogManager().onCancel(MemberDetailActivity.this, Dialog_wx_Info);
                    }
                } else if (view.getId() == R.id.iv_close) {
                    DialogManager.getDialogManager().onCancel(MemberDetailActivity.this, Dialog_wx_Info);
                }
            }
        });
    }

    /**
     * 复制成功
     */
    private void showCopyWxSuccess() {
        // Reuses a generic close-dialog layout. It fills in the title and description and hides
        // the cancel button and the image.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_fail_close, null);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(getString(R.string.wx_copy_success_title));
        ((TextView) view.findViewById(R.id.dialog_des)).setText(getString(R.string.wx_copy_success_des));
        view.findViewById(R.id.authorize_cancle).setVisibility(View.GONE);
        view.findViewById(R.id.fragment_myaccount_login_image).setVisibility(View.GONE);

        HashMap<Integer, String> items = new HashMap<>();
        items.put(R.id.authorize_submit, getString(R.string.wx_copy_success_btn));
        items.put(R.id.iv_close, "");

        DialogManager.getDialogManager().onShow(this, view, items, Dialog_copy_wx_success, false, new DialogClickListener() {
            @Override
            public void onDialogItemClick(View view, String which) {
                if (view.getId() == R.id.authorize_submit) {

                    // When the target app is installed, tapping the button launches its launcher
                    // activity in a new task and closes the dialog. When it is not installed, a
                    // toast is shown and the dialog stays open.
                    boolean isInstall = ApkUtil.isInstall(MemberDetailActivity.this, "com.tencent.mm");
                    if (isInstall) {
                        //打开微信
                        if (ApkUtil.isInstall(MemberDetailActivity.this, "com.tencent.mm")) {
                            Intent intent = new Intent();
                            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                            intent.setComponent(comp);
                            // NEW_TASK together with CLEAR_TOP starts the other app in its own
                            // task, and clears any activities above LauncherUI if that task
                            // already exists.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.setAction("android.intent.action.VIEW");
                            startActivity(intent);
                            DialogManager.getDialogManager().onCancel(MemberDetailActivity.this, Dialog_copy_wx_success);
                        } else {
                            //微信未安装
                            Toast.makeText(MemberDetailActivity.this, getString(R.string.layout_coupondetail_share_wxnotinstall), Toast.LENGTH_SHORT).show();
                            DialogManager.getDialogManager().onCancel(MemberDetailActivity.this, Dialog_copy_wx_success);
                        }
                    } else {
                        //微信未安装
                        Toast.makeText(MemberDetailActivity.this, getString(R.string.layout_coupondetail_share_wxnotinstall), Toast.LENGTH_SHORT).show();
                    }


                } else if (view.getId() == R.id.iv_close) {
                    DialogManager.getDialogManager().onCancel(MemberDetailActivity.this, Dialog_copy_wx_success);
                }
            }
        });
    }


    /**
     * Receives results from the shared MemberDetailLoader and hands a matching successful load to
     * initView.
     */
    BroadcastReceiver mAccountBr = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Does nothing once getIsAlive reports false, so no views are built for a screen that
            // is going away.
            if (!getIsAlive()) {
                return;
            }
            if (intent.getAction().equals(MemberDetailLoader.getInstance(App.mContext).getAction())) {

                String user_id = intent.getStringExtra("user_id");
                // The loader is shared, so another open member screen can trigger this broadcast.
                // Only results for this screen's own id are used.
                if (!user_id.equals(mMemberID)) return;

                boolean ok = intent.getBooleanExtra("baseloader_status", false);
                // The wait dialog is cancelled for both success and failure. On failure the screen
                // closes with a toast.
                WaitDialog.cancel(MemberDetailActivity.this);
                if (ok) {
                    MemberBean memberBean = MemberDetailLoader.getInstance(App.mContext).getData(mMemberID);
                    initView(memberBean);
                } else {
                    finish();
                    Toast.makeText(MemberDetailActivity.this, getString(R.string.data_load_fail), Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting the field to null after unregistering means a second onDestroy pass does not
        // unregister again.
        if (mAccountBr != null) {
            unregisterReceiver(mAccountBr);
            mAccountBr = null;
        }
    }

    /**
     * Progress-panel views. They are assigned only in initView's branch for grades 0 and 1 with a
     * non-zero offline count, and used only after that.
     */
    private LinearLayout mHiddenLayout;
    private TextView mTvProgress1_des;
    private TextView mTvProgress1;
    private TextView mTvProgress2;
    private TextView mTvProgress3;
    private ImageView mIv;
    /**
     * Expanded height of the hidden panel in pixels, computed from ANIM_HEIGHT and mDensity.
     */
    private int mHiddenViewMeasuredHeight;

    private ProgressBar mProgress1;
    private ProgressBar mProgress2;
    private ProgressBar mProgress3;

    //=================up_grade_anim=========================
    private static final int ANIM_HEIGHT = 80;
    private float mDensity;
    /**
     * Shared maximum for all three progress bars; every progress value is scaled to this range.
     */
    private static final int MAX = 1000;
    //=======================================================

    /**
     * 执行动画
     */
    public void onClickAnimation(View view) {

        // A panel that is GONE is treated as collapsed. Opening points the top bar at direct
        // members only. Closing puts back the combined average that initView showed.
        if (mHiddenLayout.getVisibility() == View.GONE) {
            int zs_offline = 0;
            int max_zs_offline = 0;

            if (mMemberBean.getUser_grade() == 1) {
                mTvProgress1_des.setText(mMemberBean.getUpGradeBean().getUpRcbean().getZs_offline_info());
                zs_offline = mMemberBean.getUpGradeBean().getUpRcbean().getZs_offline();
                max_zs_offline = mMemberBean.getUpGradeBean().getUpRcbean().getMax_zs_offline();

            } else if (mMemberBean.getUser_grade() == 0) {
                mTvProgress1_des.setText(mMemberBean.getUpGradeBean().getUpSeniorRcbean().getZsrc_offline_info());
                zs_offline = mMemberBean.getUpGradeBean().getUpSeniorRcbean().getZsrc_offline();
                max_zs_offline = mMemberBean.getUpGradeBean().getUpSeniorRcbean().getMax_zsrc_offline();
            }


            // Fills the count template with the raw values, not capped at the target.
            String money = view.getContext().getString(R.string.team_upgrade_info_num);
            money = money.replace("x", zs_offline + "");
            money = money.replace("y", max_zs_offline + "");

            mTvProgress1.setText(money);

            // This value is not capped here. Example: 3 of 5 gives 600, but 7 of 5 would ask for
            // 1400, beyond MAX.
            int value_all = (int) (zs_offline * 100f * 10f / max_zs_offline);

            mProgress1.setProgress(value_all);

            animateOpen(mHiddenLayout);
            animationIvOpen();
        } else {

            // Repeats the labels and averaged value that initView set for the same grade, so the
            // top bar looks as it did before the panel was opened.
            if (mMemberBean.getUser_grade() == 1) {
                if (mMemberBean.getUseroffline_count() > 0) {
                    mTvProgress1_des.setText(getString(R.string.team_upgrade_info_dz));
                } else {
                    mTvProgress1_des.setText(view.getContext().getString(R.string.team_upgrade_info_member));
                }
                mTvProgress1.setText(view.getContext().getString(R.string.team_upgrade_info_leader));

                int all_offline = mMemberBean.getUpGradeBean().getUpRcbean().getAll_offline();
                int max_all_offline = mMemberBean.getUpGradeBean().getUpRcbean().getMax_all_offline();
                int zs_offline = mMemberBean.getUpGradeBean().getUpRcbean().getZs_offline();
                int max_zs_offline = mMemberBean.getUpGradeBean().getUpRcbean().getMax_zs_offline();
                double income = mMemberBean.getUpGradeBean().getUpRcbean().getThirty_income();
                double max_income = mMemberBean.getUpGradeBean().getUpRcbean().getMax_thirty_income();

                if (zs_offline > max_zs_offline) zs_offline = max_zs_offline;
                if (all_offline > max_all_offline) all_offline = max_all_offline;
                if (income > max_income) income = max_income;

                float f1 = zs_offline * 100f / max_zs_offline * 10f;
                float f2 = all_offline * 100f / max_all_offline * 10f;
                double f3 = income * 100.0 / max_income * 10.0;

                int value_all = (int) (f1 + f2 + f3);

                // Averages the three capped ratios. Example: 600 + 500 + 400 gives 500.
                mProgress1.setProgress(value_all / 3);

            } else if (mMemberBean.getUser_grade() == 0) {
                mTvProgress1_des.setText(view.getContext().getString(R.string.team_upgrade_info_leader));
                mTvProgress1.setText(view.getContext().getString(R.string.team_upgrade_info_leader2));

                int all_offline = mMemberBean.getUpGradeBean().getUpSeniorRcbean().getAll_offlinerc();
                int max_all_offline = mMemberBean.getUpGradeBean().getUpSeniorRcbean().getMax_all_offlinerc();
                int zs_offline = mMemberBean.getUpGradeBean().getUpSeniorRcbean().getZsrc_offline();
                int max_zs_offline = mMemberBean.getUpGradeBean().getUpSeniorRcbean().getMax_zsrc_offline();
                double income = mMemberBean.getUpGradeBean().getUpSeniorRcbean().getThirty_income();
                double max_income = mMemberBean.getUpGradeBean().getUpSeniorRcbean().getMax_thirty_income();

                if (zs_offline > max_zs_offline) zs_offline = max_zs_offline;
                if (all_offline > max_all_offline) all_offline = max_all_offline;
                if (income > max_income) income = max_income;

                float f1 = zs_offline * 100f / max_zs_offline * 10f;
                float f2 = all_offline * 100f / max_all_offline * 10f;
                double f3 = income * 100.0 / max_income * 10.0;

                int value_all = (int) (f1 + f2 + f3);

                mProgress1.setProgress(value_all / 3);
            }

            animateClose(mHiddenLayout);
            animationIvClose();
        }
    }

    private void animationIvOpen() {
        // Turns the arrow 180 degrees about its centre over 100 ms. setFillAfter keeps it turned
        // after the animation ends.
        RotateAnimation animation = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setFillAfter(true);
        animation.setDuration(100);
        mIv.startAnimation(animation);
    }

    private void animationIvClose() {
        // Turns the arrow back from 180 to 0 degrees, also about its centre and kept in place
        // afterwards.
        RotateAnimation animation = new RotateAnimation(180f, 0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setFillAfter(true);
        animation.setDuration(100);
        mIv.startAnimation(animation);
    }

    private void animateOpen(final View v) {

        // The panel is made visible before its height animates up from 0, so the growth is drawn.
        v.setVisibility(View.VISIBLE);
        ValueAnimator animator = createDropAnimator(v, 0, mHiddenViewMeasuredHeight);
        animator.start();
    }

    private void animateClose(final View v) {
        // Starts from the current height, so a collapse started mid-expand continues from where
        // the panel is.
        int origHeight = v.getHeight();
        ValueAnimator animator = createDropAnimator(v, origHeight, 0);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Setting GONE at the end is what makes the next click in onClickAnimation take
                // the open branch.
                v.setVisibility(View.GONE);
            }
        });
        animator.start();

    }

    /**
     * Returns an animator that writes each animated int into the view's layout height and
     * reapplies the params. The caller adds any listeners and starts it.
     */
    private ValueAnimator createDropAnimator(final View v, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator arg0) {
                int value = (int) arg0.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                layoutParams.height = value;
                v.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

}
