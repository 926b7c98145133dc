// Stand-in for the avatar image picker library (com.lzy.imagepicker): the image grid screen, reusing the
// list screen of the other picker stand-in (images only). Returns RESULT_CODE_ITEMS with an
// ArrayList<ImageItem> under EXTRA_RESULT_ITEMS; with crop on, each image is replaced by its centre
// square scaled to outPutX x outPutY and saved as getCacheDir()/crop_<millis>.jpg.
package com.lzy.imagepicker.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.lcw.library.imagepicker.activity.ImagePickerActivity;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ImageGridActivity extends ImagePickerActivity {

    @Override
    protected void loadSettings() {
        ImagePicker picker = ImagePicker.getInstance();
        mTitle = "选择图片";
        mShowImage = true;
        mShowVideo = false;
        mMaxCount = picker.isMultiMode() ? picker.getSelectLimit() : 1;
    }

    @Override
    protected void loadThumbnail(ImageView view, String path) {
        if (ImagePicker.getInstance().getImageLoader() != null) {
            ImagePicker.getInstance().getImageLoader().displayImage(this, path, view, mThumbSize, mThumbSize);
        }
    }

    @Override
    protected void deliver(ArrayList<String> paths) {
        ImagePicker picker = ImagePicker.getInstance();
        ArrayList<ImageItem> items = new ArrayList<>();
        for (String path : paths) {
            ImageItem item = new ImageItem();
            item.path = picker.isCrop() ? crop(path, picker.getOutPutX(), picker.getOutPutY()) : path;
            item.name = new File(item.path).getName();
            items.add(item);
        }
        setResult(ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        finish();
    }

    /** The cropped copy's path, or the original path if the image cannot be decoded or written. */
    private String crop(String path, int outX, int outY) {
        Bitmap source;
        // decodeStream on our own stream: decodeFile's close path needs extra JVM module access
        // under Robolectric's native graphics.
        try (FileInputStream in = new FileInputStream(path)) {
            source = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return path;
        }
        if (source == null) return path;
        int side = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        Bitmap out = Bitmap.createScaledBitmap(square, outX, outY, true);
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream os = new FileOutputStream(file)) {
            out.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } catch (IOException e) {
            return path;
        }
        return file.getAbsolutePath();
    }
}
