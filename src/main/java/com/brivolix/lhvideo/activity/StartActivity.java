/*
 * Runs the launch flow. On first start it shows a privacy dialog, then asks for storage
 * permissions, fetches the app configuration from the server and, when a login is stored, fetches
 * the user account. It then routes to the login, recharge or main screen. Each step starts the
 * next: consent calls requestPermissions, a passing permission result calls requestAppConfig, and
 * a config response calls requestUserInfo or opens login. The flags read in onCreate and the
 * values written to SPUtils are the state shared between steps and with later screens. Every
 * failure path closes the activity, sometimes after a toast or dialog.
 */
package com.brivolix.lhvideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import butterknife.ButterKnife;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.google.gson.JsonParseException;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.brivolix.lhvideo.MainActivity;
import com.brivolix.lhvideo.R;
import com.brivolix.lhvideo.base.BaseActivity;
import com.brivolix.lhvideo.entity.AppConfigBean;
import com.brivolix.lhvideo.entity.UserInfoBean;
import com.brivolix.lhvideo.utils.APKVersionCodeUtils;
import com.brivolix.lhvideo.utils.ApiUtils;
import com.brivolix.lhvideo.utils.GsonUtils;
import com.brivolix.lhvideo.utils.MD5Util;
import com.brivolix.lhvideo.utils.SPUtils;
import com.brivolix.lhvideo.utils.SystemUtil;
import com.brivolix.lhvideo.utils.ToastUtils;
import com.brivolix.lhvideo.widget.PrivateDialog;

import java.util.List;

import okhttp3.Call;

public class StartActivity extends BaseActivity {

    private static final String TAG = "StartActivity";

    /**
     * Read once in onCreate from "is_login". After the config loads, it decides whether the
     * account is fetched or the login screen opens.
     */
    private boolean isLogin = false;
    /**
     * True once the user has accepted the privacy dialog, because the accept branch writes true to
     * "is_show_private". When true, the dialog is skipped.
     */
    private boolean isHidePrivate = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        ButterKnife.bind(this);

        // In this class every static SPUtils get, put or remove comes after a getInstance call
        // with a context. Keep that pairing when adding reads or writes.
        SPUtils.getInstance(mContext);
        isLogin = (boolean) SPUtils.get("is_login", false);

        SPUtils.getInstance(mContext);
        isHidePrivate = (boolean) SPUtils.get("is_show_private", false);

        // The dialog is shown until it is accepted. Declining stores nothing, so the dialog
        // appears again on the next launch.
        if (!isHidePrivate) {
            PrivateDialog dialog = new PrivateDialog(mContext);
            dialog.setButtonListener(new PrivateDialog.OnClickButtonListener() {
                @Override
                public void onButtonClick(int index) {
                    // Index 0 is the decline choice. Channel "2" still continues to the login
                    // screen, while any other channel just closes.
                    if (index == 0) {
                        dialog.dismiss();
                        //不同意用户协议
                        if (ApiUtils.getChannel().equals("2")) {
                            startActivity(new Intent(mContext, LoginActivity.class));
                            StartActivity.this.finish();
                        } else {
                            StartActivity.this.finish();
                        }
                    } else {
                        // Analytics is initialized only after consent. The flag is saved before
                        // permissions are requested, so later launches go straight to
                        // requestPermissions.
                        JAnalyticsInterface.init(mContext);
                        SPUtils.getInstance(mContext);
                        SPUtils.put("is_show_private", true);
                        dialog.dismiss();
                        requestPermissions();
                    }
                }
            });
            dialog.show();
        } else {

            //动态权限申请
            requestPermissions();

        }


    }

    private void requestPermissions() {

        XXPermissions.with(this)
                .permission("android.permission.READ_EXTERNAL_STORAGE")
                .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // all is false when only some permissions were granted. Channel "2"
                        // proceeds anyway; other channels toast and close.
                        if (all) {
                            requestAppConfig();
                        } else {
                            if (ApiUtils.getChannel().equals("2")) {
                                requestAppConfig();
                            } else {
                                ToastUtils.showShortToast(mContext, "部分权限未正常授予,程序即将关闭");
                                // The 1500 ms delay keeps the toast visible before the activity
                                // finishes.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        StartActivity.this.finish();
                                    }
                                }, 1500);
                            }
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // A denial follows the same channel rule as a partial grant.
                        if (ApiUtils.getChannel().equals("2")) {
                            requestAppConfig();
                        } else {
                            ToastUtils.showShortToast(mContext, "权限未正常授予,程序即将关闭");
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    StartActivity.this.finish();
                                }
                            }, 1500);
                        }
                    }
                });

    }

    private void requestAppConfig() {
        // The same timestamp goes into both the signature input and the "time" parameter, so the
        // two always match. Reading the clock twice could make them differ.
        long currentTime = System.currentTimeMillis();
        // The signature input is the command name, channel, device string (factory plus type, also
        // sent as "imei"), time and version name, the same values sent as parameters. It passes
        // through MD5Util.encode before sending.
        String commonsign = ApiUtils.reuqestEncode("appConfig", ApiUtils.getChannel(), SystemUtil.getDeviceFactory() + SystemUtil.getDeviceType(), String.valueOf(currentTime), APKVersionCodeUtils.getVerName(mContext));
        OkHttpUtils.post().url("https://api.example")
                .addParams("cmd", "appConfig")
                .addParams("channel", ApiUtils.getChannel())
                .addParams("imei", SystemUtil.getDeviceFactory() + SystemUtil.getDeviceType())
                .addParams("time", currentTime + "")
                .addParams("version", APKVersionCodeUtils.getVerName(mContext))
                .addParams("commonsign", MD5Util.encode(commonsign))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                // Because the dialog cannot be cancelled, the confirm button is the only way out,
                // and it closes this screen.
                builder.setCancelable(false);
                builder.setTitle("提示");
                builder.setMessage("请求失败,服务器异常！");
                builder.setPositiveButton("确定", (dialogInterface, which) -> {
                    dialogInterface.dismiss();
                    StartActivity.this.finish();
                });
                builder.show();
            }

            @Override
            public void onResponse(String response, int id) {
                AppConfigBean configBean;
                try {
                    configBean = GsonUtils.gsonToBean(response, AppConfigBean.class);
                } catch (JsonParseException e) {
                    configBean = null;
                }
                // An empty or unreadable reply gets the same dialog as a failed request.
                if (configBean == null) {
                    onError(null, null, id);
                    return;
                }
                // Only code 200 continues. Any other code toasts and closes.
                if (configBean.getCode() == 200) {
                    String video_url = configBean.getData().getVideourl();
                    String img_url = configBean.getData().getImgurl();
                    int is_forcibly = configBean.getData().getForcibly();

                    SPUtils.getInstance(mContext);
                    SPUtils.put("img_url", img_url);
                    SPUtils.getInstance(mContext);
                    SPUtils.put("video_url", video_url);
                    SPUtils.getInstance(mContext);
                    SPUtils.put("is_forcibly", is_forcibly);//充值开关
                    SPUtils.getInstance(mContext);
                    SPUtils.put("contact_phone", configBean.getData().getContactInfo());

                    SPUtils.getInstance(mContext);
                    // "is_show_jh" takes the code field inside data, which is separate from the
                    // top-level code checked above.
                    SPUtils.put("is_show_jh", configBean.getData().getCode());

                    SPUtils.getInstance(mContext);
                    SPUtils.put("bg_img", configBean.getData().getBackurl1());


                    // is_forcibly is passed on as a parameter rather than read back from SPUtils.
                    if (isLogin) {
                        requestUserInfo(is_forcibly);
                    } else {
                        // The 1000 ms delay keeps the start screen up briefly before login opens.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(new Intent(mContext, LoginActivity.class));
                                StartActivity.this.finish();
                            }
                        }, 1000);
                    }
                } else {
                    ToastUtils.showShortToast(mContext, "服务器异常~");
                    StartActivity.this.finish();
                }
            }
        });
    }

    /**
     * Sends the stored uid and token along with the same signed fields as the config call. On
     * success it stores VIP state and picks the recharge or main screen. On a non-200 code it
     * clears the stored login and opens the login screen.
     */
    private void requestUserInfo(int is_forcibly) {
        long currentTime = System.currentTimeMillis();
        String commonsign = ApiUtils.reuqestEncode("getAccount", ApiUtils.getChannel(),
                SystemUtil.getDeviceFactory() + SystemUtil.getDeviceType(), String.valueOf(currentTime),
                APKVersionCodeUtils.getVerName(this));

        SPUtils.getInstance(this);
        // Defaults are uid 0 and an empty token when nothing is stored.
        int uid = (int) SPUtils.get("user_id", 0);
        // This getInstance precedes the "user_token" read inside the parameter chain below.
        SPUtils.getInstance(this);
        OkHttpUtils.post().url("https://api.example")
                .addParams("cmd", "getAccount")
                .addParams("channel", ApiUtils.getChannel())
                .addParams("imei", SystemUtil.getDeviceFactory() + SystemUtil.getDeviceType())
                .addParams("time", currentTime + "")
                .addParams("version", APKVersionCodeUtils.getVerName(this))
                .addParams("commonsign", MD5Util.encode(commonsign))
                .addParams("uid", String.valueOf(uid))
                .addParams("token", (String) SPUtils.get("user_token", ""))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure only toasts and closes; stored login data are kept.
                ToastUtils.showShortToast(StartActivity.this, "获取用户失败,请重试~");
                StartActivity.this.finish();
            }

            @Override
            public void onResponse(String response, int id) {
                UserInfoBean userInfoBean = GsonUtils.gsonToBean(response, UserInfoBean.class);
                if (userInfoBean.getCode() == 200) {
                    SPUtils.getInstance(StartActivity.this);
                    SPUtils.put("vip_type", userInfoBean.getData().getVipType());
                    SPUtils.getInstance(StartActivity.this);
                    SPUtils.put("vip_time", userInfoBean.getData().getVipTime());
                    SPUtils.getInstance(StartActivity.this);
                    SPUtils.put("total_count", userInfoBean.getData().getTotalCount());

                    // vipTime is compared with System.currentTimeMillis, so it is treated as epoch
                    // milliseconds. For example, with is_forcibly 1 and a vipTime of 0, the user
                    // goes to RechargeActivity. With is_forcibly 0, the user always reaches the
                    // main screen after the delay.
                    if (is_forcibly == 1 && userInfoBean.getData().getVipTime() < System.currentTimeMillis()) {
                        //开启充值   去充值界面
                        SPUtils.getInstance(mContext);
                        // Written as 1 before RechargeActivity starts, so the flag is already
                        // stored when that screen opens.
                        SPUtils.put("is_from_login", 1);
                        startActivity(new Intent(mContext, RechargeActivity.class));
                        StartActivity.this.finish();
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(new Intent(mContext, MainActivity.class));
                                StartActivity.this.finish();
                            }
                        }, 1000);
                    }
                } else {
                    // A non-200 answer removes the user id, login flag, token and VIP fields, so
                    // the next launch takes the not-logged-in path. total_count is left in place.
                    SPUtils.getInstance(mContext);
                    SPUtils.remove("user_id");
                    SPUtils.getInstance(mContext);
                    SPUtils.remove("is_login");
                    SPUtils.getInstance(mContext);
                    SPUtils.remove("user_token");
                    SPUtils.getInstance(mContext);
                    SPUtils.remove("vip_type");
                    SPUtils.getInstance(mContext);
                    SPUtils.remove("vip_time");
                    // The server's message is shown before switching to the login screen.
                    ToastUtils.showShortToast(mContext, userInfoBean.getMessage());
                    startActivity(new Intent(mContext, LoginActivity.class));
                    StartActivity.this.finish();
                }
            }
        });
    }

}
