// Stand-in for the Tencent QQ open SDK's Tencent: the entry point for sharing to QQ and Qzone.
// Sharing needs the QQ app, and the stand-in is a phone without it: every share request is answered, on the main
// thread, with IUiListener.onError and a UiError saying that QQ is not installed; the refused request is noted in the phone's log
// (tag "Tencent").
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.connect.share.QQShare;

public class Tencent {

	/** Error code of a request that needs the QQ app when it is not installed. */
	private static final int ERROR_QQ_NOT_INSTALLED = -6;

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		answerNotInstalled("QQ", params, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		answerNotInstalled("Qzone", params, listener);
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
