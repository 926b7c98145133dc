/*
 * Exercises StartActivity's launch path: the privacy dialog on first start, the storage permission
 * request, fetching the app config from the server, and routing to login, main or recharge by
 * stored login and account state. A class-level setup replaces the shared server with new
 * ApiServer(0, 1) and points ApiUtils.SERVER_PROPERTY at it. start() builds the activity and
 * optionally agrees, answerPermissions() feeds a permission result back, and next() advances the
 * looper clock until the activity starts another screen or finishes. Stored values are read
 * through sp(), which binds SPUtils to the test application on each read.
 */
package com.brivolix.lhvideo.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.brivolix.lhvideo.AppTestBase;
import com.brivolix.lhvideo.MainActivity;
import com.brivolix.lhvideo.R;
import com.brivolix.lhvideo.activity.LoginActivity;
import com.brivolix.lhvideo.activity.RechargeActivity;
import com.brivolix.lhvideo.activity.StartActivity;
import com.brivolix.lhvideo.activity.XieYiActivity;
import com.brivolix.lhvideo.utils.ApiUtils;
import com.brivolix.lhvideo.utils.SPUtils;
import com.brivolix.lhvideo.widget.PrivateDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;

import server.ApiServer;

/** Launch flow. The server here has the recharge switch on (forcibly=1). */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest extends AppTestBase {

    @BeforeClass
    public static void forciblyServer() {
        // The existing server is stopped before the field is replaced.
        server.stop();
        server = new ApiServer(0, 1);
        server.start();
        // The app under test takes its base address from this system property, so its requests
        // reach the new server.
        System.setProperty(ApiUtils.SERVER_PROPERTY, server.baseUrl());
    }

    /** Launches StartActivity; on a first start accepts the privacy dialog. */
    private static StartActivity start(boolean accept) {
        // After setup() the activity is resumed and, on a first start, the privacy dialog is
        // showing.
        StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
        if (accept) {
            // Agreeing stores is_show_private and lets the launch go on to the permission request.
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_agree).performClick();
        }
        return a;
    }

    /** Answers the storage permission request. */
    private static void answerPermissions(Activity a, int result) {
        // A permission request must exist; its request code is echoed back so the activity's
        // handler matches it.
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        assertNotNull(req);
        // Requesting permissions starts the system's permission activity; consuming that intent
        // keeps it out of next().
        shadowOf(a).getNextStartedActivity(); // the system's permission screen
        // The same result is given for both requested permissions.
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[]{result, result});
    }

    /** Idles the main looper, moving the clock on, until the activity starts another or finishes. */
    private static Intent next(Activity a) throws Exception {
        // waitFor calls this check repeatedly; each call advances the simulated clock by 200 ms so
        // delayed posts on the main looper can run.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return shadowOf(a).peekNextStartedActivity() != null || a.isFinishing();
        });
        // Null when the activity finished without starting anything.
        return shadowOf(a).getNextStartedActivity();
    }

    private static void grantStorage() {
        // With both storage permissions granted up front, a start makes no permission request that
        // would need answering.
        shadowOf((Application) app()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    private static Object sp(String key, Object def) {
        // getInstance is called on every read so SPUtils uses this test's context.
        return SPUtils.getInstance(app()).get(key, def);
    }

    @Test
    public void firstStartAcceptAndGrantStoresConfigAndOpensLogin() throws Exception {
        StartActivity a = start(true);
        // Agreeing records that the privacy dialog was accepted.
        assertTrue((boolean) sp("is_show_private", false));
        answerPermissions(a, PackageManager.PERMISSION_GRANTED);
        // With no stored login the launch ends at LoginActivity.
        Intent next = next(a);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
        // Image and video roots are the server address plus fixed paths, taken from the config
        // reply.
        assertEquals(server.baseUrl() + "/lefthand/image/", sp("img_url", ""));
        assertEquals(server.baseUrl() + "/lefthand/video/", sp("video_url", ""));
        // is_forcibly mirrors the server's switch, 1 here.
        assertEquals(1, sp("is_forcibly", 0));
        assertEquals("4008001234", sp("contact_phone", ""));
        assertEquals(1, sp("is_show_jh", 0));
        // The default x proves bg_img was actually written, as an empty string.
        assertEquals("", sp("bg_img", "x"));
    }

    @Test
    public void firstStartDeclineDenyOrServerErrorCloses() throws Exception {
        StartActivity declined = start(false);
        PrivateDialog d = (PrivateDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The agreement link opens XieYiActivity while the dialog stays up.
        d.findViewById(R.id.tv_xie_yi).performClick();
        assertEquals(XieYiActivity.class.getName(), shadowOf(declined).getNextStartedActivity().getComponent().getClassName());
        // Disagree closes both dialog and activity, stores no acceptance and starts nothing.
        d.findViewById(R.id.btn_disagree).performClick();
        assertTrue(declined.isFinishing());
        assertFalse((boolean) sp("is_show_private", false));
        assertFalse(d.isShowing());
        assertNull(shadowOf(declined).getNextStartedActivity());

        StartActivity denied = start(true);
        // Accepting but denying storage shows a toast and finishes without starting another
        // screen.
        answerPermissions(denied, PackageManager.PERMISSION_DENIED);
        assertEquals("权限未正常授予,程序即将关闭", ShadowToast.getTextOfLatestToast());
        assertNull(next(denied));
        assertTrue(denied.isFinishing());

        // Server error: the setting points at a closed port; the privacy choice is remembered.
        int closedPort;
        // Opening and then closing a socket on port 0 yields a port nothing listens on, so the
        // config request cannot connect.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        System.setProperty(ApiUtils.SERVER_PROPERTY, "http://127.0.0.1:" + closedPort);
        try {
            // Storage is granted and acceptance is still stored from the earlier part, so this
            // start goes straight to the config request.
            grantStorage();
            StartActivity failed = start(false);
            // The failure shows a non-cancelable AlertDialog; the activity stays open until its
            // positive button is pressed.
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertFalse(shadowOf(dialog).isCancelable());
            assertFalse(failed.isFinishing());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(failed.isFinishing());
        } finally {
            // Restores the property even if an assertion fails, so later tests reach the working
            // server.
            System.setProperty(ApiUtils.SERVER_PROPERTY, server.baseUrl());
        }
    }

    @Test
    public void secondStartWithLoginRoutesByAccount() throws Exception {
        // Stored acceptance and granted storage skip both the dialog and the permission step.
        SPUtils.getInstance(app()).put("is_show_private", true);
        grantStorage();

        // VIP running -> main screen, no dialog.
        ApiServer.User user = loginAs("13800000001");
        // A VIP end time one day ahead counts as active, so the start goes to MainActivity.
        server.user(user.uid).vipTime = System.currentTimeMillis() + 86400000L;
        StartActivity a = start(false);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());

        // Recharge switch on and VIP run out -> recharge screen, flagged as coming from login.
        server.user(user.uid).vipTime = System.currentTimeMillis() - 1000L;
        a = start(false);
        assertEquals(RechargeActivity.class.getName(), next(a).getComponent().getClassName());
        assertEquals(1, sp("is_from_login", 0));

        // Stale token -> stored login cleared, login screen.
        SPUtils.put("user_token", "stale");
        a = start(false);
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
        assertEquals("登录已失效,请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse((boolean) sp("is_login", false));
        assertEquals(0, sp("user_id", 0));
        assertEquals("", sp("user_token", ""));
    }
}
