/*
 * Shows an invitation page in a WebView, with a toolbar whose mode is set by the "invitationTag"
 * extra: tag 1 shows a save button, any other tag shows a share icon. Save POSTs the invitation to
 * the save endpoint; when the reply's state is "1", it opens `InvitationShareActivity` with the
 * first returned invitation. The share icon opens `InvitationDialog`. Its edit action opens
 * `InvitationEditActivity`, and its share action POSTs to the fid endpoint and passes the returned
 * share data to `showShare`. `init` must run before `getExtrasFromPage`, because that method
 * writes into the views `init` looks up. The platform listener closes the share dialog when a
 * share completes.
 */
package com.landano.zhinengtoubao.activity.myinvitation;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BaseActivity;
import com.landano.zhinengtoubao.bean.myinvitation.InviteBean;
import com.landano.zhinengtoubao.bean.myinvitation.InviteCreateBean;
import com.landano.zhinengtoubao.dialog.InvitationDialog;
import com.landano.zhinengtoubao.dialog.LoadingDialog;
import com.landano.zhinengtoubao.myapp.MyApp;
import com.landano.zhinengtoubao.myapp.MyAppManager;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.landano.zhinengtoubao.util.TimeUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class InvitationWebActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Non-null only when the "update" extra was supplied. In that case `saveInvitation` also sends
     * the invitation id, so the server gets the existing record's id instead of just new fields.
     */
    private String update;
    private WebView webView;
    private InvitationDialog invitationDialog;
    /**
     * Loading dialog created each time a page starts loading; `onPageFinished` dismisses whichever
     * dialog this field then holds.
     */
    private LoadingDialog dialog;
    /**
     * Besides being loaded, this URL is the reference that `isPageOrigin` compares geolocation
     * requests against; it stays null if the "pageUrl" extra is absent.
     */
    private String pageUrl;
    private InviteBean inviteBean;
    private HttpUtils http;
    private RelativeLayout rlBack;
    private ImageView ivDialog;
    private TextView tvSave;
    private TextView tvTitle;
    /**
     * 1 selects the save layout; any other value selects the share icon. `changeLayout` runs only
     * when the extra exists, so without it the layout XML's own visibilities stay.
     */
    private int tag;

    /**
     * The order matters: `getExtrasFromPage` calls `setText`, `changeLayout` and `initWebView`,
     * which all need the views that `init` found.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_detail);
        init();
        getExtrasFromPage();
        shareSuccessCallBack();
    }


    private void init()
    {
        http = MyAppManager.getMyApp().getHttpUtils();
        tvTitle = (TextView) findViewById(R.id.tv_invitation_title);
        tvSave = (TextView) findViewById(R.id.tv_invitation_save);
        rlBack = (RelativeLayout) findViewById(R.id.rl_invitation_detatil_back);
        ivDialog = (ImageView) findViewById(R.id.iv_invitation_detail_share);
        webView = (WebView) findViewById(R.id.wv_invitation_detail);
        rlBack.setOnClickListener(this);
        ivDialog.setOnClickListener(this);
        tvSave.setOnClickListener(this);
    }


    private void getExtrasFromPage()
    {
        if (getIntent().getExtras() != null)
        {
            Bundle bundle = getIntent().getExtras();
            if(bundle.containsKey("invitationBean"))
            {
                inviteBean = bundle.getParcelable("invitationBean");
                // Names longer than five characters are cut to five plus "...", e.g. an
                // eight-character name "ABCDEFGH" shows as "ABCDE...". Names of five or fewer, or
                // null, are set as they are.
                if (inviteBean.getName() != null && inviteBean.getName().length() > 5)
                {
                    String name = inviteBean.getName().substring(0, 5);
                    tvTitle.setText(name+"...");
                }
                else
                {
                    tvTitle.setText(inviteBean.getName());
                }
            }
            if(bundle.containsKey("invitationTag"))
            {
                tag = bundle.getInt("invitationTag", 0);
                changeLayout(tag);
            }
            // The WebView is configured and loaded only when this extra is present; otherwise it
            // stays blank.
            if(bundle.containsKey("pageUrl"))
            {
                pageUrl = bundle.getString("pageUrl");
                initWebView(pageUrl);
            }
            if(bundle.containsKey("save") )
            {
                String save = bundle.getString("save");
                tvSave.setText(save);
            }
            if(bundle.containsKey("update") )
            {
                update = bundle.getString("update");
            }
        }
    }

    private void shareSuccessCallBack()
    {
        setPlatformActionListener(new PlatformActionListener()
        {
            // Closes the share dialog only if one exists and is showing, since the share may
            // finish after the user has already dismissed it.
            @Override public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                if(invitationDialog != null && invitationDialog.isShowing())
                invitationDialog.dismiss();
            }

            @Override public void onError(Platform platform, int i, Throwable throwable) {
                showToast("分享失败");
            }

            @Override public void onCancel(Platform platform, int i) {

            }
        });
    }

    private void initWebView(String  url)
    {
        // All WebView setup, including the clients, is skipped if the layout has no WebView.
        if (webView != null)
        {
            WebSettings setting = webView.getSettings();

            //启用地理定位
            String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
            setting.setGeolocationEnabled(true);
            //设置定位的数据库路径
            setting.setGeolocationDatabasePath(dir);
            setting.setDomStorageEnabled(true);
            setting.setJavaScriptEnabled(true);
            // 开启 DOM storage API 功能
            setting.setDomStorageEnabled(true);
            setting.setAllowFileAccess(true);
            // 启用 HTML5 Application Cache API（默认禁用）
            setting.setAppCacheMaxSize(1024 * 1024 * 8);
            setting.setAppCachePath(getCacheDir().getAbsolutePath());
            setting.setAppCacheEnabled(true);
            setting.setCacheMode(WebSettings.LOAD_DEFAULT);

            // `CookieSyncManager.getInstance()` throws `IllegalStateException` unless
            // `createInstance` was called first, so this line must stay before the `sync()` call
            // below.
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            if (cookieManager != null)
            {
                cookieManager.setAcceptCookie(true);
            }
            CookieSyncManager.getInstance().sync();

            webView.loadUrl(url);
            webView.setWebChromeClient(new WebChromeClient()
            {
                @Override
                public void onGeolocationPermissionsShowPrompt(String origin,
                        GeolocationPermissions.Callback callback)
                {
                    // Grants location only to the loaded page's own origin. The final `false`
                    // means the grant is not retained, so the page is asked again on each request.
                    callback.invoke(origin, isPageOrigin(origin), false);
                }
            });
            webView.setWebViewClient(new WebViewClient()
            {
                @Override public void onPageStarted(WebView view, String url, Bitmap favicon)
                {
                    super.onPageStarted(view, url, favicon);
                    // A new dialog is created for every page start, including redirects, and the
                    // field always points at the newest one.
                    dialog = showDialog();
                }

                @Override public void onPageFinished(WebView view, String url)
                {
                    super.onPageFinished(view, url);
                    if (dialog != null && dialog.isShowing())
                    {
                        dialog.dismiss();
                    }
                }
            });
        }
    }


    /**
     * Compares only host and scheme, ignoring case, and ignores port and path. An origin whose
     * host differs only in letter case matches, while http versus https does not. It returns false
     * for a null origin, a null `pageUrl`, or a page URL with no host or scheme.
     */
    private boolean isPageOrigin(String origin)
    {
        if (origin == null || pageUrl == null)
        {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri requested = Uri.parse(origin);
        return page.getHost() != null && page.getHost().equalsIgnoreCase(requested.getHost())
                && page.getScheme() != null && page.getScheme().equalsIgnoreCase(requested.getScheme());
    }

    //布局切换
    private void changeLayout(int tag)
    {
        // Only one action is visible at a time: tag 1 is the unsaved-preview mode with Save, and
        // everything else is the share mode with the share icon.
        if (tag == 1)
        {
            tvSave.setVisibility(View.VISIBLE);
            ivDialog.setVisibility(View.GONE);
        }
        else
        {
            tvSave.setVisibility(View.GONE);
            ivDialog.setVisibility(View.VISIBLE);
        }
    }

    @Override public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.rl_invitation_detatil_back:
                finish();
                break;
            case R.id.iv_invitation_detail_share:
                showMyDialog();
                break;
            case R.id.tv_invitation_save:
                // Save needs the invitation from the intent; without one the tap is ignored.
                if (inviteBean != null)
                {
                    saveInvitation(inviteBean);

                }
                break;
            default:
                break;
        }
    }

    private void showMyDialog()
    {
        // A new dialog is built on every tap and stored in the field, which lets the
        // share-complete callback dismiss the one most recently shown.
        invitationDialog = new InvitationDialog(this);
        invitationDialog.show();
        invitationDialog.setOnUpdateClickListener(new InvitationDialog.OnUpdateClickListener()
        {
            @Override public void onUpdateClickListener()
            {
                // Passes the invitation to the editor under "invite" along with the "update"
                // marker. This activity stays open underneath.
                Bundle bundle = new Bundle();
                bundle.putParcelable("invite",inviteBean);
                bundle.putString("update","update");
                skipActivityTo(InvitationEditActivity.class,bundle);
            }
        });
        invitationDialog.setOnShareClickListener(new InvitationDialog.OnShareClickListener()
        {
            @Override public void onShareClickListener()
            {
                if (inviteBean != null)
                getInvitationFid(inviteBean);

            }
        });
    }

    /**
     * Sends the invitation's fields plus the logged-in user's id. `dateAt` goes as returned by the
     * bean, unlike the fid request, which formats it with `TimeUtils`. The id is added only in
     * update mode.
     */
    private void saveInvitation(InviteBean bean)
    {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", "" + MyApp.getLoginInfo().getUserId());
        params.addBodyParameter("lng",bean.getLng());
        params.addBodyParameter("lat", bean.getLat());
        params.addBodyParameter("modelType", bean.getModelType()+"");
        params.addBodyParameter("name",bean.getName());
        params.addBodyParameter("text", bean.getText());
        params.addBodyParameter("contactName", bean.getContactName());
        params.addBodyParameter("address", bean.getAddress());
        params.addBodyParameter("dateAt", bean.getDateAt());
        params.addBodyParameter("guestName", bean.getGuestName());
        if (update != null)
        {
            params.addBodyParameter("id", bean.getId());
        }
        http.send(HttpRequest.HttpMethod.POST, HttpUrlUtils.HomeUrl.INVITATION_SAVE, params, new RequestCallBack<String>()
        {
            @Override public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    // The reply is nested: top-level "result" is a JSON string holding "state".
                    // For state "1", "inviteArray" is another JSON string whose "rows" Gson reads
                    // as a list of `InviteBean`. State "2" means the name is taken, and any other
                    // state shows a generic failure. Any parse or null error is caught and
                    // printed, and nothing is shown.
                    String res = new JSONObject(result).getString("result");
                    JSONObject json2 = new JSONObject(res);
                    String data = json2.getString("state");
                    if (data.equals("1"))
                    {
                        String res2 = json2.getString("inviteArray");
                        JSONObject rows = new JSONObject(res2);
                        String data1 = rows.getString("rows");
                        Gson gson = new Gson();
                        List<InviteBean> list = gson.fromJson(data1,new TypeToken<List<InviteBean>>(){}.getType());
                        if (list != null && list.size() > 0)
                        {
                            Bundle bundle = new Bundle();
                            // Only the first row is forwarded, under the "invitationBean" key that
                            // `InvitationShareActivity` reads; an empty list opens nothing.
                            bundle.putParcelable("invitationBean",list.get(0));
                            //跳转到分享栏目
                            skipActivityTo(InvitationShareActivity.class,bundle);
                        }

                    }
                    else if (data.equals("2"))
                    {
                        showToast("邀请函名称已存在，请重新输入！");
                    }
                    else
                    {
                        showToast("数据加载失败，请检查网络设置！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override public void onFailure(HttpException e, String s) {
                showToast(getResources().getString(R.string.network_error));
            }
        });
    }

    //根据fid生成分享H5页面
    public void getInvitationFid(InviteBean bean)
    {
        if (bean != null)
        {

            RequestParams params = new RequestParams();
            params.addBodyParameter("id", bean.getId());
            params.addBodyParameter("address", bean.getAddress());
            params.addBodyParameter("name", bean.getName());
            params.addBodyParameter("contactName", bean.getContactName());
            params.addBodyParameter("dateAt",TimeUtils.millisecondToDateTime(bean.getDateAt()));
            params.addBodyParameter("guestName", bean.getGuestName());
            params.addBodyParameter("lng",bean.getLng());
            params.addBodyParameter("lat", bean.getLat());
            params.addBodyParameter("modelType",""+bean.getModelType());
            params.addBodyParameter("text", bean.getText());
            http.send(HttpRequest.HttpMethod.POST, HttpUrlUtils.HomeUrl.INVITATION_GETFID, params, new RequestCallBack<String>()
            {
                @Override public void onSuccess(ResponseInfo<String> responseInfo) {
                    String result = responseInfo.result;
                    try {
                        String res = new JSONObject(result).getString("result");
                        Gson gson = new Gson();
                        InviteCreateBean beanShare = gson.fromJson(res, new TypeToken<InviteCreateBean>(){}.getType());
                        if (beanShare != null)
                        {
                            String webUrl = beanShare.getShareUrl();
                            String imgUrl = beanShare.getShareImgUrl();
                            showShare(beanShare.getName(), beanShare.getText(),webUrl, imgUrl);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // Network failure only shows a toast; the dialog stays open so the user can tap
                // share again.
                @Override public void onFailure(HttpException e, String s) {
                    showToast(getResources().getString(R.string.network_error));
                }
            });
        }
    }


}
