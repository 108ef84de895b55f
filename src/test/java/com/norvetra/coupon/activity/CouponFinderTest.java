/*
 * Drives the coupon finder in a Robolectric application with ReplacementServer behind it. The
 * first test switches auto-finding on from the Me tab's settings, granting each permission through
 * tick, and expects the floating TopLeftView to be showing. The second test enables the finder,
 * connects its notification listener and accessibility service by hand, and marks a package as the
 * front window. It then copies a share text and follows the started activities to CouponActivity
 * showing the server's goods. The TopLeftView instance and CouponPlugService.mCurPackageName are
 * static, so both are reset around each test.
 */
package com.norvetra.coupon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.view.accessibility.AccessibilityEvent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.briroza.findplug.CouponActivity;
import com.briroza.findplug.GetGoodsIdActivity;
import com.briroza.findplug.TopLeftView;
import com.briroza.findplug.tool.CouponNotificationService;
import com.briroza.findplug.tool.CouponPlugService;
import com.google.android.material.tabs.TabLayout;
import com.lf.entry.EntryManager;
import com.my.m.user.UserManager;
import com.norvetra.coupon.Launcher;
import com.norvetra.coupon.R;
import com.zc.coupon.MainActivity;
import com.zc.coupon.MeFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import stubserver.ReplacementServer;

/**
 * The coupon finder: switched on from the Me tab's settings, and a goods link copied in another app.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponFinderTest {
    private static ReplacementServer server;

    @BeforeClass
    public static void startServer() {
        server = ReplacementServer.start(ReplacementServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Each test has its own application: singletons of an earlier test are dropped. */
    @Before
    @After
    public void dropSingletons() throws Exception {
        Launcher.forgetSingletons(UserManager.class, EntryManager.class, TopLeftView.class);
        // This static field holds the package from the last window event; without the reset, the
        // next test would begin with the second test's package still set.
        CouponPlugService.mCurPackageName = null;
    }

    @Test
    public void grantingThePermissionsTurnsAutoFindingOnWithTheFloatingButton() throws Exception {
        MainActivity main = Launcher.toMainScreen();
        ((TabLayout) main.getTabLayout()).getTabAt(3).select();
        // The settings screen is opened through the action view of the first menu item on the Me
        // fragment's toolbar.
        MeFragment me = (MeFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MeFragment).findFirst().get();
        ((Toolbar) me.getView().findViewById(com.my.m.R.id.toolbar)).getMenu().getItem(0).getActionView().performClick();
        Activity settings = Robolectric.buildActivity(FunctionSettingActivity.class, Launcher.next(main)).setup().get();
        SwitchCompat auto = settings.findViewById(R.id.sc_auto);
        // Switching on without the permissions starts the permission page; its Intent is kept so
        // that a result can be returned for it.
        auto.performClick();
        Intent ask = Launcher.next(settings);
        Activity permissions = Robolectric.buildActivity(PremissionSettingActivity.class, ask).setup().get();
        for (int row : new int[]{R.id.layout_1, R.id.layout_2, R.id.layout_3}) {
            permissions.findViewById(row).performClick();
            // Each row starts a system settings page, and tick then makes that page's permission
            // granted.
            tick(Launcher.next(permissions).getAction());
        }
        permissions.finish();
        // The result is returned as cancelled, yet the switch ends up checked, so the settings
        // screen checks the permissions that are now granted rather than relying on the result
        // code.
        shadowOf(settings).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertTrue(auto.isChecked());
        assertTrue(TopLeftView.getInstance(settings).isShowing());
    }

    /** What the system's settings page does when the user ticks this app on it. */
    private static void tick(String page) {
        Application app = RuntimeEnvironment.getApplication();
        // The overlay page needs only the shadow's flag.
        if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(page)) {
            ShadowSettings.setCanDrawOverlays(true);
            return;
        }
        boolean listener = Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS.equals(page);
        Intent service = new Intent(listener ? NotificationListenerService.SERVICE_INTERFACE
                : AccessibilityService.SERVICE_INTERFACE).setPackage(app.getPackageName());
        // The setting takes package/service form. The service is the first one in this package
        // that answers the listener or accessibility interface action, so get(0) throws if none is
        // declared.
        String name = app.getPackageName() + "/" + app.getPackageManager().queryIntentServices(service, 0).get(0).serviceInfo.name;
        Settings.Secure.putString(app.getContentResolver(),
                listener ? "enabled_notification_listeners" : Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, name);
        // Accessibility is also switched on as a whole; this line runs for the
        // notification-listener page too.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
    }

    @Test
    public void aLinkCopiedInTaobaoOpensTheGoodsCouponPage() throws Exception {
        Launcher.toMainScreen();
        Activity settings = Robolectric.buildActivity(FunctionSettingActivity.class).setup().get();
        settings.findViewById(R.id.sc_self_activity).performClick();
        // Both finder switches are turned on before the services start.
        settings.findViewById(R.id.sc_self).performClick();
        // The service is created and its connect callback is called directly, because nothing
        // binds it here.
        Robolectric.buildService(CouponNotificationService.class).create().get().onListenerConnected();
        AccessibilityEvent front = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        front.setPackageName("com.taobao.taobao");
        // A window-state event carrying this package name marks it as the app in front.
        Robolectric.buildService(CouponPlugService.class).create().get().onAccessibilityEvent(front);

        Application app = RuntimeEnvironment.getApplication();
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", "【淘宝】https://m.tb.cn/h.5Tq2Ab 纯棉T恤"));
        // Setting the clip makes the application start GetGoodsIdActivity, and that activity is
        // built from the Intent it started.
        Activity resolver = Robolectric.buildActivity(GetGoodsIdActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The activity's WebView is a private field, so it is read by reflection.
        WebView page = ReflectionHelpers.getField(resolver, "mWebView");
        // Only the link is loaded; the prefix before it and the words after it are dropped from
        // the copied text.
        assertEquals("https://m.tb.cn/h.5Tq2Ab", shadowOf(page).getLastLoadedUrl());
        // Calling shouldOverrideUrlLoading acts as the redirect the short link leads to, and the
        // goods id is taken from the id query parameter.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://item.taobao.com/item.htm?id=5210003");

        // The next start follows a server request, so it is awaited rather than read at once.
        Launcher.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        ActivityController<CouponActivity> controller = Robolectric.buildActivity(CouponActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Activity coupon = controller.get();
        assertEquals("纯棉宽松短袖T恤女白色", ((TextView) coupon.findViewById(R.id.tv_name)).getText().toString());
        // The name and coupon text shown come from the server's goods data for that id.
        assertEquals("10元券", ((TextView) coupon.findViewById(R.id.tv_coupon_price)).getText().toString());

        // closed, the page leaves no receiver behind
        coupon.findViewById(R.id.image_close).performClick();
        controller.pause().stop().destroy();
        // After close and destroy, no receiver registered by CouponActivity may still be
        // listening.
        assertFalse(Launcher.listening(CouponActivity.class));
    }
}
