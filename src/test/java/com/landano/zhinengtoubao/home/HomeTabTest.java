/*
 * Tests the home tab fragment inside HomeActivity. Its grids and banners are built from the
 * server's home configuration, and it falls back to the database cache when the server fails.
 * Products page on a pull up and refresh on a pull down. It also covers the company popup and its
 * add-company form, head entries that need sign-in and resume after it, new-item and red-point
 * markers, and the message badge. setUp resets the app's preference and database singletons, and
 * open() builds a fresh activity and waits for products. The helpers look for views in the
 * fragment or the list's headers, and click grid items the way an AdapterView would.
 */
package com.landano.zhinengtoubao.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.landano.zhinengtoubao.Backend;
import com.landano.zhinengtoubao.HttpClientRunner;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.HomeActivity;
import com.landano.zhinengtoubao.activity.BannerDetailActivity;
import com.landano.zhinengtoubao.activity.HomePlanActivity;
import com.landano.zhinengtoubao.activity.LoginActivity;
import com.landano.zhinengtoubao.activity.my.MyMessageActivity;
import com.landano.zhinengtoubao.activity.myinvitation.InvitationActivity;
import com.landano.zhinengtoubao.dialog.ProgressDialog;
import com.landano.zhinengtoubao.activity.HomePlanDetailActivity;
import com.landano.zhinengtoubao.bean.HomeProductBean;
import com.landano.zhinengtoubao.backend.BackendServer;
import com.landano.zhinengtoubao.bean.homeicon.HomeIconBean;
import com.landano.zhinengtoubao.bean.homeicon.HomeIconBean1;
import com.landano.zhinengtoubao.bean.homeicon.HomeIconBean2;
import com.landano.zhinengtoubao.bean.homeicon.HomeIconBean3;
import com.landano.zhinengtoubao.bean.HomeCompanyBean;
import com.landano.zhinengtoubao.myapp.MyApp;
import com.lidroid.xutils.DbUtils;
import com.landano.zhinengtoubao.myapp.MyAppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab (MainExhibitionFragment in HomeActivity) against the backend stand-in. */
@RunWith(HttpClientRunner.class)
public class HomeTabTest {

    /**
     * Gives the tests access to the backend's store, to change the home configuration and to read
     * what the app submitted.
     */
    private BackendServer server;
    /**
     * Kept so a test can pause and resume HomeActivity, which is how the app's return from another
     * screen is acted out.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    /**
     * The home tab fragment's view; reset by every open().
     */
    private View root;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        // the app keeps its preferences and database in singletons that outlive one test's
        // application: start blank, with the preferences of this test's application
        ReflectionHelpers.setField(MyAppManager.getMyApp(), "sp", null);
        // The default preferences are cleared as well, so stored choices, read markers and message
        // ids from earlier tests are gone.
        PreferenceManager.getDefaultSharedPreferences(MyApp.getContext()).edit().clear().commit();
        // Each home table is created if missing and then emptied, so the cache fallback can show
        // only rows this test's answers stored.
        DbUtils db = MyAppManager.getMyApp().getDbUtils();
        for (Class<?> table : new Class<?>[]{HomeIconBean.class, HomeIconBean1.class, HomeIconBean2.class,
                HomeIconBean3.class, HomeProductBean.class, HomeCompanyBean.class}) {
            db.createTableIfNotExist(table);
            db.deleteAll(table);
        }
    }

    @Test
    public void homeScreenShowsItsSectionsAndFallsBackToTheirCache() throws Exception {
        open();
        GridView head = (GridView) find(R.id.gv_home_banner_head);
        assertEquals(4, head.getAdapter().getCount());
        assertEquals("微名片", text(head, 0, R.id.tv_home_banner_head));
        assertEquals(2, ((GridView) find(R.id.gv_home_banner_head2)).getAdapter().getCount());
        assertEquals(1, ((GridView) find(R.id.gv_home_banner_bottom)).getAdapter().getCount());
        assertEquals("新人必看", ((HomeIconBean2) ((AdapterView<?>) find(R.id.viewflow2)).getAdapter().getItem(1)).getTitle());
        assertEquals("名人专访", MyAppManager.getMyApp().getList().get(1).getTitle());
        // The answer was also written to the HomeIconBean table, 4 rows; the second open below
        // shows these rows when the server fails.
        assertEquals(4, MyAppManager.getMyApp().getDbUtils().findAll(HomeIconBean.class).size());

        // the server fails: a new home screen shows what the last answer left in the cache
        server.store.table("home_conf").add(new JsonObject());
        // The new activity must build its head grid from the cached rows alone, including the
        // plans entry at index 2.
        open();
        head = (GridView) find(R.id.gv_home_banner_head);
        assertEquals(4, head.getAdapter().getCount());
        assertEquals("计划书", text(head, 2, R.id.tv_home_banner_head));
    }


    @Test
    public void productsPageOnPullUpRefreshOnPullDownAndOpenTheirPlan() {
        open();
        // The first page holds 20 products.
        assertEquals(20, products().getCount());
        // Selecting the last row puts the list at its end, so the upward pull that follows asks
        // for the next page.
        list().setSelection(list().getAdapter().getCount() - 1);
        // A negative dy drags the finger up.
        pull(-1600);
        // 23 is the first 20 plus the 3 products left.
        waitForProducts(23);
        assertEquals("平安计划23号", ((HomeProductBean) products().getItem(22)).getName());

        // every product loaded: a further pull up asks for nothing and says so
        list().setSelection(list().getAdapter().getCount() - 1);
        pull(-1600);
        assertEquals(23, products().getCount());
        // Once every product is loaded, a further pull up fetches nothing and only shows the
        // completion label.
        assertEquals(View.VISIBLE, find(R.id.tv_home_complete).getVisibility());

        list().setSelection(0);
        // From the top, a downward pull refreshes the list back to the first page of 20.
        pull(1600);
        waitForProducts(20);

        // Positions include the list's headers, so headers + 1 is product index 1, the second
        // plan, with id 102.
        list().performItemClick(null, list().getHeaderViewsCount() + 1, 0);
        Intent plan = next();
        assertEquals(HomePlanDetailActivity.class.getName(), plan.getComponent().getClassName());
        assertEquals("平安计划2号", plan.getStringExtra("title"));
        assertEquals(102, plan.getIntExtra("id", 0));
    }


    @Test
    public void choosingACompanyReloadsItsProductsOpensItsPlansAndIsKept() {
        open();
        root.findViewById(R.id.rl_exhibition_sign).performClick();
        // The popup is a private field of the fragment, read by reflection.
        PopupWindow popup = ReflectionHelpers.getField(home.mainExhibitionFragment, "popupWindow");
        assertTrue(popup.isShowing());
        GridView companies = (GridView) popup.getContentView().findViewById(R.id.gv_pop_company);
        assertEquals(3, companies.getAdapter().getCount());
        assertEquals("中国人寿", text(companies, 0, R.id.tv_pop_company_item));

        // Choosing the first company opens its plans with id 2, closes the popup and reloads the
        // products to that company's 3.
        click(companies, 0);
        Intent plans = next();
        assertEquals(HomePlanActivity.class.getName(), plans.getComponent().getClassName());
        assertEquals(2, plans.getIntExtra("companySelectId", 0));
        assertFalse(popup.isShowing());
        waitForProducts(3);
        assertEquals("国寿计划1号", ((HomeProductBean) products().getItem(0)).getName());
        assertEquals("中国人寿", ((TextView) root.findViewById(R.id.tv_exhibition_company_top)).getText().toString());

        // the next start restores the choice: its products, and the plans entry opens its plans
        open();
        // The new activity restores the chosen company and loads its products instead of the full
        // list.
        waitForProducts(3);
        assertEquals("国寿计划1号", ((HomeProductBean) products().getItem(0)).getName());
        click((GridView) find(R.id.gv_home_banner_head), 2);
        // The plans entry now carries the kept id 2, where the default at 851 is 1.
        assertEquals(2, next().getIntExtra("companySelectId", 0));
    }

    @Test
    public void addingACompanyChecksTheFormAndSendsItsNameAndPhone() {
        open();
        root.findViewById(R.id.rl_exhibition_sign).performClick();
        PopupWindow popup = ReflectionHelpers.getField(home.mainExhibitionFragment, "popupWindow");
        popup.getContentView().findViewById(R.id.tv_add_more_company).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        TextView companyError = (TextView) dialog.findViewById(R.id.tv_company_tixing);
        TextView phoneError = (TextView) dialog.findViewById(R.id.tv_phone_tixing);

        // Submitting the empty form shows both error labels.
        dialog.findViewById(R.id.tv_company_sure).performClick();
        assertEquals(View.VISIBLE, companyError.getVisibility());
        assertEquals(View.VISIBLE, phoneError.getVisibility());

        ((EditText) dialog.findViewById(R.id.et_add_more_company1)).setText("泰康人寿");
        ((EditText) dialog.findViewById(R.id.et_add_more_phone1)).setText("12345");
        // The company name now passes, but "12345" fails the phone check, so nothing reaches
        // home_decisions.
        dialog.findViewById(R.id.tv_company_sure).performClick();
        assertEquals(View.GONE, companyError.getVisibility());
        assertEquals("请输入正确的手机号码", phoneError.getText().toString());
        assertEquals(0, server.store.table("home_decisions").size());

        ((EditText) dialog.findViewById(R.id.et_add_more_phone1)).setText("13912345678");
        // A valid 11-digit phone closes the dialog; the request is asynchronous, so the test waits
        // for the success toast.
        dialog.findViewById(R.id.tv_company_sure).performClick();
        assertFalse(dialog.isShowing());
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "提交成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The server stores the company name under yjsj and the phone under tel.
        JsonObject decision = server.store.table("home_decisions").get(0).getAsJsonObject();
        assertEquals("泰康人寿", decision.get("yjsj").getAsString());
        assertEquals("13912345678", decision.get("tel").getAsString());
    }


    @Test
    public void headGridOpensItsScreensAndResumesThemAfterSigningIn() {
        open();
        GridView head = (GridView) find(R.id.gv_home_banner_head);
        // Head item 3 opens a link page, passing its URL as the location extra.
        click(head, 3);
        Intent link = next();
        assertEquals(BannerDetailActivity.class.getName(), link.getComponent().getClassName());
        assertEquals(server.url() + "/bxj_web/headline/list.page?v=20261201", link.getStringExtra("location"));
        click(head, 2);
        assertEquals(1, next().getIntExtra("companySelectId", 0));

        // Head item 1 needs a signed-in user, so without one it starts the login screen.
        click(head, 1);
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        Backend.signIn("张三");
        // Takes one more started Intent off the queue, so the Intent checked after the resume is
        // the one the resume starts.
        next();
        // Returning to home resumes the entry that asked for sign-in, which now opens the
        // invitation screen.
        controller.pause().resume();
        assertEquals(InvitationActivity.class.getName(), next().getComponent().getClassName());
        click(head, 1);
        assertEquals(InvitationActivity.class.getName(), next().getComponent().getClassName());

        // the card needs the card data (MECARD_LOAD_USERINFO) first: it is asked for while "加载中" shows
        Backend.start();
        click(head, 0);
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        Backend.signIn("张三");
        next();
        controller.pause().resume();
        final Dialog loading = ShadowDialog.getLatestDialog();
        // On return, the card entry first loads the card data behind a ProgressDialog, which
        // closes when the answer arrives.
        assertTrue(loading instanceof ProgressDialog && loading.isShowing());
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !loading.isShowing();
            }
        });
    }


    @Test
    public void gridsAndBannersOpenTheirLinksAndKeepTheirRedPoints() {
        open();
        GridView features = (GridView) find(R.id.gv_home_banner_head2);
        // item() builds a fresh view from the adapter, so the new-item marker reflects the
        // adapter's state at each call.
        assertEquals(View.VISIBLE, item(features, 0).findViewById(R.id.iv_new).getVisibility());
        click(features, 0);
        assertEquals(server.url() + "/bxj_web/free/listFreeInsurances.page?v=20261201", next().getStringExtra("location"));
        assertEquals(View.GONE, item(features, 0).findViewById(R.id.iv_new).getVisibility());
        click(features, 1);
        assertEquals(HomePlanActivity.class.getName(), next().getComponent().getClassName());

        GridView activities = (GridView) find(R.id.gv_home_banner_bottom);
        click(activities, 0);
        assertEquals("双十二活动", next().getStringExtra("title"));
        assertEquals(View.GONE, item(activities, 0).findViewById(R.id.iv_new).getVisibility());

        // the video banner switches to the champion tab
        AdapterView<?> banners = (AdapterView<?>) find(R.id.viewflow2);
        // Banner 0 is the video banner; it starts HomeActivity, and the idle plus pause and resume
        // applies the switch to the champion tab.
        banners.performItemClick(null, 0, 0);
        assertEquals(HomeActivity.class.getName(), next().getComponent().getClassName());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        controller.pause().resume();
        assertTrue(((RadioButton) home.findViewById(R.id.rbtn_main_study)).isChecked());

        // the server updates a feature and drops the video banner: the refreshed screen marks the
        // feature read before with a red point, and a banner click opens the banner shown
        JsonObject feature = server.store.table("home_conf").get(4).getAsJsonObject();
        // Only the version query of feature 4's pageUrl changes; entry 6, the video banner, is
        // then removed.
        feature.addProperty("pageUrl", feature.get("pageUrl").getAsString().replace("v=20261201", "v=20261215"));
        server.store.table("home_conf").remove(6);
        list().setSelection(0);
        // Pulling down from the top reloads the configuration, which is complete once a single
        // banner remains.
        pull(1600);
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((AdapterView<?>) find(R.id.viewflow2)).getAdapter().getCount() == 1;
            }
        });
        // The feature that was read before now shows a red point because its URL changed.
        assertEquals(View.VISIBLE, item(features, 0).findViewById(R.id.iv_red_point).getVisibility());
        // The same banner view now holds only the remaining banner, which opens its page in
        // BannerDetailActivity.
        banners.performItemClick(null, 0, 0);
        Intent banner = next();
        assertEquals(BannerDetailActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals(server.url() + "/bxj_web/newPeoplePass/showNewPeople.page", banner.getStringExtra("location"));
    }

    @Test
    public void messageIconShowsTheBadgeAndOpensTheMessages() {
        open();
        // Without a signed-in user, the message icon starts the login screen.
        root.findViewById(R.id.iv_exhibition_message).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

        Backend.signIn("张三");
        next();
        controller.pause().resume();
        final View badge = root.findViewById(R.id.iv_message_tishi);
        // After sign-in and return, the badge appears once the unread check answers.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return badge.getVisibility() == View.VISIBLE;
            }
        });
        root.findViewById(R.id.iv_exhibition_message).performClick();
        assertEquals(MyMessageActivity.class.getName(), next().getComponent().getClassName());
        // Opening the messages hides the badge.
        assertEquals(View.GONE, badge.getVisibility());

        // every message read (the newest id of each type stored under its type): no badge
        MyAppManager.getMyApp().getSharedPre(home).edit().putString("系统消息", "3").putString("任务消息", "2").commit();
        open();
        controller.pause().resume();
        // A second of idling lets the asynchronous unread check finish before the badge is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(View.GONE, root.findViewById(R.id.iv_message_tishi).getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    /** Opens HomeActivity as the launcher's path does and waits for the home tab's products. */
    private void open() {
        // setup() runs create, start and resume, so the fragment's view exists and its loads have
        // started.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        root = home.mainExhibitionFragment.getView();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return products().getCount() > 0;
            }
        });
    }

    private void waitForProducts(final int count) {
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return products().getCount() == count;
            }
        });
    }

    /** Drags a finger down (dy > 0) or up over the pull-to-refresh layout and lifts it. */
    private void pull(float dy) {
        // Pending posted work, including the delayed steps of any earlier refresh, runs before the
        // new gesture.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        View layout = root.findViewById(R.id.refreshview);
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y=800 and moves in 40 equal steps to 800 + dy; with dy = -1600
        // each step is 40px up.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 800, 0));
        for (int i = 1; i <= 40; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 800 + dy * i / 40, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 800 + dy, 0));
    }

    private ListView list() {
        return (ListView) root.findViewById(R.id.lv_home_refresh);
    }

    /** The product adapter inside the list's header/footer wrapper. */
    private android.widget.ListAdapter products() {
        // The ListView wraps its adapter because of the headers and footer; the wrapped adapter
        // holds only products, so its counts exclude them.
        return ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter();
    }

    /** A view of the fragment, or of one of the list's two headers. */
    private View find(int id) {
        // Views in the list headers may not be under root, so each header is built through the
        // adapter until the id is found; the loop stops at the first match.
        View view = root.findViewById(id);
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list().getAdapter();
        for (int i = 0; view == null && i < adapter.getHeadersCount(); i++) {
            view = adapter.getView(i, null, list()).findViewById(id);
        }
        return view;
    }

    /** The item view at the position, made by the adapter as the grid would. */
    private static View item(AdapterView<?> parent, int position) {
        // A new view is made on each call, so it shows the adapter's current data rather than what
        // is on screen.
        return parent.getAdapter().getView(position, null, parent);
    }

    private static String text(AdapterView<?> parent, int position, int id) {
        return ((TextView) item(parent, position).findViewById(id)).getText().toString();
    }

    private static void click(AdapterView<?> parent, int position) {
        // The item's own view is passed, with its position also used as the id.
        parent.performItemClick(item(parent, position), position, position);
    }

    private static Intent next() {
        // Each call takes one started Intent off the queue; it returns null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
