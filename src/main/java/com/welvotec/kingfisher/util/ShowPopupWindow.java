/*
 * Builds, but does not show, a full-width popup from the contact popup layout with the
 * popupWindow_downtoup_show animation; it takes focus and closes on an outside touch, and the
 * caller must show it itself.
 */
package com.welvotec.kingfisher.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.welvotec.kingfisher.R;

public class ShowPopupWindow {
	/***显示联系人弹窗***/
	public PopupWindow showCancatPupop(Context context){
		View contentView = LayoutInflater.from(context).inflate(R.layout.cantact_popup_view, null);
		PopupWindow mPopWindow = new PopupWindow(contentView,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mPopWindow.setAnimationStyle(R.style.popupWindow_downtoup_show);
		mPopWindow.setFocusable(true);
        //点击外部popueWindow消失   
		mPopWindow.setOutsideTouchable(true);
		return mPopWindow;
	}
}
