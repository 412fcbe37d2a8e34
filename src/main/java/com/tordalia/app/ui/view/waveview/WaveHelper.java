/*
 * Drives a WaveView with two animators played together. One moves the wave shift from 0 to 1 every
 * 1.5 s and repeats forever. The other raises the water level once from empty to the score,
 * slowing as it finishes. The constructor clamps the score and writes its rounded value into the
 * view. start can be called again to replay, and cancel ends the current set.
 */
package com.tordalia.app.ui.view.waveview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

/**
 * Animates a WaveView for a score out of 100: the water rises to the score and the wave keeps
 * moving until cancel.
 */
public class WaveHelper {

	private final WaveView mWaveView;
	private final float mScore;
	private AnimatorSet mAnimatorSet;

	public WaveHelper(WaveView waveView, float score) {
		mWaveView = waveView;
		// Clamped to 0–100: a score of 150 shows as 100 and fills the circle, and 87.6 is shown as
		// 88.
		mScore = Math.max(0, Math.min(100, score));
		mWaveView.setText(String.valueOf(Math.round(mScore)));
	}

	public void start() {
		// Ends any earlier set first, so two sets never drive the same view at once.
		cancel();
		// ObjectAnimator reaches WaveView's setWaveShiftRatio and setWaterLevelRatio through these
		// property names, so renaming either setter stops that animation.
		ObjectAnimator shift = ObjectAnimator.ofFloat(mWaveView, "waveShiftRatio", 0f, 1f);
		shift.setRepeatCount(ValueAnimator.INFINITE);
		shift.setDuration(1500);
		shift.setInterpolator(new LinearInterpolator());
		ObjectAnimator level = ObjectAnimator.ofFloat(mWaveView, "waterLevelRatio", 0f, mScore / 100f);
		level.setDuration(1500);
		level.setInterpolator(new DecelerateInterpolator());
		mAnimatorSet = new AnimatorSet();
		mAnimatorSet.playTogether(new Animator[] { shift, level });
		mAnimatorSet.start();
	}

	public void cancel() {
		if (mAnimatorSet != null)
			mAnimatorSet.end();
	}
}
