// Stand-in for the ImagePicker image/video picker library (com.lcw.library.imagepicker): the picker screen.
// Lists the media files under the shared Pictures, Movies and DCIM folders (newest first); a tap toggles
// a row (with a limit of 1 it returns at once) and "确定" returns the selection in tap order.
package com.lcw.library.imagepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lcw.library.imagepicker.ImagePicker;
import com.lcw.library.imagepicker.utils.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Reads its settings through loadSettings, walks the three shared folders recursively, and keeps
 * each file whose lower-cased extension is in an enabled image or video list; the title, list and
 * button are built in code. Rows show a thumbnail through loadThumbnail for images or a play icon
 * for videos, and a 1-based tap-order number before selected names; taps beyond mMaxCount are
 * ignored. loadSettings, loadThumbnail and deliver are the hooks ImageGridActivity overrides to
 * use its own settings, thumbnail loader and ImageItem result.
 */
public class ImagePickerActivity extends Activity {
    private static final List<String> IMAGE_EXT = Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp");
    private static final List<String> VIDEO_EXT = Arrays.asList("mp4", "3gp", "mkv", "webm", "mov");

    protected String mTitle;
    protected boolean mShowImage;
    protected boolean mShowVideo;
    protected int mMaxCount;
    /** Thumbnail edge in pixels. */
    protected int mThumbSize;
    private final List<File> files = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();

    /** Fills mTitle, mShowImage, mShowVideo and mMaxCount. */
    protected void loadSettings() {
        ImagePicker picker = ImagePicker.getInstance();
        mTitle = picker.getTitle();
        mShowImage = picker.isShowImage();
        mShowVideo = picker.isShowVideo();
        mMaxCount = picker.getMaxCount();
    }

    protected void loadThumbnail(ImageView view, String path) {
        ImageLoader loader = ImagePicker.getInstance().getImageLoader();
        if (loader != null) loader.loadImage(view, path);
    }

    /** Returns the picked absolute paths and closes the screen. */
    protected void deliver(ArrayList<String> paths) {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("selectItems", paths));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadSettings();
        mThumbSize = (int) (64 * getResources().getDisplayMetrics().density);
        for (String dir : new String[]{Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_DCIM}) {
            scan(Environment.getExternalStoragePublicDirectory(dir));
        }
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(mTitle);
        title.setTextSize(18);
        title.setPadding(mThumbSize / 4, mThumbSize / 4, mThumbSize / 4, mThumbSize / 4);
        root.addView(title);

        final ListView list = new ListView(this);
        final BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return files.size();
            }

            @Override
            public Object getItem(int position) {
                return files.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout row = (LinearLayout) convertView;
                if (row == null) {
                    row = new LinearLayout(ImagePickerActivity.this);
                    row.setGravity(Gravity.CENTER_VERTICAL);
                    row.setPadding(8, 8, 8, 8);
                    ImageView thumb = new ImageView(ImagePickerActivity.this);
                    thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    row.addView(thumb, new LinearLayout.LayoutParams(mThumbSize, mThumbSize));
                    TextView name = new TextView(ImagePickerActivity.this);
                    name.setPadding(mThumbSize / 4, 0, 0, 0);
                    row.addView(name);
                }
                File file = files.get(position);
                String path = file.getAbsolutePath();
                ImageView thumb = (ImageView) row.getChildAt(0);
                if (IMAGE_EXT.contains(extension(file))) {
                    loadThumbnail(thumb, path);
                } else {
                    thumb.setImageResource(android.R.drawable.ic_media_play);
                }
                int order = selected.indexOf(path);
                ((TextView) row.getChildAt(1)).setText(order < 0 ? file.getName() : (order + 1) + ". " + file.getName());
                row.setBackgroundColor(order < 0 ? 0 : 0x332196F3);
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            String path = files.get(position).getAbsolutePath();
            if (mMaxCount <= 1) {
                deliver(new ArrayList<>(Collections.singletonList(path)));
                return;
            }
            if (selected.contains(path)) {
                selected.remove(path);
            } else if (selected.size() < mMaxCount) {
                selected.add(path);
            }
            adapter.notifyDataSetChanged();
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(v -> {
            if (!selected.isEmpty()) deliver(new ArrayList<>(selected));
        });
        root.addView(ok);
        setContentView(root);
    }

    private void scan(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File f : children) {
            if (f.isDirectory()) {
                scan(f);
            } else if ((mShowImage && IMAGE_EXT.contains(extension(f))) || (mShowVideo && VIDEO_EXT.contains(extension(f)))) {
                files.add(f);
            }
        }
    }

    private static String extension(File f) {
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(java.util.Locale.ROOT);
    }
}
