// Stand-in for the QR code scanner activity com.xljcheng.android.CaptureActivity (a camera device).
// The stand-in phone has no camera: the screen says so and closes.
package com.xljcheng.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Toast.makeText(this, "No camera present: cannot scan a QR code", Toast.LENGTH_LONG).show();
		finish();
	}
}
