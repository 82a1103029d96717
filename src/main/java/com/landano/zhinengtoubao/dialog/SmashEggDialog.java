/*
 * Shows a non-cancelable egg-smashing prize dialog. showDialog inflates the layout, sizes the
 * window, binds the views and then starts the animations; init must run before initAnimation
 * because the animations start on the views it finds. Tapping the egg only notifies the registered
 * OnSmashEggListener. The result comes back through setPrize, which loads the prize and
 * description images and then plays the reveal through smashEgg and prizeAnimation. In the reveal
 * the egg container gives way to the prize container, the shell top tips open, and the ribbon,
 * prize and description scale and slide into place.
 */
package com.landano.zhinengtoubao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.landano.zhinengtoubao.R;
import com.landano.zhinengtoubao.activity.my.MyPrizeActivity;
import com.landano.zhinengtoubao.bean.SmashEggResultBean;

public class SmashEggDialog extends Dialog implements View.OnClickListener {

    private RelativeLayout rlContainer;
    private RelativeLayout rlPrizeContainer;
    /**
     * Assigned in windowDeploy; it stays null until showDialog has run.
     */
    private Window window = null;//得到对话框
    private ImageView ivEgg;
    private ImageView ivHammer;
    private ImageView ivHint;
    private ImageView ivCancel;
    private ImageView ivShellTop;
    private ImageView ivRibbon;
    private SimpleDraweeView ivPrize;
    private SimpleDraweeView ivPrizeInfo;
    private ImageView ivSeeNow;
    private ImageView ivSeeLater;

    /**
     * Kept as a field, while the hammer animation is only a local; both are stopped through
     * clearAnimation on their views.
     */
    private Animation hintAnimation;
    private OnSmashEggListener mListener;

    /**
     * Result code for smashEgg; it is the only value there that starts the prize reveal.
     */
    private static final int SMASH_EGG_PRIZE = 0;
    private static final int SMASH_EGG_NO_PRIZE = 1;

    public SmashEggDialog(Context context) {
        super(context);
    }

    public SmashEggDialog(Context context, int themeResId) {
        super(context, R.style.selectDialog);
    }

    protected SmashEggDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Must be called before smashEgg or setPrize, because every view field stays null until init
     * runs here. With outside touches and the back key disabled, the dialog closes only through
     * the cancel or see-later buttons.
     */
    public void showDialog() {
        setContentView(R.layout.dialog_smash_egg);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Window attributes are set before show() so the dialog first appears already centered and
        // wrapped to its content.
        windowDeploy();
        init();
        initAnimation();
        show();
    }

    /**
     * find the views and set the click listeners
     */
    private void init() {
        rlContainer = (RelativeLayout) findViewById(R.id.rl_container);
        rlPrizeContainer = (RelativeLayout) findViewById(R.id.rl_prize_container);
        ivEgg = (ImageView) findViewById(R.id.iv_egg_egg);
        ivHammer = (ImageView) findViewById(R.id.iv_egg_hammer);
        ivHint = (ImageView) findViewById(R.id.iv_egg_hint);
        ivCancel = (ImageView) findViewById(R.id.iv_egg_cancel);
        ivShellTop = (ImageView) findViewById(R.id.iv_egg_top);
        ivRibbon = (ImageView) findViewById(R.id.iv_egg_ribbon);
        ivPrize = (SimpleDraweeView) findViewById(R.id.iv_egg_prize);
        ivPrizeInfo = (SimpleDraweeView) findViewById(R.id.iv_egg_prize_info);
        ivSeeNow = (ImageView) findViewById(R.id.iv_egg_see_now);
        ivSeeLater = (ImageView) findViewById(R.id.iv_egg_see_later);
        ivCancel.setOnClickListener(this);
        ivEgg.setOnClickListener(this);
        ivSeeNow.setOnClickListener(this);
        ivSeeLater.setOnClickListener(this);
    }

    /**
     * smash egg
     *
     * @param result if 0 ,then you get the prize.
     */
    public void smashEgg(int result) {
        // Stops the idle hammer swing and hint wobble first. A result other than SMASH_EGG_PRIZE
        // only stops them and leaves the egg showing.
        ivHammer.clearAnimation();
        ivHint.clearAnimation();
        switch (result) {
            case SMASH_EGG_PRIZE:
                prizeAnimation();
                break;
        }
    }

    /**
     * init the animation of dialog
     */
    private void initAnimation() {
        //hammer
        Animation hammerAnimation = new RotateAnimation(0, 70, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 1);
        // Pivots on the hammer's bottom-right corner (1,1 relative to itself), turning 0 to 70
        // degrees. With infinite REVERSE repeats it swings back and forth, 1000 ms each way, until
        // clearAnimation stops it.
        hammerAnimation.setRepeatCount(RotateAnimation.INFINITE);
        hammerAnimation.setRepeatMode(RotateAnimation.REVERSE);
        hammerAnimation.setDuration(1000);
        hammerAnimation.setInterpolator(new DecelerateInterpolator());
        hammerAnimation.setZAdjustment(100);
        ivHammer.startAnimation(hammerAnimation);


        //hint
        hintAnimation = new RotateAnimation(-5, 5, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Six REVERSE repeats give seven 50 ms legs between -5 and 5 degrees about the center,
        // about 350 ms of shaking. Without fillAfter the hint then returns to its unrotated pose.
        hintAnimation.setRepeatCount(6);
        hintAnimation.setRepeatMode(RotateAnimation.REVERSE);
        hintAnimation.setDuration(50);
        hintAnimation.setInterpolator(new AccelerateInterpolator());
        ivHint.startAnimation(hintAnimation);
    }

    /**
     * prize animation
     */
    private void prizeAnimation() {
        ivHammer.clearAnimation();
        ivHint.clearAnimation();

        // The egg views and the prize views live in separate containers, so swapping visibility
        // replaces the whole scene at once.
        rlContainer.setVisibility(View.GONE);
        rlPrizeContainer.setVisibility(View.VISIBLE);

        //ivShellTop
        Animation shellAnimation = new RotateAnimation(0, -90, Animation.RELATIVE_TO_SELF, -0.1f, Animation.RELATIVE_TO_SELF, 1.1f);
        // Pivots just outside the shell's bottom-left corner (-10% of its width, 110% of its
        // height) and turns it 90 degrees counterclockwise in 300 ms. fillAfter keeps the shell
        // open once the animation ends.
        shellAnimation.setDuration(300);
        shellAnimation.setFillAfter(true);
        ivShellTop.startAnimation(shellAnimation);

        //ivRibbon
        AnimationSet ribbonSet = new AnimationSet(true);
        // Grows from zero about its center while rising from half its own height below its
        // laid-out spot. The set's 300 ms duration and shared interpolator apply to both children.
        Animation ribbonScale = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        Animation ribbonTranslate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f);
        ribbonSet.addAnimation(ribbonScale);
        ribbonSet.addAnimation(ribbonTranslate);
        ribbonSet.setDuration(300);
        ribbonSet.setFillAfter(true);
        ivRibbon.startAnimation(ribbonSet);

        //ivPrizeInfo
        AnimationSet prizeInfoSet = new AnimationSet(true);
        // Same grow-and-rise as the ribbon, but it starts 2.5 of its own heights lower and lasts
        // 600 ms, so the description travels furthest.
        Animation prizeInfoScale = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        Animation prizeInfoTranslate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 2.5f, Animation.RELATIVE_TO_SELF, 0f);
        prizeInfoSet.addAnimation(prizeInfoScale);
        prizeInfoSet.addAnimation(prizeInfoTranslate);
        prizeInfoSet.setDuration(600);
        prizeInfoSet.setFillAfter(true);
        ivPrizeInfo.startAnimation(prizeInfoSet);

        //ivPrize
        AnimationSet prizeSet = new AnimationSet(true);
        // Starts 0.8 of its own height below its place and eases in and out over 600 ms.
        Animation prizeScale = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        Animation prizeTranslate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0.8f, Animation.RELATIVE_TO_SELF, 0f);
        prizeSet.addAnimation(prizeScale);
        prizeSet.addAnimation(prizeTranslate);
        prizeSet.setInterpolator(new AccelerateDecelerateInterpolator());
        prizeSet.setDuration(600);
        prizeSet.setFillAfter(true);
        ivPrize.startAnimation(prizeSet);
    }

    /**
     * 自定义Dialog大小
     */
    public void windowDeploy() {
        window = getWindow(); // 得到对话框的窗口．
        window.setBackgroundDrawableResource(R.color.transparent); // 设置对话框背景为透明
        WindowManager.LayoutParams wl = window.getAttributes();
        // With width and height set to WRAP_CONTENT below, these gravity flags center the wrapped
        // window on screen.
        wl.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        // Zero decor padding makes the layout's own size, not the default dialog insets, set the
        // wrapped window size.
        window.getDecorView().setPadding(0, 0, 0, 0);
        // 设置窗口的大小,WRAP_CONTENT为自适应大小
        wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_egg_egg://click the egg to smash
                // With no listener registered, tapping the egg does nothing.
                if (mListener != null) {
                    mListener.onSmashEgg();
                }
                break;
            case R.id.iv_egg_cancel://cancel the dialog
                dismiss();
                break;
            // Opens MyPrizeActivity from the dialog's context without dismissing, so the dialog
            // remains open underneath.
            case R.id.iv_egg_see_now:
                Intent intent = new Intent();
                intent.setClass(getContext(), MyPrizeActivity.class);
                getContext().startActivity(intent);
                break;
            case R.id.iv_egg_see_later:
                dismiss();
                break;
        }
    }

    public void setOnSmashEggListener(OnSmashEggListener listener) {
        mListener = listener;
    }

    public void setPrize(SmashEggResultBean bean) {
        // A null bean is ignored, and the egg stays in its idle state.
        if (bean != null) {
            ivPrize.setImageURI(Uri.parse(bean.getPrizeImg()));
            ivPrizeInfo.setImageURI(Uri.parse(bean.getContextImg()));
            // Both image URIs are set before the reveal starts, so the views already have their
            // sources when they scale in.
            smashEgg(SMASH_EGG_PRIZE);
        }
    }

    /**
     * Fired when the egg is tapped; the implementer is the one that later supplies the result
     * through setPrize.
     */
    public interface OnSmashEggListener {
        void onSmashEgg();
    }
}
