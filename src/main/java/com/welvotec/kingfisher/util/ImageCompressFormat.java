package com.welvotec.kingfisher.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.briroro.basic.operatefile.WriteAndReadFile;
import com.briroro.basic.picture.ImageAdjust;

import java.io.File;

/**
 * Makes the upload copy of a picture the user took or picked.
 */
public class ImageCompressFormat {

	/** decode limits of an upload picture */
	private static final int MIN_SIDE = 1024;
	private static final int MAX_PIXELS = 1024 * 1024;

	/**
	 * Scales the picture down to about a megapixel, compresses it as JPEG (BitmapCache.compressImage)
	 * and writes it into the image folder under its own name with ".jpg", e.g. /DCIM/a.png gives
	 * KeepFile.imagePath() + "a.jpg". Returns the path of that copy, or path itself when the
	 * picture cannot be read or the copy cannot be written.
	 */
	public static String compressImage(String path) {
		if (path == null || !new File(path).isFile()) {
			return path;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = ImageAdjust.computeSampleSize(options, MIN_SIDE, MAX_PIXELS);
		options.inJustDecodeBounds = false;
		Bitmap bit;
		try {
			bit = BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return path;
		}
		if (bit == null) {
			return path;
		}
		byte[] data = BitmapCache.compressImage(bit).toByteArray();
		bit.recycle();

		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		if (dot > 0) {
			name = name.substring(0, dot);
		}
		name = name + ".jpg";
		String folder = KeepFile.imagePath();
		File target = new File(folder + name);
		new WriteAndReadFile(folder, name).writeFile(data);
		return target.isFile() ? target.getPath() : path;
	}
}
