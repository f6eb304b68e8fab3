/*
 * Binds one row per attendance record, each with a name and department plus an on-work and an
 * off-work section read from fixed map keys. setDate must be called before the list redraws: it
 * compares the chosen day with the server's current day and records whether it is today or a later
 * day. getView then hides the sections that cannot have data yet. For a later day both are hidden,
 * and for today before the start-of-work time both are hidden too. For today between the start and
 * end of work, only the off-work section is hidden.
 */
package com.welvotec.kingfisher.newapp.abnormalattendance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.Settings;
import com.welvotec.kingfisher.service.thread.ServerTimeThread;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class AbnormalAttendanceAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Map<String, String>> list;
	private Context mCtx;
	/**
	 * Formats and parses clock times only, so passing a Date through format and then parse drops
	 * the day and lets times be compared as minutes of the day.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
	private boolean isAfter = false;
	private boolean isToday = false;

	public AbnormalAttendanceAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		list = new ArrayList<Map<String, String>>();
		mCtx = context;
	}

	/**
	 * Keeps the caller's list instead of copying it, so changes the caller makes show up after
	 * notifyDataSetChanged.
	 */
	public AbnormalAttendanceAdapter(Context context,
			List<Map<String, String>> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		mCtx = context;
	}

	public void setList(List<Map<String, String>> list) {
		this.list.clear();
		this.list.addAll(list);
		this.notifyDataSetChanged();
	}

	public void addList(List<Map<String, String>> list) {
		this.list.addAll(list);
		this.notifyDataSetChanged();
	}

	public void addList(Map<String, String> ali) {
		// Unlike the list version, this does not notify, so the caller must call
		// notifyDataSetChanged afterwards.
		this.list.add(ali);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Map<String, String> getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Inflates a row and caches its views in a Holder only when no recycled view is given;
		// recycled rows reuse the Holder stored in their tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.abnormal_attendance_item,
					null);
			holder = new Holder();
			holder.ll_work = (LinearLayout) convertView
					.findViewById(R.id.ab_attendance_on_work_ll);
			holder.ll_work_off = (LinearLayout) convertView
					.findViewById(R.id.ab_attendance_off_work_ll);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_department = (TextView) convertView
					.findViewById(R.id.tv_department);
			holder.tv_locate = (TextView) convertView
					.findViewById(R.id.tv_locate);
			holder.tv_datetime = (TextView) convertView
					.findViewById(R.id.tv_datetime);
			holder.tv_mark = (TextView) convertView.findViewById(R.id.tv_mark);

			holder.tv_locate_off = (TextView) convertView
					.findViewById(R.id.tv_locate_off);
			holder.tv_datetime_off = (TextView) convertView
					.findViewById(R.id.tv_datetime_off);
			holder.tv_mark_off = (TextView) convertView
					.findViewById(R.id.tv_mark_off);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// A missing key gives null, which TextView shows as empty text.
		Map<String, String> aliVo = getItem(position);
		holder.tv_name.setText(aliVo.get("name"));
		holder.tv_department.setText(aliVo.get("department"));
		holder.tv_locate.setText(aliVo.get("locate"));
		holder.tv_datetime.setText(aliVo.get("datetime"));
		holder.tv_mark.setText(aliVo.get("mark"));

		holder.tv_locate_off.setText(aliVo.get("locate_off"));
		holder.tv_datetime_off.setText(aliVo.get("datetime_off"));
		holder.tv_mark_off.setText(aliVo.get("mark_off"));

		// 复用的视图可能已被隐藏，先恢复显示
		holder.ll_work.setVisibility(View.VISIBLE);
		holder.ll_work_off.setVisibility(View.VISIBLE);

		if (isToday) {
			Settings s = Settings.getSettings(mCtx);
			try {
				ServerTimeThread st = ServerTimeThread.getInterfaces(mCtx);
				// With a start time of 09:00, a server time of 08:30 is before it and both
				// sections hide; 12:00 with an off time of 18:00 hides only the off section;
				// exactly 09:00 is neither before nor after the start, so both stay visible.
				if (sdf.parse(sdf.format(new Date(st.getCurrentTime())))
						.before(sdf.parse(s.getStartWorkTime()))) { // 当前时间<上班时间
					holder.ll_work.setVisibility(View.GONE);
					holder.ll_work_off.setVisibility(View.GONE);
				} else if (sdf.parse(sdf.format(new Date(st.getCurrentTime())))
						.after(sdf.parse(s.getStartWorkTime()))
						&& sdf.parse(sdf.format(new Date(st.getCurrentTime())))
								.before(sdf.parse(s.getOffWorkTime()))) { // 上班时间<当前时间<下班时间
					holder.ll_work_off.setVisibility(View.GONE);
				}
			} catch (ParseException e) {
				// A start or off time not in HH:mm form ends up here with both sections still
				// visible, as reset above.
				e.printStackTrace();
			}
		} else {
			// A later day hides both sections, while past days keep both visible.
			if (isAfter) {
				holder.ll_work.setVisibility(View.GONE);
				holder.ll_work_off.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	public synchronized void setDate(String date) {

		try {
			// Formatting the server time and parsing it back truncates it to midnight, so equals
			// and after compare whole days only.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			ServerTimeThread st = ServerTimeThread.getInterfaces(mCtx);
			Date sDate = df.parse(date);
			if (sDate.equals(df.parse(df.format(new Date(st.getCurrentTime()))))) {
				isToday = true;
				isAfter = false;
			} else {
				if (sDate.after(df.parse(df.format(new Date(st
						.getCurrentTime()))))) {
					isToday = false;
					isAfter = true;
				} else {
					isAfter = false;
					isToday = false;
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
			// An unparsable date counts as a past day, so every section stays visible.
			isAfter = false;
			isToday = false;
		}
	}

	/**
	 * View cache kept in each row's tag so that recycled rows skip findViewById.
	 */
	class Holder {
		TextView tv_name;
		TextView tv_department;
		TextView tv_datetime;
		TextView tv_locate;
		TextView tv_mark;

		TextView tv_datetime_off;
		TextView tv_locate_off;
		TextView tv_mark_off;

		LinearLayout ll_work;
		LinearLayout ll_work_off;
	}
}
