/*
 * Animates an item in. animationPrepare leaves the view rotated 90 degrees about X and fully
 * transparent; startAnimation brings both values back and then hands the holder back to the item
 * animator.
 */
package com.landano.zhinengtoubao.animation;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 站立进: the item starts lying flat, tipped back about its bottom edge, and stands up while it
 * fades in.
 */
public class StandUpIn extends SegmentAnimator {

	@Override
	public void animationPrepare(RecyclerView.ViewHolder holder) {
		ViewCompat.setRotationX(holder.itemView, 90);
		ViewCompat.setAlpha(holder.itemView, 0);
	}

	@Override
	public void startAnimation(final RecyclerView.ViewHolder holder, long duration, final BaseItemAnimator animator) {
		View view = holder.itemView;
		ViewCompat.setPivotX(view, view.getWidth() / 2f);
		// The pivot sits on the bottom edge so that the item hinges there.
		ViewCompat.setPivotY(view, view.getHeight());
		ViewCompat.animate(view).cancel();
		// The fourth item of a batch, with mDelayCount 3, starts after 3 × 50 = 150 ms.
		ViewCompat.animate(view).rotationX(0).alpha(1).setDuration(duration)
				.setStartDelay(mDelayCount * mDelay)
				.setListener(new BaseItemAnimator.VpaListenerAdapter() {
					@Override
					public void onAnimationCancel(View view) {
						ViewCompat.setRotationX(view, 0);
						ViewCompat.setAlpha(view, 1);
					}

					@Override
					public void onAnimationEnd(View view) {
						// Leaving mAddAnimations lets dispatchFinishedWhenDone reset the view and
						// report the add as finished.
						animator.mAddAnimations.remove(holder);
						animator.dispatchFinishedWhenDone();
					}
				}).start();
	}
}
