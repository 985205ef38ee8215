/*
 * Loads album thumbnails on a background thread and hands them to a callback on the main thread,
 * remembering decoded bitmaps per path through soft references that the VM may clear under memory
 * pressure. displayBmp checks the cache first; on a miss it blanks the view, queues a decode,
 * stores the result and posts the callback to the main looper. The executor is static and
 * single-threaded, so decodes from every instance run one at a time in submission order.
 */
package com.telvonia.shangche.photo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 相册里的小图：在后台线程读出缩小的图片，回到主线程交给回调，读过的留在缓存里。
 */
public class BitmapCache {
	private static final String TAG = "BitmapCache";
	// 小图的边长上限
	private static final int THUMB_SIZE = 256;
	private static final ExecutorService sLoader = Executors.newSingleThreadExecutor();

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Read on the main thread and written on the loader thread, hence the synchronized get and
	 * put.
	 */
	private final HashMap<String, SoftReference<Bitmap>> mImageCache = new HashMap<String, SoftReference<Bitmap>>();

	public interface ImageCallback {
		void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
	}

	private synchronized void put(String path, Bitmap bmp) {
		if (path != null && bmp != null) {
			mImageCache.put(path, new SoftReference<Bitmap>(bmp));
		}
	}

	private synchronized Bitmap get(String path) {
		SoftReference<Bitmap> ref = mImageCache.get(path);
		// A cleared soft reference reads as a miss, so the image is decoded again.
		return ref == null ? null : ref.get();
	}

	/**
	 * 显示图片：有小图路径先用小图，否则读原图缩小。回调的 params[0] 是原图路径。
	 */
	public void displayBmp(final ImageView iv, final String thumbPath, final String sourcePath,
			final ImageCallback callback) {
		if ((thumbPath == null || thumbPath.isEmpty()) && (sourcePath == null || sourcePath.isEmpty())) {
			Log.e(TAG, "no paths pass in");
			return;
		}
		// When both paths are given, the thumbnail path is used as both the cache key and the
		// decode source.
		final String key = (thumbPath != null && !thumbPath.isEmpty()) ? thumbPath : sourcePath;
		Bitmap cached = get(key);
		if (cached != null) {
			// A hit calls back synchronously on the caller's thread, before displayBmp returns.
			callback.imageLoad(iv, cached, sourcePath);
			return;
		}
		if (iv != null) {
			// Blanks a recycled view while decoding; the callback, not this class, sets the final
			// image.
			iv.setImageBitmap(null);
		}
		sLoader.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap result = decodeThumb(key);
				// A null result (decode failure or out of memory) is not cached, so the next
				// request retries; the callback still runs with null.
				put(key, result);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoad(iv, result, sourcePath);
					}
				});
			}
		});
	}

	private static Bitmap decodeThumb(String path) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int sample = 1;
			// Doubles while both halved sides stay at least THUMB_SIZE: 4000x3000 gives sample 8
			// (500x375), since 16 would give 250 on the long side.
			while (options.outWidth / (sample * 2) >= THUMB_SIZE && options.outHeight / (sample * 2) >= THUMB_SIZE) {
				sample *= 2;
			}
			options.inSampleSize = sample;
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			Log.e(TAG, "decode " + path + " out of memory");
			return null;
		}
	}
}
