// Stand-in for the LanSong video editing SDK (com.lansosdk.videoeditor). No video engine here: the
// working folder is only kept.
package com.lansosdk.videoeditor;

public final class LanSongFileUtil {
    private static String fileDir;

    private LanSongFileUtil() {
    }

    public static void setFileDir(String dir) {
        fileDir = dir;
    }
}
