/*
 * Lazily created singleton facade over a CameraUiHelper built from the Application. Authentication
 * goes through its netClient with an AuthCallback, and auth state lives in app.auth, where a
 * non-empty token means authenticated. Card queries by UUID or by time, the upload listener, the
 * storage path and image uploads all route through the same helper, and auth changes are saved
 * with saveAuth. The first getServer call must pass a non-null Application for an instance to
 * exist.
 */
package cn.meldetro.uploadSdk;

import android.app.Application;
import android.text.TextUtils;

import unnamed.AuthCallback;
import unnamed.CameraUiHelper;
import unnamed.TimeCardsCallback;
import unnamed.UuidCardsCallback;

public class MkxServer
{
	private static MkxServer instance = null;
	private CameraUiHelper app;
	
	public static CameraUiHelper getAppFrom(MkxServer mkxServer){
		return mkxServer.app;
	}

	/**
	 * 获取服务实例
	 * 
	 * @param app
	 *            Application 对象
	 */
	public static MkxServer getServer(Application app)
	{
		// A null Application never creates the instance, so the result is the existing instance or
		// null.
		if (app != null)
		{
			if (instance == null)
			{
				instance = new MkxServer(app);
			}
		}
		return instance;
	}

	private MkxServer(Application app)
	{
		this.app = new CameraUiHelper(app);
	}

	public CameraUiHelper getApp()
	{
		return app;
	}

	/**
	 * 认证
	 * 
	 * @param deviceUuid
	 *            设备id
	 * @param userUuid
	 *            用户id
	 * @param appkey
	 *            授权key
	 * @param transfer
	 *            回调类
	 */
	public void auth(String deviceUuid, String userUuid, String appkey, MkxBackAuth transfer)
	{
		AuthCallback result = new AuthCallback(this, deviceUuid, userUuid, transfer);
		app.netClient.auth(deviceUuid, userUuid, appkey, result);
	}

	/**
	 * 判断是否处于有效认证状态
	 * 
	 * @return 是否已认证
	 */
	public boolean isAuth()
	{
		// Authenticated means only that the stored token is non-empty; clearAuth empties it.
		return !TextUtils.isEmpty(app.auth.token);
	}

	/**
	 * 清除掉当前的授权信息
	 */
	public void clearAuth()
	{
		// The chained assignment sets all four fields to the empty string before they are saved.
		app.auth.token = app.auth.deviceUuid = app.auth.userUuid = app.auth.appKey = "";
		app.saveAuth(app.auth);
	}

	/**
	 * 通过UUID获取所有联系人信息
	 * 
	 * @param uuids
	 *            卡UUID集合
	 * @param getter
	 *            返回联系人
	 */
	public void getDataWithUUID(String[] uuids, MkxBackCards getter)
	{
		// Nothing is requested, and nothing is called back, when the getter or the UUID array is
		// null.
		if (getter != null)
		{
			if(uuids != null)
			{
				app.netClient.requestCards(0L, uuids, new UuidCardsCallback(this, getter));
			}
		}
	}

	/**
	 * 通过时间戳获取所有联系人信息
	 * 
	 * @param time
	 *            时间戳
	 * @param getter
	 *            返回联系人
	 */
	public void getDataWithTime(long time, MkxBackCards getter)
	{
		if (getter != null)
		{
			// A time query sends an empty UUID array, while a UUID query sends time 0.
			app.netClient.requestCards(time, new String[0], new TimeCardsCallback(this, getter));
		}
	}

	/**
	 * 设置上传监听器
	 * 
	 * @param uploadListener
	 */
	public void setUploadListener(MkxBackUpload uploadListener)
	{
		app.uploadListener = uploadListener;
	}

	/**
	 * 设置端侧的存储路径
	 * 
	 * @param path
	 *            划分隔符请用 正斜杠
	 */
	public void setSdcardPath(String path)
	{
		if (!TextUtils.isEmpty(path)) {
			char src = path.charAt(0);
			// Only one leading separator is removed, e.g. "/cards/x" becomes "cards/x" and "//a"
			// becomes "/a"; a null or empty path is stored as given.
			if (src == '/' || src == '\\') {
				path = path.substring(1);
			}
		}
		app.auth.sdcardPath = path;
		app.saveAuth(app.auth);
	}

	/**
	 * 上传图像
	 * 
	 * @param path
	 */
	public void uploadImage(String path)
	{
			// The upload is stamped with the current time in whole seconds.
			long time = System.currentTimeMillis() / 1000;
			CameraUiHelper.uploadImage(app, path, time);
	}

	/**
	 * 获取名片的原始图像文件
	 * 
	 * @param uuid
	 * @param reading
	 */
	public void getCardImage(String uuid, MkxBackPicture reading)
	{
		app.netClient.requestCardImage(uuid, reading);
	}
}
