/*
 * Binds an invite code to the current user and shows any reward the code earns. The code is typed
 * in, or filled in on start from a resource, an intent extra or a one-time value kept in
 * preferences, tried in that order, and a non-empty one is submitted at once. bindCode shows a
 * wait dialog and sends the code and user id through BindInviteCodeLoader. The receiver registered
 * in init then closes the dialog and either shows the reward dialog and refreshes income, or
 * clears the field and shows the message. Closing the reward dialog finishes the activity.
 */
package com.norvetra.coupon.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.norvetra.coupon.R;
import com.norvetra.coupon.logic.account.BindInviteCodeLoader;
import com.norvetra.coupon.logic.money.IncomeLoader;
import com.lf.app.App;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.view.tools.CustomToastShow;
import com.lf.view.tools.ScreenParameter;
import com.lf.view.tools.WaitDialog;
import com.my.m.user.UserManager;
import com.my.ui.BaseTitleActivity;
import com.umeng.analytics.MobclickAgent;

public class BindInviteCodeActivity extends BaseTitleActivity implements View.OnClickListener, Toolbar.OnMenuItemClickListener {
    private EditText mNumberEditText;//输入编码
    private View mSubmitBtn;//提交按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitecode);
        // init must run before the automatic bindCode below, because it registers the receiver
        // that delivers that request's result.
        init();
        ((Toolbar) findViewById(R.id.toolbar)).setOnMenuItemClickListener(this);
        String invite_code = getString(R.string.invite_bind_code);
        // Each source is tried only while the code is still empty, so a non-empty resource value
        // overrides both the intent extra and the saved value.
        if (TextUtils.isEmpty(invite_code)) {
            invite_code = getIntent().getStringExtra("invite_code");
        }
        if (TextUtils.isEmpty(invite_code)) {
            // The saved value is cleared right after it is read, so it is used on one start only;
            // a later start gets an empty string and nothing is bound.
            SharedPreferences sharedPreferences = getSharedPreferences("copy_info", MODE_PRIVATE);
            invite_code = sharedPreferences.getString("copy_code", "");
            sharedPreferences.edit().putString("copy_code", "").commit();
        }
        if (invite_code != null && invite_code.length() > 0) {
            mNumberEditText.setText(invite_code);
            bindCode(invite_code);
        }
        MobclickAgent.onEvent(this, getString(R.string.statistics_invite), getString(R.string.statistics_open_invite));
    }

    private void init() {
        mSubmitBtn = findViewById(App.id("tv_commit"));
        mNumberEditText = (EditText) findViewById(App.id("activity_bindinvitecode_number_tip"));
        mSubmitBtn.setOnClickListener(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BindInviteCodeLoader.getInstance(this, UserManager.getInstance(this).getUser()).getAction());
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The loader is looked up again for the current user, and its action has to equal the
            // one registered in init for this branch to run.
            if (action.equals(BindInviteCodeLoader.getInstance(BindInviteCodeActivity.this, UserManager.getInstance(BindInviteCodeActivity.this).getUser()).getAction())) {
                boolean status = intent.getBooleanExtra("baseloader_status", false);
                if (status) {
                    WaitDialog.cancel(BindInviteCodeActivity.this);
                    // A reward of 0 or less shows no dialog and the activity stays open; 5.0, for
                    // example, appears in the dialog as "5.0".
                    double money = BindInviteCodeLoader.getInstance(BindInviteCodeActivity.this, UserManager.getInstance(BindInviteCodeActivity.this).getUser()).getMoney();
                    if (money > 0) {
                        showRewardDialog(money + "");
                    }
                    // IncomeLoader is asked to reload after every successful bind, whether or not
                    // money was awarded.
                    IncomeLoader.getInstance(BindInviteCodeActivity.this).refreshResource();
                    MobclickAgent.onEvent(BindInviteCodeActivity.this, getString(R.string.statistics_invite),
                            BindInviteCodeActivity.this.getString(R.string.statistics_bind_invite));
                } else {
                    WaitDialog.cancel(BindInviteCodeActivity.this);
                    // On failure the field is cleared, so the user has to type a new code before
                    // the next submit.
                    mNumberEditText.setText("");
                    String msg = intent.getStringExtra("message");
                    CustomToastShow.showToast(BindInviteCodeActivity.this, msg, Toast.LENGTH_SHORT);
                }

            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The skip menu appears only when the activity was opened with from="login" and the
        // invite_jump_switch resource is "1".
        if (getIntent().getStringExtra("from") != null && getIntent().getStringExtra("from").equals("login") && getString(R.string.invite_jump_switch).equals("1")) {
            getMenuInflater().inflate(R.menu.jump, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.base) {
            finish();
        }
        // Returns false for every item, including the one that finishes the activity.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onDestroy() {
        // The null check and the reset keep the receiver from being unregistered more than once.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
        super.onDestroy();
    }

    //点击事件
    @Override
    public void onClick(View v) {
        if (v == mSubmitBtn) {
            MobclickAgent.onEvent(this, getString(R.string.statistics_invite), getString(R.string.statistics_bind_submit));
            // Only completely empty text is rejected here; text made of spaces is sent as typed.
            if (mNumberEditText.getText().toString() == null || mNumberEditText.getText().toString().equals("")) {
                CustomToastShow.showToast(this, getString(R.string.invitate_code_empty), Toast.LENGTH_SHORT);
            } else {
                bindCode(mNumberEditText.getText().toString());
            }
        }
    }

    private void bindCode(String code) {
        // The dialog stays up until the receiver closes it, on success or failure.
        WaitDialog.show(this, "正在提交...", true);
        BindInviteCodeLoader bindInviteCodeLoader = BindInviteCodeLoader.getInstance(this, UserManager.getInstance(this).getUser());
        LoadParam loadParam = new LoadParam();
        loadParam.addPostParams("code", code);
        loadParam.addPostParams("user_id", UserManager.getInstance(this).getUser().getUser_id());
        bindInviteCodeLoader.addLoadParam(loadParam);
        bindInviteCodeLoader.loadResource();
    }

    /**
     * 奖励奖金的提示
     *
     * @param money
     */
    public void showRewardDialog(String money) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_invite_reward_money, null);
        ((TextView) view.findViewById(R.id.tv_money)).setText(money);
        final Dialog dialog = new Dialog(this);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        // requestFeature has to be called before the dialog's content is set, which is why the
        // window is configured before setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // Colour 0x0000 is fully transparent, so only the inflated layout's own background is
        // visible.
        window.setBackgroundDrawable(new ColorDrawable(0x0000));
        int[] paramInt = ScreenParameter.getDisplayWidthAndHeight(this);
        // The dialog is 90% of the screen width with integer division; a 1080-pixel-wide screen,
        // for example, gives 1080 * 9 / 10 = 972.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(paramInt[0] * 9 / 10, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        dialog.setContentView(view, layoutParams);
        dialog.show();
        // Any dismissal, including the close icon, finishes the activity.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }
}
