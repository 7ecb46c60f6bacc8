/*
 * Opens SuggestionsActivity the way a route field does, then drives its text box, search key,
 * recent list, tag chips and My Location button. It reads the chosen place from the result the
 * picker finishes with. Every test starts with a fresh fix at BKC, and autocomplete rows and place
 * ids come from the server the test base runs. Tags are written into TagStore before the picker
 * opens. picked checks the shared outcome of a pick.
 */
package com.evnelia.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import com.garrerel.common.adapter.AutocompleteItem;
import com.garrerel.common.database.TagRecord;
import com.garrerel.common.database.TagStore;
import com.garrerel.core.TRF_GOOGLE_TEXTBOX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The place picker: suggestions for typed text (the Google autocomplete stand-in), the search key,
 * recent places, saved tags and "My Location".
 */
@RunWith(RobolectricTestRunner.class)
public class SuggestionsActivityTest extends RouteTestSupport {

	/**
	 * Serves as both a saved tag's address and the expected description of the first autocomplete
	 * row, which is how that row picks up the tag.
	 */
	private static final String CST = "Chhatrapati Shivaji Terminus, Fort, Mumbai, Maharashtra, India";

	@Before
	public void atBkc() {
		// The My Location test depends on this fix being current when the picker opens.
		locateAt(BKC_LAT, BKC_LNG);
	}

	private static Intent fromRouteField() {
		return new Intent(RuntimeEnvironment.getApplication(), SuggestionsActivity.class).putExtra("source", "text");
	}

	private static SuggestionsActivity open() {
		return Robolectric.buildActivity(SuggestionsActivity.class, fromRouteField()).setup().get();
	}

	/**
	 * Result code 1, not RESULT_OK (-1), marks a pick; the place is a serialized
	 * TRF_GOOGLE_TEXTBOX under areaName.
	 */
	private static TRF_GOOGLE_TEXTBOX picked(SuggestionsActivity picker) {
		assertTrue(picker.isFinishing());
		assertEquals(1, shadowOf(picker).getResultCode());
		return (TRF_GOOGLE_TEXTBOX) shadowOf(picker).getResultIntent().getSerializableExtra("areaName");
	}

	/**
	 * Writes the tag straight into the app's tag database; callers do this before open(), so the
	 * picker sees it when it is created.
	 */
	private static void saveTag(String name, String address) {
		TagStore tags = new TagStore(RuntimeEnvironment.getApplication());
		tags.open();
		TagRecord tag = new TagRecord(address);
		tag.setName(name);
		tags.insert(tag);
	}

	@Test
	public void suggestionOfATaggedAddressIsPickedWithItsTag() {
		saveTag("Office", CST);
		SuggestionsActivity picker = open();

		picker.editText.setText("Chhatrapati");
		// Typing starts an autocomplete request, and the list becomes visible only once rows have
		// arrived.
		waitUntil(() -> picker.listItems.getVisibility() == View.VISIBLE);
		AutocompleteItem row = (AutocompleteItem) picker.listItems.getAdapter().getItem(0);
		assertEquals(CST, row.getDescription());
		// A row whose description equals a tag's address shows the tag name with a trailing dash,
		// e.g. Office-.
		assertEquals("Office-", row.getTag());
		picker.listItems.performItemClick(null, 0, 0);

		TRF_GOOGLE_TEXTBOX place = picked(picker);
		// The pick carries the plain tag name without the dash, plus the server's place id.
		assertEquals("Office", place.tag);
		assertEquals(CST, place.googleName);
		assertEquals("stub-place-cst", place.placeId);
	}

	@Test
	public void pickedPlaceIsAmongTheRecentsNextTime() {
		// A completed pick of Powai is stored as a recent place for the next picker.
		pick(fromRouteField(), "Powai");

		SuggestionsActivity picker = open();
		ListView recents = (ListView) picker.findViewById(R.id.listItems_recentSearch);
		// The most recent pick heads the recents list.
		assertEquals(POWAI, recents.getAdapter().getItem(0));
		recents.performItemClick(null, 0, 0);

		assertEquals("stub-place-powai", picked(picker).placeId);
	}

	@Test
	public void searchKeyAcceptsAKnownAreaAndSuggestsForOthers() {
		SuggestionsActivity picker = open();
		picker.editText.setText("Powai");
		// The search key with a known area name finishes the picker straight away and sets
		// isValidateAreaUsed.
		picker.editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitUntil(picker::isFinishing);
		TRF_GOOGLE_TEXTBOX place = picked(picker);
		assertEquals("Powai", place.googleName);
		assertTrue(place.isValidateAreaUsed);

		SuggestionsActivity other = open();
		other.editText.setText("Powai Lake Road");
		waitUntil(() -> other.listItems.getVisibility() == View.VISIBLE);
		// For text that is not a known area, the search key refreshes the suggestions instead, and
		// My Location is hidden while they show.
		other.editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitUntil(() -> other.listItems.getVisibility() == View.VISIBLE
				&& "Powai Lake, Powai".equals(((AutocompleteItem) other.listItems.getAdapter().getItem(0)).getDescription()));
		assertEquals(View.GONE, other.myLocationButton.getVisibility());
	}

	@Test
	public void myLocationNeedsAFreshFix() {
		SuggestionsActivity picker = open();
		picker.myLocationButton.performClick();
		assertEquals("My Location", picked(picker).tag);

		// A fix that is one hour old (3600 × 1000 ms) is refused with a toast and leaves no
		// result.
		locateAt(BKC_LAT, BKC_LNG, System.currentTimeMillis() - 3600 * 1000);
		SuggestionsActivity stale = open();
		stale.myLocationButton.performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("We could not get your latest location"));
		assertNull(shadowOf(stale).getResultIntent());
	}

	@Test
	public void unreachableServerShowsTheNoInternetScreen() {
		SuggestionsActivity picker = open();
		// Stopping the server before typing makes the autocomplete request fail.
		server.stop();

		picker.editText.setText("Powai");

		// The failure starts the error screen with the no-internet title; afterwards the loader
		// hides and no list is shown.
		Intent error = started(ErrorScreenActivity.class);
		assertEquals(com.garrerel.b.AppConstants.noInternetMessage, error.getStringExtra("err_title"));
		waitUntil(() -> picker.loader.getVisibility() != View.VISIBLE);
		assertEquals(View.GONE, picker.listItems.getVisibility());
	}

	@Test
	public void savedTagChipPicksItsPlace() {
		saveTag("Gym", POWAI);
		SuggestionsActivity picker = open();
		ViewGroup chips = (ViewGroup) picker.findViewById(R.id.flowLayout);
		View chip = chips.getChildAt(0);

		// The chip reacts to a raw ACTION_DOWN at (1, 1), dispatched here instead of a
		// performClick.
		chip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));

		TRF_GOOGLE_TEXTBOX place = picked(picker);
		assertEquals("Gym", place.tag);
		assertEquals(POWAI, place.googleName);
	}
}
