// Stand-in for the JAnalytics statistics SDK (cn.jiguang.analytics). No analytics engine here: init only
// logs, nothing is recorded or sent.
package cn.jiguang.analytics.android.api;

import android.content.Context;
import android.util.Log;

public final class JAnalyticsInterface {
    private JAnalyticsInterface() {
    }

    public static void init(Context context) {
        Log.i("JAnalyticsInterface", "analytics stand-in: nothing is recorded");
    }
}
