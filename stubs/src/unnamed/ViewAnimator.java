// Stand-in for an internal of the card SDK (package "unnamed"): plays animations on a view, then runs its listener.
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AnimationSet;

public final class ViewAnimator {

	/** Run on the main thread when the animations are over; may be null. */
	public ViewRemover listener = null;

	private final boolean fillAfter;
	private View view;
	private AnimationSet enter;
	private AnimationSet exit;

	/** fillAfter: the view keeps the last frame of its animation until something else changes it. */
	public ViewAnimator(boolean fillAfter) {
		this.fillAfter = fillAfter;
	}

	/** The view is to play enter, then exit if that is another set. */
	public ViewAnimator animate(View view, AnimationSet enter, AnimationSet exit) {
		this.view = view;
		this.enter = enter;
		this.exit = exit;
		return this;
	}

	public void start() {
		Handler handler = new Handler(Looper.getMainLooper());
		enter.setFillAfter(fillAfter);
		view.startAnimation(enter);
		long duration = enter.computeDurationHint();
		if (exit != enter) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					exit.setFillAfter(fillAfter);
					view.startAnimation(exit);
				}
			}, duration);
			duration += exit.computeDurationHint();
		}
		if (listener != null) {
			handler.postDelayed(listener, duration);
		}
	}
}
