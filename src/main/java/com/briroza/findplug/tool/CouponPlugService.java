package com.briroza.findplug.tool;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

/**
 * Accessibility service the user enables in the system settings. It follows which app is in the
 * foreground, so the finder knows whether the user is in this app or in a shopping app.
 */
public class CouponPlugService extends AccessibilityService {
    /**
     * Package of the app in the foreground; null until the first window change is seen.
     */
    public static String mCurPackageName;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED && event.getPackageName() != null) {
            mCurPackageName = event.getPackageName().toString();
        }
    }

    @Override
    public void onInterrupt() {
    }
}
