/*
 * Fades a RecyclerView item to fully transparent over the given duration, starting after
 * mDelayCount times mDelay; when the fade ends it removes the holder from the animator's
 * mAddAnimations and calls dispatchFinishedWhenDone.
 */
package com.landano.zhinengtoubao.animation;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 透明出
 */

public class AlphaOut extends SegmentAnimator {
  @Override
  public void animationPrepare(RecyclerView.ViewHolder holder) {

  }

  @Override
  public void startAnimation(final RecyclerView.ViewHolder holder, long duration, final BaseItemAnimator animator) {
    // Cancelling first stops any animation already running on this view, so it cannot overlap the
    // fade.
    ViewCompat.animate(holder.itemView).cancel();
    ViewCompat.animate(holder.itemView).alpha(0).setDuration(duration)
        .setStartDelay(mDelayCount * mDelay)
        .setListener(new BaseItemAnimator.VpaListenerAdapter() {
          @Override
          public void onAnimationCancel(View view) {
            ViewCompat.setTranslationY(view, 0);
          }

          @Override
          public void onAnimationEnd(View view) {
            animator.mAddAnimations.remove(holder);
            animator.dispatchFinishedWhenDone();
          }
        }).start();
  }
}
