/*
 * Declares, as abstract methods only, the four adapter callbacks a list-style view needs: item
 * count, item, item id and the view for a position.
 */
package com.welvotec.kingfisher.weiget;

import android.view.View;
import android.view.ViewGroup;

public abstract class MyBaseAdapter {
	public abstract int getCount();

	public abstract Object getItem(int position);

	public abstract long getItemId(int position);

	public abstract View getView(int position, View convertView, ViewGroup parent);

}
