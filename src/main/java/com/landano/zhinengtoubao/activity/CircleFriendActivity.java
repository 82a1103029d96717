/*
 * Shows a paged feed of post groups under a header banner and turns each post into clipboard text,
 * saved images, a detail page or an H5 share. onCreate checks the first-open guide flag, wires the
 * views, builds the list and adapter, and then asks for page one. Pull-to-refresh and
 * scroll-to-end both call getData. getData reads the isLoading and isRefresh flags to decide
 * whether to replace the list or append a page. The same flags gate new requests, and every
 * response path clears both and stops the refresh spinner. A share tap raises the post's count on
 * screen and reports it to the server in a separate request.
 */
package com.landano.zhinengtoubao.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.guide.GuideCircleFriendActivity;
import com.landano.zhinengtoubao.adapter.CircleFriendAdapter;
import com.landano.zhinengtoubao.adapter.CircleFriendMoreImgAdapter;
import com.landano.zhinengtoubao.bean.CircleFriendBean;
import com.landano.zhinengtoubao.bean.CircleFriendGroupBean;
import com.landano.zhinengtoubao.bean.UserBean;
import com.landano.zhinengtoubao.customeview.LoadMoreRecyclerView;
import com.landano.zhinengtoubao.dialog.CircleFriendDialog;
import com.landano.zhinengtoubao.dialog.ImageSaveDialog;
import com.landano.zhinengtoubao.dialog.ImageShowDialog;
import com.landano.zhinengtoubao.http.callback.ParseRowsCallBack;
import com.landano.zhinengtoubao.http.callback.RequestCallBack;
import com.landano.zhinengtoubao.http.resultBean.ResultListBean;
import com.landano.zhinengtoubao.myapp.MyApp;
import com.landano.zhinengtoubao.myapp.MyAppManager;
import com.landano.zhinengtoubao.util.ClipboardUtils;
import com.landano.zhinengtoubao.util.FrescoUtils;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 朋友圈界面
 */
public class CircleFriendActivity extends BaseActivity implements View.OnClickListener {

    private SimpleDraweeView sdvCover;
    private TextView tvExplain;
    private ImageView ivBack;
    /**
     * Inflated on its own and handed to the adapter as the list header, so views inside it must be
     * looked up through it.
     */
    private View headView;
    private LoadMoreRecyclerView rvCircleFriend;

    /**
     * One list instance, shared with the adapter, which is changed in place and then signalled
     * with notify calls.
     */
    private List<CircleFriendGroupBean> mList;
    private CircleFriendAdapter mAdapter;
    private ImageShowDialog imageDialog;
    private ImageSaveDialog saveDialog;
    private CircleFriendDialog friendDialog;
    private SharedPreferences sp;

    /**
     * True only while an append (next page) request is running; getData reads it to pick the page
     * number.
     */
    private boolean isLoading;
    /**
     * True only while a pull-to-refresh request is running.
     */
    private boolean isRefresh;
    /**
     * Group count reported by the server in the latest response; compared with mList.size() to
     * decide whether more pages exist.
     */
    private int total;
    /**
     * Last page requested; raised before an append and lowered again if that append fails.
     */
    private int currentPage = 1;

    /**
     * Post detail address prefix; the post's fid and "&userId=" plus the logged-in user id are
     * appended to it.
     */
    private static final String LINK_DETAIL_URL = HttpUrlUtils.http + "/friend/detail.page?id=";
    //广告页
    private static final String BANNER_DETAIL_URL = HttpUrlUtils.http + "/friend/banner.page";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_friend);

        // Runs before the views are set up, so the guide opens on top while this screen keeps
        // loading behind it.
        isFirst();
        setHasRefresh(true);
        init();
        initRecyclerView();
        getData();
    }

    /**
     * 是否是第一次打开朋友圈
     */
    private void isFirst() {
        sp = MyAppManager.getMyApp().getSharedPre(this);
        // The key is this class's simple name with a default of false, so the guide opens on every
        // launch until something stores true under that key.
        boolean isFirst = sp.getBoolean(CircleFriendActivity.class.getSimpleName(), false);
        if (!isFirst) {
            skipActivityTo(GuideCircleFriendActivity.class, null);
        }
    }

    private void init() {
        headView = LayoutInflater.from(this).inflate(R.layout.item_friend_head, null);
        // The cover image lives in the header layout, not the activity layout, so it is found
        // through headView.
        sdvCover = (SimpleDraweeView) headView.findViewById(R.id.iv_cover);
        tvExplain = (TextView) findViewById(R.id.tv_explain);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        rvCircleFriend = (LoadMoreRecyclerView) findViewById(R.id.rv_circle_friend);

        tvExplain.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        sdvCover.setOnClickListener(this);

        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulls are ignored while a page load or another refresh is running; otherwise
                // getData sees isLoading false and restarts from page 1.
                if (!isLoading && !isRefresh) {
                    isRefresh = true;
                    getData();
                }
            }
        });
    }

    private void initRecyclerView() {
        rvCircleFriend.setLayoutManager(new LinearLayoutManager(this));
        mList = new ArrayList<>();
        mAdapter = new CircleFriendAdapter(mList, this);
        mAdapter.addHeadView(headView);
        rvCircleFriend.setAdapter(mAdapter);
        rvCircleFriend.setOnLoadListener(new LoadMoreRecyclerView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Loads the next page only while fewer groups are held than the server total and
                // no request is in flight.
                if (mList.size() < total && !isLoading && !isRefresh) {
                    isLoading = true;
                    getData();
                }
            }
        });
        rvCircleFriend.setOnMoveBottomListener(new LoadMoreRecyclerView.OnMoveBottomListener() {
            @Override
            public void onBottom() {
                // Scrolling past the end shows a "loading" toast during an append, or a "no more"
                // toast once every group is held.
                if (mList.size() < total && isLoading) {
                    showToast("正在加载中");
                } else if (mList.size() >= total) {
                    showToast("没有更多了");
                }
            }
        });

        // 九宫格预览图片点击
        mAdapter.setOnImgItemClickListener(new CircleFriendMoreImgAdapter.OnImgItemClickListener() {
            @Override
            public void OnImgItemClick(List<String> imgList, int position) {
                showImageDialog(imgList, position);
            }
        });

        // 文字长按复制
        mAdapter.setOnTextLongClickListener(new CircleFriendAdapter.OnTextLongClickListener() {
            @Override
            public void OnTextLongClick(String text, int position) {
                ClipboardUtils.copy(text, CircleFriendActivity.this);
                showCircleFriendDialog("文字已复制成功", "打开微信朋友圈，长按发布按钮，直接粘贴文字");
            }
        });

        // 详情链接点击
        mAdapter.setOnLinkClickListener(new CircleFriendAdapter.OnLinkClickListener() {
            @Override
            public void OnLinkClick(CircleFriendBean bean, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("title", bean.getTitle());
                bundle.putString("content", bean.getContent());
                if (bean.getPics() != null && bean.getPics().size() > 0) {
                    bundle.putString("picUrl", bean.getPics().get(0));
                }

                UserBean user = MyApp.getLoginInfo();
                // Example: fid 42 with no logged-in user gives the prefix followed by "42&userId="
                // and nothing after it.
                String pageUrl = LINK_DETAIL_URL + bean.getFid() + "&userId=" + (user != null ? user.getUserId() : "");
                bundle.putString("location", pageUrl);
                skipActivityTo(CircleFriendDetailActivity.class, bundle);
            }
        });

        // 分享点击
        mAdapter.setOnShareClickListener(new CircleFriendAdapter.OnShareClickListener() {
            @Override
            public void OnShareClick(int tag, final CircleFriendBean bean, int position) {
                // The server update goes out at once; the shown count is then raised locally
                // without waiting for its reply.
                sendShareCount(bean);
                // The adapter position covers groups and their items, so the adapter converts it
                // into a group index and an item index within that group.
                mList.get(mAdapter.getGroupIndex(position)).getList()
                        .get(mAdapter.getItemIndex(position)).setShareCount(bean.getShareCount() + 1);
                mAdapter.notifyItemChanged(position);

                // Tag 0 copies the text; tags 1 and 2 also save every non-empty picture, and show
                // the dialog only when the picture list is not null; tag 3 starts an H5 share.
                switch (tag) {
                    case 0:
                        ClipboardUtils.copy(bean.getWords(), CircleFriendActivity.this);
                        showCircleFriendDialog("文字已复制成功", "打开微信朋友圈，长按发布按钮，直接粘贴文字");
                        break;
                    case 1:
                    case 2:
                        FrescoUtils imageUtil = new FrescoUtils();
                        ClipboardUtils.copy(bean.getWords(), CircleFriendActivity.this);
                        if (bean.getPics() != null) {
                            for (int i = 0; i < bean.getPics().size(); i++) {
                                if (!TextUtils.isEmpty(bean.getPics().get(i))) {
                                    imageUtil.saveImageFile(bean.getPics().get(i), CircleFriendActivity.this);
                                }
                            }
                            showCircleFriendDialog("文字、图片已复制保存成功", "打开微信朋友圈，可直接粘贴文字并从手机相册选取图片");
                        }
                        break;
                    case 3:
                        String picUrl = "";
                        if (bean.getPics() != null && bean.getPics().size() > 0) {
                            // The H5 share uses the first picture, or an empty string when the
                            // post has none.
                            picUrl = bean.getPics().get(0);
                        }
                        UserBean user = MyApp.getLoginInfo();
                        String pageUrl = LINK_DETAIL_URL + bean.getFid() + "&userId=" + (user != null ? user.getUserId() : "");
                        newsShareByH5(bean.getTitle(), bean.getContent(), picUrl, pageUrl, "2");
                        break;
                }
            }
        });
    }

    /**
     * 预览图片
     *
     * @param imgList
     * @param position
     */
    private void showImageDialog(List<String> imgList, int position) {
        // A new dialog is built on each tap and replaces the previous one in the field.
        imageDialog = new ImageShowDialog(this, imgList, position);
        imageDialog.setOnImgLongClickListener(new ImageShowDialog.OnImgLongClickListener() {
            @Override
            public void onImgLongClick(String url, int position) {
                showSaveImageDialog(url);
            }
        });
        imageDialog.show();
    }

    /**
     * 保存图片
     *
     * @param url
     */
    private void showSaveImageDialog(final String url) {
        saveDialog = new ImageSaveDialog(CircleFriendActivity.this, R.style.selectDialog);
        saveDialog.setOnSaveListener(new ImageSaveDialog.OnSaveListener() {
            @Override
            public void onSave() {
                FrescoUtils imageUtil = new FrescoUtils();
                imageUtil.saveImageFile(url, CircleFriendActivity.this);
                showToast("图片已保存至手机相册");
            }
        });
        // The dialog's two arguments are passed as 0 and 0.
        saveDialog.showDialog(0, 0);
    }

    /**
     * title、content
     *
     * @param title
     * @param context
     */
    private void showCircleFriendDialog(String title, String context) {
        friendDialog = new CircleFriendDialog(this, R.style.dialog)
                .setTitle(title)
                .setContent(context);
        friendDialog.setOnDialogBtnClickListener(new CircleFriendDialog.OnDialogBtnClickListener() {
            @Override
            public void onCancel() {
                // Cancel dismisses the dialog; confirm starts the other app without dismissing it.
                friendDialog.dismiss();
            }

            @Override
            public void onConfirm() {
                Intent intent = new Intent();
                // Targets a fixed package and launcher class, started as the MAIN/LAUNCHER entry
                // in a new task.
                ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                intent.setAction("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.LAUNCHER");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(cmp);
                startActivity(intent);
            }
        });
        friendDialog.show();
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_explain:
                bundle.clear();
                // The guide opened from the explain text receives size extras of 230 by 320 dip;
                // the first-open launch passes no extras.
                bundle.putFloat("widthDip", 230);
                bundle.putFloat("heightDip", 320);
                skipActivityTo(GuideCircleFriendActivity.class, bundle);
                break;
            case R.id.iv_cover:
                bundle.clear();
                bundle.putString("location", BANNER_DETAIL_URL);
                skipActivityTo(BannerDetailActivity.class, bundle);
                break;
        }
    }

    /**
     * 获取朋友圈数据
     */
    private void getData() {
        Map<String, Object> paramsMap = new HashMap<>();
        // Example: an append while currentPage is 2 requests page 3, while any other call (first
        // load or refresh) resets to page 1.
        if (isLoading) {
            currentPage++;
        } else {
            currentPage = 1;
        }
        paramsMap.put("currPage", currentPage);
        // Three groups are asked for per page, sent as a string while the page number is sent as
        // an int.
        paramsMap.put("pageSize", "3");

        http.post(HttpUrlUtils.HomeUrl.CIRCLE_FRIEND_LIST, paramsMap, new ParseRowsCallBack<CircleFriendGroupBean>(CircleFriendGroupBean.class) {
            @Override
            public void onParseSuccess(ResultListBean<CircleFriendGroupBean> parseData) {
                if (parseData != null && parseData.getRows() != null) {
                    // Only a first load or refresh wipes the list; an append keeps the earlier
                    // pages.
                    if (!isLoading) {
                        mList.clear();
                    }
                    // The total is overwritten on every successful response.
                    total = parseData.getTotal();
                    mList.addAll(parseData.getRows());
                    mAdapter.notifyDataSetChanged();
                }
                // Flags and spinner are reset even when the response carried no rows, so later
                // pulls and scrolls are not blocked.
                isLoading = false;
                isRefresh = false;
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (isLoading) {
                    // Undoes the increment so the next scroll asks for the same page again.
                    currentPage--;
                }
                isLoading = false;
                isRefresh = false;
                mSwipeLayout.setRefreshing(false);
            }

            @Override
            public void onResultError(String error) {
                // Only this error path shows a toast; network failure above clears state silently.
                showToast("服务器错误");
                if (isLoading) {
                    currentPage--;
                }
                isLoading = false;
                isRefresh = false;
                mSwipeLayout.setRefreshing(false);
            }
        });
    }

    /**
     * 更新分享数量
     *
     * @param bean
     */
    private void sendShareCount(CircleFriendBean bean) {
        // The callbacks are empty, so a failed report leaves the raised count on screen unchanged.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("id", bean.getFid());
        http.post(HttpUrlUtils.HomeUrl.CIRCLE_FRIEND_SHARE_COUNT, paramsMap, new RequestCallBack() {
            @Override
            public void onResultSuccess(ResponseInfo<String> responseInfo) {
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }

            @Override
            public void onResultError(String error) {
            }
        });
    }
}
