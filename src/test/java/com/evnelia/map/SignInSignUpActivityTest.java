/*
 * Tests the sign-in screen: phone or email with a password against the test server, and Facebook,
 * Twitter and Google+ sign-in fed by a profile file named in a system property. It also covers
 * forgot password in a dialog, the terms and tour links, and results passed back from other
 * screens. The static helpers open, type, tap and socialUser are shared with the sign-up tests.
 * Server replies come back asynchronously, so tests wait for a finish, a toast or a started
 * activity before asserting. The @After hook clears the profile property so that a social user set
 * in one test does not sign in during the next.
 */
package com.evnelia.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

import com.garrerel.a.LoginProvider;
import com.garrerel.b.AppConstants;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.util.AppUtils;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubStore;

/**
 * The sign-in screen: native sign-in against the backend stand-in, social sign-in through the
 * sign-in stand-ins, forgot password, and the links and results it passes on.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInSignUpActivityTest extends AppTestSupport {

	/**
	 * setup() runs the screen through create, start and resume, so its views are ready when
	 * returned.
	 */
	static SignInSignUpActivity open() {
		return Robolectric.buildActivity(SignInSignUpActivity.class).setup().get();
	}

	/**
	 * Replaces the whole text of the field with the given id; a view that is not an EditText
	 * throws ClassCastException.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks the view showing the text, as the user taps it. */
	static void tap(Activity a, String text) {
		// findViewsWithText collects every view whose text contains the given text, ignoring case,
		// and the first one found is tapped. An empty result throws IndexOutOfBoundsException. The
		// assert fails, with the text as its message, when the view has no click listener.
		ArrayList<View> found = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		assertTrue(text, found.get(0).performClick());
	}

	/** Signs the given social user in with the stand-ins (system property "social.profile"). */
	static void socialUser(String id, String name) throws Exception {
		// Writes the id, name, username, email and image URL as a properties file. The email and
		// image URL are built from the id, so one id gives a complete profile.
		File file = File.createTempFile("social", ".properties");
		file.deleteOnExit();
		try (FileWriter out = new FileWriter(file)) {
			out.write("id=" + id + "\nname=" + name + "\nusername=" + id + "\nemail=" + id
					+ "@example.com\nimageUrl=http://127.0.0.1/" + id + ".png\n");
		}
		// Points social.profile at the file; that user stays set until the property is cleared.
		System.setProperty("social.profile", file.getPath());
	}

	@After
	public void signOutSocialUser() {
		System.clearProperty("social.profile");
	}

	@Test
	public void rightPasswordSignsInAndSavesTheSession() {
		// The user is created with 120 kms so the stored MilesDriven can be checked as "120".
		server.getStore().signUp("Asha Rao", "9876543210", "secret1", "asha@example.com").kms = 120;
		SignInSignUpActivity a = open();
		type(a, R.id.emailID, "9876543210");
		type(a, R.id.password, "secret1");
		a.findViewById(R.id.save).performClick();

		waitUntil(a::isFinishing);
		// On success the screen ends with RESULT_OK and stores the profile fields the server
		// returned.
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("Asha Rao", AppPreferences.getString(a, "userName", ""));
		assertEquals("asha@example.com", AppPreferences.getString(a, "Email", ""));
		assertEquals("9876543210", AppPreferences.getString(a, "loginName", ""));
		assertEquals("120", AppPreferences.getString(a, "MilesDriven", ""));
		assertEquals(LoginProvider.GARREREL, AppUtils.getLoginType(a));
	}

	@Test
	public void passwordIsPostedInTheBodyNotTheUrl() throws Exception {
		// spyOnRequests collects one entry per request sent. The login entry must equal the path,
		// a space, then the form body holding both fields, so the password travels in the body.
		List<String> sent = spyOnRequests();
		SignInSignUpActivity a = open();
		type(a, R.id.emailID, "9876543210");
		type(a, R.id.password, "secret1");
		a.findViewById(R.id.save).performClick();
		waitUntil(() -> sent.stream().anyMatch(s -> s.startsWith("/user/login")));
		assertTrue(sent.toString(), sent.contains("/user/login loginName=9876543210&password=secret1"));
	}

	@Test
	public void emailSignsInToo() {
		StubStore.User u = server.getStore().signUp("Asha Rao", "9876543210", "secret1", "asha@example.com");
		SignInSignUpActivity a = open();
		type(a, R.id.emailID, "asha@example.com");
		type(a, R.id.password, "secret1");
		a.findViewById(R.id.save).performClick();
		// An email typed in the mobile field passes the checks, leaving no error on it.
		assertNull(((EditText) a.findViewById(R.id.emailID)).getError());

		waitUntil(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("Asha Rao", AppPreferences.getString(a, "userName", ""));
		assertEquals(u.id, AppPreferences.getLong(a, "UserId", 0));
		assertEquals(LoginProvider.GARREREL, AppUtils.getLoginType(a));
	}

	@Test
	public void wrongPasswordShowsTheServersRefusalAndStays() {
		server.getStore().signUp("Asha Rao", "9876543210", "secret1", "asha@example.com");
		SignInSignUpActivity a = open();
		type(a, R.id.emailID, "9876543210");
		type(a, R.id.password, "wrong12");
		a.findViewById(R.id.save).performClick();

		// The toast shows the server's refusal, and the user stays signed out.
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Invalid user name or password", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertFalse(AppUtils.isLoggedIn(a));
	}

	@Test
	public void badFieldsShowErrorsAndSendNothing() {
		SignInSignUpActivity a = open();
		EditText mobile = a.findViewById(R.id.emailID);
		EditText password = a.findViewById(R.id.password);
		// Five digits fail the length check first.
		type(a, R.id.emailID, "98765");
		a.findViewById(R.id.save).performClick();
		assertEquals(a.getString(R.string.error_invalid_mobileNos_length), mobile.getError().toString());

		// Ten digits pass the length check, but this number is still rejected as invalid.
		type(a, R.id.emailID, "1234567890");
		a.findViewById(R.id.save).performClick();
		assertEquals(a.getString(R.string.error_invalid_mobileNos), mobile.getError().toString());

		// Once the number is accepted, an empty password is the next error.
		type(a, R.id.emailID, "9876543210");
		a.findViewById(R.id.save).performClick();
		assertEquals(a.getString(R.string.error_current_password_is_not_entered), password.getError().toString());

		// Three characters are rejected as an invalid password.
		type(a, R.id.password, "abc");
		a.findViewById(R.id.save).performClick();
		assertEquals(a.getString(R.string.error_current_password_is_invalid), password.getError().toString());

		// a tap on the field clears its error
		password.performClick();
		assertNull(password.getError());
		// Idling the main looper runs any work already posted; no finish and no toast afterwards
		// show that nothing was sent.
		ShadowLooper.idleMainLooper();
		assertFalse(a.isFinishing());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offlineOrUnreachableServerOpensTheErrorScreen() throws Exception {
		SignInSignUpActivity a = open();
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// Keeps the live network info so it can be restored later, then reports no active network.
		shadowOf(cm).setActiveNetworkInfo(null);
		type(a, R.id.emailID, "9876543210");
		type(a, R.id.password, "secret1");
		a.findViewById(R.id.save).performClick();
		// Offline, save starts the error screen at once, with no wait, titled No Internet.
		Intent offline = shadowOf(a).getNextStartedActivity();
		assertEquals(ErrorScreenActivity.class.getName(), offline.getComponent().getClassName());
		assertEquals("No Internet", offline.getStringExtra("err_title"));
		// Social sign-in is blocked the same way while offline.
		tap(a, "Twitter");
		assertEquals(ErrorScreenActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// online, but the server is down: the web service opens the error screen itself
		shadowOf(cm).setActiveNetworkInfo(online);
		server.stop();
		a.findViewById(R.id.save).performClick();
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(ErrorScreenActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// With the server stopped, a social sign-in shows the upgrade message and the screen stays
		// open.
		socialUser("tw42", "Meera Shah");
		tap(a, "Twitter");
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(AppConstants.upgradeMessage, ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void facebookSignInRegistersTheUserOnTheServer() throws Exception {
		socialUser("fb4711", "Ravi Kumar");
		// The account exists in the store beforehand with 35 kms, so this sign-in finds it and
		// MilesDriven reads "35".
		server.getStore().socialSignIn("Ravi Kumar", "fb4711", "", "facebook").kms = 35;
		SignInSignUpActivity a = open();
		tap(a, "Facebook");

		waitUntil(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		StubStore.User u = server.getStore().findUser("Ravi Kumar");
		assertEquals("facebook", u.socialPlatform);
		assertEquals("fb4711", u.socialHandle);
		assertEquals(LoginProvider.FACEBOOK, AppUtils.getLoginType(a));
		assertEquals(u.id, AppPreferences.getLong(a, "UserId", 0));
		assertEquals("35", AppPreferences.getString(a, "MilesDriven", ""));
		// For Facebook the picture address is built from the Facebook id, not from the profile's
		// image URL.
		assertEquals("https://graph.facebook.com/fb4711/picture?type=large",
				AppPreferences.getString(a, "USER_PROFILE_IMAGE_URI_DOWNLOAD", ""));
	}

	@Test
	public void twitterSignInRegistersTheUserOnTheServer() throws Exception {
		socialUser("tw42", "Meera Shah");
		SignInSignUpActivity a = open();
		tap(a, "Twitter");

		waitUntil(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("twitter", server.getStore().findUser("tw42").socialPlatform);
		assertEquals(LoginProvider.TWITTER, AppUtils.getLoginType(a));
		// For Twitter the profile's own image URL is kept.
		assertEquals("http://127.0.0.1/tw42.png", AppPreferences.getString(a, "USER_PROFILE_IMAGE_URI_DOWNLOAD", ""));
	}

	@Test
	public void googlePlusSignInRegistersTheUserOnTheServer() throws Exception {
		// The id contains a plus; it is kept unchanged as the social handle and inside the email.
		socialUser("g+77", "Kiran Das");
		SignInSignUpActivity a = open();
		a.findViewById(R.id.googlePlus_button).performClick();

		waitUntil(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		StubStore.User u = server.getStore().findUser("Kiran Das");
		assertEquals("googleplus", u.socialPlatform);
		assertEquals("g+77", u.socialHandle);
		assertEquals(LoginProvider.GOOGLE, AppUtils.getLoginType(a));
		assertEquals("g+77@example.com", AppPreferences.getString(a, "Email", ""));
	}

	@Test
	public void cancelledSocialSignInKeepsTheScreenAndSendsNothing() {
		// No social.profile is set here, so all three providers return without a user.
		SignInSignUpActivity a = open();
		tap(a, "Facebook");
		tap(a, "Twitter");
		a.findViewById(R.id.googlePlus_button).performClick();
		// the sign-in stand-ins answer on the main looper
		ShadowLooper.idleMainLooper();

		assertFalse(a.isFinishing());
		assertFalse(AppUtils.isLoggedIn(a));
		// No user was created in the store.
		assertNull(server.getStore().findUser("1001"));
	}

	@Test
	public void forgotPasswordSendsANewPassword() {
		server.getStore().signUp("Asha Rao", "9876543210", "secret1", "asha@example.com");
		SignInSignUpActivity a = open();
		tap(a, "Forgot password?");
		// The dialog is shown under an empty tag, so it is found by that tag once the fragment
		// manager has added it.
		waitUntil(() -> a.getSupportFragmentManager().findFragmentByTag("") != null);
		DialogFragment dialog = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("");
		((EditText) dialog.getView().findViewById(R.id.pswd_mobile)).setText("9876543210");
		dialog.getView().findViewById(R.id.retrieve).performClick();

		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("A new password has been sent to asha@example.com", ShadowToast.getTextOfLatestToast());
		// The stored password has changed, so a new one was made.
		assertFalse("secret1".equals(server.getStore().findUser("9876543210").password));
	}

	@Test
	public void forgotPasswordForAnUnknownNumberShowsTheRefusal() {
		SignInSignUpActivity a = open();
		tap(a, "Forgot password?");
		waitUntil(() -> a.getSupportFragmentManager().findFragmentByTag("") != null);
		DialogFragment dialog = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("");
		EditText mobile = dialog.getView().findViewById(R.id.pswd_mobile);
		mobile.setText("12345");
		dialog.getView().findViewById(R.id.retrieve).performClick();
		// In this dialog five digits give the invalid-number error, not the length error the main
		// form gives.
		assertEquals(a.getString(R.string.error_invalid_mobileNos), mobile.getError().toString());

		mobile.setText("9123456789");
		// A well-formed number with no account reaches the server, whose refusal is shown.
		dialog.getView().findViewById(R.id.retrieve).performClick();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("No account found for 9123456789", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void termsAndTourOpenTheirScreens() {
		SignInSignUpActivity a = open();
		tap(a, "Terms and Conditions");
		// Terms opens the web view, with the terms address in the urlIntent extra.
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.roadmate.example/apps/termsv2.html", web.getStringExtra("urlIntent"));

		a.findViewById(R.id.taketour).performClick();
		assertEquals(TutorialScreenActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void resultsOfComposeAndReplyArePassedBack() {
		SignInSignUpActivity a = open();
		// For request code 61 the screen finishes, using 61 as its result code and passing back
		// the intent with its Reply Count extra.
		a.onActivityResult(61, Activity.RESULT_OK, new Intent().putExtra("Reply Count", "4"));
		assertTrue(a.isFinishing());
		assertEquals(61, shadowOf(a).getResultCode());
		assertEquals("4", shadowOf(a).getResultIntent().getStringExtra("Reply Count"));

		SignInSignUpActivity b = open();
		// For 51 with no data the screen still finishes with result code 51 and sets a non-null
		// result intent.
		b.onActivityResult(51, Activity.RESULT_OK, null);
		assertTrue(b.isFinishing());
		assertEquals(51, shadowOf(b).getResultCode());
		assertNotNull(shadowOf(b).getResultIntent());
	}
}
