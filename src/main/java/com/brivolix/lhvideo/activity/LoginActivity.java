/*
 * Handles sign-in by phone number and SMS code or by WeChat authorization, then sends the
 * signed-in user on to the next screen. Two text watchers enable the phone-login button only while
 * both inputs look filled, and onViewClicked checks the input and the agreement checkbox before it
 * starts a request. Each network call signs its common fields with one timestamp, posts them with
 * OkHttpUtils and parses the reply with Gson. A successful mobileLogin saves the token, uid and a
 * login flag to SPUtils; requestUserInfo then reads them back, stores VIP data and opens either
 * the recharge screen or the main screen. A successful code request starts a 60-second countdown,
 * which onDestroy cancels.
 */
package com.brivolix.lhvideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.brivolix.lhvideo.MainActivity;
import com.brivolix.lhvideo.R;
import com.brivolix.lhvideo.base.BaseActivity;
import com.brivolix.lhvideo.entity.LoginBean;
import com.brivolix.lhvideo.entity.ResultBean;
import com.brivolix.lhvideo.entity.UserInfoBean;
import com.brivolix.lhvideo.utils.APKVersionCodeUtils;
import com.brivolix.lhvideo.utils.ApiUtils;
import com.brivolix.lhvideo.utils.GsonUtils;
import com.brivolix.lhvideo.utils.MD5Util;
import com.brivolix.lhvideo.utils.SPUtils;
import com.brivolix.lhvideo.utils.StringUtils;
import com.brivolix.lhvideo.utils.SystemUtil;
import com.brivolix.lhvideo.utils.ToastUtils;

import java.util.UUID;

import okhttp3.Call;

public class LoginActivity extends BaseActivity {
    @BindView(R.id.tv_toolbar)
    Toolbar tvToolbar;
    @BindView(R.id.editPhone)
    EditText editPhone;
    @BindView(R.id.editCode)
    EditText editCode;
    @BindView(R.id.tvGetCode)
    TextView tvGetCode;
    @BindView(R.id.btn_phone_login)
    Button btnPhoneLogin;
    @BindView(R.id.check_box)
    CheckBox checkBox;
    @BindView(R.id.tv_yonghu_xy)
    TextView tvYonghuXy;
    @BindView(R.id.tv_ys_xie_yi)
    TextView tvYsXieYi;

    /**
     * Created and registered with the app id in onCreate; wxLogin uses it to check for the WeChat
     * client and to send the auth request.
     */
    private IWXAPI iwxapi;
    /**
     * Assigned only after a code request succeeds, so it stays null until then.
     */
    private CountDownTimer countDownTimer;
    /**
     * Random state of the latest WeChat auth request; being public and static, it outlives this
     * instance and can be read from other classes.
     */
    public static String uuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must run after setContentView so the binding finds the layout's views; the watchers
        // below dereference the fields it fills.
        ButterKnife.bind(this);

        ImmersionBar bar = ImmersionBar.with(this);
        bar.init();
        // Passes the toolbar to ImmersionBar as the title bar and applies the settings again.
        bar.titleBar(tvToolbar)
                .init();

        // The same app id string is used to create the API object and to register it; every WeChat
        // request from wxLogin goes through this instance.
        iwxapi= WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID");
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");

        // Both watchers apply one rule from opposite sides, so the button state is right whichever
        // field changed last: at least 11 phone characters and at least one code character. With
        // 10 digits and a code the button stays disabled, and typing the 11th digit enables it.
        editPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Length counts raw characters, spaces included, with no format check; the phone
                // format is checked only on click.
                if (s.toString().length() >= 11 && editCode.getText().toString().length() > 0){
                    btnPhoneLogin.setEnabled(true);
                }else {
                    btnPhoneLogin.setEnabled(false);
                }
            }
        });

        editCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0 && editPhone.getText().toString().length() >= 11){
                    btnPhoneLogin.setEnabled(true);
                }else {
                    btnPhoneLogin.setEnabled(false);
                }
            }
        });
    }

    /**
     * One handler serves the five clickable views bound through ButterKnife, and the view id picks
     * the action; a failed check shows a toast and returns before any request is sent.
     */
    @OnClick({R.id.img_wechat_login, R.id.tvGetCode, R.id.tv_yonghu_xy, R.id.tv_ys_xie_yi, R.id.btn_phone_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_wechat_login://微信登录
                wxLogin();
                break;
            case R.id.tvGetCode://获取验证码
                // An empty phone gets a long toast and a number failing StringUtils.isPhone gets a
                // short one; only a passing number reaches requestGetcode.
                if (TextUtils.isEmpty(editPhone.getText().toString().trim())) {
                    ToastUtils.showLongToast(mContext, "请输入手机号");
                    return;
                } else if (StringUtils.isPhone(editPhone.getText().toString())) {
                    requestGetcode();
                } else {
                    ToastUtils.showShortToast(mContext, "请输入正确的手机号");
                    return;
                }
                break;
            case R.id.tv_yonghu_xy://用户协议
                // Channel "2" opens the alternate agreement page and every other channel opens the
                // default one, both through toWebView.
                if (ApiUtils.getChannel().equals("2")) {
                    toWebView("http://203.0.113.10/user/userAgreement_hw.html");
                } else
                    toWebView("http://203.0.113.10/user/userAgreement.html");
                break;
            case R.id.tv_ys_xie_yi://隐私协议
                if (ApiUtils.getChannel().equals("2")) {
                    toWebView("http://203.0.113.10/user/privacy_hw.html");
                } else
                    toWebView("http://203.0.113.10/user/privacy.html");
                break;
            case R.id.btn_phone_login://手机登录
                // Checks run in order: empty phone, phone format, agreement checkbox. The code
                // field is not checked here, because the watchers disable the button whenever it
                // is empty after an edit.
                if (TextUtils.isEmpty(editPhone.getText().toString().trim())) {
                    ToastUtils.showLongToast(mContext, "请输入手机号");
                    return;
                } else if (!StringUtils.isPhone(editPhone.getText().toString())) {
                    ToastUtils.showShortToast(mContext, "请输入正确的手机号");
                    return;
                } else if (!checkBox.isChecked()) {
                    ToastUtils.showShortToast(mContext, "请勾选同意用户协议、隐私协议");
                    return;
                }
                requestLogin();
                break;
        }
    }


    /**
     * 手机号登陆
     */
    private void requestLogin() {
        // Shown before the request and dismissed in both callbacks, so it closes on failure as
        // well as on a reply.
        getLoadingDialog().show();
        // One timestamp feeds both the signed string and the time parameter, so the time that is
        // sent equals the time that was signed.
        long timeStamp = System.currentTimeMillis();
        // The signed input is cmd, channel, device string, time and version, in that order,
        // matching the parameters below; MD5Util.encode of it is sent as commonsign.
        String sign = ApiUtils.reuqestEncode("mobileLogin", ApiUtils.getChannel(), SystemUtil.getDeviceFactory() + SystemUtil.getDeviceType(), String.valueOf(timeStamp), APKVersionCodeUtils.getVerName(mContext));

        OkHttpUtils
                .post()
                .url("https://api.example")
                .addParams("cmd", "mobileLogin")
                .addParams("channel", ApiUtils.getChannel())
                .addParams("imei", SystemUtil.getDeviceFactory() + SystemUtil.getDeviceType())
                .addParams("time", "" + timeStamp)
                .addParams("version", APKVersionCodeUtils.getVerName(mContext))
                .addParams("commonsign", MD5Util.encode(sign))
                .addParams("mobile", editPhone.getText().toString().trim())
                .addParams("code", editCode.getText().toString().trim())
                .addParams("sex", "1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        ToastUtils.showShortToast(mContext, "登录失败请重试~");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        loadingDialog.dismiss();
                        LoginBean loginBean = GsonUtils.gsonToBean(response, LoginBean.class);
                        // On code 200 the token and uid from the reply's data are saved; any other
                        // code shows the server's message and leaves the user on this screen.
                        if (loginBean.getCode() == 200) {
                            SPUtils.getInstance(mContext).put("user_token", loginBean.getData().getToken());
                            SPUtils.getInstance(mContext).put("user_id", loginBean.getData().getUid());
                            // requestUserInfo reads these values next, so they are written before
                            // it is called.
                            SPUtils.getInstance(mContext).put("is_login", true);
                            requestUserInfo();
                        } else {
                            ToastUtils.showShortToast(mContext, loginBean.getMessage());
                        }
                    }
                });
    }

    /**
     * 获取验证码
     */
    private void requestGetcode() {
        getLoadingDialog().show();
        long timeStamp = System.currentTimeMillis();
        // Signed the same way as mobileLogin, with sendMobileCode as the cmd.
        String sign = ApiUtils.reuqestEncode("sendMobileCode", ApiUtils.getChannel(), SystemUtil.getDeviceFactory() + SystemUtil.getDeviceType(), String.valueOf(timeStamp), APKVersionCodeUtils.getVerName(mContext));

        OkHttpUtils
                .post()
                .url("https://api.example")
                .addParams("cmd", "sendMobileCode")
                .addParams("channel", ApiUtils.getChannel())
                .addParams("imei", SystemUtil.getDeviceFactory() + SystemUtil.getDeviceType())
                .addParams("time", "" + timeStamp)
                .addParams("version", APKVersionCodeUtils.getVerName(mContext))
                .addParams("commonsign", MD5Util.encode(sign))
                .addParams("mobile", editPhone.getText().toString().trim())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        ToastUtils.showShortToast(mContext, "获取失败请重试~");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        loadingDialog.dismiss();
                        ResultBean resultBean = GsonUtils.gsonToBean(response, ResultBean.class);
                        // Only a 200 reply starts the countdown; an error reply or a network
                        // failure leaves the view enabled for another try.
                        if (resultBean.getCode() == 200) {
                            ToastUtils.showShortToast(mContext, "发送成功！");
                            // Disabling blocks repeat requests during the countdown. The timer is
                            // cancelled when the activity is destroyed.
                            tvGetCode.setEnabled(false);
                            //倒计时
                            countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    // Integer division drops the fraction, so 42,300 ms left shows
                                    // as "42 s".
                                    tvGetCode.setText(millisUntilFinished / 1000 + " s");
                                }

                                @Override
                                public void onFinish() {
                                    // Restores the label and re-enables the view so that a new
                                    // code can be requested.
                                    tvGetCode.setText("获取验证码");
                                    tvGetCode.setEnabled(true);
                                }
                            }.start();
                        } else {
                            ToastUtils.showShortToast(mContext, resultBean.getMessage());
                        }
                    }
                });
    }

    /**
     * 获取用户信息
     */
    private void requestUserInfo() {
        // Shows no dialog of its own, because the login dialog was already dismissed before this
        // call.
        long timeStamp = System.currentTimeMillis();
        String sign = ApiUtils.reuqestEncode("getAccount", ApiUtils.getChannel(), SystemUtil.getDeviceFactory() + SystemUtil.getDeviceType(), String.valueOf(timeStamp), APKVersionCodeUtils.getVerName(mContext));
        // Reads back the uid and token that requestLogin just saved; the defaults 0 and empty
        // string apply only when nothing is stored.
        int user_id = (int) SPUtils.getInstance(mContext).get("user_id", 0);
        OkHttpUtils
                .post()
                .url("https://api.example")
                .addParams("cmd", "getAccount")
                .addParams("channel", ApiUtils.getChannel())
                .addParams("imei", SystemUtil.getDeviceFactory() + SystemUtil.getDeviceType())
                .addParams("time", "" + timeStamp)
                .addParams("version", APKVersionCodeUtils.getVerName(mContext))
                .addParams("commonsign", MD5Util.encode(sign))
                .addParams("uid", String.valueOf(user_id))
                .addParams("token", (String) SPUtils.getInstance(mContext).get("user_token", ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showShortToast(mContext, "获取用户失败,请重试~");
                        // On network failure the screen closes, and the token, uid and login flag
                        // saved by requestLogin stay stored.
                        finish();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        UserInfoBean userInfoBean = GsonUtils.gsonToBean(response, UserInfoBean.class);
                        if (userInfoBean.getCode() == 200) {
                            ToastUtils.showShortToast(mContext, "登陆成功！");
                            // VIP type, VIP time and total count are cached in SPUtils before the
                            // user is routed onward.
                            SPUtils.getInstance(mContext).put("vip_type", userInfoBean.getData().getVipType());
                            SPUtils.getInstance(mContext).put("vip_time", userInfoBean.getData().getVipTime());
                            SPUtils.getInstance(mContext).put("total_count", userInfoBean.getData().getTotalCount());
                            // Read with a default of 0, so the recharge detour happens only when 1
                            // has been stored.
                            int is_forcibly = (int) SPUtils.getInstance(mContext).get("is_forcibly", 0);
                            // Forced users whose VIP time is at most 30 seconds past now go to
                            // recharge. With now at 1,000,000 ms, a VIP time of 1,020,000
                            // satisfies 1,020,000 <= 1,030,000 and opens RechargeActivity, while
                            // 1,040,000 opens MainActivity.
                            if (is_forcibly == 1 && userInfoBean.getData().getVipTime() <= System.currentTimeMillis() + 30 * 1000) {
                                // Records in SPUtils that the recharge screen was opened from
                                // login.
                                SPUtils.getInstance(mContext).put("is_from_login", 1);
                                startActivity(new Intent(mContext, RechargeActivity.class));
                                finish();
                            } else {
                                startActivity(new Intent(mContext, MainActivity.class));
                                finish();
                            }
                        } else if (userInfoBean.getCode() == 1000) {
                            ToastUtils.showShortToast(mContext, userInfoBean.getMessage());
                            startActivity(new Intent(mContext, LoginActivity.class));
                            SPUtils.getInstance(mContext).clear();
                            finish();
                        } else {
                            ToastUtils.showShortToast(mContext, userInfoBean.getMessage());
                        }
                    }
                });
    }

    /**
     * 微信登录
     */
    private void wxLogin() {
        // The agreement check comes first, so no auth request is sent until the box is ticked.
        if (!checkBox.isChecked()) {
            ToastUtils.showShortToast(mContext, "请勾选同意用户协议、隐私协议");
            return;
        }
        // send oauth request
        if (!iwxapi.isWXAppInstalled()) {
            Toast.makeText(LoginActivity.this, "未安装微信客户端，请先下载", Toast.LENGTH_LONG).show();
            return;
        }
        // Each request gets a new random state, which overwrites the previous value.
        uuid = UUID.randomUUID().toString();
        final SendAuth.Req req = new SendAuth.Req();
        // Asks for the user-info scope and tags the request with uuid as its state.
        req.scope = "snsapi_userinfo";
        req.state = uuid;
        iwxapi.sendReq(req);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 跳转到webview
     */
    private void toWebView(String url) {
        // Passes the URL as the web_url extra and opens the page on top of this screen without
        // finishing it.
        Intent intent = new Intent(mContext, MyWebViewActivity.class);
        intent.putExtra("web_url", url);
        startActivity(intent);
    }
}
