/*
 * Drives the champion tab's ranking list and two of the ranking screens it opens, and checks what
 * each screen shows once the backend has answered. Loading is asynchronous, so each step waits
 * with Screens.until for a row count before it reads any text. A click only records the Intent the
 * app started, and Screens.next checks that Intent's class and builds the next activity from it.
 * Every count and text asserted here assumes the backend's seeded data.
 */
package com.landano.zhinengtoubao.champion;

import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.landano.zhinengtoubao.Backend;
import com.landano.zhinengtoubao.HttpClientRunner;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.HomeActivity;
import com.landano.zhinengtoubao.activity.champion.ChampionListLecturerRankActivity;
import com.landano.zhinengtoubao.activity.champion.ChampionListMediaRankActivity;
import com.landano.zhinengtoubao.fragment.champion.ChampionListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 榜单 (ChampionListFragment) and the two ranking screens. */
@RunWith(HttpClientRunner.class)
public class RankTest {

    @Before
    public void setUp() {
        // Runs before every test, so each one reads the same seeded rankings that the counts and
        // names below depend on.
        Backend.start();
    }

    /** Rows: 0 视频榜, 1 播放排行, 2 新课排行, 3 讲师榜, 4 人气讲师榜, 5 新人讲师榜. */
    @Test
    public void modulesOpenTheirRankings() {
        HomeActivity home = Screens.championTab();
        // Selects tab index 3 of the indicator before the list fragment is looked up, so its
        // RecyclerView is the page that gets laid out and filled.
        Screens.tab(home.findViewById(R.id.tab_indicator), 3);
        final RecyclerView modules = (RecyclerView) Screens.fragment(home, ChampionListFragment.class).getView().findViewById(R.id.rv_champion_list);
        // The module list fills only after the backend answers; rows read before all six are bound
        // would be missing.
        Screens.until(home, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return modules.getAdapter().getItemCount() == 6;
            }
        });
        // Screens.texts joins every visible non-empty text with "|", so a header row holding only
        // its title reads as that title followed by one "|".
        assertEquals("视频榜|", Screens.texts(Screens.row(modules, 0)));
        assertTrue(Screens.texts(Screens.row(modules, 1)).contains("冠军大会开场演讲|冠军大会颁奖典礼|年金险的讲解方法|"));
        assertTrue(Screens.texts(Screens.row(modules, 5)).contains("孙讲师|钱讲师|赵讲师|"));

        // The click starts the ranking screen only as a recorded Intent; Screens.next checks its
        // class and builds the activity from that Intent.
        Screens.row(modules, 1).findViewById(R.id.rl_container).performClick();
        final ChampionListMediaRankActivity videos = Screens.next(ChampionListMediaRankActivity.class);
        final ListView list = (ListView) videos.findViewById(R.id.lv_video_rank);
        Screens.until(videos, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The media ranking shows a page of 10 videos; its title and first row are read
                // only after all of them are bound.
                return list.getCount() == 10;
            }
        });
        assertEquals("播放排行", Screens.text(videos.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("冠军大会开场演讲", Screens.title(list, 0));

        // The home activity and its module list still exist, so row 4 can be clicked without
        // reopening the tab.
        Screens.row(modules, 4).findViewById(R.id.rl_container).performClick();
        final ChampionListLecturerRankActivity lecturers = Screens.next(ChampionListLecturerRankActivity.class);
        final RecyclerView rows = (RecyclerView) lecturers.findViewById(R.id.rv_lecturer);
        Screens.until(lecturers, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter().getItemCount() == 5;
            }
        });
        // The row text is also passed as the failure message, so a mismatch shows the whole row;
        // the row starts with rank 1 and then the lecturer's name.
        assertTrue(Screens.texts(Screens.row(rows, 0)), Screens.texts(Screens.row(rows, 0)).startsWith("1|王冠军|"));
    }
}
