// Stand-in for Jiguang's JVerification (one-tap phone sign-in), which no registry serves: the look of
// its sign-in page, which the stand-in never shows. It keeps the privacy page the app links to.
package cn.jiguang.verifysdk.api;

import android.content.Intent;

public class JVerifyUIConfig {
    private Intent privacyIntent;

    public JVerifyUIConfig(Intent privacyIntent) {
        this.privacyIntent = privacyIntent;
    }
}
