/*
 * Builds the account screen: a collapsing header with the user's avatar, name and balance,
 * predicted income figures, invite codes and rows that open other screens, help pages, a WeChat
 * mini program or a share popup. onCreateView inflates the layout and sends its clickable rows to
 * one shared click listener, which in most branches checks the login state before starting an
 * activity and otherwise shows a toast. onActivityCreated registers a broadcast receiver and calls
 * refreshView, which fills the views from UserManager and IncomeLoader and starts a
 * predicted-income load whose result is posted back through a Handler. onResume and user-update
 * broadcasts redraw through refreshView as well, and the receiver stays registered until
 * onDestroy, after the view itself is gone.
 */
package com.norvetra.moban;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.trade.biz.AlibcTradeCallback;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norvetra.activity.view.tools.SettingsView;
import com.norvetra.chat.view.MessageView;
import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.CouponShare;
import com.norvetra.coupon.R;
import com.norvetra.coupon.activity.BindPhoneActivity;
import com.norvetra.coupon.activity.CouponExchangeActivity;
import com.norvetra.coupon.activity.MaterialActivity;
import com.norvetra.coupon.activity.RebateActivity;
import com.norvetra.coupon.activity.TuanActivity;
import com.norvetra.coupon.logic.money.IncomeLoader;
import com.norvetra.coupon.logic.money.IncomeSnapshot;
import com.norvetra.coupon.logic.money.PredictIncomeCallBackLoader;
import com.google.android.material.appbar.AppBarLayout;
import com.lf.app.App;
import com.lf.controler.tools.Config;
import com.lf.controler.tools.SoftwareData;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;
import com.lf.entry.Entry;
import com.lf.entry.EntryManager;
import com.lf.entry.helper.EntryItemView;
import com.lf.tools.share.ShareBean;
import com.lf.tools.share.ShareGridView;
import com.lf.tools.share.ShareImage;
import com.lf.tools.share.SharePlatform;
import com.lf.view.tools.DialogClickListener;
import com.lf.view.tools.DialogManager;
import com.lf.view.tools.ScreenParameter;
import com.lf.view.tools.UnitConvert;
import com.lf.view.tools.Utils;
import com.lf.view.tools.WaitDialog;
import com.lf.view.tools.activity.WebActivity;
import com.lf.view.tools.imagecache.CircleImageView;
import com.lf.view.tools.update.UpdateManager;
import com.my.m.im.ImManager;
import com.my.m.user.UserManager;
import com.my.ui.BaseMainActivity;
import com.my.ui.UserAccountActivity;
import com.my.ui.UserLoginActivityWx;
import com.my.ui.m.IncomeListActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.zc.coupon.BindInviteCodeActivity;
import com.zc.coupon.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * View references are captured in onCreateView and read by refreshView, the receiver and the click
 * listener, so none of these may run before the layout has been inflated.
 */
public class SqMeFragment extends Fragment {

	private WaitDialog mWaitDialog ;
    /**
     * Created in onActivityCreated rather than onCreateView; the update row's click uses it, so
     * that click relies on onActivityCreated having already run.
     */
    private UpdateManager mUpdateManager;
    
    private RelativeLayout mUpdateLayout ;
    private RelativeLayout mFeedBackLayout ;
    private RelativeLayout mShareLayout;
    private RelativeLayout mLoginLayout;
    private ImageView mLoginImage ;

    private TextView mNameText ;
    /**
     * Today, seven-day and month predicted-income labels; only refreshPredict writes them, and
     * only when the total income is above zero.
     */
    private TextView mTvToday;
    private TextView mTv7Day;
    private TextView mTvMounth;

    /**
     * Built lazily on the first showSharePopWindow call and reused after that. The cancel branch
     * of the click listener dismisses it, and that branch can only be reached once the popup
     * exists, because the cancel button lives inside the popup's own layout.
     */
    private PopupWindow mSharePop;

    /**
     * Tag under which DialogManager tracks the logout confirmation dialog; mDialogClickListener
     * cancels the dialog using this same tag.
     */
    private String mDialog_Logout = "Dialog_Logout" ;

    /**
     * Kept as a field so onResume can refresh it; it is also the action view of the toolbar's
     * second menu item.
     */
    private  MessageView mMessageView ;

    /**
     * One listener shared by every row. It tells rows apart either by view identity, for the rows
     * held in fields, or by id. Most branches treat a null or empty user id, or isLogin returning
     * false, as logged out and show the same login-first toast.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // This id is looked up by name through App.id instead of a generated R.id constant,
            // and it is tested before all the other branches.
            if (view.getId() ==  App.id("layout_exchange"))
            {

                // Here the logged-in test is a non-null, non-empty user id rather than isLogin,
                // and both calls need getUser to return an object.
                if ( UserManager.getInstance(getContext()).getUser().getUser_id() ==null ||
                        UserManager.getInstance(getContext()).getUser().getUser_id().length() <=0 ){

                    Toast.makeText(getContext(), getString(R.string.fragment_myaccount_loginfirst), Toast.LENGTH_SHORT).show();
                }
                else {
                    Intent intent = new Intent(getContext(), CouponExchangeActivity.class);
                    getContext().startActivity(intent);
                }
            }
            else if (view == mUpdateLayout)
            {
                // Passes the download task owned by BaseMainActivity; mUpdateManager stays null
                // until onActivityCreated has run.
                mUpdateManager.checkUpdate(getActivity(), BaseMainActivity.getUpdateDownloadTask(), false);
            }
            else if(view == mFeedBackLayout)
            {
                if (UserManager.getInstance().isLogin())
                {
                    // Feedback opens a conversation screen whose intent comes from the IM kit;
                    // only logged-in users get this far.
                    Intent intent = ImManager.getInstance().getIMKit().getConversationActivityIntent();
                    startActivity(intent);
                }
                else
                {
                    Toast.makeText(getContext(), getString(R.string.fragment_myaccount_loginfirst), Toast.LENGTH_SHORT).show();
                }
            }
            else if(view == mShareLayout)
            {
                // The app is shared only when showLoginDialog returns false; when it returns true,
                // this branch does nothing more.
                if ( ! CouponManager.showLoginDialog(getContext()) )
                {
                    CouponShare couponShare = new CouponShare();
                    couponShare.shareApp(getActivity());
                }
            }
            else if(view == mLoginLayout)
            {
                // When the user is not logged in to the app, any existing Alibc login is logged
                // out first. Both logout callbacks are empty, and the login screen starts straight
                // away without waiting for the logout result.
                if ( !UserManager.getInstance(getActivity()).isLogin())
                {
                    AlibcLogin alibcLogin = AlibcLogin.getInstance();
                    if (alibcLogin.isLogin()){
                        alibcLogin.logout(new AlibcLoginCallback() {
                            @Override
                            public void onSuccess(int loginResult, String openId, String userNick) {

                            }

                            @Override
                            public void onFailure(int code, String msg) {

                            }


                        });
                    }


                    Intent intent = new Intent(getActivity(), UserLoginActivityWx.class);
                    startActivity(intent);
                }
                else
                {
                    // A logged-in user goes to the account page instead of the login page.
                    Intent intent = new Intent(getActivity(), UserAccountActivity.class);
                    startActivity(intent);
                }
            }
            else if(R.id.fragment_myaccount_balance == view.getId() || R.id.tv_exchange_des == view.getId() )
            {
                if ( UserManager.getInstance(getActivity()).getUser().getUser_id() ==null ||
                        UserManager.getInstance(getActivity()).getUser().getUser_id().length() <=0 )
                {
                    Toast.makeText(getActivity(), getString(R.string.fragment_myaccount_loginfirst), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Intent intentsss = new Intent(getActivity(), IncomeListActivity.class);
                    getActivity().startActivity(intentsss);
                }
            }
            else if (R.id.fragment_myaccount_bindphone_layout == view.getId())
            {
                // Despite the row's id, this branch opens the page configured under url_feed_back
                // through CouponManager.openHelp.
                CouponManager.openHelp(getContext(),getString(R.string.url_feed_back) );
            }
            else if (R.id.layout_share_app_tofriend_cancel == view.getId())
            {
                // Reached only from the popup's cancel button, so mSharePop has already been built
                // when this runs.
                mSharePop.dismiss();
            }
            else if (R.id.fragment_myaccount_bindinvite_layout == view.getId() )
            {

                // If a friend code is already bound, it is shown in a toast and the return skips
                // the analytics event below. The event therefore fires only on the not-logged-in
                // path and on the path that opens BindInviteCodeActivity.
                if ( UserManager.getInstance(getActivity()).isLogin() ) {
                        String bindinvite = UserManager.getInstance(getActivity()).getUser().getFriend_code();
                        if (bindinvite != null && bindinvite.length() > 0) {
                            Toast.makeText(getActivity(), getString(R.string.activity_bindphone_havebind) + ":" + bindinvite, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            Intent intent = new Intent(getContext(), BindInviteCodeActivity.class);
                            startActivity(intent);
                        }
                }
                else
                {
                    Toast.makeText(getActivity(), getString(R.string.fragment_myaccount_loginfirst),Toast.LENGTH_SHORT).show();
                }
                MobclickAgent.onEvent(getActivity(),getString(R.string.statistics_invite),
                        getString(R.string.statistics_click_invite)) ;
            }
            else if (R.id.income_rebate_buy == view.getId() )
            {
                if ( UserManager.getInstance(getActivity()).isLogin() )
                {
                    // Opens the rebate screen on page 0, then hides the buy prompt and clears its
                    // text, so the prompt stays gone until other code fills it again.
                    Intent intent = new Intent(getActivity(), RebateActivity.class);
                    intent.putExtra("selected_page",0);
                    getActivity().startActivity(intent);
                    getView().findViewById(R.id.layout_prompt_buy).setVisibility(View.GONE);
                    ((TextView)getView().findViewById(R.id.tv_prompt_buy)).setText("");
                }
                else
                {
                    Toast.makeText(getActivity(), getString(R.string.fragment_myaccount_loginfirst),Toast.LENGTH_SHORT).show();
                }
            }
            else if (R.id.income_rebate_share == view.getId() )
            {
                if ( UserManager.getInstance(getActivity()).isLogin() )
                {
                    // The share and tuan rows both pass selected_page 1, but to different
                    // activities, and the kefu row opens the income list; each of them is gated on
                    // isLogin.
                    Intent intent = new Intent(getActivity(), TuanActivity.class);
                    intent.putExtra("selected_page",1);
                    getActivity().startActivity(intent);
                }
                else
                {
                    Toast.makeText(getActivity(), getString(R.string.fragment_myaccount_loginfirst),Toast.LENGTH_SHORT).show();
                }
            }
            else if (R.id.income_rebate_tuan == view.getId() )
            {
                if ( UserManager.getInstance(getActivity()).isLogin() )
                {
                    Intent intent = new Intent(getActivity(), MaterialActivity.class);
                    intent.putExtra("selected_page",1);
                    getActivity().startActivity(intent);
                }
                else
                {
                    Toast.makeText(getActivity(), getString(R.string.fragment_myaccount_loginfirst),Toast.LENGTH_SHORT).show();
                }
            }
            else if (R.id.income_rebate_kefu == view.getId() )
            {
                if ( UserManager.getInstance(getActivity()).isLogin() )
                {
                    Intent intent = new Intent(getActivity(), IncomeListActivity.class);
                    getActivity().startActivity(intent);
                }
                else
                {
                    Toast.makeText(getActivity(), getString(R.string.fragment_myaccount_loginfirst),Toast.LENGTH_SHORT).show();
                }
            }
            else if (R.id.fragment_more_permissions == view.getId() )
            {
                // The agreement URL is the host from Config, or the org_url resource when Config
                // has no host key, with the agreement path appended by plain string concatenation,
                // which adds no separator between the two parts.
                String user_agreement = Config.getConfig().getString("host", getString(com.my.app.R.string.org_url)) + getString(R.string.org_url_agreement)  ;
                Intent intent = new Intent();
                intent.setClass(getContext(),WebActivity.class);
                intent.putExtra("url",user_agreement);
                intent.putExtra("title",getString(com.my.app.R.string.me_agreement));
                startActivity(intent);
            }
            else if (R.id.fragment_myaccount_findcoupon == view.getId() )
            {
                // Launches a WeChat mini program. The app id comes from resources, the mini
                // program id comes from the Config key wechat_mini_id with a literal fallback, and
                // the id is logged before the request is sent.
                String appId = getString(com.my.m.R.string.share_channel_wechat_id);
                IWXAPI api = WXAPIFactory.createWXAPI(getContext(),appId);
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                String mini_id =  Config.getConfig().getString("wechat_mini_id","YOUR_WECHAT_MINI_ID");
                Log.i("ccc" , "mini_id   -" + mini_id + "-");
                req.userName = mini_id;// 填小程序原始id
                // In the WeChat SDK, a miniprogramType of 0 selects the release build.
                req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
                api.sendReq(req);
            }
            else if (R.id.layout_income_des == view.getId() )
            {
                CouponManager.openHelp(getContext(),getString(R.string.url_find_coupon_des));
            }
            else if (R.id.fragment_more_help == view.getId())
            {
                CouponManager.openHelp(getContext(), getString(R.string.url_me_hele));
            }
            else if (R.id.tv_account_invite_copy == view.getId())
            {
                // Copies the invitation code without checking login first, so whatever
                // getInvitation_code returns is passed to CouponManager.copy unchanged.
                CouponManager.copy(getContext(),UserManager.getInstance().getUser().getInvitation_code());
            }
            else if (R.id.iv_income_question == view.getId())
            {
                CouponManager.openHelp(getContext(),getString(R.string.url_me_income_des));
            }
            else if (R.id.tv_all_income == view.getId() || R.id.tv_predie_today ==view .getId() || R.id.tv_predie_7day == view.getId() || R.id.tv_predie_mounth == view.getId() )
            {
                if ( UserManager.getInstance(getActivity()).isLogin() )
                {
                    Intent intent = new Intent(getActivity(), IncomeListActivity.class);
                    getActivity().startActivity(intent);
                }
                else
                {
                    Toast.makeText(getActivity(), getString(R.string.fragment_myaccount_loginfirst),Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Handles the two buttons of the logout confirmation dialog; both buttons close the dialog by
     * the mDialog_Logout tag.
     */
    DialogClickListener mDialogClickListener = new DialogClickListener() {
        @Override
        public void onDialogItemClick(View v, String dialogTag) {
            if (v.getId() == R.id.dialog_account_logout_quit)
            {
                // Logout runs before the dialog is cancelled; the cancel button only closes the
                // dialog.
                UserManager.getInstance(getActivity()).logout();
                DialogManager.getDialogManager().onCancel(getActivity(), mDialog_Logout);
            }
            else if (v.getId() == R.id.dialog_account_logout_cancel)
            {
                DialogManager.getDialogManager().onCancel(getActivity(), mDialog_Logout);
            }
        }

    };


    /**
     * Receives the income, order-message, entry-list and user-update broadcasts registered in
     * onActivityCreated. The income and entry handlers check getView for null first, because the
     * receiver outlives the view. The user-update path runs refreshView inside a try block whose
     * catch swallows any exception.
     */
    BroadcastReceiver mAccountBr = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Two income actions share one handler, the fixed refresh action and IncomeLoader's
            // own action. Both only copy the money value from the in-memory snapshot into the
            // balance label; no load is triggered here.
            if (intent.getAction().equals( "com.lf.income.refresh"  ) ||
                    intent.getAction().equals(IncomeLoader.getInstance(getActivity()).getAction()) )
            {
                if (getView() == null)
                    return;
                IncomeSnapshot incomeSnapshot = IncomeLoader.getInstance(getActivity()).getMemorySnapshot();
                TextView textView = (TextView)getView().findViewById(R.id.fragment_myaccount_balance);
                textView.setText("" + incomeSnapshot.getMoney());
            }
            else if (intent.getAction().equals("new_order_change_message"))
            {
                // Casts the host to MainActivity, so this action needs that activity as the host.
                if (((MainActivity)getActivity()).getIsAlive())
                    refreshMsgPrompt();
            }
            else if (intent.getAction().equals(EntryManager.getInstance(App.mContext).getAction() ))
            {
                try
                {
                    // Only successful loads of this screen's entry list are used; loads for other
                    // entry ids and empty lists return early.
                    if (intent.getBooleanExtra("baseloader_status" ,false))
                    {
                        String id = intent.getStringExtra("id");
                        if (!getString(com.my.app.R.string.entry_me_list_id).equals(id))
                            return;
                        ArrayList<Entry> entries = EntryManager.getInstance(App.mContext).get(id);
                        if (entries.size() == 0 )
                            return;

                        if (getView() == null)
                            return;

                        LinearLayout entryView = (LinearLayout)getView().findViewById(R.id.entry_list) ;
                        entryView.setVisibility(View.VISIBLE);
                        // Entries are appended to entry_list in list order, each as a full-width
                        // image item built by getEntryView.
                        for (Entry entry : entries) {
                            entryView.addView(getEntryView(entry));
                        }
                    }
                }
                catch (Exception e)
                {
                }
            }
            else if (intent.getAction().equals(UserManager.getInstance(App.mContext).getUpdateUserAction() ))
            {
                try
                {
                    // A user-update broadcast with a true status redraws the whole screen. An
                    // exception thrown by refreshView, for example from getView returning null
                    // after the view is destroyed, is dropped by the empty catch.
                    if (intent.getBooleanExtra("baseloader_status" ,false))
                    {
                        refreshView();
                    }
                }
                catch (Exception e)
                {
                }
            }
        }
    };


    /**
     * Bound to the looper of the thread that constructs the fragment. refreshPredict posts through
     * it so that view updates run on that thread, not on whichever thread calls the loader
     * listener.
     */
    Handler mHandler = new Handler();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout attributes from the XML are not applied at
        // inflation time.
        View view  = inflater.inflate(R.layout.sq_fragment_myaccount, null);
        Toolbar toolbar = (Toolbar)view.findViewById(com.my.m.R.id.toolbar);
        // 加载menu文件到布局
        toolbar.inflateMenu(R.menu.me_fragment);
        // 获取菜单控件
        mMessageView = new MessageView(getContext());
        // Menu item positions matter: index 0 receives the settings view and index 1 the message
        // view, so the order of items in the menu resource must match.
        toolbar.getMenu().getItem(0).setActionView(new SettingsView(getContext()));
        toolbar.getMenu().getItem(1).setActionView(mMessageView);

        final View article_layout_title = view.findViewById(R.id.article_layout_title);
        final View media_layout = view.findViewById(R.id.fragment_myaccount_login_layout);
        final View tital_layout = view.findViewById(R.id.layout_login_layout);
        final View user_name = view.findViewById(R.id.layout_title_name);
        final View headGoto = view.findViewById(R.id.iv_head_goto);
        // 56dp converted to pixels; it is subtracted from the title height to give the scroll
        // range used in the offset listener.
        final int u = (int) UnitConvert.DpToPx(getContext(), 56);

        AppBarLayout appBarLayout = (AppBarLayout) view.findViewById(R.id.app_bar);
        // Shrink the login header and fade the user name as the app bar collapses
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                ViewGroup.LayoutParams params = media_layout.getLayoutParams();


                // i is the scroll range in pixels. For example, with a title height of 300 pixels
                // and a density of 3, u is 168 and i is 132.
                Float i = new Float(article_layout_title.getHeight() - u - 0);

                // The header height shrinks linearly by 56 raw pixels, not dp, across that range.
                // With i = 132 and verticalOffset = -66, the ratio is 0.5 and the height becomes
                // tital_layout's height minus 28.
                params.height = new Float(tital_layout.getHeight() - (-verticalOffset / i) * 56).intValue();

                media_layout.setLayoutParams(params);
                // Past half the range, the name and arrow are hidden; before that, the name fades.
                // With i = 132 and an offset of -33, the alpha is (66 - 33) / 66 = 0.5, and at an
                // offset of 0 it is 1.
                if (-verticalOffset > i / 2) {

                    user_name.setVisibility(View.GONE);
                    headGoto.setVisibility(View.GONE);
                } else {
                    user_name.setVisibility(View.VISIBLE);
                    headGoto.setVisibility(View.VISIBLE);
                    user_name.setAlpha((i / 2 + verticalOffset) / (i / 2));

                }


            }

        });

        // Rows kept in fields are matched by reference in mOnClickListener; all other clickable
        // views are matched there by id.
        mUpdateLayout = (RelativeLayout)view.findViewById(R.id.fragment_more_update_layout);
        mUpdateLayout.setOnClickListener(mOnClickListener);

        mFeedBackLayout = (RelativeLayout)view.findViewById(R.id.fragment_more_feedback_layout);
        mFeedBackLayout.setOnClickListener(mOnClickListener);

        mShareLayout = (RelativeLayout)view.findViewById(R.id.fragment_more_share_layout);
        mShareLayout.setOnClickListener(mOnClickListener);



        view.findViewById(R.id.fragment_myaccount_balance).setOnClickListener(mOnClickListener);

        view.findViewById(R.id.tv_exchange_des).setOnClickListener(mOnClickListener);

        view.findViewById(R.id.tv_account_invite_copy).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.iv_income_question).setOnClickListener(mOnClickListener);

        mNameText = (TextView)view.findViewById(R.id.fragment_myaccount_taobaoname);
        mLoginImage = (ImageView) view.findViewById(com.my.m.R.id.fragment_myaccount_login_image);


        mLoginLayout = (RelativeLayout)view.findViewById(R.id.fragment_myaccount_login_layout);
        mLoginLayout.setOnClickListener(mOnClickListener);

        mTvToday = (TextView)view.findViewById(R.id.tv_predie_today);
        mTv7Day = (TextView)view.findViewById(R.id.tv_predie_7day);
        mTvMounth = (TextView)view.findViewById(R.id.tv_predie_mounth);

        view.findViewById(R.id.fragment_myaccount_bindphone_layout).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.layout_exchange).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.tv_all_income).setOnClickListener(mOnClickListener);

        view.findViewById(R.id.income_rebate_buy).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.income_rebate_share).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.income_rebate_tuan).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.income_rebate_kefu).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.fragment_more_permissions).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.fragment_myaccount_bindinvite_layout).setOnClickListener(mOnClickListener);
        // A resource string equal to exactly "0" hides the bind-invite row, although its click
        // listener is still attached above.
        if (getString(com.my.app.R.string.agent_switch).equals("0") ) {
            view.findViewById(R.id.fragment_myaccount_bindinvite_layout).setVisibility(View.GONE);
        }
        view.findViewById(R.id.fragment_more_help).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.fragment_myaccount_findcoupon).setOnClickListener(mOnClickListener);
        view.findViewById(R.id.layout_income_des).setOnClickListener(mOnClickListener);

        // Starts loading this screen's entry list. The result arrives as a broadcast that
        // mAccountBr handles, adding the entries to entry_list.
        EntryManager.getInstance(App.mContext).load(getString(com.my.app.R.string.entry_me_list_id));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mUpdateManager = new UpdateManager(getActivity());
        // These five actions must match the ones compared in mAccountBr.onReceive. The receiver is
        // unregistered in onDestroy, not in onDestroyView.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lf.income.refresh");
        filter.addAction("new_order_change_message");
        filter.addAction(IncomeLoader.getInstance(getActivity()).getAction());
        filter.addAction(EntryManager.getInstance(App.mContext).getAction());
        filter.addAction(UserManager.getInstance(App.mContext).getUpdateUserAction());
        getActivity().registerReceiver(mAccountBr, filter);
        // First fill of the screen; getView is non-null here because onCreateView has already
        // returned.
        refreshView();
    }

    /**
     * Opens a URL through the Alibc trade SDK in the native Taobao client, jumping to its download
     * when the native open fails. The pid from resources goes into the taoke params, and the track
     * parameter map is left empty.
     */
    private void openPage(String url) {
        String pid = getString(com.my.app.R.string.ali_pid_tb);   //您申请的淘客ID
        AlibcTaokeParams taokeParams = new AlibcTaokeParams(pid, "", null);


        AlibcShowParams showParams = new AlibcShowParams();
        showParams.setOpenType(OpenType.Native);
        showParams.setClientType("taobao");
        showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpDOWNLOAD);


        HashMap<String, String> trackParams = new HashMap<>();

        AlibcTradeCallback tradeCallback = new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
            }

            @Override
            public void onFailure(int i, String s) {
                // Only failure code -1 is shown, using the SDK's own message text; all other
                // failure codes are ignored.
                if (i == -1) {
                    Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();
                }
            }
        };

        AlibcTrade.openByUrl(getActivity(), "", url,
                null, new WebViewClient(), new WebChromeClient(), showParams, taokeParams, trackParams, tradeCallback);

    }

    /**
     * Uses the same show and taoke settings as the URL variant, but opens a page object with the
     * biz code "cart". A failure with code -1 shows a fixed toast instead of the SDK message.
     */
    private void openPage(AlibcBasePage page) {
        String pid = getString(com.my.app.R.string.ali_pid_tb);   //您申请的淘客ID
        AlibcTaokeParams taokeParams = new AlibcTaokeParams(pid, "", null);


        AlibcShowParams showParams = new AlibcShowParams();
        showParams.setOpenType(OpenType.Native);
        showParams.setClientType("taobao");
        showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpDOWNLOAD);


        HashMap<String, String> trackParams = new HashMap<>();

        AlibcTradeCallback tradeCallback = new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
            }

            @Override
            public void onFailure(int i, String s) {
                if (i == -1) {
                    Toast.makeText(getContext(), "打开淘宝失败", Toast.LENGTH_SHORT).show();
                }
            }
        };

        AlibcTrade.openByBizCode(getActivity(), page, null
                , new WebViewClient(), new WebChromeClient(), "cart", showParams, taokeParams, trackParams, tradeCallback);

    }



    @Override
    public void onResume() {
        // Redraws on every resume, so user and income changes made on other screens appear when
        // the user returns here.
        super.onResume();
        // Analytics resume is reported after super here, and onPause reports its pause before
        // super, so the two calls bracket the visible period.
        MobclickAgent.onResume(getActivity());
        refreshView();
        if (mMessageView != null)
            mMessageView.refreshMsg();
    }

    /**
     * Builds one entry row: an ImageView with id 1 that stretches to the full width and keeps its
     * aspect through adjustViewBounds. The image is loaded sized to the display width, and the row
     * is then bound to the entry.
     */
    public EntryItemView getEntryView(Entry entry){
        EntryItemView entryView = new EntryItemView(getContext());
        ImageView iv_image = new ImageView(getContext());
        iv_image.setScaleType(ImageView.ScaleType.FIT_XY);
        iv_image.setAdjustViewBounds(true);
        iv_image.setId(1);
        Utils.refreshImageWithUrl(iv_image,entry.getImage(), ScreenParameter.getDisplayWidthAndHeight(App.mContext)[0]);
        entryView.addView(iv_image,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        entryView.setEntry(entry,1,2);

        return entryView;
    }

    /**
     * Loads predicted income for the current user and switches between the figures view and the
     * explanation view depending on the total.
     */
    private void refreshPredict()
    {
        PredictIncomeCallBackLoader predictIncomeCallBackLoader = new PredictIncomeCallBackLoader(getContext(), new BaseCallBackLoader.LoaderListener() {
            @Override
            public void onloadOver(boolean status, String message, HashMap<String, String> params, BaseCallBackLoader callbackLoader) {
                final PredictIncomeCallBackLoader predictIncomeCallBackLoader = (PredictIncomeCallBackLoader) callbackLoader;
                // A failed load leaves the labels and their visibility exactly as they were.
                if (status)
                {
                    // Posts to mHandler so that the view changes run on the handler's thread.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The fragment's view can be gone by the time the posted task runs.
                            if (getView() == null)
                                return;

                            // A total above zero shows the three period figures and the total and
                            // hides the explanation. Zero or less, for example a total of exactly
                            // 0, shows the empty-income text and the explanation and hides the
                            // period row.
                            if (predictIncomeCallBackLoader.getmAllIncome() > 0)
                            {
                                getView().findViewById(R.id.dash_line).setVisibility(View.GONE);
                                getView().findViewById(R.id.layout_income_des).setVisibility(View.GONE);
                                getView().findViewById(R.id.layout_day_predict).setVisibility(View.VISIBLE);
                                mTvToday.setText(""+predictIncomeCallBackLoader.getmTodayIncome() );
                                mTv7Day.setText(""+predictIncomeCallBackLoader.getmSevendayIncome() );
                                mTvMounth.setText(""+predictIncomeCallBackLoader.getmThirtydayIncome() );
                                ((TextView)getView().findViewById(R.id.tv_all_income)).setText(""+predictIncomeCallBackLoader.getmAllIncome());
                            }
                            else
                            {
                                ((TextView)getView().findViewById(R.id.tv_all_income)).setText(getString(R.string.fragment_myaccount_income_null));
                                getView().findViewById(R.id.dash_line).setVisibility(View.VISIBLE);
                                getView().findViewById(R.id.layout_income_des).setVisibility(View.VISIBLE);
                                getView().findViewById(R.id.layout_day_predict).setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        });
        HashMap<String, String> params = new HashMap<String, String>();
        // user_id comes from the current user; refreshView only calls this method while the user
        // is logged in.
        params.put("user_id" , UserManager.getInstance().getUser().getUser_id());
        predictIncomeCallBackLoader.loadWithParams(params);
    }

    /**
     * Redraws the header and income sections from the current login state. It calls
     * getView().findViewById without a null check, so it must run only while the view exists.
     */
    private void refreshView()
    {
        int defaultId = com.my.app.R.drawable.ic_launcher;

        if (UserManager.getInstance(getActivity()).isLogin())
        {
            mNameText.setText(UserManager.getInstance(getActivity()).getUser().getName());
            String headimgurl = UserManager.getInstance(getContext()).getUser().getIcon_url();
            // A non-empty icon URL is loaded as a circle; otherwise the launcher icon is drawn
            // with the same circle transform.
            if (!TextUtils.isEmpty(headimgurl)) {
                Glide.with(getContext()).load(headimgurl).transform(new CircleImageView.GlideCircleTransform(getContext())).into(mLoginImage);
            } else {
                Glide.with(getContext()).load(defaultId).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE).transform(new CircleImageView.GlideCircleTransform(getContext())).into(mLoginImage);
            }
            // The balance comes from the in-memory snapshot, so it shows whatever IncomeLoader
            // last stored, with no new load.
            IncomeSnapshot incomeSnapshot = IncomeLoader.getInstance(getActivity()).getMemorySnapshot();
            TextView textView = (TextView)getView().findViewById(R.id.fragment_myaccount_balance);
            textView.setText("" + incomeSnapshot.getMoney());
            getView().findViewById(R.id.layout_predict).setVisibility(View.VISIBLE);

            String inviteCode = UserManager.getInstance(getContext()).getUser().getInvitation_code();
            // The invite code and its copy button are made visible only when the code is
            // non-empty; nothing in this method hides them again.
            if (!TextUtils.isEmpty(inviteCode))
            {
                TextView inviteView = (TextView)getView().findViewById(R.id.fragment_myaccount_rebate);
                inviteView.setVisibility(View.VISIBLE);
                getView().findViewById(R.id.tv_account_invite_copy).setVisibility(View.VISIBLE);
                inviteView.setText("邀请码 " +UserManager.getInstance(getContext()).getUser().getInvitation_code());
            }
            String friendCode = UserManager.getInstance(getContext()).getUser().getFriend_code();
            // A bound friend code replaces the invite description, and the arrow is made
            // INVISIBLE, which keeps its space in the layout.
            if (!TextUtils.isEmpty(friendCode)){
                ((TextView)getView().findViewById(R.id.tv_invite_des)).setText(UserManager.getInstance(getContext()).getUser().getFriend_code());
                getView().findViewById(R.id.iv_invite_goto).setVisibility(View.INVISIBLE);
            }

            // Message prompt and predicted income refresh only on the logged-in path.
            refreshMsgPrompt();
            refreshPredict();
        }
        else
        {
            // Logged out: default avatar, predict section hidden, default name from resources and
            // a fixed balance text of "0.0".
            Glide.with(getContext()).load(defaultId).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE).transform(new CircleImageView.GlideCircleTransform(getContext())).into(mLoginImage);
            getView().findViewById(R.id.layout_predict).setVisibility(View.GONE);
            mNameText.setText(getResources().getString(com.my.app.R.string.fragment_myaccount_taobaoname));
            TextView textView = (TextView)getView().findViewById(R.id.fragment_myaccount_balance);
            textView.setText("0.0");
        }
        // Shown in both states: the version name, a space, then the UMENG_CHANNEL manifest
        // meta-data value.
        String version = SoftwareData.getVersionName(getContext()) + " " + SoftwareData.getMetaData("UMENG_CHANNEL",getContext());
        ((TextView)getView().findViewById(R.id.tv_update_des)).setText(version);
    }

    private void refreshMsgPrompt()
    {
    }



    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        MobclickAgent.onPause(getActivity());
        super.onPause();
    }

    /**
     * Shows a dialog with the bound phone number and two buttons, close and bind a new number,
     * handled by mNoResultDialogClickListener under TAG_CLIPBOARD_BINDPHONE.
     */
    public void showBindPhoneDialog()
    {
        View dialogClipboardView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_phone_has_binded, null);
        ((TextView)dialogClipboardView.findViewById(R.id.text_phone)).setText(UserManager.getInstance(getActivity()).getUser().getPhone());
        HashMap<Integer,String> list = new HashMap<>() ;
        // Maps each button id to its label; the listener below switches on the same two ids.
        list.put(R.id.dialog_clipboard_search_first, this.getString(R.string.dialog_phone_has_binded_close));
        list.put(R.id.dialog_clipboard_search_second, this.getString(R.string.dialog_phone_has_binded_new));
        DialogManager.getDialogManager().onShow(getActivity(), dialogClipboardView, list,
                TAG_CLIPBOARD_BINDPHONE, mNoResultDialogClickListener);
    }

    /**
     * Declared below its use in showBindPhoneDialog, but as an instance field it is set when the
     * fragment is constructed, so it is ready before that method can run.
     */
    private String TAG_CLIPBOARD_BINDPHONE = "tag_clipboard_bind_phone" ;
    DialogClickListener mNoResultDialogClickListener = new DialogClickListener() {
        @Override
        public void onDialogItemClick(View v, String dialogTag) {
            if (v.getId() ==  R.id.dialog_clipboard_search_first) {
                DialogManager.getDialogManager().onCancel(getActivity(), TAG_CLIPBOARD_BINDPHONE);
            }
            else if (v.getId() ==  R.id.dialog_clipboard_search_second )
            {
                Intent intent1 = new Intent(getActivity(), BindPhoneActivity.class);
                intent1.putExtra("change", "change_phone");
                // The dialog is cancelled before BindPhoneActivity starts, and the change extra is
                // passed with the value shown.
                DialogManager.getDialogManager().onCancel(getActivity(), TAG_CLIPBOARD_BINDPHONE);
                getActivity().startActivity(intent1);
            }
        }
    };

    /**
     * Toggles the share popup: it builds the popup on first use, shows it at the bottom over a
     * dimmed window when hidden, and dismisses it when already showing.
     */
    private void showSharePopWindow()
    {

        // The first call builds the popup with four share channels and a share bean. The URL comes
        // from the Config key share_app_url, falling back to a resource string; the image, content
        // and title come from resources.
        if (mSharePop == null)
        {
            WindowManager wm = getActivity().getWindow().getWindowManager();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_share_app_tofriend, null);
            ShareGridView gridView = (ShareGridView)view.findViewById(App.id("share_grid"));

            List<Object> channelList  = new ArrayList<>();
            channelList.add(SharePlatform.QQ);
            channelList.add(SharePlatform.QQ_ZONE);
            channelList.add(SharePlatform.WEIXIN);
            channelList.add(SharePlatform.WEIXIN_FRIEND);
            gridView.setShareChannel(channelList);

            ShareBean shareBean = new ShareBean();
            shareBean.setUrl(Config.getConfig().getString("share_app_url", getString(R.string.layout_share_app_tofriend_shareurl)));
            ShareImage shareImage = new ShareImage(getActivity(),R.drawable.ic_launcher_share);
            shareBean.setImage(shareImage);
            shareBean.setContent(getString(R.string.layout_share_app_tofriend_content));
            shareBean.setTitle(getString(R.string.layout_share_app_tofriend_sharetitle));
            gridView.setShareBean(shareBean);

            view.findViewById(R.id.layout_share_app_tofriend_cancel).setOnClickListener(mOnClickListener);

            // Sized to the full display width in pixels from the metrics read above and to its
            // content height; it is focusable so that it receives key events such as back.
            mSharePop = new PopupWindow(view, displayMetrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
            mSharePop.setFocusable(true);
            mSharePop.setBackgroundDrawable(new BitmapDrawable());
            mSharePop.setAnimationStyle(R.style.PopupAnimation);

            mSharePop.setOnDismissListener(mPopWindowDismissListener);
        }

        if (mSharePop != null && ! mSharePop.isShowing())
        {
            WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
            // Dims the activity window to 70% alpha while the popup shows;
            // mPopWindowDismissListener restores it.
            params.alpha = 0.7f;
            getActivity().getWindow().setAttributes(params);
            View view = getActivity().getWindow().getDecorView();
            mSharePop.showAtLocation(view, Gravity.BOTTOM ,0,0);
        }
        else if (mSharePop != null && mSharePop.isShowing()){
            mSharePop.dismiss();
        }
    }

    /**
     * Every dismissal, whether by the toggle, the cancel button or outside input, passes through
     * here and restores the window alpha.
     */
    PopupWindow.OnDismissListener mPopWindowDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            recoverSharePopWindow();
        }
    };


    private void recoverSharePopWindow()
    {
        // Sets the window alpha back to 1; the null check means it does nothing before the popup
        // has been built.
        if (mSharePop != null){
            WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
            params.alpha = 1f;
            getActivity().getWindow().setAttributes(params);
        }

    }


    @Override
    public void onDestroy() {
        try {
            // Pairs with the registration in onActivityCreated. Any exception thrown while
            // unregistering is swallowed so that super.onDestroy still runs.
            getActivity().unregisterReceiver(mAccountBr);
        }
        catch (Exception e){}
        super.onDestroy();
    }


}
