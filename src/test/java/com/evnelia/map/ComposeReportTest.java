/*
 * Robolectric tests of ComposeReport, built on FeedTestSupport for sign-in, seeded posts and the
 * app context. A test opens the composer from an intent, fills in text, type, mood or photos,
 * posts, and waits for the activity to finish. It then reads what the stub store holds under id
 * "5003", or under the id after an edited post. Photo tests place JPEGs on disk or in the media
 * store, go through PhotoPickerActivity, hand each result back by hand, and decode the stored
 * images to compare their sizes.
 */
package com.evnelia.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.garrerel.common.database.AppPreferences;
import com.garrerel.core.TRFSocialTimeline;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubStore;

/**
 * Posting a report: text, type, mood, place and photos go to the server and the post is read
 * back in the feed that started the composer.
 */
@RunWith(RobolectricTestRunner.class)
public class ComposeReportTest extends FeedTestSupport {

	private ComposeReport open(Intent intent) {
		return Robolectric.buildActivity(ComposeReport.class, intent).setup().get();
	}

	private static Intent newPost() {
		// New-post tests open the composer with StartTag 0 and no edit extras.
		return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ComposeReport.class).putExtra("StartTag", 0);
	}

	private static String location(ComposeReport composer) {
		return ((TextView) composer.findViewById(R.id.tvComposeLocation)).getText().toString();
	}

	/** A JPEG of the given size on the device, as the camera leaves it. */
	private File photo(String name, int width, int height) throws IOException {
		// ImageIO writes real JPEG bytes on the JVM, so the app later decodes an actual picture of
		// this size.
		File f = new File(app.getCacheDir(), name);
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f;
	}

	/** A JPEG of the given size in the device's media store, taken at the given time. */
	private void galleryPhoto(String name, int width, int height, long taken) throws IOException {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.Media.DATE_TAKEN, taken);
		// The media-store row is inserted first and its DATA path is read back, so the JPEG is
		// written where the row points. mkdirs is needed because that folder may not exist yet.
		Uri row = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Cursor c = app.getContentResolver().query(row, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		c.moveToFirst();
		File f = new File(c.getString(0));
		c.close();
		f.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", f);
	}

	/** The sizes of the pictures the server keeps for a post, as "WxH". */
	private List<String> uploadedSizes(StubStore.Post post) throws IOException {
		List<String> sizes = new ArrayList<String>();
		for (String url : post.media) {
			// The last path segment of each media URL is the store's image key, so a URL ending in
			// /images/x.jpg is read as x.jpg.
			BufferedImage img = ImageIO.read(new ByteArrayInputStream(server.getStore().image(url.substring(url.lastIndexOf('/') + 1))));
			sizes.add(img.getWidth() + "x" + img.getHeight());
		}
		return sizes;
	}

	/** Opens the photo grid from the composer. */
	private PhotoPickerActivity openPicker(ComposeReport composer) {
		composer.findViewById(R.id.ibComposeCamera).performClick();
		return Robolectric.buildActivity(PhotoPickerActivity.class, shadowOf(composer).getNextStartedActivity()).setup().get();
	}

	/** The picker's answer goes back to the composer, and the report is posted. */
	private StubStore.Post postWithPicked(ComposeReport composer, PhotoPickerActivity picker) {
		// picker.getIntent() is the intent the composer started, so passing it back matches the
		// composer's pending request.
		shadowOf(composer).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
		composer.findViewById(R.id.btnPostReport).performClick();
		waitUntil(composer::isFinishing);
		return server.getStore().livePost("5003");
	}

	/** The job: a report written from the feed is on the server and tops the feed afterwards. */
	@Test
	public void postedReportIsReadBackInFeed() {
		StubStore.User asha = signIn("asha");
		TRFDrawerMainActivity host = Robolectric.buildActivity(TRFDrawerMainActivity.class).setup().get();
		NewsFeedFragment feed = (NewsFeedFragment) host.getFragmentByTab(TRFDrawerMainActivity.TAB_NEWS_FEED);
		// The feed first shows the two seeded posts; the compose button is pressed only after they
		// have loaded.
		waitUntil(() -> feed.listView.getAdapter() != null && feed.listView.getAdapter().getCount() == 2);
		feed.rootView.findViewById(R.id.fabnewsfeed).performClick();
		Intent compose = shadowOf(host).getNextStartedActivity();

		ComposeReport composer = open(compose);
		// The location label starts as "Finding your location..."; once it changes it must be a
		// real place, not empty and not "Location not found".
		waitUntil(() -> !location(composer).equals("Finding your location..."));
		String place = location(composer).trim();
		assertFalse(place, place.isEmpty() || place.equals("Location not found"));
		((EditText) composer.findViewById(R.id.etComposeText)).setText("Signal not working");
		GridView types = (GridView) composer.findViewById(R.id.gvReportTypes);
		// Type position 1 must reach the server as updateType 2, and mood position 3 as "Annoyed".
		types.performItemClick(null, 1, 1);
		GridView moods = (GridView) composer.findViewById(R.id.gvEmoticons);
		moods.performItemClick(null, 3, 3);
		composer.findViewById(R.id.btnPostReport).performClick();
		waitUntil(composer::isFinishing);
		assertEquals("Your update has been posted", ShadowToast.getTextOfLatestToast());

		StubStore.Post sent = server.getStore().livePost("5003");
		assertNotNull(sent);
		assertEquals(asha.id, sent.userId);
		// The sent text is the typed text, a pipe and the place label.
		assertEquals("Signal not working|" + place, sent.text);
		assertEquals(2, sent.updateType);
		assertEquals("Annoyed", sent.emoticons);
		assertTrue(sent.hasLocation);

		// Handing the composer's result back to the host must reload the feed, which then holds
		// three posts with the new one on top.
		shadowOf(host).receiveResult(compose, shadowOf(composer).getResultCode(), shadowOf(composer).getResultIntent());
		waitUntil(() -> feed.listView.getAdapter().getCount() == 3);
		TRFSocialTimeline top = (TRFSocialTimeline) feed.listView.getAdapter().getItem(0);
		assertEquals("Signal not working|" + place, top.getTextUpdate());
		assertEquals("asha", top.getUsername());
		assertEquals(2, top.getUpdateType());
	}

	/** A report with neither text, type nor photo is refused on the screen. */
	@Test
	public void emptyReportIsRefused() {
		signIn("asha");
		ComposeReport composer = open(newPost());
		composer.findViewById(R.id.btnPostReport).performClick();
		EditText text = (EditText) composer.findViewById(R.id.etComposeText);
		assertEquals(composer.getString(R.string.Edit_Field_Cant_be_Blank), text.getError().toString());
		assertFalse(composer.isFinishing());
		// The store still holds only the two seeded events, so nothing was posted.
		assertEquals(2, server.getStore().feed(new StubStore.FeedQuery()).events.size());
	}

	/** A guest signs in first; the report is sent when sign-in returns. */
	@Test
	public void guestSignsInThenPosts() {
		// No one is signed in, so posting must first send the guest to sign in.
		ComposeReport composer = open(newPost());
		((EditText) composer.findViewById(R.id.etComposeText)).setText("Signal not working");
		composer.findViewById(R.id.btnPostReport).performClick();
		Intent signIn = shadowOf(composer).getNextStartedActivity();
		assertEquals(TutorialScreenActivity.class.getName(), signIn.getComponent().getClassName());
		// The composer passes request code 52 in the requestCodeKey extra.
		assertEquals(52, signIn.getIntExtra(SignInSignUpActivity.requestCodeKey, 0));

		StubStore.User asha = signIn("asha");
		// The user signs in before the result returns, and the composer then posts without another
		// tap, finishing with result code 51.
		shadowOf(composer).receiveResult(signIn, Activity.RESULT_OK, new Intent());
		waitUntil(composer::isFinishing);
		assertEquals(asha.id, server.getStore().livePost("5003").userId);
		assertEquals(51, shadowOf(composer).getResultCode());
	}

	/** Text outside Latin-1 reaches the server as typed. */
	@Test
	public void hindiReportTextIsKept() {
		signIn("asha");
		ComposeReport composer = open(newPost());
		((EditText) composer.findViewById(R.id.etComposeText)).setText("सिग्नल बंद ₹");
		composer.findViewById(R.id.btnPostReport).performClick();
		waitUntil(composer::isFinishing);
		String sent = server.getStore().livePost("5003").text;
		assertTrue(sent, sent.startsWith("सिग्नल बंद ₹"));
	}

	/** A report the server refuses shows the server's reason and keeps the screen open. */
	@Test
	public void refusedReportShowsReason() {
		// The stored userName and UserId match no account on the server, so the server refuses the
		// post and its message is shown as a toast.
		AppPreferences.setString(app, "userName", "nobody");
		AppPreferences.setLong(app, "UserId", 4242L);
		ComposeReport composer = open(newPost());
		((EditText) composer.findViewById(R.id.etComposeText)).setText("Signal not working");
		composer.findViewById(R.id.btnPostReport).performClick();
		waitUntil(() -> "Please sign in to post".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(composer.isFinishing());
	}

	/** Editing shows the post's text and type; the saved copy replaces the old post on the server. */
	@Test
	public void editReplacesPost() {
		StubStore.User asha = signIn("asha");
		StubStore.Post old = post(asha, "Jam near Kurla");
		TRFSocialTimeline shown = new TRFSocialTimeline();
		shown.setSourceUpdateId(Long.toString(old.id));
		shown.setTextUpdate("Jam near Kurla|Kurla");
		shown.setUpdateType(1);
		shown.setUserID(asha.id);
		// The timeline object's text is "text|place", and the composer splits it at the pipe: "Jam
		// near Kurla" goes to the text box and "Kurla" to the location.
		ComposeReport composer = open(newPost().putExtra("ReportUpdateId", Long.toString(old.id)).putExtra("ReportUpdateObject", shown));
		EditText text = (EditText) composer.findViewById(R.id.etComposeText);
		assertEquals("Jam near Kurla", text.getText().toString());
		assertEquals("Kurla", location(composer));
		text.setText("Jam easing near Kurla");
		composer.findViewById(R.id.btnPostReport).performClick();
		// An edit deletes the old post and creates a new one with id old.id + 1, so the test waits
		// for both.
		waitUntil(() -> composer.isFinishing() && old.deleted);
		StubStore.Post edited = server.getStore().livePost(Long.toString(old.id + 1));
		assertEquals("Jam easing near Kurla|Kurla", edited.text);
		assertEquals(1, edited.updateType);
		assertEquals("Your update has been edited", ShadowToast.getTextOfLatestToast());
	}

	/** Photos ticked in the gallery grid go up with the report, each at a photo's size and shape. */
	@Test
	public void galleryPhotosUploadWithReport() throws IOException {
		signIn("asha");
		ComposeReport composer = open(newPost());
		((EditText) composer.findViewById(R.id.etComposeText)).setText("Water logging");
		// Taken times of 3000, 2000 and 1000 order the photos a, b, c from newest to oldest.
		galleryPhoto("a.jpg", 800, 600, 3000L);
		galleryPhoto("b.jpg", 800, 600, 2000L);
		galleryPhoto("c.jpg", 900, 1200, 1000L);
		PhotoPickerActivity picker = openPicker(composer);
		GridView grid = (GridView) picker.findViewById(R.id.gvPhotos);
		// Position 0 is the camera tile, so positions 1 and 3 are the first and third photos; the
		// expected sizes show these are a.jpg and c.jpg.
		shadowOf(grid).performItemClick(1);
		shadowOf(grid).performItemClick(3);
		picker.findViewById(R.id.btnPickDone).performClick();
		StubStore.Post sent = postWithPicked(composer, picker);
		// Each picture is scaled so its long side is 640 with its shape kept: 800x600 becomes
		// 640x480 and 900x1200 becomes 480x640, in the order they were ticked.
		assertEquals(Arrays.asList("640x480", "480x640"), uploadedSizes(sent));
	}

	/** The camera tile opens the camera; its 4:3 picture arrives 4:3 at a photo's size. */
	@Test
	public void cameraPhotoKeepsItsShape() throws IOException {
		signIn("asha");
		ComposeReport composer = open(newPost());
		((EditText) composer.findViewById(R.id.etComposeText)).setText("Water logging");
		galleryPhoto("a.jpg", 800, 600, 1000L);
		PhotoPickerActivity picker = openPicker(composer);
		shadowOf((GridView) picker.findViewById(R.id.gvPhotos)).performItemClick(0);
		Intent camera = shadowOf(picker).getNextStartedActivity();
		assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
		// The camera's answer is a 2000x1500 file, which must be uploaded as 640x480.
		shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo("REPORT_1.jpg", 2000, 1500))));
		StubStore.Post sent = postWithPicked(composer, picker);
		assertEquals(Arrays.asList("640x480"), uploadedSizes(sent));
	}
}
