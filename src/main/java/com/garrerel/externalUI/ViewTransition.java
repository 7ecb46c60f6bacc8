/*
 * Sets a view's vertical offset and alpha, holding the view only weakly so calls do nothing once
 * it is gone. On API 11 and later it uses the translation and alpha properties directly. Earlier,
 * subclasses apply the offset, and alpha is queued as animations that commitAnimations applies
 * together.
 */
package com.garrerel.externalUI;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class ViewTransition {
	static public boolean hasHoneycomb = Build.VERSION.SDK_INT >= 11;

	protected WeakReference<View> viewRef;
	protected int currentOffset = 0;
	protected List<Animation> pendingAnimations = new ArrayList<Animation>();

	public ViewTransition(View view) {
		viewRef = new WeakReference<View>(view);
	}

	@SuppressLint("NewApi")
	public void setVerticalOffset(float offset) {
		View v = viewRef.get();
		if (v != null) {
			if (hasHoneycomb) {
				v.setTranslationY(offset);
			} else {
				applyOffset(v, offset);
			}
		}
	}

	public void setAlpha(float alpha) {
		View v = viewRef.get();
		if (v != null) {
			if (hasHoneycomb) {
				v.setAlpha(alpha);
			} else {
				fadeTo(v, alpha);
			}
		}
	}

	/**
	 * Shares the instance lock with commitAnimations.
	 */
	synchronized protected void addAnimation(Animation anim) {
		pendingAnimations.add(anim);
	}

	protected void fadeTo(View v, float alpha) {
		// Start and end alpha are equal, so the view jumps straight to that alpha once committed.
		addAnimation(new AlphaAnimation(alpha, alpha));
	}

	protected abstract void applyOffset(View v, float offset);

	synchronized protected void commitAnimations() {
		View v = viewRef.get();
		if (v != null) {
			AnimationSet set = new AnimationSet(true);
			for (Animation anim : pendingAnimations) {
				if (anim != null) {
					set.addAnimation(anim);
				}
			}
			// apply the pending animations at once and keep their end state
			set.setDuration(0);
			set.setFillAfter(true);
			v.setAnimation(set);
			set.start();
			// Cleared only when the view is still present; otherwise the queue is kept.
			pendingAnimations.clear();
		}
	}
}
