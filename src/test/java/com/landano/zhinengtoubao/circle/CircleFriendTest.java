/*
 * Tests the circle-of-friends feed screen. It covers opening the feed through the app link, with
 * the guide appearing on a first visit only. The list is a cover row, then a date row for each
 * group followed by that group's posts; it loads further groups when scrolled and reloads on
 * refresh. Actions on posts are checked too: copying, counted shares, the picture viewer with
 * save, and the link and cover pages. setUp clears the stored first-visit state. The circle and
 * list fields are set by each test or by openFeed and read by the row, text and wait helpers.
 */
package com.landano.zhinengtoubao.circle;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.landano.zhinengtoubao.Backend;
import com.landano.zhinengtoubao.HttpClientRunner;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BannerDetailActivity;
import com.landano.zhinengtoubao.activity.CircleFriendActivity;
import com.landano.zhinengtoubao.activity.CircleFriendDetailActivity;
import com.landano.zhinengtoubao.activity.HomeActivity;
import com.landano.zhinengtoubao.activity.guide.GuideCircleFriendActivity;
import com.landano.zhinengtoubao.adapter.CircleFriendAdapter;
import com.landano.zhinengtoubao.backend.BackendServer;
import com.landano.zhinengtoubao.dialog.CircleFriendDialog;
import com.landano.zhinengtoubao.dialog.ImageSaveDialog;
import com.landano.zhinengtoubao.dialog.ImageShowDialog;
import com.landano.zhinengtoubao.myapp.MyAppManager;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.landano.zhinengtoubao.util.PageJumpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import cn.sharesdk.framework.ShareSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The circle of friends (issue 20), opened by the app://friendCircle link through PageJumpUtils.
 * The seed has four dates: 12月16日 (a text and a single image post), 12月15日 (several images
 * and a link), 12月14日 (a text) and 12月13日; the app asks for 3 date groups a page.
 */
@RunWith(HttpClientRunner.class)
public class CircleFriendTest {

    /**
     * The feed activity that the row and text helpers read; replaced each time the feed is opened.
     */
    private CircleFriendActivity circle;
    /**
     * The feed's RecyclerView; row positions count the cover row as 0.
     */
    private RecyclerView list;
    /**
     * Kept so tests can poll the backend's store for values the app sends, such as share counts.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.start();
        // Removes the preference key named after the activity, so the first feed opened in a test
        // starts the guide as on a first visit.
        MyAppManager.getMyApp().getSharedPre(RuntimeEnvironment.getApplication()).edit()
                .remove(CircleFriendActivity.class.getSimpleName()).commit();
    }

    @Test
    public void feedShowsGroupsByDateLoadsMoreAndRefreshes() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Dispatches the app link from the home screen; the resulting Intent is picked up by next,
        // which skips anything else the home screen started.
        PageJumpUtils.H5jumpAndroid(home, "app://friendCircle", "朋友圈");
        circle = Robolectric.buildActivity(CircleFriendActivity.class, next(CircleFriendActivity.class)).setup().get();
        // the first visit shows the guide; a later one does not
        Robolectric.buildActivity(GuideCircleFriendActivity.class, next(GuideCircleFriendActivity.class)).setup();
        // Drains every remaining started Intent, so the null check at 484 sees only what the
        // second feed starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop what the home screen started itself
        }
        Robolectric.buildActivity(CircleFriendActivity.class).setup();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        list = (RecyclerView) circle.findViewById(R.id.rv_circle_friend);
        // The first page is 3 date groups, giving rows for the cover, 3 dates and 5 posts.
        waitForRows(9); // the cover, 3 dates, 5 posts
        assertEquals("12月16日", text(1, R.id.tv_date_time));
        assertEquals("今日保险小知识：重疾险的等待期一般为90到180天，投保前要看清条款。", text(2, R.id.tv_content));
        // These are the expected view types for rows 2 to 6; the -1 entry skips row 4, which is
        // the second date row.
        int[] types = {CircleFriendAdapter.TYPE_TEXT, CircleFriendAdapter.TYPE_IMG_SINGLE, -1,
                CircleFriendAdapter.TYPE_IMG_MORE, CircleFriendAdapter.TYPE_LINK};
        for (int i = 0; i < types.length; i++) {
            if (types[i] >= 0) {
                assertEquals(types[i], list.getAdapter().getItemViewType(i + 2));
            }
        }
        assertEquals("如何给家人配置保险", text(6, R.id.tv_link_title));

        // Scrolling far past the end asks for the next page, which adds one date row and its 2
        // posts: 9 + 3 = 12, with the new date at row 9.
        list.scrollBy(0, 100000);
        waitForRows(12); // + 12月13日 and its 2 posts
        assertEquals("12月13日", text(9, R.id.tv_date_time));

        // SwipeRefreshLayout keeps its listener in the private mListener field; calling onRefresh
        // on it directly acts as a pull and reloads the first page of 9 rows.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(circle.findViewById(R.id.refresh_layout))).onRefresh();
        waitForRows(9);
    }

    @Test
    public void postsAreCopiedCountedSavedSharedAndShown() throws Exception {
        openFeed();
        // long-press on the text copies it
        row(2).findViewById(R.id.tv_content).performLongClick();
        assertEquals("文字已复制成功", dialogTitle());
        ClipboardManager clipboard = (ClipboardManager) circle.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("今日保险小知识：重疾险的等待期一般为90到180天，投保前要看清条款。", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // sharing the text post copies it and counts the share, which the server keeps
        row(2).findViewById(R.id.ll_share).performClick();
        // The share count on the text post's row is 13 once the share has been made.
        assertEquals("13", text(2, R.id.tv_share_count));
        // sharing the pictures post copies its text and saves its pictures
        row(5).findViewById(R.id.ll_share).performClick();
        assertEquals("文字、图片已复制保存成功", dialogTitle());
        assertEquals("年终客户答谢会圆满结束，感谢每一位到场的朋友！", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // sharing the link shares its page
        row(6).findViewById(R.id.ll_share).performClick();
        // The last entry of ShareSDK.SHARES holds the share just made.
        Map<String, Object> share = ShareSDK.SHARES.get(ShareSDK.SHARES.size() - 1);
        assertEquals("如何给家人配置保险", share.get("title"));
        // No one is signed in during this test, so the shared URL ends with an empty userId.
        assertEquals(HttpUrlUtils.http + "/friend/detail.page?id=6&userId=", share.get("url"));

        // The count reaches the server asynchronously, so the store row with fid 6 is polled until
        // it reads 41.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.store.find("circle_posts", "fid", 6).get("shareCount").getAsInt() == 41;
            }
        });
        // The reopened feed reads both counts back from the server, which shows they were stored
        // there.
        openFeed();
        assertEquals("13", text(2, R.id.tv_share_count));
        assertEquals("41", text(6, R.id.tv_share_count));

        // a picture opens the viewer; a long-press there offers to save it
        row(3).findViewById(R.id.sdv_image).performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer instanceof ImageShowDialog);
        // Idling lets the ViewPager add its page views before child 0 is read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.vp_image);
        pager.getChildAt(0).findViewById(R.id.sdv_image).performLongClick();
        Dialog save = ShadowDialog.getLatestDialog();
        assertTrue(save instanceof ImageSaveDialog);
        save.findViewById(R.id.tv_save).performClick();
        assertEquals("图片已保存至手机相册", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linkOpensItsPageAndCoverAndExplainOpenTheirs() throws Exception {
        // Signing in first makes the link's location carry userId=1, unlike the empty value in the
        // previous test.
        Backend.signIn("张三");
        openFeed();
        row(6).findViewById(R.id.rl_link).performClick();
        Intent intent = next(CircleFriendDetailActivity.class);
        String location = HttpUrlUtils.http + "/friend/detail.page?id=6&userId=1";
        assertEquals(location, intent.getStringExtra("location"));
        CircleFriendDetailActivity detail = Robolectric.buildActivity(CircleFriendDetailActivity.class, intent).setup().get();
        WebView web = (WebView) detail.findViewById(R.id.wv_banner);
        // The page is fetched over HTTP from the URL the WebView was last told to load.
        String page = fetch(shadowOf(web).getLastLoadedUrl());
        assertTrue(page, page.contains("<h1>如何给家人配置保险</h1>"));

        // the page's share button hands its share data to the shareApi bridge
        String data = page.substring(page.indexOf("var share = ") + 12, page.indexOf(";</script>"));
        // The share data is the script literal between "var share = " (12 characters, hence the
        // +12) and ";</script>".
        Object bridge = shadowOf(web).getJavascriptInterface("shareApi");
        // The bridge is called by reflection with the page's data string, as the page's script
        // would call it.
        bridge.getClass().getMethod("shareInfo", String.class).invoke(bridge, data);
        Map<String, Object> share = ShareSDK.SHARES.get(ShareSDK.SHARES.size() - 1);
        assertEquals("三步读懂家庭保障", share.get("text"));
        assertTrue(fetch(share.get("url").toString()).contains("如何给家人配置保险"));
        // The screen's own share button shares the location URL itself rather than the page's
        // data.
        detail.findViewById(R.id.rl_banner_detail_share).performClick();
        assertEquals(location, ShareSDK.SHARES.get(ShareSDK.SHARES.size() - 1).get("url"));
        Object back = shadowOf(web).getJavascriptInterface("hjb_wv");
        // The page's back call finishes the detail activity.
        back.getClass().getMethod("GoBack").invoke(back);
        assertTrue(detail.isFinishing());

        // Row 0 is the cover row; its image opens the banner page.
        row(0).findViewById(R.id.iv_cover).performClick();
        intent = next(BannerDetailActivity.class);
        BannerDetailActivity banner = Robolectric.buildActivity(BannerDetailActivity.class, intent).setup().get();
        page = fetch(shadowOf((WebView) banner.findViewById(R.id.wv_banner)).getLastLoadedUrl());
        assertTrue(page, page.contains("共 7 条素材，最近更新 12月16日"));

        circle.findViewById(R.id.tv_explain).performClick();
        // The delta of 0 makes this an exact float comparison for the width passed to the guide.
        assertEquals(230f, next(GuideCircleFriendActivity.class).getFloatExtra("widthDip", 0), 0);
    }

    /** Opens the feed as a later visit (the guide already seen) and waits for the first page. */
    private void openFeed() {
        // Building the guide first means the feed opened next counts as a later visit and starts
        // no guide.
        Robolectric.buildActivity(GuideCircleFriendActivity.class).setup();
        circle = Robolectric.buildActivity(CircleFriendActivity.class).setup().get();
        list = (RecyclerView) circle.findViewById(R.id.rv_circle_friend);
        waitForRows(9);
    }

    private void waitForRows(final int count) {
        // Polls until the adapter holds exactly count rows; any other count, higher or lower,
        // keeps it waiting.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == count;
            }
        });
    }

    /** The row's view, scrolled into sight. */
    private View row(int position) {
        // Scrolling and then idling the main looper lays the row out; without this,
        // findViewHolderForAdapterPosition returns null for rows off screen.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails the test unless the latest dialog is the feed's own confirmation dialog.
        assertTrue(dialog instanceof CircleFriendDialog);
        return ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString();
    }

    private static Intent next(final Class<? extends Activity> expected) {
        final Intent[] started = new Intent[1];
        // Each poll takes one Intent off the queue, so Intents for other classes are dropped until
        // one for the expected class appears.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return started[0] != null && started[0].getComponent() != null
                        && expected.getName().equals(started[0].getComponent().getClassName());
            }
        });
        return started[0];
    }

    private static String fetch(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        // The "\\A" delimiter makes the first token the whole stream; an empty body returns "".
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        String text = scanner.hasNext() ? scanner.next() : "";
        in.close();
        return text;
    }
}
