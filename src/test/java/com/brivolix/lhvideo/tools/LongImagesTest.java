/*
 * Drives LongImagesActivity under Robolectric: images are chosen by answering the picker intent
 * that btn_select starts with a "selectItems" path list, the stacked result is read back from
 * iv_long, and tv_save writes a JPEG into the LeftHand folder of external storage and reports by
 * toast. The static combineImage is also checked on its own with blank bitmaps. The helpers hold
 * the steps the tests repeat: imageFile writes a PNG into the cache folder, pick answers the
 * picker, and awaitToast waits for the save's report. The main looper is idled between clicks,
 * since a click only works again after that.
 */
package com.brivolix.lhvideo.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.brivolix.lhvideo.R;
import com.brivolix.lhvideo.activity.LongImagesActivity;
import com.lcw.library.imagepicker.ImagePicker;
import com.lcw.library.imagepicker.activity.ImagePickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** Stacking picked images into one long image and saving it, with decoding and save faults. */
@RunWith(RobolectricTestRunner.class)
public class LongImagesTest {

    @Test
    public void pickedImagesAreStackedShownAndSaved() throws Exception {
        LongImagesActivity activity = Robolectric.buildActivity(LongImagesActivity.class).setup().get();
        // The folder the save writes into; saving with nothing picked must not create it.
        File saved = new File(Environment.getExternalStorageDirectory(), "LeftHand");
        activity.findViewById(R.id.tv_save).performClick();
        assertEquals("请选择图片拼接", ShadowToast.getTextOfLatestToast());
        assertFalse(saved.exists());
        // Runs the posted main-looper work so that the next click is accepted.
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.btn_select).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The select button sets up the shared ImagePicker instance: at most 9 items, images but
        // no videos.
        assertEquals(9, ImagePicker.getInstance().getMaxCount());
        assertTrue(ImagePicker.getInstance().isShowImage());
        assertFalse(ImagePicker.getInstance().isShowVideo());
        // Both images are 60 wide, so they stack without scaling: 40 + 25 gives a 60 x 65 image.
        ArrayList<String> picked = new ArrayList<>(Arrays.asList(imageFile("a.png", 60, 40), imageFile("b.png", 60, 25)));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectItems", picked));
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_long)).getDrawable()).getBitmap();
        assertEquals(60, shown.getWidth());
        assertEquals(65, shown.getHeight());
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.tv_save).performClick();
        awaitToast("保存成功");
        // The file may be listed before its bytes are written, so this polls every 20 ms for up to
        // 10 s until a .jpg holds at least the 3 bytes read below.
        long deadline = System.currentTimeMillis() + 10_000;
        File[] jpegs = null;
        while (System.currentTimeMillis() < deadline && (jpegs == null || jpegs.length == 0 || jpegs[0].length() < 3)) {
            Thread.sleep(20);
            jpegs = saved.listFiles((dir, name) -> name.endsWith(".jpg"));
        }
        assertTrue("no JPEG under LeftHand/", jpegs != null && jpegs.length == 1);
        byte[] head = new byte[3];
        try (FileInputStream in = new FileInputStream(jpegs[0])) {
            assertEquals(3, in.read(head));
        }
        // FF D8 FF is the JPEG start-of-image marker followed by the first byte of the next
        // marker.
        assertTrue(Arrays.equals(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF}, head));
    }

    @Test
    public void combineImageStacksEqualWidthsAndScalesMixedOnesToTheWidest() {
        // Equal widths just add heights: 50 + 30 = 80 at width 100.
        Bitmap same = LongImagesActivity.combineImage(Arrays.asList(bitmap(100, 50), bitmap(100, 30)));
        assertEquals(100, same.getWidth());
        assertEquals(80, same.getHeight());

        // 100x50 -> 200x100, 200x40 stays, 100x10 -> 200x20
        Bitmap mixed = LongImagesActivity.combineImage(Arrays.asList(bitmap(100, 50), bitmap(200, 40), bitmap(100, 10)));
        assertEquals(200, mixed.getWidth());
        // Heights after scaling to width 200: 100 + 40 + 20 = 160.
        assertEquals(160, mixed.getHeight());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real decoding: an undecodable file gives null
    public void undecodableFilesAreLeftOutAndWideImagesAreDecodedAtScreenWidth() throws Exception {
        LongImagesActivity activity = Robolectric.buildActivity(LongImagesActivity.class).setup().get();
        File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.txt");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not an image".getBytes("UTF-8"));
        }
        // The text file alone decodes to nothing and is dropped, so there is nothing to save and
        // the prompt toast comes back.
        pick(activity, text.getPath());
        activity.findViewById(R.id.tv_save).performClick();
        assertEquals("请选择图片拼接", ShadowToast.getTextOfLatestToast());

        int screen = activity.getResources().getDisplayMetrics().widthPixels;
        // Three screens wide: half of that is still wider than the screen, a quarter is not, so
        // both sides are divided by 4 and 400 becomes 100; the text file after it is again left
        // out.
        pick(activity, imageFile("wide.png", screen * 3, 400), text.getPath());
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_long)).getDrawable()).getBitmap();
        assertEquals(screen * 3 / 4, shown.getWidth()); // halved twice
        assertEquals(100, shown.getHeight());
    }

    @Test
    public void aSaveThatCannotWriteSaysSoAndScansNothing() throws Exception {
        LongImagesActivity activity = Robolectric.buildActivity(LongImagesActivity.class).setup().get();
        pick(activity, imageFile("a.png", 60, 40));
        // a plain file where the LeftHand folder should be: the image cannot be created
        assertTrue(new File(Environment.getExternalStorageDirectory(), "LeftHand").createNewFile());
        activity.findViewById(R.id.tv_save).performClick();
        awaitToast("保存失败");
        // A failed save sends no broadcast at all.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
    }

    /**
     * Clicks select, takes the picker intent it started and answers it with the given paths as one
     * RESULT_OK result; the final idle lets the result's work finish before the caller reads
     * iv_long.
     */
    private static void pick(LongImagesActivity activity, String... paths) {
        shadowOf(Looper.getMainLooper()).idle(); // re-enables clicks after the last one
        activity.findViewById(R.id.btn_select).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selectItems", new ArrayList<>(Arrays.asList(paths))));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The save reports from its own thread: runs the main looper until the toast shows. */
    private static void awaitToast(String text) throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        // Polls every 20 ms for at most 10 s, idling the looper each time so a posted toast can
        // show; on timeout the assert after the loop fails with the last toast seen.
        while (!text.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static Bitmap bitmap(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Writes a blank PNG of that size into the cache folder and returns its path; reusing a name
     * overwrites the earlier file.
     */
    private static String imageFile(String name, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap(width, height).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
