/*
 * Adapts a list of work reports into rows that show the title, the creation date, an optional user
 * name and a read status. The list given to the constructor or to setList is stored by reference,
 * so a caller that changes it in place only needs notifyDataSetChanged. Inflated rows are reused
 * through a Holder kept in each view's tag.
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

public class MyWorkLogListAdapter extends BaseAdapter {

	private Context mContext = null;
	
	private List<WorkLogVo> mApplys = null;
	
	private LayoutInflater mLayoutInflater = null;
	
	/**
	 * When false, getView blanks the name column; it starts out true.
	 */
	private boolean showTaster = true;
	
	public MyWorkLogListAdapter(Context pContext, List<WorkLogVo> pApplys) {
		
		this.mContext = pContext;
		
		this.mLayoutInflater = LayoutInflater.from(pContext);
		
		this.mApplys = pApplys;
	}
	
	/**
	 * 是否显示被指派人
	 */
	public void setShowTaster(boolean show) {
		showTaster = show;
	}
	
	public void setList(List<WorkLogVo> pApplys){
		mApplys = pApplys;
	}
	
	@Override
	public int getCount() {
		
		// A null list counts as empty, but getItem and getView index it directly.
		return (null != mApplys) ? mApplys.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		
		return mApplys.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// Ids are just positions, so they shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Holder holder;
		
		if(null == convertView){
			
			holder = new Holder();
			
			/**
			 * 引入視圖
			 */
			convertView = mLayoutInflater.inflate(R.layout.work_log_my_list_item, null);
			
			//工作汇报标题
			holder.mTVTitle = (TextView)convertView.findViewById(R.id.tv_work_log_title);
			
			//申请日期
			holder.mTVDate = (TextView)convertView.findViewById(R.id.tv_work_log_date);

			//指定人
			holder.mTVLeader=(TextView)convertView.findViewById(R.id.tv_work_log_leader);
			
			//当前工作汇报的状态
			holder.mTVstatus=(TextView)convertView.findViewById(R.id.tv_work_log_status);
			
			// Set once at inflation, so recycled rows keep the status visible.
			holder.mTVstatus.setVisibility(View.VISIBLE);
			
			/**
			 * 組件綁定
			 */
			convertView.setTag(holder);
			
		}else{
			
			holder = (Holder)convertView.getTag();
		}
		
		WorkLogVo pInfVo = mApplys.get(position);
		
		holder.mTVTitle.setText(pInfVo.getTitle());
		
		holder.mTVDate.setText(pInfVo.getCreatedDate());
		
		// Set to empty text rather than hidden, so a recycled row never keeps an earlier name.
		holder.mTVLeader.setText(showTaster ? pInfVo.getUserName() : "");
		
		// Only the exact string "YES" counts as reviewed; null, "yes" or any other value shows the
		// unreviewed label.
		if(null != pInfVo.getExamine() && pInfVo.getExamine().equals("YES")){
			holder.mTVstatus.setText("已审阅");
		}else{
			holder.mTVstatus.setText("未审阅");
		}
		
		return convertView;
	}
	
	static class Holder{
		
		/**标题*/
		TextView mTVTitle = null;
		/**状态*/
		TextView mTVState = null;
		/**日期*/
		TextView mTVDate = null;
		/**汇报人*/
		TextView mTVLeader=null;
		//显示未审阅与已审阅
		/**当前工作汇报的状态*/
		TextView mTVstatus=null;
	
	}
}
