/*
 * Lets the user pick one video, uploads it to object storage, then registers it with the app's
 * server as a new post. On creation, getOssToken asks the server for temporary storage
 * credentials, and its success builds the OSS client in initOSS. A video picked in
 * onActivityResult is uploaded by uploadToOss, whose success fills videoUrl and coverImgUrl and
 * sets isSucess. The publish tap only calls publish while isSucess is true, and publish sends
 * videoName as the address. These fields are the state shared between the async callbacks and the
 * click handler.
 */
package com.brivolix.lhvideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.lcw.library.imagepicker.ImagePicker;
import com.makeramen.roundedimageview.RoundedImageView;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.brivolix.lhvideo.R;
import com.brivolix.lhvideo.base.BaseActivity;
import com.brivolix.lhvideo.entity.ResultBean;
import com.brivolix.lhvideo.entity.UpLoadBean;
import com.brivolix.lhvideo.utils.APKVersionCodeUtils;
import com.brivolix.lhvideo.utils.ApiUtils;
import com.brivolix.lhvideo.utils.GlideLoader;
import com.brivolix.lhvideo.utils.GlideUtil;
import com.brivolix.lhvideo.utils.GsonUtils;
import com.brivolix.lhvideo.utils.MD5Util;
import com.brivolix.lhvideo.utils.SPUtils;
import com.brivolix.lhvideo.utils.SystemUtil;
import com.brivolix.lhvideo.utils.ToastUtils;

import java.util.ArrayList;

import okhttp3.Call;

public class PublishVideoActivity extends BaseActivity {

    @BindView(R.id.tv_toolbar)
    Toolbar tvToolbar;

    @BindView(R.id.tv_pub)
    TextView tvPub;
    @BindView(R.id.rl_select)
    RelativeLayout rlSelect;
    @BindView(R.id.img_content)
    RoundedImageView imgContent;
    @BindView(R.id.img_delete)
    ImageView imgDelete;
    @BindView(R.id.img_video_play)
    ImageView imgVideoPlay;
    @BindView(R.id.rl_video_content)
    RelativeLayout rlVideoContent;

    /**
     * Paths returned by the picker; only the first entry is ever used, since the picker is limited
     * to one item.
     */
    ArrayList<String> images = null;

    /**
     * Stays null until initOSS runs after a successful token response, and uploadToOss uses it
     * without a check, so a pick must come after the credentials arrive.
     */
    private OSS oss;

    /**
     * Generated anew for each pick and used twice: as the storage object name under "video/" and
     * as the address field sent by publish.
     */
    private String videoName;
    private String coverImgUrl;
    private String videoUrl;
    /**
     * True only from a successful upload until the delete tap or the next pick; it gates publish.
     */
    private boolean isSucess;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 matches the one passed to the picker in selectVideo; cancelled picks fail the
        // RESULT_OK test and are ignored.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            images = data.getStringArrayListExtra("selectItems");
            Logger.e(images.get(0));

            // Math.random() lies in [0,1), so num ranges from 10000 to 99999; for example 0.5
            // gives (4.5 + 1) * 10000 = 55000.
            int num = (int) ((Math.random() * 9 + 1) * 10000);

            // Millisecond timestamp digits followed by the five random digits, always with ".mp4",
            // whatever format the picked file has.
            videoName = System.currentTimeMillis() + String.valueOf(num) + ".mp4";
            isSucess = false;
            Logger.e("视频路劲:" + videoName);

            // Sends the first picked path to the "lefthand" bucket with key "video/" + videoName.
            uploadToOss(oss,"lefthand", "video/", videoName, images.get(0));
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_video);
        ButterKnife.bind(this);

        // The toolbar's navigation icon closes the screen.
        tvToolbar.setNavigationOnClickListener(v -> {
            finish();
        });

        // Credentials are requested at once on open; if the request fails, the screen closes.
        getOssToken();

    }

    /**
     * 上传方法
     *
     * @param oss
     * @param butket
     * @param objectKey
     * @param path
     */
    private void uploadToOss(OSS oss, String butket, String diretory, String objectKey, String path) {


        // The key is diretory + objectKey joined with no separator, so diretory must carry its own
        // trailing slash, as "video/" does.
        Logger.e("开始上传"+butket+diretory+objectKey+path);


        // 构造上传请求。
        Logger.e("butket"+butket);
        Logger.e("objectKey"+diretory+objectKey);
        Logger.e("path"+path);
        // The request reads the local file at path and stores it under bucket/key.
        PutObjectRequest put = new PutObjectRequest(butket, diretory+objectKey, path);

        // 设置上传进度回调

        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Runs on every progress tick; the show is posted to the UI thread because the SDK
                // callback may arrive on a worker thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getLoadingDialog().show();
                    }
                });
            }
        });

        // 异步上传时可以设置回调接口。
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Logger.e("上传成功" + result.toString());

                // Set from the SDK callback thread before the UI update, so publish becomes
                // allowed as soon as the object is stored.
                isSucess = true;
                // Rebuilt by hand from the bucket host, the same "video/" prefix and videoName, so
                // it has to stay in step with the bucket and directory passed to uploadToOss.
                videoUrl = "https://lefthand.oss-cn-shanghai.aliyuncs.com/video/" + videoName;
                Logger.e("videoUrl" + videoUrl);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        rlVideoContent.setVisibility(View.VISIBLE);
                        // Query parameters ask the storage service's video processing for a JPEG
                        // snapshot of the uploaded file (t_1000 as the time offset, w/h as the
                        // size), so no cover is uploaded separately.
                        coverImgUrl = videoUrl + "?x-oss-process=video/snapshot,t_1000,f_jpg,w_1200,h_1500,m_fast,ar_auto";
                        Logger.e("coverImgUrl" + coverImgUrl);
                        // Loads the snapshot into the preview image.
                        GlideUtil.show(mContext, coverImgUrl, imgContent);


                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常。
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShortToast(mContext, "上传失败");
                        loadingDialog.dismiss();
                    }
                });
                // Either exception may be null: the client one covers local errors such as the
                // network, the service one covers errors returned by the server.
                if (clientExcepion != null) {
                    // 本地异常如网络异常等。
                    Logger.e( clientExcepion.getMessage() + "");
                }
                if (serviceException != null) {
                    // 服务异常。
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });

    }

    /**
     * 获取上传地址
     */
    private void getOssToken() {
        // Stays shown until one of the callbacks below dismisses it.
        getLoadingDialog().show();

        long time = System.currentTimeMillis();
        // The signature string is built from the same cmd, channel, imei, time and version values
        // sent as form fields; its MD5 goes out as commonsign, so any change to those values must
        // appear in both places.
        String sign = ApiUtils.reuqestEncode("getOssToken", ApiUtils.getChannel(), SystemUtil.getDeviceFactory() + SystemUtil.getDeviceType(), String.valueOf(time), APKVersionCodeUtils.getVerName(mContext));

        SPUtils.getInstance(mContext);
        // Falls back to 0 when no user id is stored.
        int user_id = (int) SPUtils.get("user_id", 0);

        OkHttpUtils.post()
                .url("https://api.example")
                .addParams("cmd", "getOssToken")
                .addParams("channel", ApiUtils.getChannel())
                .addParams("imei", SystemUtil.getDeviceFactory() + SystemUtil.getDeviceType())
                .addParams("time", time + "")
                .addParams("version", APKVersionCodeUtils.getVerName(mContext))
                .addParams("commonsign", MD5Util.encode(sign))
                .addParams("token", (String) SPUtils.get("user_token", ""))
                .addParams("uid", String.valueOf(user_id))
                .addParams("token", (String) SPUtils.get("user_token", ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        loadingDialog.dismiss();
                        ToastUtils.showShortToast(mContext, "获取上传地址失败");
                        // Closes the screen, since no upload can happen without credentials.
                        finish();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        loadingDialog.dismiss();

                        // Only code 200 counts as success; its data carries the temporary
                        // credentials.
                        UpLoadBean upLoadBean = GsonUtils.gsonToBean(response, UpLoadBean.class);
                        if (upLoadBean.getCode() == 200) {
                            //获取上传地址成功
                            initOSS(upLoadBean.getData());
                        } else {
                            // For any other code, shows a dialog that can't be dismissed by
                            // tapping outside, with the server's message. Confirm opens
                            // RechargeActivity and cancel just leaves; both finish this screen.
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setTitle("提示");
                            builder.setCancelable(false);
                            builder.setMessage(upLoadBean.getMessage());
                            builder.setPositiveButton("确定", (dialog, which) -> {
                                dialog.dismiss();
                                startActivity(new Intent(mContext, RechargeActivity.class));
                                finish();
                            });
                            builder.setNegativeButton("取消", (dialog, which) -> {
                                dialog.dismiss();
                                finish();
                            });
                            builder.show();
                        }
                    }
                });
    }

    /**
     * 初始化oss凭证
     *
     * @param data
     */
    private void initOSS(UpLoadBean.DataBean data) {

// Temporary credentials: a key id, a secret and the security token, all taken from the server
// response.
OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(data.getAccessKeyId(), data.getAccessKeySecret(), data.getSecurityToken());
        // 15 s connect and socket timeouts, at most 5 concurrent requests, 2 retries after a
        // failure.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // Socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数

        OSSLog.enableLog();

        // This endpoint's region must match the bucket host used to build videoUrl, or the preview
        // URL will point elsewhere.
        oss = new OSSClient(getApplicationContext(), ApiUtils.getOssEndpoint(), credentialProvider, conf);

    }

    /**
     * 选择视频
     */
    private void selectVideo() {
        // Videos only, one item, no camera. The result comes back to onActivityResult with request
        // code 100 and the "selectItems" extra.
        ImagePicker.getInstance()
                .setTitle("视频选择")
                .showCamera(false)//是否显示相机按钮
                .showImage(false)//是否显示图片
                .showVideo(true)//是否显示视频
                .setSingleType(true)//设置图片视频不能同时选择
                .setMaxCount(1)//最大选择图片数量
                .setImageLoader(new GlideLoader())
                .start(PublishVideoActivity.this, 100);
    }


    @OnClick({R.id.tv_pub, R.id.rl_select, R.id.img_delete, R.id.img_video_play})
    public void onViewClicked(View view) {
        // Each bound view forwards here, and the branch is chosen by the id of the clicked view.
        switch (view.getId()) {
            case R.id.tv_pub:
                // Publishing requires a finished upload; otherwise only a hint is shown.
                if (isSucess) {
                    publish();
                } else {
                    ToastUtils.showShortToast(mContext, "请先选择视频！");
                }
                break;
            case R.id.rl_select:
                selectVideo();
                break;
            // Clears the URLs and the flag so publish is refused again. INVISIBLE hides the
            // preview but keeps its layout space; the stored object and videoName are left as they
            // are.
            case R.id.img_delete:
                //删除视频
                videoUrl="";
                coverImgUrl="";
                isSucess=false;
                rlVideoContent.setVisibility(View.INVISIBLE);
                break;
            case R.id.img_video_play:
                // The player screen receives both URLs as extras.
                Intent intent = new Intent(mContext, SimpleActivity.class);
                intent.putExtra("videoUrl",videoUrl);
                intent.putExtra("coverImgUrl",coverImgUrl);
                startActivity(intent);
                break;
        }
    }

    private void publish() {
        getLoadingDialog().show();

        long time = System.currentTimeMillis();
        // Same signing scheme as getOssToken, with cmd "addVideo".
        String sign = ApiUtils.reuqestEncode("addVideo", ApiUtils.getChannel(), SystemUtil.getDeviceFactory() + SystemUtil.getDeviceType(), String.valueOf(time), APKVersionCodeUtils.getVerName(mContext));

        SPUtils.getInstance(mContext);
        int user_id = (int) SPUtils.get("user_id", 0);

        OkHttpUtils.post()
                .url("https://api.example")
                .addParams("cmd", "addVideo")
                .addParams("channel", ApiUtils.getChannel())
                .addParams("imei", SystemUtil.getDeviceFactory() + SystemUtil.getDeviceType())
                .addParams("time", time + "")
                .addParams("version", APKVersionCodeUtils.getVerName(mContext))
                .addParams("commonsign", MD5Util.encode(sign))
                .addParams("token", (String) SPUtils.get("user_token", ""))
                .addParams("uid", String.valueOf(user_id))
                .addParams("token", (String) SPUtils.get("user_token", ""))
                // type, title and content are fixed values; the address is the bare videoName, not
                // the full URL.
                .addParams("type", "0")
                .addParams("title", "shipin")
                .addParams("content", "视频内容content")
                .addParams("address", videoName)
                .build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        ToastUtils.showShortToast(mContext, "发布失败，请重试 ");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        loadingDialog.dismiss();
                        ResultBean resultBean = GsonUtils.gsonToBean(response, ResultBean.class);
                        // On code 200 the screen closes; any other code or a transport error
                        // leaves it open so the user can tap publish again.
                        if (resultBean.getCode() == 200) {
                            ToastUtils.showShortToast(mContext, "发布成功，等待审核中... ");
                            finish();
                        } else {
                            ToastUtils.showShortToast(mContext, "发布失败，请重试 ");
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the loading dialog so it does not outlive the activity's window.
        loadingDialog.dismiss();
    }
}
