/*
 * Runs a social login web call off the main thread. A progress dialog shows first; the background
 * step sends the first request object to SocialUserLoginWS and parses the returned stream into a
 * TRFUser. Back on the main thread the dialog is dismissed, and a user gets the stored profile
 * picture URL and is handed with the callback to saveUserSession, while a null result shows a
 * toast.
 */
package com.evnelia.map;

import android.os.AsyncTask;

import com.garrerel.a.LoginProvider;
import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.parser.SocialLoginParser;
import com.garrerel.common.nio.webService.SocialUserLoginWS;
import com.garrerel.b.AppConstants;
import com.garrerel.core.SocialLoginWSObj;
import com.garrerel.core.TRFUser;
import com.garrerel.util.AppUtils;

import java.io.InputStream;

class SocialLoginTask extends AsyncTask<SocialLoginWSObj, Void, TRFUser> {

	SocialLoginWSObj loginRequest = new SocialLoginWSObj();
	private BaseActivity hostView;
	String profilePicUrl = "";
	LoginProvider loginCallback;
	final SignInSignUpActivity activity;
	public SocialLoginTask(SignInSignUpActivity signInSignUpActivity, BaseActivity host, String profilePic,LoginProvider callback) {
		activity = signInSignUpActivity;
		hostView = host;
		profilePicUrl = profilePic;
		loginCallback = callback;
	}

	@Override
	protected void onPreExecute() {
		// The isFinishing check keeps dialog calls away from an activity that is closing; the same
		// check guards each dismissal.
		if (hostView != null && (hostView.isFinishing() == false))
			hostView.showProgressDialog(hostView, false);
		super.onPreExecute();
	}

	@Override
	protected void onCancelled() {
		if (hostView != null && (hostView.isFinishing() == false))
			hostView.dismissProgressDialog();
		super.onCancelled();
	}

	@Override
	protected TRFUser doInBackground(SocialLoginWSObj... params) {
		TRFUser trfUser = null;
		// Only the first parameter is used, so execute needs at least one argument.
		loginRequest = params[0];
		SocialLoginParser parser = new SocialLoginParser();
		InputStream stream = new SocialUserLoginWS(params[0])
				.invokeWebService(activity);
		if (stream != null) {
			try {
				String dataObject = AppUtils.readStreamToString(stream);
				trfUser = parser.parseData(dataObject);
			} catch (Exception e) {
				Logger.logStackTrace("LoginActivity#doInBackground", e);
			}
		}
		// Null when the service returned no stream or reading or parsing failed; onPostExecute
		// then shows the toast.
		return trfUser;
	}

	@Override
	protected void onPostExecute(TRFUser result) {
		super.onPostExecute(result);
		if (hostView != null && (hostView.isFinishing() == false))
			hostView.dismissProgressDialog();
		if (result != null) {
			result.setProfilePicURL(profilePicUrl);
			activity.saveUserSession(result, activity.userHandle, loginCallback);
		}else{
			AppUtils.showToast(activity, AppConstants.upgradeMessage);
		}
	}

}
