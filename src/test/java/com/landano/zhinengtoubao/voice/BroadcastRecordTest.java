package com.landano.zhinengtoubao.voice;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.landano.zhinengtoubao.Backend;
import com.landano.zhinengtoubao.HttpClientRunner;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.champion.ChampionAudioRecordActivity;
import com.landano.zhinengtoubao.activity.guide.GuideRecordActivity;
import com.landano.zhinengtoubao.activity.my.MyVoiceActivity;
import com.landano.zhinengtoubao.manager.MediaManager;
import com.landano.zhinengtoubao.myapp.MyAppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 21, job 4: a lecturer records a broadcast in segments (ChampionAudioRecordActivity). */
@RunWith(HttpClientRunner.class)
public class BroadcastRecordTest {

    private ShadowApplication app;

    @Before
    public void setUp() {
        Backend.start();
        Backend.signIn("李老师");
        app = shadowOf(RuntimeEnvironment.getApplication());
        Sound.giveRecordings();
        Sound.forgetStoredVoices();
        // a first visit: the guide has not been seen
        MyAppManager.getMyApp().getSharedPre(RuntimeEnvironment.getApplication()).edit()
                .remove("ChampionAudioRecordActivity").commit();
    }

    private ChampionAudioRecordActivity openFromMyVoices() {
        MyVoiceActivity voices = Robolectric.buildActivity(MyVoiceActivity.class).setup().get();
        voices.findViewById(R.id.rl_voice_create).performClick();
        assertTrue(voices.isFinishing());
        Intent intent = app.getNextStartedActivity();
        assertEquals(ChampionAudioRecordActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ChampionAudioRecordActivity.class, intent).setup().get();
    }

    /** Records a segment for about seconds of wall-clock time (the screen counts on a Timer). */
    private static File segment(ChampionAudioRecordActivity recorder, double seconds) {
        recorder.findViewById(R.id.iv_start).performClick();
        Sound.sleep((long) (seconds * 1000) + 500);
        File take = Sound.speak(seconds);
        Sound.idle();
        recorder.findViewById(R.id.iv_start).performClick();
        return take;
    }

    private static String text(ChampionAudioRecordActivity recorder, int id) {
        return Sound.text(recorder, id);
    }

    @Test
    public void recordInSegmentsAuditionRecordAgainAndSave() {
        app.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        ((android.media.AudioManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
        ChampionAudioRecordActivity recorder = openFromMyVoices();

        Intent guide = app.getNextStartedActivity();
        assertEquals(GuideRecordActivity.class.getName(), guide.getComponent().getClassName());
        GuideRecordActivity guideScreen = Robolectric.buildActivity(GuideRecordActivity.class, guide).setup().get();
        FrameLayout pages = (FrameLayout) guideScreen.findViewById(R.id.fl_guide_container);
        pages.getChildAt(1).performClick();
        pages.getChildAt(0).performClick();
        assertTrue(guideScreen.isFinishing());

        File first = segment(recorder, 1.0);
        assertEquals("继续录音", text(recorder, R.id.tv_start));
        File second = segment(recorder, 0.6);
        assertFalse(first.exists() && second.exists() && first.equals(second));

        // Back while something is recorded asks first and stays
        recorder.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        recorder.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog discard = ShadowDialog.getLatestDialog();
        assertEquals("录音未保存，确定放弃吗？", Sound.text(discard, R.id.tv_dialog_title));
        assertFalse(recorder.isFinishing());
        discard.findViewById(R.id.btn_dialog_cancel).performClick();

        // audition: the segments are joined and played; the seek bar moves the player
        recorder.findViewById(R.id.rl_play).performClick();
        Sound.idle();
        assertTrue(MediaManager.getInstance().isPlay());
        assertEquals(1600, MediaManager.getInstance().getDuration());
        assertFalse(first.exists() || second.exists());
        assertEquals("暂停", text(recorder, R.id.tv_play));
        SeekBar seekBar = (SeekBar) recorder.findViewById(R.id.seek_bar);
        SeekBar.OnSeekBarChangeListener seeking = shadowOf(seekBar).getOnSeekBarChangeListener();
        seeking.onStartTrackingTouch(seekBar);
        assertFalse(MediaManager.getInstance().isPlay());
        seekBar.setProgress(10);
        seeking.onStopTrackingTouch(seekBar);
        Sound.idle();
        assertTrue(MediaManager.getInstance().isPlay());
        int position = MediaManager.getInstance().getSeek();
        assertTrue("at " + position, position >= 1000 && position < 1600);

        // record again: confirmed, everything recorded so far goes
        recorder.findViewById(R.id.rl_again).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        assertEquals("开始录音", text(recorder, R.id.tv_start));
        assertFalse(MediaManager.getInstance().isPlay());

        File take = segment(recorder, 0.8);
        recorder.findViewById(R.id.rl_save).performClick();
        Dialog save = ShadowDialog.getLatestDialog();
        EditText name = (EditText) save.findViewById(R.id.et_save_name);
        assertEquals(take.getName().replace(".amr", ""), name.getHint().toString());
        name.setText("晨会分享");
        save.findViewById(R.id.btn_dialog_save_confirm).performClick();
        assertTrue(recorder.isFinishing());

        Intent mine = app.getNextStartedActivity();
        assertEquals(MyVoiceActivity.class.getName(), mine.getComponent().getClassName());
        MyVoiceActivity voices = Robolectric.buildActivity(MyVoiceActivity.class, mine).setup().get();
        RecyclerView list = (RecyclerView) voices.findViewById(R.id.rv_voice);
        assertEquals(1, list.getAdapter().getItemCount());
        Sound.idle();
        assertEquals("晨会分享", Sound.text(list.getChildAt(0), R.id.tv_voice_title));
        assertTrue(take.exists());
    }

    @Test
    public void refusingTheRecordingPermissionsSaysSo() {
        ChampionAudioRecordActivity recorder = openFromMyVoices();
        recorder.findViewById(R.id.iv_start).performClick();
        assertEquals(2, shadowOf(recorder).getLastRequestedPermission().requestCode);
        String[] asked = shadowOf(recorder).getLastRequestedPermission().requestedPermissions;
        recorder.onRequestPermissionsResult(2, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("请授权录音相关权限", ShadowToast.getTextOfLatestToast());
        assertEquals("开始录音", text(recorder, R.id.tv_start));
    }
}
