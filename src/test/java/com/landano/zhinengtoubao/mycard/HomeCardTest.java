/*
 * Tests the business-card screens that the home screen's card entry opens, against the Backend
 * whose data store the tests read and change directly. setUp clears the app's saved card bean and
 * resets its tag array before each test. open builds HomeActivity, drains the activities it
 * started on its own, calls getMyCardInfo, and builds whichever screen next waits for. edit
 * presses a card's edit entry and builds the editor in the same way. Editor tests call waitForLoad
 * first. They then drive the list dialogs through pick, the style picker through its result, and
 * the photo dialog, gallery and crop through pickPicture. Saved cards are checked through the
 * meCard extra and the server store.
 */
package com.landano.zhinengtoubao.mycard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.landano.zhinengtoubao.Backend;
import com.landano.zhinengtoubao.HttpClientRunner;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.HomeActivity;
import com.landano.zhinengtoubao.activity.mycard.HomeCardBussnissActivity;
import com.landano.zhinengtoubao.activity.mycard.HomeCardChangeActivity;
import com.landano.zhinengtoubao.activity.mycard.HomeCardLifeActivity;
import com.landano.zhinengtoubao.activity.mycard.HomeCardSelectActivity;
import com.landano.zhinengtoubao.activity.mycard.HomeCardSimpleActivity;
import com.landano.zhinengtoubao.backend.BackendServer;
import com.landano.zhinengtoubao.bean.mecard.MeCardBean;
import com.landano.zhinengtoubao.bean.mecard.MeCardStyleImgBean;
import com.landano.zhinengtoubao.dialog.CardCompanyDialog;
import com.landano.zhinengtoubao.dialog.CardLookImageDialog;
import com.landano.zhinengtoubao.dialog.CardPositionDialog;
import com.landano.zhinengtoubao.dialog.CardTimeDialog;
import com.landano.zhinengtoubao.myapp.MyAppManager;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.landano.zhinengtoubao.util.PageJumpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import cn.sharesdk.framework.ShareSDK;
import wheel.ChangeAddressDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Business cards (issue 18), opened as the home tab's head grid "名片" does it for a signed-in user:
 * MainExhibitionFragment.getMyCardInfo() loads MECARD_LOAD_USERINFO and opens the card of the saved
 * model, or the editor when there is no card yet. 张三 has no card; 李老师 has a business card (model 3)
 * with two style photos and the certificate badge.
 */
@RunWith(HttpClientRunner.class)
public class HomeCardTest {

    /**
     * Set by each open call, and used again to ask the home fragment for the card after an edit.
     */
    private HomeActivity home;
    /**
     * The running backend. Tests read saved cards from its store and change its tables directly.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.start();
        // Clears the saved card so that each test's first open starts with no card bean in the
        // app.
        MyAppManager.getMyApp().setMeCardBean(null);
        // The app-wide tag array goes back to three zeros before every test.
        MyAppManager.getMyApp().tag = new int[3];
    }

    @Test
    public void savedCardShowsItsModelWithStylePhotosAndBadge() {
        // This account's card has model 3, so the entry opens HomeCardBussnissActivity.
        Activity card = myCard("李老师", HomeCardBussnissActivity.class);
        assertEquals("李老师", text(card, R.id.tv_mecard_name));
        assertEquals("平安保险", text(card, R.id.tv_mecard_fromcity));
        assertEquals("培训部", text(card, R.id.tv_mecard_deparment_value));
        // The two style photos give two rows in this list.
        assertEquals(2, ((ListView) card.findViewById(R.id.lv_mecard_style1)).getAdapter().getCount());
        assertTrue(card.findViewById(R.id.iv_mecard_cert).isShown());
    }

    @Test
    public void noCardOpensTheEditorWhoseSaveOpensTheCardOfTheChosenModel() throws Exception {
        // An account with no card is sent to the editor instead of a card screen.
        Activity editor = myCard("张三", HomeCardChangeActivity.class);
        assertEquals("微名片编辑", text(editor, R.id.tv_mecard_update_title));
        // The list dialogs can be used only once the editor's own load has answered.
        waitForLoad(editor);

        // company (its first position comes along, and MY_UPDATE stores it), then the position
        pick(editor, R.id.rl_mecard_company, CardCompanyDialog.class, R.id.pop_lv_company, 1);
        // Picking company row 1 also fills the position field with that company's first position.
        assertEquals("业务主管", text(editor, R.id.tv_mecard_position_update_value));
        // The company reaches shared preferences only after a request answers, so it is polled.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "中国人寿".equals(MyAppManager.getMyApp().getSharedPre(RuntimeEnvironment.getApplication()).getString("company", null));
            }
        });
        pick(editor, R.id.rl_mecard_position, CardPositionDialog.class, R.id.pop_lv_position, 1);
        // The time dialog reuses the company list's id. Its row 2 shows up later as the experience
        // value.
        pick(editor, R.id.et_mecard_time_update, CardTimeDialog.class, R.id.pop_lv_company, 2);
        // The district dialog is confirmed with the selection it opens with.
        editor.findViewById(R.id.rl_mecard_district).performClick();
        ((ChangeAddressDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_address_sure).performClick();
        ((TextView) editor.findViewById(R.id.et_mecard_dispartment_update)).setText("银保部");
        ((RadioButton) editor.findViewById(R.id.rb_mecard_female)).setChecked(true);

        // style: the picker answers "modle" 2 (生活风) for its first picture
        editor.findViewById(R.id.rl_mecard_style_update).performClick();
        // The style picker is started for a result. The test builds it, clicks its first picture
        // and hands its result code and Intent back to the editor, as the system would.
        Intent style = shadowOf(editor).getNextStartedActivityForResult().intent;
        HomeCardSelectActivity select = Robolectric.buildActivity(HomeCardSelectActivity.class, style).setup().get();
        select.findViewById(R.id.iv_select1).performClick();
        shadowOf(editor).receiveResult(style, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("生活风", text(editor, R.id.tv_mecard_type_update));

        // The head photo goes through the gallery and crop, so the save carries a newly uploaded
        // photo.
        editor.findViewById(R.id.rl_mecard_head_update).performClick();
        pickPicture(editor);
        editor.findViewById(R.id.btn_mecard_update_complete).performClick();

        // Saving a card of model 2 finishes the editor and starts HomeCardLifeActivity.
        Activity card = Robolectric.buildActivity(HomeCardLifeActivity.class, next(HomeCardLifeActivity.class)).setup().get();
        assertTrue(editor.isFinishing());
        assertEquals("张三", text(card, R.id.tv_mecard_name));
        assertEquals("营业部经理", text(card, R.id.tv_mecard_position));
        assertEquals("中国人寿(东城区)", text(card, R.id.tv_mecard_life_fromcity));
        assertEquals("银保部", text(card, R.id.tv_mecard_deparment_value));
        assertEquals("3-5年", text(card, R.id.tv_mecard_experience_value));
        // The chosen company's code is read from the server store, apart from the bean the card
        // received.
        assertEquals("2", server.store.find("cards", "name", "张三").get("companyCode").getAsString());
        assertEquals("22", bean(card.getIntent()).getJobCode());
        assertEquals(0, bean(card.getIntent()).getSex());
        // The photo is the uploaded one, not the card's earlier photo.
        assertTrue(bean(card.getIntent()).getPhoto().contains("_photo"));

        // the saved card is what the home grid opens now
        home.mainExhibitionFragment.getMyCardInfo();
        // Asking the home fragment again now opens the saved life card, which carries the
        // department typed in the editor.
        assertEquals("银保部", bean(next(HomeCardLifeActivity.class)).getDepartment());
    }

    @Test
    public void backFromTheEditorKeepsTheFormForTheNextEdit() {
        Activity editor = edit(myCard("李老师", HomeCardBussnissActivity.class));
        waitForLoad(editor);
        ((TextView) editor.findViewById(R.id.et_mecard_dispartment_update)).setText("理赔部");
        // Back finishes the editor without saving, so the server keeps the old department.
        editor.findViewById(R.id.rl_mecard_update_back).performClick();
        assertTrue(editor.isFinishing());

        // The card shows the saved department because nothing was sent.
        Activity card = Robolectric.buildActivity(HomeCardBussnissActivity.class, next(HomeCardBussnissActivity.class)).setup().get();
        assertEquals("培训部", text(card, R.id.tv_mecard_deparment_value));
        // no style was picked: a link to app://usercard still opens the business card
        PageJumpUtils.H5jumpAndroid(card, "app://usercard", "");
        // The Intent is read from the application's queue. The assertion message names the link if
        // nothing was started.
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("app://usercard opened nothing", link);
        assertEquals(HomeCardBussnissActivity.class.getName(), link.getComponent().getClassName());
        // Editing again shows the department typed before going back, so the form was kept in the
        // app, not reloaded from the server.
        assertEquals("理赔部", text(edit(card), R.id.et_mecard_dispartment_update));
    }

    @Test
    public void stylePhotosAreAddedLookedAtAndDeleted() throws Exception {
        final Activity editor = edit(myCard("李老师", HomeCardBussnissActivity.class));
        waitForLoad(editor);

        // the third slot is empty: it picks a picture and uploads it
        editor.findViewById(R.id.iv_style3).performClick();
        // An empty slot opens the photo dialog, and the picked picture is uploaded.
        pickPicture(editor);
        // The upload answers asynchronously, so its toast is polled.
        toast("图片上传成功");

        // now it holds a photo: look at it
        editor.findViewById(R.id.iv_style3).performClick();
        // For a filled slot, the alert's first item shows the photo.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CardLookImageDialog);

        // delete the first
        editor.findViewById(R.id.iv_style1).performClick();
        // The alert's second item deletes the photo.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        toast("图片删除成功");

        // The card is fetched again so that the photo list comes from the server after the add and
        // the delete.
        home.mainExhibitionFragment.getMyCardInfo();
        List<String> left = new ArrayList<String>();
        for (MeCardStyleImgBean img : bean(next(HomeCardBussnissActivity.class)).getUserImgs()) {
            left.add(img.getFid());
        }
        // The card had photos 1 and 2. Adding one gives 1, 2 and 3, and deleting the first leaves
        // 2 and 3.
        assertEquals("[2, 3]", left.toString());
    }

    @Test
    public void shareSendsTheCardsShareUrl() throws Exception {
        Activity card = myCard("李老师", HomeCardBussnissActivity.class);
        card.findViewById(R.id.ll_mecard_business_share).performClick();
        // ShareSDK.SHARES records every share, and the last one is this card's.
        Map<String, Object> share = ShareSDK.SHARES.get(ShareSDK.SHARES.size() - 1);
        assertEquals("李老师的个人名片", share.get("title"));
        // The shared url is the card's share url with the card's id, 1, appended.
        assertEquals(bean(card.getIntent()).getShareUrl() + "1", share.get("url"));
        assertTrue(share.get("url").toString().startsWith(HttpUrlUtils.http + "/userCard/card.page?fid=1"));
    }

    /** The simple card's message and call icons ask for a share first, and then start the message and the call. */
    @Test
    public void simpleCardContactsTheCardsPhoneAfterAShare() {
        Backend.signIn("李老师");
        // Setting the stored card's model to 1 makes the entry open the simple card.
        server.store.find("cards", "name", "李老师").addProperty("model", 1);
        Activity card = open(HomeCardSimpleActivity.class);
        card.findViewById(R.id.iv_mecard_phone).performClick();
        // Before any share, the phone icon only shows a toast.
        assertEquals("分享后才可使用哦", ShadowToast.getTextOfLatestToast());
        card.findViewById(R.id.ll_mecard_simple_share).performClick();
        card.findViewById(R.id.iv_mecard_phone).performClick();
        // After a share, the phone icon starts an SMS to the card's number.
        Intent message = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, message.getAction());
        assertEquals("smsto:13800000002", message.getDataString());
        card.findViewById(R.id.iv_mecard_call).performClick();
        // The call needs a confirmation in an alert first.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_company_sure).performClick();
        Intent call = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel://13800000002", call.getDataString());
    }

    /** The save sends the card's photo back as "photo"; the phone number there replaced it. */
    @Test
    public void savingWithoutANewHeadPhotoKeepsThePhoto() {
        Activity editor = edit(myCard("李老师", HomeCardBussnissActivity.class));
        waitForLoad(editor);
        // Saving without picking a new head photo still sends the card's existing photo url.
        editor.findViewById(R.id.btn_mecard_update_complete).performClick();
        assertEquals(HttpUrlUtils.http + "/img/user2.png", bean(next(HomeCardBussnissActivity.class)).getPhoto());
    }

    /** With no company to offer, "我的职位" has no positions to show (it used to crash). */
    @Test
    public void positionWithoutCompaniesShowsNothing() {
        Backend.signIn("张三");
        // Emptying the companies table leaves the position picker nothing to list.
        server.store.table("card_companys").asList().clear();
        Activity editor = open(HomeCardChangeActivity.class);
        waitForLoad(editor);
        editor.findViewById(R.id.rl_mecard_position).performClick();
        // No position dialog opens, so the latest dialog is some other kind.
        assertFalse(ShadowDialog.getLatestDialog() instanceof CardPositionDialog);
    }

    /** Signs in and opens "名片" as the home grid does; returns the card screen it opens. */
    private Activity myCard(String name, Class<? extends Activity> expected) {
        // The sign-in comes first, so the home screen that open builds sees this account.
        Backend.signIn(name);
        return open(expected);
    }

    private Activity open(Class<? extends Activity> expected) {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Empties the queue so that next sees only what getMyCardInfo starts. The loop body is
        // empty because getNextStartedActivity removes the Intent it returns.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop what the home screen started itself
        }
        home.mainExhibitionFragment.getMyCardInfo();
        return Robolectric.buildActivity(expected, next(expected)).setup().get();
    }

    /** Presses "编辑" on a card screen and opens the editor it starts. */
    private Activity edit(Activity card) {
        // The business card uses a different edit entry id from the other models.
        card.findViewById(card instanceof HomeCardBussnissActivity ? R.id.rl_mecard_update2 : R.id.rl_mecard_update1).performClick();
        return Robolectric.buildActivity(HomeCardChangeActivity.class, next(HomeCardChangeActivity.class)).setup().get();
    }

    /** Waits for the editor's MECARD_LOAD_USERINFO: the first style slot answers once the card came. */
    private static void waitForLoad(final Activity editor) {
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The click is repeated on every poll, because a click before the load opens no
                // alert.
                editor.findViewById(R.id.iv_style1).performClick();
                Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                return dialog != null && dialog.isShowing();
            }
        });
        // Dismissing the alert keeps it from passing as the latest dialog in the next step.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
    }

    /** Opens a list dialog by clicking the view and picks the row. */
    private static void pick(Activity editor, int view, Class<? extends Dialog> type, int list, int row) {
        editor.findViewById(view).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(type.isInstance(dialog));
        ListView listView = (ListView) dialog.findViewById(list);
        // Clicks a new row view and passes the row index as both position and id.
        listView.performItemClick(listView.getAdapter().getView(row, null, listView), row, row);
    }

    /** Chooses "从相册选择" in PhotoUtils' dialog, answers the gallery and then the crop as their apps would. */
    private static void pickPicture(Activity activity) throws Exception {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 is the album choice.
        shadowOf(dialog).clickOnItem(1);
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Answers the gallery with a content uri. The app then starts the crop for a result.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        // EXTRA_OUTPUT names the file the app reads after the crop, so a picture fetched from the
        // backend is written there.
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        InputStream in = new URL(HttpUrlUtils.http + "/img/picked.png").openStream();
        OutputStream out = new FileOutputStream(output.getPath());
        byte[] buffer = new byte[4096];
        // Copies in 4096-byte chunks and stops when read returns no bytes.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        out.close();
        // RESULT_OK with no Intent stands for a crop that wrote its output file. The upload
        // follows from here.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
    }

    /** Waits for the app to start the activity and returns its Intent. */
    private static Intent next(final Class<? extends Activity> expected) {
        // A one-element array lets the anonymous Callable hand the Intent back.
        final Intent[] started = new Intent[1];
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll takes the next Intent off the queue, so Intents for other classes are
                // dropped while waiting.
                started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return started[0] != null && started[0].getComponent() != null && expected.getName().equals(started[0].getComponent().getClassName());
            }
        });
        return started[0];
    }

    private static void toast(final String text) {
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private static MeCardBean bean(Intent intent) {
        // The card screens and the editor carry the card as a serialized MeCardBean under meCard.
        return (MeCardBean) intent.getSerializableExtra("meCard");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
