/*
 * Shows a live camera preview sized to fit its layout. onMeasure takes the size the parent allows
 * and picks the supported preview size that best fits it. surfaceChanged then stops the preview,
 * applies automatic flash, scene and white balance, JPEG output at full quality and that size,
 * turns the display 90 degrees and restarts the preview on this view's holder. The camera comes
 * from the caller, and its supported sizes are read once in the constructor.
 */
package com.evnelia.map;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.garrerel.common.log.Logger;

import java.util.List;

public class CameraPreview extends SurfaceView implements
		SurfaceHolder.Callback {
	private SurfaceHolder holder;
	private Camera camera;
	private List<Camera.Size> supportedPreviewSizes;
	private Camera.Size previewSize;

	int measuredHeight = 0;
	int measuredWidth = 0;

	public CameraPreview(Context context, Camera camera) {
		super(context);
		this.camera = camera;
		this.supportedPreviewSizes = this.camera.getParameters()
				.getSupportedPreviewSizes();
		this.holder = this.getHolder();
		this.holder.addCallback(this);
		// Older platform versions need push buffers for a camera preview surface; newer ones set
		// the type themselves and ignore this call.
		this.holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		Logger.error("CameraPreview", "surfaceChanged => w=" + w + ", h=" + h);
		if (this.holder.getSurface() == null) {
			return;
		}

		// stop preview before making changes
		try {
			camera.stopPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Any exception here, including one from a previewSize that onMeasure has not yet chosen,
		// is only logged at debug level and leaves the preview stopped.
		try {
			Camera.Parameters params = camera.getParameters();
			List<String> flashModes = params.getSupportedFlashModes();
			if (flashModes != null
					&& flashModes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
				params.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
			}
			List<String> sceneModes = params.getSupportedSceneModes();
			if (sceneModes != null
					&& sceneModes.contains(Camera.Parameters.SCENE_MODE_AUTO)) {
				params.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
			}
			params.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
			params.setExposureCompensation(0);
			params.setPictureFormat(ImageFormat.JPEG);
			params.setJpegQuality(100);

			params.setPreviewSize(previewSize.width, previewSize.height);
			camera.setParameters(params);

			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(this.holder);

			camera.startPreview();

		} catch (Exception e) {
			Logger.debug("CameraPreview", "Error starting camera preview: " + e);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int width = resolveSize(getSuggestedMinimumWidth(),
				widthMeasureSpec);
		final int height = resolveSize(getSuggestedMinimumHeight(),
				heightMeasureSpec);
		setMeasuredDimension(width, height);

		if (supportedPreviewSizes != null) {
			// previewSize changes only here, so surfaceChanged uses the size chosen by the latest
			// measure pass.
			previewSize = findOptimalSize(supportedPreviewSizes, width, height);
		}
	}

	/**
	 * Keeps sizes whose width/height is within 0.05 of the view's height/width, which matches the
	 * 90 degree display turn. Among those it returns the one whose height is nearest h; with no
	 * match it takes the nearest height of any shape. Example for a 1080x1920 view: the target is
	 * 1.778. 1920x1080 passes with diff 840, 1280x720 passes with diff 1200, and 640x480 at 1.333
	 * is skipped, so 1920x1080 wins. A null or empty list gives null.
	 */
	private Camera.Size findOptimalSize(List<Camera.Size> sizes, int w, int h) {
		final double ASPECT_TOLERANCE = 0.05;
		double targetRatio = (double) h / w;

		// Try to find an size match aspect ratio and size
		Camera.Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;

		if (sizes == null)
			return optimalSize;

		for (Camera.Size size : sizes) {
			double ratio = (double) size.width / size.height;
			if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
				continue;
			if (Math.abs(size.height - h) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - h);
			}
		}

		// Cannot find the one match the aspect ratio, ignore the requirement
		if (optimalSize == null) {
			minDiff = Double.MAX_VALUE;
			for (Camera.Size size : sizes) {
				if (Math.abs(size.height - h) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - h);
				}
			}
		}
		return optimalSize;
	}
}
