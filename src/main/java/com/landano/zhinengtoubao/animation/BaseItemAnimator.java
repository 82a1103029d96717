package com.landano.zhinengtoubao.animation;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * RecyclerView item animator whose adds and removes are animated by a subclass, one holder at a
 * time, while moves slide the items into their new places.
 * <p>
 * Flow: animateAdd/animateRemove put the view into its start state (prepareAdd/prepareRemove)
 * and queue the holder; runPendingAnimations starts the removals, then the moves, then the adds
 * (startAdd/startRemove with the holder's place in its batch). A started add or remove stays in
 * mAddAnimations until its animation removes it there and calls dispatchFinishedWhenDone, which
 * resets the view and tells RecyclerView that the holder is done.
 */
public abstract class BaseItemAnimator extends SimpleItemAnimator {

	private static final int KIND_ADD = 1;
	private static final int KIND_REMOVE = 2;

	/** Holders whose add or remove animation is running. */
	protected final ArrayList<RecyclerView.ViewHolder> mAddAnimations = new ArrayList<RecyclerView.ViewHolder>();

	/** Every add or remove that was started and not yet reported finished, with its kind. */
	private final Map<RecyclerView.ViewHolder, Integer> mStarted = new LinkedHashMap<RecyclerView.ViewHolder, Integer>();

	private final ArrayList<RecyclerView.ViewHolder> mPendingAdds = new ArrayList<RecyclerView.ViewHolder>();
	private final ArrayList<RecyclerView.ViewHolder> mPendingRemovals = new ArrayList<RecyclerView.ViewHolder>();
	private final ArrayList<MoveInfo> mPendingMoves = new ArrayList<MoveInfo>();

	/** Adds waiting for the removals and moves before them. */
	private final ArrayList<RecyclerView.ViewHolder> mWaitingAdds = new ArrayList<RecyclerView.ViewHolder>();
	private final ArrayList<RecyclerView.ViewHolder> mMoveAnimations = new ArrayList<RecyclerView.ViewHolder>();

	private static class MoveInfo {
		final RecyclerView.ViewHolder holder;
		final int fromX, fromY, toX, toY;

		MoveInfo(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
			this.holder = holder;
			this.fromX = fromX;
			this.fromY = fromY;
			this.toX = toX;
			this.toY = toY;
		}
	}

	public BaseItemAnimator() {
		// A changed item keeps its holder and is only moved, if at all.
		setSupportsChangeAnimations(false);
		setAddDuration(300);
		setRemoveDuration(300);
	}

	/** Puts the view of an item about to be added into its start state. */
	protected abstract void prepareAdd(RecyclerView.ViewHolder holder);

	/** Puts the view of an item about to be removed into its start state. */
	protected abstract void prepareRemove(RecyclerView.ViewHolder holder);

	/** Starts the add animation; index is the holder's place among the adds of this run. */
	protected abstract void startAdd(RecyclerView.ViewHolder holder, int index);

	/** Starts the remove animation; index is the holder's place among the removals of this run. */
	protected abstract void startRemove(RecyclerView.ViewHolder holder, int index);

	@Override
	public boolean animateRemove(RecyclerView.ViewHolder holder) {
		endAnimation(holder);
		prepareRemove(holder);
		mPendingRemovals.add(holder);
		return true;
	}

	@Override
	public boolean animateAdd(RecyclerView.ViewHolder holder) {
		endAnimation(holder);
		prepareAdd(holder);
		mPendingAdds.add(holder);
		return true;
	}

	@Override
	public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
		View view = holder.itemView;
		fromX += (int) ViewCompat.getTranslationX(view);
		fromY += (int) ViewCompat.getTranslationY(view);
		endAnimation(holder);
		int deltaX = toX - fromX;
		int deltaY = toY - fromY;
		if (deltaX == 0 && deltaY == 0) {
			dispatchMoveFinished(holder);
			return false;
		}
		// The view is laid out at its new place already; it starts drawn at the old one.
		ViewCompat.setTranslationX(view, -deltaX);
		ViewCompat.setTranslationY(view, -deltaY);
		mPendingMoves.add(new MoveInfo(holder, fromX, fromY, toX, toY));
		return true;
	}

	@Override
	public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
			int fromLeft, int fromTop, int toLeft, int toTop) {
		if (oldHolder == newHolder) {
			return animateMove(oldHolder, fromLeft, fromTop, toLeft, toTop);
		}
		// Not expected with change animations off: both holders are finished at once.
		endAnimation(oldHolder);
		dispatchChangeFinished(oldHolder, true);
		if (newHolder != null) {
			endAnimation(newHolder);
			dispatchChangeFinished(newHolder, false);
		}
		return false;
	}

	@Override
	public void runPendingAnimations() {
		boolean removals = !mPendingRemovals.isEmpty();
		boolean moves = !mPendingMoves.isEmpty();
		boolean adds = !mPendingAdds.isEmpty();
		if (!removals && !moves && !adds) {
			return;
		}

		ArrayList<RecyclerView.ViewHolder> removeList = new ArrayList<RecyclerView.ViewHolder>(mPendingRemovals);
		mPendingRemovals.clear();
		for (int i = 0; i < removeList.size(); i++) {
			RecyclerView.ViewHolder holder = removeList.get(i);
			mStarted.put(holder, KIND_REMOVE);
			mAddAnimations.add(holder);
			startRemove(holder, i);
		}

		ArrayList<MoveInfo> moveList = new ArrayList<MoveInfo>(mPendingMoves);
		mPendingMoves.clear();
		long moveDelay = removals ? getRemoveDuration() : 0;
		for (MoveInfo info : moveList) {
			startMove(info.holder, moveDelay);
		}

		if (adds) {
			final ArrayList<RecyclerView.ViewHolder> addList = new ArrayList<RecyclerView.ViewHolder>(mPendingAdds);
			mPendingAdds.clear();
			mWaitingAdds.addAll(addList);
			Runnable adder = new Runnable() {
				@Override
				public void run() {
					int index = 0;
					for (RecyclerView.ViewHolder holder : addList) {
						// An add ended in the meantime by endAnimation is no longer waiting.
						if (mWaitingAdds.remove(holder)) {
							mStarted.put(holder, KIND_ADD);
							mAddAnimations.add(holder);
							startAdd(holder, index++);
						}
					}
					dispatchFinishedWhenDone();
				}
			};
			long addDelay = (removals ? getRemoveDuration() : 0) + (moves ? getMoveDuration() : 0);
			if (addDelay > 0) {
				ViewCompat.postOnAnimationDelayed(addList.get(0).itemView, adder, addDelay);
			} else {
				adder.run();
			}
		}
	}

	private void startMove(final RecyclerView.ViewHolder holder, long delay) {
		mMoveAnimations.add(holder);
		ViewCompat.animate(holder.itemView).cancel();
		ViewCompat.animate(holder.itemView).translationX(0).translationY(0)
				.setDuration(getMoveDuration()).setStartDelay(delay)
				.setListener(new VpaListenerAdapter() {
					@Override
					public void onAnimationCancel(View view) {
						ViewCompat.setTranslationX(view, 0);
						ViewCompat.setTranslationY(view, 0);
					}

					@Override
					public void onAnimationEnd(View view) {
						// setListener(null) keeps this listener from firing for a later animation
						// of the same view.
						ViewCompat.animate(view).setListener(null);
						if (mMoveAnimations.remove(holder)) {
							dispatchMoveFinished(holder);
						}
						dispatchFinishedWhenDone();
					}
				}).start();
	}

	/**
	 * Reports every started add or remove whose animation has left mAddAnimations as finished,
	 * with its view put back to normal, and tells RecyclerView when nothing runs any more.
	 */
	protected void dispatchFinishedWhenDone() {
		List<Map.Entry<RecyclerView.ViewHolder, Integer>> entries =
				new ArrayList<Map.Entry<RecyclerView.ViewHolder, Integer>>(mStarted.entrySet());
		for (Map.Entry<RecyclerView.ViewHolder, Integer> entry : entries) {
			RecyclerView.ViewHolder holder = entry.getKey();
			if (!mAddAnimations.contains(holder) && mStarted.remove(holder) != null) {
				finish(holder, entry.getValue());
			}
		}
		if (!isRunning()) {
			dispatchAnimationsFinished();
		}
	}

	private void finish(RecyclerView.ViewHolder holder, int kind) {
		View view = holder.itemView;
		ViewCompat.animate(view).setListener(null);
		clearView(view);
		if (kind == KIND_REMOVE) {
			dispatchRemoveFinished(holder);
		} else {
			dispatchAddFinished(holder);
		}
	}

	/**
	 * Puts back everything a segment may have changed, so a recycled view shows normally.
	 */
	private static void clearView(View view) {
		ViewCompat.setAlpha(view, 1);
		ViewCompat.setTranslationX(view, 0);
		ViewCompat.setTranslationY(view, 0);
		ViewCompat.setScaleX(view, 1);
		ViewCompat.setScaleY(view, 1);
		ViewCompat.setRotation(view, 0);
		ViewCompat.setRotationX(view, 0);
		ViewCompat.setRotationY(view, 0);
		view.setPivotX(view.getWidth() / 2f);
		view.setPivotY(view.getHeight() / 2f);
	}

	@Override
	public void endAnimation(RecyclerView.ViewHolder holder) {
		View view = holder.itemView;
		// Cancelling makes a running animation's listener end it and report it.
		ViewCompat.animate(view).cancel();

		if (mPendingRemovals.remove(holder)) {
			clearView(view);
			dispatchRemoveFinished(holder);
		}
		if (mPendingAdds.remove(holder) || mWaitingAdds.remove(holder)) {
			clearView(view);
			dispatchAddFinished(holder);
		}
		for (int i = mPendingMoves.size() - 1; i >= 0; i--) {
			if (mPendingMoves.get(i).holder == holder) {
				ViewCompat.setTranslationX(view, 0);
				ViewCompat.setTranslationY(view, 0);
				mPendingMoves.remove(i);
				dispatchMoveFinished(holder);
			}
		}
		if (mMoveAnimations.remove(holder)) {
			ViewCompat.setTranslationX(view, 0);
			ViewCompat.setTranslationY(view, 0);
			dispatchMoveFinished(holder);
		}
		if (mAddAnimations.remove(holder) || mStarted.containsKey(holder)) {
			Integer kind = mStarted.remove(holder);
			if (kind != null) {
				finish(holder, kind);
			}
		}
		if (!isRunning()) {
			dispatchAnimationsFinished();
		}
	}

	@Override
	public boolean isRunning() {
		return !mPendingAdds.isEmpty() || !mPendingRemovals.isEmpty() || !mPendingMoves.isEmpty()
				|| !mWaitingAdds.isEmpty() || !mMoveAnimations.isEmpty()
				|| !mAddAnimations.isEmpty() || !mStarted.isEmpty();
	}

	@Override
	public void endAnimations() {
		List<RecyclerView.ViewHolder> all = new ArrayList<RecyclerView.ViewHolder>();
		all.addAll(mPendingRemovals);
		all.addAll(mPendingAdds);
		all.addAll(mWaitingAdds);
		for (MoveInfo info : mPendingMoves) {
			all.add(info.holder);
		}
		all.addAll(mMoveAnimations);
		all.addAll(mAddAnimations);
		all.addAll(mStarted.keySet());
		for (RecyclerView.ViewHolder holder : all) {
			endAnimation(holder);
		}
		dispatchAnimationsFinished();
	}

	/**
	 * ViewPropertyAnimatorListener with empty methods, to override only what is needed.
	 */
	public static class VpaListenerAdapter implements ViewPropertyAnimatorListener {
		@Override
		public void onAnimationStart(View view) {
		}

		@Override
		public void onAnimationEnd(View view) {
		}

		@Override
		public void onAnimationCancel(View view) {
		}
	}
}
