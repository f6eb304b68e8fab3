// Stand-in for the Umeng analytics SDK's MobclickAgent: page statistics. The stand-in notes each page's start and end in the
// phone's log (tag "MobclickAgent") and sends nothing anywhere.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public final class MobclickAgent {

	private MobclickAgent() {
	}

	public static void onResume(Context context) {
		Log.d("MobclickAgent", "page start " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d("MobclickAgent", "page end " + context.getClass().getSimpleName());
	}
}
