/*
 * Runs a self-advancing image carousel with one full-size ImageView per page, switching every six
 * seconds once the view is attached. Pages come from resource ids, ready-made views or image URLs
 * loaded through the app's shared BitmapUtils. dispatchTouchEvent consumes every touch: a drag
 * wider than flipSpacing flips one page back or forward, a shorter touch reports the displayed
 * index to OnItemClickListener, and auto-flipping pauses while the finger is down. The slide
 * animations are loaded on the first backward flip unless setAnimation is called first, and the
 * listener on the incoming animations reports each new page to OnPageChangeListener.
 */
package com.landano.zhinengtoubao.customeview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.bean.HomeBannerBean;
import com.landano.zhinengtoubao.bean.homeicon.HomeIconBean;
import com.landano.zhinengtoubao.myapp.MyAppManager;
import com.landano.zhinengtoubao.util.HttpUrlUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 首页的轮播，自定义
 */
public class ImageLoopFlipper extends ViewFlipper {
    /** 上一页的入场动画 */
    private Animation previousInAnimation;
    /** 上一页的退场动画 */
    private Animation previousOutAnimation;
    /** 下一页的入场动画 */
    private Animation nextInAnimation;
    /** 下一页的退场动画 */
    private Animation nextOutAnimation;

    /**
     * Horizontal drag in pixels since ACTION_DOWN, and where that touch started; firstX becomes -1
     * once a drag has flipped, so the rest of that gesture is ignored.
     */
    private float deltaX;
    private float firstX;
    /**
     * Minimum drag in pixels that counts as a swipe; anything shorter ends as a click.
     */
    private int flipSpacing = 100;

    /**
     * True from the start to the end of an incoming page animation.
     */
    private boolean animRunning;
    /** 页面切换监听器 */
    private OnPageChangeListener mOnPageChangeListener;
    private OnItemClickListener mListener;

    /**
     * 构造函数
     * 
     * @param context
     */
    public ImageLoopFlipper(Context context) {
        super(context);
        init();
    }

    /**
     * 构造函数
     * 
     * @param context
     * @param attrs
     */
    public ImageLoopFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 初始化属性
     */
    private void init() {// 循环播放
        // 6000 ms between pages; auto-start begins flipping when the view is attached to a window.
        setFlipInterval(6000);
        setAutoStart(true);
    }
    /**
     * 显示上一页
     */
    @Override
    public void showPrevious() {
        // The first backward flip loads all four slide animations from resources, the right-side
        // ones as previous and the left-side ones as next; afterwards the stored previous
        // animations are reused.
        if (this.previousInAnimation == null
                && this.previousOutAnimation == null) {

            setAnimation(R.anim.anim_loop_right_in, R.anim.anim_loop_right_out, R.anim.anim_loop_left_in,
                    R.anim.anim_loop_left_out);

            setInAnimation(previousInAnimation);
            setOutAnimation(previousOutAnimation);
        }else{
            setInAnimation(previousInAnimation);
            setOutAnimation(previousOutAnimation);
        }
        super.showPrevious();
    }

    /**
     * 显示下一页
     */
    @Override
    public void showNext() {
        // Once next animations exist, all four are reloaded from resources on every call; before
        // that the previous animations are used, and these are null until showPrevious or
        // setAnimation has run, meaning no animation.
        if (this.nextInAnimation != null && this.nextOutAnimation != null) {
            setAnimation(R.anim.anim_loop_right_in, R.anim.anim_loop_right_out, R.anim.anim_loop_left_in,
                    R.anim.anim_loop_left_out);
            setInAnimation(nextInAnimation);
            setOutAnimation(nextOutAnimation);
        }else{
            setInAnimation(previousInAnimation);
            setOutAnimation(previousOutAnimation);
        }

        super.showNext();
    }

    /**
     * 设置View数组
     * 
     * @param views
     */
    public void setViews(View[] views) {
        // Appends to the existing children without clearing them first.
        for (View v : views) {
            this.addView(v, new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
        }
    }

    /**
     *设置图片，资源id数组
     */
    public void setViews(int[] imageArray) {
        // Clears the old pages so the array fully replaces them.
        this.removeAllViews();
        for (int resId : imageArray) {
            this.addView(resId);
        }
    }

    /**
     *设置图片，String类型
     */
    public void setView(List<HomeBannerBean> bannerList) {
        // Rebuilds the pages from the banners, one per item in list order, each URL passed through
        // HttpUrlUtils.getImgUrl; an empty list leaves no pages.
        ImageLoopFlipper.this.removeAllViews();
        for (int i = 0; i<bannerList.size(); i++) {
                ImageLoopFlipper.this.addView(HttpUrlUtils.getImgUrl(bannerList.get(i).getImageURL()), i);
        }
    }
    /**
     *设置icon图片，String类型
     */
    public void setView1(List<HomeIconBean> bannerList) {
        // Same as setView, but for icon beans and their getImageUrl.
        ImageLoopFlipper.this.removeAllViews();
        for (int i = 0; i<bannerList.size(); i++) {
            ImageLoopFlipper.this.addView(HttpUrlUtils.getImgUrl(bannerList.get(i).getImageUrl()), i);
        }
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void addView(String url, int position) {
        ImageView iv = new ImageView(getContext());
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        BitmapUtils bitmap = MyAppManager.getMyApp().getBitmapUtils();
        // BitmapUtils fills iv from the URL, and FIT_XY stretches the image to cover the whole
        // page; the view is appended after the current children.
        bitmap.display(iv, url);
        this.addView(iv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
    /**
     * 设置一个数字或图片(把数字资源、图片转换成ImageView)后，添加到界面布局
     * 
     * @param resId
     */
    public void addView(int resId) {
        ImageView iv = new ImageView(getContext());
        iv.setImageResource(resId);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        this.addView(iv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // A touch stops auto-flipping. It restarts after a swipe or when the touch is
            // released.
            if (isFlipping())
                stopFlipping();
            // Starts a new gesture; resetting deltaX makes a touch without movement count as a
            // tap.
            firstX = ev.getX();
            deltaX = 0;
            break;
        case MotionEvent.ACTION_UP:
            // Tap test: down at x=300 and up at x=260 gives |-40| < 100, so the displayed child
            // index is reported; after a swipe deltaX keeps the swipe distance, so no click fires.
            if (Math.abs(deltaX) < flipSpacing) {
                if (mListener != null) {
                    mListener.OnItemClick(getDisplayedChild());
                }
            }
            startFlipping();
            break;
        case MotionEvent.ACTION_MOVE:
            // -1 marks a gesture that has already flipped once.
            if (firstX == -1)
                break;
            deltaX = ev.getX() - firstX;
            // E.g. down at 300 and a move to 180 give deltaX -120, past the 100-pixel threshold,
            // so the next page is shown; a rightward drag shows the previous one instead.
            if (Math.abs(deltaX) > flipSpacing) {
                if (deltaX > 0)
                    showPrevious();
                else
                    showNext();
                startFlipping();
                firstX = -1;
            }
            break;
        }
        // Returning true without calling super claims the whole gesture here, so child views never
        // receive touches and clicks arrive only through OnItemClickListener.
        return true;
    }


    /**
     * 设置动画
     * 
     * @param previousIn
     * @param previousOut
     * @param nextIn
     * @param nextOut
     */
    public void setAnimation(Animation previousIn, Animation previousOut,
            Animation nextIn, Animation nextOut) {
        this.previousInAnimation = previousIn;
        this.previousOutAnimation = previousOut;
        this.nextInAnimation = nextIn;
        this.nextOutAnimation = nextOut;

        // Only the incoming animations carry the listener, so each flip triggers one
        // onAnimationStart; previousIn and nextIn must not be null here.
        previousInAnimation.setAnimationListener(mAnimationListener);
        nextInAnimation.setAnimationListener(mAnimationListener);
    }

    /**
     * 动画监听
     */
    private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            animRunning = true;
            if (mOnPageChangeListener != null) {
                // The displayed child has already changed when the incoming animation starts, so
                // this reports the index of the new page.
                int nextView = indexOfChild(getCurrentView());
                mOnPageChangeListener.onPageSelected(nextView);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            animRunning = false;
        }
    };

    /**
     * 设置动画
     * 
     * @param previousIn
     * @param previousOut
     * @param nextIn
     * @param nextOut
     */
    public void setAnimation(int previousIn, int previousOut, int nextIn,
            int nextOut) {
        // Loads each resource id with AnimationUtils and stores the results through the Animation
        // overload.
        setAnimation(AnimationUtils.loadAnimation(getContext(), previousIn),
                AnimationUtils.loadAnimation(getContext(), previousOut),
                AnimationUtils.loadAnimation(getContext(), nextIn),
                AnimationUtils.loadAnimation(getContext(), nextOut));
    }

    /**
     * 获得页面切换监听器
     * 
     * @return
     */
    public OnPageChangeListener getOnPageChangeListener() {
        return mOnPageChangeListener;
    }

    /**
     * 设置页面切换监听器
     * 
     * @param mOnPageChangeListener
     */
    public void setOnPageChangeListener(
            OnPageChangeListener mOnPageChangeListener) {
        this.mOnPageChangeListener = mOnPageChangeListener;
    }


    /**
     * 更改监听 1.解发PageChanged事件时使用
     */
    public interface OnPageChangeListener {
        /**
         * Receives the child index of the incoming page.
         */
        public void onPageSelected(int position);
    }
    public interface OnItemClickListener {
        /**
         * Receives getDisplayedChild() when a tap ends.
         */
        public void OnItemClick(int position);
    }
}
