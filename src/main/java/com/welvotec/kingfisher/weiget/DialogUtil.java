/*
 * Builds and immediately shows a titled AlertDialog listing the given items, sends item taps to
 * the supplied listener and returns the shown dialog.
 */
package com.welvotec.kingfisher.weiget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil {
	public AlertDialog showChoiseItem(String title,String[] items, DialogInterface.OnClickListener ic_listener,Context context){
		AlertDialog aDialog=new AlertDialog.Builder(context).setTitle(title).setItems(items, ic_listener).show();
		return aDialog;
		

	}
	

}
