/*
 * Lets the user open a chat as one of three fixed support accounts, chosen by button. Each button
 * calls login with an account id. login first logs out of the chat kit and then, on success or
 * error alike, continues in loginAfterOut. loginAfterOut asks the server for a user signature
 * through IMUserSigCallBackLoader, logs in with that id and signature, and opens the conversation
 * screen once login succeeds.
 */
package com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.norvetra.coupon.R;
import com.lf.controler.tools.download.helper.BaseCallBackLoader;
import com.my.m.im.IMUserSigCallBackLoader;
import com.my.m.im.ImManager;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

import java.util.HashMap;

public class KefuActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kefu_chat);

        findViewById(R.id.btn_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login("server_zc_kf");
            }
        });

        findViewById(R.id.btn_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login("server_bc_kf");
            }
        });

        findViewById(R.id.btn_3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login("server_qq_kf");
            }
        });
    }


    private void login(final String userName) {
        // Both callbacks continue the same way, so a failed logout, for example when no one was
        // logged in, still leads to the new login.
        TUIKit.logout(new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                loginAfterOut(userName);
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                loginAfterOut(userName);
            }
        });
    }

    private void loginAfterOut(final String userName) {
        IMUserSigCallBackLoader sigCallBackLoader = new IMUserSigCallBackLoader(KefuActivity.this, new BaseCallBackLoader.LoaderListener() {
            @Override
            public void onloadOver(boolean success, String errorMessage, HashMap<String, String> params, BaseCallBackLoader callBackLoader) {
                if (success) {
                    // The signature is looked up by the user_id echoed back in params, which is
                    // the account name put into the request below.
                    String userSig = ((IMUserSigCallBackLoader) callBackLoader).getUserSig(params.get("user_id"));
                    TUIKit.login(params.get("user_id"), userSig, new IUIKitCallBack() {
                        @Override
                        public void onSuccess(Object data) {
                            Intent intent = ImManager.getInstance().getIMKit().getConversationActivityIntent();
                            startActivity(intent);
                        }

                        // On login failure nothing is shown and no conversation screen opens.
                        @Override
                        public void onError(String module, int errCode, String errMsg) {
                        }
                    });
                }
            }
        });
        // The loader gets its listener before the request is sent. The only request parameter is
        // user_id.
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", userName);
        sigCallBackLoader.loadWithParams(params);
    }
}
