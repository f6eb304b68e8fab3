/*
 * Lists the user's conversations, both single chats and groups, and forwards one message to
 * whichever entry the user confirms. onCreate reads the message to forward from the intent and
 * fills the list from MyMessageData through SelectMessageGroupAdapter. Tapping an item opens a
 * confirmation dialog built from that entry. The entry's uuid is written into the message as its
 * group id before the dialog appears, so confirming forwards the message to the last entry tapped,
 * reports RESULT_OK and closes.
 */
package com.welvotec.kingfisher.my.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.activity.MyBaseActivity;
import com.welvotec.kingfisher.my.addresslist.CantactInfoVo;
import com.welvotec.kingfisher.util.BitmapCache;
import com.welvotec.kingfisher.util.KeepFile;
import com.welvotec.kingfisher.util.SkipActivity;
import com.welvotec.kingfisher.util.image.ImageCacheManager;
import com.welvotec.kingfisher.vo.UserVo;
import com.welvotec.kingfisher.weiget.MyAlertDialog;
import com.welvotec.kingfisher.weiget.RoundNetworkImageView;
import com.briroro.basic.dataformat.JsonUtils;

import java.util.Map;

import org.json.JSONArray;

/**
 * 选择群或单个人消息转发界面
 *
 */
public class SelectMessageGroupActivity extends MyBaseActivity {

	private ListView listView;
	private MyMessageData myMessageData;
	private BitmapCache bitmapCache;
	/**
	 * Message to forward, read from the "mymessagevo" extra; it stays null when the intent has no
	 * extras, and then confirming the dialog does nothing.
	 */
	private MyMessageVo mmVo;
	private UserVo userVo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init and getIntentValue touch no views, so they can run before setContentView; findView
		// must follow setContentView, and setViewValue needs the ListView that findView looks up.
		init();
		getIntentValue();
		setContentView(R.layout.select_message_group);
		setTitleValue();
		findView();
		setViewValue();
	}
	
	private void setTitleValue(){
		setViewTitle();
		setTiTleText(R.string.str_chooise);
		setBackImage(R.drawable.back);
	}
	
	private void init(){
		myMessageData = new MyMessageData(this);
		// Cache size is the JVM's currently free heap in kilobytes, e.g. 8,388,608 free bytes give
		// 8192.
		bitmapCache = new BitmapCache((int) (Runtime.getRuntime().freeMemory() / 1024),this);
		userVo = KingfisherApplication.getCurrentUser();
	}
	
	private void getIntentValue(){
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle!=null){
			mmVo = (MyMessageVo)bundle.getParcelable("mymessagevo");
		}
	}
	
	@Override
	protected void back() {
		finish();
	}
	
	private void findView(){
		listView = (ListView)findViewById(R.id.lv_select_message_group);
	}
	
	private void setViewValue(){
		SelectMessageGroupAdapter smgAdapter = new SelectMessageGroupAdapter(this,myMessageData.gainAllGroupAndMsg());
		listView.setAdapter(smgAdapter);
		listView.setOnItemClickListener(ic_listener);
	}
	
	private void shwoAlertShow(MyMessageGroupVo mmgVo){
		View view = LayoutInflater.from(this).inflate(R.layout.alert_dialog_message_view, null);
		if(mmVo!=null)
			mmVo.setGroup_id(mmgVo.getUuid());
		setMessageView(view,mmgVo);
		MyAlertDialog md = new MyAlertDialog(this);
		md.show();
		md.setTitle(R.string.str_sure_forward);
		md.setView(view);
		md.setMyOnClickListener(moc_listener);
	}
	
	private void setMessageView(View view,MyMessageGroupVo mmgVo){
		RoundNetworkImageView iv_header = (RoundNetworkImageView) view.findViewById(R.id.miv_select_message_group_header);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_select_message_group_name);
		String imagePath = "";
		// Type 1 is a one-to-one chat: its userId holds a JSON array of participants, and the one
		// that is not the current user is shown. For ["12","34"] with current user 12, "34" is
		// used; for ["34","12"] the first element "34" is kept.
		if(mmgVo.getType()==1){
			String civId = mmgVo.getUserId();
			if(mmgVo.getUserId()!=null){
				JSONArray ja = JsonUtils.getJArray(mmgVo.getUserId());
				if(ja.length()>0){
					try {
						// If reading an element fails, civId keeps its last value: the raw userId
						// string if the first read failed, or the first element if the second read
						// failed.
						civId = ja.getString(0);
						if(civId.equals(userVo.getId()+"")){
							civId = ja.getString(1);
						}
					} catch (Exception e) {
						
					}
				}
			}
			// This local CantactInfoVo hides the userVo field; the lookup may return null, which
			// leaves both the name and the image path unset.
			CantactInfoVo userVo = mmgVo.getUserVoMap().get(civId);
			if(userVo!=null&&userVo.getImageid()!=null){
				imagePath = KeepFile.headerImagePath()+"/"+userVo.getImageid();
			}
			if(userVo!=null)
				tv_name.setText(userVo.getLinkname());
		}else{
			if(mmgVo.getGroupName()!=null){
				Map<String, MyMessageGroupVo.LinkName> map = mmgVo.getLinkNameMap();
				String str_count = "";
				// Group titles append the member count from the link-name map, e.g. "Team" with
				// three entries shows "Team(3)"; a null group name leaves the text view as the
				// layout set it.
				if(map!=null)
					str_count = "("+map.size()+")";
				tv_name.setText(mmgVo.getGroupName()+str_count);
			}
		}
		
		if(mmgVo.getType()==1){
			iv_header.setDefaultImageResId(R.drawable.default_header);
			iv_header.setErrorImageResId(R.drawable.default_header);
			// Only a non-empty path is turned into a URL; otherwise the default header resource
			// stays.
			if(imagePath!=null&&!imagePath.equals("")){
				iv_header.setImageUrl(ImageCacheManager.getInstance().splicePhotoURL(imagePath)
						, ImageCacheManager.getInstance().getImageLoader());
			}
		}
		else{
			iv_header.setDefaultImageResId(R.drawable.deflaut_group_bg);
		}
	}
	
	private AdapterView.OnItemClickListener ic_listener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			MyMessageGroupVo mmgVo = (MyMessageGroupVo) parent.getAdapter().getItem(position);
			shwoAlertShow(mmgVo);
		}
		
	};
	
	/**
	 * Acts only when the user confirms and a message is present: the message is forwarded through
	 * SkipActivity, then the caller gets RESULT_OK.
	 */
	private MyAlertDialog.MyOnClickListener moc_listener = new MyAlertDialog.MyOnClickListener (){

		@Override
		public void onClick(View view, boolean isSure) {
			if(isSure){
				if(mmVo!=null){
					SkipActivity.skipForMyMessage(SelectMessageGroupActivity.this,mmVo);
					setResult(RESULT_OK);
					finish();
				}
			}
		}
		
	};

}
