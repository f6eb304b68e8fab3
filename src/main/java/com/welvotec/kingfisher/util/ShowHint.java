/*
 * Shows toast messages, long or short, from either a literal string or a string resource id. Each
 * method does nothing when the context is null, so callers need no null check of their own.
 */
package com.welvotec.kingfisher.util;

import android.content.Context;
import android.widget.Toast;

/**
 *	显示提示信息的类
 *
 */
public class ShowHint {
	
	/**
	 * 显示长提示
	 */
	 public static  void showLongPrompt(Context con,String mstr){
		 if(con!=null)
		 Toast.makeText(con, mstr, Toast.LENGTH_LONG).show();
	 }
	
	/**
	 * 显示短提示
	 */
	 public static  void showShortPrompt(Context con,String mstr){
		 if(con!=null)
		 Toast.makeText(con, mstr, Toast.LENGTH_SHORT).show();
	 }
	 /**
	 * 显示长提示
	 */
	 public static  void showLongPrompt(Context con,int mstr){
		 if(con!=null)
		 Toast.makeText(con, mstr, Toast.LENGTH_LONG).show();
	 }
	 /**
	 * 显示短提示
	 */
	 public static  void showShortPrompt(Context con,int mstr){
		 if(con!=null)
		 Toast.makeText(con, mstr, Toast.LENGTH_SHORT).show();
	 }
	 

}
