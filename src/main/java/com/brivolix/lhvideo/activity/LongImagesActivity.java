/*
 * Lets the user pick up to nine images, stacks them top to bottom into one tall bitmap shown on
 * screen, and saves that bitmap as a JPEG. Control runs from the select button to selectPhoto,
 * which opens the picker with request code 100. The picker's result comes back through
 * onActivityResult, which fills images and calls imgToBitmap. imgToBitmap decodes each file at
 * reduced size and passes the list to combineImage, whose result is kept in the bitmap field. The
 * save button then hands that field to saveImage, and onSaveBitmap writes the file on a worker
 * thread and reports back on the UI thread.
 */
package com.brivolix.lhvideo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lcw.library.imagepicker.ImagePicker;
import com.orhanobut.logger.Logger;
import com.brivolix.lhvideo.R;
import com.brivolix.lhvideo.base.BaseActivity;
import com.brivolix.lhvideo.utils.GlideLoader;
import com.brivolix.lhvideo.utils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LongImagesActivity extends BaseActivity {
    @BindView(R.id.tv_toolbar)
    Toolbar tvToolbar;
    @BindView(R.id.btn_select)
    Button btnSelect;
    @BindView(R.id.iv_long)
    ImageView ivLong;
    @BindView(R.id.tv_save)
    TextView tvSave;

    /**
     * Paths from the latest picker result, and null until one arrives; each new result replaces
     * the previous list.
     */
    ArrayList<String> images = null;
    /**
     * The combined image shown in ivLong and used by the save button, which refuses to save while
     * it is still null.
     */
    private Bitmap bitmap;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 100, the code selectPhoto starts the picker with, are
        // handled; other results are ignored.
        if (resultCode == RESULT_OK && requestCode == 100) {
            images = data.getStringArrayListExtra("selectItems");
            imgToBitmap();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_long_images);
        ButterKnife.bind(this);
        tvToolbar.setNavigationOnClickListener(v -> finish());
    }

    private void imgToBitmap() {
        List<Bitmap> bitmaps = new ArrayList<>();
        if (images.size() > 0) {
            // Each image is decoded at a halved size until it is no wider than the screen, so
            // nine camera photos still fit in memory once stacked.
            int maxWidth = getResources().getDisplayMetrics().widthPixels;
            for (String filePath : images) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A bounds-only decode fills outWidth without allocating pixels, so the sample
                // size can be chosen before the real decode.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options);
                options.inSampleSize = 1;
                // Example: with a screen 1080 px wide and a photo 4000 px wide, 4000/1 and 4000/2
                // both exceed 1080, but 4000/4 = 1000 does not, so inSampleSize ends at 4.
                while (options.outWidth / options.inSampleSize > maxWidth) {
                    options.inSampleSize *= 2;
                }
                options.inJustDecodeBounds = false;
                // decodeFile returns null for an unreadable path, and combineImage does not accept
                // null entries, so such a file is left out.
                Bitmap decoded = BitmapFactory.decodeFile(filePath, options);
                if (decoded != null) {
                    bitmaps.add(decoded);
                }
            }
            // If no file could be decoded, the previous combined bitmap and the image view stay as
            // they were.
            if (bitmaps.size() > 0) {
                bitmap = combineImage(bitmaps);
                ivLong.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * 选取图片
     */
    private void selectPhoto() {
        // Up to nine images only, no videos or camera; the selection returns to onActivityResult
        // under request code 100.
        ImagePicker
                .getInstance()
                .setTitle("图片选择")//设置标题
                .showCamera(false)//设置是否显示拍照按钮
                .showImage(true)//设置是否展示图片
                .showVideo(false)//设置是否展示视频
                .setSingleType(true) // 设置图片视频不能同时选择
                .setMaxCount(9)//设置最大选择图片数目
                .setImageLoader(new GlideLoader())//设置自定义图片加载器
                .start(this, 100);
    }

    /**
     * 多张图片合成一张
     */
    public static Bitmap combineImage(List<Bitmap> images) {
        // The output width is the widest input, and when widths differ every narrower image is
        // scaled up to it keeping its aspect ratio. Every input bitmap is recycled after drawing,
        // so callers must not use the list's bitmaps afterwards. An empty list gives a 0-by-0
        // size, which createBitmap rejects, so imgToBitmap only calls this with at least one
        // bitmap.
        Bitmap resultImage = null;
        //判断是否等宽, 只要有一张不等宽,都要重新调整宽度
        boolean resize = false;
        // 记录整体的宽度 , 调整大小使用到
        int bitmapWidth = 0;
        //已一个等宽来比较, 如果有一张不等宽,就要全部进行等比例缩放
        for (Bitmap bitmap : images) {
            // Example with widths 800, 1000, 800: the first sets bitmapWidth to 800 without
            // flagging resize, the 1000 sets resize and raises the width to 1000, and the last 800
            // leaves both as they are.
            if (bitmapWidth != bitmap.getWidth()) {
                //不一样的情况要排除最刚开始的情况,只有两个以上的宽度不相等才开始调整大小
                if (bitmapWidth != 0) {
                    resize = true;
                }
                //必须采用最大的宽度,否则又会放大
                if (bitmapWidth < bitmap.getWidth()) {
                    bitmapWidth = bitmap.getWidth();
                }
            }
        }

        //记录整体高度
        int resultHeight = 0;
        // Scaled heights use integer division after multiplying. For example, 800×600 scaled to
        // 1000 wide gives 1000*600/800 = 750. The drawing loop uses the same product, so the
        // summed height matches what is drawn.
        if (resize) {
            //等比例放大所有图片
            for (Bitmap bitmap : images) {
                //等比例缩放
                resultHeight += bitmapWidth * bitmap.getHeight() / bitmap.getWidth();
            }
        } else {
            for (Bitmap bitmap : images) {
                //相加
                resultHeight += bitmap.getHeight();
            }
        }

        // ARGB_8888 takes 4 bytes per pixel, so a 1000×3000 result needs about 12 MB.
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        resultImage = Bitmap.createBitmap(bitmapWidth, resultHeight, config);
        Canvas canvas = new Canvas(resultImage);
        // 记录已经绘治的bitmap的高度
        int already_draw_height = 0;
        // already_draw_height is the y offset of the next image, so each image starts directly
        // below the one before it.
        for (int i = 0; i < images.size(); i++) {
            if (resize) {
                //重新计算宽高,进行等比例缩放
                if (bitmapWidth != images.get(i).getWidth()) {
                    //获取调整后的高度
                    int bitmapHeight = images.get(i).getHeight() * bitmapWidth / images.get(i).getWidth();
                    // The scaled copy is only needed for this draw and is recycled right after.
                    Bitmap resizeBitmap = resizeBitmap(images.get(i), bitmapWidth, bitmapHeight);
                    canvas.drawBitmap(resizeBitmap, 0, already_draw_height, null);
                    already_draw_height += bitmapHeight;
                    resizeBitmap.recycle();
                } else {
                    canvas.drawBitmap(images.get(i), 0, already_draw_height, null);
                    already_draw_height += images.get(i).getHeight();
                }
            } else {
                canvas.drawBitmap(images.get(i), 0, already_draw_height, null);
                already_draw_height += images.get(i).getHeight();
            }
            // The source bitmap is recycled whether or not a scaled copy was drawn.
            images.get(i).recycle();
        }
        return resultImage;
    }

    /**
     * 缩放图片
     */
    public static Bitmap resizeBitmap(Bitmap src, int newWidth, int newHeight) {
        // Separate x and y factors; for 800→1000 wide and 600→750 high both are 1.25, so the
        // aspect ratio holds.
        float scaleWidth = (float) newWidth / (float) src.getWidth();
        float scaleHeight = (float) newHeight / (float) src.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // Passing true for filter smooths the scaled pixels instead of using nearest-neighbour
        // sampling.
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    @OnClick({R.id.btn_select, R.id.tv_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_select:
                selectPhoto();
                break;
            case R.id.tv_save:
                // bitmap is still null when no selection has produced a combined image yet.
                if (bitmap == null) {
                    ToastUtils.showShortToast(mContext, "请选择图片拼接");
                    return;
                }
                // Naming by current milliseconds gives each tap a fresh file name.
                String imgName = System.currentTimeMillis() + ".jpg";
                saveImage(bitmap, imgName);
                break;
        }
    }

    public void saveImage(final Bitmap bitmap, final String imgName) {
        // Built from the same folder and name that onSaveBitmap writes, so the exists check looks
        // at the file that would be created.
        String filePath = Environment.getExternalStorageDirectory() + "/LeftHand/" + imgName;
        Logger.e("onViewClicked:sd卡== " + filePath);
        File file = new File(filePath);
        // The file is written on a background thread, which reports the outcome when it is done.
        if (!file.exists()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs off the UI thread, which is why onSaveBitmap posts its toasts with
                    // runOnUiThread.
                    onSaveBitmap(bitmap, mContext, imgName);
                }
            }).start();

        } else {
            ToastUtils.showShortToast(mContext, "已保存");
        }
    }


    /*
     * 保存文件
     */
    private void onSaveBitmap(Bitmap bitmap, Context context, String bitName) {
        // mkdir creates only the LeftHand folder directly under external storage.
        File file = new File(Environment.getExternalStorageDirectory(), "LeftHand");
        if (!file.exists()) {
            file.mkdir();
        }
        File fileName = new File(file, bitName);
        try (FileOutputStream fos = new FileOutputStream(fileName)) {
            // compress returns false when it cannot encode; turning that into an IOException sends
            // it down the same failure path as a write error. Quality 100 is the highest JPEG
            // setting.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                throw new IOException("JPEG not written");
            }
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            runOnUiThread(() -> ToastUtils.showShortToast(context, "保存失败"));
            return;
        } catch (IOException e) {
            e.printStackTrace();
            runOnUiThread(() -> ToastUtils.showShortToast(context, "保存失败"));
            return;
        }

        //保存图片后发送广播通知更新数据库
        Uri uri = Uri.parse("file://" + fileName);
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        runOnUiThread(() -> ToastUtils.showShortToast(context, "保存成功"));
    }

}
