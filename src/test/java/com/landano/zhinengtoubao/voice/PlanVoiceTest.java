package com.landano.zhinengtoubao.voice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.landano.zhinengtoubao.Backend;
import com.landano.zhinengtoubao.HttpClientRunner;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.HomePlanDetailActivity;
import com.landano.zhinengtoubao.activity.RecorderActivity;
import com.landano.zhinengtoubao.activity.RecorderEditActivity;
import com.landano.zhinengtoubao.backend.BackendServer;
import com.landano.zhinengtoubao.bean.RecordBean2;
import com.google.gson.JsonObject;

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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 21, jobs 1 and 2: the plan page's voice picker and deleting voices in its editor. */
@RunWith(HttpClientRunner.class)
public class PlanVoiceTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.start();
        Backend.signIn("张三");
    }

    /** Opens the plan page as the home list does and lets its page call voice.action2(planId, userId). */
    private ShadowActivity.IntentForResult openPicker(HomePlanDetailActivity page) {
        WebView webView = (WebView) page.findViewById(R.id.wv_plan_detail);
        HomePlanDetailActivity.ScriptVoiceInterface voice =
                (HomePlanDetailActivity.ScriptVoiceInterface) shadowOf(webView).getJavascriptInterface("voice");
        voice.action2("1", "1");
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return started;
    }

    private HomePlanDetailActivity planPage() {
        Bundle bundle = new Bundle();
        bundle.putString("title", "少儿教育金计划");
        bundle.putInt("id", 1);
        return Robolectric.buildActivity(HomePlanDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomePlanDetailActivity.class).putExtras(bundle)).setup().get();
    }

    private static void waitForRows(final ListView list, final int rows) {
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == rows + list.getFooterViewsCount();
            }
        });
    }

    @Test
    public void recordNameUploadAndReturnAVoiceToThePlanPage() {
        HomePlanDetailActivity page = planPage();
        ShadowActivity.IntentForResult started = openPicker(page);
        assertEquals(RecorderActivity.class.getName(), started.intent.getComponent().getClassName());
        RecorderActivity picker = Robolectric.buildActivity(RecorderActivity.class, started.intent).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.lv_record);
        waitForRows(list, 3); // the plan's own voice and the user's two

        Sound.hold(picker.findViewById(R.id.btn_record), 2.0);
        Dialog save = ShadowDialog.getLatestDialog();
        ((EditText) save.findViewById(R.id.et_save_name)).setText("客户问候");
        save.findViewById(R.id.btn_dialog_save_confirm).performClick();
        waitForRows(list, 4);
        JsonObject stored = server.store.find("plan_voices", "voiceName", "客户问候");
        assertEquals("2", stored.get("voiceTime").getAsString());
        assertEquals(1, stored.get("userId").getAsInt());

        shadowOf(android.os.Looper.getMainLooper()).idle();
        View row = list.getChildAt(3);
        assertEquals("客户问候", ((TextView) row.findViewById(R.id.tv_record_title)).getText().toString());
        Sound.tap(row.findViewById(R.id.ll_title_box));
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("客户问候", result.getStringExtra("name"));
        assertEquals(stored.get("id").getAsString(), result.getStringExtra("id"));

        shadowOf(page).receiveResult(started.intent, Activity.RESULT_OK, result);
        String js = shadowOf((WebView) page.findViewById(R.id.wv_plan_detail)).getLastLoadedUrl();
        assertEquals("javascript:voiceItem('" + stored.get("id").getAsString() + ",客户问候,"
                + stored.get("createAt").getAsString() + " | 2秒')", js);
    }

    @Test
    public void aUserAtTheLimitIsSentToTheEditorAndDeletesThere() {
        RecorderActivity picker = Robolectric.buildActivity(RecorderActivity.class, openPicker(planPage()).intent).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.lv_record);
        waitForRows(list, 3);
        Sound.hold(picker.findViewById(R.id.btn_record), 1.5);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_save_name)).setText("第三条");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_save_confirm).performClick();
        waitForRows(list, 4);

        // three voices of one's own is the limit: pressing again opens the editor instead of recording
        Sound.touch(picker.findViewById(R.id.btn_record), android.view.MotionEvent.ACTION_DOWN);
        Intent edit = shadowOf(picker).getNextStartedActivity();
        assertEquals(RecorderEditActivity.class.getName(), edit.getComponent().getClassName());
        ArrayList<RecordBean2> passed = edit.getExtras().getParcelableArrayList("recordList");
        assertEquals(4, passed.size());

        RecorderEditActivity editor = Robolectric.buildActivity(RecorderEditActivity.class, edit).setup().get();
        ListView rows = (ListView) editor.findViewById(R.id.lv_record);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        rows.getChildAt(1).findViewById(R.id.rl_container).performClick(); // 开场白
        rows.getChildAt(3).findViewById(R.id.rl_container).performClick(); // 第三条
        editor.findViewById(R.id.btn_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认删除这2条语音么？", shadowOf((android.app.AlertDialog) confirm).getMessage().toString());
        ((android.app.AlertDialog) confirm).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowsOf(editor) == 2;
            }
        });
        assertNull(server.store.find("plan_voices", "voiceName", "开场白"));
        assertNull(server.store.find("plan_voices", "voiceName", "第三条"));
        assertNotNull(server.store.find("plan_voices", "voiceName", "产品介绍"));

        editor.findViewById(R.id.iv_back).performClick();
        shadowOf(picker).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
    }

    @Test
    public void aVoiceThatEndedPlaysAgainFromItsSeekBar() {
        // the player keeps the real player's rules: a call in the wrong state is an error
        final MediaPlayer[] last = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
                last[0] = player;
            }
        });
        Sound.give(server.store.find("plan_voices", "id", 2).get("voiceUrl").getAsString(), 12000);
        RecorderActivity picker = Robolectric.buildActivity(RecorderActivity.class, openPicker(planPage()).intent).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.lv_record);
        waitForRows(list, 3);
        shadowOf(Looper.getMainLooper()).idle();
        Sound.tap(list.getChildAt(1).findViewById(R.id.tv_record_operate));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(last[0].isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        assertFalse(last[0] != null && shadowOf(last[0]).getState() == ShadowMediaPlayer.State.STARTED);

        SeekBar seekBar = (SeekBar) list.getChildAt(1).findViewById(R.id.seekbar);
        SeekBar.OnSeekBarChangeListener seeking = shadowOf(seekBar).getOnSeekBarChangeListener();
        seeking.onStartTrackingTouch(seekBar);
        seekBar.setProgress(50);
        seeking.onStopTrackingTouch(seekBar);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(last[0].isPlaying());
    }

    private static int rowsOf(RecorderEditActivity editor) {
        return ((ListView) editor.findViewById(R.id.lv_record)).getAdapter().getCount();
    }
}
