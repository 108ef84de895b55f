/*
 * Shows a team page whose RecyclerView is built from team info, config-driven entry modules and
 * paged material items, with a sliding invite button and two account-copy dialogs. initData parses
 * the entry list from config and makes sure EntryManager holds those entries, then loads a
 * TeamBean through TeamInfoLoader; mReceiver resumes that chain when the entries arrive. While the
 * view exists, both a successful and a failed team load call loadZcInfo. loadZcInfo first rebuilds
 * the adapter with refreshView and then asks ZcInfoFenYeLoader for materials, whose broadcast
 * appends material and bottom modules to that adapter. curUserId and curTeamGrade let onResume
 * rebuild only when the user or grade changed, and hideStatue with scrollState coordinate the
 * invite button's slide.
 */
package com.norvetra.coupon.activity.team;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvetra.chat.view.MessageView;
import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.CouponShare;
import com.norvetra.coupon.R;
import com.norvetra.coupon.modules.EntryModule;
import com.lf.app.App;
import com.lf.controler.tools.ApkUtil;
import com.lf.controler.tools.Config;
import com.lf.controler.tools.JSONObjectTool;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.entry.EntryManager;
import com.lf.view.tools.DialogClickListener;
import com.lf.view.tools.DialogManager;
import com.lf.view.tools.RVBaseAdapter;
import com.lf.view.tools.RVModule;
import com.lf.view.tools.UILoadSimpleHelper;
import com.my.m.user.UserManager;
import com.my.ui.BaseActivity;
import com.zc.coupon.MainActivity;
import com.zc.coupon.zc.MaterialBean;
import com.zc.coupon.zc.ZcInfoFenYeLoader;
import com.zc.coupon.zc.loader.TeamBean;
import com.zc.coupon.zc.loader.TeamInfoLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Implements OnRefreshListener so that pull-to-refresh re-requests team info, which then flows on
 * to the materials.
 */
public class ZcTuanFragment2 extends Fragment implements SwipeRefreshLayout.OnRefreshListener
{
    private RecyclerView mRecyclerView;
    /**
     * The same object is passed to get, loadResource and refreshResource, so cached and fresh
     * material pages are asked for with identical params.
     */
    private LoadParam loadParam;
    /**
     * Held so onResume can refresh the info module currently on screen; each refreshView replaces
     * it and onDestroy clears it.
     */
    private TeamInfoModule mTeamInfoModule;
    /**
     * Entry ids in config order; both initData's request key and the receiver's match key are
     * built from this list, so its order matters.
     */
    private List<String> entryList = new ArrayList<>();
    /**
     * Span for each entry id, parsed from the part after '-' and handed to its EntryModule.
     */
    private HashMap<String,Integer> spanMap = new HashMap<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflating with no parent means no parent applies the root's layout attributes here.
        return inflater.inflate(R.layout.fragment_zhong_cao_tuan2, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Binds the helper to the content layout and TeamInfoLoader; this must happen before
        // initData or loadTeamInfo use the helper.
        mUiLoadSimpleHelper.onCreate(getActivity(), getView().findViewById(R.id.tuan_layout_content), TeamInfoLoader.getInstance(getContext()));
        mUiLoadSimpleHelper.onLoading();

        // Only the values "0" and "1" change which header views show; any other value leaves the
        // layout's defaults.
        if (getString(R.string.zc_moban).equals("0"))
        {
            getView().findViewById(R.id.tv_title_zc).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.iv_back).setVisibility(View.GONE);
            getView().findViewById(R.id.tv_title).setVisibility(View.GONE);
        }
        else if (getString(R.string.zc_moban).equals("1"))
        {
            getView().findViewById(R.id.tv_title_zc).setVisibility(View.GONE);
            getView().findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
        }

        // The grid has 60 spans per row; the spans set on entry modules in refreshView are given
        // in these units.
        int mGridCount = 60;
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), mGridCount));

        loadParam = new LoadParam();
        // type 4 and classify_id 1 must match the check in mReceiver, which ignores material
        // broadcasts carrying other values.
        loadParam.addParams("type","4");
        loadParam.addParams("classify_id","1");

        // One receiver handles entry loads, material pages, login, order changes and
        // register-login; it stays registered on the activity until onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(EntryManager.getInstance(App.mContext).getAction());
        intentFilter.addAction(ZcInfoFenYeLoader.getInstance(getActivity()).getAction());
        intentFilter.addAction(UserManager.getInstance(getActivity()).getLoginAction());
        intentFilter.addAction("new_order_change_message");
        intentFilter.addAction(UserManager.getInstance(getActivity()).getRegistAndLoginAction());
        getActivity().registerReceiver(mReceiver,intentFilter);

        ((RecyclerView)getView().findViewById(R.id.recycler_view)).addOnScrollListener(mOnScrollListener);

        SwipeRefreshLayout mSwipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.simple_fenye_swipe);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.main));
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // The invite button shares only when CouponManager.showLoginDialog returns false; a true
        // result ends the click there.
        getView().findViewById(R.id.btn_invite).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(CouponManager.showLoginDialog(getContext()))
                {
                    return;
                }
                CouponShare couponShare = new CouponShare();
                couponShare.shareApp(getActivity());
            }
        });

        getView().findViewById(R.id.layout_zc_tuan_help).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showWxInfo();
            }
        });
    }

    /**
     * Makes initData run once per fragment instance; a second run would append duplicate ids to
     * entryList.
     */
    private boolean isInit = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Relies on the view made in onViewCreated; the first item of the base menu hosts a
        // MessageView that onResume refreshes.
        Toolbar mToolbar =  (Toolbar)getView().findViewById(R.id.toolbar);
        mToolbar.inflateMenu(R.menu.base);
        mMessageView = new MessageView(getContext());
        mToolbar.getMenu().getItem(0).setActionView(mMessageView);


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }


    private MessageView mMessageView;

    /**
     * Hides the toolbar only when asked and only before the first init, then runs the once-only
     * initData below.
     */
    public void initData(boolean needShowToolbar)
    {
        if (!needShowToolbar&&!isInit)
        {
            getView().findViewById(R.id.toolbar).setVisibility(View.GONE);
        }
        initData();
    }

    /**
     * Parses config entry_list_tuan_new as comma-separated id-span pairs; for example "a-30,b-60"
     * gives entryList [a, b] and spanMap {a=30, b=60}. Parsing stops at the first item that lacks
     * '-' or does not split into exactly two parts, keeping the items before it. An empty string
     * yields no entries. A span that is not a number makes parseInt throw.
     */
    public void initData()
    {
        if(isInit)
        {
            return;
        }
        mUiLoadSimpleHelper.onLoading();
        isInit = true;
        JSONObjectTool config = Config.getConfig();
        String entryStr = config.getString("entry_list_tuan_new", "");
        String[] des = entryStr.split(",");
        Log.i("ccctuan"," entry ========= "+entryStr);
        for (String s:des)
        {
            if (!s.contains("-"))
            {
                break;
            }
            String[] elem = s.split("-");
            if (elem.length!=2)
            {
              break;
            }


            entryList.add(elem[0]);
            spanMap.put(elem[0],Integer.parseInt(elem[1]));
        }


        // The id key starts with a comma, so [a, b] becomes ",a,b". If EntryManager already has
        // entries for that key, team info loads at once; otherwise the load's broadcast, matched
        // in mReceiver against the same key, starts loadTeamInfo.
        if (entryList.size() > 0) {
            String entryIds = "";
            for (String id : entryList) {
                entryIds += ("," + id);
            }
            if (EntryManager.getInstance(App.mContext).get(entryIds).size() > 0) {
                loadTeamInfo();
            } else {
                EntryManager.getInstance(App.mContext).load(entryIds);
            }
        } else {
            // With no entries there is nothing to wait for.
            loadTeamInfo();
        }
    }
    /**
     * Uses the cached TeamBean only when it has a non-empty user id; otherwise it requests a new
     * one with no params. The cached path puts the bean into the helper and calls onLoadSuccess
     * directly, which goes on to loadZcInfo.
     */
    private void loadTeamInfo()
    {
        TeamBean teamBean = TeamInfoLoader.getInstance(getContext()).get();
        if (teamBean==null||TextUtils.isEmpty(teamBean.getUser_id()))
        {
            HashMap<String,String> params = new HashMap<>();
            TeamInfoLoader.getInstance(getContext()).loadWithParams(params);
        }else
        {
            mUiLoadSimpleHelper.setData(teamBean);
            mUiLoadSimpleHelper.onLoadSuccess();
        }
    }

    /**
     * curUserId and curTeamGrade record the last bean refreshView drew, and onResume compares
     * against them. Their start values "" and -1 mean the first bean with a user id or grade
     * triggers a rebuild.
     */
    private String curUserId = "";
    private int curTeamGrade = -1;

    /**
     * Draws the team part first so the adapter exists before materials arrive, then loads
     * materials: a full load when nothing is cached for loadParam, a refresh otherwise. Without
     * team data it draws getDefaultBean, which has zero members and so gets the default head
     * module.
     */
    private void loadZcInfo()
    {

        Log.i("ccc","loadZcInfo  ========= ");
        if(mUiLoadSimpleHelper.getData()==null)
        {
            refreshView(getDefaultBean());
        }else
        {
            refreshView(mUiLoadSimpleHelper.getData());
        }

        ArrayList<MaterialBean> materialBeans = ZcInfoFenYeLoader.getInstance(getActivity()).get(loadParam);
        if (materialBeans==null||materialBeans.size()==0)
        {
            ZcInfoFenYeLoader.getInstance(getActivity()).loadResource(loadParam);
        }else
        {
            ZcInfoFenYeLoader.getInstance(getActivity()).refreshResource(loadParam);
        }

    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Broadcasts that arrive while the host BaseActivity reports it is not alive are
            // ignored; the cast needs the host to be a BaseActivity.
            if (!((BaseActivity)getActivity()).getIsAlive())
            {
                return;
            }
            if(intent.getAction().equals(EntryManager.getInstance(App.mContext).getAction()))
            {
                // Any exception in this branch is caught and dropped, so a bad entry broadcast
                // leaves the page waiting.
                try
                {
                    // Rebuilds the same ",a,b" key that initData sent; only an exact match with
                    // the broadcast id means this page's entries are ready.
                    String entryId ="";
                    if(entryList.size()==0)
                    {
                        return;
                    }else
                    {
                        Iterator iter = entryList.iterator();
                        while (iter.hasNext())
                        {
                            entryId = entryId +"," +iter.next();
                        }
                    }
                    String realId = intent.getStringExtra("id");

                    if (!TextUtils.isEmpty(realId)&&realId.equals(entryId))
                    {
                        loadTeamInfo();
                    }
                }catch (Exception e)
                {

                }

            }else if (intent.getAction().equals(ZcInfoFenYeLoader.getInstance(getActivity()).getAction())){
                // When baseloader_status is false, no material rows are appended.
                boolean loadStatus = intent.getBooleanExtra("baseloader_status", false);

                Log.i("ccc","adapter  type "+intent.getStringExtra("type"));
                if ("4".equals(intent.getStringExtra("type")) && ("1".equals(intent.getStringExtra("classify_id")))){

                    // Another team page's load reaches this one too; before this page's team info
                    // has come, refreshView has not made its adapter yet, and its own loadZcInfo
                    // loads the materials after it does.
                    if (loadStatus && mRecyclerView.getAdapter() != null){

                        ArrayList<MaterialBean> materialBeans = ZcInfoFenYeLoader.getInstance(getActivity()).get(loadParam);


                        // Appends to the adapter that refreshView made instead of replacing it, so
                        // the head, info and entry modules stay above the materials.
                        RVBaseAdapter adapter = (RVBaseAdapter)mRecyclerView.getAdapter();

                        Log.i("ccc","adapter   "+adapter);
                        List<RVModule> moduleList = new ArrayList<>();
                        // The title, materials and more button come only with a non-empty page;
                        // TeamBottomModule is appended either way.
                        if (materialBeans != null && materialBeans.size() > 0) {
                            // 添加"为您匹配"的文字
                            moduleList.add(new MaterialTitleModule());
                            // 添加情绪文案模板
                            moduleList.add(new MaterialBeanModule(materialBeans));
                            // 添加"查看更多"按钮
                            moduleList.add(new MaterialBottomModule());
                        }

                        moduleList.add(new TeamBottomModule());
                        adapter.addItems2(moduleList);

                    }


                }
            }else if (intent.getAction().equals(UserManager.getInstance(getActivity()).getLoginAction()))
            {
                // A login can mean a different user, so the cached TeamBean is refreshed.
                TeamInfoLoader.getInstance(getContext()).refresh();
            }else if (intent.getAction().equals("new_order_change_message")&&!TextUtils.isEmpty(intent.getStringExtra("order_type"))&&intent.getStringExtra("order_type").equals("2")&& ((BaseActivity)getActivity()).getIsAlive())
            {
                // Only order change messages with order_type "2" refresh the team; setting
                // isJustRefreshOrder makes the next onLoadSuccess skip the helper's own success
                // handling.
                TeamInfoLoader.getInstance(getContext()).refresh();
                isJustRefreshOrder = true;
            }
        }
    };

    @Override
    public void onResume()
    {
        super.onResume();
        // Rebuilds only when the helper holds data and either its user id differs from curUserId,
        // or its grade is present and differs from curTeamGrade. For example, when a user logs in
        // after the default bean was drawn, the id changes from "" and the list is redrawn.
        if (mUiLoadSimpleHelper.getData()!=null&&(!curUserId.equals(mUiLoadSimpleHelper.getData().getUser_id())||(mUiLoadSimpleHelper.getData().getGradeBean()!=null&&curTeamGrade!=mUiLoadSimpleHelper.getData().getGradeBean().getGrade())))
        {
            refreshView(mUiLoadSimpleHelper.getData());
        }
        if (mMessageView!=null)
        {
            mMessageView.refreshMsg();
        }
        if (mTeamInfoModule!=null)
        {
            // Refreshes the existing info module in place, even when no rebuild happened.
            mTeamInfoModule.refreshView();
        }
    }

    private UILoadSimpleHelper<TeamBean> mUiLoadSimpleHelper = new UILoadSimpleHelper<TeamBean>()
    {
        @Override
        public void onLoadSuccess()
        {
            // After an order-triggered refresh, the base success handling is skipped once and the
            // flag is cleared; the swipe indicator is still stopped and materials still reload.
            if (!isJustRefreshOrder)
            {
                super.onLoadSuccess();
            }else
            {
                isJustRefreshOrder = false;
            }
            // The load can finish after the view is gone, and findViewById on a null view would
            // throw.
            if (getView()==null)
            {
                return;
            }
            SwipeRefreshLayout mSwipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.simple_fenye_swipe);
            mSwipeRefreshLayout.setRefreshing(false);
            loadZcInfo();
        }

        @Override
        public void onLoadFailed()
        {
            if (getView()==null)
            {
                return;
            }
            SwipeRefreshLayout mSwipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.simple_fenye_swipe);
            mSwipeRefreshLayout.setRefreshing(false);


            // A failed team load still shows the content: the loading, failed and no-network views
            // are hidden and loadZcInfo draws the default bean or the last team.
            getView().findViewById(R.id.load_failed).setVisibility(View.GONE);
            getView().findViewById(R.id.load_no_network).setVisibility(View.GONE);
            getView().findViewById(R.id.load_loading).setVisibility(View.GONE);
            getView().findViewById(R.id.tuan_layout_content).setVisibility(View.VISIBLE);
            loadZcInfo();
        }
    };

    @Override
    public void onRefresh()
    {
        // Only team info is refreshed here; its success or failure handler stops the indicator and
        // reloads materials.
        TeamInfoLoader.getInstance(getContext()).refresh();
    }

    /**
     * 0 while the list is idle and 1 while dragging or settling; showEntry's delayed task reads it
     * again before it acts.
     */
    private int scrollState = 0;
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener()
    {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState)
        {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState==RecyclerView.SCROLL_STATE_IDLE)
            {
                scrollState = 0;
            }else if (newState==RecyclerView.SCROLL_STATE_DRAGGING)
            {
                scrollState = 1;
            }else if (newState==RecyclerView.SCROLL_STATE_SETTLING)
            {
                scrollState = 1;
            }
            // Any scroll motion slides the invite button away; coming to rest asks for it back.
            if (scrollState==0)
            {
                showEntry();
            }else
            {
                hideEntry();
            }
        }
    };
    /**
     * Placeholder used when no team has loaded: an empty user id and zero members and orders, so
     * refreshView shows TeamHeadNormalModule and records curUserId as "".
     */
    private TeamBean getDefaultBean()
    {
        TeamBean teamBean = new TeamBean();
        teamBean.setId(0);
        teamBean.setUser_id("");
        teamBean.setUser_name("");
        teamBean.setUser_icon("");
        teamBean.setUser_grade("");
        teamBean.setMember_count(0);
        teamBean.setOrder_count(0);
        return teamBean;
    }
    private boolean isJustRefreshOrder = false;

    /**
     * Replaces the whole adapter on each call, so materials appended earlier by mReceiver
     * disappear until a later material broadcast adds them again.
     */
    private void refreshView(TeamBean teamBean)
    {
        curUserId = teamBean.getUser_id();
        if (teamBean.getGradeBean()!=null)
        {
            // The grade is recorded only when present; otherwise curTeamGrade keeps its previous
            // value.
            curTeamGrade = teamBean.getGradeBean().getGrade();
        }
        List<RVModule> list = new ArrayList<>();
        // A member count above zero shows the head with UserManager's current user; zero members
        // shows the default head.
        if (teamBean.getMember_count() > 0)
        {
            // 显示头像信息
            list.add(new TeamHeadModule(UserManager.getInstance().getUser(), teamBean));
        } else
        {
            // 显示默认头像信息
            list.add(new TeamHeadNormalModule());
        }
        mTeamInfoModule = new TeamInfoModule(teamBean);
        if (entryList.size() > 0)
        {
            // When entry modules follow, the info module drops its bottom margin.
            mTeamInfoModule.setShowBottomMargin(false);
        }
        list.add(mTeamInfoModule);

        Log.i("ccctuan"," entryList ========= "+entryList.size());
        for (String entryId:entryList)
        {
            Log.i("ccctuan"," entryList ========= "+entryId);
            EntryModule entryModule = new EntryModule(entryId);
            // Every id in entryList was put into spanMap in the same step of initData, so this
            // lookup finds its span.
            entryModule.setSpan(spanMap.get(entryId));
            list.add(entryModule);
        }

        Log.i("ccc","new  RVBaseAdapter  ========= " );
        RVBaseAdapter mAdapter = new RVBaseAdapter(list);

        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * hideEntry moves the state from 0 to 2; showEntry moves it from 2 to 1, and the end of its
     * animation sets 0 again.
     */
    private int hideStatue = 0;
    // 0 没动画
    // 1 执行动画
    // 2 动画结束
    private void hideEntry()
    {
        // Only a button at rest slides out; further scroll events while it is out do nothing.
        if (hideStatue!=0)
        {
            return;
        }
        final View entryView = (View)getView().findViewById(R.id.btn_invite);
        hideStatue = 1;
        // Slides the button 200 pixels to the right over 500 ms; hideStatue becomes 2 as soon as
        // the slide starts, so showEntry can be scheduled during it.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(entryView,"translationX",new float[]{0,200});
        objectAnimator.setDuration(500);
        objectAnimator.start();
        hideStatue = 2;
        objectAnimator.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
            }
            @Override
            public void onAnimationEnd(Animator animation)
            {
            }
            @Override
            public void onAnimationCancel(Animator animation)
            {

            }
            @Override
            public void onAnimationRepeat(Animator animation)
            {

            }
        });
    }

    private Handler mHandler = new Handler();
    private void showEntry()
    {
        if (hideStatue!=2)
        {
            return;
        }

        // Waits 600 ms and then re-checks that the list is still idle and the button still out, so
        // scrolling again within that time keeps the button away.
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (scrollState!=0)
                {
                    return;
                }
                if (hideStatue!=2)
                {
                    return;
                }
                // Marks the return as running so that later idle events do not schedule another
                // one.
                hideStatue = 1;
                if (getView()==null)
                {
                    // With no view left, the state goes back to 0 so later calls are not blocked.
                    hideStatue = 0;
                    return;
                }
                final View entryView = (View)getView().findViewById(R.id.btn_invite);
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(entryView,"translationX",new float[]{200,0});
                objectAnimator.setDuration(500);
                objectAnimator.start();
                objectAnimator.addListener(new Animator.AnimatorListener()
                {
                    @Override
                    public void onAnimationStart(Animator animation)
                    {
                    }
                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        hideStatue = 0;
                    }
                    @Override
                    public void onAnimationCancel(Animator animation)
                    {

                    }
                    @Override
                    public void onAnimationRepeat(Animator animation)
                    {

                    }
                });

            }
        },600);


    }

    /**
     * DialogManager key for this dialog; onCancel uses the same key to close it.
     */
    private String Dialog_wx_Info = "Dialog_wx_Info";
    /**
     * Replaces every "x" in the wx_leader_info_name text with the official_director config value,
     * falling back to wx_demo_account. The params map lists layout_copy_wx and iv_close, and
     * clicks on those ids come back to the listener. The copy button copies the same value, opens
     * the success dialog and closes this one; the close button only closes it.
     */
    private void showWxInfo()
    {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_member_wx_info, null);
        HashMap<Integer, String> params = new HashMap<>();
        params.put(R.id.layout_copy_wx, "");
        params.put(R.id.iv_close, "");
        ((TextView) view.findViewById(R.id.dialog_name)).setText(getActivity().getString(R.string.wx_leader_info_dialog_name));
        ((TextView) view.findViewById(R.id.dialog_title)).setText(getActivity().getString(R.string.wx_leader_info_title));

        ((TextView) view.findViewById(R.id.tv_wx_account)).setText(getActivity().getString(R.string.wx_leader_info_name).replace("x", Config.getConfig().getString("official_director","wx_demo_account")));
        DialogManager.getDialogManager().onShow(getActivity(), view, params, Dialog_wx_Info, false, new DialogClickListener()
        {
            @Override
            public void onDialogItemClick(View view, String key)
            {
                if (view.getId() == R.id.layout_copy_wx)
                {
                    CouponManager.copy(getActivity(), Config.getConfig().getString("official_director","wx_demo_account"),false);

                    showCopyWxSuccess();

                    DialogManager.getDialogManager().onCancel(getActivity(), Dialog_wx_Info);

                } else if (view.getId() == R.id.iv_close)
                {
                    DialogManager.getDialogManager().onCancel(getActivity(), Dialog_wx_Info);
                }
            }
        });
    }

    /**
     * DialogManager key shared by onShow and each onCancel of the success dialog.
     */
    private String Dialog_copy_wx_success = "Dialog_copy_wx_success";
    /**
     * Submit looks for an app by package name: if it is installed, its launcher activity starts in
     * a new task with CLEAR_TOP; otherwise a toast says it is not installed. Both paths, and
     * iv_close, close the dialog by its key.
     */
    private void showCopyWxSuccess()
    {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fail_close, null);
        ((TextView) view.findViewById(R.id.dialog_title)).setText(getActivity().getString(R.string.wx_copy_success_title));
        ((TextView) view.findViewById(R.id.dialog_des)).setText(getActivity().getString(R.string.wx_copy_success_des));

        // Hides the image and the cancel button, so only submit and close remain.
        view.findViewById(R.id.fragment_myaccount_login_image).setVisibility(View.GONE);
        view.findViewById(R.id.authorize_cancle).setVisibility(View.GONE);

        HashMap<Integer, String> params = new HashMap<>();
        params.put(R.id.authorize_submit, getActivity().getString(R.string.wx_copy_success_btn));
        params.put(R.id.iv_close, "");


        DialogManager.getDialogManager().onShow(getActivity(), view, params, Dialog_copy_wx_success, false, new DialogClickListener()
        {
            @Override
            public void onDialogItemClick(View view, String key)
            {
                if (view.getId() == R.id.authorize_submit)
                {

                    boolean isInstall = ApkUtil.isInstall(getActivity(),"com.tencent.mm");
                    if (isInstall)
                    {
                        Intent intent = new Intent();
                        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                        intent.setComponent(cmp);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setAction(Intent.ACTION_VIEW);
                        startActivity(intent);
                        DialogManager.getDialogManager().onCancel(getActivity(), Dialog_copy_wx_success);
                    } else
                    {
                        Toast.makeText(getActivity(), getString(R.string.layout_coupondetail_share_wxnotinstall), Toast.LENGTH_SHORT).show();
                        DialogManager.getDialogManager().onCancel(getActivity(), Dialog_copy_wx_success);
                    }


                } else if (view.getId() == R.id.iv_close)
                {
                    DialogManager.getDialogManager().onCancel(getActivity(), Dialog_copy_wx_success);
                }
            }
        });
    }



    /**
     * Unregisters from the same activity it was registered on; setting mReceiver to null keeps the
     * unregister to one call, since unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        mUiLoadSimpleHelper.onDestroy();
        mTeamInfoModule = null;
        if (mReceiver!=null)
        {
            getActivity().unregisterReceiver(mReceiver);
            mReceiver = null;
        }

    }
}
