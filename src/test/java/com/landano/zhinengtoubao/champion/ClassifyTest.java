/*
 * Tests the champion 分类 screen and a category's ChampionMediaListActivity against BackendServer,
 * including paging and a failed page load. setUp takes the server's registered handler for the
 * category-detail API out of its private apis map, so a test can swap it through server.api and
 * tearDown can put the saved one back for later tests. The first test goes from the category grid
 * to a category's list, its second page, its newest order and a video; the second wraps the saved
 * handler to refuse page 2 once and checks that the list asks for that page again and gets it.
 */
package com.landano.zhinengtoubao.champion;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.landano.zhinengtoubao.Backend;
import com.landano.zhinengtoubao.HttpClientRunner;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.HomeActivity;
import com.landano.zhinengtoubao.activity.champion.ChampionForumActivity;
import com.landano.zhinengtoubao.activity.champion.ChampionMediaDetailActivity;
import com.landano.zhinengtoubao.activity.champion.ChampionMediaListActivity;
import com.landano.zhinengtoubao.backend.BackendServer;
import com.landano.zhinengtoubao.backend.Request;
import com.landano.zhinengtoubao.bean.MediaClassifyBean;
import com.landano.zhinengtoubao.bean.VideoBean;
import com.landano.zhinengtoubao.fragment.champion.ChampionClassifyFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;

/** 分类 (ChampionClassifyFragment) and a category's ChampionMediaListActivity. */
@RunWith(HttpClientRunner.class)
public class ClassifyTest {

    /**
     * Key of the category-detail API in the server's handler map, used to save, replace and
     * restore its handler.
     */
    private static final String CLASSIFY_DETAIL = "championsay_ApiServer_006";

    private BackendServer server;
    private BackendServer.Endpoint classifyDetail;

    @Before
    public void setUp() {
        server = Backend.start();
        // getField reads the private apis map by reflection; the type argument lets get() return
        // an Endpoint without a cast.
        classifyDetail = ReflectionHelpers.<Map<String, BackendServer.Endpoint>>getField(server, "apis").get(CLASSIFY_DETAIL);
    }

    @After
    public void tearDown() {
        // Runs even when a test fails after swapping the handler, so the next test gets the seeded
        // one.
        server.api(CLASSIFY_DETAIL, classifyDetail);
    }

    @Test
    public void categoryListsItsVideosByOrderAndPage() {
        HomeActivity home = Screens.championTab();
        // Index 1 of the tab indicator is the page holding ChampionClassifyFragment.
        Screens.tab(home.findViewById(R.id.tab_indicator), 1);
        ChampionClassifyFragment classify = Screens.fragment(home, ChampionClassifyFragment.class);
        final GridView grid = (GridView) classify.getView().findViewById(R.id.gv_champion_classify_theme);
        Screens.until(home, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getCount() > 0;
            }
        });
        // The grid's cell texts joined with '|' in the order the backend lists the categories.
        assertEquals("销售技巧|增员培训|产品解读|客户经营|", Screens.texts(grid));
        classify.getView().findViewById(R.id.rl_champion_forum).performClick();
        Screens.started(ChampionForumActivity.class);

        // Position 0 is the first cell, 销售技巧, pressed as a tap would.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        final ChampionMediaListActivity media = Screens.next(ChampionMediaListActivity.class);
        final ListView list = (ListView) media.findViewById(R.id.lv_media);
        Screens.until(media, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The first page holds ten; the category has twelve, so the drag below must add
                // the last two.
                return list.getCount() == 10;
            }
        });
        assertEquals("销售技巧", Screens.text(media.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("年金险的讲解方法", Screens.title(list, 0)); // most played first

        Screens.until(media, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Screens.drag(list);
                return list.getCount() == 12;
            }
        });

        // Newest order reloads from the first page: the count falls back to ten and a different
        // title comes first.
        media.findViewById(R.id.tv_newest).performClick();
        Screens.until(media, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() == 10 && "从拒绝到成交".equals(Screens.title(list, 0));
            }
        });

        // Row 1 is the second video in newest order.
        Screens.clickRow(list, 1);
        Intent detail = Screens.started(ChampionMediaDetailActivity.class);
        assertEquals("家庭保障规划", ((VideoBean) detail.getSerializableExtra("media")).getTitle());
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() {
        // the category's list asks for its pages; page 2 is refused once
        final List<Integer> asked = new CopyOnWriteArrayList<Integer>();
        server.api(CLASSIFY_DETAIL, new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) throws IOException {
                // currPage is taken as 1 when the request does not send it.
                int currPage = request.intParam("currPage", 1);
                asked.add(currPage);
                // The frequency is 1 just after the first request for page 2 is recorded, so only
                // that try is refused; a retry counts 2 and passes through.
                if (currPage == 2 && Collections.frequency(asked, 2) == 1) {
                    throw new BackendServer.ApiError("服务器繁忙");
                }
                // Every other request goes to the saved handler, so the data stay the seeded ones.
                return classifyDetail.handle(request);
            }
        });
        MediaClassifyBean classify = new MediaClassifyBean();
        classify.setFid(3);
        classify.setTitle("销售技巧");
        // Opens the list directly with the same kind of bean the grid passes: fid 3, 销售技巧.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChampionMediaListActivity.class).putExtra("classify", classify);
        final ChampionMediaListActivity media = Robolectric.buildActivity(ChampionMediaListActivity.class, intent).setup().get();
        final ListView list = (ListView) media.findViewById(R.id.lv_media);
        Screens.until(media, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() == 10;
            }
        });

        // scrolling to the end loads more, which fails
        Screens.until(media, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Screens.drag(list);
                // Stops as soon as page 2 has been asked for, which is the refused try.
                return asked.contains(2);
            }
        });
        // scrolling again brings page 2's videos, none skipped
        Screens.until(media, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Screens.drag(list);
                // Also stopping once page 3 is asked for ends the wait quickly if page 2 was
                // skipped; the assertions below then fail instead of a timeout.
                return list.getCount() == 12 || asked.contains(3);
            }
        });
        assertEquals(12, list.getCount());
        // Rows 10 and 11 are page 2's two videos, which would be missing had the list moved on to
        // page 3.
        assertEquals("客户需求分析", Screens.title(list, 10));
        assertEquals("开门红的销售话术", Screens.title(list, 11));
    }
}
