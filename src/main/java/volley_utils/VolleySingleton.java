/*
 * Keeps one Volley request queue and image loader for the whole process, built on first request
 * from the application context.
 */
package volley_utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * One Volley queue and image loader for the whole app, with the images kept in memory.
 */
public class VolleySingleton {

	private static VolleySingleton instance;
	private final ImageLoader imageLoader;

	private VolleySingleton(Context context) {
		RequestQueue requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {

			// sizeOf is not overridden, so the limit counts entries: up to 50 bitmaps are kept
			// whatever their size, the least recently used going first.
			private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(50);

			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	public static VolleySingleton getInstance(Context context) {
		// Only the first call's context is used, and later calls ignore theirs.
		if (instance == null) {
			instance = new VolleySingleton(context);
		}
		return instance;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}
}
