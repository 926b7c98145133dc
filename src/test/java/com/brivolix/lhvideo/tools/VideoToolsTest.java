/*
 * Drives VideoToolsActivity under Robolectric, with playback run by ShadowMediaPlayer. The
 * activity asks for camera and microphone access on start; record then opens RecordedActivity with
 * request 1, and selecting a video goes through ImagePickerActivity and then EditVideoActivity
 * with request 1001. A returned video path is played looping in textureView on a newly created
 * MediaPlayer, while a picture result is shown in iv_photo instead. Every player the activity
 * creates is collected in players by the listener set in open(), so assertPlaying checks the
 * newest one, and answer() feeds permission results straight into onRequestPermissionsResult.
 */
package com.brivolix.lhvideo.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import com.brivolix.lhvideo.R;
import com.brivolix.lhvideo.activity.VideoToolsActivity;
import com.lcw.library.imagepicker.ImagePicker;
import com.lcw.library.imagepicker.activity.ImagePickerActivity;
import com.zhaoss.weixinrecorded.activity.EditVideoActivity;
import com.zhaoss.weixinrecorded.activity.RecordedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The video tools screen, and a video that fails to open. */
@RunWith(RobolectricTestRunner.class)
public class VideoToolsTest {

    /**
     * Players in creation order; the last one is the one in use.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private VideoToolsActivity activity;
    private TextureView textureView;
    private ImageView photo;

    @Before
    public void open() {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Every data source reports a 1000 ms length and no preparation delay; ShadowMediaPlayer
        // rejects a data source it has no media info for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        activity = Robolectric.buildActivity(VideoToolsActivity.class).setup().get();
        textureView = activity.findViewById(R.id.textureView);
        photo = activity.findViewById(R.id.iv_photo);
        // On a device the TextureView gets its texture when the hardware renderer draws it.
        textureView.setSurfaceTexture(new SurfaceTexture(0));
    }

    @Test
    public void recordAsksCameraAndMicThenShowsTheResult() throws Exception {
        // The request was made during setup, so it is already recorded here; it must cover both
        // camera and microphone.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).containsAll(
                Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)));
        answer(asked, PackageManager.PERMISSION_GRANTED);

        recordButton().performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecordedActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.requestCode);
        // Runs the real recorder screen and forwards whatever result code and data it set, so the
        // path checked next is the one it returned.
        Activity recorder = Robolectric.buildActivity(RecordedActivity.class, started.intent).setup().get();
        Intent video = shadowOf(recorder).getResultIntent();
        shadowOf(activity).receiveResult(started.intent, shadowOf(recorder).getResultCode(), video);
        assertPlaying(video.getStringExtra("intent_path"));
        // While a video plays the photo view stays hidden.
        assertEquals(View.GONE, photo.getVisibility());

        // A picture result (result_data_type 2) shows in iv_photo instead of the video.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent()
                .putExtra("intent_path", picture.getPath()).putExtra("result_data_type", 2));
        assertEquals(View.VISIBLE, photo.getVisibility());
        assertEquals(View.GONE, textureView.getVisibility());
        Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        assertEquals(30, shown.getWidth());
        assertEquals(20, shown.getHeight());
    }

    @Test
    public void aVideoThatFailsToOpenIsReleasedAndTheNextOnePlays() throws Exception {
        // as on a device: stop() on a player that never opened its video throws
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            players.add(player);
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        });
        answer(shadowOf(activity).getLastRequestedPermission(), PackageManager.PERMISSION_GRANTED);
        recordButton().performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        String broken = "/sdcard/Movies/broken.mp4";
        // setDataSource on this path throws IOException, so this player never opens its video.
        ShadowMediaPlayer.addException(DataSource.toDataSource(broken), new IOException("unreadable"));
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("intent_path", broken));
        // The player that failed has been released, ending in END, instead of the error escaping
        // the result handler.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(players.size() - 1)).getState());

        String good = "/sdcard/Movies/good.mp4";
        // A fresh player is expected for this path; assertPlaying looks only at the newest one.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("intent_path", good));
        assertPlaying(good);
    }

    @Test
    public void withoutPermissionsRecordToastsAndAsksAgain() {
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        // Denies every permission that was asked.
        answer(first, PackageManager.PERMISSION_DENIED);
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drops the settings page opened for a lasting refusal
        }

        recordButton().performClick();
        // Runs the posted work so that the toast and the new permission request take place.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("权限未授权,无法使用~"));
        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        // A new request object shows the click asked again instead of opening the recorder.
        assertNotSame(first, again);
        assertTrue(Arrays.asList(again.requestedPermissions).contains(Manifest.permission.CAMERA));
        Intent next;
        // Whatever was started now names no component, so no explicit screen, RecordedActivity
        // included, was opened.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            assertNull(next.getComponent());
        }
    }

    @Test
    public void selectVideoGoesThroughTheEditorAndPlays() {
        activity.findViewById(R.id.btn_select_video).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        // One video only and no images, set on the shared ImagePicker instance.
        assertEquals(1, ImagePicker.getInstance().getMaxCount());
        assertTrue(ImagePicker.getInstance().isShowVideo());
        assertFalse(ImagePicker.getInstance().isShowImage());

        String picked = "/sdcard/Movies/picked.mp4";
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selectItems", new ArrayList<>(Arrays.asList(picked))));
        // The picked path goes straight to the editor with is_select set; only the editor's result
        // is played.
        ShadowActivity.IntentForResult editor = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(EditVideoActivity.class.getName(), editor.intent.getComponent().getClassName());
        assertEquals(1001, editor.requestCode);
        assertEquals(picked, editor.intent.getStringExtra("intent_path"));
        assertTrue(editor.intent.getBooleanExtra("is_select", false));

        String edited = "/sdcard/Movies/edited.mp4";
        shadowOf(activity).receiveResult(editor.intent, Activity.RESULT_OK, new Intent().putExtra("intent_path", edited));
        assertPlaying(edited);
    }

    /**
     * Found by its label; FIND_VIEWS_WITH_TEXT matches any view whose text contains it, ignoring
     * case, so exactly one match is required to be sure the click hits the record button.
     */
    private View recordButton() {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, "录制视频", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        return found.get(0);
    }

    /**
     * Gives the same answer for every permission in the request; a grant is also recorded on the
     * application's shadow so later permission checks pass, then the callback is called as the
     * system would and the posted work is run.
     */
    private void answer(ShadowActivity.PermissionsRequest request, int result) {
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first so work the result posted has run, then checks that the newest player has this
     * path, has started and loops.
     */
    private void assertPlaying(String path) {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, textureView.getVisibility());
        assertFalse(players.isEmpty());
        MediaPlayer player = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(path), shadowOf(player).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertTrue(player.isLooping());
    }
}
