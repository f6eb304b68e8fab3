/*
 * Adapter that draws one row per conversation: avatar, name, last-message preview, unread badge
 * and a delete icon. The TouchAdapter base class decides which row shows the delete icon. For a
 * one-to-one row, the other participant is picked from the group's JSON id list and looked up in
 * the contact map the loader attached. A group row shows its name with the member count. The
 * delete icon removes the group from storage and from the shared list. Bitmap helpers decode local
 * files with downsampling through a memory cache.
 */
package com.welvotec.kingfisher.my.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.my.addresslist.CantactInfoVo;
import com.welvotec.kingfisher.util.BitmapCache;
import com.welvotec.kingfisher.util.KeepFile;
import com.welvotec.kingfisher.util.image.ImageCacheManager;
import com.welvotec.kingfisher.vo.UserVo;
import com.welvotec.kingfisher.weiget.RoundNetworkImageView;
import com.welvotec.kingfisher.weiget.TouchAdapter;
import com.briroro.basic.dataformat.JsonUtils;
import com.briroro.basic.picture.ImageAdjust;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class MyMessageGroupAdapter extends TouchAdapter {
	private List<MyMessageGroupVo> list = new ArrayList<MyMessageGroupVo>();
	private UserVo userVo;
	private LayoutInflater inflater; 
	private MyMessageData myMessageData;
	private BitmapCache bitmapCache;
	public MyMessageGroupAdapter(Context context,List<MyMessageGroupVo> list) {

		inflater = LayoutInflater.from(context);
		// The list is kept by reference, so removals here also change the caller's list.
		this.list = list;
		userVo = KingfisherApplication.getCurrentUser();
		myMessageData = new MyMessageData(context);
		// The base class calls change_listener to show or hide a row's delete icon.
		setOnMyChangeListener(change_listener);
		// The cache size is the free heap in kilobytes at construction time.
		bitmapCache = new BitmapCache((int) (Runtime.getRuntime().freeMemory()/1024),context);
	}
	public void setList(List<MyMessageGroupVo> list){
		this.list = list;
		System.out.println("321321 list.size() = "+list.size());
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		
		return list.size();
	}
	@Override
	public MyMessageGroupVo getItem(int position) {
		
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		
		// Row ids are just positions, so they change when a row above is deleted.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views and listeners are wired once per inflated row. The delete icon carries the holder
		// as its tag so the click handler can find the row.
		if(convertView==null){
			convertView = inflater.inflate(R.layout.my_message_group_item, null);
			holder = new ViewHolder();
			holder.iv_header = (RoundNetworkImageView)convertView.findViewById(R.id.iv_address_list_item_header);
			holder.tv_name = (TextView)convertView.findViewById(R.id.tv_address_list_item_name);
			holder.tv_job = (TextView)convertView.findViewById(R.id.tv_address_list_item_job);
			holder.tv_company = (TextView)convertView.findViewById(R.id.tv_address_list_item_company);
			holder.tv_count =  (TextView)convertView.findViewById(R.id.tv_address_list_item_count);
			holder.iv_delete =  (ImageView)convertView.findViewById(R.id.iv_message_group_item_delete);
			holder.iv_delete.setTag(holder);
			holder.iv_delete.setOnClickListener(iv_listener);
			holder.iv_header.setDefaultImageResId(R.drawable.default_header);
			holder.iv_header.setErrorImageResId(R.drawable.default_header);
			//设置触摸事件
			convertView.setOnTouchListener(new OnItemTouchListener());
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
			// Clears the previous avatar request so a recycled row doesn't show another contact's
			// picture.
			holder.iv_header.setImageUrl(null, null);
		}
		
		// Set on every bind because a holder moves between rows; the delete handler relies on it.
		holder.position = position;	
		
		MyMessageGroupVo mmgVo = getItem(position);
		String imagePath = "";	
		
		if(mmgVo.getType() == MyMessageData.GROUP_ONE_TYPE){		
			//根据id去取数据表 值
			String civId = mmgVo.getUserId();
			
			if(mmgVo.getUserId()!=null){
				JSONArray ja = JsonUtils.getJArray(mmgVo.getUserId());
				if(ja.length()>0){
					// For ids ["5","9"] with current user 5, civId becomes "9"; with current user
					// 9 it stays "5". In a one-element array holding the own id, getString(1)
					// throws, the exception is swallowed, and civId keeps the own id.
					try {
						//取出对方的id，第一个是自己则取第二个
						civId = ja.getString(0);
						if(civId.equals(userVo.getId()+"")){
							civId = ja.getString(1);
						}									
					} catch (Exception e) {						
					}				
				}						
			}									
			// This local name hides the field and holds a contact. The loader must have filled
			// getUserVoMap, or this call fails.
			CantactInfoVo userVo = mmgVo.getUserVoMap().get(civId);
			if(userVo!=null&&userVo.getImageid()!=null){
				// imagePath stays "" when there is no contact or image id, which skips the network
				// load below.
				imagePath = KeepFile.headerImagePath()+"/"+userVo.getImageid();
			}	
			if(userVo!=null){
				holder.tv_name.setText(userVo.getLinkname());
			}
		}else{
			if(mmgVo.getGroupName()!=null){			
				Map<String,MyMessageGroupVo.LinkName> map = mmgVo.getLinkNameMap();
				String nameParams = "";	
				if(map!=null){
					nameParams = "("+map.size()+")";
				}					
				// A group named Team with 3 mapped contacts shows "Team(3)". The count comes from
				// the contact map, not the link name map.
				holder.tv_name.setText(mmgVo.getGroupName()+"("+mmgVo.getUserVoMap().size()+")");
			}				
		}
	
		if(mmgVo.getType() == MyMessageData.GROUP_ONE_TYPE){
			if(imagePath!=null&&!imagePath.equals("")){
				holder.iv_header.setImageUrl(ImageCacheManager
						.getInstance().splicePhotoURL(imagePath),
						ImageCacheManager.getInstance()
								.getImageLoader());
			}	
		}else{
			// Group rows get the group placeholder as their default image.
			holder.iv_header.setDefaultImageResId(R.drawable.deflaut_group_bg);
		}	
		
		// The badge is hidden at zero, so a recycled row doesn't keep an old count.
		if(mmgVo.getNotRead()>0){
			holder.tv_count.setVisibility(View.VISIBLE);
			holder.tv_count.setText(mmgVo.getNotRead()+"");
		}else{
			holder.tv_count.setVisibility(View.GONE);	
		}
		
		// Shows the icon only on the row the base class marks as current, and only while delete
		// mode is on.
		if(getCurPosition()==position&&isShowDelete()){
			holder.iv_delete.setVisibility(View.VISIBLE);
		}else{
			holder.iv_delete.setVisibility(View.GONE);
		}
		
		MyMessageVo mmVo = mmgVo.getMyMessageVo();
		if(mmVo!=null){			
			switch(mmVo.getType()){
				case MyMessageData.TEXT_TYPE:
					if(mmVo.getContent()!=null){
						String str = mmVo.getContent();
						// A 15-character text becomes its first 10 characters plus " ...", while
						// exactly 12 characters show in full. Newlines are removed after cutting,
						// so the preview can end up shorter.
						if(str.length()>12){
							str = str.substring(0, 10)+" ...";
						}
						if(str.contains("\n")){
							//去掉换行
							Log.i("", "");
							str = str.replace("\n", "");
						}
						holder.tv_job.setText(str);
					}else{
						holder.tv_job.setText("");
					}	
					break;
				case MyMessageData.SOUND_TYPE:
					holder.tv_job.setText(R.string.str_my_message_hine_sound);
					break;
				case MyMessageData.LOCATION_TYPE:
					holder.tv_job.setText(R.string.str_my_message_hine_location);
					break;
				case MyMessageData.IMAGE_TYPE:
					holder.tv_job.setText(R.string.str_my_message_hine_image);
					break;							
			}
		}else{
			holder.tv_job.setText("");
		}
		
		return convertView;
	}	
	
	private OnMyChangeListener change_listener = new OnMyChangeListener(){
		@Override
		public void onChange(View v, boolean is) {
			
			ViewHolder holder = (ViewHolder) v.getTag();
			// v is a row view whose tag is the ViewHolder set in getView.
			if(is){
				holder.iv_delete.setVisibility(View.VISIBLE);
			}else{
				holder.iv_delete.setVisibility(View.GONE);
			}
		}
	};
	
	class ViewHolder extends Holder{
		RoundNetworkImageView iv_header;
		TextView tv_name;
		TextView tv_job;
		TextView tv_company;
		TextView tv_count;
		ImageView iv_delete;
	}
	private View.OnClickListener iv_listener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			
			ViewHolder hodler = (ViewHolder) v.getTag();
			if(hodler!=null){
				//还原删除按钮
				setShowDelete(false);
				MyMessageGroupVo mmGVo = getItem(hodler.position);	
				// Deletes the group row and its messages by uuid, then removes the row at the
				// holder's position.
				myMessageData.deleteGroup(mmGVo.getUuid());
				list.remove(hodler.position);
				notifyDataSetChanged();
			}			
		}
	};
	
	/**
	 * Checks the memory cache first and decodes the file only on a miss. Only non-null bitmaps are
	 * cached, so a failed decode is retried on the next call.
	 */
	private Bitmap gainImageBit(String filePath){
		Bitmap bit = null;
		if(filePath==null){
			bit = null;
		}else{
			bit = bitmapCache.getBitmapToMemoryCache(filePath);
			if(bit == null){					
				bit = getImageBit(filePath);				
				if(bit!=null){
					bitmapCache.addBitmapToMemoryCache(filePath, bit);
				}
			}	
		}		
		return bit;
	}
	
	private Bitmap getImageBit(String filePath){
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only reads dimensions into options and returns null. The second pass
		// decodes with the sample size computed from them.
		options.inJustDecodeBounds = true;
		Bitmap bit = BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = ImageAdjust.computeSampleSize(options, 200, 22500);
		options.inJustDecodeBounds = false;
		try{
		  bit = BitmapFactory.decodeFile(filePath, options);
		}catch(OutOfMemoryError e){
		  e.printStackTrace();
		}
		return bit;
	}

}
