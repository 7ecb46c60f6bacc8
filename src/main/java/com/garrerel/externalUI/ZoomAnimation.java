package com.garrerel.externalUI;

import android.graphics.PointF;

public class ZoomAnimation implements GestureAnimation {
	private boolean firstFrame = true;
	private ZoomListener listener;

	private long duration = 200;
	private long elapsed = 0;

	// These are known beforehand:
	private float scaleFactor;
	private float focusX;
	private float focusY;

	// And these are computed on the first frame:
	private float startX;
	private float startY;
	private float startScale;

	private float deltaX;
	private float deltaY;
	private float deltaScale;

	@Override
	public boolean advance(GestureImageView view, long elapsedTimeMs) {
		boolean advancing = false;

		// Start values come from the view on the first frame, so the zoom starts from its state at
		// that moment.
		if (firstFrame) {
			firstFrame = false;

			startX = view.getImageX();
			startY = view.getImageY();
			startScale = view.getScale();

			float targetScale = startScale * scaleFactor;
			deltaScale = targetScale - startScale;

			// Only a scale factor above 1, with a positive start scale, takes this branch.
			if (deltaScale > 0) {
				/*
				 * Scaling up: scale the vector from the focus point to the
				 * current image position and pan to its new end point.
				 */
				TwoPointerGesture g = new TwoPointerGesture();
				g.setFirstPoint(new PointF(focusX, focusY));
				g.setSecondPoint(new PointF(startX, startY));
				// The angle is taken before computeSecondPoint overwrites secondPoint. Stretching
				// the focus-to-image vector keeps the focus point fixed: focus (100, 100), image
				// at (150, 100), factor 2 gives (200, 100).
				g.updateAngle();

				g.distance = g.updateDistance() * scaleFactor;
				g.computeSecondPoint();

				PointF target = g.secondPoint;

				deltaX = target.x - startX;
				deltaY = target.y - startY;
			} else {
				/*
				 * Otherwise, pan toward the center of the view.
				 */
				deltaX = view.getCenterX() - startX;
				deltaY = view.getCenterY() - startY;
			}
		}

		// Linear: 50 ms of the 200 ms duration applies a quarter of each delta.
		elapsed += elapsedTimeMs;
		float timePercentage = (float) elapsed / duration;
		if (timePercentage < 1) {
			/*
			 * Nothing is applied while no time has passed yet.
			 */
			if (timePercentage > 0) {
				float currScale = startScale + deltaScale * timePercentage;
				float currX = startX + deltaX * timePercentage;
				float currY = startY + deltaY * timePercentage;

				if (listener != null) {
					listener.onUpdate(currScale, currX, currY);
				}
			}
			advancing = true;
		} else {
			// We're done. No more changes after this!
			float targetScale = startScale + deltaScale;
			float targetX = startX + deltaX;
			float targetY = startY + deltaY;

			if (listener != null) {
				listener.onUpdate(targetScale, targetX, targetY);
				listener.onComplete();
			}
		}

		return advancing;
	}

	/**
	 * Optional. Assign a listener to get update and completion messages.
	 */
	public void setListener(ZoomListener listener) {
		this.listener = listener;
	}

	/**
	 * The user scale factor. 2 means "double the zoom level", and 0.5 means
	 * "halve the zoom level".
	 */
	public void setScaleFactor(float scaleFactor) {
		this.scaleFactor = scaleFactor;
	}

	/**
	 * The X coordinate, in view-space, of the user's "focus" point.
	 */
	public void setFocusX(float focusPointX) {
		this.focusX = focusPointX;
	}

	/**
	 * The Y coordinate, in view-space, of the user's "focus" point.
	 */
	public void setFocusY(float focusPointY) {
		this.focusY = focusPointY;
	}

	/**
	 * Reset the animation. The next call to {@link #advance(GestureImageView, long)} will
	 * cause the animation to restart.
	 */
	public void reset() {
		firstFrame = true;
		elapsed = 0;
	}
}
