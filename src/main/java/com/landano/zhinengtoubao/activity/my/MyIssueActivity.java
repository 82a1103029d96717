/*
 * Shows the logged-in user's own profile header and a paged list of their published media, with
 * pull-to-refresh, load-more, delete-with-confirmation, cover image replacement and sharing.
 * onCreate builds the header view, attaches it to the adapter, then initData fires the profile
 * request and the first media page request in parallel. Each callback sets its own completion flag
 * and calls isOver, which clears the refresh and load state only once both flags are set. The
 * fields isLoading, isRefreshing, currentPage, total and videoList are shared by the request
 * methods and the recycler listeners, and decide which page is fetched and whether rows replace or
 * extend the list.
 */
package com.landano.zhinengtoubao.activity.my;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BaseActivity;
import com.landano.zhinengtoubao.activity.champion.ChampionMediaDetailActivity;
import com.landano.zhinengtoubao.adapter.my.MyIssueAdapter;
import com.landano.zhinengtoubao.bean.MyInfroDetailBean;
import com.landano.zhinengtoubao.bean.UserBean;
import com.landano.zhinengtoubao.bean.VideoBean;
import com.landano.zhinengtoubao.customeview.LoadMoreRecyclerView;
import com.landano.zhinengtoubao.dialog.LoadingDialog;
import com.landano.zhinengtoubao.http.callback.ParseCallBack;
import com.landano.zhinengtoubao.http.callback.ParseRowsCallBack;
import com.landano.zhinengtoubao.http.callback.RequestCallBack;
import com.landano.zhinengtoubao.http.resultBean.ResultListBean;
import com.landano.zhinengtoubao.myapp.MyApp;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.landano.zhinengtoubao.util.NumUtils;
import com.landano.zhinengtoubao.util.PhotoUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyIssueActivity extends BaseActivity implements View.OnClickListener, LoadMoreRecyclerView.OnMoveBottomListener, LoadMoreRecyclerView.OnLoadListener {

    private ImageView ivBack, ivShare, ivEdit, ivHonorMore, ivAttestation;
    private LoadMoreRecyclerView rvMedia;
    private View head;
    private RelativeLayout rlPosition, rlSalary, rlYear, rlHonorMore;
    private TextView tvId, tvName, tvCompany, tvPosition, tvSalary, tvYear, tvHonor, tvFans;
    private SimpleDraweeView ivCover, ivIcon;
    private MyIssueAdapter mAdapter;
    private PhotoUtils photoUtils;
    private List<VideoBean> videoList;
    private Dialog dialog;
    private LoadingDialog loadingDialog;
    private MyInfroDetailBean detailBean;
    /**
     * honorCount is the size of the last non-null honors list, compared against 3 to show the
     * expand row; total is the server-reported row count, compared against videoList.size() to
     * decide whether another page exists, and is decremented on each delete.
     */
    private int honorCount = 0, total;
    /**
     * The two Over flags track completion of the profile and media requests for isOver; isLoading
     * marks a load-more in flight and switches getMediaData to the next page in append mode;
     * isRefreshing blocks overlapping refreshes; isMore records whether the honor text is
     * expanded.
     */
    private boolean isDetailOver = false, isListOver = false, isLoading, isRefreshing, isMore = false;
    /**
     * One-based page number sent as currPage; kept in step with what videoList holds so a failed
     * load-more can roll it back.
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lecturer_detail);
        // init must run before initRecyclerView because it creates the head view that the adapter
        // receives.
        init();
        initRecyclerView();
        initData();
        setHasRefresh(true);
    }

    /**
     * Both flags are reset so isOver waits for both responses; isLoading is false here, so
     * getMediaData requests page 1 and replaces the list.
     */
    private void initData() {
        isListOver = false;
        isDetailOver = false;
        getLecturerData();
        getMediaData();
    }

    private void init() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivShare = (ImageView) findViewById(R.id.iv_share);

        // The header is inflated without a parent and handed to the adapter as a head view, so its
        // widgets are looked up through head rather than the activity layout.
        head = LayoutInflater.from(this).inflate(R.layout.list_head_lecturer_detail, null);
        rlHonorMore = (RelativeLayout) head.findViewById(R.id.rl_lecturer_honor_more);
        ivCover = (SimpleDraweeView) head.findViewById(R.id.iv_lecturer_cover);
        ivIcon = (SimpleDraweeView) head.findViewById(R.id.iv_lecturer_icon);
        ivEdit = (ImageView) head.findViewById(R.id.iv_lecturer_edit);
        ivHonorMore = (ImageView) head.findViewById(R.id.iv_lecturer_honor_more);
        ivAttestation = (ImageView) head.findViewById(R.id.iv_lecturer_attestation);
        tvId = (TextView) head.findViewById(R.id.tv_lecturer_id);
        tvName = (TextView) head.findViewById(R.id.tv_lecturer_name);
        tvFans = (TextView) head.findViewById(R.id.tv_lecturer_fans_count);
        tvHonor = (TextView) head.findViewById(R.id.tv_lecturer_honor);
        tvCompany = (TextView) head.findViewById(R.id.tv_lecturer_company);
        rlPosition = (RelativeLayout) head.findViewById(R.id.rl_lecturer_position);
        tvPosition = (TextView) head.findViewById(R.id.tv_lecturer_position);
        rlSalary = (RelativeLayout) head.findViewById(R.id.rl_lecturer_salary);
        tvSalary = (TextView) head.findViewById(R.id.tv_lecturer_salary);
        rlYear = (RelativeLayout) head.findViewById(R.id.rl_lecturer_year);
        tvYear = (TextView) head.findViewById(R.id.tv_lecturer_year);

        // The edit icon is made visible in the header; its click opens MyInformationActivity.
        ivEdit.setVisibility(View.VISIBLE);

        ivBack.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivIcon.setOnClickListener(this);
        ivCover.setOnClickListener(this);
        rlHonorMore.setOnClickListener(this);
        ivEdit.setOnClickListener(this);
    }

    private void initRecyclerView() {
        // This list instance is given to the adapter, and later code mutates it in place and
        // notifies the adapter, so it must not be reassigned.
        videoList = new ArrayList<>();
        rvMedia = (LoadMoreRecyclerView) findViewById(R.id.rv_media);
        rvMedia.setLayoutManager(new LinearLayoutManager(this));
        rvMedia.setFocusable(false);
        rvMedia.setOnMoveBottomListener(this);
        rvMedia.setOnLoadListener(this);

        mAdapter = new MyIssueAdapter(videoList);
        mAdapter.addHeadView(head);
        rvMedia.setAdapter(mAdapter);

        mAdapter.setOnDeleteClickListener(new MyIssueAdapter.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(VideoBean bean, int position) {
                deleteDialog(bean, position);
            }
        });

        mAdapter.setOnItemClickListener(new MyIssueAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(VideoBean bean, int position) {
                Bundle bundle = new Bundle();
                // The clicked VideoBean goes to the detail screen as a Serializable under the key
                // "media".
                bundle.putSerializable("media", bean);
                skipActivityTo(ChampionMediaDetailActivity.class, bundle);
            }
        });
    }

    private void getLecturerData() {
        UserBean user = MyApp.getLoginInfo();
        if (user != null) {
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("userId", user.getUserId());
            http.post(HttpUrlUtils.ChampionUrl.MY_LECTURER_DETAIL, paramsMap, new ParseCallBack<MyInfroDetailBean>(MyInfroDetailBean.class) {
                @Override
                public void onParseSuccess(MyInfroDetailBean parseData) {
                    detailBean = parseData;
                    changeLayout(parseData);
                    isDetailOver = true;
                    isOver();
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    showToast("网络不给力，请稍后再试");
                    isDetailOver = true;
                    isOver();
                }

                @Override
                public void onResultError(String error) {
                    Log.e("tag", "MyIssueActivity-getLecturerData = " + error);
                    isDetailOver = true;
                    isOver();
                }
            });
        }
    }

    private void getMediaData() {
        UserBean user = MyApp.getLoginInfo();
        if (user != null) {

            // A load-more asks for the next page, anything else restarts at page 1; for example
            // after the first page currentPage is 1, onLoad sets isLoading and this sends page 2.
            if (isLoading) {
                currentPage++;
            } else {
                currentPage = 1;
            }

            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("userId", user.getUserId());
            paramsMap.put("currPage", currentPage);
            // Pages hold 10 rows, so with total 23 the list is complete after page 3.
            paramsMap.put("pageSize", 10);

            http.post(HttpUrlUtils.ChampionUrl.MY_LECTURER_MEDIA, paramsMap, new ParseRowsCallBack<VideoBean>(VideoBean.class) {
                @Override
                public void onParseSuccess(ResultListBean<VideoBean> parseData) {
                    if (parseData != null) {
                        // total is refreshed from every successful response so the load-more
                        // checks follow the server count.
                        total = parseData.getTotal();
                        // A refresh replaces the rows while a load-more appends them to what is
                        // already shown.
                        if (!isLoading) {
                            videoList.clear();
                        }
                        videoList.addAll(parseData.getRows());
                        mAdapter.notifyDataSetChanged();
                    }
                    // The flag is set even when parseData is null, so the request still counts as
                    // finished.
                    isListOver = true;
                    isOver();
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    showToast("网络不给力，请稍后再试");
                    if (isLoading) {
                        // Rolls back the increment made before the request, so a retried load-more
                        // asks for the same page again instead of skipping it.
                        currentPage--;
                    }
                    isListOver = true;
                    isOver();
                }

                @Override
                public void onResultError(String error) {
                    Log.e("tag", "MyIssueActivity-getMediaData = " + error);
                    if (isLoading) {
                        currentPage--;
                    }
                    isListOver = true;
                    isOver();
                }
            });
        }

    }

    /**
     * Both requests must have reported before the refresh indicator stops and the guards in
     * onRefresh and onLoad reopen. A load-more does not reset isDetailOver, which is still true
     * from the earlier load, so the list response alone ends it.
     */
    private void isOver() {
        if (isDetailOver && isListOver) {
            isRefreshing = false;
            isLoading = false;
            mSwipeLayout.setRefreshing(false);
        }
    }

    /**
     * Sends a delete for one media row; on success the bean is removed from videoList by object,
     * total drops by one so the load-more comparisons stay aligned, and the adapter is told the
     * clicked position was removed.
     */
    private void deleteMediaData(final VideoBean bean, final int position) {
        UserBean user = MyApp.getLoginInfo();
        if (user != null && bean != null) {
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("userId", user.getUserId());
            // The server identifies the media item by the bean's fid.
            paramsMap.put("videoId", bean.getFid());

            http.post(HttpUrlUtils.ChampionUrl.MY_LECTURER_VOICE_DELETE, paramsMap, new RequestCallBack() {
                @Override
                public void onResultSuccess(ResponseInfo<String> responseInfo) {
                    videoList.remove(bean);
                    total--;
                    mAdapter.notifyItemRemoved(position);
                    // Although no flag was cleared before this request, each outcome still calls
                    // isOver, which resets the loading state and the refresh indicator once the
                    // profile flag is set.
                    isListOver = true;
                    isOver();
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    showToast("网络不给力，请稍后再试");
                    isListOver = true;
                    isOver();
                }

                @Override
                public void onResultError(String error) {
                    Log.e("tag", "MyIssueActivity-deleteMediaData = " + error);
                    isListOver = true;
                    isOver();
                }
            });
        }
    }

    /**
     * Runs only with a logged-in user and an existing file; a loading dialog is shown and each of
     * the three callbacks dismisses it.
     */
    private void updatePhoto(final File file) {
        UserBean user = MyApp.getLoginInfo();
        if (user != null && file != null && file.exists()) {
            loadingDialog = showDialog();

            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("userId", user.getUserId());

            Map<String, File> fileMap = new HashMap<>();
            // The image is sent as a multipart part named "file" alongside userId.
            fileMap.put("file", file);

            http.updataFile(HttpUrlUtils.ChampionUrl.MY_LECTURER_CHANGE_COVER, paramsMap, fileMap, new RequestCallBack() {
                @Override
                public void onResultSuccess(ResponseInfo<String> responseInfo) {
                    showToast("图片上传成功");
                    // the detail request may have failed, leaving no bean to update
                    if (detailBean != null) {
                        // The bean keeps the local file path as its cover URL and the view shows
                        // the local file, so no profile reload is needed after an upload.
                        detailBean.getUserInfo().setCoverImageUrl(file.getAbsolutePath());
                    }
                    ivCover.setImageURI(Uri.fromFile(file));
                    loadingDialog.dismiss();
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    showToast("图片上传失败");
                    loadingDialog.dismiss();
                }

                @Override
                public void onResultError(String error) {
                    Log.e("tag", "MyIssueActivity-updatePhoto = " + error);
                    showToast("图片上传失败");
                    loadingDialog.dismiss();
                }
            });
        }
    }

    /**
     * Fills the header from the profile response. Honors are joined one per line with a bullet
     * prefix; for two honors A and B the text becomes "● A\n● B\n". When the honors list is null,
     * honorCount and the honor views keep their previous state.
     */
    private void changeLayout(MyInfroDetailBean detailBean) {
        if (detailBean.getUserHonors() != null) {
            honorCount = detailBean.getUserHonors().size();
            if (honorCount > 0) {
                tvHonor.setVisibility(View.VISIBLE);
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < honorCount; i++) {
                    sb.append("● ").append(detailBean.getUserHonors().get(i).getHonor()).append("\n");
                }
                tvHonor.setText(sb.toString());
            } else {
                tvHonor.setVisibility(View.GONE);
            }


            // The expand row appears only with more than 3 honors, matching the three-line limit
            // applied when the text is collapsed.
            if (honorCount <= 3) {
                rlHonorMore.setVisibility(View.GONE);
            } else {
                rlHonorMore.setVisibility(View.VISIBLE);
            }
        }

        // Position, salary and working years each hide their whole row when the text is null or
        // empty, so no blank labelled row appears.
        String position = detailBean.getUserInfo().getJob();
        if (position != null && !position.isEmpty()) {
            rlPosition.setVisibility(View.VISIBLE);
            tvPosition.setText(position);
        } else {
            rlPosition.setVisibility(View.GONE);
        }

        String salary = detailBean.getUserInfo().getYearSalary();
        if (salary != null && !salary.isEmpty()) {
            rlSalary.setVisibility(View.VISIBLE);
            tvSalary.setText(detailBean.getUserInfo().getYearSalary());
        } else {
            rlSalary.setVisibility(View.GONE);
        }

        String year = detailBean.getUserInfo().getJobyeartext();
        if (year != null && !year.isEmpty()) {
            rlYear.setVisibility(View.VISIBLE);
            tvYear.setText(detailBean.getUserInfo().getJobyeartext());
        } else {
            rlYear.setVisibility(View.GONE);
        }

        // The auth flag controls both the badge and whether the avatar is clickable; an avatar
        // click opens the auth image dialog, so only authenticated users can open it.
        if (detailBean.getUserInfo().isFourmAuth()) {
            ivAttestation.setVisibility(View.VISIBLE);
            ivIcon.setClickable(true);
        } else {
            ivAttestation.setVisibility(View.GONE);
            ivIcon.setClickable(false);
        }

        ivCover.setImageURI(Uri.parse(detailBean.getUserInfo().getCoverImageUrl()));
        ivIcon.setImageURI(Uri.parse(detailBean.getUserInfo().getPhoto()));
        tvName.setText(detailBean.getUserInfo().getName());
        // The fans count is formatted through NumUtils.getCount before display.
        tvFans.setText(String.valueOf(NumUtils.getCount(detailBean.getFansCount())));
        tvCompany.setText(detailBean.getUserInfo().getCompany());
        tvPosition.setText(detailBean.getUserInfo().getJob());
        tvId.setText("ID: " + detailBean.getUserInfo().getUserCode());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                // Sharing needs the profile response for the name, photo and share URL, so until
                // detailBean is set only a toast is shown.
                if (detailBean == null) {
                    showToast("数据加载中，请稍后再试");
                } else {
                    String title = detailBean.getUserInfo().getName() + "有自己的讲师主页啦，赶紧关注！";
                    String describe = "这是“" + detailBean.getUserInfo().getName() + "”的保险家讲师主页，很不错哦，推荐你关注！";
                    String webUrl = detailBean.getShareUrl();
                    String imageUrl = detailBean.getUserInfo().getPhoto();

                    showShare(title, describe, webUrl, imageUrl);
                }
                break;
            case R.id.iv_lecturer_icon:
                dialogShow();
                break;
            case R.id.iv_lecturer_cover:
                // A new PhotoUtils is kept in the field so onActivityResult can hand the picker
                // result back to the same instance.
                photoUtils = new PhotoUtils(this);
                photoUtils.selectImage(15, 8, 400, 215);
                photoUtils.setOnSelectMethodListener(new PhotoUtils.OnSelectMethodListener() {
                    @Override
                    public void onSelectMethod(Intent intent, int code) {
                        // Request code 1 needs storage and camera permissions; when the check
                        // returns false the intent is not started here. Any other code starts the
                        // intent directly.
                        if (code == 1) {
                            boolean hasPermission = permissionUtils.checkPermission(MyIssueActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, code);
                            if (hasPermission) {
                                startActivityForResult(intent, code);
                            }
                        } else {
                            startActivityForResult(intent, code);
                        }

                    }
                });
                break;
            case R.id.iv_lecturer_edit:
                skipActivityTo(com.landano.zhinengtoubao.activity.my.MyInformationActivity.class, null);
                break;
            case R.id.rl_lecturer_honor_more:
                // Toggles the honor text between 3 lines and 100 lines and swaps the arrow icon to
                // match the state.
                if (isMore) {
                    isMore = false;
                    tvHonor.setMaxLines(3);
                    ivHonorMore.setImageResource(R.drawable.arrow_down);
                } else {
                    isMore = true;
                    tvHonor.setMaxLines(100);
                    ivHonorMore.setImageResource(R.drawable.arrow_up);
                }
                break;
        }
    }

    private void dialogShow() {
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_img, null);
        // The dialog shows a fixed auth image, and tapping the image closes it.
        dialog = new Dialog(this, R.style.qrcodeDialog);
        dialog.setContentView(view);

        ImageView iv = (ImageView) view.findViewById(R.id.iv_img);
        iv.setImageResource(R.drawable.champion_auth);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void deleteDialog(final VideoBean bean, final int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_lecturer_media_delete, null);
        dialog = new Dialog(this, R.style.dialog);
        // The dialog cannot be cancelled by back or an outside tap, so it closes only through its
        // two buttons.
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        Button btnCancel = (Button) view.findViewById(R.id.btn_dialog_cancel);
        Button btnConfirm = (Button) view.findViewById(R.id.btn_dialog_confirm);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete request is sent and the dialog closes at once, without waiting for
                // the server response.
                deleteMediaData(bean, position);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // photoUtils is null until the cover has been tapped, so results arriving before that are
        // ignored.
        if (photoUtils != null) {
            Uri uri = photoUtils.onResult(requestCode, resultCode, data);
            switch (requestCode) {
                // Request codes 3 and 4 yield a file Uri whose path is uploaded as the new cover;
                // a null Uri uploads nothing.
                case 3:
                case 4:
                    if (uri != null) {
                        File file = new File(uri.getPath());
                        updatePhoto(file);
                    }
                    break;
            }
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();

        // A refresh is ignored while a load-more or another refresh is running, so the two cannot
        // interleave page numbers or list clearing.
        if (!isLoading && !isRefreshing) {
            isRefreshing = true;
            initData();
        }
    }

    @Override
    public void onLoad() {
        // Loads the next page only when nothing is in flight and fewer rows are shown than total;
        // for example with total 23 and 20 rows shown, page 3 is requested.
        if (!isLoading && !isRefreshing && videoList.size() < total) {
            isLoading = true;
            getMediaData();
        }
    }

    @Override
    public void onBottom() {
        // A toast appears only while a load-more is running or when every row is already shown;
        // with rows still missing and nothing loading, nothing is shown.
        if (videoList.size() < total && isLoading) {
            showToast("正在加载中");
        } else if (videoList.size() >= total) {
            showToast("没有更多了");
        }
    }
}
