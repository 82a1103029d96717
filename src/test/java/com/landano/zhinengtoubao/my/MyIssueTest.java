/*
 * Robolectric test of the lecturer's publication screen, MyIssueActivity, opened from the my tab
 * as 李老师. Its RecyclerView holds a header row with name, ID and fan count at position 0, followed
 * by one row per publication. The helpers therefore wait for rows + 1 items and read header text
 * from child 0. The single test deletes an audio item, shares the lecturer page through the shares
 * ShareSDK records, and replaces the cover through gallery pick, crop and upload, then checks the
 * new cover URL in the backend store.
 */
package com.landano.zhinengtoubao.my;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.landano.zhinengtoubao.Backend;
import com.landano.zhinengtoubao.HttpClientRunner;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.my.MyIssueActivity;
import com.landano.zhinengtoubao.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.Callable;

import cn.sharesdk.framework.ShareSDK;

import static com.landano.zhinengtoubao.my.MyListsUi.click;
import static com.landano.zhinengtoubao.my.MyListsUi.open;
import static com.landano.zhinengtoubao.my.MyListsUi.openMyTab;
import static com.landano.zhinengtoubao.my.MyListsUi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A lecturer's publications, MyIssueActivity (issue 17 job 3). */
@RunWith(HttpClientRunner.class)
public class MyIssueTest {

    /**
     * Kept so the cover upload can be checked in the store at the end.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.start();
    }

    @Test
    public void publicationsShowTheLecturerAndDeleteChangeCoverAndShare() throws IOException {
        View tab = openMyTab("李老师");
        Intent intent = click(tab.findViewById(R.id.ll_my_introduce_public_key), MyIssueActivity.class);
        // Final because the Callables and the later share and cover steps use the same instance.
        final MyIssueActivity issue = open(MyIssueActivity.class, intent);
        // Three publications plus the header, so the adapter must reach 4 items.
        final RecyclerView media = shown(issue, 3);
        assertEquals("李老师", text(issue, R.id.tv_lecturer_name));
        assertEquals("ID: 100002", text(issue, R.id.tv_lecturer_id));
        assertEquals("3", text(issue, R.id.tv_lecturer_fans_count));

        // the audio (newest, first row under the head) is the one that can be deleted
        media.scrollToPosition(1);
        // scrollToPosition only requests a layout; idling the main looper runs it, so that a view
        // holder exists for position 1.
        shadowOf(Looper.getMainLooper()).idle();
        View audio = media.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("新录的一段语音", ((TextView) audio.findViewById(R.id.tv_video_title)).getText().toString());
        audio.findViewById(R.id.iv_video_delete).performClick();
        // Delete first asks in a confirm dialog; clicking its confirm button is what sends the
        // removal.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        // Worked count: 4 items before (header plus 3 rows), 3 after the delete answer arrives.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return media.getAdapter().getItemCount() == 3;
            }
        });
        // A fresh activity from the same intent fetches again; 2 rows show that the server dropped
        // the item, not just the local adapter.
        shown(open(MyIssueActivity.class, intent), 2);

        // share: the lecturer's page
        issue.findViewById(R.id.iv_share).performClick();
        // The last recorded share is taken as the one this click produced.
        HashMap<String, Object> share = ShareSDK.SHARES.get(ShareSDK.SHARES.size() - 1);
        assertEquals("李老师有自己的讲师主页啦，赶紧关注！", share.get("title"));
        // userId=2 is the same user whose lecturer profile is checked for the cover below.
        assertTrue(String.valueOf(share.get("url")).endsWith("/share/user.page?userId=2"));

        // cover: pick from the gallery, the crop writes its file, the upload changes the cover
        issue.findViewById(R.id.iv_lecturer_cover).performClick();
        // Item 1 of the photo source dialog is the gallery choice, as in MyProfileTest.pickPhoto.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        Intent pick = shadowOf(issue).getNextStartedActivityForResult().intent;
        // Answering the gallery request with a content URI makes the screen start the crop
        // request, fetched next.
        shadowOf(issue).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        Intent crop = shadowOf(issue).getNextStartedActivityForResult().intent;
        // The crop's EXTRA_OUTPUT names the file the screen uploads; writing three bytes there
        // plays the crop app's part, so the file exists when the crop result arrives.
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        FileOutputStream out = new FileOutputStream(cropped);
        out.write(new byte[]{1, 2, 3});
        out.close();
        shadowOf(issue).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The upload is asynchronous; its success toast is the signal that the server has the new
        // cover.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "图片上传成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The stored cover URL for user 2 must now hold the cover image path containing that user
        // id.
        assertTrue(server.store.find("lecturer_profiles", "userId", 2).get("coverImageUrl").getAsString().contains("/img/cover_2_"));
    }

    /** The media list once it holds the head and the rows. */
    private static RecyclerView shown(MyIssueActivity issue, final int rows) {
        // Waits for both the item count and at least one laid-out child, so text() can read child
        // 0 right after this returns.
        final RecyclerView media = (RecyclerView) issue.findViewById(R.id.rv_media);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return media.getAdapter().getItemCount() == rows + 1 && media.getChildCount() > 0;
            }
        });
        return media;
    }

    private static String text(MyIssueActivity issue, int id) {
        // Reads from child 0, the header view, which holds only while the list is at the top; the
        // test calls it right after shown, before any scroll.
        RecyclerView media = (RecyclerView) issue.findViewById(R.id.rv_media);
        return ((TextView) media.getChildAt(0).findViewById(id)).getText().toString();
    }
}
