/*
 * Reads and writes typed values in one private SharedPreferences file, under the key constants
 * below. Each setter opens a fresh editor through getEditor and commits a single value
 * synchronously. Each getter reads through getPrefs and falls back to a default the caller
 * supplies. getInt and getString catch read failures, and getString converts a "MilesDriven" entry
 * that was stored as a long into a string.
 */
package com.garrerel.common.database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static helpers over a single private SharedPreferences file named "GARREREL". The key constants
 * name the entries other code reads and writes.
 */
public class AppPreferences {

	/**
	 * Callers share these key strings, and a reader must use the same constant the writer used.
	 */
	public static String keyTrafficUpdates = "user_enable_traffic_updates";
	public static String  keyFacebookConnected="user_social_connected_facebook";
	public static String  keyTwitterConnected="user_social_connected_twitter";
	public static String  keyGooglePlusConnected="user_social_connected_googleplus";
	public static String  keyLastPhoneNumbers="last_entered_phoneNos";
	public static String  keyLastEmail="last_entered_emailId";
	
	
	public static String keySupportedCities="supported_cities";

	/**
	 * Every helper goes through here, so all values land in the same file, which MODE_PRIVATE
	 * limits to this app.
	 */
	public static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences("GARREREL",Context.MODE_PRIVATE);
		

	}

	public static SharedPreferences.Editor getEditor(Context context) {
		return getPrefs(context).edit();
	}

	public static void setBoolean(Context context, String key, boolean value) {
		// commit() writes the value before it returns, and its boolean result is ignored here.
		getEditor(context).putBoolean(key, value).commit();

	}

	public static boolean getBoolean(Context context, String key,
			boolean defaultValue) {
		return getPrefs(context).getBoolean(key, defaultValue);
	}

	public static void setInt(Context context, String key, int value) {
		getEditor(context).putInt(key, value).commit();

	}

	
	/**
	 * If the value under key is not an int, getInt throws. The exception is swallowed and
	 * defaultValue is returned.
	 */
	public static int getInt(Context context, String key, int defaultValue) {
		int intDefault = defaultValue;
		try {
			intDefault = getPrefs(context).getInt(key, defaultValue);			
		} catch (Exception e) {
		}
		return intDefault;
	}
	
	
	

	public static void setString(Context context, String key, String value) {
		getEditor(context).putString(key, value).commit();
	}


	public static void remove(Context context, String key)
	{
		getEditor(context).remove(key).commit();

	}
	
	/**
	 * If the read throws for any key other than "MilesDriven", the catch leaves l at defaultValue.
	 */
	public static String getString(Context context, String key,
			String defaultValue) {
		   String l = defaultValue;
		  try {			       		   
				l = getPrefs(context).getString(key,defaultValue);				
		} catch (Exception e) {
			// "MilesDriven" may have been stored as a long
			if (key.equals("MilesDriven"))
            {
			   // Reads the value as a long, or 0 if it is absent, and turns it into text, so 1234L
			   // becomes "1234".
			   l = String.valueOf(getPrefs(context).getLong(key,0));
               // The remove and the putString go out in one commit, so the key holds a string from
               // now on and later reads do not throw.
               SharedPreferences.Editor editor = getEditor(context);
               editor.remove(key);                 
                         
   			   editor.putString(key, l);
   			   editor.commit();
            }
		}
		return l;
	}
	
	public static void setFloat(Context context, String key, float value) {
		getEditor(context).putFloat(key, value).commit();

	}

	/**
	 * Unlike getInt and getString, there is no catch here, so a value stored under another type
	 * throws ClassCastException to the caller.
	 */
	public static float getFloat(Context context, String key, float defaultValue) {
		return getPrefs(context).getFloat(key, defaultValue);
	}

	public static void setLong(Context context, String key, long value) {
		getEditor(context).putLong(key, value).commit();
	}

	public static long getLong(Context context, String key, long defaultValue) {
		return getPrefs(context).getLong(key, defaultValue);
	}

}
