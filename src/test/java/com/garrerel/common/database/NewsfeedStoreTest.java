/*
 * Tests TimelineStore's static methods, each taking the context, as the notifications list uses
 * them. storeTimeline saves a post, and getTimelines lists posts newest first. getUnreadCount
 * counts unseen posts and getCount counts all posts. clearStore marks every post seen,
 * removeString marks one read by update id, and clearAll deletes them all.
 */
package com.garrerel.common.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garrerel.core.TRFSocialTimeline;
import com.garrerel.core.TRF_LATLNG;
import com.garrerel.parking.TimelineStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The notifications list: pushed posts kept in newsfeedTable, through TimelineStore as the push
 * service and the notifications screen use it.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsfeedStoreTest {

	private Context context;

	@Before
	public void getContext() {
		context = RuntimeEnvironment.getApplication();
	}

	/**
	 * Stores one post with the given update id and text. Every post shares the same timestamp,
	 * location, pair of image URLs and activity type.
	 */
	private void storePost(String updateId, String text) {
		TRFSocialTimeline post = new TRFSocialTimeline();
		post.setSourceUpdateId(updateId);
		post.setTextUpdate(text);
		post.setPostedOn("2024-05-01 10:00:00");
		post.setLoc(new TRF_LATLNG(19.08, 72.87));
		post.setImgUrl(new ArrayList<String>(Arrays.asList("http://127.0.0.1/a.jpg", "http://127.0.0.1/b.jpg")));
		post.setActivityType(1);
		TimelineStore.storeTimeline(post, context);
	}

	@Test
	public void pushedPostsAreListedNewestFirstAndUnseen() {
		storePost("11", "Jam ahead");
		storePost("12", "Road clear");
		// Post 12 was stored last and comes first. Post 11, at index 1, reads back its location
		// and second image URL intact.
		List<TRFSocialTimeline> posts = TimelineStore.getTimelines(context);
		assertEquals("12", posts.get(0).getSourceUpdateId());
		assertEquals("Jam ahead", posts.get(1).getTextUpdate());
		assertEquals(72.87, posts.get(1).getLoc().lng, 1e-9);
		assertEquals("http://127.0.0.1/b.jpg", posts.get(1).getImgUrl().get(1));
		assertEquals(1, posts.get(1).getActivityType());
		// Both posts are unread right after storing.
		assertEquals(2, TimelineStore.getUnreadCount(context));
	}

	@Test
	public void openingTheListMarksAllSeen() {
		storePost("11", "Jam ahead");
		// clearStore marks posts seen without deleting them, so the unread count drops to 0 while
		// the count stays 1.
		TimelineStore.clearStore(context);
		assertEquals(0, TimelineStore.getUnreadCount(context));
		assertEquals(1, TimelineStore.getCount(context));
	}

	@Test
	public void tappedPostIsMarkedRead() {
		storePost("11", "Jam ahead");
		storePost("12", "Road clear");
		// removeString is given update id 11 and marks that post read. Post 12 stays unread at
		// index 0.
		TimelineStore.removeString("11", context);
		List<TRFSocialTimeline> posts = TimelineStore.getTimelines(context);
		assertFalse(posts.get(0).isPostRead());
		assertTrue(posts.get(1).isPostRead());
	}

	@Test
	public void clearAllEmptiesTheList() {
		storePost("11", "Jam ahead");
		// Unlike clearStore, clearAll deletes the rows.
		TimelineStore.clearAll(context);
		assertTrue(TimelineStore.getTimelines(context).isEmpty());
	}
}
