// Stand-in for the LanSong video editing SDK (com.lansosdk.videoeditor). No video engine here: initSDK
// does nothing.
package com.lansosdk.videoeditor;

import android.content.Context;

public final class LanSoEditor {
    private LanSoEditor() {
    }

    public static void initSDK(Context context, String key) {
    }
}
