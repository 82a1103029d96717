package com.landano.zhinengtoubao.voice;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.landano.zhinengtoubao.bean.LocalVoiceBean;
import com.landano.zhinengtoubao.manager.AudioManager;
import com.landano.zhinengtoubao.myapp.MyAppManager;
import com.landano.zhinengtoubao.util.AudioFileUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for sound: Robolectric's MediaRecorder writes nothing, so the "microphone" fills
 * the take the app's AudioManager opened with AMR-NB frames (20 ms each); Robolectric's MediaPlayer
 * plays what it is told about, so a file or address is given to it with the length its frames hold.
 */
final class Sound {

    private static final byte[] AMR_HEADER = "#!AMR\n".getBytes();

    private Sound() {
    }

    /** No recordings saved on the device yet (the app's database outlives a test's application). */
    static void forgetStoredVoices() {
        try {
            DbUtils db = MyAppManager.getMyApp().getDbUtils2();
            db.createTableIfNotExist(LocalVoiceBean.class);
            db.deleteAll(LocalVoiceBean.class);
            db.close();
        } catch (DbException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes seconds of AMR frames into the take the recorder is writing now. */
    static File speak(double seconds) {
        File take = new File(AudioManager.getInstance(AudioFileUtils.recDir).getCurrentFilePath());
        write(take, seconds);
        return take;
    }

    private static void write(File take, double seconds) {
        try {
            FileOutputStream out = new FileOutputStream(take);
            out.write(AMR_HEADER);
            byte[] frame = new byte[32];
            frame[0] = 0x3C;
            for (int i = 0; i < (int) Math.round(seconds * 50); i++) {
                out.write(frame);
            }
            out.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A recording of seconds already in the recorder folder, as an earlier take left it. */
    static File recorded(String name, double seconds) {
        File file = new File(AudioFileUtils.recDir, name);
        file.getParentFile().mkdirs();
        write(file, seconds);
        return file;
    }

    /** Lets the player open any file the recorder folder holds when it is opened, by its frames. */
    static void giveRecordings() {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                File[] files = new File(AudioFileUtils.recDir).listFiles();
                for (int i = 0; files != null && i < files.length; i++) {
                    if (DataSource.toDataSource(files[i].getAbsolutePath()).equals(source)) {
                        return new ShadowMediaPlayer.MediaInfo(millis(files[i]), 0);
                    }
                }
                return null;
            }
        });
    }

    static int millis(File file) {
        return (int) ((file.length() - AMR_HEADER.length) / 32 * 20);
    }

    /** Lets the player open the path or address, lasting ms. */
    static void give(String source, int ms) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(ms, 0));
    }

    /** Holds the view pressed for seconds (of the host's clock), speaking meanwhile, then lifts. */
    static File hold(View view, double seconds) {
        touch(view, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
        File take = speak(seconds);
        touch(view, MotionEvent.ACTION_UP);
        return take;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits wall-clock time (the screens' Timers and double-tap guards run on it). */
    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text of the view id inside a View, Activity or Dialog, after the pending layout. */
    static String text(Object root, int id) {
        idle();
        View view = root instanceof android.app.Activity ? ((android.app.Activity) root).findViewById(id)
                : root instanceof android.app.Dialog ? ((android.app.Dialog) root).findViewById(id)
                : ((View) root).findViewById(id);
        return ((android.widget.TextView) view).getText().toString();
    }

    /** A tap as a finger gives it: down, then up at the same place. */
    static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN);
        touch(view, MotionEvent.ACTION_UP);
    }

    static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 5, 5, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
