package com.brivolix.lhvideo.utils;

import java.util.Arrays;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Request signing input, this build's channel, and the server setting: when the system property
 * "lhvideo.server" names a server (e.g. http://127.0.0.1:8080), requests to the app's API hosts
 * and the OSS uploads go to it; unset, the app's own URLs are used unchanged.
 */
public class ApiUtils {

    public static final String SERVER_PROPERTY = "lhvideo.server";
    private static final String OSS_ENDPOINT = "https://oss-cn-shanghai.aliyuncs.com";
    private static final List<String> API_HOSTS =
            Arrays.asList("api.example", "service.example", "api.service.example", "api.media-app.example");

    /** "1" is this build's channel; "2" is another store's build. */
    public static String getChannel() {
        return "1";
    }

    /** The string whose MD5 is sent as commonsign. */
    public static String reuqestEncode(String cmd, String channel, String imei, String time, String version) {
        return "cmd=" + cmd + "&channel=" + channel + "&imei=" + imei + "&time=" + time + "&version=" + version;
    }

    public static String getServer() {
        String server = System.getProperty(SERVER_PROPERTY);
        return server == null || server.isEmpty() ? null : server;
    }

    public static String getOssEndpoint() {
        String server = getServer();
        return server == null ? OSS_ENDPOINT : server;
    }

    /** Points a request for one of the API hosts at the configured server, if any. */
    public static Request redirect(Request request) {
        String setting = getServer();
        HttpUrl server = setting == null ? null : HttpUrl.parse(setting);
        if (server == null || !API_HOSTS.contains(request.url().host())) {
            return request;
        }
        HttpUrl url = request.url().newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
        return request.newBuilder().url(url).build();
    }
}
