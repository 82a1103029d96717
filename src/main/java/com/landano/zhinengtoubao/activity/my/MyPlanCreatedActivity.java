package com.landano.zhinengtoubao.activity.my;

import com.landano.zhinengtoubao.activity.study.StudyWebActivity;
import com.landano.zhinengtoubao.util.HttpUrlUtils;

/**
 * 我的--我的方案: the plans the logged-in user has created.
 */
public class MyPlanCreatedActivity extends StudyWebActivity {

    @Override
    protected String getPageUrl() {
        return HttpUrlUtils.MyUrl.MY_PLAN;
    }
}
