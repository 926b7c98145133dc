/*
 * Shows two entries, publish video and publish area, each of which opens its own activity only
 * while the stored vip_time lies in the future. Otherwise a dialog offers to open
 * RechargeActivity. Fade transitions of 200 ms are set for enter and exit. The toolbar arrow and
 * the back key both leave through finishActivity, so on Lollipop and later the exit fade plays.
 */
package com.brivolix.lhvideo.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.transition.Fade;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivolix.lhvideo.R;
import com.brivolix.lhvideo.base.BaseActivity;
import com.brivolix.lhvideo.utils.SPUtils;

public class PublishActivity extends BaseActivity {

    @BindView(R.id.tv_toolbar)
    Toolbar tvToolbar;
    @BindView(R.id.rl_publish_video)
    RelativeLayout rlPublishVideo;
    @BindView(R.id.rl_publish_area)
    RelativeLayout rlPublishArea;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        ButterKnife.bind(this);
        // This run-time check is what guards the Window transition calls on older releases;
        // RequiresApi is only an annotation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setEnterTransition(new Fade().setDuration(200));
            getWindow().setExitTransition(new Fade().setDuration(200));
        }
        tvToolbar.setNavigationOnClickListener(view -> {
            finishActivity();
        });
    }

    /**
     * finishAfterTransition plays the exit fade before closing; older releases just finish.
     */
    private void finishActivity() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    @OnClick({R.id.rl_publish_video, R.id.rl_publish_area})
    public void onViewClicked(View view) {
        //判断是否是会员
        SPUtils.getInstance(mContext);
        // vip_time is compared with System.currentTimeMillis, so it is a millisecond time; the
        // default 0 makes a user with nothing stored count as expired, and the cast needs the
        // stored value to be a Long.
        long vip_time = (long) SPUtils.get("vip_time", 0L);
        switch (view.getId()) {
            case R.id.rl_publish_video:
                //跳转至发布视频
                if (vip_time < System.currentTimeMillis()) {
                    showPayPop();
                } else {
                    startActivity(new Intent(mContext, PublishVideoActivity.class));
                }
                break;
            case R.id.rl_publish_area:
                //跳转至发布专区
                if (vip_time < System.currentTimeMillis()) {
                    showPayPop();
                } else {
                    startActivity(new Intent(mContext, PublishAreaActivity.class));
                }
                break;
            default:
                break;
        }
    }

    private void showPayPop() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("提示");
        builder.setMessage("该功能为会员权益功能，请购买会员！");
        // Not cancelable, so back or an outside touch cannot close it; only one of its two buttons
        // can.
        builder.setCancelable(false);
        builder.setPositiveButton("确定", (dialog, which) -> {
            dialog.dismiss();
            startActivity(new Intent(mContext, RechargeActivity.class));
        });
        builder.setNegativeButton("取消", (dialog, which) -> {
            dialog.dismiss();
        });
        builder.show();
    }
}
