// Stand-in for the recorder screen of the WeChat-style video recording library (com.zhaoss.weixinrecorded).
// No camera or video engine here: it writes a small placeholder file record_<millis>.mp4 into the app's
// Movies folder (or getFilesDir()) and returns RESULT_OK with "intent_path" and "result_data_type" = 1.
package com.zhaoss.weixinrecorded.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RecordedActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File dir = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) dir = getFilesDir();
        dir.mkdirs();
        File file = new File(dir, "record_" + System.currentTimeMillis() + ".mp4");
        try (FileOutputStream os = new FileOutputStream(file)) {
            os.write("placeholder video".getBytes("UTF-8"));
            setResult(RESULT_OK, new Intent().putExtra("intent_path", file.getAbsolutePath()).putExtra("result_data_type", 1));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
