/*
 * Exercises RechargeActivity under Robolectric against the test server. setUp wraps the shared
 * OkHttpUtils client with an interceptor that stores the server's reply body under each request's
 * cmd form field in replies, logs in a new user, and seeds total_count and is_show_jh in SPUtils.
 * open builds the screen and waits until both the pay config (payParamsBean) and the three plan
 * rows have arrived, then lays out the window so rows have view holders. Private fields are read
 * by reflection through field, and buy, payRow and pay drive the pay popup.
 */
package com.brivolix.lhvideo.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivolix.lhvideo.AppTestBase;
import com.brivolix.lhvideo.MainActivity;
import com.brivolix.lhvideo.R;
import com.brivolix.lhvideo.activity.RechargeActivity;
import com.brivolix.lhvideo.entity.PayParamsBean;
import com.brivolix.lhvideo.utils.SPUtils;
import com.brivolix.lhvideo.widget.CommonPopupWindow;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.FormBody;
import okhttp3.Response;
import server.ApiServer;

/** The recharge screen: plans, pay popup (also without the pay config), pay methods, activation code, return paths. */
@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest extends AppTestBase {

    /**
     * Static so it keeps counting across tests: the first test logs in as 1390000 plus 0001, the
     * next as 1390000 plus 0002, each a new account.
     */
    private static int mobiles;
    /** The server's reply to each command, recorded by a test-side interceptor. */
    private final Map<String, String> replies = new ConcurrentHashMap<>();
    private ApiServer.User user;
    private ActivityController<RechargeActivity> controller;
    private RechargeActivity activity;

    @Before
    public void setUp() throws Exception {
        // The interceptor casts every request body to FormBody, so it needs every call through
        // this client to be a form post; peekBody copies up to 65536 bytes without consuming the
        // response, leaving it for the app to read.
        OkHttpUtils.initClient(OkHttpUtils.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            Response response = chain.proceed(chain.request());
            FormBody form = (FormBody) chain.request().body();
            for (int i = 0; i < form.size(); i++) {
                if ("cmd".equals(form.name(i))) replies.put(form.value(i), response.peekBody(65536).string());
            }
            return response;
        }).build());
        user = loginAs("1390000" + String.format("%04d", ++mobiles));
        // total_count 999 feeds both the joined-users header and each plan's user count;
        // is_show_jh 1 makes the activation-code box visible.
        SPUtils.put("total_count", 999);
        SPUtils.put("is_show_jh", 1);
    }

    private void open() throws Exception {
        controller = Robolectric.buildActivity(RechargeActivity.class).setup();
        activity = controller.get();
        // Both conditions are needed: the plans can show before payParamsBean is set, and buy
        // needs the pay config.
        waitFor(() -> field("payParamsBean") != null && list().getAdapter().getItemCount() == 3);
        layout(activity.getWindow().getDecorView());
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    @SuppressWarnings("unchecked")
    private <T> T field(String name) throws Exception {
        Field f = RechargeActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(activity);
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.recycleView);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps "buy" on a plan row; returns the popup's content view with its pay list laid out. */
    private View buy(int row) throws Exception {
        list().findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.btn_buy).performClick();
        CommonPopupWindow popup = field("popupWindow");
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        layout(content.findViewById(R.id.recycleViewPay));
        return content;
    }

    private View payRow(View content, int pos) {
        RecyclerView rv = content.findViewById(R.id.recycleViewPay);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Buys plan 0 with the pay type at the given (sorted) position. */
    private void pay(int pos) throws Exception {
        View content = buy(0);
        payRow(content, pos).performClick();
        content.findViewById(R.id.btn_pay).performClick();
        // A successful pay tap closes the popup before the order request goes out.
        assertFalse(((CommonPopupWindow) field("popupWindow")).isShowing());
    }

    /** Idles the main looper for a while (to see that nothing more happens). */
    private static void settle() throws Exception {
        // 300 ms of idling gives late replies time to arrive, so a missing toast or start is not
        // just early.
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void openShowsCountActivationBoxAndOnlyType2PlansOnSale() throws Exception {
        open();
        // Per-day prices are rounded to two places: 68 / 90 = 0.755… shows 0.76, 198 / 365 =
        // 0.542… shows 0.54, 30 / 30 shows 1.
        assertEquals("已有999用户加入", text(activity.getWindow().getDecorView(), R.id.tv_total_num));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_jihuo_content).getVisibility());
        assertNotNull(activity.findViewById(R.id.img_bg).getBackground()); // no bg_img: the placeholder
        // vip_7 (state 2) and coin_100 (type 1) are left out; users = total_count * number / 100, truncated
        String[][] rows = {{"30天", "1元/天 349用户选择", "¥30"}, {"90天", "0.76元/天 399用户选择", "¥68"},
                {"365天", "0.54元/天 249用户选择", "¥198"}};
        for (int i = 0; i < rows.length; i++) {
            View row = list().findViewHolderForAdapterPosition(i).itemView;
            assertEquals(rows[i][0], text(row, R.id.tv_day));
            assertEquals(rows[i][1], text(row, R.id.tv_desc));
            assertEquals(rows[i][2], text(row, R.id.tv_money));
        }

        // Reopening with is_show_jh 0 hides the activation box.
        SPUtils.put("is_show_jh", 0);
        open();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_jihuo_content).getVisibility());
    }

    @Test
    public void buyPopupShowsPriceAndPayTypesSortedByShowFirstCheckedTapChecksCancelCloses() throws Exception {
        open();
        PayParamsBean deploy = field("payParamsBean");
        // Reverses the config's list in place; the asserts after buy read the same list, so they
        // see the order buy left it in rather than the server's.
        Collections.reverse(deploy.getData()); // the sort, not the server's order, must decide
        View content = buy(1);
        assertEquals("需支付：68元", text(content, R.id.tv_money));
        RecyclerView rv = content.findViewById(R.id.recycleViewPay);
        assertEquals(4, rv.getAdapter().getItemCount());
        for (int i = 0; i < 4; i++) {
            assertEquals(i + 1, deploy.getData().get(i).getType()); // shows 3, 2, 1, 0
            // Only the first pay row starts checked.
            assertEquals(i == 0, ((CheckBox) payRow(content, i).findViewById(R.id.check_alipay)).isChecked());
        }
        // Tapping a row moves the check to it; the layout pass rebinds the rows so their
        // checkboxes show the new state.
        payRow(content, 1).performClick();
        layout(rv);
        for (int i = 0; i < 4; i++) {
            assertEquals(i == 1, ((CheckBox) payRow(content, i).findViewById(R.id.check_alipay)).isChecked());
        }
        content.findViewById(R.id.tv_cancle).performClick();
        assertFalse(((CommonPopupWindow) field("popupWindow")).isShowing());
    }

    @Test
    public void buyWithoutThePayConfigListsNoPayMethod() throws Exception {
        AtomicBoolean refused = new AtomicBoolean();
        // Fails only the getDeploy call, so the plans still load while the pay config never
        // arrives.
        OkHttpUtils.initClient(OkHttpUtils.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            FormBody form = (FormBody) chain.request().body();
            for (int i = 0; i < form.size(); i++) {
                if ("cmd".equals(form.name(i)) && "getDeploy".equals(form.value(i))) {
                    refused.set(true);
                    throw new IOException("offline");
                }
            }
            return chain.proceed(chain.request());
        }).build());
        controller = Robolectric.buildActivity(RechargeActivity.class).setup();
        activity = controller.get();
        waitFor(() -> refused.get() && list().getAdapter().getItemCount() == 3);
        // settle confirms no late config reply turns up before the popup opens.
        settle();
        layout(activity.getWindow().getDecorView());
        View content = buy(0);
        assertEquals(0, ((RecyclerView) content.findViewById(R.id.recycleViewPay)).getAdapter().getItemCount());
        content.findViewById(R.id.btn_pay).performClick();
        assertEquals("请选择支付方式!", toast());
    }

    @Test
    public void alipayOrderEndsCancelledByTheStandIn() throws Exception {
        open();
        pay(0);
        // The Alipay order must finish with the pay-cancelled toast.
        waitFor(() -> "支付取消".equals(toast()));
    }

    @Test
    public void wechatOrderIsMadeAndHandedToTheSdk() throws Exception {
        open();
        pay(1);
        // The WeChat order counts as handed on once its reply is a code 200 and the loading dialog
        // has closed with no toast.
        waitFor(() -> replies.containsKey("wxAppPay") && !activity.loadingDialog.isShowing());
        assertTrue(replies.get("wxAppPay").contains("\"code\":200"));
        assertNull(toast());
    }

    @Test
    public void cashierAndRongBaoNeedAnAlipaysHandler() throws Exception {
        open();
        pay(2);
        assertEquals("请先安装支付宝!", toast());
        ShadowToast.reset();
        pay(3);
        assertEquals("请先安装支付宝!", toast());

        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = "com.example.alipays";
        alipay.activityInfo.name = "com.example.alipays.Pay";
        // Registering a ResolveInfo for that VIEW intent makes the package manager report a
        // handler, so both methods go on to place their orders.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp")), alipay);
        ShadowToast.reset();
        pay(2);
        waitFor(() -> replies.containsKey("shandePay") && !activity.loadingDialog.isShowing());
        assertTrue(replies.get("shandePay").contains("\"code\":200"));
        pay(3);
        waitFor(() -> replies.containsKey("reaPay") && !activity.loadingDialog.isShowing());
        // The reaPay order starts an alipayqr intent for result with request code 9999, the same
        // code the return path in the next test answers.
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9999, scan.requestCode);
        Uri uri = scan.intent.getData();
        assertEquals("alipayqr", uri.getScheme());
        assertTrue(uri.getQueryParameter("qrcode").startsWith("https://qr.alipay.example/SO"));
        assertNull(toast());
    }

    @Test
    public void activationCodeEmptyIsAskedForAndACodeGetsTheServersRefusal() throws Exception {
        open();
        EditText code = activity.findViewById(R.id.edit_code);
        // Whitespace alone counts as empty and gets the enter-a-code toast.
        code.setText("   ");
        activity.findViewById(R.id.btn_get).performClick();
        assertEquals("请输入激活码", toast());
        settle();
        // A non-empty code is sent to the server, which replies with the invalid-or-used toast.
        code.setText("ABCD-1234");
        activity.findViewById(R.id.btn_get).performClick();
        waitFor(() -> "激活码无效或已被使用".equals(toast()));
    }

    @Test
    public void scanReturnAndDeepLinkRefreshTheAccountAndGoHomeFromLoginWithVip() throws Exception {
        SPUtils.put("is_from_login", 1);
        open();
        // Returning on request code 9999 refreshes the account even when cancelled; without VIP
        // the screen neither starts anything nor finishes.
        shadowOf(activity).callOnActivityResult(9999, Activity.RESULT_CANCELED, null); // no VIP: stays
        waitFor(() -> replies.containsKey("getAccount"));
        settle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        user.vipTime = System.currentTimeMillis() + 86400000L;
        // A payCode=1 deep link alone does not close the screen; the following 9999 return, now
        // with VIP on the server, goes to MainActivity and resets is_from_login to 0.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("lhvideo://recharge?payCode=1")));
        settle();
        assertFalse(activity.isFinishing());
        shadowOf(activity).callOnActivityResult(9999, Activity.RESULT_CANCELED, null);
        waitFor(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, (int) SPUtils.get("is_from_login", 0));

        SPUtils.put("is_from_login", 1);
        open();
        // A payCode=2 deep link closes straight to MainActivity and stores the server's vipTime
        // locally.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("lhvideo://recharge?payCode=2")));
        waitFor(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(user.vipTime, (long) SPUtils.get("vip_time", 0L));
    }

    @Test
    public void payResultStatusesGiveTheirToasts() throws Exception {
        open();
        Handler handler = field("mHandler");
        user.vipTime = System.currentTimeMillis() + 86400000L; // paid, set in the test
        String[][] cases = {{"8000", "支付结果确认中"}, {"6001", "支付取消"}, {"6002", "网络异常"},
                {"5000", "重复请求"}, {"4000", "支付失败 4000"}, {"9000", "支付成功！！！"}};
        for (String[] c : cases) {
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", c[0]);
            // handleMessage is called directly with what 2 and a resultStatus map, so each toast
            // is set synchronously before its assert; only 9000 goes on to the account refresh
            // checked below.
            handler.handleMessage(Message.obtain(handler, 2, result));
            assertEquals(c[1], toast());
        }
        // 9000 refreshes the account and stores its VIP expiry
        waitFor(() -> (long) SPUtils.get("vip_time", 0L) != 0L);
        assertEquals(user.vipTime, (long) SPUtils.get("vip_time", 0L));
        assertFalse(activity.isFinishing());
    }
}
