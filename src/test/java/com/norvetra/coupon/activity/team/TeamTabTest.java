/*
 * Tests the team tab of the main screen for seed user 10001 against a stub server. The first test
 * reads the member count, then opens the member search and checks that a search word filters the
 * list. The second checks the progress towards the next grade. The third dispatches push messages:
 * an upgrade message opens the upgrade screen, which leads to the team page, and a team order
 * message must make TeamInfoLoader hold a new team object. find tolerates a fragment whose view is
 * not yet created.
 */
package com.norvetra.coupon.activity.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.tools.comm.MsgBean;
import com.lf.tools.comm.MyMsgHandler;
import com.my.m.user.UserManager;
import com.norvetra.coupon.Launcher;
import com.norvetra.coupon.R;
import com.norvetra.coupon.activity.TeamUpActivity;
import com.norvetra.zhongcao.TuanActivity;
import com.zc.coupon.MainActivity;
import com.zc.coupon.zc.ZcInfoFenYeLoader;
import com.zc.coupon.zc.loader.TeamBean;
import com.zc.coupon.zc.loader.TeamInfoLoader;


import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import stubserver.ReplacementServer;

/**
 * The team tab of seed user 10001: the team's counts from the server, then its members.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamTabTest {
    private static ReplacementServer server;

    @BeforeClass
    public static void startServer() {
        server = ReplacementServer.start(ReplacementServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Each test has its own application: the logged-in user and the team kept by an earlier one are dropped.
     */
    @Before
    @After
    public void dropSingletons() throws Exception {
        // TeamInfoLoader keeps the loaded team, so it is dropped with the user before and after
        // each test.
        Launcher.forgetSingletons(UserManager.class, TeamInfoLoader.class);
    }

    @Test
    public void theTeamTabShowsTheTeamAndItsMembers() throws Exception {
        MainActivity main = Launcher.toMainScreen();
        String phone = "13800000001";
        Launcher.logIn(main, server, phone);
        // The phone logs in as user 10001, whose team the later assertions describe.
        assertEquals("10001", UserManager.getInstance().getUser().getUser_id());

        ((TabLayout) main.getTabLayout()).getTabAt(1).select();
        ZcTuanFragment2 team = (ZcTuanFragment2) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ZcTuanFragment2).findFirst().get();
        // The count is waited on until its text no longer contains " 0 ", i.e. until the server's
        // count has replaced a zero.
        Launcher.waitFor(() -> find(team.getView(), R.id.team_info_member_count) != null
                && !((TextView) find(team.getView(), R.id.team_info_member_count)).getText().toString().contains(" 0 "));
        TextView members = (TextView) find(team.getView(), R.id.team_info_member_count);
        assertEquals("成员 3 人", members.getText().toString());

        // Clicking the member count is what opens the member search screen.
        members.performClick();
        Intent search = Launcher.next(main);
        assertEquals(TeamMembersSearchActivity.class.getName(), search.getComponent().getClassName());
        TeamMembersSearchActivity list = Robolectric.buildActivity(TeamMembersSearchActivity.class, search)
                .setup().get();
        EditText word = list.findViewById(R.id.edit_edit);
        word.setText("木");
        // The search is started through the editor action IME_ACTION_SEARCH, as the keyboard's
        // search key would.
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View result = list.findViewById(R.id.base_search_result);
        Launcher.waitFor(() -> Launcher.containing(result, "木木") != null);
        // A member whose name lacks the search word must be absent, so the list was filtered and
        // not only loaded.
        assertNull(Launcher.containing(result, "阿青"));
    }

    @Test
    public void aTeamLeaderSeesTheProgressTowardsTheNextGrade() throws Exception {
        MainActivity main = Launcher.toMainScreen();
        Launcher.logIn(main, server, "13800000001");
        ((TabLayout) main.getTabLayout()).getTabAt(1).select();
        View team = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ZcTuanFragment2).findFirst().get().getView();
        Launcher.waitFor(() -> find(team, R.id.team_info_progress) != null && find(team, R.id.progress_bar_1) != null);
        // 2 of the 5 direct members that 高级团长 needs.
        assertEquals(40, ((ProgressBar) find(team, R.id.team_info_progress)).getProgress());
        // The progress section must be visible and titled for the next grade, not only have its
        // bar set.
        assertEquals(View.VISIBLE, find(team, R.id.layout_progress).getVisibility());
        assertEquals("升级高级团长进度", ((TextView) find(team, R.id.tv_progress_1)).getText().toString());
    }

    @Test
    public void aTeamOrderMessageRefreshesTheTeamPageOpenedFromTheUpgradeScreen() throws Exception {
        MainActivity main = Launcher.toMainScreen();
        Launcher.logIn(main, server, "13800000001");
        // Dispatching the upgrade message outside any screen makes the upgrade screen start from
        // the application, so it is read from the application's started activities below.
        MyMsgHandler.dispatch(new MsgBean("{\"do_what\":\"user_upgrade\",\"content\":{\"title\":\"升级\","
                + "\"msg\":\"\",\"raise_ratio\":\"10%\",\"user_grade\":0}}"));
        // The upgrade screen comes in front of the main screen, which pauses.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
        TeamUpActivity upgrade = Robolectric.buildActivity(TeamUpActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // The commit button leads from the upgrade screen to the team page.
        upgrade.findViewById(R.id.tv_commit).performClick();
        TuanActivity page = Robolectric.buildActivity(TuanActivity.class, Launcher.next(upgrade)).setup().get();
        // The main screen's team tab asks for its materials again; they come before the page's own
        // team info, which it asks for 200 ms after it opens.
        LoadParam materials = new LoadParam();
        materials.addParams("type", "4");
        materials.addParams("classify_id", "1");
        Launcher.broadcast(page, ZcInfoFenYeLoader.getInstance(page).getAction(),
                () -> ZcInfoFenYeLoader.getInstance(page).refreshResource(materials));
        // The same loader instance the page uses is read, so its held team can be compared before
        // and after the message.
        TeamInfoLoader loader = TeamInfoLoader.getInstance(page);
        Launcher.waitFor(() -> loader.get() != null && Launcher.withText(page.findViewById(R.id.content), "成员 3 人") != null);

        // The team held now is kept to be compared by reference, since a reload must replace the
        // object.
        TeamBean before = loader.get();
        MyMsgHandler.dispatch(new MsgBean("{\"do_what\":\"rebate_consult\",\"content\":{\"order_type\":\"2\","
                + "\"order_num\":\"T1\",\"order_status\":\"0\"}}"));
        // The loader must hold a different TeamBean object after the rebate_consult message, which
        // shows the page reloaded its team.
        Launcher.waitFor(() -> loader.get() != null && loader.get() != before);
        // The page is still open after the refresh.
        assertFalse(page.isFinishing());
    }

    /**
     * Returns null while the fragment has no view yet, so the waiting conditions can poll before
     * the tab is created.
     */
    private static View find(View view, int id) {
        return view == null ? null : view.findViewById(id);
    }
}
