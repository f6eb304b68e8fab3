/*
 * Turns a list of DepartTree nodes into rows. Departments show an arrow, and contacts show an
 * avatar plus call and message buttons. DepartmentActivity moves between levels by handing a new
 * list to setDataList, which redraws the list view.
 */
package com.welvotec.kingfisher.my.addresslist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.util.image.ImageCacheManager;
import com.welvotec.kingfisher.weiget.RoundNetworkImageView;

import java.util.List;

/**
 * 部门信息适配器
 * @name DepartmentAdapter.java
 * @package com.welvotec.kingfisher.my.addresslist
 *
 */
public class DepartmentAdapter extends BaseAdapter {
	
	private List<DepartTree> dtList;
	private LayoutInflater inflater;
	public DepartmentAdapter(Activity context,List<DepartTree> dtList){
		inflater=LayoutInflater.from(context);
		// Holds the list as given; later levels replace it through setDataList.
		this.dtList=dtList;
	}
	public void setDataList(List<DepartTree> dtList){
		this.dtList=dtList;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return dtList.size();
	}

	@Override
	public DepartTree getItem(int arg0) {
		return dtList.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder=null;
		// A row is inflated only when no recycled view is offered, and its child views are cached
		// in a Holder kept as the row's tag.
		if(convertView==null){
			convertView=inflater.inflate(R.layout.departement_item_view, null);
			holder=new Holder();
			holder.iv_header=(RoundNetworkImageView)convertView.findViewById(R.id.miv_dep_header);
			holder.tv_name=(TextView)convertView.findViewById(R.id.tv_dep_name);
			holder.iv_msg=(ImageView)convertView.findViewById(R.id.iv_dep_msg);
			holder.iv_call=(ImageView)convertView.findViewById(R.id.iv_dep_call);
			holder.iv_rorrow=(ImageView)convertView.findViewById(R.id.iv_dep_rorrow);
			convertView.setTag(holder);
		}else{
			holder=(Holder)convertView.getTag();
			// A recycled row may still carry the previous contact's avatar request; clearing the
			// URL keeps that picture out of this row.
			holder.iv_header.setImageUrl(null,null);
		}
		holder.position=position;
		DepartTree dt=this.getItem(position);
		if(dt.getName()!=null){
			holder.tv_name.setText(dt.getName());
		}
		// Both branches reset every visibility and default image because the same row can be
		// reused for a department and then for a contact.
		if(dt.getType()==1){//部门
			holder.iv_rorrow.setVisibility(View.VISIBLE);
			holder.iv_header.setDefaultImageResId(R.drawable.iv_dep_defalut);
			holder.iv_header.setErrorImageResId(R.drawable.iv_dep_defalut);
			holder.iv_msg.setVisibility(View.GONE);
			holder.iv_call.setVisibility(View.GONE);
		}else{
			holder.iv_rorrow.setVisibility(View.GONE);
			holder.iv_header.setDefaultImageResId(R.drawable.default_header);
			holder.iv_header.setErrorImageResId(R.drawable.default_header);
			holder.iv_call.setVisibility(View.VISIBLE);
			// The tags carry the contact's forId, which the activity's call and sendmsg handlers
			// read back as a Long.
			holder.iv_call.setTag(dt.getForId());
			holder.iv_msg.setVisibility(View.VISIBLE);
			holder.iv_msg.setTag(dt.getForId());
			// Only a non-empty header path starts a network load; otherwise the default header
			// resource stays.
			if(dt.getHeaderPath()!=null&&!dt.getHeaderPath().equals("")){
				holder.iv_header.setImageUrl(ImageCacheManager.getInstance().splicePhotoURL(dt.getHeaderPath()), ImageCacheManager.getInstance().getImageLoader());
			}
		}
		return convertView;
	}
	
	class Holder{
		RoundNetworkImageView iv_header;
		TextView tv_name;
		ImageView iv_call;
		ImageView iv_msg;
		ImageView iv_rorrow;
		int position;
	}

}
