package com.brivolix.lhvideo.utils;

import android.view.View;

public class DensityUtil {

    /** Measures a view that has no parent yet, so getMeasuredWidth/Height give its natural size. */
    public static void measureWidthAndHeight(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
    }
}
