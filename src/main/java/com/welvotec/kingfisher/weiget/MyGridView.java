/*
 * A GridView that, once a SlideTouch is set, turns a mostly vertical drag of more than 20 px into
 * a prev or next call and otherwise behaves as a normal GridView.
 */
package com.welvotec.kingfisher.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class MyGridView extends GridView{
	private float currentX;// 当前位置x
	private float currentY;// 当前位置y
	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public MyGridView(Context context) {
		super(context);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(slideTouch!=null){
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				currentX = event.getX();
				currentY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				float x = event.getX();
				float y = event.getY();
				float angleX = x - currentX;
				float angleY = y - currentY;
				// Counts as vertical when the sideways move is at most twice the vertical one,
				// e.g. dx 30 and dy 20 give 15 <= 20; a drag that ends higher than it started
				// calls prev, one that ends lower calls next.
				if (Math.abs(angleX) / 2f <= Math.abs(angleY)) {// 纵向滑动
					if (Math.abs(angleY) > 20) {// 过滤误滑动
						if (currentY > y) {
							slideTouch.prev();
						} else {
							slideTouch.next();
						}
						// Returning true here means the GridView never sees this release.
						return true;
					}
				}
				break;
			}

			return super.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}
	
	private SlideTouch slideTouch;
	
	public void setSlideTouch(SlideTouch slideTouch) {
		this.slideTouch = slideTouch;
	}

	public interface SlideTouch{
		public void next();
		public void prev();
	}
}
