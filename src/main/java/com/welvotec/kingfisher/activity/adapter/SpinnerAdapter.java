package com.welvotec.kingfisher.activity.adapter;

import android.app.Activity;
import android.widget.ArrayAdapter;

/**
 * Department names for the register spinner: the closed spinner shows the item layout given, the
 * open list the platform's drop-down rows.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

	public SpinnerAdapter(Activity context, int resource, String[] objects) {
		super(context, resource, objects);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
}
