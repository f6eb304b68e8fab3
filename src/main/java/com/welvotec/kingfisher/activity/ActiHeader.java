package com.welvotec.kingfisher.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.http.DownloadFileHttp;
import com.welvotec.kingfisher.util.BitmapCache;
import com.welvotec.kingfisher.util.KeepFile;

import java.io.File;

/**
 * A contact's head picture, large. The picture is the contact's header file; when it is not on the
 * phone yet it is fetched from the file service (its name is the file id). A tap closes the screen.
 */
public class ActiHeader extends MyBaseActivity {

	private ImageView iv_header;
	private BitmapCache bitmapCache;
	private String headerPath;
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_header_view);
		iv_header = (ImageView) findViewById(R.id.iv_user_header);
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		findViewById(R.id.rl_user_header_view).setOnClickListener(close);
		iv_header.setOnClickListener(close);
		bitmapCache = new BitmapCache((int) (Runtime.getRuntime().freeMemory() / 1024), this);

		headerPath = getIntent().getStringExtra("header_path");
		if (!showHeader()) {
			iv_header.setImageResource(R.drawable.default_header);
			if (headerPath != null && !headerPath.equals("")) {
				downloadHeader();
			}
		}
	}

	private boolean showHeader() {
		if (headerPath == null || headerPath.equals("") || !new File(headerPath).exists()) {
			return false;
		}
		Bitmap bitmap = bitmapCache.gainGeneralImageBit(headerPath);
		if (bitmap == null) {
			return false;
		}
		iv_header.setImageBitmap(bitmap);
		return true;
	}

	/**
	 * Saves the picture where the contact list keeps the head pictures: the header folder, named by
	 * the file id.
	 */
	private void downloadHeader() {
		String imageId = headerPath.substring(headerPath.lastIndexOf("/") + 1);
		if (!headerPath.startsWith("/")) {
			headerPath = KeepFile.headerImagePath() + imageId;
		}
		DownloadFileHttp dfHttp = new DownloadFileHttp(this);
		dfHttp.setFilePath(headerPath.substring(0, headerPath.lastIndexOf("/") + 1));
		dfHttp.setFileName(imageId);
		dfHttp.setDownloadFileBackCall(new DownloadFileHttp.DownloadFileBackCall() {
			@Override
			public void success(String filePath, String fileName) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!isFinishing()) {
							showHeader();
						}
					}
				});
			}
		});
		dfHttp.downLoadFile(KingfisherApplication.getCurrentUser().getToken(), imageId);
	}
}
