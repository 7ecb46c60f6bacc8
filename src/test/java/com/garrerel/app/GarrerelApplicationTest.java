package com.garrerel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garrerel.a.LoginProvider;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.util.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start as Android runs it: the manifest's Application class.
 */
@RunWith(RobolectricTestRunner.class)
public class GarrerelApplicationTest {

	/** An upgrade from a version that kept the login type as text is carried over once. */
	@Test
	public void startReadiesImagesAndCarriesOverTheLoginTypeOnce() {
		GarrerelApplication app = (GarrerelApplication) RuntimeEnvironment.getApplication();
		assertTrue(ImageLoader.getInstance().isInited());
		assertEquals(LoginProvider.NOT_LOGGED_IN, AppUtils.getLoginType(app));

		AppPreferences.setBoolean(app, "handle_user_login_type", true);
		AppPreferences.setString(app, "LoginType", "googleplus");
		app.onCreate();
		assertEquals(LoginProvider.GOOGLE, AppUtils.getLoginType(app));

		AppPreferences.setString(app, "LoginType", "facebook");
		app.onCreate();
		assertEquals(LoginProvider.GOOGLE, AppUtils.getLoginType(app));
	}
}
