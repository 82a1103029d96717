/*
 * Drives the my tab of HomeActivity under Robolectric against the Backend that setUp starts,
 * checking what the header shows and which screen each entry starts, signed out and then signed in
 * as two different accounts. openMyTab builds the home screen, clicks the my-tab button and polls
 * until the header matches MyApp.isLogin. The tests sign in through Backend before calling it
 * again, so the new header is built for that account. click empties the application's
 * started-activity queue before clicking, so the Intent it returns is the one that click started,
 * and target reduces that Intent to a class name or null. The later tests follow these Intents
 * into the message, QR card and settings screens.
 */
package com.landano.zhinengtoubao.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.landano.zhinengtoubao.Backend;
import com.landano.zhinengtoubao.HttpClientRunner;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.HomeActivity;
import com.landano.zhinengtoubao.activity.LoginActivity;
import com.landano.zhinengtoubao.activity.my.MyFocusActivity;
import com.landano.zhinengtoubao.activity.my.MyMessageActivity;
import com.landano.zhinengtoubao.activity.my.MyMessageTypeActivity;
import com.landano.zhinengtoubao.activity.settings.SettingsAboutActivity;
import com.landano.zhinengtoubao.activity.settings.SettingsActivity;
import com.landano.zhinengtoubao.util.CacheDataUtils;
import com.landano.zhinengtoubao.dialog.QRcodeDialog;
import com.landano.zhinengtoubao.myapp.MyApp;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The my tab's header by sign-in state (HomeActivity, rbtn_main_me, MainMyFragment). */
@RunWith(HttpClientRunner.class)
public class MyTabTest {

    @Before
    public void setUp() {
        // Runs before every test, and every sign-in below comes after it, so each test's first
        // openMyTab sees the state this call leaves.
        Backend.start();
    }

    /** HomeActivity as the app starts it, with the my tab clicked; waits for the login check. */
    static Activity openMyTab() {
        // setup() takes the activity through create, start and resume, so the tab bar and its
        // fragments exist before the button is looked up.
        final Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((RadioButton) home.findViewById(R.id.rbtn_main_me)).performClick();
        // Runs the main-looper work the click posted, so the my fragment is in place before the
        // polling starts.
        shadowOf(Looper.getMainLooper()).idle();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The login row can be absent until the my fragment is attached, hence the null
                // check.
                View login = home.findViewById(R.id.rl_my_login);
                // MyApp.isLogin is read on each poll. Signed in, the wait ends once the name has
                // been filled in. Signed out, it ends once the login row is visible.
                return login != null && (MyApp.isLogin ? !text(home, R.id.tv_my_name).isEmpty()
                        : login.getVisibility() == View.VISIBLE);
            }
        });
        return home;
    }

    /**
     * The id must name a TextView in the activity. An id that is not there makes findViewById
     * return null, and the call then fails.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static Intent click(Activity activity, int id) {
        // Clearing first means that a null result shows this click started nothing, rather than
        // returning an Intent left over from an earlier step.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        activity.findViewById(id).performClick();
        // Idling lets handlers that post their startActivity run before the queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String target(Intent intent) {
        // A null Intent gives null, so assertEquals can report that nothing started. A non-null
        // Intent must carry an explicit component.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void headerFollowsSignInState() {
        Activity home = openMyTab();
        // Signed out, the information block is gone.
        assertEquals(View.GONE, home.findViewById(R.id.rl_my_information).getVisibility());
        // These five entries each need a sign-in, so each click must start LoginActivity. click
        // clears the queue for every id, so each entry is checked on its own.
        for (int id : new int[]{R.id.rl_my_login, R.id.rl_my_erweima, R.id.ll_my_guangzhu, R.id.iv_my_message, R.id.rl_my_task}) {
            assertEquals(LoginActivity.class.getName(), target(click(home, id)));
        }
        // Settings is the one entry here that opens without a sign-in.
        assertEquals(SettingsActivity.class.getName(), target(click(home, R.id.rl_my_settings)));

        Backend.signIn("李老师");
        // A new home screen is built because the first one's header was built while signed out.
        final Activity lecturer = openMyTab();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The counts are polled because they arrive after the name, which is all openMyTab
                // waits for.
                return "3".equals(text(lecturer, R.id.ll_my_introduce_fans_value));
            }
        });
        assertEquals("ID:100002", text(lecturer, R.id.tv_my_phone));
        assertEquals("3", text(lecturer, R.id.ll_my_introduce_public_value));
        assertEquals("0", text(lecturer, R.id.ll_my_introduce_guanzhu_value));
        // This account shows the public and voice rows and hides the certification row. The
        // account in the next test shows the reverse.
        assertEquals(View.VISIBLE, lecturer.findViewById(R.id.ll_my_public).getVisibility());
        assertEquals(View.VISIBLE, lecturer.findViewById(R.id.rl_my_voice).getVisibility());
        assertEquals(View.GONE, lecturer.findViewById(R.id.rl_my_renzheng).getVisibility());
    }

    @Test
    public void userHeaderCountsOpenTheirLists() {
        Backend.signIn("张三");
        final Activity home = openMyTab();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The follow count is polled for the same reason as the fans count above.
                return "1".equals(text(home, R.id.ll_my_introduce_guanzhu_value));
            }
        });
        assertEquals("3", text(home, R.id.ll_my_introduce_collect_value));
        assertEquals(View.GONE, home.findViewById(R.id.ll_my_public).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_my_renzheng).getVisibility());
        // For this account the dot on the message icon is shown.
        assertTrue(home.findViewById(R.id.iv_message_tishi).getVisibility() == View.VISIBLE);
        // the whole stat row opens the list, as its label does
        assertEquals(MyFocusActivity.class.getName(), target(click(home, R.id.ll_my_introduce_guanzhu_key)));
        assertEquals(MyFocusActivity.class.getName(), target(click(home, R.id.ll_my_guangzhu)));
    }

    @Test
    public void messagesListTypesAndOpeningOneClearsItsDot() {
        Backend.signIn("张三");
        Activity home = openMyTab();
        // Signed in, the message icon goes to MyMessageActivity instead of LoginActivity.
        Intent open = click(home, R.id.iv_my_message);
        assertEquals(MyMessageActivity.class.getName(), target(open));
        // The screen is built from the Intent the click produced, so it gets the same extras the
        // app sent.
        ActivityController<MyMessageActivity> controller = Robolectric.buildActivity(MyMessageActivity.class, open).setup();
        final ListView list = (ListView) controller.get().findViewById(R.id.lv_message);
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count reaches two only after the message types have loaded.
                return list.getAdapter().getCount() == 2;
            }
        });
        assertEquals("您的名片已更新", ((TextView) row(list, 0, R.id.tv_message_conext)).getText().toString());
        // The first type starts out with its unread dot visible.
        assertEquals(View.VISIBLE, row(list, 0, R.id.iv_my_message_tishi).getVisibility());

        // Clicking the first row starts the type screen, with the row's name in the title extra.
        shadowOf(list).performItemClick(0);
        Intent type = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("系统消息", type.getStringExtra("title"));
        final MyMessageTypeActivity typeActivity = Robolectric.buildActivity(MyMessageTypeActivity.class, type).setup().get();
        final ListView messages = (ListView) typeActivity.findViewById(R.id.lv_message_type);
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return messages.getAdapter().getCount() == 2;
            }
        });
        assertEquals("系统消息", text(typeActivity, R.id.tv_message_type_title));

        // Pausing and resuming reloads the list. Row 0's dot is now hidden because its type was
        // opened, while row 1 keeps its dot.
        controller.pause().resume();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        });
        // The dot is INVISIBLE, not GONE, so it still takes up its space in the row.
        assertEquals(View.INVISIBLE, row(list, 0, R.id.iv_my_message_tishi).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1, R.id.iv_my_message_tishi).getVisibility());
    }

    /** The view of the row as the list's adapter draws it. */
    static View row(ListView list, int position, int id) {
        // Asks the adapter for a new view with no recycled one, so the current data can be read
        // even for rows that are not on screen. The view it returns is not attached to the list.
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    @Test
    public void qrCardShowsTheUserAndItsShareUrl() throws Exception {
        Backend.signIn("张三");
        Activity home = openMyTab();
        // This entry opens a dialog, not an activity, so the latest dialog is read directly
        // instead of using click.
        home.findViewById(R.id.rl_my_erweima).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof QRcodeDialog);
        assertEquals("张三", ((TextView) dialog.findViewById(R.id.tv_my_name)).getText().toString());
        assertEquals("13800000001", ((TextView) dialog.findViewById(R.id.tv_my_phone)).getText().toString());
        // The QR image must be a BitmapDrawable. Its ARGB pixels are copied out row by row for
        // ZXing.
        Bitmap code = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.iv_my_qrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // HybridBinarizer reduces the luminance to black and white for QRCodeReader. If the image
        // holds no readable code, decode throws and the test fails.
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        assertEquals(MyApp.getLoginInfo().getShareUrl(), decoded);
    }

    @Test
    public void settingsCacheFaqAboutAndSignOut() throws Exception {
        Backend.signIn("张三");
        Activity home = openMyTab();
        Intent open = click(home, R.id.rl_my_settings);
        Application app = RuntimeEnvironment.getApplication();
        // Both directories are emptied first so that the size shown comes only from the two files
        // written below.
        CacheDataUtils.deleteFolderFile(app.getCacheDir().getAbsolutePath(), false);
        CacheDataUtils.deleteFolderFile(app.getFilesDir().getAbsolutePath(), false);
        // 2048 + 3072 = 5120 bytes, and 5120 / 1024 = 5, which the screen shows as 5.00KB.
        write(new File(app.getCacheDir(), "a.tmp"), 2048);
        write(new File(app.getFilesDir(), "b.tmp"), 3072);
        // Settings is built after the files exist, because it measures them while it is set up.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
        assertEquals("5.00KB", text(settings, R.id.tv_cache_size));
        settings.findViewById(R.id.rl_cache).performClick();
        // After clearing, the size reads 0K, and the file in the files directory is gone too, so
        // clearing covers both directories.
        assertEquals("0K", text(settings, R.id.tv_cache_size));
        assertFalse(new File(app.getFilesDir(), "b.tmp").exists());

        // The problem entry starts a page whose location extra ends with the feedback path.
        assertTrue(click(settings, R.id.rl_problem).getStringExtra("location").endsWith("/bxj_web/idea/index.page?hd=1"));
        Intent about = click(settings, R.id.rl_about);
        assertEquals(SettingsAboutActivity.class.getName(), target(about));
        Activity aboutActivity = Robolectric.buildActivity(SettingsAboutActivity.class, about).setup().get();
        // The about screen shows the package manager's version name after the prefix.
        assertEquals("版本V" + app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName,
                text(aboutActivity, R.id.tv_versions));

        // Sign-out asks for confirmation first. Pressing the positive button of that alert signs
        // out and finishes settings.
        settings.findViewById(R.id.rl_quit_login).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final SettingsActivity finishing = settings;
        // Finishing comes after the sign-out request, so it is polled.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return finishing.isFinishing();
            }
        });
        // The login flag and the stored login info are both cleared.
        assertFalse(MyApp.isLogin);
        assertTrue(MyApp.getLoginInfo() == null);
        // the stand-in ended the session: the tab shows the logged-out header again
        Activity again = openMyTab();
        // MyApp.isLogin is now false, so openMyTab waits for the login row, and this checks that
        // the row is visible.
        assertEquals(View.VISIBLE, again.findViewById(R.id.rl_my_login).getVisibility());
    }

    /**
     * Writes size zero bytes, so the file's length equals size.
     */
    static void write(File file, int size) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
    }
}
