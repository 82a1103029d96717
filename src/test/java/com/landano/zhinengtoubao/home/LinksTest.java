package com.landano.zhinengtoubao.home;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.landano.zhinengtoubao.Backend;
import com.landano.zhinengtoubao.HttpClientRunner;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BannerDetailActivity;
import com.landano.zhinengtoubao.activity.CircleFriendActivity;
import com.landano.zhinengtoubao.activity.HomePlanActivity;
import com.landano.zhinengtoubao.activity.LoginActivity;
import com.landano.zhinengtoubao.activity.champion.ChampionLecturerAllActivity;
import com.landano.zhinengtoubao.activity.champion.ChampionLecturerDetailActivity;
import com.landano.zhinengtoubao.activity.champion.ChampionListLecturerRankActivity;
import com.landano.zhinengtoubao.activity.champion.ChampionMediaDetailActivity;
import com.landano.zhinengtoubao.activity.champion.ChampionMediaListActivity;
import com.landano.zhinengtoubao.activity.my.MyCollectionActivity;
import com.landano.zhinengtoubao.activity.my.MyFocusActivity;
import com.landano.zhinengtoubao.activity.my.MyFuDaiActivity;
import com.landano.zhinengtoubao.activity.my.MyGetMoneyActivity;
import com.landano.zhinengtoubao.activity.my.MyInformationActivity;
import com.landano.zhinengtoubao.activity.my.MyInviteActivity;
import com.landano.zhinengtoubao.activity.my.MyMessageActivity;
import com.landano.zhinengtoubao.activity.my.MyPayActivity;
import com.landano.zhinengtoubao.activity.my.MyTaskActivity;
import com.landano.zhinengtoubao.activity.mycard.HomeCardChangeActivity;
import com.landano.zhinengtoubao.activity.mycard.HomeCardLifeActivity;
import com.landano.zhinengtoubao.activity.myinvitation.InvitationActivity;
import com.landano.zhinengtoubao.activity.study.StudyClassifyActivity;
import com.landano.zhinengtoubao.backend.BackendServer;
import com.landano.zhinengtoubao.bean.MediaClassifyBean;
import com.landano.zhinengtoubao.bean.mecard.MeCardBean;
import com.landano.zhinengtoubao.myapp.MyApp;
import com.landano.zhinengtoubao.myapp.MyAppManager;
import com.landano.zhinengtoubao.util.HttpUrlUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Links from H5 pages (the public.jumpToOtherPage bridge, PageJumpUtils.H5jumpAndroid) to native screens. */
@RunWith(HttpClientRunner.class)
public class LinksTest {

    private static final Class<?>[] SIGNED_IN_ONLY = {MyInformationActivity.class, MyFocusActivity.class,
            MyCollectionActivity.class, MyPayActivity.class, MyFuDaiActivity.class, MyInviteActivity.class,
            MyMessageActivity.class, MyGetMoneyActivity.class, MyTaskActivity.class};
    private static final String[] SIGNED_IN_MARKS = {"app://myInfo", "app://myConcern", "app://myCollects",
            "app://myPayed", "app://myItems", "app://myInvite", "app://myMessage", "app://myIncome", "app://myTask"};

    /**
     * Started fresh in setUp; its url() prefixes the web links the page is opened with and jumps
     * to.
     */
    private BackendServer server;
    /**
     * Set by openPage; jump and the waits read started intents from its shadow, so openPage must
     * run before any jump.
     */
    private Activity page;

    @Before
    public void setUp() {
        server = Backend.start();
        // Resets state kept on the shared app object, so nothing an earlier test set carries over;
        // the second test depends on starting with no card bean.
        ReflectionHelpers.setField(MyAppManager.getMyApp(), "sp", null);
        MyAppManager.getMyApp().setMeCardBean(null);
    }

    @Test
    public void linksOpenTheirScreensWithTheirExtras() throws Exception {
        openPage();
        // Empty flags and an http URL open the banner screen, with the URL as "location" and the
        // title passed through unchanged.
        Intent intent = jump("", server.url() + "/bxj_web/headline/list.page", "头条");
        assertEquals(BannerDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(server.url() + "/bxj_web/headline/list.page", intent.getStringExtra("location"));
        assertEquals("头条", intent.getStringExtra("title"));

        assertEquals(HttpUrlUtils.HomeUrl.HOME_NEWS_PEOPLE, jump("", "app://study?module=newman", "新人必看").getStringExtra("location"));
        // For a category link the flags argument becomes the "id" extra: "3" in, "3" out; with
        // empty flags no "id" extra is put at all.
        assertEquals("3", jump("3", "app://study?module=category", "课程").getStringExtra("id"));
        intent = jump("", "app://study?module=category", "课程");
        assertEquals(StudyClassifyActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(intent.hasExtra("id"));

        // the company chosen on the home tab
        PreferenceManager.getDefaultSharedPreferences(MyApp.getContext()).edit().putLong("company_id", 2).commit();
        // The long 2 stored under "company_id" reaches HomePlanActivity as the int extra
        // "companySelectId"; the default 0 in the assert tells a missing extra apart.
        intent = jump("", "app://planbook", "方案大全");
        assertEquals(HomePlanActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("companySelectId", 0));

        assertEquals(CircleFriendActivity.class.getName(), jump("", "app://friendCircle", "").getComponent().getClassName());
        assertEquals(InvitationActivity.class.getName(), jump("", "app://invite", "").getComponent().getClassName());

        // The "type" parameter picks the screen: fl and jx open the media list with a
        // MediaClassifyBean whose fid is the id (5, 6); sp opens media detail with "mediaId"; js
        // opens all lecturers for id=all, else one lecturer's detail with "lecturerId".
        intent = jump("", "app://championsay?type=fl&id=5", "");
        assertEquals(ChampionMediaListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(5, ((MediaClassifyBean) intent.getSerializableExtra("classify")).getFid());
        assertEquals(6, ((MediaClassifyBean) jump("", "app://championsay?type=jx&id=6", "").getSerializableExtra("classify")).getFid());
        intent = jump("", "app://championsay?type=sp&id=9", "");
        assertEquals(ChampionMediaDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("9", intent.getStringExtra("mediaId"));
        assertEquals(ChampionLecturerAllActivity.class.getName(), jump("", "app://championsay?type=js&id=all", "").getComponent().getClassName());
        intent = jump("", "app://championsay?type=js&id=3", "");
        assertEquals(ChampionLecturerDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3", intent.getStringExtra("lecturerId"));
        // bd with module=js opens the lecturer rank, passing id 1 as the string extra "1".
        intent = jump("", "app://championsay?type=bd&id=1&module=js", "");
        assertEquals(ChampionListLecturerRankActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("id"));
    }

    @Test
    public void signedInOnlyLinksOpenLoginWhenSignedOut() throws Exception {
        openPage();
        // Signed out, each mark opens LoginActivity; the mark is the assert message, so a failure
        // names the link.
        for (String mark : SIGNED_IN_MARKS) {
            assertEquals(mark, LoginActivity.class.getName(), jump("", mark, "").getComponent().getClassName());
        }
        assertEquals(LoginActivity.class.getName(), jump("", "app://usercard", "").getComponent().getClassName());

        // After signing in, openPage builds a new page and drains any intents still queued, so the
        // loop sees only its own jumps.
        Backend.signIn("张三");
        openPage();
        for (int i = 0; i < SIGNED_IN_MARKS.length; i++) {
            assertEquals(SIGNED_IN_MARKS[i], SIGNED_IN_ONLY[i].getName(), jump("", SIGNED_IN_MARKS[i], "").getComponent().getClassName());
        }
        // no card loaded yet: it is loaded; 张三 has none, so the card editor opens
        assertNull(jump("", "app://usercard", ""));
        // Polls until some activity is started; peek leaves it queued, so getNextStartedActivity
        // below still returns it.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(page).peekNextStartedActivity() != null;
            }
        });
        Intent editor = shadowOf(page).getNextStartedActivity();
        assertEquals(HomeCardChangeActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("微名片编辑", editor.getStringExtra("title"));
        // the card loaded by the home tab opens its screen
        MeCardBean card = new MeCardBean();
        // A card already on the app opens HomeCardLifeActivity right away, with that bean under
        // "meCard"; its model 2 comes through.
        card.setModel(2);
        MyAppManager.getMyApp().setMeCardBean(card);
        Intent intent = jump("", "app://usercard", "");
        assertEquals(HomeCardLifeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, ((MeCardBean) intent.getSerializableExtra("meCard")).getModel());
    }

    /** A page as a banner opens it. */
    private void openPage() {
        // Builds the intent a banner tap would, pointing at links.page; setup() takes the activity
        // through to resumed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BannerDetailActivity.class)
                .putExtra("location", server.url() + "/bxj_web/active/links.page").putExtra("title", "活动");
        page = Robolectric.buildActivity(BannerDetailActivity.class, intent).setup().get();
        // Drains every intent the page started while loading, so the next jump returns only what
        // its own link started.
        while (shadowOf(page).getNextStartedActivity() != null) {
            continue;
        }
    }

    /** The page's script calls public.jumpToOtherPage(flags, url, title); returns the screen started. */
    private Intent jump(String flags, String url, String title) throws Exception {
        // Fetches the object registered under "public" on wv_banner; its method is looked up by
        // reflection with three String parameters.
        Object bridge = shadowOf((WebView) page.findViewById(R.id.wv_banner)).getJavascriptInterface("public");
        Method m = bridge.getClass().getMethod("jumpToOtherPage", String.class, String.class, String.class);
        m.invoke(bridge, flags, url, title);
        // Null when the link started nothing, as with usercard before a card is loaded.
        return shadowOf(page).getNextStartedActivity();
    }
}
