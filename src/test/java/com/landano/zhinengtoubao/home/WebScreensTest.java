/*
 * Drives the app's web-page screens under Robolectric against a backend started before each test,
 * checking which URL each WebView loaded, the title shown, and what the share and voice bridges
 * do. Tests reach a page's JavaScript bridges through the shadow WebView: call looks up a
 * registered interface by name and invokes one of its String-only methods by reflection, as page
 * script would. Shares are read from the last entry of ShareSDK.SHARES, so each check sees only
 * the latest share. The helpers voiceGoesBackToThePage and startAd are shared by several tests so
 * the plan page and the start-ad page go through the same voice and share steps.
 */
package com.landano.zhinengtoubao.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.landano.zhinengtoubao.Backend;
import com.landano.zhinengtoubao.HttpClientRunner;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BannerDetailActivity;
import com.landano.zhinengtoubao.activity.HomeMoreActivity;
import com.landano.zhinengtoubao.activity.HomePlanDetailActivity;
import com.landano.zhinengtoubao.activity.PushActivity;
import com.landano.zhinengtoubao.activity.RecorderActivity;
import com.landano.zhinengtoubao.activity.guide.GuideADActivity;
import com.landano.zhinengtoubao.backend.BackendServer;
import com.landano.zhinengtoubao.bean.ADBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.Map;

import cn.sharesdk.framework.ShareSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web screens: plan detail, banner links, the start ad, the more page and a pushed message. */
@RunWith(HttpClientRunner.class)
public class WebScreensTest {

    /**
     * Every expected page address below is built from this backend's url(), so the assertions
     * follow whatever address it reports.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        // A fresh reference is taken before each test.
        server = Backend.start();
    }

    @Test
    public void planDetailLoadsThePlanSharesItAndTakesAVoiceBack() throws Exception {
        // The title is shown as given, and the numeric id 102 becomes make102.page in the loaded
        // address.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomePlanDetailActivity.class)
                .putExtra("title", "平安计划2号").putExtra("id", 102);
        Activity plan = Robolectric.buildActivity(HomePlanDetailActivity.class, intent).setup().get();
        WebView web = (WebView) plan.findViewById(R.id.wv_plan_detail);
        // The plan page is make<id>.page under /bxj_web/plan with hd=1&hf=1 appended, so id 102
        // gives make102.page?hd=1&hf=1.
        assertEquals(server.url() + "/bxj_web/plan/make102.page?hd=1&hf=1", shadowOf(web).getLastLoadedUrl());
        assertEquals("平安计划2号", ((TextView) plan.findViewById(R.id.tv_plan_title)).getText().toString());

        // The share button does not share at once: it asks the page for its share data by loading
        // javascript:shareInfo(), and the page answers through the shareApi bridge.
        plan.findViewById(R.id.iv_plan_detail_share).performClick();
        assertEquals("javascript:shareInfo()", shadowOf(web).getLastLoadedUrl());
        // Plays the page's answer, a JSON string with title, desc, location and image, passed to
        // shareApi.shareInfo.
        call(web, "shareApi", "shareInfo", "{\"title\":\"平安计划2号\",\"desc\":\"好计划\",\"location\":\"" + server.url()
                + "/bxj_web/plan/detail102.page\",\"image\":\"\"}");
        // The shared url comes from the JSON location, detail102.page, not from the loaded
        // make102.page.
        Map<String, Object> shared = ShareSDK.SHARES.get(ShareSDK.SHARES.size() - 1);
        assertEquals("平安计划2号", shared.get("title"));
        assertEquals(server.url() + "/bxj_web/plan/detail102.page", shared.get("url"));

        voiceGoesBackToThePage(plan, web);

        // a volume key leaves the page open
        plan.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // onKeyDown is called directly, so only the activity's own key handling is exercised, not
        // view dispatch.
        assertFalse(plan.isFinishing());
    }

    /** A link to another site opens in the browser, away from the bridges; only the page's site gets the location. */
    @Test
    public void anotherSiteGetsNeitherThePageNorTheLocation() {
        // Only the id extra is needed for the link checks; no title is given.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomePlanDetailActivity.class).putExtra("id", 102);
        Activity plan = Robolectric.buildActivity(HomePlanDetailActivity.class, intent).setup().get();
        WebView web = (WebView) plan.findViewById(R.id.wv_plan_detail);
        // A link on the page's own server is loaded inside the WebView and becomes the last loaded
        // URL.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.url() + "/bxj_web/plan/detail102.page");
        assertEquals(server.url() + "/bxj_web/plan/detail102.page", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/offer.html");
        // The other site's link leaves the last loaded URL unchanged, so it never enters the
        // WebView that carries the bridges.
        assertEquals(server.url() + "/bxj_web/plan/detail102.page", shadowOf(web).getLastLoadedUrl());
        // Instead it is handed to the system as an ACTION_VIEW intent with the link as its data.
        Intent browser = shadowOf(plan).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://elsewhere.example/offer.html", browser.getDataString());

        // The geolocation check uses the start ad's WebView, whose chrome client answers
        // permission prompts.
        WebView ad = (WebView) startAd().findViewById(R.id.wv_banner);
        // A one-element array lets the anonymous callback write its answer back; each prompt
        // overwrites it.
        final boolean[] allowed = new boolean[1];
        GeolocationPermissions.Callback callback = new GeolocationPermissions.Callback() {
            @Override
            public void invoke(String origin, boolean allow, boolean retain) {
                allowed[0] = allow;
            }
        };
        // The backend's own origin, with its trailing slash, is allowed.
        shadowOf(ad).getWebChromeClient().onGeolocationPermissionsShowPrompt(server.url() + "/", callback);
        assertTrue(allowed[0]);
        // Because the array is reused and was true, false here proves the second prompt was
        // refused rather than left unanswered.
        shadowOf(ad).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://elsewhere.example", callback);
        assertFalse(allowed[0]);
    }

    @Test
    public void bannerPageShowsItsTitleAndSharesTheShownPage() {
        // Unlike the plan screen, the banner screen takes a full location and loads it unchanged,
        // with no hd or hf parameters added.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BannerDetailActivity.class)
                .putExtra("location", server.url() + "/bxj_web/active/double12.page").putExtra("title", "双十二活动");
        Activity banner = Robolectric.buildActivity(BannerDetailActivity.class, intent).setup().get();
        WebView web = (WebView) banner.findViewById(R.id.wv_banner);
        assertEquals(server.url() + "/bxj_web/active/double12.page", shadowOf(web).getLastLoadedUrl());
        assertEquals("双十二活动", ((TextView) banner.findViewById(R.id.tv_banner_title)).getText().toString());
        // Here the share uses the intent's title and location directly; no javascript:shareInfo()
        // round trip is involved.
        banner.findViewById(R.id.iv_banner_detail_share).performClick();
        Map<String, Object> shared = ShareSDK.SHARES.get(ShareSDK.SHARES.size() - 1);
        assertEquals("双十二活动", shared.get("title"));
        assertEquals(server.url() + "/bxj_web/active/double12.page", shared.get("url"));
    }

    @Test
    public void startAdShowsItsPageWithAShareMenuAndAVoiceBridge() throws Exception {
        // The start-ad page loads the ADBean's openUrl and shows its title.
        Activity page = startAd();
        WebView web = (WebView) page.findViewById(R.id.wv_banner);
        assertEquals(server.url() + "/bxj_web/ad/newcomer.page", shadowOf(web).getLastLoadedUrl());
        assertEquals("新人礼包", ((TextView) page.findViewById(R.id.tv_banner_title)).getText().toString());

        page.findViewById(R.id.iv_banner_detail_share).performClick();
        // The share menu is the PopupWindow held in the private field sharePop, read by reflection
        // since the test has no other handle on it; renaming that field breaks this line.
        PopupWindow menu = ReflectionHelpers.getField(page, "sharePop");
        assertTrue(menu.isShowing());
        // The menu's share row starts the same javascript:shareInfo() round trip as the plan page.
        menu.getContentView().findViewById(R.id.rl_pop_share_share).performClick();
        assertEquals("javascript:shareInfo()", shadowOf(web).getLastLoadedUrl());
        call(web, "shareApi", "shareInfo", "{\"title\":\"新人礼包\",\"desc\":\"\",\"location\":\"" + server.url()
                + "/bxj_web/ad/newcomer.page\",\"image\":\"\"}");
        assertEquals("新人礼包", ShareSDK.SHARES.get(ShareSDK.SHARES.size() - 1).get("title"));

        voiceGoesBackToThePage(page, web);
        // Besides shareApi and voice, the ad page registers a bridge named share.
        assertNotNull(shadowOf(web).getJavascriptInterface("share"));
    }

    /** Opens the start ad's page as GuideActivity does from the start ad (/index/init_ad.json). */
    private Activity startAd() {
        // Status and action are both set to 1; the assertions rely on the screen loading openUrl
        // and showing title from this bean.
        ADBean ad = new ADBean();
        ad.setStatus(1);
        ad.setAction(1);
        ad.setTitle("新人礼包");
        ad.setOpenUrl(server.url() + "/bxj_web/ad/newcomer.page");
        // The bean travels as the adBean extra, the screen's only input.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideADActivity.class).putExtra("adBean", ad);
        return Robolectric.buildActivity(GuideADActivity.class, intent).setup().get();
    }

    @Test
    public void morePageAndPushedMessageLoadTheirPages() {
        // The more page takes a relative url, which appears after server.url() + "/bxj_web" with
        // hd=1&hf=1 added.
        Intent more = new Intent(RuntimeEnvironment.getApplication(), HomeMoreActivity.class)
                .putExtra("url", "/plan/more.page").putExtra("title", "更多");
        Activity moreScreen = Robolectric.buildActivity(HomeMoreActivity.class, more).setup().get();
        assertEquals(server.url() + "/bxj_web/plan/more.page?hd=1&hf=1",
                shadowOf((WebView) moreScreen.findViewById(R.id.wv_plan)).getLastLoadedUrl());
        assertEquals("更多", ((TextView) moreScreen.findViewById(R.id.tv_more_title)).getText().toString());

        // The push screen gets a full URL yet still has hd=1&hf=1 appended.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), PushActivity.class)
                .putExtra("title", "新政解读").putExtra("url", server.url() + "/bxj_web/news/policy.page");
        Activity pushScreen = Robolectric.buildActivity(PushActivity.class, push).setup().get();
        assertEquals(server.url() + "/bxj_web/news/policy.page?hd=1&hf=1",
                shadowOf((WebView) pushScreen.findViewById(R.id.wb_push)).getLastLoadedUrl());
        assertEquals("新政解读", ((TextView) pushScreen.findViewById(R.id.tv_push_title)).getText().toString());

        // opened offline: the retry picture, whose tap loads the page once the network is back
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is saved so it can be restored; setting it to null leaves the
        // app with no active network.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        // A second push screen is built while offline, so its creation sees no network and shows
        // the retry picture.
        Activity offline = Robolectric.buildActivity(PushActivity.class, push).setup().get();
        assertEquals(View.VISIBLE, offline.findViewById(R.id.iv_push_disconnect).getVisibility());
        // The network is restored before the tap, and the tap then loads the same address the
        // online screen loaded.
        shadowOf(network).setActiveNetworkInfo(online);
        offline.findViewById(R.id.iv_push_disconnect).performClick();
        assertEquals(server.url() + "/bxj_web/news/policy.page?hd=1&hf=1",
                shadowOf((WebView) offline.findViewById(R.id.wb_push)).getLastLoadedUrl());
        assertEquals("新政解读", ((TextView) offline.findViewById(R.id.tv_push_title)).getText().toString());
    }

    /** The page's voice.action2 opens the recorder; the chosen voice goes back to the page's voiceItem. */
    private static void voiceGoesBackToThePage(Activity page, WebView web) throws Exception {
        // action2 takes the plan id and a second argument, both as strings; the id 102 comes back
        // as the recorder's planId extra.
        call(web, "voice", "action2", "102", "1");
        Intent recorder = shadowOf(page).getNextStartedActivity();
        assertEquals(RecorderActivity.class.getName(), recorder.getComponent().getClassName());
        // The recorder is started with from=10; the default 0 would mean the extra is absent.
        assertEquals(10, recorder.getIntExtra("from", 0));
        assertEquals("102", recorder.getStringExtra("planId"));
        // The result extras id, name and time are joined with commas into one argument of the
        // page's voiceItem, so 7, 开场白 and 30 become '7,开场白,30'.
        shadowOf(page).receiveResult(recorder, Activity.RESULT_OK,
                new Intent().putExtra("id", "7").putExtra("name", "开场白").putExtra("time", "30"));
        assertEquals("javascript:voiceItem('7,开场白,30')", shadowOf(web).getLastLoadedUrl());
    }

    /** Calls a bridge method as the page's script would. */
    private static void call(WebView web, String bridge, String method, String... args) throws Exception {
        // Finds the object registered under that bridge name; with no such bridge it is null and
        // getClass below throws.
        Object target = shadowOf(web).getJavascriptInterface(bridge);
        // Every parameter is declared String, so only bridge methods taking all Strings can be
        // reached; getMethod throws NoSuchMethodException otherwise.
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method m = target.getClass().getMethod(method, types);
        // setAccessible lets the call work when the bridge's class is not public, as with
        // anonymous or inner classes.
        m.setAccessible(true);
        // The String array is cast to Object[] so it is spread as the argument list instead of
        // passed as one argument.
        m.invoke(target, (Object[]) args);
    }
}
