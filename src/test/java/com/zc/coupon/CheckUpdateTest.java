/*
 * Checks the update row on the fourth tab. The first click must produce a toast with the
 * up-to-date text. The test then edits the "update" object inside the server store's private seed
 * so the server offers version code 153. The second click must show a dialog whose title carries
 * the new version name and whose message equals the release's desc. The edit happens in place, so
 * it stays in the server for the rest of this class.
 */
package com.zc.coupon;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.norvetra.coupon.Launcher;

import java.lang.reflect.Field;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ReplacementServer;

/**
 * The update check from the Me tab against update_url: the installed version is the latest, until
 * the server offers a newer one.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckUpdateTest {
    private static ReplacementServer server;

    @BeforeClass
    public static void startServer() {
        // Every class in this document starts on the same default port, so stopServer must run
        // before another class can bind it.
        server = ReplacementServer.start(ReplacementServer.DEFAULT_PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void theMeTabTellsTheLatestVersionOrOffersANewerOne() throws Exception {
        MainActivity main = Launcher.toMainScreen();
        ((TabLayout) main.getTabLayout()).getTabAt(3).select();
        // get() throws NoSuchElementException if no MeFragment has been added yet.
        MeFragment me = (MeFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MeFragment).findFirst().get();
        // Clears toasts left from start-up, so the first toast read afterwards can only come from
        // the click.
        ShadowToast.reset();

        me.getView().findViewById(com.norvetra.coupon.R.id.fragment_more_update_layout).performClick();
        Launcher.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        // The server publishes a release above the installed version code (152).
        Field seed = server.store.getClass().getDeclaredField("seed");
        seed.setAccessible(true);
        // getAsJsonObject returns the nested object itself, so addProperty changes what the server
        // later serves; an existing key is replaced.
        JsonObject release = ((JsonObject) seed.get(server.store)).getAsJsonObject("update");
        release.addProperty("version_code", 153);
        release.addProperty("version_name", "7.3");

        me.getView().findViewById(com.norvetra.coupon.R.id.fragment_more_update_layout).performClick();
        // The second answer is a dialog, not a toast, so the wait checks that a dialog is showing.
        Launcher.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 7.3", ((TextView) dialog.findViewById(
                com.lf.base.R.id.update_dialog_text_title)).getText().toString());
        // desc is left untouched, so the expected message is whatever the seed already holds.
        assertEquals(release.get("desc").getAsString(), ((TextView) dialog.findViewById(
                com.lf.base.R.id.update_dialog_text_message)).getText().toString());
    }
}
