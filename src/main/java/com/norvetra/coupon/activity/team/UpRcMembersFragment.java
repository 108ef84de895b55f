/*
 * Shows a paged list of team members, loaded through the UpRcTeamMemberLoader singleton on top of
 * SimpleFenYeFragment3. For each LoadParam, getRVModule sets the empty-state texts, decides
 * whether the team count may be shown, and swaps a per-user "last load" timestamp in shared
 * preferences before returning a MyModule. The fields needShowNum and lastLoadTime are set there
 * and read later: needShowNum by loadDataOver, and lastLoadTime by each row bind, which marks
 * members created after the previous load as new. Tapping a row opens MemberDetailActivity for
 * that member, unless a grade comparison against the logged-in user's team grade blocks it with a
 * toast.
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
import com.zc.coupon.zc.loader.TeamBean;
import com.zc.coupon.zc.loader.TeamInfoLoader;
import com.zc.coupon.zc.loader.TeamMemberBean;
import com.zc.coupon.zc.loader.TeamMemberLoader;
import com.zc.coupon.zc.loader.UpRcTeamMemberLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class UpRcMembersFragment extends SimpleFenYeFragment3<TeamMemberBean> {
    /**
     * Optional outside listener that receives forwarded scroll-state changes; null means none.
     */
    private RecyclerView.OnScrollListener mOnScrollListener;
    /**
     * -1 means no earlier load was recorded for this user, so no row is marked new.
     */
    private long lastLoadTime = -1;
    /**
     * True only while the list belongs to the logged-in user.
     */
    private boolean needShowNum = false;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_team_members, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected RVLoadModule initLoadModule() {
        // getRVModule casts the load module back to CouponRVLoadModule, so this must keep
        // returning that type.
        return (new CouponRVLoadModule(this.getContext(), R.layout.layout_load));
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return (SwipeRefreshLayout) this.getView().findViewById(R.id.refresh_layout);
    }

    public void setScrollListener(RecyclerView.OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    @Override
    public void recyclerViewonScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.recyclerViewonScrollStateChanged(recyclerView, newState);
        // Forwarded only after the base class has handled the change.
        if (mOnScrollListener != null)
            mOnScrollListener.onScrollStateChanged(recyclerView, newState);
    }


    @Override
    public FenYeMapLoader2<TeamMemberBean> getLoader() {
        return UpRcTeamMemberLoader.getInstance(getContext());
    }


    @Override
    public void loadDataOver(ArrayList<TeamMemberBean> dataList) {
        super.loadDataOver(dataList);
        // The count comes from TeamMemberLoader, not from the loader that filled this list. A
        // count of 12 turns each "x" in team_member_num_des into "12".
        if (TeamMemberLoader.getInstance(getContext()).getCount() > 0 && needShowNum) {
            getView().findViewById(R.id.layout_team_num).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.tv_team_num)).setText(getString(R.string.team_member_num_des).replace("x", "" + TeamMemberLoader.getInstance(getContext()).getCount()));
        }
    }


    @Override
    public SimpleFenYeFragment3<TeamMemberBean>.BaseFenYeModule getRVModule(LoadParam loadParam) {
        CouponRVLoadModule loadModule = (CouponRVLoadModule) this.getLoadModule();
        ((ImageView) loadModule.getView().findViewById(R.id.iv_nodata_image)).setImageResource(R.drawable.image_load_fail_friend);
        TextView textView = ((TextView) loadModule.getView().findViewById(R.id.text_nodata2));
        textView.setVisibility(View.VISIBLE);
        // A missing or empty user_id, or one that differs from the logged-in user, goes to the
        // else branch and hides the count.
        String user_id = (String) loadParam.getParams().get("user_id");
        if (!TextUtils.isEmpty(user_id) && user_id.equals(UserManager.getInstance().getUser().getUser_id())) {
            needShowNum = true;
            // On the own-user path, a type param is required, because it is cast and compared
            // directly. Types "1", "2" and "3" pick their own no-data texts; any other type, such
            // as "0", keeps the texts already set.
            if (((String) loadParam.getParams().get("type")).equals("1")) {
                loadModule.setNodataShow(getString(R.string.fragment_team_member_nodata_1), null, null);
                textView.setText(getString(R.string.fragment_team_member_nodata_2));
            } else if (((String) loadParam.getParams().get("type")).equals("2")) {
                loadModule.setNodataShow(getString(R.string.fragment_team_member_nodata_3), null, null);
                textView.setText(getString(R.string.fragment_team_member_nodata_4));
            } else if (((String) loadParam.getParams().get("type")).equals("3")) {
                loadModule.setNodataShow(getString(R.string.fragment_team_member_nodata_5), null, null);
                textView.setText(getString(R.string.fragment_team_member_nodata_6));
            }
        } else {
            needShowNum = false;
            loadModule.setNodataShow(getString(R.string.fragment_team_member_nodata_7), null, null);
            textView.setVisibility(View.GONE);
        }

        // The key is "members" plus the user id. The old value is read before it is overwritten
        // with the current time, so lastLoadTime holds the previous call's time for that user, or
        // -1 on the first call.
        SharedPreferences app_info = getContext().getSharedPreferences("app_load_info", Context.MODE_PRIVATE);
        lastLoadTime = app_info.getLong("members" + (String) loadParam.getParams().get("user_id"), -1);
        app_info.edit().putLong("members" + (String) loadParam.getParams().get("user_id"), System.currentTimeMillis()).commit();

        return (new MyModule(loadParam));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the fragment's resources once the base teardown has run.
        release();
    }


    public class MyModule extends SimpleFenYeFragment3<TeamMemberBean>.BaseFenYeModule {

        public MyModule(LoadParam mLoadParam) {
            super(mLoadParam);
        }

        @Override
        public RVModule<TeamMemberBean>.RVBaseViewHolder getViewHolder(ViewGroup parent, Context context, int viewType) {
            // Each row inflates zc_item_team_member with no parent.
            return new MySimpleViewHolder(View.inflate(getContext(), R.layout.zc_item_team_member, null));
        }

        @Override
        public ArrayList<TeamMemberBean> getDatas() {
            return super.getDatas();
        }

        @Override
        public void onItemClick(View v, TeamMemberBean data) {
            // Members of grade 1 always open without the check, and so does every member when no
            // TeamBean is cached.
            if (data.getUser_grade() != 1) {
                TeamBean teamBean = TeamInfoLoader.getInstance(getContext()).get();
                if (teamBean != null) {
                    // grades 0 and 1 swap places in the ranking
                    int userType = Integer.parseInt(teamBean.getUser_grade());
                    if (userType == 0)
                        userType = 1;
                    else if (userType == 1)
                        userType = 0;

                    int userType2 = data.getUser_grade();
                    if (userType2 == 0)
                        userType2 = 1;
                    else if (userType2 == 1)
                        userType2 = 0;
                    if (userType2 > userType) {
                        Toast.makeText(getContext(), getContext().getString(R.string.team_member_grade_limit_des), Toast.LENGTH_LONG).show();
                        return;
                    }
                }

            }
            Intent intent = new Intent(getContext(), MemberDetailActivity.class);
            // Uses the same "member_id" key that TuanZhangDetailFragment reads from its activity's
            // intent.
            intent.putExtra("member_id", data.getUser_id());
            getContext().startActivity(intent);
        }


        public class MySimpleViewHolder extends RVModule<TeamMemberBean>.SimpleViewHolder {

            public MySimpleViewHolder(View itemView) {
                super(itemView, TeamMemberBean.class);
                // The font is applied once per holder, not on every bind.
                FontHelper.applyFont(getContext(), itemView, "app_font.ttf");
            }


            @Override
            public void onBindViewHolder(TeamMemberBean data) {
                super.onBindViewHolder(data);
                ImageView iv = (ImageView) mView.findViewById(R.id.iv_user_icon);
                // A null or empty icon URL falls back to the launcher icon; both cases get the
                // same circular center crop.
                if (!TextUtils.isEmpty(data.getUser_icon())) {
                    Glide.with(getContext())
                            .load(data.getUser_icon())
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .transform(new CircleImageView.GlideCircleTransform(getContext()))
                            .into(iv);
                } else {
                    Glide.with(getContext())
                            .load(R.drawable.ic_launcher)
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .transform(new CircleImageView.GlideCircleTransform(getContext()))
                            .into(iv);
                }

                ((TextView) mView.findViewById(R.id.tv_order_num)).setText(getString(R.string.team_member_underline).replace("x", "" + data.getUseroffline_count()) + " | " + getString(R.string.team_member_order).replace("x", "" + data.getUserorder_count()));

                // Rows are reused, so the new badge is hidden first and shown again only when this
                // member qualifies.
                mView.findViewById(R.id.text_statue).setVisibility(View.GONE);
                // A null or unparsable create_time is swallowed, and the badge stays hidden.
                try {
                    String createTime = data.getCreate_time();
                    // A trailing ".0" fraction is removed so the text fits the "yyyy-MM-dd
                    // HH:mm:ss" pattern.
                    if (createTime.endsWith(".0"))
                        createTime = createTime.substring(0, createTime.lastIndexOf(".0"));
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date parse = sdf.parse(createTime);
                    // members who joined since the previous load are marked as new
                    if (lastLoadTime != -1 && parse.getTime() > lastLoadTime)
                        mView.findViewById(R.id.text_statue).setVisibility(View.VISIBLE);
                } catch (Exception e) {

                }

            }
        }
    }

}
