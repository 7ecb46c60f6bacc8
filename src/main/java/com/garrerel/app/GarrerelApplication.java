/*
 * Sets up process-wide state when the app starts and serves user and device identity to the rest
 * of the app. onCreate stores the running instance in a static field, opens the database helper,
 * initialises the image loader, installs a crash handler and converts a legacy login-type string
 * once. Each identity getter re-reads preferences or AppUtils on every call, substitutes a fixed
 * fallback for a missing value and overwrites a static cache. Failures in the encoded-id and email
 * getters yield empty strings.
 */
package com.garrerel.app;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.util.Base64;
import android.util.Patterns;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.garrerel.a.LoginProvider;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.common.database.DatabaseHelper;
import com.garrerel.common.nio.listeners.NotificationListener;
import com.garrerel.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

public class GarrerelApplication extends Application {

	/**
	 * Set only in onCreate, so it stays null until the system has created the application.
	 */
	private static GarrerelApplication instance = null;
	/**
	 * Shared database helper; onCreate always replaces it, while getSession creates one lazily if
	 * it is still null.
	 */
	private static DatabaseHelper session;
	public static  long launchTime = 0;

	/**
	 * Overwritten on every getAppDeviceId call and never read back first, so it only holds the
	 * last value returned.
	 */
	private static String deviceId = null;
	/**
	 * Follows the same pattern as deviceId and is rewritten by each getAppUserId call.
	 */
	private static String userId = null;
	private String region;
	/**
	 * Read only by the crash handler; when true, a crash schedules restartIntent and ends the
	 * process instead of reaching the previous handler.
	 */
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
	 * Instance method returning the static instance, so any object of this class, even one made
	 * with new, yields the application the system started.
	 */
	public GarrerelApplication getInstance() {
		return instance;
	}

	public DatabaseHelper getSession() {
		if (session == null) {
			session = new DatabaseHelper(this);
		}
		return session;
	}

	/**
	 * Guests always get "-111". Otherwise the stored long UserId becomes a string and the default
	 * 0 becomes "-9"; for example, a stored 42 yields "42".
	 */
	public String getAppUserId() {
		LoginProvider loginProvider = AppUtils.getLoginType(getApplicationContext());
		if (loginProvider == LoginProvider.GUEST) {
			userId = "-111";
		} else {
			userId = String.valueOf(AppPreferences.getLong(this,
					"UserId", 0));
			if (userId == null || userId.equals("0")){
				userId = "-9";
			}
		}
		return userId;
	}

	/**
	 * Returns the display name from AppUtils.getUserDisplayName rather than a region lookup, maps
	 * null to the empty string and keeps the result in region.
	 */
	public String getRegion() {
		region = AppUtils.getUserDisplayName(this);
		if (region == null || region.equals("")){
			region = "";
		}
		return region;
	}

	/**
	 * A null id from AppUtils becomes the empty string, so callers never receive null.
	 */
	public String getAppDeviceId() {
		deviceId = AppUtils.getDeviceId(getApplicationContext());
		if (deviceId == null) {
			deviceId = "";
		}
		return deviceId;
	}

	/**
	 * Encodes the UTF-8 bytes of the device id as Base64. DEFAULT mode ends the output with a
	 * newline, which trim removes; for example, an id of "abc" gives "YWJj". Any exception leads
	 * to the empty string.
	 */
	public String getEncodedDeviceId(){
		String deviceId="";
		try {
			deviceId =getAppDeviceId();
			String encoded = "";
			byte[] data = null;
			try {
				data = deviceId.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			encoded = Base64.encodeToString(data, Base64.DEFAULT).trim();
			return encoded;

		}catch (Exception e){
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Wraps getGoogleAccountName so that any exception, such as the one thrown when the device has
	 * no Google account, yields the empty string.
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

	/**
	 * Takes the name of the first account of type com.google. With no such account, accounts[0]
	 * throws ArrayIndexOutOfBoundsException, which getEmail absorbs.
	 */
	public String getGoogleAccountName(){
		final Pattern EMAIL_ADDRESS_PATTERN = Patterns.EMAIL_ADDRESS;
		Account[] accounts = AccountManager.get(getApplicationContext()).getAccountsByType("com.google");
		Account account = accounts[0];
		return account.name.toString();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Published first so that getInstance works for code that runs later in this method and
		// afterwards.
		instance = this;

		// Replaces any helper that getSession may have created earlier.
		session = new DatabaseHelper(this);

		File cacheDir = StorageUtils.getCacheDirectory(getApplicationContext());

		// Sets up a 2 MB LRU memory cache, three loader threads and an unlimited disk cache in the
		// app cache directory, with files named by URI hash code and debug logging on.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)
				.threadPriority(4)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.memoryCacheSizePercentage(13)
				.diskCache(new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(cacheDir))
				.diskCacheSize(50 * 1024 * 1024)
				.diskCacheFileCount(100)
				.diskCacheExtraOptions(480, 320, null)
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.imageDownloader(
						new com.nostra13.universalimageloader.core.download.BaseImageDownloader(getApplicationContext()))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.writeDebugLogs()
				.build();

		// The shared ImageLoader must be initialised with a configuration before any display call,
		// and doing it at application start covers every screen.
		ImageLoader.getInstance().init(config);

		// Replaces the default handler and passes crashes on to the previous one. Only when restartOnCrash
		// is set does it schedule restartIntent 200 ms ahead on the wall clock and exit with
		// status 2.
		final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread thread, Throwable throwable) {
				// The trace is rendered to text before branching but printed only when there is no
				// previous handler to take the crash.
				final ByteArrayOutputStream bos = new ByteArrayOutputStream();
				PrintStream ps = new PrintStream(bos);
				throwable.printStackTrace(ps);
				ps.flush();

				if(restartOnCrash){
					// Restart app if crashes
					AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
					// RTC does not wake the device, so the restart fires at that wall-clock time
					// or whenever the device next wakes.
					mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 200, restartIntent);
					System.exit(2);
				} else if (previousHandler != null) {
					previousHandler.uncaughtException(thread, throwable);
				} else {
					System.err.println(bos.toString());
				}
			}
		});

		// Runs until the flag is cleared at the end of this block, so later launches skip
		// converting the old string login type into a LoginProvider.
		if(AppPreferences.getBoolean(getApplicationContext(), "handle_user_login_type", true)){
			// The long default string marks that no LoginType was stored, and it maps to
			// NOT_LOGGED_IN below.
			String loginProvider= AppPreferences.getString(getApplicationContext(), "LoginType", "SharedPreference Default User Not Logged In");
			System.out.println("Login Provider is : "+loginProvider);
			// Matching ignores case. A value outside the five listed strings leaves the saved type
			// unchanged, but the flag is still cleared.
			if(loginProvider.equalsIgnoreCase("SharedPreference Default User Not Logged In")){
				AppUtils.saveLoginType(getApplicationContext(), LoginProvider.NOT_LOGGED_IN);
			}else if(loginProvider.equalsIgnoreCase("facebook")){
				AppUtils.saveLoginType(getApplicationContext(), LoginProvider.FACEBOOK);
			}else if(loginProvider.equalsIgnoreCase("twitter")){
				AppUtils.saveLoginType(getApplicationContext(), LoginProvider.TWITTER);
			}else if(loginProvider.equalsIgnoreCase("googleplus")){
				AppUtils.saveLoginType(getApplicationContext(), LoginProvider.GOOGLE);
			}else if(loginProvider.equalsIgnoreCase("garrerel")){
				AppUtils.saveLoginType(getApplicationContext(), LoginProvider.GARREREL);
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
