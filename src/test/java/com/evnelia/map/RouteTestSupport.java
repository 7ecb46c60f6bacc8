package com.evnelia.map;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;

import com.garrerel.common.locationprovider.GarrerelLocationProvider;
import com.garrerel.util.AppUtils;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Steps the route tests share: a fresh GPS fix, the hub on its route search tab, picking a place in
 * the place picker and handing its result back, and waiting for the next screen of a kind.
 */
public abstract class RouteTestSupport extends AppTestSupport {

	/** BKC and Powai Lake, places the Google stand-in knows. */
	protected static final double BKC_LAT = 19.0660, BKC_LNG = 72.8680;
	protected static final String BKC = "Bandra Kurla Complex, Bandra East, Mumbai, Maharashtra, India";
	protected static final String POWAI = "Powai Lake, Powai, Mumbai, Maharashtra, India";

	/**
	 * Nothing is left over from an earlier test in the app's statics: no earlier fix (a move between
	 * cities offers a city change) and no Google route kept for the map screen.
	 */
	@Before
	public void forgetEarlierState() {
		GarrerelLocationProvider.previousLocation = null;
		AppUtils.routes = null;
	}

	/** The device has a GPS fix taken just now at the given place. */
	protected static void locateAt(double lat, double lng) {
		locateAt(lat, lng, System.currentTimeMillis());
	}

	/** The device's last GPS fix is at the given place, taken at the given time. */
	protected static void locateAt(double lat, double lng, long fixTime) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(fixTime);
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		GarrerelLocationProvider.loadLastKnownLocation(app);
	}

	/** The hub last opened, to bring it back to the front. */
	protected ActivityController<TRFDrawerMainActivity> hubController;

	/** The hub, opened with the intent, after its start-up tasks. */
	protected TRFDrawerMainActivity openHub(Intent intent) {
		hubController = Robolectric.buildActivity(TRFDrawerMainActivity.class, intent).setup();
		waitForQueuedTasks();
		return hubController.get();
	}

	/** The user comes back to the hub from the screens it opened. */
	protected void backToHub() {
		hubController.pause().stop().restart().start().resume();
		waitForQueuedTasks();
	}

	/**
	 * Waits until the AsyncTasks queued so far (the hub's look-ups, such as the address of My
	 * Location) have run and handed back their results, so none lands in a later step or test.
	 */
	protected static void waitForQueuedTasks() {
		AtomicBoolean reached = new AtomicBoolean();
		AsyncTask.SERIAL_EXECUTOR.execute(() -> reached.set(true));
		waitUntil(reached::get);
		ShadowLooper.idleMainLooper();
	}

	/** A messaging app that takes shared text (ACTION_SEND) is installed. */
	protected static void installMessenger() {
		ComponentName send = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addActivityIfNotPresent(send);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		try {
			filter.addDataType("text/plain");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new AssertionError(e);
		}
		pm.addIntentFilterForActivity(send, filter);
		IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
		pm.addIntentFilterForActivity(send, main);
	}

	/** The text of the share started last (a chooser over the installed messaging apps). */
	protected static String sharedText() {
		Intent chooser = started(i -> Intent.ACTION_CHOOSER.equals(i.getAction()));
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	protected static SearchRouteFragment fields(TRFDrawerMainActivity hub) {
		return ((MapSearchFragment) hub.getFragmentByTab(TRFDrawerMainActivity.TAB_ROUTE_SEARCH)).searchRouteFragment;
	}

	/** Opens the place picker of the intent, types and taps the first suggestion. */
	protected static SuggestionsActivity pick(Intent pickerIntent, String typed) {
		SuggestionsActivity picker = Robolectric.buildActivity(SuggestionsActivity.class, pickerIntent).setup().get();
		picker.editText.setText(typed);
		waitUntil(() -> picker.listItems.getAdapter() != null && picker.listItems.getAdapter().getCount() > 0);
		picker.listItems.performItemClick(null, 0, 0);
		return picker;
	}

	/** Hands the result of a finished screen to the activity that started it with request. */
	protected static void deliver(Activity starter, Intent request, Activity finished) {
		shadowOf(starter).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/** Waits for the next screen of the type started by any activity, skipping other screens. */
	protected static Intent started(Class<? extends Activity> type) {
		return started(i -> i.getComponent() != null && i.getComponent().getClassName().equals(type.getName()));
	}

	/** Waits for the next started intent that is wanted, skipping others. */
	protected static Intent started(Predicate<Intent> wanted) {
		Intent[] found = new Intent[1];
		waitUntil(() -> {
			Intent next;
			while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (wanted.test(next)) {
					found[0] = next;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Taps the destination field of the hub, picks the typed place and waits for the results. */
	protected Intent searchTo(TRFDrawerMainActivity hub, String typed) {
		fields(hub).toEditText.performClick();
		Intent request = started(SuggestionsActivity.class);
		deliver(hub, request, pick(request, typed));
		return started(RouteResultActivity.class);
	}
}
