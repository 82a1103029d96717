/*
 * Base screen for the app's activities. In onCreate it builds an empty pay request, registers the
 * WeChat API, takes the HTTP and permission singletons and starts ShareSDK, then lets subclasses
 * opt into pull-to-refresh and use the toast, dialog and navigation helpers. Web screens expose
 * the inner bridge classes to page scripts, which route into the share methods and page jumps.
 * Every share reports to the listener stored by setPlatformActionListener. Lifecycle calls are
 * forwarded to JPush and Baidu statistics, and a granted camera permission launches the photo
 * capture.
 */
package com.landano.zhinengtoubao.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.baidu.mobstat.StatService;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.bean.WxBean;
import com.landano.zhinengtoubao.customeview.VpSwipeRefreshLayout;
import com.landano.zhinengtoubao.dialog.LoadingDialog;
import com.landano.zhinengtoubao.http.HttpTool;
import com.landano.zhinengtoubao.myapp.MyApp;
import com.landano.zhinengtoubao.util.AndroidPermissionUtils;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.landano.zhinengtoubao.util.PageJumpUtils;
import com.landano.zhinengtoubao.util.UploadUtils;
import com.landano.zhinengtoubao.util.Utils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;

/***
 * description : Activity 基类
 */
public class BaseActivity extends FragmentActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Shared HttpTool singleton, assigned in onCreate, so it is null before that.
     */
    protected HttpTool http;
    /**
     * 自动刷新控件
     */
    protected VpSwipeRefreshLayout mSwipeLayout;
    /**
     * 加载框
     */
    LoadingDialog dialog;
    /**
     * Callback read by showShare and newsShareByH5 when they run; it stays null until
     * setPlatformActionListener is called.
     */
    private PlatformActionListener listener;

    /**
     * Built when the instance is constructed, before onCreate; onCreate then registers the same
     * app id on it.
     */
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
    public String outTradeNo=null;
    /**
     * Replaced by a new, empty PayReq in every onCreate; nothing in this class fills it.
     */
    public PayReq req;

    public WxBean wxBean;


    /**
     * One Toast reused by showToast, so a new message replaces the visible one instead of queueing
     * behind it; onPause cancels it.
     */
    private Toast toast;
    private static final String TAG = "tag";
    private static final int SDK_PAY_FLAG = 1;
    protected AndroidPermissionUtils permissionUtils;//权限工具类
    /**
     * The helpers are set before FragmentActivity.onCreate runs, so they already exist while it
     * restores saved state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        req = new PayReq();
        permissionUtils = AndroidPermissionUtils.getInstance();
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        http = HttpTool.getInstance();
        ShareSDK.initSDK(this);
        super.onCreate(savedInstanceState);

    }
    private String json =null;

    /**
     * 是否支持主动刷新
     *
     * @param has
     */
    protected void setHasRefresh(boolean has) {
        // Must run after setContentView: findViewById needs a layout holding R.id.refresh_layout,
        // or mSwipeLayout is null and the next call throws. Passing false changes nothing.
        if (has) {
            mSwipeLayout = (VpSwipeRefreshLayout) findViewById(R.id.refresh_layout);
            // 设置进度动画的颜色
            mSwipeLayout.setColorSchemeResources(R.color.main);
            // 手指下拉距离多少生效
            mSwipeLayout.setDistanceToTriggerSync(200);
            // 设置进度圈的大小
            mSwipeLayout.setSize(SwipeRefreshLayout.DEFAULT);
            //设置监听
            mSwipeLayout.setOnRefreshListener(this);
            // A pull now calls onRefresh, which does nothing unless a subclass overrides it.
            mSwipeLayout.setEnabled(true);
        }
    }

    /**
     * 跳转到其他页面
     *
     * @param toActivity
     * @param info
     */
    protected void skipActivityTo(Class<? extends Activity> toActivity, Bundle info) {
        Intent intent = new Intent();
        intent.setClass(this, toActivity);
        // With null info the screen starts with no extras.
        if (info != null) intent.putExtras(info);
        startActivity(intent);
    }

    /**
     * A web screen's link to another site than its page's opens in the browser, away from the
     * page's bridges; returns whether it did.
     */
    protected boolean openOtherSiteInBrowser(String url, String pageUrl) {
        if (url.startsWith("http") && !HttpUrlUtils.isSameHost(url, pageUrl)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        }
        return false;
    }

    /**
     * 显示加载框
     */
    protected LoadingDialog showDialog() {
        // Created once and reused; this method never dismisses it, so callers keep the returned
        // dialog to close it.
        if (dialog == null)
            dialog = new LoadingDialog(this);
        dialog.show();
        return dialog;
    }

    /**
     * Toast 显示
     *
     * @param msg
     */
    protected void showToast(String msg) {
        // The first call creates the toast with msg; later calls only swap the text and reset the
        // duration.
        if (toast == null)
            toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        else {
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    protected void showTag(String msg) {
        android.util.Log.i(TAG, msg);
    }

    /**
     * 返回
     *
     * @param v
     */
    protected void back(View v) {
        finish();
    }

    /**
     * Subclasses that enable refresh override this to reload, and they must call
     * setRefreshing(false) themselves or the spinner keeps turning.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the calls in onPause so JPush and the statistics see each visible period.
        JPushInterface.onResume(this);
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelled so a pending message does not linger over the next screen.
        if (null != toast) {
            toast.cancel();
        }

        JPushInterface.onPause(this);
        StatService.onPause(this);
    }

    public String cancle() {

        return "android";
    }

    /**
     * Nulls become empty strings before reaching OnekeyShare. The link serves as title link,
     * target URL and site URL. Each call makes a new panel and keeps it in oks.
     */
    public void showShare(String title, String disc, String link, String imageUrl) {
        ShareSDK.initSDK(this);
        oks = new OnekeyShare();
        oks.setCallback(listener);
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
        oks.show(this);
    }

    /**
     * Latest panel built by showShare, null until its first call; setPlatformActionListener
     * updates it.
     */
    OnekeyShare oks;

    /**
     * Stores the listener for later shares and also pushes it into a panel that is already built.
     */
    protected void setPlatformActionListener(PlatformActionListener l) {
        this.listener = l;
        if (null != oks) {
            oks.setCallback(l);
        }
    }


    /**
     * The type codes are "1" wechat to "6" qq, and any other value does nothing. A null type
     * throws. Every branch reports to the stored listener, and the Sina Weibo share sends no
     * title.
     */
    public void newsShareByH5(String title, String disc, String icon, String url, String type) {
        // Codes "6" and "5" share straight through the platform API with no panel; "4" to "1" open
        // OnekeyShare fixed to one platform.
        if (type.equals("6")) {//qq
            QQ.ShareParams sp = new QQ.ShareParams();
            sp.setTitle(title);
            sp.setTitleUrl(url); // 标题的超链接
            sp.setText(disc);
            sp.setImageUrl(icon);
            sp.setSite(getString(R.string.app_name));
            sp.setSiteUrl(url);

            Platform qq = ShareSDK.getPlatform(QQ.NAME);
            if (null != listener) {
                qq.setPlatformActionListener(listener);
            }
            qq.share(sp);
        } else if (type.equals("5")) {//qqzone
            QZone.ShareParams sp = new QZone.ShareParams();
            sp.setTitle(title);
            sp.setTitleUrl(url); // 标题的超链接
            sp.setText(disc);
            sp.setImageUrl(icon);
            sp.setSite(getString(R.string.app_name));
            sp.setSiteUrl(url);

            Platform qzone = ShareSDK.getPlatform(QZone.NAME);
            qzone.setPlatformActionListener(listener);
            qzone.share(sp);
        } else if (type.equals("4")) {//sinaWeibo
            // This local panel hides the field oks, so setPlatformActionListener never reaches it.
            OnekeyShare oks = new OnekeyShare();
            oks.setPlatform(SinaWeibo.NAME);
            oks.setCallback(listener);
            oks.setText(disc);
            oks.setImageUrl(icon);
            oks.setUrl(url);
            oks.show(this);
        } else if (type.equals("3")) {//wechat_fav
            OnekeyShare osShare = new OnekeyShare();
            osShare.setPlatform(WechatFavorite.NAME);
            osShare.setCallback(listener);
            osShare.setTitle(title);
            osShare.setText(disc);
            osShare.setImageUrl(icon);
            osShare.setUrl(url);
            osShare.setSite(getString(R.string.app_name));
            osShare.show(this);
        } else if (type.equals("2")) {//wechat_moments
            OnekeyShare osShare = new OnekeyShare();
            osShare.setPlatform(WechatMoments.NAME);
            osShare.setCallback(listener);
            osShare.setTitle(title);
            osShare.setText(disc);
            osShare.setImageUrl(icon);
            osShare.setUrl(url);
            osShare.setSite(getString(R.string.app_name));
            osShare.show(this);
        } else if (type.equals("1")) {//wechat
            OnekeyShare osShare = new OnekeyShare();
            osShare.setPlatform(Wechat.NAME);
            osShare.setCallback(listener);
            osShare.setTitle(title);
            osShare.setText(disc);
            osShare.setImageUrl(icon);
            osShare.setUrl(url);
            osShare.setSite(getString(R.string.app_name));
            osShare.show(this);
        }
    }


    /**
     * Page scripts call these methods on the WebView's bridge thread, not the UI thread.
     */
    public class ScriptCommInterface {
        @JavascriptInterface
        public int getVersion() {
            // Returns the int version code, while getVersionCode returns the String form from
            // Utils.
            return Utils.getAppVersionCode2(MyApp.getContext());
        }
        @JavascriptInterface
        public String getVersionCode(){
            return Utils.getAppVersionCode(MyApp.getContext());
        }

        @JavascriptInterface
        public void jumpToOtherPage(String flags, String urlz, String title) {
            // The page passes flags first, but H5jumpAndroid takes it last, after url and title.
            PageJumpUtils.H5jumpAndroid(BaseActivity.this, urlz, title, flags);
        }

        /**
         * H5 关闭back
         */
        @JavascriptInterface
        public void closeWebView() {
            Log.e("tag", "webviewClose");
            // Finishes the whole activity, whatever the web history holds.
            finish();
        }
    }

    public class ScriptShareInterface {
        @JavascriptInterface
        public void newsShare(String title, String disc, String icon, String url, String type) {
            // Arguments pass through unchanged, so a null type from the page throws on the bridge
            // thread.
            newsShareByH5(title, disc, icon, url, type);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 is the camera and PERMISSION_RECORD is audio; any other code goes only to super.
        switch (requestCode) {
            case 1://授权相机相关权限
                // On grant the capture starts with the same request code 1, so onActivityResult
                // receives 1.
                boolean result = permissionUtils.hasPermissions(requestCode, permissions, grantResults);
                if (result) {
                    Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    //判断存储卡是否可用，存储照片文件
                    if (UploadUtils.hasSdcard()) {
                        // With storage available, each photo overwrites temp_photo01.jpg at the
                        // storage root. Without it the camera returns only a small thumbnail in
                        // the result data.
                        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(new File(Environment
                                        .getExternalStorageDirectory(), "temp_photo01.jpg")));
                    }

                    startActivityForResult(intentFromCapture, requestCode);
                }else {
                    showToast("请授权照相机相关权限");
                }
                break;
            case AndroidPermissionUtils.PERMISSION_RECORD://录音相关权限（录音界面用 2 申请）
                if (!permissionUtils.hasPermissions(requestCode, permissions, grantResults)) {
                    showToast("请授权录音相关权限");
                }
                break;
        }
        // Runs after the switch for every request code, handled or not.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


}
