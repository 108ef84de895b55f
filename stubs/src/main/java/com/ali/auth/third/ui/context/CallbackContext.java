// Stand-in for Alibaba's auth SDK, which no registry serves: it starts no screen, so no result is its own.
package com.ali.auth.third.ui.context;

import android.content.Intent;

public class CallbackContext {
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
