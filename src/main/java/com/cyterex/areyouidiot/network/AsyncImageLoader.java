package com.cyterex.areyouidiot.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Loads images from the network in the background, saves them and keeps them in memory. */
public class AsyncImageLoader {
	private final HashMap<String, Drawable> imageCache = new HashMap<String, Drawable>();
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, String imageUrl, int id);
	}

	/**
	 * Returns the drawable when it is already cached; else returns null, loads it, saves it as
	 * fileName in the app's files folder and hands it to callback on the main thread.
	 */
	public Drawable loadDrawable(final Context context, final String imageUrl,
			final String fileName, final int id, final ImageCallback callback) {
		synchronized (imageCache) {
			if (imageCache.containsKey(imageUrl)) {
				return imageCache.get(imageUrl);
			}
		}
		// After close() a load asked for does nothing.
		if (executor.isShutdown()) {
			return null;
		}
		executor.submit(new Runnable() {
			public void run() {
				Drawable drawable = null;
				try {
					byte[] data = download(imageUrl);
					FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
					out.write(data);
					out.close();
					Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					if (bitmap != null) {
						drawable = new BitmapDrawable(context.getResources(), bitmap);
						synchronized (imageCache) {
							imageCache.put(imageUrl, drawable);
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				final Drawable loaded = drawable;
				handler.post(new Runnable() {
					public void run() {
						callback.imageLoaded(loaded, imageUrl, id);
					}
				});
			}
		});
		return null;
	}

	private static byte[] download(String imageUrl) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(imageUrl).openConnection();
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int length;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			in.close();
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}

	/** Stops pending loads and drops the cache; later loads do nothing. */
	public void close() {
		executor.shutdownNow();
		synchronized (imageCache) {
			imageCache.clear();
		}
	}
}
