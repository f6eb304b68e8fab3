/*
 * Supplies the day cells of an attendance calendar grid. Each list item becomes a TextView that
 * shows the item's day number and gets a background picked by the item's type. Its text is black
 * when the item's month equals the adapter's month and gray otherwise. Views are recycled through
 * a Holder kept in the view's tag. setList and setMonth only swap fields and do not call
 * notifyDataSetChanged, so the grid redraws only when the caller triggers it.
 */
package com.welvotec.kingfisher.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.vo.AttHistoryItemVo;

import java.util.Calendar;
import java.util.List;

public class AttendaceGVAdapter extends BaseAdapter
{

	private LayoutInflater inflater;
	private List<AttHistoryItemVo> mList;
	private int currentMonth;
	private int currentDay;

	public AttendaceGVAdapter(Context context, List<AttHistoryItemVo> mList, int currentMonth)
	{
		inflater = LayoutInflater.from(context);
		Calendar calendar = Calendar.getInstance();
		this.currentMonth = currentMonth;
		// This holds the day of the year (1 to 366), not the day of the month.
		this.currentDay = calendar.get(Calendar.DAY_OF_YEAR);
		this.mList = mList;
	}

	public void setList(List<AttHistoryItemVo> mList)
	{
		this.mList = mList;
	}

	public void setMonth(int month)
	{
		this.currentMonth = month;
	}

	@Override
	public int getCount()
	{
		return mList.size();
	}

	@Override
	public AttHistoryItemVo getItem(int position)
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Holder holder;
		if (convertView == null)
		{
			// Inflating with a null parent means the root layout params in the item layout are not
			// applied.
			convertView = inflater.inflate(R.layout.attendace_histroy_item, null);
			holder = new Holder();
			holder.tv = (TextView) convertView.findViewById(R.id.tv_attendace_history_item);
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}

		AttHistoryItemVo aiv = getItem(position);
		// The + "" turns the value into a String; an int passed straight to setText would be
		// treated as a string resource id.
		holder.tv.setText(aiv.getDate().getDate() + "");

		// Types other than 0, 1 and 2 set no background, so a recycled cell keeps the background
		// of the item it showed before.
		switch (aiv.getType())
		{
		case 0:
			// 普通
			holder.tv.setBackgroundResource(R.drawable.normal_day_bg);
			break;
		case 1:
			// 正常
			holder.tv.setBackgroundResource(R.drawable.success_day_btn_bg);
			break;
		case 2:
			// 异常
			holder.tv.setBackgroundResource(R.drawable.abnormal_day_btn_bg);
			break;
		}
		// currentMonth must use the same numbering as the date's getMonth, or every cell turns
		// gray. For example, item month 3 with currentMonth 3 is black, and with currentMonth 4 it
		// is gray.
		if (currentMonth == aiv.getDate().getMonth())
		{
			holder.tv.setTextColor(Color.BLACK);
		}
		else
		{
			holder.tv.setTextColor(Color.GRAY);
		}
		
		return convertView;
	}

	class Holder
	{
		TextView tv;
	}

}
