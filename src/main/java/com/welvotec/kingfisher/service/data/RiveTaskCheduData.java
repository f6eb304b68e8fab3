/*
 * Declares a single Context field and no methods.
 */
package com.welvotec.kingfisher.service.data;

import android.content.Context;

public class RiveTaskCheduData {

	private Context context;
}
