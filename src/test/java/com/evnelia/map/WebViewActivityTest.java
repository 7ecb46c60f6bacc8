/*
 * Checks two things: the web screen loads the page named by its urlIntent extra with JavaScript
 * enabled, and its WebViewClient loads followed links in the same WebView.
 */
package com.evnelia.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The web page other screens open (terms, blog posts, pushes).
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest extends AppTestSupport {

	@Test
	public void pageOfTheIntentIsLoaded() {
		String url = server.getBaseUrl() + "invite?referralCode=R1";
		WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("urlIntent", url)).setup().get();
		WebView web = a.findViewById(R.id.webView_webViewActivity);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		// a link followed on the page stays in this screen
		String link = server.getBaseUrl() + "images/a.jpg";
		// shouldOverrideUrlLoading returns true, meaning the client handled the link itself. The
		// last loaded URL then being the link shows it was loaded in place.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
	}
}
