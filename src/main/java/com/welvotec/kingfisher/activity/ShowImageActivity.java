package com.welvotec.kingfisher.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.util.BitmapCache;
import com.welvotec.kingfisher.util.SkipActivity;

/**
 * Shows the picture of an image chat message full screen (extra SkipActivity.SHOW_IMAGE_PATH, a
 * local file). A tap closes it.
 */
public class ShowImageActivity extends MyBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.show_image_view);

		ImageView iv_image = (ImageView) findViewById(R.id.iv_show_image_view);
		BitmapCache bitmapCache = new BitmapCache((int) (Runtime.getRuntime().freeMemory() / 1024), this);
		Bitmap bit = bitmapCache.gainGeneralImageBit(getIntent().getStringExtra(SkipActivity.SHOW_IMAGE_PATH));
		if (bit != null) {
			iv_image.setImageBitmap(bit);
		}
		iv_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
