/*
 * Checks that the image viewer pages through every URL it is given and opens on the page named by
 * the count extra: with two URLs and a count of 1, the pager holds two pages and shows the second.
 */
package com.evnelia.map;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The full-screen pictures of a post.
 */
@RunWith(RobolectricTestRunner.class)
public class TRFImageViewerActivityTest extends AppTestSupport {

	@Test
	public void picturesArePagedFromTheTappedOne() {
		ArrayList<String> urls = new ArrayList<String>(Arrays.asList(server.getBaseUrl() + "images/a.jpg",
				server.getBaseUrl() + "images/b.jpg"));
		// The count extra is the index of the page to open first, not how many URLs there are.
		Intent intent = new Intent().putStringArrayListExtra("TIMELINE_IMGURL", urls).putExtra("TIMELINE_IMGURL_COUNT", 1);
		TRFImageViewerActivity a = Robolectric.buildActivity(TRFImageViewerActivity.class, intent).setup().get();
		ViewPager pager = a.findViewById(R.id.trfpager_imageView);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
	}
}
