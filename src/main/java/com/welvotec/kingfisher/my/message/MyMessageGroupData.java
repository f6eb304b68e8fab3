/*
 * Builds an object with no behaviour; the Context argument is not kept.
 */
package com.welvotec.kingfisher.my.message;

import android.content.Context;

public class MyMessageGroupData{
	
	private MyMessageGroupData MyMessageOperation;
	public MyMessageGroupData(Context context){		
	}
	
}
