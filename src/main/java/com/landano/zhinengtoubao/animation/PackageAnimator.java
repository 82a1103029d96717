package com.landano.zhinengtoubao.animation;

import android.support.v7.widget.RecyclerView;

/**
 * Item animator put together from two segments: one for items coming in (added), one for items
 * going out (removed). Moves and changes are animated by BaseItemAnimator.
 */
public class PackageAnimator extends BaseItemAnimator {

	private final SegmentAnimator mIn;
	private final SegmentAnimator mOut;

	public PackageAnimator(SegmentAnimator in, SegmentAnimator out) {
		mIn = in;
		mOut = out;
	}

	@Override
	protected void prepareAdd(RecyclerView.ViewHolder holder) {
		mIn.animationPrepare(holder);
	}

	@Override
	protected void prepareRemove(RecyclerView.ViewHolder holder) {
		mOut.animationPrepare(holder);
	}

	@Override
	protected void startAdd(RecyclerView.ViewHolder holder, int index) {
		mIn.mDelayCount = index;
		mIn.startAnimation(holder, getAddDuration(), this);
	}

	@Override
	protected void startRemove(RecyclerView.ViewHolder holder, int index) {
		mOut.mDelayCount = index;
		mOut.startAnimation(holder, getRemoveDuration(), this);
	}
}
