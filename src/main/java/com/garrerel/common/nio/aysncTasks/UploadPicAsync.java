/*
 * Uploads a profile picture in the background and reports the outcome to the profile edit screen,
 * optionally with a progress dialog. The image path is kept during doInBackground so onPostExecute
 * can hand it back with the server's info message, or with null when the upload failed or got no
 * parsable reply. An optional ProgressBar from the constructor is passed through unchanged.
 */
package com.garrerel.common.nio.aysncTasks;

import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.evnelia.map.ProfileEditActivity;
import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.parser.UploadPicParser;
import com.garrerel.common.nio.webService.UploadProfilePictureWS;
import com.garrerel.core.CommonParserObj;
import com.garrerel.util.AppUtils;

public class UploadPicAsync extends AsyncTask<String, Integer, CommonParserObj> {

	private ProfileEditActivity _activity;
	private ProgressBar _progressBar;
	private Boolean _showLoader = true;
	private String imagePath = null;
	
	public UploadPicAsync(ProfileEditActivity activity, Boolean showLoader) {
		_activity = activity;
		_showLoader = showLoader;
	}
	
	public UploadPicAsync(ProfileEditActivity activity, Boolean showLoader,ProgressBar pBar) {
		_activity = activity;
		_showLoader = showLoader;
		_progressBar = pBar;
	}

	@Override
	protected void onPreExecute() {
		if(_activity!=null && !_activity.isFinishing() && _showLoader){
			_activity.showProgressForTask(this);
		}
		super.onPreExecute();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected CommonParserObj doInBackground(String... params) {
		try {
			// The path is stored before the request, so onPostExecute has it even when the upload
			// then fails.
			imagePath = params[0];
			
			UploadProfilePictureWS webService = new UploadProfilePictureWS(params[0], params[1], params[2],params[3]);
			String data = webService.invokeWebService(_activity);

			// A null or empty reply counts as a failure and skips the parser.
			if (data == null || data.equals("")) {
				return null;
			}
			
			if(data != null ) {
				Logger.info("TAG", "Response Data: " + data);
				return new UploadPicParser().parseData(data);
			}
			
		}catch(Exception e) {
		}
		
		return null;
	}
	
	@Override
	protected void onPostExecute(CommonParserObj result) {
		super.onPostExecute(result);
		if (_showLoader)
			_activity.dismissProgressDialog();
		if( _activity != null && !_activity.isFinishing() && result != null) 
		{
			// On a server-side failure the error message is shown as a toast and the callback
			// still runs with a null message, so the screen is told the upload ended either way.
			if(result.isSuccess()){
				_activity.onImageUploaded(imagePath,result.getInfoMesssage(),_progressBar);
			}else {
				AppUtils.showToast(_activity, result.getErrorMessage());
				_activity.onImageUploaded(imagePath,null,_progressBar);
			}
		}else if( _activity != null && !_activity.isFinishing() && result == null) {
			_activity.onImageUploaded(imagePath,null,_progressBar);
		}
	}
}
