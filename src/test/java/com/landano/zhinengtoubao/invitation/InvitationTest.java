/*
 * Walks the invitation screens end to end under Robolectric: the home activity with its template
 * grid, recent grid and paged list of the user's own invitations, the edit form, the venue
 * pickers, the web preview and the share screen. Screens are chained by hand: a click makes the
 * app start an activity, started() waits for that intent and removes it from the queue, and the
 * test builds the next activity from it or delivers it to an existing controller with newIntent.
 * Each test signs in and grants location permissions first, and most waits go through
 * Backend.waitFor because lists and saves fill in only after the backend answers. Ids, names and
 * counts in the assertions follow the backend's data for the signed-in user.
 */
package com.landano.zhinengtoubao.invitation;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.landano.zhinengtoubao.Backend;
import com.landano.zhinengtoubao.HttpClientRunner;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.myinvitation.InvitationActivity;
import com.landano.zhinengtoubao.activity.myinvitation.InvitationAddressActivity;
import com.landano.zhinengtoubao.activity.myinvitation.InvitationAreaActivity;
import com.landano.zhinengtoubao.activity.myinvitation.InvitationEditActivity;
import com.landano.zhinengtoubao.activity.myinvitation.InvitationShareActivity;
import com.landano.zhinengtoubao.activity.myinvitation.InvitationWebActivity;
import com.landano.zhinengtoubao.bean.myinvitation.InviteBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Invitation jobs (issue 19): home with its two tabs, create, share, edit and delete. */
@RunWith(HttpClientRunner.class)
public class InvitationTest {

    /**
     * Base URL of the backend, used for expected page addresses.
     */
    private String server;

    @Before
    public void setUp() {
        server = Backend.start().url();
        // 张三 is signed in for every test; one test signs in another user afterwards.
        Backend.signIn("张三");
        // location granted before, so the editor asks nothing
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Drops intents queued during setup so started() sees only those the test triggers.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @Test
    public void homeShowsTemplatesRecentAndMinePaged() {
        // The controller is kept so tests can later pause, resume or hand it a new intent.
        ActivityController<InvitationActivity> home = openHome();
        AdapterView<?> templates = home.get().findViewById(R.id.gv_invitation_modle);
        // Seven templates in the grid; the recent grid then lists three names in backend order.
        assertEquals(7, templates.getAdapter().getCount());
        AdapterView<?> recent = home.get().findViewById(R.id.gv_invitation_rencently);
        assertEquals("新品发布会 周年庆典 保险知识讲堂", names(recent));
        assertEquals(View.VISIBLE, home.get().findViewById(R.id.ll_invitation_recently).getVisibility());

        // Position 1 is the second recent invitation, whose id 11 appears as inviteId=11 in the
        // page URL.
        click(recent, 1);
        Intent page = started(InvitationWebActivity.class);
        assertEquals(server + "/bxj_web/invitePage/invite.page?inviteId=11", page.getStringExtra("pageUrl"));
        // The page is fetched over HTTP to check the backend serves it with that invitation's
        // name.
        assertTrue(fetch(page.getStringExtra("pageUrl")).contains("周年庆典"));
        Activity web = Robolectric.buildActivity(InvitationWebActivity.class, page).setup().get();
        assertEquals(page.getStringExtra("pageUrl"), shadowOf((WebView) web.findViewById(R.id.wv_invitation_detail)).getLastLoadedUrl());
        assertEquals("周年庆典", text(web, R.id.tv_invitation_title));

        ListView mine = openMine(home.get());
        // The first page of the list holds 10 rows; scrolling to its end requests the next page,
        // bringing the count to 12.
        assertEquals(10, mine.getCount());
        scrollToEnd(mine);
        Backend.waitFor(() -> mine.getCount() == 12);
        assertEquals("新春答谢会", ((InviteBean) mine.getItemAtPosition(11)).getName());
        // A second scroll to the end with no further page gives the no-more-data toast.
        scrollToEnd(mine);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());

        // Pausing and resuming reloads the list from its first page, so the count drops back to
        // 10.
        home.pause().resume();
        Backend.waitFor(() -> mine.getCount() == 10);
    }

    @Test
    public void createFromTemplatePreviewAndSave() {
        ActivityController<InvitationActivity> home = openHome();
        // Template position 0 opens the editor with modleType 5, so grid position and template
        // type differ.
        click((AdapterView<?>) home.get().findViewById(R.id.gv_invitation_modle), 0);
        Intent create = started(InvitationEditActivity.class);
        assertEquals(5, create.getIntExtra("modleType", 0));
        ActivityController<InvitationEditActivity> edit = Robolectric.buildActivity(InvitationEditActivity.class, create).setup();
        Activity form = edit.get();
        type(form, R.id.et_invitation_name_value, "王先生");
        type(form, R.id.et_invitation_activity_value, "夏日答谢会");
        form.findViewById(R.id.rl_invitation5).performClick();
        // The row opens an AlertDialog whose view is a DatePicker; its months count from zero, so
        // month 5 appears as 06 in the text below.
        AlertDialog date = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) shadowOf(date).getView()).updateDate(2017, 5, 18);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the chosen date reaches its field before the time dialog opens.
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.rl_invitation_time).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(18, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Date and time sit in separate fields, joined here with one space.
        assertEquals("2017-06-18 18:30", text(form, R.id.et_invitation_time_value) + " " + text(form, R.id.et_invitation_time_mvalue));

        // The venue is typed by hand, not picked from search results; the address field joins
        // venue and room with two spaces.
        pickVenue(edit, "国贸大酒店", "3层宴会厅");
        assertEquals("国贸大酒店  3层宴会厅", text(form, R.id.et_invitation_address_value));
        type(form, R.id.et_invitation_company_value, "示例保险");
        // One-key complete writes the body from the activity name, date, time and address, with
        // two spaces between date and time as well as between venue and room.
        form.findViewById(R.id.tv_invitation_onekey_complete).performClick();
        String body = text(form, R.id.et_invitation_text);
        assertEquals("我们非常荣幸的邀请您作为嘉宾出席夏日答谢会,本次活动将于2017-06-18  18:30在国贸大酒店  3层宴会厅举行,真诚的期待您的到来,谢谢！", body);
        // The counter shows the body's length over a limit of 140.
        assertEquals(body.length() + "/140", text(form, R.id.tv_invitation_text_count));

        // Preview starts the invitation page with a pageUrl extra; fetching it shows the typed
        // guest name after 尊敬的.
        form.findViewById(R.id.tv_invitation_preview).performClick();
        Intent preview = started(InvitationWebActivity.class);
        assertTrue(fetch(preview.getStringExtra("pageUrl")).contains("尊敬的王先生"));
        Activity web = Robolectric.buildActivity(InvitationWebActivity.class, preview).setup().get();
        // The save button shows on a preview, so saving happens from the page, not the form.
        assertEquals(View.VISIBLE, web.findViewById(R.id.tv_invitation_save).getVisibility());
        web.findViewById(R.id.tv_invitation_save).performClick();
        InviteBean saved = started(InvitationShareActivity.class).getParcelableExtra("invitationBean");
        // a new invitation is previewed without the update flag, for no invitation exists yet
        assertNull(preview.getStringExtra("update"));
        // Saved as new invitation 14 with template type 5 and the company as contact name.
        assertEquals("14 夏日答谢会 5 示例保险", saved.getId() + " " + saved.getName() + " " + saved.getModelType() + " " + saved.getContactName());
        assertEquals("1", saved.getUserId());
    }

    @Test
    public void shareOnSixPlatformsThenDoneShowsMine() {
        ActivityController<InvitationActivity> home = openHome();
        AdapterView<?> recent = home.get().findViewById(R.id.gv_invitation_rencently);
        // Called only to wait until the recent grid has loaded before item 0 is read.
        names(recent);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvitationShareActivity.class)
                .putExtra("invitationBean", (InviteBean) recent.getAdapter().getItem(0));
        Activity share = Robolectric.buildActivity(InvitationShareActivity.class, intent).setup().get();
        // Grid positions in order, each expected to share under this platform name.
        String[] platforms = {"Wechat", "WechatMoments", "QQ", "QZone", "SinaWeibo", "WechatFavorite"};
        for (int i = 0; i < platforms.length; i++) {
            // Each platform click shares and then starts InvitationActivity.
            click((AdapterView<?>) share.findViewById(R.id.gv_invitation_send_share), i);
            // the finished share leaves for InvitationActivity's "mine" tab
            assertEquals("share", started(InvitationActivity.class).getStringExtra("shareTag"));
            Map<String, Object> shared = ShareSDK.SHARES.get(ShareSDK.SHARES.size() - 1);
            assertEquals(platforms[i], shared.get("platform"));
            // Positions 2 and 3 carry the link under titleUrl, the rest under url; all six share
            // the fid=12 page of the first recent invitation.
            assertEquals(server + "/bxj_web/invitePage/share.page?fid=12", shared.get(i == 2 || i == 3 ? "titleUrl" : "url"));
        }
        assertTrue(share.isFinishing());

        // A fresh share screen, because the last one finished after sharing.
        share = Robolectric.buildActivity(InvitationShareActivity.class, intent).setup().get();
        share.findViewById(R.id.tv_invitation_send_complete).performClick();
        // The done button's intent goes to the existing home with newIntent, which must switch it
        // to its list tab and load the first page of 10.
        home.newIntent(started(InvitationActivity.class));
        // The list view may not exist until its tab's fragment is created, hence the null check
        // before the count.
        Backend.waitFor(() -> ((ListView) home.get().findViewById(R.id.lv_invitaiton)) != null
                && ((ListView) home.get().findViewById(R.id.lv_invitaiton)).getCount() == 10);
        assertTrue(((RadioButton) home.get().findViewById(R.id.rb_invitation)).isChecked());
        assertTrue(home.get().getSupportFragmentManager().findFragmentByTag("invitation").isVisible());
    }

    @Test
    public void editFromMineAndFromItsPageThenDelete() {
        ActivityController<InvitationActivity> home = openHome();
        ListView mine = openMine(home.get());
        // Row 0's view is built from the adapter to reach its update button, which opens the
        // editor on that invitation.
        mine.getAdapter().getView(0, null, mine).findViewById(R.id.rl_invitation_update).performClick();
        Activity form = Robolectric.buildActivity(InvitationEditActivity.class, started(InvitationEditActivity.class)).setup().get();
        assertEquals("新品发布会", text(form, R.id.et_invitation_activity_value));
        type(form, R.id.et_invitation_activity_value, "秋季新品发布会");
        form.findViewById(R.id.tv_invitation_preview).performClick();
        Activity web = Robolectric.buildActivity(InvitationWebActivity.class, started(InvitationWebActivity.class)).setup().get();
        web.findViewById(R.id.tv_invitation_save).performClick();
        InviteBean saved = started(InvitationShareActivity.class).getParcelableExtra("invitationBean");
        // Editing keeps id 12 and saves the new name under it.
        assertEquals("12 秋季新品发布会", saved.getId() + " " + saved.getName());

        // from its page: the InvitationDialog's edit, previewed unchanged, keeps its id
        click(mine, 1);
        web = Robolectric.buildActivity(InvitationWebActivity.class, started(InvitationWebActivity.class)).setup().get();
        // The page's share icon opens a dialog whose update entry opens the editor.
        web.findViewById(R.id.iv_invitation_detail_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_invitation_update).performClick();
        form = Robolectric.buildActivity(InvitationEditActivity.class, started(InvitationEditActivity.class)).setup().get();
        form.findViewById(R.id.tv_invitation_preview).performClick();
                Intent preview = started(InvitationWebActivity.class);
        // Previewed without changes, the invitation still carries its id 11.
        assertEquals("11 周年庆典", ((InviteBean) preview.getParcelableExtra("invitationBean")).getId() + " "
                + ((InviteBean) preview.getParcelableExtra("invitationBean")).getName());

        // Deletion goes through a confirm dialog; the list shrinks to 9 and a toast reports
        // success.
        mine.getAdapter().getView(0, null, mine).findViewById(R.id.rl_invitation_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        Backend.waitFor(() -> mine.getCount() == 9);
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        // After reloading, 10 rows are back but headed by 周年庆典, so the deleted row does not
        // return.
        home.pause().resume();
        Backend.waitFor(() -> mine.getCount() == 10);
        assertEquals("周年庆典", ((InviteBean) mine.getItemAtPosition(0)).getName());
    }

    @Test
    public void backThenContinueEditingStillUpdatesTheSameInvitation() {
        ListView mine = openMine(openHome().get());
        mine.getAdapter().getView(0, null, mine).findViewById(R.id.rl_invitation_update).performClick();
        Activity form = Robolectric.buildActivity(InvitationEditActivity.class, started(InvitationEditActivity.class)).setup().get();
        type(form, R.id.et_invitation_activity_value, "冬季新品发布会");
        // back asks to discard the change; "继续编辑" stays on the form
        form.findViewById(R.id.iv_invitation_info_back).performClick();
        // Cancel in the discard dialog is the button that keeps editing.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_cancel).performClick();
        // The form stays open with the typed change.
        assertFalse(form.isFinishing());
        form.findViewById(R.id.tv_invitation_preview).performClick();
        Activity web = Robolectric.buildActivity(InvitationWebActivity.class, started(InvitationWebActivity.class)).setup().get();
        web.findViewById(R.id.tv_invitation_save).performClick();
        // the same invitation is updated, not saved as a new one
        InviteBean saved = started(InvitationShareActivity.class).getParcelableExtra("invitationBean");
        // Still id 12: going back and continuing must not turn the form into a new invitation.
        assertEquals("12 冬季新品发布会", saved.getId() + " " + saved.getName());
    }

    @Test
    public void incompleteFormsAndDuplicateNamesAreRefused() {
        // Type 2 with no invitation gives a blank create form.
        Intent create = new Intent(RuntimeEnvironment.getApplication(), InvitationEditActivity.class).putExtra("modleType", 2);
        Activity form = Robolectric.buildActivity(InvitationEditActivity.class, create).setup().get();
        // Checks run in order: the activity name first, the date for one-key complete, then the
        // body for preview.
        form.findViewById(R.id.tv_invitation_preview).performClick();
        assertEquals("活动名称不能为空！", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_invitation_activity_value, "理财沙龙");
        form.findViewById(R.id.tv_invitation_onekey_complete).performClick();
        assertEquals("活动日期不能为空！", ShadowToast.getTextOfLatestToast());
        // Date and time are typed straight into their fields, skipping the pickers.
        type(form, R.id.et_invitation_time_value, "2017-06-18");
        type(form, R.id.et_invitation_time_mvalue, "09:00");
        type(form, R.id.et_invitation_address_value, "望京SOHO");
        form.findViewById(R.id.tv_invitation_preview).performClick();
        assertEquals("邀请函正文不能为空！", ShadowToast.getTextOfLatestToast());
        // With a date present, one-key complete fills the body and puts 贵宾 in the empty guest
        // name.
        form.findViewById(R.id.tv_invitation_onekey_complete).performClick();
        assertEquals("贵宾", text(form, R.id.et_invitation_name_value));
        form.findViewById(R.id.tv_invitation_preview).performClick();
        // The form passes every local check; the backend then refuses the name as a duplicate, so
        // the toast follows a round trip and no preview starts.
        Backend.waitFor(() -> "邀请函名称重复".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void venuePickedWhileEditingReachesThePreview() {
        ListView mine = openMine(openHome().get());
        mine.getAdapter().getView(0, null, mine).findViewById(R.id.rl_invitation_update).performClick();
        ActivityController<InvitationEditActivity> edit = Robolectric.buildActivity(InvitationEditActivity.class, started(InvitationEditActivity.class)).setup();
        // The picked venue replaces the edited invitation's address.
        pickVenue(edit, "中国大饭店", "2层");
        edit.get().findViewById(R.id.tv_invitation_preview).performClick();
        // The previewed bean joins venue and room with two spaces and has empty longitude and
        // latitude.
        InviteBean previewed = started(InvitationWebActivity.class).getParcelableExtra("invitationBean");
        // a typed venue that is no search result has no coordinates: the old venue's must not stay
        assertEquals("中国大饭店  2层//", previewed.getAddress() + "/" + previewed.getLng() + "/" + previewed.getLat());
    }

    @Test
    public void deletingTheLastShowsTheEmptyViewAndItsButtonLeadsToTemplates() {
        // Switches to a user with one invitation, as asserted below.
        Backend.signIn("李老师");
        ActivityController<InvitationActivity> home = openHome();
        ListView mine = openMine(home.get());
        assertEquals(1, mine.getCount());
        mine.getAdapter().getView(0, null, mine).findViewById(R.id.rl_invitation_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        View empty = home.get().findViewById(R.id.rl_have_invitation);
        // Deleting the only row shows the empty view in place of the list.
        Backend.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        home.get().findViewById(R.id.btn_create_invitation).performClick();
        // The empty view's create button switches to the template tab.
        assertTrue(((RadioButton) home.get().findViewById(R.id.rb_style)).isChecked());
        View recent = home.get().findViewById(R.id.ll_invitation_recently);
        // On that tab the recent row is hidden and the invitation fragment is not visible.
        Backend.waitFor(() -> recent.getVisibility() == View.GONE && !home.get().getSupportFragmentManager()
                .findFragmentByTag("invitation").isVisible());
    }

    /** InvitationActivity as the home tab's head grid and app://invite open it: no extras. */
    private ActivityController<InvitationActivity> openHome() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvitationActivity.class);
        return Robolectric.buildActivity(InvitationActivity.class, intent).setup();
    }

    private ListView openMine(InvitationActivity home) {
        // The list view exists only once its tab's fragment is shown, hence the null check while
        // waiting for its first rows.
        home.findViewById(R.id.rb_invitation).performClick();
        Backend.waitFor(() -> home.findViewById(R.id.lv_invitaiton) != null
                && ((ListView) home.findViewById(R.id.lv_invitaiton)).getCount() > 0);
        return home.findViewById(R.id.lv_invitaiton);
    }

    /** Edit → InvitationAreaActivity → InvitationAddressActivity (typed venue) → area → edit. */
    private void pickVenue(ActivityController<InvitationEditActivity> edit, String venue, String room) {
        // Row 6 opens the area screen, whose second row opens the address search.
        edit.get().findViewById(R.id.rl_invitation6).performClick();
        ActivityController<InvitationAreaActivity> area = Robolectric.buildActivity(InvitationAreaActivity.class,
                started(InvitationAreaActivity.class)).setup();
        area.get().findViewById(R.id.rl_invitation2).performClick();
        Activity address = Robolectric.buildActivity(InvitationAddressActivity.class, started(InvitationAddressActivity.class)).setup().get();
        type(address, R.id.et_invitation_address_search, venue);
        // Confirming a typed venue starts the area screen again; that intent goes to the same area
        // controller with newIntent instead of a new activity.
        address.findViewById(R.id.btn_invitation_address_confirm).performClick();
        area.newIntent(started(InvitationAreaActivity.class));
        type(area.get(), R.id.et_invitation_area_detail_value, room);
        // Saving the area starts the editor again, delivered to the open editor with newIntent.
        area.get().findViewById(R.id.tv_invitation_area_save).performClick();
        edit.newIntent(started(InvitationEditActivity.class));
    }

    /** The next activity started (waiting for the stand-in's answer), which must be of that class. */
    private static Intent started(Class<? extends Activity> expected) {
        Intent[] next = new Intent[1];
        // Polls until an intent is queued and removes it in the same step, so each call consumes
        // exactly one started activity; a leftover earlier intent would be returned first.
        Backend.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // Fails unless the started activity is of the expected class.
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Waits for the grid of recent invitations and gives their names. */
    private static String names(AdapterView<?> grid) {
        // Waits for the first items because the grid fills after the backend answers.
        Backend.waitFor(() -> grid.getAdapter().getCount() > 0);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Names are joined with single spaces, three names giving three words.
            names.append(i > 0 ? " " : "").append(((InviteBean) grid.getAdapter().getItem(i)).getName());
        }
        return names.toString();
    }

    private static void click(AdapterView<?> view, int position) {
        // Clicks the row view built from the adapter, with its id equal to its position.
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
    }

    /** Scrolls the list to its last row and lets it settle, as a finger would. */
    private static void scrollToEnd(ListView list) {
        // The scroll listener is called directly instead of scrolling the list.
        AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
        // Reports the last three rows visible: first visible at count minus 3, three visible,
        // count in total; for 10 rows that is rows 7 to 9.
        listener.onScroll(list, list.getCount() - 3, 3, list.getCount());
        // An idle state follows the scroll, as when a finger lifts.
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The page the stand-in serves at that address. */
    private static String fetch(String url) {
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter makes next() return the whole stream as one token, read as UTF-8;
            // an empty page makes next() throw NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } catch (java.io.IOException e) {
            // IO failures become unchecked so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
