/*
 * Drives the app's start under Robolectric against the BackendServer that Backend.start() brings
 * up. launch() starts GuideActivity with the launcher's Intent, idle() moves the paused main
 * looper's clock forward so timed steps run without real waiting, and started() drains the queue
 * of activities the app asked to start, so each test compares them as one space-separated string.
 * setUp resets the server data, the app's static singletons and the sign-in before every test, and
 * tearDown clears the version property that the update test sets. This keeps the tests independent
 * of their order; a test that needs a later start launches more than once itself.
 */
package com.landano.zhinengtoubao.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.landano.zhinengtoubao.Backend;
import com.landano.zhinengtoubao.HttpClientRunner;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.guide.GuideActivity;
import com.landano.zhinengtoubao.dialog.UpdateDialog;
import com.landano.zhinengtoubao.fragment.MainChampionFragment;
import com.landano.zhinengtoubao.fragment.MainExhibitionFragment;
import com.landano.zhinengtoubao.fragment.MainMyFragment;
import com.landano.zhinengtoubao.fragment.MainStudyFragment;
import com.landano.zhinengtoubao.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: guide or start ad, then HomeActivity with its four tabs, leaving, and the update prompt. */
@RunWith(HttpClientRunner.class)
public class StartTest {

    /**
     * The shadow of this application records the Intent of every startActivity call; started() and
     * the update test read that record.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The first call starts the server and points the app at it; later calls reset its data,
        // null the app's singletons and sign out, so every test begins like a fresh process.
        Backend.start();
    }

    @After
    public void tearDown() {
        // Without this, a later test would still see a newer version on offer and get the update
        // prompt.
        System.clearProperty("kirin.newest.versionCode");
    }

    private GuideActivity launch() {
        // MAIN plus LAUNCHER with GuideActivity as the component is the Intent the home screen
        // sends, so GuideActivity starts as it does for a user.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, GuideActivity.class.getName());
        // setup() runs the whole create, start and resume sequence and makes the window visible
        // before returning.
        return Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
    }

    private void idle(long millis) {
        // idleFor advances the looper clock by millis and runs every task due by then; for example
        // idle(2100) fires a task posted with a two-second delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The activities started since the last call, by class name, in order. */
    private String started() {
        StringBuilder names = new StringBuilder();
        // getNextStartedActivity removes the Intent it returns, so this loop empties the queue;
        // the next call reports only newer starts, and with none it returns an empty string.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            // The short class name is relative to the package, which is why results read
            // ".activity.HomeActivity" with a leading dot.
            names.append(i.getComponent().getShortClassName()).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void firstStartShowsTheGuideAndItsLastPageOpensHome() {
        GuideActivity guide = launch();
        // After 2.1 s of looper time a first start must still be on the guide: the empty started()
        // below proves nothing was opened yet.
        idle(2100);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("", started());
        // Paging from index 1 up to the last (4 of five pages) walks the guide as swipes would;
        // only reaching the last page may start HomeActivity and finish the guide.
        for (int i = 1; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i);
        }
        assertEquals(".activity.HomeActivity", started());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void laterStartShowsTheAdThenHomeAndSkippingOpensHomeOnce() {
        // A first launch, drained of its starts, so the launches below count as later starts.
        launch();
        idle(2100);
        started();

        final GuideActivity second = launch();
        // Each try gives 50 ms of looper time; waitFor fails after ten seconds of real time if the
        // ad image never appears.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                idle(50);
                return second.findViewById(R.id.iv_guide) != null;
            }
        });
        // A later start builds no guide pager, only the ad.
        assertNull(second.findViewById(R.id.pager));
        assertEquals("", started());
        // With no tap, 2.1 s more of looper time must be enough for the ad to open HomeActivity by
        // itself.
        idle(2100);
        assertEquals(".activity.HomeActivity", started());

        final GuideActivity third = launch();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                idle(50);
                return third.findViewById(R.id.iv_jump) != null;
            }
        });
        third.findViewById(R.id.iv_jump).performClick();
        // Five seconds is longer than the ad's own wait, so its timer also gets the chance to
        // fire; started() must still list HomeActivity once, so the skip and the timer may not
        // both start it.
        idle(5000);
        assertEquals(".activity.HomeActivity", started());
    }

    @Test
    public void theFourTabsShowTheirFragmentsAndTheTabStaysChosen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The arrays pair by index: rbtn_main_study maps to MainChampionFragment and
        // rbtn_main_consumer to MainStudyFragment.
        int[] tabs = {R.id.rbtn_main_exhibition, R.id.rbtn_main_study, R.id.rbtn_main_consumer, R.id.rbtn_main_me};
        Class<?>[] fragments = {MainExhibitionFragment.class, MainChampionFragment.class, MainStudyFragment.class,
                MainMyFragment.class};
        // Going from the last tab down to the first means each click moves away from the tab shown
        // before it.
        for (int i = tabs.length - 1; i >= 0; i--) {
            ((RadioButton) home.findViewById(tabs[i])).performClick();
            idle(100);
            String shown = "";
            // Concatenates the names of every visible fragment among the four; equal to one name
            // means only that fragment shows, e.g. after rbtn_main_me just "MainMyFragment".
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f.isVisible() && java.util.Arrays.asList(fragments).contains(f.getClass())) {
                    shown += f.getClass().getSimpleName();
                }
            }
            assertEquals(fragments[i].getSimpleName(), shown);
        }

        // home shown again (onResume) keeps the tab the user chose last: the champion tab
        ((RadioButton) home.findViewById(R.id.rbtn_main_study)).performClick();
        // A new HomeActivity stands for home shown again; its study button being checked shows
        // that the last choice carries over to a new instance.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle(100);
        assertTrue(((RadioButton) again.findViewById(R.id.rbtn_main_study)).isChecked());
    }

    @Test
    public void backPressedTwiceLeavesTheApp() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The first back press only shows the toast and leaves the activity running; the second
        // press, with no looper time between, finishes it.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloadedForTheInstaller() {
        Robolectric.buildActivity(HomeActivity.class).setup();
        idle(100);
        // With no kirin.newest.* property set, the app must find itself up to date, so no
        // UpdateDialog may be among the shown dialogs.
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse("up to date: no prompt", shown instanceof UpdateDialog);
        }

        // One above the installed code, e.g. installed 4 gives 5, so the offered version is newer.
        System.setProperty("kirin.newest.versionCode", String.valueOf(Utils.getAppVersion(app) + 1));
        // Backend.start() resets state again and returns the running server, whose url() bases the
        // download link served for the apk path.
        System.setProperty("kirin.newest.appurl", Backend.start().url() + "/bxj_web/download/zntb-2.0.apk");
        System.setProperty("kirin.newest.note", "修复了若干问题");
        Robolectric.buildActivity(HomeActivity.class).setup();
        idle(100);
        UpdateDialog dialog = null;
        // Keeps the last UpdateDialog among the shown dialogs; the first HomeActivity showed none,
        // so this one comes from the second start.
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            dialog = shown instanceof UpdateDialog ? (UpdateDialog) shown : dialog;
        }
        assertNotNull(dialog);
        assertEquals("修复了若干问题", ((TextView) dialog.findViewById(R.id.tv_update_note)).getText().toString());
        dialog.findViewById(R.id.btn_update_confirm).performClick();
        // Confirming downloads in the background; the wait ends when the app starts an activity,
        // which must be the package installer view of a non-empty file.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).length() > 0);
    }
}
