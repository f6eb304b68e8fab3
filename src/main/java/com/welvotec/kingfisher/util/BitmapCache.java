package com.welvotec.kingfisher.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.http.DownloadFileHttp;
import com.welvotec.kingfisher.util.image.BitmapLruImageCache;
import com.briroro.basic.picture.ImageAdjust;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Loads pictures from files, scaled down for display, and keeps them in a memory cache keyed by
 * their path. A picture of the image folder that is not on the phone yet is downloaded (its file
 * name without ".jpg" is its server id) when a handler is set; the handler then gets message 201
 * with the path, and the next call returns the picture.
 */
public class BitmapCache {

	/** what of the message sent to the handler when a picture has been downloaded */
	private static final int IMAGE_DOWNLOADED = 201;

	/** Upload pictures are compressed to at most this many kilobytes where the quality allows. */
	private static final int COMPRESS_MAX_KB = 100;

	private static final int COMPRESS_MIN_QUALITY = 10;

	/** decode limits of header pictures */
	private static final int HEADER_MIN_SIDE = 100;
	private static final int HEADER_MAX_PIXELS = 100 * 100;

	/** decode limits of other pictures */
	private static final int GENERAL_MIN_SIDE = 200;
	private static final int GENERAL_MAX_PIXELS = 480 * 800;

	private static final String JPG = ".jpg";

	private BitmapLruImageCache memoryCache;

	private Context context;

	private Handler handler;

	/** Paths already asked from the server, so a failed download is not repeated. */
	private Set<String> requested = new HashSet<String>();

	/**
	 * @param maxSize
	 *            the memory cache size in kilobytes
	 */
	public BitmapCache(int maxSize, Context context) {
		this.context = context;
		memoryCache = new BitmapLruImageCache(Math.max(1, maxSize));
	}

	/**
	 * The handler told about downloaded pictures (message 201, obj = the path).
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Caches the bitmap under key, unless key already has one.
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if (key != null && bitmap != null && memoryCache.get(key) == null) {
			memoryCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapToMemoryCache(String key) {
		if (key == null) {
			return null;
		}
		return memoryCache.get(key);
	}

	/**
	 * Empties the memory cache.
	 */
	public void clear() {
		memoryCache.evictAll();
	}

	/**
	 * A header picture from its file (small), or null when there is none.
	 */
	public Bitmap gainImageBit(String path) {
		return gain(path, HEADER_MIN_SIDE, HEADER_MAX_PIXELS);
	}

	/**
	 * A picture from its file, or null while there is none; a missing picture of the image folder
	 * is then downloaded (see the class comment).
	 */
	public Bitmap gainGeneralImageBit(String path) {
		Bitmap bit = gain(path, GENERAL_MIN_SIDE, GENERAL_MAX_PIXELS);
		if (bit == null && path != null && !new File(path).exists()) {
			download(path);
		}
		return bit;
	}

	/**
	 * The picture as JPEG, at the best quality (100 down to 10, in steps of 10) that keeps it
	 * within 100 KB.
	 */
	public static ByteArrayOutputStream compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		while (baos.size() / 1024 > COMPRESS_MAX_KB && quality > COMPRESS_MIN_QUALITY) {
			quality -= 10;
			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		return baos;
	}

	private Bitmap gain(String path, int minSide, int maxPixels) {
		if (path == null) {
			return null;
		}
		Bitmap bit = memoryCache.get(path);
		if (bit == null && new File(path).isFile()) {
			bit = decode(path, minSide, maxPixels);
			addBitmapToMemoryCache(path, bit);
		}
		return bit;
	}

	/**
	 * Decodes the file scaled down to the limits (see ImageAdjust.computeSampleSize).
	 */
	private Bitmap decode(String path, int minSide, int maxPixels) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = ImageAdjust.computeSampleSize(options, minSide, maxPixels);
		options.inJustDecodeBounds = false;
		try {
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Downloads a picture of the image folder once, with the current user's token, and tells the
	 * handler when its file is there.
	 */
	private void download(final String path) {
		String folder = KeepFile.imagePath();
		if (handler == null || !path.startsWith(folder)) {
			return;
		}
		String fileName = path.substring(folder.length());
		if (fileName.length() == 0 || fileName.indexOf('/') >= 0) {
			return;
		}
		synchronized (requested) {
			if (!requested.add(path)) {
				return;
			}
		}
		String id = fileName.endsWith(JPG) ? fileName.substring(0,
				fileName.length() - JPG.length()) : fileName;
		DownloadFileHttp downloadFileHttp = new DownloadFileHttp(context);
		downloadFileHttp.setFilePath(folder);
		downloadFileHttp.setFileName(fileName);
		downloadFileHttp.setDownloadFileBackCall(new DownloadFileHttp.DownloadFileBackCall() {
			@Override
			public void success(String filePath, String name) {
				if (handler != null && new File(path).isFile()) {
					handler.obtainMessage(IMAGE_DOWNLOADED, path).sendToTarget();
				}
			}
		});
		downloadFileHttp.downLoadFile(KingfisherApplication.getCurrentUser().getToken(), id);
	}
}
