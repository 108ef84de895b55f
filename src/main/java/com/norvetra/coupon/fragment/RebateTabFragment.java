/*
 * Sets up a rebate screen whose toolbar carries a message view and search hint, and shows three
 * order lists split by rebate status. onViewCreated builds the toolbar and registers mAccountBr
 * for login and upload broadcasts. A login_success broadcast calls init, which builds the pager
 * once, guarded by isDataInit. Entries that open other screens first check for a non-empty user id
 * and otherwise show a login prompt. onDestroyView unregisters the receiver.
 */
package com.norvetra.coupon.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;
import com.norvetra.chat.view.MessageView;
import com.norvetra.coupon.R;
import com.norvetra.coupon.activity.ApplyRebateActivity;
import com.norvetra.coupon.logic.account.CouponAccountManager;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.view.tools.DialogClickListener;
import com.lf.view.tools.DialogManager;
import com.lf.view.tools.UnitConvert;
import com.lf.view.tools.WaitDialog;
import com.my.ui.TabFragment;
import com.my.ui.m.IncomeListActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RebateTabFragment extends TabListFragment {
    private MessageView mMessageView;
    private boolean isFragmentInit = false;
    /**
     * Set once init has built the pages; later calls return at once, so repeated logins do not
     * rebuild the pager.
     */
    private boolean isDataInit = false;
    /**
     * Tag of the login dialog, used to dismiss it from mDialogClickListener.
     */
    private String mDialog_RebateLogin = "Dialog_RebateLogin";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rebate_tab, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = getView().findViewById(R.id.toolbar);
        toolbar.setTitle("");
        // The logo navigation icon is set only for one specific package name.
        if (getContext().getPackageName().equals("com.lf.coupon")) {
            toolbar.setNavigationIcon(R.drawable.main_logo);
        }
        toolbar.inflateMenu(R.menu.base);
        mMessageView = new MessageView(getContext());
        // The first item of the base menu shows a MessageView, refreshed on each onResume.
        toolbar.getMenu().getItem(0).setActionView(mMessageView);

        // The search hint fills the toolbar width at 32 dp high, centered, and the cleared inset
        // lets it start right after the navigation icon.
        Toolbar.LayoutParams p = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, UnitConvert.DpToPx(getContext(), 32));
        p.gravity = Gravity.CENTER;

        toolbar.setContentInsetStartWithNavigation(0);
        toolbar.addView(View.inflate(getContext(), R.layout.base_layout_search_hint, null), p);

        getView().findViewById(R.id.layout_rebate_applylayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is judged by a non-null, non-empty user id; without one only a toast is
                // shown.
                if (CouponAccountManager.getInstance(getActivity()).getCouponUser().getUser_id() != null &&
                        CouponAccountManager.getInstance(getActivity()).getCouponUser().getUser_id().length() > 0) {
                    Intent intent = new Intent(getActivity(), ApplyRebateActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.fragment_myaccount_loginfirst), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Registered on the activity here and removed in onDestroyView, tying the receiver to the
        // view's lifetime.
        IntentFilter filter = new IntentFilter();

        filter.addAction("login_success");
        filter.addAction("login_fail");
        filter.addAction("upload_success");
        filter.addAction("upload_fail");

        getActivity().registerReceiver(mAccountBr, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMessageView != null) {
            mMessageView.refreshMsg();
        }
    }

    public void init() {
        if (isDataInit) {
            return;
        }
        List<TabFragment.Page> pages = new ArrayList<>();
        // The three pages differ only by the LoadParam at the same index: order_status "2", "6"
        // and "4" in tab order, each with the user id read when init runs.
        pages.add(new TabFragment.Page("待返利", new RebateDetailFragment()));
        pages.add(new TabFragment.Page("已返利", new RebateDetailFragment()));
        pages.add(new TabFragment.Page("已失效", new RebateDetailFragment()));

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String dateString = simpleDateFormat.format(new Date());

        List<LoadParam> loadParams = new ArrayList<>();
        LoadParam waitloadParam = new LoadParam();
        waitloadParam.addParams("order_status", "2");
        waitloadParam.addParams("user_id", CouponAccountManager.getInstance(getContext()).getCouponUser().getUser_id());
        loadParams.add(waitloadParam);
        LoadParam paidloadParam = new LoadParam();
        paidloadParam.addParams("order_status", "6");
        paidloadParam.addParams("user_id", CouponAccountManager.getInstance(getContext()).getCouponUser().getUser_id());
        loadParams.add(paidloadParam);
        LoadParam expiredloadParam = new LoadParam();
        expiredloadParam.addParams("order_status", "4");
        expiredloadParam.addParams("user_id", CouponAccountManager.getInstance(getContext()).getCouponUser().getUser_id());
        loadParams.add(expiredloadParam);
        setupViewPager(pages, loadParams);
        getTabLayout().setTabMode(TabLayout.MODE_FIXED);
        // Set before the header listener is attached, so that listener is attached only on the
        // first run.
        isDataInit = true;

        // The total header opens IncomeListActivity under the same user-id check.
        getView().findViewById(R.id.fragment_rebate_tab_total_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CouponAccountManager.getInstance(getActivity()).getCouponUser().getUser_id() != null &&
                        CouponAccountManager.getInstance(getActivity()).getCouponUser().getUser_id().length() > 0) {
                    Intent intent = new Intent(getActivity(), IncomeListActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), getString(R.string.fragment_myaccount_loginfirst), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Handles the dialog tagged mDialog_RebateLogin. The home item only dismisses it. The login
     * item first starts a Taobao login behind a wait dialog when not yet logged in, then dismisses
     * it.
     */
    DialogClickListener mDialogClickListener = new DialogClickListener() {
        @Override
        public void onDialogItemClick(View item, String dialogTag) {
            if (item.getId() == R.id.dialog_account_logout_home) {
                DialogManager.getDialogManager().onCancel(getActivity(), mDialog_RebateLogin);
            } else if (item.getId() == R.id.dialog_account_logout_login) {
                if (!CouponAccountManager.getInstance(getActivity()).isLogin()) {
                    WaitDialog.show(getActivity(), getString(R.string.login_progress_wait_login), true);
                    CouponAccountManager.getInstance(getActivity()).loginTaoBao();
                }
                DialogManager.getDialogManager().onCancel(getActivity(), mDialog_RebateLogin);
            }
        }
    };

    /**
     * Any of the four actions closes the wait dialog, but only login_success calls init, and only
     * while the view exists, since init uses getView().
     */
    BroadcastReceiver mAccountBr = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            WaitDialog.cancel(getActivity());
            if (intent.getAction().equals("login_success") && getView() != null) {
                init();
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mAccountBr != null) {
            getContext().unregisterReceiver(mAccountBr);
        }
    }
}
