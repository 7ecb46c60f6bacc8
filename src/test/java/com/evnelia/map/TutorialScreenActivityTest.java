/*
 * Drives the walkthrough screen and the onboarding home screen under Robolectric, clicking their
 * views and reading what each shadow activity records: intents started for a result, the result
 * code and intent set on finishing, and preferences written on a guest login. Each test builds
 * fresh activities, either through open or through Robolectric directly, so no test sees another's
 * screen state. The tap and type helpers are the ones SignInSignUpActivityTest provides.
 */
package com.evnelia.map;

import static com.evnelia.map.SignInSignUpActivityTest.tap;
import static com.evnelia.map.SignInSignUpActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.TextView;

import com.garrerel.a.LoginProvider;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The registration walkthrough and the onboarding home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialScreenActivityTest extends AppTestSupport {

	/**
	 * Runs the activity through setup, which creates, starts and resumes it, so its views exist
	 * and its click listeners are wired before a test touches them.
	 */
	private static TutorialScreenActivity open(Intent intent) {
		return Robolectric.buildActivity(TutorialScreenActivity.class, intent).setup().get();
	}

	@Test
	public void logInAndSignUpOpenTheirScreensUnderTheCallersRequestCode() {
		// Request code 52 goes in as an extra. The login button must reuse it twice: as the
		// requestCode of the start for result, and as an extra on the forwarded intent. The
		// asserts below check each separately. The LoginFromLike flag travels with the intent, and
		// with it the sign-in screen shows the registered-user header.
		Intent fromLike = new Intent().putExtra(SignInSignUpActivity.requestCodeKey, 52).putExtra("LoginFromLike", true);
		TutorialScreenActivity a = open(fromLike);
		a.findViewById(R.id.loginBut).performClick();
		// getNextStartedActivityForResult pops the latest start for result, so it is read right
		// after the one click that caused it.
		ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(SignInSignUpActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(52, login.requestCode);
		assertEquals(52, login.intent.getIntExtra(SignInSignUpActivity.requestCodeKey, -1));
		// the sign-in screen says why it was opened
		SignInSignUpActivity signIn = Robolectric.buildActivity(SignInSignUpActivity.class, login.intent).setup().get();
		assertEquals("You need to be a registered user to mark something useful",
				((TextView) signIn.findViewById(R.id.header_text)).getText().toString());

		// A bare intent carries no request code, and the sign-up button then starts for result
		// with request code 1, as the assert below shows.
		TutorialScreenActivity b = open(new Intent());
		b.findViewById(R.id.signUpBut).performClick();
		ShadowActivity.IntentForResult signUp = shadowOf(b).getNextStartedActivityForResult();
		assertEquals(SignUpActivityNew.class.getName(), signUp.intent.getComponent().getClassName());
		assertEquals(1, signUp.requestCode);

		// a signed-in child closes the walkthrough with OK
		b.onActivityResult(1, Activity.RESULT_OK, new Intent());
		// After onActivityResult with request code 1 and RESULT_OK, the walkthrough finishes and
		// passes OK on to the screen that opened it.
		assertTrue(b.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
	}

	@Test
	public void guestNameSignsInAsGuest() {
		TutorialScreenActivity a = open(new Intent());
		EditText name = a.findViewById(R.id.etGuestUsername);
		// Three spaces count as blank, so the guest login is refused with an error on the name
		// field and the screen stays open.
		type(a, R.id.etGuestUsername, "   ");
		a.findViewById(R.id.tvGuestLogin).performClick();
		assertEquals(a.getString(R.string.enter_guest_user_name), name.getError().toString());
		assertFalse(a.isFinishing());

		// A real name finishes the screen with OK. The result intent names ComposeReport and has
		// the post_afer_guest_name_set extra, and the login type GUEST and the name under userName
		// are both stored.
		type(a, R.id.etGuestUsername, "Guest Ravi");
		a.findViewById(R.id.tvGuestLogin).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Intent result = shadowOf(a).getResultIntent();
		assertEquals(ComposeReport.class.getName(), result.getComponent().getClassName());
		assertTrue(result.hasExtra("post_afer_guest_name_set"));
		assertEquals(LoginProvider.GUEST, AppUtils.getLoginType(a));
		assertEquals("Guest Ravi", AppPreferences.getString(a, "userName", ""));
	}

	@Test
	public void skipBackAndTermsLeaveTheWalkthrough() {
		TutorialScreenActivity a = open(new Intent());
		// Views are found by their visible text. The terms link starts a screen whose urlIntent
		// extra holds the terms page.
		tap(a, "Terms and Conditions");
		assertEquals("http://www.terms.example/apps/termsv2.html", shadowOf(a).getNextStartedActivity().getStringExtra("urlIntent"));
		// Skip finishes the screen, and its result code is not checked here. Back is tested on a
		// second activity, where it ends with RESULT_CANCELED.
		tap(a, "Skip");
		assertTrue(a.isFinishing());

		TutorialScreenActivity b = open(new Intent());
		b.onBackPressed();
		assertTrue(b.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(b).getResultCode());
	}

	@Test
	public void onboardingOffersRoutesAndSkipFinishesAfterYes() {
		// The onboarding screen is built with no intent, so its route buttons need no extras to
		// start the route-saving screen.
		UserOnboardingHomeActivity a = Robolectric.buildActivity(UserOnboardingHomeActivity.class).setup().get();
		a.findViewById(R.id.tvAddHomeAndWorkButton).performClick();
		Intent home = shadowOf(a).getNextStartedActivity();
		assertEquals(SaveFavouriteRouteActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("HOME_TO_WORK", home.getStringExtra("TAG_ROUTE_NAME"));
		// FROM_ACTIVITY is read with a default of 0, so the 1 shows that the screen set it.
		assertEquals(1, home.getIntExtra("FROM_ACTIVITY", 0));
		// The not-office-commuter button opens the same route-saving screen, but tagged
		// OTHER_ROUTE instead of HOME_TO_WORK.
		a.findViewById(R.id.tvNotOfficeCommuter).performClick();
		assertEquals("OTHER_ROUTE", shadowOf(a).getNextStartedActivity().getStringExtra("TAG_ROUTE_NAME"));

		a.findViewById(R.id.tvSkipButton).performClick();
		// Skip shows a confirm dialog fragment under the empty tag. Its addition is not immediate,
		// so waitUntil polls until the fragment is found.
		waitUntil(() -> a.getSupportFragmentManager().findFragmentByTag("") != null);
		DialogFragment skip = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("");
		// Cancel dismisses the dialog and keeps the screen open.
		skip.getView().findViewById(R.id.tvCancel).performClick();
		assertFalse(a.isFinishing());
		// Skip is clicked again and the fragment looked up afresh, because the cancelled one was
		// dismissed. Yes then finishes the screen.
		a.findViewById(R.id.tvSkipButton).performClick();
		waitUntil(() -> a.getSupportFragmentManager().findFragmentByTag("") != null);
		skip = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("");
		skip.getView().findViewById(R.id.tvYes).performClick();
		assertTrue(a.isFinishing());
	}
}
