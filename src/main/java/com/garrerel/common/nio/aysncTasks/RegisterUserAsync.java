/*
 * Signs up a user in the background and then routes the sign-up screen according to how it was
 * opened. doInBackground sends the RegisterUserWSInvokerObj to the sign-up service and parses the
 * reply into a TRFUser. onPostExecute dismisses the progress dialog and shows any server message
 * as a toast. On success with no message, it saves the user and starts or finishes activities
 * based on flags in the launching intent's extras.
 */
package com.garrerel.common.nio.aysncTasks;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import com.evnelia.map.AccountSettingsActivity;
import com.evnelia.map.BaseActivity;
import com.evnelia.map.ComposeReport;
import com.evnelia.map.SignUpActivityNew;
import com.evnelia.map.TRFDrawerMainActivity;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.common.log.Logger;
import com.garrerel.common.nio.parser.RegisterUserParser;
import com.garrerel.util.AppUtils;
import com.garrerel.common.nio.webService.SignUpWS;
import com.garrerel.core.RegisterUserWSInvokerObj;
import com.garrerel.core.TRFSocialTimeline;
import com.garrerel.core.TRFUser;

import java.io.InputStream;

public class RegisterUserAsync extends
AsyncTask<RegisterUserWSInvokerObj, Integer, TRFUser>{


	private BaseActivity _activity;
	/**
	 * Set only when the activity is a SignUpActivityNew; the success path in onPostExecute
	 * dereferences it.
	 */
	private  SignUpActivityNew signUpActivity;
	/**
	 * Never changed in this class, so the dialog is shown before the request and dismissed after
	 * it.
	 */
	private Boolean _showLoader = true;
	/**
	 * Holds the like update started from the LoginFromLike branch, so a running one is cancelled
	 * before a new one starts.
	 */
	private UpdateTimelineActivitiesasync updateListAsyn;

	/**
	 * Kept from doInBackground so onPostExecute can save the registered user together with the
	 * request that produced it.
	 */
	RegisterUserWSInvokerObj tempObj;
	

	public RegisterUserAsync(BaseActivity activity) {
		_activity = activity;
		if (activity instanceof SignUpActivityNew) {
			signUpActivity = (SignUpActivityNew) activity;
		}

	}

	@Override
	protected void onPreExecute() {
		if(_activity!=null && !_activity.isFinishing() 
				&& _showLoader){
			_activity.showProgressForTask(RegisterUserAsync.this);
		}
		super.onPreExecute();
	}
	@Override
	protected void onCancelled() {
		if(_activity!=null && !_activity.isFinishing() ){
			_activity.dismissProgressDialog();
		}
		super.onCancelled();
	}

	@Override
	protected TRFUser doInBackground(RegisterUserWSInvokerObj... params) {
		InputStream httpResponse = null;
		TRFUser result = null;
		 tempObj = params[0];
		SignUpWS request = new SignUpWS(params[0]);
		httpResponse = request.invokeWebService(_activity);
		if(httpResponse != null){
			try {
				String responseData = AppUtils.readStreamToString(httpResponse);
				Logger.info("TAG", "Response Data: "+ responseData);
				// Any read or parse exception is logged and leaves the result null, which
				// onPostExecute reports with a toast.
				result = new RegisterUserParser().parseData(responseData);
			} catch (Exception e) {
				Logger.logStackTrace("",e);
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(TRFUser result) {
		if(_showLoader)
		{
			_activity.dismissProgressDialog();
			System.out.println("Result is : "+result);
		}
		if(result == null){
			Toast toast = Toast.makeText(_activity, "Result is Null.....", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();

		}

		
		// A result that carries an info message is only shown as a toast; saving and navigation
		// run only when the message is null.
		if(result!=null && result.getInfoMsg()!=null) {
			Toast toast = Toast.makeText(_activity, result.getInfoMsg(), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		else if(result != null)
		{
			if(result.getInfoMsg() != null) {
				Toast toast = Toast.makeText(_activity, result.getInfoMsg(), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			signUpActivity.saveRegisteredUser(tempObj, result);
			// Default target is the main drawer activity with request code 51. It is used when
			// extras exist but none of the flags below is set.
			Intent signUpResult = new Intent(signUpActivity.getApplicationContext(), TRFDrawerMainActivity.class);
			Bundle extras =  signUpActivity.getIntent().getExtras();
			if(extras != null){
			// Flags are checked in this order and the first true one wins. Compose only swaps the
			// target, while each later branch starts, finishes or returns on its own.
			if(extras.getBoolean("LoginFromCompose",false)){
				signUpResult = new Intent(signUpActivity.getApplicationContext(), ComposeReport.class);
			}
			else if(extras.getBoolean("LoginFromReply",false))
			{
				// Opens the reply composer with request code 61, carrying the start tag (default
				// 0) and the update id and object taken from the sign-up intent.
				Intent signUpResult1 = new Intent(signUpActivity.getApplicationContext(), ComposeReport.class);
				signUpResult1.putExtra("StartTag", extras.getInt("StartTag", 0));
				signUpResult1.putExtra("IS_COMPOSE_NEW", "IS_COMPOSE_REPLY");
				Bundle extras1 = signUpActivity.getIntent().getExtras();
				String replyToTextId = "";
				TRFSocialTimeline newList = null;
				if(extras1 != null){
					replyToTextId = extras1.getString("ReportUpdateId","");
					newList= (TRFSocialTimeline) extras.get("ReportUpdateObject");
				}
				signUpResult1.putExtra("ReportUpdateId", replyToTextId);
				signUpResult1.putExtra("ReportUpdateObject", newList);
				signUpActivity.startActivityForResult(signUpResult1, 61);
				return;
			}
			else if(extras.getBoolean("LoginFromLike",false))
			{
				String replyToTextId = "";
				Bundle extras1 = signUpActivity.getIntent().getExtras();
				if(extras1 != null){
					replyToTextId = extras1.getString("ReportUpdateId","");
				}
				// The default name stays when the stored name equals the stored mobile number
				// (default "0"), for example when only the number was saved as the name.
				String displayName = "A Garrerel User";
				String storedName = AppPreferences.getString(signUpActivity.getApplicationContext(), "userName", "");
				String storedImageUrl = AppPreferences.getString(signUpActivity.getApplicationContext(), "USER_PROFILE_IMAGE_URI_DOWNLOAD", "");
				String storedMobile = AppPreferences.getString(signUpActivity.getApplicationContext(), "MobileNo", "0");
				// Show the user name only when it is not just the mobile number
				if(!storedName.equals(storedMobile))
				{
					displayName = storedName;
				}
				if(updateListAsyn != null && !updateListAsyn.isCancelled())
				{
					updateListAsyn.cancel(true);
				}
				updateListAsyn = new UpdateTimelineActivitiesasync(signUpActivity,true);
		            // Takes twelve positional arguments: the display name, update id and image URL
		            // sit at indices 7 to 9 and the action "like" at 10; the rest are blank or
		            // "0".
		            updateListAsyn.execute("", "","0", "0", "","", "", displayName,replyToTextId,storedImageUrl,"like","");
		        // The sign-up screen closes right after starting the like update, without waiting
		        // for it to finish.
		        signUpActivity.finish();
				return;
			}
			else if (extras.getBoolean("like_login_tag_from_list_details", false)) {
				Intent data = signUpActivity.getIntent();
				// Returns result code 52 here, or 53 in the reply branch below, with the original
				// intent as data, then closes the screen.
				signUpActivity.setResult(52, data);
				signUpActivity.finish();
				return;
			}
			else if (extras.getBoolean("reply_login_tag_from_list_details", false)) {
				Intent data = signUpActivity.getIntent();
				signUpActivity.setResult(53, data);
				signUpActivity.finish();
				return;
			}
			}else if (AppPreferences.getBoolean(signUpActivity,"isLoggedOut", false)) {
				AppPreferences.setBoolean(signUpActivity,"isLoggedOut", false);
				Intent logoutIntent = new Intent(signUpActivity.getApplicationContext(),AccountSettingsActivity.class);
				signUpActivity.startActivity(logoutIntent);
				return;
			}

			// Reached when no branch above has returned.
			signUpActivity.startActivityForResult(signUpResult, 51);
		}

		else
			super.onPostExecute(result);

	}

}
