package com.evnelia.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The web page and error screens other screens open.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest extends AppTestSupport {

	@Test
	public void pageOfTheIntentIsLoaded() {
		String url = server.getBaseUrl() + "invite?referralCode=R1";
		WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("urlIntent", url)).setup().get();
		WebView web = a.findViewById(R.id.webView_webViewActivity);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertEquals(true, web.getSettings().getJavaScriptEnabled());
	}

	@Test
	public void errorScreenShowsTitleAndDetailAndClosesWhenLeft() {
		Intent intent = new Intent().putExtra("err_title", "No Internet").putExtra("err_detail", "Check your connection");
		ErrorScreenActivity a = Robolectric.buildActivity(ErrorScreenActivity.class, intent).setup().pause().get();
		assertEquals("No Internet", ((TextView) a.findViewById(R.id.errorTitle)).getText().toString());
		assertEquals("Check your connection", ((TextView) a.findViewById(R.id.errorDetail)).getText().toString());
		assertEquals(true, a.isFinishing());
	}
}
