// Stand-in for the sample helper of Jiguang's JVerification: the config of the sign-in page.
// The stand-in never shows that page; the config keeps the app's privacy page.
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
