/*
 * Lays out one child per adapter item in a grid of equal-width columns with even gaps. setAdapter
 * builds every child at once, gives each its position as its id and wires click and long-click
 * handlers that report the adapter, the view and that position. onMeasure sizes the grid from the
 * first item's measured size and stores the column count and gap. viewLayout, called from
 * setAdapter and onLayout, then uses those stored values to place children row by row. Without an
 * adapter or items, the default ViewGroup measurement is used and nothing is placed.
 */
package com.welvotec.kingfisher.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 图片的网格布局
 */

public class MyImageGridView extends ViewGroup{

	private int numWidth;
	private int numHeight;
	private int intervalWidth;
	private BaseAdapter adapter;
	

	public MyImageGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public MyImageGridView(Context context) {
		super(context);
	}

	public void setNumWidth(int numWidth) {
		
	}
	
	/**
	 * Every item view is created up front with no recycling, and the old children are removed
	 * first, so each call rebuilds the whole grid.
	 */
	public void setAdapter(BaseAdapter adapter){
		this.adapter=adapter;
		
		removeAllViews();
		if(adapter!=null&&adapter.getCount()>0){
			for (int i = 0; i < adapter.getCount(); i++) {
				View view=adapter.getView(i, null, null);
				// The id stores the position, which the click listeners read back with getId.
				view.setId(i);
				view.setOnClickListener(view_listener);
				view.setOnLongClickListener(onLongClickListener);
				addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			}
		}
		viewLayout();
	}
	
	private void viewLayout(){
		int childCount = getChildCount();// 视图总数
		int top = 0;// 当前行顶部位置
		int childHeight = 0;// 视图高度
		int index = 0;// 视图标号
		// 对每个子视图进行赋值
		while (index < childCount && numWidth > 0) {
			// The loop runs only after measureView has set numWidth above 0; each row starts one
			// gap in from the left edge.
			int left = intervalWidth;
			for (int i = 0; i < numWidth && index < childCount; i++, index++) {
				View child = this.getChildAt(index);

				child.measure(0, 0);

				// Each cell steps by the child width plus one gap but is laid out 5 px narrower
				// than that step; e.g. an 80 px child with a 10 px gap spans 10 to 95, and the
				// next starts at 100.
				int childWidth = child.getMeasuredWidth() + intervalWidth;
				childHeight = child.getMeasuredHeight();

				child.layout(left, top, left + childWidth-5, top + childHeight);
				left += childWidth;
			}
			// Rows advance by the last child's height plus 1 px, the same per-row height
			// measureView uses.
			top += childHeight + 1;
		}
	}

	public BaseAdapter getAdapter() {
		return adapter;
	}
 private OnImageItemClickListener imageItemClickListener;
 private OnClickListener view_listener=new OnClickListener() {
	
	@Override
	public void onClick(View v) {
		if(imageItemClickListener!=null){
			imageItemClickListener.onClick(adapter, v, v.getId());
		}
	}
};
private OnImageItemLongClickListener imageItemLongClickListener;
private OnLongClickListener onLongClickListener=new OnLongClickListener() {
	
	@Override
	public boolean onLongClick(View v) {
		if(imageItemLongClickListener!=null){
			imageItemLongClickListener.onLongClick(adapter, v, v.getId());
		}
		// Returns false, leaving the long press unconsumed.
		return false;
	}
};
	public void setOnImageItemClickListener(
		OnImageItemClickListener imageItemClickListener) {
	this.imageItemClickListener = imageItemClickListener;
}
	
	
	public void setOnImageItemLongClickListener(
		OnImageItemLongClickListener imageItemLongClickListener) {
	this.imageItemLongClickListener = imageItemLongClickListener;
}
	
@Override
protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Ignores the given bounds and places children from the column count and gap saved by the
		// last measure.
		viewLayout();
}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		if (adapter != null && adapter.getCount() > 0) {
			measureView(widthMeasureSpec, heightMeasureSpec);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

	}

	/**
	 * 计算试图的长宽
	 */
	private void measureView(int widthMeasureSpec, int heightMeasureSpec) {

		// A fresh view for position 0 serves as the size template for every cell, so all items are
		// taken to be the same size.
		View item = adapter.getView(0, null, null);

		int width = MeasureSpec.getSize(widthMeasureSpec);// 宽

		int height = 0;// 高

		int totalNum = adapter.getCount();// view总数

		item.measure(0, 0);

		// E.g. a 360 px width and an 80 px item give 4 columns and a gap of (360 - 320) / 5 = 8
		// px.
		numWidth = width / item.getMeasuredWidth();

		intervalWidth = (width - numWidth * item.getMeasuredWidth())
				/ (numWidth + 1);

		// 当一行的长度最少能接收一个图标时，才进行计算
		if (numWidth > 0) {
			// Rounds up: 10 items in 4 columns gives 2, and since 8 < 10 it becomes 3 rows, each
			// one item height plus 1 px tall.
			numHeight = totalNum / numWidth;
			numHeight = (numHeight * numWidth < totalNum) ? numHeight + 1
					: numHeight;
			height = numHeight * (item.getMeasuredHeight() + 1);
		}

		// The measured width grows with the item count, up to the width spec. For example, 4 items
		// 80 wide give 80*9/8*4 = 360.
		setMeasuredDimension(Math.min(item.getMeasuredWidth() * 9 / 8 * totalNum, width), height);
	}

	
	public interface OnImageItemClickListener{
		public void onClick(BaseAdapter adapter,View view,int position);
	}
	public interface OnImageItemLongClickListener{
		public void onLongClick(BaseAdapter adapter,View view,int position);
	}
}
