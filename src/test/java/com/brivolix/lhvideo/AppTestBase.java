package com.brivolix.lhvideo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.brivolix.lhvideo.utils.APKVersionCodeUtils;
import com.brivolix.lhvideo.utils.ApiUtils;
import com.brivolix.lhvideo.utils.MD5Util;
import com.brivolix.lhvideo.utils.SPUtils;
import com.brivolix.lhvideo.utils.SystemUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.ApiServer;

/**
 * Starts the server stand-in on 127.0.0.1 and points the app at it through the server setting.
 */
public abstract class AppTestBase {

    protected static ApiServer server;

    @BeforeClass
    public static void startServer() {
        server = new ApiServer(0);
        server.start();
        System.setProperty(ApiUtils.SERVER_PROPERTY, server.baseUrl());
    }

    /**
     * Runs what clicks left on the main looper (ButterKnife re-enables clicks there) and drops the
     * EventBus subscribers of this test's activities, so nothing carries over to the next test.
     */
    @After
    public void resetLooperAndEventBus() {
        shadowOf(Looper.getMainLooper()).idle();
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty(ApiUtils.SERVER_PROPERTY);
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (HTTP replies arrive from other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("condition not met in time", condition.call());
    }

    /** Signs in on the server as the app does and stores the login where the app reads it. */
    protected static ApiServer.User loginAs(String mobile) throws Exception {
        post("sendMobileCode", "mobile", mobile);
        post("mobileLogin", "mobile", mobile, "code", server.lastCode(mobile), "sex", "1");
        ApiServer.User user = server.userByMobile(mobile);
        SPUtils.getInstance(app()).put("user_id", user.uid);
        SPUtils.put("user_token", user.token);
        SPUtils.put("is_login", true);
        SPUtils.put("img_url", server.baseUrl() + "/lefthand/image/");
        SPUtils.put("video_url", server.baseUrl() + "/lefthand/video/");
        return user;
    }

    /** A signed API request straight to the server; returns the reply body. */
    protected static String post(String cmd, String... params) throws Exception {
        String time = String.valueOf(System.currentTimeMillis());
        String imei = SystemUtil.getDeviceFactory() + SystemUtil.getDeviceType();
        String version = APKVersionCodeUtils.getVerName(app());
        FormBody.Builder form = new FormBody.Builder().add("cmd", cmd).add("channel", ApiUtils.getChannel())
                .add("imei", imei).add("time", time).add("version", version)
                .add("commonsign", MD5Util.encode(ApiUtils.reuqestEncode(cmd, ApiUtils.getChannel(), imei, time, version)));
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        Request request = new Request.Builder().url(server.baseUrl() + "/").post(form.build()).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }
}
