// Stand-in for Jiguang's JVerification, which no registry serves: the look of its sign-in page.
// The stand-in never shows that page; it keeps the privacy page the app links to.
package cn.jiguang.verifysdk.api;

import android.content.Intent;

public class JVerifyUIConfig {
    private Intent privacyIntent;

    public JVerifyUIConfig(Intent privacyIntent) {
        this.privacyIntent = privacyIntent;
    }
}
