package com.welvotec.kingfisher.util.image;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * A memory cache of bitmaps by key, limited to maxSize kilobytes of pixel data; the least recently
 * used bitmaps are dropped first. Serves as Volley's ImageCache and as BitmapCache's store.
 */
public class BitmapLruImageCache extends LruCache<String, Bitmap> implements
		ImageLoader.ImageCache {

	/**
	 * @param maxSize
	 *            the cache size in kilobytes
	 */
	public BitmapLruImageCache(int maxSize) {
		super(maxSize);
	}

	/**
	 * The size of a bitmap in kilobytes, at least 1.
	 */
	@Override
	protected int sizeOf(String key, Bitmap value) {
		return Math.max(1, value.getByteCount() / 1024);
	}

	@Override
	public Bitmap getBitmap(String url) {
		return get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		put(url, bitmap);
	}
}
