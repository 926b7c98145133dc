/*
 * Covers the account area: MeFragment inside MainActivity and the screens it opens for profile,
 * own videos, own posts, posts by review status and feedback, against the shared ApiServer whose
 * records the tests change directly between steps. openMeTab builds MainActivity, selects the Me
 * tab and keeps the fragment's root view in me, which text() and click() then search; cleanUp runs
 * after each test to idle the looper and destroy the activity. Posts are created through the
 * signed addVideo request in addPost, list screens open through open(), which waits for the
 * loading dialog to close, and rows are reached through adapter data and laid-out view holders.
 */
package com.brivolix.lhvideo.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brivolix.lhvideo.AppTestBase;
import com.brivolix.lhvideo.MainActivity;
import com.brivolix.lhvideo.R;
import com.brivolix.lhvideo.activity.*;
import com.brivolix.lhvideo.base.BaseActivity;
import com.brivolix.lhvideo.entity.CircleBean;
import com.brivolix.lhvideo.entity.RefreshUserInfo;
import com.brivolix.lhvideo.fragment.MeFragment;
import com.brivolix.lhvideo.utils.SPUtils;
import com.brivolix.lhvideo.widget.UpdateNickNameDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

/**
 * The Me tab in MainActivity and the account screens, against the server stand-in, with the
 * deleted-posts row and the tab's view made again.
 */
@RunWith(RobolectricTestRunner.class)
public class MeScreensTest extends AppTestBase {

    /**
     * Kept so cleanUp can take the activity through destroy after each test; stays null when a
     * test never opens the tab.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * Root view of MeFragment that text() and click() search; it must be re-read whenever the
     * fragment builds a new view, as the detach and attach test does.
     */
    private View me;

    /** Selects tab_me; unless expectedName is null, waits until the account is shown. */
    private void openMeTab(String expectedName) throws Exception {
        // Sets controller, main and me as side effects; callers use those fields afterwards.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.tab_me).performClick();
        // MeFragment is found by type among the manager's fragments; if none is found, me keeps
        // its earlier value.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) me = f.getView();
        }
        // The nickname comes from the server asynchronously, so seeing it shows the account
        // request was answered.
        if (expectedName != null) waitFor(() -> expectedName.equals(text(R.id.tv_nick_name)));
    }

    /** Reopens ButterKnife's static click gate; takes MeFragment off EventBus (it outlives a test). */
    @After
    public void cleanUp() {
        shadowOf(Looper.getMainLooper()).idle();
        // pause, stop and destroy run in lifecycle order, and only when this test opened
        // MainActivity.
        if (controller != null) controller.pause().stop().destroy();
    }

    private String text(int id) {
        // Looks up ids in the fragment's view, so only views of the Me tab are found.
        return ((TextView) me.findViewById(id)).getText().toString();
    }

    /** This test's stored value (SPUtils keeps the last context it was given). */
    private static Object pref(String key, Object defaultValue) {
        SPUtils.getInstance(app());
        return SPUtils.get(key, defaultValue);
    }

    private Intent click(int id) {
        // Idles so the navigation has happened, then returns the started intent, or null if the
        // click started nothing.
        me.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    private static void assertStarts(Class<?> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void showsAccountAndVipStateAndRowsOpenTheirScreens() throws Exception {
        ApiServer.User user = loginAs("13800000601");
        // vipType 2 marks the account as VIP for the display below.
        user.vipType = 2;
        // 3 × 86400000 + 3600000 = 262800000 ms ahead; the extra hour keeps whole-day counting at
        // 3 despite time passing before display.
        user.vipTime = System.currentTimeMillis() + 3 * 86400000L + 3600000L;
        openMeTab(user.name);
        assertTrue(text(R.id.tv_vip_time), text(R.id.tv_vip_time).endsWith("剩余(3)天"));
        assertEquals(View.VISIBLE, me.findViewById(R.id.img_vip_flag).getVisibility());

        // An end time 1 s in the past plus RefreshUserInfo makes the fragment reload; it then
        // shows the expired text and hides the badge with INVISIBLE, keeping its space.
        user.vipTime = System.currentTimeMillis() - 1000;
        EventBus.getDefault().post(new RefreshUserInfo(true));
        waitFor(() -> "您的VIP已过期".equals(text(R.id.tv_vip_time)));
        assertEquals(View.INVISIBLE, me.findViewById(R.id.img_vip_flag).getVisibility());
        // vipType 0 removes the VIP time line entirely with GONE.
        user.vipType = 0;
        EventBus.getDefault().post(new RefreshUserInfo(true));
        waitFor(() -> me.findViewById(R.id.tv_vip_time).getVisibility() == View.GONE);

        Intent recharge = click(R.id.rl_vip);
        assertStarts(RechargeActivity.class, recharge);
        // The two defaults, -1 and 0, differ, so a missing value on either side fails.
        assertEquals(pref("total_count", -1), recharge.getIntExtra("total_count", 0));
        assertStarts(MyVideoActivity.class, click(R.id.rl_me_video));
        assertStarts(MyCircleActivity.class, click(R.id.rl_me_dt));
        assertStarts(FeedBackActivity.class, click(R.id.rl_reek_back));
        Intent web = click(R.id.rl_xie_yi);
        assertStarts(MyWebViewActivity.class, web);
        assertTrue(web.getStringExtra("web_url").endsWith("/userAgreement.html"));
        // The four review rows open MyPublishActivity with status equal to their index, 0 to 3.
        int[] rows = {R.id.ll_dai_shen_he, R.id.ll_yi_fabu, R.id.ll_ju_jue, R.id.ll_yi_delete};
        for (int status = 0; status < rows.length; status++) {
            Intent publish = click(rows[status]);
            assertStarts(MyPublishActivity.class, publish);
            assertEquals(status, publish.getIntExtra("status", -1));
        }
        // The avatar passes uid, nickname and image to UserInfoActivity; this account's image is
        // empty.
        Intent info = click(R.id.img_head);
        assertStarts(UserInfoActivity.class, info);
        assertEquals(user.uid, info.getIntExtra("user_id", 0));
        assertEquals(user.name, info.getStringExtra("user_nick_name"));
        assertEquals("", info.getStringExtra("user_img"));
    }

    @Test
    public void aMeTabViewMadeAgainIsReleasedThenBoundAndSubscribedAnew() throws Exception {
        ApiServer.User user = loginAs("13800000625");
        openMeTab(user.name);
        Fragment fragment = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) fragment = f;
        }
        // as a pager does with a page it keeps but no longer shows
        main.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        // Detaching destroys the fragment's view: its bound field is cleared and it leaves
        // EventBus, while the fragment object stays in the manager.
        assertNull(ReflectionHelpers.getField(fragment, "tvNickName"));
        assertFalse(EventBus.getDefault().isRegistered(fragment));

        // Attaching builds a new view, so me is re-read from it.
        main.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        me = fragment.getView();
        // A server-side rename plus RefreshUserInfo reaches the new view only if the fragment
        // bound its views and registered on EventBus again on attach.
        user.name = "新名字";
        EventBus.getDefault().post(new RefreshUserInfo(true));
        waitFor(() -> "新名字".equals(text(R.id.tv_nick_name)));
    }

    @Test
    public void code1000LogsOutToLogin() throws Exception {
        loginAs("13800000602");
        // The stale stored token makes the Me tab's account request fail, which clears the login
        // and returns to LoginActivity.
        SPUtils.put("user_token", "stale");
        // null: the nickname never arrives, so there is nothing to wait for.
        openMeTab(null);
        waitFor(() -> "登录已失效,请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertStarts(LoginActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals(0, pref("user_id", 0));
        assertEquals("", pref("user_token", ""));
        assertTrue(main.isFinishing());
    }

    @Test
    public void logoutCancelKeepsAllAndDeleteAccountConfirmClearsLogin() throws Exception {
        ApiServer.User user = loginAs("13800000603");
        openMeTab(user.name);
        // Drops intents started while opening the tab, so later nulls mean the taps started
        // nothing.
        shadowOf(main).clearNextStartedActivities();

        // Logout only opens a confirm dialog; the tap starts no screen.
        assertNull(click(R.id.rl_login_out));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // After cancel the login flag and uid stay and the activity stays open.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(true, pref("is_login", false));
        assertEquals(user.uid, pref("user_id", 0));
        assertFalse(main.isFinishing());

        // Confirming account deletion clears login flag, uid and token, starts LoginActivity and
        // finishes MainActivity.
        click(R.id.rl_delete_account);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertStarts(LoginActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals(false, pref("is_login", false));
        assertEquals(0, pref("user_id", 0));
        assertEquals("", pref("user_token", ""));
        assertTrue(main.isFinishing());
    }

    /** Opens the Me tab, taps its avatar and starts UserInfoActivity with the intent it sent. */
    private UserInfoActivity openUserInfo(ApiServer.User user) throws Exception {
        // Waiting for the account to show means the avatar click carries the loaded uid and name.
        openMeTab(user.name);
        return open(UserInfoActivity.class, click(R.id.img_head));
    }

    @Test
    public void nicknameRulesThenValidNameIsSavedShownAndRefreshesMeTab() throws Exception {
        ApiServer.User user = loginAs("13800000611");
        String oldName = user.name;
        UserInfoActivity info = openUserInfo(user);
        TextView tvName = info.findViewById(R.id.tv_name);
        assertEquals(oldName, tvName.getText().toString());

        // The nickname row opens UpdateNickNameDialog.
        info.findViewById(R.id.rl_nick_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateNickNameDialog);
        EditText edit = dialog.findViewById(R.id.edit_name);
        // Pairs of input and expected toast: blank, 2 and 9 characters (3 to 8 allowed), and an
        // underscore; each is refused before the server name changes, and the dialog stays open.
        String[][] rejected = {{"  ", "请输入昵称"}, {"ab", "请输入3-8个昵称"}, {"abcdefghi", "请输入3-8个昵称"}, {"ab_cd", "请输入合法昵称"}};
        for (String[] r : rejected) {
            edit.setText(r[0]);
            dialog.findViewById(R.id.tv_confirm).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(r[0], r[1], ShadowToast.getTextOfLatestToast());
            assertEquals(oldName, user.name);
            assertTrue(dialog.isShowing());
        }

        // Two Chinese characters, three letters and three digits make 8 characters, at the upper
        // limit, and pass every rule.
        edit.setText("小明abc123");
        dialog.findViewById(R.id.tv_confirm).performClick();
        // Wait until the server holds the new name and the dialog has closed.
        waitFor(() -> "小明abc123".equals(user.name) && !dialog.isShowing());
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("小明abc123", tvName.getText().toString());
        // The change also reaches the Me tab without reopening it.
        waitFor(() -> "小明abc123".equals(text(R.id.tv_nick_name)));
    }

    @Test
    public void avatarTapOpensPickerAndItsResultIsStoredForThisUser() throws Exception {
        ApiServer.User user = loginAs("13800000612");
        UserInfoActivity info = openUserInfo(user);
        // The avatar tap starts the image picker for a result.
        info.findViewById(R.id.img_head).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(info).getNextStartedActivityForResult();
        assertStarts(ImageGridActivity.class, picker.intent);

        ImageItem item = new ImageItem();
        item.path = "/sdcard/crop_1.jpg";
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        // Hands back a picker result holding one image item; its path is what the activity stores.
        shadowOf(info).receiveResult(picker.intent, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        shadowOf(Looper.getMainLooper()).idle();
        // user_img is stored as the uid, a comma and the chosen path, tying the avatar to this
        // user.
        assertEquals(user.uid + ",/sdcard/crop_1.jpg", pref("user_img", ""));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    private static int addPost(ApiServer.User user, int type, String content) throws Exception {
        // Signed addVideo request as this user; type 0 gives an .mp4 address and any other type
        // .jpg, with title, content and address base all equal to content.
        post("addVideo", "uid", String.valueOf(user.uid), "token", user.token, "type", String.valueOf(type),
                "title", content, "content", content, "address", content + (type == 0 ? ".mp4" : ".jpg"));
        // The new post's id is read as the last entry in the server's post list.
        List<ApiServer.Post> posts = server.posts();
        return posts.get(posts.size() - 1).id;
    }

    private static <T extends BaseActivity> T open(Class<T> type, Intent intent) throws Exception {
        // Builds with the given intent, null in several tests, and waits for the loading dialog to
        // close so list data has arrived.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        waitFor(() -> !activity.loadingDialog.isShowing());
        return activity;
    }

    @SuppressWarnings("unchecked")
    private static List<CircleBean.DataBean> rows(Activity a, int listId) {
        // Returns the adapter's backing list; it is live, so later removals show up in a list
        // fetched earlier.
        return ((BaseQuickAdapter<CircleBean.DataBean, ?>) ((RecyclerView) a.findViewById(listId)).getAdapter()).getData();
    }

    private static void clickInRow(Activity a, int listId, int position, int childId) {
        View decor = a.getWindow().getDecorView();
        // Measuring and laying out the decor at 1080 by 1920 makes the RecyclerView create view
        // holders for visible rows, which findViewHolderForAdapterPosition needs.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        RecyclerView list = a.findViewById(listId);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(childId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Delete tap deletes nothing until the confirm; then the row and the post go. */
    private static void deleteRow(Activity a, int listId, int position) throws Exception {
        // The row object is kept so its removal from the live list can be awaited.
        CircleBean.DataBean row = rows(a, listId).get(position);
        clickInRow(a, listId, position, R.id.tv_delete);
        // Before the confirm the post still exists on the server.
        assertNotNull(server.post(row.getId()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Wait for the row to leave the adapter, then check the server no longer has the post.
        waitFor(() -> !rows(a, listId).contains(row));
        assertNull(server.post(row.getId()));
    }

    @Test
    public void myVideosListOwnVideosOpenThePlayerAndDelete() throws Exception {
        ApiServer.User other = loginAs("13800000621");
        // Another user's video must not appear in this user's list.
        addPost(other, 0, "others");
        ApiServer.User user = loginAs("13800000622");
        // One video and one image post; My videos lists only the video.
        int video = addPost(user, 0, "mine");
        int image = addPost(user, 1, "mypost");

        MyVideoActivity a = open(MyVideoActivity.class, null);
        List<CircleBean.DataBean> rows = rows(a, R.id.recycleView);
        assertEquals(1, rows.size());
        assertEquals(video, rows.get(0).getId());

        // Tapping the video body starts SimpleActivity with the stored video root plus the post's
        // address.
        clickInRow(a, R.id.recycleView, 0, R.id.videoBody);
        Intent player = shadowOf(a).getNextStartedActivity();
        assertStarts(SimpleActivity.class, player);
        assertEquals(server.baseUrl() + "/lefthand/video/mine.mp4", player.getStringExtra("videoUrl"));

        // Deleting the only row empties the list and shows the no-data view, while the image post
        // is untouched.
        deleteRow(a, R.id.recycleView, 0);
        assertTrue(rows.isEmpty());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_no_data).getVisibility());
        assertNotNull(server.post(image));
    }

    @Test
    public void myPostsListOwnPostsDeleteAndShowNoDataWhenEmpty() throws Exception {
        ApiServer.User user = loginAs("13800000623");
        addPost(user, 0, "avideo");
        // My posts lists the image post only, so the video is left out.
        addPost(user, 1, "hello");

        MyCircleActivity a = open(MyCircleActivity.class, null);
        List<CircleBean.DataBean> rows = rows(a, R.id.recycleView);
        assertEquals(1, rows.size());
        assertEquals("hello", rows.get(0).getContent());
        deleteRow(a, R.id.recycleView, 0);
        assertTrue(rows.isEmpty());
        // A fresh screen confirms the empty state comes from the server's list, not only from the
        // removed row.
        a = open(MyCircleActivity.class, null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_no_data).getVisibility());
    }

    @Test
    public void myPublishTitleFollowsStatusAndTabsListOnlyThatStatus() throws Exception {
        ApiServer.User user = loginAs("13800000624");
        // Image posts end at statuses 0, 1 and 2 and videos at 0 and 1; status is set on the
        // server record after creation.
        addPost(user, 1, "waiting");
        server.post(addPost(user, 1, "published")).status = 1;
        server.post(addPost(user, 1, "rejected")).status = 2;
        addPost(user, 0, "waitingVideo");
        int video = addPost(user, 0, "publishedVideo");
        server.post(video).status = 1;

        // status 1 sets the title and limits both tabs to published posts.
        MyPublishActivity a = open(MyPublishActivity.class, new Intent().putExtra("status", 1));
        assertEquals("已发布", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        List<CircleBean.DataBean> rows = rows(a, R.id.recycleViewDt);
        assertEquals(1, rows.size());
        assertEquals("published", rows.get(0).getContent());
        deleteRow(a, R.id.recycleViewDt, 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_no_data_dt).getVisibility());

        // The video tab loads its own list when chosen.
        a.findViewById(R.id.tv_shipin).performClick();
        waitFor(() -> rows(a, R.id.recycleViewVideo).size() == 1);
        assertEquals(video, rows(a, R.id.recycleViewVideo).get(0).getId());
        deleteRow(a, R.id.recycleViewVideo, 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_no_data_video).getVisibility());

        // status 2 lists only the rejected image post; for status 3 only the title is checked.
        MyPublishActivity rejected = open(MyPublishActivity.class, new Intent().putExtra("status", 2));
        assertEquals("已拒绝", ((TextView) rejected.findViewById(R.id.tv_title)).getText().toString());
        rows = rows(rejected, R.id.recycleViewDt);
        assertEquals(1, rows.size());
        assertEquals("rejected", rows.get(0).getContent());
        MyPublishActivity deleted = open(MyPublishActivity.class, new Intent().putExtra("status", 3));
        assertEquals("已删除", ((TextView) deleted.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void feedbackNeedsTextThenIsStoredOnTheServerAndCloses() throws Exception {
        loginAs("13800000625");
        FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // With empty text the submit shows a toast, stores nothing and keeps the screen open.
        a.findViewById(R.id.btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertTrue(server.feedback().isEmpty());
        assertFalse(a.isFinishing());

        ((EditText) a.findViewById(R.id.edit_content)).setText("播放卡顿");
        a.findViewById(R.id.btn_submit).performClick();
        // The screen finishes after a successful submit, so waiting for that marks the server
        // reply.
        waitFor(a::isFinishing);
        assertTrue(server.feedback().contains("播放卡顿"));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }
}
