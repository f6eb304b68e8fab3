package com.welvotec.kingfisher.util;

import android.app.Activity;

import com.welvotec.kingfisher.R;

/**
 * The version check that the About page starts on request: the start-up check (SimpleCheckAppVersion), which also tells
 * the user when his version is the newest.
 */
public class CheckAppVersion extends SimpleCheckAppVersion {

	private Activity activity;

	public CheckAppVersion(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	public void check() {
		simpleCheck();
	}

	@Override
	protected void upToDate() {
		ShowHint.showShortPrompt(activity, R.string.str_alertdialog_check_version_local_is_new);
	}
}
