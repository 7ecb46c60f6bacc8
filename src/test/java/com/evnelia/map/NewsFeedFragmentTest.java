package com.evnelia.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.evnelia.fragments.custom.ChangeCityFragment;
import com.evnelia.fragments.custom.NewsfeedFilterDialog;
import com.garrerel.b.AppConstants;
import com.garrerel.common.database.AppPreferences;
import com.garrerel.common.database.FailedOperationStore;
import com.garrerel.common.locationprovider.GarrerelLocationProvider;
import com.garrerel.core.TRFSocialTimeline;
import com.garrerel.core.TraffLocation;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubStore;

/**
 * The news feed tab (N1-N9) hosted by the drawer, against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedFragmentTest extends FeedTestSupport {

	private TRFDrawerMainActivity host;

	private NewsFeedFragment openFeed(int expectedRows) {
		host = Robolectric.buildActivity(TRFDrawerMainActivity.class).setup().get();
		NewsFeedFragment feed = (NewsFeedFragment) host.getFragmentByTab(TRFDrawerMainActivity.TAB_NEWS_FEED);
		waitUntil(() -> rows(feed) == expectedRows && pagesDone(feed));
		return feed;
	}

	/**
	 * The list is laid out and no page is loading: a list that shows its last row has started its
	 * page, and that page has landed.
	 */
	private static boolean pagesDone(NewsFeedFragment feed) {
		ListView list = feed.listView;
		if (rows(feed) > 0 && (list.getChildCount() == 0
				|| list.getLastVisiblePosition() == rows(feed) - 1 && feed.scrollMark != rows(feed)))
			return false;
		return pageLanded(feed);
	}

	private static boolean pageLanded(NewsFeedFragment feed) {
		AsyncTask<?, ?, ?> task = pageTask(feed);
		return task == null || task.getStatus() == AsyncTask.Status.FINISHED;
	}

	/** The feed's last load-more page. */
	private static AsyncTask<?, ?, ?> pageTask(NewsFeedFragment feed) {
		try {
			Field field = NewsFeedFragment.class.getDeclaredField("loadMoreTask");
			field.setAccessible(true);
			return (AsyncTask<?, ?, ?>) field.get(feed);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** No test ends with a page still in flight. */
	@After
	public void noPageInFlight() {
		if (host != null) {
			NewsFeedFragment feed = (NewsFeedFragment) host.getFragmentByTab(TRFDrawerMainActivity.TAB_NEWS_FEED);
			waitUntil(() -> pageLanded(feed));
		}
	}

	private static int rows(NewsFeedFragment feed) {
		return feed.listView.getAdapter() == null ? 0 : feed.listView.getAdapter().getCount();
	}

	private static TRFSocialTimeline row(NewsFeedFragment feed, int i) {
		return (TRFSocialTimeline) feed.listView.getAdapter().getItem(i);
	}

	private static String text(NewsFeedFragment feed, int i) {
		return row(feed, i).getTextUpdate().split("\\|")[0];
	}

	/** The card view of a row, laid out by the list. */
	private static View card(NewsFeedFragment feed, int i) {
		ListView list = feed.listView;
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	/** N1: the feed shows the posts near the city centre, newest first. */
	@Test
	public void loadsFeed() {
		NewsFeedFragment feed = openFeed(2);
		assertEquals("Road work near the station, expect delays", text(feed, 0));
		assertEquals("Dadar West", ((TextView) card(feed, 0).findViewById(R.id.reportTypeLoc)).getText().toString());
		assertEquals("Traffic Desk", ((TextView) card(feed, 1).findViewById(R.id.list_item_text_title)).getText().toString());
	}

	/** N1: a post's photo, asked for under its sized name, shows on the card. */
	@Test
	public void cardShowsPhoto() throws Exception {
		StubStore.User ravi = register("ravi");
		server.getStore().compose(Long.toString(ravi.id), "ravi", "Water on the road|Kurla", "19.0760,72.8777", "Kurla", "",
				new ArrayList<String>(Arrays.asList(photo("jam.png"))), "4", "");
		NewsFeedFragment feed = openFeed(3);
		waitUntil(() -> ((ImageView) card(feed, 0).findViewById(R.id.photosVerticalOne)).getDrawable() != null);
	}

	/** N2: reaching the end of the list loads the next, older page below it. */
	@Test
	public void pagesOlderPosts() {
		StubStore.User asha = signIn("asha");
		for (int i = 1; i <= 11; i++)
			post(asha, "Update " + i);
		NewsFeedFragment feed = openFeed(10);
		assertEquals("Update 11", text(feed, 0));
		feed.listView.setSelection(9);
		waitUntil(() -> rows(feed) == 13);
		assertEquals("Update 2", text(feed, 9));
		assertEquals("Update 1|Kurla", row(feed, 10).getTextUpdate());
		assertEquals("Traffic Desk", row(feed, 12).getUsername());
	}

	/** N2: an older post the user liked before someone else still shows as liked. */
	@Test
	public void olderPageKeepsOwnLikeBeforeOthers() {
		StubStore.User asha = signIn("asha");
		StubStore.Post first = post(asha, "Update 1");
		for (int i = 2; i <= 11; i++)
			post(asha, "Update " + i);
		server.getStore().like(Long.toString(first.id), Long.toString(asha.id), "asha");
		server.getStore().like(Long.toString(first.id), Long.toString(register("ravi").id), "ravi");
		NewsFeedFragment feed = openFeed(10);
		feed.listView.setSelection(9);
		waitUntil(() -> rows(feed) == 13);
		assertEquals("Update 1|Kurla", row(feed, 10).getTextUpdate());
		assertTrue(row(feed, 10).isLiked());
	}

	/** N3: three letters search the feed; the cancel button brings the whole feed back. */
	@Test
	public void searchesFeed() {
		NewsFeedFragment feed = openFeed(2);
		feed.searchBox.setText("station");
		waitUntil(() -> rows(feed) == 1);
		assertEquals("Road work near the station, expect delays", text(feed, 0));
		feed.rootView.findViewById(R.id.cancel_edit_button).performClick();
		waitUntil(() -> rows(feed) == 2);
	}

	/** N3: while a search awaits its answer (here: no connection), the list still shown pages no more. */
	@Test
	public void noPageWhileSearchAwaitsAnswer() {
		NewsFeedFragment feed = openFeed(2);
		AsyncTask<?, ?, ?> landed = pageTask(feed);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		feed.searchBox.setText("station");
		feed.rootView.findViewById(R.id.cancel_edit_button).performClick();
		shadowOf(cm).setActiveNetworkInfo(online);
		feed.onScroll(feed.listView, 0, 2, 2);
		assertSame(landed, pageTask(feed));
	}

	/** N4: the filter dialog keeps only the chosen kinds of posts and marks the button. */
	@Test
	public void filtersFeed() {
		post(signIn("asha"), "Jam near Kurla");
		NewsFeedFragment feed = openFeed(3);
		feed.rootView.findViewById(R.id.tvFilterButton).performClick();
		waitUntil(() -> !feed.getChildFragmentManager().getFragments().isEmpty());
		NewsfeedFilterDialog dialog = (NewsfeedFilterDialog) feed.getChildFragmentManager().getFragments().get(0);
		CheckBox official = (CheckBox) dialog.getView().findViewById(R.id.cbGarrerelPosts);
		official.performClick();
		assertFalse(((CheckBox) dialog.getView().findViewById(R.id.cbSelectAll)).isChecked());
		dialog.getView().findViewById(R.id.getIt).performClick();
		waitUntil(() -> rows(feed) == 1);
		assertEquals("Jam near Kurla", text(feed, 0));
		assertEquals(app.getResources().getColor(R.color.white),
				((TextView) feed.rootView.findViewById(R.id.tvFilterButton)).getCurrentTextColor());
	}

	/** N4: with only "my posts" ticked the feed shows the signed-in user's posts alone. */
	@Test
	public void myPostsFilterShowsOwnPostsOnly() {
		post(register("ravi"), "Jam near Sion");
		post(signIn("asha"), "Jam near Kurla");
		NewsFeedFragment feed = openFeed(4);
		feed.rootView.findViewById(R.id.tvFilterButton).performClick();
		waitUntil(() -> !feed.getChildFragmentManager().getFragments().isEmpty()
				&& feed.getChildFragmentManager().getFragments().get(0).getView() != null);
		View dialog = feed.getChildFragmentManager().getFragments().get(0).getView();
		dialog.findViewById(R.id.cbGarrerelPosts).performClick();
		dialog.findViewById(R.id.cbUserPosts).performClick();
		dialog.findViewById(R.id.getIt).performClick();
		waitUntil(() -> rows(feed) == 1);
		assertEquals("Jam near Kurla", text(feed, 0));
	}

	/** N5: the compose button opens the composer for a new post; a saved post shows in the feed. */
	@Test
	public void composesPost() {
		StubStore.User asha = signIn("asha");
		NewsFeedFragment feed = openFeed(2);
		feed.rootView.findViewById(R.id.fabnewsfeed).performClick();
		Intent compose = shadowOf(host).getNextStartedActivity();
		assertEquals(ComposeReport.class.getName(), compose.getComponent().getClassName());
		assertEquals(0, compose.getIntExtra("StartTag", -1));
		post(asha, "Signal out at Kurla");
		shadowOf(host).receiveResult(compose, 51, new Intent());
		waitUntil(() -> rows(feed) == 3);
		assertEquals("Signal out at Kurla", text(feed, 0));
	}

	/** N6, N9: a tapped row opens its post; the counts the post screen hands back show on the row. */
	@Test
	public void opensPostAndTakesBackCounts() {
		NewsFeedFragment feed = openFeed(2);
		feed.listView.performItemClick(card(feed, 1), 1, 1);
		Intent detail = shadowOf(host).getNextStartedActivity();
		assertEquals(TRFListDetailActivity.class.getName(), detail.getComponent().getClassName());
		TRFSocialTimeline shown = (TRFSocialTimeline) detail.getSerializableExtra("TIMELINE_DETAILS");
		assertEquals(row(feed, 1).getSourceUpdateId(), shown.getSourceUpdateId());

		Intent back = new Intent().putExtra("Reply Count", "3").putExtra("Like Count", "0").putExtra("LIKE_STATE", false);
		shadowOf(host).receiveResult(detail, Activity.RESULT_OK, back);
		waitUntil(() -> "3".equals(((TextView) card(feed, 1).findViewById(R.id.replyCount)).getText().toString()));

		feed.listView.performItemClick(card(feed, 0), 0, 0);
		detail = shadowOf(host).getNextStartedActivity();
		back = new Intent().putExtra("Reply Count", "0").putExtra("Like Count", "1").putExtra("LIKE_STATE", true);
		shadowOf(host).receiveResult(detail, Activity.RESULT_OK, back);
		waitUntil(() -> "1".equals(((TextView) card(feed, 0).findViewById(R.id.likeCount)).getText().toString()));
		assertTrue(card(feed, 0).findViewById(R.id.like).isSelected());
	}

	/** N7 like: the row counts the like at once and the queued call reaches the server. */
	@Test
	public void likesPost() {
		StubStore.User asha = signIn("asha");
		NewsFeedFragment feed = openFeed(2);
		card(feed, 0).findViewById(R.id.like).performClick();
		waitUntil(() -> "1".equals(((TextView) card(feed, 0).findViewById(R.id.likeCount)).getText().toString()));
		assertTrue(card(feed, 0).findViewById(R.id.like).isSelected());
		assertEquals(1, new FailedOperationStore(app).getAll().size());

		sendQueued();
		assertTrue(server.getStore().livePost(row(feed, 0).getSourceUpdateId()).likes.containsKey(asha.id));
	}

	/** N7 like without a name: sign-in first, then the like is done. */
	@Test
	public void likeAsksGuestToSignInFirst() {
		NewsFeedFragment feed = openFeed(2);
		card(feed, 0).findViewById(R.id.like).performClick();
		Intent signIn = shadowOf(host).getNextStartedActivity();
		assertEquals(TutorialScreenActivity.class.getName(), signIn.getComponent().getClassName());
		assertEquals(0, new FailedOperationStore(app).getAll().size());

		signIn("asha");
		shadowOf(host).receiveResult(signIn, Activity.RESULT_OK, new Intent());
		waitUntil(() -> row(feed, 0).getLikesCount() == 1);
		assertEquals(1, new FailedOperationStore(app).getAll().size());
	}

	/** N7 reply, share and location buttons of a row. */
	@Test
	public void rowButtonsReplyShareAndShowPlace() {
		shareAppInstalled();
		post(register("ravi"), "Jam near Kurla");
		NewsFeedFragment feed = openFeed(3);
		TRFSocialTimeline first = row(feed, 0);

		card(feed, 0).findViewById(R.id.reply).performClick();
		Intent reply = shadowOf(host).getNextStartedActivity();
		assertEquals(ComposeReport.class.getName(), reply.getComponent().getClassName());
		assertEquals("IS_COMPOSE_REPLY", reply.getStringExtra("IS_COMPOSE_NEW"));
		assertEquals(first.getSourceUpdateId(), reply.getStringExtra("ReportUpdateId"));
		shadowOf(host).receiveResult(reply, 61, new Intent().putExtra("Reply Count", "1"));
		waitUntil(() -> "1".equals(((TextView) card(feed, 0).findViewById(R.id.replyCount)).getText().toString()));

		card(feed, 0).findViewById(R.id.share).performClick();
		String shared = sharedText(shadowOf(host).getNextStartedActivity());
		assertTrue(shared, shared.startsWith("ravi: Traffic Jam @Kurla, Jam near Kurla, "));
		assertTrue(shared, shared.endsWith("/timeline/status/" + first.getSourceUpdateId() + "/replies/true"));

		card(feed, 0).findViewById(R.id.reportTypeLoc).performClick();
		Intent map = shadowOf(host).getNextStartedActivity();
		assertEquals(TRFMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("Kurla", map.getStringExtra("TRF_REPORT_LOC"));
		assertEquals(1, map.getIntExtra("REPORT_TYPE", -1));
	}

	/** N7 own post: the card menu offers edit and delete; delete drops the row and the post. */
	@Test
	public void ownPostMenuEditsAndDeletes() {
		StubStore.User asha = signIn("asha");
		StubStore.Post mine = post(asha, "Jam near Kurla");
		NewsFeedFragment feed = openFeed(3);
		card(feed, 0).findViewById(R.id.share).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		assertNotNull(menu.getMenu().findItem(R.id.edit));

		feed.onMenuItemClick(menu.getMenu().findItem(R.id.edit));
		Intent edit = shadowOf(host).getNextStartedActivity();
		assertEquals(ComposeReport.class.getName(), edit.getComponent().getClassName());
		assertEquals(Long.toString(mine.id), edit.getStringExtra("ReportUpdateId"));

		feed.onMenuItemClick(menu.getMenu().findItem(R.id.delete));
		assertEquals(2, rows(feed));
		waitUntil(() -> mine.deleted);
	}

	/** N8: in another supported city the banner offers to switch; "change now" loads that city. */
	@Test
	public void cityBannerSwitchesCity() {
		AppPreferences.setString(app, "lastKnownLocation", "18.5204,73.8567");
		AppPreferences.setString(app, "prevprofileCityId", "-1");
		StubStore.User asha = signIn("asha");
		server.getStore().compose(Long.toString(asha.id), "asha", "Slow at Shivajinagar", "18.5308,73.8475", "Shivajinagar", "",
				new ArrayList<String>(), "1", "");
		NewsFeedFragment feed = openFeed(2);
		View banner = feed.cityChangeView;
		assertEquals("We noticed you are in Pune.", ((TextView) banner.findViewById(R.id.headerTextChangeCity)).getText().toString());
		banner.findViewById(R.id.changenow).performClick();
		waitUntil(() -> rows(feed) == 1);
		assertEquals("Slow at Shivajinagar", text(feed, 0));
		assertEquals("Pune", AppPreferences.getString(app, "profileCity", ""));
		assertEquals(View.GONE, banner.getVisibility());
	}
	/** N1 refresh: new posts go on top, changed ones are replaced, deleted ones leave the list. */
	@Test
	public void refreshMergesNewChangedAndDeletedPosts() {
		StubStore.User ravi = register("ravi");
		StubStore.Post first = post(ravi, "Jam near Kurla");
		StubStore.Post second = post(ravi, "Diversion at Sion");
		// Posted a minute ago, so that the reply below is a later change of the first.
		first.postedOn = first.modifiedOn = second.postedOn = second.modifiedOn = new Date(System.currentTimeMillis() - 60000);
		NewsFeedFragment feed = openFeed(4);
		server.getStore().delete(Long.toString(second.id), Long.toString(ravi.id));
		reply(register("mira"), first, "Still stuck here");
		post(ravi, "Clear again at Kurla");

		feed.refreshFeedNoCache(false);
		waitUntil(() -> rows(feed) == 4 && text(feed, 0).equals("Clear again at Kurla"));
		assertEquals("Jam near Kurla", text(feed, 1));
		assertEquals(1, row(feed, 1).getReplyCount());
		assertEquals("Road work near the station, expect delays", text(feed, 2));
	}

	/** N1 without a connection: the list says so and nothing is asked of the server. */
	@Test
	public void offlineFeedSaysSo() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		NewsFeedFragment feed = openFeed(0);
		TextView empty = (TextView) feed.rootView.findViewById(R.id.empty_list_item);
		waitUntil(() -> app.getString(R.string.COULDNOT_DETECT_NET_CONNECTION_PLS_CHECK).equals(empty.getText().toString()));
		assertEquals(AppConstants.noConnectionMessage, ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows(feed));
	}

	/** N3: a search nothing matches says so. */
	@Test
	public void searchWithoutHitsSaysSo() {
		NewsFeedFragment feed = openFeed(2);
		feed.searchBox.setText("flyover");
		waitUntil(() -> rows(feed) == 0 && "Sorry, we are unable to get any results for your query.".equals(
				((TextView) feed.rootView.findViewById(R.id.empty_list_item)).getText().toString()));
	}
	/** N4: the filter needs at least one kind of post. */
	@Test
	public void filterNeedsOneKind() {
		NewsFeedFragment feed = openFeed(2);
		feed.rootView.findViewById(R.id.tvFilterButton).performClick();
		waitUntil(() -> !feed.getChildFragmentManager().getFragments().isEmpty());
		NewsfeedFilterDialog dialog = (NewsfeedFilterDialog) feed.getChildFragmentManager().getFragments().get(0);
		dialog.getView().findViewById(R.id.cbSelectAll).performClick();
		assertFalse(((CheckBox) dialog.getView().findViewById(R.id.cbUserPosts)).isChecked());
		dialog.getView().findViewById(R.id.getIt).performClick();
		assertEquals("Please select atleast one option", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.getDialog().isShowing());
		assertEquals(2, rows(feed));
	}

	/** N8: with location off the banner asks for it and leads to the location settings. */
	@Test
	public void locationOffBannerLeadsToSettings() {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		NewsFeedFragment feed = openFeed(2);
		View banner = feed.locationView;
		assertEquals("RoadWise needs your location for optimal experience.",
				((TextView) banner.findViewById(R.id.headerTextChangeCity)).getText().toString());
		banner.findViewById(R.id.gotosetting).performClick();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(host).getNextStartedActivity().getAction());
		banner.findViewById(R.id.cancel).performClick();
		assertEquals(View.GONE, banner.getVisibility());
	}
	/** N8 dialog: a move from Mumbai to Pune offers the switch of the profile city. */
	@Test
	public void cityChangeDialogSwitchesCity() {
		AppPreferences.setString(app, "lastKnownLocation", "18.5204,73.8567");
		GarrerelLocationProvider.previousLocation = new TraffLocation(19.080126, 72.877609, 0, "");
		NewsFeedFragment feed = openFeed(0);
		ChangeCityFragment dialog = (ChangeCityFragment) feed.getChildFragmentManager().getFragments().get(0);
		assertEquals("We noticed you are in Pune. Want to switch to Garrerel Pune?",
				((TextView) dialog.getView().findViewById(R.id.tagAddress)).getText().toString());
		dialog.getView().findViewById(R.id.save).performClick();
		assertEquals("Pune", ((TextView) host.findViewById(R.id.tvDrawerCity)).getText().toString());
		assertEquals("2", AppPreferences.getString(app, "profileCityId", ""));
	}
}
