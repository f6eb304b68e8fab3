/*
 * Binds a list of clients to rows showing each client's company name and telephone number, reusing
 * recycled rows through a holder kept in the view's tag.
 */
package com.welvotec.kingfisher.newapp.draft;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.vo.ClientVo;

import java.util.List;

/**
 * @typename ClientListAdapter
 * @package com.welvotec.kingfisher.newapp.draft
 * @abstract 草稿箱客户信息列表适配器
 */
public class ClientListAdapter extends BaseAdapter {

	private Context mContext = null;
	
	/**
	 * May be null; getCount then returns 0, so getItem and getView are not reached.
	 */
	private List<ClientVo> mApplys = null;
	
	private LayoutInflater mLayoutInflater = null;
	
	public ClientListAdapter(Context pContext, List<ClientVo> pApplys){
		mContext = pContext;
		mLayoutInflater = LayoutInflater.from(mContext);
		mApplys = pApplys;
	}
	
	/**
	 * Only replaces the reference, so the caller must call notifyDataSetChanged to redraw.
	 */
	public void setList(List<ClientVo> pList){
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Holder _Holder = null;
		
		// Inflation and view lookups happen once per row view; recycled rows take their holder
		// from the tag.
		if(convertView == null){
			_Holder = new Holder();
			convertView = mLayoutInflater.inflate(R.layout.client_draft_list_item, null);
			_Holder.mTVTitle = (TextView)convertView.findViewById(R.id.tv_work_log_title);
			_Holder.mTVDate = (TextView)convertView.findViewById(R.id.tv_work_log_date);
			convertView.setTag(_Holder);
		}
		else{
			_Holder = (Holder)convertView.getTag();
		}
		
		ClientVo _wVo = mApplys.get(position);
		
		// The telephone goes into the second text view, under whatever label its id suggests.
		_Holder.mTVTitle.setText(_wVo.getCompanyName());
		_Holder.mTVDate.setText(_wVo.getTelephone());
		
		return convertView;
	}
	
	static class Holder{
		TextView mTVTitle = null;
		TextView mTVDate = null;
	}
	
	

}
