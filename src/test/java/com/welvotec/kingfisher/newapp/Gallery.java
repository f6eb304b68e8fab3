package com.welvotec.kingfisher.newapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The phone's gallery (its media store) for the tests: a picture put into it is a PNG file, and a pick hands back its
 * content uri, whose _data column is the file's path.
 */
public class Gallery extends ContentProvider {

	private static final Map<String, String> PICTURES = new HashMap<>();

	/** A PNG picture of one colour. */
	public static byte[] png(Color colour) throws IOException {
		BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 48; y++) {
				img.setRGB(x, y, colour.getRGB());
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** Puts a picture of one colour into the gallery and gives the uri that picking it hands back. */
	public static Uri add(String name, Color colour) throws IOException {
		File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name + ".png");
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), png(colour));
		Robolectric.setupContentProvider(Gallery.class, "media");
		String id = String.valueOf(PICTURES.size() + 1);
		PICTURES.put(id, f.getPath());
		return Uri.parse("content://media/external/images/media/" + id);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor c = new MatrixCursor(projection);
		String path = PICTURES.get(uri.getLastPathSegment());
		if (path != null) {
			Object[] row = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				row[i] = MediaStore.Images.Media.DATA.equals(projection[i]) ? path : null;
			}
			c.addRow(row);
		}
		return c;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return "image/png";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
