/*
 * Feeds a member grid with one cell per contact plus a trailing add cell. Each contact cell shows
 * the contact's head image and a name cut to three characters. The name comes from the group's
 * nickname map when it has an entry for the contact's foruserid, and from the contact's own
 * linkname otherwise. Views are recycled through a Holder kept in the view tag.
 */
package com.welvotec.kingfisher.my.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.my.addresslist.CantactInfoVo;
import com.welvotec.kingfisher.util.image.ImageCacheManager;
import com.welvotec.kingfisher.weiget.RoundNetworkImageView;

import java.util.List;
import java.util.Map;

public class ImageAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<CantactInfoVo> list;
	private Map<String, MyMessageGroupVo.LinkName> map;

	public ImageAdapter(Context context, List<CantactInfoVo> list , Map<String, MyMessageGroupVo.LinkName> map) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.map = map;
	}

	@Override
	public int getCount() {
		// The extra count is the add cell, so a list of 4 contacts gives 5 cells and position 4 is
		// the add cell.
		return list.size() + 1;
	}

	@Override
	public CantactInfoVo getItem(int position) {
		// Only valid for positions below list.size(); getView never asks for the add cell's
		// position.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.message_info_header_item, null);
			holder.iv_header = (RoundNetworkImageView) convertView.findViewById(R.id.iv_message_info_header_item);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_message_info_header_item_name);
			holder.iv_header.setDefaultImageResId(R.drawable.default_header);
			holder.iv_header.setErrorImageResId(R.drawable.default_header);
			convertView.setTag(holder);
		} else {
			holder = (Holder)convertView.getTag();
			// A recycled view's image URL is cleared so a contact without a head path doesn't show
			// the previous contact's picture.
			holder.iv_header.setImageUrl(null, null);
		}
		// The last position is the add cell: it gets the add background image and an empty name.
		if(position == getCount()-1){
			holder.iv_header.setDefaultImageResId(R.drawable.message_info_image_add_bg);
			holder.tv_name.setText("");
		}else{
			CantactInfoVo cantactInfoVo = getItem(position);
			if (cantactInfoVo != null) {
				if (cantactInfoVo.getHeadPath() != null && !cantactInfoVo.getHeadPath().equals("")) {
					holder.iv_header.setImageUrl(ImageCacheManager.getInstance().splicePhotoURL(cantactInfoVo.getHeadPath()),ImageCacheManager.getInstance().getImageLoader());
				}
				String linkName = null;
				if(map != null){
					// Map keys are the foruserid turned into a string, so id 7 looks up "7".
					MyMessageGroupVo.LinkName   ln = map.get(""+cantactInfoVo.getForuserid());
					if(ln != null){
						linkName = ln.userName;
					}
				}
				if( linkName == null){
					linkName = cantactInfoVo.getLinkname();
				}
				// Longer names keep the first three characters plus "...": "Alexander" becomes
				// "Ale...", while "Bob" is shown unchanged.
				if (linkName != null && linkName.length() > 3) {
					linkName = linkName.substring(0, 3) + "...";
				}
				holder.tv_name.setText(linkName);
			}
		}
		return convertView;
	}

	class Holder {
		RoundNetworkImageView  iv_header;
		TextView tv_name;
	}
}
