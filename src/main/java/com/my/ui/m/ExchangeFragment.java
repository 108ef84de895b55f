/*
 * One exchange request form, with its layout and type taken from fragment arguments set by
 * ExchangeActivity. When the activity is created, the fragment may pre-fill and lock the amount,
 * shows the configured minimum, and registers a receiver for ExchangeAddLoader's action.
 * commitApply validates the amount, account and optional name, submits through ExchangeAddLoader
 * and starts the button's progress. The receiver later stops the progress and shows either a
 * success dialog, whose button closes the activity, or a failure toast.
 */
package com.my.ui.m;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dd.CircularProgressButton;
import com.lf.controler.tools.Config;
import com.lf.view.tools.DialogClickListener;
import com.lf.view.tools.DialogManager;
import com.lf.view.tools.FontHelper;
import com.my.m.R;
import com.my.m.exchange.ExchangeAddLoader;

import java.util.HashMap;

public class ExchangeFragment extends Fragment implements DialogClickListener {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments must be set before the fragment is shown. The layout id under "layout" decides
        // which form is inflated.
        View view=inflater.inflate(getArguments().getInt("layout"), null);
        FontHelper.applyFont(getContext(),view,"app_font.ttf");
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // An "extra_value" above 0 from the launching intent is shown after IncomeUtils.divide100,
        // and the field is made unfocusable so the amount cannot be edited.
        int exchange_value=getActivity().getIntent().getIntExtra("extra_value",0);
        if(exchange_value>0){
            EditText exchange_value_edit=(EditText) getView().findViewById(com.my.app.R.id.exchange_edit_value);
            exchange_value_edit.setText(""+IncomeUtils.divide100(exchange_value));
            exchange_value_edit.setFocusable(false);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ExchangeAddLoader.getInstance().getAction());
        // The receiver is registered here and unregistered in onDestroy, so it stays registered
        // for the fragment's whole life, not only while the fragment is visible.
        getContext().registerReceiver(mReceiver, intentFilter);
        TextView noteView=(TextView)getView().findViewById(com.my.app.R.id.exchange_text_note);
        // The note shows the "exchange_min" config value (default 3000) after
        // IncomeUtils.divide100, using the same format string as the minimum-amount error.
        noteView.setText(String.format(getString(com.my.app.R.string.exchange_err_min_exchange),IncomeUtils.divide100(Config.getConfig().getInt("exchange_min",3000))));
    }

    public void commitApply(View view) {
        EditText editValue=(EditText) getView().findViewById(com.my.app.R.id.exchange_edit_value);
        String value=editValue.getText().toString();
        if(TextUtils.isEmpty(value)){
            editValue.setError(getString(com.my.app.R.string.exchange_err_no_value));
            return;
        }
        int min_exchange_value=Config.getConfig().getInt("exchange_min",3000);
        float min_exchange_money=IncomeUtils.divide100(min_exchange_value);
        // For the minimum check, the typed amount is truncated to a whole number. For example,
        // "29.99" becomes 29, so a fractional amount passes only when its whole part reaches the
        // minimum.
        int value_int_money=(int)Float.parseFloat(value);
        if(value_int_money<min_exchange_money){
            editValue.setError(String.format(getString(com.my.app.R.string.exchange_err_min_exchange),min_exchange_money));
            return;
        }
        EditText editAccount=(EditText) getView().findViewById(com.my.app.R.id.exchange_edit_account);
        String account=editAccount.getText().toString();
        // Every account must be non-empty. For type 10 it must also be exactly 11 characters long
        // or contain "@": "a@b" passes, while a 10-digit number fails. Other types only need a
        // non-empty account.
        if(TextUtils.isEmpty(account)||(getArguments().getInt("type")==10&&((account.length()!=11)&&!account.contains("@")))){
            editAccount.setError(getString(com.my.app.R.string.exchange_err_account));
            return;
        }
        EditText editName=(EditText) getView().findViewById(com.my.app.R.id.exchange_edit_name);
        String name=null;
        // The name field exists only in some layouts. When it is absent, name stays null and is
        // passed to the loader as null.
        if(editName!=null){
            name=editName.getText().toString();
            if(TextUtils.isEmpty(name)){
                editName.setError(getString(com.my.app.R.string.exchange_err_name));
                return;
            }
        }
        // The amount is sent multiplied by 100 and rounded to the nearest integer, e.g. "35.5"
        // becomes 3550.
        int money=Math.round(Float.parseFloat(value)*100);
        ExchangeAddLoader.getInstance().add(money,getArguments().getInt("type"),account,name);
        // The result is not known at this point. mReceiver ends the progress state when the loader
        // broadcasts its outcome.
        showProgress(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getContext().unregisterReceiver(mReceiver);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(boolean show) {
        CircularProgressButton circularButton= (CircularProgressButton) getView().findViewById(com.my.app.R.id.exchange_button_apply);
        // Setting 0 first and then 50 takes the button from its idle state into its running state.
        // Passing false returns it to 0.
        if (show) {
            circularButton.setIndeterminateProgressMode(true);  //设置是否是不确定进度条
            circularButton.setProgress(0);
            circularButton.setProgress(50);
        } else {
            circularButton.setProgress(0);
        }
    }

    //接收兑换申请结果
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A fragment whose user-visible hint is false ignores the broadcast. When both form
            // pages are registered, this lets only the page the user sees react.
            if(!getUserVisibleHint()) return;
            String action = intent.getAction();
            boolean success=intent.getBooleanExtra("baseloader_status",false);
            // Progress stops before the action is checked, so any broadcast reaching a visible
            // fragment ends the spinner.
            showProgress(false);
            String message=null;
            if (action.equals(ExchangeAddLoader.getInstance().getAction())) {
                if(success){
                    // The dialog texts are keyed by view id in base_layout_dialog. "exchange" is
                    // the tag given to DialogManager, and this fragment receives the button click.
                    HashMap<Integer,String> map=new HashMap<>();
                    map.put(com.my.m.R.id.base_dialog_text_title,getString(com.my.app.R.string.exchange_apply_success_title));
                    map.put(com.my.m.R.id.base_dialog_text_message,getString(com.my.app.R.string.exchange_apply_success_content));
                    map.put(com.my.m.R.id.base_dialog_text_button,getString(R.string.common_ok));
                    View view=View.inflate(getContext(),com.my.m.R.layout.base_layout_dialog,null);
                    DialogManager.getDialogManager().onShow(getActivity(),view,map,"exchange",ExchangeFragment.this);
                }else {
                    // The failure text is read from the broadcast's "message" extra.
                    message=intent.getStringExtra("message");
                    Toast.makeText(getContext(),message,Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    public void onDialogItemClick(View view, String extra) {
        // Tapping the success dialog's button finishes the host activity.
        if(view.getId()==com.my.m.R.id.base_dialog_text_button){
            getActivity().finish();
        }
    }

}
