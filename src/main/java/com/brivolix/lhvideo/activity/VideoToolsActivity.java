/*
 * Runs a video toolbox screen. It can record through RecordedActivity, or pick one existing video
 * through ImagePicker and send it through EditVideoActivity, then shows the result: a looping
 * video in the TextureView or a decoded photo in the ImageView. Request codes link the flows: 1
 * for recording, 100 for picking and 1001 for editing a picked video, all handled in
 * onActivityResult. A single MediaPlayer is kept in mMediaPlayer and released before each new
 * playback, when recording starts and in onDestroy. Camera and microphone permission state is kept
 * in isCheckPermissions, which gates recording.
 */
package com.brivolix.lhvideo.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lansosdk.videoeditor.LanSoEditor;
import com.lansosdk.videoeditor.LanSongFileUtil;
import com.lcw.library.imagepicker.ImagePicker;
import com.libyuv.LibyuvUtil;
import com.orhanobut.logger.Logger;
import com.zhaoss.weixinrecorded.activity.EditVideoActivity;
import com.zhaoss.weixinrecorded.activity.RecordedActivity;
import com.brivolix.lhvideo.R;
import com.brivolix.lhvideo.base.BaseActivity;
import com.brivolix.lhvideo.utils.GlideLoader;
import com.brivolix.lhvideo.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频工具箱
 */

public class VideoToolsActivity extends BaseActivity {
    @BindView(R.id.tv_toolbar)
    Toolbar tvToolbar;
    @BindView(R.id.tv_path)
    TextView tvPath;
    @BindView(R.id.textureView)
    TextureView textureView;
    @BindView(R.id.iv_photo)
    ImageView ivPhoto;
    @BindView(R.id.btn_select_video)
    Button btn_select_video;
    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    /**
     * Set to true only when the permission callback reports every requested permission granted,
     * and never reset here, so startRecord relies on the last full grant.
     */
    private boolean isCheckPermissions = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_tools);
        ButterKnife.bind(this);
        tvToolbar.setNavigationOnClickListener(view -> finish());
        // The request is asynchronous, so isCheckPermissions can still be false if record is
        // tapped before the user answers.
        requestPermissions();

        // The SDK and the native library are set up here, before any recording or editing screen
        // can be opened from this activity.
        LanSoEditor.initSDK(this, null);
        // Each creation gets a new directory named after the current millisecond time, so files
        // from separate sessions never share a folder.
        LanSongFileUtil.setFileDir("/sdcard/LeftHandRecorded/" + System.currentTimeMillis() + "/");
        LibyuvUtil.loadLibrary();
        btn_select_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectVideo();
            }
        });
    }

    /**
     * The picker offers videos only and allows one item; the chosen path comes back in
     * onActivityResult under request code 100 in the "selectItems" extra.
     */
    private void selectVideo() {
        ImagePicker.getInstance()
                .setTitle("视频选择")        //设置标题
                .showCamera(false)          //设置是否显示拍照按钮
                .showImage(false)           //设置是否展示图片
                .showVideo(true)           //设置是否展示视频
                .setSingleType(true)                                //设置图片视频不能同时选择
                .setMaxCount(1)             //设置最大选择数目
                .setImageLoader(new GlideLoader())      //设置自定义图片加载器
                .start(this, 100);
    }

    /**
     * Public with a View parameter so it can act as a click handler. Without a full grant it asks
     * for permissions again and returns. Otherwise it starts recording under request code 1 and
     * stops any current playback so the previous video does not keep looping behind the recorder.
     */
    public void startRecord(View view) {
        if (!isCheckPermissions) {
            ToastUtils.showShortToast(mContext, "权限未授权,无法使用~");
            requestPermissions();
            return;
        }
        Intent intent = new Intent(VideoToolsActivity.this, RecordedActivity.class);
        startActivityForResult(intent, 1);
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results that carry data are handled; a cancelled or empty result leaves
        // the current preview unchanged.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 1) {
                // Both preview views are hidden first so that only the one matching the returned
                // type becomes visible.
                textureView.setVisibility(View.GONE);
                ivPhoto.setVisibility(View.GONE);
                // 1 = 视频, 2 = 图片
                int type = data.getIntExtra("result_data_type", 1);
                // Because the default is 1, a result without the type extra is handled as a video.
                if (type == 1) {
                    String path = data.getStringExtra("intent_path");
                    ToastUtils.showShortToast(mContext,"编辑完成,已保存相册");
                    //通知系统刷新系统相册
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
                    //视频做处理
                    textureView.setVisibility(View.VISIBLE);
                    // The TextureView is made visible before playVideo, which takes its surface
                    // texture for output.
                    playVideo(path);
                } else if (type == 2) {
                    //图片做处理
                    String path = data.getStringExtra("intent_path");
                    ToastUtils.showShortToast(mContext,"已保存相册");
                    //通知系统刷新系统相册
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
                    ivPhoto.setVisibility(View.VISIBLE);
                    ivPhoto.setImageBitmap(BitmapFactory.decodeFile(path));
                }
            } else if (requestCode == 100) {//选择视频回调
                ArrayList<String> selectItems = data.getStringArrayListExtra("selectItems");
                // The picker was limited to one item, so the first entry is the chosen video.
                String path = selectItems.get(0);
                Logger.e("选择视频地址"+selectItems.get(0));
                Intent selectVideoIntent = new Intent(mContext, EditVideoActivity.class);
                selectVideoIntent.putExtra("intent_path", path);
                selectVideoIntent.putExtra("is_select", true);
                // The picked path goes to the editor with the is_select flag; the edited output
                // comes back under request code 1001.
                startActivityForResult(selectVideoIntent,1001);
            } else if (requestCode == 1001) {//选择视频编辑完成后回调
                Logger.e("选择视频编辑后");
                String path = data.getStringExtra("intent_path");
                ToastUtils.showShortToast(mContext,"编辑完成,已保存相册");
                //通知系统刷新系统相册
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
                // An edited picked video follows the same scan-and-play path as a recorded one.
                textureView.setVisibility(View.VISIBLE);
                playVideo(path);
            }
        }
    }

    /**
     * Builds a new player for each path: it releases the old one, wraps the TextureView's texture
     * in a Surface, loops playback and prepares asynchronously, so playback starts only in
     * onPrepared. Any exception from the setup is printed and the unprepared player is released,
     * and the preview then stays empty.
     */
    private void playVideo(String path) {
        //录制完成后，播放路径
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            if (mSurface != null) {
                mSurface.release();
            }
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(path);
            mSurface = new Surface(textureView.getSurfaceTexture());
            mMediaPlayer.setSurface(mSurface);
            mMediaPlayer.setLooping(true);
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    //调整播放窗口尺寸
                    float videoWidth = mp.getVideoWidth();
                    float videoHeight = mp.getVideoHeight();
                    float scale = videoWidth / videoHeight;
                    int finalWidth = textureView.getWidth();
                    ViewGroup.LayoutParams layoutParams = textureView.getLayoutParams();
                    // Example: a 1280x720 video gives a scale of 1.78, and a view 1080 px wide
                    // gets a height of 1080 / 1.78 = 607 px, so the full-width view keeps the
                    // video's aspect ratio.
                    layoutParams.height = (int) (finalWidth / scale);
                    textureView.setLayoutParams(layoutParams);
                }
            });
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing here frees the player's decoder and surface when the screen closes.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mSurface != null) {
            mSurface.release();
        }
    }

    /**
     * Asks for camera and audio recording together. The outcome only changes isCheckPermissions or
     * shows a toast; nothing else waits on it.
     */
    private void requestPermissions() {
        XXPermissions.with(this)
                .permission(Manifest.permission.CAMERA)
                .permission(Manifest.permission.RECORD_AUDIO)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // all is false when only some permissions were granted, so the flag stays
                        // false and only a toast is shown.
                        if (!all) {
                            ToastUtils.showShortToast(mContext, "部分权限未正常授予,页面即将关闭");
                        } else {
                            isCheckPermissions = true;
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // When never is true, the app's system permission settings are opened.
                        // Otherwise only a toast is shown, and the next startRecord asks again.
                        if (never) {
                            ToastUtils.showShortToast(mContext, "被永久拒绝授权，请手动授予权限");
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(mContext, permissions);
                        } else {
                            ToastUtils.showShortToast(mContext, "获取权限失败");
                        }
                    }
                });
    }
}
