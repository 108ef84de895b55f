/*
 * Shows a paged list of team members fetched by the shared TeamTuanZhangLoader, on top of the
 * SimpleFenYeFragment3 paging base. When the base asks getRVModule for a module for a LoadParam,
 * it picks the empty-state text and the needShowNum flag by case: a keyword search, the signed-in
 * user's own team, or another user's team. For non-search params it also swaps a per-user
 * timestamp in SharedPreferences, keeping the previous visit time in lastLoadTime. loadDataOver
 * shows a count header when the flag is set and the loader reports members. MyModule's holder
 * marks members created after lastLoadTime, and its click handler refuses members ranked above the
 * viewer.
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
import com.lf.view.tools.SimpleFenYeFragment3;
import com.lf.view.tools.TimeText;
import com.lf.view.tools.imagecache.CircleImageView;
import com.my.m.user.UserManager;
import com.my.ui.BaseSearchActivity;
import com.zc.coupon.zc.loader.TeamBean;
import com.zc.coupon.zc.loader.TeamInfoLoader;
import com.zc.coupon.zc.loader.TeamMemberBean;
import com.zc.coupon.zc.loader.TeamTuanZhangLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MembersTuanZhangFragment extends SimpleFenYeFragment3<TeamMemberBean> {

    /**
     * Optional outside listener that only receives forwarded scroll-state changes; while it is
     * null nothing is forwarded.
     */
    private RecyclerView.OnScrollListener mOnScrollListener;

    /**
     * Milliseconds of the previous visit to this user's list, read in getRVModule; -1 means no
     * earlier visit is stored, and then no row shows the new-member mark.
     */
    private long lastLoadTime = -1;
    /**
     * Set by getRVModule for each param, cleared in onRefresh during keyword searches, and read in
     * loadDataOver to decide whether to show the count header.
     */
    private boolean needShowNum = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent the layout's root LayoutParams are not applied.
        View view = inflater.inflate(R.layout.fragment_team_members, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * getRVModule casts getLoadModule() to CouponRVLoadModule, so this must keep returning that
     * type or the cast throws.
     */
    protected RVLoadModule initLoadModule() {
        CouponRVLoadModule couponRVLoadModule = new CouponRVLoadModule(getContext(), R.layout.layout_load);
        return couponRVLoadModule;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        // getView() is null before onCreateView and after the view is destroyed, so calling this
        // then throws a NullPointerException.
        return (SwipeRefreshLayout) getView().findViewById(R.id.refresh_layout);
    }

    public void setScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    @Override
    public void recyclerViewonScrollStateChanged(RecyclerView recyclerView, int newState) {
        // The base class handles the state first; the outside listener is then told of the same
        // change.
        super.recyclerViewonScrollStateChanged(recyclerView, newState);
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(recyclerView, newState);
        }
    }

    @Override
    public FenYeMapLoader2<TeamMemberBean> getLoader() {
        // The same singleton whose counts loadDataOver reads for the header.
        return TeamTuanZhangLoader.getInstance(getContext());
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Clears the header flag when the current params carry a non-empty keyword; getRVModule
        // sets it back to true for a keyword param.
        if (!TextUtils.isEmpty((String) getLoadParam().getParams().get(BaseSearchActivity.KEY_WORD))) {
            needShowNum = false;
        }
    }

    @Override
    public void loadDataOver(ArrayList<TeamMemberBean> stateBeans) {
        super.loadDataOver(stateBeans);
        // Both conditions must hold; otherwise the header is left as it was, not hidden.
        // String.replace swaps every "x" and then every "y" in the template, so a count of 3 and a
        // total of 20 put "3" and "20" in their places.
        if (TeamTuanZhangLoader.getInstance(getContext()).getCount() > 0 && needShowNum) {
            getView().findViewById(R.id.layout_team_num).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.tv_team_num)).setText(getString(R.string.team_tuanzhang_num_des).
                    replace("x", "" + TeamTuanZhangLoader.getInstance(getContext()).getCount()).
                    replace("y", "" + TeamTuanZhangLoader.getInstance(getContext()).getAllmembercount()));
        }
    }

    @Override
    public SimpleFenYeFragment3<TeamMemberBean>.BaseFenYeModule getRVModule(LoadParam param) {
        // Relies on initLoadModule having built a CouponRVLoadModule.
        CouponRVLoadModule loadModule = (CouponRVLoadModule) getLoadModule();
        ((ImageView) loadModule.getView().findViewById(R.id.iv_nodata_image)).setImageResource(R.drawable.image_load_fail_friend);
        TextView nodata = (TextView) loadModule.getView().findViewById(R.id.text_nodata2);
        // The second no-data line starts visible and is hidden again in the keyword branch and the
        // other-user branch, so only the user's own team keeps it.
        nodata.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty((String) param.getParams().get(BaseSearchActivity.KEY_WORD))) {
            needShowNum = true;
            nodata.setVisibility(View.GONE);
            loadModule.setNodataShow(getString(R.string.fragment_team_member_nodata_11), "", null);
        } else {
            String user_id = (String) param.getParams().get("user_id");
            // The isEmpty check keeps equals from running on a null id; getUser() must return a
            // non-null user here.
            if (!TextUtils.isEmpty(user_id) && user_id.equals(UserManager.getInstance().getUser().getUser_id())) {
                needShowNum = true;
                loadModule.setNodataShow(getString(R.string.fragment_team_member_nodata_8), null, null);
            } else {
                needShowNum = false;
                loadModule.setNodataShow(getString(R.string.fragment_team_member_nodata_7), null, null);
                nodata.setVisibility(View.GONE);
            }

            // Remember the previous load time, used to mark members that joined since then
            SharedPreferences shared_load = getContext().getSharedPreferences("app_load_info", Context.MODE_PRIVATE);
            // Read before the write below, so lastLoadTime gets the earlier visit rather than now.
            // A null user_id concatenates to the key "membersnull". Keyword searches skip this
            // block, so lastLoadTime keeps its earlier value.
            lastLoadTime = shared_load.getLong("members" + (String) param.getParams().get("user_id"), -1);
            // commit() writes synchronously, so the new time is stored before the module is
            // returned.
            shared_load.edit().putLong("members" + (String) param.getParams().get("user_id"), System.currentTimeMillis()).commit();
        }
        return new MyModule(param);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    /**
     * Page module that builds member rows and handles row taps; each instance is bound to the
     * LoadParam it was created for.
     */
    public class MyModule extends BaseFenYeModule {

        public MyModule(LoadParam mapLoadParam) {
            super(mapLoadParam);
        }

        @Override
        public RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int viewType) {
            MySimpleViewHolder holder = new MySimpleViewHolder(View.inflate(getContext(), R.layout.zc_item_team_tuanzhang, null));
            return holder;
        }

        @Override
        public ArrayList<TeamMemberBean> getDatas() {
            return super.getDatas();
        }

        @Override
        public void onItemClick(View v, TeamMemberBean data) {
            TeamBean teamBean = TeamInfoLoader.getInstance(getContext()).get();
            // getUser_grade() must be a decimal integer string, or parseInt throws inside this
            // click handler.
            int userlevel = teamBean != null ? Integer.parseInt(teamBean.getUser_grade()) : 0;
            // grades 0 and 1 are swapped so that a higher value means a higher level
            userlevel = userlevel == 0 ? 1 : userlevel == 1 ? 0 : userlevel;

            int memberLevel = data.getUser_grade();
            memberLevel = memberLevel == 0 ? 1 : memberLevel == 1 ? 0 : memberLevel;

            // Only blocks when team info exists and the member ranks higher after the swap. Viewer
            // grade 1 becomes 0 and member grade 2 stays 2, so 2 > 0 shows the toast; viewer 0
            // becomes 1 and member 1 becomes 0, so the detail page opens.
            if (teamBean != null && memberLevel > userlevel) {
                Toast.makeText(getContext(), getContext().getString(R.string.team_member_grade_limit_des), Toast.LENGTH_LONG).show();
            } else {
                Intent intent = new Intent(getContext(), MemberDetailActivity.class);
                // MemberDetailActivity reads the member under the "member_id" extra.
                intent.putExtra("member_id", data.getUser_id());
                getContext().startActivity(intent);
            }
        }

        public class MySimpleViewHolder extends SimpleViewHolder {

            public MySimpleViewHolder(View itemView) {
                super(itemView, TeamMemberBean.class);
                // Applied once per holder, not on each bind, because holders are reused.
                FontHelper.applyFont(getContext(), itemView, "app_font.ttf");
            }

            @Override
            public void onBindViewHolder(TeamMemberBean data) {
                super.onBindViewHolder(data);
                ImageView headIv = (ImageView) mView.findViewById(R.id.iv_user_icon);
                if (!TextUtils.isEmpty(data.getUser_icon())) {
                    // RESOURCE caching stores the transformed circular image, so later loads skip
                    // the transform.
                    Glide.with(getContext()).load(data.getUser_icon()).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE).transform(new CircleImageView.GlideCircleTransform(getContext())).into(headIv);
                } else {
                    Glide.with(getContext()).load(R.drawable.ic_launcher).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE).transform(new CircleImageView.GlideCircleTransform(getContext())).into(headIv);
                }
                TextView typeTv = (TextView) mView.findViewById(R.id.text_type);
                typeTv.setVisibility(View.VISIBLE);
                // Ranks 1 to 3 get their own label; any other rank hides the tag. Each branch sets
                // visibility because the view may still hold the last row's state.
                if (data.getRank() == 1) {
                    typeTv.setText(getString(R.string.team_member_tab_1));
                } else if (data.getRank() == 2) {
                    typeTv.setText(getString(R.string.team_member_tab_2));
                } else if (data.getRank() == 3) {
                    typeTv.setText(getString(R.string.team_member_tab_3));
                } else {
                    typeTv.setVisibility(View.GONE);
                }

                TextView up_grade = (TextView) mView.findViewById(R.id.text_type2);
                // Only grade 2 shows the extra tag and sets the up_rc_des text.
                if (data.getUser_grade() == 2) {
                    up_grade.setVisibility(View.VISIBLE);
                    up_grade.setText(getString(R.string.team_member_tab_5));
                    ((TextView) mView.findViewById(R.id.up_rc_des)).setText(getString(R.string.fragment_team_up_des_2));
                } else {
                    up_grade.setVisibility(View.GONE);
                }

                TextView nameTv = (TextView) mView.findViewById(R.id.user_name);
                if (TextUtils.isEmpty(data.getRealUser_name())) {
                    nameTv.setText(data.getUser_name());
                } else {
                    nameTv.setText(data.getUser_name());
                }

                TextView up_rc = (TextView) mView.findViewById(R.id.tv_rc_invite);
                TimeText up_rc_time = (TimeText) mView.findViewById(R.id.up_rc_time);
                String shifu_name = data.getShifu_name();
                if (TextUtils.isEmpty(shifu_name)) {
                    up_rc.setVisibility(View.GONE);
                } else {
                    // Names longer than five characters keep the first five plus "...", so
                    // "abcdefg" shows as "abcde...".
                    shifu_name = shifu_name.length() > 5 ? shifu_name.substring(0, 5) + "..." : shifu_name;
                    up_rc.setText("邀请人 " + shifu_name);
                    up_rc.setVisibility(View.VISIBLE);
                }
                up_rc_time.show(data.getUp_rc_time());

                TextView orderna = (TextView) mView.findViewById(R.id.tv_order_num);
                // Same x/y replacement as the header: every "x" becomes the member count and every
                // "y" the child count.
                orderna.setText(getString(R.string.team_member_underline_order).
                        replace("x", "" + data.getUp_rc_member_count()).
                        replace("y", "" + data.getUp_rc_child_rccount()));
                // Hidden first so a reused view does not keep the mark from an earlier row.
                mView.findViewById(R.id.text_statue).setVisibility(View.GONE);
                // Any failure here, such as a null or unparseable create_time, is swallowed and
                // the mark stays hidden.
                try {
                    String create_time = data.getCreate_time();
                    // Drops a trailing ".0" fraction so the pattern below matches, e.g.
                    // "12:30:45.0" becomes "12:30:45".
                    if (create_time.endsWith(".0")) {
                        int index = create_time.lastIndexOf(".0");
                        create_time = create_time.substring(0, index);
                    }
                    // Parsed in the device's default time zone, since no zone is set on the
                    // format.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
                    Date date = df.parse(create_time);
                    // A member counts as new only when a previous visit is stored and the creation
                    // time is later than it.
                    if (MembersTuanZhangFragment.this.lastLoadTime != -1 && date.getTime() > MembersTuanZhangFragment.this.lastLoadTime) {
                        mView.findViewById(R.id.text_statue).setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                }
            }
        }
    }
}
