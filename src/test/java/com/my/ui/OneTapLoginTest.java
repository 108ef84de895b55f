/*
 * Robolectric tests that go from the main screen's fourth tab to the platform login button and
 * check who ends up logged in. Both tests share one ReplacementServer, started once per class on
 * the default port, and change its user store before the flow starts: the first gives user 10005
 * the SDK's test phone, the second deletes every user holding it. The named singletons are cleared
 * by reflection before each test, and again after each test's logout, so no state carries over.
 */
package com.my.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import cn.jiguang.verifysdk.api.JVerificationInterface;

import com.google.android.material.tabs.TabLayout;
import com.lf.app.App;
import com.lf.entry.EntryManager;
import com.my.m.user.UserManager;
import com.norvetra.coupon.Launcher;
import com.norvetra.coupon.logic.account.BindInviteCodeLoader;
import com.zc.coupon.MainActivity;
import com.zc.coupon.MeFragment;
import com.zc.coupon.MustBindInviteCodeActivity;
import com.zc.coupon.zc.loader.TeamInfoLoader;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.ReplacementServer;

/**
 * The one-tap login from the Me tab's header logs in the stand-in's phone; a phone
 * with no account first has to give a good invite code, which registers it and binds the inviter.
 */
@RunWith(RobolectricTestRunner.class)
public class OneTapLoginTest {
    /**
     * The verification SDK's TEST_PHONE constant; the asserts expect the one-tap login to end with
     * this number on the user, so server users are matched or removed by it.
     */
    private static final String PHONE = JVerificationInterface.TEST_PHONE;
    private static ReplacementServer server;

    @BeforeClass
    public static void startServer() {
        server = ReplacementServer.start(ReplacementServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Each test has its own application; singletons made by another test are dropped. */
    @Before
    public void dropSingletons() throws Exception {
        // Nulls every static field typed as its own class in each of these four classes.
        Launcher.forgetSingletons(UserManager.class, EntryManager.class, TeamInfoLoader.class,
                BindInviteCodeLoader.class);
    }

    /** The user logs out, so that no later test starts logged in. */
    @After
    public void logOut() throws Exception {
        UserManager.getInstance().logout();
        // getInstance() in the logout line can leave a UserManager behind, so the singletons are
        // dropped again afterwards.
        dropSingletons();
    }

    private static ActivityController<UserLoginActivityWx> loginFromTheMeHeader() {
        MainActivity main = Launcher.toMainScreen();
        ((TabLayout) main.getTabLayout()).getTabAt(3).select();
        MeFragment me = (MeFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MeFragment).findFirst().get();
        // The header click only records a started intent; Launcher.next pops it and Robolectric
        // builds the login activity from it, since nothing launches activities for real here.
        me.getView().findViewById(com.norvetra.coupon.R.id.fragment_myaccount_login_layout).performClick();
        ActivityController<UserLoginActivityWx> login = Robolectric.buildActivity(UserLoginActivityWx.class,
                Launcher.next(main)).setup();
        // The platform-login button starts the one-tap request; callers then wait on its outcome.
        login.get().findViewById(com.my.app.R.id.login_text_platform_login).performClick();
        return login;
    }

    @Test
    public void oneTapLogsInTheAccountOfTheStandInPhone() throws Exception {
        // Gives existing user 10005 the test phone, so the one-tap result resolves to that
        // account.
        server.store.users.get("10005").phone = PHONE;
        UserLoginActivityWx login = loginFromTheMeHeader().get();
        // The login screen finishing is the signal that the login completed.
        Launcher.waitFor(login::isFinishing);
        assertEquals("10005", UserManager.getInstance().getUser().getUser_id());
        assertEquals(PHONE, UserManager.getInstance().getUser().getPhone());
    }

    @Test
    public void aNewPhoneRegistersOnlyWithAGoodInviteCode() throws Exception {
        // Removing every user with the test phone forces the no-account path.
        server.store.users.values().removeIf(u -> PHONE.equals(u.phone));
        ActivityController<UserLoginActivityWx> login = loginFromTheMeHeader();
        // Waits until the login screen has started another activity, which the next assert
        // requires to be the invite-code screen.
        Launcher.waitFor(() -> shadowOf(login.get()).peekNextStartedActivity() != null);
        Intent intent = Launcher.next(login.get());
        assertEquals(MustBindInviteCodeActivity.class.getName(), intent.getComponent().getClassName());
        login.pause();
        MustBindInviteCodeActivity invite = Robolectric.buildActivity(MustBindInviteCodeActivity.class, intent)
                .setup().get();

        EditText code = invite.findViewById(App.id("activity_bindinvitecode_number_tip"));
        // A code the server refuses: the screen must show the exact error toast and leave the user
        // logged out.
        code.setText("AAAAAA");
        invite.findViewById(App.id("tv_commit")).performClick();
        Launcher.waitFor(() -> ShadowToast.showedToast("邀请码无效，请重新填写"));
        assertFalse(UserManager.getInstance().isLogin());

        code.setText("K7M2Q9");
        invite.findViewById(App.id("tv_commit")).performClick();
        // The user's friend code becoming the good code marks that registration and binding
        // finished; the asserts below check both the app's user and the server's stored record.
        Launcher.waitFor(() -> "K7M2Q9".equals(UserManager.getInstance().getUser().getFriend_code()));
        assertEquals(PHONE, UserManager.getInstance().getUser().getPhone());
        assertEquals("K7M2Q9", server.store.users.get(UserManager.getInstance().getUser().getUser_id()).friend_code);
    }
}
