/*
 * Loads a cover image through GlideUtil and plays the "videoUrl" extra in a VideoView; the
 * toolbar's navigation icon closes the screen.
 */
package com.brivolix.lhvideo.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;

import com.brivolix.lhvideo.R;
import com.brivolix.lhvideo.base.BaseActivity;
import com.brivolix.lhvideo.utils.GlideUtil;

/**
 * Plays the "videoUrl" extra; the "coverImgUrl" extra shows until the video is ready.
 */
public class SimpleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple);
        Toolbar toolbar = findViewById(R.id.tv_toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        ImageView cover = findViewById(R.id.iv_cover);
        GlideUtil.show(mContext, getIntent().getStringExtra("coverImgUrl"), cover);
        VideoView videoView = findViewById(R.id.video_view);
        // Registered before the URI is set, since setting it starts preparation. Once prepared,
        // the cover is removed so the video surface shows, and playback begins.
        videoView.setOnPreparedListener(mp -> {
            cover.setVisibility(View.GONE);
            videoView.start();
        });
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("videoUrl")));
    }
}
