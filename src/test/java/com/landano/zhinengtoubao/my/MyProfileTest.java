/*
 * Robolectric tests for the profile screen MyInformationActivity, the lecturer info and
 * certification screens it leads to, and the certification route from the income page's withdraw
 * button. Tests sign in with Backend.signIn and open screens from the intents that the MyTabTest
 * helpers capture. They drive dialogs and the gallery and crop flow through Robolectric shadows,
 * and poll with Backend.waitFor because values come from the backend asynchronously. Saved changes
 * are checked by building a fresh activity, or by pausing and resuming one, so each check shows
 * what the backend stored. Several static helpers are shared by the tests.
 */
package com.landano.zhinengtoubao.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.landano.zhinengtoubao.Backend;
import com.landano.zhinengtoubao.HttpClientRunner;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.my.MyGetMoneyActivity;
import com.landano.zhinengtoubao.activity.my.MyInformationActivity;
import com.landano.zhinengtoubao.activity.my.MyInformationNicknameActivity;
import com.landano.zhinengtoubao.activity.my.MyRenZhengActivity;
import com.landano.zhinengtoubao.activity.my.MyRenZhengInfoActivity;
import com.landano.zhinengtoubao.activity.my.MyTeachInfoActivity;
import com.landano.zhinengtoubao.activity.my.MyTeachShenQingActivity;
import com.landano.zhinengtoubao.dialog.CardCompanyDialog;
import com.landano.zhinengtoubao.dialog.CardPositionDialog;
import com.landano.zhinengtoubao.dialog.CardTimeDialog;
import com.landano.zhinengtoubao.myapp.MyApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import static com.landano.zhinengtoubao.my.MyTabTest.click;
import static com.landano.zhinengtoubao.my.MyTabTest.openMyTab;
import static com.landano.zhinengtoubao.my.MyTabTest.target;
import static com.landano.zhinengtoubao.my.MyTabTest.text;
import static com.landano.zhinengtoubao.my.MyTabTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile (MyInformationActivity and the pages it opens) and the lecture certification. */
@RunWith(HttpClientRunner.class)
public class MyProfileTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    /** The profile page opened from the my tab, once MY_INFO has answered. */
    static ActivityController<MyInformationActivity> openProfile() {
        // The tab's information row must start MyInformationActivity; target reads the class name
        // from the intent.
        Intent open = click(openMyTab(), R.id.rl_my_information);
        assertEquals(MyInformationActivity.class.getName(), target(open));
        // The controller is returned, not the activity, so callers can pause and resume the
        // screen.
        final ActivityController<MyInformationActivity> controller = Robolectric.buildActivity(MyInformationActivity.class, open).setup();
        // The sex line shows 未设置 until the profile answer arrives, so its change marks the load;
        // an account with no sex stored would never satisfy this wait.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !"未设置".equals(text(controller.get(), R.id.tv_my_sex));
            }
        });
        return controller;
    }

    /** Clicks the view until the dialog of the type shows (its choices arrive from the stand-in). */
    static Dialog dialogOf(final Activity activity, final int id, final Class<? extends Dialog> type) {
        // Clicks inside the condition: the dialog only opens once its choices have arrived, so
        // each poll clicks again until the latest dialog is of the type and showing, and that
        // latest one is returned.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                activity.findViewById(id).performClick();
                return type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    static void pickItem(Dialog dialog, int listId, int position) {
        // Clicks the item through the list's shadow, then idles the main looper so the work that
        // the click posts runs before the caller asserts.
        shadowOf((ListView) dialog.findViewById(listId)).performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses the gallery in PhotoUtils' dialog, picks a picture and lets the crop write its file. */
    static void pickPhoto(Activity activity) throws Exception {
        // Item 1 of PhotoUtils' source dialog is the gallery choice.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        ShadowActivity shadow = shadowOf(activity);
        // A 600-byte file in the cache directory serves as the picked picture; its file URI
        // answers the gallery request.
        File picture = new File(activity.getCacheDir(), "picked.jpg");
        write(picture, 600);
        // Each request is taken from the shadow before its result is delivered, because
        // receiveResult needs the request's intent.
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        // The crop output file is written, with 800 bytes, before the crop result so the screen
        // finds it when the result arrives.
        write(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 800);
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void sexCompanyPositionAndYearsAreSavedAndShownAgain() {
        Backend.signIn("张三");
        MyInformationActivity info = openProfile().get();
        // The profile starts with 女, so the sex choice below is a real change.
        assertEquals("女", text(info, R.id.tv_my_sex));
        info.findViewById(R.id.rl_my_sex).performClick();
        // Item 0 of the sex dialog; the fresh page later shows 男.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        // Company list item 1 is the company checked at the end; after it, the position line reads
        // 客户经理 before a position has been picked.
        pickItem(dialogOf(info, R.id.rl_my_company, CardCompanyDialog.class), R.id.pop_lv_company, 1);
        assertEquals("客户经理", text(info, R.id.tv_my_position));
        // The position dialog's item 1 and the years dialog's item 2 are later expected to show as
        // 营业部经理 and 3-5年.
        pickItem(dialogOf(info, R.id.rl_my_position, CardPositionDialog.class), R.id.pop_lv_position, 1);
        // The years dialog reuses the list id pop_lv_company.
        pickItem(dialogOf(info, R.id.rl_my_experience, CardTimeDialog.class), R.id.pop_lv_company, 2);

        // a new profile page reads what the stand-in saved (asked again on every resume)
        final ActivityController<MyInformationActivity> again = Robolectric.buildActivity(MyInformationActivity.class).setup();
        // Built with no intent; the poll repeats pause and resume until the saved years and
        // position appear.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                again.pause().resume();
                return "3-5年".equals(text(again.get(), R.id.tv_my_experience))
                        && "营业部经理".equals(text(again.get(), R.id.tv_my_position));
            }
        });
        // Sex and company are asserted only after the wait, on the same refreshed screen.
        assertEquals("男", text(again.get(), R.id.tv_my_sex));
        assertEquals("中国人寿", text(again.get(), R.id.tv_my_company));
    }

    @Test
    public void nicknameAndAvatarChange() throws Exception {
        Backend.signIn("张三");
        MyInformationActivity info = openProfile().get();
        // The nickname screen is built from the intent the row click started; its field starts
        // with the current name.
        final MyInformationNicknameActivity nickname = Robolectric.buildActivity(MyInformationNicknameActivity.class,
                click(info, R.id.rl_my_nickname)).setup().get();
        EditText name = (EditText) nickname.findViewById(R.id.et_my_nickname);
        assertEquals("张三", name.getText().toString());
        name.setText("");
        nickname.findViewById(R.id.btn_my_save).performClick();
        // An empty name is refused on the screen itself, so its toast is there at once, with no
        // wait.
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        // spaces pass the screen's check and the server refuses them: the screen stays, the name too
        name.setText("   ");
        nickname.findViewById(R.id.btn_my_save).performClick();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "服务器错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // After the server refuses, the screen stays open and the login info keeps the old name.
        assertFalse(nickname.isFinishing());
        assertEquals("张三", MyApp.getLoginInfo().getName());
        name.setText("张小三");
        nickname.findViewById(R.id.btn_my_save).performClick();
        // A valid name closes the screen only after the server accepts; then the stored login info
        // carries the new name.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return nickname.isFinishing();
            }
        });
        assertEquals("张小三", MyApp.getLoginInfo().getName());

        info.findViewById(R.id.rl_my_icon).performClick();
        // The avatar row opens PhotoUtils' dialog, which pickPhoto answers with a gallery picture
        // and a written crop file.
        pickPhoto(info);
        // the tab's header asks the stand-in again: the new name and the uploaded photo
        final Activity home = openMyTab();
        // Polls the login info's photo URL, where the upload's new path first shows once the tab
        // refetches.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MyApp.getLoginInfo().getPhoto().contains("/img/upload/photo1_");
            }
        });
        // The tab header shows the nickname saved above.
        assertEquals("张小三", text(home, R.id.tv_my_name));
    }

    @Test
    public void lecturerSavesSalaryAndHonors() {
        Backend.signIn("李老师");
        final MyInformationActivity info = openProfile().get();
        // The certification row is visible for the lecturer account.
        assertEquals(View.VISIBLE, info.findViewById(R.id.rl_my_renzheng).getVisibility());
        Intent open = click(info, R.id.rl_my_renzheng);
        // The row's intent carries the current salary and honors to the edit screen.
        assertEquals("100万", open.getStringExtra("yearSalary"));
        final MyTeachInfoActivity teach = Robolectric.buildActivity(MyTeachInfoActivity.class, open).setup().get();
        LinearLayout honors = (LinearLayout) teach.findViewById(R.id.ll_my_rongru);
        // Two honors are loaded; each honor is a LinearLayout whose first child is the text field.
        assertEquals(2, honors.getChildCount());
        // Adds a third honor row, at index 2, which is then given a text.
        teach.findViewById(R.id.tv_my_addrongyu).performClick();
        ((EditText) ((LinearLayout) honors.getChildAt(2)).getChildAt(0)).setText("十佳讲师");
        teach.findViewById(R.id.rl_my_salary).performClick();
        // The salary dialog also uses the list id pop_lv_company; item 2 is expected to read
        // 20-50万.
        pickItem(ShadowDialog.getLatestDialog(), R.id.pop_lv_company, 2);
        assertEquals("20-50万", text(teach, R.id.et_my_salary));
        teach.findViewById(R.id.rl_teach_info_create).performClick();
        // Finishing marks the save answered by the server.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return teach.isFinishing();
            }
        });

        // A new profile fetch builds a new intent, so its extras reflect what was saved: the new
        // salary and 3 honors.
        Intent reopened = click(openProfile().get(), R.id.rl_my_renzheng);
        assertEquals("20-50万", reopened.getStringExtra("yearSalary"));
        assertEquals(3, reopened.getParcelableArrayListExtra("honors").size());
    }

    @Test
    public void backAsksBeforeDiscardingAnEditedHonor() {
        Backend.signIn("李老师");
        // The same intent is used for both builds below, so each starts with the same loaded
        // honors.
        Intent open = click(openProfile().get(), R.id.rl_my_renzheng);
        // nothing changed: back closes at once
        MyTeachInfoActivity teach = Robolectric.buildActivity(MyTeachInfoActivity.class, open).setup().get();
        teach.findViewById(R.id.rl_teach_info_back).performClick();
        // Back with nothing changed finishes the screen without a dialog.
        assertTrue(teach.isFinishing());

        // a loaded honor reworded: back asks first and the screen stays
        teach = Robolectric.buildActivity(MyTeachInfoActivity.class, open).setup().get();
        // Rewording loaded honor 0 counts as an edit even though no honor was added.
        LinearLayout honors = (LinearLayout) teach.findViewById(R.id.ll_my_rongru);
        ((EditText) ((LinearLayout) honors.getChildAt(0)).getChildAt(0)).setText("金牌讲师");
        teach.findViewById(R.id.rl_teach_info_back).performClick();
        assertFalse("closed without asking", teach.isFinishing());
        // The discard question is the latest alert dialog, and it must be showing.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        assertEquals("是否放弃对资料的修改？", shadowOf(ask).getMessage().toString());
    }

    /** Fills MyTeachShenQingActivity and sends it; waits until it has finished. */
    static void apply(final MyTeachShenQingActivity apply) throws Exception {
        ((EditText) apply.findViewById(R.id.et_really_name_value)).setText("张三");
        EditText idCard = (EditText) apply.findViewById(R.id.et_really_certno_value);
        // 17 digits: refused with the ID number toast before any photo check.
        idCard.setText("11010119900101123");
        apply.findViewById(R.id.btn_my_shenqing_complete).performClick();
        assertEquals("请填写正确的身份证号", ShadowToast.getTextOfLatestToast());
        // 18 digits pass, so the next check reports the missing front photo.
        idCard.setText("110101199001011234");
        apply.findViewById(R.id.btn_my_shenqing_complete).performClick();
        assertEquals("请上传手持身份证正面照", ShadowToast.getTextOfLatestToast());
        // Each photo view opens PhotoUtils' dialog, which pickPhoto answers.
        apply.findViewById(R.id.iv_cert_front).performClick();
        pickPhoto(apply);
        apply.findViewById(R.id.iv_cert_reverse).performClick();
        pickPhoto(apply);
        apply.findViewById(R.id.btn_my_shenqing_complete).performClick();
        // Finishing marks the application accepted by the server.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return apply.isFinishing();
            }
        });
    }

    @Test
    public void certificationIsSentAndShownInReview() throws Exception {
        Backend.signIn("张三");
        // MyTabTest's openMyTab returns the home activity, signed in as 张三.
        final Activity home = openMyTab();
        home.findViewById(R.id.rl_my_renzheng).performClick();
        // The certification row asks the server before starting anything, so the test polls the
        // started queue.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        Intent status = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Default -1, so a missing extra fails; an account that never applied gets state 0.
        assertEquals(0, status.getIntExtra("state", -1));
        ActivityController<MyRenZhengActivity> renZheng = Robolectric.buildActivity(MyRenZhengActivity.class, status).setup();
        // With state 0 the result block is hidden.
        assertEquals(View.GONE, renZheng.get().findViewById(R.id.rl_renzheng_result).getVisibility());
        Intent applying = click(renZheng.get(), R.id.iv_renzheng);
        apply(Robolectric.buildActivity(MyTeachShenQingActivity.class, applying).setup().get());
        // Pausing and resuming fetches the state again; the block then shows the in-review text.
        renZheng.pause().resume();
        assertEquals(View.VISIBLE, renZheng.get().findViewById(R.id.rl_renzheng_result).getVisibility());
        assertEquals("申请资料审核中", text(renZheng.get(), R.id.tv_renzheng_failure));

        // the profile now offers the certification info
        MyInformationActivity info = openProfile().get();
        // After applying, the profile offers the certification info row.
        assertEquals(View.VISIBLE, info.findViewById(R.id.rl_my_renzheng_info).getVisibility());
        final MyRenZhengInfoActivity shown = Robolectric.buildActivity(MyRenZhengInfoActivity.class,
                click(info, R.id.rl_my_renzheng_info)).setup().get();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "申请资料审核中".equals(text(shown, R.id.tv_renzheng_info_state));
            }
        });
        assertEquals("张三", text(shown, R.id.tv_renzheng_info_name));
        // The ID number is masked: the first four and last four of 18 digits are kept and the 10
        // in between are starred.
        assertEquals("1101**********1234", text(shown, R.id.tv_renzheng_info_idcard));
    }

    /** The withdraw button of the income page (MyFuDaiActivity opens it without extras). */
    static Intent withdraw() {
        // Built without an intent, as MyFuDaiActivity starts it; the queue is cleared so only the
        // withdraw click's start is returned.
        MyGetMoneyActivity money = Robolectric.buildActivity(MyGetMoneyActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        money.findViewById(R.id.btn_my_money_withdrawal).performClick();
        // The click asks the server first, so the start is awaited before it is taken.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void incomeWithdrawOpensCertificationAndComesBackToItsStatus() throws Exception {
        Backend.signIn("张三");
        Intent status = withdraw();
        // For 张三 the withdraw leads to MyRenZhengActivity, carrying incomeTag as its own value.
        assertEquals("incomeTag", status.getStringExtra("incomeTag"));
        ActivityController<MyRenZhengActivity> renZheng = Robolectric.buildActivity(MyRenZhengActivity.class, status).setup();
        // With that extra the status screen finishes at once and starts the application screen
        // itself.
        assertTrue(renZheng.get().isFinishing());
        Intent applying = shadowOf(renZheng.get()).getNextStartedActivity();
        MyTeachShenQingActivity apply = Robolectric.buildActivity(MyTeachShenQingActivity.class, applying).setup().get();
        // Opened from income, the application screen is titled 实名认证.
        assertEquals("实名认证", text(apply, R.id.tv_renzheng_title));
        apply(apply);
        // After submitting, the application screen starts MyRenZhengActivity to show the status.
        assertEquals(MyRenZhengActivity.class.getName(), target(shadowOf(apply).getNextStartedActivity()));

        // a certification in review shows its reason, as from the my tab
        Backend.signIn("李老师");
        // Signs in as 李老师 within the same test; that account's certification is in review, so the
        // state is 1.
        Intent inReview = withdraw();
        assertEquals(1, inReview.getIntExtra("state", -1));
        MyRenZhengActivity shown = Robolectric.buildActivity(MyRenZhengActivity.class, inReview).setup().get();
        // State 1 shows the review reason text, the same as when the status is opened from the my
        // tab.
        assertEquals("资料审核中，请耐心等待", text(shown, R.id.tv_renzheng_cause));
    }
}
