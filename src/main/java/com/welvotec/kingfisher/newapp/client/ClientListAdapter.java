/*
 * Backs a list of clients, showing each client's company name in a client_list_item row and
 * reusing row views through a Holder stored as the view's tag.
 */
package com.welvotec.kingfisher.newapp.client;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.vo.ClientVo;

import java.util.ArrayList;
import java.util.List;

public class ClientListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<ClientVo> list;

	/**
	 * 类构造方法。<br>
	 * 详细描述：可以用于一般列表创建（一般情况下，会在外部调用listView.setAdapter(...)）
	 *
	 * @param context
	 *            上下文环境。
	 * @param list
	 *            需要显示在列表上的数据列表
	 */
	public ClientListAdapter(Context context, List<ClientVo> list) {
		this.inflater = LayoutInflater.from(context);
		// The caller's list is kept by reference, so changes the caller makes to it show in the
		// rows.
		this.list = list;
	}
	
	public ClientListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.list = new ArrayList<ClientVo>();
	}
	
	/**
	 * Replaces the data without notifying the list view; the caller must call
	 * notifyDataSetChanged.
	 */
	public void setList(List<ClientVo> list) {
		this.list = list;
	}
	
	public void addList(List<ClientVo> list) {
		this.list.addAll(list);
	}
	
	public void addList(ClientVo ali) {
		this.list.add(ali);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ClientVo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 优化ListView
		Holder holder = null;
		// A new row is inflated only when no recycled view is offered; otherwise the stored Holder
		// gives the name view without another lookup.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.client_list_item, null);
			holder = new Holder();
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_address_list_item_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ClientVo aliVo = getItem(position);
		holder.tv_name.setText(aliVo.getCompanyName());
		return convertView;
	}

	class Holder {
		TextView tv_name;
	}
}
