/*
 * Binds a phone number to the current user in two steps: request a verification code, then submit
 * the phone and code. Requesting a code calls VerifyGetLoader and starts a 60-second countdown on
 * the request button, driven by a Handler. Submitting posts the phone, code and user id through
 * BindPhoneLoader, and adds method=changephone when the host intent's "change" extra equals
 * "change_phone". Both results come back as broadcasts matching the loaders' actions; the receiver
 * is registered in onViewCreated and removed in onDestroyView. Code failures re-enable the button,
 * and bind results go to the host activity's BindPhoneFragmentListener.
 */
package com.norvetra.coupon.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.norvetra.coupon.R;
import com.norvetra.coupon.logic.account.BindPhoneLoader;
import com.norvetra.coupon.logic.account.VerifyGetLoader;
import com.norvetra.tool.RegularMatchTool;
import com.lf.controler.tools.download.helper.LoadParam;
import com.my.m.user.UserManager;

import java.util.HashMap;

public class BindPhoneFragment extends Fragment {

    private BindPhoneFragmentListener mBindPhoneFragmentListener;

    private EditText mPhoneNumber;
    private EditText mVerifyNumber;
    /**
     * A value of 60 means idle; any other value means a countdown is running, which blocks another
     * code request.
     */
    private int mCountDownTime = 60;//倒计时时间

    TextView mTimeLeft;

    //获取验证码Loader
    private VerifyGetLoader mVerifyGetLoader;
    //提交手机号及验证码的Loader
    private BindPhoneLoader mBindPhoneLoader;

    public static BindPhoneFragment newInstance () {
        BindPhoneFragment fragment = new BindPhoneFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bindphone, container, false);
    }

    @Override
    public void onViewCreated (View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTimeLeft = (TextView) view.findViewById(R.id.activity_bindphone_verify_get);
        mTimeLeft.setOnClickListener(mOnClickListener);

        mPhoneNumber = (EditText) view.findViewById(R.id.activity_bindphone_number_tip);
        mVerifyNumber = (EditText) view.findViewById(R.id.activity_bindphone_verify_tip);

        view.findViewById(R.id.activity_bindphone_commit).setOnClickListener(mOnClickListener);

        // Each view gets its own loaders, and their actions form the receiver's filter, so only
        // these two loaders' broadcasts reach it.
        mVerifyGetLoader = new VerifyGetLoader(getActivity());
        mBindPhoneLoader = new BindPhoneLoader(getActivity(), UserManager.getInstance(getActivity()).getUser());

        IntentFilter filter = new IntentFilter(mVerifyGetLoader.getAction());
        filter.addAction(mBindPhoneLoader.getAction());
        // The receiver is registered on the activity and must be unregistered in onDestroyView, so
        // it lives only as long as this view.
        getActivity().registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Fragment 自身的监听
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == mTimeLeft) {
                //验证码发送逻辑
                if (isPhoneNumberLegal() && mCountDownTime == 60) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("phone", mPhoneNumber.getText().toString());
                    mVerifyGetLoader.loadWithParams(params);
                    // The countdown starts as soon as the request is sent, without waiting for the
                    // result; a failure broadcast resets it.
                    countDown();
                }
            } else if (R.id.activity_bindphone_commit == view.getId()){
                //验证逻辑
                if (isPhoneNumberLegal() && mVerifyNumber.getText().toString().length() > 0){
                    LoadParam param = new LoadParam();
                    param.addPostParams("phone", mPhoneNumber.getText().toString());
                    param.addPostParams("obtain", mVerifyNumber.getText().toString());
                    param.addPostParams("user_id",  UserManager.getInstance(getActivity()).getUser().getUser_id());

                    // The change-phone mode is read from the host activity's intent, not from
                    // fragment arguments.
                    String change = getActivity().getIntent().getStringExtra("change");
                    if (change != null && change.equals("change_phone")) {
                        param.addPostParams("method", "changephone");
                    }
                    mBindPhoneLoader.addLoadParam(param);
                    mBindPhoneLoader.loadResource();
                }
            }
        }
    };

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(mVerifyGetLoader.getAction())) {
                // A missing status extra defaults to false and counts as a failure.
                boolean isSuc = intent.getBooleanExtra("baseloader_status", false);
                if (isSuc) {
                    //成功...
                    Log.d("BindPhoneFragment", "VerifyPhoneNumber---Success");
                } else {
                    // On failure, pending ticks are cancelled, the button text is restored and the
                    // count is reset to 60, so the user can request again at once.
                    mHandler.removeCallbacksAndMessages(null);
                    showGetVerify();
                    mCountDownTime = 60;
                }
            } else if (intent.getAction().equals(mBindPhoneLoader.getAction())) {
                boolean isSuc = intent.getBooleanExtra("baseloader_status", false);
                if (isSuc) {
                    //成功...
                    mBindPhoneFragmentListener.bindPhoneSuccess();
                } else {
                    mBindPhoneFragmentListener.bindPhoneFail();
                }
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement BindPhoneFragmentListener; otherwise attaching fails immediately
        // instead of failing later in the receiver.
        if (context instanceof BindPhoneFragmentListener) {
            mBindPhoneFragmentListener = (BindPhoneFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mBindPhoneFragmentListener = null;
        // Dropping queued ticks stops countDown from running after detach, where getString would
        // fail without a host.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Each message is one tick. Trace: countDown shows 60 and stores 59, then ticks show 59 down
     * to 1; when the count reaches 0, the next tick restores the button and resets it to 60.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mCountDownTime > 0) {
                countDown();
            } else {
                showGetVerify();
                mCountDownTime = 60;
            }
        }
    };

    private void countDown(){
        // The string is formatted with the value before the decrement, so the first tick shows 60.
        String countDown = getString(R.string.activity_bindphone_countdown);
        mTimeLeft.setText(String.format(countDown, mCountDownTime));
        mCountDownTime--;
        // One delayed message per call keeps exactly one tick pending while counting.
        mHandler.sendEmptyMessageDelayed(0, 1000);
    }


    private void showGetVerify() {
        mTimeLeft.setText(getString(R.string.activity_bindphone_verify_get));
    }

    /**
     * 验证手机号是否合法
     */
    private boolean isPhoneNumberLegal() {
        // Each failed check shows a toast, so one invalid tap gives one message.
        if (RegularMatchTool.isChinaPhoneLegal(mPhoneNumber.getText().toString())) {
            return true;
        }
        Toast.makeText(getActivity(), R.string.activity_bindphone_number_error, Toast.LENGTH_SHORT).show();
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 与Activity通信的接口
     */
    public interface BindPhoneFragmentListener {
        void bindPhoneSuccess();
        void bindPhoneFail();
    }

}
