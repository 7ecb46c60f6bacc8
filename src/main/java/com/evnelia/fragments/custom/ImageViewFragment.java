/*
 * Shows one image inside the pager of TRFImageViewerActivity. onCreate reads the page index and
 * image location from the arguments set by ImagePagerAdapter, and onCreateView inflates the layout
 * and calls loadImage. A location containing "http" is handed to the shared Universal Image Loader
 * with memory and disk caching. Any other location is read as a local file path, turned upright if
 * it is wider than tall, and scaled so that its long side is 640 pixels.
 */
package com.evnelia.fragments.custom;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evnelia.map.R;
import com.evnelia.map.TRFImageViewerActivity;
import com.garrerel.common.log.Logger;

public class ImageViewFragment extends Fragment {

	// Info needed for view pager

	private String imageUrl;
	private ImageView imageView;

	private TRFImageViewerActivity activity;
	int currentPage;

	public ImageViewFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		currentPage = args.getInt("current_page", 0);
		imageUrl = args.getString("TIMELINE_IMGURL");
	}

	@SuppressWarnings("deprecation")
	private void loadImage() {
		try {

			if (imageUrl != null && !imageUrl.equals("")) {

				if (imageUrl.contains("http")) {

					// RGB_565 stores two bytes per pixel instead of four, which halves bitmap
					// memory at the cost of colour depth and alpha.
					DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
							.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
							.imageScaleType(ImageScaleType.EXACTLY).build();

					// code to download image and cache this on sdcard
					ImageLoader.getInstance().displayImage(imageUrl, imageView,
							displayOptions);

				} else {

					Bitmap mBitmap = decodeScaledBitmap(imageUrl);
				
					imageView.setImageBitmap(mBitmap);
				}
			}
		} catch (Exception ex) {

			// Any failure is logged and the image view stays empty. This includes a local file
			// that cannot be decoded, whose null bitmap throws in decodeScaledBitmap.
			Logger.logStackTrace("TRFImageViewFragment", ex);
		}
	}

	@Override
	public void onAttach(Activity act) {
		activity = (TRFImageViewerActivity) act;
		super.onAttach(act);
		if (!(act instanceof TRFImageViewerActivity))
			throw new ClassCastException(act.toString()
					+ " must implemenet RouteResultPagerActivity");
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = null;

		try {

			rootView = inflater.inflate(R.layout.trf_image_view, container,
					false);

			Logger.error("mCurrentPage", Integer.toString(currentPage));

			imageView = (ImageView) rootView.findViewById(R.id.image);
			loadImage();
		} catch (Exception ex) {

			Logger.logStackTrace("TRFImageViewFragment", ex);
			// Returning null leaves this pager page without a view.
			rootView = null;
		}

		return rootView;
	}

	private Bitmap decodeScaledBitmap(String path) {

		BitmapFactory.Options opts = new BitmapFactory.Options();
		Bitmap mBitmap = BitmapFactory.decodeFile(path, opts);

		int height = mBitmap.getHeight();
		int width = mBitmap.getWidth();

		int minsize = 640;

		// After the swap, height holds the long side and width the short side, whatever the
		// orientation.
		if (width > height) {
			int temp = height;
			height = width;
			width = temp;
		}

		// The short side is scaled by the same factor that brings the long side to 640, with
		// integer division. A 1280x960 photo gives 960*640/1280 = 480 wide and 640 high.
		width = (minsize * width) / height;
		height = minsize;

		// A landscape bitmap is rotated 90 degrees, so the 640-pixel target height falls on its
		// long side, as in 960x1280 scaled to 480x640.
		if (mBitmap.getWidth() > mBitmap.getHeight()) {
			Matrix matrix = new Matrix();
			matrix.postRotate(90);

			mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(),
					mBitmap.getHeight(), matrix, true);
		}

		mBitmap = Bitmap.createScaledBitmap(mBitmap, width, height, false);

		return mBitmap;
	}
}
