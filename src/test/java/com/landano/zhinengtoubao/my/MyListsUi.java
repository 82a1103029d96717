package com.landano.zhinengtoubao.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;

import com.landano.zhinengtoubao.Backend;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Test steps for the my tab's lists: the tab as the app shows it, clicks and the screens they start. */
final class MyListsUi {

    private MyListsUi() {
    }

    /** Signs the user in, opens HomeActivity and its my tab; returns the tab once it shows the user. */
    static View openMyTab(String name) {
        Backend.signIn(name);
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((RadioButton) home.findViewById(R.id.rbtn_main_me)).performClick();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View info = home.findViewById(R.id.rl_my_information);
                return info != null && info.getVisibility() == View.VISIBLE;
            }
        });
        return home.findViewById(R.id.rl_my_information).getRootView();
    }

    /** Clicks the view and returns the activity it starts, which must be of the class. */
    static Intent click(View view, Class<? extends Activity> expected) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return started(expected);
    }

    /** The next started activity, which must be of the class. */
    static Intent started(Class<? extends Activity> expected) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The activity started once the stand-in has answered, which must be of the class. */
    static Intent startedLater(Class<? extends Activity> expected) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        return started(expected);
    }

    /** Opens the activity with the intent that started it. */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void waitFor(Callable<Boolean> condition) {
        Backend.waitFor(condition);
    }
}
