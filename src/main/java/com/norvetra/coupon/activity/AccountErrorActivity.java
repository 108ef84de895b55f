/*
 * Shows an account-error notice whose title, message and description come from the launching
 * intent, and keeps the user on it until they act. Within this class the screen closes only
 * through logout. logout tears down sign-in state in a fixed order: the local user session, the
 * Alibc SDK login, the stored session id and token, the IM session, and last the push alias bound
 * to the user id.
 */
package com.norvetra.coupon.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.norvetra.coupon.R;
import com.norvetra.coupon.logic.account.TokenManager;
import com.lf.app.App;
import com.lf.tools.datacollect.DataCollect;
import com.my.m.im.ImManager;
import com.my.m.user.UserManager;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

public class AccountErrorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_error);
        //状态栏背景
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //获得通知内容
        TextView title = (TextView) findViewById(R.id.update_dialog_text_title);
        TextView msg = (TextView) findViewById(R.id.dialog_text_2);
        TextView desc = (TextView) findViewById(R.id.update_dialog_text_message);
        title.setText(getIntent().getStringExtra("title"));
        msg.setText(getIntent().getStringExtra("msg"));
        desc.setText(getIntent().getStringExtra("desc"));
        // Records an open event on every onCreate, so a recreated activity is counted again.
        DataCollect.getInstance(App.mContext).addEvent(this, "activity_account_erro", "open");
    }

    //返回事件拦截
    @Override
    public void onBackPressed() {
    }

    /**
     * 退出登录
     * @param view
     */
    public void logout(View view) {
        // A user who is not logged in has nothing to clear, so the screen simply closes.
        if(!UserManager.getInstance().isLogin()) {
            finish();// 如果没有登录， 直接退出
            return;
        }
        // The user id is read before any logout call so it is still in hand when the push alias is
        // removed at the end.
        String aliMsg = UserManager.getInstance().getUser().getUser_id();
        UserManager.getInstance().logout();
        // Both callback bodies are empty, so the SDK logout result is ignored and the steps below
        // run without waiting for it.
        AlibcLogin.getInstance().logout(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int loginResult, String openId, String nickname) {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        //代表此用户已经退出登录，清除sessionid和token
        TokenManager.getInstance(this).deleteToken();

        ImManager.getInstance().logout();

        //解绑友盟push
        try {
            // Any exception from alias removal is swallowed so that finish() below still runs; the
            // callback only logs the outcome.
            PushAgent.getInstance(this).deleteAlias(aliMsg,"phone", new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean b, String s) {
                    Log.i("ccc", "deleteAlias  " + b + " " + s );
                }
            });
        }catch (Exception e){}

        finish();
    }
}
