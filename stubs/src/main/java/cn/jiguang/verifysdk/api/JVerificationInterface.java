// Stand-in for Jiguang's JVerification (one-tap phone sign-in), which no registry serves.
// Sign-in is always available, shows no page and answers with the token of the one test phone:
// TEST_TOKEN = "token:" + TEST_PHONE = "token:13800000000". The replacement server's
// /taobao/user/loginTokenVerify turns a token "token:<phone>" into that phone.
package cn.jiguang.verifysdk.api;

import android.content.Context;

public class JVerificationInterface {
    public static final String TEST_PHONE = "13800000000";
    public static final String TEST_TOKEN = "token:" + TEST_PHONE;
    public static final String TEST_OPERATOR = "CM";

    private static JVerifyUIConfig mUIConfig;

    public static void setDebugMode(boolean debug) {
    }

    /**
     * Init always succeeds: code 8000.
     */
    public static void init(Context context, int timeout, RequestCallback<String> callback) {
        callback.onResult(8000, "init success");
    }

    public static boolean checkVerifyEnable(Context context) {
        return true;
    }

    /**
     * Pre-login succeeds: code 7000.
     */
    public static void preLogin(Context context, int timeout, PreLoginListener listener) {
        listener.onResult(7000, "preLogin success");
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        mUIConfig = config;
    }

    /**
     * The one-tap sign-in succeeds: code 6000 with the login token.
     */
    public static void loginAuth(Context context, VerifyListener listener) {
        listener.onResult(6000, TEST_TOKEN, TEST_OPERATOR);
    }

    /**
     * The number check succeeds: code 2000 with the token.
     */
    public static void getToken(Context context, int timeout, VerifyListener listener) {
        listener.onResult(2000, TEST_TOKEN, TEST_OPERATOR);
    }
}
