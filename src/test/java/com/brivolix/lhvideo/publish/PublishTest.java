/*
 * Drives the publish screens under Robolectric against the test HTTP server. Each test logs in a
 * fresh phone number, sets that user's vipTime on the server, opens a screen and taps views
 * through click, which idles the main looper so work posted by the tap runs before the asserts.
 * File picks are answered with a result intent carrying cache-dir paths, and outcomes are read
 * back on the server through postsBy and server.object. To make one image upload finish last,
 * withImageAHeld points ApiUtils.SERVER_PROPERTY at a local proxy that blocks that request on a
 * latch, and restores the property in finally so later tests reach server.baseUrl() again.
 */
package com.brivolix.lhvideo.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.brivolix.lhvideo.AppTestBase;
import com.brivolix.lhvideo.R;
import com.brivolix.lhvideo.activity.MyCircleActivity;
import com.brivolix.lhvideo.activity.PublishActivity;
import com.brivolix.lhvideo.activity.PublishAreaActivity;
import com.brivolix.lhvideo.activity.PublishVideoActivity;
import com.brivolix.lhvideo.activity.RechargeActivity;
import com.brivolix.lhvideo.activity.SimpleActivity;
import com.brivolix.lhvideo.activity.StartActivity;
import com.brivolix.lhvideo.adapter.MyCircleAdapter;
import com.brivolix.lhvideo.base.BaseActivity;
import com.brivolix.lhvideo.utils.ApiUtils;
import com.brivolix.lhvideo.utils.SPUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lcw.library.imagepicker.activity.ImagePickerActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okio.Okio;

import server.ApiServer;

/**
 * The VIP gate of the publish menu, publishing a video, publishing an image post: a deleted
 * thumbnail takes its own uploaded name out of the post, publishing waits for every upload, and an
 * image deleted while uploading stays out.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishTest extends AppTestBase {

    /**
     * Expected on the publish screens themselves when upload credentials are refused; the menu's
     * gate dialog asserted in gateFollowsTheStoredVipTime uses different text.
     */
    private static final String NO_VIP = "该功能为会员权益功能，请先开通会员";

    @Test
    public void gateFollowsTheStoredVipTime() throws Exception {
        int uid = loginAs("13800000801").uid;
        // 86400000 ms is one day, so this expiry lies in the past; syncAccount must follow because
        // the gate is checked against the stored vip_time, so changing only the server value would
        // not change the menu.
        server.user(uid).vipTime = System.currentTimeMillis() - 86400000L;
        syncAccount();
        PublishActivity menu = Robolectric.buildActivity(PublishActivity.class).setup().get();
        // Both rows must give the same dialog, and its positive button must start
        // RechargeActivity; next consumes each started intent, so the second iteration sees only
        // its own start.
        for (int row : new int[]{R.id.rl_publish_video, R.id.rl_publish_area}) {
            click(menu.findViewById(row));
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("该功能为会员权益功能，请购买会员！", message(dialog));
            click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
            assertEquals(RechargeActivity.class.getName(), next(menu).getComponent().getClassName());
        }

        // An expiry one day ahead, synced again, lets both rows start their publish screens, as
        // the next-intent checks show.
        server.user(uid).vipTime = System.currentTimeMillis() + 86400000L;
        syncAccount();
        click(menu.findViewById(R.id.rl_publish_video));
        assertEquals(PublishVideoActivity.class.getName(), next(menu).getComponent().getClassName());
        click(menu.findViewById(R.id.rl_publish_area));
        assertEquals(PublishAreaActivity.class.getName(), next(menu).getComponent().getClassName());
    }

    @Test
    public void withoutUploadCredentialsThePublishScreensClose() throws Exception {
        loginAs("13800000802");
        // No vipTime is set for this user, so opening the screen yields the NO_VIP alert once the
        // token request has been answered.
        PublishVideoActivity video = Robolectric.buildActivity(PublishVideoActivity.class).setup().get();
        AlertDialog dialog = awaitAlert();
        assertEquals(NO_VIP, message(dialog));
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(RechargeActivity.class.getName(), next(video).getComponent().getClassName());
        // The positive button leads to recharge, and the screen is finishing either way; the
        // negative button below finishes without starting anything.
        assertTrue(video.isFinishing());

        PublishAreaActivity area = Robolectric.buildActivity(PublishAreaActivity.class).setup().get();
        dialog = awaitAlert();
        assertEquals(NO_VIP, message(dialog));
        click(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertNull(shadowOf(area).getNextStartedActivity());
        assertTrue(area.isFinishing());

        // server unreachable: the token request fails and the screen closes
        int closedPort;
        // Port 0 asks the system for a free port; the socket is closed at the end of the try
        // block, leaving a port with no listener so the token request's connection fails.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty(ApiUtils.SERVER_PROPERTY, "http://127.0.0.1:" + closedPort);
        try {
            PublishVideoActivity offline = Robolectric.buildActivity(PublishVideoActivity.class).setup().get();
            waitFor(offline::isFinishing);
            assertEquals("获取上传地址失败", ShadowToast.getTextOfLatestToast());
        } finally {
            // Restored in finally so a failed assert here does not leave later tests pointed at
            // the closed port.
            System.setProperty(ApiUtils.SERVER_PROPERTY, server.baseUrl());
        }
    }

    @Test
    public void vipPublishesAnUploadedVideo() throws Exception {
        int uid = loginAs("13800000803").uid;
        server.user(uid).vipTime = System.currentTimeMillis() + 86400000L;
        PublishVideoActivity act = openWithToken(PublishVideoActivity.class);
        View preview = act.findViewById(R.id.rl_video_content);

        // Publishing before any pick must be refused with the select-a-video toast.
        click(act.findViewById(R.id.tv_pub));
        assertEquals("请先选择视频！", ShadowToast.getTextOfLatestToast());

        pick(act, file("first.mp4", "first video"));
        waitFor(() -> preview.getVisibility() == View.VISIBLE);
        click(act.findViewById(R.id.img_video_play));
        assertEquals(SimpleActivity.class.getName(), next(act).getComponent().getClassName());
        // After deleting, the preview hides and publishing is refused again, so the first video
        // cannot reach a post.
        click(act.findViewById(R.id.img_delete));
        assertFalse(preview.isShown());
        click(act.findViewById(R.id.tv_pub));
        assertEquals("请先选择视频！", ShadowToast.getTextOfLatestToast());
        assertFalse(act.loadingDialog.isShowing()); // publish() would show it at once
        assertTrue(postsBy(uid).isEmpty());

        pick(act, file("second.mp4", "second video"));
        waitFor(() -> preview.getVisibility() == View.VISIBLE);
        click(act.findViewById(R.id.tv_pub));
        waitFor(act::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("发布成功"));
        assertEquals(1, postsBy(uid).size());
        ApiServer.Post post = postsBy(uid).get(0);
        assertEquals(0, post.type);
        // The stored name is digits plus .mp4, and the object under lefthand/video/ holds the
        // second file's bytes, proving the deleted first pick was not used.
        assertTrue(post.address.matches("\\d+\\.mp4"));
        assertEquals("second video", new String(server.object("lefthand/video/" + post.address), StandardCharsets.UTF_8));
    }

    @Test
    public void vipPublishesAnImagePostThatIsListedUnderReview() throws Exception {
        int uid = loginAs("13800000804").uid;
        // the first picked image's upload is held back until the other two have finished
        CountDownLatch release = new CountDownLatch(1);
        withImageAHeld(uid, release, act -> {
            ((EditText) act.findViewById(R.id.edit_comment)).setText("两张图");
            pick(act, file("a.jpg", "image a"), file("b.jpg", "image b"), file("c.jpg", "image c"));
            // Only "image b" and "image c" can finish while "image a" is held, so a count of 2
            // means every other upload is done.
            waitFor(() -> uploaded(act).size() == 2);
            click(act.findViewById(R.id.tv_pub));
            // With an upload still pending, publish answers with the still-uploading toast and
            // creates no post.
            assertEquals("图片上传中,请稍候~", ShadowToast.getTextOfLatestToast());
            assertTrue(postsBy(uid).isEmpty());
            release.countDown();
            waitFor(() -> uploaded(act).size() == 3);
            RecyclerView grid = act.findViewById(R.id.recycleView);
            // Without a layout pass the RecyclerView has no view holders and
            // findViewHolderForAdapterPosition would return null.
            layout(act);
            // Position 0 is the first picked file, "image a", deleted after its held upload has
            // completed.
            click(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_delete));
            assertEquals(2, grid.getAdapter().getItemCount());

            click(act.findViewById(R.id.tv_pub));
            waitFor(act::isFinishing);
        });
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("发布成功"));
        ApiServer.Post post = postsBy(uid).get(0);
        // Type 1 marks an image post, against type 0 for video.
        assertEquals(1, post.type);
        assertEquals("两张图", post.content);
        // The address holds comma-separated object names; their contents go into a set so the
        // check does not depend on upload order.
        String[] names = post.address.split(",");
        Set<String> stored = new HashSet<>();
        for (String name : names) {
            stored.add(new String(server.object("lefthand/image/" + name), StandardCharsets.UTF_8));
        }
        assertEquals(2, names.length);
        assertEquals(new HashSet<>(Arrays.asList("image b", "image c")), stored);

        // The user's own list must show the new post with the same address and status 0, the
        // under-review state this test is named for.
        MyCircleActivity mine = Robolectric.buildActivity(MyCircleActivity.class).setup().get();
        MyCircleAdapter list = (MyCircleAdapter) ((RecyclerView) mine.findViewById(R.id.recycleView)).getAdapter();
        waitFor(() -> list.getItemCount() == 1);
        assertEquals(post.address, list.getData().get(0).getAddress());
        assertEquals(0, list.getData().get(0).getStatus());
    }

    @Test
    public void anImageDeletedWhileUploadingIsLeftOutOfThePost() throws Exception {
        int uid = loginAs("13800000806").uid;
        CountDownLatch release = new CountDownLatch(1);
        withImageAHeld(uid, release, act -> {
            pick(act, file("a.jpg", "image a"), file("b.jpg", "image b"));
            // One finished upload here is "image b"; "image a" is still blocked in the proxy.
            waitFor(() -> uploaded(act).size() == 1);
            // Reads the object name already given to the held upload, so the test can see when its
            // bytes land on the server.
            String held = ReflectionHelpers.<List<String>>getField(act, "objectNames").get(0);
            layout(act);
            click(((RecyclerView) act.findViewById(R.id.recycleView)).findViewHolderForAdapterPosition(0)
                    .itemView.findViewById(R.id.img_delete));
            release.countDown();
            // The deleted image's upload still completes; the test waits for it so the screen has
            // to leave out a result arriving after the delete.
            waitFor(() -> server.object("lefthand/image/" + held) != null);
            long settled = System.currentTimeMillis() + 500; // its upload reports back to the screen
            waitFor(() -> System.currentTimeMillis() > settled);
            click(act.findViewById(R.id.tv_pub));
            waitFor(act::isFinishing);
        });
        // The post must list exactly one name, and that object must hold "image b".
        String[] names = postsBy(uid).get(0).address.split(",");
        assertEquals(1, names.length);
        assertEquals("image b", new String(server.object("lefthand/image/" + names[0]), StandardCharsets.UTF_8));
    }

    @Test
    public void deletedImageAndNoTextLeaveNothingToPublish() throws Exception {
        int uid = loginAs("13800000805").uid;
        server.user(uid).vipTime = System.currentTimeMillis() + 86400000L;
        PublishAreaActivity act = openWithToken(PublishAreaActivity.class);
        click(act.findViewById(R.id.tv_pub));
        assertEquals("说点什么吧~", ShadowToast.getTextOfLatestToast());

        pick(act, file("c.jpg", "image c"));
        waitFor(() -> uploaded(act).size() == 1);
        RecyclerView grid = act.findViewById(R.id.recycleView);
        layout(act);
        click(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_delete));
        // The grid is empty after the delete, so the second publish below has nothing to send even
        // though an upload finished.
        assertEquals(0, grid.getAdapter().getItemCount());

        click(act.findViewById(R.id.tv_pub));
        assertEquals("说点什么吧~", ShadowToast.getTextOfLatestToast());
        assertFalse(act.loadingDialog.isShowing()); // publish() would show it at once
        assertFalse(act.isFinishing());
        assertTrue(postsBy(uid).isEmpty());
    }

    /** Runs the app's start flow so it stores the account's vip_time as it does on launch. */
    private static void syncAccount() throws Exception {
        SPUtils.getInstance(app()).put("is_show_private", true);
        shadowOf((Application) app()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE");
        // The old value is captured so the wait ends only once StartActivity has written a
        // different vip_time; a server value equal to the stored one would never end the wait.
        long before = (long) SPUtils.getInstance(app()).get("vip_time", -1L);
        Robolectric.buildActivity(StartActivity.class).setup();
        waitFor(() -> (long) SPUtils.getInstance(app()).get("vip_time", -1L) != before);
    }

    /** Opens a publish screen and waits until its getOssToken reply has been handled. */
    private static <T extends BaseActivity> T openWithToken(Class<T> type) throws Exception {
        T act = Robolectric.buildActivity(type).setup().get();
        // the video cover is loaded from the bucket's public host: keep Glide off the network
        // (paused once its lifecycle fragment has started, which would resume it)
        RequestManager glide = Glide.with(act);
        // The loading dialog hiding is taken as the sign that the token reply has been handled.
        waitFor(() -> !act.loadingDialog.isShowing());
        glide.pauseAllRequests();
        return act;
    }

    /** Taps "select" and answers the picker as it returns its pick. */
    private static void pick(Activity act, File... files) {
        click(act.findViewById(R.id.rl_select));
        // The picker intent is reused as the request so receiveResult delivers the result to the
        // same pending request; the paths go in the "selectItems" extra.
        ShadowActivity.IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), started.intent.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        for (File f : files) {
            paths.add(f.getAbsolutePath());
        }
        shadowOf(act).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selectItems", paths));
    }

    private static File file(String name, String content) throws Exception {
        // Writes into the cache dir, so a name reused by another test is overwritten with that
        // test's content.
        File f = new File(app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return f;
    }

    private static void layout(Activity act) {
        View decor = act.getWindow().getDecorView();
        // Exact 1080x1920 specs give the window a fixed size so the grid lays out its rows.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    /**
     * Lets test steps throw checked exceptions from inside withImageAHeld.
     */
    interface Steps {
        void run(PublishAreaActivity act) throws Exception;
    }

    /** Runs the steps on the image-post screen of a VIP whose upload of "image a" waits for release. */
    private static void withImageAHeld(int uid, CountDownLatch release, Steps steps) throws Exception {
        // VIP is set first, or the screen would close on the NO_VIP alert instead of running the
        // steps.
        server.user(uid).vipTime = System.currentTimeMillis() + 86400000L;
        HttpServer proxy = holdingProxy("image a".getBytes(StandardCharsets.UTF_8), release);
        System.setProperty(ApiUtils.SERVER_PROPERTY, "http://127.0.0.1:" + proxy.getAddress().getPort());
        try {
            steps.run(openWithToken(PublishAreaActivity.class));
        } finally {
            System.setProperty(ApiUtils.SERVER_PROPERTY, server.baseUrl());
            proxy.stop(0);
        }
    }

    /**
     * A pass-through to the server stand-in that holds back the request whose body is {@code held}
     * until {@code release} opens, so that upload finishes last.
     */
    private static HttpServer holdingProxy(byte[] held, CountDownLatch release) throws Exception {
        HttpServer proxy = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        // A cached pool gives each exchange its own thread, so the blocked "image a" request does
        // not stall the other uploads behind it.
        proxy.setExecutor(Executors.newCachedThreadPool());
        proxy.createContext("/", ex -> {
            // The whole body is read first because it is both compared with held and forwarded
            // unchanged.
            byte[] body = Okio.buffer(Okio.source(ex.getRequestBody())).readByteArray();
            try {
                if (Arrays.equals(body, held)) {
                    // The wait has a ten-second limit and its result is ignored, so a latch that
                    // is never released still lets the request through after ten seconds.
                    release.await(10, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // Forwards to the same path and query on the test server, copying method and every
            // header value.
            HttpURLConnection to = (HttpURLConnection) new URL(server.baseUrl() + ex.getRequestURI()).openConnection();
            to.setRequestMethod(ex.getRequestMethod());
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                for (String value : h.getValue()) {
                    to.addRequestProperty(h.getKey(), value);
                }
            }
            if (body.length > 0) {
                to.setDoOutput(true);
                to.getOutputStream().write(body);
            }
            int status = to.getResponseCode();
            // Statuses of 400 and above carry their body on the error stream, which may be null,
            // giving an empty reply.
            InputStream in = status < 400 ? to.getInputStream() : to.getErrorStream();
            byte[] reply = in == null ? new byte[0] : Okio.buffer(Okio.source(in)).readByteArray();
            for (Map.Entry<String, List<String>> h : to.getHeaderFields().entrySet()) {
                // The null key holds the status line; length and transfer-encoding headers are
                // dropped because sendResponseHeaders sets its own from the length passed.
                if (h.getKey() != null && !h.getKey().equalsIgnoreCase("Content-Length")
                        && !h.getKey().equalsIgnoreCase("Transfer-Encoding")) {
                    ex.getResponseHeaders().put(h.getKey(), h.getValue());
                }
            }
            // A length of -1 tells HttpServer there is no body, so an empty reply is sent without
            // one.
            ex.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        proxy.start();
        return proxy;
    }

    /**
     * Filters by uid so only posts made by this test's user count.
     */
    private static List<ApiServer.Post> postsBy(int uid) {
        List<ApiServer.Post> mine = new ArrayList<>();
        for (ApiServer.Post p : server.posts()) {
            if (p.uid == uid) {
                mine.add(p);
            }
        }
        return mine;
    }

    /**
     * The screen's list of finished upload URLs, read by reflection; its size is what the tests
     * use to count completed uploads.
     */
    private static List<String> uploaded(PublishAreaActivity act) {
        return ReflectionHelpers.getField(act, "urlList");
    }

    /**
     * Idling the main looper runs anything the click posted, such as dialogs, toasts and started
     * activities, before the caller asserts.
     */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent next(Activity act) {
        return shadowOf(act).getNextStartedActivity();
    }

    private static AlertDialog awaitAlert() throws Exception {
        // Waits because the publish screens show the alert only once their token request has been
        // answered.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        // android.R.id.message is the message view of an AlertDialog.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
