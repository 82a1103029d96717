/*
 * Exercises HomePlanActivity: loading plans for a passed or default company, filtering by company
 * and insurance type through two popup lists, adding the next page when the list is scrolled to
 * its end, opening a plan's detail, and sending a request for an unlisted company through a
 * dialog. Loads finish asynchronously, so each step polls with Backend.waitFor before asserting.
 * Helpers read the plan list's adapter, render a single row of any ListView to check its selection
 * mark, and drag the plan list with touch events to reach its end.
 */
package com.landano.zhinengtoubao.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.landano.zhinengtoubao.Backend;
import com.landano.zhinengtoubao.HttpClientRunner;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.HomePlanActivity;
import com.landano.zhinengtoubao.activity.HomePlanDetailActivity;
import com.landano.zhinengtoubao.backend.BackendServer;
import com.landano.zhinengtoubao.bean.HomeProductBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The plan list (HomePlanActivity) as the home tab opens it, against the backend stand-in. */
@RunWith(HttpClientRunner.class)
public class PlanTest {

    /**
     * Started per test in setUp; the tests seed its home_products table and read its
     * home_decisions table.
     */
    private BackendServer server;
    private HomePlanActivity activity;

    @Before
    public void setUp() {
        server = Backend.start();
    }

    @Test
    public void plansOfThePassedCompanyFilterByCompanyAndTypeAndPageToTheEnd() {
        // Passing companySelectId 3 preselects that company: its name shows in rb_company and row
        // 1 of the company list carries the mark.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomePlanActivity.class)
                .putExtra("companySelectId", 3);
        activity = Robolectric.buildActivity(HomePlanActivity.class, intent).setup().get();
        final ListView companies = ReflectionHelpers.getField(activity, "lvCompany");
        final ListView types = ReflectionHelpers.getField(activity, "lvInsurance");
        // Waits on both lists so the asserts below do not race either load.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return plans().getCount() == 2 && types.getAdapter().getCount() > 0;
            }
        });
        assertEquals("太平洋保险", ((TextView) activity.findViewById(R.id.rb_company)).getText().toString());
        assertEquals(View.VISIBLE, row(companies, 1).findViewById(R.id.iv_plan_select).getVisibility());
        // company 3 has plans of one type only
        assertEquals(1, types.getAdapter().getCount());
        assertEquals(View.VISIBLE, row(types, 0).findViewById(R.id.iv_plan_select).getVisibility());

        // company 1: its types and its first 20 plans, then the rest once the list is scrolled to its end
        activity.findViewById(R.id.rl_company).performClick();
        // After the company popup opens, clicking position 2 selects 平安人寿, which reloads a first
        // page of 20 plans.
        companies.performItemClick(row(companies, 2), 2, 2);
        waitForPlans(20);
        assertEquals("平安人寿", ((TextView) activity.findViewById(R.id.rb_company)).getText().toString());
        // Reaching the end loads the rest: 20 plus 3 is 23.
        scrollToEnd();
        waitForPlans(23);
        // A second scroll and a one-second idle must leave 23, so nothing past the last page is
        // appended.
        scrollToEnd();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(23, plans().getCount());

        // Company 1 has three types; waits until the type list has reloaded for it.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return types.getAdapter().getCount() == 3;
            }
        });
        activity.findViewById(R.id.rl_insurance).performClick();
        // Type row 1 is 意外险; filtering leaves 8 plans, the first being 平安计划1号.
        types.performItemClick(row(types, 1), 1, 1);
        waitForPlans(8);
        assertEquals("意外险", ((TextView) activity.findViewById(R.id.rb_insurance)).getText().toString());
        assertEquals("平安计划1号", ((HomeProductBean) plans().getItem(0)).getName());

        // Clicking position 1 with no view opens the detail screen with the clicked plan's id,
        // 104, as int extra "id".
        list().performItemClick(null, 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomePlanDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(104, detail.getIntExtra("id", 0));
    }

    @Test
    public void withoutAPassedCompanyATypeListsAndPagesTheFirstCompanysPlansOfThatType() {
        // company 2, listed first, gets 21 more accident plans: 22 of that type in all
        for (int i = 1; i <= 21; i++) {
            // Each seeded plan belongs to company "2" with cfid "12"; fid runs 201 to 221 and
            // names run 国寿意外1号 to 国寿意外21号.
            JsonObject plan = new JsonObject();
            plan.addProperty("fid", 200 + i);
            plan.addProperty("gs", "2");
            plan.addProperty("cfid", "12");
            plan.addProperty("name", "国寿意外" + i + "号");
            plan.addProperty("cplb", "");
            plan.addProperty("cpms", "产品说明" + (200 + i));
            plan.addProperty("imageURL", "{server}/bxj_web/img/product124.png");
            // Rows go straight into the server's table before the activity is built, so its first
            // load sees them.
            server.store.table("home_products").add(plan);
        }
        // No company extra here; the first page of 20 and the 3 types are awaited before picking a
        // type.
        activity = Robolectric.buildActivity(HomePlanActivity.class).setup().get();
        final ListView types = ReflectionHelpers.getField(activity, "lvInsurance");
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return plans().getCount() == 20 && types.getAdapter().getCount() == 3;
            }
        });

        // picking the accident type lists company 2's accident plans
        activity.findViewById(R.id.rl_insurance).performClick();
        // Picking type row 1 reloads from the start: a full page of 20 whose first plan is 国寿计划1号.
        types.performItemClick(row(types, 1), 1, 1);
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return plans().getCount() > 0;
            }
        });
        assertEquals("国寿计划1号", ((HomeProductBean) plans().getItem(0)).getName());
        assertEquals(20, plans().getCount());

        // the next page keeps the type: 2 more accident plans, no others
        scrollToEnd();
        // 22 = 国寿计划1号 plus 21 seeded; page one holds it and 国寿意外1–19号, so position 20 is 国寿意外20号
        // and the list stops at 22.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return plans().getCount() > 20;
            }
        });
        assertEquals(22, plans().getCount());
        assertEquals("国寿意外20号", ((HomeProductBean) plans().getItem(20)).getName());
    }

    @Test
    public void moreCompanySendsTheWantedCompany() {
        activity = Robolectric.buildActivity(HomePlanActivity.class).setup().get();
        // The link opens a dialog; filling company and phone and pressing sure closes it at once
        // and sends the request.
        ReflectionHelpers.<TextView>getField(activity, "tvMoreCompany").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_add_more_company1)).setText("泰康人寿");
        ((EditText) dialog.findViewById(R.id.et_add_more_phone1)).setText("13912345678");
        dialog.findViewById(R.id.tv_company_sure).performClick();
        assertFalse(dialog.isShowing());
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "提交成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Reads the first record, which is this submit only while the table held none before.
        JsonObject decision = server.store.table("home_decisions").get(0).getAsJsonObject();
        assertEquals("泰康人寿", decision.get("yjsj").getAsString());
        assertEquals("13912345678", decision.get("tel").getAsString());
    }

    private ListView list() {
        return (ListView) activity.findViewById(R.id.lv_plan);
    }

    /**
     * The adapter of lv_plan; its count is the number of plans loaded so far.
     */
    private android.widget.ListAdapter plans() {
        return list().getAdapter();
    }

    private void waitForPlans(final int count) {
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return plans().getCount() == count;
            }
        });
    }

    /**
     * getView with a null convertView inflates a fresh row for that position, so its mark can be
     * checked whether or not the row is on screen.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Drags the list up by a finger until its last row shows, and lets it settle. */
    private void scrollToEnd() {
        ListView list = list();
        // Idles first so the list is laid out and its height and last visible position are
        // current.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // At most 10 rounds, stopping once the last row shows; an empty list gives -1 on both
        // sides, so no round runs.
        for (int round = 0; round < 10 && list.getLastVisiblePosition() < list.getCount() - 1; round++) {
            long t = SystemClock.uptimeMillis();
            // the finger goes down inside the list, near its bottom edge
            int y = list.getHeight() - 10;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
            for (int i = 1; i <= 20; i++) {
                // Twenty moves of 15 px, 10 ms apart, drag the finger 300 px up over 200 ms before
                // it lifts at 300 ms.
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y - i * 15, 0));
            }
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, y - 300, 0));
            // A second of idle lets the fling settle and any page load it set off finish before
            // the loop checks again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        }
    }
}
