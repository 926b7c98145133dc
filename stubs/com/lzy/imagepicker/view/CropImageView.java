// Stand-in for the avatar image picker library (com.lzy.imagepicker): only the crop frame styles (the
// frame is not drawn here).
package com.lzy.imagepicker.view;

public class CropImageView {
    public enum Style { RECTANGLE, CIRCLE }
}
