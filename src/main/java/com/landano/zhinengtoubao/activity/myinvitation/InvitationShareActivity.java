/*
 * Shows a grid of share targets for an invitation passed in the intent. Tapping a cell POSTs the
 * invitation's fields to the fid endpoint, reads `shareUrl` from the JSON reply and passes it to
 * the inherited `newsShareByH5` with a share type id mapped from the cell position. Taps do
 * nothing while no invitation bean has been read. A successful share reported to the platform
 * listener, or a tap on the complete text, opens `InvitationActivity` with `shareTag` "share" and
 * closes this screen.
 */
package com.landano.zhinengtoubao.activity.myinvitation;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BaseActivity;
import com.landano.zhinengtoubao.bean.myinvitation.InviteBean;
import com.landano.zhinengtoubao.myapp.MyAppManager;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.landano.zhinengtoubao.util.TimeUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享场景选择
 *
 */
public class InvitationShareActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Application-wide `HttpUtils` taken in `init`, used for the fid request.
     */
    private HttpUtils http;
    private TextView tvComplete;
    private GridView gridView;
    private SimpleAdapter adapter;
    private List<Map<String, Object>> list;
    /**
     * Parallel to `title`: index i of both arrays makes grid cell i. `getShareTypeId` relies on
     * this position order, so reordering one array means reordering the other and the switch cases
     * too.
     */
    private int[] images =
            {R.drawable.ssdk_oks_logo_wechat, R.drawable.ssdk_oks_logo_wechatmoments,
                    R.drawable.ssdk_oks_logo_qq, R.drawable.ssdk_oks_logo_qzone,
                    R.drawable.ssdk_oks_logo_sinaweibo, R.drawable.ssdk_oks_logo_wechatfavorite };
    private String[] title = {"微信好友", "朋友圈", "QQ", "QQ空间", "新浪微博", "微信收藏"};

    /**
     * Filled from the "invitationBean" extra and null when that extra is absent. The grid click
     * checks it at tap time, so it only has to be set before the user taps.
     */
    private InviteBean inviteBean;
    /**
     * Holds the last `shareUrl` returned by the server; each successful status "0" response
     * overwrites it.
     */
    private String pageUrl;

    private static final int MSG_SHARE_COMPLETE = 0;


    /**
     * `init` must run before `getExtrasFromPage` only for the views. The extras are read last
     * because nothing here uses the bean until a grid tap.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_send);
        init();
        initShareCallBack();
        getExtrasFromPage();
    }

    private void initShareCallBack()
    {
        // `onComplete` leaves the same way as the complete button, with `shareTag` "share", and
        // finishes this activity so Back does not return here. Error and cancel leave the user on
        // the grid.
        setPlatformActionListener(new PlatformActionListener()
        {
            @Override public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                Bundle bundle = new Bundle();
                bundle.putString("shareTag","share");
                skipActivityTo(InvitationActivity.class, bundle);
                InvitationShareActivity.this.finish();
            }

            @Override public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override public void onCancel(Platform platform, int i) {

            }
        });
    }

    private void init()
    {
        http = MyAppManager.getMyApp().getHttpUtils();
        tvComplete = (TextView) findViewById(R.id.tv_invitation_send_complete);
        gridView = (GridView) findViewById(R.id.gv_invitation_send_share);
        list = new ArrayList<>();
        // The loop count comes from `images`, so `title` must have at least as many entries or
        // this throws `ArrayIndexOutOfBoundsException`. Both arrays have six now.
        for (int i = 0; i < images.length; i++)
        {
            Map<String, Object> map = new HashMap<>();
            map.put("img", images[i]);
            map.put("text", title[i]);
            list.add(map);
        }
        // `SimpleAdapter` pairs the keys and view ids by position: "img" goes to the image view
        // and "text" goes to the text view.
        adapter = new SimpleAdapter(this, list, R.layout.gv_invitation_share_item,
                new String[] { "img", "text" },
                new int[] { R.id.iv_invitation_model, R.id.tv_invitation_model });
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override public void onItemClick(AdapterView<?> parent, View view, final int position,
                    long id)
            {
                if (inviteBean != null)
                {
                    Log.e("tag","bbbbbbbbbbbbbbbbbbbbbbbbbbbbbb");
                    getInvitationH5Page(inviteBean, position);
                }
            }
        });
        tvComplete.setOnClickListener(this);
    }

    private void getExtrasFromPage()
    {
        if (getIntent().getExtras() != null)
        {
            inviteBean = getIntent().getExtras().getParcelable("invitationBean");
        }
    }

    /**
     * Turns a grid position into the share type id sent with the share. For example, position 2
     * (QQ) gives 6 and position 5 (WeChat favourites) gives 3. Any position outside 0–5 is
     * returned unchanged.
     */
    private int getShareTypeId(int position)
    {
        switch (position)
        {
            case 0://微信好友
                position = 1;
                break;
            case 1://朋友圈
                position = 2;
                break;
            case 2://qq
                position = 6;
                break;
            case 3://qq空间
                position = 5;
                break;
            case 4://新浪微博
                position = 4;
                break;
            case 5://微信收藏
                position = 3;
                break;
            default:
                break;
        }
        return position;
    }

    //根据fid生成分享H5页面
    private void getInvitationH5Page(final InviteBean bean,final int position)
    {
        // The date is sent as formatted text via `TimeUtils.millisecondToDateTime`, and
        // `modelType` becomes a string by concatenation with "".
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
                Log.e("tag",String.valueOf(result));
                // Only status "0" leads to a share. Its "result" value is itself a JSON string, so
                // it is parsed a second time to reach `shareUrl`. Status "500" and any other
                // status end silently, and a missing key throws `JSONException`, which is printed
                // and shares nothing.
                if (result != null)
                {
                    try {
                        JSONObject obj = new JSONObject(result);
                        String status = obj.getString("status");
                        switch (status)
                        {
                            case "0":
                                String data= obj.getString("result");
                                JSONObject obj2 = new JSONObject(data);
                                pageUrl = obj2.getString("shareUrl");
                                if (pageUrl != null)
                                {
                                    newsShareByH5(bean.getName(), bean.getText(), bean.getShareImgUrl(), pageUrl,
                                            ""+getShareTypeId(position));
                                }
                                break;
                            case "500":

                                break;
                            default:

                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Transport failures only show the network-error string; the user can tap the cell
            // again to retry.
            @Override public void onFailure(HttpException e, String s) {
                showToast(getResources().getString(R.string.network_error));
            }
        });
    }

    //将URL中所有的'2'替换为'0'
    private String getShareUrl(String pageUrl)
    {
        return pageUrl.replace('2', '0');
    }

    @Override public void onClick(View v) {
        switch (v.getId())
        {
            // Same exit path as a completed share: back to `InvitationActivity` tagged "share",
            // then finish.
            case R.id.tv_invitation_send_complete:
                Bundle bundle = new Bundle();
                bundle.putString("shareTag","share");
                skipActivityTo(InvitationActivity.class, bundle);
                finish();
                break;
            default:
                break;
        }
    }
}
