/*
 * Lets the user exchange in-app money for a transfer to an Alipay account. After setGoodsBean
 * supplies the product, onStart registers one receiver for two loader broadcasts and requests the
 * product's detail. The detail result fills a price grid sorted by price, and each selection
 * checks the chosen option's pay price against the in-memory income snapshot, storing the outcome
 * in mIsCanExchange. The confirm button checks the account and name, then opens an order
 * confirmation dialog; only its OK sends the exchange request, whose broadcast closes the wait
 * dialog and shows either a success dialog or a failure toast.
 */
package com.lf.exchange;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.norvetra.coupon.logic.money.IncomeLoader;
import com.norvetra.coupon.logic.money.IncomeSnapshot;
import com.lf.controler.tools.NetWorkManager;
import com.lf.exchange.bean.GoodsBean;
import com.lf.exchange.bean.GoodsDetailBean;
import com.lf.exchange.bean.GoodsSelectorElementBean;
import com.lf.exchange.tool.ChargeAdapter;
import com.lf.exchange.tool.ExchangeGoodsDetailLoader;
import com.lf.exchange.tool.ExchangeLoader;
import com.lf.exchange.tool.RequestFailView;
import com.lf.view.tools.CustomToastShow;
import com.lf.view.tools.DialogClickListener;
import com.lf.view.tools.DialogManager;
import com.lf.view.tools.WaitDialog;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import lf.com.exchangemodule.R;

/**
 * setGoodsBean must be called before the fragment starts, because onStart reads mGoodsBean's id
 * with no null check.
 */
public class AliPayFragment extends Fragment {

    private GridView mPriceGrid;
    private EditText mPayCheckEditText;
    private EditText mEditTextName;
    private Button mSureButton;
    private RequestFailView mFailView;
    private ChargeAdapter mPriceAdapter;
    /**
     * The grid option last checked by checkFunds; the confirmation dialog and the exchange request
     * both read it, and it stays null until the first detail load.
     */
    private GoodsSelectorElementBean mElementBean;
    private GoodsBean mGoodsBean;
    /**
     * Stays false until checkFunds finds the chosen pay price within the balance; while false,
     * exchangeAlipay returns without any message.
     */
    private boolean mIsCanExchange = false;
    private CustomToastShow mToast;
    private final int EXCHANGE_NUMBER = 1;
    /**
     * The same tag is used to show the success dialog and to cancel it from dialogListener.
     */
    private final String DIALOG_TAG = "exchange_success_dialog";
    private boolean mReceiverRegistered = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.exchange_fragment_alipay, null);
        mPriceGrid = (GridView) view.findViewById(R.id.exchange_alipay_grid);
        // A fully transparent ColorDrawable (color 0) hides the grid's default press highlight.
        mPriceGrid.setSelector(new ColorDrawable(0));
        mPriceGrid.setOnItemClickListener(itemClickListener);
        mPayCheckEditText = (EditText) view.findViewById(R.id.exchange_alipay_phone);
        mEditTextName = (EditText) view.findViewById(R.id.exchange_alipay_name);

        mPayCheckEditText.setHint(R.string.ssmm_exchange_typealipayaccount);
        mPayCheckEditText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        mEditTextName.setHint(R.string.ssmm_exchange_alipayname);
        mEditTextName.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        mPayCheckEditText.setTextColor(getResources().getColor(R.color.module_1_text_1));
        mPayCheckEditText.setHintTextColor(getActivity().getResources().getColor(R.color
                .module_1_text_3));
        mPayCheckEditText.setEllipsize(TextUtils.TruncateAt.END);

        mEditTextName.setTextColor(getActivity().getResources().getColor(R.color.module_1_text_1));
        mEditTextName.setHintTextColor(getActivity().getResources().getColor(R.color
                .module_1_text_3));
        mEditTextName.setEllipsize(TextUtils.TruncateAt.END);

        TextView curDiamond = (TextView) view.findViewById(R.id.tv_cur_money);
        // The balance comes from the cached snapshot, not a fresh load; every '%' in the template
        // is replaced by the money value, so money 12.5 turns "%" into "12.5".
        IncomeSnapshot snapshot = IncomeLoader.getInstance(getActivity()).getMemorySnapshot();
        curDiamond.setText(getString(R.string.ssmm_cur_money).replace("%", snapshot
                .getMoney() + ""));

        // Gaining focus restores the normal text color, undoing the error color exchangeAlipay
        // sets when the account format is rejected.
        mPayCheckEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mPayCheckEditText.setTextColor(getResources().getColor(R.color.module_1_text_1));
                }
            }
        });

        mSureButton = (Button) view.findViewById(R.id.lexchange_alipay_sure);
        mSureButton.setOnClickListener(onClickListener);
        mFailView = (RequestFailView) view.findViewById(R.id.exchange_telcharge_fail);
        // The fail view stays hidden unless loadFail runs after a failed detail load.
        mFailView.setVisibility(View.GONE);
        mToast = new CustomToastShow();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both loaders' actions go into one filter, so a single receiver handles the detail result
        // and the exchange result.
        IntentFilter filter = new IntentFilter(ExchangeGoodsDetailLoader.getInstance(getContext()).getAction());
        filter.addAction(ExchangeLoader.getInstance(getContext()).getAction());
        if (!mReceiverRegistered) {
            getContext().registerReceiver(mBroadcastReceiver, filter);
            mReceiverRegistered = true;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("productId", mGoodsBean.getmId());
        ExchangeGoodsDetailLoader.getInstance(getContext()).loadResource(params);
    }

    public void setGoodsBean(GoodsBean bean) {
        mGoodsBean = bean;
    }

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Results are told apart by action; "baseloader_status" defaults to false, so a
            // broadcast without it counts as a failure.
            if (ExchangeGoodsDetailLoader.getInstance(getContext()).getAction().equals(intent.getAction())) {
                boolean isSuccess = intent.getBooleanExtra("baseloader_status", false);
                if (isSuccess) {
                    // The detail data is taken from the loader singleton's get(), not from the
                    // intent.
                    GoodsDetailBean pickerBean = (GoodsDetailBean) ExchangeGoodsDetailLoader
                            .getInstance(getContext()).get();
                    AliPayFragment.this.initData(pickerBean);
                } else {
                    AliPayFragment.this.loadFail();
                }
            } else if (ExchangeLoader.getInstance(getContext()).getAction().equals(intent.getAction())) {
                boolean isSuccess = intent.getBooleanExtra("baseloader_status", false);
                if (isSuccess) {
                    // The wait dialog opened in onClickOK is closed on both outcomes.
                    WaitDialog.cancel(getActivity());
                    // Asks IncomeLoader to reload, so later snapshots can reflect the spent money.
                    IncomeLoader.getInstance(getContext()).refreshResource();
                    View layout = LayoutInflater.from(getActivity()).inflate(R.layout.exchange_dialog_exchange_success, null);
                    HashMap<Integer, String> mapButtons = new HashMap<>();
                    mapButtons.put(R.id.btn_sure, "返回");
                    // The success dialog's btn_sure gets its label from the map; dialogListener
                    // closes the dialog by DIALOG_TAG.
                    DialogManager.getDialogManager().onShow(getActivity(), layout, mapButtons, DIALOG_TAG, dialogListener);
                } else {
                    WaitDialog.cancel(getActivity());
                    // The "message" extra is appended to the text; if it is missing, string
                    // concatenation adds "null".
                    Toast.makeText(getActivity(), "兑换失败:" + intent.getStringExtra("message"), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Sorts the options in place, builds a new adapter, runs checkFunds on the adapter's current
     * choice and only then shows the input controls.
     */
    public void initData(GoodsDetailBean pickerBean) {
        List<GoodsSelectorElementBean> elementBeans = pickerBean.getmElements();
        sort(elementBeans);
        mPriceAdapter = new ChargeAdapter(getActivity(), elementBeans);
        mPriceGrid.setAdapter(mPriceAdapter);
        checkFunds();
        showAllContent();
    }

    public void loadFail() {
        // Hiding the grid, fields and button leaves only the fail view visible.
        hideAllContent();
        mFailView.setVisibility(View.VISIBLE);
    }

    private void showAllContent() {
        mPriceGrid.setVisibility(View.VISIBLE);
        mPayCheckEditText.setVisibility(View.VISIBLE);
        mSureButton.setVisibility(View.VISIBLE);
        mEditTextName.setVisibility(View.VISIBLE);
    }

    private void hideAllContent() {
        mPriceGrid.setVisibility(View.GONE);
        mPayCheckEditText.setVisibility(View.GONE);
        mSureButton.setVisibility(View.GONE);
        mEditTextName.setVisibility(View.GONE);
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView
            .OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Marks the new choice, redraws the grid and re-checks funds, so the button label and
            // mIsCanExchange always follow the selection.
            mPriceAdapter.setChoose(position);
            mPriceAdapter.notifyDataSetChanged();
            checkFunds();
        }
    };

    /**
     * Sorts in ascending order of getmPrice parsed as Integer: prices "50", "10", "20" become 10,
     * 20, 50. A price that is not an integer string makes Integer.valueOf throw
     * NumberFormatException.
     */
    private void sort(List<GoodsSelectorElementBean> list) {
        Collections.sort(list, new Comparator<GoodsSelectorElementBean>() {
            @Override
            public int compare(GoodsSelectorElementBean lhs, GoodsSelectorElementBean rhs) {
                if (Integer.valueOf(lhs.getmPrice()) > Integer.valueOf(rhs.getmPrice())) {
                    return 1;
                } else if (Integer.valueOf(lhs.getmPrice()) < Integer.valueOf(rhs.getmPrice())) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }

    private void checkFunds() {
        // Returns early before the first detail load, when no adapter exists yet.
        if (mPriceAdapter == null) {
            return;
        }
        int position = mPriceAdapter.getChoose();
        //超出用户拥有资金的限制
        IncomeSnapshot snapshot = IncomeLoader.getInstance(getActivity()).getMemorySnapshot();
        double frag = snapshot.getMoney();
        // mElementBean is updated here, so later steps use the option that was last checked.
        mElementBean = (GoodsSelectorElementBean) mPriceAdapter.getItem(position);
        // Pay price is compared as a double: pay "10.5" with money 10.0 is insufficient; with
        // money 10.5 it is not greater, so the exchange is allowed.
        if (Double.valueOf(mElementBean.getmPayPrice()) > frag) {
            showNotSufficientFundsView();
            mIsCanExchange = false;
        } else {
            showSufficientFundsView();
            mIsCanExchange = true;
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the confirm button is handled; other views using this listener are ignored.
            if (v == mSureButton) {
                exchangeAlipay();
            }
        }
    };

    /**
     * 兑换到支付宝
     */
    private void exchangeAlipay() {
        if (!mIsCanExchange) {
            return;
        }
        String alipay = mPayCheckEditText.getText().toString();
        // An empty account stops here with its own toast, before the format check below.
        if (mPayCheckEditText.getText() == null || mPayCheckEditText.getText().toString().equals("")) {
            mToast.showToast(getActivity(), getString(R.string.ssmm_exchange_alipay_account_null), Toast.LENGTH_SHORT);
            return;
        }

        if (mEditTextName.getText() == null || mEditTextName.getText().toString().equals("")) {
            mToast.showToast(getActivity(), getString(R.string.ssmm_exchange_alipay_name_null), Toast.LENGTH_SHORT);
            return;
        }

        // 账号须为11位手机号或含@的邮箱
        if (!TextUtils.isEmpty(alipay) && (alipay.length() == 11 || alipay.contains("@"))) {

            // Connectivity is checked before the confirmation dialog, so no dialog appears when
            // offline.
            if (!NetWorkManager.getInstance(getActivity()).isConnect()) {
                mToast.showToast(getActivity(), getString(R.string
                        .network_connections_disconnection), Toast.LENGTH_SHORT);
                return;
            }
            // Nothing is sent until OK; the account and name are read again from the fields when
            // OK is pressed.
            OrderConfirmDialog dialog = new OrderConfirmDialog(getActivity()) {
                @Override
                public void onClickOK(View v) {
                    super.onClickOK(v);
                    WaitDialog.show(getActivity(), getString(R.string.data_load_loading), true);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("codeversion", "1");
                    params.put("product_formatId", mElementBean.getmId());
                    //支付宝账号
                    params.put("number", mPayCheckEditText.getText().toString());
                    //真实姓名
                    params.put("pay_name", mEditTextName.getText().toString());
                    //数量
                    params.put("num", "1");
                    //产品id
                    params.put("product_id", mGoodsBean.getmId());
                    params.put("appKey", getString(R.string.app_key));
                    // The first map is empty and the second carries the form fields; the result
                    // comes back as a broadcast handled by mBroadcastReceiver.
                    ExchangeLoader.getInstance(getContext()).loadResource(new HashMap<String, String>(), params);
                }

                @Override
                public void onClickCancel(View v) {
                    super.onClickCancel(v);
                }
            };
            // The confirmation shows the amount from getmPrice, the account and the real name.
            OrderConfirmDialog.ConfirmData data = new OrderConfirmDialog.ConfirmData();
            data.setOneMsgName("兑换金额：");
            data.setOneMsgValue(mElementBean.getmPrice());
            data.setTwoMsgName("支付宝账号：");
            data.setTwoMsgValue(mPayCheckEditText.getText().toString());
            data.setThreeMsgValue(mEditTextName.getText().toString());

            // The fee is pay price minus price: pay "10.5" and price "10" give 0.5, which fills
            // the fourth line and replaces the 'x' in the explanation; a zero or negative fee
            // leaves both unset.
            double fee = Double.parseDouble(mElementBean.getmPayPrice()) - Double.parseDouble(mElementBean
                    .getmPrice());
            if (fee > 0) {
                data.setFourMsgValue(fee + "");
                data.setTxt_explain("说明：小额兑换需收取x元手续费，大额兑换无需收取".replace("x", fee + ""));
            }

            dialog.setConfirmData(data);
            dialog.show();
        } else {
            // The error color remains until the field gains focus again.
            mPayCheckEditText.setTextColor(getResources().getColor(R.color.module_1_text_6));
            mToast.showToast(getActivity(), getString(R.string.ssmm_exchange_alipay_account_err), Toast.LENGTH_SHORT);
        }
    }

    DialogClickListener dialogListener = new DialogClickListener() {
        @Override
        public void onDialogItemClick(View v, String tag) {
            //关闭对话框
            DialogManager.getDialogManager().onCancel(getActivity(), DIALOG_TAG);
        }
    };

    private void showNotSufficientFundsView() {
        // Shown when checkFunds finds the balance too low; the button stays clickable, and
        // mIsCanExchange stops the exchange.
        mSureButton.setText(getResources().getString(R.string.ssmm_exchange_notsufficientfunds));
        mSureButton.setBackgroundResource(R.drawable.button_unclick_bg);
    }

    private void showSufficientFundsView() {
        // Normal label and background, set when the chosen option is affordable.
        mSureButton.setText(getResources().getString(R.string.ssmm_exchange_sure));
        mSureButton.setBackgroundResource(R.drawable.button_1_bg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
            // Nulling the field after unregistering makes the null check skip a second unregister.
            mBroadcastReceiver = null;
        }
    }
}
