// Stand-in for the Tencent QQ open SDK's QQShare: the keys of a QQ share request's Bundle.
package com.tencent.connect.share;

public final class QQShare {

	public static final String SHARE_TO_QQ_KEY_TYPE = "share_type";
	public static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;
	public static final String SHARE_TO_QQ_TITLE = "title";
	public static final String SHARE_TO_QQ_TARGET_URL = "target_url";
	public static final String SHARE_TO_QQ_APP_NAME = "app_name";

	private QQShare() {
	}
}
