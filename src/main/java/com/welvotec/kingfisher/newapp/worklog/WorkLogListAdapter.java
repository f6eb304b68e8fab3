/*
 * Binds a list of WorkLogVo to rows showing title, creation date and user name, reusing row views
 * through a Holder kept in each row's tag. The list can be replaced with setList, and the name
 * column blanked with setShowTaster. Neither calls notifyDataSetChanged, so the caller must do so
 * afterwards.
 */
package com.welvotec.kingfisher.newapp.worklog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.vo.WorkLogVo;

import java.util.List;

public class WorkLogListAdapter extends BaseAdapter {

	/**
	 * Caches a row's TextViews in its tag, so recycled rows skip findViewById.
	 */
	static class Holder {
		TextView mTVTitle = null;
		TextView mTVState = null;
		TextView mTVDate = null;
		TextView mTVLeader = null;
	}

	private Context mContext = null;
	private List<WorkLogVo> mApplys = null;
	private LayoutInflater mLayoutInflater = null;
	private boolean showTaster = true;
	

	public WorkLogListAdapter(Context pContext, List<WorkLogVo> pApplys) {
		this.mContext = pContext;
		this.mLayoutInflater = LayoutInflater.from(pContext);
		this.mApplys = pApplys;

	}
	
	public void setShowTaster(boolean b){
		showTaster = b;
	}
	
	public void setList(List<WorkLogVo> list) {
		this.mApplys = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, but getItem and getView still index the list directly.
		return mApplys != null ? mApplys.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mApplys.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder _Holder = null;
		if (convertView == null) {
			_Holder = new Holder();
			convertView = mLayoutInflater.inflate(
					R.layout.work_log_my_list_item, null);
			_Holder.mTVTitle = (TextView) convertView
					.findViewById(R.id.tv_work_log_title);
			_Holder.mTVDate = (TextView) convertView
					.findViewById(R.id.tv_work_log_date);
			_Holder.mTVLeader = (TextView) convertView
					.findViewById(R.id.tv_work_log_leader);
			convertView.setTag(_Holder);
		} else {
			_Holder = (Holder) convertView.getTag();
		}
		WorkLogVo _wVo = mApplys.get(position);
		_Holder.mTVTitle.setText(_wVo.getTitle());
		_Holder.mTVDate.setText(_wVo.getCreatedDate());
		// An empty string is set rather than leaving the view alone, so a recycled row never keeps
		// the previous row's name.
		_Holder.mTVLeader.setText(showTaster ? _wVo.getUserName() : ""); 
		
		return convertView;
	}

}
