/*
 * Shows the signed-in user's profile screen: nickname, avatar, VIP state and a support phone
 * number, plus rows that open other screens. Lazy loading reads the stored phone number and calls
 * requestUserInfo. That method posts a signed getAccount request and, on success, stores VIP and
 * count values, caches uid, image and name in fields, and fills the views. The click handler later
 * passes those cached fields on to other activities. A RefreshUserInfo event on the bus re-runs
 * the request, and both logout and an expired-session reply clear stored login keys and open
 * LoginActivity.
 */
package com.brivolix.lhvideo.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.makeramen.roundedimageview.RoundedImageView;
import com.orhanobut.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.brivolix.lhvideo.MyApplication;
import com.brivolix.lhvideo.R;
import com.brivolix.lhvideo.activity.FeedBackActivity;
import com.brivolix.lhvideo.activity.LoginActivity;
import com.brivolix.lhvideo.activity.MyCircleActivity;
import com.brivolix.lhvideo.activity.MyPublishActivity;
import com.brivolix.lhvideo.activity.MyVideoActivity;
import com.brivolix.lhvideo.activity.MyWebViewActivity;
import com.brivolix.lhvideo.activity.RechargeActivity;
import com.brivolix.lhvideo.activity.UserInfoActivity;
import com.brivolix.lhvideo.base.BaseLazyFragment;
import com.brivolix.lhvideo.entity.RefreshUserInfo;
import com.brivolix.lhvideo.entity.UserInfoBean;
import com.brivolix.lhvideo.utils.APKVersionCodeUtils;
import com.brivolix.lhvideo.utils.ApiUtils;
import com.brivolix.lhvideo.utils.GlideUtil;
import com.brivolix.lhvideo.utils.GsonUtils;
import com.brivolix.lhvideo.utils.MD5Util;
import com.brivolix.lhvideo.utils.SPUtils;
import com.brivolix.lhvideo.utils.StringUtils;
import com.brivolix.lhvideo.utils.SystemUtil;
import com.brivolix.lhvideo.utils.ToastUtils;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;

public class MeFragment extends BaseLazyFragment {
    @BindView(R.id.tv_nick_name)
    TextView tvNickName;
    @BindView(R.id.tv_vip_time)
    TextView tv_vip_time;
    @BindView(R.id.rl_me_video)
    RelativeLayout rlMeVideo;
    @BindView(R.id.rl_me_dt)
    RelativeLayout rlMeDt;
    @BindView(R.id.rl_ke_fu)
    RelativeLayout rlKeFu;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.rl_xie_yi)
    RelativeLayout rlXieYi;
    @BindView(R.id.rl_reek_back)
    RelativeLayout rlReekBack;
    @BindView(R.id.rl_vip)
    RelativeLayout rlVip;
    @BindView(R.id.rl_login_out)
    RelativeLayout rlLoginOut;
    @BindView(R.id.img_head)
    RoundedImageView imgHead;
    @BindView(R.id.ll_dai_shen_he)
    LinearLayout llDaiShenHe;
    @BindView(R.id.ll_ju_jue)
    LinearLayout llJuJue;
    @BindView(R.id.ll_yi_delete)
    LinearLayout llYiDelete;
    @BindView(R.id.ll_yi_fabu)
    LinearLayout llYiFabu;
    @BindView(R.id.btn_pay)
    Button btnJihuo;
    @BindView(R.id.img_vip_flag)
    ImageView img_vip_flag;


    /**
     * Cached from the last successful getAccount reply; it stays 0 until one arrives, so an early
     * rl_vip click passes 0 to RechargeActivity.
     */
    private int total;
    /**
     * imgUrl, name and uid are cached the same way and forwarded by the img_head click; they hold
     * null, null and 0 until a reply succeeds.
     */
    private String imgUrl;
    private String name;
    private int uid;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    protected void initData() {
        // Channel "2" shows the rl_ke_fu row and any other channel hides it; the same check picks
        // the agreement page in onViewClicked.
        if (ApiUtils.getChannel().equals("2")) {
            rlKeFu.setVisibility(View.VISIBLE);
        } else {
            rlKeFu.setVisibility(View.GONE);
        }
    }


    /**
     * Every RefreshUserInfo event posted on the bus lands here, but only events whose flag is set
     * start a new request; posting false just logs.
     */
    @Subscribe
    public void updateUserInfo(RefreshUserInfo userInfo) {
        Logger.e("-- 刷新用戶信息 --" + userInfo.isRefresh());
        if (userInfo.isRefresh()) {
            requestUserInfo();
        }
    }


    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }


    @Override
    public void prepareFetchData(boolean forceUpdate) {
        super.prepareFetchData(true);
    }

    @Override
    protected void loadLazyData() {
        Logger.e("MeFragment");
        SPUtils.getInstance(mContext);
        // The support number comes from local storage with an empty default; an empty value later
        // makes the rl_ke_fu click show an error toast instead of dialing.
        String phone = (String) SPUtils.get("contact_phone", "");
        tvPhone.setText(phone);
        // setFlags replaces the paint's whole flag set, leaving underline as the only flag.
        tvPhone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        requestUserInfo();
    }

    private void requestUserInfo() {
        // One timestamp feeds both the signature and the time parameter, so the two always match;
        // reading the clock twice could make them differ.
        long time = System.currentTimeMillis();
        // The signature is built from cmd, channel, device string, time and version name, the same
        // values sent below; its MD5 goes out as commonsign.
        String sign = ApiUtils.reuqestEncode("getAccount", ApiUtils.getChannel(), SystemUtil.getDeviceFactory() + SystemUtil.getDeviceType(), "" + time, APKVersionCodeUtils.getVerName(mContext));
        SPUtils.getInstance(mContext);
        // A missing user_id is sent as uid 0, and a missing token as an empty string.
        int userId = (Integer) SPUtils.get("user_id", 0);
        SPUtils.getInstance(mContext);
        OkHttpUtils.post()
                .url("https://api.example")
                .addParams("cmd", "getAccount")
                .addParams("channel", ApiUtils.getChannel())
                .addParams("imei", SystemUtil.getDeviceFactory() + SystemUtil.getDeviceType())
                .addParams("time", time + "")
                .addParams("version", APKVersionCodeUtils.getVerName(mContext))
                .addParams("commonsign", MD5Util.encode(sign))
                .addParams("uid", String.valueOf(userId))
                .addParams("token", (String) SPUtils.get("user_token", ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure only shows a toast; the views keep whatever they
                        // showed before.
                        ToastUtils.showShortToast(mContext, "获取用户失败,请重试~");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // A reply after the view is gone has no views left to update.
                        if (getView() == null) return;
                        UserInfoBean userInfo = GsonUtils.gsonToBean(response, UserInfoBean.class);
                        // Code 200 fills the screen, 1000 forces a sign-out, and any other code
                        // only shows the server message.
                        if (userInfo.getCode() == 200) {
                            SPUtils.getInstance(mContext);
                            // Persisting here keeps the stored VIP type, expiry and total count in
                            // step with each successful reply; showLoginOutDialog later removes
                            // vip_type and vip_time.
                            SPUtils.put("vip_type", userInfo.getData().getVipType());
                            SPUtils.getInstance(mContext);
                            SPUtils.put("vip_time", userInfo.getData().getVipTime());
                            SPUtils.getInstance(mContext);
                            SPUtils.put("total_count", userInfo.getData().getTotalCount());
                            uid = userInfo.getData().getUid();
                            imgUrl = userInfo.getData().getImage();
                            name = userInfo.getData().getName();
                            // setHead compares this fresh uid with the uid saved alongside the
                            // stored avatar, so uid must be assigned before the call.
                            setHead(String.valueOf(uid));

                            tvNickName.setText(userInfo.getData().getName());
                            total = userInfo.getData().getTotalCount();
                            // A type above 0 with a future expiry shows the remaining days, a past
                            // expiry shows the expired text, and a type of 0 or below hides the
                            // VIP line; expiry is compared with the current time in milliseconds.
                            if (userInfo.getData().getVipType() > 0) {
                                if (userInfo.getData().getVipTime() > System.currentTimeMillis()) {
                                    // Integer division by 86,400,000 ms truncates, so 36 hours
                                    // left shows 1 day and anything under 24 hours shows 0.
                                    long vipDay = (userInfo.getData().getVipTime() - System.currentTimeMillis()) / (1000 * 60 * 60 * 24);
                                    tv_vip_time.setText("VIP:" + StringUtils.longToDateDay(userInfo.getData().getVipTime()) + " 剩余(" + vipDay + ")天");
                                    img_vip_flag.setVisibility(View.VISIBLE);
                                } else {
                                    img_vip_flag.setVisibility(View.INVISIBLE);
                                    tv_vip_time.setText("您的VIP已过期");
                                    tv_vip_time.setVisibility(View.VISIBLE);
                                }

                            } else {
                                img_vip_flag.setVisibility(View.INVISIBLE);
                                tv_vip_time.setVisibility(View.GONE);
                            }
                        } else if (userInfo.getCode() == 1000) {
                            ToastUtils.showShortToast(mContext, userInfo.getMessage());
                            // Code 1000 opens LoginActivity, removes four login keys and finishes
                            // the host activity, so going back does not return to this screen.
                            startActivity(new Intent(mContext, LoginActivity.class));

                            SPUtils.getInstance(mContext);
                            SPUtils.remove("user_id");
                            SPUtils.getInstance(mContext);
                            SPUtils.remove("is_login");
                            SPUtils.getInstance(mContext);
                            SPUtils.remove("user_token");
                            SPUtils.getInstance(mContext);
                            SPUtils.remove("vip_type");
                            // A late reply has returned above, so the fragment is still attached.
                            getActivity().finish();

                        } else {
                            ToastUtils.showShortToast(mContext, userInfo.getMessage());
                        }
                    }
                });
    }

    @OnClick({R.id.rl_vip, R.id.rl_ke_fu, R.id.rl_login_out, R.id.rl_xie_yi, R.id.rl_reek_back, R.id.rl_me_video, R.id.rl_me_dt,
            R.id.rl_delete_account, R.id.ll_dai_shen_he, R.id.ll_yi_fabu, R.id.ll_ju_jue, R.id.ll_yi_delete, R.id.img_head})
    public void onViewClicked(View view) {
        // Each case handles one id from the @OnClick list; ids not listed there never reach this
        // method.
        switch (view.getId()) {
            case R.id.rl_vip:
                Intent gotoRecharge = new Intent(mContext, RechargeActivity.class);
                gotoRecharge.putExtra("total_count", total);
                startActivity(gotoRecharge);
                break;
            case R.id.rl_ke_fu:
                // The number is read back from the text view as set in loadLazyData and trimmed;
                // blank text stops here with a toast.
                if (TextUtils.isEmpty(tvPhone.getText().toString().trim())) {
                    ToastUtils.showShortToast(mContext, "客服号码有误！");
                    return;
                }
                callPhone(tvPhone.getText().toString().trim());
                break;
            case R.id.rl_login_out:
                showLoginOutDialog("是否退出登录?");
                break;
            // Deleting the account uses the same dialog as logout with a different message, and
            // confirming either one runs the same local clearing.
            case R.id.rl_delete_account:
                showLoginOutDialog("是否注销账号?");
                break;
            case R.id.rl_me_video:
                startActivity(new Intent(mContext, MyVideoActivity.class));
                break;
            case R.id.rl_xie_yi:
                Intent intent = new Intent(mContext, MyWebViewActivity.class);
                // Channel "2" gets its own agreement page, matching the channel check in initData.
                if (ApiUtils.getChannel().equals("2")) {
                    intent.putExtra("web_url", "http://203.0.113.10/user/userAgreement_hw.html");
                } else {
                    intent.putExtra("web_url", "http://203.0.113.10/user/userAgreement.html");
                }
                startActivity(intent);
                break;
            case R.id.rl_me_dt:
                Intent myCircle = new Intent(mContext, MyCircleActivity.class);
                startActivity(myCircle);
                break;
            case R.id.rl_reek_back:
                Intent gotoFeekBack = new Intent(mContext, FeedBackActivity.class);
                startActivity(gotoFeekBack);
                break;
            case R.id.ll_dai_shen_he:
                Intent myPublishIntent0 = new Intent(mContext, MyPublishActivity.class);
                // The status extra picks the list to show: 0, 1, 2 or 3, matching the tapped row.
                myPublishIntent0.putExtra("status", 0);
                startActivity(myPublishIntent0);
                break;
            case R.id.ll_yi_fabu:
                Intent myPublishIntent1 = new Intent(mContext, MyPublishActivity.class);
                myPublishIntent1.putExtra("status", 1);
                startActivity(myPublishIntent1);
                break;
            case R.id.ll_ju_jue:
                Intent myPublishIntent2 = new Intent(mContext, MyPublishActivity.class);
                myPublishIntent2.putExtra("status", 2);
                startActivity(myPublishIntent2);
                break;
            case R.id.ll_yi_delete:
                Intent myPublishIntent3 = new Intent(mContext, MyPublishActivity.class);
                myPublishIntent3.putExtra("status", 3);
                startActivity(myPublishIntent3);
                break;
            case R.id.img_head:
                Intent userInfo = new Intent(mContext, UserInfoActivity.class);
                userInfo.putExtra("user_img", imgUrl);
                userInfo.putExtra("user_nick_name", name);
                userInfo.putExtra("user_id", uid);
                startActivity(userInfo);
                break;
        }
    }

    public void callPhone(String phoneNum) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call, so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNum));
        startActivity(intent);

    }

    private void showLoginOutDialog(String str) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("提示");
        builder.setMessage(str);
        // Confirming clears five stored keys, opens LoginActivity, then asks the application to
        // close its activities; cancelling only dismisses the dialog.
        builder.setPositiveButton("确定", (dialog, which) -> {
            dialog.dismiss();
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
            startActivity(new Intent(mContext, LoginActivity.class));
            MyApplication.getInstance().closeActivity();
        });
        builder.setNegativeButton("取消", (dialog, which) -> {
            dialog.dismiss();
        });
        builder.show();
    }

    /**
     * The stored value is split on commas, and its second part loads only when its first part
     * equals uid: for uid 42, "42,<url>" loads <url>. A value saved for another uid loads nothing
     * and leaves the current image, while no stored value loads the default avatar.
     */
    private void setHead(String uid) {
        SPUtils.getInstance(mContext);
        // stored as "uid,imageUrl"
        String user_img = (String) SPUtils.get("user_img", "");
        if (!TextUtils.isEmpty(user_img)) {
            String[] parts = user_img.split(",");
            if (parts[0].equals(uid)) {
                GlideUtil.show(mContext, parts[1], imgHead);
            }
        } else {
            GlideUtil.show(mContext, "https://avatars.example/image/default_avatar.png", imgHead);
        }
    }
}
