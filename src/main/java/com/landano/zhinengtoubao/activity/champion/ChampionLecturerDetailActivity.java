/*
 * Shows a lecturer's profile header above a paged list of their videos, and lets a logged-in user
 * follow or unfollow the lecturer. Startup takes the lecturer id from the launching extras, builds
 * the header views, attaches them to the list adapter, then starts the profile request and the
 * first video page request side by side. Each request sets its own done flag and calls isOver,
 * which stops the pull-to-refresh spinner and clears the refreshing and loading flags only after
 * both flags are set. Load-more requests only the video list, moving the page number up and
 * rolling it back if the request fails. Following or unfollowing updates the cached profile bean,
 * the fan count and the icon on this screen, then broadcasts the changed lecturer.
 */
package com.landano.zhinengtoubao.activity.champion;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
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
import com.landano.zhinengtoubao.activity.HomeActivity;
import com.landano.zhinengtoubao.adapter.champion.ChampionLecturerMediaAdapter;
import com.landano.zhinengtoubao.bean.VideoBean;
import com.landano.zhinengtoubao.bean.champion.ChampionLecturerBean;
import com.landano.zhinengtoubao.bean.champion.ChampionLecturerDetailBean;
import com.landano.zhinengtoubao.customeview.LoadMoreRecyclerView;
import com.landano.zhinengtoubao.http.callback.ParseCallBack;
import com.landano.zhinengtoubao.http.callback.ParseRowsCallBack;
import com.landano.zhinengtoubao.http.callback.RequestCallBack;
import com.landano.zhinengtoubao.http.resultBean.ResultListBean;
import com.landano.zhinengtoubao.myapp.MyApp;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.landano.zhinengtoubao.util.NumUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @package com.landano.zhinengtoubao.activity.champion
 * 功能描述：保险家讲师页面
 */
public class ChampionLecturerDetailActivity extends BaseActivity implements View.OnClickListener, LoadMoreRecyclerView.OnMoveBottomListener, LoadMoreRecyclerView.OnLoadListener {
    private ImageView ivBack, ivShare, ivHonorMore, ivAttestation, ivFocus;
    private SimpleDraweeView ivCover, ivIcon;

    private TextView tvName, tvFans, tvHonor, tvCompany, tvSalary, tvPosition, tvYear, tvId;

    private Dialog dialog;

    private RelativeLayout rlHonorMore, rlPosition, rlSalary, rlYear;

    private ChampionLecturerDetailBean detailBean;

    /**
     * Stays 0 when the extras carry neither a lecturer bean nor a non-empty id string, and every
     * request sends it as it is.
     */
    private long lecturerId;

    /**
     * Number of honor entries in the last profile response; more than 3 makes the expand row
     * visible.
     */
    private int honorCount = 0;

    /**
     * Profile header inflated in init and given to the adapter as its head view, so the header
     * scrolls with the video list.
     */
    private View head;

    /**
     * The same list instance the adapter renders; it is cleared and refilled in place before
     * notifyDataSetChanged, so it must not be reassigned after initRecyclerView.
     */
    private List<VideoBean> videoList;

    private ChampionLecturerMediaAdapter mAdapter;

    private LoadMoreRecyclerView rvMedia;

    /**
     * isRefreshing and isLoading stop refresh and load-more from overlapping; isDetailOver and
     * isListOver record which of the two requests has answered; isMore records whether the honor
     * text is expanded.
     */
    private boolean isRefreshing, isLoading, isDetailOver = false, isListOver = false,isMore =false;

    /**
     * currentPage is the last requested page, counted from 1; total is the row count the server
     * reports, compared with videoList size to decide whether more pages exist.
     */
    private int currentPage = 1, total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lecturer_detail);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A full bean takes priority over the string id; the string form goes through
            // Integer.parseInt, so a non-numeric value throws here.
            ChampionLecturerBean bean = (ChampionLecturerBean) bundle.getSerializable("lecturer");
            String lecturerId = bundle.getString("lecturerId");
            if (bean != null) {
                this.lecturerId = bean.getLecutrerId();
            } else if (lecturerId != null && !lecturerId.isEmpty()) {
                this.lecturerId = Integer.parseInt(lecturerId);
            }
        }
        // Order matters: init inflates the header that initRecyclerView adds to the adapter, and
        // both must exist before the callbacks started by initData write into them.
        init();
        initRecyclerView();
        initData();
        setHasRefresh(true);
    }

    private void initData() {
        // Both flags are cleared before the two requests start, so isOver waits for both answers
        // again.
        isListOver = false;
        isDetailOver = false;
        getLecturerData();
        getMediaData();
    }

    /**
     * 功能描述：控件初始化
     */
    private void init() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivShare = (ImageView) findViewById(R.id.iv_share);

        head = LayoutInflater.from(this).inflate(R.layout.list_head_lecturer_detail, null);

        rlHonorMore = (RelativeLayout) head.findViewById(R.id.rl_lecturer_honor_more);

        ivCover = (SimpleDraweeView) head.findViewById(R.id.iv_lecturer_cover);
        ivIcon = (SimpleDraweeView) head.findViewById(R.id.iv_lecturer_icon);
        ivFocus = (ImageView) head.findViewById(R.id.iv_lecturer_focus);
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

        ivBack.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivIcon.setOnClickListener(this);
        rlHonorMore.setOnClickListener(this);
        ivFocus.setOnClickListener(this);
    }

    /**
     * 功能描述：初始化recyclerView，设置adapter
     */
    private void initRecyclerView() {
        videoList = new ArrayList<>();
        rvMedia = (LoadMoreRecyclerView) findViewById(R.id.rv_media);
        rvMedia.setOnMoveBottomListener(this);
        rvMedia.setOnLoadListener(this);
        rvMedia.setLayoutManager(new LinearLayoutManager(this));
        rvMedia.setFocusable(false);

        mAdapter = new ChampionLecturerMediaAdapter(videoList);
        mAdapter.addHeadView(head);
        rvMedia.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new ChampionLecturerMediaAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(VideoBean bean, int position) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("media", bean);
                skipActivityTo(ChampionMediaDetailActivity.class, bundle);
            }
        });
    }

    /**
     * 功能描述：获取讲师详情数据
     */
    private void getLecturerData() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("lecturerId", lecturerId);
        http.post(HttpUrlUtils.ChampionUrl.CHAMPION_LECTURER_DETAIL, paramsMap, new ParseCallBack<ChampionLecturerDetailBean>(ChampionLecturerDetailBean.class) {
            @Override
            public void onParseSuccess(ChampionLecturerDetailBean parseData) {
                // Cached for the share and follow actions, which refuse to run while it is null.
                detailBean = parseData;
                changeLayout(detailBean);
                isDetailOver = true;
                isOver();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failed profile request still sets its flag so the spinner can stop.
                showToast("网络不给力，请稍后再试");
                isDetailOver = true;
                isOver();
            }

            @Override
            public void onResultError(String error) {
                Log.e("tag", "ChampionLecturerDetailActivity-getLecturerData = " + error);
                isDetailOver = true;
                isOver();
            }
        });
    }

    /**
     * 功能描述：获取讲师视频列表数据
     */
    private void getMediaData() {
        Map<String, Object> paramsMap = new HashMap<>();
        // isLoading is true only for a load-more call from onLoad, so the page advances; refresh
        // and the first load restart at page 1. E.g. with pages 1 and 2 shown, a load-more asks
        // for page 3.
        if (isLoading) {
            currentPage++;
        } else {
            currentPage = 1;
        }
        paramsMap.put("lecturerId", lecturerId);
        paramsMap.put("currPage", currentPage);
        paramsMap.put("pageSize", 10);
        http.post(HttpUrlUtils.ChampionUrl.CHAMPION_LECTURER_MEDIA, paramsMap, new ParseRowsCallBack<VideoBean>(VideoBean.class) {
            @Override
            public void onParseSuccess(ResultListBean<VideoBean> parseData) {
                if (parseData != null) {
                    total = parseData.getTotal();
                    // A page-1 answer replaces the list; a later page is appended to it.
                    if (!isLoading) {
                        videoList.clear();
                    }
                    videoList.addAll(parseData.getRows());
                    mAdapter.notifyDataSetChanged();
                } else if (isLoading) {
                    currentPage--;
                }
                // Set on every callback path so isOver can clear the busy flags.
                isListOver = true;
                isOver();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                showToast("网络不给力，请稍后再试");
                // Rolls back the increment, as a null result does.
                if (isLoading) {
                    currentPage--;
                }
                isListOver = true;
                isOver();
            }

            @Override
            public void onResultError(String error) {
                Log.e("tag", "ChampionLecturerDetailActivity-getMediaData = " + error);
                if (isLoading) {
                    currentPage--;
                }
                isListOver = true;
                isOver();
            }
        });
    }

    /**
     * 功能描述：判断两个请求是否执行完
     *
     */
    private void isOver() {
        // During load-more only the list request runs; isDetailOver is still true from the earlier
        // full load, so the list answer alone ends the loading state.
        if (isDetailOver && isListOver) {
            isRefreshing = false;
            isLoading = false;
            mSwipeLayout.setRefreshing(false);
        }
    }

    /**
     * 功能描述：执行关注取消关注请求
     */
    private void lecturerFocus(final int isGetLecturer) {
        Map<String, Object> paramsMap = new HashMap<>();
        // Reads detailBean without a null check; onClick calls this only after it has confirmed
        // that detailBean is non-null.
        paramsMap.put("lecturerId", detailBean.getLecturer().getLecutrerId());
        paramsMap.put("isGetLecturer", isGetLecturer);
        http.post(HttpUrlUtils.ChampionUrl.CHAMPION_LECTURER_FOCUS, paramsMap, new RequestCallBack() {
            @Override
            public void onResultSuccess(ResponseInfo<String> responseInfo) {
                if (detailBean != null) {
                    // The new state is not read from the response: the cached flag is flipped here
                    // and the fan count moves by one. E.g. a followed lecturer with 120 fans shows
                    // 119 and becomes unfollowed.
                    if (detailBean.getLecturer().isAttention()) {
                        tvFans.setText(NumUtils.getCount((int) (detailBean.getLecturer().getFans() - 1)));
                        ivFocus.setImageResource(R.drawable.attention_no_lecturer_detail);
                        detailBean.getLecturer().setIsAttention(false);
                        detailBean.getLecturer().setFans(detailBean.getLecturer().getFans() - 1);
                    } else {
                        tvFans.setText(NumUtils.getCount((int) (detailBean.getLecturer().getFans() + 1)));
                        ivFocus.setImageResource(R.drawable.attention_is_lecturer_detail);
                        detailBean.getLecturer().setIsAttention(true);
                        detailBean.getLecturer().setFans(detailBean.getLecturer().getFans() + 1);
                    }
                    // Sends the updated lecturer object so receivers registered for this action
                    // can update their own copy.
                    Intent intent = new Intent("com.landano.insurancemaster.LECTURER_FOCUS");
                    intent.putExtra("lecturer", detailBean.getLecturer());
                    sendBroadcast(intent);
                    // Re-enables the follow icon that onClick disabled to block repeated taps
                    // while the request ran.
                    ivFocus.setClickable(true);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                showToast("网络不给力，请稍后再试");
                ivFocus.setClickable(true);
            }

            @Override
            public void onResultError(String error) {
                Log.e("tag", "ChampionLecturerDetailActivity-lecturerFocus = " + error);
                ivFocus.setClickable(true);
            }
        });
    }

    /**
     * 功能描述：改变布局
     */
    private void changeLayout(ChampionLecturerDetailBean detailBean) {
        // Each honor becomes a bullet line joined by newlines with no trailing newline; e.g.
        // honors A and B give "● A\n● B".
        honorCount = detailBean.getHonors().length;
        if (honorCount > 0) {
            tvHonor.setVisibility(View.VISIBLE);
            StringBuilder honor = new StringBuilder();
            for (int i = 0; i < honorCount; i++) {
                honor.append("● ").append(detailBean.getHonors()[i]);
                if (i != honorCount - 1) {
                    honor.append("\n");
                }
            }
            tvHonor.setText(honor.toString());
        } else {
            tvHonor.setVisibility(View.GONE);
        }
        // The expand row appears only for more than three honors, matching the three-line limit
        // that the toggle in onClick restores.
        if (honorCount <= 3) {
            rlHonorMore.setVisibility(View.GONE);
        } else {
            rlHonorMore.setVisibility(View.VISIBLE);
        }

        String position = detailBean.getDetail().getJob();
        // Each optional detail row is hidden when its text is null or empty.
        if (position != null && !position.isEmpty()) {
            rlPosition.setVisibility(View.VISIBLE);
            tvPosition.setText(position);
        } else {
            rlPosition.setVisibility(View.GONE);
        }

        String salary = detailBean.getDetail().getYearSalary();
        if (salary != null && !salary.isEmpty()) {
            rlSalary.setVisibility(View.VISIBLE);
            tvSalary.setText(detailBean.getDetail().getYearSalary());
        } else {
            rlSalary.setVisibility(View.GONE);
        }

        String year = detailBean.getDetail().getJobyeartext();
        if ((year != null && !year.isEmpty())) {
            rlYear.setVisibility(View.VISIBLE);
            tvYear.setText(detailBean.getDetail().getJobyeartext());
        } else {
            rlYear.setVisibility(View.GONE);
        }

        // The certification badge and the tap on the avatar that opens the certificate image are
        // shown or enabled together.
        if (detailBean.getLecturer().isFourmAuth()) {
            ivAttestation.setVisibility(View.VISIBLE);
            ivIcon.setClickable(true);
        } else {
            ivAttestation.setVisibility(View.GONE);
            ivIcon.setClickable(false);
        }

        if (detailBean.getLecturer().isAttention()) {
            ivFocus.setImageResource(R.drawable.attention_is_lecturer_detail);
        } else {
            ivFocus.setImageResource(R.drawable.attention_no_lecturer_detail);
        }

        // A logged-in user viewing their own profile gets no follow button; a logged-out user
        // still sees it and is asked to log in on tap.
        if (MyApp.getLoginInfo() != null && MyApp.isLogin) {
            if (MyApp.getLoginInfo().getUserId() == detailBean.getLecturer().getLecutrerId()) {
                ivFocus.setVisibility(View.GONE);
            } else {
                ivFocus.setVisibility(View.VISIBLE);
            }
        }else {
            ivFocus.setVisibility(View.VISIBLE);
        }

        // Cover and avatar URLs are passed through Uri.parse for the image views to load.
        ivCover.setImageURI(Uri.parse(detailBean.getDetail().getCoverImageUrl()));
        ivIcon.setImageURI(Uri.parse(detailBean.getDetail().getPhoto()));
        tvName.setText(detailBean.getDetail().getName());
        // The fan count is cast to int before NumUtils.getCount formats it.
        tvFans.setText(String.valueOf(NumUtils.getCount((int) detailBean.getLecturer().getFans())));
        tvCompany.setText(detailBean.getDetail().getCompany());
        tvId.setText("ID: " + detailBean.getDetail().getUserCode());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                if (detailBean == null) {
                    showToast("数据加载中，请稍后再试");
                } else {
                    // The share title and description are built from the lecturer name; the link
                    // and image come from the profile response.
                    String title = detailBean.getLecturer().getName() + "有自己的讲师主页啦，赶紧关注！";
                    String describe = "这是“" + detailBean.getLecturer().getName() + "”的保险家讲师主页，很不错哦，推荐你关注！";
                    String webUrl = detailBean.getLecturer().getShareUrl();
                    String imageUrl = detailBean.getLecturer().getPicUrl();

                    showShare(title, describe, webUrl, imageUrl);
                }
                break;
            case R.id.iv_lecturer_icon:
                dialogShow();
                break;
            case R.id.iv_lecturer_focus:
                if (MyApp.getLoginInfo() != null && MyApp.isLogin) {
                    // Disabled first so a double tap cannot start two requests; each branch below,
                    // the cancel button of the unfollow dialog and each request callback turn it
                    // back on.
                    ivFocus.setClickable(false);
                    if (detailBean == null) {
                        showToast("数据加载中，请稍后再试");
                        ivFocus.setClickable(true);
                    } else {
                        // Unfollowing asks for confirmation first, while following sends the
                        // request at once.
                        if (detailBean.getLecturer().isAttention()) {
                            cancelFocusDialog();
                        } else {
                            lecturerFocus(0);
                        }
                    }
                } else {
                    // The id passed here is not read by onCreateDialog.
                    onCreateDialog(0).show();
                }
                break;
            case R.id.rl_lecturer_honor_more:
                // Switches the honor text between three visible lines and up to 100.
                if (isMore) {
                    isMore =false;
                    tvHonor.setMaxLines(3);
                    ivHonorMore.setImageResource(R.drawable.arrow_down);
                } else {
                    isMore =true;
                    tvHonor.setMaxLines(100);
                    ivHonorMore.setImageResource(R.drawable.arrow_up);
                }
                break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
        builder.setMessage("登录后才能关注哦")
                .setCancelable(false)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Posts a message with what set to 3 to HomeActivity's static
                                // handler, then opens HomeActivity.
                                Message message = new Message();
                                message.what = 3;
                                HomeActivity.handler.sendMessage(message);
                                skipActivityTo(HomeActivity.class, null);
                            }
                        }
                )
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            // The negative button only closes the dialog.
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }
                );
        AlertDialog alert = builder.create();

        return alert;
    }

    /**
     * 功能描述：显示认证图片
     */
    private void dialogShow() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_img, null);
        // Writes the shared dialog field that cancelFocusDialog also uses; the inner listener
        // dismisses whichever dialog the field holds when the image is tapped.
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

    private void cancelFocusDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_cancel_focus, null);
        dialog = new Dialog(this, R.style.dialog);
        // Not cancelable, so it closes only through its two buttons; one re-enables the follow
        // icon and the other sends the request whose callbacks do.
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        Button btnCancel = (Button) view.findViewById(R.id.btn_dialog_cancel);
        Button btnConfirm = (Button) view.findViewById(R.id.btn_dialog_confirm);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivFocus.setClickable(true);
                dialog.dismiss();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // lecturerFocus re-enables the icon when its request answers.
                lecturerFocus(0);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Skipped while a refresh or load-more is running; isOver clears both flags when the
        // requests finish.
        if (!isLoading && !isRefreshing) {
            isRefreshing = true;
            initData();
        }
    }

    @Override
    public void onLoad() {
        // Loads more only while fewer rows are shown than total; e.g. total 25 with 20 loaded asks
        // for page 3, while 25 of 25 does nothing.
        if (!isLoading && !isRefreshing && videoList.size() < total) {
            isLoading = true;
            getMediaData();
        }
    }

    @Override
    public void onBottom() {
        // Tells the user whether a page is still loading or all rows are already shown.
        if (videoList.size() < total && isLoading) {
            showToast("正在加载中");
        } else if (videoList.size() >= total) {
            showToast("没有更多了");
        }
    }

}
