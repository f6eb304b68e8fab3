// Stand-in for the QR code scanner activity com.xljcheng.android.CaptureActivity (a camera device).
// It has no sensor: like the card SDK's camera, the picture it takes is the file that the system property
// "kingfisher.camera.picture" names (a path); with the property unset there is no camera, and the screen says so and closes.
// The QR code in the picture is decoded with ZXing; the screen shows its text, or that the picture holds none, and closes.
package com.xljcheng.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = System.getProperty("kingfisher.camera.picture");
		if (path == null || path.trim().length() == 0) {
			Toast.makeText(this, "No camera present: cannot scan a QR code", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, scan(BitmapFactory.decodeFile(path.trim())), Toast.LENGTH_LONG).show();
		}
		finish();
	}

	/** The text of the QR code in the picture. */
	private static String scan(Bitmap picture) {
		int w = picture.getWidth();
		int h = picture.getHeight();
		int[] pixels = new int[w * h];
		picture.getPixels(pixels, 0, w, 0, 0, w, h);
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
		} catch (ReaderException e) {
			return "No QR code in the picture";
		}
	}
}
