/*
 * Runs a two-stage phone number change. First the user submits the current number with a
 * four-character code through a login loader, then enters a new eleven-character number with a
 * fresh code through a change loader. The isOldPhone flag selects the stage. getVer and
 * attemptLogin read the phone from the shown old number or from the edit field to match it, and
 * store it with the code in shared fields that the delayed runnables read later. Code requests go
 * through the verification loader and come back as broadcasts to mReceiver, while submissions go
 * through callback loaders whose results are posted back to mHandler for the view updates.
 */
package com.my.ui;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dd.CircularProgressButton;
import com.norvetra.coupon.CouponManager;
import com.google.android.material.snackbar.Snackbar;
import com.lf.app.App;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;
import com.lf.controler.tools.download.helper.NetLoader;
import com.lf.tools.datacollect.DataCollect;
import com.lf.view.tools.DialogClickListener;
import com.lf.view.tools.DialogManager;
import com.my.m.R;
import com.my.m.user.ChangePhoneCallBackLoader;
import com.my.m.user.LoginCallBackLoader;
import com.my.m.user.UserManager;
import com.my.m.user.VerficationLoader;

import java.util.HashMap;

public class ChangePhoneActivity extends BaseTitleActivity implements DialogClickListener{
    private EditText mPhoneView;
    private EditText mVerView;
    /**
     * Starts true for the old-number stage; only afterLoginSuccess sets it false and nothing sets
     * it back, so the switch to the new-number stage happens at most once per activity.
     */
    private boolean isOldPhone = true;
    private VerficationLoader mVerficationLoader;
    /**
     * Seconds left in the re-request countdown; mRunnable counts it down to 0 and then restores it
     * to 60 for the next request.
     */
    private int mCurSecond = 60;
    /**
     * Bound to the looper of the thread that constructs the activity; the delayed runnables and
     * the loader results are posted here, and onDestroy removes the three named runnables from it.
     */
    private Handler mHandler = new Handler(Looper.myLooper());

    /**
     * Tag passed to onShow and to both onCancel calls of the change-failure dialog, so the dialog
     * is dismissed under the same key it was shown with.
     */
    private static String DIALOG_CHANGE_PHONE_FAIL = "DIALOG_CHANGE_PHONE_FAIL";

    /**
     * Countdown first posted two seconds after a successful code broadcast. Each tick shows the
     * remaining seconds and reposts itself one second later, so starting from 60 the label runs 60
     * down to 1 over sixty ticks. The tick that finds 0 re-enables the button, shows the
     * re-request label and resets the counter.
     */
    private Runnable mRunnable = new Runnable() {
        public void run() {
            Button button = findViewById(App.id("get_ver_button"));
            if(mCurSecond!=0){
                button.setText(mCurSecond+ App.string("login_verfication_time"));
                mCurSecond--;
                mHandler.postDelayed(this, 1000);
            }else{
                button.setEnabled(true);
                button.setText(App.string("login_reget_verfication"));
                mCurSecond = 60;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.norvetra.coupon.R.layout.activity_change_phone);

        mPhoneView = findViewById(com.my.app.R.id.phone_edit);
        mVerView = findViewById(com.my.app.R.id.ver_edit);

        // Built with the application context; its action string is what mReceiver compares
        // incoming broadcasts against to recognise code-request results.
        mVerficationLoader = new VerficationLoader(App.mContext);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(mVerficationLoader.getAction());
        intentFilter.addAction(UserManager.getInstance(this).getLoginAction());
        // Unregistered in onDestroy, which keeps the registration paired with this activity's
        // lifetime.
        registerReceiver(mReceiver, intentFilter);


        // Needs a logged-in user; the number shown here is what the old-number stage later reads
        // back as the phone to submit.
        String mPhone = UserManager.getInstance().getUser().getPhone();
        TextView mPhoneNumTV = findViewById(com.norvetra.coupon.R.id.tv_old_phone_num);
        mPhoneNumTV.setText(mPhone);

        TextView mCodeHelpTV = findViewById(com.norvetra.coupon.R.id.tv_code_help);
        mCodeHelpTV.getPaint().setFlags(Paint. UNDERLINE_TEXT_FLAG ); //下划线
        mCodeHelpTV.getPaint().setAntiAlias(true);//抗锯齿

        // Opens the help page for failed code delivery, using the URL held in a string resource.
        mCodeHelpTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CouponManager.openHelp(ChangePhoneActivity.this,getString(com.norvetra.coupon.R.string.url_get_ver_fail));
            }
        });
    }

    /**
     * Shared by getVer, attemptLogin, the delayed runnables and onDialogItemClick; the runnables
     * read the values current when they run, not when they were posted.
     */
    String phone,ver;
    /**
     * Submit handler for the current stage: validates the code, and in the new-number stage the
     * phone, then shows progress and hands the request to mRegistRunnable.
     */
    public void attemptLogin(View view) {
        CircularProgressButton circularProgressButton = (CircularProgressButton) findViewById(com.my.app.R.id.sign_in_button);
        // Progress 50 is the in-flight value set by showProgress(true), so a second tap while a
        // submission is pending is ignored.
        if(circularProgressButton.getProgress()==50)
            return;

        // Reset errors.
        mPhoneView.setError(null);
        mVerView.setError(null);

        // In the old-number stage the phone comes from the read-only label, not the edit field,
        // and so it skips the phone checks below.
        if(isOldPhone){
            TextView tv = (TextView) findViewById(com.norvetra.coupon.R.id.tv_old_phone_num);
            phone = tv.getText().toString();
        }else{
            // Store values at the time of the login attempt.
            phone = mPhoneView.getText().toString();
        }
        ver = mVerView.getText().toString();
        // The code is checked first and the phone second, so when both fail the phone field,
        // assigned last, gets focus; a three-character code with an empty new phone sets both
        // errors and focuses the phone field.
        boolean cancel = false;
        View focusView = null;

        // Check for a valid verification code.
        if (TextUtils.isEmpty(ver)||ver.length()!=4) {
            // Any length other than exactly four fails, so a five-character code is rejected just
            // like a three-character one.
            mVerView.setError(getString(com.my.app.R.string.error_invalid_ver));
            focusView = mVerView;
            cancel = true;
        }

        // Empty input gets the required-field error; otherwise anything not exactly 11 characters,
        // such as a 10-character entry, gets the invalid-phone error. The characters themselves
        // are not checked.
        if(!isOldPhone){
            // Check for a valid phone number.
            if (TextUtils.isEmpty(phone)) {
                mPhoneView.setError(getString(com.my.app.R.string.error_field_required));
                focusView = mPhoneView;
                cancel = true;
            } else if ( phone.length()!=11) {
                mPhoneView.setError(getString(com.my.app.R.string.error_invalid_phone));
                focusView = mPhoneView;
                cancel = true;
            }
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the
            // form field with an error.
            focusView.requestFocus();
        } else {
            // The loader call is deferred 1.5 seconds to mRegistRunnable, which onDestroy removes
            // if the activity is destroyed before it runs.
            showProgress(true);
            mHandler.postDelayed(mRegistRunnable,1500);
        }
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        CircularProgressButton circularProgressButton = (CircularProgressButton) findViewById(com.my.app.R.id.sign_in_button);
        if (show) {
            circularProgressButton.setIndeterminateProgressMode(true);//设置不确定状态的执行状态
            circularProgressButton.setProgress(0);//加载进度 0 开始，MAX 结束，-1 错误
            circularProgressButton.setProgress(50);
        } else {
            circularProgressButton.setProgress(0);//加载进度 0 开始，MAX 结束，-1 错误
        }
    }

    /**
     * Requests a code for the current stage's phone. Taps are dropped while the button shows
     * progress 50 or the loader is already loading. Otherwise the new number is validated (stage
     * two only), the button is switched to progress 50, and mGetVerRunnable is posted one second
     * later.
     */
    public void getVer(View view){
        final CircularProgressButton circularProgressButton = (CircularProgressButton) findViewById(App.id("get_ver_button"));
        if(circularProgressButton.getProgress()==50)
            return;

        if(mVerficationLoader.getLoadingStaus()== NetLoader.EnumLoadingStatus.Loading)
            return;

        if(isOldPhone){
            TextView tv = (TextView) findViewById(com.norvetra.coupon.R.id.tv_old_phone_num);
            phone = tv.getText().toString();
        }else{
            // Store values at the time of the login attempt.
            phone = mPhoneView.getText().toString();
        }

        // Same checks as in attemptLogin, but each failure focuses the phone field and returns at
        // once, since it is the only field involved.
        if(!isOldPhone){
            // Check for a valid phone number.
            if (TextUtils.isEmpty(phone)) {
                mPhoneView.setError(getString(com.my.app.R.string.error_field_required));
                mPhoneView.requestFocus();
                return;
            } else if ( phone.length()!=11) {
                mPhoneView.setError(getString(com.my.app.R.string.error_invalid_phone));
                mPhoneView.requestFocus();
                return;
            }
        }

        circularProgressButton.setIndeterminateProgressMode(true);//设置不确定状态的执行状态
        circularProgressButton.setProgress(0);//加载进度 0 开始，MAX 结束，-1 错误
        circularProgressButton.setProgress(50);
        mHandler.postDelayed(mGetVerRunnable,1000);
    }

    /**
     * Disables the button before the request, so it stays unclickable until mReceiver re-enables
     * it on failure or mRunnable does at the end of the countdown.
     */
    private Runnable mGetVerRunnable = new Runnable() {
        @Override
        public void run() {
            CircularProgressButton circularProgressButton = (CircularProgressButton) findViewById(App.id("get_ver_button"));
            circularProgressButton.setEnabled(false);

            DataCollect.getInstance(App.mContext).addEvent(ChangePhoneActivity.this,"login","get_verfication");
            mVerficationLoader.getVerfication(phone);
        }
    };

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A missing status extra reads as false and is treated as a failed request.
            Boolean status = intent.getBooleanExtra("baseloader_status", false);
            if(action.equals(mVerficationLoader.getAction())){
                if (status) {
                    DataCollect.getInstance(App.mContext).addEvent(ChangePhoneActivity.this,"login","get_verfication_success");
                    // The countdown starts two seconds later; progress 100 shows the button as
                    // complete while it stays disabled from mGetVerRunnable.
                    mHandler.postDelayed(mRunnable,2000l);//发送验证码，开始倒计时
                    Snackbar.make(findViewById(R.id.root), getString(com.my.app.R.string.login_get_verfication_success), Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                    final CircularProgressButton circularProgressButton = (CircularProgressButton) findViewById(App.id("get_ver_button"));
                    circularProgressButton.setProgress(100);
                }else{
                    // The failure reason comes from the broadcast's message extra and feeds both
                    // the event name and the snackbar text.
                    DataCollect.getInstance(App.mContext).addEvent(ChangePhoneActivity.this,"login","get_verfication_failed_"+intent.getStringExtra("message"));
                    Log.i("ccc", "MESSAGE   "+getIntent().getStringExtra("message"));
                    Snackbar.make(findViewById(R.id.root), intent.getStringExtra("message"), Snackbar.LENGTH_LONG)
                            .show();
                    final CircularProgressButton circularProgressButton = (CircularProgressButton) findViewById(App.id("get_ver_button"));
                    // -1 is the error state; re-enabling lets the user request again right away,
                    // without waiting for a countdown.
                    circularProgressButton.setProgress(-1);
                    circularProgressButton.setEnabled(true);
                }
            }else if(action.equals(UserManager.getInstance(context).getBindAction())){
                finish();
            }
        }
    };

    /**
     * Submits phone and ver through the loader for the current stage: the login loader in the
     * old-number stage, whose success moves to stage two, or the change loader in the new-number
     * stage, whose success shows a toast and finishes.
     */
    private Runnable mRegistRunnable = new Runnable() {
        @Override
        public void run() {
            Log.i("ccc", "mRegistRunnable  "+isOldPhone);

            if(isOldPhone){
                new LoginCallBackLoader(ChangePhoneActivity.this,new BaseCallBackLoader.LoaderListener() {
                    @Override
                    public void onloadOver(final boolean status,final String message,final HashMap<String, String> params, BaseCallBackLoader loader) {
                        String code = params.get("obtain");
                        Log.i("ccc", "mRegistRunnable    onloadOver "+code+"   "+status);
                        // A missing or empty obtain value makes the callback return with no UI
                        // change, leaving the button in its in-flight progress state.
                        if(code==null||"".equals(code)){
                            return;
                        }

                        if(status){
                            // afterLoginSuccess posts its own view work to mHandler, so it is
                            // called directly here, while the failure path posts explicitly.
                            afterLoginSuccess();
                        }else{
                            mHandler.post(new Runnable() {
                                public void run() {
                                    showProgress(false);
                                    DataCollect.getInstance(App.mContext).addEvent(ChangePhoneActivity.this,"login","login_failed_"+params.get("message"));
                                    Snackbar.make(findViewById(R.id.root), message, Snackbar.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                }).phoneLoad(phone,ver);
            }else{
                new ChangePhoneCallBackLoader(ChangePhoneActivity.this,new BaseCallBackLoader.LoaderListener() {
                    @Override
                    public void onloadOver(final boolean status,final String message,final HashMap<String, String> params, BaseCallBackLoader loader) {
                        String code = params.get("obtain");
                        Log.i("ccc", "status   "+status);
                        Log.i("ccc", "code   "+code);
                        if(code==null||"".equals(code))
                            return;

                        if(status){
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ChangePhoneActivity.this,getString(com.norvetra.coupon.R.string.login_phone_change_success),Toast.LENGTH_LONG).show();
                                    finish();
                                }
                            });
                        }else{
                            mHandler.post(new Runnable() {
                                public void run() {
                                    showProgress(false);
                                    // The error extra picks the response: 1007 opens the
                                    // change-failure dialog, while 1006 and any other or missing
                                    // code show the server message as a toast.
                                    String errorCode = params.containsKey("error")?params.get("error"):"";
                                    if(!TextUtils.isEmpty(errorCode) && errorCode.equals("1006")){
                                        Toast.makeText(ChangePhoneActivity.this,message,Toast.LENGTH_LONG).show();
                                    }else if(!TextUtils.isEmpty(errorCode) && errorCode.equals("1007")){
                                        showVerifyLoginFailDialog();
                                    }else{
                                        Toast.makeText(ChangePhoneActivity.this,message,Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                            // The failure event is recorded at once, while the toast or dialog
                            // waits for the posted runnable.
                            DataCollect.getInstance(App.mContext).addEvent(ChangePhoneActivity.this,"login","login_failed_"+params.get("message"));
                        }
                    }
                }).phoneLoad(phone,ver);
            }
        }
    };


    /**
     * Moves to the new-number stage. The flag flips immediately, so the next getVer and
     * attemptLogin read the edit field, while the layout swap, code clear and button relabel are
     * posted to mHandler. The try covers only the flag change and the post, not the posted
     * runnable's body.
     */
    private void afterLoginSuccess() {
        try{
            isOldPhone = false;
            mHandler.post(new Runnable() {
                public void run() {
                    showProgress(false);

                    findViewById(com.norvetra.coupon.R.id.layout_old_phone).setVisibility(View.GONE);
                    findViewById(com.norvetra.coupon.R.id.layout_new_phone).setVisibility(View.VISIBLE);
                    findViewById(com.norvetra.coupon.R.id.layout_new_phone).requestFocus();
                    findViewById(com.norvetra.coupon.R.id.iv_line_new_phone).setVisibility(View.VISIBLE);

                    // The code used for the old number is cleared, so a code has to be typed again
                    // before the new-number submit passes validation.
                    mVerView.setText("");

                    final CircularProgressButton circularProgressButton = (CircularProgressButton) findViewById(com.my.app.R.id.sign_in_button);
                    circularProgressButton.setText(getString(com.norvetra.coupon.R.string.login_phone_change));
                    // Setting the idle text as well as the text keeps the new label for the idle
                    // state the button returns to on progress 0.
                    circularProgressButton.setIdleText(getString(com.norvetra.coupon.R.string.login_phone_change));//设置初始状态文案
                }
            });

        }catch (Exception e){
            Log.i("ccc", "afterLoginSuccess  "+e.toString());
        }
    }


    /**
     * Opens UserLoginActivity2 only when the current user has no real name, passing on this
     * activity's data extra when it is non-empty; otherwise does nothing.
     */
    protected void goToLoginActivity2() {
        if(TextUtils.isEmpty(UserManager.getInstance(App.mContext).getUser().getRealName())){
            Intent intent = new Intent();
            intent.setClass(ChangePhoneActivity.this,UserLoginActivity2.class);
            String sourcePage = getIntent().getStringExtra("data");
            if(!TextUtils.isEmpty(sourcePage))
                intent.putExtra("data",sourcePage);
            startActivity(intent);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
        // Removing these stops the countdown, the pending code request and the pending change
        // request from running after destroy.
        mHandler.removeCallbacks(mGetVerRunnable);
        mHandler.removeCallbacks(mRunnable);
        mHandler.removeCallbacks(mRegistRunnable);
    }

    @Override
    public void onDialogItemClick(View v, String tag) {
        if(v.getId() == R.id.base_dialog_text_button_1){
            UserManager.getInstance().loginByPhone(phone, ver);
            DialogManager.getDialogManager().onCancel(this,"user_info");
        }else if(v.getId() == R.id.base_dialog_text_button_2){
            showProgress(false);
            mPhoneView.setText("");
            mPhoneView.requestFocus();
            mVerView.setText("");
            DialogManager.getDialogManager().onCancel(this,"user_info");
        }
    }

    /**
     * Builds the change-failure dialog with its cancel button hidden, leaving the submit button
     * and the close icon. Submit clears both fields and close only dismisses, each under the same
     * tag. The caller has already reset the progress before this runs.
     */
    private void showVerifyLoginFailDialog() {
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_fail_close, null);
        TextView titleTV = v.findViewById(R.id.dialog_title);
        titleTV.setText(getString(com.norvetra.coupon.R.string.login_phone_change_fail));
        TextView desTV = (TextView) v.findViewById(R.id.dialog_des);
        desTV.setText(getString(com.norvetra.coupon.R.string.login_phone_change_fail_des));
        v.findViewById(R.id.authorize_cancle).setVisibility(View.GONE);


        HashMap<Integer,String > buttons = new HashMap<>();
        buttons.put(R.id.authorize_submit,getString(com.my.app.R.string.login_phone_binded_cancel));
        buttons.put(R.id.iv_close,"");
        DialogManager dialogManager = DialogManager.getDialogManager();
        dialogManager.onShow(this,v,buttons, DIALOG_CHANGE_PHONE_FAIL, false, new DialogClickListener() {
            @Override
            public void onDialogItemClick(View v, String tag) {
                if(v.getId() == R.id.authorize_submit){
                    mPhoneView.setText("");
                    mVerView.setText("");
                    DialogManager.getDialogManager().onCancel(ChangePhoneActivity.this,DIALOG_CHANGE_PHONE_FAIL);
                }else if(v.getId() == R.id.iv_close){
                    //关闭
                    DialogManager.getDialogManager().onCancel(ChangePhoneActivity.this,DIALOG_CHANGE_PHONE_FAIL);
                }
            }
        });
    }
}
