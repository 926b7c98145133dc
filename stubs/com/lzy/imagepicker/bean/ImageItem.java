// Stand-in for the avatar image picker library (com.lzy.imagepicker): one picked image.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String name;
    /** Absolute file path (of the cropped copy when cropping is on). */
    public String path;
}
