package com.garrerel.common.image;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.evnelia.map.AppTestSupport;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's own image cache (profile pictures, post images): a picture is fetched once, shown
 * scaled down to about the size asked for, and then served from the disk cache.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest extends AppTestSupport {

	private static Bitmap shownIn(final ImageView view) {
		waitUntil(() -> view.getDrawable() != null && !(view.getDrawable() instanceof AsyncDrawable));
		Drawable d = view.getDrawable();
		return ((BitmapDrawable) d).getBitmap();
	}

	@Test
	public void pictureIsFetchedOnceThenServedFromDisk() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// the loader lives as long as the process, made around the first context
		ReflectionHelpers.setStaticField(ImageLoader.class, "instance", null);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", png);
		String url = server.getBaseUrl() + "images/" + server.getStore().saveImage(png.toByteArray(), "pic.png");

		ImageView view = new ImageView(app);
		ImageLoader.getInstance(app).displayFromUrl(url, view, null, 40, 40);
		assertEquals(100, shownIn(view).getWidth());

		server.stop();
		ImageView again = new ImageView(app);
		ImageLoader.getInstance(app).displayFromUrl(url, again, null, 100, 100);
		assertEquals(100, shownIn(again).getHeight());
	}
}
