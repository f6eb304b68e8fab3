package com.welvotec.kingfisher.weiget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.BaseAdapter;

/**
 * List adapter with swipe-to-delete rows. Each row view carries a Holder as its tag and an
 * OnItemTouchListener: a horizontal swipe on a row shows that row's delete button (curPosition,
 * showDelete), a second swipe on it hides it again; a tap hides a shown delete button, otherwise
 * it goes to the OnMyItemClickListener. Subclasses show the button in getView when
 * getCurPosition() is the row and isShowDelete() is true.
 */
public abstract class TouchAdapter extends BaseAdapter {

	/** Row whose delete button is shown, -1 for none. */
	private int curPosition = -1;

	private boolean showDelete = false;

	private OnMyChangeListener onMyChangeListener;

	private OnMyItemClickListener onMyItemClickListener;

	public int getCurPosition() {
		return curPosition;
	}

	public boolean isShowDelete() {
		return showDelete;
	}

	public void setShowDelete(boolean showDelete) {
		this.showDelete = showDelete;
	}

	public void setOnMyChangeListener(OnMyChangeListener onMyChangeListener) {
		this.onMyChangeListener = onMyChangeListener;
	}

	public void setOnMyItemClickListener(OnMyItemClickListener onMyItemClickListener) {
		this.onMyItemClickListener = onMyItemClickListener;
	}

	/**
	 * Base of the subclasses' view holders; position is the row the view shows now.
	 */
	public static class Holder {
		public int position;
	}

	/**
	 * Touch handler of one row view; the view's tag must be its Holder.
	 */
	public class OnItemTouchListener implements View.OnTouchListener {

		private float downX;

		private float downY;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				// Taking the gesture from its start is what lets ACTION_UP arrive here; a
				// vertical drag is still taken over by the list, which sends ACTION_CANCEL.
				return true;
			case MotionEvent.ACTION_UP:
				Holder holder = (Holder) v.getTag();
				if (holder == null) {
					return false;
				}
				float dx = Math.abs(event.getX() - downX);
				float dy = Math.abs(event.getY() - downY);
				int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
				if (dx > slop && dx > dy) {
					swipe(v, holder.position);
				} else if (dx <= slop && dy <= slop) {
					tap(v, holder.position);
				}
				return true;
			default:
				return true;
			}
		}
	}

	private void swipe(View v, int position) {
		boolean show = !(showDelete && curPosition == position);
		curPosition = position;
		showDelete = show;
		if (onMyChangeListener != null) {
			onMyChangeListener.onChange(v, show);
		}
		// Redraws the other rows, so a button shown on another row goes away.
		notifyDataSetChanged();
	}

	private void tap(View v, int position) {
		if (showDelete) {
			showDelete = false;
			notifyDataSetChanged();
			return;
		}
		if (onMyItemClickListener != null) {
			onMyItemClickListener.onItemClick(this, v, position, getItemId(position));
		}
	}

	public interface OnMyChangeListener {
		public void onChange(View v, boolean is);
	}

	public interface OnMyItemClickListener {
		public void onItemClick(BaseAdapter adapter, View v, int position, long id);
	}
}
