package com.welvotec.kingfisher;

import android.app.Application;
import android.os.Build;

import android.graphics.Bitmap;

import com.welvotec.kingfisher.util.image.ImageCacheManager;
import com.welvotec.kingfisher.vo.UserVo;

/**
 * The app's Application class (named in the manifest). It holds the logged-in user for the whole
 * app: restored from UserFerences when the process starts, replaced by setUserVo after a login or
 * a profile change, and saved back to UserFerences so it survives a restart.
 */
public class KingfisherApplication extends Application {

	private static KingfisherApplication instance;

	/**
	 * Never null: before anyone has logged in this is an empty user (id 0, no token).
	 */
	private static UserVo userVo = new UserVo();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		userVo = UserFerences.getUserFerences(this).getUserVo();
		// The head pictures of every screen load through this cache (an eighth of the memory, in KB).
		ImageCacheManager.getInstance().init(this, "kingfisher", (int) (Runtime.getRuntime().maxMemory() / 1024 / 8),
				Bitmap.CompressFormat.PNG, 100, ImageCacheManager.CacheType.MEMORY);
	}

	/**
	 * The logged-in user.
	 */
	public static UserVo getCurrentUser() {
		return userVo;
	}

	public UserVo getUserVo() {
		return userVo;
	}

	/**
	 * Replaces the current user and stores it in the user preferences. A null user is ignored.
	 */
	public static void setUserVo(UserVo vo) {
		if (vo == null) {
			return;
		}
		userVo = vo;
		if (instance != null) {
			UserFerences.getUserFerences(instance).setUserVo(vo);
		}
	}

	/**
	 * The device id sent as "imei" at login: the platform's ANDROID_ID, or "" when there is none.
	 */
	public static String getImei() {
		String id = null;
		if (instance != null) {
			id = android.provider.Settings.Secure.getString(
					instance.getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);
		}
		return id == null ? "" : id;
	}

	/**
	 * The phone model.
	 */
	public String getModel() {
		return Build.MODEL;
	}

	/**
	 * The Android release.
	 */
	public String getRelease() {
		return Build.VERSION.RELEASE;
	}
}
