package com.landano.zhinengtoubao.animation;

import android.support.v7.widget.RecyclerView;

/**
 * One half of a PackageAnimator: how an item comes in, or how it goes out.
 * <p>
 * animationPrepare puts the item's view into its start state before it is drawn. startAnimation
 * runs the animation, starting after mDelayCount * mDelay ms so the items of one batch follow
 * each other. The holder is in animator.mAddAnimations while it runs; when the animation ends
 * (or is cancelled) the segment must remove it from there and call
 * animator.dispatchFinishedWhenDone().
 */
public abstract class SegmentAnimator {

	/** Place of the item in the batch it animates with, set by the item animator. */
	protected int mDelayCount;
	/** Delay in ms between two neighbouring items of a batch. */
	protected long mDelay = 50;

	public abstract void animationPrepare(RecyclerView.ViewHolder holder);

	public abstract void startAnimation(RecyclerView.ViewHolder holder, long duration, BaseItemAnimator animator);
}
