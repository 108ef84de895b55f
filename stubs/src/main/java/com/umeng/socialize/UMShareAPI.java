// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry serves: a sign-in that reports one plain test identity.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    public static final int ACTION_GET_PROFILE = 2;
    private static UMShareAPI mInstance;

    public static synchronized UMShareAPI get(Context context) {
        if (mInstance == null) {
            mInstance = new UMShareAPI();
        }
        return mInstance;
    }

    /**
     * Signs in at once, as if the user had accepted in the platform's app: onStart, then (posted to
     * the main thread) onComplete with the test identity of that platform.
     */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, ACTION_GET_PROFILE, identity(platform));
            }
        });
    }

    private static Map<String, String> identity(SHARE_MEDIA platform) {
        String id = platform.name().toLowerCase() + "_test_user";
        Map<String, String> data = new HashMap<>();
        data.put("uid", id);
        data.put("openid", id);
        data.put("unionid", platform == SHARE_MEDIA.WEIXIN ? "union_" + id : "");
        data.put("name", "测试用户");
        data.put("screen_name", "测试用户");
        data.put("iconurl", "");
        data.put("profile_image_url", "");
        data.put("gender", "男");
        data.put("province", "浙江");
        data.put("city", "杭州");
        data.put("accessToken", "token_" + id);
        return data;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
