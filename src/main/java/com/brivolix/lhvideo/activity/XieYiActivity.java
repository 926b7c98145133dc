/*
 * Shows the static activity_xie_yi layout with a toolbar whose navigation button closes the
 * screen; it has no other state or logic.
 */
package com.brivolix.lhvideo.activity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivolix.lhvideo.R;
import com.brivolix.lhvideo.base.BaseActivity;

public class XieYiActivity extends BaseActivity {
    @BindView(R.id.tv_toolbar)
    Toolbar tvToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xie_yi);
        ButterKnife.bind(this);
        tvToolbar.setNavigationOnClickListener(view -> finish());
    }
}
