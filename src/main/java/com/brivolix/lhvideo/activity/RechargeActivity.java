/*
 * Recharge screen that lists recharge products and takes payment for one of them. On create it
 * loads the product list; once that reply arrives it loads the pay-method config, which also
 * supplies the WeChat app id used to register the OpenSDK. A product's buy button records its
 * price and productId and opens a popup that lists pay methods by descending show value and sets
 * payType, and the pay button sends a signed order request for type 1 to 4. Results come back
 * through the Alipay SDK status handler, a new intent carrying payCode, or the return from request
 * 9999, and each ends in a getAccount query. An activation-code section reuses the same account
 * refresh.
 */
package com.brivolix.lhvideo.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.logger.Logger;
import com.pay.paytypelibrary.PayUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.brivolix.lhvideo.MainActivity;
import com.brivolix.lhvideo.R;
import com.brivolix.lhvideo.adapter.PayTypeAdapter;
import com.brivolix.lhvideo.adapter.RechargeAdapter;
import com.brivolix.lhvideo.alipay.PayResult;
import com.brivolix.lhvideo.base.BaseActivity;
import com.brivolix.lhvideo.entity.PayParamsBean;
import com.brivolix.lhvideo.entity.RechargeBean;
import com.brivolix.lhvideo.entity.RefreshUserInfo;
import com.brivolix.lhvideo.entity.ResultBean;
import com.brivolix.lhvideo.entity.RongBaoPayBean;
import com.brivolix.lhvideo.entity.UserInfoBean;
import com.brivolix.lhvideo.entity.WxPayBean;
import com.brivolix.lhvideo.entity.ZfbBean;
import com.brivolix.lhvideo.utils.APKVersionCodeUtils;
import com.brivolix.lhvideo.utils.ApiUtils;
import com.brivolix.lhvideo.utils.DensityUtils;
import com.brivolix.lhvideo.utils.GlideUtil;
import com.brivolix.lhvideo.utils.GsonUtils;
import com.brivolix.lhvideo.utils.MD5Util;
import com.brivolix.lhvideo.utils.SPUtils;
import com.brivolix.lhvideo.utils.SystemUtil;
import com.brivolix.lhvideo.utils.ToastUtils;
import com.brivolix.lhvideo.widget.CommonPopupWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值
 */
public class RechargeActivity extends BaseActivity implements CommonPopupWindow.ViewInterface {
    @BindView(R.id.tv_toolbar)
    Toolbar tvToolbar;
    @BindView(R.id.tv_total_num)
    TextView tvTotalNum;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.img_bg)
    ImageView imgBg;
    /**
     * Backs RechargeAdapter; only products that pass the filter in requestInfo are appended, and
     * the buy click reads price and productId from it by adapter position.
     */
    private List<RechargeBean.DataBean> listDatas = new ArrayList<>();
    private RechargeAdapter adapter;
    private CommonPopupWindow popupWindow;
    /**
     * 0 means no method chosen; getChildView sets it to the first sorted method's type each time
     * the popup opens, item clicks change it, and the pay button dispatches on values 1 to 4.
     */
    private int payType = 0;
    /**
     * Both are set together by the buy click: money is shown in the popup as the amount due and
     * productId is sent with whichever order request the pay button starts.
     */
    private String money, productId;
    /**
     * Filled by getWxAppId's reply; its data list is sorted and its check flags are changed in
     * place each time the popup opens, so order and selection persist between openings.
     */
    private PayParamsBean payParamsBean;
    /**
     * Created only when the config holds a type 2 entry with a non-empty app id; payWeiXin sends
     * its PayReq through this object.
     */
    private IWXAPI api;
    private String wxAppId;

    @BindView(R.id.edit_code)
    EditText editCode;
    @BindView(R.id.btn_get)
    Button btnGet;
    @BindView(R.id.ll_jihuo_content)
    LinearLayout ll_jihuo_content;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9999) {
            //查询用户信息
            reqestUserInfo();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        ButterKnife.bind(this);
        tvToolbar.setNavigationOnClickListener(view -> finish());
        Intent intent = getIntent();

        // The extra is read, but the value shown below is the stored "total_count", which replaces
        // it, with 0 when nothing is stored.
        int totalCount = intent.getIntExtra("total_count", 0);
        // SPUtils.getInstance is called before static get and put calls throughout this class; its
        // return value is not used.
        SPUtils.getInstance(mContext);
        totalCount = (int) SPUtils.get("total_count", 0);

        SPUtils.getInstance(mContext);
        // Only a stored value of exactly 1 makes the activation-code section visible; any other
        // value, including the default 0, leaves the layout's own visibility.
        int isShowJH = (int) SPUtils.get("is_show_jh", 0);
        SPUtils.getInstance(mContext);
        String imgString = (String) SPUtils.get("bg_img", "");

        // A non-empty stored bg_img is loaded through GlideUtil; otherwise the bundled recharge
        // background is used.
        if (!TextUtils.isEmpty(imgString)) {
            GlideUtil.showBg(mContext, imgString, imgBg);
        } else {
            imgBg.setBackgroundResource(R.mipmap.bg_recharge);
        }

        if (isShowJH == 1) {
            ll_jihuo_content.setVisibility(View.VISIBLE);
        }

        tvTotalNum.setText("已有" + totalCount + "用户加入");
        recycleView.setLayoutManager(new LinearLayoutManager(mContext));
        recycleView.setNestedScrollingEnabled(false);
        adapter = new RechargeAdapter(listDatas);
        recycleView.setAdapter(adapter);
        // Starts the load chain: the product list request, whose reply in turn starts the
        // pay-config request.
        requestInfo();

        // Only the buy button child reacts; the row's price and productId must be stored before
        // the popup opens because getChildView and the pay button read these fields, not the
        // position.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.btn_buy) {
                    money = listDatas.get(position).getPrice();
                    productId = listDatas.get(position).getProductId();
                    showPayPop(view);
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.e("onNewIntent");
        Uri data = intent.getData();
        if (data != null) {
            String payCode = data.getQueryParameter("payCode");
            Logger.e("payCode:" + payCode);
            if ("2".equals(payCode)) {
                //查询用户信息
                paySuccessUserInfo();
            }
        }
    }

    /**
     * Posts a signed getAccount request: reuqestEncode combines cmd, channel, device maker plus
     * model, timestamp and app version, the result is MD5-hashed into commonsign, and the same
     * tempTime is also sent as time, so both must come from this one value.
     */
    private void paySuccessUserInfo() {
        long tempTime = System.currentTimeMillis();
        String commonsignTemp = ApiUtils.reuqestEncode("getAccount",
                ApiUtils.getChannel(),
                SystemUtil.getDeviceFactory() + SystemUtil.getDeviceType(),
                String.valueOf(tempTime),
                APKVersionCodeUtils.getVerName(mContext));
        SPUtils.getInstance(mContext);
        int userId = (int) SPUtils.get("user_id", 0);

        OkHttpUtils.post()
                .url("https://service.example")
                .addParams("cmd", "getAccount")
                .addParams("channel", ApiUtils.getChannel())
                .addParams("imei", SystemUtil.getDeviceFactory() + SystemUtil.getDeviceType())
                .addParams("time", tempTime + "")
                .addParams("version", APKVersionCodeUtils.getVerName(mContext))
                .addParams("commonsign", MD5Util.encode(commonsignTemp))
                .addParams("uid", String.valueOf(userId))
                .addParams("token", (String) SPUtils.get("user_token", ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showShortToast(mContext, "获取用户失败,请重试~");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        UserInfoBean userInfoBean = GsonUtils.gsonToBean(response, UserInfoBean.class);
                        // On code 200 the VIP type and expiry are stored unconditionally, so
                        // callers get the server's current state even if the payment did not
                        // change it.
                        if (userInfoBean.getCode() == 200) {
                            SPUtils.getInstance(mContext);
                            SPUtils.put("vip_type", userInfoBean.getData().getVipType());
                            //时间戳 vip过期时刻
                            SPUtils.put("vip_time", userInfoBean.getData().getVipTime());

                            // The is_from_login flag is used once: it is removed after opening
                            // MainActivity, so later refreshes in a new session post
                            // RefreshUserInfo instead.
                            if ((int) SPUtils.get("is_from_login", 0) == 1) {
                                startActivity(new Intent(mContext, MainActivity.class));
                                SPUtils.remove("is_from_login");
                                finish();
                            } else {
                                EventBus.getDefault().post(new RefreshUserInfo(true));
                            }
                        } else {
                            ToastUtils.showShortToast(mContext, userInfoBean.getMessage());
                        }
                    }
                });
    }


    /**
     * Same getAccount request as paySuccessUserInfo, but it stores nothing and acts only when
     * vipTime is later than now; e.g. vipTime 0 for a user who is not VIP gives no navigation, no
     * event and no toast.
     */
    private void reqestUserInfo() {
        long tempTime = System.currentTimeMillis();
        String commonsignTemp = ApiUtils.reuqestEncode("getAccount",
                ApiUtils.getChannel(),
                SystemUtil.getDeviceFactory() + SystemUtil.getDeviceType(),
                String.valueOf(tempTime),
                APKVersionCodeUtils.getVerName(mContext));
        SPUtils.getInstance(mContext);
        int userId = (int) SPUtils.get("user_id", 0);

        OkHttpUtils.post()
                .url("https://service.example")
                .addParams("cmd", "getAccount")
                .addParams("channel", ApiUtils.getChannel())
                .addParams("imei", SystemUtil.getDeviceFactory() + SystemUtil.getDeviceType())
                .addParams("time", tempTime + "")
                .addParams("version", APKVersionCodeUtils.getVerName(mContext))
                .addParams("commonsign", MD5Util.encode(commonsignTemp))
                .addParams("uid", String.valueOf(userId))
                .addParams("token", (String) SPUtils.get("user_token", ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showShortToast(mContext, "获取用户失败,请重试~");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        UserInfoBean userInfoBean = GsonUtils.gsonToBean(response, UserInfoBean.class);
                        if (userInfoBean.getCode() == 200) {
                            if (userInfoBean.getData().getVipTime() > System.currentTimeMillis()) {
                                SPUtils.getInstance(mContext);
                                if ((int) SPUtils.get("is_from_login", 0) == 1) {
                                    startActivity(new Intent(mContext, MainActivity.class));
                                    SPUtils.remove("is_from_login");
                                    finish();
                                } else {
                                    EventBus.getDefault().post(new RefreshUserInfo(true));
                                }
                            }
                        } else {
                            ToastUtils.showShortToast(mContext, userInfoBean.getMessage());
                        }
                    }
                });
    }


    //获取支付方式配置，并取出微信的appid
    private void getWxAppId() {
        // getDeploy is signed the same way as the other commands but sends no uid or token.
        long tempTime = System.currentTimeMillis();
        String commonsignTemp = ApiUtils.reuqestEncode("getDeploy",
                ApiUtils.getChannel(),
                SystemUtil.getDeviceFactory() + SystemUtil.getDeviceType(),
                String.valueOf(tempTime),
                APKVersionCodeUtils.getVerName(mContext));
        OkHttpUtils.post()
                .url("https://service.example")
                .addParams("cmd", "getDeploy")
                .addParams("channel", ApiUtils.getChannel())
                .addParams("imei", SystemUtil.getDeviceFactory() + SystemUtil.getDeviceType())
                .addParams("time", tempTime + "")
                .addParams("version", APKVersionCodeUtils.getVerName(mContext))
                .addParams("commonsign", MD5Util.encode(commonsignTemp))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        PayParamsBean payParamsBean = GsonUtils.gsonToBean(response, PayParamsBean.class);
                        // The bean is kept even when the code is not 200. getChildView reads
                        // payParamsBean.getData() when the pay popup opens; until then the popup
                        // lists no pay method.
                        RechargeActivity.this.payParamsBean = payParamsBean;
                        if (payParamsBean.getCode() == 200) {
                            // The first entry with type 2 supplies the app id and the return stops
                            // the scan; with no such entry wxAppId stays unset and initWx is never
                            // called.
                            for (PayParamsBean.DataBean payData : payParamsBean.getData()) {
                                if (payData.getType() == 2) {
                                    wxAppId = payData.getOpenAppId();
                                    //向微信服务注册当前app
                                    initWx();
                                    return;
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }
                });
    }

    /**
     * Registers this app with the WeChat OpenSDK under the id from the config; an empty id skips
     * creation, leaving api as it was.
     */
    private void initWx() {
        if (!TextUtils.isEmpty(wxAppId)) {
            api = WXAPIFactory.createWXAPI(this, wxAppId, false);
            api.registerApp(wxAppId);
        }
    }

    private void requestInfo() {
        // The loading dialog shown here is dismissed in both callbacks; a network error also
        // closes the activity, since the screen has nothing to offer without products.
        getLoadingDialog().show();
        long tempTime = System.currentTimeMillis();
        String commonsignTemp = ApiUtils.reuqestEncode("getRechargeList",
                ApiUtils.getChannel(),
                SystemUtil.getDeviceFactory() + SystemUtil.getDeviceType(),
                String.valueOf(tempTime),
                APKVersionCodeUtils.getVerName(mContext));
        OkHttpUtils.post()
                .url("https://service.example")
                .addParams("cmd", "getRechargeList")
                .addParams("channel", ApiUtils.getChannel())
                .addParams("imei", SystemUtil.getDeviceFactory() + SystemUtil.getDeviceType())
                .addParams("time", tempTime + "")
                .addParams("version", APKVersionCodeUtils.getVerName(mContext))
                .addParams("commonsign", MD5Util.encode(commonsignTemp))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        loadingDialog.dismiss();
                        ToastUtils.showShortToast( mContext,"获取充值信息失败~");
                        finish();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        loadingDialog.dismiss();
                        //获取微信appid
                        getWxAppId();
                        RechargeBean rechargeBean = GsonUtils.gsonToBean(response, RechargeBean.class);
                        if (rechargeBean.getCode() == 200) {
                            // Filter example: type 2 with state 1 is added, type 2 with state 2 is
                            // skipped, and type 1 is skipped whatever its state; items are
                            // appended without clearing, and requestInfo is called only from
                            // onCreate.
                            for (RechargeBean.DataBean rechargeData : rechargeBean.getData()) {
                                //只显示类型为2且状态不为2的充值项
                                if (rechargeData.getType() == 2) {
                                    if (rechargeData.getState() != 2) {
                                        listDatas.add(rechargeData);
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showShortToast(mContext, rechargeBean.getMessage());
                        }
                    }
                });
    }

    /**
     * 调用微信支付功能
     *
     * @param productIdTemp
     */
    private void payWeiXin(String productIdTemp) {
        // Posts a signed wxAppPay order with token, uid and productId, copies the reply's fields
        // one for one into a PayReq and hands it to the OpenSDK; this method handles no payment
        // result.
        getLoadingDialog().show();
        long tempTime = System.currentTimeMillis();
        String commonsignTemp = ApiUtils.reuqestEncode("wxAppPay",
                ApiUtils.getChannel(),
                SystemUtil.getDeviceFactory() + SystemUtil.getDeviceType(),
                String.valueOf(tempTime),
                APKVersionCodeUtils.getVerName(mContext));
        SPUtils.getInstance(mContext);
        int userId = (int) SPUtils.get("user_id", 0);

        OkHttpUtils.post()
                .url("https://service.example")
                .addParams("cmd", "wxAppPay")
                .addParams("channel", ApiUtils.getChannel())
                .addParams("imei", SystemUtil.getDeviceFactory() + SystemUtil.getDeviceType())
                .addParams("time", tempTime + "")
                .addParams("version", APKVersionCodeUtils.getVerName(mContext))
                .addParams("commonsign", MD5Util.encode(commonsignTemp))
                .addParams("token", (String) SPUtils.get("user_token", ""))
                .addParams("uid", String.valueOf(userId))
                .addParams("productId", productIdTemp)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        loadingDialog.dismiss();
                        WxPayBean wxPayBean = GsonUtils.gsonToBean(response, WxPayBean.class);
                        if (wxPayBean.getCode() == 200) {
                            PayReq req = new PayReq();
                            req.appId = wxPayBean.getData().getAppid();
                            req.partnerId = wxPayBean.getData().getPartnerid();
                            req.prepayId = wxPayBean.getData().getPrepayid();
                            req.packageValue = wxPayBean.getData().getPackageValue();
                            req.nonceStr =  wxPayBean.getData().getNoncestr();
                            req.timeStamp = wxPayBean.getData().getTimestamp();
                            req.sign = wxPayBean.getData().getPaySign();
                            api.sendReq(req);
                        } else {
                            ToastUtils.showShortToast(mContext, wxPayBean.getMessage());
                        }
                    }
                });
    }


    /**
     * 三方支付
     *
     * @param productIdTemp
     */
    private void paySanFang(String productIdTemp) {
        // Posts a signed shandePay order; the reply is read with JSONObject rather than Gson, and
        // the raw data string is passed unchanged to PayUtil.CashierPay.
        getLoadingDialog().show();
        long tempTime = System.currentTimeMillis();
        String commonsignTemp = ApiUtils.reuqestEncode("shandePay",
                ApiUtils.getChannel(),
                SystemUtil.getDeviceFactory() + SystemUtil.getDeviceType(),
                String.valueOf(tempTime),
                APKVersionCodeUtils.getVerName(mContext));
        SPUtils.getInstance(mContext);
        int userId = (int) SPUtils.get("user_id", 0);

        OkHttpUtils.post()
                .url("https://service.example")
                .addParams("cmd", "shandePay")
                .addParams("channel", ApiUtils.getChannel())
                .addParams("imei", SystemUtil.getDeviceFactory() + SystemUtil.getDeviceType())
                .addParams("time", tempTime + "")
                .addParams("version", APKVersionCodeUtils.getVerName(mContext))
                .addParams("commonsign", MD5Util.encode(commonsignTemp))
                .addParams("token", (String) SPUtils.get("user_token", ""))
                .addParams("uid", String.valueOf(userId))
                .addParams("productId", productIdTemp)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        loadingDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // message and code are both read before branching, so a reply lacking
                            // either throws JSONException, which is only printed: the dialog is
                            // already gone and no toast appears.
                            String message = jsonObject.getString("message");
                            int code = jsonObject.getInt("code");

                            if (code == 200) {
                                String data = jsonObject.getString("data");
                                Logger.e("@@" + data);
                                PayUtil.CashierPay(RechargeActivity.this, data);
                            } else {
                                ToastUtils.showShortToast(mContext, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * 融宝支付
     *
     * @param productIdTemp
     */
    private void payRongBao(String productIdTemp) {
        // Posts a signed reaPay order; the reply's code_url is opened through the alipayqr deep
        // link, and the outcome arrives in onActivityResult under request code 9999.
        getLoadingDialog().show();
        long tempTime = System.currentTimeMillis();
        String commonsignTemp = ApiUtils.reuqestEncode("reaPay",
                ApiUtils.getChannel(),
                SystemUtil.getDeviceFactory() + SystemUtil.getDeviceType(),
                String.valueOf(tempTime),
                APKVersionCodeUtils.getVerName(mContext));
        SPUtils.getInstance(mContext);
        int userId = (int) SPUtils.get("user_id", 0);

        OkHttpUtils.post()
                .url("https://service.example")
                .addParams("cmd", "reaPay")
                .addParams("channel", ApiUtils.getChannel())
                .addParams("imei", SystemUtil.getDeviceFactory() + SystemUtil.getDeviceType())
                .addParams("time", tempTime + "")
                .addParams("version", APKVersionCodeUtils.getVerName(mContext))
                .addParams("commonsign", MD5Util.encode(commonsignTemp))
                .addParams("token", (String) SPUtils.get("user_token", ""))
                .addParams("uid", String.valueOf(userId))
                .addParams("productId", productIdTemp)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        loadingDialog.dismiss();
                        RongBaoPayBean rongBaoPayBean = GsonUtils.gsonToBean(response, RongBaoPayBean.class);
                        // Code 200 with null data falls into the else branch and shows the server
                        // message; code 200 with an empty code_url does nothing at all.
                        if (rongBaoPayBean.getCode() == 200 && rongBaoPayBean.getData() != null) {
                            if (!TextUtils.isEmpty(rongBaoPayBean.getData().getCode_url())) {
                                startOpenZfb(rongBaoPayBean.getData().getCode_url());
                            }
                        } else {
                            ToastUtils.showShortToast(mContext, rongBaoPayBean.getMessage());
                        }
                    }
                });
    }


    /**
     * 支付宝支付
     *
     * @param productIdTemp
     */
    private void payZFB(String productIdTemp) {
        // Posts a signed aliAppPay order; on code 200 the reply's data string is used as the order
        // info for the Alipay SDK call in aliPay.
        getLoadingDialog().show();
        long tempTime = System.currentTimeMillis();
        String commonsignTemp = ApiUtils.reuqestEncode("aliAppPay",
                ApiUtils.getChannel(),
                SystemUtil.getDeviceFactory() + SystemUtil.getDeviceType(),
                String.valueOf(tempTime),
                APKVersionCodeUtils.getVerName(mContext));
        SPUtils.getInstance(mContext);
        int userId = (int) SPUtils.get("user_id", 0);

        OkHttpUtils.post()
                .url("https://service.example")
                .addParams("cmd", "aliAppPay")
                .addParams("channel", ApiUtils.getChannel())
                .addParams("imei", SystemUtil.getDeviceFactory() + SystemUtil.getDeviceType())
                .addParams("time", tempTime + "")
                .addParams("version", APKVersionCodeUtils.getVerName(mContext))
                .addParams("commonsign", MD5Util.encode(commonsignTemp))
                .addParams("token", (String) SPUtils.get("user_token", ""))
                .addParams("uid", String.valueOf(userId))
                .addParams("productId", productIdTemp)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        ToastUtils.showShortToast(mContext, "获取支付信息失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        loadingDialog.dismiss();
                        ZfbBean zfbBean = GsonUtils.gsonToBean(response, ZfbBean.class);
                        if (zfbBean.getCode() == 200) {
                            aliPay(zfbBean.getData());
                        } else {
                            ToastUtils.showShortToast(mContext, "获取支付信息失败");
                        }
                    }
                });
    }


    /**
     * Opens the pay-method popup. The guard keeps a second tap from stacking another popup on one
     * that is showing.
     */
    public void showPayPop(View view) {
        //如果已经在显示了,则不在显示了
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        // This inflated copy is only measured to get the popup height; the builder is given the
        // layout id and this activity as its ViewInterface, whose getChildView wires the shown
        // content.
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_pay, null);
        DensityUtils.measureWidthAndHeight(contentView);
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(R.layout.popup_pay)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, contentView.getMeasuredHeight())
                .setBackGroundLevel(0.3f)
                .setAnimationStyle(R.style.AnimUp)
                .setOutsideTouchable(false)
                .setViewOnclickListener(this)
                .create();
        popupWindow.showAtLocation((View) findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
    }

    @Override
    public void getChildView(View view, int layoutResId) {
        TextView tvCancle = view.findViewById(R.id.tv_cancle);
        TextView tvMoney = view.findViewById(R.id.tv_money);
        RecyclerView recyclerView = view.findViewById(R.id.recycleViewPay);

        tvMoney.setText("需支付：" + money + "元");

        Button btnPay = view.findViewById(R.id.btn_pay);

        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        // The pay config may not have arrived yet (or failed); the list is then empty.
        List<PayParamsBean.DataBean> data = payParamsBean == null ? null : payParamsBean.getData();

        if (data != null && data.size() > 0) {
            //按show从大到小排序
            Collections.sort(data, new Comparator<PayParamsBean.DataBean>() {
                @Override
                public int compare(PayParamsBean.DataBean o1, PayParamsBean.DataBean o2) {
                    return o2.getShow() - o1.getShow();
                }
            });

            // payType is reset to the first method's type on every opening; when the list is null
            // or empty this loop is skipped and payType keeps its previous value, 0 at first.
            for (int i = 0; i < data.size(); i++) {
                Logger.e("" + data.get(i).getOpenAppId());
                //默认选择排在第一个的支付方式
                if (i == 0) {
                    data.get(i).setCheck(true);
                    payType = data.get(i).getType();
                } else {
                    data.get(i).setCheck(false);
                }
            }
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        PayTypeAdapter payTypeAdapter = new PayTypeAdapter(data);
        recyclerView.setAdapter(payTypeAdapter);

        payTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Selection matches by type, not position, so every entry sharing the clicked type
                // is checked; the adapter is then refreshed to redraw the flags.
                int type = data.get(position).getType();
                payType = data.get(position).getType();

                for (int i = 0; i < data.size(); i++) {
                    if (type == data.get(i).getType()) {
                        data.get(i).setCheck(true);
                    } else {
                        data.get(i).setCheck(false);
                    }
                }
                payTypeAdapter.notifyDataSetChanged();
            }
        });

        //开始支付
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                Logger.e("支付方式" + payType);
                if (payType == 0) {
                    ToastUtils.showShortToast(mContext, "请选择支付方式!");
                } else if (payType == 1) {
                    //支付宝支付
                    payZFB(productId);
                } else if (payType == 2) {
                    //微信
                    payWeiXin(productId);
                } else if (payType == 3) {
                    //三方支付
                    if (isAliPayInstalled(mContext)) {
                        paySanFang(productId);
                    } else {
                        ToastUtils.showShortToast(mContext, "请先安装支付宝!");
                    }
                } else if (payType == 4) {
                    //融宝
                    if (isAliPayInstalled(mContext)) {
                        payRongBao(productId);
                    } else {
                        ToastUtils.showShortToast(mContext, "请先安装支付宝!");
                    }
                }
            }
        });
    }

    /**
     * what value set on the SDK result message; mHandler does not check it and treats every
     * message it gets as a pay result.
     */
    private static final int SDK_PAY_FLAG = 2;

    /**
     * 支付宝支付业务
     *
     * @param orderInfo
     */
    private void aliPay(final String orderInfo) {
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(RechargeActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Built during field initialisation with the no-argument constructor, so it uses the looper of
     * the thread that creates the activity. Only status "9000" starts the account refresh; "8000"
     * and the other statuses only show a toast, and unknown statuses are shown with their value
     * appended.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            @SuppressWarnings("unchecked")
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (resultStatus.equals("9000")) {
                ToastUtils.showShortToast(mContext, "支付成功！！！");
                //支付成功查询用户值
                paySuccessUserInfo();
            } else if (resultStatus.equals("8000")) {
                ToastUtils.showShortToast(mContext, "支付结果确认中");
            } else if (TextUtils.equals(resultStatus, "6001")) {
                ToastUtils.showShortToast(mContext, "支付取消");
            } else if (TextUtils.equals(resultStatus, "6002")) {
                ToastUtils.showShortToast(mContext, "网络异常");
            } else if (TextUtils.equals(resultStatus, "5000")) {
                ToastUtils.showShortToast(mContext, "重复请求");
            } else {
                ToastUtils.showShortToast(mContext, "支付失败 " + resultStatus);
            }
        }
    };

    /**
     * 激活领取
     */
    @OnClick(R.id.btn_get)
    public void onViewClicked() {
        if (TextUtils.isEmpty(editCode.getText().toString().trim())) {
            ToastUtils.showShortToast(mContext, "请输入激活码");
            return;
        }
        jihuo();
    }

    /**
     * Posts a signed activation request with uid, token and the entered code; on success it posts
     * RefreshUserInfo and then runs paySuccessUserInfo, which may post the event again or open
     * MainActivity when the user came from login.
     */
    private void jihuo() {
        getLoadingDialog().show();
        long tempTime = System.currentTimeMillis();
        String commonsignTemp = ApiUtils.reuqestEncode("activation",
                ApiUtils.getChannel(),
                SystemUtil.getDeviceFactory() + SystemUtil.getDeviceType(),
                String.valueOf(tempTime),
                APKVersionCodeUtils.getVerName(mContext));
        SPUtils.getInstance(mContext);
        int userId = (int) SPUtils.get("user_id", 0);

        OkHttpUtils.post()
                .url("https://service.example")
                .addParams("cmd", "activation")
                .addParams("channel", ApiUtils.getChannel())
                .addParams("imei", SystemUtil.getDeviceFactory() + SystemUtil.getDeviceType())
                .addParams("time", tempTime + "")
                .addParams("version", APKVersionCodeUtils.getVerName(mContext))
                .addParams("commonsign", MD5Util.encode(commonsignTemp))
                .addParams("uid", String.valueOf(userId))
                .addParams("token", (String) SPUtils.get("user_token", ""))
                .addParams("code", editCode.getText().toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        loadingDialog.dismiss();
                        ToastUtils.showShortToast(mContext, "领取失败,请重试~");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        loadingDialog.dismiss();
                        ResultBean resultBean = GsonUtils.gsonToBean(response, ResultBean.class);
                        if (resultBean.getCode() == 200) {
                            ToastUtils.showShortToast(mContext, "领取成功");

                            //领取成功，刷新数据
                            EventBus.getDefault().post(new RefreshUserInfo(true));
                            paySuccessUserInfo();
                        } else {
                            ToastUtils.showShortToast(mContext, resultBean.getMessage());
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (popupWindow!=null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }


    /**
     * Resolves an ACTION_VIEW intent for the alipays scheme through the PackageManager; a non-null
     * component means some installed activity can handle it.
     */
    public static boolean isAliPayInstalled(Context context) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    /**
     * 开始支付宝扫码
     */
    private void startOpenZfb(String ewmData) {
        try {
            Uri alipayqr = Uri.parse("alipayqr://platformapi/startapp?saId=10000007&qrcode=" + ewmData);
            Intent resultIntent = new Intent(Intent.ACTION_VIEW, alipayqr);
            // Any exception here, such as no activity able to handle the URI, is swallowed, so the
            // user gets no message and the order stays unpaid on this screen.
            startActivityForResult(resultIntent, 9999);
        } catch (Exception e) {
            // 无法启动支付宝客户端时忽略
        }
    }
}
