/*
 * Exercises the plan detail page's voice picker and its editor against the in-process backend.
 * setUp reaches the picker the way the page does: it calls the page's JavaScript voice interface,
 * takes the activity started for a result and builds that picker, which lists the plan's voice and
 * the user's two. The tests record a voice and return it to the page, hit the own-voice limit and
 * delete in the editor, and check playback and seeking. Robolectric's media player is set up per
 * test through a create listener, and each source through a given length.
 */
package com.landano.zhinengtoubao.voice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.google.gson.JsonObject;
import com.landano.zhinengtoubao.Backend;
import com.landano.zhinengtoubao.HttpClientRunner;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.HomePlanDetailActivity;
import com.landano.zhinengtoubao.activity.RecorderActivity;
import com.landano.zhinengtoubao.activity.RecorderEditActivity;
import com.landano.zhinengtoubao.backend.BackendServer;
import com.landano.zhinengtoubao.bean.RecordBean2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 21, jobs 1 and 2: the plan page's voice picker (RecorderActivity) and its editor. */
@RunWith(HttpClientRunner.class)
public class PlanVoiceTest {

    private BackendServer server;
    private HomePlanDetailActivity page;
    /**
     * The page's start of the picker; its Intent routes the picker's result back to the page.
     */
    private ShadowActivity.IntentForResult started;
    private RecorderActivity picker;
    private ListView list;

    /** The plan page as the home list opens it; its page calls voice.action2(planId, userId). */
    @Before
    public void setUp() {
        server = Backend.start();
        Backend.signIn("张三");
        Bundle bundle = new Bundle();
        bundle.putString("title", "少儿教育金计划");
        bundle.putInt("id", 1);
        // The title and id in the bundle are the extras for plan 1.
        page = Robolectric.buildActivity(HomePlanDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomePlanDetailActivity.class).putExtras(bundle)).setup().get();
        ((HomePlanDetailActivity.ScriptVoiceInterface) shadowOf((WebView) page.findViewById(R.id.wv_plan_detail))
                .getJavascriptInterface("voice")).action2("1", "1");
        // action2 makes the page start the picker for a result, captured here before anything else
        // is started.
        started = shadowOf(page).getNextStartedActivityForResult();
        // Empties the application's started-activity queue for the rest of the test.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        picker = Robolectric.buildActivity(RecorderActivity.class, started.intent).setup().get();
        list = (ListView) picker.findViewById(R.id.lv_record);
        waitForRows(3); // the plan's own voice and the user's two
    }

    private void waitForRows(final int rows) {
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A ListView with footers wraps its adapter, and the wrapper's count includes the
                // footers, so they are added to the expected rows.
                return list.getAdapter().getCount() == rows + list.getFooterViewsCount();
            }
        });
    }

    /** Holds the record button, names the take in dialog_save and waits for RECORD_ADD. */
    private void record(double seconds, String name, int rows) {
        // The hold lasts seconds of looper time and writes seconds × 50 AMR frames into the
        // current take.
        Sound.hold(picker.findViewById(R.id.btn_record), seconds);
        Dialog save = ShadowDialog.getLatestDialog();
        ((EditText) save.findViewById(R.id.et_save_name)).setText(name);
        save.findViewById(R.id.btn_dialog_save_confirm).performClick();
        // rows is the expected total after the save, not the number added.
        waitForRows(rows);
    }

    @Test
    public void recordNameUploadAndReturnAVoiceToThePlanPage() {
        // Three rows before plus the new take gives 4.
        record(2.0, "客户问候", 4);
        JsonObject stored = server.store.find("plan_voices", "voiceName", "客户问候");
        // The 2.0 s take is stored as "2" whole seconds.
        assertEquals("2", stored.get("voiceTime").getAsString());
        assertEquals("客户问候", Sound.text(list.getChildAt(3), R.id.tv_record_title));

        // Tapping a row's title chooses that voice: the picker must finish with RESULT_OK.
        Sound.tap(list.getChildAt(3).findViewById(R.id.ll_title_box));
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Forwarding the result lets the page hand the chosen voice to its web content.
        shadowOf(page).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Expected: voiceItem called with the id, name and createAt joined by commas, then a bar
        // and the length in seconds.
        assertEquals("javascript:voiceItem('" + stored.get("id").getAsString() + ",客户问候,"
                        + stored.get("createAt").getAsString() + " | 2秒')",
                shadowOf((WebView) page.findViewById(R.id.wv_plan_detail)).getLastLoadedUrl());
    }

    @Test
    public void aUserAtTheLimitIsSentToTheEditorAndDeletesThere() {
        // A 1.5 s take (75 frames, 1500 ms) is the user's third own voice and brings the list to
        // 4.
        record(1.5, "第三条", 4);
        // three voices of one's own is the limit: pressing again opens the editor instead of recording
        Sound.touch(picker.findViewById(R.id.btn_record), MotionEvent.ACTION_DOWN);
        Intent edit = shadowOf(picker).getNextStartedActivity();
        assertEquals(RecorderEditActivity.class.getName(), edit.getComponent().getClassName());
        // The editor receives all four rows, the plan's voice included, as recordList.
        ArrayList<RecordBean2> passed = edit.getExtras().getParcelableArrayList("recordList");
        assertEquals(4, passed.size());

        final RecorderEditActivity editor = Robolectric.buildActivity(RecorderEditActivity.class, edit).setup().get();
        final ListView rows = (ListView) editor.findViewById(R.id.lv_record);
        // Idle so the editor's rows are laid out before they are selected.
        Sound.idle();
        rows.getChildAt(1).findViewById(R.id.rl_container).performClick(); // 开场白
        rows.getChildAt(3).findViewById(R.id.rl_container).performClick(); // 第三条
        editor.findViewById(R.id.btn_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Two rows were selected, so the confirm message counts 2.
        assertEquals("确认删除这2条语音么？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The deletions go to the backend; the wait passes once the editor's adapter holds 2 rows.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter().getCount() == 2;
            }
        });
        assertNull(server.store.find("plan_voices", "voiceName", "开场白"));
        assertNull(server.store.find("plan_voices", "voiceName", "第三条"));

        // The editor's result reaches the picker, which must then list 2 rows apart from its
        // footers: the 4 less the 2 deleted.
        editor.findViewById(R.id.iv_back).performClick();
        shadowOf(picker).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
    }

    @Test
    public void aVoiceThatEndedPlaysAgainFromItsSeekBar() {
        // the player keeps the real player's rules: a call in the wrong state is an error
        MediaPlayer[] last = players(true);
        // The voice with id 2 is given a length of 12000 ms so the player can open it; the tap on
        // row 1 below plays it.
        Sound.give(server.store.find("plan_voices", "id", 2).get("voiceUrl").getAsString(), 12000);
        Sound.idle();
        Sound.tap(list.getChildAt(1).findViewById(R.id.tv_record_operate));
        Sound.idle();
        assertTrue(last[0].isPlaying());
        // 13 s of looper time outlasts the 12000 ms length, so playback completes and the player
        // leaves STARTED.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        assertFalse(shadowOf(last[0]).getState() == ShadowMediaPlayer.State.STARTED);

        // With the strict player, replaying from the seek bar must call the player in a valid
        // order, or the shadow reports an error.
        dragSeekBar(list.getChildAt(1));
        Sound.idle();
        assertTrue(last[0].isPlaying());
    }

    @Test
    public void aPausedVoiceStaysPausedWhenItsSeekBarIsDragged() {
        // Not strict: calls in the wrong state are not treated as errors here.
        MediaPlayer[] last = players(false);
        Sound.give(server.store.find("plan_voices", "id", 2).get("voiceUrl").getAsString(), 12000);
        Sound.idle();
        // the row's button plays its voice
        Sound.tap(list.getChildAt(1).findViewById(R.id.tv_record_operate));
        Sound.idle();
        assertTrue(last[0].isPlaying());
        assertEquals("暂停", Sound.text(list.getChildAt(1), R.id.tv_record_operate));

        // the same button again pauses
        Sound.tap(list.getChildAt(1).findViewById(R.id.tv_record_operate));
        Sound.idle();
        assertFalse(last[0].isPlaying());
        assertEquals("试听", Sound.text(list.getChildAt(1), R.id.tv_record_operate));

        // moving the paused voice's seek bar keeps it paused
        dragSeekBar(list.getChildAt(1));
        Sound.idle();
        assertFalse(last[0].isPlaying());
        assertEquals("试听", Sound.text(list.getChildAt(1), R.id.tv_record_operate));
    }

    /**
     * Holds the newest player the app creates; a strict player treats a call in the wrong state
     * as an error.
     */
    private static MediaPlayer[] players(final boolean strict) {
        // A one-element array lets the listener, which runs later, hand the newest player back to
        // the test.
        final MediaPlayer[] last = new MediaPlayer[1];
        // The listener is static on ShadowMediaPlayer, so it applies to each player created after
        // this call.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                if (strict) {
                    // EMULATE makes a call in the wrong state behave as it would on a device,
                    // rather than being ignored.
                    shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
                }
                last[0] = player;
            }
        });
        return last;
    }

    /** A drag of the row's seek bar to 50. */
    private static void dragSeekBar(View row) {
        SeekBar seekBar = (SeekBar) row.findViewById(R.id.seekbar);
        SeekBar.OnSeekBarChangeListener seeking = shadowOf(seekBar).getOnSeekBarChangeListener();
        // Calling the listener's start and stop around setProgress acts out a user's drag, which
        // setProgress alone does not report.
        seeking.onStartTrackingTouch(seekBar);
        seekBar.setProgress(50);
        seeking.onStopTrackingTouch(seekBar);
    }
}
