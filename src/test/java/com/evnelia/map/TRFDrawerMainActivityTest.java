/*
 * Builds TRFDrawerMainActivity with a signed-in user and a city set before each test. It checks
 * the fragment in content_frame, drawer rows that switch tabs or open screens, Back, results
 * passed to tabs, and the first-run tutorial overlay. It also checks startup work against the
 * server: supported cities, the push token and device registration, the city from location, and
 * the blog page. Robolectric's main looper is paused, so tapDrawerRow, slide and the tutorial
 * helpers advance it by hand to run posted delays and the drawer animation. Server effects are
 * polled with waitUntil because the hub's requests finish asynchronously.
 */
package com.evnelia.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnelia.fragments.custom.TutorialDialogFragment;
import com.garrerel.a.FeedType;
import com.garrerel.b.AppConstants;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.core.TRF_DEEP_LINKING;
import com.garrerel.customWidgets.WebViewFragment;
import com.garrerel.gcm.GCMRegistrationIntentService;
import com.garrerel.gcm.GCMUtils;
import com.garrerel.util.AppUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubStore;

/**
 * The hub: its landing tab, the drawer menu, tab switching and results handed to the tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class TRFDrawerMainActivityTest extends AppTestSupport {

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	@Before
	public void signedInWithCity() {
		// Every test starts signed in with city 1, so the hub opens without redirecting.
		SplashActivityTest.signInWithCity();
	}

	/**
	 * Waits until content_frame holds a fragment, because the landing tab can be added after
	 * setup() returns.
	 */
	private static TRFDrawerMainActivity hub(Intent intent) {
		ActivityController<TRFDrawerMainActivity> controller = Robolectric.buildActivity(TRFDrawerMainActivity.class, intent).setup();
		waitUntil(() -> shown(controller.get()) != null);
		return controller.get();
	}

	static TRFDrawerMainActivity hub() {
		// A plain intent with no deep-link or push extra, so the landing tab follows the
		// landingScreen preference alone.
		return hub(new Intent(app(), TRFDrawerMainActivity.class));
	}

	private static Fragment shown(TRFDrawerMainActivity hub) {
		return hub.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/**
	 * A ListView only has child views for visible rows, so the adapter position is shifted by the
	 * first visible one; e.g. position 2 with first visible 0 is child 2.
	 */
	private static View drawerRow(TRFDrawerMainActivity hub, int position) {
		ListView list = (ListView) hub.findViewById(R.id.drawer_list);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static void tapDrawerRow(TRFDrawerMainActivity hub, int position) {
		ListView list = (ListView) hub.findViewById(R.id.drawer_list);
		// Passes the row view, with the position also used as the id, as a real tap on the row
		// would.
		list.performItemClick(drawerRow(hub, position), position, position);
		// the row's tab or screen is shown 300 ms after the tap
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		// Runs the drawer's closing slide to its end, so the drawer state read afterwards is
		// final.
		slide((DrawerLayout) hub.findViewById(R.id.drawer_layout));
	}

	/** Runs the drawer's slide: its steps are taken on drawing frames, which a test has none of. */
	private static void slide(DrawerLayout drawer) {
		// Twenty steps of 50 ms cover one second; computeScroll moves the drawer's scroller one
		// step each time.
		for (int i = 0; i < 20; i++) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			drawer.computeScroll();
		}
	}

	private static int rowColor(TRFDrawerMainActivity hub, int position) {
		// Row backgrounds are ColorDrawables: the selected row is grey 93 and the others are
		// white.
		return ((ColorDrawable) drawerRow(hub, position).findViewById(R.id.mainLinear).getBackground()).getColor();
	}

	@Test
	public void landsOnRouteSearchWithCityInDrawer() {
		TRFDrawerMainActivity hub = hub();
		assertTrue(shown(hub) instanceof MapSearchFragment);
		// getFragmentByTab returns the very instance that is shown, not a copy.
		assertSame(shown(hub), hub.getFragmentByTab(TRFDrawerMainActivity.TAB_ROUTE_SEARCH));
		assertEquals("Mumbai", ((TextView) hub.findViewById(R.id.tvDrawerCity)).getText().toString());
		// Row 1 is highlighted as the route search tab, while row 0 stays white.
		assertEquals(hub.getResources().getColor(R.color.color_grey_93), rowColor(hub, 1));
		assertEquals(hub.getResources().getColor(R.color.white), rowColor(hub, 0));
	}

	@Test
	public void landingScreenSettingChoosesNewsFeed() {
		// A TIMELINE landing screen makes the hub land on the news feed instead of route search.
		AppPreferences.setString(app(), "landingScreen", FeedType.TIMELINE.toString());
		assertTrue(shown(hub()) instanceof NewsFeedFragment);
	}

	@Test
	public void pushAndDeepLinkChooseTheirTab() {
		AppPreferences.setString(app(), "landingScreen", FeedType.TIMELINE.toString());
		Intent deepLink = new Intent(app(), TRFDrawerMainActivity.class).putExtra(AppConstants.deepLinkExtra, new TRF_DEEP_LINKING());
		// A deep-link extra overrides a TIMELINE landing with route search.
		assertTrue(shown(hub(deepLink)) instanceof MapSearchFragment);

		AppPreferences.setString(app(), "landingScreen", FeedType.SEARCH.toString());
		Intent push = new Intent(app(), TRFDrawerMainActivity.class).putExtra("TIMELINE_SCREEN_SRC", "push");
		// A push source overrides a SEARCH landing with the news feed.
		assertTrue(shown(hub(push)) instanceof NewsFeedFragment);
	}

	@Test
	public void drawerRowShowsItsTab() {
		TRFDrawerMainActivity hub = hub();
		DrawerLayout drawer = (DrawerLayout) hub.findViewById(R.id.drawer_layout);
		// android.R.id.home is the toolbar's menu icon and opens the drawer; slide completes the
		// animation before the check.
		shadowOf(hub).clickMenuItem(android.R.id.home);
		slide(drawer);
		assertTrue(drawer.isDrawerOpen(GravityCompat.START));

		tapDrawerRow(hub, TRFDrawerMainActivity.TAB_PARKING);
		// The tap closes the drawer and replaces the shown fragment, so route search is no longer
		// found by its tab, and the highlight moves from row 1 to row 2.
		assertFalse(drawer.isDrawerOpen(GravityCompat.START));
		assertTrue(shown(hub) instanceof ParkingHomeFragment);
		assertNull(hub.getFragmentByTab(TRFDrawerMainActivity.TAB_ROUTE_SEARCH));
		assertEquals(hub.getResources().getColor(R.color.color_grey_93), rowColor(hub, 2));
		assertEquals(hub.getResources().getColor(R.color.white), rowColor(hub, 1));

		tapDrawerRow(hub, TRFDrawerMainActivity.TAB_BLOG);
		assertTrue(shown(hub) instanceof WebViewFragment);
	}

	@Test
	public void drawerRowOpensItsScreen() {
		TRFDrawerMainActivity hub = hub();
		// Row 5 opens account settings as a separate activity and leaves the shown tab in place.
		tapDrawerRow(hub, 5);
		assertEquals(AccountSettingsActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		assertTrue(shown(hub) instanceof MapSearchFragment);
	}

	@Test
	public void showingTheShownTabKeepsIt() {
		TRFDrawerMainActivity hub = hub();
		Fragment search = shown(hub);
		// Showing the tab that is already shown changes nothing: the same fragment instance is
		// still there after idling.
		hub.showFragment(TRFDrawerMainActivity.TAB_ROUTE_SEARCH);
		ShadowLooper.idleMainLooper();
		assertSame(search, shown(hub));
	}

	@Test
	public void backClosesOpenDrawerFirst() {
		TRFDrawerMainActivity hub = hub();
		DrawerLayout drawer = (DrawerLayout) hub.findViewById(R.id.drawer_layout);
		drawer.openDrawer(GravityCompat.START);
		slide(drawer);
		// The first Back only closes the open drawer; the second Back finishes the hub.
		hub.onBackPressed();
		slide(drawer);
		assertFalse(drawer.isDrawerOpen(GravityCompat.START));
		assertFalse(hub.isFinishing());
		hub.onBackPressed();
		assertTrue(hub.isFinishing());
	}

	@Test
	public void routeResultsClearedHandedToRouteSearch() {
		TRFDrawerMainActivity hub = hub();
		TextView to = (TextView) hub.findViewById(R.id.to_editbox);
		to.setText("Bandra");
		Intent results = new Intent(hub, RouteResultActivity.class);
		// The result for request 6542 goes to the hub, which hands it to route search; that tab
		// clears the destination text typed above.
		hub.startActivityForResult(results, 6542);
		shadowOf(hub).receiveResult(results, 123, null);
		assertEquals("", to.getText().toString());
	}

	@Test
	public void deletedPostResultRemovesItFromFeed() {
		StubStore.User author = server.getStore().signUp("Asha", "9876543211", "secret1", "");
		StubStore.Post post = server.getStore().compose(Long.toString(author.id), "Asha", "Jam at Sion", "19.04,72.86",
				"Sion", "", new ArrayList<String>(), "1", "");
		AppPreferences.setString(app(), "landingScreen", FeedType.TIMELINE.toString());
		TRFDrawerMainActivity hub = hub();
		ListView feed = (ListView) hub.findViewById(R.id.pull_to_refresh_listview);
		// The feed fills from the server asynchronously, so the test polls until the adapter has
		// rows.
		waitUntil(() -> feed.getAdapter() != null && feed.getAdapter().getCount() > 0);
		int before = feed.getAdapter().getCount();

		feed.performItemClick(feed.getChildAt(0), 0, 0);
		Intent detail = shadowOf(hub).getNextStartedActivity();
		assertEquals(TRFListDetailActivity.class.getName(), detail.getComponent().getClassName());
		// A RESULT_OK from the detail screen carrying the post id as text under DELETED_ID removes
		// exactly one row.
		shadowOf(hub).receiveResult(detail, Activity.RESULT_OK, new Intent().putExtra("DELETED_ID", Long.toString(post.id)));
		assertEquals(before - 1, feed.getAdapter().getCount());
	}

	@Test
	public void firstRunTutorialLeadsToNewsFeed() {
		// A value of 1 makes the hub open the tutorial overlay.
		AppPreferences.setInt(app(), "is_timeline_tutorial_need_to_show", 1);
		TRFDrawerMainActivity hub = hub();
		// the overlay lays out its indicators 100 ms after it opens
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		TutorialDialogFragment tutorial = null;
		// Keeps the last matching fragment found among all of the hub's fragments.
		for (Fragment f : hub.getSupportFragmentManager().getFragments()) {
			if (f instanceof TutorialDialogFragment)
				tutorial = (TutorialDialogFragment) f;
		}
		assertTrue(tutorial.getDialog().isShowing());
		// The first child of rlParent is the indicator whose text points to the news feed.
		View indicator = ((ViewGroup) tutorial.getView().findViewById(R.id.rlParent)).getChildAt(0);
		TextView text = (TextView) indicator.findViewById(R.id.tvTutorialText);
		assertEquals("Read live traffic updates from fellow commuters and control room here", text.getText().toString());

		// the overlay stored 2 as it opened; set back, the tap must store it again
		AppPreferences.setInt(app(), "is_timeline_tutorial_need_to_show", 1);
		((ViewGroup) indicator).getChildAt(0).performClick();
		// After 200 ms the tap has switched to the news feed, dismissed the overlay and stored 2
		// again.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertTrue(shown(hub) instanceof NewsFeedFragment);
		assertFalse(tutorial.getDialog() != null && tutorial.getDialog().isShowing());
		assertEquals(2, AppPreferences.getInt(app(), "is_timeline_tutorial_need_to_show", 0));
	}

	/** The tutorial overlay the hub shows, once it has laid out its indicators. */
	private static TutorialDialogFragment builtTutorial(TRFDrawerMainActivity hub) {
		// The one-slot array lets the lambda hand back its find; each poll advances the looper 10
		// ms and accepts the overlay only after rlParent has children.
		TutorialDialogFragment[] found = new TutorialDialogFragment[1];
		waitUntil(() -> {
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			for (Fragment f : hub.getSupportFragmentManager().getFragments())
				if (f instanceof TutorialDialogFragment && f.getView() != null
						&& ((ViewGroup) f.getView().findViewById(R.id.rlParent)).getChildCount() > 0)
					found[0] = (TutorialDialogFragment) f;
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	public void tutorialRecreatedOnRotationLeadsToNewsFeed() {
		AppPreferences.setInt(app(), "is_timeline_tutorial_need_to_show", 1);
		ActivityController<TRFDrawerMainActivity> controller = Robolectric.buildActivity(TRFDrawerMainActivity.class,
				new Intent(app(), TRFDrawerMainActivity.class)).setup();
		builtTutorial(controller.get());

		// recreate() destroys and rebuilds the activity as a rotation does; the rebuilt overlay
		// must still switch to the feed when tapped.
		TRFDrawerMainActivity rotated = controller.recreate().get();
		TutorialDialogFragment tutorial = builtTutorial(rotated);
		View indicator = ((ViewGroup) tutorial.getView().findViewById(R.id.rlParent)).getChildAt(0);
		((ViewGroup) indicator).getChildAt(0).performClick();
		waitUntil(() -> {
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			return shown(rotated) instanceof NewsFeedFragment;
		});
	}

	/** Runs the push token fetch that the hub started, as Android runs a started service. */
	private static void fetchPushToken(TRFDrawerMainActivity hub) {
		// Skips other started services until the push registration service, then creates it and
		// runs one start command with start id 1.
		Intent started = shadowOf(hub).getNextStartedService();
		while (!GCMRegistrationIntentService.class.getName().equals(started.getComponent().getClassName()))
			started = shadowOf(hub).getNextStartedService();
		Robolectric.buildService(GCMRegistrationIntentService.class, started).create().startCommand(0, 1);
	}

	@Test
	public void startRegistersDeviceWithPushTokenAndFetchesCities() {
		// Gives the telephony manager a device id, which the hub registers under.
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		TRFDrawerMainActivity hub = hub();
		// Supported cities are stored as text; the check passes once the server's list, including
		// Pune, has been saved.
		waitUntil(() -> AppPreferences.getString(hub, AppPreferences.keySupportedCities, "").contains("Pune"));
		fetchPushToken(hub);
		// the stand-in hands back a device it knows with what the app sent for it
		waitUntil(() -> !GCMUtils.getRegistrationId(hub).isEmpty() && GCMUtils.getRegistrationId(hub)
				.equals(server.getStore().registerDevice("356938035643809", "", "", null, null).pushId));
		// The registered model is Build.MANUFACTURER and Build.MODEL joined by a single space.
		assertEquals(Build.MANUFACTURER + " " + Build.MODEL, server.getStore().registerDevice("356938035643809", "", "", null, null).model);
	}

	@Test
	public void startWithoutTelephonyIdRegistersUnderAnIdOfItsOwn() {
		TRFDrawerMainActivity hub = hub();
		fetchPushToken(hub);
		// With no telephony id, getDeviceId still gives a non-empty id, and the device is
		// registered under that id.
		String id = AppUtils.getDeviceId(hub);
		assertFalse(id.isEmpty());
		waitUntil(() -> server.getStore().registerDevice(id, "", "", null, null).model.equals(Build.MANUFACTURER + " " + Build.MODEL));
	}

	@Test
	public void startFindsTheCityFromTheLocation() {
		// Resets the city to 0; the first location should end with cityId -1 and the second with
		// 1, each found by a fresh hub.
		AppUtils.cityId = 0;
		RouteTestSupport.locateAt(12.97, 77.59);
		hub();
		waitUntil(() -> AppUtils.cityId == -1);
		RouteTestSupport.locateAt(19.066, 72.868);
		hub();
		waitUntil(() -> AppUtils.cityId == 1);
	}

	@Test
	public void blogTabOpensTheLatestBlogPage() throws Exception {
		StubStore.User author = server.getStore().signUp("Asha", "9876543211", "secret1", "");
		server.getStore().compose(Long.toString(author.id), "Asha", "Signal repair at Sion circle", "19.04,72.86", "Sion", "",
				new ArrayList<String>(), "1", "");
		TRFDrawerMainActivity hub = hub();
		// The hub saves the blog address served by the server in whatsNewUrl, and the tab must
		// load exactly that address.
		waitUntil(() -> AppPreferences.getString(hub, "whatsNewUrl", "").startsWith(server.getBaseUrl()));
		tapDrawerRow(hub, TRFDrawerMainActivity.TAB_BLOG);
		WebView page = (WebView) hub.findViewById(R.id.webView_webViewActivity);
		assertEquals(AppPreferences.getString(hub, "whatsNewUrl", ""), shadowOf(page).getLastLoadedUrl());

		// what the web view shows: the blog page at that address
		HttpURLConnection shown = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
		// Fetches the same address over HTTP to check that it serves HTML with the post's area as
		// the heading and its text.
		assertTrue(shown.getContentType().startsWith("text/html"));
		String html = new String(shown.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(html.contains("<h1>Sion</h1>") && html.contains("Signal repair at Sion circle"));
	}

	@Test
	public void blogTabOfflineSaysNoInternet() {
		TRFDrawerMainActivity hub = hub();
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means offline, so the blog tab starts the error screen titled No
		// Internet instead of loading.
		shadowOf(cm).setActiveNetworkInfo(null);
		tapDrawerRow(hub, TRFDrawerMainActivity.TAB_BLOG);
		Intent error = shadowOf(hub).getNextStartedActivity();
		assertEquals(ErrorScreenActivity.class.getName(), error.getComponent().getClassName());
		assertEquals("No Internet", error.getStringExtra("err_title"));
	}
}
