/*
 * Robolectric test that the my tab's plan entry opens MyPlanActivity and that both of its rows
 * lead on. The created-plans row opens a screen whose WebView was told to load the plan book page.
 * The voices row starts RecorderActivity2 with from set to 11. The test signs in as 张三 and needs
 * no store edits, so the server from setUp is not kept.
 */
package com.landano.zhinengtoubao.my;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.landano.zhinengtoubao.Backend;
import com.landano.zhinengtoubao.HttpClientRunner;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.RecorderActivity2;
import com.landano.zhinengtoubao.activity.my.MyPlanActivity;
import com.landano.zhinengtoubao.activity.my.MyPlanCreatedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import static com.landano.zhinengtoubao.my.MyListsUi.click;
import static com.landano.zhinengtoubao.my.MyListsUi.open;
import static com.landano.zhinengtoubao.my.MyListsUi.openMyTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My plans (rl_my_plan): the page with the created plans and the plan voices (issue 17 job 8). */
@RunWith(HttpClientRunner.class)
public class MyPlanEntryTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    @Test
    public void theEntryOpensBothCreatedPlansAndPlanVoices() {
        View tab = openMyTab("张三");
        MyPlanActivity plans = open(MyPlanActivity.class, click(tab.findViewById(R.id.rl_my_plan), MyPlanActivity.class));

        MyPlanCreatedActivity created = open(MyPlanCreatedActivity.class,
                click(plans.findViewById(R.id.rl_my_plan_created), MyPlanCreatedActivity.class));
        // The shadow reports the URL the WebView was asked to load; no page content is checked.
        String url = shadowOf((WebView) created.findViewById(R.id.wv_study)).getLastLoadedUrl();
        assertTrue(url, url.contains("/planUserCard/myPlanbook.page"));

        // Clicks a second row on the same plans activity; click clears the started queue first, so
        // the created-plans start cannot be returned here.
        Intent voices = click(plans.findViewById(R.id.rl_my_plan_audio), RecorderActivity2.class);
        // The default 0 makes a missing extra fail, since 11 is expected.
        assertEquals(11, voices.getIntExtra("from", 0));
    }
}
