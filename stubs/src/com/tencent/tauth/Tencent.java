// Stand-in for the Tencent QQ open SDK's Tencent: the entry point for sharing to QQ and Qzone.
// Sharing needs the QQ app (package com.tencent.mobileqq). When the phone has it, a share request is handed over to it: its
// activity is started with the request's Bundle (and "share_to", QQ or Qzone), and the listener hears onComplete with that Bundle.
// Without it, the request is answered with onError and a UiError saying that QQ is not installed. The listener hears on the main
// thread; each request is noted in the phone's log (tag "Tencent").
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.connect.share.QQShare;

public class Tencent {

	/** Error code of a request that needs the QQ app when it is not installed. */
	private static final int ERROR_QQ_NOT_INSTALLED = -6;

	private static final String QQ_PACKAGE = "com.tencent.mobileqq";

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		share("QQ", activity, params, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share("Qzone", activity, params, listener);
	}

	private void share(String to, Activity activity, final Bundle params, final IUiListener listener) {
		Intent qq = activity.getPackageManager().getLaunchIntentForPackage(QQ_PACKAGE);
		if (qq == null) {
			answerNotInstalled(to, params, listener);
			return;
		}
		activity.startActivity(qq.putExtras(params).putExtra("share_to", to));
		Log.i("Tencent", "share to " + to + " of " + params.getString(QQShare.SHARE_TO_QQ_TARGET_URL) + " handed to QQ");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(params);
			}
		});
	}

	private void answerNotInstalled(String to, Bundle params, final IUiListener listener) {
		Log.w("Tencent", "share to " + to + " of " + params.getString(QQShare.SHARE_TO_QQ_TARGET_URL)
				+ " refused: QQ is not installed");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed",
						"sharing for app " + appId + " needs the QQ app"));
			}
		});
	}
}
