// Stand-in for an internal of the card SDK (package "unnamed"): the SDK's state in the application: the auth kept on
// the phone (saved in shared preferences), the client of the card service (netClient), the uploads, and the folder
// of card pictures: <external storage>/<auth.sdcardPath>, "meldetroImage" by default, each picture a JPEG file named
// by its card uuid.
package unnamed;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import cn.meldetro.uploadSdk.MkxBackUpload;

public final class CameraUiHelper {

	private static final String DEFAULT_PICTURE_FOLDER = "meldetroImage";

	/** The auth kept on the phone; empty strings when there is none. */
	public static final class Auth {
		public String token;
		public String deviceUuid;
		public String userUuid;
		public String appKey;
		/** Folder of the card pictures, relative to the external storage. */
		public String sdcardPath;
	}

	public final Application application;
	public final Auth auth = new Auth();
	public final CardService netClient;
	public final UploadCenter uploadCenter;
	/** Told of each upload; may be null. */
	public MkxBackUpload uploadListener = null;

	private final SharedPreferences preferences;

	public CameraUiHelper(Application application) {
		this.application = application;
		preferences = application.getSharedPreferences("card_sdk_auth", Context.MODE_PRIVATE);
		auth.token = preferences.getString("token", "");
		auth.deviceUuid = preferences.getString("deviceUuid", "");
		auth.userUuid = preferences.getString("userUuid", "");
		auth.appKey = preferences.getString("appKey", "");
		auth.sdcardPath = preferences.getString("sdcardPath", DEFAULT_PICTURE_FOLDER);
		netClient = new CardService(this);
		uploadCenter = new UploadCenter(this);
	}

	public void saveAuth(Auth auth) {
		preferences.edit()
				.putString("token", auth.token)
				.putString("deviceUuid", auth.deviceUuid)
				.putString("userUuid", auth.userUuid)
				.putString("appKey", auth.appKey)
				.putString("sdcardPath", auth.sdcardPath)
				.apply();
	}

	/** 1 (high) where an app may use 64 MB or more, else 0. */
	public static int getResolutionLevel(Application application) {
		ActivityManager manager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
		return manager.getMemoryClass() >= 64 ? 1 : 0;
	}

	/** Saves a card picture as JPEG under a new card uuid; returns the uuid, or null when it could not be written. */
	public static String saveCardImage(CameraUiHelper app, Bitmap bitmap) {
		String carduuid = UUID.randomUUID().toString();
		File folder = app.pictureFolder();
		folder.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(folder, carduuid));
			try {
				if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
					return null;
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			return null;
		}
		return carduuid;
	}

	/**
	 * Queues a picture for upload and starts the uploader (on the main thread). The picture is a card uuid of the
	 * picture folder, or the path of a picture file (which is copied there under a new card uuid).
	 */
	public static void uploadImage(CameraUiHelper app, String picture, long time) {
		app.uploadCenter.add(picture, time);
	}

	File pictureFolder() {
		String path = TextUtils.isEmpty(auth.sdcardPath) ? DEFAULT_PICTURE_FOLDER : auth.sdcardPath;
		return new File(Environment.getExternalStorageDirectory(), path);
	}
}
