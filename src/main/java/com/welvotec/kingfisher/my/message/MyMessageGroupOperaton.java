/*
 * Has no fields or methods; the constructor ignores its Context argument.
 */
package com.welvotec.kingfisher.my.message;

import android.content.Context;

public class MyMessageGroupOperaton{
	
	public MyMessageGroupOperaton(Context context){
	}

}
