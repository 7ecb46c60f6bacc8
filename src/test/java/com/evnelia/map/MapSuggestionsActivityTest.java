/*
 * Drives the map's place picker with the device placed at BKC. Typing shows suggestions ending in
 * a "My Location" row. Tapping a row or pressing the search key finishes the picker with the
 * chosen area, and the toolbar's up button closes it.
 */
package com.evnelia.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.ListAdapter;

import com.garrerel.common.adapter.AutocompleteItem;
import com.garrerel.core.TRF_GOOGLE_TEXTBOX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The map's place picker: suggestions with a "My Location" row, the search key, and its back button.
 */
@RunWith(RobolectricTestRunner.class)
public class MapSuggestionsActivityTest extends RouteTestSupport {

	@Before
	public void atBkc() {
		locateAt(BKC_LAT, BKC_LNG);
	}

	private static MapSuggestionsActivity open() {
		return Robolectric.buildActivity(MapSuggestionsActivity.class, new Intent()).setup().get();
	}

	private static String returned(MapSuggestionsActivity picker) {
		assertTrue(picker.isFinishing());
		// Every path that hands back a place is expected to finish with result code 3. The place
		// is put under "areaName" as a serialized TRF_GOOGLE_TEXTBOX, whose googleName is
		// returned.
		assertEquals(3, shadowOf(picker).getResultCode());
		return ((TRF_GOOGLE_TEXTBOX) shadowOf(picker).getResultIntent().getSerializableExtra("areaName")).googleName;
	}

	@Test
	public void typedTextOffersPlacesAndMyLocation() {
		MapSuggestionsActivity picker = open();

		picker.searchEditText.setText("Gateway");
		waitUntil(() -> picker.suggestionList.getVisibility() == View.VISIBLE);
		ListAdapter rows = picker.suggestionList.getAdapter();
		// "My Location" is checked as the last row, so position 0, tapped below, is the first
		// place suggestion.
		assertEquals("My Location", ((AutocompleteItem) rows.getItem(rows.getCount() - 1)).getTag());
		picker.suggestionList.performItemClick(null, 0, 0);

		assertEquals("Gateway of India, Colaba, Mumbai, Maharashtra, India", returned(picker));
	}

	@Test
	public void searchKeyReturnsAKnownArea() {
		MapSuggestionsActivity picker = open();
		picker.searchEditText.setText("Powai");

		picker.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

		// The search key's lookup may finish the picker later, so the test waits before reading
		// the result.
		waitUntil(picker::isFinishing);
		assertEquals("Powai", returned(picker));
	}

	@Test
	public void backButtonLeaves() {
		MapSuggestionsActivity picker = open();
		Toolbar toolbar = (Toolbar) picker.findViewById(R.id.toolbar);

		// The up button has no id here; it is found as the toolbar's ImageButton child and
		// clicked.
		for (int i = 0; i < toolbar.getChildCount(); i++)
			if (toolbar.getChildAt(i) instanceof ImageButton)
				toolbar.getChildAt(i).performClick();

		assertTrue(picker.isFinishing());
	}
}
