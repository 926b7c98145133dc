// Stand-in for the editor screen of the WeChat-style video recording library (com.zhaoss.weixinrecorded).
// No video engine here: it returns the given "intent_path" unchanged with RESULT_OK.
package com.zhaoss.weixinrecorded.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class EditVideoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("intent_path", getIntent().getStringExtra("intent_path")));
        finish();
    }
}
