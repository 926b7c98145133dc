/*
 * Shows the user's id, avatar and nickname passed in as intent extras, and lets the user pick a
 * new avatar or rename themselves. On create it asks the API for OSS credentials and, if the reply
 * code is 200, builds an OSS client from them. A picked image is saved to SPUtils and shown
 * locally. A nickname is checked locally, then sent to the API. uploadToOss puts a local file into
 * a bucket and then reports the resulting URL through updateImages. Each successful change posts
 * RefreshUserInfo on EventBus so other listeners can reload.
 */
package com.brivolix.lhvideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.brivolix.lhvideo.R;
import com.brivolix.lhvideo.base.BaseActivity;
import com.brivolix.lhvideo.entity.RefreshUserInfo;
import com.brivolix.lhvideo.entity.ResultBean;
import com.brivolix.lhvideo.entity.UpLoadBean;
import com.brivolix.lhvideo.utils.APKVersionCodeUtils;
import com.brivolix.lhvideo.utils.ApiUtils;
import com.brivolix.lhvideo.utils.GlideImageLoaderImage;
import com.brivolix.lhvideo.utils.GlideUtil;
import com.brivolix.lhvideo.utils.GsonUtils;
import com.brivolix.lhvideo.utils.MD5Util;
import com.brivolix.lhvideo.utils.SPUtils;
import com.brivolix.lhvideo.utils.SystemUtil;
import com.brivolix.lhvideo.utils.ToastUtils;
import com.brivolix.lhvideo.widget.UpdateNickNameDialog;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * Requests in this class share one scheme: a signature built from the command, channel, device
 * string, timestamp and version, plus the uid and token read from SPUtils.
 */
public class UserInfoActivity extends BaseActivity {


    /**
     * The view fields are filled by ButterKnife.bind in onCreate and stay null until then.
     */
    @BindView(R.id.tv_toolbar)
    Toolbar   tvToolbar;
    @BindView(R.id.img_head)
    RoundedImageView   imgHead;
    @BindView(R.id.tv_name)
    TextView  tvName;
    @BindView(R.id.rl_nick_name)
    RelativeLayout         rlNickName;
    @BindView(R.id.img_right_head)
    ImageView imgRightHead;
    @BindView(R.id.tv_uid)
    TextView  tvUid;
    /**
     * Stays null until getOssToken gets a 200 reply and initOSS runs; uploadToOss takes the client
     * as a parameter rather than reading this field.
     */
    private OSS    oss;
    /**
     * Read from SPUtils key "img_url" in onCreate, default empty; uploadToOss prepends it to the
     * object name to form imgResult.
     */
    private String sourhost_img;
    /**
     * Written on the OSS callback thread in onSuccess and read inside the runnable it posts to the
     * UI thread.
     */
    private String imgResult;
    /**
     * From the "user_id" intent extra, 0 when absent; network requests read their own uid from
     * SPUtils instead.
     */
    private int uid;
    /**
     * Set to true only after initOSS has built the client.
     */
    private boolean isEditImg = false;
    /**
     * Holds the most recent picker result; the picker is limited to one item, so only index 0 is
     * read.
     */
    ArrayList<ImageItem> images = null;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == 100) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                Logger.e("地址"+images.get(0).path);
                // Stored as "uid,path", e.g. uid 42 and path /sdcard/a.jpg gives
                // "42,/sdcard/a.jpg".
                String userImg = uid + "," + images.get(0).path;
                // Every SPUtils read or write in this class is preceded by getInstance(mContext).
                SPUtils.getInstance(mContext);
                SPUtils.put("user_img",userImg);

                // Posted before the avatar view is updated, so listeners can reload from the
                // "user_img" value just written.
                EventBus.getDefault().post(new RefreshUserInfo(true));
                GlideUtil.show(mContext,images.get(0).path,imgHead);
                ToastUtils.showShortToast(mContext,"修改成功");
            } else {
                // Reached when the picker returned items but data is null or the request code is
                // not 100.
                Toast.makeText(this,"没有数据",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        ButterKnife.bind(this);
        tvToolbar.setNavigationOnClickListener(v -> finish());
        //获取用户头像地址
        SPUtils.getInstance(mContext);
        // Defaults to an empty string, which would leave uploaded URLs as the bare object name.
        sourhost_img = (String) SPUtils.get("img_url", "");
        String userImg = getIntent().getStringExtra("user_img");
        String userNickName = getIntent().getStringExtra("user_nick_name");
        uid = getIntent().getIntExtra("user_id", 0);

        tvUid.setText(String.valueOf(uid));
        //加载用户头像
        GlideUtil.show(mContext,userImg,imgHead);
        //用户昵称
        tvName.setText(userNickName);
        //获取oss的token
        getOssToken();

    }

    //oss获取token
    private void getOssToken() {
        // The loading dialog is dismissed in both callbacks, so it never stays up after the
        // request ends.
        getLoadingDialog().show();
        String cmd = "getOssToken";
        long date = System.currentTimeMillis();
        // The same timestamp goes into the signed key and the "time" param, letting the server
        // recompute the MD5 sent as "commonsign".
        String key = ApiUtils.reuqestEncode(cmd, ApiUtils.getChannel(),
                SystemUtil.getDeviceFactory()
                + SystemUtil.getDeviceType(), String.valueOf(date), APKVersionCodeUtils.getVerName(mContext));
        SPUtils.getInstance(mContext);
        // The stored value is cast to int, so "user_id" must have been saved as an Integer.
        int user_id = (int) SPUtils.get("user_id", 0);
        OkHttpUtils.post()
                .url("https://api.service.example")
                .addParams("cmd", cmd)
                .addParams("channel", ApiUtils.getChannel())
                .addParams("imei", SystemUtil.getDeviceFactory() + SystemUtil.getDeviceType())
                .addParams("time", date + "")
                .addParams("version", APKVersionCodeUtils.getVerName(mContext))
                .addParams("commonsign", MD5Util.encode(key)).addParams("token",(String)SPUtils.get("user_token",""))
                .addParams("uid", String.valueOf(user_id))
                .addParams("token", (String) SPUtils.get("user_token", ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        loadingDialog.dismiss();
                        // Any code other than 200 leaves oss null with no message to the user.
                        UpLoadBean upLoadBean = GsonUtils.gsonToBean(response, UpLoadBean.class);
                        if (upLoadBean.getCode()==200){
                            //初始化oss--上传图片
                            initOSS(upLoadBean.getData());
                            isEditImg=true;
                        }
                    }
                });
    }
    //初始化oss
    private void initOSS(UpLoadBean.DataBean data) {
        //初始化oss---上传图片
        OSSStsTokenCredentialProvider provider = new OSSStsTokenCredentialProvider(data.getAccessKeyId(),
                data.getAccessKeySecret(), data.getSecurityToken());
        ClientConfiguration conf = new ClientConfiguration();
        // 15 * 1000 = 15000 ms, since the SDK takes milliseconds.
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试2次
        OSSLog.enableLog();
        // The client uses the STS provider built from the reply and the endpoint from ApiUtils.
        oss = new OSSClient(getApplicationContext(), ApiUtils.getOssEndpoint(), provider, conf);
    }

    /**
     * The avatar opens the picker; the nickname row opens the edit dialog.
     */
    @OnClick({R.id.img_head, R.id.rl_nick_name})
    public void onViewClicked(View view) {
        // Both ids reach this method through the click listeners the binding class installs.
        switch (view.getId()) {
            case R.id.img_head:
                selectPhoto();
                break;
            case R.id.rl_nick_name:
                // A new dialog is made on each tap; it is final so the listener can pass it to
                // updateNickName, which dismisses it only on success.
                final UpdateNickNameDialog dialog = new UpdateNickNameDialog(mContext);
                dialog.show();
                dialog.setOnEditInputListenter(new UpdateNickNameDialog.OnEditInputListenter() {
                    @Override
                    public void onEdit(String editNickNameName) {
                        //更改昵称判断
                        if (TextUtils.isEmpty(editNickNameName)) {
                            ToastUtils.showShortToast(mContext, "请输入昵称");
                            return;
                        } else if (editNickNameName.length()<3||editNickNameName.length()>8){
                            ToastUtils.showShortToast(mContext, "请输入3-8个昵称");
                            return;
                        }else if (!editNickNameName.equals(stringFilter(editNickNameName))){
                            ToastUtils.showShortToast(mContext, "请输入合法昵称");
                            return;
                        }
                        // Every failed check returns earlier, leaving the dialog open so the user
                        // can edit the name.
                        updateNickName(editNickNameName,dialog);
                    }
                });
                break;
        }
    }

    //修改昵称
    private void updateNickName(String editNickNameName, UpdateNickNameDialog dialog) {
        // Sends the shared signed params plus "name"; on a network error the dialog stays open for
        // a retry.
        getLoadingDialog().show();
        String cmd = "modifyName";
        long date = System.currentTimeMillis();
        String key = ApiUtils.reuqestEncode(cmd, ApiUtils.getChannel(),
                SystemUtil.getDeviceFactory()
                + SystemUtil.getDeviceType(), String.valueOf(date), APKVersionCodeUtils.getVerName(mContext));
        SPUtils.getInstance(mContext);
        int user_id = (int) SPUtils.get("user_id", 0);
        OkHttpUtils.post()
                .url("https://api.service.example")
                .addParams("cmd", cmd)
                .addParams("channel", ApiUtils.getChannel())
                .addParams("imei", SystemUtil.getDeviceFactory() + SystemUtil.getDeviceType())
                .addParams("time", date + "")
                .addParams("version", APKVersionCodeUtils.getVerName(mContext))
                .addParams("commonsign", MD5Util.encode(key))
                .addParams("uid", String.valueOf(user_id))
                .addParams("token", (String) SPUtils.get("user_token", ""))
                .addParams("name",editNickNameName)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        ToastUtils.showShortToast(mContext,"修改失败请重试~");
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        loadingDialog.dismiss();
                        ResultBean resultBean = GsonUtils.gsonToBean(response, ResultBean.class);
                        // On 200 the dialog closes, the label updates and an event is posted;
                        // otherwise the server's message is shown and the dialog stays open.
                        if (resultBean.getCode()==200){
                            ToastUtils.showShortToast(mContext,"修改成功！");
                            dialog.dismiss();
                            tvName.setText(editNickNameName);
                            EventBus.getDefault().post(new RefreshUserInfo(true));
                        }else {
                            ToastUtils.showShortToast(mContext,resultBean.getMessage());
                        }

                    }
                });
    }

    //更新头像
    private void updateImages(final String imageUrl) {
        // Same signed request as the nickname change, with the new avatar URL in "image".
        getLoadingDialog().show();

        String cmd = "modifyImage";
        long date = System.currentTimeMillis();
        String key = ApiUtils.reuqestEncode(cmd, ApiUtils.getChannel(),
                SystemUtil.getDeviceFactory()
                + SystemUtil.getDeviceType(), String.valueOf(date), APKVersionCodeUtils.getVerName(mContext));
        SPUtils.getInstance(mContext);
        int user_id = (int) SPUtils.get("user_id", 0);
        OkHttpUtils.post()
                .url("https://api.service.example")
                .addParams("cmd", cmd)
                .addParams("channel", ApiUtils.getChannel())
                .addParams("imei", SystemUtil.getDeviceFactory() + SystemUtil.getDeviceType())
                .addParams("time", date + "")
                .addParams("version", APKVersionCodeUtils.getVerName(mContext))
                .addParams("commonsign", MD5Util.encode(key))
                .addParams("uid", String.valueOf(user_id))
                .addParams("token", (String) SPUtils.get("user_token", ""))
                .addParams("image",imageUrl)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        ToastUtils.showShortToast(mContext,"修改失败请重试~");
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        loadingDialog.dismiss();
                        ResultBean resultBean = GsonUtils.gsonToBean(response, ResultBean.class);
                        if (resultBean.getCode()==200){
                            ToastUtils.showShortToast(mContext,"修改成功！");
                            // On success the avatar is loaded from the remote URL.
                            GlideUtil.show(mContext,imageUrl,imgHead);
                            //更新用户信息--》头像
                            EventBus.getDefault().post(new RefreshUserInfo(true));

                        }else {
                            ToastUtils.showShortToast(mContext,"修改失败请重试~");
                        }

                    }
                });
    }




    //上传图片
    private void uploadToOss(OSS oss, String buket, String objectKey, String objectName, String local) {
        Logger.e("开始上传"+buket+objectKey+objectName+local);
        Logger.e("butket"+buket);
        Logger.e("objectKey"+objectKey+objectName);
        Logger.e("path"+local);
        // The object key is objectKey + objectName, e.g. "avatar/" + "42.jpg" gives
        // "avatar/42.jpg".
        PutObjectRequest put = new PutObjectRequest(buket,objectKey+objectName, local);
        //异步上传，可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getLoadingDialog().show();
                    }
                });

            }
        });
        // asyncPutObject returns at once, and its callbacks run off the main thread, which is why
        // each UI step is posted with runOnUiThread.
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Logger.e("上传成功"+result.toString());
                // imgResult holds the full address: the sourhost_img prefix and the object name.
                imgResult=sourhost_img+objectName;
                Logger.e("地址："+imgResult);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        // updateImages reports the URL to the API. The next line shows the image
                        // at once, and updateImages loads it again when the server confirms.
                        updateImages(imgResult);
                        GlideUtil.show(mContext,imgResult,imgHead);

                    }
                });


            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShortToast(mContext,"上传失败");
                        loadingDialog.dismiss();
                    }
                });
                // Either exception may be null, depending on whether the failure was local or came
                // from the service.
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    Logger.e(clientExcepion.getMessage()+"");
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                }



            }
        });

    }

    /**
     * Removes every character that is not an ASCII letter, a digit or in U+4E00–U+9FA5, then
     * trims, e.g. "a b_c" becomes "abc". The nickname check accepts a name only if this leaves it
     * unchanged.
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]"; //要过滤掉的字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }



    //选择照片
    private void selectPhoto() {
        // ImagePicker is a singleton, so these settings are applied again on each launch and
        // persist after it.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoaderImage());   //设置图片加载器

        imagePicker.setMultiMode(false);                      //设置单选

        imagePicker.setSelectLimit(1);              //选中数量限制

        imagePicker.setCrop(true);                        //允许裁剪

        imagePicker.setSaveRectangle(true); //是否按矩形区域保存

        // The crop frame is a 600×600 px circle. With setSaveRectangle(true) the saved file is its
        // 200×200 px square.
        imagePicker.setStyle(CropImageView.Style.CIRCLE);  //裁剪框的形状

        imagePicker.setFocusWidth(600);                   //裁剪框的宽度。单位像素

        imagePicker.setFocusHeight(600);

        imagePicker.setOutPutX(200);                      //保存文件的宽度。单位像素

        imagePicker.setOutPutY(200);

        Intent intent = new Intent(this, ImageGridActivity.class);
        // Request code 100 is the one onActivityResult checks for.
        startActivityForResult(intent, 100);


    }

    }
