/*
 * Collects an Alipay withdrawal request (account, holder name, amount), checks it locally and
 * submits it through ZcExchangeLoader. The outcome comes back later as a broadcast, not as a
 * return value. One receiver handles both that result and the loading of the promotional entry for
 * the id "withdrawal_alipay"; it is registered in onCreateView and unregistered in onDestroy. On
 * success the income data is refreshed. If the submitted account differs from the user's stored
 * one, a dialog offers to bind it before opening the exchange history screen; otherwise the
 * history screen opens directly.
 */
package com.zc.coupon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.norvetra.coupon.activity.ExchangeHistoryActivity;
import com.norvetra.coupon.logic.money.IncomeLoader;
import com.norvetra.coupon.logic.money.IncomeSnapshot;
import com.lf.app.App;
import com.lf.controler.tools.Config;
import com.lf.controler.tools.NetWorkManager;
import com.lf.entry.Entry;
import com.lf.entry.EntryManager;
import com.lf.view.tools.CustomToastShow;
import com.lf.view.tools.DialogClickListener;
import com.lf.view.tools.DialogManager;
import com.lf.view.tools.WaitDialog;
import com.lf.view.tools.activity.WebActivity;
import com.my.app.R;
import com.my.m.user.User;
import com.my.m.user.UserManager;
import com.zc.coupon.exchange.ZcExchangeLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class ZcAliPayExchangeFragment extends Fragment {

    /**
     * Used for the local validation messages; the results that arrive by broadcast use plain Toast
     * instead.
     */
    private CustomToastShow mToast;

    private EditText mEdAliId;
    private EditText mEdName;
    private EditText mEdMoney;
    private TextView mTvUseAll;
    private TextView mTvCanUseMoney;
    private TextView mTvSuccessTime;
    private ImageView mEntryImage;
    private View mEntryView;
    /**
     * Entry id used both to read cached entries and to filter EntryManager broadcasts; only the
     * first entry stored under it is ever displayed.
     */
    private String mTitleEntry = "withdrawal_alipay";

    /**
     * Both actions arrive through the same filter, so the action string decides the branch, and
     * the ZcExchangeLoader action is checked first.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ZcExchangeLoader.getInstance(getContext()).getAction().equals(intent.getAction())) {
                // A false or missing "baseloader_status" means the request failed, and the
                // "message" extra is shown in the failure toast.
                if (intent.getBooleanExtra("baseloader_status", false)) {
                    WaitDialog.cancel(getActivity());
                    // Reloads income data so other screens see the balance after the withdrawal.
                    IncomeLoader.getInstance(getContext()).refreshResource();
                    Toast.makeText(getActivity(), getString(R.string.exchange_applysuccess_des2), Toast.LENGTH_LONG).show();

                    String alipayId = UserManager.getInstance().getUser().getAlipay_account();
                    if (TextUtils.isEmpty(alipayId) || !alipayId.equals(intent.getStringExtra("account"))) {
                        showBindAlipayDialog(intent.getStringExtra("account"), intent.getStringExtra("account_name"));
                    } else {
                        Intent intent1 = new Intent(context, ExchangeHistoryActivity.class);
                        startActivity(intent1);
                        // Finishing the host activity keeps the back button from returning to the
                        // filled-in form.
                        getActivity().finish();
                    }


                } else {
                    WaitDialog.cancel(getActivity());
                    Toast.makeText(getActivity(), "申请失败:" + intent.getStringExtra("message"), Toast.LENGTH_SHORT).show();
                }
            } else if (intent.getAction().equals(EntryManager.getInstance(App.mContext).getAction())) {
                if (intent.getBooleanExtra("baseloader_status", false)) {
                    String id = intent.getStringExtra("id");
                    // EntryManager broadcasts on one action for every entry id, so loads for other
                    // ids are ignored here.
                    if (!mTitleEntry.equals(id)) return;
                    ArrayList<Entry> mEntrys = EntryManager.getInstance(getContext()).get(mTitleEntry);
                    // An empty list leaves the entry banner hidden.
                    if (mEntrys.size() > 0) {
                        final Entry entry = mEntrys.get(0);
                        initEntryView(entry);
                    }
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(com.norvetra.coupon.R.layout.zc_alipay_exchange_fragment, null);
        mToast = new CustomToastShow();

        mEdAliId = view.findViewById(R.id.exchange_alipay_phone);
        mEdAliId.setHint(R.string.ssmm_exchange_typealipayaccount);
        mEdAliId.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        mEdName = view.findViewById(R.id.exchange_alipay_name);
        mEdName.setHint(R.string.ssmm_exchange_alipayname);
        mEdName.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        mEdMoney = view.findViewById(com.norvetra.coupon.R.id.exchange_alipay_value);
        // The keyboard allows digits and a decimal point; the value is still parsed and checked in
        // exchangeAlipay.
        mEdMoney.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        mTvCanUseMoney = view.findViewById(com.norvetra.coupon.R.id.tv_can_use_money);
        mTvUseAll = view.findViewById(com.norvetra.coupon.R.id.tv_use_all);
        final IncomeSnapshot money = IncomeLoader.getInstance(getActivity()).getMemorySnapshot();
        // The balance label is set only here, so it shows the snapshot held in memory when the
        // view is created.
        mTvCanUseMoney.setText(getString(com.norvetra.coupon.R.string.fragment_alipay_exchange_all) + " " + money.getMoney());

        User user = UserManager.getInstance().getUser();
        // Prefills only when both the account and the name are stored, then moves focus to the
        // amount field.
        if (!TextUtils.isEmpty(user.getAlipay_account()) && !TextUtils.isEmpty(user.getAlipay_name())) {
            mEdAliId.setText(user.getAlipay_account());
            mEdName.setText(user.getAlipay_name());
            mEdMoney.requestFocus();
        }

        mTvSuccessTime = view.findViewById(com.norvetra.coupon.R.id.tv_success_time);
        mEntryImage = view.findViewById(com.norvetra.coupon.R.id.iv_entry);
        mEntryView = view.findViewById(com.norvetra.coupon.R.id.layout_entry);

        mTvUseAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final IncomeSnapshot money = IncomeLoader.getInstance(getActivity()).getMemorySnapshot();
                // Copies the whole in-memory balance into the amount field as a string, e.g. 12.5
                // becomes "12.5".
                mEdMoney.setText(money.getMoney() + "");
            }
        });

        view.findViewById(com.norvetra.coupon.R.id.tv_exchange_need_lnow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host comes from Config, with the org_url resource as the default, and the
                // explain path is appended to it.
                String httpStr = Config.getConfig().getString("host", getString(R.string.org_url));
                String url = httpStr + getString(com.norvetra.coupon.R.string.exchange_explain);
                Intent intent = new Intent();
                intent.setClass(getContext(), WebActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", "");
                startActivity(intent);
            }
        });

        view.findViewById(com.norvetra.coupon.R.id.activity_bindphone_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exchangeAlipay();
            }
        });

        mEdAliId.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Restores the normal text color that a failed account check in exchangeAlipay
                    // replaced.
                    mEdAliId.setTextColor(getResources().getColor(com.my.m.R.color.module_1_text_1));
                }
            }
        });

        IntentFilter itf = new IntentFilter(ZcExchangeLoader.getInstance(getContext()).getAction());
        itf.addAction(EntryManager.getInstance(App.mContext).getAction());
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app, and registration
        // happens before the entry load below so its result is not missed.
        getContext().registerReceiver(mBroadcastReceiver, itf, Context.RECEIVER_NOT_EXPORTED);

        ArrayList<Entry> mEntrys = EntryManager.getInstance(getContext()).get(mTitleEntry);
        // With no cached entries a load is started and the banner is filled when its broadcast
        // arrives; otherwise the banner is shown at once.
        if (mEntrys == null || mEntrys.size() <= 0) {
            EntryManager.getInstance(App.mContext).load(mTitleEntry);
        } else {
            final Entry entry = mEntrys.get(0);
            initEntryView(entry);
        }

        return view;
    }

    /**
     * The checks run in this order: empty account, empty name, account format, network, positive
     * amount. The first failure shows a toast and returns. If all pass, a wait dialog opens and
     * the request is sent; the receiver closes the dialog on either result.
     */
    private void exchangeAlipay() {
        String aliAccount = mEdAliId.getText().toString();
        if (mEdAliId.getText() == null || mEdAliId.getText().toString().equals("")) {
            mToast.showToast(getActivity(), getString(R.string.ssmm_exchange_alipay_account_null), Toast.LENGTH_SHORT);
            return;
        }

        if (mEdName.getText() == null || mEdName.getText().toString().equals("")) {
            mToast.showToast(getActivity(), getString(R.string.ssmm_exchange_alipay_name_null), Toast.LENGTH_SHORT);
            return;
        }

        // Account must be an 11-digit phone number or an e-mail address
        if (TextUtils.isEmpty(aliAccount) || !(aliAccount.length() == 11 || aliAccount.contains("@"))) {
            // Marks the account field with an alternate color until it gains focus again. Any text
            // containing "@", such as "x@", passes the check.
            mEdAliId.setTextColor(getResources().getColor(com.my.m.R.color.module_1_text_6));
            mToast.showToast(getActivity(), getString(R.string.ssmm_exchange_alipay_account_err), Toast.LENGTH_SHORT);
            return;
        }

        if (!NetWorkManager.getInstance(getActivity()).isConnect()) {
            mToast.showToast(getActivity(), getString(com.my.m.R.string.network_connections_disconnection), Toast.LENGTH_SHORT);
            return;
        }

        double money;
        try {
            // An empty or non-numeric text throws and is caught below. "0", negative values and
            // "NaN" all fail the check below, because NaN > 0 is false.
            money = Double.parseDouble(mEdMoney.getText().toString());
            if (!(money > 0)) {
                mToast.showToast(getActivity(), getString(R.string.ssmm_exchange_alipay_money_null), Toast.LENGTH_SHORT);
                return;
            }
        } catch (Exception e) {
            mToast.showToast(getActivity(), getString(R.string.ssmm_exchange_alipay_money_null), Toast.LENGTH_SHORT);
            return;
        }


        WaitDialog.show(getActivity(), getString(com.my.m.R.string.data_load_loading), true);
        // No post types are used; only the data map carries fields.
        HashMap<String, String> postType = new HashMap<>();

        HashMap<String, String> postData = new HashMap<>();
        postData.put("type", "支付宝");
        // Posts the parsed double as text, so an entry of "5" is sent as "5.0".
        postData.put("money", money + "");
        postData.put("account", aliAccount);
        postData.put("account_name", mEdName.getText().toString());
        // The product version string is sent along with each request.
        postData.put("codeversion", getString(R.string.product_version));

        ZcExchangeLoader.getInstance(getContext()).loadResource(postType, postData);
    }

    /**
     * Key that DialogManager uses to match onShow with the later onCancel calls for the same
     * dialog.
     */
    private String DIALOG_BIND_ALIPAY_NAME = "dialog_have_bind_wx";

    /**
     * num and name are the account and holder name echoed back in the success broadcast.
     */
    private void showBindAlipayDialog(final String num, final String name) {
        View view = LayoutInflater.from(getContext()).inflate(com.my.m.R.layout.dialog_fail_close, null);
        ((TextView) view.findViewById(com.my.m.R.id.dialog_title)).setText(getString(R.string.dialog_exchange_alipay_success_title));
        ((TextView) view.findViewById(com.my.m.R.id.dialog_des)).setText(getString(R.string.dialog_exchange_alipay_success_des));
        // Hides the cancel button, leaving only submit and the close icon.
        view.findViewById(com.my.m.R.id.authorize_cancle).setVisibility(View.GONE);
        view.findViewById(com.my.m.R.id.dialog_des_2).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(com.my.m.R.id.dialog_des_2)).setText(getString(R.string.dialog_exchange_alipay_success_des2));
        // Maps each clickable view id to its label; the close icon gets an empty label.
        HashMap<Integer, String> map = new HashMap<>();
        map.put(com.my.m.R.id.authorize_submit, getString(R.string.dialog_exchange_alipay_success_btn));
        map.put(com.my.m.R.id.iv_close, "");

        DialogManager.getDialogManager().onShow(getActivity(),
                view,
                map,
                DIALOG_BIND_ALIPAY_NAME,
                false,
                new DialogClickListener() {
                    @Override
                    public void onDialogItemClick(View view, String cancelBtnText) {
                        // Both branches dismiss the dialog and open the history screen, but only
                        // submit binds the account through bindAlipayNum.
                        if (view.getId() == com.my.m.R.id.authorize_submit) {
                            DialogManager.getDialogManager().onCancel(getActivity(), DIALOG_BIND_ALIPAY_NAME);
                            UserManager.getInstance().bindAlipayNum(num, name, true);

                            Intent intent = new Intent(getContext(), ExchangeHistoryActivity.class);
                            startActivity(intent);
                            getActivity().finish();

                        } else if (view.getId() == com.my.m.R.id.iv_close) {
                            DialogManager.getDialogManager().onCancel(getActivity(), DIALOG_BIND_ALIPAY_NAME);

                            Intent intent = new Intent(getContext(), ExchangeHistoryActivity.class);
                            startActivity(intent);
                            getActivity().finish();
                        }

                    }
                }
        );

    }


    /**
     * Shows the banner text and image, and a tap on the banner hands the entry to
     * EntryManager.goTo with the application context.
     */
    private void initEntryView(final Entry entry) {
        mEntryView.setVisibility(View.VISIBLE);
        mTvSuccessTime.setText(entry.getText());
        Glide.with(getContext()).load(entry.getImage()).into(mEntryImage);

        mEntryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EntryManager.getInstance(App.mContext).goTo(App.mContext, entry);
            }
        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the field to null after unregistering makes a repeated call skip
        // unregisterReceiver.
        if (mBroadcastReceiver != null) {
            getContext().unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }

    }
}
