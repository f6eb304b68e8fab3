package com.welvotec.kingfisher.util;

import android.app.Activity;

/**
 * The version check that the About page starts on request; the same check as the one at start-up.
 */
public class CheckAppVersion extends SimpleCheckAppVersion {

	public CheckAppVersion(Activity activity) {
		super(activity);
	}

	public void check() {
		simpleCheck();
	}
}
