/*
 * An input method service whose input view is the message menu layout. The layout is inflated once
 * in onCreate, and the camera and location buttons are looked up from it into fields.
 */
package com.welvotec.kingfisher.service;

import android.inputmethodservice.InputMethodService;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.welvotec.kingfisher.R;

public class MessageViewService extends InputMethodService {
	private View view;
	private Button btn_image;
	private Button btn_locaton;

	@Override
	public void onCreate() {
		//获取消息输入的View
		view=LayoutInflater.from(this).inflate(R.layout.send_message_menu_view, null);
		btn_image = (Button) view.findViewById(R.id.btn_msg_menu_camera);
		btn_locaton = (Button) view.findViewById(R.id.btn_msg_menu_location);
		// The base class's onCreate runs only after the view and buttons are set up.
		super.onCreate();
	}

	@Override
	public View onCreateInputView() {
		// Hands back the single view built in onCreate, so the same instance is returned on every
		// call.
		return view;
	}
}
