package com.briroro.basic.picture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Picture size helpers: the sample size for decoding a big picture, resizing a bitmap, and
 * stretching a nine-patch bitmap.
 */
public class ImageAdjust {

	/**
	 * The inSampleSize for decoding the picture whose bounds are in options (a decode with
	 * inJustDecodeBounds). It is the smallest sample that keeps the decoded picture within
	 * maxNumOfPixels, rounded up to a power of two unless that would make the shorter side smaller
	 * than minSideLength. A value of 0 or less switches that limit off; unknown bounds give 1.
	 * For example 1000x1000 with (100, 10000) gives 10 (100x100).
	 */
	public static int computeSampleSize(Options options, int minSideLength,
			int maxNumOfPixels) {
		int w = options.outWidth;
		int h = options.outHeight;
		if (w <= 0 || h <= 0) {
			return 1;
		}
		int limit = 1;
		if (maxNumOfPixels > 0) {
			limit = (int) Math.ceil(Math.sqrt((double) w * h / maxNumOfPixels));
			if (limit < 1) {
				limit = 1;
			}
		}
		int sample = 1;
		while (sample < limit) {
			sample <<= 1;
		}
		if (minSideLength > 0 && sample != limit
				&& Math.min(w, h) / sample < minSideLength) {
			sample = limit;
		}
		return sample;
	}

	/**
	 * A new bitmap scaled so that its longer side is newSize pixels, keeping the aspect ratio. The
	 * source is left as it is (callers may recycle it).
	 */
	public static Bitmap imageSizeAdjust(Bitmap bitmap, double newSize) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		double scale = newSize / Math.max(w, h);
		int newW = Math.max(1, (int) Math.round(w * scale));
		int newH = Math.max(1, (int) Math.round(h * scale));
		return draw(bitmap, newW, newH);
	}

	/**
	 * A new bitmap of width x height drawn from a nine-patch bitmap (a compiled .9.png resource):
	 * the corners keep their size and only the stretchable parts grow. A bitmap without a
	 * nine-patch chunk is scaled as a whole.
	 */
	public static Bitmap gener9PathBitmap(Bitmap bitmap, int width, int height) {
		byte[] chunk = bitmap.getNinePatchChunk();
		if (chunk == null || !NinePatch.isNinePatchChunk(chunk)) {
			return draw(bitmap, width, height);
		}
		Bitmap target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(target);
		new NinePatch(bitmap, chunk, null).draw(canvas, new Rect(0, 0, width, height));
		return target;
	}

	/**
	 * Draws the whole source scaled into a new bitmap of the given size (always a new bitmap, even
	 * at the same size).
	 */
	private static Bitmap draw(Bitmap source, int width, int height) {
		Bitmap.Config config = source.getConfig() == null ? Bitmap.Config.ARGB_8888
				: source.getConfig();
		Bitmap target = Bitmap.createBitmap(width, height, config);
		Canvas canvas = new Canvas(target);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(source, null, new RectF(0, 0, width, height), paint);
		return target;
	}
}
