/*
 * Drives the signed-in user's plan-voice screen end to end against the in-process backend. setUp
 * opens the screen from the my-plan screen and waits for the two stored voices to be listed. The
 * one test then records, names and rehears a new voice, renames one stored voice and deletes
 * another. Each step works through the screen's dialogs, taken as the latest dialog shown, and
 * checks both the list header and the backend's plan_voices table. The steps must run in order,
 * because each relies on the rows the previous step left.
 */
package com.landano.zhinengtoubao.voice;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.landano.zhinengtoubao.Backend;
import com.landano.zhinengtoubao.HttpClientRunner;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.RecorderActivity2;
import com.landano.zhinengtoubao.activity.my.MyPlanActivity;
import com.landano.zhinengtoubao.backend.BackendServer;
import com.landano.zhinengtoubao.dialog.AudioRehearDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 21, job 3: my plan voices (RecorderActivity2) with AudioRehearDialogManager's dialogs. */
@RunWith(HttpClientRunner.class)
public class MyPlanVoiceTest {

    /**
     * Started fresh in each setUp; its store is read to check what the screen sent.
     */
    private BackendServer server;
    private RecorderActivity2 screen;
    private ListView list;

    @Before
    public void setUp() {
        server = Backend.start();
        Backend.signIn("张三");
        // The plan screen only launches the voice screen: its audio entry's click queues an
        // Intent, which must carry from=11 and is then used to build the screen under test.
        MyPlanActivity plans = Robolectric.buildActivity(MyPlanActivity.class).setup().get();
        plans.findViewById(R.id.rl_my_plan_audio).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(11, intent.getIntExtra("from", 0));
        screen = Robolectric.buildActivity(RecorderActivity2.class, intent).setup().get();
        list = (ListView) screen.findViewById(R.id.lv_record);
        // The seeded data gives two rows; later steps count from there: three after recording, two
        // after deleting.
        waitForRows(2);
    }

    private void waitForRows(final int rows) {
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Passes only when the adapter holds exactly rows items and the latest dialog is
                // closed, so a dialog still showing after the list changes keeps the wait going.
                return list.getAdapter().getCount() == rows && !ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }

    private String header() {
        return Sound.text(screen, R.id.tv_invitation_count);
    }

    /** Taps a row; the list ignores a second tap within a second of wall-clock time. */
    private AudioRehearDialog tapRow(int position) {
        // 1100 ms clears the one-second guard with 100 ms to spare; idling afterwards lets queued
        // UI work finish before the click.
        Sound.sleep(1100);
        Sound.idle();
        list.performItemClick(list.getChildAt(position), position, position);
        // The cast relies on the rehear dialog being the last dialog shown, so nothing else may
        // open between the click and this line.
        return (AudioRehearDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void recordRehearSaveRenameAndDelete() {
        assertEquals("我的语音(2)", header());

        // record, name it, rehear it; closing the rehear dialog keeps (uploads) the new voice
        File take = Sound.hold(screen.findViewById(R.id.btn_record), 2.0);
        // Sound.hold pressed for 2.0 s and wrote 2.0 × 50 = 100 AMR frames, so the take is 6 + 100
        // × 32 = 3206 bytes.
        Dialog save = ShadowDialog.getLatestDialog();
        ((EditText) save.findViewById(R.id.et_save_name)).setText("早安问候");
        // The player is told that a file with the entered name, in the take's folder, lasts 2000
        // ms (100 frames of 20 ms), so the rehear dialog can open it.
        Sound.give(new File(take.getParent(), "早安问候.amr").getPath(), 2000);
        save.findViewById(R.id.btn_dialog_save_confirm).performClick();
        AudioRehearDialog rehear = (AudioRehearDialog) ShadowDialog.getLatestDialog();
        assertEquals("早安问候", Sound.text(rehear, R.id.tv_dialog_rehear_title));
        // Before playback the countdown is expected to show the whole 2000 ms as remaining time.
        assertEquals("-0:02", Sound.text(rehear, R.id.tv_time_current));
        rehear.findViewById(R.id.iv_play).performClick();
        assertEquals(R.drawable.recorder_pause,
                shadowOf(((android.widget.ImageView) rehear.findViewById(R.id.iv_play)).getDrawable()).getCreatedFromResId());
        rehear.findViewById(R.id.iv_cancel).performClick();
        // Closing the rehear dialog keeps the take, so the list must reach three rows with no
        // dialog showing.
        waitForRows(3);
        assertEquals("我的语音(3)", header());
        JsonObject saved = server.store.find("plan_voices", "voiceName", "早安问候");
        // voiceTime is kept as whole seconds: the 2.0 s hold becomes "2".
        assertEquals("2", saved.get("voiceTime").getAsString());

        // rename a stored voice from its rehear dialog
        Sound.give(server.store.find("plan_voices", "id", 3).get("voiceUrl").getAsString(), 30000);
        // Row 1 is the voice with id 3, given a length of 30000 ms above.
        rehear = tapRow(1);
        rehear.findViewById(R.id.btn_rename).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_rename_name)).setText("险种介绍");
        rename.findViewById(R.id.btn_dialog_rename_confirm).performClick();
        // Waits on the backend record rather than the list, and on the rename dialog closing,
        // before the row is read.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "险种介绍".equals(server.store.find("plan_voices", "id", 3).get("voiceName").getAsString())
                        && !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        // Idling lets the adapter redraw row 1 with its new name.
        Sound.idle();
        assertEquals("险种介绍", Sound.text(list.getChildAt(1), R.id.tv_record_list_name));

        // delete the first voice from its rehear dialog
        Sound.give(server.store.find("plan_voices", "id", 2).get("voiceUrl").getAsString(), 12000);
        // Row 0 is the voice with id 2, given a length of 12000 ms so its rehear dialog can open.
        rehear = tapRow(0);
        rehear.findViewById(R.id.btn_delete).performClick();
        Dialog delete = ShadowDialog.getLatestDialog();
        delete.findViewById(R.id.btn_dialog_delete_confirm).performClick();
        waitForRows(2);
        assertNull(server.store.find("plan_voices", "id", 2));
        assertEquals("我的语音(2)", header());
        Sound.idle();
        // With id 2 gone, the renamed voice moves up to row 0, and the recorded voice is still
        // stored.
        assertEquals("险种介绍", Sound.text(list.getChildAt(0), R.id.tv_record_list_name));
        assertNotNull(server.store.find("plan_voices", "voiceName", "早安问候"));
    }
}
