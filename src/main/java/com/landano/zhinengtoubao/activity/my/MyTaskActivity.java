/*
 * Lists the user's tasks in groups, fetched from MY_TASK_LIST as a map whose userTaskTypes entry
 * holds the groups. getTaskData replaces the contents of mList, the list shared with
 * MyTaskAdapter, both on start and on each pull-to-refresh, and each of its callbacks stops the
 * refresh spinner. When the adapter reports an action of type 1, the task's reward is claimed by
 * posting to its page URL through sendGetReward. That method marks the task complete in mList,
 * redraws its row and shows a TaskRewardDialog; other action types open the page URL through
 * PageJumpUtils instead.
 */
package com.landano.zhinengtoubao.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BaseActivity;
import com.landano.zhinengtoubao.adapter.my.MyTaskAdapter;
import com.landano.zhinengtoubao.bean.my.MyTaskBean;
import com.landano.zhinengtoubao.bean.my.MyTaskGroupBean;
import com.landano.zhinengtoubao.dialog.TaskRewardDialog;
import com.landano.zhinengtoubao.http.callback.ParseCallBack;
import com.landano.zhinengtoubao.http.callback.RequestCallBack;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.landano.zhinengtoubao.util.PageJumpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的页面 —— 任务
 *
 */

public class MyTaskActivity extends BaseActivity {

    private ImageView ivBack ;
    private RecyclerView rvTask ;

    /**
     * Groups shared by reference with MyTaskAdapter; each group's getUserTaskResps() holds the
     * task rows, and sendGetReward edits them in place.
     */
    private List<MyTaskGroupBean> mList ;
    private MyTaskAdapter mAdapter ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_task);

        mList = new ArrayList<>() ;
        // setHasRefresh(true) is called before init(), which attaches the refresh listener to
        // mSwipeLayout.
        setHasRefresh(true);

        init();
        getTaskData();
    }

    private void init(){
        ivBack = (ImageView) findViewById(R.id.iv_back) ;
        rvTask = (RecyclerView) findViewById(R.id.rv_task) ;

        rvTask.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MyTaskAdapter(mList) ;
        rvTask.setAdapter(mAdapter);

        mAdapter.setOnActionDoListener(new MyTaskAdapter.OnActionDoListener() {
            @Override
            public void onActionDo(MyTaskBean bean, int position,int type) {

                // For type 1 both branches call sendGetReward, so every task id claims its reward
                // the same way.
                if(type == 1){
                    if(bean.getId() == 1){

                        sendGetReward(bean,position);

                    }else {

                        sendGetReward(bean,position);
                    }
                }else {
                    PageJumpUtils.H5jumpAndroid(MyTaskActivity.this, bean.getPageUrl(), null, "");
                }
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                getTaskData();
            }
        });

    }

    /**
     * 获取任务列表数据
     */
    private void getTaskData(){

        // The request carries no parameters; the TypeToken lets the callback parse the body into a
        // map of group lists.
        http.post(HttpUrlUtils.MyUrl.MY_TASK_LIST, null, new ParseCallBack<Map<String,List<MyTaskGroupBean>>>(new TypeToken<Map<String,List<MyTaskGroupBean>>>(){}.getType()) {
            @Override
            public void onParseSuccess(Map<String,List<MyTaskGroupBean>> parseData) {

                if(parseData != null ){

                    List<MyTaskGroupBean> list = parseData.get("userTaskTypes") ;
                    // Clearing before addAll makes each refresh replace the groups instead of
                    // appending duplicates.
                    mList.clear();
                    mList.addAll(list);
                    mAdapter.notifyDataSetChanged();
                }
                // Runs whether or not data arrived, so a null parse result still ends the spinner.
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onResultError(String error) {
                Log.e("tag",error);
                showToast("服务器错误");
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("tag","网络不给力！");
                mSwipeLayout.setRefreshing(false);
            }
        });

    }

    /**
     * 领取奖励
     */
    private void sendGetReward(final MyTaskBean bean, final int position){

        // The task's page URL serves as the claim endpoint. On success, the adapter's flat
        // position is split by getGroupIndex and getItemIndex into a group in mList and a task
        // inside that group.
        http.post(bean.getPageUrl(), null, new RequestCallBack() {
            @Override
            public void onResultSuccess(ResponseInfo<String> responseInfo) {

                //map列表中是否完成状态，直接更改
                mList.get(mAdapter.getGroupIndex(position))
                        .getUserTaskResps().get(mAdapter.getItemIndex(position))
                        .setCompleteStatus(true);

                //更新数据
                mAdapter.notifyItemChanged(position);

                //显示dialog
                TaskRewardDialog dialog = new TaskRewardDialog(MyTaskActivity.this,R.style.selectDialog);
                // The dialog receives the claimed task bean.
                dialog.showDialog(bean);

                //如果为签到，发送签到完成广播
                if(bean.getId() == 1){

                    // Only the task with id 1 sends this broadcast, carrying isComplete true to
                    // receivers of the TASK_SIGN_IN action.
                    Intent it = new Intent("com.landano.insurancemaster.TASK_SIGN_IN") ;
                    it.putExtra("isComplete",true) ;
                    sendBroadcast(it);
                }

                Log.e("tag","领取奖励");
            }

            @Override
            public void onResultError(String error) {
                Log.e("tag",error);
                showToast("服务器错误");
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Failures and result errors leave the task's status unchanged, so it can be
                // claimed again.
                Log.e("tag","网络不给力！");
            }
        });
    }

}
