package com.syvovio.aircontrol.dialog.effects;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * The view slides in from below while it fades in.
 */
public class SlideBottom extends BaseEffects {
	@Override
	protected void setupAnimation(View view) {
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(view, "translationY", 300, 0).setDuration(mDuration),
				ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(mDuration * 3 / 2));
	}
}
