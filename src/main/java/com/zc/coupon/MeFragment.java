/*
 * Builds the personal-center screen: it inflates the account layout, routes the clicks of most
 * rows to one shared listener, and fills name, avatar, balance, invite code, predicted income and
 * unread badges from the user and income singletons. onCreateView only finds views and sets
 * listeners. onActivityCreated registers mAccountBr for the income, invite-code, order, entry and
 * user-update actions, starts the entry load and calls refreshView, and onResume calls refreshView
 * again. Loader results come back either as broadcasts to mAccountBr or through a callback posted
 * to mHandler, and both paths check that the view still exists before writing into it. Shopping
 * rows go to the Taobao client, and most other rows need a logged-in user before they open an
 * activity.
 */
package com.zc.coupon;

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
import android.view.Display;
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
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norvetra.activity.view.tools.SettingsView;
import com.norvetra.chat.view.MessageView;
import com.norvetra.coupon.CouponManager;
import com.norvetra.coupon.CouponShare;
import com.norvetra.coupon.activity.ApplyRebateActivity;
import com.norvetra.coupon.activity.BindPhoneActivity;
import com.norvetra.coupon.activity.CollActivity;
import com.norvetra.coupon.activity.CouponExchangeActivity;
import com.norvetra.coupon.activity.FootprintActivity;
import com.norvetra.coupon.activity.RebateActivity;
import com.norvetra.coupon.activity.SuperLinkActivity;
import com.norvetra.coupon.logic.goods.GetFriendCodeLoader;
import com.norvetra.coupon.logic.money.IncomeLoader;
import com.norvetra.coupon.logic.money.IncomeSnapshot;
import com.norvetra.coupon.logic.money.PredictIncomeCallBackLoader;
import com.google.android.material.appbar.AppBarLayout;
import com.lf.app.App;
import com.lf.controler.tools.Config;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;
import com.lf.entry.Entry;
import com.lf.entry.EntryManager;
import com.lf.entry.helper.Banner;
import com.lf.entry.helper.CircleFlowIndicator;
import com.lf.entry.helper.EntryItemView;
import com.lf.tools.datacollect.DataCollect;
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
import com.my.app.R;
import com.my.hxad.HXAdManager;
import com.my.m.im.ImManager;
import com.my.m.user.UserManager;
import com.my.ui.BaseMainActivity;
import com.my.ui.UserAccountActivity;
import com.my.ui.UserLoginActivityWx;
import com.my.ui.m.OrderChangeHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 个人中心
 */
public class MeFragment extends Fragment {
    /**
     * Entry id of the banner slot, read from a string resource in onCreateView. Joined with the
     * list id by a comma, it forms the load key in onActivityCreated and the id that mAccountBr
     * matches on the entry broadcast.
     */
    private String mMeBanner;
    private RelativeLayout mUpdateLayout;
    private RelativeLayout mFeedBackLayout;
    private RelativeLayout mShareLayout;
    private RelativeLayout mLoginLayout;
    /**
     * Set only in onActivityCreated, so the update row's click depends on that callback having run
     * first.
     */
    private UpdateManager mUpdateManager;
    private WaitDialog mWaitDialog;
    private TextView mNameText;
    private ImageView mLoginImage;
    private TextView mTvToday;
    private TextView mTv7Day;
    private TextView mTvMounth;
    /**
     * Set as the action view of the second toolbar menu item. onResume calls its refreshMsg after
     * a null check.
     */
    private MessageView mMessageView;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Inflates the account layout with no parent, finds views and sets listeners. Views that later
     * code looks up through getView are not cached here, so they must exist in this layout for
     * refreshView, refreshPredict and the receiver to work.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(com.norvetra.coupon.R.layout.qq_fragment_myaccount, null);
        Toolbar toolbar = view.findViewById(com.my.m.R.id.toolbar);
        // The menu resource must hold at least two items, because items 0 and 1 get the settings
        // view and mMessageView as action views and getItem throws when the index is out of range.
        toolbar.inflateMenu(com.norvetra.coupon.R.menu.me_fragment);
        mMessageView = new MessageView(getContext());
        toolbar.getMenu().getItem(0).setActionView(new SettingsView(getContext()));
        toolbar.getMenu().getItem(1).setActionView(mMessageView);
        mMeBanner = getString(com.norvetra.coupon.R.string.entrance_banner_me);
        View background = view.findViewById(com.norvetra.coupon.R.id.article_layout_title);
        View media_layout = view.findViewById(com.norvetra.coupon.R.id.fragment_myaccount_login_layout);
        View tital_layout = view.findViewById(com.norvetra.coupon.R.id.layout_login_layout);
        View user_name = view.findViewById(com.norvetra.coupon.R.id.layout_title_name);
        View headGoto = view.findViewById(com.norvetra.coupon.R.id.iv_head_goto);
        // The value 56 is converted to pixels for the collapsed title height, and the unconverted
        // value is also the largest amount the login block shrinks by in onOffsetChanged.
        int MAX_TOLBAR_TRANSLATION_DP = 56;
        int titleHeight = UnitConvert.DpToPx(getContext(), MAX_TOLBAR_TRANSLATION_DP);
        AppBarLayout appBar = view.findViewById(com.norvetra.coupon.R.id.app_bar);
        // Shrinks the login block and fades the user name as the app bar collapses. The captured
        // views come from this layout, while mLoginLayout is read when the callback fires, after
        // it has been assigned further down.
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Starts at -1 so that the first callback, whose offset is at most 0, is never
            // skipped.
            private int old_verticalOffset = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // A repeated identical offset returns early, so layout params are only reset when
                // the offset actually moves.
                if (old_verticalOffset == verticalOffset) {
                    return;
                }
                old_verticalOffset = verticalOffset;
                ViewGroup.LayoutParams linearmParams =  media_layout.getLayoutParams();
                // Worked example: a 400 px background and a 112 px titleHeight (56 dp at density
                // 2) give maxOffset 288. A verticalOffset of -144 gives offset 144, progress 0.5
                // and padding 28, so a 200 px title layout sets the login block to 172 px.
                final Float maxOffset = new Float(background.getHeight() - titleHeight -0);
                Float offset = new Float(-verticalOffset);
                final float height = tital_layout.getHeight();
                final float progress = offset / maxOffset;
                final float padding = MAX_TOLBAR_TRANSLATION_DP * progress;
                // intValue truncates toward zero, so a height of 171.6 becomes 171.
                linearmParams.height = new Float( height -  padding).intValue();
                media_layout.setLayoutParams(linearmParams);
                // 折叠过半时隐藏用户名并禁用点击
                if (offset > maxOffset / 2) {
                    user_name.setVisibility(View.GONE);
                    headGoto.setVisibility(View.GONE);
                    mLoginLayout.setClickable(false);
                } else {
                    user_name.setVisibility(View.VISIBLE);
                    headGoto.setVisibility(View.VISIBLE);
                    mLoginLayout.setClickable(true);
                    // Setting the listener again also marks the layout clickable, which matches
                    // the line above.
                    mLoginLayout.setOnClickListener(mOnClickListener);
                    // With maxOffset 288, offset 72 gives alpha (144 - 72) / 144 = 0.5 and offset
                    // 0 gives 1. The name reaches alpha 0 at the halfway point, where the other
                    // branch hides it.
                    user_name.setAlpha((maxOffset / 2 + verticalOffset)/ (maxOffset / 2)  );
                }
            }

        });
        // These three rows are matched by reference in mOnClickListener, so they are kept in
        // fields instead of being matched by id.
        mCoupon = view.findViewById(com.norvetra.coupon.R.id.fragment_myaccount_mycoupon_layout);
        mCoupon.setOnClickListener(mOnClickListener);
        mOrder = view.findViewById(com.norvetra.coupon.R.id.fragment_myaccount_order_layout);
        mOrder.setOnClickListener(mOnClickListener);
        mCartList = view.findViewById(com.norvetra.coupon.R.id.fragment_myaccount_cartlist_layout);
        mCartList.setOnClickListener(mOnClickListener);
        mUpdateLayout = (RelativeLayout) view.findViewById(com.norvetra.coupon.R.id.fragment_more_update_layout);
        mUpdateLayout.setOnClickListener(mOnClickListener);
        mFeedBackLayout = (RelativeLayout) view.findViewById(com.norvetra.coupon.R.id.fragment_more_feedback_layout);
        mFeedBackLayout.setOnClickListener(mOnClickListener);
        mShareLayout = (RelativeLayout) view.findViewById(com.norvetra.coupon.R.id.fragment_more_share_layout);
        // A team_switch value of "0" hides the share row. Its listener is still set, so only its
        // visibility keeps it from being clicked.
        if(getString(R.string.team_switch).equals("0"))
            view.findViewById(com.norvetra.coupon.R.id.fragment_more_share_layout).setVisibility(View.GONE);
        mShareLayout.setOnClickListener(mOnClickListener);
        // The balance figure and the exchange description lead to the same branch in the listener,
        // and both open the income list.
        view.findViewById(com.norvetra.coupon.R.id.fragment_myaccount_balance).setOnClickListener(mOnClickListener);
        view.findViewById(com.norvetra.coupon.R.id.tv_exchange_des).setOnClickListener(mOnClickListener);
        view.findViewById(com.norvetra.coupon.R.id.tv_account_invite_copy).setOnClickListener(mOnClickListener);
        view.findViewById(com.norvetra.coupon.R.id.iv_income_question).setOnClickListener(mOnClickListener);
        mNameText = (TextView) view.findViewById(com.norvetra.coupon.R.id.fragment_myaccount_taobaoname);
        mLoginImage = (ImageView) view.findViewById(com.my.m.R.id.fragment_myaccount_login_image);
        mLoginLayout = (RelativeLayout) view.findViewById(com.norvetra.coupon.R.id.fragment_myaccount_login_layout);
        mLoginLayout.setOnClickListener(mOnClickListener);
        mTvToday = (TextView) view.findViewById(com.norvetra.coupon.R.id.tv_predie_today);
        mTv7Day = (TextView) view.findViewById(com.norvetra.coupon.R.id.tv_predie_7day);
        mTvMounth = (TextView) view.findViewById(com.norvetra.coupon.R.id.tv_predie_mounth);
        view.findViewById(com.norvetra.coupon.R.id.fragment_myaccount_bindphone_layout).setOnClickListener(mOnClickListener);
        // The same team_switch value of "0" also hides the bind-phone, group-rebate and yun rows
        // further down.
        if(getString(R.string.team_switch).equals("0"))
            view.findViewById(com.norvetra.coupon.R.id.fragment_myaccount_bindphone_layout).setVisibility(View.GONE);
        view.findViewById(com.norvetra.coupon.R.id.fragment_myaccount_collect_layout).setOnClickListener(mOnClickListener);
        view.findViewById(com.norvetra.coupon.R.id.layout_exchange).setOnClickListener(mOnClickListener);
        view.findViewById(com.norvetra.coupon.R.id.tv_all_income).setOnClickListener(mOnClickListener);
        view.findViewById(com.norvetra.coupon.R.id.income_rebate_buy).setOnClickListener(mOnClickListener);
        view.findViewById(com.norvetra.coupon.R.id.income_rebate_share).setOnClickListener(mOnClickListener);
        view.findViewById(com.norvetra.coupon.R.id.income_rebate_tuan).setOnClickListener(mOnClickListener);
        if(getString(R.string.team_switch).equals("0"))
            view.findViewById(com.norvetra.coupon.R.id.income_rebate_tuan).setVisibility(View.GONE);
        view.findViewById(com.norvetra.coupon.R.id.income_rebate_kefu).setOnClickListener(mOnClickListener);
        view.findViewById(com.norvetra.coupon.R.id.fragment_more_permissions).setOnClickListener(mOnClickListener);
        view.findViewById(com.norvetra.coupon.R.id.fragment_myaccount_bindinvite_layout).setOnClickListener(mOnClickListener);
        view.findViewById(com.norvetra.coupon.R.id.fragment_more_help).setOnClickListener(mOnClickListener);
        view.findViewById(com.norvetra.coupon.R.id.fragment_myaccount_superlink).setOnClickListener(mOnClickListener);
        view.findViewById(com.norvetra.coupon.R.id.layout_income_des).setOnClickListener(mOnClickListener);
        view.findViewById(com.norvetra.coupon.R.id.fragment_myaccount_yun).setOnClickListener(mOnClickListener);
        if(getString(R.string.team_switch).equals("0"))
            view.findViewById(com.norvetra.coupon.R.id.fragment_myaccount_yun).setVisibility(View.GONE);
        view.findViewById(com.norvetra.coupon.R.id.fragment_xyf).setOnClickListener(mOnClickListener);
        view.findViewById(com.norvetra.coupon.R.id.fragment_more_coll_layout).setOnClickListener(mOnClickListener);
        view.findViewById(com.norvetra.coupon.R.id.fragment_more_history_layout).setOnClickListener(mOnClickListener);
        // An agent_switch value of "0" hides the invite-code row, independently of team_switch.
        if(getString(R.string.agent_switch).equals("0"))
            view.findViewById(com.norvetra.coupon.R.id.fragment_myaccount_bindinvite_layout).setVisibility(View.GONE);
        return view;
    }
    private View mCoupon;//我的优惠券
    private View mOrder;//我的订单
    private View mCartList;//购物车
    /**
     * Built lazily by showSharePopWindow and kept for reuse. It stays null until then, which
     * recoverSharePopWindow checks.
     */
    private PopupWindow mSharePop;
    /**
     * Set on the first initEntry call, and every later call returns at once.
     */
    private boolean isEntryInit = false;
    public void initEntry(){
        if(isEntryInit)
            return;
        isEntryInit = true;

    }
    /**
     * One listener serves every clickable view here. The seven view fields are matched by identity
     * and every other view by resource id. The first matching branch wins, and a view that matches
     * none does nothing.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The coupon row and the favorites row both go through openPage(String), which hands
            // the address to the trade SDK.
            if (v == mCoupon) {
                MobclickAgent.onEvent(getActivity(),getString(R.string.statistics_click_thirdweb), getString(R.string.statistics_click_thirdweb_coupon));
                openPage("https://h5.m.taobao.com/awp/coupon/list.htm");
            } else if (v == mOrder) {
                MobclickAgent.onEvent(getActivity(),getString(R.string.statistics_click_thirdweb), getString(R.string.statistics_click_thirdweb_order));
                try {
                    Intent intent = Intent.parseUri(
                            "http://h5.m.taobao.com/mlapp/olist.html",
                            Intent.URI_INTENT_SCHEME);
                    // Pinned to the Taobao package with a new task. If Taobao is not installed,
                    // startActivity throws, and the catch shows a short failure message.
                    // parseUri on a plain http address gives a VIEW intent for that address.
                    intent.setPackage("com.taobao.taobao");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MeFragment.this.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(getContext(), "打开淘宝失败", Toast.LENGTH_SHORT).show();
                }
            } else if (v == mCartList) {//购物车
                // Cart row: the same package-pinned intent handling as the order row, with its own
                // address.
                MobclickAgent.onEvent(getActivity(),getString(R.string.statistics_click_thirdweb), getString(R.string.statistics_click_thirdweb_cartlist));
                try {
                    Intent intent = Intent.parseUri(
                            "https://h5.m.taobao.com/mlapp/cart.html",
                            Intent.URI_INTENT_SCHEME);
                    intent.setPackage("com.taobao.taobao");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MeFragment.this.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(getContext(), "打开淘宝失败", Toast.LENGTH_SHORT).show();
                }

            } else if (com.norvetra.coupon.R.id.fragment_myaccount_collect_layout == v.getId()) {
                MobclickAgent.onEvent(getActivity(),getString(R.string.statistics_click_thirdweb), getString(com.norvetra.coupon.R.string.statistics_click_thirdweb_collect));
                openPage("https://h5.m.taobao.com/fav/index.htm");
            } else if (v.getId() == App.id("layout_exchange")) {//兑换优惠券入口
                // This branch and the balance branch test for a non-empty user id, while most
                // other gated branches call isLogin. Both checks end in the same login-first
                // toast.
                if (UserManager.getInstance(getContext()).getUser().getUser_id() != null
                        && UserManager.getInstance(getContext()).getUser().getUser_id().length() > 0) {
                    Intent intent = new Intent(getContext(), CouponExchangeActivity.class);
                    getContext().startActivity(intent);
                } else
                    Toast.makeText(getContext(), getString(com.norvetra.coupon.R.string.fragment_myaccount_loginfirst), Toast.LENGTH_SHORT).show();

            } else if (v == mUpdateLayout) {
                // Runs the update check with the download task that BaseMainActivity provides.
                // mUpdateManager is non-null only after onActivityCreated.
                mUpdateManager.checkUpdate(getActivity(), BaseMainActivity.getUpdateDownloadTask(), false);
            } else if (v == mFeedBackLayout) {
                // Opens the IM conversation screen for a logged-in user. The result of getIMKit is
                // used with no null check, so ImManager must already hold a kit.
                if(UserManager.getInstance().isLogin()) {
                    Intent intent = ImManager.getInstance().getIMKit().getConversationActivityIntent();
                    startActivity(intent);
                } else {
                    Toast.makeText(getContext(), getString(com.norvetra.coupon.R.string.fragment_myaccount_loginfirst), Toast.LENGTH_SHORT).show();
                }
            } else if (v == mShareLayout) {
                // shareApp runs only when showLoginDialog returns false. When it returns true,
                // nothing else happens here.
                if(!CouponManager.showLoginDialog(getContext())){
                    new CouponShare().shareApp(getActivity());
                }

            } else if (v == mLoginLayout) {//点击登录
                // When the app user is not logged in, an active trade-SDK session is logged out
                // first with empty callbacks, so the login screen opens without waiting for that
                // logout to finish. When the user is logged in, the account page opens instead.
                if (!UserManager.getInstance(getActivity()).isLogin()) {
                    AlibcLogin alibcLogin = AlibcLogin.getInstance();
                    if(alibcLogin.isLogin()) {
                        alibcLogin.logout(new AlibcLoginCallback() {
                            @Override
                            public void onFailure(int i, String s) {

                            }

                            @Override
                            public void onSuccess(int i, String s, String s1) {

                            }
                        });
                    }
                    Intent intent = new Intent(getActivity(), UserLoginActivityWx.class);
                    MeFragment.this.startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), UserAccountActivity.class);
                    MeFragment.this.startActivity(intent);
                }
            } else if (com.norvetra.coupon.R.id.fragment_myaccount_balance==v.getId() || com.norvetra.coupon.R.id.tv_exchange_des==v.getId()) {//点击账户余额
                // Checks the user id rather than calling isLogin, like the exchange branch.
                if (UserManager.getInstance(getActivity()).getUser().getUser_id() != null
                        && UserManager.getInstance(getActivity()).getUser().getUser_id().length() > 0) {
                    Intent intent = new Intent(getActivity(), IncomeListActivity.class);
                    MeFragment.this.getActivity().startActivity(intent);
                } else
                    Toast.makeText(getActivity(), getString(com.norvetra.coupon.R.string.fragment_myaccount_loginfirst), Toast.LENGTH_SHORT).show();
            } else if (com.norvetra.coupon.R.id.fragment_myaccount_bindphone_layout==v.getId()) {//点击客服中心
                // The bind-phone row opens the help page at the feedback address resource, not a
                // bind-phone screen.
                CouponManager.openHelp(getContext(), getString(com.norvetra.coupon.R.string.url_feed_back));

            } else if (com.norvetra.coupon.R.id.layout_share_app_tofriend_cancel == v.getId()) {
                // Reached from the cancel button of the share popup. That button exists only
                // inside mSharePop, so the popup is set whenever this runs.
                mSharePop.dismiss();
            }else if(com.norvetra.coupon.R.id.fragment_myaccount_bindinvite_layout == v.getId()){//点击绑定邀请码
                if(UserManager.getInstance(getActivity()).isLogin()) {
                    // A non-empty friend code counts as already bound. The toast shows the code,
                    // and the return skips both the bind screen and the analytics event at the end
                    // of this branch.
                    String code = UserManager.getInstance(getActivity()).getUser().getFriend_code();
                    if(code != null && code.length()>0){//已绑定
                        Toast.makeText(getActivity(), getString(com.norvetra.coupon.R.string.activity_bindphone_havebind)+":"+code, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(getContext(), BindInviteCodeActivity.class);
                    MeFragment.this.startActivity(intent);
                }
                else
                    Toast.makeText(getActivity(), getString(com.norvetra.coupon.R.string.fragment_myaccount_loginfirst), Toast.LENGTH_SHORT).show();
                // Recorded last, so it counts both an opened bind screen and the login-first
                // toast, but not the already-bound case.
                MobclickAgent.onEvent(getActivity(),getString(com.norvetra.coupon.R.string.statistics_invite), getString(com.norvetra.coupon.R.string.statistics_click_invite));
            }
            else if(com.norvetra.coupon.R.id.income_rebate_buy == v.getId()){//打开返利 购物
                if(UserManager.getInstance(getActivity()).isLogin()) {
                    Intent intent = new Intent(getActivity(), RebateActivity.class);
                    // Each rebate branch passes a different selected_page value (0 here, 1 for
                    // share, 2 for group) and clears its own unread badge at once, because
                    // refreshMsgPrompt rewrites the badges only when it runs again.
                    intent.putExtra("selected_page", 0);
                    getActivity().startActivity(intent);
                    getView().findViewById(com.norvetra.coupon.R.id.layout_prompt_buy).setVisibility(View.GONE);
                    ((TextView) getView().findViewById(com.norvetra.coupon.R.id.tv_prompt_buy)).setText("");
                }
                else
                    Toast.makeText(getActivity(), getString(com.norvetra.coupon.R.string.fragment_myaccount_loginfirst), Toast.LENGTH_SHORT).show();
            }
            else if(com.norvetra.coupon.R.id.income_rebate_share == v.getId()){//打开返利 分享
                if(UserManager.getInstance(getActivity()).isLogin()) {
                    Intent intent = new Intent(getActivity(), RebateActivity.class);
                    intent.putExtra("selected_page", 1);
                    getActivity().startActivity(intent);
                    getView().findViewById(com.norvetra.coupon.R.id.layout_prompt_share).setVisibility(View.GONE);
                    ((TextView) getView().findViewById(com.norvetra.coupon.R.id.tv_prompt_share)).setText("");
                }
                else
                    Toast.makeText(getActivity(), getString(com.norvetra.coupon.R.string.fragment_myaccount_loginfirst), Toast.LENGTH_SHORT).show();
            }
            else if(com.norvetra.coupon.R.id.income_rebate_tuan == v.getId()){//打开返利 团队拼购
                if(UserManager.getInstance(getActivity()).isLogin()) {
                    Intent intent = new Intent(getActivity(), RebateActivity.class);
                    intent.putExtra("selected_page", 2);
                    getActivity().startActivity(intent);
                    getView().findViewById(com.norvetra.coupon.R.id.layout_prompt_tuan).setVisibility(View.GONE);
                    ((TextView) getView().findViewById(com.norvetra.coupon.R.id.tv_prompt_tuan)).setText("");
                }
                else
                    Toast.makeText(getActivity(), getString(com.norvetra.coupon.R.string.fragment_myaccount_loginfirst), Toast.LENGTH_SHORT).show();
            }
            else if(com.norvetra.coupon.R.id.income_rebate_kefu == v.getId()){//售后
                if(UserManager.getInstance(getActivity()).isLogin()) {
                    Intent intent = new Intent(getActivity(), ApplyRebateActivity.class);
                    // The after-sale row needs isLogin and opens ApplyRebateActivity with no
                    // extras.
                    getActivity().startActivity(intent);
                }
                else
                    Toast.makeText(getActivity(), getString(com.norvetra.coupon.R.string.fragment_myaccount_loginfirst), Toast.LENGTH_SHORT).show();
            }
            else if(com.norvetra.coupon.R.id.fragment_more_permissions == v.getId()) {
                // The host comes from the Config key "host", with a resource fallback, and the
                // agreement path resource is appended with no separator added, so the two strings
                // must join into a full address as they stand.
                String url = Config.getConfig().getString("host", getString(R.string.org_url)) + getString(com.norvetra.coupon.R.string.org_url_agreement);
                Intent intent = new Intent();
                intent.setClass(getContext(), WebActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", getString(R.string.me_agreement));
                startActivity(intent);
            }
            else if(com.norvetra.coupon.R.id.layout_income_des == v.getId()){
                CouponManager.openHelp(getContext(), getString(com.norvetra.coupon.R.string.url_find_coupon_des));
            }
            else if(com.norvetra.coupon.R.id.fragment_more_help == v.getId()){
                CouponManager.openHelp(getContext(), getString(com.norvetra.coupon.R.string.url_me_hele));
            }
            else if(com.norvetra.coupon.R.id.tv_account_invite_copy == v.getId()){
                // Copies whatever invitation code the in-memory user holds. refreshView makes this
                // copy button visible only in its branch where that code is non-empty.
                CouponManager.copy(getContext(), UserManager.getInstance().getUser().getInvitation_code());
            }
            else if(com.norvetra.coupon.R.id.iv_income_question == v.getId()){
                CouponManager.openHelp(getContext(), getString(com.norvetra.coupon.R.string.url_me_income_des));

            }
            else if(com.norvetra.coupon.R.id.fragment_myaccount_superlink == v.getId()){
                if(UserManager.getInstance(getActivity()).isLogin()) {
                    Intent intent = new Intent(getActivity(), SuperLinkActivity.class);
                    getActivity().startActivity(intent);
                    // The analytics event is recorded only after the activity starts, tagged with
                    // the source "me". The toast path records nothing. The collect and history
                    // branches below follow the same pattern.
                    DataCollect.getInstance(getContext()).addEvent(getContext(), getString(com.norvetra.coupon.R.string.super_link_open), "me");
                }
                else
                    Toast.makeText(getActivity(), getString(com.norvetra.coupon.R.string.fragment_myaccount_loginfirst), Toast.LENGTH_SHORT).show();
            }
            else if(com.norvetra.coupon.R.id.fragment_more_coll_layout == v.getId()){
                if(UserManager.getInstance(getActivity()).isLogin()) {
                    Intent intent = new Intent(getActivity(), CollActivity.class);
                    getActivity().startActivity(intent);
                    DataCollect.getInstance(getContext()).addEvent(getContext(), getString(com.norvetra.coupon.R.string.coll_open_me), "me");
                }
                else
                    Toast.makeText(getActivity(), getString(com.norvetra.coupon.R.string.fragment_myaccount_loginfirst), Toast.LENGTH_SHORT).show();
            }
            else if(com.norvetra.coupon.R.id.fragment_more_history_layout == v.getId()){
                if(UserManager.getInstance(getActivity()).isLogin()) {
                    Intent intent = new Intent(getActivity(), FootprintActivity.class);
                    getActivity().startActivity(intent);
                    DataCollect.getInstance(getContext()).addEvent(getContext(), getString(com.norvetra.coupon.R.string.history_open_me), "me");
                }
                else
                    Toast.makeText(getActivity(), getString(com.norvetra.coupon.R.string.fragment_myaccount_loginfirst), Toast.LENGTH_SHORT).show();
            }
            else if(com.norvetra.coupon.R.id.fragment_myaccount_yun == v.getId()){
                if(UserManager.getInstance(getActivity()).isLogin()) {
                    // The Config key send_vouchers overrides the built-in address. openHelp2
                    // receives the activity rather than a plain context.
                    CouponManager.openHelp2(getActivity(), Config.getConfig().getString("send_vouchers", "https://www.coupon-host.example/activity/sendVouchersRobot/index.html"));
                }
                else
                    Toast.makeText(getActivity(), getString(com.norvetra.coupon.R.string.fragment_myaccount_loginfirst), Toast.LENGTH_SHORT).show();
            }
            else if(com.norvetra.coupon.R.id.fragment_xyf == v.getId()){
                if(UserManager.getInstance(getActivity()).isLogin()) {
                    // Same pattern as the previous branch, using the credit key and its own
                    // default address.
                    CouponManager.openHelp2(getActivity(), Config.getConfig().getString("credit", "https://www.coupon-host.example/activity/credit/index.html"));
                }
                else
                    Toast.makeText(getActivity(), getString(com.norvetra.coupon.R.string.fragment_myaccount_loginfirst), Toast.LENGTH_SHORT).show();
            }
            else if(com.norvetra.coupon.R.id.tv_all_income == v.getId() || com.norvetra.coupon.R.id.tv_predie_today == v.getId() || com.norvetra.coupon.R.id.tv_predie_7day == v.getId() || com.norvetra.coupon.R.id.tv_predie_mounth == v.getId()){
                // Four ids lead here: the total income and the today, seven-day and thirty-day
                // figures. All of them open the income list for a logged-in user.
                if(UserManager.getInstance(getActivity()).isLogin()) {
                    Intent intent = new Intent(getActivity(), IncomeListActivity.class);
                    getActivity().startActivity(intent);
                }
                else
                    Toast.makeText(getActivity(), getString(com.norvetra.coupon.R.string.fragment_myaccount_loginfirst), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Runs after onCreateView, so every view that refreshView touches exists. The receiver is
     * registered before the entry load starts, so the load's completion broadcast is not missed.
     * onDestroy holds the matching unregister.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mUpdateManager = new UpdateManager(getActivity());
        IntentFilter itemFilter = new IntentFilter();
        // bind_invitecode_success, com.lf.income.refresh and new_order_change_message are literal
        // action strings, so senders must use exactly these values.
        itemFilter.addAction("bind_invitecode_success");
        itemFilter.addAction("com.lf.income.refresh");
        itemFilter.addAction("new_order_change_message");
        // The loader actions come from each singleton's getAction, and mAccountBr compares against
        // the same calls, so the two sides always match.
        itemFilter.addAction(IncomeLoader.getInstance(getActivity()).getAction());
        itemFilter.addAction(GetFriendCodeLoader.getInstance(getActivity()).getAction());
        itemFilter.addAction(EntryManager.getInstance(App.mContext).getAction());
        itemFilter.addAction(UserManager.getInstance(App.mContext).getUpdateUserAction());
        getActivity().registerReceiver(mAccountBr,itemFilter);
        // Both ids go into a single load call as one comma-joined key. mAccountBr compares the
        // broadcast id with that same string before it fills the banner and the list.
        EntryManager.getInstance(App.mContext).load(mMeBanner+","+getString(R.string.entry_me_list_id));
        refreshView();
    }

    /***
     * 开淘宝页面
     * @param url
     */
    private void openPage(String url) {
        // Builds taoke params from the pid resource and asks the SDK to open the address natively
        // in the Taobao client, falling back to the download page when the native open fails. The
        // WebView clients and the empty extra map are created fresh on every call.
        String pid = getString(R.string.ali_pid_tb);
        AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams(pid, "", null);
        AlibcShowParams alibcShowParams = new AlibcShowParams();
        alibcShowParams.setOpenType(OpenType.Native);
        alibcShowParams.setClientType("taobao");
        alibcShowParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpDOWNLOAD);

        WebViewClient mWebViewClient = new WebViewClient();
        WebChromeClient mWebChromeClient = new WebChromeClient();

        HashMap<String, String> exParam = new HashMap<>();

        AlibcTrade.openByUrl(getActivity(), "", url, null,
                mWebViewClient, mWebChromeClient, alibcShowParams, alibcTaokeParams,
                exParam, new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {

                    }

                    @Override
                    public void onFailure(int i, String s) {
                        // Only error code -1 shows a toast, and it uses the SDK's own message.
                        // Every other failure, and every success, is silent.
                        if (i == -1) {
                            Toast.makeText(MeFragment.this.getContext(), s, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /***
     * 打开指定类型页面
     *
     * @param alibcBasePage 电商页面
     */
    private void openPage(AlibcBasePage alibcBasePage) {
        // Same setup as the address version, but it opens a page object through openByBizCode with
        // the biz code "cart". A failure with code -1 shows a fixed message instead of the SDK
        // text.
        String pid = getString(R.string.ali_pid_tb);
        AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams(pid, "", null);
        AlibcShowParams alibcShowParams = new AlibcShowParams();
        alibcShowParams.setOpenType(OpenType.Native);
        alibcShowParams.setClientType("taobao");
        alibcShowParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpDOWNLOAD);

        WebViewClient mWebViewClient = new WebViewClient();
        WebChromeClient mWebChromeClient = new WebChromeClient();
        HashMap<String, String> exParam = new HashMap<>();
        AlibcTrade.openByBizCode(getActivity(), alibcBasePage, null,
                mWebViewClient, mWebChromeClient, "cart", alibcShowParams,
                alibcTaokeParams, exParam, new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {

                    }

                    @Override
                    public void onFailure(int i, String s) {
                        if (i == -1) {
                            Toast.makeText(MeFragment.this.getContext(), "打开淘宝失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

	/**
	 * MobclickAgent.onResume pairs with the onPause call below. refreshView rereads user state on
	 * every return, so changes made in the login or account screens show up without a broadcast.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getActivity());
		refreshView();
        if(mMessageView != null)
            mMessageView.refreshMsg();
	}

	/**
	 * Handles the logout dialog identified by mDialog_Logout. Quit logs the user out and then
	 * closes the dialog, and cancel only closes it. The tag must match the one the dialog was
	 * shown under.
	 */
	DialogClickListener mDialogClickListener = new DialogClickListener() {
		@Override
		public void onDialogItemClick(View v, String params) {
			if (v.getId() == com.norvetra.coupon.R.id.dialog_account_logout_quit) {
				UserManager.getInstance(getActivity()).logout();
				DialogManager.getDialogManager().onCancel(getActivity(),
						mDialog_Logout);
			} else if (v.getId() == com.norvetra.coupon.R.id.dialog_account_logout_cancel) {
				DialogManager.getDialogManager()
						.onCancel(getActivity(), mDialog_Logout);
			}
		}
	};


	/**
	 * Tag string that DialogManager uses to find the logout dialog when onCancel is called.
	 */
	private String mDialog_Logout = "Dialog_Logout";
	/**
	 * Dispatches on the intent action. Every branch writes through getView, so the early return on
	 * a missing view covers all of them. Loader actions are read from their singletons on each
	 * call.
	 */
	BroadcastReceiver mAccountBr = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
		    // The view can be gone while the fragment sits on the back stack; onActivityCreated
		    // and onResume refill it when it is recreated.
		    if (getView() == null) {
		        return;
		    }
		    if(intent.getAction().equals("com.lf.income.refresh") || intent.getAction().equals(IncomeLoader.getInstance(getActivity()).getAction())){
                // The balance text is the snapshot's money joined to an empty string. refreshView
                // writes the same expression, so both paths show the same text.
                IncomeSnapshot incomeSnapshot = IncomeLoader.getInstance(getActivity()).getMemorySnapshot();
                ((TextView) getView().findViewById(com.norvetra.coupon.R.id.fragment_myaccount_balance)).setText("" + incomeSnapshot.getMoney());
            }
			else if(intent.getAction().equals("bind_invitecode_success")){
				refreshView();
			}
            else if(intent.getAction().equals(GetFriendCodeLoader.getInstance(context).getAction())){
                // Stores the fetched code on the in-memory user so the refreshView below, run only
                // for a code that is not empty, takes the branch that displays it instead of
                // fetching again.
                UserManager.getInstance().getUser().setInvitation_code(GetFriendCodeLoader.getInstance(context).getInviteCode());
                if (!TextUtils.isEmpty(GetFriendCodeLoader.getInstance(context).getInviteCode())) {
                    refreshView();
                }
            }
            else if(intent.getAction().equals("new_order_change_message")){
                // Casts the host activity to MainActivity, so this branch assumes that host.
                // Badges refresh only while getIsAlive returns true.
                if(((MainActivity)getActivity()).getIsAlive()){
                    refreshMsgPrompt();
                }

            }
			else if(intent.getAction().equals(EntryManager.getInstance(App.mContext).getAction())){
                try {
                    // Only successful loads go on. A false or missing baseloader_status leaves the
                    // banner and list as they were. Any exception thrown while filling them is
                    // swallowed, which can leave the screen partly filled.
                    if (intent.getBooleanExtra("baseloader_status", false)) {
                        String id = intent.getStringExtra("id");
                        // The id must equal the exact comma-joined key from onActivityCreated, so
                        // broadcasts for other entry loads are ignored.
                        if ((mMeBanner + "," + getString(R.string.entry_me_list_id)).equals(id)) {
                            // The banner frame is shown, and a new banner view is inflated and
                            // linked to its indicator, only when the banner slot returned entries.
                            // When it returned none, the banner layout keeps its inflated
                            // visibility.
                            if(EntryManager.getInstance(App.mContext).get(mMeBanner).size()>0){
                                RelativeLayout layout_banner = (RelativeLayout)getView().findViewById(com.norvetra.coupon.R.id.layout_banner);
                                layout_banner.setVisibility(View.VISIBLE);
                                getView().findViewById(com.norvetra.coupon.R.id.entry_list).setVisibility(View.VISIBLE);
                                View banner_view = View.inflate(context, com.norvetra.coupon.R.layout.view_me_banner_item, null);
                                CircleFlowIndicator flowHeaderIndicator = (CircleFlowIndicator) banner_view.findViewById(com.norvetra.coupon.R.id.fragment_home_header_viewflowindic);
                                Banner headerFTVFViewFlow = (Banner) banner_view.findViewById(com.norvetra.coupon.R.id.fragment_home_header_banner);
                                headerFTVFViewFlow.setFlowIndicator(flowHeaderIndicator);
                                flowHeaderIndicator.setViewFlow(headerFTVFViewFlow);
                                layout_banner.addView(banner_view);
                            }
                            // Nothing clears entry_list first, so each matching success broadcast
                            // appends one EntryItemView per entry to whatever the layout already
                            // holds.
                            ArrayList<Entry> entryList = EntryManager.getInstance(App.mContext).get(getString(R.string.entry_me_list_id));
                            Log.i("cccentry", "   " + getString(R.string.entry_me_list_id) + "   " + entryList.size());
                            if (getView() == null) {
                                return;
                            }
                            LinearLayout layout = (LinearLayout) getView().findViewById(com.norvetra.coupon.R.id.entry_list);
                            layout.setVisibility(View.VISIBLE);
                            for (Entry entries : entryList) {
                                layout.addView(getEntryView(entries));
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
            else if(intent.getAction().equals(UserManager.getInstance(App.mContext).getUpdateUserAction())){
                try {
                    // User-update broadcasts refresh the view only on success. A throw, such as
                    // one from refreshView, is swallowed.
                    if (intent.getBooleanExtra("baseloader_status", false)) {
                        refreshView();
                    }
                } catch (Exception e) {
                }
            }

        }
	};

    /**
     * Wraps one entry's image in an EntryItemView. The image fills the width, takes its height
     * from its aspect ratio, loads at the screen width, and gets id 1, the same number passed as
     * the second argument of setEntry.
     */
    public EntryItemView getEntryView(Entry entry) {
        EntryItemView view = new EntryItemView(getContext());
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setAdjustViewBounds(true);
        image.setId(1);
        Utils.refreshImageWithUrl(image, entry.getImage(), ScreenParameter.getDisplayWidthAndHeight(App.mContext)[0]);
        view.addView(image,
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
        view.setEntry(entry, 1, 2);

        return view;
    }
	/**
	 * Created when the fragment object is built, so it posts to that thread's Looper.
	 * refreshPredict uses it to move loader results onto that thread before touching views.
	 */
	Handler mHandler = new Handler();

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
	@Override
	public void onPause() {
		// The analytics pause is recorded before super.onPause, mirroring onResume, which records
		// after super.
		MobclickAgent.onPause(getActivity());
		super.onPause();
	}
	@Override
	public void onDestroy() {
		// The unregister is wrapped because unregisterReceiver throws IllegalArgumentException
		// when the receiver was never registered, for example when onActivityCreated did not run.
		try {
			getActivity().unregisterReceiver(mAccountBr);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	/**
	 * Creates a new predict-income loader for the current user id on each call. On success the
	 * result is posted through mHandler. A failed load leaves the income views untouched.
	 */
	private void refreshPredict(){
        PredictIncomeCallBackLoader predictIncomeCallBackLoader = new PredictIncomeCallBackLoader(getContext(), new BaseCallBackLoader.LoaderListener() {
            @Override
            public void onloadOver(boolean result, String msg, HashMap<String, String> params, BaseCallBackLoader l) {
                if(result){
                    final BaseCallBackLoader loadertemp = l;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            PredictIncomeCallBackLoader callBackLoader = (PredictIncomeCallBackLoader)loadertemp;
                            // The view can be gone by the time the posted runnable runs, so it
                            // returns without touching any view.
                            if(getView() == null){
                                return;
                            }
                            // A positive total hides the explanation row and the dashed line and
                            // shows the today, seven-day and thirty-day figures. Zero or less
                            // shows the null-income text and the explanation row instead. For
                            // example, a total of 3 shows the breakdown, and 0 shows the
                            // explanation row.
                            if(callBackLoader.getmAllIncome()>0) {
                                getView().findViewById(com.norvetra.coupon.R.id.dash_line).setVisibility(View.GONE);
                                getView().findViewById(com.norvetra.coupon.R.id.layout_income_des).setVisibility(View.GONE);
                                getView().findViewById(com.norvetra.coupon.R.id.layout_day_predict).setVisibility(View.VISIBLE);
                                mTvToday.setText("" + callBackLoader.getmTodayIncome());
                                mTv7Day.setText("" + callBackLoader.getmSevendayIncome());
                                mTvMounth.setText("" + callBackLoader.getmThirtydayIncome());
                                ((TextView) getView().findViewById(com.norvetra.coupon.R.id.tv_all_income)).setText("" + callBackLoader.getmAllIncome());
                            }
                            else{
                                ((TextView) getView().findViewById(com.norvetra.coupon.R.id.tv_all_income)).setText(getString(com.norvetra.coupon.R.string.fragment_myaccount_income_null));
                                getView().findViewById(com.norvetra.coupon.R.id.dash_line).setVisibility(View.VISIBLE);
                                getView().findViewById(com.norvetra.coupon.R.id.layout_income_des).setVisibility(View.VISIBLE);
                                getView().findViewById(com.norvetra.coupon.R.id.layout_day_predict).setVisibility(View.GONE);
                            }

                        }
                    });

                }
            }
        });
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", UserManager.getInstance().getUser().getUser_id());
        predictIncomeCallBackLoader.loadWithParams(params);
    }

    /**
     * Needs a non-null view, because most writes go through getView without a check. Its callers
     * are onActivityCreated, onResume and mAccountBr, and the last does its own view check first.
     * When logged in, it fills name, avatar, balance and invite code and starts the badge and
     * predict refreshes. When logged out, it resets to the placeholders with a balance of "0.0".
     */
    private void refreshView() {
		if (UserManager.getInstance(getActivity()).isLogin()) {
				mNameText.setText(UserManager.getInstance(getActivity()).getUser().getName());

                String url = UserManager.getInstance(getContext()).getUser().getIcon_url();
                // A non-empty icon address loads through Glide with the circle transform.
                // Otherwise the launcher icon is center-cropped, disk-cached as a resource and
                // circled, the same as the logged-out avatar.
                if(!TextUtils.isEmpty(url)){
                    Glide.with(getContext()).load(url).
                            transform(new CircleImageView.GlideCircleTransform(getContext())).into(mLoginImage);
                }
                else{
                    Glide.with(getContext())
                            .load(R.drawable.ic_launcher)
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .transform(new CircleImageView.GlideCircleTransform(getContext()))
                            .into(mLoginImage);
                }
			// Uses the in-memory income snapshot, so the figure is whatever IncomeLoader last
			// held. The income broadcasts in mAccountBr rewrite it when a load finishes.
			IncomeSnapshot incomeSnapshot = IncomeLoader.getInstance(getActivity()).getMemorySnapshot();

            ((TextView) getView().findViewById(com.norvetra.coupon.R.id.fragment_myaccount_balance)).setText("" + incomeSnapshot.getMoney());

            getView().findViewById(com.norvetra.coupon.R.id.layout_predict).setVisibility(View.VISIBLE);
            // With no invite code yet, an async fetch starts. Its broadcast, handled in
            // mAccountBr, writes the code onto the user and, when it is not empty, calls
            // refreshView again, which then shows it.
            if(TextUtils.isEmpty(UserManager.getInstance(getContext()).getUser().getInvitation_code())) {
                GetFriendCodeLoader.getInstance(getContext()).loadWithParams(new HashMap<String, String>());
            }
			else{
				// Shown only once a code exists. The label gets the fixed prefix plus the code,
				// and the copy button becomes visible next to it.
				TextView tv_rebate = (TextView) getView().findViewById(com.norvetra.coupon.R.id.fragment_myaccount_rebate);
                tv_rebate.setVisibility(View.VISIBLE);
                getView().findViewById(com.norvetra.coupon.R.id.tv_account_invite_copy).setVisibility(View.VISIBLE);
                tv_rebate.setText("邀请码 " + UserManager.getInstance(getContext()).getUser().getInvitation_code());

            }
            // Badges and predicted income refresh only in the logged-in branch. The logged-out
            // branch hides layout_predict but leaves the badges as they were last set.
            refreshMsgPrompt();
            refreshPredict();
		} else {
            Glide.with(getContext())
                    .load(R.drawable.ic_launcher)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .transform(new CircleImageView.GlideCircleTransform(getContext()))
                    .into(mLoginImage);
            getView().findViewById(com.norvetra.coupon.R.id.layout_predict).setVisibility(View.GONE);
            mNameText.setText(getResources().getString(R.string.fragment_myaccount_taobaoname));
            TextView mReblaceImage = (TextView) getView().findViewById(com.norvetra.coupon.R.id.fragment_myaccount_balance);
            mReblaceImage.setText("0.0");

        }
        // The banner ad is fetched only when the hx_switch resource is "1" and the Config key
        // hxad_switch is "1". The Config default of "0" keeps it off when the key is absent. This
        // check runs for logged-in and logged-out users alike.
        if(getString(R.string.hx_switch).equals("1") && Config.getConfig().getString("hxad_switch","0").equals("1"))
        HXAdManager.getInstance().fetchBannerAD(getActivity(), (RelativeLayout) getView().findViewById(com.norvetra.coupon.R.id.layout_ad));
		}
    /**
     * Sets the buy, share and group badges from OrderChangeHandler's three unread counts. A
     * positive count shows the badge with the count capped at 99, so 150 shows "99". Zero or less
     * hides the badge and clears its text. Any exception, including one from a null view, is
     * swallowed and stops the remaining badges from updating.
     */
    private void refreshMsgPrompt(){
        try {
            int msgUnRead = OrderChangeHandler.getBuyUnRead(getContext());
            if(msgUnRead > 0){
                getView().findViewById(com.norvetra.coupon.R.id.layout_prompt_buy).setVisibility(View.VISIBLE);
                if(msgUnRead>99)
                    msgUnRead = 99;
                ((TextView)getView().findViewById(com.norvetra.coupon.R.id.tv_prompt_buy)).setText(msgUnRead+"");
            }
            else {
                getView().findViewById(com.norvetra.coupon.R.id.layout_prompt_buy).setVisibility(View.GONE);
                ((TextView) getView().findViewById(com.norvetra.coupon.R.id.tv_prompt_buy)).setText("");
            }
            msgUnRead = OrderChangeHandler.getShareUnRead(getContext());
            if(msgUnRead > 0){
                getView().findViewById(com.norvetra.coupon.R.id.layout_prompt_share).setVisibility(View.VISIBLE);
                if(msgUnRead>99)
                    msgUnRead = 99;
                ((TextView)getView().findViewById(com.norvetra.coupon.R.id.tv_prompt_share)).setText(msgUnRead+"");
            }
            else {
                getView().findViewById(com.norvetra.coupon.R.id.layout_prompt_share).setVisibility(View.GONE);
                ((TextView)getView().findViewById(com.norvetra.coupon.R.id.tv_prompt_share)).setText("");
            }
            msgUnRead = OrderChangeHandler.getTuanUnRead(getContext());
            if(msgUnRead > 0){
                getView().findViewById(com.norvetra.coupon.R.id.layout_prompt_tuan).setVisibility(View.VISIBLE);
                if(msgUnRead>99)
                    msgUnRead = 99;
                ((TextView)getView().findViewById(com.norvetra.coupon.R.id.tv_prompt_tuan)).setText(msgUnRead+"");
            }
            else {
                getView().findViewById(com.norvetra.coupon.R.id.layout_prompt_tuan).setVisibility(View.GONE);
                ((TextView)getView().findViewById(com.norvetra.coupon.R.id.tv_prompt_tuan)).setText("");
            }
        }
        catch (Exception e){

        }
    }
    /**
     * Tag under which showBindPhoneDialog shows the dialog and with which
     * mNoResultDialogClickListener cancels it. Both must use the same string.
     */
    private String TAG_CLIPBOARD_BINDPHONE = "tag_clipboard_bind_phone";
    /**
     * Handles the bind-phone dialog. The first button only closes it. The second closes it and
     * then opens BindPhoneActivity with change set to change_phone.
     */
    DialogClickListener mNoResultDialogClickListener = new DialogClickListener() {
        @Override
        public void onDialogItemClick(View v, String params) {
            if (v.getId() == com.norvetra.coupon.R.id.dialog_clipboard_search_first) {
                DialogManager.getDialogManager().onCancel(
                        getActivity(), TAG_CLIPBOARD_BINDPHONE);
            }
            else if(v.getId() == com.norvetra.coupon.R.id.dialog_clipboard_search_second){
                Intent intent = new Intent(getActivity(), BindPhoneActivity.class);
                intent.putExtra("change","change_phone");
                DialogManager.getDialogManager().onCancel(
                        getActivity(), TAG_CLIPBOARD_BINDPHONE);
                getActivity().startActivity(intent);
            }
        }
    };

    /**
     * Inflates the dialog, shows the user's phone, and maps the two button ids to their label
     * strings for DialogManager, which passes clicks to mNoResultDialogClickListener.
     */
    public void showBindPhoneDialog() {
        View root = LayoutInflater.from(getActivity()).inflate(com.norvetra.coupon.R.layout.dialog_phone_has_binded, null);
        TextView textView = (TextView) root.findViewById(com.norvetra.coupon.R.id.text_phone);
        textView.setText(UserManager.getInstance(getActivity()).getUser().getPhone());
        HashMap<Integer, String> actions = new HashMap<Integer, String>();
        actions.put(com.norvetra.coupon.R.id.dialog_clipboard_search_first, getString(com.norvetra.coupon.R.string.dialog_phone_has_binded_close));
        actions.put(com.norvetra.coupon.R.id.dialog_clipboard_search_second, getString(com.norvetra.coupon.R.string.dialog_phone_has_binded_new));
        DialogManager.getDialogManager().onShow(getActivity(), root, actions,
                TAG_CLIPBOARD_BINDPHONE, mNoResultDialogClickListener);
    }
    /**
     * Restores full window opacity whenever the share popup closes, whichever way it was closed.
     */
    PopupWindow.OnDismissListener mPopWindowDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            recoverSharePopWindow();
        }
    };

    /**
     * Builds the share popup once and reuses it afterwards. Called while the popup is hidden, it
     * dims the window to 0.7 and shows the popup at the bottom of the decor view. Called while the
     * popup is showing, it dismisses it, and the dismiss listener then restores opacity.
     */
    private void showSharePopWindow() {
        if (mSharePop == null) {
            WindowManager systemService = (WindowManager) getActivity()
                    .getWindow().getWindowManager();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            Display defaultDisplay = systemService.getDefaultDisplay();
            defaultDisplay.getMetrics(displayMetrics);

            LayoutInflater from = LayoutInflater.from(getActivity());
            View view = from.inflate(com.norvetra.coupon.R.layout.layout_share_app_tofriend, null);

            ShareGridView shareGrid = (ShareGridView) view
                    .findViewById(App.id("share_grid"));

            // Four channels are offered to the grid: QQ, QQ_ZONE, WEIXIN and WEIXIN_FRIEND.
            List shareChannels = new ArrayList();
            shareChannels.add(SharePlatform.QQ);
            shareChannels.add(SharePlatform.QQ_ZONE);
            shareChannels.add(SharePlatform.WEIXIN);
            shareChannels.add(SharePlatform.WEIXIN_FRIEND);
            shareGrid.setShareChannel(shareChannels);

            ShareBean shareBean = new ShareBean();

            // The Config key share_app_url can override the share address, with the resource
            // string as the fallback.
            shareBean.setUrl(Config.getConfig().getString("share_app_url",getString(com.norvetra.coupon.R.string.layout_share_app_tofriend_shareurl)));
            shareBean.setImage(new ShareImage(getActivity(), com.norvetra.coupon.R.drawable.ic_launcher_share));
            shareBean
                    .setContent(getString(com.norvetra.coupon.R.string.layout_share_app_tofriend_content));
            shareBean
                    .setTitle(getString(com.norvetra.coupon.R.string.layout_share_app_tofriend_sharetitle));

            shareGrid.setShareBean(shareBean);

            // The cancel button goes through mOnClickListener, whose
            // layout_share_app_tofriend_cancel branch dismisses mSharePop.
            view.findViewById(com.norvetra.coupon.R.id.layout_share_app_tofriend_cancel)
                    .setOnClickListener(mOnClickListener);

            // The popup spans the full display width in pixels, measured from the default display
            // above, and wraps its content height.
            mSharePop = new PopupWindow(view, displayMetrics.widthPixels,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mSharePop.setFocusable(true);
            mSharePop.setBackgroundDrawable(new BitmapDrawable());
            mSharePop.setAnimationStyle(com.norvetra.coupon.R.style.PopupAnimation);
            mSharePop.setOnDismissListener(mPopWindowDismissListener);
        }
        if (null != mSharePop && !mSharePop.isShowing()) {

            WindowManager.LayoutParams params = getActivity().getWindow()
                    .getAttributes();
            // An alpha of 0.7 dims the whole activity window behind the popup.
            // recoverSharePopWindow sets it back to 1 on dismiss.
            params.alpha = 0.7f;
            getActivity().getWindow().setAttributes(params);

            View view = getActivity().getWindow().getDecorView();
            mSharePop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        } else {
            if (null != mSharePop && mSharePop.isShowing()) {
                mSharePop.dismiss();
            }
        }
    }

    /**
     * Acts only once the popup has been built. It sets the window alpha back to fully opaque,
     * undoing the dimming from showSharePopWindow.
     */
    private void recoverSharePopWindow() {
        if (mSharePop != null) {
            WindowManager.LayoutParams params = getActivity().getWindow()
                    .getAttributes();
            params.alpha = 1f;

            getActivity().getWindow().setAttributes(params);
        }
    }
}
