/*
 * Walks the task list of MyTaskActivity, reached from the my tab, using the MyListsUi helpers to
 * open the tab, click, build activities and poll. tasks reads the list only after the adapter
 * holds seven items. row scrolls the RecyclerView to a position and idles the main looper, so that
 * a view holder exists before its views are read. The test signs in and checks a head row and a
 * count. It claims the daily sign-in and a finished task's reward through the reward dialog,
 * follows a group-2 task to its page, and finally rebuilds the screen from the same Intent to
 * check that both claims are kept.
 */
package com.landano.zhinengtoubao.my;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.landano.zhinengtoubao.Backend;
import com.landano.zhinengtoubao.HttpClientRunner;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BannerDetailActivity;
import com.landano.zhinengtoubao.activity.my.MyTaskActivity;
import com.landano.zhinengtoubao.dialog.TaskRewardDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static com.landano.zhinengtoubao.my.MyListsUi.click;
import static com.landano.zhinengtoubao.my.MyListsUi.open;
import static com.landano.zhinengtoubao.my.MyListsUi.openMyTab;
import static com.landano.zhinengtoubao.my.MyListsUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The task list, MyTaskActivity (issue 17 job 4). */
@RunWith(HttpClientRunner.class)
public class MyTaskTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    @Test
    public void signInAndRewardShowTheRewardAndGroupTwoOpensItsPage() {
        View tab = openMyTab("张三");
        // The tab's sign-in label is kept so the wait below can see it change on the tab as well
        // as in the list.
        final TextView signIn = (TextView) tab.findViewById(R.id.tv_sign_in);
        Intent intent = click(tab.findViewById(R.id.rl_my_task), MyTaskActivity.class);
        RecyclerView tasks = tasks(open(MyTaskActivity.class, intent));
        assertEquals("每日任务", text(tasks, 0, R.id.tv_classify));
        // Row 3 is a task whose count shows two of five done.
        assertEquals("2/5", text(tasks, 3, R.id.tv_count));

        // the daily sign-in: the reward dialog, the row and the tab's label
        final TextView sign = (TextView) row(tasks, 1).findViewById(R.id.tv_do);
        sign.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both the reward dialog and the tab's label must have updated before the reward
                // is read.
                return ShadowDialog.getLatestDialog() instanceof TaskRewardDialog && "已签到".equals(signIn.getText().toString());
            }
        });
        assertEquals("5", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_reward_count)).getText().toString());
        assertEquals("已签到", text(tasks, 1, R.id.tv_do));

        // a finished task's reward
        ShadowDialog.getLatestDialog().dismiss();
        row(tasks, 2).findViewById(R.id.tv_do).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // isShowing is checked because the dismissed sign-in dialog can still be the
                // latest one until the new dialog appears.
                return dialog.isShowing() && dialog instanceof TaskRewardDialog;
            }
        });
        assertEquals("视频券", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_reward_name)).getText().toString());
        assertEquals("已领取", text(tasks, 2, R.id.tv_do));

        // a group-2 task opens its page
        Intent page = click(row(tasks, 5).findViewById(R.id.tv_do), BannerDetailActivity.class);
        // A group-2 task starts BannerDetailActivity with its page path in the location extra.
        assertTrue(page.getStringExtra("location").endsWith("/task/profile.page"));

        // a new visit shows what was claimed
        RecyclerView again = tasks(open(MyTaskActivity.class, intent));
        assertEquals("已签到", text(again, 1, R.id.tv_do));
        assertEquals("已领取", text(again, 2, R.id.tv_do));
    }

    /** The task list once both groups (a head and five tasks) are there. */
    private static RecyclerView tasks(MyTaskActivity activity) {
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_task);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Tasks load asynchronously. Until all seven items are there, the positions the
                // test uses would not match.
                return list.getAdapter().getItemCount() == 7;
            }
        });
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling makes the RecyclerView bind the row. For a row off screen,
        // findViewHolderForAdapterPosition would return null.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }
}
