package com.landano.zhinengtoubao.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.customeview.VpSwipeRefreshLayout;
import com.landano.zhinengtoubao.dialog.LoadingDialog;
import com.landano.zhinengtoubao.http.HttpTool;

/***
 * description : Fragment 基类, the fragments' counterpart of BaseActivity
 */
public class BaseFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "tag";

    protected HttpTool http;
    /**
     * 自动刷新控件
     */
    protected VpSwipeRefreshLayout mSwipeLayout;
    /**
     * 加载框
     */
    private LoadingDialog dialog;
    private Toast toast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        http = HttpTool.getInstance();
        super.onCreate(savedInstanceState);
    }

    /**
     * 是否支持主动刷新
     *
     * @param view the fragment's inflated view, holding refresh_layout
     * @param has  with false, mSwipeLayout is left untouched
     */
    protected void setHasRefresh(View view, boolean has) {
        if (has) {
            mSwipeLayout = (VpSwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
            // 设置进度动画的颜色
            mSwipeLayout.setColorSchemeResources(R.color.main);
            // 手指下拉距离多少生效
            mSwipeLayout.setDistanceToTriggerSync(200);
            // 设置进度圈的大小
            mSwipeLayout.setSize(SwipeRefreshLayout.DEFAULT);
            //设置监听
            mSwipeLayout.setOnRefreshListener(this);
            mSwipeLayout.setEnabled(true);
        }
    }

    /**
     * 跳转到其他页面
     *
     * @param toActivity
     * @param info extras, may be null
     */
    protected void skipActivityTo(Class<? extends Activity> toActivity, Bundle info) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), toActivity);
        if (info != null) intent.putExtras(info);
        startActivity(intent);
    }

    /**
     * 显示加载框; a single dialog is reused, so repeated calls show the same instance.
     */
    protected LoadingDialog showDialog() {
        if (dialog == null)
            dialog = new LoadingDialog(getActivity());
        dialog.show();
        return dialog;
    }

    /**
     * Toast 显示; one Toast is reused, so a new message replaces the visible text.
     *
     * @param msg
     */
    protected void showToast(String msg) {
        if (getActivity() == null) {
            return;
        }
        if (toast == null)
            toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
        else {
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    /**
     * Hides the toast, e.g. when the fragment is hidden.
     */
    protected void cancelToast() {
        if (toast != null) {
            toast.cancel();
        }
    }

    protected void showLog(String msg) {
        Log.i(TAG, msg);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelled so the message does not stay over the next screen.
        cancelToast();
    }

    /**
     * Null arguments become "" before being passed on. The link fills the title URL, URL and
     * site URL, as in BaseActivity.showShare.
     */
    public void showShare(String title, String disc, String link, String imageUrl) {
        ShareSDK.initSDK(getActivity());
        OnekeyShare oks = new OnekeyShare();
        if (null == title) {
            title = "";
        }
        if (null == disc) {
            disc = "";
        }
        if (null == link) {
            link = "";
        }
        if (null == imageUrl) {
            imageUrl = "";
        }
        oks.setTitle(title);
        oks.setTitleUrl(link);
        oks.setText(disc);
        oks.setImageUrl(imageUrl);
        oks.setUrl(link);
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(link);
        oks.show(getActivity());
    }
}
