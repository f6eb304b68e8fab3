package com.welvotec.kingfisher.weiget;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotec.kingfisher.R;

/**
 * Waiting dialog drawn from the progress_dialog_view layout: a title, a message and an image that
 * turns once startRotate() is called. Title, message and rotation set before the dialog is first
 * shown are applied when its views are built.
 */
public class MyProgressDialog extends ProgressDialog {

	private TextView tv_title;

	private TextView tv_message;

	private ImageView iv_progress;

	private CharSequence title;

	private CharSequence message;

	private boolean rotate = false;

	public MyProgressDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the progress view that ProgressDialog builds with the app's own layout.
		setContentView(R.layout.progress_dialog_view);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		tv_title = (TextView) findViewById(R.id.tv_progress_dialog_title);
		tv_message = (TextView) findViewById(R.id.tv_progress_dialog_message);
		iv_progress = (ImageView) findViewById(R.id.iv_progress_dialog_progress);
		tv_title.setText(title);
		tv_message.setText(message);
		if (rotate) {
			startRotate();
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		this.title = title;
		if (tv_title != null) {
			tv_title.setText(title);
		}
	}

	@Override
	public void setMessage(CharSequence message) {
		super.setMessage(message);
		this.message = message;
		if (tv_message != null) {
			tv_message.setText(message);
		}
	}

	public void setMessage(int messageId) {
		setMessage(getContext().getText(messageId));
	}

	/**
	 * Turns the progress image around its centre, one turn a second, until the dialog goes away.
	 */
	public void startRotate() {
		rotate = true;
		if (iv_progress != null) {
			RotateAnimation animation = new RotateAnimation(0f, 360f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			animation.setDuration(1000);
			animation.setRepeatCount(Animation.INFINITE);
			animation.setInterpolator(new LinearInterpolator());
			iv_progress.startAnimation(animation);
		}
	}
}
