/*
 * Drives the launcher against the test server, with the server's version field set before the
 * activity starts. A value of 2 must raise an update dialog whose confirm button sends a VIEW
 * intent for an https link ending in .apk. A value of 1 must show no dialog, and the exit icon
 * stays visible. With that value, the two buttons start the login and main screens.
 */
package com.evmerel.xfhqssp;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.evmerel.xfhqssp.activity.LoginActivity;
import com.evmerel.xfhqssp.activity.SphlashActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch: the launcher's controls and the version check. */
public class LaunchTest extends AppTestBase {

    @Test
    public void newerServerVersionOffersTheUpdate() throws Exception {
        // The value 2 here, against 1 in the no-dialog test, is the only difference between the
        // two cases.
        server.db().root.addProperty("version", 2);
        SphlashActivity launcher = start(SphlashActivity.class);
        waitUntil("update dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button ok = (Button) viewWithText(dialog.getWindow().getDecorView(), "确定");
        ok.performClick();
        Intent browser = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https", browser.getData().getScheme());
        assertTrue(browser.getData().toString().endsWith(".apk"));
    }

    @Test
    public void sameVersionShowsNoDialogAndTheControlsLeadOn() throws Exception {
        server.db().root.addProperty("version", 1);
        SphlashActivity launcher = start(SphlashActivity.class);
        // Absence cannot be waited for, so the loop makes 30 passes of an always-true waitUntil
        // plus a 10 ms sleep, about 300 ms in all, before the dialog is asserted absent.
        for (int i = 0; i < 30; i++) {
            waitUntil("idle", () -> true);
            Thread.sleep(10);
        }
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.iv_tuichu).getVisibility());
        // getNextStartedActivity removes the intent it returns, so the second assertion sees only
        // the launch from btn_ssp.
        click(launcher, R.id.btn_dj);
        assertEquals(LoginActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        click(launcher, R.id.btn_ssp);
        assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }
}
