package com.garrerel.app;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.util.Base64;
import android.util.Patterns;

import com.b.a.a.a.b.b_2;
import com.b.a.b.d_2;
import com.b.a.b.f_2;
import com.b.a.b.g_2;
import com.b.a.b.h;
import com.b.a.c.f;
import com.garrerel.a.LoginProvider;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.common.database.DatabaseHelper;
import com.garrerel.common.nio.listeners.NotificationListener;
import com.garrerel.util.GarrerelUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

public class GarrerelApplication extends Application {

	private static GarrerelApplication instance = null;
	private static DatabaseHelper session;
	public static  long launchTime = 0;

	private static String deviceId = null;
	private static String userId = null;
	private String region;
	boolean restartOnCrash = false;
	private long restartDelay = 60000;
	private int maxRetries = 5;
	private String locationActivityName = "LocationServiceActivity";
	PendingIntent restartIntent;
	NotificationListener notificationListener;

	public void setNotificationListener(NotificationListener notificationListener) {
		this.notificationListener = notificationListener;
	}

	public NotificationListener getNotificationListener() {
		return this.notificationListener;
	}

	/**
	 * Returns the static instance stored in onCreate, which is null until onCreate has run.
	 */
	public GarrerelApplication getInstance() {
		return instance;
	}

	/**
	 * Creates a DatabaseHelper lazily when onCreate has not yet set one.
	 */
	public DatabaseHelper getSession() {
		if (session == null) {
			session = new DatabaseHelper(this);
		}
		return session;
	}

	/**
	 * Guest users always get "-111"; a stored UserId of 0, the default passed here, becomes "-9".
	 */
	public String getUserId() {
		LoginProvider loginProvider = GarrerelUtils.getLoginType(getApplicationContext());
		if (loginProvider == LoginProvider.GUEST) {
			userId = "-111";
		} else {
			userId = String.valueOf(AppPreferences.getLong2(this,
					"UserId", 0));
			if (userId == null || userId.equals("0")){
				userId = "-9";
			}
		}
		return userId;
	}

	/**
	 * Never returns null; a null display name becomes an empty string.
	 */
	public String getRegion() {
		region = GarrerelUtils.getUserDisplayName(this);
		if (region == null || region.equals("")){
			region = "";
		}
		return region;
	}

	public String getDeviceId() {
		deviceId = GarrerelUtils.getDeviceId(getApplicationContext());
		if (deviceId == null) {
			deviceId = "";
		}
		return deviceId;
	}

	public String getEncodedDeviceId(){
		String deviceId="";
		try {
			deviceId =getDeviceId();
			String encoded = "";
			byte[] data = null;
			try {
				data = deviceId.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Base64.DEFAULT ends output with a newline, which trim removes; any failure returns
			// "".
			encoded = Base64.encodeToString(data, Base64.DEFAULT).trim();
			return encoded;

		}catch (Exception e){
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Returns "" when reading the account fails; with no Google account, accounts[0] throws.
	 */
	public String getEmail(){
		String emailId="";
		try {
			emailId = getGoogleAccountName();
			return emailId;
		}catch (Exception e){

		}
		return "";
	}

	public String getGoogleAccountName(){
		final Pattern EMAIL_ADDRESS_PATTERN = Patterns.EMAIL_ADDRESS;
		Account[] accounts = AccountManager.get(getApplicationContext()).getAccountsByType("com.google");
		Account account = accounts[0];
		return account.name.toString();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		session = new DatabaseHelper(this);

		File cacheDir = f.a(getApplicationContext());

		// 2 * 1024 * 1024 evaluates to 2097152, and 50 * 1024 * 1024 to 52428800.
		g_2 config = new h(
				getApplicationContext())
				.a(480, 800)
				.a(3)
				.b(4)
				.a()
				.a(new com.b.a.a.b.a.b_2(2 * 1024 * 1024))
				.c(2 * 1024 * 1024)
				.d(13)
				.a(new com.b.a.a.a.a.b_2(cacheDir))
				.e(50 * 1024 * 1024)
				.f(100)
				.a(480, 320, null)
				.a(new b_2())
				.a(
						new com.b.a.b.d.a_2(getApplicationContext()))
				.a(d_2.t())
				.b()
				.c();

		f_2.a().a(config);

		// Replaces the default handler without chaining the previous one. Only when restartOnCrash
		// is set does it schedule restartIntent 200 ms ahead on the wall clock and exit with
		// status 2.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread thread, Throwable throwable) {
				final ByteArrayOutputStream bos = new ByteArrayOutputStream();
				PrintStream ps = new PrintStream(bos);
				throwable.printStackTrace(ps);
				ps.flush();

				if(restartOnCrash){
					// Restart app if crashes
					AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
					mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 200, restartIntent);
					System.exit(2);
				}
			}
		});

		// Runs once: the flag defaults to true and is cleared afterwards. Matching ignores case,
		// and an unrecognised value leaves the saved type unchanged.
		if(AppPreferences.getBoolean2(getApplicationContext(), "handle_user_login_type", true)){
			String loginProvider= AppPreferences.getString2(getApplicationContext(), "LoginType", "SharedPreference Default User Not Logged In");
			System.out.println("Login Provider is : "+loginProvider);
			if(loginProvider.equalsIgnoreCase("SharedPreference Default User Not Logged In")){
				GarrerelUtils.saveLoginType(getApplicationContext(), LoginProvider.NOT_LOGGED_IN);
			}else if(loginProvider.equalsIgnoreCase("facebook")){
				GarrerelUtils.saveLoginType(getApplicationContext(), LoginProvider.FACEBOOK);
			}else if(loginProvider.equalsIgnoreCase("twitter")){
				GarrerelUtils.saveLoginType(getApplicationContext(), LoginProvider.TWITTER);
			}else if(loginProvider.equalsIgnoreCase("googleplus")){
				GarrerelUtils.saveLoginType(getApplicationContext(), LoginProvider.GOOGLE);
			}else if(loginProvider.equalsIgnoreCase("garrerel")){
				GarrerelUtils.saveLoginType(getApplicationContext(), LoginProvider.GARREREL);
			}
			AppPreferences.setBoolean(getApplicationContext(), "handle_user_login_type", false);
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
}
