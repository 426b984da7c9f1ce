/*
 * Every load first records the wanted url for its view. It then answers from the static LruCache
 * when it can; otherwise it shows the placeholder and hands fetch to a five-thread pool. The
 * worker caches any decoded bitmap, then posts back to the main looper, where the view is updated
 * only if the url it last asked for is still the same. The cache and the pool are static, so all
 * instances share them; the per-view url map belongs to one instance.
 */
package com.torsavik.contact;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.torsavik.R;
import com.torsavik.framework.MISALogManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads employee photos into ImageViews off the UI thread. The view shows the no_photo bitmap
 * until its photo arrives, and keeps it when the fetch fails. Photos stay in a memory cache that
 * every loader shares, which is all getBitmap reads.
 */
public class ImageLoader {
	/**
	 * Sized in kilobytes to an eighth of the heap ceiling, so a 256 MB maximum gives 32768 KB;
	 * sizeOf reports each bitmap in the same unit, so eviction compares like with like.
	 */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(String url, Bitmap bitmap) {
			return bitmap.getByteCount() / 1024;
		}
	};
	private static final ExecutorService executor = Executors.newFixedThreadPool(5);
	/**
	 * The url each view asked for last: a list row reused for another employee must not get the
	 * photo of the earlier one.
	 */
	private final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(String url, ImageView imageView) {
		load(url, imageView, null);
	}

	/**
	 * As DisplayImage, with progressBar shown while the photo loads.
	 */
	public void DisplayImageExtra(String url, ImageView imageView, ProgressBar progressBar) {
		load(url, imageView, progressBar);
	}

	/**
	 * Answers from the cache only, so it may run on the UI thread: null when the photo was not
	 * loaded before.
	 */
	public Bitmap getBitmap(String url) {
		return memoryCache.get(url);
	}

	private void load(final String url, final ImageView imageView, final ProgressBar progressBar) {
		// Recorded before any early return, so a pending fetch for an older url sees that it was
		// replaced.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			if (progressBar != null)
				progressBar.setVisibility(View.GONE);
			return;
		}
		imageView.setImageResource(R.drawable.no_photo);
		if (progressBar != null)
			progressBar.setVisibility(View.VISIBLE);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap photo = fetch(url);
				// Failed fetches are not cached, so the next load of the same url tries the
				// network again.
				if (photo != null)
					memoryCache.put(url, photo);
				// Views and the progress bar may be touched only on the main thread, hence the
				// post through the main-looper handler.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (progressBar != null)
							progressBar.setVisibility(View.GONE);
						if (photo != null && url.equals(imageViews.get(imageView)))
							imageView.setImageBitmap(photo);
					}
				});
			}
		});
	}

	/**
	 * null unless the server answers 200 with an image.
	 */
	private static Bitmap fetch(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Each timeout is 30 seconds, so a stalled fetch can hold one of the five workers that
			// long for the connect phase and again for the read.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
					return null;
				InputStream in = conn.getInputStream();
				try {
					return BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			MISALogManager.writeLog("ImageLoader.fetch", e);
			return null;
		}
	}
}
