/*
 * A one-item recycler module for the team card. It holds one TeamBean, which getDatas wraps in a
 * one-element list. The holder it creates is remembered, so refreshView can rebind it with the
 * latest bean from TeamInfoLoader. Taps on the member and order counts first call
 * CouponManager.showLoginDialog and stop when it returns true. Binding fills three texts by
 * replacing "x" in string resources, then shows or hides the grade line and progress bar.
 */
package com.norvetra.coupon.activity.team;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.R;
import com.norvetra.coupon.activity.RebateActivity;
import com.lf.app.App;
import com.lf.view.tools.RVModule;
import com.zc.coupon.zc.loader.GradeBean;
import com.zc.coupon.zc.loader.TeamBean;
import com.zc.coupon.zc.loader.TeamInfoLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Team summary card under the team head: member count, order count, this month's bonus and the
 * grade with its progress. The member count opens the member lists, the order count the team
 * orders.
 */
public class TeamInfoModule extends RVModule<TeamBean> {
    /**
     * Replaced by refreshView only when the loader has a non-null bean; otherwise the bean from
     * the constructor stays.
     */
    private TeamBean mTeamBean;
    /**
     * Read at bind time, so a change shows only after the next bind or refreshView.
     */
    private boolean mShowBottomMargin = true;
    /**
     * Only the most recently created holder is kept, and refreshView rebinds that one alone.
     */
    private RVBaseViewHolder mHolder;

    public TeamInfoModule(TeamBean teamBean) {
        mTeamBean = teamBean;
    }

    /**
     * Off when entry modules follow the card directly.
     */
    public void setShowBottomMargin(boolean showBottomMargin) {
        mShowBottomMargin = showBottomMargin;
    }

    /**
     * Binds the card again with the latest team info the loader holds.
     */
    public void refreshView() {
        // A null result leaves the current bean in place rather than clearing the card.
        TeamBean latest = TeamInfoLoader.getInstance(App.mContext).get();
        if (latest != null) {
            mTeamBean = latest;
        }
        // Before getViewHolder has run there is no holder, so only the bean is updated. The next
        // bind then uses it.
        if (mHolder != null) {
            mHolder.onBindViewHolder(mTeamBean);
        }
    }

    @Override
    public ArrayList<TeamBean> getDatas() {
        ArrayList<TeamBean> datas = new ArrayList<>();
        // getDatas always returns exactly one element, even when mTeamBean is null.
        datas.add(mTeamBean);
        return datas;
    }

    @Override
    public RVBaseViewHolder getViewHolder(ViewGroup parent, final Context context, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_module_team_info, parent, false);
        view.findViewById(R.id.team_info_member_count).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When showLoginDialog returns true the tap ends here; the members screen opens
                // only on false.
                if (CouponManager.showLoginDialog(context)) {
                    return;
                }
                context.startActivity(new Intent(context, TeamMembersSearchActivity.class));
            }
        });
        view.findViewById(R.id.team_info_order_count).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same login check as the member count: true stops the tap before the orders
                // screen opens.
                if (CouponManager.showLoginDialog(context)) {
                    return;
                }
                // Page 2 of the orders screen is the team orders tab.
                Intent intent = new Intent(context, RebateActivity.class);
                intent.putExtra("selected_page", 2);
                context.startActivity(intent);
            }
        });
        mHolder = new RVBaseViewHolder(view) {
            @Override
            public void onBindViewHolder(TeamBean data) {
                // Text comes from the row view's context, so binding does not depend on the
                // context passed to getViewHolder.
                Context ctx = mView.getContext();
                ((TextView) mView.findViewById(R.id.team_info_member_count)).setText(
                        ctx.getString(R.string.team_info_members).replace("x", data.getMember_count() + ""));
                ((TextView) mView.findViewById(R.id.team_info_order_count)).setText(
                        ctx.getString(R.string.team_info_orders).replace("x", data.getOrder_count() + ""));
                ((TextView) mView.findViewById(R.id.team_info_month_bonus)).setText(
                        ctx.getString(R.string.team_info_month_bonus).replace("x", new DecimalFormat("0.00").format(data.getMonth_bonus())));
                // replace swaps every "x" in the resource text. With a text of "x members" and a
                // count of 12, the result is "12 members". The bonus is formatted with two
                // decimals, so 3.5 shows as "3.50".
                GradeBean grade = data.getGradeBean();
                TextView gradeText = (TextView) mView.findViewById(R.id.team_info_grade);
                ProgressBar progressBar = (ProgressBar) mView.findViewById(R.id.team_info_progress);
                // A team without grade info (e.g. the zeroed default bean) shows the counts only.
                if (grade == null) {
                    gradeText.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                } else {
                    gradeText.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    // A null progress_info shows the grade name alone. Otherwise the name and info
                    // are joined by two spaces, so "Silver" and "30/50" give "Silver  30/50".
                    gradeText.setText(grade.getProgress_info() == null ? grade.getGrade_name()
                            : grade.getGrade_name() + "  " + grade.getProgress_info());
                    // progress is the percentage of the way to the next grade, 0 to 100.
                    progressBar.setMax(100);
                    // The value is rounded to the nearest whole percent before being set, so 66.6
                    // shows as 67.
                    progressBar.setProgress((int) Math.round(grade.getProgress()));
                }
                // The bottom margin follows mShowBottomMargin on each bind.
                mView.findViewById(R.id.team_info_bottom_margin).setVisibility(mShowBottomMargin ? View.VISIBLE : View.GONE);
            }
        };
        return mHolder;
    }

    @Override
    public void onItemClick(View view, TeamBean data) {
    }
}
