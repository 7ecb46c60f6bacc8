/*
 * Robolectric tests of the post screen that reach it the way a user does, by tapping the post's
 * row in the news feed, so the screen gets the same intent the feed would build. Each test seeds
 * the stub server's store with users, posts, replies and likes, opens the screen, drives its
 * views, and then checks the screen's views and result and the store. Likes and unlikes are queued
 * by the app and reach the store only after sendQueued() is called. Results from child screens
 * such as sign-in or the composer are handed back by hand with receiveResult, because separately
 * built activities do not pass results to each other.
 */
package com.evnelia.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.garrerel.core.TRFReplies;
import com.garrerel.core.TRFSocialTimeline;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubStore;

/**
 * The post screen (D1-D12), opened from the feed the way a row tap opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class TRFListDetailActivityTest extends FeedTestSupport {

	/** The intent a tap on the post's feed row starts. */
	private Intent tapInFeed(StubStore.Post p) {
		// The main drawer screen loads the feed from the stub server, so the wait below is needed
		// before any rows can be looked up.
		TRFDrawerMainActivity host = Robolectric.buildActivity(TRFDrawerMainActivity.class).setup().get();
		NewsFeedFragment feed = (NewsFeedFragment) host.getFragmentByTab(TRFDrawerMainActivity.TAB_NEWS_FEED);
		waitUntil(() -> feed.listView.getAdapter() != null && feed.listView.getAdapter().getCount() > 0);
		// Rows are matched by comparing each item's source update id with the post id as a string;
		// a post missing from the loaded feed ends in the AssertionError below.
		for (int i = 0; i < feed.listView.getAdapter().getCount(); i++) {
			if (((TRFSocialTimeline) feed.listView.getAdapter().getItem(i)).getSourceUpdateId().equals(Long.toString(p.id))) {
				// getChildAt takes an index among the visible rows, so the first visible position
				// is subtracted from the adapter position; the same index is passed as both
				// position and id.
				feed.listView.performItemClick(feed.listView.getChildAt(i - feed.listView.getFirstVisiblePosition()), i, i);
				// The tap starts the post screen, and the intent it recorded is returned for
				// building that screen.
				return shadowOf(host).getNextStartedActivity();
			}
		}
		throw new AssertionError("post not in the feed");
	}

	/** The post screen for the post, once it has loaded the post's likes. */
	private TRFListDetailActivity open(StubStore.Post p) {
		TRFListDetailActivity detail = Robolectric.buildActivity(TRFListDetailActivity.class, tapInFeed(p)).setup().get();
		// likesList is a static field on the post screen, and the wait polls it until the likes
		// load has set it.
		waitUntil(() -> TRFListDetailActivity.likesList != null);
		return detail;
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.refresh_listview_replies);
	}

	private static int listed(Activity a) {
		// Returns 0 while the list has no adapter, so waits can poll the count before the first
		// load finishes.
		return list(a).getAdapter() == null ? 0 : list(a).getAdapter().getCount();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The view of a reply row as the list lays it out. */
	private static View replyRow(Activity a, int i) {
		ListView list = list(a);
		// A ListView creates its child row views only when it is measured and laid out, so the
		// list is given exact 720 by 2000 pixel bounds before a row is read.
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 2000);
		// The index is a child index; it matches the adapter position because a freshly laid out
		// list starts at its first row.
		return list.getChildAt(i);
	}

	/**
	 * D1: the post with its author, place and type (no photo row for a post without photos), its
	 * replies, and its likes on the other tab.
	 */
	@Test
	public void showsPostRepliesAndLikes() {
		StubStore.User ravi = register("ravi");
		StubStore.Post p = post(ravi, "Jam near Kurla");
		reply(register("mira"), p, "Still stuck here");
		reply(register("omar"), p, "Moving slowly now");
		// The like is stored under a user name and no user id, and it still shows as one like on
		// the likes tab.
		server.getStore().like(Long.toString(p.id), null, "mira");
		TRFListDetailActivity detail = open(p);
		assertEquals("ravi", text(detail, R.id.list_item_text_title));
		assertEquals("Jam near Kurla", text(detail, R.id.list_item_text_child));
		assertEquals("Traffic Jam @", text(detail, R.id.reportType));
		assertEquals("Kurla", text(detail, R.id.reportTypeLoc));
		// The photo strip is hidden because this post was created without photos.
		assertEquals(View.GONE, detail.findViewById(R.id.photosPlaceHolderHorizontal).getVisibility());
		waitUntil(() -> listed(detail) == 2);
		// The label uses the plural "REPLIES" for two replies; the single-reply tests below expect
		// "REPLY".
		assertEquals(" REPLIES (2)", text(detail, R.id.reply_RB));
		assertEquals("Still stuck here", ((TRFReplies) list(detail).getAdapter().getItem(0)).getTextUpdate());

		detail.findViewById(R.id.likes_RB).performClick();
		assertEquals(" USEFUL (1)", text(detail, R.id.likes_RB));
		assertEquals(1, listed(detail));
		// Rows are read through the laid out view here, because the likes tab lists its rows from
		// a different model than the reply items used above.
		assertEquals("mira", ((TextView) replyRow(detail, 0).findViewById(R.id.list_item_text_title)).getText().toString());
	}

	/** D2: like, then unlike; the count follows at once and the server gets both. */
	@Test
	public void likesAndUnlikesPost() {
		StubStore.User asha = signIn("asha");
		StubStore.Post p = post(register("ravi"), "Jam near Kurla");
		TRFListDetailActivity detail = open(p);
		View like = detail.findViewById(R.id.timelinedetail_likes);
		like.performClick();
		// The count and the selected state change right after the click, before sendQueued sends
		// the like to the server.
		assertEquals(" USEFUL (1)", text(detail, R.id.likes_RB));
		assertTrue(like.isSelected());
		sendQueued();
		// Only after the queue is flushed does the store hold the like, under the signed-in user's
		// id.
		assertTrue(p.likes.containsKey(asha.id));

		like.performClick();
		assertEquals(" USEFUL (0)", text(detail, R.id.likes_RB));
		sendQueued();
		assertTrue(p.likes.isEmpty());
	}

	/** D2 for a guest: sign-in first, then the like is made. */
	@Test
	public void likeAsksGuestToSignInFirst() {
		StubStore.Post p = post(register("ravi"), "Jam near Kurla");
		TRFListDetailActivity detail = open(p);
		detail.findViewById(R.id.timelinedetail_likes).performClick();
		// A guest's like does not count at once; it first starts the sign-in screen.
		Intent signIn = shadowOf(detail).getNextStartedActivity();
		assertEquals(TutorialScreenActivity.class.getName(), signIn.getComponent().getClassName());

		// The user signs in before the result is delivered, so the like made on return belongs to
		// that user.
		StubStore.User asha = signIn("asha");
		// Returning OK from sign-in makes the like, and the count then shows 1.
		shadowOf(detail).receiveResult(signIn, Activity.RESULT_OK, new Intent());
		assertEquals(" USEFUL (1)", text(detail, R.id.likes_RB));
		sendQueued();
		assertTrue(p.likes.containsKey(asha.id));
	}

	/** D3: a like on a reply, and its unlike, are the signed-in user's. */
	@Test
	public void likesReply() {
		StubStore.User asha = signIn("asha");
		StubStore.Post p = post(register("ravi"), "Jam near Kurla");
		StubStore.Post r = reply(register("mira"), p, "Still stuck here");
		TRFListDetailActivity detail = open(p);
		waitUntil(() -> listed(detail) == 1);
		// The like button sits inside the reply row view, so the row is laid out first.
		View like = replyRow(detail, 0).findViewById(R.id.likeOnReplyPost);
		like.performClick();
		assertTrue(((TRFReplies) list(detail).getAdapter().getItem(0)).isLiked());
		sendQueued();
		// Exactly one like is recorded, and it is under the signed-in user's id.
		assertEquals(Arrays.asList(asha.id), new ArrayList<Long>(r.likes.keySet()));

		// The row is laid out and read again, so the second click reaches the current row view,
		// and this click takes the like off.
		replyRow(detail, 0).findViewById(R.id.likeOnReplyPost).performClick();
		sendQueued();
		assertTrue(r.likes.isEmpty());
	}

	/** D4: a reply written in the composer reaches the server, tops the reply list and can be liked there. */
	@Test
	public void repliesToPost() {
		StubStore.User asha = signIn("asha");
		StubStore.Post p = post(register("ravi"), "Jam near Kurla");
		TRFListDetailActivity detail = open(p);
		detail.findViewById(R.id.timelinedetail_reply).performClick();
		Intent compose = shadowOf(detail).getNextStartedActivity();
		// The IS_COMPOSE_NEW extra carrying IS_COMPOSE_REPLY puts the composer in reply mode for
		// this post.
		assertEquals("IS_COMPOSE_REPLY", compose.getStringExtra("IS_COMPOSE_NEW"));

		ComposeReport composer = Robolectric.buildActivity(ComposeReport.class, compose).setup().get();
		((EditText) composer.findViewById(R.id.etComposeText)).setText("Take the service road");
		composer.findViewById(R.id.btnPostReport).performClick();
		// Posting is asynchronous; the composer finishes only after it has sent the reply.
		waitUntil(composer::isFinishing);
		assertEquals(1, server.getStore().replies(p).size());
		assertEquals("Take the service road", server.getStore().replies(p).get(0).text);

		// The composer's result code and intent are given back to the post screen, which adds the
		// new reply at the top of its list.
		shadowOf(detail).receiveResult(compose, shadowOf(composer).getResultCode(), shadowOf(composer).getResultIntent());
		assertEquals(" REPLY (1)", text(detail, R.id.reply_RB));
		assertEquals("Take the service road", ((TRFReplies) list(detail).getAdapter().getItem(0)).getTextUpdate());
		// Liking the newly added row shows that the row holds the server's reply.
		replyRow(detail, 0).findViewById(R.id.likeOnReplyPost).performClick();
		sendQueued();
		assertTrue(server.getStore().replies(p).get(0).likes.containsKey(asha.id));
	}

	/** D5, D11: the owner's menu edits the post in the composer; the screen reports the update. */
	@Test
	public void ownerEditsPost() {
		StubStore.User asha = signIn("asha");
		StubStore.Post p = post(asha, "Jam near Kurla");
		TRFListDetailActivity detail = open(p);
		// The inline edit control shows only because the signed-in user wrote this post.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.timelinedetail_edit).getVisibility());
		View menuButton = detail.findViewById(R.id.share);
		menuButton.performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		assertNotNull(menu.getMenu().findItem(R.id.delete));
		// The menu item is handed straight to the screen's click handler instead of through the
		// shadow popup.
		detail.onMenuItemClick(menu.getMenu().findItem(R.id.edit));
		Intent compose = shadowOf(detail).getNextStartedActivity();
		// The composer is told which post to edit through the ReportUpdateId extra.
		assertEquals(Long.toString(p.id), compose.getStringExtra("ReportUpdateId"));

		ComposeReport composer = Robolectric.buildActivity(ComposeReport.class, compose).setup().get();
		EditText field = (EditText) composer.findViewById(R.id.etComposeText);
		// The composer opens already filled with the post's current text.
		assertEquals("Jam near Kurla", field.getText().toString());
		field.setText("Jam cleared near Kurla");
		composer.findViewById(R.id.btnPostReport).performClick();
		// The wait needs the composer finished and the stub post marked deleted, so the edit's
		// server work is done before its result is delivered.
		waitUntil(() -> composer.isFinishing() && p.deleted);

		shadowOf(detail).receiveResult(compose, shadowOf(composer).getResultCode(), shadowOf(composer).getResultIntent());
		assertEquals("Post updated successfully", ShadowToast.getTextOfLatestToast());
		// The screen sets result code 51 for its opener after an edit.
		assertEquals(51, shadowOf(detail).getResultCode());
	}

	/** D11: someone else's post gets the share menu only. */
	@Test
	public void othersPostMenuOnlyShares() {
		signIn("asha");
		TRFListDetailActivity detail = open(post(register("ravi"), "Jam near Kurla"));
		// Posts by other users do not show the delete control.
		assertEquals(View.GONE, detail.findViewById(R.id.timelinedetail_delete).getVisibility());
		detail.findViewById(R.id.share).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		assertNotNull(menu.getMenu().findItem(R.id.sharemenu));
		// The popup holds the share item and no delete item.
		assertNull(menu.getMenu().findItem(R.id.delete));
	}

	/** D6: the owner deletes the post; the screen closes and names it for the feed. */
	@Test
	public void ownerDeletesPost() {
		StubStore.Post p = post(signIn("asha"), "Jam near Kurla");
		TRFListDetailActivity detail = open(p);
		detail.findViewById(R.id.timelinedetail_delete).performClick();
		// The delete goes to the server asynchronously, and the screen finishes once it is done.
		waitUntil(detail::isFinishing);
		assertTrue(p.deleted);
		assertEquals("Post deleted Successfully", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		// The deleted post's id is sent back under DELETED_ID so the screen that opened the post
		// can act on it.
		assertEquals(Long.toString(p.id), shadowOf(detail).getResultIntent().getStringExtra("DELETED_ID"));
	}

	/** D7: the writer of a reply deletes it; the list is loaded again without it. */
	@Test
	public void ownerDeletesReply() {
		StubStore.User asha = signIn("asha");
		StubStore.Post p = post(register("ravi"), "Jam near Kurla");
		StubStore.Post mine = reply(asha, p, "Take the service road");
		reply(register("mira"), p, "Still stuck here");
		TRFListDetailActivity detail = open(p);
		waitUntil(() -> listed(detail) == 2);
		// Row 0 is the signed-in user's own reply, the first one written, so its delete button is
		// shown.
		View delete = replyRow(detail, 0).findViewById(R.id.deleteReplyItem);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		// After the delete the list is loaded again from the server, so its count drops from 2 to
		// 1.
		waitUntil(() -> listed(detail) == 1);
		assertTrue(mine.deleted);
		assertEquals("Still stuck here", ((TRFReplies) list(detail).getAdapter().getItem(0)).getTextUpdate());
		// The tab label is rebuilt from the new count and uses the singular form.
		assertEquals(" REPLY (1)", text(detail, R.id.reply_RB));
	}

	/** D7: another's reply shows no delete button; a delete sent for it anyway is refused. */
	@Test
	public void othersReplyCannotBeDeleted() {
		signIn("asha");
		StubStore.Post p = post(register("ravi"), "Jam near Kurla");
		StubStore.Post theirs = reply(register("mira"), p, "Still stuck here");
		TRFListDetailActivity detail = open(p);
		waitUntil(() -> listed(detail) == 1);
		View delete = replyRow(detail, 0).findViewById(R.id.deleteReplyItem);
		assertEquals(View.GONE, delete.getVisibility());
		// performClick runs the click listener even on a view that is gone, so the delete request
		// is made anyway.
		delete.performClick();
		// The refusal arrives asynchronously as a toast, and the wait polls for it.
		waitUntil(() -> "You can delete only your own updates".equals(ShadowToast.getTextOfLatestToast()));
		// The reply is still there in the store after the refusal.
		assertFalse(theirs.deleted);
	}

	/** D8: share sends the type, place, text and the post's link. */
	@Test
	public void sharesPost() {
		// A share target is installed first so the share intent has somewhere to go.
		shareAppInstalled();
		StubStore.Post p = post(register("ravi"), "Jam near Kurla");
		TRFListDetailActivity detail = open(p);
		ViewGroup buttons = (ViewGroup) detail.findViewById(R.id.composeBoxLL);
		// The share button is the third child of the composer button row.
		buttons.getChildAt(2).performClick();
		String shared = sharedText(shadowOf(detail).getNextStartedActivity());
		// The text starts with author, type and place, then the post text; the part after it is
		// not fixed.
		assertTrue(shared, shared.startsWith("ravi: Traffic Jam @Kurla, Jam near Kurla, "));
		// The text ends with a link built from the post id.
		assertTrue(shared, shared.endsWith(" , Information provided by www.roadwise.example/timeline/status/" + p.id + "/replies/true"));
	}

	/** D9: the place opens the map at the post. */
	@Test
	public void showsPostOnMap() {
		StubStore.Post p = post(register("ravi"), "Jam near Kurla");
		TRFListDetailActivity detail = open(p);
		detail.findViewById(R.id.reportTypeLoc).performClick();
		Intent map = shadowOf(detail).getNextStartedActivity();
		assertEquals(TRFMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("Kurla", map.getStringExtra("TRF_REPORT_LOC"));
		// This traffic jam post is sent to the map as report type 1, with its place and
		// coordinates.
		assertEquals(1, map.getIntExtra("REPORT_TYPE", -1));
		assertNotNull(map.getParcelableExtra("TRF_LAT_LNG"));
	}

	/** D10: the post's photos show, and a photo opens the viewer on that photo. */
	@Test
	public void showsPhotosThatOpenTheViewer() throws Exception {
		StubStore.User ravi = register("ravi");
		ArrayList<String> photos = new ArrayList<String>(Arrays.asList(photo("a.png"), photo("b.png")));
		// The post is made directly in the store so it can carry photo URLs, which the post helper
		// does not take.
		StubStore.Post p = server.getStore().compose(Long.toString(ravi.id), "ravi", "Water on the road|Kurla", "19.0760,72.8777", "Kurla", "",
				photos, "4", "");
		TRFListDetailActivity detail = open(p);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.photosPlaceHolderHorizontal).getVisibility());
		// Photos load asynchronously; the first image view gets a drawable once its photo arrives.
		waitUntil(() -> ((ImageView) detail.findViewById(R.id.photosVerticalOne)).getDrawable() != null);
		detail.findViewById(R.id.photosVerticalThree).performClick();
		Intent viewer = shadowOf(detail).getNextStartedActivity();
		assertEquals(TRFImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
		// The viewer gets the post's full photo list in its stored order.
		assertEquals(photos, viewer.getStringArrayListExtra("TIMELINE_IMGURL"));
		// Tapping the third photo view sends 2 as the count extra, which the viewer uses as the
		// page to open on.
		assertEquals(2, viewer.getIntExtra("TIMELINE_IMGURL_COUNT", -1));
	}

	/** D12: back hands the counts and the like state to the screen that opened the post. */
	@Test
	public void backReturnsCounts() {
		StubStore.User asha = signIn("asha");
		StubStore.Post p = post(register("ravi"), "Jam near Kurla");
		reply(register("mira"), p, "Still stuck here");
		// The like is stored under the signed-in user's id, so the screen's like state starts out
		// selected.
		server.getStore().like(Long.toString(p.id), Long.toString(asha.id), null);
		TRFListDetailActivity detail = open(p);
		// The wait lets the replies load finish, so the reply count is in place before going back.
		waitUntil(() -> listed(detail) == 1);
		detail.onBackPressed();
		Intent result = shadowOf(detail).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		// Counts come back as strings under the "Reply Count" and "Like Count" keys.
		assertEquals("1", result.getStringExtra("Reply Count"));
		assertEquals("1", result.getStringExtra("Like Count"));
		assertTrue(result.getBooleanExtra("LIKE_STATE", false));
	}
	/** D1 empty and offline: a post without replies invites the first one; offline says so. */
	@Test
	public void noRepliesAndOfflineStates() {
		StubStore.Post p = post(register("ravi"), "Jam near Kurla");
		// The same tap intent is used twice, once online and once offline, so both screens open on
		// the same post.
		Intent tap = tapInFeed(p);
		TRFListDetailActivity detail = Robolectric.buildActivity(TRFListDetailActivity.class, tap).setup().get();
		// The wait needs both the prompt text and the empty view, because the replies load sets
		// them asynchronously.
		waitUntil(() -> "Be the first one to reply".equals(text(detail, R.id.tvFirstToReply))
				&& detail.findViewById(R.id.empty_list_item).getVisibility() == View.VISIBLE);
		assertEquals("Be the first one to reply", text(detail, R.id.tvFirstToReply));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.empty_list_item).getVisibility());

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the replies load does not go to the server, and the prompt shows
		// the no-connection message instead.
		shadowOf(cm).setActiveNetworkInfo(null);
		TRFListDetailActivity offline = Robolectric.buildActivity(TRFListDetailActivity.class, tap).setup().get();
		waitUntil(() -> app.getString(R.string.COULDNOT_DETECT_NET_CONNECTION_PLS_CHECK).equals(text(offline, R.id.tvFirstToReply)));
		assertEquals(app.getString(R.string.COULDNOT_DETECT_NET_CONNECTION_PLS_CHECK), text(offline, R.id.tvFirstToReply));
	}
}
