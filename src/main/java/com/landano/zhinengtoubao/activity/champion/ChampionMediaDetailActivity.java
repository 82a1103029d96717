/*
 * Plays one media item (video or audio) and shows its detail screen: a header with the lecturer,
 * title, labels, intro, reward avatars and an ad, placed above a paged comment list. onCreate
 * reads the media id from the intent extras and builds the player controller and the header, then
 * initData starts independent requests whose callbacks fill the views. The media response also
 * triggers the lecturer request and, once the player is prepared, gates playback by the user's
 * authority status. Fields such as mediaBean, videoBean, lecturerBean, total, currentPage and
 * isLoading carry state between callbacks, click handlers and lifecycle methods. Rewarding runs as
 * a chain: reward dialog, pay dialog, server order, PayUtils payment callback, then the smash-egg
 * dialog.
 */
package com.landano.zhinengtoubao.activity.champion;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.BannerDetailActivity;
import com.landano.zhinengtoubao.activity.BaseActivity;
import com.landano.zhinengtoubao.activity.LoginActivity;
import com.landano.zhinengtoubao.activity.my.MyTaskActivity;
import com.landano.zhinengtoubao.adapter.champion.ChampionMediaDetailCommentAdapter;
import com.landano.zhinengtoubao.adapter.champion.ChampionMediaDetailRewardAdapter;
import com.landano.zhinengtoubao.bean.PayResultBean;
import com.landano.zhinengtoubao.bean.ReportBean;
import com.landano.zhinengtoubao.bean.SmashEggResultBean;
import com.landano.zhinengtoubao.bean.UserBean;
import com.landano.zhinengtoubao.bean.VideoBean;
import com.landano.zhinengtoubao.bean.champion.ChampionBannerBean;
import com.landano.zhinengtoubao.bean.champion.ChampionLecturerBean;
import com.landano.zhinengtoubao.bean.champion.CommentBean;
import com.landano.zhinengtoubao.bean.champion.MediaAuthorityBean;
import com.landano.zhinengtoubao.bean.champion.MediaDetailInfoBean;
import com.landano.zhinengtoubao.bean.champion.RewordListBean;
import com.landano.zhinengtoubao.customeview.AutoSplitTextView;
import com.landano.zhinengtoubao.customeview.ImageToast;
import com.landano.zhinengtoubao.customeview.LoadMoreRecyclerView;
import com.landano.zhinengtoubao.customeview.layoutManager.MySingleLineGridLayoutManager;
import com.landano.zhinengtoubao.dialog.PayDialog;
import com.landano.zhinengtoubao.dialog.ReportDialog;
import com.landano.zhinengtoubao.dialog.RewardDialog;
import com.landano.zhinengtoubao.dialog.SmashEggDialog;
import com.landano.zhinengtoubao.http.callback.ParseCallBack;
import com.landano.zhinengtoubao.http.callback.ParseRowsCallBack;
import com.landano.zhinengtoubao.http.callback.RequestCallBack;
import com.landano.zhinengtoubao.http.resultBean.ResultListBean;
import com.landano.zhinengtoubao.manager.MyMediaController;
import com.landano.zhinengtoubao.manager.SystemBarTintManager;
import com.landano.zhinengtoubao.myapp.MyApp;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.landano.zhinengtoubao.util.NumUtils;
import com.landano.zhinengtoubao.util.PageJumpUtils;
import com.landano.zhinengtoubao.util.PayUtils;
import com.landano.zhinengtoubao.util.SystemUtils;
import com.landano.zhinengtoubao.util.pay.PayCallBack;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A single OnClickListener serves the header and bottom-bar buttons, told apart by view id. The
 * OnLayoutChangeListener infers whether the soft keyboard is showing from changes in the root
 * view's bottom edge.
 */
public class ChampionMediaDetailActivity extends BaseActivity implements View.OnClickListener, View.OnLayoutChangeListener {
    /**
     * Inflated in initHead and handed to the comment adapter as its head view, so the header
     * scrolls with the comments. It must exist before init() runs, because init passes it to the
     * adapter.
     */
    private View headView;
    private RelativeLayout rlLecturer, rlADContainer;
    private SimpleDraweeView sdvIcon, sdvCover;
    private SimpleDraweeView sdvADIcon;
    private ImageView ivAttention;
    private ImageView ivFirstPlay;
    private RelativeLayout rlRewardContainer;
    /**
     * rlFirstPlay is the play-button overlay shown before the first play. rlAuthority covers the
     * player when a trial ends. rlLogin covers it when no user is logged in.
     */
    private RelativeLayout rlFirstPlay, rlAuthority, rlReward, rlLogin;
    private TextView tvLogin, tvAuthorityHint, tvSeeAgain, tvAuthorityContent;
    private ImageView ivRewardArrow;
    private TextView tvName;
    private TextView tvADTitle;
    private TextView tvTitle;
    private TextView tvLabelBlue;
    private TextView tvLabelGray;
    private AutoSplitTextView tvIntro;
    private TextView tvMore;
    private TextView tvFansCount;
    private TextView tvPlayCount;
    private VideoView videoView;
    private RecyclerView rvReward;
    private TextView tvRewardCount;
    private TextView tvReward;
    private LoadMoreRecyclerView rvComment;
    /**
     * Backs commentAdapter by reference and is mutated in place. Because the header takes adapter
     * row 0, list index i is adapter row i + 1.
     */
    private List<CommentBean> commentList;
    private ChampionMediaDetailCommentAdapter commentAdapter;
    private TextView tvNoComment;
    private TextView tvCommentCount;
    private LinearLayout llReport, llCollect, llShare, llInputHide;
    private ImageView ivCollect;
    private TextView tvIssue;
    private RelativeLayout rlEdit, rlInputShow;
    private EditText etComment;

    private View activityRootView;
    private InputMethodManager imm;

    /**
     * Stays true until the first-play button is pressed or the controller first reports play. It
     * decides whether changeAuthority shows the first-play overlay, and whether onRestart and the
     * network dialog's continue button restart playback.
     */
    private boolean isFirstPlay = true;
    /**
     * Toggled by the tv_more click. It starts false, so the first click takes the else branch.
     */
    private boolean isMore;

    /**
     * Written in onPause from the controller and read back in onRestart to seek to the same spot.
     */
    private int currentProgress = 0;
    /**
     * Mirrors the controller's full-screen state through the listener set in initVideoView. While
     * it is true, onLayoutChange hides both comment bars and the keyboard.
     */
    private boolean isFullScreen;
    private int screenHeight = 0; //屏幕高度
    /**
     * Example: on a 1920-pixel-tall screen keyHeight is 480, so only a change of more than 480
     * pixels in the root view's bottom counts as the keyboard opening or closing.
     */
    private int keyHeight = 0; //软件盘弹起后所占高度阀值
    /**
     * mediaId comes from the extras and keys every media, reward, comment, report and collect
     * request. lecturerId starts from the extras' VideoBean and is overwritten by the media
     * response.
     */
    private int mediaId, lecturerId;
    private MyMediaController mediaController;
    private VideoBean videoBean;
    private ChampionLecturerBean lecturerBean;
    private MediaDetailInfoBean mediaBean;
    /**
     * Holds the reward photo entries. It is shared by reference with rewardAdapter, so
     * changeReward refills it in place and then notifies the adapter.
     */
    private List<String> rewardList;
    private ChampionMediaDetailRewardAdapter rewardAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the extras carry both a VideoBean and a "mediaId" string, the string wins because
        // it is applied second. With no extras, mediaId stays 0. A non-numeric string makes
        // Integer.parseInt throw NumberFormatException.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            VideoBean media = (VideoBean) bundle.getSerializable("media");
            String id = bundle.getString("mediaId");
            if (media != null) {
                mediaId = media.getFid();
                lecturerId = media.getLecturerId();
            }
            if (!TextUtils.isEmpty(id)) {
                mediaId = Integer.parseInt(id);
            }
        }
        // The layout must be set before initVideoView and init look up views by id.
        setContentView(R.layout.activity_champion_media_detail);

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度
        // Integer division: a height of 1280 gives a threshold of 320.
        keyHeight = screenHeight / 4;//阀值设置为屏幕高度的1/4

        // The order matters. initVideoView creates mediaController, initHead creates headView and
        // the reward list, init needs headView for the adapter, and initData runs last because its
        // callbacks write into all of these views.
        initVideoView();
        initHead();
        init();
        initData();
        // Warns at startup on any connected network other than Wi-Fi. networkDialog() sets
        // isNetworkHint, so NetworkReceiver will not show the dialog again later.
        if (SystemUtils.getConnectedType(this) != ConnectivityManager.TYPE_WIFI && SystemUtils.isConnect(this)) {
            networkDialog().show();
        }
        // Registered after the startup check, so that check and a connectivity broadcast do not
        // both raise the dialog through a second route.
        registerNetworkReceiver();
    }

    private NetworkReceiver networkReceiver;
    private FocusReceiver focusReceiver;

    /**
     * Registers a receiver for connectivity changes and a second one for the lecturer-focus
     * action. sendAttention broadcasts that same action, so this activity also receives its own
     * follow event through FocusReceiver.
     */
    private void registerNetworkReceiver() {
        networkReceiver = new NetworkReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkReceiver, filter);
        focusReceiver = new FocusReceiver();
        registerReceiver(focusReceiver, new IntentFilter("com.landano.insurancemaster.LECTURER_FOCUS"));
    }

    @Override
    protected void onDestroy() {
        // Both receivers were registered in onCreate, so they are unregistered here. The null
        // checks guard against a failure before registration.
        super.onDestroy();
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        if (focusReceiver != null) {
            unregisterReceiver(focusReceiver);
        }
    }

    /**
     * A 1-based page index for the comment list. getCommentListData advances it only when a
     * load-more is in flight, and otherwise resets it to 1.
     */
    private int currentPage = 1;

    /**
     * Five requests are sent without waiting on each other, so their callbacks may arrive in any
     * order. Ad position 2 fills the header ad; position 3 gives the controller its end-of-play
     * ad, and changeMedia requests it again.
     */
    private void initData() {
        getMediaData();
        getRewardListData();
        getCommentListData();
        getAdInfo(2);
        getAdInfo(3);
    }

    /**
     * On KitKat and later the status bar is made translucent, then SystemBarTintManager paints a
     * tint behind it using the text_black color.
     */
    private void changeNotifyBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.text_black);
    }

    /**
     * MyMediaController drives the VideoView. The only state copied back into the activity is the
     * full-screen flag.
     */
    private void initVideoView() {
        videoView = (VideoView) findViewById(R.id.video_view);
        mediaController = new MyMediaController(videoView, this);
        mediaController.setOnFullScreenStatusChangeListener(new MyMediaController.OnFullScreenStatusChangeListener() {
            @Override
            public void onFullScreenStatusChange(boolean isFullScreen) {
                ChampionMediaDetailActivity.this.isFullScreen = isFullScreen;
            }
        });
    }

    /**
     * Inflated with a null parent because the comment adapter attaches it later as a head view.
     * Every header widget is looked up on headView, not on the activity.
     */
    private void initHead() {
        headView = LayoutInflater.from(this).inflate(R.layout.list_head_media_detail, null);

        rlLecturer = (RelativeLayout) headView.findViewById(R.id.rl_lecturer);
        sdvIcon = (SimpleDraweeView) headView.findViewById(R.id.sdv_icon);
        ivAttention = (ImageView) headView.findViewById(R.id.iv_attention);
        tvName = (TextView) headView.findViewById(R.id.tv_name);
        tvTitle = (TextView) headView.findViewById(R.id.tv_title);
        tvLabelBlue = (TextView) headView.findViewById(R.id.tv_label_blue);
        tvLabelGray = (TextView) headView.findViewById(R.id.tv_label_gray);
        tvIntro = (AutoSplitTextView) headView.findViewById(R.id.tv_intro);
        tvMore = (TextView) headView.findViewById(R.id.tv_more);
        tvFansCount = (TextView) headView.findViewById(R.id.tv_fans_count);
        tvPlayCount = (TextView) headView.findViewById(R.id.tv_play_count);
        rlRewardContainer = (RelativeLayout) headView.findViewById(R.id.rl_reward);
        rlReward = (RelativeLayout) headView.findViewById(R.id.rl_reward_list_container);
        tvReward = (TextView) headView.findViewById(R.id.tv_reward);
        ivRewardArrow = (ImageView) headView.findViewById(R.id.iv_reward_arrow);
        rvReward = (RecyclerView) headView.findViewById(R.id.rv_reward);
        tvRewardCount = (TextView) headView.findViewById(R.id.tv_reward_count);
        tvNoComment = (TextView) headView.findViewById(R.id.tv_no_comment);
        tvCommentCount = (TextView) headView.findViewById(R.id.tv_comment_count);
        rlADContainer = (RelativeLayout) headView.findViewById(R.id.rl_ad_container);
        tvADTitle = (TextView) headView.findViewById(R.id.tv_ad_title);
        sdvADIcon = (SimpleDraweeView) headView.findViewById(R.id.sdv_ad_icon);

        // Starts with five columns on one line. changeReward swaps in a manager with one column
        // per reward photo.
        rvReward.setLayoutManager(new MySingleLineGridLayoutManager(this, 5));
        rewardList = new ArrayList<>();
        rewardAdapter = new ChampionMediaDetailRewardAdapter(rewardList);
        rvReward.setAdapter(rewardAdapter);
    }

    /**
     * True only while a next-page comment request is in flight. onLoad sets it, and every
     * getCommentListData callback clears it.
     */
    private boolean isLoading;
    /**
     * The server's comment count from the last list response. sendComment bumps it so it stays
     * equal to the list size once everything is loaded.
     */
    private int total;

    /**
     * Looks up the activity-level views, then wires the comment input, the comment list with its
     * header, and the click, praise, load-more and bottom listeners.
     */
    private void init() {
        activityRootView = findViewById(R.id.rl_layout_container);
        rlFirstPlay = (RelativeLayout) findViewById(R.id.rl_first_play);
        ivFirstPlay = (ImageView) findViewById(R.id.iv_first_play);
        rlAuthority = (RelativeLayout) findViewById(R.id.rl_authority);
        rlLogin = (RelativeLayout) findViewById(R.id.rl_login);
        tvLogin = (TextView) findViewById(R.id.tv_login);
        tvAuthorityHint = (TextView) findViewById(R.id.tv_authority_hint);
        tvSeeAgain = (TextView) findViewById(R.id.tv_authority_retry);
        tvAuthorityContent = (TextView) findViewById(R.id.tv_authority_content);
        rvComment = (LoadMoreRecyclerView) findViewById(R.id.rv_comment);
        sdvCover = (SimpleDraweeView) findViewById(R.id.sdv_cover);
        llReport = (LinearLayout) findViewById(R.id.ll_report);
        llCollect = (LinearLayout) findViewById(R.id.ll_collect);
        ivCollect = (ImageView) findViewById(R.id.iv_collect);
        llShare = (LinearLayout) findViewById(R.id.ll_share);
        rlEdit = (RelativeLayout) findViewById(R.id.rl_edit);
        llInputHide = (LinearLayout) findViewById(R.id.ll_input_hide);
        rlInputShow = (RelativeLayout) findViewById(R.id.rl_input_show);
        etComment = (EditText) findViewById(R.id.et_comment);
        tvIssue = (TextView) findViewById(R.id.tv_issue);

        // Only afterTextChanged does work. An empty box turns the issue button gray and
        // unclickable; typing one character turns it blue and clickable again.
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    tvIssue.setBackgroundResource(R.drawable.bg_radius_gray_5px);
                    tvIssue.setClickable(false);
                } else {
                    tvIssue.setBackgroundResource(R.drawable.bg_radius_blue_5px);
                    tvIssue.setClickable(true);
                }
            }
        });

        // A vertical list; rows are ordered as in commentList, after the header.
        rvComment.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        commentList = new ArrayList<>();
        // lecturerId is an int passed by value, so the adapter keeps the value it has now: the one
        // from the extras, or 0. The later update from the media response does not reach the
        // adapter.
        commentAdapter = new ChampionMediaDetailCommentAdapter(commentList, lecturerId);
        commentAdapter.addHeadView(headView);
        rvComment.setAdapter(commentAdapter);

        // position is the index in commentList and abPosition is the adapter row. sendCommentLike
        // uses the first to replace the bean and the second to refresh the row.
        commentAdapter.setOnItemClickListener(new ChampionMediaDetailCommentAdapter.OnItemClickListener() {
            @Override
            public void OnPraise(CommentBean bean, int position, int abPosition) {
                Log.e("tag", "position = " + position + "\nabPosition = " + abPosition + "\nbean = " + bean);
                sendCommentLike(bean, position, abPosition);
            }
        });

        // This is what lets onLayoutChange see the keyboard open and close.
        activityRootView.addOnLayoutChangeListener(this);
        rlLecturer.setOnClickListener(this);
        ivAttention.setOnClickListener(this);
        tvReward.setOnClickListener(this);
        tvMore.setOnClickListener(this);
        ivFirstPlay.setOnClickListener(this);
        rlEdit.setOnClickListener(this);
        llReport.setOnClickListener(this);
        llCollect.setOnClickListener(this);
        llShare.setOnClickListener(this);
        // setOnClickListener makes a view clickable in Android, so tvIssue is clickable until the
        // first text change. sendComment still rejects empty text.
        tvIssue.setOnClickListener(this);

        // Asks for the next page only when fewer comments are held than the total and no page is
        // in flight. Setting isLoading first makes getCommentListData increment the page. Example:
        // total 25 with 20 loaded asks for page 3.
        rvComment.setOnLoadListener(new LoadMoreRecyclerView.OnLoadListener() {
            @Override
            public void onLoad() {
                if (commentList.size() < total && !isLoading) {
                    isLoading = true;
                    getCommentListData();
                }
            }
        });

        // Fired when the list hits bottom. It shows a "loading" toast while a page is pending, or
        // a "no more" toast once everything is loaded; total > 0 stops the second toast when there
        // are no comments at all.
        rvComment.setOnMoveBottomListener(new LoadMoreRecyclerView.OnMoveBottomListener() {
            @Override
            public void onBottom() {
                if (commentList.size() < total && isLoading) {
                    showToast("正在加载中");
                } else if (commentList.size() >= total && total > 0) {
                    showToast("没有更多了");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // isFirstPlay is cleared before playOrPause, so the controller's onPlay listener skips
            // its own one-time count update. The shown play count then comes from sendPlayCount's
            // success, reported with watchType 1.
            case R.id.iv_first_play:
                sdvCover.setVisibility(View.GONE);
                rlFirstPlay.setVisibility(View.GONE);
                if (mediaController != null) {
                    isFirstPlay = false;
                    mediaController.playOrPause();
                    sendPlayCount(1);
                }
                break;
            // Swaps the collapsed bar for the input row and forces the keyboard up. onLayoutChange
            // later keeps the two bars in step with the keyboard.
            case R.id.rl_edit:
                llInputHide.setVisibility(View.GONE);
                rlInputShow.setVisibility(View.VISIBLE);
                etComment.requestFocus();
                imm.showSoftInput(etComment, InputMethodManager.SHOW_FORCED);
                break;
            case R.id.ll_collect:
                sendCollect();
                break;
            case R.id.ll_report:
                showReportDialog();
                break;
            case R.id.ll_share:
                share();
                break;
            case R.id.tv_issue:
                // The raw text is sent. sendComment checks login and emptiness.
                sendComment(etComment.getText().toString());
                break;
            case R.id.rl_lecturer:
                // 0 means the lecturer id is not known yet, so the tap does nothing until it
                // arrives from the extras or the media response.
                if (lecturerId > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("lecturerId", "" + lecturerId);
                    skipActivityTo(ChampionLecturerDetailActivity.class, bundle);
                }
                break;
            case R.id.iv_attention:
                // Only follows; it never unfollows. Once lecturerBean says the lecturer is
                // followed, taps are ignored, and the tap is also ignored before the lecturer data
                // arrives.
                if (lecturerBean != null && !lecturerBean.isAttention()) {
                    sendAttention();
                }
                break;
            case R.id.tv_more:
                // Swaps the intro between up to 100 lines and 2 lines, and changes the toggle's
                // label to match.
                if (isMore) {
                    isMore = false;
                    tvIntro.setMaxLines(100);
                    tvMore.setText("收起");
                } else {
                    isMore = true;
                    tvIntro.setMaxLines(2);
                    tvMore.setText("更多");
                }
                break;
            case R.id.tv_reward:
                showRewardDialog();
                break;
        }
    }

    /**
     * Needs videoBean from the media response. Before it arrives, only a wait toast is shown.
     */
    private void share() {
        if (videoBean == null) {
            showToast("数据拉取中，请稍后");
        } else {
            String title = videoBean.getShareTitle();
            String desc = videoBean.getShareDesc();
            String image = videoBean.getShareImg();
            String pageUrl = videoBean.getShareHref();
            showShare(title, desc, pageUrl, image);
            // Counted as soon as showShare returns, without waiting for any share result.
            sendShareCount();
        }

    }

    /**
     * Set to true by every call to networkDialog() and never cleared, so once the dialog has been
     * requested, NetworkReceiver never raises it again.
     */
    private boolean isNetworkHint = false;

    private Dialog networkDialog;

    /**
     * Builds the dialog once and caches it. It cannot be cancelled by the back key or an outside
     * touch, so the user must pick a button. Cancel pauses playback. Continue restarts it only if
     * playback had already begun.
     */
    private Dialog networkDialog() {
        if (networkDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_network, null);
            networkDialog = new Dialog(this, R.style.dialog);
            networkDialog.setCancelable(false);
            networkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            networkDialog.setContentView(view);
            Button btnContinue = (Button) networkDialog.findViewById(R.id.btn_dialog_continue);
            Button btnCancel = (Button) networkDialog.findViewById(R.id.btn_dialog_cancel);

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mediaController != null) {
                        mediaController.pause();
                    }
                    networkDialog.cancel();
                }
            });

            btnContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mediaController != null && !isFirstPlay) {
                        mediaController.start();
                    }
                    networkDialog.cancel();
                }
            });
        }
        isNetworkHint = true;
        return networkDialog;
    }

    PayDialog payDialog;
    ReportDialog reportDialog;

    /**
     * A new ReportDialog is built on each tap, so selections do not carry over. The confirm
     * listener is attached after showDialog.
     */
    private void showReportDialog() {
        reportDialog = new ReportDialog(this, R.style.selectDialog);
        reportDialog.showDialog();
        reportDialog.setOnConfirmListener(new ReportDialog.OnConfirmListener() {
            @Override
            public void onConfirm(List<ReportBean> list) {
                // Joins the selected ids, each followed by a comma; ids 3 and 7 give "3,7,". An
                // empty selection gives an empty string and the prompt toast instead of a request.
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < list.size(); i++) {
                    sb.append(list.get(i).getId()).append(",");
                }
                if (sb.toString().length() > 0) {
                    sendReport(sb.toString());
                } else {
                    showToast("请选择举报类型后提交");
                }
            }
        });
    }

    /**
     * Raises the warning only when connected over a mobile network and only if the dialog has
     * never been requested, since isNetworkHint is never cleared.
     */
    private class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (SystemUtils.isConnect(ChampionMediaDetailActivity.this) && SystemUtils.getConnectedType(ChampionMediaDetailActivity.this) == ConnectivityManager.TYPE_MOBILE && !isNetworkHint) {
                networkDialog().show();
            }
        }
    }

    RewardDialog rewardDialog;

    /**
     * Without a logged-in user and their login info, the login screen opens instead. The chosen
     * amount goes straight on to the pay dialog.
     */
    private void showRewardDialog() {
        if (MyApp.isLogin && MyApp.getLoginInfo() != null) {
            rewardDialog = new RewardDialog(this, R.style.selectDialog);
            rewardDialog.showDialog();
            rewardDialog.setOnConfirmListener(new RewardDialog.OnConfirmListener() {
                @Override
                public void onConfirm(float money) {
                    showPayDialog(money);
                }
            });
        } else {
            skipActivityTo(LoginActivity.class, null);
        }
    }

    /**
     * Both pay options check MyApp.isLogin again before creating the order, then pass the method
     * key and the amount from the reward dialog to sendReward.
     */
    private void showPayDialog(final float money) {
        payDialog = new PayDialog(this, R.style.selectDialog);
        payDialog.showDialog(0, 0);
        payDialog.setOnPayListener(new PayDialog.OnPayListener() {
            @Override
            public void aliPay() {
                if (!MyApp.isLogin) {
                    showToast("登陆后才能打赏哦!");
                } else {
                    sendReward("ALIPAY", money);
                }
            }

            @Override
            public void wechatPay() {
                if (!MyApp.isLogin) {
                    showToast("登陆后才能打赏哦!");
                } else {
                    sendReward("WX", money);
                }
            }
        });
    }

    SmashEggDialog smashEggDialog;

    /**
     * orderId is the trade number from RewardPayCallBack. The listener is attached before the
     * dialog is shown, so the first smash already reaches sendSmashEgg.
     */
    private void showSmashEggDialog(final String orderId) {
        smashEggDialog = new SmashEggDialog(this, R.style.selectDialog);
        smashEggDialog.setOnSmashEggListener(new SmashEggDialog.OnSmashEggListener() {
            @Override
            public void onSmashEgg() {
                sendSmashEgg(orderId);
            }
        });
        smashEggDialog.showDialog();
    }

    //横竖屏切换时调整评论输入栏的显示
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Android calls this only when the activity handles orientation changes itself instead of
        // being recreated. Portrait restores the collapsed bar; landscape hides both bars.
        Log.e("tag", "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            llInputHide.setVisibility(View.VISIBLE);
            rlInputShow.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            llInputHide.setVisibility(View.GONE);
            rlInputShow.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Full screen always hides both bars and the keyboard. Otherwise a drop of the root's
        // bottom by more than keyHeight means the keyboard opened, and a rise means it closed.
        if (isFullScreen) {
            llInputHide.setVisibility(View.GONE);
            rlInputShow.setVisibility(View.GONE);
            imm.hideSoftInputFromWindow(etComment.getApplicationWindowToken(), 0);
        } else {
            // Zero checks skip the first layout pass. Example with keyHeight 480: the bottom going
            // from 1920 to 1100 (a drop of 820) shows the input row; going back to 1920 restores
            // the bar, resets the issue button and discards the draft.
            if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight) {
                llInputHide.setVisibility(View.GONE);
                rlInputShow.setVisibility(View.VISIBLE);
            } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyHeight) {
                llInputHide.setVisibility(View.VISIBLE);
                rlInputShow.setVisibility(View.GONE);
                tvIssue.setBackgroundResource(R.drawable.bg_radius_gray_5px);
                tvIssue.setClickable(false);
                etComment.setText("");
            }
        }
    }

    /**
     * A null bean leaves the header unchanged. The fan count is cast to int before NumUtils
     * formats it, and the follow icon follows isAttention.
     */
    private void changeLecturer(ChampionLecturerBean bean) {
        if (bean != null) {
            tvName.setText(bean.getName());
            tvFansCount.setText("粉丝：" + NumUtils.getCount((int) bean.getFans()));
            sdvIcon.setImageURI(Uri.parse(bean.getPicUrl()));
            if (bean.isAttention()) {
                ivAttention.setImageResource(R.drawable.attention_is_lecturer_detail);
            } else {
                ivAttention.setImageResource(R.drawable.attention_no_lecturer_detail);
            }
        }
    }

    /**
     * Fills the header from mediaBean and prepares the player. Both collect branches re-enable the
     * collect button and differ only in the icon.
     */
    private void changeMedia() {
        if (mediaBean != null) {
            if (mediaBean.getAuthority().isCollection()) {
                ivCollect.setImageResource(R.drawable.media_detail_is_collect);
                llCollect.setClickable(true);
            } else {
                ivCollect.setImageResource(R.drawable.media_detail_collect);
                llCollect.setClickable(true);
            }
            sdvCover.setImageURI(Uri.parse(mediaBean.getVideo().getCoverImageUrl()));
            tvTitle.setText(mediaBean.getVideo().getTitle());
            tvPlayCount.setText(NumUtils.getCount(mediaBean.getVideo().getPlayCount()) + "次播放");
            // The blue label collects the voucher and play-type tags, and the gray label the media
            // type and channel. Tags are joined with " · "; for example, vouchers > 0 plus a true
            // play type gives "用券 · 独播".
            StringBuilder sbBlue = new StringBuilder();
            StringBuilder sbGray = new StringBuilder();
            if (mediaBean.getAuthority().getVideoVouchers() > 0) {
                sbBlue.append("用券");
            }
            if (mediaBean.getVideo().isPlayType()) {
                if (sbBlue.length() > 0) {
                    sbBlue.append(" · ");
                }
                sbBlue.append("独播");
            }

            if (mediaBean.getVideo().getVideoType() == 1) {
                if (sbBlue.length() > 0) {
                    sbGray.append(" · ");
                }
                sbGray.append("视频");
            } else if (mediaBean.getVideo().getVideoType() == 2) {
                if (sbBlue.length() > 0) {
                    sbGray.append(" · ");
                }
                sbGray.append("音频");
            }

            if (!TextUtils.isEmpty(mediaBean.getVideo().getChannelTitle())) {
                if (sbGray.length() > 0) {
                    sbGray.append(" · ");
                }
                sbGray.append(mediaBean.getVideo().getChannelTitle());
            }

            tvLabelBlue.setText(sbBlue.toString());
            tvLabelGray.setText(sbGray.toString());

            String intro = mediaBean.getVideo().getDescription();
            // Turns both HTML break tags into newlines, so "a<br>b" becomes "a\nb". replaceAll
            // treats its argument as a regex, and these tags hold no regex metacharacters.
            if (intro.contains("<br>") || intro.contains("</br>")) {
                intro = intro.replaceAll("<br>", "\n").replaceAll("</br>", "\n");
            }
            tvIntro.setText(intro);
            // The intro's line count is measured by NumUtils at a width from getViewWidth. Only
            // text longer than two lines gets the visible more/less toggle.
            int tvIntroWidth = NumUtils.getViewWidth(this, 30);
            int lines = NumUtils.getLines(tvIntro, intro, tvIntroWidth);
            if (lines > 2) {
                tvMore.setVisibility(View.VISIBLE);
                tvMore.getPaint().setAntiAlias(true);
            } else {
                tvMore.setVisibility(View.GONE);
            }
            // The URI is set before the listeners. onPrepare applies the authority gate once the
            // player is ready. onPlay, on the first play only, hides the cover and the overlay and
            // shows the play count plus one.
            mediaController.setUri(Uri.parse(mediaBean.getVideo().getVideoUrl()));
            mediaController.setOnPrepareListener(new MyMediaController.OnPrepareListener() {
                @Override
                public void onPrepare() {
                    changeAuthority(mediaBean.getAuthority());
                }
            });
            mediaController.setOnPlayListener(new MyMediaController.OnPlayListener() {
                @Override
                public void onPlay() {
                    if (rlFirstPlay != null) {
                        if (isFirstPlay) {
                            rlFirstPlay.setVisibility(View.GONE);
                            sdvCover.setVisibility(View.GONE);
                            tvPlayCount.setText(NumUtils.getCount(mediaBean.getVideo().getPlayCount() + 1) + "次播放");
                            isFirstPlay = false;
                        }

                    }
                }
            });
            // Asks again for the position-3 end ad now that the controller has its URI; a response
            // simply calls setEndAdInfo again.
            getAdInfo(3);
        }
    }

    /**
     * Called from onPrepare and onResume, so listeners are reattached each time, replacing the
     * earlier ones. The overlays' touch listeners return true, which stops touches from passing
     * through to the player underneath.
     */
    private void changeAuthority(final MediaAuthorityBean bean) {
        if (bean != null) {
            rlAuthority.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            rlLogin.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            // Logged in: the login overlay is hidden and the first-play overlay is shown until the
            // first play. Status then picks the gate: 2 and 3 allow a 30-second trial, 4 and 5 get
            // the -1 setting that sendUseTicket also applies after spending vouchers, and any
            // other status leaves the controller as it was.
            if (MyApp.isLogin) {
                rlLogin.setVisibility(View.GONE);
                if (isFirstPlay) {
                    rlFirstPlay.setVisibility(View.VISIBLE);
                    mediaController.showController();
                }
                switch (bean.getStatus()) {
                    // When the trial ends, an invite prompt whose action opens the task screen is
                    // shown. Replaying hides the overlay, restarts the trial and reports watchType
                    // 2.
                    case 2:
                        mediaController.setTryAndSeeSec(30);
                        mediaController.setOnTryOverListener(new MyMediaController.OnTryOverListener() {
                            @Override
                            public void onTryOver() {
                                rlAuthority.setVisibility(View.VISIBLE);
                                tvAuthorityHint.setText("观影券不足，邀请好友可获赠券观看");
                                tvAuthorityContent.setText(String.format("邀请好友获赠%d张券", bean.getGiveVouchers()));
                                tvAuthorityContent.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        skipActivityTo(MyTaskActivity.class, null);
                                    }
                                });
                            }
                        });
                        tvSeeAgain.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rlAuthority.setVisibility(View.GONE);
                                mediaController.replay();
                                sendPlayCount(2);
                            }
                        });

                        break;
                    // When the trial ends, the overlay shows the user's voucher balance and the
                    // price; its action spends vouchers through sendUseTicket. Replaying here does
                    // not report a play count.
                    case 3:
                        mediaController.setTryAndSeeSec(30);
                        mediaController.setOnTryOverListener(new MyMediaController.OnTryOverListener() {
                            @Override
                            public void onTryOver() {
                                rlAuthority.setVisibility(View.VISIBLE);
                                tvAuthorityHint.setText(String.format("您剩余%d张视频券，可用券观看", bean.getHasVouchers()));
                                tvAuthorityContent.setText(String.format("使用%d张券观看", bean.getVideoVouchers()));
                                tvAuthorityContent.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        sendUseTicket();
                                    }
                                });
                            }
                        });
                        tvSeeAgain.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rlAuthority.setVisibility(View.GONE);
                                mediaController.replay();
                            }
                        });
                        break;
                    case 4:
                    case 5:
                        mediaController.setTryAndSeeSec(-1);
                        break;
                    default:
                        break;
                }
            } else {
                // Not logged in: the login overlay covers the player, and its link opens the login
                // screen.
                rlLogin.setVisibility(View.VISIBLE);
                tvLogin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        skipActivityTo(LoginActivity.class, null);
                    }
                });
            }
        }
    }

    /**
     * Shows the reward count, and the arrow only when photos exist. The shared list is replaced,
     * and a one-line grid is laid out with one column per photo, so 3 photos give 3 columns.
     */
    private void changeReward(RewordListBean bean) {
        tvRewardCount.setText(NumUtils.getCount(bean.getCount()));
        if (bean.getPhotos().size() <= 0) {
            ivRewardArrow.setVisibility(View.GONE);
        } else {
            ivRewardArrow.setVisibility(View.VISIBLE);
        }
        rewardList.clear();
        rewardList.addAll(bean.getPhotos());
        if (rewardList.size() > 0) {
            rvReward.setLayoutManager(new MySingleLineGridLayoutManager(this, rewardList.size()));
            rvReward.clearFocus();
            rvReward.setClickable(false);
            // Both touch listeners act on ACTION_UP and return true, consuming every touch so the
            // grid items never get it. They open the reward-ranking page with the video id, or -1
            // if videoBean is not loaded.
            rlReward.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        Bundle bundle = new Bundle();
                        bundle.putString("location", HttpUrlUtils.domain + "champion_web/champion/video/rewardRank.page?videoId=" + (videoBean != null ? videoBean.getFid() : -1));
                        bundle.putString("title", "打赏排行");
                        skipActivityTo(BannerDetailActivity.class, bundle);
                    }
                    return true;
                }
            });
            rvReward.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        Bundle bundle = new Bundle();
                        bundle.putString("location", HttpUrlUtils.domain + "champion_web/champion/video/rewardRank.page?videoId=" + (videoBean != null ? videoBean.getFid() : -1));
                        bundle.putString("title", "打赏排行");
                        skipActivityTo(BannerDetailActivity.class, bundle);
                    }
                    return true;
                }
            });
        }
        // Also runs for an empty list, which clears the avatars while keeping the previous layout
        // manager.
        rewardAdapter.notifyDataSetChanged();
    }

    /**
     * Only called from getMediaData's success, after lecturerId has been replaced with the
     * server's value. Network failures are silent; result errors show a toast.
     */
    private void getLecturerData() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("lecturerId", lecturerId);
        http.post(HttpUrlUtils.ChampionUrl.MEDIA_DETAIL_LECTURER, paramsMap, new ParseCallBack<ChampionLecturerBean>(ChampionLecturerBean.class) {
            @Override
            public void onParseSuccess(ChampionLecturerBean parseData) {
                lecturerBean = parseData;
                changeLecturer(parseData);
            }

            @Override
            public void onResultError(String error) {
                showToast("服务器错误");
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * Sets videoBean, mediaBean and lecturerId before getLecturerData, so the lecturer request
     * uses the server's lecturer id. changeMedia then reads mediaBean. onResume calls this again
     * after a login.
     */
    private void getMediaData() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("videoId", mediaId);
        http.post(HttpUrlUtils.ChampionUrl.MEDIA_DETAIL_MEDIA, paramsMap, new ParseCallBack<MediaDetailInfoBean>(MediaDetailInfoBean.class) {
            @Override
            public void onParseSuccess(MediaDetailInfoBean parseData) {
                if (parseData != null) {
                    videoBean = parseData.getVideo();
                    mediaBean = parseData;
                    lecturerId = parseData.getVideo().getLecturerId();
                    getLecturerData();
                    changeMedia();
                }
            }

            @Override
            public void onResultError(String error) {
                showToast("服务器错误");
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    /**
     * The reward container becomes visible only on a successful parse, so it stays in its layout
     * default state after an error or a failure.
     */
    private void getRewardListData() {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("videoId", mediaId);
        http.post(HttpUrlUtils.ChampionUrl.MEDIA_DETAIL_REWARD_LIST, paramsMap, new ParseCallBack<RewordListBean>(RewordListBean.class) {
            @Override
            public void onParseSuccess(RewordListBean parseData) {
                rlRewardContainer.setVisibility(View.VISIBLE);
                changeReward(parseData);
            }

            @Override
            public void onResultError(String error) {
                showToast("服务器错误");
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * With isLoading set, it fetches the next page of 10 and appends. Otherwise it fetches page 1
     * and, on success, replaces the list. An error or failure undoes the increment, so page 2→3
     * failing returns to 2 and the retry asks for page 3 again.
     */
    private void getCommentListData() {
        Map<String, Object> paramsMap = new HashMap<>();
        if (isLoading) {
            currentPage++;
        } else {
            currentPage = 1;
        }
        paramsMap.put("videoId", mediaId);
        paramsMap.put("pageSize", 10);
        paramsMap.put("currPage", currentPage);
        http.post(HttpUrlUtils.ChampionUrl.MEDIA_DETAIL_COMMENT_LIST, paramsMap, new ParseRowsCallBack<CommentBean>(CommentBean.class) {
            @Override
            public void onParseSuccess(ResultListBean<CommentBean> parseData) {
                if (parseData != null) {
                    if (parseData.getRows() != null) {
                        if (!isLoading) {
                            commentList.clear();
                        }
                        // A row whose id is already in the list is skipped, so a page that repeats
                        // an item already shown adds only its new rows. Each row is compared
                        // against the whole list.
                        for (CommentBean row : parseData.getRows()) {
                            boolean shown = false; // pages shift by the comments sent here
                            for (CommentBean had : commentList) {
                                shown |= had.getId() == row.getId();
                            }
                            if (!shown) {
                                commentList.add(row);
                            }
                        }
                        // total tracks the server count, and the header shows it even when rows
                        // were skipped. The empty-comment hint is only ever hidden here, never
                        // shown again.
                        total = parseData.getTotal();
                        tvCommentCount.setText(String.format("评论(%d)", parseData.getTotal()));
                        if (commentList.size() > 0) {
                            tvNoComment.setVisibility(View.GONE);
                        }
                        commentAdapter.notifyDataSetChanged();
                    }
                }
                isLoading = false;
            }

            @Override
            public void onResultError(String error) {
                Log.e("tag", error);
                showToast("服务器错误");
                if (isLoading) currentPage--;
                isLoading = false;
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (isLoading) currentPage--;
                isLoading = false;
            }
        });
    }

    /**
     * Position 2 fills the header ad, whose click opens its page URL. Position 3 hands the page
     * and image URLs to the controller as the end ad. Both error callbacks are empty, so a failed
     * ad leaves its view unchanged.
     */
    private void getAdInfo(final int position) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("position", position);
        http.post(HttpUrlUtils.ChampionUrl.MEDIA_DETAIL_AD, paramsMap, new ParseCallBack<ChampionBannerBean>(ChampionBannerBean.class) {
            @Override
            public void onParseSuccess(ChampionBannerBean parseData) {
                if (parseData != null) {
                    final ChampionBannerBean bean = parseData;
                    if (position == 2) {
                        rlADContainer.setVisibility(View.VISIBLE);
                        tvADTitle.setText(parseData.getTitle());
                        sdvADIcon.setImageURI(Uri.parse(parseData.getImageUrl()));
                        rlADContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PageJumpUtils.H5jumpAndroid(ChampionMediaDetailActivity.this, bean.getPageUrl(), null, "");
                            }
                        });
                    } else if (position == 3) {
                        if (mediaController != null) {
                            mediaController.setEndAdInfo(bean.getPageUrl(), bean.getImageUrl());
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }

            @Override
            public void onResultError(String error) {
            }
        });
    }


    /**
     * Does nothing until mediaBean is loaded. watchType is 1 for the first play and 2 for a replay
     * after a status-2 trial. Success shows the loaded count plus one, so a loaded count of 99
     * reads 100 however many times this succeeds.
     */
    private void sendPlayCount(int watchType) {
        Map<String, Object> paramsMap = new HashMap<>();
        if (mediaBean != null) {
            paramsMap.put("videoId", mediaBean.getVideo().getFid());
            paramsMap.put("watchType", watchType);
            http.post(HttpUrlUtils.ChampionUrl.MEDIA_DETAIL_STATISTICS_PLAY, paramsMap, new RequestCallBack() {
                @Override
                public void onResultSuccess(ResponseInfo<String> responseInfo) {
                    if (mediaBean != null) {
                        tvPlayCount.setText(NumUtils.getCount(mediaBean.getVideo().getPlayCount() + 1) + "次播放");
                    }
                }

                @Override
                public void onResultError(String error) {

                }

                @Override
                public void onFailure(HttpException e, String s) {

                }
            });
        }
    }

    /**
     * userId and videoId are added only when available, so the request is sent even with either
     * one missing. All results are ignored.
     */
    private void sendShareCount() {
        Map<String, Object> paramsMap = new HashMap<>();
        UserBean userBean = MyApp.getLoginInfo();
        if (userBean != null) {
            paramsMap.put("userId", userBean.getUserId());
        }
        if (videoBean != null) {
            paramsMap.put("videoId", videoBean.getFid());
        }
        http.post(HttpUrlUtils.ChampionUrl.MEDIA_DETAIL_SHARE, paramsMap, new RequestCallBack() {
            @Override
            public void onResultSuccess(ResponseInfo<String> responseInfo) {

            }

            @Override
            public void onResultError(String error) {

            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * The button is disabled until a callback arrives, so a double tap cannot spend vouchers
     * twice. Every callback re-enables it.
     */
    private void sendUseTicket() {
        tvAuthorityContent.setClickable(false);
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("videoId", mediaId);
        http.post(HttpUrlUtils.ChampionUrl.MEDIA_DETAIL_USE_TICKET, paramsMap, new RequestCallBack() {
            @Override
            public void onResultSuccess(ResponseInfo<String> responseInfo) {
                tvAuthorityContent.setClickable(true);
                if (mediaBean != null) {
                    // Updating the local authority to status 4 makes later changeAuthority calls,
                    // such as from onResume, take the branch with no trial limit.
                    mediaBean.getAuthority().setIsWatched(true);
                    mediaBean.getAuthority().setStatus(4);
                }
                showToast("用券成功");
                rlAuthority.setVisibility(View.GONE);
                mediaController.setTryAndSeeSec(-1);
                mediaController.start();
            }

            @Override
            public void onResultError(String error) {
                tvAuthorityContent.setClickable(true);
                showToast("服务器错误");
            }

            @Override
            public void onFailure(HttpException e, String s) {
                tvAuthorityContent.setClickable(true);
            }
        });

    }

    /**
     * ids is the comma-joined string from showReportDialog. Only success closes the dialog and
     * clears its selection; on an error the dialog stays open for another try.
     */
    private void sendReport(String ids) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("videoId", mediaId);
        paramsMap.put("reportIds", ids);
        http.post(HttpUrlUtils.ChampionUrl.MEDIA_DETAIL_REPORT, paramsMap, new RequestCallBack() {
            @Override
            public void onResultSuccess(ResponseInfo<String> responseInfo) {
                showToast("举报成功");
                if (reportDialog != null) {
                    reportDialog.clearSelect();
                    reportDialog.dismiss();
                }
            }

            @Override
            public void onResultError(String error) {
                showToast("服务器错误");
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * The local like flag blocks repeat likes without a request. Success sets the flag, takes the
     * id from the response and adds one to the count. The remove and add at the same index replace
     * the bean, then abPosition (index plus the header) is refreshed.
     */
    private void sendCommentLike(final CommentBean bean, final int position, final int abPosition) {
        if (bean.isClikckLike()) {
            showToast("您已经点赞过了");
        } else {
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("commentId", bean.getId());
            http.post(HttpUrlUtils.ChampionUrl.MEDIA_DETAIL_LIKE, paramsMap, new ParseCallBack<CommentBean>(CommentBean.class) {
                @Override
                public void onParseSuccess(CommentBean parseData) {
                    showToast("点赞成功");
                    Log.e("tag", "parseData = " + parseData);
                    if (parseData != null) {
                        bean.setIsClikckLike(true);
                        bean.setId(parseData.getId());
                        bean.setClickLikeCount(bean.getClickLikeCount() + 1);
                        commentList.remove(position);
                        commentList.add(position, bean);
                        commentAdapter.notifyItemChanged(abPosition);
                    }
                }

                @Override
                public void onResultError(String error) {
                    Log.e("tag", error);
                    showToast("服务器错误");
                }

                @Override
                public void onFailure(HttpException e, String s) {

                }
            });
        }
    }

    /**
     * Silently does nothing unless the lecturer, the video and the login info are all loaded.
     * Success parses the order into PayResultBean and passes its result and trade number to
     * PayUtils, according to the method key.
     */
    private void sendReward(final String type, final float money) {
        if (lecturerBean != null && videoBean != null && MyApp.getLoginInfo() != null) {
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("method", type);
            paramsMap.put("orderBody", String.format("打赏%s讲师", lecturerBean.getName()));
            paramsMap.put("clientIp", SystemUtils.getPsdnIp());
            paramsMap.put("principal", MyApp.getLoginInfo().getUserId());
            paramsMap.put("productId", videoBean.getFid());
            paramsMap.put("totalFee", money);
            paramsMap.put("detail", String.format("打赏%s讲师", lecturerBean.getName()));
            http.post(HttpUrlUtils.ChampionUrl.MEDIA_DETAIL_REWARD, paramsMap, new RequestCallBack() {
                @Override
                public void onResultSuccess(ResponseInfo<String> responseInfo) {
                    PayResultBean bean = JSON.parseObject(responseInfo.result, PayResultBean.class);
                    PayUtils pay = new PayUtils(ChampionMediaDetailActivity.this);
                    switch (type) {
                        case "ALIPAY":
                            pay.alipay(bean.getResult(), bean.getOutTradeNo(), new RewardPayCallBack(bean.getOutTradeNo()));
                            break;
                        case "WX":
                            pay.wxpay(bean.getResult(), bean.getOutTradeNo(), new RewardPayCallBack(bean.getOutTradeNo()));
                            break;
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    showToast("服务器错误");
                }

                @Override
                public void onResultError(String error) {
                    showToast("服务器错误");
                }
            });

        }
    }

    /**
     * Keeps the trade number so a successful payment can open the smash-egg dialog for that order.
     * Every outcome shows an ImageToast; only success closes the reward and pay dialogs.
     */
    private class RewardPayCallBack implements PayCallBack {
        private String orderId;

        public RewardPayCallBack(String outTradeNo) {
            orderId = outTradeNo;
        }

        @Override
        public void onPaySuccess() {
            if (rewardDialog != null) {
                rewardDialog.dismiss();
            }
            if (payDialog != null) {
                payDialog.dismiss();
            }
            ImageToast.makeText(ChampionMediaDetailActivity.this, "支付成功", true).show();
            showSmashEggDialog(orderId);
        }

        @Override
        public void onPayFailure() {
            ImageToast.makeText(ChampionMediaDetailActivity.this, "支付失败，请重试", false).show();
        }

        @Override
        public void onPayConfirm() {
            ImageToast.makeText(ChampionMediaDetailActivity.this, "支付确认中", false).show();
        }

        @Override
        public void onPayCancel() {
            ImageToast.makeText(ChampionMediaDetailActivity.this, "支付取消", false).show();

        }
    }

    /**
     * Login is required; otherwise the login screen opens. On success the keyboard is hidden and
     * the box cleared, which also resets the issue button through the text watcher. The new
     * comment is built locally and inserted at list index 0, which is adapter row 1.
     */
    private void sendComment(final String comment) {
        if (MyApp.isLogin && MyApp.getLoginInfo() != null) {
            if (TextUtils.isEmpty(comment)) {
                showToast("评论不能为空");
            } else {
                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("videoId", mediaId);
                paramsMap.put("comment", comment);
                http.post(HttpUrlUtils.ChampionUrl.MEDIA_DETAIL_ISSUE_COMMENT, paramsMap, new ParseCallBack<CommentBean>(CommentBean.class) {
                    @Override
                    public void onParseSuccess(CommentBean parseData) {
                        showToast("评论成功");
                        imm.hideSoftInputFromWindow(etComment.getApplicationWindowToken(), 0);
                        etComment.setText("");
                        // Pre-increment bumps total along with the list's new row, so onLoad's
                        // size < total check stays aligned; for example, 25 and 25 become 26 and
                        // 26.
                        tvCommentCount.setText(String.format("评论(%d)", ++total));
                        tvNoComment.setVisibility(View.GONE);
                        UserBean user = MyApp.getLoginInfo();
                        CommentBean bean = new CommentBean();
                        bean.setIsClikckLike(false);
                        bean.setClickLikeCount(0);
                        bean.setId(parseData.getId());
                        bean.setPhoto(user != null ? user.getPhoto() : "");
                        bean.setName(user != null ? user.getName() : "");
                        bean.setComment(comment);
                        bean.setPublishTime("刚刚");
                        bean.setUserId(user != null ? user.getUserId() : -1L);
                        commentList.add(0, bean);
                        commentAdapter.notifyItemInserted(1); // row 0 is the header
                    }

                    @Override
                    public void onResultError(String error) {
                        showToast("服务器错误");
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
            }
        } else {
            skipActivityTo(LoginActivity.class, null);
        }
    }

    /**
     * Sends the order id and the device's phone number from SystemUtils. On success the prize
     * result goes to the dialog already on screen.
     */
    private void sendSmashEgg(String orderId) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("orderId", orderId);
        paramsMap.put("phone", SystemUtils.getTelNum(this));
        http.post(HttpUrlUtils.ChampionUrl.MEDIA_DETAIL_SMASH_EGG, paramsMap, new ParseCallBack<SmashEggResultBean>(SmashEggResultBean.class) {
            @Override
            public void onParseSuccess(SmashEggResultBean parseData) {
                if (smashEggDialog != null) {
                    smashEggDialog.setPrize(parseData);
                }
            }

            @Override
            public void onResultError(String error) {
                Log.e("tag", error);
                showToast("服务器错误");
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * Login is checked first, then mediaBean, so a logged-in user gets a wait toast before the
     * media loads. Each success flips the local collection flag and icon from their current value.
     */
    private void sendCollect() {
        if (MyApp.isLogin && MyApp.getLoginInfo() != null) {
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("videoId", mediaId);
            if (mediaBean == null) {
                showToast("数据拉取中，请稍后");
                return;
            }
            http.post(HttpUrlUtils.ChampionUrl.MEDIA_DETAIL_COLLECT, paramsMap, new RequestCallBack() {
                @Override
                public void onResultSuccess(ResponseInfo<String> responseInfo) {
                    if (!mediaBean.getAuthority().isCollection()) {
                        ivCollect.setImageResource(R.drawable.media_detail_is_collect);
                        mediaBean.getAuthority().setIsCollection(true);
                        showToast("收藏成功");
                    } else {
                        ivCollect.setImageResource(R.drawable.media_detail_collect);
                        mediaBean.getAuthority().setIsCollection(false);
                        showToast("取消收藏成功");
                    }
                }

                @Override
                public void onResultError(String error) {
                    showToast("服务器错误");
                }

                @Override
                public void onFailure(HttpException e, String s) {

                }
            });
        } else {
            skipActivityTo(LoginActivity.class, null);
        }
    }

    /**
     * The button is disabled during the request. Only the error callbacks re-enable it. Success
     * sets the followed icon, adds one fan to lecturerBean and broadcasts it; this activity's own
     * FocusReceiver then sets the button's clickable state.
     */
    private void sendAttention() {
        if (MyApp.isLogin && MyApp.getLoginInfo() != null) {
            ivAttention.setClickable(false);
            Map<String, Object> paramsMap = new HashMap<>();
            paramsMap.put("lecturerId", lecturerId);
            paramsMap.put("isGetLecturer", 0);
            http.post(HttpUrlUtils.ChampionUrl.CHAMPION_LECTURER_FOCUS, paramsMap, new RequestCallBack() {
                @Override
                public void onResultSuccess(ResponseInfo<String> responseInfo) {
                    ivAttention.setImageResource(R.drawable.attention_is_lecturer_detail);
                    if (lecturerBean != null) {
                        tvFansCount.setText("粉丝：" + NumUtils.getCount((int) (lecturerBean.getFans() + 1)));
                        lecturerBean.setFans(lecturerBean.getFans() + 1);
                        lecturerBean.setIsAttention(true);
                    }
                    Intent intent = new Intent("com.landano.insurancemaster.LECTURER_FOCUS");
                    intent.putExtra("lecturer", lecturerBean);
                    sendBroadcast(intent);
                }

                @Override
                public void onResultError(String error) {
                    ivAttention.setClickable(true);
                    showToast("服务器错误");
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    ivAttention.setClickable(true);
                }
            });
        } else {
            skipActivityTo(LoginActivity.class, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mediaBean != null) {
            if (MyApp.isLogin && !mediaBean.getAuthority().isLogin()) {
                getMediaData(); // signed in since: the signed-in user's authority
            } else {
                changeAuthority(mediaBean.getAuthority());
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mediaController != null && !isFirstPlay) {
            mediaController.seekTo(currentProgress);
            mediaController.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaController != null) {
            mediaController.pause();
            currentProgress = mediaController.getCurrentProgress();
        }
    }

    /**
     * Receives lecturer-follow broadcasts, including this activity's own. A non-null lecturer
     * replaces lecturerBean and refreshes the fan count and icon. The button stays clickable only
     * while the lecturer is not followed; a broadcast without a lecturer is ignored.
     */
    class FocusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ChampionLecturerBean bean = (ChampionLecturerBean) intent.getSerializableExtra("lecturer");
            if (bean != null) {
                lecturerBean = bean;
                tvFansCount.setText("粉丝：" + NumUtils.getCount((int) lecturerBean.getFans()));
                if (bean.isAttention()) {
                    ivAttention.setImageResource(R.drawable.attention_is_lecturer_detail);
                    ivAttention.setClickable(false);
                } else {
                    ivAttention.setImageResource(R.drawable.attention_no_lecturer_detail);
                    ivAttention.setClickable(true);
                }
            }
        }
    }
}
