package com.welvotec.kingfisher.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * NetworkImageView shown as a circle: whatever the view draws (loaded, default or error image) is
 * cut to the largest circle centred in the view.
 */
public class RoundNetworkImageView extends NetworkImageView {

	private Paint maskPaint;

	public RoundNetworkImageView(Context context) {
		super(context);
		init();
	}

	public RoundNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RoundNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// DST_IN keeps the drawn image only where the circle is drawn over it.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		if (width == 0 || height == 0) {
			return;
		}
		// The image is drawn into a separate layer first, so the mask clears only the image and
		// not what lies behind the view.
		int count = canvas.saveLayer(0, 0, width, height, null);
		super.onDraw(canvas);
		canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, maskPaint);
		canvas.restoreToCount(count);
	}
}
