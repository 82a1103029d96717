/*
 * Exercises the video search screen. An empty key is refused with a toast. A key returns one
 * lecturer row followed by pages of 10 videos, and scrolling to the end loads the next page. Rows
 * open the detail screens, passing their beans in the Intent. Each searched key is kept in a
 * history popup that can search again or be cleared. The second test checks that a new search
 * started while the old results are still on screen is not paged using the old result counts.
 * Every asynchronous step is wrapped in Screens.until, which lays out the screen between tries.
 */
package com.landano.zhinengtoubao.champion;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.landano.zhinengtoubao.Backend;
import com.landano.zhinengtoubao.HttpClientRunner;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.HomeActivity;
import com.landano.zhinengtoubao.activity.champion.ChampionLecturerDetailActivity;
import com.landano.zhinengtoubao.activity.champion.ChampionMediaDetailActivity;
import com.landano.zhinengtoubao.activity.champion.ChampionVideoSearchActivity;
import com.landano.zhinengtoubao.bean.VideoBean;
import com.landano.zhinengtoubao.bean.champion.ChampionLecturerBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** ChampionVideoSearchActivity, opened from the champion tab's search bar. */
@RunWith(HttpClientRunner.class)
public class SearchTest {

    @Before
    public void setUp() {
        // Every test starts from the seeded backend; the counts of 11, 15 and 10 below are derived
        // from that data.
        Backend.start();
    }

    @Test
    public void searchPagesKeepsHistoryAndRefusesAnEmptyKey() {
        HomeActivity home = Screens.championTab();
        home.findViewById(R.id.ll_video_search).performClick();
        final ChampionVideoSearchActivity search = Screens.next(ChampionVideoSearchActivity.class);
        EditText key = (EditText) search.findViewById(R.id.et_video_search);
        final RecyclerView results = (RecyclerView) search.findViewById(R.id.rv_video_search);

        // The key field is still empty here, so the search button only shows the toast and sends
        // no request.
        search.findViewById(R.id.tv_video_search).performClick();
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());

        // 王冠军 and the 14 videos with 冠军 in the title or the lecturer's name, 10 a page
        key.setText("冠军");
        search.findViewById(R.id.tv_video_search).performClick();
        // 11 is the lecturer row plus the first page of 10 videos.
        Screens.until(search, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.getAdapter().getItemCount() == 11;
            }
        });
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals("王冠军", Screens.text(Screens.row(results, 0), R.id.tv_lecture_name));
        assertEquals("冠军大会开场演讲", Screens.text(Screens.row(results, 1), R.id.tv_video_title));
        // Each try scrolls 3000px down, far enough to reach the end and ask for the next page: 1
        // lecturer plus 14 videos gives 15.
        Screens.until(search, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                results.scrollBy(0, 3000);
                return results.getAdapter().getItemCount() == 15;
            }
        });
        // Row 14 is the last video. Its bean travels to the detail screen as the "media" extra,
        // and the title it carries must contain no "<i>" tag.
        Screens.row(results, 14).findViewById(R.id.rl_video_item_box).performClick();
        VideoBean video = (VideoBean) Screens.started(ChampionMediaDetailActivity.class).getSerializableExtra("media");
        assertEquals(-1, video.getTitle().indexOf("<i>"));
        // Row 0 is the lecturer row; its own container, not the video item box, opens the lecturer
        // detail screen.
        Screens.row(results, 0).findViewById(R.id.rl_container).performClick();
        ChampionLecturerBean lecturer = (ChampionLecturerBean) Screens.started(ChampionLecturerDetailActivity.class).getSerializableExtra("lecturer");
        assertEquals("王冠军", lecturer.getName());

        // the key is kept: the history popup offers it, and clearing it there hides the results
        key.setText("销售");
        // Typing a new key brings up the history popup; the latest popup window recorded by the
        // application shadow is that popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView history = (ListView) popup.getContentView().findViewById(R.id.lv_video_history);
        assertEquals("冠军", history.getAdapter().getItem(0));
        // Picking the kept key puts it back in the field and searches again, so the results return
        // to the first page of 11.
        Screens.clickRow(history, 0);
        Screens.until(search, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.getAdapter().getItemCount() == 11;
            }
        });
        assertEquals("冠军", key.getText().toString());
        // The popup is fetched again because the search may have shown a new one.
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_search_clear).performClick();
        assertEquals(View.GONE, results.getVisibility());
        // After clearing, the adapter's count minus one is expected to be zero.
        assertEquals(0, ((ListView) popup.getContentView().findViewById(R.id.lv_video_history)).getAdapter().getCount() - 1);
    }

    /** Scrolling the last results while a new key's first page is on its way asks no next page of it. */
    @Test
    public void aNewSearchIsNotPagedOnTheLastOnesCounts() {
        // Opened directly rather than from the home tab, since only the search screen's paging is
        // under test.
        final ChampionVideoSearchActivity search = Robolectric.buildActivity(ChampionVideoSearchActivity.class).setup().get();
        EditText key = (EditText) search.findViewById(R.id.et_video_search);
        final RecyclerView results = (RecyclerView) search.findViewById(R.id.rv_video_search);
        key.setText("冠军");
        search.findViewById(R.id.tv_video_search).performClick();
        Screens.until(search, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return results.getAdapter().getItemCount() == 11;
            }
        });
        // Lets the first search's layout and posted work finish, so the scroll below acts on its
        // full list.
        Screens.settle(search);
        // 3 lecturers named 讲师 and their 7 videos
        key.setText("讲师");
        search.findViewById(R.id.tv_video_search).performClick();
        // The scroll happens right after the new search starts, while its answer is still pending
        // and the old 11 rows are still shown.
        results.scrollBy(0, 3000);
        Screens.until(search, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the new results are shown, which is signalled by the first row being
                // the first lecturer that the new key matched.
                return Screens.texts(Screens.row(results, 0)).startsWith("赵讲师|");
            }
        });
        Screens.settle(search);
        // 10 is the 3 lecturers plus their 7 videos; any page fetched using the old counts would
        // have added rows.
        assertEquals(10, results.getAdapter().getItemCount());
    }
}
