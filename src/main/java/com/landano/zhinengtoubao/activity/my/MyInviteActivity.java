package com.landano.zhinengtoubao.activity.my;

import com.landano.zhinengtoubao.activity.study.StudyWebActivity;
import com.landano.zhinengtoubao.util.HttpUrlUtils;

/**
 * 我的--我的邀请: the "my invitations" page of the logged-in user.
 */
public class MyInviteActivity extends StudyWebActivity {

    @Override
    protected String getPageUrl() {
        return HttpUrlUtils.PageUrl.MY_INVITE;
    }
}
