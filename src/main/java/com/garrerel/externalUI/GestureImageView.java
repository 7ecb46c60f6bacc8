package com.garrerel.externalUI;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that the user can pinch to zoom, drag to pan and double-tap to zoom in 2x or back
 * out. The image is first fitted inside the view; scale is the zoom on top of that fit (1 to 4),
 * and (imageX, imageY) is where the image centre sits in view coordinates.
 */
public class GestureImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private float scale = 1f;
	private float imageX, imageY;
	private float centerX, centerY;
	private float fitScale = 1f;

	private final Matrix imageMatrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;
	private final ZoomAnimation zoomAnimation = new ZoomAnimation();
	private GestureAnimation runningAnimation;
	private long lastFrameTime;

	public GestureImageView(Context context) {
		this(context, null);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (scale > 1f) {
					imageX -= distanceX;
					imageY -= distanceY;
					updateMatrix();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				zoomAnimation.reset();
				zoomAnimation.setScaleFactor(scale > 1f ? 1f / scale : 2f);
				zoomAnimation.setFocusX(e.getX());
				zoomAnimation.setFocusY(e.getY());
				startAnimation(zoomAnimation);
				return true;
			}
		});
		zoomAnimation.setListener(new ZoomListener() {
			@Override
			public void onUpdate(float newScale, float x, float y) {
				scale = newScale;
				imageX = x;
				imageY = y;
				updateMatrix();
			}

			@Override
			public void onComplete() {
			}
		});
	}

	public float getImageX() {
		return imageX;
	}

	public float getImageY() {
		return imageY;
	}

	public float getScale() {
		return scale;
	}

	public float getCenterX() {
		return centerX;
	}

	public float getCenterY() {
		return centerY;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		centerX = w / 2f;
		centerY = h / 2f;
		resetImage();
	}

	/**
	 * Fits the drawable inside the view, centred, at zoom 1.
	 */
	private void resetImage() {
		Drawable drawable = getDrawable();
		scale = 1f;
		imageX = centerX;
		imageY = centerY;
		if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
				&& getWidth() > 0 && getHeight() > 0) {
			fitScale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(),
					(float) getHeight() / drawable.getIntrinsicHeight());
		}
		updateMatrix();
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
		float applied = newScale / scale;
		imageX = focusX + (imageX - focusX) * applied;
		imageY = focusY + (imageY - focusY) * applied;
		scale = newScale;
		if (scale == 1f) {
			imageX = centerX;
			imageY = centerY;
		}
		updateMatrix();
	}

	private void updateMatrix() {
		Drawable drawable = getDrawable();
		// The superclass constructor may set a drawable before the fields are initialised.
		if (drawable == null || imageMatrix == null)
			return;
		imageMatrix.reset();
		imageMatrix.postTranslate(-drawable.getIntrinsicWidth() / 2f, -drawable.getIntrinsicHeight() / 2f);
		imageMatrix.postScale(fitScale * scale, fitScale * scale);
		imageMatrix.postTranslate(imageX, imageY);
		setImageMatrix(imageMatrix);
		invalidate();
	}

	/**
	 * Steps the animation once per frame until its advance returns false.
	 */
	private void startAnimation(GestureAnimation animation) {
		runningAnimation = animation;
		lastFrameTime = SystemClock.uptimeMillis();
		post(new Runnable() {
			@Override
			public void run() {
				if (runningAnimation == null)
					return;
				long now = SystemClock.uptimeMillis();
				boolean more = runningAnimation.advance(GestureImageView.this, now - lastFrameTime);
				lastFrameTime = now;
				if (more) {
					postDelayed(this, 16);
				} else {
					runningAnimation = null;
				}
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		// Zoomed-in images keep the gesture from the parent, so a ViewPager does not page away
		// while panning.
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(scale > 1f);
		}
		return true;
	}
}
