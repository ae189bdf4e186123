/*
 * Drives the sign-in screen and the three home activities under Robolectric against the test
 * server. It checks which home each account reaches and what sign-in stores in shared preferences.
 * It also covers how empty or wrong credentials are refused, and how log-out, the double-back exit
 * and banner loading behave. typeIn fills and submits the login form. pref reads a stored value
 * back. Tests that start a home directly call signIn first with the account's values instead of
 * using the form.
 */
package com.evmerel.xfhqssp;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.evmerel.xfhqssp.activity.HqdjMainActivity_customer;
import com.evmerel.xfhqssp.activity.HqdjMainActivity_dy;
import com.evmerel.xfhqssp.activity.HqdjMainActivity_dzz;
import com.evmerel.xfhqssp.activity.LoginActivity;
import com.evmerel.xfhqssp.activity.SphlashActivity;
import com.evmerel.xfhqssp.utils.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign in, log out, exit, and the three home screens' banners. */
public class SignInTest extends AppTestBase {

    /**
     * Starts a new LoginActivity on every call, so each attempt gets its own screen. Only the
     * click is made here, so the caller must wait for the asynchronous reply itself.
     */
    private LoginActivity typeIn(String account, String password) {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_login_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        click(login, R.id.btn_login);
        return login;
    }

    /**
     * Reads with "" as the default, so an absent key compares unequal to the expected value
     * instead of giving null.
     */
    private static String pref(Activity a, String key) {
        return SharedPreferencesHelper.getString(a, key, "");
    }

    @Test
    public void memberAndOrganisationOpenTheirHomes() throws Exception {
        // The login reply arrives asynchronously, so the test waits for the login screen to finish
        // before it checks the started home and the stored profile values.
        LoginActivity login = typeIn("dy001", "123456");
        waitUntil("member home", login::isFinishing);
        next(login, HqdjMainActivity_dy.class);
        assertEquals("dy001", pref(login, "loginid"));
        assertEquals("党员", pref(login, "kind"));
        assertEquals("张伟", pref(login, "mingzi"));
        assertEquals("花桥社区", pref(login, "sssq"));

        // A second typeIn builds a new login screen, and the kind and name keys now hold the
        // organisation account's values in place of the member's.
        login = typeIn("dzz001", "123456");
        waitUntil("organisation home", login::isFinishing);
        next(login, HqdjMainActivity_dzz.class);
        assertEquals("党组织", pref(login, "kind"));
        assertEquals("花桥社区第一党支部", pref(login, "mingzi"));
    }

    @Test
    public void guestOpensThePublicHome() {
        LoginActivity login = start(LoginActivity.class);
        // Guest entry needs no credentials and no server reply, so the public home is checked
        // right after the click, with no wait.
        click(login, R.id.btn_login_guest);
        next(login, HqdjMainActivity_customer.class);
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndEmptyFieldsAreRefused() throws Exception {
        LoginActivity login = typeIn("dy001", "654321");
        // A rejected password keeps the user on the login screen. After the server's message
        // toast, the screen has not finished and no activity was started.
        waitForToast("用户名或密码错误！");
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());

        // Resetting the dialog record first lets the last assertion show that neither empty-field
        // attempt opened a loading dialog, so no request went out.
        ShadowDialog.reset();
        typeIn("", "123456");
        assertEquals("账号不能为空！", ShadowToast.getTextOfLatestToast());
        typeIn("dy001", "");
        assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
        assertNull("no request was sent", ShadowDialog.getLatestDialog());
    }

    @Test
    public void logOutOpensTheSignInScreen() {
        signIn("dy001", "党员", "张伟", "花桥社区");
        HqdjMainActivity_dy home = start(HqdjMainActivity_dy.class);
        // The title bar's right icon opens a popup menu, and its log-out entry is clicked directly
        // on the popup's content view.
        click(home, R.id.iv_titlie_right);
        PopupWindow menu = shadowOf(home.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.tv_popu_out).performClick();
        next(home, LoginActivity.class);
        assertTrue(home.isFinishing());
    }

    @Test
    public void backTwiceExitsTheLauncherAndTheSignedInHomes() {
        signIn("dzz001", "党组织", "花桥社区第一党支部", "花桥社区");
        // The splash launcher and both signed-in homes follow the same rule: the first back press
        // only toasts and the second finishes the activity. The class name labels the failing
        // case.
        for (Class<? extends Activity> type : new Class[]{SphlashActivity.class, HqdjMainActivity_dy.class, HqdjMainActivity_dzz.class}) {
            Activity a = start(type);
            a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
            assertFalse(a.isFinishing());
            a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(type.getSimpleName(), a.isFinishing());
        }
    }

    @Test
    public void homeScreensFillTheirBannersFromTheServer() throws Exception {
        signIn("dy001", "党员", "张伟", "花桥社区");
        for (Class<? extends Activity> type : new Class[]{HqdjMainActivity_dy.class, HqdjMainActivity_dzz.class, HqdjMainActivity_customer.class}) {
            Activity home = start(type);
            // The organisation home uses vp_dzz, while the member and public homes both use vp_dy.
            // The server's banner list fills the adapter with three pages.
            ViewPager banner = home.findViewById(type == HqdjMainActivity_dzz.class ? R.id.vp_dzz : R.id.vp_dy);
            waitUntil("banner of " + type.getSimpleName(), () -> banner.getAdapter().getCount() == 3);
        }
    }

    @Test
    public void homeScreensShowTheBundledBannerWithNoNetwork() throws Exception {
        signIn("dy001", "党员", "张伟", "花桥社区");
        // With the network off, each home falls back to a single built-in banner page. It is
        // counted by the pager's child views rather than by the adapter.
        offline(true);
        for (Class<? extends Activity> type : new Class[]{HqdjMainActivity_dy.class, HqdjMainActivity_dzz.class, HqdjMainActivity_customer.class}) {
            Activity home = start(type);
            ViewPager banner = home.findViewById(type == HqdjMainActivity_dzz.class ? R.id.vp_dzz : R.id.vp_dy);
            waitUntil("bundled banner of " + type.getSimpleName(), () -> banner.getChildCount() == 1);
        }
    }
}
