/*
 * Shows a team-grade pop-up in one of two modes, chosen by whether the "title" extra is empty.
 * With no title, it fills the texts and badge from the locally stored team record. With a title,
 * it shows a fixed upgrade message for the grade passed in "user_grade". Taps on close and confirm
 * arrive in onClick. finish is overridden, so each close clears the layout background and plays
 * the bottom exit animation.
 */
package com.norvetra.coupon.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norvetra.coupon.R;
import com.google.gson.Gson;
import com.zc.coupon.zc.loader.GradeBean;
import com.zc.coupon.zc.loader.TeamBean;
import com.zc.coupon.zc.loader.TeamInfoLoader;

public class TeamUpActivity extends Activity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_team_up);
         // FLAG_TRANSLUCENT_STATUS only exists from API 19, so older devices keep the default
         // status bar.
         if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }

        Log.i("ccc", "msg content    TeamUpActivity");

        // Only whether this extra is empty matters; its text is never displayed.
        String showType = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(showType)) { // 根据本地团队数据显示等级
            // In the lines below, the x placeholder in each string resource is replaced by the
            // order count and by the raise ratio as a whole percent. For example, a ratio of 0.2
            // times 100, truncated to int, gives 20.
            TeamBean teamBean = TeamInfoLoader.getInstance(this).get();
            // Copies the grade data into a GradeBean by writing it as JSON with fastjson and
            // reading it back with Gson. Only the grade name comes from this copy; the other grade
            // fields are read from teamBean directly.
            GradeBean gradeBean = new Gson().fromJson(JSON.toJSONString(teamBean.getGradeBean()),GradeBean.class);
            ((TextView) findViewById(R.id.title)).setText(getString(R.string.team_upgrade_des).replace("x", teamBean.getOrder_count() + ""));
            ((TextView) findViewById(R.id.team_rebate_des)).setText(getString(R.string.team_upgrade_des_2).replace("x",
                    (int) (teamBean.getGradeBean().getRaise_ratio() * 100) + ""));
            ((TextView) findViewById(R.id.team_grade)).setText(gradeBean.getGrade_name() + getString(R.string.team_grade));

            // Grades 1 to 6 each pick their own badge; any other grade, including 0 or a negative
            // value, falls back to the grade 1 badge.
            if(teamBean.getGradeBean().getGrade()==1){
                 ((ImageView) findViewById(R.id.image_team_grade)).setBackgroundResource(R.drawable.image_team_grade_1);
            }else if(teamBean.getGradeBean().getGrade()==2){
                 ((ImageView) findViewById(R.id.image_team_grade)).setBackgroundResource(R.drawable.image_team_grade_2);
            }else if(teamBean.getGradeBean().getGrade()==3){
                 ((ImageView) findViewById(R.id.image_team_grade)).setBackgroundResource(R.drawable.image_team_grade_3);
            }else if(teamBean.getGradeBean().getGrade()==4){
                 ((ImageView) findViewById(R.id.image_team_grade)).setBackgroundResource(R.drawable.image_team_grade_4);
            }else if(teamBean.getGradeBean().getGrade()==5){
                 ((ImageView) findViewById(R.id.image_team_grade)).setBackgroundResource(R.drawable.image_team_grade_5);
            }else if(teamBean.getGradeBean().getGrade()==6){
                 ((ImageView) findViewById(R.id.image_team_grade)).setBackgroundResource(R.drawable.image_team_grade_6);
            }else{
                 ((ImageView) findViewById(R.id.image_team_grade)).setBackgroundResource(R.drawable.image_team_grade_1);
            }
        }else{ // 根据传入的等级显示
            // -2 is the default when the extra is missing, so a missing grade reaches the final
            // else and closes the screen.
            int targetGrade = getIntent().getIntExtra("user_grade",-2);
            Log.i("ccc", "msg content    TeamUpActivity "+targetGrade);
            // Grade 0 and grade 2 are the only values with a message. Both show the raise_ratio
            // extra as given, reveal the second description and the confirm button, and route the
            // confirm tap to onClick.
            if (targetGrade == 0) {
                ((TextView) findViewById(R.id.title)).setText(("恭喜你升级为"));
                ((TextView) findViewById(R.id.team_grade)).setText(("团长"));

                ((TextView) findViewById(R.id.team_rebate_des)).setText((("自买多返利"+getIntent().getStringExtra("raise_ratio"))));
                 ((TextView) findViewById(R.id.team_rebate_des2)).setVisibility(View.VISIBLE);

                ((TextView) findViewById(R.id.tv_commit)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_commit)).setText("开启全新团长之旅");

                ((TextView) findViewById(R.id.team_rebate_des2)).setText(("全团下单均可返利  直属/推荐团队奖励"));
                findViewById(R.id.tv_commit).setOnClickListener(this);
                ((ImageView) findViewById(R.id.image_team_grade)).setBackgroundResource(R.drawable.image_team_head_icon_big_1);
            } else if ( targetGrade == 2) {
                ((TextView) findViewById(R.id.title)).setText(("恭喜你升级为"));
                ((TextView) findViewById(R.id.team_grade)).setText(("高级团长"));
                ((TextView) findViewById(R.id.team_rebate_des)).setText((("自买多返利"+getIntent().getStringExtra("raise_ratio"))));
                 ((TextView) findViewById(R.id.team_rebate_des2)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_commit)).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_commit)).setText("开启全新高级团长之旅");
                ((TextView) findViewById(R.id.team_rebate_des2)).setText(("全团下单均可返利  无限级团队奖励"));
                findViewById(R.id.tv_commit).setOnClickListener(this);
                ((ImageView) findViewById(R.id.image_team_grade)).setBackgroundResource(R.drawable.image_team_head_icon_big_2);
            } else {
                // finish does not return early, so the close listener below is still attached.
                finish();
            }
        }
        findViewById(R.id.image_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_close) {
            finish();
        } else if (v.getId() == R.id.tv_commit) {
            // Starts TuanActivity from the zhongcao package without closing this screen.
            startActivity(new Intent(this,com.norvetra.zhongcao.TuanActivity.class));
        }
    }

    /**
     * Sets or clears only the translucent-status bit and writes the attributes back; all other
     * window flags keep their values.
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


    @Override
    public void finish() {
        super.finish();
        // Color 0 is fully transparent, which removes the layout_view background as the screen
        // closes.
        findViewById(R.id.layout_view).setBackgroundColor(0);
        // 0 means the screen revealed underneath gets no enter animation, while this one leaves
        // with activity_bottom_close_anim.
        overridePendingTransition(0, R.anim.activity_bottom_close_anim);

    }
}
