/*
 * Lets a user write text, pick up to nine images, upload them to an OSS bucket, and post the text
 * together with the uploaded names to the server. On start, getOssToken fetches temporary
 * credentials and initOSS builds the client that later uploads use; if that request fails, the
 * screen closes or offers recharge. Each pick in onActivityResult gives every selected image a new
 * name and uploads it through uploadToOss, whose callbacks add finished names to urlList on the
 * main thread. Publishing waits until urlList holds one name for each entry in objectNames, then
 * publish sends them joined by commas.
 */
package com.brivolix.lhvideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcw.library.imagepicker.ImagePicker;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.brivolix.lhvideo.R;
import com.brivolix.lhvideo.adapter.AreaPubAdapter;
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
import com.brivolix.lhvideo.widget.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 *    发布页面
 */
public class PublishAreaActivity extends BaseActivity {


    @BindView(R.id.tv_toolbar)
    Toolbar tvToolbar;
    @BindView(R.id.edit_comment)
    EditText editComment;
    @BindView(R.id.rl_select)
    RelativeLayout rlSelect;
    @BindView(R.id.tv_pub)
    TextView tvPub;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.img_result)
    ImageView imgResult;
    /**
     * Built over selectList; the code calls notifyDataSetChanged after each change to that list.
     */
    private AreaPubAdapter areaPubAdapter;
    /**
     * Local paths of the chosen images, capped at nine by onActivityResult; each position here
     * matches the same position in objectNames.
     */
    private List<String> selectList = new ArrayList<>();
    private List<String> urlList = new ArrayList<>();  // 上传成功后的对象名
    private List<String> objectNames = new ArrayList<>();  // Each selected image's object name, in selectList's order.
    /**
     * Set only by initOSS once getOssToken succeeds; uploads rely on it being set before the first
     * pick returns.
     */
    private OSS oss;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_area);
        ButterKnife.bind(this);

        //ToolBar左上角返回键点击事件
        tvToolbar.setNavigationOnClickListener(view -> finish());
        // Credentials are requested first so the OSS client exists by the time the user picks
        // images; the loading dialog stays up until the reply arrives.
        getOssToken();  // 一进来就获取上传地址

        recycleView.setLayoutManager(new GridLayoutManager(mContext, 2));
        // Two columns, matching the GridLayoutManager span, with 30 as the spacing.
        recycleView.addItemDecoration(new GridSpacingItemDecoration(2,30, false));
        areaPubAdapter = new AreaPubAdapter(selectList);
        recycleView.setAdapter(areaPubAdapter);
        areaPubAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // urlList is in completion order, so the image's own name is removed, not an index.
                selectList.remove(position);
                // selectList and objectNames are filled in the same order, so one position removes
                // both the path and its name; List.remove(Object) drops the first equal entry from
                // urlList, or nothing if that upload has not finished.
                urlList.remove(objectNames.remove(position));
                areaPubAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Last list of paths returned by the picker.
     */
    ArrayList<String> images = null;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            images = data.getStringArrayListExtra("selectItems");
            // The picker allows up to 9 per pick, so a second pick adds only until the list has 9.
            if (selectList.size() < 9) {
                // For example, with 7 already selected and 4 picked, the first 2 are added and the
                // other 2 are dropped.
                for (String str : images) {
                    if (selectList.size() < 9) {
                        selectList.add(str);
                    }
                }
                areaPubAdapter.notifyDataSetChanged();
                // Names are rebuilt for the whole list, so images kept from earlier picks are
                // uploaded again under new names; late results for the old names then fail the
                // contains check in onSuccess.
                objectNames.clear();
                for (int i=0;i<selectList.size();i++) {
                    // This loop runs on the main thread and success callbacks are posted there, so
                    // no result lands between these clears; urlList is simply empty when the
                    // uploads start.
                    urlList.clear();
                    String objectName="";
                    int temp;// 随机数
                    // temp falls between 10000 and 99999: a random value of 0.5 gives (4.5 + 1) *
                    // 10000 = 55000, so the name is the current millis followed by 55000.jpg.
                    temp=(int)((Math.random()*9+1)*10000);
                    objectName =System.currentTimeMillis()+String.valueOf(temp)+ ".jpg";
                    objectNames.add(objectName);
                    // The stored name has no folder; uploadToOss puts it under image/ in the
                    // bucket.
                    uploadToOss(oss,"lefthand","image/",objectName,selectList.get(i));
                }
            } else {
                // Reached only when nine are already selected; the new pick is dropped.
                ToastUtils.showShortToast(mContext,"已经9张图啦~");
            }
        }
    }

    private void initOSS(UpLoadBean.DataBean data) {
        // The temporary key id, secret and security token from the server reply sign each request.
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                data.getAccessKeyId(),data.getAccessKeySecret(),data.getSecurityToken());
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时 15秒
        conf.setSocketTimeout(15 * 1000); // socket超时 15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数 5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数 2次
        OSSLog.enableLog(); // 开启日志
        // The endpoint comes from ApiUtils; the bucket is given per upload.
        oss = new OSSClient(getApplicationContext(), ApiUtils.getOssEndpoint(), credentialProvider, conf);
    }

    private void uploadToOss(OSS oss, String butket,
                             String objectKeyHead,
                             String objectKey,
                             String path) {
        Logger.e("开始上传"+butket+objectKeyHead+objectKey+path);
        Logger.e("butket"+butket);
        Logger.e("objectKey"+objectKeyHead+objectKey);
        Logger.e("path"+path);
        // Uploads the file at the local path to the bucket key objectKeyHead + objectKey, for
        // example image/ followed by the generated name.
        PutObjectRequest put = new PutObjectRequest(butket, objectKeyHead+objectKey, path);  // 文件名前面需要追加 存放的文件夹
        // 设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Progress arrives off the main thread, and each tick shows the dialog again, so
                // it reappears while any upload is still sending after another upload has finished
                // and dismissed it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getLoadingDialog().show();
                    }
                });
            }
        });
        //异步调用
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Logger.e("上传成功"+result.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        // Names are added on the main thread in completion order, which can differ
                        // from selection order; an image deleted or re-picked meanwhile is left out.
                        if (objectNames.contains(objectKey)) {
                            urlList.add(objectKey);  // 收集上传后的地址,发布时用逗号拼接
                            // The preview shows the first name in completion order, which is not
                            // necessarily the first selected image.
                            GlideUtil.show(mContext,urlList.get(0),imgResult);
                        }
                    }
                });
            }
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShortToast( mContext,"上传失败");
                        // The failed name never reaches urlList, so publishing stays blocked until
                        // images are picked again and every one is re-uploaded.
                        loadingDialog.dismiss();
                    }
                });
                // Either exception may be null, so each one is checked before logging.
                if (clientException != null) {
                    // 客户端异常，例如网络异常等
                    Logger.e("" + clientException.getMessage());
                }
                if (serviceException != null) {
                    // 服务端异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }
            }
        });

    }

    @OnClick({R.id.tv_pub, R.id.rl_select})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_pub:  // 发布
                // A post needs text or at least one uploaded image; text of only spaces counts as
                // not empty here, though content is trimmed when sent.
                if (TextUtils.isEmpty(editComment.getText().toString()) && urlList.size()==0) {
                    ToastUtils.showShortToast(mContext,"说点什么吧~");
                    return;
                }
                // Every selected image must be uploaded first, or the post would leave it out.
                if (urlList.size() < objectNames.size()) {
                    // For example, with three selected and two finished, 2 < 3 and this toast is
                    // shown.
                    ToastUtils.showShortToast(mContext,"图片上传中,请稍候~");
                    return;
                }
                publish();
                break;
            case R.id.rl_select: // 选择图片
                selectPhoto();
                break;
        }
    }

    private void publish() {
        getLoadingDialog().show();
        // The same time value goes into both the signature and the time parameter, so both come
        // from this single reading.
        long time = System.currentTimeMillis();
        // The signature input combines the command, channel, device string, time and version name;
        // its MD5 is sent as commonsign.
        String sign = ApiUtils.reuqestEncode("addVideo", ApiUtils.getChannel(),
                SystemUtil.getDeviceFactory()+SystemUtil.getDeviceType(), time + "",
                APKVersionCodeUtils.getVerName(mContext));
        SPUtils.getInstance(mContext);
        int user_id = (int) SPUtils.get("user_id",0);
        StringBuffer stringBuffer = new StringBuffer("");
        // Every name gets a trailing comma; two names give a.jpg,b.jpg, with the extra comma at
        // the end.
        for (String url : urlList) {
            stringBuffer.append(url+",");
        }
        // The last character, the extra comma, is cut below, turning a.jpg,b.jpg, into
        // a.jpg,b.jpg.
        Logger.e(""+ stringBuffer.toString());
        // 没有图片时地址为空
        String address = stringBuffer.length() > 0
                ? stringBuffer.toString().substring(0, stringBuffer.toString().length() - 1) : "";
        Logger.e(""+address);
        // Sends the text and names as form parameters; type and title are fixed values.
        OkHttpUtils.post()
                .url("https://api.example")
                .addParams("cmd", "addVideo")
                .addParams("channel", ApiUtils.getChannel())
                .addParams("imei", SystemUtil.getDeviceFactory()+SystemUtil.getDeviceType())
                .addParams("time", time + "")
                .addParams("version", APKVersionCodeUtils.getVerName(mContext))
                .addParams("commonsign", MD5Util.encode(sign))
                .addParams("token", (String) SPUtils.getInstance(mContext).get("user_token",""))
                .addParams("uid", user_id +""    )
                .addParams("token", (String) SPUtils.getInstance(mContext).get("user_token",""))
                .addParams("type","1")
                .addParams("title","tupian")
                .addParams("content",editComment.getText().toString().trim())
                .addParams("address",address)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        ToastUtils.showShortToast(mContext, "发布失败，请重试 ");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        loadingDialog.dismiss();
                        ResultBean resultBean = GsonUtils.gsonToBean(response, ResultBean.class);
                        // Only code 200 closes the screen; any other code leaves the text and
                        // uploads in place for another try.
                        if (resultBean.getCode() == 200) {
                            ToastUtils.showShortToast(mContext, "发布成功，等待审核中... ");
                            finish();
                        }else {
                            ToastUtils.showShortToast(mContext, "发布失败，请重试 ");
                        }
                    }
                });
    }

    /**
     *   获取上传地址
     */
    private void getOssToken() {
        // The dialog stays up until either callback dismisses it.
        getLoadingDialog().show();
        long time = System.currentTimeMillis();
        String sign = ApiUtils.reuqestEncode("getOssToken", ApiUtils.getChannel(),
                SystemUtil.getDeviceFactory()+SystemUtil.getDeviceType(), time + "",
                APKVersionCodeUtils.getVerName(mContext));
        SPUtils.getInstance(mContext);
        int user_id = (int) SPUtils.get("user_id",0);
        OkHttpUtils.post()
                .url("https://api.example")
                .addParams("cmd", "getOssToken")
                .addParams("channel", ApiUtils.getChannel())
                .addParams("imei", SystemUtil.getDeviceFactory()+SystemUtil.getDeviceType())
                .addParams("time", time + "")
                .addParams("version", APKVersionCodeUtils.getVerName(mContext))
                .addParams("commonsign", MD5Util.encode(sign))
                .addParams("token", (String) SPUtils.getInstance(mContext).get("user_token",""))
                .addParams("uid", user_id +""    )
                .addParams("token", (String) SPUtils.getInstance(mContext).get("user_token",""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        ToastUtils.showShortToast(mContext, "获取上传地址失败");
                        // Without credentials no image can be uploaded, so the screen closes.
                        finish();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        loadingDialog.dismiss();
                        UpLoadBean upLoadBean = GsonUtils.gsonToBean(response, UpLoadBean.class);
                        // The client is built only on code 200; initOSS reads the key id, secret
                        // and token from data.
                        if (upLoadBean.getCode() == 200) {
                            initOSS(upLoadBean.getData());
                        }else {
                            // Any other code shows the server's message in a dialog that cannot be
                            // cancelled, so the user must choose: confirm opens RechargeActivity,
                            // cancel just closes, and both finish this screen.
                            AlertDialog.Builder normalDialog =
                                    new AlertDialog.Builder(mContext);
                            normalDialog.setTitle("提示");
                            normalDialog.setCancelable(false);
                            normalDialog.setMessage(upLoadBean.getMessage());
                            normalDialog.setPositiveButton("确定",
                                    (dialog, which) -> {
                                        dialog.dismiss();
                                        startActivity(new Intent(mContext,RechargeActivity.class));  // 跳转到充值页面
                                        finish();
                                    });
                            normalDialog.setNegativeButton("取消",
                                    (dialog, which) -> {
                                        dialog.dismiss();
                                        finish();
                                    });
                            normalDialog.show();
                        }
                    }
                });
    }

    private void selectPhoto() {
        // Request code 100 is the one onActivityResult checks; the cap of 9 holds per pick, and
        // onActivityResult enforces the running total.
        ImagePicker.getInstance()
                .setTitle("图片选择")//设置标题
                .showCamera(true)//设置是否显示拍照按钮
                .showImage(true)//设置是否展示图片
                .showVideo(false)//设置是否展示视频
                .setSingleType(true)//设置图片视频不能同时选择
                .setMaxCount(9)//设置最大选择图片数目
                .setImageLoader(new GlideLoader())//设置自定义图片加载器
                .start(PublishAreaActivity.this, 100);//100为请求码
    }

}
