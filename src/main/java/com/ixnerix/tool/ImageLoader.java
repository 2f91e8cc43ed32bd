/*
 * getInstance hands out one loader for the whole process. setFileCache must have stored a context
 * before any download runs, because the worker passes it to Utils.getRemotePic. DisplayImage
 * records the requested url for the view, answers from memory when it can, and otherwise downloads
 * on the pool and posts the bitmap back to the main thread.
 */
package com.ixnerix.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**图片加载：内存缓存+文件缓存(Utils.getRemotePic)，线程池下载，主线程显示**/
public class ImageLoader {
	private static ImageLoader instance;
	private Context context;
	/**
	 * Capped at one eighth of the heap limit and weighed in bytes; for example, a 64MB limit gives
	 * an 8MB cache.
	 */
	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	// 每个ImageView最后请求的地址，复用的行不会显示旧图片
	private final Map<ImageView, String> views = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final ExecutorService pool = Executors.newFixedThreadPool(5);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized ImageLoader getInstance() {
		if (instance == null)
			instance = new ImageLoader();
		return instance;
	}

	public void setFileCache(Context context) {
		this.context = context.getApplicationContext();
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// Recorded first, even for a null url, so any older download for this view no longer
		// matches and is not shown.
		views.put(imageView, url);
		Bitmap bmp = url == null ? null : memoryCache.get(url);
		if (bmp != null)
			imageView.setImageBitmap(bmp);
		// On a cache miss the view keeps its current image until the download finishes; a null url
		// returns without touching the view.
		if (bmp != null || url == null)
			return;
		pool.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = Utils.getRemotePic(url, context, true, null);
				// A failed download is dropped without caching, so the next request for that url
				// tries again.
				if (bitmap == null)
					return;
				memoryCache.put(url, bitmap);
				handler.post(new Runnable() {
					public void run() {
						if (url.equals(views.get(imageView)))
							imageView.setImageBitmap(bitmap);
					}
				});
			}
		});
	}
}
