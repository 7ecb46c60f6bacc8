package com.evnelia.map;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * The app's start, kept out of the normal test run (README: "Start"): starts the backend
 * stand-in on loopback, launches the manifest's MAIN/LAUNCHER activity the way a launcher does,
 * follows the screens it opens, saves target/screen.png of the screen it lands on and prints
 * the texts on it.
 *
 * -Dstart.user=signed-in first signs a user in through the app's own sign-in screen (a user the
 * stand-in knows) and picks the first city on the city screen, so the launcher lands on the hub;
 * without it the first-launch path shows (the walkthrough). On the hub the drawer is opened
 * before the picture is taken.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer server = new StubServer(0).start();
		System.setProperty("garrerel.backend.url", server.getBaseUrl());
		System.setProperty("google.api.url", server.getBaseUrl());
		System.setProperty("norvonia.host", server.getBaseUrl());
		try {
			if ("signed-in".equals(System.getProperty("start.user"))) {
				signInAndChooseCity(server);
			}
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
			launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
			Activity activity = open(launch);
			for (int i = 0; i < 10; i++) {
				Intent next = shadowOf(activity).getNextStartedActivity();
				if (next == null || next.getComponent() == null) {
					break;
				}
				System.out.println("opens " + next.getComponent().getClassName());
				activity = open(next);
			}
			if (activity instanceof TRFDrawerMainActivity) {
				// the drawer's rows name the hub's tabs: open it as the toolbar's menu icon does
				shadowOf(activity).clickMenuItem(android.R.id.home);
				ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
			}
			View root = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("landed on " + activity.getClass().getName() + "; saved target/screen.png; texts:");
			printTexts(root);
		} finally {
			server.stop();
		}
	}

	private static void signInAndChooseCity(StubServer server) throws Exception {
		server.getStore().signUp("Commuter", "9876543210", "secret123", "commuter@example.com");
		SignInSignUpActivity signIn = Robolectric.buildActivity(SignInSignUpActivity.class).setup().get();
		((TextView) signIn.findViewById(R.id.emailID)).setText("9876543210");
		((TextView) signIn.findViewById(R.id.password)).setText("secret123");
		signIn.findViewById(R.id.save).performClick();
		for (int i = 0; i < 100 && !signIn.isFinishing(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		SelectCityActivity cities = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
		ListView list = (ListView) cities.findViewById(R.id.citySelectList);
		list.performItemClick(null, 1, 1);
		System.out.println("signed in: " + signIn.isFinishing() + "; city chosen: " + cities.isFinishing());
		while (shadowOf(cities).getNextStartedActivity() != null) {
			// the screens these two open are not the launcher's
		}
	}

	private static Activity open(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		for (int i = 0; i < 20; i++) {
			ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
			Thread.sleep(100);
		}
		return controller.get();
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
