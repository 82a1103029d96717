/*
 * Lists the invitations the user created, ten per page, with paging on scroll, opening, sharing
 * and deleting. onResume resets index to 1, clears listInviteBean and calls
 * getMyInvitationFromHttp, which appends each page to the list behind InvitationMyAdapter and
 * switches between the list and an empty-state layout. The scroll listener loads the next page
 * while fewer rows than total are loaded, and a delete removes one row and lowers total so that
 * check stays accurate. Tapping a row posts the invitation to INVITATION_GETFID and opens the
 * returned shareUrl in InvitationWebActivity. The adapter's share button sends the same request
 * through getInvitationFid and passes the result to showShare.
 */
package com.landano.zhinengtoubao.fragment.myinvitation;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.myinvitation.InvitationWebActivity;
import com.landano.zhinengtoubao.adapter.myinvitation.InvitationMyAdapter;
import com.landano.zhinengtoubao.bean.myinvitation.InviteBean;
import com.landano.zhinengtoubao.bean.myinvitation.InviteCreateBean;
import com.landano.zhinengtoubao.dialog.LoadingDialog;
import com.landano.zhinengtoubao.dialog.RemindDialog;
import com.landano.zhinengtoubao.fragment.BaseFragment;
import com.landano.zhinengtoubao.http.HttpTool;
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

public class InvitationMyFragment extends BaseFragment {
    /**
     * Value assigned when the server status is "0", so that the switch in getInvitationH5Page
     * reaches case 0.
     */
    private final int TAG = 0;
    private HttpUtils http;
    private View view;
    private ListView lvMyInvitation;
    private RelativeLayout rlNoInViTation;
    private Button btnCtreateInvitation;
    private InvitationMyAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so every add, remove and clear here is
     * followed by notifyDataSetChanged.
     */
    private List<InviteBean> listInviteBean;
    private LoadingDialog dialog;
    /**
     * Set by onScroll and read by onScrollStateChanged; true while the last adapter row is on
     * screen.
     */
    private boolean lastRowVisible;
    /**
     * Page number sent as Index, starting at 1. onResume resets it, the scroll listener raises it
     * before requesting a page, and a failed request lowers it again.
     */
    private int index = 1;
    private OnCreateInvitation onCreateInvitation;
    /**
     * Server total from the last page response, minus local deletions. It is compared with
     * listInviteBean.size() to decide whether more pages exist.
     */
    private int total;
    private String pageUrl;
    private String shareTag;
    private HttpTool httpTool;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_invitation, null);
        // The shared HttpTool instance is used only for deletion; list, open and share requests go
        // through http.
        httpTool = HttpTool.getInstance();
        // No request is made here; the first page is loaded by onResume, which runs after the view
        // is created.
        init();
        return view;
    }

    private void init() {
        http = MyAppManager.getMyApp().getHttpUtils();
        lvMyInvitation = (ListView) view.findViewById(R.id.lv_invitaiton);
        rlNoInViTation = (RelativeLayout) view.findViewById(R.id.rl_have_invitation);
        btnCtreateInvitation = (Button) view.findViewById(R.id.btn_create_invitation);
        btnCtreateInvitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Used without a null check, so setOnCreateInvitation must be called before the
                // button can be tapped.
                onCreateInvitation.onCreateInvitation();
            }
        });
        listInviteBean = new ArrayList<>();
        adapter = new InvitationMyAdapter(getActivity(), listInviteBean);
        lvMyInvitation.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        lvMyInvitation.setAdapter(adapter);
        lvMyInvitation.setFocusable(false);
        adapter.setOnShareClickListener(new InvitationMyAdapter.OnShareClickListener() {
            @Override
            public void onShareClickListener(InviteBean inviteBean) {
                getInvitationFid(inviteBean);
            }
        });
        adapter.setOnItemDeleteClickListener(new InvitationMyAdapter.OnItemDeleteClickListener() {
            @Override
            public void onItemDeleteClickListener(String id, int position) {
                // Deletion is confirmed first; the request is sent only from the dialog's confirm
                // button.
                deleteDialog(id, position);

            }
        });

        // Paging triggers when scrolling stops with the last row visible. Example with total 25
        // and pageSize 10: after 20 rows it loads page 3, and after 25 rows it shows the "no more"
        // toast. index advances only when a request is sent.
        lvMyInvitation.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (lastRowVisible && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (listInviteBean.size() < total) {
                        index++;
                        getMyInvitationFromHttp();
                    } else {
                        showToast("没有更多数据了");
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: with rows 12 to 19 visible out of 20, 12 + 8 equals 20, so the flag is
                // true. If any row lies below the screen, it is false.
                lastRowVisible = firstVisibleItem + visibleItemCount == totalItemCount;
            }
        });
        lvMyInvitation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The flag 1 makes getInvitationH5Page open the web page rather than share.
                getInvitationH5Page(listInviteBean.get(position), 1);
            }
        });
    }

    /**
     * 获取我创建的邀请函
     */
    private void getMyInvitationFromHttp() {
        // The dialog is kept in a field so closeDialog can dismiss it from either callback.
        dialog = showDialog();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("Index", index + "");
        // Ten rows per page: index n covers rows 10(n−1)+1 to 10n, so index 3 returns rows 21 to
        // 30.
        params.addQueryStringParameter("pageSize", "10");
        http.send(HttpRequest.HttpMethod.GET,
                HttpUrlUtils.HomeUrl.INVITATION_QUERY,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        showLog(result);
                        try {
                            // The body nests three levels: result, then inviteArray, then total
                            // and rows. Each level is read as a string and parsed again.
                            String res = new JSONObject(result).getString("result");
                            String res2 = new JSONObject(res).getString("inviteArray");
                            JSONObject json3 = new JSONObject(res2);
                            String data1 = json3.getString("rows");
                            total = json3.getInt("total");
                            Gson gson = new Gson();
                            List<InviteBean> bean = gson.fromJson(data1, new TypeToken<List<InviteBean>>() {
                            }.getType());
                            // Pages are appended, so a refresh must clear the list first, as
                            // onResume does.
                            listInviteBean.addAll(bean);
                            adapter.notifyDataSetChanged();
                            // The empty state is decided from all loaded rows.
                            userHaveInvitation(listInviteBean);
                            closeDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parse failure only closes the dialog and leaves index at the page
                            // just requested.
                            closeDialog();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        closeDialog();
                        // Undoes the increment made by the scroll listener, so the next scroll
                        // requests the same page again. The guard keeps index at least 1 when page
                        // 1 fails.
                        if (index > 1) index--;
                    }
                });
    }

    /**
     * 获取邀请函h5页面地址
     */
    private void getInvitationH5Page(final InviteBean inviteBean, final int tag) {
        // Posts the full invitation to INVITATION_GETFID to obtain its shareUrl. dateAt is sent as
        // the string formatted by millisecondToDateTime, not as raw milliseconds.
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", inviteBean.getId());
        params.addBodyParameter("address", inviteBean.getAddress());
        params.addBodyParameter("name", inviteBean.getName());
        params.addBodyParameter("contactName", inviteBean.getContactName());
        params.addBodyParameter("dateAt", TimeUtils.millisecondToDateTime(inviteBean.getDateAt()));
        params.addBodyParameter("guestName", inviteBean.getGuestName());
        params.addBodyParameter("lng", inviteBean.getLng());
        params.addBodyParameter("lat", inviteBean.getLat());
        params.addBodyParameter("modelType", "" + inviteBean.getModelType());
        params.addBodyParameter("text", inviteBean.getText());
        http.send(HttpRequest.HttpMethod.POST,
                HttpUrlUtils.HomeUrl.INVITATION_GETFID,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        if (result != null) {
                            try {
                                JSONObject obj = new JSONObject(result);
                                int state = -1;
                                // Only status "0" reaches the case that reads shareUrl. "500" maps
                                // to 1 and anything else to -1, and neither has a case.
                                if (obj.getString("status").equals("0")) {
                                    state = TAG;
                                } else if (obj.getString("status").equals("500")) {
                                    state = 1;
                                }
                                String data;
                                switch (state) {
                                    case 0:
                                        data = obj.getString("result");
                                        JSONObject obj2 = new JSONObject(data);
                                        pageUrl = obj2.getString("shareUrl");
                                        // tag 1 opens InvitationWebActivity; any other tag calls
                                        // showShare with the name, the text, the share image URL
                                        // and the page URL.
                                        if (tag == 1) {
                                            if (listInviteBean != null &&
                                                    listInviteBean.size() > 0 && pageUrl != null) {
                                                Bundle bundle = new Bundle();
                                                // The activity receives invitationTag 0, the title,
                                                // the URL and the invitation itself as a Parcelable.
                                                bundle.putInt("invitationTag", 0);
                                                bundle.putString("title", inviteBean.getName());
                                                bundle.putString("pageUrl", pageUrl);
                                                bundle.putParcelable("invitationBean", inviteBean);
                                                skipActivityTo(InvitationWebActivity.class, bundle);
                                            }
                                        } else {
                                            showShare(inviteBean.getName(), inviteBean.getText(), inviteBean.getShareImgUrl(), pageUrl);
                                        }
                                        break;

                                }
                            } catch (JSONException e) {
                                // JSON errors are only printed; no toast is shown.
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

    private void closeDialog() {
        // The null and isShowing checks let both callbacks call this even if the dialog is already
        // gone.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 判断用户有没有邀请函
     *
     * @param list
     */
    private void userHaveInvitation(List<InviteBean> list) {
        // With at least one loaded row, the list is shown and the empty-state layout is hidden. A
        // null or empty list reverses that, using GONE so the hidden view takes no space.
        if (list != null && list.size() > 0) {
            rlNoInViTation.setVisibility(View.GONE);
            lvMyInvitation.setVisibility(View.VISIBLE);
        } else {
            rlNoInViTation.setVisibility(View.VISIBLE);
            lvMyInvitation.setVisibility(View.GONE);
        }
    }

    /**
     * 获取邀请函分享页面
     *
     * @param bean
     */
    public void getInvitationFid(final InviteBean bean) {
        // A null invitation returns without sending a request.
        if (bean == null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", bean.getId());
        params.addBodyParameter("address", bean.getAddress());
        params.addBodyParameter("name", bean.getName());
        params.addBodyParameter("contactName", bean.getContactName());
        // dateAt is sent as the string returned by millisecondToDateTime, the same way as in
        // getInvitationH5Page.
        params.addBodyParameter("dateAt", TimeUtils.millisecondToDateTime(bean.getDateAt()));
        Log.e("tag", TimeUtils.millisecondToDateTime(bean.getDateAt()) + "邀请函约定时间" + TimeUtils.millisecondToDateTime(bean.getCreateAt()) + "邀请函创建时间");
        params.addBodyParameter("guestName", bean.getGuestName());
        params.addBodyParameter("lng", bean.getLng());
        params.addBodyParameter("lat", bean.getLat());
        params.addBodyParameter("modelType", "" + bean.getModelType());
        params.addBodyParameter("text", bean.getText());
        http.send(HttpRequest.HttpMethod.POST,
                HttpUrlUtils.HomeUrl.INVITATION_GETFID,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        try {
                            // Only the "result" field is read; its JSON is parsed with Gson into
                            // an InviteCreateBean, and the status is not checked.
                            String res = new JSONObject(result).getString("result");
                            Gson gson = new Gson();
                            InviteCreateBean beanShare = gson.fromJson(res, new TypeToken<InviteCreateBean>() {
                            }.getType());
                            if (beanShare != null) {
                                String webUrl = beanShare.getShareUrl();
                                String imgUrl = beanShare.getShareImgUrl();
                                Log.e("tag", webUrl);
                                // The share values come from the bean returned by the server, not
                                // the tapped one, and are passed as name, text, shareUrl,
                                // shareImgUrl.
                                showShare(beanShare.getName(), beanShare.getText(), webUrl, imgUrl);

                            }
                        } catch (Exception e) {
                            // Any parse error is printed and no share dialog appears.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        showToast(getResources().getString(R.string.network_error));
                    }
                });
    }

    private void deleteDialog(final String id, final int position) {
        RemindDialog remindDialog = new RemindDialog(getActivity(), 0);
        remindDialog.setTitle("确定删除该邀请函？");
        remindDialog.setOnDialogBtnClickListener(new RemindDialog.OnDialogBtnClickListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                deleteInvitationFromHttp(id, position);
            }
        });
        remindDialog.show();
    }

    /**
     * position is the row index captured when the dialog was confirmed; it is used to remove that
     * row once the server answers.
     */
    private void deleteInvitationFromHttp(String id, final int position) {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("id", id);
        httpTool.post(HttpUrlUtils.HomeUrl.INVITATION_DELETE,
                paramsMap,
                new com.landano.zhinengtoubao.http.callback.RequestCallBack() {
                    @Override
                    public void onResultSuccess(ResponseInfo<String> responseInfo) {
                        try {

                            JSONObject obj = new JSONObject(responseInfo.result);
                            // Success is signalled by "state" equal to "1"; any other value shows
                            // the failure toast and leaves the list unchanged.
                            if (obj.getString("state").equals("1")) {
                                listInviteBean.remove(position);
                                // Keeps total consistent with the loaded rows: with 10 of 25
                                // loaded, a delete leaves 9 of 24, so paging still sees more
                                // pages.
                                total--;
                                adapter.notifyDataSetChanged();
                                // Deleting the last loaded row switches to the empty-state layout.
                                userHaveInvitation(listInviteBean);
                                showToast("删除成功！");
                            } else {
                                showToast("删除失败！");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }

                    @Override
                    public void onResultError(String error) {
                        // Errors reported by the server for a delete are only logged.
                        Log.e("tag", "InvitationMyFragment-deleteInvitationFromHttp = " + error);
                    }
                });

    }

    @Override
    public void onResume() {
        // Runs each time the fragment returns to the foreground, so the list restarts from page 1.
        super.onResume();

        // 重新从第一页加载
        index = 1;
        // Both branches fetch. The first also empties the list and refreshes the adapter, because
        // the response is appended.
        if (listInviteBean != null && listInviteBean.size() > 0) {
            listInviteBean.clear();
            adapter.notifyDataSetChanged();
            getMyInvitationFromHttp();
        } else {
            getMyInvitationFromHttp();
        }
    }

    /**
     * Callback fired by the create button; the host supplies it through setOnCreateInvitation.
     */
    public interface OnCreateInvitation {
        void onCreateInvitation();
    }

    public void setOnCreateInvitation(OnCreateInvitation onRefreshListener) {
        this.onCreateInvitation = onRefreshListener;
    }
}
