// Stand-in for the sample helper that comes with Jiguang's JVerification: it builds the config of
// the sign-in page (which the stand-in never shows) around the app's privacy page.
package cn.jiguang.auth;

import android.content.Context;
import android.content.Intent;

import cn.jiguang.verifysdk.api.JVerifyUIConfig;

public class JverificationViewManager {
    public JverificationViewManager(Context context) {
    }

    public JVerifyUIConfig getFullScreenPortraitConfig(Context context, Intent privacyIntent) {
        return new JVerifyUIConfig(privacyIntent);
    }
}
