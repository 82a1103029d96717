/*
 * Exercises the lecturer tab inside the home screen and the all-lecturers screen it leads to,
 * against the backend started before each test. open switches the home screen to tab index 2,
 * finds the fragment's module list and waits until its seven rows are bound: two module titles,
 * two lecturers under each, and a footer. The tests tap follow buttons signed out and signed in,
 * follow the footer into ChampionLecturerAllActivity via Screens.next, and check that a follow
 * made there shows in the tab once the home screen settles.
 */
package com.landano.zhinengtoubao.champion;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.landano.zhinengtoubao.Backend;
import com.landano.zhinengtoubao.HttpClientRunner;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.HomeActivity;
import com.landano.zhinengtoubao.activity.champion.ChampionLecturerAllActivity;
import com.landano.zhinengtoubao.fragment.champion.ChampionLecturerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** 讲师 (ChampionLecturerFragment) and ChampionLecturerAllActivity. */
@RunWith(HttpClientRunner.class)
public class LecturerTest {

    /**
     * Kept for the whole test because the tab is checked again after the all-lecturers screen has
     * been used.
     */
    private HomeActivity home;
    private RecyclerView modules;

    @Before
    public void setUp() {
        Backend.start();
    }

    private void open() {
        // Screens.championTab supplies the home screen on the champion section; tab index 2
        // selects the lecturer page.
        home = Screens.championTab();
        Screens.tab(home.findViewById(R.id.tab_indicator), 2);
        // The list is looked up through the fragment's own view, since it lives inside the
        // fragment.
        modules = (RecyclerView) Screens.fragment(home, ChampionLecturerFragment.class).getView().findViewById(R.id.rv_champion_lecturer);
        Screens.until(home, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Seven is the full count given by the row layout documented on the first test;
                // fewer means modules are still loading.
                return modules.getAdapter().getItemCount() == 7;
            }
        });
    }

    /** Rows: 0 title, 1-2 lecturers, 3 title, 4-5 lecturers, 6 the footer. */
    @Test
    public void modulesAndAllLecturersSignedOut() {
        open();
        // Screens.texts joins a row's texts with "|", so a title row with a single text ends in a
        // trailing bar.
        assertEquals("人气讲师|", Screens.texts(Screens.row(modules, 0)));
        assertEquals("王冠军", Screens.text(Screens.row(modules, 1), R.id.tv_lecture_name));
        assertEquals("新晋讲师|", Screens.texts(Screens.row(modules, 3)));
        assertEquals("孙讲师", Screens.text(Screens.row(modules, 4), R.id.tv_lecture_name));

        // Signed out, the tab's follow button gives a different message from the one the
        // all-lecturers screen gives below.
        Screens.row(modules, 1).findViewById(R.id.iv_lecture_focus).performClick();
        assertEquals("请先登录哦", shadowMessage());

        // The footer row's container opens the all-lecturers screen; Screens.next takes the
        // activity that click started.
        Screens.row(modules, 6).findViewById(R.id.rl_lecturer_container).performClick();
        final ChampionLecturerAllActivity all = Screens.next(ChampionLecturerAllActivity.class);
        final RecyclerView list = (RecyclerView) all.findViewById(R.id.rv_lecturer);
        Screens.until(all, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Five lecturers in all on that screen.
                return list.getAdapter().getItemCount() == 5;
            }
        });
        assertEquals("王冠军", Screens.text(Screens.row(list, 0), R.id.tv_lecture_name)); // most fans
        // Switching to newest only reorders the list, so the poll waits for the new first row
        // rather than a count, which stays 5.
        all.findViewById(R.id.tv_newest).performClick();
        Screens.until(all, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "孙讲师".equals(Screens.text(Screens.row(list, 0), R.id.tv_lecture_name));
            }
        });
        Screens.row(list, 0).findViewById(R.id.iv_lecture_focus).performClick();
        assertEquals("登录后才能关注哦", shadowMessage());
    }

    @Test
    public void followReplacesTheLecturerAndSyncsOtherScreens() {
        Backend.signIn("张三"); // follows 李老师 already, so 新晋讲师 recommends 孙讲师 and 钱讲师
        open();
        // Row 5 is the second lecturer of the second module for this user.
        assertEquals("钱讲师", Screens.text(Screens.row(modules, 5), R.id.tv_lecture_name));

        // following 王冠军 puts the module's next recommendation in his place
        Screens.row(modules, 1).findViewById(R.id.iv_lecture_focus).performClick();
        // Waits on row 1 rather than a count: the followed lecturer's slot is refilled, so the row
        // count stays 7.
        Screens.until(home, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "钱讲师".equals(Screens.text(Screens.row(modules, 1), R.id.tv_lecture_name));
            }
        });

        // following 孙讲师 on the all-lecturers screen shows on his row in the tab too
        Screens.row(modules, 6).findViewById(R.id.rl_lecturer_container).performClick();
        final ChampionLecturerAllActivity all = Screens.next(ChampionLecturerAllActivity.class);
        final RecyclerView list = (RecyclerView) all.findViewById(R.id.rv_lecturer);
        Screens.until(all, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 5;
            }
        });
        // Row 4 is the last of the five lecturers in the default order.
        final View sun = Screens.row(list, 4);
        assertEquals("孙讲师", Screens.text(sun, R.id.tv_lecture_name));
        sun.findViewById(R.id.iv_lecture_focus).performClick();
        // Following adds one fan; each poll reads row 4 afresh instead of reusing sun, so a
        // rebound row is still found.
        Screens.until(all, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "51".equals(Screens.text(Screens.row(list, 4), R.id.tv_lecture_fans_count));
            }
        });
        // The followed icon confirms the row was redrawn with the new state, not just the count.
        assertEquals(R.drawable.attention_is_lecturer, Screens.image(Screens.row(list, 4), R.id.iv_lecture_focus));
        // Lets the home screen run its pending work so the follow made on the other screen reaches
        // the tab without reopening it.
        Screens.settle(home);
        // Row 4 is the first lecturer of the second module.
        assertEquals("孙讲师", Screens.text(Screens.row(modules, 4), R.id.tv_lecture_name));
        assertEquals(R.drawable.attention_is_lecturer, Screens.image(Screens.row(modules, 4), R.id.iv_lecture_focus));
    }

    /**
     * Message of the newest AlertDialog; both sign-in prompts in the signed-out test are read this
     * way.
     */
    private static String shadowMessage() {
        return org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
