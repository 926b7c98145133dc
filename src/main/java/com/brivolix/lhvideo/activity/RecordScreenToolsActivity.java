/*
 * Shows the screen-recording layout with a toolbar whose navigation icon closes the screen. The
 * start and stop buttons are bound, but no click handling is attached to them.
 */
package com.brivolix.lhvideo.activity;

import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivolix.lhvideo.R;
import com.brivolix.lhvideo.base.BaseActivity;

public class RecordScreenToolsActivity extends BaseActivity {

    @BindView(R.id.tv_toolbar)
    Toolbar tvToolbar;

    @BindView(R.id.btnStart)
    Button btnStart;
    @BindView(R.id.btnStop)
    Button btnStop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_screen);
        ButterKnife.bind(this);

        tvToolbar.setNavigationOnClickListener(v -> {
            finish();
        });


    }



}
