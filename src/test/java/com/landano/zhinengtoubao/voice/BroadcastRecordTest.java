/*
 * Tests the segmented recording screen for a signed-in lecturer. setUp starts the backend, signs
 * in, prepares Sound's recordings, clears stored voices and removes the flag that marks the guide
 * as seen. The screen is reached from the home screen's issue button or from the voices list, and
 * the test builds it from the Intent captured on the shadow application. segment() presses start,
 * lets wall-clock time pass, takes a recording file from Sound.speak and presses start again. The
 * long test covers the guide, segments, the back prompt, audition with seeking, recording again
 * and saving to the database; the short one denies the permissions.
 */
package com.landano.zhinengtoubao.voice;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.landano.zhinengtoubao.Backend;
import com.landano.zhinengtoubao.HttpClientRunner;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.HomeActivity;
import com.landano.zhinengtoubao.activity.champion.ChampionAudioRecordActivity;
import com.landano.zhinengtoubao.activity.guide.GuideRecordActivity;
import com.landano.zhinengtoubao.activity.my.MyVoiceActivity;
import com.landano.zhinengtoubao.bean.LocalVoiceBean;
import com.landano.zhinengtoubao.manager.MediaManager;
import com.landano.zhinengtoubao.myapp.MyAppManager;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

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

    /**
     * The shadow of the application, whose queue holds every Intent started during a test.
     */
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

    /** The champion tab's issue button, shown to a signed-in lecturer. */
    private ChampionAudioRecordActivity openFromChampionTab() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rbtn_main_study).performClick();
        // Runs the work the tab switch posted so that the issue button's visibility is settled
        // before it is checked.
        Sound.idle();
        View issue = home.findViewById(R.id.iv_issue);
        assertEquals(View.VISIBLE, issue.getVisibility());
        // Drops the Intents the home screen has already started, so the next one taken is the
        // issue button's.
        app.clearNextStartedActivities();
        issue.performClick();
        Intent intent = app.getNextStartedActivity();
        assertEquals(ChampionAudioRecordActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ChampionAudioRecordActivity.class, intent).setup().get();
    }

    private ChampionAudioRecordActivity openFromMyVoices() {
        MyVoiceActivity voices = Robolectric.buildActivity(MyVoiceActivity.class).setup().get();
        voices.findViewById(R.id.rl_voice_create).performClick();
        // The voices screen finishes itself as it starts the recorder.
        assertTrue(voices.isFinishing());
        Intent intent = app.getNextStartedActivity();
        assertEquals(ChampionAudioRecordActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ChampionAudioRecordActivity.class, intent).setup().get();
    }

    /** Records a segment for about seconds of wall-clock time (the screen counts on a Timer). */
    private static File segment(ChampionAudioRecordActivity recorder, double seconds) {
        recorder.findViewById(R.id.iv_start).performClick();
        // Real time must pass because the screen counts on a Timer; 500 ms are added as a margin,
        // so 1.0 s sleeps 1500 ms.
        Sound.sleep((long) (seconds * 1000) + 500);
        // The file for this take is returned so the caller can check later that joining removed
        // it.
        File take = Sound.speak(seconds);
        Sound.idle();
        // The second click on the same button ends the segment.
        recorder.findViewById(R.id.iv_start).performClick();
        return take;
    }

    @Test
    public void recordInSegmentsAuditionRecordAgainAndSave() throws Exception {
        // With both permissions granted the start button records at once instead of asking, which
        // the last test covers.
        app.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        ((android.media.AudioManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
        // setUp removed the guide flag, so opening the screen also starts the guide.
        ChampionAudioRecordActivity recorder = openFromChampionTab();

        Intent guide = app.getNextStartedActivity();
        assertEquals(GuideRecordActivity.class.getName(), guide.getComponent().getClassName());
        GuideRecordActivity guideScreen = Robolectric.buildActivity(GuideRecordActivity.class, guide).setup().get();
        FrameLayout pages = (FrameLayout) guideScreen.findViewById(R.id.fl_guide_container);
        // Tapping the second page and then the first dismisses the guide, which then finishes.
        pages.getChildAt(1).performClick();
        pages.getChildAt(0).performClick();
        assertTrue(guideScreen.isFinishing());

        File first = segment(recorder, 1.0);
        // After one segment the start label reads "继续录音" rather than "开始录音".
        assertEquals("继续录音", Sound.text(recorder, R.id.tv_start));
        File second = segment(recorder, 0.6);
        // The two takes must not be one and the same existing file.
        assertFalse(first.exists() && second.exists() && first.equals(second));

        // Back while something is recorded asks first and stays
        recorder.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        recorder.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog discard = ShadowDialog.getLatestDialog();
        assertEquals("录音未保存，确定放弃吗？", Sound.text(discard, R.id.tv_dialog_title));
        // With something recorded, back opens a confirm dialog instead of closing the screen.
        assertFalse(recorder.isFinishing());
        // Cancelling keeps both segments, which the audition below then joins.
        discard.findViewById(R.id.btn_dialog_cancel).performClick();

        // audition: the segments are joined and played; the seek bar moves the player
        recorder.findViewById(R.id.rl_play).performClick();
        Sound.idle();
        assertTrue(MediaManager.getInstance().isPlay());
        // 1600 ms is the two segments joined: 1.0 s plus 0.6 s.
        assertEquals(1600, MediaManager.getInstance().getDuration());
        // Joining deletes the segment files.
        assertFalse(first.exists() || second.exists());
        assertEquals("暂停", Sound.text(recorder, R.id.tv_play));
        SeekBar seekBar = (SeekBar) recorder.findViewById(R.id.seek_bar);
        SeekBar.OnSeekBarChangeListener seeking = shadowOf(seekBar).getOnSeekBarChangeListener();
        seeking.onStartTrackingTouch(seekBar);
        // Starting to drag the seek bar pauses the player.
        assertFalse(MediaManager.getInstance().isPlay());
        int to = seekBar.getMax() / 2; // tenths of a second
        seekBar.setProgress(to);
        seeking.onStopTrackingTouch(seekBar);
        Sound.idle();
        assertTrue(MediaManager.getInstance().isPlay());
        int position = MediaManager.getInstance().getSeek();
        // If the bar's max were 16 tenths, to would be 8 and the player would have to sit between
        // 800 ms and just under 1600 ms.
        assertTrue("at " + position, position >= to * 100 && position < 1600);

        // record again: confirmed, everything recorded so far goes
        recorder.findViewById(R.id.rl_again).performClick();
        // Confirming the dialog discards both earlier segments and stops the player.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        assertEquals("开始录音", Sound.text(recorder, R.id.tv_start));
        assertFalse(MediaManager.getInstance().isPlay());

        // The first take of the new session is kept so the test can check that saving removed it.
        File take = segment(recorder, 0.8);
        segment(recorder, 0.6);
        recorder.findViewById(R.id.rl_save).performClick();
        Dialog save = ShadowDialog.getLatestDialog();
        EditText name = (EditText) save.findViewById(R.id.et_save_name);
        name.setText("晨会分享");
        // Confirming with a title saves the recording, finishes the recorder and opens the voices
        // list.
        save.findViewById(R.id.btn_dialog_save_confirm).performClick();
        assertTrue(recorder.isFinishing());
        assertFalse(take.exists()); // joined into one file

        Intent mine = app.getNextStartedActivity();
        assertEquals(MyVoiceActivity.class.getName(), mine.getComponent().getClassName());
        DbUtils db = MyAppManager.getMyApp().getDbUtils2();
        // The saved entry is read back from the app's second database through xUtils.
        LocalVoiceBean saved = (LocalVoiceBean) db.findAll(Selector.from(LocalVoiceBean.class)).get(0);
        db.close();
        assertEquals("晨会分享", saved.getTitle());
        // 1400 ms is 0.8 s plus 0.6 s, the two segments recorded after the discard; the earlier
        // 1.6 s is not in the file.
        assertEquals(1400, Sound.millis(new File(saved.getFilePath())));
        MyVoiceActivity voices = Robolectric.buildActivity(MyVoiceActivity.class, mine).setup().get();
        assertEquals("晨会分享", Sound.text(((RecyclerView) voices.findViewById(R.id.rv_voice)).getChildAt(0), R.id.tv_voice_title));
    }

    @Test
    public void refusingTheRecordingPermissionsSaysSo() {
        // No permission is granted in this test, so pressing start asks for them.
        ChampionAudioRecordActivity recorder = openFromMyVoices();
        recorder.findViewById(R.id.iv_start).performClick();
        // The request code is 2, and the result below is answered with the same code.
        assertEquals(2, shadowOf(recorder).getLastRequestedPermission().requestCode);
        String[] asked = shadowOf(recorder).getLastRequestedPermission().requestedPermissions;
        // One denial for each requested permission; afterwards the screen shows a toast and the
        // start label stays "开始录音".
        recorder.onRequestPermissionsResult(2, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("请授权录音相关权限", ShadowToast.getTextOfLatestToast());
        assertEquals("开始录音", Sound.text(recorder, R.id.tv_start));
    }
}
