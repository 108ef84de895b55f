/*
 * Builds the signed-in user's account screen. It has a header that shrinks as the app bar scrolls,
 * many tappable rows handled by one shared click listener, and panels for balance, invitation
 * code, unread badges and entry banners. onCreateView inflates the layout and wires every
 * listener. onActivityCreated registers mAccountBr, starts the entry load and calls refreshView.
 * onResume calls refreshView again. refreshView reads login state from UserManager and cached
 * income, then starts further loads. Those loads answer through broadcasts or callbacks that write
 * back into the same views. Most methods look views up through getView(), so they assume
 * onCreateView has already run and the view still exists.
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
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The host activity must be MainActivity, because the order-change branch of mAccountBr casts
 * getActivity() to it. Views, dialogs and loaders are all reached through getActivity() or
 * getContext(), with no null checks beyond getView().
 */
public class XBMeFragment extends Fragment {

    /**
     * Set as the action view of the toolbar's second menu item. It is refreshed on each onResume,
     * and the null check there covers a resume before onCreateView.
     */
    private MessageView mMessageView;
    private WaitDialog mWaitDialog;
    /**
     * Tag passed to DialogManager.onCancel by both buttons handled in mDialogClickListener. It
     * must equal the tag under which that dialog was shown, or the cancel will not find it.
     */
    private String mDialog_Logout = "Dialog_Logout";
    /**
     * Created lazily by showSharePopWindow on first use and reused afterwards. The cancel branch
     * in mOnClickListener dismisses it, and that branch can only fire once the popup's view
     * exists.
     */
    private PopupWindow mSharePop;
    /**
     * mOrder, mCoupon and mCartList are matched by object identity in mOnClickListener, not by
     * view id.
     */
    private View mOrder;
    private View mCoupon;
    private View mCartList;
    private TextView mNameText;
    private ImageView mLoginImage;
    /**
     * Resource id of the account-page banner group. It is joined with entry_me_list_id as
     * "banner,list" to form the load key in onActivityCreated. The same string is then compared
     * against the broadcast's "id" extra in mAccountBr.
     */
    private String mMeBanner;
    private RelativeLayout mUpdateLayout;
    private RelativeLayout mFeedBackLayout;
    private RelativeLayout mShareLayout;
    /**
     * Uses the same layout id as media_layout in onCreateView, so it is the very view the offset
     * listener resizes. That listener also toggles its clickability.
     */
    private RelativeLayout mLoginLayout;
    /**
     * Created in onActivityCreated, not onCreateView. The update row's click uses it, so that
     * click relies on onActivityCreated having run.
     */
    private UpdateManager mUpdateManager;


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(com.norvetra.coupon.R.layout.xb_fragment_myaccount, null);

        // The toolbar's menu is inflated here. Index 0 gets the settings view and index 1 the
        // message view, so reordering the menu resource swaps which item shows which view.
        Toolbar toolbar = (Toolbar) v.findViewById(com.my.m.R.id.toolbar);
        toolbar.inflateMenu(com.norvetra.coupon.R.menu.me_fragment);

        mMessageView = new MessageView(getContext());

        toolbar.getMenu().getItem(0).setActionView(new SettingsView(getContext()));
        toolbar.getMenu().getItem(1).setActionView(mMessageView);

        // Read here so that onActivityCreated can build the entry load key after the view exists.
        mMeBanner = getString(com.norvetra.coupon.R.string.entrance_banner_me);

        // These five views are captured by the anonymous offset listener below. Because they are
        // effectively final locals, it can reach them on every scroll callback.
        View article_layout_title = v.findViewById(com.norvetra.coupon.R.id.article_layout_title);
        View media_layout = v.findViewById(com.norvetra.coupon.R.id.fragment_myaccount_login_layout);
        View tital_layout = v.findViewById(com.norvetra.coupon.R.id.layout_login_layout);
        View user_name = v.findViewById(com.norvetra.coupon.R.id.layout_title_name);
        View headGoto = v.findViewById(com.norvetra.coupon.R.id.iv_head_goto);
        //初始化头部的高度，如果以后需求更改可以修改56
        final int titleHeight = UnitConvert.DpToPx(getContext(), 56.0F);

        AppBarLayout app_bar = v.findViewById(com.norvetra.coupon.R.id.app_bar);
        // On every app bar offset change, shrinks the login header and fades or hides the user
        // name. The verticalOffset parameter is 0 when the bar is fully expanded and grows more
        // negative as it collapses.
        app_bar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Starts at -1 so that an initial offset of 0 differs and gets processed. An initial
            // offset of exactly -1 would be skipped once.
            private int old_verticalOffset = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Repeated offsets are ignored, so the header is not re-laid-out when nothing
                // moved.
                if (old_verticalOffset == verticalOffset) {
                    return;
                }
                old_verticalOffset = verticalOffset;
                // 按偏移量调整可伸缩头部的高度
                ViewGroup.LayoutParams layoutParams = media_layout.getLayoutParams();
                // The distance the bar can scroll before the toolbar pins: the title area's height
                // minus titleHeight. For example, 600 px minus 168 px gives 432 px. If the title
                // area is no taller than the toolbar this is 0 or negative, and the ratio below
                // becomes infinite or flips sign.
                Float follow_height = new Float(article_layout_title.getHeight() - titleHeight - 0);
                // The fraction of that distance already scrolled. An offset of -216 over 432 gives
                // 0.5, and a full collapse gives 1.0.
                Float pre = new Float(-verticalOffset) / follow_height;
                // The header height is reduced by pre × 56. Here 56 is used as raw pixels, unlike
                // titleHeight. With tital_layout at 300 px and pre 0.5, the height becomes 300 -
                // 28 = 272 px. At full collapse it becomes 244 px.
                layoutParams.height = new Float(tital_layout.getHeight() - pre * 56).intValue();
                media_layout.setLayoutParams(layoutParams);
                // 偏移量超过一半时隐藏用户名，否则按偏移量渐显
                if ((-verticalOffset) > follow_height / 2) {
                    user_name.setVisibility(View.GONE);
                    headGoto.setVisibility(View.GONE);
                    mLoginLayout.setClickable(false);
                } else {
                    user_name.setVisibility(View.VISIBLE);
                    headGoto.setVisibility(View.VISIBLE);
                    mLoginLayout.setClickable(true);
                    // The listener is reattached whenever the header becomes tappable again, so
                    // the login tap works after the bar is scrolled back down.
                    mLoginLayout.setOnClickListener(mOnClickListener);
                    // Alpha falls linearly from 1 at offset 0 to 0 at the halfway point. With a
                    // half of 216, an offset of -108 gives (216 - 108) / 216 = 0.5.
                    user_name.setAlpha((follow_height / 2 + verticalOffset) / (follow_height / 2));
                }
            }
        });

        // Every tappable row below goes to the single mOnClickListener. Rows kept in fields are
        // matched there by identity; the rest are matched by resource id.
        mCoupon = v.findViewById(com.norvetra.coupon.R.id.fragment_myaccount_mycoupon_layout);
        mCoupon.setOnClickListener(mOnClickListener);

        mOrder = v.findViewById(com.norvetra.coupon.R.id.fragment_myaccount_order_layout);
        mOrder.setOnClickListener(mOnClickListener);

        mCartList = v.findViewById(com.norvetra.coupon.R.id.fragment_myaccount_cartlist_layout);
        mCartList.setOnClickListener(mOnClickListener);

        mUpdateLayout = (RelativeLayout) v.findViewById(com.norvetra.coupon.R.id.fragment_more_update_layout);
        mUpdateLayout.setOnClickListener(mOnClickListener);

        mFeedBackLayout = (RelativeLayout) v.findViewById(com.norvetra.coupon.R.id.fragment_more_feedback_layout);
        mFeedBackLayout.setOnClickListener(mOnClickListener);

        mShareLayout = (RelativeLayout) v.findViewById(com.norvetra.coupon.R.id.fragment_more_share_layout);
        mShareLayout.setOnClickListener(mOnClickListener);
        // These rows have no field and are told apart only by getId() in mOnClickListener. The ids
        // here and the branches there must stay in step, or a tap falls through and does nothing.
        v.findViewById(com.norvetra.coupon.R.id.fragment_myaccount_balance).setOnClickListener(mOnClickListener);
        v.findViewById(com.norvetra.coupon.R.id.tv_exchange_des).setOnClickListener(mOnClickListener);
        v.findViewById(com.norvetra.coupon.R.id.tv_account_invite_copy).setOnClickListener(mOnClickListener);
        v.findViewById(com.norvetra.coupon.R.id.iv_income_question).setOnClickListener(mOnClickListener);
        mNameText = (TextView) v.findViewById(com.norvetra.coupon.R.id.fragment_myaccount_taobaoname);
        mLoginImage = (ImageView) v.findViewById(com.my.m.R.id.fragment_myaccount_login_image);
        mLoginLayout = (RelativeLayout) v.findViewById(com.norvetra.coupon.R.id.fragment_myaccount_login_layout);
        // The listener is set here so the header responds before any scroll. The offset listener
        // later turns its clickability off and on again.
        mLoginLayout.setOnClickListener(mOnClickListener);
        v.findViewById(com.norvetra.coupon.R.id.fragment_myaccount_bindphone_layout).setOnClickListener(mOnClickListener);
        v.findViewById(com.norvetra.coupon.R.id.fragment_myaccount_collect_layout).setOnClickListener(mOnClickListener);
        v.findViewById(com.norvetra.coupon.R.id.layout_exchange).setOnClickListener(mOnClickListener);
        v.findViewById(com.norvetra.coupon.R.id.income_rebate_buy).setOnClickListener(mOnClickListener);
        v.findViewById(com.norvetra.coupon.R.id.income_rebate_share).setOnClickListener(mOnClickListener);
        v.findViewById(com.norvetra.coupon.R.id.income_rebate_tuan).setOnClickListener(mOnClickListener);
        v.findViewById(com.norvetra.coupon.R.id.income_rebate_kefu).setOnClickListener(mOnClickListener);
        v.findViewById(com.norvetra.coupon.R.id.fragment_more_permissions).setOnClickListener(mOnClickListener);
        v.findViewById(com.norvetra.coupon.R.id.fragment_myaccount_bindinvite_layout).setOnClickListener(mOnClickListener);
        v.findViewById(com.norvetra.coupon.R.id.fragment_more_help).setOnClickListener(mOnClickListener);

        v.findViewById(com.norvetra.coupon.R.id.fragment_myaccount_superlink).setOnClickListener(mOnClickListener);

        v.findViewById(com.norvetra.coupon.R.id.fragment_myaccount_findcoupon).setOnClickListener(mOnClickListener);

        v.findViewById(com.norvetra.coupon.R.id.fragment_myaccount_yun).setOnClickListener(mOnClickListener);
        v.findViewById(com.norvetra.coupon.R.id.fragment_xyf).setOnClickListener(mOnClickListener);

        v.findViewById(com.norvetra.coupon.R.id.fragment_more_coll_layout).setOnClickListener(mOnClickListener);
        v.findViewById(com.norvetra.coupon.R.id.fragment_more_history_layout).setOnClickListener(mOnClickListener);


        // Hides the invite-code binding row when the build's agent_switch string is exactly "0".
        // Any other value leaves the row visible.
        if (getString(R.string.agent_switch).equals("0")) {
            v.findViewById(com.norvetra.coupon.R.id.fragment_myaccount_bindinvite_layout).setVisibility(View.GONE);
        }
        return v;
    }

    public void initEntry() {
        // A one-shot guard: the first call sets isEntryInit, and every later call returns at once.
        if (isEntryInit) {
            return;
        }
        isEntryInit = true;
    }

    /**
     * Read and written only by initEntry. It starts false for each new fragment instance.
     */
    private boolean isEntryInit = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mUpdateManager = new UpdateManager(getActivity());
        // Combines fixed action strings with the action names supplied by four singletons.
        // mAccountBr tells the broadcasts apart by comparing against the same sources.
        IntentFilter it = new IntentFilter();
        it.addAction("bind_invitecode_success");
        it.addAction("com.lf.income.refresh");
        it.addAction("new_order_change_message");
        it.addAction(IncomeLoader.getInstance(getActivity()).getAction());
        it.addAction(GetFriendCodeLoader.getInstance(getActivity()).getAction());
        it.addAction(EntryManager.getInstance(App.mContext).getAction());
        it.addAction(UserManager.getInstance(App.mContext).getUpdateUserAction());
        // Registered on the activity, not the view, and unregistered only in onDestroy. Broadcasts
        // can therefore arrive while the view is gone, which is why onReceive checks getView()
        // first.
        getActivity().registerReceiver(mAccountBr, it);
        // Requests the banner group and the list group in one call. The receiver acts only on an
        // EntryManager broadcast whose "id" extra equals this exact comma-joined string.
        EntryManager.getInstance(App.mContext).load(mMeBanner + "," + getString(R.string.entry_me_list_id));
        // The first fill of name, avatar and balance. It runs here because refreshView needs both
        // getView() and the fields set in onCreateView.
        refreshView();
    }

    /**
     * Dispatches every tap through one if/else chain, and the first matching test wins. Many
     * branches share the same login gate, which shows the fragment_myaccount_loginfirst toast when
     * the user is not signed in.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent mIntent;
            if (v == mCoupon) {
                // 点击优惠券
                MobclickAgent.onEvent(getActivity(), getString(R.string.statistics_click_thirdweb), getString(R.string.statistics_click_thirdweb_coupon));
                // The coupon list opens through openPage(url), so it carries the trade SDK's
                // affiliate params and opens natively when possible.
                String url = "https://h5.m.taobao.com/awp/coupon/list.htm";
                openPage(url);
            } else if (v == mOrder) {
                // 点击我的订单
                MobclickAgent.onEvent(getActivity(), getString(R.string.statistics_click_thirdweb), getString(R.string.statistics_click_thirdweb_order));
                try {
                    // The http URL is parsed into an intent and pinned to the Taobao package. If
                    // that app is missing, startActivity throws. The catch then shows a short
                    // failure message.
                    Intent intent = Intent.parseUri("http://h5.m.taobao.com/mlapp/olist.html",
                            Intent.URI_INTENT_SCHEME);
                    intent.setPackage("com.taobao.taobao");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                } catch (Exception e) {
                    Toast.makeText(getContext(), "打开淘宝失败", Toast.LENGTH_SHORT).show();
                }
            } else if (v == mCartList) {
                // 点击购物车
                MobclickAgent.onEvent(getActivity(), getString(R.string.statistics_click_thirdweb), getString(R.string.statistics_click_thirdweb_cartlist));
                // Same pattern as the order branch, but for the cart page. A parse error or
                // missing app lands in the catch, which shows the same failure toast.
                try {
                    Intent intent = Intent.parseUri("https://h5.m.taobao.com/mlapp/cart.html",
                            Intent.URI_INTENT_SCHEME);
                    intent.setPackage("com.taobao.taobao");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                } catch (Exception e) {
                    Toast.makeText(getContext(), "打开淘宝失败", Toast.LENGTH_SHORT).show();
                }
            } else if (com.norvetra.coupon.R.id.fragment_myaccount_collect_layout == v.getId()) {
                // Favourites open through openPage like coupons, with only a different analytics
                // label and URL.
                MobclickAgent.onEvent(getActivity(), getString(R.string.statistics_click_thirdweb), getString(com.norvetra.coupon.R.string.statistics_click_thirdweb_collect));
                String url = "https://h5.m.taobao.com/fav/index.htm";
                openPage(url);
            } else if (v.getId() == App.id("layout_exchange")) {
                // This branch treats the user as logged in when user_id is non-null and non-empty,
                // rather than calling isLogin().
                if (UserManager.getInstance(getContext()).getUser().getUser_id() != null && UserManager.getInstance(getContext()).getUser().getUser_id().length() > 0) {
                    mIntent = new Intent(getContext(), CouponExchangeActivity.class);
                    getContext().startActivity(mIntent);
                } else {

                    Toast.makeText(getContext(), getString(com.norvetra.coupon.R.string.fragment_myaccount_loginfirst), Toast.LENGTH_SHORT).show();
                }
            } else if (v == mUpdateLayout) {
                // 点击检查更新
                mUpdateManager.checkUpdate(getActivity(), BaseMainActivity.getUpdateDownloadTask(), false);
            } else if (v == mFeedBackLayout) {
                // 点击在线反馈
                if (UserManager.getInstance().isLogin()) {
                    // The conversation screen is opened only for a logged-in user. For anyone else
                    // only the shared login toast appears.
                    Intent intent = ImManager.getInstance().getIMKit().getConversationActivityIntent();
                    startActivity(intent);

                } else {
                    Toast.makeText(getContext(), getString(com.norvetra.coupon.R.string.fragment_myaccount_loginfirst), Toast.LENGTH_SHORT).show();
                }
            } else if (v == mShareLayout) {
                // 点击分享
                boolean isLogin = CouponManager.showLoginDialog(getContext());
                if (!isLogin) {
                    new CouponShare().shareApp(getActivity());
                }
            } else if (v == mLoginLayout) {
                //淘宝登录
                if (!UserManager.getInstance(getActivity()).isLogin()) {
                    AlibcLogin alibcLogin = AlibcLogin.getInstance();
                    if (alibcLogin.isLogin()) {
                        alibcLogin.logout(new AlibcLoginCallback() {
                            @Override
                            public void onFailure(int code, String msg) {


                            }

                            @Override
                            public void onSuccess(int code, String msg, String s) {

                            }
                        });
                    }
                    mIntent = new Intent(getActivity(), UserLoginActivityWx.class);
                    startActivity(mIntent);
                } else {
                    mIntent = new Intent(getActivity(), UserAccountActivity.class);
                    startActivity(mIntent);
                }
            } else if (com.norvetra.coupon.R.id.fragment_myaccount_balance == v.getId() || com.norvetra.coupon.R.id.tv_exchange_des == v.getId()) {
                // Both the balance figure and its description open the income list. As in the
                // exchange branch, login is judged by a non-empty user_id.
                if (UserManager.getInstance(getActivity()).getUser().getUser_id() != null && UserManager.getInstance(getActivity()).getUser().getUser_id().length() > 0) {
                    Intent intent = new Intent(getActivity(), IncomeListActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), getString(com.norvetra.coupon.R.string.fragment_myaccount_loginfirst), Toast.LENGTH_SHORT).show();
                }
            } else if (com.norvetra.coupon.R.id.fragment_myaccount_bindphone_layout == v.getId()) {
                // Opens the feedback URL through CouponManager.openHelp.
                CouponManager.openHelp(getContext(), getString(com.norvetra.coupon.R.string.url_feed_back));
            } else if (com.norvetra.coupon.R.id.layout_share_app_tofriend_cancel == v.getId()) {
                // The cancel button inside the share popup, wired in showSharePopWindow. It can
                // only be tapped once mSharePop has been built.
                mSharePop.dismiss();
            } else if (com.norvetra.coupon.R.id.fragment_myaccount_bindinvite_layout == v.getId()) {
                if (UserManager.getInstance(getActivity()).isLogin()) {
                    // An invite code is already bound when the friend code is non-empty. In that
                    // case the code is shown in a toast, and the return skips the analytics event
                    // at the end of this branch. The other two paths, binding and not logged in,
                    // both record it.
                    String existInviteCode = UserManager.getInstance(getActivity()).getUser().getFriend_code();// 绑定的朋友的邀请码
                    if (existInviteCode != null && existInviteCode.length() > 0) {
                        Toast.makeText(getActivity(), getString(com.norvetra.coupon.R.string.activity_bindphone_havebind) + ":" + existInviteCode, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        Intent intent = new Intent(getContext(), BindInviteCodeActivity.class);
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(getActivity(), getString(com.norvetra.coupon.R.string.fragment_myaccount_loginfirst), Toast.LENGTH_SHORT).show();
                }
                MobclickAgent.onEvent(getActivity(), getString(com.norvetra.coupon.R.string.statistics_invite), getString(com.norvetra.coupon.R.string.statistics_click_invite));
            } else if (com.norvetra.coupon.R.id.income_rebate_buy == v.getId()) {
                if (UserManager.getInstance(getActivity()).isLogin()) {
                    Intent intent = new Intent(getActivity(), RebateActivity.class);
                    // selected_page picks which RebateActivity tab opens: 0 here, 1 for share and
                    // 2 for tuan. Only the badge views are cleared. The next refreshMsgPrompt
                    // redraws them from OrderChangeHandler's counts.
                    intent.putExtra("selected_page", 0);
                    getActivity().startActivity(intent);
                    getView().findViewById(com.norvetra.coupon.R.id.layout_prompt_buy).setVisibility(View.GONE);
                    ((TextView) getView().findViewById(com.norvetra.coupon.R.id.tv_prompt_buy)).setText("");
                } else {
                    Toast.makeText(getActivity(), getString(com.norvetra.coupon.R.string.fragment_myaccount_loginfirst), Toast.LENGTH_SHORT).show();
                }
            } else if (com.norvetra.coupon.R.id.income_rebate_share == v.getId()) {
                if (UserManager.getInstance(getActivity()).isLogin()) {
                    Intent intent = new Intent(getActivity(), RebateActivity.class);
                    intent.putExtra("selected_page", 1);
                    getActivity().startActivity(intent);
                    getView().findViewById(com.norvetra.coupon.R.id.layout_prompt_share).setVisibility(View.GONE);
                    ((TextView) getView().findViewById(com.norvetra.coupon.R.id.tv_prompt_share)).setText("");
                } else {
                    Toast.makeText(getActivity(), getString(com.norvetra.coupon.R.string.fragment_myaccount_loginfirst), Toast.LENGTH_SHORT).show();
                }
            } else if (com.norvetra.coupon.R.id.income_rebate_tuan == v.getId()) {
                if (UserManager.getInstance(getActivity()).isLogin()) {
                    Intent intent = new Intent(getActivity(), RebateActivity.class);
                    intent.putExtra("selected_page", 2);
                    getActivity().startActivity(intent);
                    getView().findViewById(com.norvetra.coupon.R.id.layout_prompt_tuan).setVisibility(View.GONE);
                    ((TextView) getView().findViewById(com.norvetra.coupon.R.id.tv_prompt_tuan)).setText("");
                } else {
                    Toast.makeText(getActivity(), getString(com.norvetra.coupon.R.string.fragment_myaccount_loginfirst), Toast.LENGTH_SHORT).show();
                }
            } else if (com.norvetra.coupon.R.id.income_rebate_kefu == v.getId()) {
                if (UserManager.getInstance(getActivity()).isLogin()) {
                    Intent intent = new Intent(getActivity(), ApplyRebateActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), getString(com.norvetra.coupon.R.string.fragment_myaccount_loginfirst), Toast.LENGTH_SHORT).show();
                }
            } else if (com.norvetra.coupon.R.id.fragment_more_permissions == v.getId()) {
                // Builds the agreement URL from the configured "host", falling back to org_url,
                // plus the agreement path. A host whose ending does not match that path's start
                // produces a malformed URL.
                String url = Config.getConfig().getString("host", getString(R.string.org_url))
                        + getString(com.norvetra.coupon.R.string.org_url_agreement);
                Intent intent = new Intent();
                intent.setClass(getContext(), WebActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", getString(R.string.me_agreement));
                startActivity(intent);
            } else if (com.norvetra.coupon.R.id.fragment_myaccount_findcoupon == v.getId()) {
                if (UserManager.getInstance(getActivity()).isLogin()) {
                    // Opens a WeChat mini program. The SDK is created with the mobile app id, and
                    // userName is taken from config key "wechat_mini_id". The page path is set
                    // only when "mini_project_path" is configured.
                    String appID = getString(com.my.m.R.string.share_channel_wechat_id); // 填移动应用(App)的 AppId，非小程序的 AppId
                    IWXAPI api = WXAPIFactory.createWXAPI(getContext(), appID);
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    String originId = Config.getConfig().getString("wechat_mini_id", "gh_xxxxxxxxxxxx"); // 填小程序原始id
                    String mini_project_path = Config.getConfig().getString("mini_project_path", "");
                    req.userName = originId;
                    if (!TextUtils.isEmpty(mini_project_path)) {
                        // Appends app_key and user_id as a query string. A configured path of
                        // pages/home with key K and user U becomes pages/home?app_key=K&user_id=U.
                        // The path is used as-is, so one that already has a query gets a second
                        // '?'.
                        req.path = mini_project_path + "?app_key=" + getString(R.string.app_key) + "&user_id=" + UserManager.getInstance().getUser().getUser_id(); // 填小程序页面路径
                    }
                    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 可选打开 开发版，体验版和正式版
                    api.sendReq(req);
                } else {
                    Toast.makeText(getActivity(), getString(com.norvetra.coupon.R.string.fragment_myaccount_loginfirst), Toast.LENGTH_SHORT).show();
                }
            } else if (com.norvetra.coupon.R.id.fragment_more_help == v.getId()) {
                CouponManager.openHelp(getContext(), getString(com.norvetra.coupon.R.string.url_me_hele));
            } else if (com.norvetra.coupon.R.id.tv_account_invite_copy == v.getId()) {
                // Copies the stored invitation code. If GetFriendCodeLoader has not returned one
                // yet, that is whatever empty value the user object holds.
                CouponManager.copy(getContext(), UserManager.getInstance().getUser().getInvitation_code());
            } else if (com.norvetra.coupon.R.id.iv_income_question == v.getId()) {
                CouponManager.openHelp(getContext(), getString(com.norvetra.coupon.R.string.url_me_income_des));
            } else if (com.norvetra.coupon.R.id.fragment_myaccount_superlink == v.getId()) {
                if (UserManager.getInstance(getActivity()).isLogin()) {
                    // Each of the next three branches follows the same order for a logged-in user:
                    // start the activity, then record a DataCollect event labelled "me".
                    Intent intent = new Intent(getActivity(), SuperLinkActivity.class);
                    getActivity().startActivity(intent);
                    DataCollect.getInstance(getContext()).addEvent(getContext(), getString(com.norvetra.coupon.R.string.super_link_open), "me");
                } else {
                    Toast.makeText(getActivity(), getString(com.norvetra.coupon.R.string.fragment_myaccount_loginfirst), Toast.LENGTH_SHORT).show();
                }
            } else if (com.norvetra.coupon.R.id.fragment_more_coll_layout == v.getId()) {
                if (UserManager.getInstance(getActivity()).isLogin()) {
                    Intent intent = new Intent(getActivity(), CollActivity.class);
                    getActivity().startActivity(intent);
                    DataCollect.getInstance(getContext()).addEvent(
                            getContext(), getString(com.norvetra.coupon.R.string.coll_open_me), "me");
                } else {
                    Toast.makeText(getActivity(), getString(com.norvetra.coupon.R.string.fragment_myaccount_loginfirst), Toast.LENGTH_SHORT).show();
                }
            } else if (com.norvetra.coupon.R.id.fragment_more_history_layout == v.getId()) {
                if (UserManager.getInstance(getActivity()).isLogin()) {
                    Intent intent = new Intent(getActivity(), FootprintActivity.class);
                    getActivity().startActivity(intent);
                    DataCollect.getInstance(getContext()).addEvent(
                            getContext(), getString(com.norvetra.coupon.R.string.history_open_me), "me");
                } else {
                    Toast.makeText(getActivity(), getString(com.norvetra.coupon.R.string.fragment_myaccount_loginfirst), Toast.LENGTH_SHORT).show();
                }
            } else if (com.norvetra.coupon.R.id.fragment_myaccount_yun == v.getId()) {
                if (UserManager.getInstance(getActivity()).isLogin()) {
                    // Opens a URL from config key "send_vouchers", falling back to the built-in
                    // address, and only for logged-in users. The next branch does the same with
                    // key "credit".
                    CouponManager.openHelp2(getActivity(), Config.getConfig().getString("send_vouchers", "https://www.coupon-host.example/activity/sendVouchersRobot/index.html"));
                } else {
                    Toast.makeText(getActivity(), getString(com.norvetra.coupon.R.string.fragment_myaccount_loginfirst), Toast.LENGTH_SHORT).show();
                }
            } else if (com.norvetra.coupon.R.id.fragment_xyf == v.getId()) {
                if (UserManager.getInstance(getActivity()).isLogin()) {
                    CouponManager.openHelp2(getActivity(), Config.getConfig().getString("credit", "https://www.coupon-host.example/activity/credit/index.html"));
                } else {
                    Toast.makeText(getActivity(), getString(com.norvetra.coupon.R.string.fragment_myaccount_loginfirst), Toast.LENGTH_SHORT).show();
                }
            }
        }

    };


    /**
     * Handles the logout dialog's two buttons. Quit logs the user out and then closes the dialog;
     * cancel only closes it. Both use mDialog_Logout as the tag.
     */
    DialogClickListener mDialogClickListener = new DialogClickListener() {

        @Override
        public void onDialogItemClick(View v, String tag) {
            if (v.getId() == com.norvetra.coupon.R.id.dialog_account_logout_quit) {
                UserManager.getInstance(getActivity()).logout();
                DialogManager.getDialogManager().onCancel(getActivity(), mDialog_Logout);
            } else if (v.getId() == com.norvetra.coupon.R.id.dialog_account_logout_cancel) {
                DialogManager.getDialogManager().onCancel(getActivity(), mDialog_Logout);
            }
        }
    };
    /**
     * Turns loader and app broadcasts into view updates. Each branch compares the intent's action
     * with the same sources used to build the filter in onActivityCreated.
     */
    BroadcastReceiver mAccountBr = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The view can be gone while the fragment sits on the back stack; onActivityCreated
            // and onResume refill it when it is recreated.
            if (getView() == null) {
                return;
            }
            // Income updates, from either the refresh action or IncomeLoader's own action, rewrite
            // the balance from the loader's in-memory snapshot. No network request is made here.
            if (intent.getAction().equals("com.lf.income.refresh") || intent.getAction().equals(IncomeLoader.getInstance(getActivity()).getAction())) {
                //数据已经存在的情况下回提供这个东西
                IncomeSnapshot snapshot = IncomeLoader.getInstance(getActivity()).getMemorySnapshot();

                TextView mBalanceText = (TextView) getView().findViewById(com.norvetra.coupon.R.id.fragment_myaccount_balance);
                mBalanceText.setText("" + snapshot.getMoney());
            } else if (intent.getAction().equals("bind_invitecode_success")) {
                // A successful invite binding triggers a full refreshView, so the newly bound
                // state is shown.
                refreshView();
            } else if (intent.getAction().equals(GetFriendCodeLoader.getInstance(context).getAction())) {
                // The fetched invite code is stored on the user even when it is empty. refreshView
                // is called only for a non-empty code. An empty code would make refreshView
                // request it again and loop.
                UserManager.getInstance().getUser().setInvitation_code(GetFriendCodeLoader.getInstance(context).getInviteCode());
                if (!TextUtils.isEmpty(GetFriendCodeLoader.getInstance(context).getInviteCode())) {
                    refreshView();
                }
            } else if (intent.getAction().equals("new_order_change_message")) {
                // Unread badges are redrawn only while MainActivity reports itself alive.
                if (((MainActivity) getActivity()).getIsAlive()) {
                    refreshMsgPrompt();
                }
            } else if (intent.getAction().equals(EntryManager.getInstance(App.mContext).getAction())) {
                // The try/catch swallows any failure, such as a missing view or a null list. The
                // entry sections then stay as they were.
                try {
                    //基础的检测
                    if (!intent.getBooleanExtra("baseloader_status", false)) {
                        return;
                    }
                    String id = intent.getStringExtra("id");
                    if (!(mMeBanner + "," + getString(R.string.entry_me_list_id)).equals(id)) {
                        return;
                    }

                    // When the banner group has entries, a banner header is inflated. Its banner
                    // and indicator are linked to each other in both directions, and the header is
                    // added to layout_banner.
                    if (EntryManager.getInstance(App.mContext).get(mMeBanner).size() > 0) {
                        RelativeLayout layout = (RelativeLayout) getView().findViewById(com.norvetra.coupon.R.id.layout_banner);
                        layout.setVisibility(View.VISIBLE);
                        getView().findViewById(com.norvetra.coupon.R.id.entry_list).setVisibility(View.VISIBLE);
                        View mHeaderView = View.inflate(context, com.norvetra.coupon.R.layout.view_me_banner_item, null);
                        CircleFlowIndicator foot = (CircleFlowIndicator) mHeaderView.findViewById(com.norvetra.coupon.R.id.fragment_home_header_viewflowindic);

                        Banner mHeaderBanner = (Banner) mHeaderView.findViewById(com.norvetra.coupon.R.id.fragment_home_header_banner);
                        mHeaderBanner.setFlowIndicator(foot);
                        foot.setViewFlow(mHeaderBanner);
                        layout.addView(mHeaderView);
                    }

                    // The list group's entries are appended to entry_list in order, one
                    // EntryItemView per Entry, each built by getEntryView.
                    ArrayList<Entry> list = EntryManager.getInstance(App.mContext).get(getString(R.string.entry_me_list_id));
                    if (getView() == null) {
                        return;
                    }
                    LinearLayout layout = (LinearLayout) getView().findViewById(com.norvetra.coupon.R.id.entry_list);
                    layout.setVisibility(View.VISIBLE);
                    for (Entry entry : list) {
                        EntryItemView view = getEntryView(entry);
                        layout.addView(view);
                    }
                } catch (Exception e) {
                }
            } else if (intent.getAction().equals(UserManager.getInstance(App.mContext).getUpdateUserAction())) {
                try {
                    //基础的检测
                    if (!intent.getBooleanExtra("baseloader_status", false)) {
                        return;
                    }
                    refreshView();
                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * Wraps one entry's image in an EntryItemView. The image is full width with wrapping height,
     * stretched with FIT_XY, and loaded at the screen's pixel width.
     */
    public EntryItemView getEntryView(Entry entry) {
        EntryItemView view = new EntryItemView(getContext());
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setAdjustViewBounds(true);
        // The image gets id 1, and setEntry below is also passed 1.
        image.setId(1);
        Utils.refreshImageWithUrl(image, entry.getImage(), ScreenParameter.getDisplayWidthAndHeight(App.mContext)[0]);
        view.addView(image, new LinearLayout.LayoutParams(-1, -2));
        view.setEntry(entry, 1, 2);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
        refreshView();
        if (mMessageView != null) {
            mMessageView.refreshMsg();
        }
    }

    /**
     * Makes a new PredictIncomeCallBackLoader on each call, keyed by the current user's user_id.
     * The callback is posted to mHandler so that the views are touched on the thread that created
     * the fragment.
     */
    private void refreshPredict() {
        PredictIncomeCallBackLoader loader = new PredictIncomeCallBackLoader(getContext(), new BaseCallBackLoader.LoaderListener() {
            @Override
            public void onloadOver(boolean isSucess, String desString, HashMap<String, String> params, BaseCallBackLoader loader) {
                // A failed load leaves the balance text as it was.
                if (!isSucess) {
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PredictIncomeCallBackLoader loaderr = (PredictIncomeCallBackLoader) loader;
                        // The view may be gone by the time the post runs, so it is checked inside
                        // the Runnable.
                        if (getView() == null) {
                            return;
                        }
                        // A positive predicted total shows the cached balance. A total of zero or
                        // less replaces it with the fragment_myaccount_income_null2 text.
                        if (loaderr.getmAllIncome() > 0) {
                            //数据已经存在的情况下回提供这个东西
                            IncomeSnapshot snapshot = IncomeLoader.getInstance(getActivity()).getMemorySnapshot();
                            TextView mBalanceText = (TextView) getView().findViewById(com.norvetra.coupon.R.id.fragment_myaccount_balance);
                            mBalanceText.setText("" + snapshot.getMoney());
                        } else {
                            TextView mBalanceText = (TextView) getView().findViewById(com.norvetra.coupon.R.id.fragment_myaccount_balance);
                            mBalanceText.setText(getString(com.norvetra.coupon.R.string.fragment_myaccount_income_null2));
                        }
                    }
                });
            }

        });
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", UserManager.getInstance().getUser().getUser_id());
        loader.loadWithParams(params);
    }


    /**
     * 刷新一些静态数据
     */
    private void refreshView() {
        if (UserManager.getInstance(getActivity()).isLogin()) {
            mNameText.setText(UserManager.getInstance(getActivity()).getUser().getName());
            String iconUrl = UserManager.getInstance(getContext()).getUser().getIcon_url();
            // A non-empty icon URL is loaded and cropped to a circle. Otherwise the launcher icon
            // is shown with the same circle transform.
            if (!TextUtils.isEmpty(iconUrl)) {
                Glide.with(getContext()).load(iconUrl).transform(new CircleImageView.GlideCircleTransform(getContext())).into(mLoginImage);
            } else {
                Glide.with(getContext()).load(R.drawable.ic_launcher).centerCrop()//设置图片缩放方式
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)//设置缓存
                        .transform(new CircleImageView.GlideCircleTransform(getContext()))//自定义的圆形转换
                        .into(mLoginImage);
            }


            //数据已经存在的情况下回提供这个东西
            IncomeSnapshot snapshot = IncomeLoader.getInstance(getActivity()).getMemorySnapshot();
            TextView mBalanceText = (TextView) getView().findViewById(com.norvetra.coupon.R.id.fragment_myaccount_balance);
            mBalanceText.setText("" + snapshot.getMoney());
            // The predicted-income area is shown only while logged in. The logged-out branch hides
            // it again.
            getView().findViewById(com.norvetra.coupon.R.id.layout_predict).setVisibility(View.VISIBLE);

            // With no invitation code yet, one is requested here. GetFriendCodeLoader's broadcast
            // stores the code and, when it is not empty, calls refreshView again, which then takes
            // the else branch. While
            // the code stays empty, every refresh sends a new request.
            if (TextUtils.isEmpty(UserManager.getInstance(getContext()).getUser().getInvitation_code())) {
                //重新获取一下
                GetFriendCodeLoader.getInstance(getContext()).loadWithParams(new HashMap<String, String>());
            } else {
                TextView rebate = (TextView) getView().findViewById(com.norvetra.coupon.R.id.fragment_myaccount_rebate);
                rebate.setVisibility(View.VISIBLE);
                getView().findViewById(com.norvetra.coupon.R.id.tv_account_invite_copy).setVisibility(View.VISIBLE);
                rebate.setText("邀请码 " + UserManager.getInstance(getContext()).getUser().getInvitation_code());
            }
            // Badges and predicted income are refreshed only for logged-in users. Both use
            // getView(), so they run after the view checks above.
            refreshMsgPrompt();
            refreshPredict();


        } else {

            Glide.with(getContext()).load(R.drawable.ic_launcher).centerCrop()//设置图片缩放方式
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)//设置缓存
                    .transform(new CircleImageView.GlideCircleTransform(getContext()))//自定义的圆形转换
                    .into(mLoginImage);
            getView().findViewById(com.norvetra.coupon.R.id.layout_predict).setVisibility(View.GONE);

            // Logged out, the name falls back to the fragment_myaccount_taobaoname resource string
            // and the balance to the literal "0.0".
            mNameText.setText(getResources().getString(R.string.fragment_myaccount_taobaoname));
            TextView mBalanceText = (TextView) getView().findViewById(com.norvetra.coupon.R.id.fragment_myaccount_balance);
            mBalanceText.setText("0.0");
        }

        // Fetches an ad banner only when the build's hx_switch is "1" and config "hxad_switch",
        // default "0", is also "1". This runs in both login states and fetches again on every
        // refresh.
        if (getString(R.string.hx_switch).equals("1") && Config.getConfig().getString("hxad_switch", "0").equals("1")) {
            HXAdManager.getInstance().fetchBannerAD(getActivity(), (RelativeLayout) getView().findViewById(com.norvetra.coupon.R.id.layout_ad));
        }
    }

    /**
     * Redraws the three unread badges from OrderChangeHandler's counts. Each badge is shown when
     * its count is above 0, and counts above 99 display as 99: 150 shows "99", 5 shows "5", and 0
     * hides the badge and clears its text. Any exception, such as a null view, is swallowed
     * partway through, which can leave the later badges unchanged.
     */
    private void refreshMsgPrompt() {
        try {
            int unReadBuy = OrderChangeHandler.getBuyUnRead(getContext());
            if (unReadBuy > 0) {
                getView().findViewById(com.norvetra.coupon.R.id.layout_prompt_buy).setVisibility(View.VISIBLE);
                if (unReadBuy > 99) {
                    unReadBuy = 99;
                }
                ((TextView) getView().findViewById(com.norvetra.coupon.R.id.tv_prompt_buy)).setText("" + unReadBuy);
            } else {
                getView().findViewById(com.norvetra.coupon.R.id.layout_prompt_buy).setVisibility(View.GONE);
                ((TextView) getView().findViewById(com.norvetra.coupon.R.id.tv_prompt_buy)).setText("");
            }

            int unReadShare = OrderChangeHandler.getShareUnRead(getContext());
            if (unReadShare > 0) {
                getView().findViewById(com.norvetra.coupon.R.id.layout_prompt_share).setVisibility(View.VISIBLE);
                if (unReadShare > 99) {
                    unReadShare = 99;
                }
                ((TextView) getView().findViewById(com.norvetra.coupon.R.id.tv_prompt_share)).setText("" + unReadShare);
            } else {
                getView().findViewById(com.norvetra.coupon.R.id.layout_prompt_share).setVisibility(View.GONE);
                ((TextView) getView().findViewById(com.norvetra.coupon.R.id.tv_prompt_share)).setText("");
            }

            int unReadTuan = OrderChangeHandler.getTuanUnRead(getContext());
            if (unReadTuan > 0) {
                getView().findViewById(com.norvetra.coupon.R.id.layout_prompt_tuan).setVisibility(View.VISIBLE);
                if (unReadTuan > 99) {
                    unReadTuan = 99;
                }
                ((TextView) getView().findViewById(com.norvetra.coupon.R.id.tv_prompt_tuan)).setText("" + unReadTuan);
            } else {
                getView().findViewById(com.norvetra.coupon.R.id.layout_prompt_tuan).setVisibility(View.GONE);
                ((TextView) getView().findViewById(com.norvetra.coupon.R.id.tv_prompt_tuan)).setText("");
            }

        } catch (Exception e) {
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        // The analytics pause is reported before super.onPause(), pairing with the onResume call.
        MobclickAgent.onPause(getActivity());
        super.onPause();
    }


    /**
     * 显示绑定手机的dialog
     */
    public void showBindPhoneDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(com.norvetra.coupon.R.layout.dialog_phone_has_binded, null);
        ((TextView) view.findViewById(com.norvetra.coupon.R.id.text_phone)).setText(UserManager.getInstance(getActivity()).getUser().getPhone());
        HashMap<Integer, String> map = new HashMap<Integer, String>();
        map.put(com.norvetra.coupon.R.id.dialog_clipboard_search_first, getString(com.norvetra.coupon.R.string.dialog_phone_has_binded_close));
        map.put(com.norvetra.coupon.R.id.dialog_clipboard_search_second, getString(com.norvetra.coupon.R.string.dialog_phone_has_binded_new));
        DialogManager.getDialogManager().onShow(getActivity(), view, map, TAG_CLIPBOARD_BINDPHONE, mNoResultDialogClickListener);
    }

    /**
     * Created at field init, so it is bound to the looper of the thread that builds the fragment.
     * refreshPredict posts its view update here.
     */
    Handler mHandler = new Handler();
    /**
     * Tag shared by showBindPhoneDialog and both cancel calls in the listener below. Changing it
     * in only one place leaves the dialog impossible to close.
     */
    private String TAG_CLIPBOARD_BINDPHONE = "tag_clipboard_bind_phone";
    /**
     * The first button only closes the dialog. The second closes it and then opens
     * BindPhoneActivity with "change" set to "change_phone".
     */
    DialogClickListener mNoResultDialogClickListener = new DialogClickListener() {
        @Override
        public void onDialogItemClick(View v, String tag) {
            if (v.getId() == com.norvetra.coupon.R.id.dialog_clipboard_search_first) {
                //关闭
                DialogManager.getDialogManager().onCancel(getActivity(), TAG_CLIPBOARD_BINDPHONE);
            } else if (v.getId() == com.norvetra.coupon.R.id.dialog_clipboard_search_second) {
                Intent intent = new Intent(getActivity(), BindPhoneActivity.class);
                intent.putExtra("change", "change_phone");
                DialogManager.getDialogManager().onCancel(getActivity(), TAG_CLIPBOARD_BINDPHONE);
                getActivity().startActivity(intent);
            }
        }
    };

    /**
     * Builds the share popup on first call, then toggles it: show when hidden and dismiss when
     * showing. Dismissing triggers mPopWindowDismissListener, which restores window brightness.
     */
    private void showSharePopWindow() {
        if (mSharePop == null) {
            // The display width in pixels becomes the popup's width, making it span the screen.
            WindowManager manager = getActivity().getWindow().getWindowManager();
            DisplayMetrics dm = new DisplayMetrics();
            manager.getDefaultDisplay().getMetrics(dm);
            View popView = LayoutInflater.from(getActivity()).inflate(com.norvetra.coupon.R.layout.layout_share_app_tofriend, null);
            ShareGridView grid = (ShareGridView) popView.findViewById(App.id("share_grid"));
            //分享
            List<Object> shareChannel = new ArrayList<Object>();
            shareChannel.add(SharePlatform.QQ);
            shareChannel.add(SharePlatform.QQ_ZONE);
            shareChannel.add(SharePlatform.WEIXIN);
            shareChannel.add(SharePlatform.WEIXIN_FRIEND);
            grid.setShareChannel(shareChannel);

            ShareBean bean = new ShareBean();
            // The share link comes from config key "share_app_url", falling back to the
            // layout_share_app_tofriend_shareurl resource.
            bean.setUrl(Config.getConfig().getString("share_app_url", getString(com.norvetra.coupon.R.string.layout_share_app_tofriend_shareurl)));
            bean.setImage(new ShareImage(getActivity(), com.norvetra.coupon.R.drawable.ic_launcher_share));
            bean.setContent(getString(com.norvetra.coupon.R.string.layout_share_app_tofriend_content));
            bean.setTitle(getString(com.norvetra.coupon.R.string.layout_share_app_tofriend_sharetitle));
            grid.setShareBean(bean);
            // The popup's cancel button goes to the shared click listener, whose
            // layout_share_app_tofriend_cancel branch dismisses mSharePop.
            popView.findViewById(com.norvetra.coupon.R.id.layout_share_app_tofriend_cancel).setOnClickListener(mOnClickListener);
            mSharePop = new PopupWindow(popView, dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
            //设置PopupWindow可获得焦点
            mSharePop.setFocusable(true);
            //设置PopupWindow的背景
            mSharePop.setBackgroundDrawable(new BitmapDrawable());
            // 设置 popWindow 的显示和消失动画
            mSharePop.setAnimationStyle(com.norvetra.coupon.R.style.PopupAnimation);
            // 设置消失监听
            mSharePop.setOnDismissListener(mPopWindowDismissListener);

        }


        if (mSharePop != null && !mSharePop.isShowing()) {
            //设置背景色透明效果
            WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
            // The window is dimmed to 0.7 alpha while the popup shows. recoverSharePopWindow puts
            // it back to 1.0 on dismiss.
            params.alpha = 0.7f;
            getActivity().getWindow().setAttributes(params);
            View rootview = getActivity().getWindow().getDecorView();
            mSharePop.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
        } else if (mSharePop != null && mSharePop.isShowing()) {
            mSharePop.dismiss();
        }
    }

    /**
     * Covers every dismissal, whether from the cancel button, the toggle or the platform. The
     * window alpha is therefore always restored in one place.
     */
    PopupWindow.OnDismissListener mPopWindowDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            recoverSharePopWindow();
        }
    };

    //处理popupWindow 消失之后，恢复页面的亮度
    private void recoverSharePopWindow() {
        // Does nothing before the popup exists. After that it resets the activity window's alpha
        // to fully opaque.
        if (mSharePop != null) {
            WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
            params.alpha = 1.0f;
            getActivity().getWindow().setAttributes(params);
        }
    }


    @Override
    public void onDestroy() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. That happens if onActivityCreated never ran, and the catch absorbs it.
            getActivity().unregisterReceiver(mAccountBr);
        } catch (Exception e) {

        }

        super.onDestroy();
    }

    //淘宝客
    private void openPage(String url) {
        String pid = getString(R.string.ali_pid_tb);
        AlibcTaokeParams taokeParams = new AlibcTaokeParams(pid, "", null);
        AlibcShowParams showParams = new AlibcShowParams();
        showParams.setOpenType(OpenType.Native);
        showParams.setClientType("taobao");
        showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpDOWNLOAD);
        HashMap<String, String> exParams = new HashMap<>();
        AlibcTrade.openByUrl(getActivity(), "", url, null, new WebViewClient(), new WebChromeClient(), showParams, taokeParams, exParams, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(AlibcTradeResult tradeResult) {
            }

            @Override
            public void onFailure(int code, String msg) {
                //处理交易失败的回调
                if (code == -1) {
                    Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Same SDK settings as the URL overload, but opened by biz code "cart" with a page object. A
     * failure with code -1 shows a fixed failure text instead of the SDK's message.
     */
    private void openPage(AlibcBasePage page) {
        String pid = getString(R.string.ali_pid_tb);
        AlibcTaokeParams taokeParams = new AlibcTaokeParams(pid, "", null);
        AlibcShowParams showParams = new AlibcShowParams();
        showParams.setOpenType(OpenType.Native);
        showParams.setClientType("taobao");
        showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpDOWNLOAD);
        HashMap<String, String> exParams = new HashMap<>();
        AlibcTrade.openByBizCode(getActivity(), page, null, new WebViewClient(), new WebChromeClient(), "cart", showParams, taokeParams, exParams, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(AlibcTradeResult tradeResult) {
            }

            @Override
            public void onFailure(int code, String msg) {
                //处理交易失败的回调
                if (code == -1) {
                    Toast.makeText(getContext(), "打开淘宝失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
