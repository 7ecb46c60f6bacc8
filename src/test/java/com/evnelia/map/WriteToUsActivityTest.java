/*
 * Tests the feedback screen end to end. The stored email prefills the form, and both the email and
 * the mobile number travel with the message. The send menu item posts to the server, and the
 * screen then finishes with a thank-you toast. Invalid input leaves an error on a field, the
 * screen open and the server's message store empty.
 */
package com.evnelia.map;

import static com.evnelia.map.SignInSignUpActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.garrerel.common.database.AppPreferences;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubStore;

/**
 * Writing to the app's makers from the feedback screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WriteToUsActivityTest extends AppTestSupport {

	private static WriteToUsActivity open() {
		return Robolectric.buildActivity(WriteToUsActivity.class).setup().get();
	}

	@Test
	public void messageReachesTheServerAndIsThanked() {
		// Both values are read from preferences when the activity is built, so they must be
		// written before open().
		AppPreferences.setString(RuntimeEnvironment.getApplication(), "Email", "asha@example.com");
		AppPreferences.setString(RuntimeEnvironment.getApplication(), "MobileNo", "9876543210");
		WriteToUsActivity a = open();
		assertEquals("asha@example.com", ((EditText) a.findViewById(R.id.emailID_writeToUs_editText)).getText().toString());
		type(a, R.id.message_edittext, "The Dadar report was very useful");
		shadowOf(a).clickMenuItem(R.id.action_send_write_to_us);

		// Sending is asynchronous, so the test waits until the activity finishes before checking
		// the toast and the store.
		waitUntil(a::isFinishing);
		assertEquals(a.getString(R.string.thanks_for_feedback), ShadowToast.getTextOfLatestToast());
		List<StubStore.Message> messages = server.getStore().messages();
		// The last entry in messages is the one just sent.
		StubStore.Message m = messages.get(messages.size() - 1);
		assertEquals("asha@example.com", m.from);
		assertEquals("9876543210", m.contact);
		assertEquals("The Dadar report was very useful", m.text);
		// On success the address used is also saved under keyLastEmail.
		assertEquals("asha@example.com", AppPreferences.getString(a, AppPreferences.keyLastEmail, ""));
	}

	@Test
	public void badEmailOrBlankMessageShowErrorsAndSendNothing() {
		WriteToUsActivity a = open();
		EditText email = a.findViewById(R.id.emailID_writeToUs_editText);
		EditText message = a.findViewById(R.id.message_edittext);
		// An address with nothing after the at sign fails the email check, and the error shows on
		// the email field.
		type(a, R.id.emailID_writeToUs_editText, "asha@");
		type(a, R.id.message_edittext, "Hello");
		shadowOf(a).clickMenuItem(R.id.action_send_write_to_us);
		assertEquals(a.getString(R.string.error_enter_proper_emailID), email.getError().toString());

		// With the email empty and the message only spaces, the blank-field error shows on the
		// message field.
		type(a, R.id.emailID_writeToUs_editText, "");
		type(a, R.id.message_edittext, "  ");
		shadowOf(a).clickMenuItem(R.id.action_send_write_to_us);
		assertEquals(a.getString(R.string.Edit_Field_Cant_be_Blank), message.getError().toString());
		// Idling the main looper runs any posted work, so a send that got through would have
		// finished the screen or filled the store before the last two checks.
		ShadowLooper.idleMainLooper();
		assertFalse(a.isFinishing());
		assertTrue(server.getStore().messages().isEmpty());
	}
}
