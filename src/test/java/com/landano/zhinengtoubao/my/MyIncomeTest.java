/*
 * Robolectric tests of the income screen, reached from the my tab through the lucky bag. Each test
 * signs in through openMyTab, clicks through to MyGetMoneyActivity and checks what that screen
 * shows or starts. The server returned in setUp is kept so a test can edit its store mid-test and
 * then open the same intent again to see the changed answer. Loading is asynchronous, so every
 * check on fetched data goes through waitFor or the loaded helper rather than asserting right
 * after open.
 */
package com.landano.zhinengtoubao.my;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.landano.zhinengtoubao.Backend;
import com.landano.zhinengtoubao.HttpClientRunner;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BannerDetailActivity;
import com.landano.zhinengtoubao.activity.LoginActivity;
import com.landano.zhinengtoubao.activity.my.MyFuDaiActivity;
import com.landano.zhinengtoubao.activity.my.MyGetMoneyActivity;
import com.landano.zhinengtoubao.activity.my.MyGetMoneyDetatilActivity;
import com.landano.zhinengtoubao.activity.my.MyRenZhengActivity;
import com.landano.zhinengtoubao.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.concurrent.Callable;

import static com.landano.zhinengtoubao.my.MyListsUi.click;
import static com.landano.zhinengtoubao.my.MyListsUi.open;
import static com.landano.zhinengtoubao.my.MyListsUi.openMyTab;
import static com.landano.zhinengtoubao.my.MyListsUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A teacher's income, MyGetMoneyActivity and its details (issue 17 job 7). */
@RunWith(HttpClientRunner.class)
public class MyIncomeTest {

    /**
     * Handle on the current test's backend. Its store is edited directly to change the
     * certification state or to drop the login between screens.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        // Started before every test; the returned server is the one the tests edit through its
        // store.
        server = Backend.start();
    }

    @Test
    public void incomeShowsTheSumsAndWithdrawDependsOnTheCertification() {
        // Signs in as 李老师 because MyListsTest expects rl_my_money to be hidden for 张三, so only
        // this account reaches the income row.
        View tab = openMyTab("李老师");
        MyFuDaiActivity bag = open(MyFuDaiActivity.class, click(tab.findViewById(R.id.rl_my_fudai), MyFuDaiActivity.class));
        // The intent is kept so the income screen can be opened twice, before and after the store
        // is edited.
        Intent intent = click(bag.findViewById(R.id.rl_my_money), MyGetMoneyActivity.class);
        // loaded blocks until the total has arrived, so the today line asserted next already holds
        // fetched data.
        MyGetMoneyActivity income = loaded(open(MyGetMoneyActivity.class, intent));
        assertEquals("今日收益￥0.00", ((TextView) income.findViewById(R.id.tv_my_money_today)).getText().toString());

        // not certified: the state of the certification
        income.findViewById(R.id.btn_my_money_withdrawal).performClick();
        // startedLater rather than started, since the withdraw click asks the server first and the
        // certification screen starts only once it answers.
        Intent state = MyListsUi.startedLater(MyRenZhengActivity.class);
        assertTrue(state.hasExtra("state"));

        // certified: the cash page
        server.store.find("real_infos", "userId", 2).addProperty("realAuditStatus", "2");
        // The store edit reaches the screen only through a new fetch, so a fresh activity is built
        // from the kept intent instead of reusing income.
        MyGetMoneyActivity certified = loaded(open(MyGetMoneyActivity.class, intent));
        Intent cash = click(certified.findViewById(R.id.btn_my_money_withdrawal), BannerDetailActivity.class);
        // With realAuditStatus set to "2", the same withdraw button now opens the cash page in
        // BannerDetailActivity, checked by the end of its location extra.
        assertTrue(cash.getStringExtra("location").endsWith("/my/cashApply.page"));

        // details, newest first
        MyGetMoneyDetatilActivity details = open(MyGetMoneyDetatilActivity.class,
                click(certified.findViewById(R.id.tv_my_money_detail), MyGetMoneyDetatilActivity.class));
        // Final so the anonymous Callable below can read it.
        final ListView rows = (ListView) details.findViewById(R.id.lv_my_getmoney_detail);
        // Polls the adapter until the three detail rows of this account are in; asserting at once
        // would run before the list has loaded.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter().getCount() == 3;
            }
        });
        // With rows present, the empty-income placeholder must be hidden.
        assertEquals(View.GONE, details.findViewById(R.id.rl_no_income).getVisibility());
    }

    @Test
    public void anEndedLoginOpensLoginActivity() {
        View tab = openMyTab("李老师");
        MyFuDaiActivity bag = open(MyFuDaiActivity.class, click(tab.findViewById(R.id.rl_my_fudai), MyFuDaiActivity.class));
        Intent intent = click(bag.findViewById(R.id.rl_my_money), MyGetMoneyActivity.class);
        // The store is reset only after the intent was taken, so the tab and the lucky bag loaded
        // while signed in and only the income request meets the reset store.
        server.store.reset();
        open(MyGetMoneyActivity.class, intent);
        // Asserts that the class started once the server answered is LoginActivity.
        MyListsUi.startedLater(LoginActivity.class);
    }

    /** The income screen once the sums are shown. */
    private static MyGetMoneyActivity loaded(final MyGetMoneyActivity income) {
        // Polls until the total shows the amount expected for this account; callers assert other
        // fields only after this returns.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "￥47.50".equals(((TextView) income.findViewById(R.id.tv_my_money_total)).getText().toString());
            }
        });
        return income;
    }
}
