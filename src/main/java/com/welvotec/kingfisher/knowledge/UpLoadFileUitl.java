package com.welvotec.kingfisher.knowledge;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.http.UploadFileHttp;
import com.welvotec.kingfisher.util.ShowHint;
import com.welvotec.kingfisher.weiget.MyProgressDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Puts a file of the phone into a knowledge base folder: showFileChooser lets the user pick one
 * (the result comes back to the activity under FILE_SELECT_CODE), getPath turns the picked Uri
 * into a file path, and upLoadFile sends the file with the folder id through UploadFileHttp. When
 * the upload ends the progress dialog closes, the user is told, and a KnowLedgeActivity reloads
 * the folders.
 */
public class UpLoadFileUitl {

	/**
	 * request code of the file chooser, read by KnowLedgeActivity.onActivityResult
	 */
	private static final int FILE_SELECT_CODE = 999;

	/**
	 * optype of a file put into a knowledge base folder (the folder id goes as pid)
	 */
	private static final String OPTYPE = "knowledge";

	private Activity activity;

	private MyProgressDialog myProgressDialog;

	public UpLoadFileUitl(Activity activity) {
		this.activity = activity;
	}

	public void setMyProgressDialog(MyProgressDialog myProgressDialog) {
		this.myProgressDialog = myProgressDialog;
	}

	public void showFileChooser(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		activity.startActivityForResult(intent, FILE_SELECT_CODE);
	}

	/**
	 * The file path of a picked Uri: the path of a file Uri, or the data column of a content Uri;
	 * null when there is none.
	 */
	public String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri,
						new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					path = cursor.getString(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return path;
	}

	/**
	 * Uploads the file at path into the folder pid with the current user's token.
	 */
	public void upLoadFile(Application app, String path, String pid) {
		byte[] data = path == null ? null : readFile(new File(path));
		if (data == null) {
			finish(false);
			return;
		}
		String token = ((KingfisherApplication) app).getUserVo().getToken();
		UploadFileHttp uploadFileHttp = new UploadFileHttp(app);
		uploadFileHttp.setUploadBackCall(new UploadFileHttp.UploadBackCall() {
			@Override
			public void sueccssResult(String str, int type) {
				// The reply is the new file's id, or null when the upload failed.
				finish(str != null);
			}
		});
		String fileName = new File(path).getName();
		uploadFileHttp.uploadFile(token, OPTYPE, pid, uploadFileHttp.addFormFile(fileName, data));
	}

	private byte[] readFile(File file) {
		if (!file.isFile()) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			byte[] buffer = new byte[1024 * 2];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return out.toByteArray();
	}

	/**
	 * Runs on the UI thread, since the upload answers on its request thread.
	 */
	private void finish(final boolean success) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (myProgressDialog != null && myProgressDialog.isShowing()) {
					myProgressDialog.dismiss();
				}
				ShowHint.showShortPrompt(activity, success ? R.string.str_uploadok : R.string.str_uploadfaile);
				if (success && activity instanceof KnowLedgeActivity) {
					((KnowLedgeActivity) activity).gainHttpKnowLedgeData();
				}
			}
		});
	}
}
