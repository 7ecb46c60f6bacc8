/*
 * Tests the sign-up screen: native registration with first and last name, mobile, email and
 * password, the field checks that stop a request, and social sign-up for each provider. It reuses
 * the sign-in tests' static type, tap and socialUser helpers, and fill types all five fields in
 * one call. Server replies are awaited with waitUntil before the store and preferences are
 * checked. The @After hook clears the social profile property between tests.
 */
package com.evnelia.map;

import static com.evnelia.map.SignInSignUpActivityTest.socialUser;
import static com.evnelia.map.SignInSignUpActivityTest.tap;
import static com.evnelia.map.SignInSignUpActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.garrerel.a.LoginProvider;
import com.garrerel.b.AppConstants;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.util.AppUtils;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubStore;

/**
 * The sign-up screen: native registration and social sign-up against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpActivityNewTest extends AppTestSupport {

	/**
	 * setup() runs the screen through create, start and resume before it is returned.
	 */
	private static SignUpActivityNew open() {
		return Robolectric.buildActivity(SignUpActivityNew.class).setup().get();
	}

	/**
	 * Every call overwrites all five fields, so one case leaves nothing behind for the next.
	 */
	private static void fill(Activity a, String first, String last, String mobile, String email, String password) {
		type(a, R.id.firstname, first);
		type(a, R.id.lastname, last);
		type(a, R.id.mobileNo, mobile);
		type(a, R.id.emailID, email);
		type(a, R.id.password, password);
	}

	/**
	 * Returns the field's error as a String, or null when none is set, so it can be compared with
	 * assertEquals and assertNull.
	 */
	private static String error(Activity a, int id) {
		CharSequence error = ((EditText) a.findViewById(id)).getError();
		return error == null ? null : error.toString();
	}

	@After
	public void signOutSocialUser() {
		System.clearProperty("social.profile");
	}

	@Test
	public void signUpRegistersTheUserAndSignsIn() {
		// A Google account on the device is expected to prefill the email field; fill then types
		// over it.
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("asha@gmail.com", "com.google"));
		SignUpActivityNew a = open();
		assertEquals("asha@gmail.com", ((EditText) a.findViewById(R.id.emailID)).getText().toString());
		fill(a, "Asha", "Rao", "9876543210", "asha@example.com", "secret1");
		a.findViewById(R.id.save).performClick();

		waitUntil(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// The result intent carries StartTag 0.
		assertEquals(0, shadowOf(a).getResultIntent().getIntExtra("StartTag", -1));
		StubStore.User u = server.getStore().findUser("9876543210");
		assertEquals("Asha Rao", u.name);
		assertEquals("asha@example.com", u.email);
		assertEquals("secret1", u.password);
		assertEquals("Asha Rao", AppPreferences.getString(a, "userName", ""));
		assertEquals("9876543210", AppPreferences.getString(a, "MobileNo", ""));
		assertEquals(u.id, AppPreferences.getLong(a, "UserId", 0));
		// A new user starts with MilesDriven "0".
		assertEquals("0", AppPreferences.getString(a, "MilesDriven", ""));
		assertEquals(LoginProvider.GARREREL, AppUtils.getLoginType(a));
		// The mobile field is empty after a successful sign-up.
		assertEquals("", ((EditText) a.findViewById(R.id.mobileNo)).getText().toString());
	}

	@Test
	public void passwordIsPostedInTheBodyNotTheUrl() throws Exception {
		List<String> sent = spyOnRequests();
		SignUpActivityNew a = open();
		fill(a, "Asha", "Rao", "9876543210", "asha@example.com", "secret1");
		a.findViewById(R.id.save).performClick();
		waitUntil(() -> sent.stream().anyMatch(s -> s.startsWith("/user/signup")));
		// The signup body must contain the password with separators on both sides, so it is sent
		// as a whole field in the middle of the body.
		assertTrue(sent.toString(), sent.stream().anyMatch(s -> s.startsWith("/user/signup ") && s.contains("&password=secret1&")));
	}

	@Test
	public void refusedSignUpShowsTheServersMessageAndStays() {
		// A user with the same number already exists, so the server refuses this sign-up.
		server.getStore().signUp("Someone", "9876543210", "secret9", "");
		SignUpActivityNew a = open();
		fill(a, "Asha", "Rao", "9876543210", "asha@example.com", "secret1");
		a.findViewById(R.id.save).performClick();

		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("This user is already registered, please sign in", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertFalse(AppUtils.isLoggedIn(a));
	}

	@Test
	public void badFieldsShowErrorsAndSendNothing() {
		SignUpActivityNew a = open();
		// Each row holds first name, last name, mobile, email, password, then the field id and
		// message id as strings. The ids are parsed back with Integer.parseInt. Each row breaks
		// one rule, in field order; a last name of one space counts as empty.
		String[][] cases = {
				{ "", "Rao", "9876543210", "asha@example.com", "secret1", "" + R.id.firstname, "" + R.string.error_first_name },
				{ "A", "Rao", "9876543210", "asha@example.com", "secret1", "" + R.id.firstname, "" + R.string.error_name_should_contain },
				{ "Asha", " ", "9876543210", "asha@example.com", "secret1", "" + R.id.lastname, "" + R.string.error_last_name },
				{ "Asha", "R", "9876543210", "asha@example.com", "secret1", "" + R.id.lastname, "" + R.string.error_last_name_should_contain },
				{ "Asha", "Rao", "987654", "asha@example.com", "secret1", "" + R.id.mobileNo, "" + R.string.error_invalid_mobileNos_length },
				{ "Asha", "Rao", "1234567890", "asha@example.com", "secret1", "" + R.id.mobileNo, "" + R.string.error_invalid_mobileNos },
				{ "Asha", "Rao", "9876543210", "asha@", "secret1", "" + R.id.emailID, "" + R.string.error_enter_proper_emailID },
				{ "Asha", "Rao", "9876543210", "asha@example.com", "ab", "" + R.id.password, "" + R.string.error_current_password_is_invalid } };
		for (String[] c : cases) {
			fill(a, c[0], c[1], c[2], c[3], c[4]);
			a.findViewById(R.id.save).performClick();
			int field = Integer.parseInt(c[5]);
			// The assert message names the failing case by its first three fields.
			assertEquals(c[0] + "/" + c[1] + "/" + c[2], a.getString(Integer.parseInt(c[6])), error(a, field));
			// a tap on the field clears its error
			a.findViewById(field).performClick();
			assertNull(error(a, field));
		}
		// After idling, no finish and no user stored for the number show that no case reached the
		// server.
		ShadowLooper.idleMainLooper();
		assertFalse(a.isFinishing());
		assertNull(server.getStore().findUser("9876543210"));
	}

	@Test
	public void socialSignUpRegistersEachProvidersUser() throws Exception {
		// Each row holds the button text, the social id, the expected platform, and the name of
		// the LoginProvider constant.
		String[][] providers = { { "Facebook", "fb1", "facebook", "FACEBOOK" }, { "Twitter", "tw1", "twitter", "TWITTER" },
				{ "Google+", "gp1", "googleplus", "GOOGLE" } };
		for (String[] p : providers) {
			socialUser(p[1], "User " + p[1]);
			SignUpActivityNew a = open();
			tap(a, p[0]);

			waitUntil(a::isFinishing);
			assertEquals(p[0], Activity.RESULT_OK, shadowOf(a).getResultCode());
			// The user is found by the id stored in preferences, which ties the store record to
			// the session.
			StubStore.User u = server.getStore().findUser(Long.toString(AppPreferences.getLong(a, "UserId", 0)));
			assertEquals(p[2], u.socialPlatform);
			assertEquals(p[1], u.socialHandle);
			assertEquals(LoginProvider.valueOf(p[3]), AppUtils.getLoginType(a));
			assertEquals("0", AppPreferences.getString(a, "MilesDriven", ""));
		}
	}

	@Test
	public void socialSignUpWithTheServerDownShowsTheUpgradeMessage() throws Exception {
		// The server is stopped after the screen opens, so only the sign-up request fails.
		socialUser("tw9", "Meera Shah");
		SignUpActivityNew a = open();
		server.stop();
		tap(a, "Twitter");

		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(AppConstants.upgradeMessage, ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// Besides the toast, the error screen is started with a title extra; a missing title fails
		// the assert with the detail text as its message.
		Intent error = shadowOf(a).getNextStartedActivity();
		assertEquals(ErrorScreenActivity.class.getName(), error.getComponent().getClassName());
		assertTrue(error.getStringExtra("err_detail"), error.hasExtra("err_title"));
	}
}
