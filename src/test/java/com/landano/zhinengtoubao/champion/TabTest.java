package com.landano.zhinengtoubao.champion;

import com.landano.zhinengtoubao.Backend;
import com.landano.zhinengtoubao.HttpClientRunner;
import com.landano.zhinengtoubao.activity.HomeActivity;
import com.landano.zhinengtoubao.fragment.champion.ChampionChoiceFragment;
import com.landano.zhinengtoubao.fragment.champion.ChampionListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertSame;

/** The champion tab's own pager (MainChampionFragment). */
@RunWith(HttpClientRunner.class)
public class TabTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    /** The pages are the tab fragment's children, not the activity's: they live and go with it. */
    @Test
    public void pagesBelongToTheTabFragment() {
        HomeActivity home = Screens.championTab();
        assertSame(home.mainChampionFragment, Screens.fragment(home, ChampionChoiceFragment.class).getParentFragment());
        assertSame(home.mainChampionFragment, Screens.fragment(home, ChampionListFragment.class).getParentFragment());
    }
}
