package com.welvotec.kingfisher.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.welvotec.kingfisher.Mylistener.OnChangedListener;

/**
 * An on/off switch: the knob is slid to the other side, or the switch is tapped, and the new state
 * is reported to the OnChangedListener. The free half shows the text of the state (open value on
 * the left when on, close value on the right when off). A disabled switch takes no touches.
 */
public class SlipButton extends View {

	private static final int COLOR_OPEN = Color.rgb(76, 175, 80);
	private static final int COLOR_CLOSE = Color.rgb(189, 189, 189);

	private boolean isOpen = false;
	private String openValue = "";
	private String closeValue = "";
	private OnChangedListener onChangedListener;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private final int touchSlop;
	private final float density;

	/** left edge of the knob while it is dragged */
	private float dragLeft;
	private float downX;
	private float downLeft;
	private boolean dragging = false;

	public SlipButton(Context context) {
		this(context, null);
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		density = context.getResources().getDisplayMetrics().density;
		setClickable(true);
		// View itself does not read android:enabled; the attendance layout starts the switch disabled.
		setEnabled(attrs == null || attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "enabled", true));
	}

	public void SetOnChangedListener(OnChangedListener listener) {
		onChangedListener = listener;
	}

	/**
	 * Sets the state without reporting it.
	 */
	public void setIsOpen(boolean open) {
		isOpen = open;
		dragging = false;
		invalidate();
	}

	public void setOpenValue(String value) {
		openValue = value == null ? "" : value;
		invalidate();
	}

	public void setCloseValue(String value) {
		closeValue = value == null ? "" : value;
		invalidate();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		dragging = false;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize((int) (120 * density), widthMeasureSpec),
				resolveSize((int) (40 * density), heightMeasureSpec));
	}

	private float knobWidth() {
		return getWidth() / 2f;
	}

	private float knobLeft() {
		if (dragging) {
			return dragLeft;
		}
		return isOpen ? getWidth() - knobWidth() : 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		float radius = h / 2;
		float left = knobLeft();
		boolean showOpen = left + knobWidth() / 2 > w / 2;
		paint.setAlpha(255);

		// track
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(showOpen ? COLOR_OPEN : COLOR_CLOSE);
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, radius, radius, paint);

		// text of the state, in the half the knob leaves free
		paint.setColor(Color.WHITE);
		paint.setTextSize(h * 0.4f);
		paint.setTextAlign(Paint.Align.CENTER);
		float textY = h / 2 - (paint.descent() + paint.ascent()) / 2;
		if (showOpen) {
			canvas.drawText(openValue, w / 4, textY, paint);
		} else {
			canvas.drawText(closeValue, w * 3 / 4, textY, paint);
		}

		// knob
		float inset = 2 * density;
		rect.set(left + inset, inset, left + knobWidth() - inset, h - inset);
		paint.setColor(Color.WHITE);
		canvas.drawRoundRect(rect, radius - inset, radius - inset, paint);

		if (!isEnabled()) {
			paint.setColor(Color.argb(96, 255, 255, 255));
			rect.set(0, 0, w, h);
			canvas.drawRoundRect(rect, radius, radius, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downLeft = knobLeft();
			dragging = false;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (dragging || Math.abs(event.getX() - downX) > touchSlop) {
				dragging = true;
				float left = downLeft + event.getX() - downX;
				dragLeft = Math.max(0, Math.min(getWidth() - knobWidth(), left));
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			boolean newState;
			if (dragging) {
				// a slide ends on the side the knob is nearer to
				newState = dragLeft + knobWidth() / 2 > getWidth() / 2f;
			} else {
				// a tap toggles
				newState = !isOpen;
				performClick();
			}
			dragging = false;
			changeState(newState);
			return true;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			invalidate();
			return true;
		default:
			return true;
		}
	}

	private void changeState(boolean newState) {
		boolean changed = newState != isOpen;
		isOpen = newState;
		invalidate();
		if (changed && onChangedListener != null) {
			onChangedListener.OnChanged(newState);
		}
	}
}
