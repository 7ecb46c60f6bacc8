package com.garrerel.common.nio.webService;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import android.support.v4.util.LruCache;

/**
 * Holds one process-wide Volley request queue and image loader, created lazily from the context
 * passed to the first getInstance call. Later calls return the same instance and ignore their
 * context argument. Requests added here share that queue.
 */
public class VolleyWSInvokerSingleton {

	private RequestQueue requestQueue;

	private ImageLoader imageLoader;
	
	private static VolleyWSInvokerSingleton instance = null;
	
	public static VolleyWSInvokerSingleton getInstance(Context con) {
		if (instance == null) {
			instance = new VolleyWSInvokerSingleton(con);
		}
		return instance;
	}
	
	private VolleyWSInvokerSingleton(Context con) {
		requestQueue = Volley.newRequestQueue(con);
		imageLoader = new ImageLoader(
				requestQueue,
				new ImageLoader.ImageCache() {
					// The LruCache holds at most 20 bitmaps, since entries are counted one each by
					// default. They are keyed by the string Volley passes in, and the least
					// recently used bitmap is evicted first.
					private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
							20);

					@Override
					public void putBitmap(String url, Bitmap bitmap) {
						cache.put(url, bitmap);
					}

					@Override
					public Bitmap getBitmap(String url) {
						return cache.get(url);
					}
				});
	}
	
	public RequestQueue getRequestQueue() {
		return requestQueue;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public <T> void addToRequestQueue(Request<T> req) {
		getRequestQueue().add(req);
	}
	
}
