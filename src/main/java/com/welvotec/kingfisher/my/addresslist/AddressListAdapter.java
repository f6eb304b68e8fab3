package com.welvotec.kingfisher.my.addresslist;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.util.image.ImageCacheManager;
import com.welvotec.kingfisher.weiget.RoundNetworkImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a contact list (address_list_item): letter headers, and contacts with head picture, name,
 * department and company. Header rows cannot be tapped.
 */
public class AddressListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<AddressListItemVo> list = new ArrayList<AddressListItemVo>();

	public AddressListAdapter(Activity context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Shows a copy of the list; call notifyDataSetChanged when the rows should be redrawn.
	 */
	public void setList(List<AddressListItemVo> list) {
		this.list = new ArrayList<AddressListItemVo>(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public AddressListItemVo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		AddressListItemVo aliVo = getItem(position);
		return aliVo != null && !aliVo.isKey();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.address_list_item, parent, false);
			holder = new Holder();
			holder.ll_key = (LinearLayout) convertView.findViewById(R.id.ll_address_lsit_item_key);
			holder.ll_value = (LinearLayout) convertView.findViewById(R.id.ll_address_list_item_value);
			holder.tv_key = (TextView) convertView.findViewById(R.id.tv_address_list_item_key);
			holder.iv_header = (RoundNetworkImageView) convertView.findViewById(R.id.iv_address_list_item_header);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_address_list_item_name);
			holder.tv_job = (TextView) convertView.findViewById(R.id.tv_address_list_item_job);
			holder.tv_company = (TextView) convertView.findViewById(R.id.tv_address_list_item_company);
			holder.iv_header.setDefaultImageResId(R.drawable.default_header);
			holder.iv_header.setErrorImageResId(R.drawable.default_header);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
			// A reused row must not keep the previous contact's picture.
			holder.iv_header.setImageUrl(null, null);
		}
		AddressListItemVo aliVo = getItem(position);
		if (aliVo == null) {
			holder.ll_key.setVisibility(View.GONE);
			holder.ll_value.setVisibility(View.GONE);
		} else if (aliVo.isKey()) {
			holder.ll_key.setVisibility(View.VISIBLE);
			holder.ll_value.setVisibility(View.GONE);
			holder.tv_key.setText(aliVo.getName());
		} else {
			holder.ll_key.setVisibility(View.GONE);
			holder.ll_value.setVisibility(View.VISIBLE);
			if (aliVo.getHeaderPath() != null && !aliVo.getHeaderPath().equals("")) {
				holder.iv_header.setImageUrl(ImageCacheManager.getInstance().splicePhotoURL(aliVo.getHeaderPath()),
						ImageCacheManager.getInstance().getImageLoader());
			}
			holder.tv_name.setText(aliVo.getName());
			holder.tv_job.setText(aliVo.getJob());
			holder.tv_company.setText(aliVo.getCompany());
		}
		return convertView;
	}

	class Holder {
		LinearLayout ll_key;
		LinearLayout ll_value;
		TextView tv_key;
		RoundNetworkImageView iv_header;
		TextView tv_name;
		TextView tv_job;
		TextView tv_company;
	}
}
