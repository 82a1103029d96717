/*
 * Follows the champion forum from its year tabs to a year's meetings and then to one meeting's
 * videos, with every step waiting through Screens.until for the backend's answers. The year pages
 * are fragments held by the activity's FragmentManager; the test finds the page in view by its
 * user-visible hint and a loaded ListView, and keeps it in a one-element array because the
 * anonymous Callable can only read final locals. The last step checks the meeting's title, its
 * first video and the order change from the tv_newest button.
 */
package com.landano.zhinengtoubao.champion;

import android.widget.ListView;

import com.landano.zhinengtoubao.Backend;
import com.landano.zhinengtoubao.HttpClientRunner;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.champion.ChampionForumActivity;
import com.landano.zhinengtoubao.activity.champion.ChampionForumMediaListActivity;
import com.landano.zhinengtoubao.fragment.champion.ChampionForumFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** The forum: years as tabs, a year's meetings, a meeting's videos. */
@RunWith(HttpClientRunner.class)
public class ForumTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    @Test
    public void yearsMeetingsAndVideos() {
        final ChampionForumActivity forum = Robolectric.buildActivity(ChampionForumActivity.class).setup().get();
        Screens.until(forum, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Tab labels joined with '|': two years, the newest first.
                return Screens.texts(forum.findViewById(R.id.tab_indicator)).equals("2025|2024|");
            }
        });
        Screens.tab(forum.findViewById(R.id.tab_indicator), 1);
        // The Callable cannot assign a local, but it can set the element of this final array.
        final ListView[] meetings = new ListView[1];
        Screens.until(forum, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (android.support.v4.app.Fragment f : forum.getSupportFragmentManager().getFragments()) {
                    ListView list = (ListView) f.getView().findViewById(R.id.lv_champion_forum);
                    // ViewPager keeps neighbouring pages alive too, so the user-visible hint picks
                    // the page actually shown.
                    if (f instanceof ChampionForumFragment && f.getUserVisibleHint() && list.getCount() > 0) {
                        meetings[0] = list;
                    }
                }
                return meetings[0] != null;
            }
        });
        // The 2024 page lists one meeting.
        assertEquals(1, meetings[0].getCount());
        assertEquals(true, Screens.texts(meetings[0]).contains("2024冠军论坛·北京"));

        Screens.tab(forum.findViewById(R.id.tab_indicator), 0);
        // Cleared so the wait below finds the 2025 list anew instead of keeping the 2024 one.
        meetings[0] = null;
        Screens.until(forum, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (android.support.v4.app.Fragment f : forum.getSupportFragmentManager().getFragments()) {
                    ListView list = (ListView) f.getView().findViewById(R.id.lv_champion_forum);
                    // Two rows marks the 2025 page, which holds two meetings.
                    if (f.getUserVisibleHint() && list.getCount() == 2) {
                        meetings[0] = list;
                    }
                }
                return meetings[0] != null;
            }
        });
        // Row 0 is the 2025 Shanghai meeting, whose name the video screen shows as its title.
        Screens.clickRow(meetings[0], 0);
        final ChampionForumMediaListActivity media = Screens.next(ChampionForumMediaListActivity.class);
        final ListView list = (ListView) media.findViewById(R.id.lv_media);
        Screens.until(media, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() == 2;
            }
        });
        assertEquals("2025冠军论坛·上海", Screens.text(media.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("2025论坛：保险的未来", Screens.title(list, 0));
        // Newest order reloads the videos; the wait ends once a different video comes first.
        media.findViewById(R.id.tv_newest).performClick();
        Screens.until(media, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "2025论坛：团队的力量".equals(Screens.title(list, 0));
            }
        });
    }
}
