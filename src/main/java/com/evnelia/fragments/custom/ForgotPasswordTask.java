/*
 * Sends a forgot-password request for one mobile number on a background thread and reports the
 * reply as a toast. onPreExecute shows a progress dialog on the host activity, doInBackground
 * calls the web service and parses its stream, and onPostExecute dismisses the progress and shows
 * the reply's error or info message. All of these use ForgotPasswordDialog's static host activity,
 * which is cast to BaseActivity.
 */
package com.evnelia.fragments.custom;

import android.os.AsyncTask;

import com.evnelia.map.BaseActivity;
import com.garrerel.common.nio.parser.ForgotPswdParser;
import com.garrerel.common.nio.webService.ForgotPswdWS;
import com.garrerel.core.CommonParserObj;
import com.garrerel.util.AppUtils;

import java.io.InputStream;

public class ForgotPasswordTask extends AsyncTask<String, Integer, CommonParserObj> {

	final ForgotPasswordDialog owner;

	/**
	 * Written on the background thread and read in showResult: true when a reply arrived but could
	 * not be parsed. A null result with this false means no stream came back, and nothing is
	 * shown.
	 */
	private boolean readFailed;

	public ForgotPasswordTask(ForgotPasswordDialog owner) {
		this.owner = owner;
	}

	@Override
	protected CommonParserObj doInBackground(String... params) {
		return fetchPassword(params);
	}

	@Override
	protected void onPostExecute(CommonParserObj obj) {
		showResult(obj);
	}

	@Override
	protected void onPreExecute() {
		((BaseActivity) ForgotPasswordDialog.hostActivity).showProgressWithTask("Please wait",
						"Sending request...", this);
		super.onPreExecute();
	}

	protected CommonParserObj fetchPassword(String... params) {
		ForgotPswdParser parser = new ForgotPswdParser();
		// Only the first parameter is used, as the mobile number, so execute needs at least one.
		ForgotPswdWS forgotPswdWS = new ForgotPswdWS(params[0]);
		InputStream is = forgotPswdWS.invokeWebService(ForgotPasswordDialog.hostActivity);
		try {
			if (is != null) {
				CommonParserObj result = parser.parseData(AppUtils.readStreamToString(is));
				// the parser returns null, rather than throwing, for an unreadable reply
				readFailed = result == null;
				return result;
			}
		} catch (Exception e) {
			// parse failures fall through to a null result
			readFailed = true;
		}
		return null;
	}

	protected void showResult(CommonParserObj object) {
		((BaseActivity) ForgotPasswordDialog.hostActivity).dismissProgressDialog();
		// Null covers both a missing stream and a parse failure; only the second gets a toast.
		if (object == null) {
			if (readFailed) {
				AppUtils.showToast(ForgotPasswordDialog.hostActivity, "Could not read the server response");
			}
			return;
		}
		// An error message takes precedence, so the two messages are never shown together.
		if (object.getErrorMessage() != null) {
			AppUtils.showToast(ForgotPasswordDialog.hostActivity, object.getErrorMessage());

		} else {
			if(object.getInfoMesssage()!=null){
				AppUtils.showToast(ForgotPasswordDialog.hostActivity, object.getInfoMesssage());
			}
			super.onPostExecute(object);
		}
	}

}
