/*
 * Holds only the Context it is given and has no other behavior.
 */
package com.welvotec.kingfisher.service.thread;

import android.content.Context;

public class GainDataThread {

	
	private Context context;
	
	public GainDataThread(Context context){
		this.context = context;
	}
}
