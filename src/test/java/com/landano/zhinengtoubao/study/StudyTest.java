/*
 * Drives the study tab against a backend started fresh for each test, working screens by clicks
 * and checking the Intents they start and the rows their lists show. Loads are asynchronous, so
 * every read waits through Backend.waitFor first. Rows come from the adapter wrapped inside the
 * list's HeaderViewListAdapter. pull imitates a finger on the refresh layout by dispatching touch
 * events and advancing the main looper. openStudyTab puts a people list on the application object
 * before the tab is created, and tearDown clears it again.
 */
package com.landano.zhinengtoubao.study;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.landano.zhinengtoubao.Backend;
import com.landano.zhinengtoubao.HttpClientRunner;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BannerDetailActivity;
import com.landano.zhinengtoubao.activity.HomeActivity;
import com.landano.zhinengtoubao.activity.study.StudyClassifyActivity;
import com.landano.zhinengtoubao.activity.study.StudyWebActivity;
import com.landano.zhinengtoubao.backend.BackendServer;
import com.landano.zhinengtoubao.bean.study.StudyNewsPersonBean;
import com.landano.zhinengtoubao.customeview.AutoTextView;
import com.landano.zhinengtoubao.customeview.ViewFlow;
import com.landano.zhinengtoubao.dialog.LoadingDialog;
import com.landano.zhinengtoubao.myapp.MyAppManager;

import cn.sharesdk.framework.ShareSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The study tab: its home list and header, the categories and the article page. */
@RunWith(HttpClientRunner.class)
public class StudyTest {

    /**
     * Expected URLs are built from this server's url(), and tests edit its store to change what
     * later requests return.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        // The list lives on the application object for the whole process, so leaving it set would
        // feed the next test's tab.
        MyAppManager.getMyApp().setList(null);
    }

    @Test
    public void studyHomeShowsBannersNewsPeopleAndPagesArticles() {
        View tab = openStudyTab();
        final ListView list = (ListView) tab.findViewById(R.id.lv_study);
        // Ten rows is the first page; the header is read only after this, since its content
        // arrives with the same load.
        waitForRows(list, 10);
        final AutoTextView ticker = (AutoTextView) tab.findViewById(R.id.auto_study_news);
        // The ticker is filled asynchronously, so this polls until its current view holds any text
        // before comparing it.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) ticker.getCurrentView()).getText().length() > 0;
            }
        });
        assertEquals("保险业上半年保费收入稳步增长创...", ((TextView) ticker.getCurrentView()).getText().toString());
        ticker.performClick(); // the first headline opens before the ticker moves
        // Clicking before any time has passed opens the first headline's page.
        assertEquals(server.url() + "/bxj_web/study/news3.page", nextStarted(StudyWebActivity.class).getStringExtra("url"));
        assertEquals("名人专访：十年寿险路", text(tab, R.id.tv_news_person_study));

        // newest first, each row in its display style, with its category name
        assertRow(list, 0, "如何处理客户的价格异议", "1644浏览", "销售技巧", R.id.iv1);
        assertRow(list, 1, "保险合同的宽限期有多长", "1507浏览", "保险知识", R.id.iv_study_item);
        // An image id of 0 means the row must contain neither iv1 nor iv_study_item, since
        // assertRow checks both against it.
        assertRow(list, 2, "万能险的结算利率", "1370浏览", "保险知识", 0);

        // banners: the first is shown; a tap follows its link
        assertEquals(View.VISIBLE, tab.findViewById(R.id.framelayout).getVisibility());
        Backend.tap(tab.findViewById(R.id.study_viewflow));
        Intent banner = nextStarted(BannerDetailActivity.class);
        assertEquals(server.url() + "/bxj_web/study/newcomer.page", banner.getStringExtra("location"));

        // the ticker moves on every 4 s; a tap opens the headline shown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Advancing the main looper's clock by 4 s, as above, moves the ticker to the next
        // headline without real waiting.
        assertEquals("重疾险新规解读", ((TextView) ticker.getCurrentView()).getText().toString());
        ticker.performClick();
        assertEquals(server.url() + "/bxj_web/study/news2.page", nextStarted(StudyWebActivity.class).getStringExtra("url"));

        tab.findViewById(R.id.rl_news_person_study).performClick();
        assertEquals(server.url() + "/bxj_web/study/interview1.page", nextStarted(BannerDetailActivity.class).getStringExtra("location"));

        // a row (after the header) opens its article
        list.performItemClick(null, 2, 0);
        // Positions passed to performItemClick count the list's header views, so they are not the
        // wrapped adapter's row indexes.
        assertEquals(server.url() + "/bxj_web/study/article11.page", nextStarted(StudyWebActivity.class).getStringExtra("url"));

        // pull up: the next page; then there is none, and the footer says so
        View refresh = tab.findViewById(R.id.refresh_study);
        pull(refresh, list, false);
        // The next page is appended to the same adapter: 10 rows plus 2 more makes 12, so index 11
        // is the last row of the second page.
        waitForRows(list, 12);
        assertEquals("什么是保险合同的犹豫期", rowTitle(list, 11));
        pullUntilTheEnd(refresh, list, tab.findViewById(R.id.tv_home_complete));

        // pull down: page 1 again, as the store now has it
        server.store.table("study_articles").remove(11);
        pull(refresh, list, true);
        waitForRows(list, 10);
        // After the store loses one entry, the title that was row 1 is now row 0, which shows that
        // the refresh replaced the rows instead of appending to them.
        assertEquals("保险合同的宽限期有多长", rowTitle(list, 0));
    }

    @Test
    public void categoriesShowTabsWithPagedListsAndAnEmptyView() {
        View tab = openStudyTab();
        // The click only records an Intent; the test builds the activity from that Intent itself,
        // because Robolectric does not launch started activities.
        tab.findViewById(R.id.rl_types_study).performClick();
        StudyClassifyActivity classify = Robolectric.buildActivity(StudyClassifyActivity.class,
                nextStarted(StudyClassifyActivity.class)).setup().get();
        // The indicator's first child holds one TextView per category, and the categories come
        // from the backend, so their count is awaited before any text is read.
        final ViewGroup tabs = (ViewGroup) ((ViewGroup) classify.findViewById(R.id.tab_indicator)).getChildAt(0);
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tabs.getChildCount() == 3;
            }
        });
        assertEquals("保险知识", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("理赔案例", ((TextView) tabs.getChildAt(2)).getText().toString());

        View first = page(classify, 0);
        ListView list = (ListView) first.findViewById(R.id.lv_study_types);
        waitForRows(list, 10);
        assertEquals("保险合同的宽限期有多长", rowTitle(list, 0));
        // The empty view stays hidden while the category has rows.
        assertEquals(View.GONE, first.findViewById(R.id.rl_no_context).getVisibility());
        pull(first.findViewById(R.id.refresh_study_types), list, false);
        // This category's second page adds a single row: 10 becomes 11.
        waitForRows(list, 11);
        pullUntilTheEnd(first.findViewById(R.id.refresh_study_types), list, first.findViewById(R.id.tv_home_complete));

        // the empty category shows its empty view
        waitVisible(page(classify, 2).findViewById(R.id.rl_no_context));

        tabs.getChildAt(1).performClick();
        ViewPager pager = (ViewPager) classify.findViewById(R.id.viewpager);
        // Clicking a tab in the indicator moves the pager to that index.
        assertEquals(1, pager.getCurrentItem());
        ListView second = (ListView) page(classify, 1).findViewById(R.id.lv_study_types);
        waitForRows(second, 1);
        second.performItemClick(null, 0, 0);
        assertEquals(server.url() + "/bxj_web/study/article12.page", nextStarted(StudyWebActivity.class).getStringExtra("url"));
    }

    @Test
    public void articlePageShowsItsUrlAndItsCategoryLinkOpensThatTab() throws Exception {
        ListView list = (ListView) openStudyTab().findViewById(R.id.lv_study);
        waitForRows(list, 10);
        list.performItemClick(null, 1, 0);
        StudyWebActivity article = Robolectric.buildActivity(StudyWebActivity.class,
                nextStarted(StudyWebActivity.class)).setup().get();
        WebView web = (WebView) article.findViewById(R.id.wv_study);
        // The shadow records the last URL handed to the WebView to load.
        assertEquals(server.url() + "/bxj_web/study/article12.page", shadowOf(web).getLastLoadedUrl());

        // the page shares through its shareApi bridge; a link to another site opens in the browser
        Object share = shadowOf(web).getJavascriptInterface("shareApi");
        // The bridge object is fetched by its JavaScript name and called reflectively, as page
        // script would call it; setAccessible lets the call go through even when the declaring
        // class is not public.
        Method shareInfo = share.getClass().getMethod("shareInfo", String.class);
        shareInfo.setAccessible(true);
        shareInfo.invoke(share, "{\"title\":\"犹豫期\",\"desc\":\"\",\"location\":\"" + server.url() + "/bxj_web/study/article12.page\"}");
        // ShareSDK.SHARES records each share, so its last entry is the one this call made.
        assertEquals("犹豫期", ShareSDK.SHARES.get(ShareSDK.SHARES.size() - 1).get("title"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/offer.html");
        // For a URL on another host the WebView keeps its page: the last loaded URL is unchanged,
        // and an Intent carrying that URL as data is started instead.
        assertEquals(server.url() + "/bxj_web/study/article12.page", shadowOf(web).getLastLoadedUrl());
        assertEquals("http://elsewhere.example/offer.html", shadowOf(article).getNextStartedActivity().getDataString());

        // the page's link to a category, with its id, opens the categories on that tab
        Object bridge = shadowOf(web).getJavascriptInterface("public");
        // The arguments are the category id, an app link naming the category module, and the
        // category's display name.
        bridge.getClass().getMethod("jumpToOtherPage", String.class, String.class, String.class)
                .invoke(bridge, "2", "app://study?module=category", "销售技巧");
        StudyClassifyActivity classify = Robolectric.buildActivity(StudyClassifyActivity.class,
                nextStarted(StudyClassifyActivity.class)).setup().get();
        final ViewPager pager = (ViewPager) classify.findViewById(R.id.viewpager);
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getAdapter() != null;
            }
        });
        // Category id 2 lands on pager index 1, the second tab.
        assertEquals(1, pager.getCurrentItem());

        article.findViewById(R.id.rl_study_web_back).performClick();
        assertTrue(article.isFinishing());
    }

    /** A category screen the system recreates keeps each tab's category. */
    @Test
    public void aRecreatedCategoryScreenKeepsEachTabsList() {
        openStudyTab().findViewById(R.id.rl_types_study).performClick();
        ActivityController<StudyClassifyActivity> controller = Robolectric.buildActivity(StudyClassifyActivity.class,
                nextStarted(StudyClassifyActivity.class)).setup();
        // waitForPages comes first because the pager's adapter is set only after the categories
        // load, and page() needs the fragment it creates.
        waitForRows((ListView) page(waitForPages(controller.get()), 1).findViewById(R.id.lv_study_types), 1);
        // recreate() yields a new activity instance whose pager is empty again, so it is waited on
        // before its second page is read.
        ListView second = (ListView) page(waitForPages(controller.recreate().get()), 1).findViewById(R.id.lv_study_types);
        waitForRows(second, 1);
        // The expected title is read from the store's article with id 12 instead of being written
        // out, so the check follows whatever the store holds.
        assertEquals(server.store.find("study_articles", "id", 12).get("title").getAsString(), rowTitle(second, 0));
    }

    @Test
    public void aStudyBannerLinkToTheCategoriesOpensThem() {
        View tab = openStudyTab();
        final ListView list = (ListView) tab.findViewById(R.id.lv_study);
        waitForRows(list, 10);
        ViewFlow flow = (ViewFlow) tab.findViewById(R.id.study_viewflow);
        // Position 1 is the second banner, whose link points to the categories without a category
        // id.
        flow.performItemClick(flow.getSelectedView(), 1, 1);
        StudyClassifyActivity classify = Robolectric.buildActivity(StudyClassifyActivity.class,
                nextStarted(StudyClassifyActivity.class)).setup().get();
        final ViewPager pager = (ViewPager) classify.findViewById(R.id.viewpager);
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getAdapter() != null;
            }
        });
        // a link without a category id: all tabs, on the first
        ViewGroup tabs = (ViewGroup) ((ViewGroup) classify.findViewById(R.id.tab_indicator)).getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void aListThatFailsToParseStillClosesTheLoadingDialog() {
        // an article whose images are not a list: the answer's list cannot be read
        server.store.table("study_articles").get(11).getAsJsonObject().addProperty("images", "broken");
        // Opening the tab starts the first list load, which shows the loading dialog.
        openStudyTab();
        final Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        // The load fails while parsing, yet the dialog must still be dismissed, so this waits
        // until it is no longer showing.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !loading.isShowing();
            }
        });
    }

    /**
     * Returns the activity it was given so the call can be chained into page().
     */
    private static StudyClassifyActivity waitForPages(final StudyClassifyActivity activity) {
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter() != null;
            }
        });
        return activity;
    }

    private static View page(StudyClassifyActivity activity, int position) {
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>";
        // findFragmentByTag returns null for a page not yet created, and getView would then throw.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position).getView();
    }

    /** Opens the study tab from the home screen as a person does and returns its view. */
    private View openStudyTab() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The people header is the list the home tab's HOME_ICON answer fills, which this stand-in
        // lacks: set here, and read by the tab as it is created.
        StudyNewsPersonBean person = new StudyNewsPersonBean();
        person.setTitle("名人专访：十年寿险路");
        person.setImageUrl(server.url() + "/bxj_web/img/person1.png");
        person.setPageUrl(server.url() + "/bxj_web/study/interview1.page");
        // This must run before the click below, which creates the tab.
        MyAppManager.getMyApp().setList(Collections.singletonList(person));
        // This radio button is the one that shows the study tab, reachable afterwards as
        // mainStudyFragment.
        home.findViewById(R.id.rbtn_main_consumer).performClick();
        // Running the pending transactions attaches the fragment now, so its view exists; idle()
        // then runs the work it posted on the main thread.
        home.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return home.mainStudyFragment.getView();
    }

    private static void waitForRows(final ListView list, final int count) {
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count excludes header and footer views, and exact equality makes the wait
                // stop at a page boundary rather than at any count above it.
                return rows(list).getCount() == count;
            }
        });
    }

    private static Adapter rows(ListView list) {
        // The list must have header or footer views for getAdapter to return this wrapper; the
        // cast fails otherwise.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static String rowTitle(ListView list, int position) {
        // A fresh row is built with a null convertView, so the title is read no matter whether
        // that row is on screen.
        return text(rows(list).getView(position, null, list), R.id.tv_study_select_title_item);
    }

    /** The row as the list draws it: title, count, category label, and the image view of its style. */
    private static void assertRow(ListView list, int position, String title, String count, String typeName, int image) {
        View row = rows(list).getView(position, null, list);
        assertEquals(title, text(row, R.id.tv_study_select_title_item));
        assertEquals(count, text(row, R.id.tv_study_count_tiem));
        assertEquals(typeName, text(row, R.id.tv_study_type_item));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_study_type_item).getVisibility());
        // Each of the two image ids exists in the row exactly when the expected id names it, so a
        // row in the wrong style fails one of these two checks.
        assertEquals(image == R.id.iv1, row.findViewById(R.id.iv1) != null);
        assertEquals(image == R.id.iv_study_item, row.findViewById(R.id.iv_study_item) != null);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static Intent nextStarted(Class<? extends Activity> type) {
        // getNextStartedActivity removes the Intent from the queue, so each call checks the next
        // one; with none left it returns null and the next line throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * A finger pulling the list down from its top (refresh) or up from its bottom (load more),
     * far enough to release into the action, then the slide back.
     */
    static void pull(View layout, ListView list, boolean down) {
        // Scrolling to the first or last row puts the list at the edge where the layout accepts a
        // pull, and the 100 ms idle lets that scroll settle.
        list.setSelection(down ? 0 : list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Sixty moves of 20 px each drag 1200 px in total, one every 10 ms, and the finger lifts
        // at 700 ms.
        for (int i = 1; i <= 60; i++) {
            y += down ? 20 : -20;
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, y, 0));
        // Two seconds of looper time let the release animation run and the request it starts come
        // back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Pulls up at the end of the list, again while the layout is still settling from the last load
     * (its animation runs on a timer), until the end-of-list footer shows.
     */
    private static void pullUntilTheEnd(final View layout, final ListView list, final View footer) {
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll pulls again, since a pull made while the layout is still settling may
                // not start a load.
                pull(layout, list, false);
                return footer.getVisibility() == View.VISIBLE;
            }
        });
    }

    private static void waitVisible(final View view) {
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getVisibility() == View.VISIBLE;
            }
        });
    }
}
