/*
 * Drives MainActivity end to end under Robolectric against the local API server. setUp hides every
 * earlier post and signs in, and each test publishes what it needs before building the activity.
 * Helpers find a shown fragment, lay a view out at 480×800, fake a pull-to-refresh and read the
 * adapter's addresses. The failure tests swap OkHttpUtils' client for one with an interceptor and
 * restore it in finally. waitFor from the base class pumps the main looper while HTTP replies
 * arrive on other threads.
 */
package com.brivolix.lhvideo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brivolix.lhvideo.AppTestBase;
import com.brivolix.lhvideo.MainActivity;
import com.brivolix.lhvideo.R;
import com.brivolix.lhvideo.activity.BigImageActivity;
import com.brivolix.lhvideo.activity.LongImagesActivity;
import com.brivolix.lhvideo.activity.PublishActivity;
import com.brivolix.lhvideo.activity.RecordScreenToolsActivity;
import com.brivolix.lhvideo.activity.SimpleActivity;
import com.brivolix.lhvideo.activity.VideoToolsActivity;
import com.brivolix.lhvideo.adapter.VideoAdapter;
import com.brivolix.lhvideo.base.BaseLazyFragment;
import com.brivolix.lhvideo.entity.CircleBean;
import com.brivolix.lhvideo.fragment.CircleFragment;
import com.brivolix.lhvideo.fragment.MainFragment;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

import server.ApiServer;

/**
 * The main screen's home grid, feed, image viewer, player and entries, the end-of-list text,
 * failed loads and unreadable replies.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestBase {

    /**
     * The suffix the app adds to a video URL to form its cover URL, as asserted on the player
     * intent.
     */
    private static final String SNAPSHOT = "?x-oss-process=video/snapshot,t_1000,f_jpg,w_1200,h_1500,m_fast,ar_auto";
    /**
     * The signed-in user, set again by setUp before each test.
     */
    private ApiServer.User me;

    @Before
    public void setUp() throws Exception {
        // The server starts once per class, so posts from earlier tests are still there.
        for (ApiServer.Post p : server.posts()) {
            p.status = 0; // each test sees only what it publishes itself
        }
        // Signing in before each test also rewrites the stored id, token and base URLs the app
        // reads.
        me = loginAs("13800000005");
    }

    private ApiServer.Post publish(int type, String content, String address) throws Exception {
        // Published the way the app does it, with the user's uid and token.
        post("addVideo", "uid", String.valueOf(me.uid), "token", me.token, "type", String.valueOf(type),
                "title", "t", "content", content, "address", address);
        // The newest post is taken from the end of posts() and looked up by id. Status 1 makes it
        // appear in lists, while 0 hides it, as setUp and the draft below use.
        List<ApiServer.Post> all = server.posts();
        ApiServer.Post p = server.post(all.get(all.size() - 1).id);
        p.status = 1;
        return p;
    }

    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Returns the first fragment of that type among those the support manager holds.
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /**
     * A view that is not attached to a window has no size, so measuring and laying it out at
     * 480×800 lets RecyclerView create rows and react to scrolls.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
    }

    private static void pull(View refreshLayout) {
        layout(refreshLayout);
        // All three events share one down time, as a real gesture does, and their event times step
        // 50 ms apart.
        long t = SystemClock.uptimeMillis();
        // DOWN at y 50, MOVE and UP at y 400: a 350-pixel downward drag, which is enough for the
        // refresh layout to start a refresh.
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    private static List<String> addresses(RecyclerView rv) {
        List<String> list = new ArrayList<>();
        // Reads the adapter's data rather than the rows on screen, so it covers items that are not
        // laid out.
        for (CircleBean.DataBean item : ((VideoAdapter) rv.getAdapter()).getData()) list.add(item.getAddress());
        return list;
    }

    @Test
    public void homeGridShowsPublishedVideosRefreshesAndOpensPlayer() throws Exception {
        publish(0, "v1", "a/v1.mp4");
        publish(1, "a feed post", "x.jpg");
        // The draft is published and then hidden again, so together with the type 1 post it checks
        // that the grid shows only visible videos.
        server.post(publish(0, "draft", "a/draft.mp4").id).status = 0;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The ViewPager opens on page 0, the home grid.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
        View home = fragment(main, MainFragment.class).getView();
        RecyclerView rv = home.findViewById(R.id.recycleView);
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        // Only the one visible video appears: the feed post and the draft are left out.
        assertEquals(Arrays.asList("a/v1.mp4"), addresses(rv));

        publish(0, "v2", "a/v2.mp4");
        pull(home.findViewById(R.id.refreshLayout));
        // After a pull the list is replaced, newest first, not appended to.
        waitFor(() -> addresses(rv).equals(Arrays.asList("a/v2.mp4", "a/v1.mp4")));

        // Laying out again gives the new rows view holders; without it
        // findViewHolderForAdapterPosition finds none.
        layout(home.findViewById(R.id.refreshLayout));
        // Position 1 is v1, since the newer v2 now comes first.
        View item = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(me.name, ((TextView) item.findViewById(R.id.tv_name)).getText().toString());
        item.performClick();
        // Robolectric records started activities instead of launching them, and the intent is read
        // back here.
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(SimpleActivity.class.getName(), play.getComponent().getClassName());
        // The player gets the stored video base URL plus the post's address, and the cover is the
        // same URL with SNAPSHOT appended.
        String video = server.baseUrl() + "/lefthand/video/a/v1.mp4";
        assertEquals(video, play.getStringExtra("videoUrl"));
        assertEquals(video + SNAPSHOT, play.getStringExtra("coverImgUrl"));
        SimpleActivity player = Robolectric.buildActivity(SimpleActivity.class, play).setup().get();
        // Building the player from that intent and finding it not finishing shows the extras are
        // accepted.
        assertFalse(player.isFinishing());
    }

    @Test
    public void shortPageEndsLoadMoreAndShowsTheEndText() throws Exception {
        List<String> expected = new ArrayList<>();
        // Counting down makes v1 the newest, and adding each at index 0 keeps expected in list
        // order. The feed post after each video gives the feed its own 12 posts.
        for (int i = 12; i >= 1; i--) {
            publish(0, "v" + i, "v" + i + ".mp4"); // the newest comes first: v1 .. v12
            publish(1, "p" + i, "p" + i + ".jpg");
            expected.add(0, "v" + i + ".mp4");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainFragment home = fragment(main, MainFragment.class);
        View refresh = home.getView().findViewById(R.id.refreshLayout);
        View end = home.getView().findViewById(R.id.tv_over);
        RecyclerView rv = home.getView().findViewById(R.id.recycleView);
        // The first page holds 10 items, which leaves 2 of the 12 for page 2.
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        assertEquals(expected.subList(0, 10), addresses(rv));
        // After a full first page more may follow, so the end text stays hidden.
        assertEquals(View.GONE, end.getVisibility());

        layout(refresh);
        // Scrolling far past the end triggers load more for page 2.
        rv.scrollBy(0, 100000);
        waitFor(() -> rv.getAdapter().getItemCount() == 12);
        assertEquals(expected, addresses(rv));
        // Page 2 brought 2 items, fewer than a page of 10, so the list is marked as ended and
        // shows its end text.
        assertEquals(View.VISIBLE, end.getVisibility());
        // Waiting for the fragment's loadingDialog to close makes sure the page-2 request has
        // finished before the next checks.
        waitFor(() -> !home.loadingDialog.isShowing());

        // page 2 was short: reaching the end again asks nothing more
        layout(refresh);
        rv.scrollBy(0, 100000);
        // Checked at once, without waitFor: an ended list must not even open the loading dialog.
        assertFalse(home.loadingDialog.isShowing());
        assertEquals(12, rv.getAdapter().getItemCount());

        // a refresh hides the end text again, and its full first page leaves it hidden
        rv.scrollToPosition(0);
        pull(refresh);
        // The refresh replaces all 12 items with the first 10 again.
        waitFor(() -> rv.getAdapter().getItemCount() == 10 && !home.loadingDialog.isShowing());
        assertEquals(View.GONE, end.getVisibility());

        // The feed tab pages its 12 type 1 posts the same way: 10 at first, then 2 more and the
        // end text.
        main.findViewById(R.id.tab_circle).performClick();
        View feed = fragment(main, CircleFragment.class).getView();
        View feedEnd = feed.findViewById(R.id.tv_over);
        RecyclerView posts = feed.findViewById(R.id.recycleView);
        waitFor(() -> posts.getAdapter().getItemCount() == 10);
        assertEquals(View.GONE, feedEnd.getVisibility());
        layout(feed.findViewById(R.id.refreshLayout));
        posts.scrollBy(0, 100000);
        waitFor(() -> posts.getAdapter().getItemCount() == 12);
        assertEquals(View.VISIBLE, feedEnd.getVisibility());
    }

    @Test
    public void aFailedLoadKeepsItsPageAndAFailedRefreshLeavesNoRows() throws Exception {
        for (int i = 12; i >= 1; i--) {
            publish(0, "v" + i, "v" + i + ".mp4");
            publish(1, "p" + i, "p" + i + ".jpg");
        }
        // Holds the number of requests still to fail. Each request takes one off, never going
        // below 0, and fails if the count was positive: after set(1), the next request fails and
        // the one after it goes through.
        AtomicInteger failures = new AtomicInteger();
        // The original client is kept and put back in finally, so later tests use the normal path.
        OkHttpClient before = OkHttpUtils.getInstance().getOkHttpClient();
        OkHttpUtils.initClient(before.newBuilder().addInterceptor(chain -> {
            // Throwing IOException from the interceptor makes the call fail as if the device were
            // offline.
            if (failures.getAndUpdate(n -> Math.max(0, n - 1)) > 0) throw new IOException("offline");
            return chain.proceed(chain.request());
        }).build());
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The same sequence runs on the home grid and then on the feed, both BaseLazyFragment
            // lists.
            failThenRecover(fragment(main, MainFragment.class), failures);
            main.findViewById(R.id.tab_circle).performClick();
            failThenRecover(fragment(main, CircleFragment.class), failures);
        } finally {
            OkHttpUtils.initClient(before);
        }
    }

    private static void failThenRecover(BaseLazyFragment list, AtomicInteger failures) throws Exception {
        View refresh = list.getView().findViewById(R.id.refreshLayout);
        RecyclerView rv = list.getView().findViewById(R.id.recycleView);
        waitFor(() -> rv.getAdapter().getItemCount() == 10 && !list.loadingDialog.isShowing());
        // Only the next request, the refresh, fails.
        failures.set(1);
        pull(refresh);
        // failures back at 0 shows that the refresh was sent and failed.
        waitFor(() -> failures.get() == 0 && !list.loadingDialog.isShowing());
        assertEquals(0, rv.getChildCount()); // no row of the cleared list stays on screen

        pull(refresh);
        waitFor(() -> rv.getAdapter().getItemCount() == 10 && !list.loadingDialog.isShowing());
        // Next, a page-2 request fails after a good first page.
        failures.set(1);
        layout(refresh);
        rv.scrollBy(0, 100000);
        waitFor(() -> failures.get() == 0 && !list.loadingDialog.isShowing());
        // Scrolling up a little and back to the end triggers load more again, and this time it
        // succeeds.
        rv.scrollBy(0, -100);
        rv.scrollBy(0, 100000); // back at the end: asks for page 2 again
        waitFor(() -> !list.loadingDialog.isShowing());
        // 12 shows that the first page survived the failed load and that page 2 was added only
        // once.
        assertEquals(12, rv.getAdapter().getItemCount());
    }

    @Test
    public void unreadableFeedRepliesChangeNothing() throws Exception {
        publish(1, "a post", "p.jpg");
        Queue<String> replies = new ConcurrentLinkedQueue<>();
        OkHttpClient before = OkHttpUtils.getInstance().getOkHttpClient();
        OkHttpUtils.initClient(before.newBuilder().addInterceptor(chain -> {
            // Each queued text answers one request in place of the server; with the queue empty,
            // requests go through.
            String reply = replies.poll();
            if (reply == null) return chain.proceed(chain.request());
            // The crafted reply has status 200, so any failure has to come from reading the body,
            // not from HTTP.
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.parse("text/html"), reply)).build();
        }).build());
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            MainFragment home = fragment(main, MainFragment.class);
            // Waiting for the home grid's load to finish first keeps it from taking a queued
            // reply.
            waitFor(() -> !home.loadingDialog.isShowing());
            replies.addAll(Arrays.asList("<html>502 Bad Gateway</html>", "{\"code\":200}")); // no list
            // The feed fragment and its views exist before its tab is tapped, but it asks for its
            // list only on the tap, which the waits below count on.
            CircleFragment feed = fragment(main, CircleFragment.class);
            RecyclerView rv = feed.getView().findViewById(R.id.recycleView);
            View refresh = feed.getView().findViewById(R.id.refreshLayout);
            main.findViewById(R.id.tab_circle).performClick();
            // One reply left means the tab's first load took the HTML page.
            waitFor(() -> replies.size() == 1 && !feed.loadingDialog.isShowing());
            pull(refresh);
            waitFor(() -> replies.isEmpty() && !feed.loadingDialog.isShowing());
            // Neither unreadable reply added a row.
            assertEquals(0, rv.getAdapter().getItemCount());
            pull(refresh);
            // With the queue empty, the next refresh reaches the server and shows the one post.
            waitFor(() -> rv.getAdapter().getItemCount() == 1);
        } finally {
            OkHttpUtils.initClient(before);
        }
    }

    @Test
    public void emptyListShowsNoDataText() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = fragment(main, MainFragment.class).getView();
        View noData = home.findViewById(R.id.tv_nodate);
        // No post is visible after setUp, so the home grid gets an empty list and shows the
        // no-data text instead of the list.
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.recycleView).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tv_over).getVisibility());
    }

    @Test
    public void feedTabShowsPostsAndOpensImageViewer() throws Exception {
        publish(0, "a video", "v.mp4");
        // One comma-separated address with two paths becomes two thumbnails.
        ApiServer.Post p = publish(1, "今天天气好", "p/a.jpg,p/b.jpg");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_circle).performClick();
        View feed = fragment(main, CircleFragment.class).getView();
        RecyclerView rv = feed.findViewById(R.id.recycleView);
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        // Only the type 1 post shows in the feed; the video is left out.
        assertEquals(1, rv.getAdapter().getItemCount());

        layout(feed.findViewById(R.id.refreshLayout));
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(me.name, ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // The same pattern and locale as StringUtils.longToDate, applied to the post's creation
        // time.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(p.createTime)),
                ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("今天天气好", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        RecyclerView images = row.findViewById(R.id.recycleViewImages);
        assertEquals(2, images.getAdapter().getItemCount());

        // Tapping the second thumbnail opens the viewer at index 1.
        images.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent look = shadowOf(main).getNextStartedActivity();
        assertEquals(BigImageActivity.class.getName(), look.getComponent().getClassName());
        String img = server.baseUrl() + "/lefthand/image/";
        // The viewer gets full URLs: the stored image base plus each path.
        assertEquals(Arrays.asList(img + "p/a.jpg", img + "p/b.jpg"), look.getStringArrayListExtra("images"));
        BigImageActivity viewer = Robolectric.buildActivity(BigImageActivity.class, look).setup().get();
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.view_pager)).getCurrentItem());
        // The counter is 1-based, so index 1 of 2 reads "2/2".
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.tv_index)).getText().toString());
    }

    @Test
    public void publishAndToolEntriesOpenTheirScreens() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Entries and expected screens are paired by index.
        int[] entries = {R.id.tab_publish, R.id.tv_video_tools, R.id.tv_long_images, R.id.tv_record_screen};
        Class<?>[] screens = {PublishActivity.class, VideoToolsActivity.class, LongImagesActivity.class,
                RecordScreenToolsActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Only the publish screen is also built, to check that it opens without finishing.
            if (i == 0) {
                assertFalse(Robolectric.buildActivity(PublishActivity.class, next).setup().get().isFinishing());
            }
        }
    }
}
