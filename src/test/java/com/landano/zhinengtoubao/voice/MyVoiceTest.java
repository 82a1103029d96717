/*
 * Checks a signed-in lecturer's stored broadcast recordings screen. Recordings are written
 * straight into the local database and the recorder folder, and the screen is then opened from the
 * home screen's my tab. Its rows are played, deleted and published. Publishing goes through a
 * second screen started for a result: publish captures that start, the test fills in the issue
 * screen, and issue hands the result back to the voices screen, which then uploads to the backend.
 * The second test checks that a recording whose file vanished after it was listed is not uploaded.
 */
package com.landano.zhinengtoubao.voice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.landano.zhinengtoubao.Backend;
import com.landano.zhinengtoubao.HttpClientRunner;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.HomeActivity;
import com.landano.zhinengtoubao.activity.champion.ChampionAudioIssueActivity;
import com.landano.zhinengtoubao.activity.my.MyVoiceActivity;
import com.landano.zhinengtoubao.backend.BackendServer;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 21, job 5: my voices (MyVoiceActivity): play, delete and publish a stored recording. */
@RunWith(HttpClientRunner.class)
public class MyVoiceTest {

    private BackendServer server;
    private MyVoiceActivity voices;
    private RecyclerView list;
    /**
     * Set by publish and read by issue, so issue must follow a publish.
     */
    private ShadowActivity.IntentForResult started;

    @Before
    public void setUp() {
        server = Backend.start();
        Backend.signIn("李老师");
        // Any file in the recorder folder can then be played, with its length worked out from its
        // frames.
        Sound.giveRecordings();
        // The database outlives the application, so rows left by an earlier test would otherwise
        // show in the list.
        Sound.forgetStoredVoices();
    }

    /** A recording the broadcast recorder saved earlier. */
    private static File stored(String title, double seconds, String classify, String cover) throws Exception {
        LocalVoiceBean bean = new LocalVoiceBean();
        bean.setTitle(title);
        // The file holds seconds × 50 frames; for example, 3.0 s gives 150 frames, which the
        // player reads as 3000 ms.
        bean.setFilePath(Sound.recorded(title + ".amr", seconds).getAbsolutePath());
        // The duration is stored as the text of the double, for example "3.0".
        bean.setDuration("" + seconds);
        bean.setClassify(classify);
        bean.setCoverUrl(cover);
        DbUtils db = MyAppManager.getMyApp().getDbUtils2();
        db.saveBindingId(bean);
        db.close();
        return new File(bean.getFilePath());
    }

    /** From the my tab's voice entry, shown to a signed-in lecturer. */
    private void open() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rbtn_main_me).performClick();
        // Idle so the my tab's views are shown before the entry's visibility is read.
        Sound.idle();
        View entry = home.findViewById(R.id.rl_my_voice);
        // performClick would still reach a hidden view, so this check is what catches an entry
        // that is not shown to the lecturer.
        assertEquals(View.VISIBLE, entry.getVisibility());
        // Clearing earlier starts makes the next started activity the one this entry's click
        // launches.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        entry.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyVoiceActivity.class.getName(), intent.getComponent().getClassName());
        voices = Robolectric.buildActivity(MyVoiceActivity.class, intent).setup().get();
        list = (RecyclerView) voices.findViewById(R.id.rv_voice);
        // Idle so the RecyclerView has bound and laid out its rows.
        Sound.idle();
    }

    private View row(int position) {
        // RecyclerView children exist only after layout, so each read idles first; getChildAt
        // counts the laid-out children from the top.
        Sound.idle();
        return list.getChildAt(position);
    }

    private static File picture(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        // A small 22 × 17 JPEG at quality 90 serves as both the gallery pick and the crop output.
        Bitmap.createBitmap(22, 17, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /** Taps publish on the row; returns the issue screen it opens. */
    private ChampionAudioIssueActivity publish(int position) {
        row(position).findViewById(R.id.tv_voice_issue).performClick();
        // Kept in started because issue needs this same Intent to route the result back.
        started = shadowOf(voices).getNextStartedActivityForResult();
        return Robolectric.buildActivity(ChampionAudioIssueActivity.class, started.intent).setup().get();
    }

    /** The issue screen's answer back to my voices. */
    private void issue(ChampionAudioIssueActivity issue) {
        issue.findViewById(R.id.btn_voice_issue).performClick();
        // The issue screen must finish with RESULT_ISSUE; its code and data are then delivered to
        // the voices screen as if the screen had returned.
        assertEquals(MyVoiceActivity.RESULT_ISSUE, shadowOf(issue).getResultCode());
        shadowOf(voices).receiveResult(started.intent, shadowOf(issue).getResultCode(), shadowOf(issue).getResultIntent());
    }

    @Test
    public void playDeleteAndPublishAStoredVoice() throws Exception {
        stored("早间广播", 3.0, null, null);
        // Saved second, the noon recording is expected at row 0, and the 3.0 s one at row 1, whose
        // 150 frames show as 00:03.
        File noon = stored("午间广播", 2.0, null, null);
        open();
        assertEquals("午间广播", Sound.text(row(0), R.id.tv_voice_title)); // newest first
        assertEquals("00:03", Sound.text(row(1), R.id.tv_voice_duration));

        row(0).findViewById(R.id.rl_voice_container).performClick();
        Dialog player = ShadowDialog.getLatestDialog();
        player.findViewById(R.id.iv_voice_play).performClick();
        Sound.idle();
        assertTrue(MediaManager.getInstance().isPlay());
        // The noon file's 100 frames of 20 ms give 2000 ms, shown as 00:02.
        assertEquals("00:02", Sound.text(player, R.id.tv_voice_total_time));
        player.findViewById(R.id.tv_voice_close).performClick();
        Sound.idle();
        assertFalse(MediaManager.getInstance().isPlay());

        // A long press on row 1 asks to delete the 3.0 s recording; confirming must remove it from
        // both the adapter and the database.
        row(1).findViewById(R.id.rl_voice_container).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        DbUtils db = MyAppManager.getMyApp().getDbUtils2();
        assertEquals(1, db.findAll(Selector.from(LocalVoiceBean.class)).size());
        db.close();

        // Row 0 is now the only recording left.
        final ChampionAudioIssueActivity issue = publish(0);
        assertEquals("午间广播", Sound.text(issue, R.id.et_voice_title));
        Backend.waitFor(new Callable<Boolean>() { // until CHAMPION_CLASSIFY has answered
            @Override
            public Boolean call() {
                issue.findViewById(R.id.tv_voice_classify).performClick();
                // The callable clicks again on each try, so it keeps asking until a click opens a
                // dialog that holds the picker.
                return ShadowDialog.getLatestDialog().findViewById(R.id.picker_view) != null;
            }
        });
        Dialog picker = ShadowDialog.getLatestDialog();
        // Idle before tapping so the picker is laid out.
        Sound.idle();
        Sound.tap(picker.findViewById(R.id.picker_view));
        picker.findViewById(R.id.tv_confirm).performClick();
        assertEquals("销售技巧", Sound.text(issue, R.id.tv_voice_classify));

        // the cover: picked from the gallery, then cropped by the crop app into the file it names
        issue.findViewById(R.id.iv_voice_cover).performClick();
        // Item 1 of the cover chooser starts the gallery for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult gallery = shadowOf(issue).getNextStartedActivityForResult();
        // The gallery answers with a.jpg as its data; the screen then starts the crop for a
        // result.
        shadowOf(issue).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("a.jpg"))));
        ShadowActivity.IntentForResult crop = shadowOf(issue).getNextStartedActivityForResult();
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // No crop app runs, so b.jpg is moved to the path named in EXTRA_OUTPUT before the crop's
        // result is delivered.
        assertTrue(picture("b.jpg").renameTo(new File(output.getPath())));
        shadowOf(issue).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        issue(issue);
        // Publishing finishes later, so the wait polls row 0's submit label until it shows the
        // finished text.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "发布完成".equals(Sound.text(row(0), R.id.tv_voice_submit));
            }
        });
        assertEquals("已发布", Sound.text(row(0), R.id.tv_voice_issue));
        JsonObject broadcast = server.store.find("broadcasts", "title", "午间广播");
        assertEquals(3, broadcast.get("channelId").getAsInt());
        // videoSize is the file's byte length: 6 header bytes plus 100 frames of 32 bytes, so
        // 3206.
        assertEquals(noon.length(), broadcast.get("videoSize").getAsLong());
        // durationTime uses the same mm:ss form as the list: 2000 ms gives 00:02.
        assertEquals("00:02", broadcast.get("durationTime").getAsString());
        // imgUrl is expected to be the server address plus BackendServer.WEB plus a stored path;
        // cutting off that prefix must leave a path held in the voice_files table.
        assertNotNull(server.store.find("voice_files", "path",
                broadcast.get("imgUrl").getAsString().substring((server.url() + BackendServer.WEB).length())));
    }

    @Test
    public void publishingAVoiceWhoseFileIsGoneLeavesItUnpublished() throws Exception {
        // A classification and a cover are saved with the recording, so the issue screen is
        // finished with no picking.
        File gone = stored("夜间广播", 2.0, "销售技巧", picture("cover.jpg").getAbsolutePath());
        open();
        // The file is deleted only after the list is shown, so the row still offers publishing.
        assertTrue(gone.delete());
        issue(publish(0));
        assertEquals("本地文件不存在，请确认是否已删除", ShadowToast.getTextOfLatestToast());
        // After the failure the upload progress must be hidden, the publish label restored, and
        // nothing sent to the backend.
        assertEquals(View.GONE, row(0).findViewById(R.id.rl_upload_container).getVisibility());
        assertEquals("发布广播", Sound.text(row(0), R.id.tv_voice_issue));
        assertEquals(0, server.store.table("broadcasts").size());
    }
}
