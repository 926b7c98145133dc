/*
 * Builds a focusable PopupWindow from a layout and ties the dimming of the window behind it to the
 * popup's lifetime. The Builder collects the layout, size, dim level, animation and outside-touch
 * flag. create inflates the layout, applies the settings and then hands the root view to the
 * ViewInterface so the caller can find views and attach listeners. When the context is an Activity
 * the popup keeps it, and every dismiss sets that window's opacity back to 1.0.
 */
package com.brivolix.lhvideo.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A PopupWindow built from a layout. The builder hands the inflated view to a ViewInterface to
 * fill, and may dim the window behind until the popup is dismissed.
 */
public class CommonPopupWindow extends PopupWindow {

    /**
     * Null when the builder's context was not an Activity; then dimming and restoring are both
     * skipped.
     */
    private Activity activity;

    private CommonPopupWindow(View contentView, int width, int height) {
        // The last argument makes the popup focusable, so it takes key events and Back closes it.
        super(contentView, width, height, true);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after every dismissal, including those from Back or an outside touch, so the dim
        // applied in create never outlives the popup.
        setWindowAlpha(1.0f);
    }

    private void setWindowAlpha(float alpha) {
        if (activity != null) {
            // The attributes object is written back with setAttributes because changing its alpha
            // alone does not update the window.
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = alpha;
            activity.getWindow().setAttributes(params);
        }
    }

    public interface ViewInterface {
        /**
         * Gets the inflated root and the layout id, so one callback can serve several layouts.
         */
        void getChildView(View view, int layoutResId);
    }

    public static class Builder {
        private final Context context;
        private int layoutResId;
        /**
         * Width and height stay 0 unless setWidthAndHeight is called; they go straight to the
         * PopupWindow constructor, so LayoutParams constants such as WRAP_CONTENT work too.
         */
        private int width;
        private int height;
        private float backGroundLevel = 1.0f;
        /**
         * 0 means no style was set; create then keeps the popup's default animation.
         */
        private int animationStyle;
        private boolean outsideTouchable = true;
        private ViewInterface listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** 1.0 leaves the window behind as it is; smaller values dim it. */
        public Builder setBackGroundLevel(float level) {
            this.backGroundLevel = level;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public Builder setOutsideTouchable(boolean touchable) {
            this.outsideTouchable = touchable;
            return this;
        }

        public Builder setViewOnclickListener(ViewInterface listener) {
            this.listener = listener;
            return this;
        }

        public CommonPopupWindow create() {
            // Inflating with a null parent drops the root's layout_ attributes, so the popup's
            // size comes only from width and height.
            View view = LayoutInflater.from(context).inflate(layoutResId, null);
            CommonPopupWindow popupWindow = new CommonPopupWindow(view, width, height);
            if (context instanceof Activity) {
                // Dims the window behind from now until the popup is dismissed.
                popupWindow.activity = (Activity) context;
                popupWindow.setWindowAlpha(backGroundLevel);
            }
            // A transparent background keeps the layout's own look while still giving the popup a
            // background, which outside-touch dismissal relies on.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setOutsideTouchable(outsideTouchable);
            if (animationStyle != 0) {
                popupWindow.setAnimationStyle(animationStyle);
            }
            if (listener != null) {
                // Runs after all settings are applied but before the popup is shown, so views are
                // wired before the caller shows it.
                listener.getChildView(view, layoutResId);
            }
            return popupWindow;
        }
    }
}
