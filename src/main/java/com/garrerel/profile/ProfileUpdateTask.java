/*
 * Sends profile data to a web service from a Service and stops that Service afterwards. run lowers
 * the thread priority, calls updateUserProfile, ignores any exception, then calls stopSelf either
 * way.
 */
package com.garrerel.profile;

import android.app.Service;
import android.content.Context;
import android.os.Process;

import com.garrerel.common.database.AppPreferences;
import com.garrerel.common.nio.parser.EditUserProfileParser;
import com.garrerel.common.nio.webService.UpdateUserProfileWS;
import com.garrerel.util.AppUtils;

import java.io.InputStream;

public class ProfileUpdateTask implements Runnable{

	Context context=null;
	Service service;
	String profileData;	
	
	public ProfileUpdateTask(Context context, String profileData){
		this.context=context;
		// The context must be a Service, or this cast throws ClassCastException.
		this.service = (Service)context;
		this.profileData = profileData;
	}
	@Override
	public void run() {
		try {
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			updateUserProfile(context,profileData);
		} catch (Exception e) {
		}
        if (service!=null)
            service.stopSelf();
	}
	
	/**
	 * Returns true only when a login name is stored, the service returns a stream, and the parser
	 * reports success; any parse exception gives false.
	 */
	public static boolean updateUserProfile(Context context, String profileData) {
		boolean flag = false;
		EditUserProfileParser parser = new EditUserProfileParser();
		String userName = AppPreferences.getString(context, "loginName",null);
		if(userName!=null){
			UpdateUserProfileWS service = new UpdateUserProfileWS(userName,profileData);
			InputStream stream = service.invokeWebService();
			if(stream!=null){
				try {
					flag = parser.parseData(AppUtils.readStreamToString(stream));
				} catch (Exception e) {
				}
			}
		}
		return flag;
	}

}
