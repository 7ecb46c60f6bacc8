/*
 * Exercises the refer-and-earn form: mobile number, prepaid or postpaid plan and operator, saved
 * through the action view of the options menu. Results are read back from the test server's store
 * and the app preferences. Each test signs a user up directly in the store and puts its id under
 * UserId, and the store lookup afterwards uses that same id as the referrer key. One test enters
 * through drawer row 7 of the hub and, after saving, taps that row again to check that it now
 * starts a share chooser carrying the saved link.
 */
package com.evnelia.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.garrerel.common.database.AppPreferences;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubStore;

/**
 * The refer-and-earn details: the number, operator and plan the reward goes to.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveInviteAndEarnDetailsActivityTest extends AppTestSupport {

	@Test
	public void detailsAreSavedOnTheServerAndRemembered() {
		Context c = RuntimeEnvironment.getApplication();
		StubStore.User u = server.getStore().signUp("Asha Rao", "9876543210", "secret1", "");
		AppPreferences.setLong(c, "UserId", u.id);
		// A stored MobileNo is expected to prefill the number view, as asserted once the screen
		// opens.
		AppPreferences.setString(c, "MobileNo", "9876543210");
		SaveInviteAndEarnDetailsActivity a = Robolectric.buildActivity(SaveInviteAndEarnDetailsActivity.class).setup().get();
		assertEquals("9876543210", ((TextView) a.findViewById(R.id.tvMobileNumber)).getText().toString());
		((RadioButton) a.findViewById(R.id.radioPrepaid)).setChecked(true);
		Spinner operators = (Spinner) a.findViewById(R.id.spinOperators);
		// Position 2 is expected to be the operator whose view is tagged "idea". The wait lets the
		// spinner lay out its selected view before the tag is read.
		operators.setSelection(2);
		waitUntil(() -> operators.getSelectedView() != null && "idea".equals(operators.getSelectedView().getTag()));
		// Save is the action view of the menu item, so clicking that view is what triggers the
		// save.
		shadowOf(a).getOptionsMenu().findItem(R.id.action_save_invite_and_earn).getActionView().performClick();

		waitUntil(a::isFinishing);
		assertEquals("Your details have been saved", ShadowToast.getTextOfLatestToast());
		StubStore.Referrer r = server.getStore().referrer(Long.toString(u.id), "", "", "", "", false);
		assertEquals("9876543210", r.mobile);
		assertEquals("idea", r.operator);
		assertEquals("prepaid", r.plan);
		assertTrue(AppPreferences.getBoolean(a, "is_registerd_for_refer_and_earn", false));
		// The stored share link must end with the referral code the server issued for this
		// referrer.
		assertTrue(AppPreferences.getString(a, "refer_and_earn_saved_link", "").endsWith("referralCode=" + r.code));

		// reopened, the screen shows what was saved
		SaveInviteAndEarnDetailsActivity b = Robolectric.buildActivity(SaveInviteAndEarnDetailsActivity.class).setup().get();
		assertTrue(((RadioButton) b.findViewById(R.id.radioPrepaid)).isChecked());
		// Reopening restores the saved plan and operator position from what was stored.
		assertEquals(2, ((Spinner) b.findViewById(R.id.spinOperators)).getSelectedItemPosition());
		// The home button finishes the screen and starts the drawer hub.
		b.findViewById(android.R.id.home).performClick();
		assertTrue(b.isFinishing());
		assertEquals(TRFDrawerMainActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void typedNumberAndDefaultPlanAreSavedThenTheDrawerRowSharesTheInvite() {
		// A signed-in user with a city lets the hub open. The user made next has an email but no
		// mobile number.
		SplashActivityTest.signInWithCity();
		StubStore.User u = server.getStore().signUp("Asha Rao", "", "secret1", "asha@example.com");
		AppPreferences.setLong(RuntimeEnvironment.getApplication(), "UserId", u.id);
		TRFDrawerMainActivity hub = TRFDrawerMainActivityTest.hub();
		// Row 7 of the drawer opens the details form while the user is not yet registered, and the
		// request it started is used to build the form.
		TRFDrawerMainActivityTest.tapDrawerRow(hub, 7);
		SaveInviteAndEarnDetailsActivity a = Robolectric.buildActivity(SaveInviteAndEarnDetailsActivity.class,
				shadowOf(hub).getNextStartedActivity()).setup().get();
		TextView save = (TextView) shadowOf(a).getOptionsMenu().findItem(R.id.action_save_invite_and_earn).getActionView();
		ArrayList<View> title = new ArrayList<View>();
		// Finds the title by its text so its color can be checked; neither the title nor the save
		// text may be white.
		a.getWindow().getDecorView().findViewsWithText(title, "Mobile Number", View.FIND_VIEWS_WITH_TEXT);
		assertNotEquals(Color.WHITE, ((TextView) title.get(0)).getCurrentTextColor());
		assertNotEquals(Color.WHITE, save.getCurrentTextColor());

		((EditText) a.findViewById(R.id.tvMobileNumber)).setText("9876543210");
		save.performClick();
		waitUntil(a::isFinishing);
		StubStore.Referrer r = server.getStore().referrer(Long.toString(u.id), "", "", "", "", false);
		assertEquals("9876543210", r.mobile);
		// No plan radio was touched, yet prepaid is stored, so prepaid is the default plan.
		assertEquals("prepaid", r.plan);

		RouteTestSupport.installMessenger();
		// After a save, the same drawer row no longer opens the form but starts a chooser whose
		// inner intent shares the stored link.
		TRFDrawerMainActivityTest.tapDrawerRow(hub, 7);
		Intent share = shadowOf(hub).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// The default "x" makes the comparison fail if no link was stored.
		assertEquals(AppPreferences.getString(a, "refer_and_earn_saved_link", "x"),
				((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void refusedDetailsShowTheServersMessageAndStay() {
		// This user has no mobile number and none is typed, so the server refuses the save.
		StubStore.User u = server.getStore().signUp("Asha Rao", "", "secret1", "asha@example.com");
		AppPreferences.setLong(RuntimeEnvironment.getApplication(), "UserId", u.id);
		SaveInviteAndEarnDetailsActivity a = Robolectric.buildActivity(SaveInviteAndEarnDetailsActivity.class).setup().get();
		((RadioButton) a.findViewById(R.id.radioPostpaid)).setChecked(true);
		shadowOf(a).getOptionsMenu().findItem(R.id.action_save_invite_and_earn).getActionView().performClick();

		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Please enter your mobile number", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// A refused save must not mark the user as registered.
		assertFalse(AppPreferences.getBoolean(a, "is_registerd_for_refer_and_earn", false));
	}
}
