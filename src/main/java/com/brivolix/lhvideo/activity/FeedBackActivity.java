/*
 * Collects feedback text and posts it along with device, version and stored session fields. The
 * click handler rejects blank input before submit runs. submit shows the loading dialog and builds
 * commonsign from the same cmd, channel, imei, time and version values it sends. The callbacks
 * dismiss the dialog, then either close the screen on code 200 or show the server's message.
 */
package com.brivolix.lhvideo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.brivolix.lhvideo.R;
import com.brivolix.lhvideo.base.BaseActivity;
import com.brivolix.lhvideo.entity.ResultBean;
import com.brivolix.lhvideo.utils.APKVersionCodeUtils;
import com.brivolix.lhvideo.utils.ApiUtils;
import com.brivolix.lhvideo.utils.GsonUtils;
import com.brivolix.lhvideo.utils.MD5Util;
import com.brivolix.lhvideo.utils.SPUtils;
import com.brivolix.lhvideo.utils.SystemUtil;
import com.brivolix.lhvideo.utils.ToastUtils;

import okhttp3.Call;

/**
 * 意见反馈: sends the text as a signed "feedback" request and closes on success.
 */
public class FeedBackActivity extends BaseActivity {

    private EditText editContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        Toolbar toolbar = findViewById(R.id.tv_toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        editContent = findViewById(R.id.edit_content);
        findViewById(R.id.btn_submit).setOnClickListener(v -> {
            // Trimmed, so input made only of spaces counts as empty and shows the prompt instead
            // of sending.
            if (TextUtils.isEmpty(editContent.getText().toString().trim())) {
                ToastUtils.showShortToast(mContext, "请输入反馈内容");
                return;
            }
            submit();
        });
    }

    private void submit() {
        getLoadingDialog().show();
        // One timestamp feeds both the signed string and the "time" parameter, so the two always
        // agree.
        long time = System.currentTimeMillis();
        // The arguments follow reuqestEncode's order of cmd, channel, imei, time, version, and
        // "imei" here is the manufacturer and model joined. The values must be the same ones sent
        // below, or the hash will not match the request.
        String sign = ApiUtils.reuqestEncode("feedback", ApiUtils.getChannel(), SystemUtil.getDeviceFactory() + SystemUtil.getDeviceType(),
                String.valueOf(time), APKVersionCodeUtils.getVerName(mContext));
        SPUtils.getInstance(mContext);
        // uid and token are read from SPUtils with defaults 0 and "", so a user with no stored
        // session still sends the request with those values.
        OkHttpUtils.post()
                .url("https://api.example")
                .addParams("cmd", "feedback")
                .addParams("channel", ApiUtils.getChannel())
                .addParams("imei", SystemUtil.getDeviceFactory() + SystemUtil.getDeviceType())
                .addParams("time", time + "")
                .addParams("version", APKVersionCodeUtils.getVerName(mContext))
                .addParams("commonsign", MD5Util.encode(sign))
                .addParams("uid", String.valueOf((int) SPUtils.get("user_id", 0)))
                .addParams("token", (String) SPUtils.get("user_token", ""))
                .addParams("content", editContent.getText().toString().trim())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Both callbacks dismiss the dialog, so it never stays up after the
                        // request ends, whether it fails or succeeds.
                        loadingDialog.dismiss();
                        ToastUtils.showShortToast(mContext, "提交失败,请重试~");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        loadingDialog.dismiss();
                        ResultBean resultBean = GsonUtils.gsonToBean(response, ResultBean.class);
                        // Any code other than 200 keeps the screen open with the server's message,
                        // so the text is still there for another try.
                        if (resultBean.getCode() == 200) {
                            ToastUtils.showShortToast(mContext, "提交成功");
                            finish();
                        } else {
                            ToastUtils.showShortToast(mContext, resultBean.getMessage());
                        }
                    }
                });
    }
}
