/*
 * Shows a fixed grid of seven invitation templates and, beneath it, a grid of up to three recently
 * created invitations fetched from the server. onCreateView builds the views in init and then
 * requests page 1 with page size 3. The response is appended to listInviteBean, which backs the
 * recent-invitation adapter, and the recent section is hidden when that page is empty. Tapping a
 * template opens the edit screen with a mapped model type, tapping a recent invitation asks the
 * server for its page URL before opening the web screen, and the "more" row forwards to the
 * listener set by the host. Each time the fragment is shown again, the list is cleared and
 * refetched.
 */
package com.landano.zhinengtoubao.fragment.myinvitation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.myinvitation.InvitationEditActivity;
import com.landano.zhinengtoubao.activity.myinvitation.InvitationWebActivity;
import com.landano.zhinengtoubao.adapter.myinvitation.InvitationRecentlyAdapter;
import com.landano.zhinengtoubao.bean.myinvitation.InviteBean;
import com.landano.zhinengtoubao.dialog.LoadingDialog;
import com.landano.zhinengtoubao.fragment.BaseFragment;
import com.landano.zhinengtoubao.myapp.MyAppManager;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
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
 * 选择模板页面
 *
 */
public class InvitationModleFragment extends BaseFragment {

    /**
     * Value that getInvitationH5Page assigns when the server status is "0", so that the switch
     * there reaches case 0.
     */
    private final int TAG = 0;
    private View view;
    private HttpUtils http;
    private RelativeLayout rlInvitationMore;
    private GridView gridView;
    private GridView gridViewRecently;
    private SimpleAdapter adapter;
    /**
     * Rows for the template grid, each a map with "img" holding a drawable id and "text" holding a
     * title.
     */
    private List<Map<String, Object>> list;
    /**
     * images and title are paired by index, so they must keep the same length and order; init
     * loops over images.length and reads title[i], so a shorter title array would throw.
     */
    private int[] images = new int[]{R.drawable.invitation_modle_dianya, R.drawable.invitation_modle_shangwu
            , R.drawable.invitation_modle_zhongguofeng, R.drawable.invitation_modle_nvxing
            , R.drawable.invitation_modle_qinzi, R.drawable.invitation_modle_keji, R.drawable.invitation_modle_jiuhui};
    private String[] title = new String[]{"经典", "商务"
            , "中国风", "女性", "亲子", "科技", "酒会"};
    private LinearLayout llInvitationRecently;
    private InvitationRecentlyAdapter adapterInvitation;
    /**
     * The same list instance is handed to adapterInvitation, so it is changed in place and each
     * change is followed by notifyDataSetChanged.
     */
    private List<InviteBean> listInviteBean;
    private LoadingDialog dialog;
    private String pageUrl;
    private ScrollView scrollView;
    private OnMyInvitationClickListener onMyInvitationClickListener;
    /**
     * Total count from the last query response.
     */
    private int total;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_invitation_activity_modle, null);
        init();
        // The first fetch runs here; later fetches come from onHiddenChanged when the fragment is
        // shown again.
        getRecentlyInvitationFromHttp();
        return view;
    }

    private void init() {
        http = MyAppManager.getMyApp().getHttpUtils();
        rlInvitationMore = (RelativeLayout) view.findViewById(R.id.rl_more);
        gridView = (GridView) view.findViewById(R.id.gv_invitation_modle);
        gridViewRecently = (GridView) view.findViewById(R.id.gv_invitation_rencently);
        llInvitationRecently = (LinearLayout) view.findViewById(R.id.ll_invitation_recently);
        scrollView = (ScrollView) view.findViewById(R.id.sv_invitation);
        scrollView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
        gridView.setFocusable(false);
        listInviteBean = new ArrayList<>();
        // The adapter receives listInviteBean itself, so the later addAll and clear calls are what
        // it displays.
        adapterInvitation = new InvitationRecentlyAdapter(getActivity(), listInviteBean);
        gridViewRecently.setAdapter(adapterInvitation);
        list = new ArrayList<Map<String, Object>>();
        // 生成动态数组，并且转入数据
        for (int i = 0; i < images.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("img", images[i]);// 添加图像资源的ID
            map.put("text", title[i]);// 按序号做ItemText
            list.add(map);
        }
        // SimpleAdapter binds "img" to the ImageView by resource id and "text" to the TextView,
        // pairing the key array and the view id array by index.
        adapter = new SimpleAdapter(getActivity(), list, R.layout.gv_invitation_modle_item, new String[]{"img", "text"}, new int[]{R.id.iv_invitation_model, R.id.tv_invitation_model});
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The grid position is not the template type; getModleType converts it, so
                // position 0 (经典) sends modleType 5.
                bundle.putInt("modleType", getModleType(position));
                skipActivityTo(InvitationEditActivity.class, bundle);
            }
        });

        gridViewRecently.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes listInviteBean directly, so the list must stay in step with
                // what the adapter shows.
                getInvitationH5Page(listInviteBean.get(position));
            }
        });
        rlInvitationMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is used without a null check, so setOnMyInvitationClickListener
                // must be called before the row can be tapped.
                onMyInvitationClickListener.onMyInvitationClickListener();
            }
        });

    }

    /**
     * Maps a grid position to a model type: 0→5, 1→2, 2→3, 3→4, 4→1, 5→6, 6→7. Any other position
     * falls through the switch and is returned unchanged, though the grid has only seven items.
     */
    private int getModleType(int position) {
        switch (position) {
            case 0://经典
                position = 5;
                break;
            case 1://商务
                position = 2;
                break;
            case 2://中国风
                position = 3;
                break;
            case 3://女性
                position = 4;
                break;
            case 4://亲子
                position = 1;
                break;
            case 5://科技
                position = 6;
                break;
            case 6://酒会
                position = 7;
                break;
        }
        return position;
    }

    /**
     * 获取页面上最近创建的邀请函
     */
    private void getRecentlyInvitationFromHttp() {
        // The dialog is kept in a field so closeDialog can dismiss it from either callback.
        dialog = showDialog();
        RequestParams params = new RequestParams();
        // Only the first page of three rows is requested, so at most three recent invitations are
        // shown.
        params.addQueryStringParameter("Index", "1");
        params.addQueryStringParameter("pageSize", "3");
        http.send(HttpRequest.HttpMethod.GET,
                HttpUrlUtils.HomeUrl.INVITATION_QUERY,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        try {
                            // The body nests three levels: result, then inviteArray, then total
                            // and rows. Each level is read with getString and parsed again as a
                            // new JSONObject.
                            String res = new JSONObject(result).getString("result");
                            String res2 = new JSONObject(res).getString("inviteArray");
                            JSONObject json3 = new JSONObject(res2);
                            total = json3.getInt("total");
                            String data1 = json3.getString("rows");
                            Gson gson = new Gson();
                            List<InviteBean> bean = gson.fromJson(data1, new TypeToken<List<InviteBean>>() {
                            }.getType());
                            // Rows are appended, not replaced, so the list must be emptied before
                            // a new fetch to avoid duplicates, as onHiddenChanged does.
                            listInviteBean.addAll(bean);
                            adapterInvitation.notifyDataSetChanged();
                            // Visibility is decided from the page just received. This matches the
                            // whole list because the list is empty before each request.
                            changeLayoutInvitation(bean);
                            closeDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                            closeDialog();
                            showToast(getResources().getString(R.string.network_error));
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        closeDialog();
                        showToast(getResources().getString(R.string.network_error));
                    }
                });
    }

    /**
     * 获取邀请函h5页面地址
     */
    private void getInvitationH5Page(final InviteBean inviteBean) {
        // The id is sent as a query parameter even though the method is POST.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("inviteId", inviteBean.getId());
        http.send(HttpRequest.HttpMethod.POST,
                HttpUrlUtils.HomeUrl.INVITATION_GETURL,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        if (result != null) {
                            try {
                                JSONObject obj = new JSONObject(result);
                                int tag = -1;
                                // Only status "0" reaches the case that reads dispatcherUrl. "500"
                                // sets tag to 1 and any other status leaves -1, and neither has a
                                // case, so nothing happens for them.
                                if (obj.getString("status").equals("0")) {
                                    tag = TAG;
                                } else if (obj.getString("status").equals("500")) {
                                    tag = 1;
                                }
                                String data;
                                switch (tag) {
                                    case 0:
                                        data = obj.getString("result");
                                        JSONObject obj2 = new JSONObject(data);
                                        pageUrl = obj2.getString("dispatcherUrl");
                                        if (pageUrl != null) {
                                            Bundle bundle = new Bundle();
                                            // The activity receives invitationTag 0, the
                                            // invitation name as the title, the URL and the
                                            // invitation itself as a Parcelable.
                                            bundle.putInt("invitationTag", 0);
                                            bundle.putString("title", inviteBean.getName());
                                            bundle.putString("pageUrl", pageUrl);
                                            bundle.putParcelable("invitationBean", inviteBean);
                                            skipActivityTo(InvitationWebActivity.class, bundle);
                                        }
                                        break;

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();

                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        showToast(getResources().getString(R.string.network_error));
                    }
                });
    }

    /**
     * The null and isShowing checks let both callbacks call this even before a dialog exists or
     * after it has been dismissed.
     */
    private void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Shows the recent-invitation section only when the given list has at least one row. A null or
     * empty list hides it with GONE, so it takes no space.
     */
    private void changeLayoutInvitation(List<InviteBean> list) {
        if (list != null && list.size() > 0) {
            llInvitationRecently.setVisibility(View.VISIBLE);
        } else {
            llInvitationRecently.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs only when the fragment becomes visible. Both branches refetch; the first also
        // empties the list and refreshes the adapter so the appended rows do not duplicate the old
        // ones.
        if (!hidden) {
            if (listInviteBean != null && listInviteBean.size() > 0) {
                listInviteBean.clear();
                adapterInvitation.notifyDataSetChanged();
                getRecentlyInvitationFromHttp();
            } else {
                getRecentlyInvitationFromHttp();
            }

        }
        super.onHiddenChanged(hidden);
    }

    /**
     * Callback fired by the "more" row; the host supplies it through the setter below.
     */
    public interface OnMyInvitationClickListener {
        void onMyInvitationClickListener();
    }

    public void setOnMyInvitationClickListener(OnMyInvitationClickListener onMyInvitationClickListener) {
        this.onMyInvitationClickListener = onMyInvitationClickListener;
    }

}
