/*
 * Sends a social login request object to a web service in the background and reads the reply into
 * a string, which reaches onPostExecute and is passed only to the superclass.
 */
package com.garrerel.common.nio.aysncTasks;

import android.os.AsyncTask;

import com.evnelia.map.BaseActivity;
import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.parser.SocialLoginParser;
import com.garrerel.util.AppUtils;
import com.garrerel.common.nio.webService.SocialUserLoginWS;
import com.garrerel.core.SocialLoginWSObj;

import java.io.InputStream;

public class SocialLoginUserAsync extends AsyncTask<SocialLoginWSObj, Integer, String> {
	private BaseActivity _activity;

	public SocialLoginUserAsync(BaseActivity activity) {
		_activity = activity;
	}
	
	SocialLoginWSObj obj = new SocialLoginWSObj();

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected String doInBackground(SocialLoginWSObj... params) {
		String data=null;
		// Only the first argument is used, and executing with no arguments throws an index
		// exception before any request is made.
		obj = params[0];
		SocialLoginParser serviceParser = new SocialLoginParser();
		InputStream is = new SocialUserLoginWS(params[0]).invokeWebService(_activity);

		try {
			// A null stream leaves data null, and a read failure is logged and also returns null.
			if (is != null) {
				data = AppUtils.readStreamToString(is);
			}
		} catch (Exception e) {
			Logger.logStackTrace("LoginActivity#doInBackground", e);
		}
		return data;
	}

	@Override
	protected void onPostExecute(String status) {
		super.onPostExecute(status);
	}

}
