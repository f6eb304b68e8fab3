package com.welvotec.kingfisher.near;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.activity.MyBaseActivity;
import com.welvotec.kingfisher.util.BitmapCache;
import com.welvotec.kingfisher.util.SkipActivity;

/**
 * Shows one photo (extra SkipActivity.PREVIEW_PHOTO_PATH, a local file). It returns no result.
 */
public class PreviewSinglePhotoActivity extends MyBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.near_preview_single_photo);
		setViewTitle();
		setTiTleText(R.string.str_preview_photo);
		setBackImage(R.drawable.back);

		BitmapCache bitmapCache = new BitmapCache((int) (Runtime.getRuntime().freeMemory() / 1024), this);
		Bitmap bit = bitmapCache.gainGeneralImageBit(getIntent().getStringExtra(SkipActivity.PREVIEW_PHOTO_PATH));
		if (bit != null) {
			((ImageView) findViewById(R.id.pv_preview_photo)).setImageBitmap(bit);
		}
	}

	@Override
	protected void back() {
		finish();
	}
}
