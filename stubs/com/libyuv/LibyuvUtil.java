// Stand-in for the libyuv native conversion wrapper (com.libyuv). No native library here: loadLibrary
// does nothing.
package com.libyuv;

public final class LibyuvUtil {
    private LibyuvUtil() {
    }

    public static void loadLibrary() {
    }
}
