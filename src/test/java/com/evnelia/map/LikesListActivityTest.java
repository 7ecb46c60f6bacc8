/*
 * Records a like of post 5001 by one new user on the test server, then opens the likes list for a
 * timeline item carrying that id. The test waits for the list's adapter and expects exactly that
 * liker, with the empty-list view hidden.
 */
package com.evnelia.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garrerel.core.TRFSocialTimeline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubStore;

/**
 * Who found a post useful.
 */
@RunWith(RobolectricTestRunner.class)
public class LikesListActivityTest extends AppTestSupport {

	@Test
	public void likersOfThePostAreListed() {
		StubStore.User meera = server.getStore().signUp("Meera Shah", "9123456789", "secret1", "");
		server.getStore().like("5001", Long.toString(meera.id), "");
		// Clears the shared static list so that the rows shown come from this run and not from a
		// list left by an earlier test.
		LikesListActivity.likesList = null;
		TRFSocialTimeline post = new TRFSocialTimeline();
		post.setSourceUpdateId("5001");
		LikesListActivity a = Robolectric.buildActivity(LikesListActivity.class, new Intent().putExtra("likes", post)).setup().get();

		ListView list = a.findViewById(R.id.refresh_listview);
		waitUntil(() -> list.getAdapter() != null);
		// Robolectric does not lay out list rows by itself; populateItems builds the child views
		// so getChildAt(0) exists.
		shadowOf(list).populateItems();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Meera Shah", ((TextView) list.getChildAt(0).findViewById(R.id.list_item_text_title)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.empty_list_item).getVisibility());
	}
}
