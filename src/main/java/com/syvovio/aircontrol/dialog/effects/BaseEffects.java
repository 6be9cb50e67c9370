package com.syvovio.aircontrol.dialog.effects;

import android.animation.AnimatorSet;
import android.view.View;

/**
 * A dialog entrance animation: subclasses fill the animator set for a view, start runs it.
 */
public abstract class BaseEffects {
	protected long mDuration = 700;
	private AnimatorSet mAnimatorSet = new AnimatorSet();

	protected abstract void setupAnimation(View view);

	public void start(View view) {
		mAnimatorSet = new AnimatorSet();
		setupAnimation(view);
		mAnimatorSet.start();
	}

	public AnimatorSet getAnimatorSet() {
		return mAnimatorSet;
	}

	public BaseEffects setDuration(long duration) {
		mDuration = duration;
		return this;
	}
}
