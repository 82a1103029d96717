/*
 * Drives the lecturer detail screen under Robolectric against the backend that Backend.start()
 * brings up before each test. The screen is opened either with a serialized lecturer bean or with
 * a lecturer id string. open builds the activity and blocks through Screens.until until the media
 * list holds more than its header row and the name view no longer shows the layout's placeholder,
 * so every assertion after it sees loaded data. The tests then check header fields, paging of the
 * video list, sharing, and follow rules that depend on whom Backend.signIn made the current user.
 */
package com.landano.zhinengtoubao.champion;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.landano.zhinengtoubao.Backend;
import com.landano.zhinengtoubao.HttpClientRunner;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.champion.ChampionLecturerDetailActivity;
import com.landano.zhinengtoubao.bean.champion.ChampionLecturerBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import cn.sharesdk.framework.ShareSDK;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** ChampionLecturerDetailActivity, opened by a "lecturer" bean or a "lecturerId". */
@RunWith(HttpClientRunner.class)
public class LecturerDetailTest {

    /**
     * Reassigned by each open call, so after a second open the test works against the newly built
     * activity.
     */
    private ChampionLecturerDetailActivity activity;
    /**
     * The activity's decor view; lookups go through it so views anywhere in the window are found.
     */
    private View page;

    @Before
    public void setUp() {
        // Runs before every test so each one starts signed out against freshly started backend
        // data; tests that need a user call Backend.signIn after this.
        Backend.start();
    }

    private void open(Bundle extras) {
        // The extras decide which key the activity reads: the first test passes a bean under
        // "lecturer", the others a string id under "lecturerId".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChampionLecturerDetailActivity.class).putExtras(extras);
        // setup() drives the activity through create, start and resume, so its loads have been
        // started by the time it returns.
        activity = Robolectric.buildActivity(ChampionLecturerDetailActivity.class, intent).setup().get();
        page = activity.getWindow().getDecorView();
        // Both conditions are awaited because the assertions that follow read both the list and
        // the header; a count above one means at least one video beside the header row.
        Screens.until(activity, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((RecyclerView) page.findViewById(R.id.rv_media)).getAdapter().getItemCount() > 1
                        && !Screens.text(page, R.id.tv_lecturer_name).equals("讲师"); // the layout's placeholder
            }
        });
    }

    @Test
    public void detailVideosPagedAndShare() {
        ChampionLecturerBean bean = new ChampionLecturerBean();
        // Only the id is set, so the name, company and honors asserted below must come from the
        // server's answer, not from the bean.
        bean.setLecutrerId(3);
        Bundle extras = new Bundle();
        extras.putSerializable("lecturer", bean);
        open(extras);
        assertEquals("王冠军", Screens.text(page, R.id.tv_lecturer_name));
        assertEquals("ID: 100003", Screens.text(page, R.id.tv_lecturer_id));
        assertEquals("平安人寿", Screens.text(page, R.id.tv_lecturer_company));
        // Honors arrive one per line, each prefixed with a bullet and joined by newlines.
        assertEquals("● MDRT终身会员\n● 2025年度销售冠军\n● 十佳讲师\n● 金牌主管", Screens.text(page, R.id.tv_lecturer_honor));
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_lecturer_honor_more).getVisibility());

        // 13 videos, 10 a page: scrolling to the end loads the rest (plus the header row)
        final RecyclerView list = (RecyclerView) page.findViewById(R.id.rv_media);
        // First page: 10 videos plus the header row gives 11.
        assertEquals(11, list.getAdapter().getItemCount());
        Screens.until(activity, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The scroll sits inside the polled callable, so the list is pushed to its end
                // again on every poll until the last 3 videos arrive: 1 + 10 + 3 = 14.
                list.scrollBy(0, 3000);
                return list.getAdapter().getItemCount() == 14;
            }
        });

        page.findViewById(R.id.iv_share).performClick();
        // ShareSDK.SHARES records each share; the last entry is the one this click produced.
        assertEquals("王冠军有自己的讲师主页啦，赶紧关注！", ShareSDK.SHARES.get(ShareSDK.SHARES.size() - 1).get("title"));

        // Row 0 is the header, whose follow button is tapped while signed out, so the screen
        // answers with the sign-in prompt.
        Screens.row(list, 0).findViewById(R.id.iv_lecturer_focus).performClick();
        assertEquals("登录后才能关注哦", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void followAndUnfollowById() {
        // Signed in before open so the loaded page reflects this user's follow state.
        Backend.signIn("张三");
        Bundle extras = new Bundle();
        extras.putString("lecturerId", "4");
        open(extras);
        assertEquals("800", Screens.text(page, R.id.tv_lecturer_fans_count));
        assertEquals(R.drawable.attention_no_lecturer_detail, Screens.image(page, R.id.iv_lecturer_focus));

        // Following raises the fan count by one, 800 to 801, and switches the icon; the poll waits
        // for the server round trip.
        page.findViewById(R.id.iv_lecturer_focus).performClick();
        Screens.until(activity, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "801".equals(Screens.text(page, R.id.tv_lecturer_fans_count));
            }
        });
        assertEquals(R.drawable.attention_is_lecturer_detail, Screens.image(page, R.id.iv_lecturer_focus));

        // unfollowing asks first; the stand-in then counts one fan less for a page opened anew
        page.findViewById(R.id.iv_lecturer_focus).performClick();
        // The confirm button of the dialog the second tap opened; the unfollow only goes ahead
        // once it is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        Screens.until(activity, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "800".equals(Screens.text(page, R.id.tv_lecturer_fans_count));
            }
        });
        assertEquals(R.drawable.attention_no_lecturer_detail, Screens.image(page, R.id.iv_lecturer_focus));
        // Reopening with the same extras builds a fresh activity, so the count and icon checked
        // next come from the server rather than the old screen's state.
        open(extras);
        assertEquals("800", Screens.text(page, R.id.tv_lecturer_fans_count));
        assertEquals(R.drawable.attention_no_lecturer_detail, Screens.image(page, R.id.iv_lecturer_focus));
    }

    @Test
    public void aLecturerCannotFollowHimself() {
        // Signs in as the lecturer whose id is opened below.
        Backend.signIn("李老师");
        Bundle extras = new Bundle();
        extras.putString("lecturerId", "2");
        open(extras);
        // GONE rather than disabled: the follow control is removed from one's own page.
        assertEquals(View.GONE, page.findViewById(R.id.iv_lecturer_focus).getVisibility());
    }
}
