/*
 * Shows a pull-to-refresh, paged list of team members loaded by TeamMemberLoader. getRVModule
 * reads the load parameter's keyword, user_id and type to choose the empty-state texts and to set
 * needShowNum, which loadDataOver uses to show or hide the member count banner. For loads without
 * a keyword it swaps a stored per-user load time, and rows created after the previous load get a
 * new badge. Scroll state changes go on to an optional outside listener, and tapping a member
 * opens MemberDetailActivity unless a grade check blocks it.
 */
package com.norvetra.coupon.activity.team;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norvetra.coupon.R;
import com.norvetra.coupon.modules.CouponRVLoadModule;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.view.tools.FontHelper;
import com.lf.view.tools.RVLoadModule;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.lf.view.tools.imagecache.CircleImageView;
import com.my.m.user.UserManager;
import com.my.ui.BaseSearchActivity;
import com.zc.coupon.zc.loader.TeamBean;
import com.zc.coupon.zc.loader.TeamInfoLoader;
import com.zc.coupon.zc.loader.TeamMemberBean;
import com.zc.coupon.zc.loader.TeamMemberLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MembersFragment extends SimpleFenYeFragment3<TeamMemberBean> {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_team_members, null);
    }

    @Override
    public void onViewCreated(View view, @androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected RVLoadModule initLoadModule() {
        return new CouponRVLoadModule(getContext(), R.layout.layout_load);
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return (SwipeRefreshLayout) getView().findViewById(R.id.refresh_layout);
    }

    /**
     * Optional listener set by the host. While it is null, scroll changes are handled only by the
     * base class.
     */
    private RecyclerView.OnScrollListener mOnScrollListener;

    public void setScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    /**
     * The base handling runs first, and then the same state goes to the outside listener if one
     * was set.
     */
    @Override
    public void recyclerViewonScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.recyclerViewonScrollStateChanged(recyclerView, newState);
        if (mOnScrollListener != null)
            mOnScrollListener.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public FenYeMapLoader2<TeamMemberBean> getLoader() {
        return TeamMemberLoader.getInstance(getContext());
    }

    /**
     * After the base refresh, a non-empty search keyword turns needShowNum off so search results
     * do not show the team count banner.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        if (!TextUtils.isEmpty((String) getLoadParam().getParams().get(BaseSearchActivity.KEY_WORD)))
            needShowNum = false;
    }

    @Override
    public void loadDataOver(ArrayList<TeamMemberBean> datas) {
        super.loadDataOver(datas);
        // The banner shows only when the loader reports at least one member and needShowNum is
        // set. String.replace swaps every letter x in the template for the count, so with 12
        // members each x becomes 12.
        if (TeamMemberLoader.getInstance(getContext()).getCount() > 0 && needShowNum) {
            getView().findViewById(R.id.layout_team_num).setVisibility(View.VISIBLE);
            ((TextView)getView().findViewById(R.id.tv_team_num)).setText(getString(R.string.team_member_num_des).replace("x",""+TeamMemberLoader.getInstance(getContext()).getCount()));
        }else {
            getView().findViewById(R.id.layout_team_num).setVisibility(View.GONE);
        }
    }

    /**
     * Set to true only when getRVModule sees the signed-in user's own list without a keyword.
     * loadDataOver reads it.
     */
    private boolean needShowNum = false;

    /**
     * Runs once per load parameter before the module is built. text_nodata2 is made visible first
     * and then hidden for a search or for someone else's list, so only the user's own list keeps
     * the second empty-state line.
     */
    @Override
    public BaseFenYeModule getRVModule(LoadParam param) {
        ((ImageView) ((CouponRVLoadModule) getLoadModule()).getView().findViewById(R.id.iv_nodata_image)).setImageResource(R.drawable.image_load_fail_friend);
        TextView tv = ((TextView) ((CouponRVLoadModule) getLoadModule()).getView().findViewById(R.id.text_nodata2));
        tv.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty((String) param.getParams().get(BaseSearchActivity.KEY_WORD))) {
            needShowNum = false;
            tv.setVisibility(View.GONE);
            ((CouponRVLoadModule) getLoadModule()).setNodataShow(getString(R.string.fragment_team_member_nodata_10), "", null);
        } else {
            // A missing user_id, or one that differs from the signed-in user's, counts as someone
            // else's team. It gets the generic empty text, no second line and no count banner.
            if (TextUtils.isEmpty((String) param.getParams().get("user_id")) || !((String) param.getParams().get("user_id")).equals(UserManager.getInstance().getUser().getUser_id())) {
                needShowNum = false;
                ((CouponRVLoadModule) getLoadModule()).setNodataShow(getString(R.string.fragment_team_member_nodata_7), null, null);
                tv.setVisibility(View.GONE);
            } else {
                needShowNum = true;
                // Types 1, 2 and 3 each pick their own pair of empty-state messages. Any other
                // type leaves both texts as an earlier call set them.
                if (((String) param.getParams().get("type")).equals("1")) {
                    ((CouponRVLoadModule) getLoadModule()).setNodataShow(getString(R.string.fragment_team_member_nodata_1), null, null);
                    tv.setText(getString(R.string.fragment_team_member_nodata_2));
                } else if (((String) param.getParams().get("type")).equals("2")) {
                    ((CouponRVLoadModule) getLoadModule()).setNodataShow(getString(R.string.fragment_team_member_nodata_3), null, null);
                    tv.setText(getString(R.string.fragment_team_member_nodata_4));
                } else if (((String) param.getParams().get("type")).equals("3")) {
                    ((CouponRVLoadModule) getLoadModule()).setNodataShow(getString(R.string.fragment_team_member_nodata_5), null, null);
                    tv.setText(getString(R.string.fragment_team_member_nodata_6));
                }
            }

            // For every load without a keyword, the timestamp stored under tag plus user_id
            // becomes lastLoadTime, or -1 if there is none. The current time then replaces it
            // through a synchronous commit, so the next load marks members created after this one.
            // Searches leave lastLoadTime untouched.
            SharedPreferences ai = getContext().getSharedPreferences("app_load_info", Context.MODE_PRIVATE);
            lastLoadTime = ai.getLong(tag + (String) param.getParams().get("user_id"), -1);
            ai.edit().putLong(tag + (String) param.getParams().get("user_id"), System.currentTimeMillis()).commit();
        }

        return new MyModule(param);
    }

    /**
     * Epoch milliseconds of the load before the current one for this user_id. A value of -1 means
     * no earlier load, and then no row is marked new.
     */
    private long lastLoadTime = -1;

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    /**
     * Prefix of the SharedPreferences key. The user_id is appended so each team list keeps its own
     * time.
     */
    private String tag = "members";

    public class MyModule extends BaseFenYeModule {

        public MyModule(LoadParam param) {
            super(param);


        }

        @Override
        public ArrayList<TeamMemberBean> getDatas() {
            return super.getDatas();
        }

        @Override
        public RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int viewType) {
            return new MySimpleViewHolder(View.inflate(MembersFragment.this.getContext(), R.layout.zc_item_team_member, null));
        }

        public class MySimpleViewHolder extends SimpleViewHolder {

            public MySimpleViewHolder(View itemView) {
                super(itemView, TeamMemberBean.class);
                // The custom font is applied once, when the holder is created, not on every bind.
                FontHelper.applyFont(MembersFragment.this.getContext(), itemView, "app_font.ttf");

            }

            @Override
            public void onBindViewHolder(TeamMemberBean bean) {
                super.onBindViewHolder(bean);
                ImageView userIcon = (ImageView) mView.findViewById(R.id.iv_user_icon);
                // An empty icon URL falls back to the launcher icon. Both paths crop to a circle
                // and cache the transformed resource on disk.
                if (!TextUtils.isEmpty(bean.getUser_icon())) {
                    Glide.with(MembersFragment.this.getContext()).load(bean.getUser_icon()).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .transform(new CircleImageView.GlideCircleTransform(MembersFragment.this.getContext())).into(userIcon);
                } else {
                    Glide.with(MembersFragment.this.getContext()).load(R.drawable.ic_launcher).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .transform(new CircleImageView.GlideCircleTransform(MembersFragment.this.getContext())).into(userIcon);
                }
                ((TextView) mView.findViewById(R.id.tv_order_num)).setText(getString(R.string.team_member_underline).replace("x", "" + bean.getUseroffline_count()) + " | " + getString(R.string.team_member_order).replace("x", "" + bean.getUserorder_count()));
                // The badge is hidden before the date check so a recycled row does not keep it. A
                // parse failure or a missing create_time leaves it hidden, because the catch
                // ignores the error.
                mView.findViewById(R.id.text_statue).setVisibility(View.GONE);

                // Mark members created after the previous load as new
                try {
                    String createTime=bean.getCreate_time();
                    // A timestamp in the form yyyy-MM-dd HH:mm:ss.0 loses its trailing .0 and is
                    // left in the yyyy-MM-dd HH:mm:ss form.
                    if(createTime.endsWith(".0")){
                        createTime=createTime.substring(0,createTime.lastIndexOf(".0"));
                    }
                    // The parse uses the device's default time zone, and the result is compared
                    // with lastLoadTime as epoch milliseconds.
                    Date dateTime=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(createTime);
                    if(lastLoadTime!=-1&&dateTime.getTime()>lastLoadTime){
                        mView.findViewById(R.id.text_statue).setVisibility(View.VISIBLE);
                    }
                }catch (Exception e){

                }
            }
        }

        @Override
        public void onItemClick(View v, TeamMemberBean bean) {

            // A member with grade 1 can always be opened. For any other member, when
            // TeamInfoLoader holds a TeamBean, the viewer's grade is compared with the member's
            // after the swap.
            if (bean.getUser_grade() != 1) {
                TeamBean teamBean = TeamInfoLoader.getInstance(MembersFragment.this.getContext()).get();
                if (teamBean != null) {
                    // Grades 0 and 1 swap places so that the values compare in rank order
                    int gradeNow = Integer.parseInt(teamBean.getUser_grade());
                    if (gradeNow == 0)
                        gradeNow = 1;
                    else if (gradeNow == 1)
                        gradeNow = 0;

                    int gradeOther = bean.getUser_grade();
                    if (gradeOther == 0)
                        gradeOther = 1;
                    else if (gradeOther == 1)
                        gradeOther = 0;

                    // For example, a viewer with grade 0 ranks as 1, so a member with grade 2 is
                    // blocked with a toast. A viewer with grade 2 can open a member with grade 0,
                    // which ranks as 1. Without a TeamBean the check is skipped and the detail
                    // opens.
                    if (gradeOther > gradeNow) {
                        Toast.makeText(MembersFragment.this.getContext(), MembersFragment.this.getContext().getString(R.string.team_member_grade_limit_des), Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            }


            // Only the member's user_id is passed, and the activity is started from the fragment's
            // context.
            Intent intent = new Intent(MembersFragment.this.getContext(), MemberDetailActivity.class);
            intent.putExtra("member_id", bean.getUser_id());
            MembersFragment.this.getContext().startActivity(intent);
        }

    }

}
