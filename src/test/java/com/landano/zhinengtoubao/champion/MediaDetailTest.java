/*
 * Tests the video detail screen under Robolectric against the backend from Backend.start, covering
 * header data, comment paging, sign-in prompts, the trial and voucher use, collect, share, report,
 * follow and reward payment. setUp keeps the original handler of the voucher-use endpoint, read
 * reflectively from the server's "apis" map, and puts the network on Wi-Fi. tearDown restores that
 * handler and clears WXAPIFactory.answerPaidForTests, so a test that swaps either leaves the next
 * one unaffected. open builds the activity and waits until title and lecturer name replace the
 * layout placeholders. Helpers then simulate the player (prepareAndPlay, playTo31s), wait for
 * toasts (until) and cross-check other screens that read the same server data.
 */
package com.landano.zhinengtoubao.champion;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.landano.zhinengtoubao.Backend;
import com.landano.zhinengtoubao.HttpClientRunner;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.LoginActivity;
import com.landano.zhinengtoubao.activity.my.MyFuDaiActivity;
import com.landano.zhinengtoubao.activity.champion.ChampionMediaDetailActivity;
import com.landano.zhinengtoubao.activity.my.MyCollectionActivity;
import com.landano.zhinengtoubao.activity.my.MyPrizeActivity;
import com.landano.zhinengtoubao.activity.my.MyTaskActivity;
import com.landano.zhinengtoubao.backend.BackendServer;
import com.landano.zhinengtoubao.backend.Request;
import com.landano.zhinengtoubao.bean.VideoBean;
import com.landano.zhinengtoubao.wxapi.WXPayEntryActivity;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import cn.sharesdk.framework.ShareSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ChampionMediaDetailActivity: header, player rights, comments, collect/share/report/follow, reward. */
@RunWith(HttpClientRunner.class)
public class MediaDetailTest {

    /**
     * Key of the voucher-use endpoint in the server's API map, used both to save and to replace
     * its handler.
     */
    private static final String USE_TICKET = "championsay_ApiServer_023";

    private BackendServer server;
    /**
     * The handler registered at start, kept so a replacement can delegate to it and tearDown can
     * put it back.
     */
    private BackendServer.Endpoint useTicket;
    /**
     * Kept so a test can pause, stop, restart and resume the same activity around a sign-in.
     */
    private ActivityController<ChampionMediaDetailActivity> controller;
    private ChampionMediaDetailActivity activity;
    private View page;
    private RecyclerView comments;

    @Before
    public void setUp() {
        server = Backend.start();
        // The handler is read from the server's private "apis" field through reflection.
        useTicket = ReflectionHelpers.<Map<String, BackendServer.Endpoint>>getField(server, "apis").get(USE_TICKET);
        // Every test starts on Wi-Fi; only mobileDataWarnsBeforePlaying switches to mobile data.
        network(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void tearDown() {
        // The flag is static, so it is cleared after every test, passing or failing; otherwise
        // later WeChat payments would come back paid.
        WXAPIFactory.answerPaidForTests = false;
        // Puts back the original handler after aVoucherRefusedByTheServerCanBeUsedOnTheNextTap
        // replaces it; in the other tests it re-registers the same handler.
        server.api(USE_TICKET, useTicket);
    }

    /** Opens the video as a list does ("media") or a link does ("mediaId"), once its data is shown. */
    private void open(Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChampionMediaDetailActivity.class).putExtras(extras);
        // setup() runs create, start and resume; the controller is kept for the lifecycle calls in
        // the sign-in test.
        controller = Robolectric.buildActivity(ChampionMediaDetailActivity.class, intent).setup();
        activity = controller.get();
        page = activity.getWindow().getDecorView();
        comments = (RecyclerView) page.findViewById(R.id.rv_comment);
        Screens.until(activity, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // the layout's placeholders replaced by the video and its lecturer
                return !Screens.text(page, R.id.tv_title).equals("视频标题") && !Screens.text(page, R.id.tv_name).equals("讲师");
            }
        });
    }

    /**
     * Passes the id as a string, the form a link carries.
     */
    private void openLink(int videoId) {
        Bundle extras = new Bundle();
        extras.putString("mediaId", String.valueOf(videoId));
        open(extras);
    }

    /** Waits for the comment list's rows (the header and the comments). */
    private void comments(final int rows) {
        Screens.until(activity, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The row count includes the header at row 0, so n comments need n + 1 rows.
                return comments.getAdapter().getItemCount() == rows;
            }
        });
    }

    /** The player has loaded the video; then the first-play button starts it. */
    private void prepareAndPlay() {
        VideoView video = (VideoView) page.findViewById(R.id.video_view);
        // The player reports a 600000 ms (10 minute) duration, so a 31 s position lies inside the
        // video.
        shadowOf(video).setDuration(600000);
        // The prepared callback is fired by hand with a null MediaPlayer, since the shadow player
        // never loads media itself.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        // Only after preparation does the first-play button start playback; settle then runs the
        // work the click posted.
        page.findViewById(R.id.iv_first_play).performClick();
        Screens.settle(activity);
    }

    /** Playback reaches 31 s; the player's progress ticks run. */
    private void playTo31s() throws InterruptedException {
        ((VideoView) page.findViewById(R.id.video_view)).seekTo(31000);
        // A real pause gives the player's progress ticks time to come due before settle runs them,
        // so one of them sees the 31 s position.
        Thread.sleep(500);
        Screens.settle(activity);
    }

    /** Waits until a toast with the text has been shown (toasts shown so far are then forgotten). */
    private void until(final String toast) {
        try {
            Screens.until(activity, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // A toast counts if its text matches, or, for toasts that carry their own
                    // view, if views() lists it as a bracketed entry.
                    return ShadowToast.showedToast(toast) || views().contains("[" + toast + "]");
                }
            });
        } catch (AssertionError e) {
            // On timeout the failure lists the view toasts and the latest plain toast, to show
            // what did appear instead.
            throw new AssertionError("no toast " + toast + " in " + views() + " latest " + toast());
        }
        // Reset so a later until for the same text waits for a new toast instead of matching this
        // one, as with the repeated comment-success toast in commentAndLike.
        ShadowToast.reset();
    }

    /** The texts of the toasts with their own view (ImageToast). */
    private static String views() {
        StringBuilder sb = new StringBuilder();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (toast.getView() != null) {
                // Screens.texts separates a view's texts with "|"; the bars are dropped so the
                // texts join into one string, comparable with a single toast text.
                sb.append('[').append(Screens.texts(toast.getView()).replace("|", "")).append(']');
            }
        }
        return sb.toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces the active network with a connected one of the given type.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void headerCommentsAdAndSignInOverlay() {
        VideoBean media = new VideoBean();
        media.setFid(10);
        media.setLecturerId(3);
        Bundle extras = new Bundle();
        extras.putSerializable("media", media);
        open(extras);
        // 11 rows: the header plus the first page of 10 of the video's 12 comments.
        comments(11);
        assertEquals("开门红的销售话术", Screens.text(page, R.id.tv_title));
        assertEquals("视频 · 销售技巧", Screens.text(page, R.id.tv_label_gray));
        assertEquals("王冠军", Screens.text(page, R.id.tv_name));
        assertEquals("粉丝：1200", Screens.text(page, R.id.tv_fans_count));
        assertEquals("1", Screens.text(page, R.id.tv_reward_count));
        assertEquals("冠军训练营报名中", Screens.text(page, R.id.tv_ad_title));
        assertEquals("评论(12)", Screens.text(page, R.id.tv_comment_count));
        assertEquals(11, comments.getAdapter().getItemCount());
        // Row 1 is comment number 12, the highest, so the list starts with the newest comment.
        assertEquals("评论12：讲得真好", Screens.text(Screens.row(comments, 1), R.id.tv_comment));
        Screens.until(activity, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Scrolled on each poll until the remaining 2 comments load: 1 + 12 = 13 rows.
                comments.scrollBy(0, 3000);
                return comments.getAdapter().getItemCount() == 13;
            }
        });

        // signed out, the loaded player is covered by the sign-in overlay
        VideoView video = (VideoView) page.findViewById(R.id.video_view);
        // Prepared without a sign-in, so the overlay check below needs no play tap.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_login).getVisibility());
        page.findViewById(R.id.tv_login).performClick();
        Screens.started(LoginActivity.class);
        // collecting, rewarding and commenting ask for the sign-in too
        page.findViewById(R.id.ll_collect).performClick();
        Screens.started(LoginActivity.class);
        // The reward button sits on the header row, row 0 of the comment list.
        Screens.row(comments, 0).findViewById(R.id.tv_reward).performClick();
        Screens.started(LoginActivity.class);
        ((EditText) page.findViewById(R.id.et_comment)).setText("好");
        page.findViewById(R.id.tv_issue).performClick();
        Screens.started(LoginActivity.class);
    }

    @Test
    public void signingInFromTheOverlayTakesTheUsersRights() throws InterruptedException {
        openLink(11); // 张三 holds 1 voucher, enough for this video, and has it in the collection
        shadowOf((VideoView) page.findViewById(R.id.video_view)).getOnPreparedListener().onPrepared(null);
        page.findViewById(R.id.tv_login).performClick();
        Intent login = Screens.started(LoginActivity.class);
        // Pausing and stopping before the sign-in and restarting afterwards replays a return from
        // the sign-in screen, so the collection icon awaited below has to be loaded on restart or
        // resume.
        controller.pause().stop();
        // The sign-in uses the intent the overlay's button started.
        Backend.signIn("张三", login);
        controller.restart().resume();
        Screens.until(activity, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The collected icon shows that this user's data, loaded after the sign-in, has
                // reached the screen.
                return Screens.image(page, R.id.iv_collect) == R.drawable.media_detail_is_collect;
            }
        });
        prepareAndPlay();
        // The sign-in overlay is gone once a user is signed in.
        assertEquals(View.GONE, page.findViewById(R.id.rl_login).getVisibility());
        playTo31s(); // the trial still ends, with the offer of the user's voucher
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_authority).getVisibility());
        assertEquals("您剩余1张视频券，可用券观看", Screens.text(page, R.id.tv_authority_hint));
    }

    @Test
    public void trialUntilAVoucherIsSpentThenFullPlay() throws InterruptedException {
        Backend.signIn("张三"); // holds 1 voucher; videos 11 and 12 cost 1 each
        openLink(11);
        prepareAndPlay();
        // Waits for the play count to rise, which shows playback was reported to the server.
        Screens.until(activity, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "8001次播放".equals(Screens.text(page, R.id.tv_play_count)); // the play is counted
            }
        });
        playTo31s();
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_authority).getVisibility());
        assertEquals("您剩余1张视频券，可用券观看", Screens.text(page, R.id.tv_authority_hint));
        assertEquals("使用1张券观看", Screens.text(page, R.id.tv_authority_content));
        // Tapping the offer spends the single voucher.
        page.findViewById(R.id.tv_authority_content).performClick();
        until("用券成功");
        assertEquals(View.GONE, page.findViewById(R.id.rl_authority).getVisibility());
        // the lucky bag counts the same vouchers: the one spent is gone
        luckyBagShows("0张可用");

        openLink(12); // no voucher left: the trial ends with the invitation task
        prepareAndPlay();
        playTo31s();
        assertEquals("观影券不足，邀请好友可获赠券观看", Screens.text(page, R.id.tv_authority_hint));
        page.findViewById(R.id.tv_authority_content).performClick();
        // With no voucher left, the same button leads to the task screen instead.
        Screens.started(MyTaskActivity.class);

        for (int free : new int[]{11, 10}) { // 11 unlocked, 10 free: both play on past 30 s
            openLink(free);
            prepareAndPlay();
            playTo31s();
            assertEquals(View.GONE, page.findViewById(R.id.rl_authority).getVisibility());
        }
    }

    @Test
    public void aVoucherRefusedByTheServerCanBeUsedOnTheNextTap() throws InterruptedException {
        Backend.signIn("张三"); // holds 1 voucher; video 11 costs 1
        openLink(11);
        prepareAndPlay();
        playTo31s();
        assertEquals("使用1张券观看", Screens.text(page, R.id.tv_authority_content));
        // the server refuses the first use of the voucher: the offer stays
        final AtomicBoolean refused = new AtomicBoolean();
        // The replacement fails the first call with an ApiError and passes later calls to the
        // saved handler, so only one tap is refused.
        server.api(USE_TICKET, new BackendServer.Endpoint() {
            @Override
            public Object handle(Request request) throws IOException {
                // compareAndSet flips the flag once, so exactly the first request throws.
                if (refused.compareAndSet(false, true)) {
                    throw new BackendServer.ApiError("服务器繁忙");
                }
                return useTicket.handle(request);
            }
        });
        Backend.tap(page.findViewById(R.id.tv_authority_content));
        Screens.settle(activity);
        // The refused call shows a generic server-error toast, not the message text the ApiError
        // carried.
        until("服务器错误");
        // The offer stays up so the same button can be tapped again.
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_authority).getVisibility());
        // tapping again spends the voucher and plays on
        Backend.tap(page.findViewById(R.id.tv_authority_content));
        Screens.settle(activity);
        until("用券成功");
        assertEquals(View.GONE, page.findViewById(R.id.rl_authority).getVisibility());
        // The voucher is spent only by the successful second tap: 1 - 1 = 0.
        luckyBagShows("0张可用");
    }

    /** The my tab's lucky bag counts the same vouchers as the video screen. */
    private static void luckyBagShows(final String count) {
        // A separate lucky-bag activity is built and read; it loads the voucher count from the
        // server on its own, independent of the video screen.
        final TextView bag = (TextView) Robolectric.buildActivity(MyFuDaiActivity.class).setup().get()
                .findViewById(R.id.tv_my_videoquan_value);
        // The helper is static and has no video activity to settle, so it waits through
        // Backend.waitFor.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count.equals(bag.getText().toString());
            }
        });
    }

    @Test
    public void commentAndLike() {
        Backend.signIn("张三");
        openLink(11);
        // Video 11 starts with a single comment: the header plus one row.
        comments(2);
        page.findViewById(R.id.tv_issue).performClick();
        assertEquals("评论不能为空", toast());

        // Scrolled to the end first so the header's top is recorded in a scrolled state, where a
        // shifting insert would show.
        comments.scrollBy(0, 3000);
        Screens.settle(activity);
        int headerTop = Screens.row(comments, 0).getTop();
        ((EditText) page.findViewById(R.id.et_comment)).setText("很有收获");
        page.findViewById(R.id.tv_issue).performClick();
        until("评论成功");
        Screens.settle(activity);
        assertEquals("评论(2)", Screens.text(page, R.id.tv_comment_count));
        // the new comment goes under the header, which keeps its place
        assertEquals(headerTop, Screens.row(comments, 0).getTop());
        assertEquals("很有收获", Screens.text(Screens.row(comments, 1), R.id.tv_comment));
        // The earlier comment moves down to row 2.
        assertEquals("欢迎提问", Screens.text(Screens.row(comments, 2), R.id.tv_comment));

        Screens.row(comments, 2).findViewById(R.id.rl_praise).performClick();
        until("点赞成功");
        assertEquals("1", Screens.text(Screens.row(comments, 2), R.id.tv_praise_count));
        Screens.row(comments, 2).findViewById(R.id.rl_praise).performClick();
        // The second like is refused with a toast straight away, so toast() reads it without
        // waiting.
        assertEquals("您已经点赞过了", toast());

        // more comments than a page: each new one is counted, and scrolling reaches every comment once
        openLink(10);
        // Video 10 has 12 comments; two more make 14, and after full scrolling the list holds the
        // header plus 14 = 15 rows.
        comments(11);
        for (String text : new String[]{"第一条", "第二条"}) {
            ((EditText) page.findViewById(R.id.et_comment)).setText(text);
            page.findViewById(R.id.tv_issue).performClick();
            until("评论成功");
        }
        assertEquals("评论(14)", Screens.text(page, R.id.tv_comment_count));
        Screens.until(activity, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                comments.scrollBy(0, 3000);
                return comments.getAdapter().getItemCount() == 15;
            }
        });
        // The last row is comment number 1, the oldest.
        assertEquals("评论1：讲得真好", Screens.text(Screens.row(comments, 14), R.id.tv_comment));
    }

    @Test
    public void theFirstCommentReplacesTheEmptyHint() {
        Backend.signIn("张三");
        openLink(12); // no comments yet
        // With no comments, the empty hint sits on the header row.
        assertEquals(View.VISIBLE, Screens.row(comments, 0).findViewById(R.id.tv_no_comment).getVisibility());
        ((EditText) page.findViewById(R.id.et_comment)).setText("沙发");
        page.findViewById(R.id.tv_issue).performClick();
        until("评论成功");
        assertEquals(View.GONE, Screens.row(comments, 0).findViewById(R.id.tv_no_comment).getVisibility());
    }

    @Test
    public void collectShareReportAndFollow() {
        Backend.signIn("张三"); // has video 11 in the collection
        openLink(11);
        // Video 11 is already in this user's collection, so the first tap below removes it and the
        // second adds it back.
        assertEquals(R.drawable.media_detail_is_collect, Screens.image(page, R.id.iv_collect));
        page.findViewById(R.id.ll_collect).performClick();
        until("取消收藏成功");
        page.findViewById(R.id.ll_collect).performClick();
        until("收藏成功");
        // the my tab's collection shows it, newest first
        final ListView mine = (ListView) Robolectric.buildActivity(MyCollectionActivity.class).setup().get()
                .findViewById(R.id.lv_video_collection);
        // The collection screen loads asynchronously; this waits for at least one item before
        // reading item 0.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mine.getAdapter().getCount() > 0;
            }
        });
        // Newest first, so the video just collected again is item 0.
        assertEquals(11, ((VideoBean) mine.getAdapter().getItem(0)).getFid());

        page.findViewById(R.id.ll_share).performClick();
        assertEquals("如何打动高端客户", ShareSDK.SHARES.get(ShareSDK.SHARES.size() - 1).get("title"));

        // at most three reasons; the boxes show what is picked, and are cleared once reported
        page.findViewById(R.id.ll_report).performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        RecyclerView reasons = (RecyclerView) report.findViewById(R.id.rv_report);
        for (int i = 0; i < 4; i++) {
            // Laying out before each tap binds the rows, so Screens.row finds them after the
            // previous tap has rebound them.
            Screens.layout(report.getWindow().getDecorView());
            Screens.row(reasons, i).findViewById(R.id.rl_container).performClick();
        }
        Screens.layout(report.getWindow().getDecorView());
        // Four taps leave only the first three checked.
        assertEquals("true,true,true,false,", checked(reasons));
        report.findViewById(R.id.btn_dialog_confirm).performClick();
        until("举报成功");
        Screens.layout(report.getWindow().getDecorView());
        // Reporting clears every box.
        assertEquals("false,false,false,false,", checked(reasons));

        page.findViewById(R.id.iv_attention).performClick();
        // Following raises the fans from 1200 to 1201.
        Screens.until(activity, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "粉丝：1201".equals(Screens.text(page, R.id.tv_fans_count));
            }
        });
        assertEquals(R.drawable.attention_is_lecturer_detail, Screens.image(page, R.id.iv_attention));
    }

    private static String checked(RecyclerView reasons) {
        StringBuilder sb = new StringBuilder();
        // Reads the first four reason rows' check boxes into a comma-separated string with a
        // trailing comma, e.g. "true,true,true,false,".
        for (int i = 0; i < 4; i++) {
            sb.append(((CheckBox) Screens.row(reasons, i).findViewById(R.id.cb_report)).isChecked()).append(',');
        }
        return sb.toString();
    }

    @Test
    public void rewardUnpaidThenPaidSmashesTheEgg() {
        Backend.signIn("张三");
        openLink(11);
        assertEquals("0", Screens.text(page, R.id.tv_reward_count));
        page.findViewById(R.id.tv_reward).performClick();
        // Confirming the reward dialog opens the payment dialog, which is then the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.ll_pay_alipay).performClick();
        until("支付失败，请重试");
        wechat(pay);
        // With answerPaidForTests false, the WeChat answer comes back as cancelled.
        until("支付取消");

        // paid: the egg is smashed for a prize, and WXPayEntryActivity has reported the payment
        WXAPIFactory.answerPaidForTests = true;
        wechat(pay);
        until("支付成功");
        // The egg dialog appears once the payment has succeeded.
        final Dialog egg = ShadowDialog.getLatestDialog();
        egg.findViewById(R.id.iv_egg_egg).performClick();
        Screens.until(activity, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return egg.findViewById(R.id.rl_prize_container).getVisibility() == View.VISIBLE;
            }
        });
        egg.findViewById(R.id.iv_egg_see_now).performClick();
        Screens.started(MyPrizeActivity.class);
        // A freshly opened screen shows the reward count raised from 0 to 1 by the server.
        openLink(11);
        Screens.until(activity, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(Screens.text(page, R.id.tv_reward_count));
            }
        });
    }

    /** Pays by WeChat: its answer comes back through WXPayEntryActivity. */
    private void wechat(Dialog pay) {
        // The click starts an activity asynchronously; the poll waits until it is queued, then
        // Screens.next takes WXPayEntryActivity, through which the payment answer comes back.
        pay.findViewById(R.id.ll_pay_wechat).performClick();
        Screens.until(activity, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        Screens.next(WXPayEntryActivity.class);
    }

    @Test
    public void mobileDataWarnsBeforePlaying() {
        // Mobile data is set before opening, so the warning dialog is up as soon as the video
        // opens.
        network(ConnectivityManager.TYPE_MOBILE);
        openLink(10);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        warning.findViewById(R.id.btn_dialog_continue).performClick();
        // Continue dismisses the warning.
        assertEquals(false, warning.isShowing());
    }
}
