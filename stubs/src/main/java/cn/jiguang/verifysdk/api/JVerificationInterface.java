// Stand-in for Jiguang's JVerification (one-tap phone sign-in), which no registry serves.
package cn.jiguang.verifysdk.api;

import android.content.Context;

public class JVerificationInterface {
    public static void setDebugMode(boolean debug) {
    }

    /**
     * Init always succeeds: code 8000.
     */
    public static void init(Context context, int timeout, RequestCallback<String> callback) {
        callback.onResult(8000, "init success");
    }
}
