/*
 * Plugs Glide into the avatar picker by implementing its single display callback.
 */
package com.brivolix.lhvideo.utils;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.loader.ImageLoader;

/**
 * The avatar picker's image loader, through Glide.
 */
public class GlideImageLoaderImage implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // override decodes at the width and height the picker asks for instead of the view's
        // measured size.
        Glide.with(activity).load(path).override(width, height).into(imageView);
    }
}
