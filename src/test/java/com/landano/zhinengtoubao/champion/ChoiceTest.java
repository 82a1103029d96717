/*
 * Checks the champion tab's 精选 list against the backend's seeded data. setUp opens the champion
 * tab through Screens, finds ChampionChoiceFragment's ListView and waits until it holds more than
 * one item, so both tests begin on a loaded list. The list, with its header views, is shared
 * through fields. modules() reads the MediaClassifyBean items from the adapter to see which module
 * pages have arrived, and click() builds a row's view straight from the adapter to press a view
 * inside it.
 */
package com.landano.zhinengtoubao.champion;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.landano.zhinengtoubao.Backend;
import com.landano.zhinengtoubao.HttpClientRunner;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BannerDetailActivity;
import com.landano.zhinengtoubao.activity.HomeActivity;
import com.landano.zhinengtoubao.activity.champion.ChampionForumActivity;
import com.landano.zhinengtoubao.activity.champion.ChampionLecturerDetailActivity;
import com.landano.zhinengtoubao.activity.champion.ChampionMediaDetailActivity;
import com.landano.zhinengtoubao.activity.champion.ChampionMediaListActivity;
import com.landano.zhinengtoubao.activity.champion.ChampionVideoHotActivity;
import com.landano.zhinengtoubao.bean.MediaClassifyBean;
import com.landano.zhinengtoubao.bean.VideoBean;
import com.landano.zhinengtoubao.bean.champion.ChampionLecturerBean;
import com.landano.zhinengtoubao.customeview.ViewFlow;
import com.landano.zhinengtoubao.fragment.champion.ChampionChoiceFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 精选 (ChampionChoiceFragment) in the champion tab. */
@RunWith(HttpClientRunner.class)
public class ChoiceTest {

    /**
     * The activity that Screens.until waits against in this test's loops.
     */
    private HomeActivity home;
    private ListView list;

    @Before
    public void setUp() {
        Backend.start();
        home = Screens.championTab();
        ChampionChoiceFragment choice = Screens.fragment(home, ChampionChoiceFragment.class);
        list = (ListView) choice.getView().findViewById(R.id.lv_champion_choice);
        Screens.until(home, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waiting past a single item keeps the tests from starting on an empty or partly
                // loaded list.
                return list.getAdapter().getCount() > 1;
            }
        });
    }

    @Test
    public void stripBannersAndModulesShowAndPage() {
        // findViewById on the ListView also searches its header views, where the lecturer strip
        // and banner sit.
        RecyclerView strip = (RecyclerView) list.findViewById(R.id.rv_champion_lecturer);
        assertEquals(5, strip.getAdapter().getItemCount());
        assertEquals("王冠军", Screens.text(Screens.row(strip, 0), R.id.tv_lecturer_name));
        // Only three of the five modules: the first page has a page size of 3.
        assertEquals("大会精彩,冠军论坛,销售技巧,", modules());
        assertTrue(Screens.texts(list).contains("大会精彩|更多|13:21|冠军大会闭幕致辞|王冠军|8000|"));

        // a drag asks for the next page of modules (pageSize 3 of 5)
        Screens.until(home, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The drag is repeated on every try until the second page's last module, 产品解读,
                // shows up in the list.
                Screens.drag(list);
                return modules().endsWith("产品解读,");
            }
        });
        // Page two must append the other two modules after the first three, in order and with none
        // repeated.
        assertEquals("大会精彩,冠军论坛,销售技巧,增员培训,产品解读,", modules());

        // a strip lecturer opens his page
        Screens.row(strip, 0).findViewById(R.id.iv_lecturer_icon).performClick();
        Intent lecturer = Screens.started(ChampionLecturerDetailActivity.class);
        assertEquals("王冠军", ((ChampionLecturerBean) lecturer.getSerializableExtra("lecturer")).getName());

        // a tap on the banner follows its link
        ViewFlow flow = (ViewFlow) list.findViewById(R.id.viewflow);
        // A down and an up at (100, 50), 10 ms apart, count as a tap; which banner is showing
        // decides the link, so either page is accepted below.
        flow.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0));
        flow.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 50, 0));
        String location = Screens.started(BannerDetailActivity.class).getStringExtra("location");
        assertTrue(location, location.endsWith("/bxj_web/champion/meeting.page")
                || location.endsWith("/bxj_web/champion/recruit.page"));
    }

    @Test
    public void moduleHeadersAndVideosOpenTheirScreens() {
        // rows: 0 大会精彩 (fid 1), 1-3 its videos, 4 冠军论坛 (fid 12), 5-7, 8 销售技巧 (fid 3)
        click(0, R.id.rl_video_classify_intro);
        assertEquals("大会精彩", Screens.started(ChampionVideoHotActivity.class).getStringExtra("title"));
        click(4, R.id.rl_video_classify_intro);
        Screens.started(ChampionForumActivity.class);
        click(8, R.id.rl_video_classify_intro);
        Intent media = Screens.started(ChampionMediaListActivity.class);
        // The MediaClassifyBean passed on keeps the module's fid, 3 for 销售技巧.
        assertEquals(3, ((MediaClassifyBean) media.getSerializableExtra("classify")).getFid());
        // Row 1 is the first video of module 0; its VideoBean goes to the detail screen marked as
        // not purchased.
        click(1, R.id.rl_video_item_box);
        Intent detail = Screens.started(ChampionMediaDetailActivity.class);
        assertEquals("冠军大会闭幕致辞", ((VideoBean) detail.getSerializableExtra("media")).getTitle());
        assertFalse(((VideoBean) detail.getSerializableExtra("media")).isPurchase());
    }

    /** The module titles the list holds, in order. */
    private String modules() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Only MediaClassifyBean items are module headers; video rows are of other types and
            // are skipped.
            if (list.getAdapter().getItem(i) instanceof MediaClassifyBean) {
                sb.append(((MediaClassifyBean) list.getAdapter().getItem(i)).getTitle()).append(',');
            }
        }
        return sb.toString();
    }

    /** Clicks the view of a module row as the list shows it. */
    private void click(int row, int id) {
        // The ListView's adapter includes its header views, so adding getHeaderViewsCount turns a
        // module row index into an adapter position; passing null makes getView build a fresh
        // view.
        View view = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
        view.findViewById(id).performClick();
    }
}
