// Stand-in for the ImmersionBar status-bar library (com.gyf.barlibrary). No immersive status bar here:
// the window keeps its normal status bar, so the title bar needs no extra padding and init() changes nothing.
package com.gyf.barlibrary;

import android.app.Activity;
import android.view.View;

public class ImmersionBar {
    private final Activity activity;
    private View titleBar;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar titleBar(View view) {
        titleBar = view;
        return this;
    }

    public void init() {
    }
}
