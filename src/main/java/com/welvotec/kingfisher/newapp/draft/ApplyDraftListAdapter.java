/*
 * Binds a list of draft applications to rows that show each draft's title and creation date,
 * keeping the row's text views in a holder so that recycled rows skip the lookups.
 */
package com.welvotec.kingfisher.newapp.draft;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.vo.ApplyInfoVo;

import java.util.List;

/**
 * @typename ApplyDraftListAdapter
 * @package com.welvotec.kingfisher.newapp.draft
 * @abstract 草稿箱申请信息列表适配器
 */
public class ApplyDraftListAdapter extends BaseAdapter{

	private Context mContext = null;
	
	/**
	 * May be null, in which case getCount returns 0 and the list asks for no items or views.
	 */
	private List<ApplyInfoVo> mApplys = null;
	
	private LayoutInflater mLayoutInflater = null;
	
	public ApplyDraftListAdapter(Context pContext, List<ApplyInfoVo> pApplys){
		mContext = pContext;
		mLayoutInflater = LayoutInflater.from(mContext);
		mApplys = pApplys;
	}
	
	/**
	 * Swaps only the reference; nothing changes on screen until the caller calls
	 * notifyDataSetChanged.
	 */
	public void setList(List<ApplyInfoVo> pList){
		mApplys = pList;
	}
	
	@Override
	public int getCount() {
		return mApplys != null ? mApplys.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mApplys.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so it does not stay with a draft when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Holder _Holder = null;
		
		// The first use of a row inflates it and stores its text views in the tag; a recycled row
		// reads them back from the tag.
		if(convertView == null){
			_Holder = new Holder();
			convertView = mLayoutInflater.inflate(R.layout.work_log_my_list_item, null);
			_Holder.mTVTitle = (TextView)convertView.findViewById(R.id.tv_work_log_title);
			_Holder.mTVState = (TextView)convertView.findViewById(R.id.tv_work_log_status);
			_Holder.mTVDate = (TextView)convertView.findViewById(R.id.tv_work_log_date);
			convertView.setTag(_Holder);
		}
		else{
			_Holder = (Holder)convertView.getTag();
		}
		
		ApplyInfoVo _wVo = mApplys.get(position);
		
		_Holder.mTVTitle.setText(_wVo.getTitle());
		_Holder.mTVDate.setText(_wVo.getCreateDate());
		
		return convertView;
	}

	static class Holder{
		TextView mTVTitle = null;
		TextView mTVState = null;
		TextView mTVDate = null;
	}
	
}
