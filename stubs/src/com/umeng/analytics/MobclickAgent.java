// Stand-in for the Umeng analytics SDK's MobclickAgent: page statistics. The stand-in sends nothing anywhere.
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {

	private MobclickAgent() {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
