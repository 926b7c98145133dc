package com.brivolix.lhvideo.utils;

import android.view.View;

public class XClickUtil {

    private static long lastClickTime;
    private static int lastViewId;

    /** True when the same view was clicked less than intervalMillis ago. */
    public static boolean isFastDoubleClick(View v, long intervalMillis) {
        long now = System.currentTimeMillis();
        boolean fast = v.getId() == lastViewId && now - lastClickTime < intervalMillis;
        lastClickTime = now;
        lastViewId = v.getId();
        return fast;
    }
}
