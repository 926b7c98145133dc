/*
 * Bridges the media picker's thumbnail callback to Glide in one method.
 */
package com.brivolix.lhvideo.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lcw.library.imagepicker.utils.ImageLoader;

/**
 * The image/video picker's thumbnail loader, through Glide.
 */
public class GlideLoader implements ImageLoader {

    @Override
    public void loadImage(ImageView imageView, String imagePath) {
        // Uses the view's own context, so no activity reference has to be passed in.
        Glide.with(imageView.getContext()).load(imagePath).into(imageView);
    }
}
