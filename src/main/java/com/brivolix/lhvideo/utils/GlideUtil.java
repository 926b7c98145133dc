/*
 * Gathers Glide image loads and the jump to the full-screen viewer. show draws into an ImageView's
 * content and skips destroyed activities. showBg draws into the view's background and falls back
 * to a bundled image on failure. lookBigImage packs the list and start index into an Intent for
 * BigImageActivity.
 */
package com.brivolix.lhvideo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivolix.lhvideo.R;
import com.brivolix.lhvideo.activity.BigImageActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;

public class GlideUtil {

    public static void show(Context context, String url, ImageView imageView) {
        // Replies can arrive after their screen has closed; Glide refuses loads for it.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        // With an activity context, Glide ties the request to that activity's lifecycle and
        // cancels it when the activity stops.
        Glide.with(context).load(url).into(imageView);
    }

    /** Loads the image as the view's background. */
    public static void showBg(Context context, String url, ImageView imageView) {
        // A CustomViewTarget instead of into(imageView) lets the drawable go to setBackground,
        // leaving the view's image content untouched.
        Glide.with(context).load(url).into(new CustomViewTarget<ImageView, Drawable>(imageView) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                view.setBackground(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // A failed load, such as a bad URL or no network, shows this bundled background
                // instead.
                view.setBackgroundResource(R.mipmap.bg_recharge);
            }

            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /** Opens the full-screen viewer over the images, at the given position. */
    public static void lookBigImage(Context context, List<String> images, int position) {
        Intent intent = new Intent(context, BigImageActivity.class);
        // The list is copied into an ArrayList because putStringArrayListExtra accepts only that
        // type; the keys "images" and "position" must match what the viewer reads.
        intent.putStringArrayListExtra("images", new ArrayList<>(images));
        intent.putExtra("position", position);
        context.startActivity(intent);
    }
}
