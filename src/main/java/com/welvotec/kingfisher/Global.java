package com.welvotec.kingfisher;

/**
 * The app's global constants and flags. (The helper library's com.briroro.basic.global.Global
 * holds only its log settings.)
 */
public class Global {

	/** True while AppMainAcitivity is alive; contact/department changes are then broadcast. */
	public static boolean AppMainAcitivityIsLive = false;

	/** True until the same user logs in again; the first login runs the init chain. */
	public static boolean ISFIRSTLOGIN = true;

	/** Broadcast action sent when the contact or department tables changed. */
	public static final String UPDATE_CANTACT_DB_ACTION = "com.welvotec.kingfisher.UPDATE_CANTACT_DB";

	/** App id for the QQ share SDK. */
	public static final String QQ_OPEN_APP_ID = "YOUR_QQ_APP_ID";

	/** t_cantact.userstate of an active contact. */
	public static final int T_CANTACT_USER_STATE_ENABLED = 0;

	/** t_cantact.userstate of a disabled (soft deleted) contact. */
	public static final int T_CANTACT_USER_STATE_DISABLE = -1;

	/** Prefix of a one-to-one conversation key, as in the message group ids ("O_12_34"). */
	private static final String ONE_PREFIX = "O_";

	/** Prefix of a group conversation key ("M_..."). */
	private static final String GROUP_PREFIX = "M_";

	/**
	 * Builds the conversation key of a chat frame. A group key (toCode "M_...") or a key that is
	 * already a one-to-one key ("O_...") is kept as it is. Two user ids give the one-to-one key
	 * with the smaller id first, the same id MyMessageOperation gives that conversation: to 34 from
	 * 12 and to 12 from 34 both give "O_12_34". Anything else (a non-numeric id) is returned as
	 * toCode.
	 */
	public static String resetIMessageKEY(String toCode, String fmCode) {
		if (toCode == null || toCode.startsWith(GROUP_PREFIX) || toCode.startsWith(ONE_PREFIX)) {
			return toCode;
		}
		try {
			int toId = Integer.parseInt(toCode.trim());
			int fmId = Integer.parseInt(fmCode.trim());
			return ONE_PREFIX + Math.min(toId, fmId) + "_" + Math.max(toId, fmId);
		} catch (Exception e) {
			return toCode;
		}
	}

	/**
	 * The value of a frame's "to" field for a conversation key: the key itself, or "0" (no
	 * target, as in the keep-alive and acknowledgement frames) when there is none.
	 */
	public static String setTOTerminal(String key) {
		if (key == null || key.length() == 0) {
			return "0";
		}
		return key;
	}
}
