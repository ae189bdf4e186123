/*
 * Boots the splash launcher under Robolectric against the server given by the xfhqssp.server
 * property, and prints the visible text of its window and of any showing dialog. start idles the
 * main looper 200 times with 10 ms sleeps, about two seconds, so asynchronous replies can reach
 * the screen before printing. print walks the view tree depth-first. It skips any view that is not
 * VISIBLE along with its whole subtree, and prints each non-empty TextView with its class name.
 */
package com.evmerel.xfhqssp;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmerel.xfhqssp.activity.SphlashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host (Robolectric) against the server named by xfhqssp.server and prints
 * what the launcher shows. Not part of the test run; see README.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        SphlashActivity launcher = Robolectric.buildActivity(SphlashActivity.class).setup().get();
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println("== " + launcher.getClass().getSimpleName() + " (server " + System.getProperty("xfhqssp.server") + ")");
        print(launcher.getWindow().getDecorView());
        // Only the most recent dialog is printed, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView());
        }
    }

    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("[" + v.getClass().getSimpleName() + "] " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
