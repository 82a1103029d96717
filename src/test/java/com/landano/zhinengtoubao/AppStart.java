package com.landano.zhinengtoubao;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landano.zhinengtoubao.activity.HomeActivity;
import com.landano.zhinengtoubao.activity.guide.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README: mvn -q test -Dtest=AppStart). Robolectric is the app's host: this starts the
 * backend stand-in, points the app at it, launches the launcher activity as the launcher does, lets
 * the splash run on into HomeActivity (on a first start by paging through the guide as a person
 * would) and prints what the home screen shows.
 */
@RunWith(HttpClientRunner.class)
public class AppStart {

    @Test
    public void start() {
        Backend.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), GuideActivity.class.getName());
        ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        final ViewPager pager = (ViewPager) guide.get().findViewById(R.id.pager);
        if (pager != null) {
            System.out.println("guide: " + pager.getAdapter().getCount() + " pages");
            for (int i = 1; i < pager.getAdapter().getCount(); i++) {
                pager.setCurrentItem(i);
            }
        }
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
                return next != null && HomeActivity.class.getName().equals(next.getComponent().getClassName());
            }
        });
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("home screen:");
        print(activity.getWindow().getDecorView(), "  ");
    }

    /** Prints the text of every shown TextView, indented by the view's depth. */
    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + " ");
            }
        }
    }
}
