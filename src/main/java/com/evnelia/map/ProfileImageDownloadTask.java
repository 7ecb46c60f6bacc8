/*
 * Downloads the bitmap at the first URL argument off the UI thread and stores it in a private
 * field only when the download succeeded, so a failure keeps the earlier image. Exceptions during
 * the download are printed and turned into a null result.
 */
package com.evnelia.map;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.garrerel.util.AppUtils;

class ProfileImageDownloadTask extends AsyncTask<String, String, Bitmap> {
	private Bitmap bitmap;
	final AccountSettingsActivity activity;

	ProfileImageDownloadTask(AccountSettingsActivity profileActivity) {
		activity = profileActivity;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Bitmap doInBackground(String... strUrl) {
		return loadBitmap(strUrl);
	}

	@Override
	protected void onProgressUpdate(String... progress) {
		reportProgress(progress);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		setBitmap(result);
	}

	protected Bitmap loadBitmap(String... strUrl) {
		Bitmap bitmap;
		try {
			bitmap = AppUtils.downloadBitmap(strUrl[0]);
		} catch (Exception e) {
			bitmap = null;
			e.printStackTrace();
		}
		return bitmap;
	}

	protected void reportProgress(String... strUrl) {

	}

	protected void setBitmap(Bitmap result) {
		if (result != null) {
			bitmap = result;
		}
	}
}
