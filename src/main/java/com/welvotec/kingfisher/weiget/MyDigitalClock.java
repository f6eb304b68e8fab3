package com.welvotec.kingfisher.weiget;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A clock that shows the server's time rather than the phone's. setCurrentTime gives it the
 * server time; from then on it runs with the phone's elapsed time and redraws every second.
 */
public class MyDigitalClock extends TextView {

	private static final String TIME_FORMAT = "HH:mm:ss";
	private static final String DATE_FORMAT = "yyyy-MM-dd EEEE";

	/** the time that was set, and the elapsed time at that moment */
	private long baseTime;
	private long baseElapsed;

	private final Handler handler = new Handler();
	private boolean ticking = false;

	private final Runnable ticker = new Runnable() {
		@Override
		public void run() {
			updateText();
			// The next redraw falls on the next whole second of the clock.
			handler.postDelayed(this, 1000 - (getCurrentTime() % 1000));
		}
	};

	public MyDigitalClock(Context context) {
		super(context);
		init();
	}

	public MyDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Until the server time arrives the phone's clock is shown.
		setCurrentTime(System.currentTimeMillis());
	}

	/**
	 * Sets the time shown, in milliseconds.
	 */
	public void setCurrentTime(long time) {
		baseTime = time;
		baseElapsed = SystemClock.elapsedRealtime();
		updateText();
	}

	/**
	 * The time shown now, in milliseconds.
	 */
	public long getCurrentTime() {
		return baseTime + (SystemClock.elapsedRealtime() - baseElapsed);
	}

	/**
	 * The day of the time shown, for example "2024-01-31 Wednesday".
	 */
	public String getDate() {
		return new SimpleDateFormat(DATE_FORMAT).format(new Date(getCurrentTime()));
	}

	private void updateText() {
		setText(new SimpleDateFormat(TIME_FORMAT).format(new Date(getCurrentTime())));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!ticking) {
			ticking = true;
			handler.post(ticker);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		ticking = false;
		handler.removeCallbacks(ticker);
	}
}
