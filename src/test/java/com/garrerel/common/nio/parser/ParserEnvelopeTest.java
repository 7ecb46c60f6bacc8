/*
 * Feeds hand-written JSON envelopes to five parsers and checks what each makes of success, failure
 * and malformed parts. Each test builds a new parser and calls parseData once, so no state carries
 * between tests. Together the tests pin down which codes count as success and when the value text
 * becomes an info or error message. They also cover the fallback to the upgrade message when value
 * is empty or missing, and the all-or-nothing reading of lists: one bad toast or parking entry
 * drops its whole list.
 */
package com.garrerel.common.nio.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garrerel.b.AppConstants;
import com.garrerel.core.CommonParserObj;
import com.garrerel.core.NewsFeedResponse;
import com.garrerel.core.ResponseHolder;
import com.garrerel.core.TRFUser;
import com.garrerel.core.TRF_PARKING;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The response envelope {code, codedesc, value, ToastMessage?} as the sign-in/sign-up parser
 * (RegisterUserParser), the news feed parsers (NearByTextDataParser, UpdateUserAlertParser for a
 * deleted or composed post) and the parking parsers read it.
 */
@RunWith(RobolectricTestRunner.class)
public class ParserEnvelopeTest {

	/**
	 * A single well-formed toast entry, spliced into envelopes as a raw key.
	 * oneBadToastEntryDropsAllToasts rewrites its closing bracket to append a second entry.
	 */
	private static final String TOAST =
			"\"ToastMessage\":[{\"messageId\":\"3\",\"messageDesc\":\"Hi\",\"messageFrequency\":\"1\","
			+ "\"messageValidity\":\"2\",\"cityid\":\"1\"}]";

	// sign-in / sign-up

	@Test
	public void userIsReadFromSuccessEnvelope() {
		// Here code is the string "200", while other tests send a number, so the parser reads both
		// forms. The KMS column with an empty uservalue must read back as 0 rather than fail.
		TRFUser user = new RegisterUserParser().parseData("{\"code\":\"200\",\"codedesc\":\"OK\","
				+ "\"userid\":\"77\",\"value\":[{\"colname\":\"Name\",\"uservalue\":\"Asha\"},"
				+ "{\"colname\":\"KMS\",\"uservalue\":\"\"}]}");
		assertEquals("77", user.getUserId());
		assertEquals("Asha", user.getUserName());
		assertEquals(0L, user.getTotalKmsDriven());
		// On success no info message is set.
		assertNull(user.getInfoMsg());
	}

	@Test
	public void refusedLoginCarriesServerMessage() {
		// On a refused code the value string becomes the user's info message, and no id is read.
		TRFUser user = new RegisterUserParser().parseData(
				"{\"code\":401,\"codedesc\":\"Fail\",\"value\":\"Wrong password\"}");
		assertEquals("Wrong password", user.getInfoMsg());
		assertNull(user.getUserId());
	}

	@Test
	public void failureWithoutMessageFallsBackToUpgradeMessage() {
		// An empty value string counts as no message, so the generic upgrade text takes its place.
		TRFUser user = new RegisterUserParser().parseData("{\"code\":500,\"codedesc\":\"Fail\",\"value\":\"\"}");
		assertEquals(AppConstants.upgradeMessage, user.getInfoMsg());
	}

	@Test
	public void missingCodedescGivesNoUser() {
		// Without codedesc the parser returns null rather than a user, even though code is 200 and
		// userid is present.
		assertNull(new RegisterUserParser().parseData("{\"code\":200,\"userid\":\"77\",\"value\":[]}"));
	}

	// news feed

	@Test
	public void feedIsReadFromSuccessEnvelope() throws Exception {
		// This parser takes an already parsed JSONObject, unlike the string-taking parsers above.
		NewsFeedResponse feed = new NearByTextDataParser().parseData(new JSONObject("{\"code\":200,"
				+ "\"value\":{\"ServerTime\":\"2024-05-01 10:00:00\",\"Event\":[{\"UpdateId\":\"41\","
				+ "\"TextUpdate\":\"Jam ahead\"}],\"Deleted\":[\"40\"],\"LastUpdateId\":41}}"));
		assertEquals("Jam ahead", feed.getEventsList().get(0).getTextUpdate());
		assertEquals("40", feed.getDeletedList().get(0));
	}

	@Test
	public void feedWithoutValueObjectIsEmptyNotNull() throws Exception {
		// When value is a plain string instead of an object, the parser still returns a feed, with
		// an empty events list rather than null.
		NewsFeedResponse feed = new NearByTextDataParser().parseData(
				new JSONObject("{\"code\":200,\"value\":\"No updates\"}"));
		assertTrue(feed.getEventsList().isEmpty());
	}

	@Test
	public void feedFailureGivesNoFeed() throws Exception {
		// A non-200 code gives null even when value holds a well-formed object.
		assertNull(new NearByTextDataParser().parseData(
				new JSONObject("{\"code\":500,\"value\":{\"Event\":[]}}")));
	}

	// delete / compose a post

	@Test
	public void successSetsFlagAndInfoText() {
		CommonParserObj result = new UpdateUserAlertParser().parseData(
				"{\"code\":200,\"codedesc\":\"OK\",\"value\":\"Post deleted\"}");
		assertTrue(result.isSuccess());
		assertEquals("Post deleted", result.getInfoMesssage());
		assertNull(result.getErrorMessage());
	}

	@Test
	public void failureSetsErrorMessageFromValue() {
		CommonParserObj result = new UpdateUserAlertParser().parseData(
				"{\"code\":403,\"codedesc\":\"Fail\",\"value\":\"Not your post\"}");
		assertFalse(result.isSuccess());
		assertEquals("Not your post", result.getErrorMessage());
	}

	@Test
	public void successWithoutValueIsTreatedAsServerDown() {
		// A 200 code with no value is reported as a failure carrying the upgrade message.
		CommonParserObj result = new UpdateUserAlertParser().parseData(
				"{\"code\":200,\"codedesc\":\"OK\"}");
		assertFalse(result.isSuccess());
		assertEquals(AppConstants.upgradeMessage, result.getErrorMessage());
	}

	@Test
	public void toastMessagesAreCollected() {
		CommonParserObj result = new UpdateUserAlertParser().parseData(
				"{\"code\":200,\"codedesc\":\"OK\",\"value\":\"done\"," + TOAST + "}");
		assertEquals(1, result.getMessageObj().size());
	}

	@Test
	public void oneBadToastEntryDropsAllToasts() {
		// Replacing the only closing bracket in TOAST appends a second entry whose messageId is
		// not numeric. That one entry makes getMessageObj null, while the post itself still
		// succeeds.
		String toasts = TOAST.replace("]", ",{\"messageId\":\"x\",\"messageDesc\":\"Bad\","
				+ "\"messageFrequency\":\"1\",\"messageValidity\":\"2\",\"cityid\":\"1\"}]");
		CommonParserObj result = new UpdateUserAlertParser().parseData(
				"{\"code\":200,\"codedesc\":\"OK\",\"value\":\"done\"," + toasts + "}");
		assertTrue(result.isSuccess());
		assertNull(result.getMessageObj());
	}

	// parking

	private static String parking(int id, String extra) {
		// Builds one parking entry as JSON. The extra text is appended inside the object, so a
		// test can add fields. The coordinates are in longitude, latitude order, so 19.08 reads
		// back as lat.
		return "{\"parkingid\":" + id + ",\"parkingname\":\"Lot " + id + "\",\"category\":{\"text\":\"Paid\"},"
				+ "\"direction\":\"N\",\"position\":{\"type\":\"point\",\"coordinates\":[72.87,19.08]},"
				+ "\"city\":\"Mumbai\",\"parking_info\":{\"type\":{\"text\":\"Public\"}},"
				+ "\"vehicle_type\":[{\"text\":\"Car\"}],\"remarks\":\"\",\"status\":{\"text\":\"Available\",\"id\":1},"
				+ "\"details\":[{\"days\":\"Mon-Fri\",\"time\":\"9-5\"}],\"isValetParking\":false,"
				+ "\"noparking\":false,\"capacity\":40,\"distance\":\"0.4\",\"address\":\"Main Rd\"" + extra + "}";
	}

	@SuppressWarnings("unchecked")
	@Test
	public void parkingListIsReadFromSuccessEnvelope() {
		ResponseHolder holder = new GetNearbyParkingParser().parseData(
				"{\"code\":200,\"value\":[" + parking(5, "") + "]}");
		// getData returns an untyped object, hence the unchecked cast.
		List<TRF_PARKING> list = (List<TRF_PARKING>) holder.getData();
		assertEquals(1, list.size());
		assertEquals("Lot 5", list.get(0).getParkingName());
		assertEquals(19.08, list.get(0).getPosition().getLocation().lat, 1e-9);
		assertFalse(holder.isFailure());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void parkingFailureCarriesMessageAndEmptyList() {
		ResponseHolder holder = new GetNearbyParkingParser().parseData(
				"{\"code\":404,\"value\":\"No parking here\"}");
		assertEquals("No parking here", holder.getFailureMessage());
		// On a failure code getData is an empty list, not null, unlike the malformed case below.
		assertTrue(((List<TRF_PARKING>) holder.getData()).isEmpty());
	}

	@Test
	public void oneBadParkingEntryDiscardsWholeList() {
		// The second entry loses its capacity field. That one bad entry leaves getData null, so
		// the valid first entry is dropped as well.
		ResponseHolder holder = new GetNearbyParkingParser().parseData("{\"code\":200,\"value\":["
				+ parking(5, "") + "," + parking(6, "").replace("\"capacity\":40,", "") + "]}");
		assertNull(holder.getData());
	}

	@Test
	public void parkingReportSuccessCarriesServerMessage() {
		// This parser returns the same ResponseHolder type, with the value string as its success
		// message.
		ResponseHolder holder = new AddParkingReportParser().parseData(
				"{\"code\":200,\"value\":\"Thanks for the report\"}");
		assertTrue(holder.isSuccess());
		assertEquals("Thanks for the report", holder.getSuccessMessage());
	}
}
