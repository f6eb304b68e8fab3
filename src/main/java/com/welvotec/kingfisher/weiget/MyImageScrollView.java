package com.welvotec.kingfisher.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontal strip of the head pictures of the picked contacts. The views come from the adapter;
 * countChange() rebuilds them after the adapter's list changed and shows the end of the strip.
 */
public class MyImageScrollView extends HorizontalScrollView {

	private final LinearLayout container;
	private BaseAdapter adapter;

	public MyImageScrollView(Context context) {
		this(context, null);
	}

	public MyImageScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		countChange();
	}

	/**
	 * Rebuilds the strip from the adapter.
	 */
	public void countChange() {
		container.removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			container.addView(adapter.getView(i, null, container));
		}
		post(new Runnable() {
			@Override
			public void run() {
				fullScroll(FOCUS_RIGHT);
			}
		});
	}
}
