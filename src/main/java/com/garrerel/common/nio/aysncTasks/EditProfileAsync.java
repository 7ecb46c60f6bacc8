/*
 * Sends a profile edit to the server and reports the outcome to the edit screen, showing a loader
 * while it runs. The parsed reply is a string. A reply of 200, compared ignoring case, counts as
 * success and goes to onLabelSet. Any other string is shown as a toast, and null shows a fixed
 * failure message.
 */
package com.garrerel.common.nio.aysncTasks;

import android.os.AsyncTask;

import com.evnelia.map.ProfileEditActivity;
import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.parser.EditProfileParser;
import com.garrerel.common.nio.webService.EditProfileWS;
import com.garrerel.core.EditprofileWSObject;
import com.garrerel.util.AppUtils;

public class EditProfileAsync extends AsyncTask<EditprofileWSObject, Integer, String> {
	private ProfileEditActivity _activity;
	private EditprofileWSObject editProfileObj;
	/**
	 * It is never changed from true, so the loader is always shown and dismissed.
	 */
	private Boolean _showLoader = true;

	public EditProfileAsync(ProfileEditActivity context) {
		_activity = context;
	}

	@Override
	protected void onPreExecute() {
		Logger.error("TAG","onPreExcecute");
		if(_activity != null && !_activity.isFinishing() && _showLoader)
			_activity.showProgressForTask(this);
		super.onPreExecute();
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected String doInBackground(EditprofileWSObject... loginInstance) {

		try {
			// Only the first argument is used, and it is also kept in editProfileObj.
			editProfileObj = (EditprofileWSObject) loginInstance[0];
			String email = editProfileObj.getEmail();
			// A missing email is sent as an empty string, so the payload always has an Email
			// value.
			if (email == null) {
				email = "";
			}
			// The email and the name go into the key/value payload from joinKeyValuePairs; the
			// other fields are passed to EditProfileWS directly.
			String[] keys = {"Email", "Name"};
			String[] values = {String.valueOf(email), editProfileObj.getName()};
			String strPayload = AppUtils.joinKeyValuePairs(keys, values);
			EditProfileWS wb = new EditProfileWS(editProfileObj.getImgName(), editProfileObj.getStrBase64Stream(), editProfileObj.getLatlng(), editProfileObj.getLoginname(), editProfileObj.getMobile(), editProfileObj.getOldPass(), editProfileObj.getNewPass(), editProfileObj.getPicLink(), editProfileObj.getImageName(),strPayload);
			String result = wb.invokeWebService(_activity);
			if (result != null) {
				Logger.info("TAG","Response Data: "+result);
				EditProfileParser parser = new EditProfileParser();
				String parserObj = parser.parseData(result);
				if (parserObj != null) {
					return parserObj;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached on no reply, a null parse result or any exception; onPostExecute reports each of
		// these as a failed update.
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if(_showLoader)
			_activity.dismissProgressDialog();
		// The dialog is dismissed first, and messages are skipped once the activity is finishing.
		if(_activity != null && !_activity.isFinishing()){
			if ( result != null) {
				if (result.equalsIgnoreCase("200")) {
					System.out.println("Edit Profile Complete Response:"+result);
					_activity.onLabelSet(result);
				}
				else
				{
					AppUtils.showToast(_activity, result);
				}
			} else {
				AppUtils.showToast(_activity, "Profile update failed. Please try again.");
			}
		}
	}
}
