package com.brivolix.lhvideo.utils;

import android.os.Build;

public class SystemUtil {

    /** The device's manufacturer. */
    public static String getDeviceFactory() {
        return Build.MANUFACTURER;
    }

    /** The device's model. */
    public static String getDeviceType() {
        return Build.MODEL;
    }
}
