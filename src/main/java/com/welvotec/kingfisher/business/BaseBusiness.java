/*
 * Holds the Context shared by business subclasses, which use it to read string resources and to
 * build and queue network requests.
 */
package com.welvotec.kingfisher.business;

import android.content.Context;

/**
 *  说明：		业务层基类 
 */

public class BaseBusiness 
{
	protected Context mContext = null;
	
	public BaseBusiness(Context pContext){
		mContext = pContext;
	}
	
	/**
	 * 功能说明：对服务器传递过来的参数进行转换,即为空转化为""
	 */
	public String transformType(String pStatus)
	{
		if(pStatus == null)
		{
			return "";
		}
		else
		{
			return pStatus;
		}
	}
}
