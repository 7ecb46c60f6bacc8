/*
 * Robolectric tests of AccountSettingsActivity and ProfileEditActivity against the stub server
 * that AppTestSupport starts. Each test first calls signedIn, which creates a user on the server
 * and writes the matching session values into AppPreferences. It then builds a fresh screen with
 * open(), which reads those values during setup. The tests click through the screens and check
 * views, toasts, preferences, the server's copy of the user, or the intents captured by
 * Robolectric's shadows, using waitUntil wherever work finishes after a server round trip.
 */
package com.evnelia.map;

import static com.evnelia.map.SignInSignUpActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.garrerel.a.FeedType;
import com.garrerel.a.LoginProvider;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.service.UpdateUserProfileToServerService;
import com.garrerel.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubStore;

/**
 * Account settings: the profile card, landing screen, push toggle, change password, profile edit
 * and sign-out, for a user signed in natively unless a test says otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsActivityTest extends AppTestSupport {

	/**
	 * The server account and the local preferences get the same mobile number and email, so the
	 * screen and the server agree. UserId is the server's own id, so requests made for this user
	 * reach the account just created. TotalPoints 12 comes back in the sign-out test as
	 * "Points|12.0".
	 */
	private StubStore.User signedIn(LoginProvider provider) {
		Context c = RuntimeEnvironment.getApplication();
		StubStore.User u = server.getStore().signUp("9876543210", "9876543210", "secret1", "asha@example.com");
		AppUtils.saveLoginType(c, provider);
		AppPreferences.setString(c, "loginName", "9876543210");
		AppPreferences.setString(c, "userName", "Asha Rao");
		AppPreferences.setString(c, "MobileNo", "9876543210");
		AppPreferences.setString(c, "Email", "asha@example.com");
		AppPreferences.setLong(c, "UserId", u.id);
		AppPreferences.setFloat(c, "TotalPoints", 12);
		return u;
	}

	/**
	 * Each call builds a new activity, so preference changes made after an earlier open are seen
	 * only by a later open.
	 */
	private static AccountSettingsActivity open() {
		return Robolectric.buildActivity(AccountSettingsActivity.class).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void profileCardFollowsTheLoginType() {
		signedIn(LoginProvider.GARREREL);
		AccountSettingsActivity a = open();
		assertEquals("Asha Rao", text(a, R.id.NameTV));
		assertEquals("9876543210", text(a, R.id.MobileTV));
		assertEquals("asha@example.com", text(a, R.id.EmailTV));
		assertTrue(shown(a, R.id.LoggedInView) && shown(a, R.id.editbtn) && shown(a, R.id.linearChangePassword));
		assertFalse(shown(a, R.id.notLoggedInView));

		// Only the stored login type changes, and a new screen is opened to see the same session
		// under that type. A Facebook login must show the profile card without the edit button or
		// the change-password row.
		AppUtils.saveLoginType(a, LoginProvider.FACEBOOK);
		AccountSettingsActivity fb = open();
		assertTrue(shown(fb, R.id.LoggedInView));
		assertFalse(shown(fb, R.id.editbtn) || shown(fb, R.id.linearChangePassword));

		// A guest gets the not-logged-in card, which still shows the stored userName, and has no
		// change-password row.
		AppUtils.saveLoginType(a, LoginProvider.GUEST);
		AccountSettingsActivity guest = open();
		assertTrue(shown(guest, R.id.notLoggedInView));
		assertFalse(shown(guest, R.id.LoggedInView) || shown(guest, R.id.linearChangePassword));
		assertEquals("Asha Rao", text(guest, R.id.GuestTextView));
		guest.findViewById(R.id.signUporLogin).performClick();
		// The sign-up button must start the tutorial screen for a result, with request code 9009.
		ShadowActivity.IntentForResult tutorial = shadowOf(guest).getNextStartedActivityForResult();
		assertEquals(TutorialScreenActivity.class.getName(), tutorial.intent.getComponent().getClassName());
		assertEquals(9009, tutorial.requestCode);
	}

	@Test
	public void landingScreenChoiceIsKept() {
		signedIn(LoginProvider.GARREREL);
		AccountSettingsActivity a = open();
		// With no landing choice stored, Search is checked.
		assertTrue(((RadioButton) a.findViewById(R.id.rbSearch)).isChecked());
		a.findViewById(R.id.rbTimeline).performClick();
		// The click alone saves the choice under "landingScreen", as the FeedType's string form.
		assertEquals(FeedType.TIMELINE.toString(), AppPreferences.getString(a, "landingScreen", ""));

		// A newly opened screen must read the saved choice back.
		assertTrue(((RadioButton) open().findViewById(R.id.rbTimeline)).isChecked());
	}

	@Test
	public void pushToggleTurnsPushOffOnTheServer() {
		signedIn(LoginProvider.GARREREL);
		AccountSettingsActivity a = open();
		ToggleButton push = a.findViewById(R.id.tbPush);
		// Push starts checked when no state is stored.
		assertTrue(push.isChecked());
		push.performClick();
		// The toast appears at once, while the preference changes only after the server call
		// returns, so the test waits on the preference.
		assertEquals("Push turned OFF", ShadowToast.getTextOfLatestToast());

		waitUntil(() -> !AppPreferences.getBoolean(a, "pushNotificationState", true));
		// The server's push flag for this device id must now be off.
		assertFalse(server.getStore().pushAlerts(AppUtils.getDeviceId(a), ""));
		assertFalse(push.isChecked());
	}

	@Test
	public void pushToggleOfflineResetsAndSaysSo() {
		signedIn(LoginProvider.GARREREL);
		AccountSettingsActivity a = open();
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the app sees no connection, so the toggle must not reach the
		// server.
		shadowOf(cm).setActiveNetworkInfo(null);
		ToggleButton push = a.findViewById(R.id.tbPush);
		push.performClick();

		// Offline, the tap is undone: the toggle is checked again, the app's no-connection toast
		// is shown and the server flag stays on.
		assertTrue(push.isChecked());
		assertEquals("Intenet Connection not available.", ShadowToast.getTextOfLatestToast());
		assertTrue(server.getStore().pushAlerts(AppUtils.getDeviceId(a), ""));
	}

	@Test
	public void changePasswordChangesItOnTheServer() {
		StubStore.User u = signedIn(LoginProvider.GARREREL);
		AccountSettingsActivity a = open();
		DialogFragment d = openChangePassword(a);
		View v = d.getView();
		((TextView) v.findViewById(R.id.oldPassword)).setText("secret1");
		((TextView) v.findViewById(R.id.newPassword)).setText("better2");
		((TextView) v.findViewById(R.id.confirmPassword)).setText("better3");
		// New and confirm differ only in their last character, so the client check must put its
		// error on the confirm field before anything is sent.
		v.findViewById(R.id.save).performClick();
		assertEquals(a.getString(R.string.error_password_dont_match),
				((TextView) v.findViewById(R.id.confirmPassword)).getError().toString());

		((TextView) v.findViewById(R.id.confirmPassword)).setText("better2");
		// With a matching confirmation the request goes out, and success is read from the toast
		// and from the server's stored password.
		v.findViewById(R.id.save).performClick();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Your password has been changed", ShadowToast.getTextOfLatestToast());
		assertEquals("better2", u.password);
	}

	@Test
	public void changePasswordWithAWrongOldOneShowsTheRefusal() {
		StubStore.User u = signedIn(LoginProvider.GARREREL);
		AccountSettingsActivity a = open();
		View v = openChangePassword(a).getView();
		((TextView) v.findViewById(R.id.oldPassword)).setText("guess12");
		((TextView) v.findViewById(R.id.newPassword)).setText("better2");
		((TextView) v.findViewById(R.id.confirmPassword)).setText("better2");
		// The old password is wrong but the other fields are valid, so the local checks pass and
		// the refusal comes from the server as a toast, with the password left unchanged.
		v.findViewById(R.id.save).performClick();

		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Your old password is not correct", ShadowToast.getTextOfLatestToast());
		assertEquals("secret1", u.password);
	}

	@Test
	public void changePasswordWithSpacedMismatchIsRefused() {
		StubStore.User u = signedIn(LoginProvider.GARREREL);
		AccountSettingsActivity a = open();
		View v = openChangePassword(a).getView();
		((TextView) v.findViewById(R.id.oldPassword)).setText("secret1");
		((TextView) v.findViewById(R.id.newPassword)).setText("better 2");
		((TextView) v.findViewById(R.id.confirmPassword)).setText("better2");
		// "better 2" and "better2" differ only by a space, and this must still count as a
		// mismatch.
		v.findViewById(R.id.save).performClick();

		// String.valueOf turns a null error into "null", so a missing error gives a failed
		// comparison rather than a NullPointerException.
		assertEquals(a.getString(R.string.error_password_dont_match),
				String.valueOf(((TextView) v.findViewById(R.id.confirmPassword)).getError()));
		assertEquals("secret1", u.password);
	}

	@Test
	public void changedPasswordsArePostedInTheBodyNotTheUrl() throws Exception {
		signedIn(LoginProvider.GARREREL);
		View v = openChangePassword(open()).getView();
		// The recording server is set up after the screen opens and before save, so the
		// change-password request goes to it; each entry is the URI, a space, then the body.
		List<String> sent = spyOnRequests();
		((TextView) v.findViewById(R.id.oldPassword)).setText("secret1");
		((TextView) v.findViewById(R.id.newPassword)).setText("better2");
		((TextView) v.findViewById(R.id.confirmPassword)).setText("better2");
		v.findViewById(R.id.save).performClick();
		waitUntil(() -> sent.stream().anyMatch(s -> s.startsWith("/user/changepassword")));
		// The entry must begin with the bare path, one space and then the form body, so the
		// passwords travel in the body and the URI has no query. The trailing "&" allows further
		// fields after newPassword.
		assertTrue(sent.toString(), sent.stream().anyMatch(s -> s.startsWith("/user/changepassword oldPassword=secret1&newPassword=better2&")));
	}

	@Test
	public void tappingTheNameKeepsIt() {
		signedIn(LoginProvider.GARREREL);
		AccountSettingsActivity a = open();
		// Tapping the name must leave it unchanged.
		a.findViewById(R.id.NameTV).performClick();
		assertEquals("Asha Rao", text(a, R.id.NameTV));
	}

	private static DialogFragment openChangePassword(AccountSettingsActivity a) {
		a.findViewById(R.id.linearChangePassword).performClick();
		// The fragment transaction commits on the main looper, so the dialog is looked up by its
		// tag only after the looper has run.
		waitUntil(() -> a.getSupportFragmentManager().findFragmentByTag("") != null);
		return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("");
	}

	@Test
	public void editedProfileIsSavedOnTheServerAndShown() {
		StubStore.User u = signedIn(LoginProvider.GARREREL);
		AccountSettingsActivity a = open();
		a.findViewById(R.id.editbtn).performClick();
		ShadowActivity.IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
		// The edit button must start ProfileEditActivity for a result, with request code 111.
		assertEquals(111, edit.requestCode);

		// The edit screen is built from the captured intent, so it gets whatever extras the
		// settings screen put in it.
		ProfileEditActivity p = Robolectric.buildActivity(ProfileEditActivity.class, edit.intent).setup().get();
		assertEquals("asha@example.com", text(p, R.id.etProfileEmail));
		type(p, R.id.etProfileName, "Asha R");
		type(p, R.id.etProfileMobile, "9123456789");
		type(p, R.id.etProfileEmail, "asha.rao@example.com");
		p.findViewById(R.id.btnSaveProfile).performClick();

		// Save finishes the edit screen only after the server has stored the new values.
		waitUntil(p::isFinishing);
		assertEquals("9123456789", u.mobile);
		assertEquals("asha.rao@example.com", u.email);
		assertEquals("Asha R", u.name);
		Intent result = shadowOf(p).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
		// Robolectric does not pass results between activities that were built separately, so the
		// result is handed back by hand. The settings screen must then finish and start a new copy
		// of itself, which is built from the captured intent and must show the edited values.
		a.onActivityResult(111, Activity.RESULT_OK, result);
		assertTrue(a.isFinishing());
		AccountSettingsActivity again = Robolectric.buildActivity(AccountSettingsActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("Asha R", text(again, R.id.NameTV));
		assertEquals("9123456789", text(again, R.id.MobileTV));
		assertEquals("asha.rao@example.com", text(again, R.id.EmailTV));
	}

	@Test
	public void signInWithTheEditedMobileKeepsWorking() {
		StubStore.User u = signedIn(LoginProvider.GARREREL);
		u.loginName = u.name = "Asha Rao"; // signed up under her name, signed in with her number
		AccountSettingsActivity a = open();
		a.findViewById(R.id.editbtn).performClick();
		ProfileEditActivity p = Robolectric.buildActivity(ProfileEditActivity.class,
				shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
		type(p, R.id.etProfileMobile, "9123456789");
		p.findViewById(R.id.btnSaveProfile).performClick();
		waitUntil(p::isFinishing);

		// open() builds a new settings screen that reads the preferences as they are after the
		// mobile number was edited.
		View v = openChangePassword(open()).getView();
		((TextView) v.findViewById(R.id.oldPassword)).setText("secret1");
		((TextView) v.findViewById(R.id.newPassword)).setText("better2");
		((TextView) v.findViewById(R.id.confirmPassword)).setText("better2");
		v.findViewById(R.id.save).performClick();
		// Success here is seen only as the server's stored password changing.
		waitUntil(() -> "better2".equals(u.password));
	}

	@Test
	public void pickedProfilePictureIsUploadedAndKept() throws Exception {
		StubStore.User u = signedIn(LoginProvider.GARREREL);
		// A 200x200 PNG is written to a temporary file, so the picker's result points at a real
		// image.
		File file = File.createTempFile("picture", ".png");
		file.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ProfileEditActivity p = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
		p.findViewById(R.id.ivProfilePicture).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(p).getNextStartedActivityForResult();
		// The pick result is delivered with the file's Uri. The picture is uploaded at once,
		// before save, so the test waits for the server's profilePic first.
		shadowOf(p).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

		waitUntil(() -> !u.profilePic.isEmpty());
		p.findViewById(R.id.btnSaveProfile).performClick();
		waitUntil(p::isFinishing);
		// The kept URL must lie under the server's images/ path and must also be stored locally
		// under USER_PROFILE_IMAGE_URI_DOWNLOAD.
		assertTrue(u.profilePic, u.profilePic.startsWith(server.getBaseUrl() + "images/"));
		assertEquals(u.profilePic, AppPreferences.getString(p, "USER_PROFILE_IMAGE_URI_DOWNLOAD", ""));
	}

	@Test
	public void badProfileFieldsShowErrors() {
		signedIn(LoginProvider.GARREREL);
		ProfileEditActivity p = Robolectric.buildActivity(ProfileEditActivity.class).setup().get();
		// Each save shows one field's error, so the fields are put right in turn: a one-letter
		// name first, then a mobile "1234567890", then an email "asha@".
		type(p, R.id.etProfileName, "A");
		p.findViewById(R.id.btnSaveProfile).performClick();
		assertEquals(p.getString(R.string.error_name_should_contain), ((TextView) p.findViewById(R.id.etProfileName)).getError().toString());
		type(p, R.id.etProfileName, "Asha");
		type(p, R.id.etProfileMobile, "1234567890");
		p.findViewById(R.id.btnSaveProfile).performClick();
		assertEquals(p.getString(R.string.error_invalid_mobileNos), ((TextView) p.findViewById(R.id.etProfileMobile)).getError().toString());
		type(p, R.id.etProfileMobile, "9876543210");
		type(p, R.id.etProfileEmail, "asha@");
		p.findViewById(R.id.btnSaveProfile).performClick();
		assertEquals(p.getString(R.string.error_enter_proper_emailID), ((TextView) p.findViewById(R.id.etProfileEmail)).getError().toString());
		// The looper is idled so that a finish queued by a save would show before isFinishing is
		// checked.
		ShadowLooper.idleMainLooper();
		assertFalse(p.isFinishing());
	}

	@Test
	public void signOutClearsTheSessionUploadsTheFiguresAndOpensSignIn() {
		signedIn(LoginProvider.GARREREL);
		AccountSettingsActivity a = open();
		a.findViewById(R.id.logoutbtn).performClick();

		assertTrue(a.isFinishing());
		assertEquals(LoginProvider.NOT_LOGGED_IN, AppUtils.getLoginType(a));
		// The default "x" proves the values were written as empty strings rather than removed;
		// UserId likewise reads 0, not the default -1.
		assertEquals("", AppPreferences.getString(a, "MobileNo", "x"));
		assertEquals("", AppPreferences.getString(a, "Email", "x"));
		assertEquals(0, AppPreferences.getLong(a, "UserId", -1));
		Intent upload = shadowOf(a).getNextStartedService();
		// Other services may start before the upload, so started services are skipped until the
		// profile-upload service turns up.
		while (!UpdateUserProfileToServerService.class.getName().equals(upload.getComponent().getClassName())) {
			upload = shadowOf(a).getNextStartedService();
		}
		// The stored float 12 must be sent first in the parameter list, as "Points|12.0;".
		assertTrue(upload.getStringExtra("paramList"), upload.getStringExtra("paramList").startsWith("Points|12.0;"));
		Intent signIn = shadowOf(a).getNextStartedActivity();
		assertEquals(SignInSignUpActivity.class.getName(), signIn.getComponent().getClassName());
		// Sign-in is started with FLAG_ACTIVITY_CLEAR_TOP set.
		assertTrue((signIn.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void backReturnsToTheDrawer() {
		signedIn(LoginProvider.GARREREL);
		AccountSettingsActivity a = open();
		a.onBackPressed();
		assertTrue(a.isFinishing());
		assertEquals(TRFDrawerMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// With a default of true, this passes only if isLoggedOut was actually stored as false.
		assertFalse(AppPreferences.getBoolean(a, "isLoggedOut", true));
	}
}
