package com.landano.zhinengtoubao.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.landano.zhinengtoubao.Backend;
import com.landano.zhinengtoubao.HttpClientRunner;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.HomeActivity;
import com.landano.zhinengtoubao.activity.LoginActivity;
import com.landano.zhinengtoubao.activity.my.MyFocusActivity;
import com.landano.zhinengtoubao.activity.settings.SettingsActivity;
import com.landano.zhinengtoubao.myapp.MyApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The my tab's header by sign-in state (HomeActivity, rbtn_main_me, MainMyFragment). */
@RunWith(HttpClientRunner.class)
public class MyTabTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    /** HomeActivity as the app starts it, with the my tab clicked; waits for the login check. */
    static Activity openMyTab() {
        final Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((RadioButton) home.findViewById(R.id.rbtn_main_me)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View login = home.findViewById(R.id.rl_my_login);
                return login != null && (MyApp.isLogin ? !text(home, R.id.tv_my_name).isEmpty()
                        : login.getVisibility() == View.VISIBLE);
            }
        });
        return home;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static Intent click(Activity activity, int id) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String target(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void headerFollowsSignInState() {
        Activity home = openMyTab();
        assertEquals(View.GONE, home.findViewById(R.id.rl_my_information).getVisibility());
        for (int id : new int[]{R.id.rl_my_login, R.id.rl_my_erweima, R.id.ll_my_guangzhu, R.id.iv_my_message, R.id.rl_my_task}) {
            assertEquals(LoginActivity.class.getName(), target(click(home, id)));
        }
        assertEquals(SettingsActivity.class.getName(), target(click(home, R.id.rl_my_settings)));

        Backend.signIn("李老师");
        final Activity lecturer = openMyTab();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "3".equals(text(lecturer, R.id.ll_my_introduce_fans_value));
            }
        });
        assertEquals("ID:100002", text(lecturer, R.id.tv_my_phone));
        assertEquals("3", text(lecturer, R.id.ll_my_introduce_public_value));
        assertEquals("0", text(lecturer, R.id.ll_my_introduce_guanzhu_value));
        assertEquals(View.VISIBLE, lecturer.findViewById(R.id.ll_my_public).getVisibility());
        assertEquals(View.VISIBLE, lecturer.findViewById(R.id.rl_my_voice).getVisibility());
        assertEquals(View.GONE, lecturer.findViewById(R.id.rl_my_renzheng).getVisibility());
        assertEquals("签到", text(lecturer, R.id.tv_sign_in));
    }

    @Test
    public void userHeaderCountsOpenTheirLists() {
        Backend.signIn("张三");
        final Activity home = openMyTab();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "12".equals(text(home, R.id.ll_my_introduce_guanzhu_value));
            }
        });
        assertEquals("3", text(home, R.id.ll_my_introduce_collect_value));
        assertEquals(View.GONE, home.findViewById(R.id.ll_my_public).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_my_renzheng).getVisibility());
        assertTrue(home.findViewById(R.id.iv_message_tishi).getVisibility() == View.VISIBLE);
        // the whole stat row opens the list, as its label does
        assertEquals(MyFocusActivity.class.getName(), target(click(home, R.id.ll_my_introduce_guanzhu_key)));
        assertEquals(MyFocusActivity.class.getName(), target(click(home, R.id.ll_my_guangzhu)));
    }
}
