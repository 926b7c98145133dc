// Stand-in for the ImagePicker image/video picker library (com.lcw.library.imagepicker): loads a thumbnail.
package com.lcw.library.imagepicker.utils;

import android.widget.ImageView;

public interface ImageLoader {
    void loadImage(ImageView imageView, String imagePath);
}
