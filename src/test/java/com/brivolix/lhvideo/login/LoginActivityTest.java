/*
 * Drives LoginActivity under Robolectric against the shared server field, checking phone-code
 * login, the input and agreement rules, a token that goes stale right after login, the third-party
 * login guard, the agreement links, and the phone-number and request-signature rules. Each test
 * builds a fresh activity with open(), fills fields through type() and taps through click(), which
 * idles the main looper so posted work settles. getCodeAndLogin chains the code request, a wait
 * for the server to hold that code, and the login tap. Stored results are read back through
 * SPUtils after it is bound to the test application.
 */
package com.brivolix.lhvideo.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brivolix.lhvideo.AppTestBase;
import com.brivolix.lhvideo.MainActivity;
import com.brivolix.lhvideo.R;
import com.brivolix.lhvideo.activity.LoginActivity;
import com.brivolix.lhvideo.activity.MyWebViewActivity;
import com.brivolix.lhvideo.utils.SPUtils;
import com.brivolix.lhvideo.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.ApiServer;

/** Login screen and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestBase {

    /**
     * The activity under test; each test replaces it through open(), and every helper acts on
     * whichever instance was built last.
     */
    private LoginActivity a;

    private void open() {
        // setup() drives create, start, resume and visible, so views are bound and click listeners
        // are live before any type() or click().
        a = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * setText fires any text listeners at once, which the enabled-state asserts in
     * phoneLoginInputRules rely on without idling.
     */
    private void type(int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Clicks and lets ButterKnife's debouncer re-arm. */
    private void click(int id) {
        a.findViewById(id).performClick();
        // Runs everything queued on the main looper, including toasts and the posted re-arm, so a
        // following click is not swallowed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void getCodeAndLogin(String mobile) throws Exception {
        type(R.id.editPhone, mobile);
        click(R.id.tvGetCode);
        // The code request is answered asynchronously; wait until the server has a code for this
        // number before reading it.
        waitFor(() -> server.lastCode(mobile) != null);
        // The code typed is the one the server issued, so the server's own check passes.
        type(R.id.editCode, server.lastCode(mobile));
        ((CheckBox) a.findViewById(R.id.check_box)).setChecked(true);
        // staleTokenAfterLoginLogsOut relies on this gap to change the server token before the
        // reply is processed.
        a.findViewById(R.id.btn_phone_login).performClick(); // the caller runs the main looper
    }

    @Test
    public void phoneLoginStoresTokenAndOpensMain() throws Exception {
        open();
        getCodeAndLogin("13800000010");
        // peekNextStartedActivity leaves the intent in place, so the next line can still consume
        // it with getNextStartedActivity.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        ApiServer.User user = server.userByMobile("13800000010");
        // SPUtils.get is static and reads through the context last passed to getInstance, so that
        // context is set to the test application first.
        SPUtils.getInstance(app());
        // The server's record for this number is the reference: the stored uid and token must
        // equal what it issued.
        assertEquals(user.uid, SPUtils.get("user_id", 0));
        assertEquals(user.token, SPUtils.get("user_token", ""));
        assertEquals("登陆成功！", ShadowToast.getTextOfLatestToast());
        // The get-code button counts down for 60 s.
        TextView getCode = a.findViewById(R.id.tvGetCode);
        // The code was requested before login, so the button is still counting down and disabled.
        assertFalse(getCode.isEnabled());
        // The label is digits, a space and s while the countdown runs.
        assertTrue(getCode.getText().toString().matches("\\d+ s"));
        // 59 simulated seconds are not enough to end the countdown; one more second is, which pins
        // its length at 60 s from the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(getCode.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());
    }

    @Test
    public void phoneLoginInputRules() throws Exception {
        open();
        // With an empty number the code request is refused with a toast.
        click(R.id.tvGetCode);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Eleven digits with a second digit of 2 fail StringUtils.isPhone, as
        // phoneRuleAndSignatureCheck shows, so this request is refused too.
        type(R.id.editPhone, "12345678901");
        click(R.id.tvGetCode);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // A refused request does not start the countdown; the button stays enabled.
        assertTrue(a.findViewById(R.id.tvGetCode).isEnabled());

        // The login button needs 11+ digits and a code.
        assertFalse(a.findViewById(R.id.btn_phone_login).isEnabled());
        // A valid number alone is not enough while the code field is empty.
        type(R.id.editPhone, "13800000011");
        assertFalse(a.findViewById(R.id.btn_phone_login).isEnabled());
        // Any non-empty code enables the button; 000000 is only turned down later by the server.
        type(R.id.editCode, "000000");
        assertTrue(a.findViewById(R.id.btn_phone_login).isEnabled());
        // Cutting the number to ten digits disables the button again, so the rule is re-checked on
        // each edit.
        type(R.id.editPhone, "1380000001");
        assertFalse(a.findViewById(R.id.btn_phone_login).isEnabled());

        // Agreement box required; then a wrong code shows the server's message.
        type(R.id.editPhone, "13800000011");
        // With the agreement box unchecked the tap ends at the agreement toast.
        click(R.id.btn_phone_login);
        assertEquals("请勾选同意用户协议、隐私协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) a.findViewById(R.id.check_box)).setChecked(true);
        click(R.id.btn_phone_login);
        // The server's rejection arrives asynchronously; wait until its message is the latest
        // toast.
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A failed login starts no screen and leaves no token stored.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("", SPUtils.getInstance(app()).get("user_token", ""));
    }

    @Test
    public void staleTokenAfterLoginLogsOut() throws Exception {
        open();
        String mobile = "13800000012";
        // Returns with the login request sent but its reply not yet handled on the main looper.
        getCodeAndLogin(mobile);
        // The main looper is held while the server answers mobileLogin; then the token goes stale
        // (e.g. a login elsewhere) before the app asks for the account.
        long deadline = System.currentTimeMillis() + 10_000;
        // Polls in real time, for up to 10 s, until the server no longer holds a code for this
        // number, which is used here as the sign that the login request has been answered.
        while (server.lastCode(mobile) != null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        // Changing the server-side token makes the token the app is about to store stale before
        // its follow-up account request.
        server.userByMobile(mobile).token = "other";
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        // The stale token routes back to LoginActivity instead of MainActivity, with the expiry
        // toast, and this activity finishes.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("登录已失效,请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        SPUtils.getInstance(app());
        // The stored login flag and token are cleared.
        assertFalse((boolean) SPUtils.get("is_login", false));
        assertEquals("", SPUtils.get("user_token", ""));
    }

    @Test
    public void weChatLoginNeedsAgreementAndTheApp() {
        open();
        // Agreement is checked first: while it is unchecked the tap only shows the agreement
        // toast.
        click(R.id.img_wechat_login);
        assertEquals("请勾选同意用户协议、隐私协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) a.findViewById(R.id.check_box)).setChecked(true);
        // With agreement given, Robolectric's package manager has no such client installed, so the
        // tap ends at the not-installed toast.
        click(R.id.img_wechat_login);
        assertEquals("未安装微信客户端，请先下载", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void agreementLinksOpenWebView() {
        open();
        click(R.id.tv_yonghu_xy);
        // getNextStartedActivity consumes the intent, so the second link's intent is read on its
        // own afterwards.
        Intent user = shadowOf(a).getNextStartedActivity();
        assertEquals(MyWebViewActivity.class.getName(), user.getComponent().getClassName());
        // The page address travels in the web_url extra.
        assertEquals("http://203.0.113.10/user/userAgreement.html", user.getStringExtra("web_url"));
        click(R.id.tv_ys_xie_yi);
        Intent privacy = shadowOf(a).getNextStartedActivity();
        assertEquals(MyWebViewActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("http://203.0.113.10/user/privacy.html", privacy.getStringExtra("web_url"));
    }

    @Test
    public void phoneRuleAndSignatureCheck() throws Exception {
        // An 11-digit number beginning 13 is accepted; a second digit of 2, a first digit of 2, 10
        // or 12 digits, and a trailing letter are each rejected.
        assertTrue(StringUtils.isPhone("13812345678"));
        assertFalse(StringUtils.isPhone("12812345678"));
        assertFalse(StringUtils.isPhone("23812345678"));
        assertFalse(StringUtils.isPhone("1381234567"));
        assertFalse(StringUtils.isPhone("138123456789"));
        assertFalse(StringUtils.isPhone("1381234567a"));

        // post() signs with the app's ApiUtils.reuqestEncode + MD5Util.encode; a later field overrides.
        assertTrue(post("appConfig").contains("\"code\":200"));
        // A replaced commonsign no longer matches the signed fields.
        String wrongSign = post("appConfig", "commonsign", "0123456789abcdef0123456789abcdef");
        // Overriding time with 1 leaves the signature computed for the original time, so it fails
        // as well.
        String otherTime = post("appConfig", "time", "1");
        // Both tampered requests must fail with the signature error rather than code 200.
        for (String reply : new String[]{wrongSign, otherTime}) {
            assertFalse(reply.contains("\"code\":200"));
            assertTrue(reply.contains("签名错误"));
        }
    }
}
