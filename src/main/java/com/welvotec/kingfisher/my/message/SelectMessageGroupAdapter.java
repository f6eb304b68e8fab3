/*
 * Adapter behind the forwarding list: each row shows a round header image and a name for one
 * MyMessageGroupVo, resolved the same way as the confirmation dialog in
 * SelectMessageGroupActivity. getView reuses row views through a Holder stored as the view's tag.
 * For that reason each branch sets both the text and the image URL, which clears whatever a
 * recycled row showed before. Two helpers classify a uuid by the part before its first underscore.
 */
package com.welvotec.kingfisher.my.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.my.addresslist.CantactInfoVo;
import com.welvotec.kingfisher.util.KeepFile;
import com.welvotec.kingfisher.util.image.ImageCacheManager;
import com.welvotec.kingfisher.vo.UserVo;
import com.welvotec.kingfisher.weiget.RoundNetworkImageView;
import com.briroro.basic.dataformat.JsonUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class SelectMessageGroupAdapter extends BaseAdapter{

	/**
	 * The list is kept as passed in; getCount and getItem read it directly.
	 */
	private List<MyMessageGroupVo> mmgVoList;
	private LayoutInflater inflater;
	private UserVo userVo;
	public SelectMessageGroupAdapter(Context context,List<MyMessageGroupVo> mmgVoList){
		this.mmgVoList = mmgVoList;
		this.inflater = LayoutInflater.from(context);
		userVo = KingfisherApplication.getCurrentUser();
	}
	@Override
	public int getCount() {
		return mmgVoList.size();
	}

	@Override
	public MyMessageGroupVo getItem(int position) {
		return mmgVoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A view is inflated only when there is nothing to recycle; the Holder caches the two
		// lookups, so findViewById runs once per row view.
		if(convertView==null){
			convertView = inflater.inflate(R.layout.select_message_group_item, null);
			holder = new Holder();
			holder.iv_header = (RoundNetworkImageView) convertView.findViewById(R.id.miv_select_message_group_header);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_select_message_group_name);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		holder.position = position;
		MyMessageGroupVo mmgVo = getItem(position);
		String imagePath = "";
		// For a single chat, the other participant is picked from the JSON array in userId by
		// skipping the current user's id; e.g. ["12","34"] with current user 12 resolves to "34".
		if(mmgVo.getType()==1){
			String civId = mmgVo.getUserId();
			if(mmgVo.getUserId()!=null){
				JSONArray ja = JsonUtils.getJArray(mmgVo.getUserId());
				if(ja.length()>0){
					try {
						civId = ja.getString(0);
						if(civId.equals(userVo.getId()+"")){
							civId = ja.getString(1);
						}
					} catch (Exception e) {
						
					}
				}
			}
			// This local contact hides the userVo field; a missing contact blanks the name, so a
			// recycled row does not keep another person's name.
			CantactInfoVo userVo = mmgVo.getUserVoMap().get(civId);
			if(userVo!=null&&userVo.getImageid()!=null){
				imagePath = KeepFile.headerImagePath()+"/"+userVo.getImageid();
			}
			if(userVo!=null)
				holder.tv_name.setText(userVo.getLinkname());
			else
				holder.tv_name.setText("");
		}else{
			if(mmgVo.getGroupName()!=null){
				Map<String, MyMessageGroupVo.LinkName> map = mmgVo.getLinkNameMap();
				String str_count = "";
				// Group rows show the name plus a member count, e.g. "Team(3)" for three link
				// names.
				if(map!=null)
					str_count = "("+map.size()+")";
				holder.tv_name.setText(mmgVo.getGroupName()+str_count);
			}else
				holder.tv_name.setText("");
		}
		if(mmgVo.getType()==1){
			// Without an image path the default header is shown, not a recycled row's picture.
			holder.iv_header.setDefaultImageResId(R.drawable.default_header);
			if(imagePath!=null&&!imagePath.equals("")){
				holder.iv_header.setImageUrl(ImageCacheManager.getInstance().splicePhotoURL(imagePath)
					, ImageCacheManager.getInstance().getImageLoader());
			}else{
				holder.iv_header.setImageUrl(null, ImageCacheManager.getInstance().getImageLoader());
			}
		}
		else{
			// Group rows get a default image id and an empty URL, so the default group image is
			// shown instead of an earlier single-person photo.
			holder.iv_header.setDefaultImageResId(R.drawable.deflaut_group_bg);
			holder.iv_header.setImageUrl(null, ImageCacheManager.getInstance().getImageLoader());
		}
		return convertView;
	}
	
	class Holder{
		RoundNetworkImageView iv_header;
		TextView tv_name;
		int position;
	}
	
	/**
	 * 判断uuid是否为群组
	 */
	public boolean isGroup(String groupId){
		// split drops trailing empty strings, so an id made only of underscores, such as "__",
		// yields an empty array and the length check returns false; "M_abc" returns true.
		String[] strs = groupId.split("_");
		return strs.length>0?strs[0].equals("M"):false;
	}
	
	/**
	 * 判断uuid是否为单个个人
	 */
	public boolean isOne(String groupId){
		// Same parsing as isGroup with the prefix "O" for a single person, e.g. "O_42" gives true
		// and "M_42" gives false.
		String[] strs = groupId.split("_");
		return strs.length>0?strs[0].equals("O"):false;
	}

}
