/*
 * Robolectric tests for the my tab's list screens: follows, fans, collection, paid videos,
 * rewards, and the lucky bag with its vouchers and prizes. Each test signs in through openMyTab,
 * reaches a screen with click, which also asserts the started class, and builds it with open. It
 * then polls with waitFor until the backend's data is in the adapter, since loading is
 * asynchronous. The rows helper waits for both the adapter count and the laid-out child count, so
 * tests can reach into child views right after it. The collection tests also edit the backend
 * store directly between pause and resume, acting out changes made while another screen is in
 * front.
 */
package com.landano.zhinengtoubao.my;

import android.content.Intent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.landano.zhinengtoubao.Backend;
import com.landano.zhinengtoubao.HttpClientRunner;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.champion.ChampionLecturerDetailActivity;
import com.landano.zhinengtoubao.activity.BannerDetailActivity;
import com.landano.zhinengtoubao.activity.champion.ChampionMediaDetailActivity;
import com.landano.zhinengtoubao.activity.my.MyCollectionActivity;
import com.landano.zhinengtoubao.activity.my.MyDaShangActivity;
import com.landano.zhinengtoubao.activity.my.MyFansActivity;
import com.landano.zhinengtoubao.activity.my.MyFocusActivity;
import com.landano.zhinengtoubao.activity.my.MyFuDaiActivity;
import com.landano.zhinengtoubao.activity.my.MyInviteActivity;
import com.landano.zhinengtoubao.activity.my.MyPayActivity;
import com.landano.zhinengtoubao.activity.my.MyPayVideoActivity;
import com.landano.zhinengtoubao.activity.my.MyPayVoucherActivity;
import com.landano.zhinengtoubao.activity.my.MyPrizeActivity;
import com.landano.zhinengtoubao.backend.BackendServer;
import com.landano.zhinengtoubao.bean.VideoBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static com.landano.zhinengtoubao.my.MyListsUi.click;
import static com.landano.zhinengtoubao.my.MyListsUi.open;
import static com.landano.zhinengtoubao.my.MyListsUi.openMyTab;
import static com.landano.zhinengtoubao.my.MyListsUi.started;
import static com.landano.zhinengtoubao.my.MyListsUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The my tab's follows, fans, collection, payments and lucky bag (issue 17 jobs 1, 2, 5, 6). */
@RunWith(HttpClientRunner.class)
public class MyListsTest {

    /**
     * Kept so the collection test can add and remove store rows while the screen is paused.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.start();
    }

    @Test
    public void followsShowTheLecturersFollowedAndARowOpensOne() {
        View tab = openMyTab("张三");
        final MyFocusActivity focus = open(MyFocusActivity.class,
                click(tab.findViewById(R.id.ll_my_introduce_guanzhu_key), MyFocusActivity.class));
        final ListView list = (ListView) focus.findViewById(R.id.lv_guanzhu);
        // Waits for any row, then asserts exactly one, so an unexpected extra row fails instead of
        // being hidden by the wait.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("关注了1个人", ((TextView) focus.findViewById(R.id.tv_guanzhu_size)).getText().toString());

        // Passes no view; position 0 alone picks the followed lecturer.
        list.performItemClick(null, 0, 0);
        // started rather than startedLater: the detail screen is expected to start synchronously
        // on the item click.
        Intent lecturer = started(ChampionLecturerDetailActivity.class);
        // The lecturer id travels as a string extra; 2 is the same id MyIssueTest finds in the
        // lecturer's share URL.
        assertEquals("2", lecturer.getStringExtra("lecturerId"));
    }

    @Test
    public void aLecturerSeesTheFans() {
        // Only the lecturer account has fans; it is expected to have three.
        View tab = openMyTab("李老师");
        MyFansActivity fans = open(MyFansActivity.class,
                click(tab.findViewById(R.id.ll_my_introduce_fans_key), MyFansActivity.class));
        final ListView list = (ListView) fans.findViewById(R.id.lv_fans);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("我有3个粉丝", ((TextView) fans.findViewById(R.id.tv_fans_size)).getText().toString());
    }

    @Test
    public void collectionDeletesTheSelectedVideoAndARowOpensTheVideo() {
        View tab = openMyTab("张三");
        Intent intent = click(tab.findViewById(R.id.ll_my_introduce_collect_key), MyCollectionActivity.class);
        MyCollectionActivity collection = open(MyCollectionActivity.class, intent);
        // rows waits until 3 items are loaded and 3 children are laid out, so getChildAt below is
        // valid.
        final ListView list = rows(collection, R.id.lv_video_collection, 3);
        assertEquals(3, list.getAdapter().getCount());

        // Outside edit mode, a row's container opens the video; click asserts the class and the
        // returned intent is not needed.
        click(list.getChildAt(0).findViewById(R.id.rl_item_container), ChampionMediaDetailActivity.class);

        // After tv_edit, the same container click selects a row instead of opening it; child 1 is
        // the row the loop below expects to be video 2.
        collection.findViewById(R.id.tv_edit).performClick();
        list.getChildAt(1).findViewById(R.id.rl_item_container).performClick();
        final TextView delete = (TextView) collection.findViewById(R.id.btn_video_collection_delete);
        // The delete label counts the selected rows: one here.
        assertEquals("删除（1）", delete.getText().toString());
        delete.performClick();
        // The adapter drops to 2 only once the server has answered the delete.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        });

        // a new visit lacks the deleted video
        ListView again = rows(open(MyCollectionActivity.class, intent), R.id.lv_video_collection, 2);
        // The rows come from a fresh activity, hence from the server, and none may have fid 2.
        for (int i = 0; i < 2; i++) {
            assertTrue(((VideoBean) again.getAdapter().getItem(i)).getFid() != 2);
        }
    }

    /**
     * Edits the store while the screen is paused and checks what the resumed screen lists,
     * including order and no repeats.
     */
    @Test
    public void collectionShownAgainHoldsEachVideoOnceAndDropsOnesUncollectedMeanwhile() {
        View tab = openMyTab("张三");
        // Kept as a controller, not as the activity, so the test can pause and resume the same
        // instance.
        ActivityController<MyCollectionActivity> collection = Robolectric.buildActivity(MyCollectionActivity.class,
                click(tab.findViewById(R.id.ll_my_introduce_collect_key), MyCollectionActivity.class)).setup();
        rows(collection.get(), R.id.lv_video_collection, 3);

        // away (e.g. on a video's page) the user collects video 3; back, every video shows once
        JsonObject collected = new JsonObject();
        // userId 1 matches the collections the signed-in account lists; videoId 3 is one it does
        // not hold yet.
        collected.addProperty("userId", 1);
        collected.addProperty("videoId", 3);
        // The store changes between pause and resume, as it would while another screen is in
        // front.
        collection.pause();
        server.store.table("video_collections").add(collected);
        collection.resume();
        // fidsOnceChanged waits for the count to leave 3, so it returns the refreshed list: 4
        // videos, the new one first, the others in their earlier order, none twice.
        assertEquals(Arrays.asList(3, 1, 2, 11), fidsOnceChanged(collection.get(), 3));

        // away again the user un-collects video 2; back, it is gone
        collection.pause();
        // Removes the stored collection row of video 2, the same row the delete test removes
        // through the screen.
        server.store.table("video_collections").remove(server.store.find("video_collections", "videoId", 2));
        collection.resume();
        // This time the wait is for the count to leave 4; 3 videos remain, without 2, in the same
        // order.
        assertEquals(Arrays.asList(3, 1, 11), fidsOnceChanged(collection.get(), 4));
    }

    @Test
    public void paymentsShowThePaidVideosAndTheRewardsGiven() {
        View tab = openMyTab("张三");
        MyPayActivity pay = open(MyPayActivity.class, click(tab.findViewById(R.id.rl_my_pay), MyPayActivity.class));
        MyPayVideoActivity videos = open(MyPayVideoActivity.class,
                click(pay.findViewById(R.id.rl_my_pay_video), MyPayVideoActivity.class));
        // Two paid videos; the second item's title is read from its VideoBean.
        ListView paid = rows(videos, R.id.lv_my_pay_video, 2);
        assertEquals("高端客户经营", ((VideoBean) paid.getAdapter().getItem(1)).getTitle());

        MyDaShangActivity rewards = open(MyDaShangActivity.class,
                click(pay.findViewById(R.id.rl_my_dashang), MyDaShangActivity.class));
        // Three rewards given, so the empty placeholder below must be hidden.
        rows(rewards, R.id.lv_dashang, 3);
        assertEquals(View.GONE, rewards.findViewById(R.id.rl_no_dashang).getVisibility());
    }

    @Test
    public void luckyBagShowsVouchersAndOpensAnUnexchangedPrize() {
        View tab = openMyTab("张三");
        final MyFuDaiActivity bag = open(MyFuDaiActivity.class, click(tab.findViewById(R.id.rl_my_fudai), MyFuDaiActivity.class));
        // 张三 has no income row on the lucky bag; checked before any wait, so it holds from the
        // first layout.
        assertEquals(View.GONE, bag.findViewById(R.id.rl_my_money).getVisibility());
        // The voucher count arrives from the server; the row is clicked only once it reads one
        // available.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1张可用".equals(((TextView) bag.findViewById(R.id.tv_my_videoquan_value)).getText().toString());
            }
        });
        Intent vouchers = click(bag.findViewById(R.id.rl_my_videoquan), MyPayVoucherActivity.class);
        // The available count is handed on as the string extra total.
        assertEquals("1", vouchers.getStringExtra("total"));
        MyPayVoucherActivity voucher = open(MyPayVoucherActivity.class, vouchers);
        // The voucher screen's invite button must open MyInviteActivity.
        click(voucher.findViewById(R.id.btn_voucher_invite), MyInviteActivity.class);

        MyPrizeActivity prizes = open(MyPrizeActivity.class, click(bag.findViewById(R.id.rl_my_jiangpin), MyPrizeActivity.class));
        // A RecyclerView despite the lv_ id.
        final RecyclerView list = (RecyclerView) prizes.findViewById(R.id.lv_my_prize);
        // Waits for both prizes to be laid out, since the test clicks into the children.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == 2;
            }
        });
        // Row 1 is the prize already activated.
        TextView exchanged = (TextView) list.getChildAt(1).findViewById(R.id.tv_prize_state);
        assertEquals("已激活", exchanged.getText().toString());
        exchanged.performClick();
        // The earlier click calls drained the started queue, so null here means clicking an
        // activated prize started nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Row 0 is the prize not yet exchanged; its state opens the exchange page for prize id 1.
        Intent page = click(list.getChildAt(0).findViewById(R.id.tv_prize_state), BannerDetailActivity.class);
        assertTrue(page.getStringExtra("location").endsWith("/prize/exchange.page?id=1"));
    }

    /** The fids the collection lists once its row count is no longer before. */
    private static List<Integer> fidsOnceChanged(MyCollectionActivity collection, final int before) {
        // Waits for the count to change from before, not for a target value, so the caller passes
        // the count it had before its edit; the fids are then read in adapter order.
        final ListView list = (ListView) collection.findViewById(R.id.lv_video_collection);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() != before;
            }
        });
        List<Integer> fids = new ArrayList<Integer>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            fids.add(((VideoBean) list.getAdapter().getItem(i)).getFid());
        }
        return fids;
    }

    /** The list once the stand-in's rows are shown: count rows, laid out. */
    static ListView rows(android.app.Activity activity, int id, final int count) {
        // Both counts must match count: the adapter count shows the data has arrived, and the
        // child count shows the rows are laid out, so getChildAt(i) works for every i below count.
        final ListView list = (ListView) activity.findViewById(id);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == count && list.getChildCount() == count;
            }
        });
        return list;
    }
}
