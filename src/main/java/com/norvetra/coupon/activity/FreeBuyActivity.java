/*
 * Checks the user's rebate records, then forwards to a web page whose url says whether that list
 * was empty. Each time the activity resumes, a logged-out user gets a dialog offering home or
 * login, while a logged-in user starts a load through the shared RebateRecordFenYeLoader and sees
 * a wait dialog. The result comes back as a broadcast to mReceiver, which is registered in
 * onCreate and unregistered in onDestroy. The receiver matches the request by its "activity"
 * extra, opens TaobaoWebActivity with a status query appended, and finishes. Any dismissal of the
 * wait dialog also finishes this activity.
 */
package com.norvetra.coupon.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.norvetra.coupon.R;
import com.norvetra.coupon.logic.rebate.RebateRecordFenYeLoader;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.view.tools.DialogClickListener;
import com.lf.view.tools.DialogManager;
import com.lf.view.tools.WaitDialog;
import com.my.m.user.UserManager;
import com.my.ui.BaseActivity;
import com.my.ui.UserLoginActivityWx;

import java.util.HashMap;
import java.util.List;

public class FreeBuyActivity extends BaseActivity {
    private LoadParam mRebateParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_title);
        ActionBar actionBar = getSupportActionBar();
        // The title comes from getEncoderData and is left unchanged when that returns null.
        if (getEncoderData("title") != null) {
            actionBar.setTitle(getEncoderData("title"));
        }
        // 注册广播接收者
        IntentFilter intentFilter = new IntentFilter(RebateRecordFenYeLoader.getInstance(this).getAction());
        // Registering here, before onResume can start a load, lets the receiver catch the loader's
        // result broadcast.
        registerReceiver(mReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so after the user returns from the login screen with a
        // session the load starts without further action.
        if (!UserManager.getInstance(this).isLogin()) {
            View viewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_account_login, null);
            HashMap<Integer, String> hashMap = new HashMap<>();
            hashMap.put(R.id.dialog_account_logout_home, getString(R.string.layout_rebate_home));
            hashMap.put(R.id.dialog_account_logout_login, getString(R.string.layout_rebate_login));
            DialogManager.getDialogManager().onShow(this, viewDialog, hashMap, mDialog_freeBuyLogin, mDialogClickListener);
        } else {
            loadRebate();
        }
    }

    /**
     * 返利请求
     */
    private void loadRebate() {
        // Kept in a field because the receiver reads the loaded list back with this same param
        // object.
        mRebateParam = new LoadParam();
        // 参数
        mRebateParam.addParams("user_id", UserManager.getInstance(this).getUser().getUser_id());
        // The receiver acts only on broadcasts whose "activity" extra equals this value.
        mRebateParam.addParams("activity", "FreeBuyActivity");
        // 加入任务队列
        RebateRecordFenYeLoader.getInstance(this).loadResource(mRebateParam);
        WaitDialog.show(this, getString(R.string.fragment_myaccount_wait), true);
        // 设置取消返利的处理
        WaitDialog.getDialog(this).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }

    /**
     * Key under which DialogManager tracks the login dialog, so the click handler can cancel it.
     */
    private String mDialog_freeBuyLogin = "mDialog_freeBuyLogin";
    DialogClickListener mDialogClickListener = new DialogClickListener() {
        @Override
        public void onDialogItemClick(View v, String string) {
            // "Home" closes the dialog and the activity; "login" opens the login screen and closes
            // the dialog but keeps this activity, so onResume can retry the load.
            if (v.getId() == R.id.dialog_account_logout_home) {
                DialogManager.getDialogManager().onCancel(FreeBuyActivity.this, mDialog_freeBuyLogin);
                finish();
            } else if (v.getId() == R.id.dialog_account_logout_login) {
                Intent intent = new Intent(FreeBuyActivity.this, UserLoginActivityWx.class);
                startActivity(intent);
                DialogManager.getDialogManager().onCancel(FreeBuyActivity.this, mDialog_freeBuyLogin);
            }
        }
    };

    // 用于接收广播
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 获取返利回来的广播
            if (intent.getAction().equals(RebateRecordFenYeLoader.getInstance(FreeBuyActivity.this).getAction())) {
                boolean status = intent.getBooleanExtra("baseloader_status",false);
                String activity=intent.getStringExtra("activity");
                // Broadcasts with no "activity" extra or with another value are ignored, since the
                // loader is shared.
                if(activity==null||!activity.equals("FreeBuyActivity")){
                    return;
                }
                if (status) {
                    List list = RebateRecordFenYeLoader.getInstance(FreeBuyActivity.this).get(mRebateParam);
                    Intent i = new Intent();
                    i.setClass(FreeBuyActivity.this, TaobaoWebActivity.class);
                    if (getIntent().getStringExtra("title") != null) {
                        i.putExtra("title", getEncoderData("title"));
                    }
                    // The "url" extra is preferred; when it is empty the "showUri" extra is used
                    // instead.
                    String finalUrl=getEncoderData("url");
                    if(TextUtils.isEmpty(finalUrl)){
                        finalUrl=getEncoderData("showUri");
                    }
                    // An empty record list appends "?status=true"; one or more records append
                    // "?status=false". For example, no records with url "page" gives
                    // "page?status=true".
                    if (list.size() == 0) {
                        i.putExtra("url", finalUrl + "?status=true");
                        startActivity(i);
                    } else {
                        i.putExtra("url", finalUrl + "?status=false");
                        startActivity(i);
                    }
                    WaitDialog.cancel(FreeBuyActivity.this);
                    finish();
                } else {
                    Toast.makeText(FreeBuyActivity.this, "获取返利失败", Toast.LENGTH_SHORT).show();
                    WaitDialog.cancel(FreeBuyActivity.this);
                    finish();
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check and reset make sure the receiver is unregistered at most once.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }
}
