package com.garrerel.externalUI;

public class PanAnimation implements GestureAnimation {

	private boolean firstFrame = true;

	private float startX;
	private float startY;
	private float targetX;
	private float targetY;

	private long duration = 100;
	private long elapsed = 0;

	private PositionListener listener;

	@Override
	public boolean advance(GestureImageView view, long elapsedTimeMs) {
		boolean advancing = false;
		elapsed += elapsedTimeMs;

		// The start is read from the view on the first frame, not at construction, so the pan
		// begins wherever the image is then.
		if (firstFrame) {
			firstFrame = false;
			startX = view.getImageX();
			startY = view.getImageY();
		}

		// Linear: with the 100 ms duration, 50 ms elapsed puts the position halfway to the target.
		if (elapsed < duration) {
			float timePercentage = (float) elapsed / duration;
			float currX = startX + (targetX - startX) * timePercentage;
			float currY = startY + (targetY - startY) * timePercentage;

			if (listener != null) {
				listener.onPositionChanged(currX, currY);
			}

			advancing = true;
		} else {
			// We're done.
			if (listener != null) {
				listener.onPositionChanged(targetX, targetY);
			}
			// No more changes after this value.
		}
		return advancing;
	}

	/**
	 * Optional. Assign a listener to get position updated messages.
	 */
	public void setListener(PositionListener listener) {
		this.listener = listener;
	}

	/**
	 * Sets the x position the pan moves the image to.
	 */
	public void setTargetX(float targetX) {
		this.targetX = targetX;
	}

	/**
	 * Sets the y position the pan moves the image to.
	 */
	public void setTargetY(float targetY) {
		this.targetY = targetY;
	}

}
