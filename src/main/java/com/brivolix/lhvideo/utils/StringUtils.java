package com.brivolix.lhvideo.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtils {

    /** An 11-digit mainland mobile number: 1, then 3 to 9, then nine digits. */
    public static boolean isPhone(String phone) {
        return phone != null && phone.trim().matches("1[3-9]\\d{9}");
    }

    /** Epoch milliseconds as date and time, e.g. "2026-12-18 13:42". */
    public static String longToDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    /** Epoch milliseconds as a date, e.g. "2026-12-18". */
    public static String longToDateDay(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }
}
