/*
 * Robolectric test that stores a tag named "Gym" first, then opens the save-tag dialog from the
 * destination field's star after a search to Powai. A blank name must put an error on the name
 * field. The name "gym" must show a toast while the dialog stays open, the store still holds one
 * tag and the destination text is untouched.
 */
package com.evnelia.fragments.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.evnelia.map.R;
import com.evnelia.map.RouteTestSupport;
import com.evnelia.map.SearchRouteFragment;
import com.evnelia.map.TRFDrawerMainActivity;
import com.garrerel.common.database.TagRecord;
import com.garrerel.common.database.TagStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * "Add Favourite Location" from a route field's star: a name is needed, and a name already taken
 * (in any case) is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveTagDialogFragmentTest extends RouteTestSupport {

	@Test
	public void blankOrTakenNameIsRefused() {
		locateAt(BKC_LAT, BKC_LNG);
		TagStore tags = new TagStore(RuntimeEnvironment.getApplication());
		tags.open();
		TagRecord gym = new TagRecord("Dadar Station, Dadar West, Mumbai, Maharashtra, India");
		gym.setName("Gym");
		// The tag is written through a separate store instance before the hub opens, so the dialog
		// meets a name that is already taken.
		tags.insert(gym);
		TRFDrawerMainActivity hub = openHub(new Intent());
		searchTo(hub, "Powai");
		SearchRouteFragment fields = fields(hub);

		fields.destinationTagButton.performClick();
		// The dialog fragment appears some time after the click, so the test waits for it before
		// looking it up.
		waitUntil(() -> fields.getFragmentManager().findFragmentByTag("") != null);
		DialogFragment dialog = (DialogFragment) fields.getFragmentManager().findFragmentByTag("");
		EditText name = (EditText) dialog.getView().findViewById(R.id.tagName);
		name.setText("  ");
		dialog.getView().findViewById(R.id.save).performClick();
		assertNotNull(name.getError());

		name.setText("gym");
		dialog.getView().findViewById(R.id.save).performClick();

		assertEquals("Tag already exist", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.getDialog().isShowing());
		assertEquals(1, tags.getAll().size());
		assertEquals(POWAI, fields.toEditText.getText().toString());
	}
}
