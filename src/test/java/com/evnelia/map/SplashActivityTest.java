/*
 * Drives SplashActivity under Robolectric from either the launcher intent or a VIEW link, and
 * checks which screen it starts next. Where a test needs it, the test follows the chain on into
 * the walkthrough, sign-in, city list, hub and onboarding screens. Each test first seeds state,
 * either through AppPreferences (signInWithCity) or through the server's store (users and posts).
 * It then builds the activity with setup() and reads the started intents back from its shadow.
 * Results are passed between screens by hand with receiveResult, because the shadows only record
 * starts. signInWithCity is package-visible so the hub tests can start from the same signed-in
 * state.
 */
package com.evnelia.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import com.evnelia.fragments.custom.GpsUnavailableDialog;
import com.garrerel.a.LoginProvider;
import com.garrerel.b.AppConstants;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.core.TRFSocialTimeline;
import com.garrerel.core.TRF_DEEP_LINKING;
import com.garrerel.util.AppUtils;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubStore;

/**
 * The app's start: the launcher's entry and where it leads.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppTestSupport {

	/**
	 * Robolectric's application context; preferences written through it are the ones the
	 * activities built in the same test read.
	 */
	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** What the app's own sign-in and city choice leave behind. */
	static void signInWithCity() {
		// Saves a login type, the phone number as login name, and city 1 with its name; with these
		// set, the splash goes straight to the hub (see
		// signedInUserWithCityLandsOnHubRouteSearch).
		AppUtils.saveLoginType(app(), LoginProvider.GARREREL);
		AppPreferences.setString(app(), "loginName", "9876543210");
		AppPreferences.setString(app(), "profileCityId", "1");
		AppPreferences.setString(app(), "profileCity", "Mumbai");
	}

	/**
	 * Builds the intent a home-screen launcher sends: it resolves MAIN/LAUNCHER within this
	 * package and copies the resolved package and class in as an explicit component.
	 */
	private static Intent launcherIntent() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
		// resolveActivity returns null when no activity declares the launcher filter, and the next
		// line then throws a NullPointerException.
		ResolveInfo info = app().getPackageManager().resolveActivity(launch, 0);
		return launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
	}

	/**
	 * Removes one recorded start and returns its class name, or null when none is left; the newest
	 * start comes back first, so two calls read two starts. The intent must name a component; the
	 * action-only settings intent is read through getNextStartedActivity directly.
	 */
	private static String nextStarted(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void firstLaunchShowsWalkthroughThenCityChoice() {
		// With no saved version, the launcher start opens the walkthrough for a result rather than
		// with a plain start.
		SplashActivity splash = (SplashActivity) Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
		ShadowActivity.IntentForResult walkthrough = shadowOf(splash).getNextStartedActivityForResult();
		assertEquals(TutorialScreenActivity.class.getName(), walkthrough.intent.getComponent().getClassName());
		// The splash marks the timeline tutorial as due with the value 1, which the hub later
		// reads.
		assertEquals(1, AppPreferences.getInt(splash, "is_timeline_tutorial_need_to_show", 0));

		// A RESULT_OK from the walkthrough without any sign-in leads to the city list, and the
		// splash finishes itself.
		shadowOf(splash).receiveResult(walkthrough.intent, Activity.RESULT_OK, null);
		assertEquals(SelectCityActivity.class.getName(), nextStarted(splash));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void firstSignInAndCityOpenOnboardingOnceOverTheHub() {
		// The server must know this phone number and password for the sign-in typed below to
		// succeed.
		server.getStore().signUp("Asha Rao", "9876543210", "secret1", "");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
		ShadowActivity.IntentForResult walkthrough = shadowOf(splash).getNextStartedActivityForResult();
		TutorialScreenActivity tutorial = Robolectric.buildActivity(TutorialScreenActivity.class, walkthrough.intent).setup().get();
		// loginBut starts sign-in for a result; the test builds that screen itself from the
		// recorded intent.
		tutorial.findViewById(R.id.loginBut).performClick();
		ShadowActivity.IntentForResult signInRequest = shadowOf(tutorial).getNextStartedActivityForResult();
		SignInSignUpActivity signIn = Robolectric.buildActivity(SignInSignUpActivity.class, signInRequest.intent).setup().get();
		SignInSignUpActivityTest.type(signIn, R.id.emailID, "9876543210");
		SignInSignUpActivityTest.type(signIn, R.id.password, "secret1");
		signIn.findViewById(R.id.save).performClick();
		// Sign-in finishes only after the server answers asynchronously, so the test polls until
		// it does.
		waitUntil(signIn::isFinishing);
		// Hands results back up the chain in the order Android would: sign-in to the walkthrough,
		// then the walkthrough to the splash.
		shadowOf(tutorial).receiveResult(signInRequest.intent, shadowOf(signIn).getResultCode(), shadowOf(signIn).getResultIntent());
		shadowOf(splash).receiveResult(walkthrough.intent, shadowOf(tutorial).getResultCode(), shadowOf(tutorial).getResultIntent());

		// After a successful sign-in the splash's next start is the city list.
		SelectCityActivity cities = Robolectric.buildActivity(SelectCityActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		((ListView) cities.findViewById(R.id.citySelectList)).performItemClick(null, 1, 1);
		// Tapping the row at position 1 starts the hub; this intent is kept so the hub can be
		// rebuilt later with the same extras.
		Intent hubIntent = shadowOf(cities).getNextStartedActivity();
		TRFDrawerMainActivity hub = Robolectric.buildActivity(TRFDrawerMainActivity.class, hubIntent).setup().get();
		// A first sign-in followed by a city choice makes the hub start onboarding on top of
		// itself.
		Intent onboardingIntent = shadowOf(hub).getNextStartedActivity();
		assertEquals(UserOnboardingHomeActivity.class.getName(), onboardingIntent.getComponent().getClassName());
		UserOnboardingHomeActivity onboarding = Robolectric.buildActivity(UserOnboardingHomeActivity.class, onboardingIntent).setup().get();
		// Add home and work opens the route form with TAG_ROUTE_NAME set to HOME_TO_WORK.
		onboarding.findViewById(R.id.tvAddHomeAndWorkButton).performClick();
		Intent form = shadowOf(onboarding).getNextStartedActivity();
		assertEquals(SaveFavouriteRouteActivity.class.getName(), form.getComponent().getClassName());
		assertEquals("HOME_TO_WORK", form.getStringExtra("TAG_ROUTE_NAME"));
		onboarding.findViewById(R.id.tvSkipButton).performClick();
		// Skip adds a confirmation dialog fragment; idling the main looper commits it so the next
		// line can find it by tag, and tvYes then confirms and finishes onboarding.
		ShadowLooper.idleMainLooper();
		((DialogFragment) onboarding.getSupportFragmentManager().findFragmentByTag("")).getView().findViewById(R.id.tvYes).performClick();
		assertTrue(onboarding.isFinishing());

		// Drains every start recorded so far, so the check after the rebuild cannot read a
		// leftover start from the first hub.
		while (nextStarted(hub) != null) {
			// the screens opened so far
		}
		// Rebuilt from the same intent, the hub starts nothing, which shows that onboarding is
		// shown once.
		TRFDrawerMainActivity again = Robolectric.buildActivity(TRFDrawerMainActivity.class, hubIntent).setup().get();
		assertNull(nextStarted(again));
	}

	@Test
	public void signedInUserWithCityLandsOnHubRouteSearch() {
		signInWithCity();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
		// With a sign-in and a city set, the splash starts the hub and finishes.
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(TRFDrawerMainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		TRFDrawerMainActivity hub = Robolectric.buildActivity(TRFDrawerMainActivity.class, next).setup().get();
		// No landingScreen preference is set here, so the hub lands on route search.
		assertTrue(hub.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MapSearchFragment);
	}

	@Test
	public void laterLaunchWithoutCitySkipsWalkthrough() {
		// A saved version of 1 makes this a later launch: the walkthrough is skipped and, with no
		// city chosen, the city list comes next.
		AppPreferences.setInt(app(), SplashActivity.SAVED_VERSION_KEY, 1);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
		assertEquals(SelectCityActivity.class.getName(), nextStarted(splash));
	}

	@Test
	public void sharedPostLinkShowsThePostOverTheHub() {
		signInWithCity();
		// The post's author is a second user; its generated id goes into the link path below.
		StubStore.User author = server.getStore().signUp("Asha", "9876543211", "secret1", "");
		StubStore.Post post = server.getStore().compose(Long.toString(author.id), "Asha", "Jam at Sion", "19.04,72.86",
				"Sion", "", new ArrayList<String>(), "1", "");
		// The post id sits in the path; the splash fetches that post from the server, hence the
		// wait for it to finish.
		Intent link = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://www.newsfeed.example/timeline/status/" + post.id + "/replies/true"));
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
		waitUntil(splash::isFinishing);

		// the newest start (the post, on top) comes back first, the hub beneath it next
		Intent detail = shadowOf(splash).getNextStartedActivity();
		assertEquals(TRFListDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(TRFDrawerMainActivity.class.getName(), nextStarted(splash));
		// SHARE_DEEP_LINK marks the detail as opened from a link, and the post arrives serialized
		// under TIMELINE_DETAILS.
		assertTrue(detail.getBooleanExtra("SHARE_DEEP_LINK", false));
		TRFSocialTimeline shown = (TRFSocialTimeline) detail.getSerializableExtra("TIMELINE_DETAILS");
		assertTrue(shown.getTextUpdate().contains("Jam at Sion"));
	}

	@Test
	public void firstStartFromASharedPostKeepsTheWalkthrough() {
		StubStore.User author = server.getStore().signUp("Asha", "9876543211", "secret1", "");
		StubStore.Post post = server.getStore().compose(Long.toString(author.id), "Asha", "Jam at Sion", "19.04,72.86",
				"Sion", "", new ArrayList<String>(), "1", "");
		Intent link = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://www.newsfeed.example/timeline/status/" + post.id + "/replies/true"));
		// A start from a link comes first here and must not count as the first launch.
		SplashActivity shared = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
		waitUntil(shared::isFinishing);

		// The launcher start that follows still shows the walkthrough and marks the tutorial as
		// due.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
		ShadowActivity.IntentForResult walkthrough = shadowOf(splash).getNextStartedActivityForResult();
		assertEquals(TutorialScreenActivity.class.getName(), walkthrough.intent.getComponent().getClassName());
		assertEquals(1, AppPreferences.getInt(splash, "is_timeline_tutorial_need_to_show", 0));
	}

	@Test
	public void linkToDeletedPostOpensHubWithMessage() {
		signInWithCity();
		// No post with id 999 was composed in this test, so the lookup by link fails.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.newsfeed.example/timeline/status/999/replies/true"));
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
		waitUntil(splash::isFinishing);
		// The failed lookup becomes a toast, and only the hub is started; the second null check
		// rules out any detail screen.
		assertEquals("This post is no longer available", ShadowToast.getTextOfLatestToast());
		assertEquals(TRFDrawerMainActivity.class.getName(), nextStarted(splash));
		assertNull(nextStarted(splash));
	}

	@Test
	public void sharedLocationLinkOpensHubAtThatPlace() {
		signInWithCity();
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://roadapp.example/app/19.07/72.87"));
		// Confirms that the manifest routes this host and path to the splash, before the test
		// builds the splash directly.
		assertEquals(SplashActivity.class.getName(), app().getPackageManager().resolveActivity(link, 0).activityInfo.name);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
		Intent hub = shadowOf(splash).getNextStartedActivity();
		assertEquals(TRFDrawerMainActivity.class.getName(), hub.getComponent().getClassName());
		// Latitude and longitude come from the last two path segments, e.g. 19.07 then 72.87, and
		// reach the hub in a TRF_DEEP_LINKING under deepLinkExtra.
		TRF_DEEP_LINKING deepLink = (TRF_DEEP_LINKING) hub.getSerializableExtra(AppConstants.deepLinkExtra);
		assertEquals(19.07, deepLink.mapLocation.lat, 1e-9);
		assertEquals(72.87, deepLink.mapLocation.lng, 1e-9);
	}

	/**
	 * Disables both the GPS and the network provider, so that no location source is enabled.
	 */
	private static void locationOff() {
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
	}

	/**
	 * Returns the GPS dialog among the splash's fragments, or null if it was never added.
	 */
	private static GpsUnavailableDialog gpsDialog(SplashActivity splash) {
		for (android.support.v4.app.Fragment f : splash.getSupportFragmentManager().getFragments()) {
			if (f instanceof GpsUnavailableDialog)
				return (GpsUnavailableDialog) f;
		}
		return null;
	}

	@Test
	public void locationOffAsksFirstAndCancelGoesOn() {
		signInWithCity();
		locationOff();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup().get();
		// With location off, the splash shows the dialog and holds back its next screen until the
		// user answers.
		DialogFragment dialog = gpsDialog(splash);
		assertTrue(dialog.getDialog().isShowing());
		assertNull(nextStarted(splash));

		// Cancel lets the splash carry on to the hub.
		dialog.getView().findViewById(R.id.cancel).performClick();
		assertEquals(TRFDrawerMainActivity.class.getName(), nextStarted(splash));
	}

	@Test
	public void locationSettingsThenBackGoesOn() {
		signInWithCity();
		locationOff();
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launcherIntent()).setup();
		SplashActivity splash = controller.get();
		// save opens the system location settings through an action-only intent.
		gpsDialog(splash).getView().findViewById(R.id.save).performClick();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());

		// Walks the lifecycle the way a return from Settings does; on resume the splash starts the
		// hub, and the null check shows it does so only once.
		controller.pause().stop().restart().start().resume();
		assertEquals(TRFDrawerMainActivity.class.getName(), nextStarted(splash));
		assertNull(nextStarted(splash));
	}
}
