/*
 * Robolectric tests of the place picker's saved-tag chips. Setup stores one tag named Gym at POWAI
 * in the local TagStore and then builds SuggestionsActivity, so the flow layout starts with
 * exactly one chip. Each test opens that chip's popup menu with a touch at its right end and
 * invokes a menu item by index: item 0 leads to a rename dialog and item 1 removes the tag. The
 * tests then check the chips and the empty-state view the picker shows.
 */
package com.evnelia.fragments.custom;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evnelia.map.R;
import com.evnelia.map.RouteTestSupport;
import com.evnelia.map.SuggestionsActivity;
import com.garrerel.common.database.TagRecord;
import com.garrerel.common.database.TagStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

/**
 * The saved tag chips of the place picker: the chip's menu renames or deletes the tag.
 */
@RunWith(RobolectricTestRunner.class)
public class TagsFragmentTest extends RouteTestSupport {

	private SuggestionsActivity picker;
	private ViewGroup chips;

	@Before
	public void gymIsTagged() {
		// The device is placed at the BKC coordinates before the picker is built.
		locateAt(BKC_LAT, BKC_LNG);
		TagStore tags = new TagStore(RuntimeEnvironment.getApplication());
		tags.open();
		TagRecord gym = new TagRecord(POWAI);
		gym.setName("Gym");
		// The tag is inserted before buildActivity, so it is already in the store when the picker
		// lays out its chips during setup.
		tags.insert(gym);
		picker = Robolectric.buildActivity(SuggestionsActivity.class, new Intent().putExtra("source", "text")).setup().get();
		chips = (ViewGroup) picker.findViewById(R.id.flowLayout);
	}

	/** Taps the menu icon at the chip's right end and chooses the item. */
	private void chooseFromChipMenu(int item) {
		View chip = chips.getChildAt(0);
		// Only an ACTION_DOWN at x = width - 1, y = 1 is dispatched, with no ACTION_UP after it,
		// so the chip must open its popup on the down event alone.
		chip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, chip.getWidth() - 1, 1, 0));
		MenuItem choice = ShadowPopupMenu.getLatestPopupMenu().getMenu().getItem(item);
		// MenuItem has no public click method, so the item's internal invoke method is called by
		// reflection; it dispatches the choice as a tap on the menu row would.
		ReflectionHelpers.callInstanceMethod(choice, "invoke");
	}

	@Test
	public void renamedTagShowsItsNewName() {
		chooseFromChipMenu(0);
		Dialog rename = ShadowDialog.getLatestDialog();
		// The rename dialog shows the tag's address in a plain TextView, while the name is typed
		// into an EditText.
		assertEquals(POWAI, ((TextView) rename.findViewById(R.id.tagAddress)).getText().toString());
		((EditText) rename.findViewById(R.id.tagName)).setText("Pool");
		rename.findViewById(R.id.save).performClick();

		// A rename must replace the chip rather than add a second one, so the count stays at 1 and
		// that chip carries the new name.
		assertEquals(1, chips.getChildCount());
		assertEquals("Pool", ((TextView) chips.getChildAt(0)).getText().toString());
	}

	@Test
	public void deletedTagLeavesThePicker() {
		chooseFromChipMenu(1);

		assertEquals(0, chips.getChildCount());
		// Deleting the only tag leaves no chips, and the picker must then show its empty-list
		// view.
		assertEquals(View.VISIBLE, picker.findViewById(R.id.empty_list_item).getVisibility());
	}
}
