/*
 * Copies a string, with leading and trailing whitespace trimmed, to the system clipboard through
 * the given context's clipboard service.
 */
package com.welvotec.kingfisher.util;

import android.content.ClipboardManager;
import android.content.Context;

public class OpearUril {
	/**
	 * 复制文本到剪贴板
	 * @param c
	 * @param str
	 */
	public static void copyText(Context c,String str){
		ClipboardManager cmb = (ClipboardManager) c
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(str.trim());
	}
}
