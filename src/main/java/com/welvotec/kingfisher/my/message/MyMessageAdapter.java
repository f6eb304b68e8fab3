/*
 * Binds a list of chat messages to list rows, drawing each as a timestamp row, a left bubble for
 * the other party or a right bubble for the current user, with text, voice, image or location
 * content. getView maps each row index to a reversed list index and stores it in a Holder. That
 * Holder is set as the tag of the row and its clickable children, so the click, long-press and
 * resend listeners can find the message again. Voice taps go to MessagePlayer, which sends icon
 * updates back through mHandler to the last tapped sound icon. setUser or setMap must supply
 * civMap before any row from the other party is bound.
 */
package com.welvotec.kingfisher.my.message;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.my.addresslist.AddressListItemVo;
import com.welvotec.kingfisher.my.addresslist.CantactInfoVo;
import com.welvotec.kingfisher.util.BitmapCache;
import com.welvotec.kingfisher.util.KeepFile;
import com.welvotec.kingfisher.util.OpearUril;
import com.welvotec.kingfisher.util.SkipActivity;
import com.welvotec.kingfisher.util.image.ImageCacheManager;
import com.welvotec.kingfisher.vo.UserVo;
import com.welvotec.kingfisher.weiget.RoundNetworkImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyMessageAdapter extends BaseAdapter {// 创造一个适配器

	/**
	 * Sound icon of the most recently tapped voice message; mHandler changes its image while
	 * playback runs, and each new voice tap replaces it.
	 */
	private ImageView iv_playerSoundView;
	/**
	 * Activity used for screen metrics and for the current user's display name; only the
	 * three-argument constructor sets it.
	 */
	private MyMessageActivity ctx;
	/** 存储通讯录中联系人的名字以及头像地址、关系ID */
	private Map<String, CantactInfoVo> civMap;
	/**
	 * Messages in storage order; getView shows them reversed, so index 0 is the bottom row and the
	 * last element is the top row.
	 */
	private List<MyMessageVo> list;
	private LayoutInflater inflater;
	private BitmapCache bitmapCache;
	private PopupWindow popupWindow;
	private int popupWindowWidth;
	private int popupWindowHeight;
	/**
	 * Shared by the single popup; setPopupValue overwrites its position on every long-press, so
	 * the menu actions always act on the last pressed message.
	 */
	private MenuHolder menuHolder;
	private MessagePlayer messagePlayer;
	private UserVo userVo;
	private MyMessageResendOpera.OnResendClickListener resendCallBack;
	/**
	 * Timestamp rows show month-day hour:minute only, with no year.
	 */
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * Seconds strings keyed by a position string, filled through addMyRecordSecond2Map.
	 */
	Map<String, String> myRecordSecondList = new HashMap<String, String>();
	

	/**
	 * Builds only the inflater and an empty list; the activity, popup, player, bitmap cache and
	 * resend callback stay unset.
	 */
	public MyMessageAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		list = new ArrayList<MyMessageVo>();//创造一个集合 
	}

	/**
	 * Keeps the caller's list by reference, so later setList, addList and addItem calls change
	 * that same list object.
	 */
	public MyMessageAdapter(MyMessageActivity context, List<MyMessageVo> list, MyMessageResendOpera.OnResendClickListener resendCallBack) {
		this.list = list;
		ctx = context;
		messagePlayer = new MessagePlayer(context);
		messagePlayer.setHandler(mHandler);
		inflater = LayoutInflater.from(context);
		// Passes the currently free heap in kilobytes; for example, 8 MiB free gives 8192.
		bitmapCache = new BitmapCache((int) (Runtime.getRuntime().freeMemory() / 1024), context);
		initPopup(context);
		this.resendCallBack = resendCallBack;
	}

	private void initPopup(Context context) {
		View view = inflater.inflate(R.layout.message_more_view, null);
		// Measuring with 0 for both specs means unspecified size, so the menu takes its natural
		// size; the popup placement above a bubble needs these numbers before the popup is first
		// shown.
		view.measure(0, 0);
		popupWindowHeight = view.getMeasuredHeight();
		popupWindowWidth = view.getMeasuredWidth();
		menuHolder = new MenuHolder();
		menuHolder.tv_start = (TextView) view.findViewById(R.id.tv_message_more_item_start);
		menuHolder.tv_end = (TextView) view.findViewById(R.id.tv_message_more_item_end);
		menuHolder.tv_start.setOnClickListener(tv_listener);
		menuHolder.tv_end.setOnClickListener(tv_listener);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
	}

	/**
	 * The start item copies a text message's content, and the end item forwards the pressed
	 * message to a group selection screen; the popup is dismissed after any click.
	 */
	private View.OnClickListener tv_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_message_more_item_start:
				MyMessageVo mmVo = getItem(menuHolder.position);
				// Copy applies only to text messages (type 0), matching the enabled state that
				// setPopupValue gives this item.
				if (mmVo != null && mmVo.getType() == 0) {
					OpearUril.copyText(v.getContext(), mmVo.getContent());
				}
				break;
			case R.id.tv_message_more_item_end:
				SkipActivity.skipForSelectMessageGroup((Activity) v.getContext(), getItem(menuHolder.position));
				break;
			default:
				break;
			}
			popupWindow.dismiss();
		}
	};


	/**
	 * The view is a bubble or content image whose tag is a Holder. The popup is anchored to the
	 * other party's or the user's bubble; timestamp rows and unknown user types get no popup.
	 */
	private void setPopupValue(View view) {
		if (popupWindow != null) {
			Holder holder = (Holder) view.getTag();
			MyMessageVo mmVo = getItem(holder.position);
			menuHolder.position = holder.position;
			View v = null;
			switch (mmVo.getUserType()) {
			case 0:
				v = holder.ll_other;
				break;
			case 1:
				v = holder.ll_me;
				break;
			default:
				return;
			}
			// The copy entry is white and enabled for text, and grey and disabled for voice, image
			// and location messages.
			if (mmVo.getType() == 0) {
				menuHolder.tv_start.setEnabled(true);
				menuHolder.tv_start.setTextColor(0xFFFFFFFF);
			} else {
				menuHolder.tv_start.setEnabled(false);
				menuHolder.tv_start.setTextColor(0xFF908F8F);
			}
			Rect rect = new Rect();
			v.getGlobalVisibleRect(rect);
			// Centers the popup over the bubble and places it just above; for example, a bubble
			// spanning x 100 to 300 with a 120 px menu gives x = 140 and y = bubble top minus menu
			// height.
			popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, (rect.left + rect.right - popupWindowWidth) / 2, rect.top - popupWindowHeight);
		}
	}

	public void setUser(Map<String, CantactInfoVo> civMap, UserVo userVo) {
		this.civMap = civMap;
		this.userVo = userVo;
	}

	public Map<String, CantactInfoVo> getMap() {
		return civMap;
	}

	public void setMap(Map<String, CantactInfoVo> map) {
		this.civMap = map;
	}

	/**
	 * Replaces the contents of the stored list instead of swapping the reference, so the list
	 * passed to the constructor is emptied and refilled.
	 */
	public void setList(List<MyMessageVo> list) {
		this.list.clear();
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	public void addList(List<MyMessageVo> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Index 0 is drawn as the bottom row because of the reversed mapping in getView.
	 */
	public void addFirstItem(MyMessageVo vo) {
		list.add(0, vo);
		notifyDataSetChanged();
	}

	/**
	 * 根据位置，更改信息的发送状态
	 * 
	 * @param vo
	 *            信息
	 * @param postion
	 *            位置
	 */
	public void changeMyMessageVoSendType(MyMessageVo vo, int postion) {
		// postion is a list index, such as holder.position, not a row index; only the send state
		// is copied from vo.
		list.get(postion).setSendType(vo.getSendType());
		notifyDataSetChanged();
	}

	public void addMyRecordSecond2Map(String position, String seconds) {
		myRecordSecondList.put(position, seconds);
	}

	/**
	 * Appending puts the message at the top row because of the reversed display.
	 */
	public void addItem(MyMessageVo vo) {
		list.add(vo);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MyMessageVo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids are not stable across inserts.
		return position;
	}

	/**
	 * Builds the Holder and wires every listener once per inflated row. On reuse, it clears both
	 * avatar URLs so a recycled row does not keep showing the previous sender's avatar.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_message_item, null);
			holder = new Holder();
			holder.ll_time = (LinearLayout) convertView.findViewById(R.id.ll_msg_send_item_time);//存放时间
			holder.rl_left = (RelativeLayout) convertView.findViewById(R.id.rl_msg_send_item_other);//左布局
			holder.rl_right = (RelativeLayout) convertView.findViewById(R.id.rl_msg_send_item_me);//右布局
			holder.ll_me = (LinearLayout) convertView.findViewById(R.id.ll_msg_send_item_me);//语音比例
			holder.ll_other = (LinearLayout) convertView.findViewById(R.id.ll_msg_send_item_other);//语音比例
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_msg_send_item_time);//时间
			holder.ll_left_head = (LinearLayout) convertView.findViewById(R.id.left_head_layout);//左头布局
			holder.ll_right_head = (LinearLayout) convertView.findViewById(R.id.right_head_layout);//右头布局
			holder.iv_header_left = (RoundNetworkImageView) convertView.findViewById(R.id.iv_msg_header_item_left);//左头像
			holder.iv_header_right = (RoundNetworkImageView) convertView.findViewById(R.id.iv_msg_header_item_right);//右头像
			holder.tv_content_left = (TextView) convertView.findViewById(R.id.tv_msg_send_item_left);//左文本
			holder.tv_content_right = (TextView) convertView.findViewById(R.id.tv_msg_send_item_right);//右文本
			holder.iv_content_left = (ImageView) convertView.findViewById(R.id.iv_msg_send_item_left);//左语音
			holder.iv_content_right = (ImageView) convertView.findViewById(R.id.iv_msg_send_item_right);//右语音
			holder.rl_left_location = (RelativeLayout) convertView.findViewById(R.id.rl_msg_send_item_left_location);//左位置
			holder.rl_right_location = (RelativeLayout) convertView.findViewById(R.id.rl_msg_send_item_right_location);//右位置
			holder.tv_left_location = (TextView) convertView.findViewById(R.id.tv_msg_send_item_left_location);//左文本
			holder.tv_right_location = (TextView) convertView.findViewById(R.id.tv_msg_send_item_right_location);//右文本
			holder.contactRecorderSecondCount = (TextView) convertView.findViewById(R.id.contact_recorder_second_count);//左语音秒数
			holder.myRecorderSecondCount = (TextView) convertView.findViewById(R.id.my_recorder_second_count);//发送语音秒数
			holder.tv_right_username = (TextView) convertView.findViewById(R.id.send_message_username);//用户名
			holder.tv_left_username = (TextView) convertView.findViewById(R.id.recevie_message_username);//接收到的用户名
			holder.resend_btn = (ImageView) convertView.findViewById(R.id.resend_btn);//发送失败的感叹号
			holder.up_load_sound_bar = (ProgressBar) convertView.findViewById(R.id.up_load_sound_bar);//发送语音时的旋转
			holder.resend_btn.setOnClickListener(iv_listener);
			holder.iv_content_left.setOnClickListener(iv_listener);
			holder.iv_content_right.setOnClickListener(iv_listener);
			holder.rl_right_location.setOnClickListener(iv_listener);
			holder.rl_left_location.setOnClickListener(iv_listener);
			holder.rl_left.setOnClickListener(iv_listener);
			holder.rl_right.setOnClickListener(iv_listener);
			holder.rl_left.setOnLongClickListener(rl_long_listener);
			holder.rl_right.setOnLongClickListener(rl_long_listener);
			holder.iv_content_right.setOnLongClickListener(rl_long_listener);
			holder.iv_content_left.setOnLongClickListener(rl_long_listener);
			
			holder.iv_header_left.setDefaultImageResId(R.drawable.send_message_header);
			holder.iv_header_left.setErrorImageResId(R.drawable.send_message_header);
			holder.iv_header_right.setDefaultImageResId(R.drawable.send_message_header);
			holder.iv_header_right.setErrorImageResId(R.drawable.send_message_header);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
			holder.iv_header_left.setImageUrl(null, null);
			holder.iv_header_right.setImageUrl(null, null);
		}
		// Re-tagged on every bind so listeners on these views receive this row's Holder with its
		// current position.
		holder.rl_left.setTag(holder);
		holder.rl_right.setTag(holder);
		holder.resend_btn.setTag(holder);
		// 列表倒序显示
		holder.position = getCount() - position - 1;
		// With 5 messages, row 0 shows list index 4 and row 4 shows index 0.
		MyMessageVo mmVo = getItem(holder.position);
		// userType 0 is the other party, 1 is the current user and 2 is a timestamp row; any other
		// value leaves the recycled row's views as they were.
		switch (mmVo.getUserType()) {
		case 0:
			setLeftValue(holder, mmVo);
			break;
		case 1:
			setRightValue(holder, mmVo);
			break;
		case 2:
			setTimeValue(holder, mmVo.getDateTime());
			break;
		default:
			break;
		}
		return convertView;
	}

	/**
	 * Timestamp rows hide both bubbles so only the time line shows.
	 */
	private void setTimeValue(Holder holder, long time) {
		holder.tv_time.setText(simpleDateFormat.format(new Date(time)));
		holder.ll_time.setVisibility(View.VISIBLE);
		holder.rl_left.setVisibility(View.GONE);
		holder.rl_right.setVisibility(View.GONE);
	}

	private void setRightValue(Holder holder, MyMessageVo mmVo) {
		holder.ll_time.setVisibility(View.GONE);
		holder.rl_left.setVisibility(View.GONE);
		holder.rl_right.setVisibility(View.VISIBLE);
		if (userVo != null) {
			if ( KeepFile.headerImagePath()+userVo.getHeaderImageName() != null && !(KeepFile.headerImagePath()+ userVo.getHeaderImageName())
					.equals("")) {
				holder.iv_header_right.setImageUrl(ImageCacheManager.getInstance().splicePhotoURL(KeepFile.headerImagePath()+
						userVo.getHeaderImageName()), ImageCacheManager.getInstance().getImageLoader());
			}
			// Stores the user id as a String, because head_listener casts the tag to String.
			holder.iv_header_right.setTag(userVo.getId() + "");
			holder.iv_header_right.setOnClickListener(head_listener);
			// The right-side name comes from the activity's linkName field, not from userVo.
			holder.tv_right_username.setText(ctx.linkName);
		}
		setItemValue(holder, mmVo, false);
	}

	private void setLeftValue(Holder holder, MyMessageVo mmVo) {
		holder.ll_time.setVisibility(View.GONE);
		holder.rl_left.setVisibility(View.VISIBLE);
		holder.rl_right.setVisibility(View.GONE);
		// Looks up the sender in the contacts map by user id; with no entry, the default avatar
		// and an empty name are shown.
		CantactInfoVo civ = civMap.get(mmVo.getUser_id());

		if (null != civ) {
			if (civ.getHeadPath() != null && !civ.getHeadPath().equals("")) {

				holder.iv_header_left.setImageUrl(ImageCacheManager.getInstance().splicePhotoURL(civ.getHeadPath()), ImageCacheManager.getInstance().getImageLoader());
			}
			// head_listener casts this tag to String, so the user id must be stored as a String.
			holder.iv_header_left.setTag(civ.getForuserid());//取到的是forUserId
			holder.iv_header_left.setOnClickListener(head_listener);
			holder.tv_left_username.setText(civ.getLinkname() + "");
		} else {//通讯录中没有对方的信息
			holder.iv_header_left.setDefaultImageResId(R.drawable.send_message_header);
			holder.tv_left_username.setText("");
		}
		setItemValue(holder, mmVo, true);
	}

	/**
	 * Picks the left or right content views, then sets the send-state icons and the content for
	 * the message type. The widths of both voice bubbles are reset to wrap_content on every bind,
	 * because a recycled row may still carry the stretched width of an earlier voice message.
	 */
	private void setItemValue(Holder holder, MyMessageVo mmVo, boolean isLeft) {
		ImageView iv = null;
		TextView tv = null;
		RelativeLayout rl = null;
		TextView tv_location = null;
		TextView recordSecond = null;
		if (isLeft) {
			iv = holder.iv_content_left;
			tv = holder.tv_content_left;
			rl = holder.rl_left_location;
			tv_location = holder.tv_left_location;
			recordSecond = holder.contactRecorderSecondCount;
		} else {
			iv = holder.iv_content_right;
			tv = holder.tv_content_right;
			rl = holder.rl_right_location;
			tv_location = holder.tv_right_location;
			recordSecond = holder.myRecorderSecondCount;
		}
		iv.setTag(holder);
		rl.setTag(holder);
		// Cleared so rows that are not voice messages show no stale seconds count from a recycled
		// row.
		recordSecond.setText("");
		RelativeLayout.LayoutParams mLp1 = (RelativeLayout.LayoutParams) holder.ll_other.getLayoutParams();//语音比例
		mLp1.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		holder.ll_other.setLayoutParams(mLp1);
		RelativeLayout.LayoutParams mLp2 = (RelativeLayout.LayoutParams) holder.ll_me.getLayoutParams();
		mLp2.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		holder.ll_me.setLayoutParams(mLp2);

		// Only send state 2 shows the resend button; states 0 and 1 hide it. The upload spinner is
		// only ever hidden in this class, and other states leave both views as recycled.
		switch (mmVo.getSendType()) {
		case 0:
			holder.resend_btn.setVisibility(View.GONE);
			holder.up_load_sound_bar.setVisibility(View.GONE);
			break;
		case 1:
			holder.resend_btn.setVisibility(View.GONE);
			holder.up_load_sound_bar.setVisibility(View.GONE);
			break;
		case 2:
			holder.up_load_sound_bar.setVisibility(View.GONE);
			holder.resend_btn.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

		switch (mmVo.getType()) {
		case 0://文本
			iv.setVisibility(View.GONE);
			rl.setVisibility(View.GONE);
			tv.setVisibility(View.VISIBLE);

			tv.setText(mmVo.getContent());
			break;
		case 1://语音
			System.out.println("getItem  SOUND_TYPE= " + mmVo.getRecordTime());
			iv.setVisibility(View.VISIBLE);
			rl.setVisibility(View.GONE);
			tv.setVisibility(View.GONE);

			// The duration arrives as a decimal string and is rounded for display; for example,
			// "3.6" becomes "4" and is shown as 4".
			String recordTime = mmVo.getRecordTime();
			if (recordTime != null & !recordTime.equals("null")) {
					double seconds = Double.parseDouble(recordTime);
					recordTime = Math.round(seconds) + "";
			}
			if (isLeft) {
				
				recordSecond.setText(recordTime + "\"");
				iv.setImageResource(R.drawable.sound_left_item_bg);
				// The bubble width grows with the rounded duration; see getVoiceImgLengh.
				int mWidth = getVoiceImgLengh(holder.ll_other, Double.parseDouble(recordTime));
				RelativeLayout.LayoutParams mLp = (RelativeLayout.LayoutParams) holder.ll_other.getLayoutParams();
				mLp.width = mWidth;
				holder.ll_other.setLayoutParams(mLp);
			} else {
				iv.setImageResource(R.drawable.sound_right_item_bg);
				recordSecond.setText(recordTime + "\"");
				int mWidth = getVoiceImgLengh(holder.ll_me, Double.parseDouble(recordTime));
				RelativeLayout.LayoutParams mLp = (RelativeLayout.LayoutParams) holder.ll_me.getLayoutParams();
				mLp.width = mWidth;
				holder.ll_me.setLayoutParams(mLp);
			}
			break;
		case 2://图片
			iv.setVisibility(View.VISIBLE);
			rl.setVisibility(View.GONE);
			tv.setVisibility(View.GONE);

			// Loads the image through the bitmap cache by file path and falls back to a
			// placeholder when none is returned.
			Bitmap bit = bitmapCache.gainGeneralImageBit(mmVo.getFilePath());
			if (bit != null) {
				iv.setImageBitmap(bit);
			} else {
				iv.setImageResource(R.drawable.default_image_bg);
			}
			break;
		case 3://位置
			iv.setVisibility(View.GONE);
			rl.setVisibility(View.VISIBLE);
			tv.setVisibility(View.GONE);
			// Location rows show the file path text as their label, while a tap opens the message
			// content in the browser.
			tv_location.setText(mmVo.getFilePath());
			break;
		default:
			break;
		}

	}
	//动态设置语音比例
	private int getVoiceImgLengh(LinearLayout ll, double time) {
		// Returns the bubble's natural width for 0 s or under 5 s, and half the screen for over 60
		// s. Between those, it adds half the screen times t / 55; for a 1080 px screen, a 150 px
		// natural width and 30 s, that is 150 + 540 × 30 / 55 = 444.
		int mTempWidth;
		DisplayMetrics mDm = new DisplayMetrics(); 
		ctx.getWindowManager().getDefaultDisplay().getMetrics(mDm);//获得屏幕信息 
		int mFullWidth = mDm.widthPixels; 
		if (time != 0) {
			if(time > 60){
				mTempWidth = mFullWidth/2;
			}else{
				if(time < 5){
					mTempWidth = getWidth(ll);
				}else{
					mTempWidth = (int)( getWidth(ll) + mFullWidth/2 * time /55);
				}
			}
		} else {
			mTempWidth = getWidth(ll);
		}
		return mTempWidth;
	}
 
	/**
	 * Measures the view with no constraints and returns its natural width; setItemValue resets the
	 * bubble to wrap_content just before this, so a stretched width from a recycled row does not
	 * feed in.
	 */
	private int getWidth(View view) { 
		int w = android.view.View.MeasureSpec.makeMeasureSpec(0, 
		android.view.View.MeasureSpec.UNSPECIFIED); 
		int h = android.view.View.MeasureSpec.makeMeasureSpec(0, 
		android.view.View.MeasureSpec.UNSPECIFIED); 
		view.measure(w, h); 
		return view.getMeasuredWidth(); 
	} 
	
	/**
	 * The resend button passes the list index to the callback. Otherwise, image messages open a
	 * viewer, voice messages start playback and remember which icon to animate, and location
	 * messages open their content in a browser. Text messages do nothing on a tap.
	 */
	private View.OnClickListener iv_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Holder holder = (Holder) v.getTag();
			MyMessageVo mmVo = getItem(holder.position);
		if (v.getId() == R.id.resend_btn) {
				resendCallBack.onResendClick(mmVo, holder.position,mmVo.getType(),mmVo.getFilePath());
				System.out.println("-----------holder.position = \t" + holder.position);
		} else if (mmVo.getType() == 2) {
			SkipActivity.skipForShowImage(v.getContext(), mmVo.getFilePath());
		} else if (mmVo.getType() == 1) {
			// Messages from the current user animate the right icon and all others animate the
			// left one; the player is told which side is playing.
			if (mmVo.getUserType() == 1) {
				iv_playerSoundView = holder.iv_content_right;
			} else {
				iv_playerSoundView = holder.iv_content_left;
			}
			messagePlayer.setType(mmVo.getUserType());
			messagePlayer.startPlayer(mmVo.getFilePath());
		} else if (mmVo.getType() == 3) {
			SkipActivity.skipForBrowser(v.getContext(), mmVo.getContent());
		}
		}
	};

	/**
	 * Attached to both bubbles and both content images, so a long-press on any of them opens the
	 * menu for that row.
	 */
	private View.OnLongClickListener rl_long_listener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			setPopupValue(v);
			// Returning true consumes the long press, so releasing it does not also fire a click
			// after the popup is shown.
			return true;
		}
	};

	/**
	 * The tag holds the user id stored during binding, and type 1 is passed with it to the
	 * user-info screen.
	 */
	private View.OnClickListener head_listener = new View.OnClickListener() {// 头像监听事件
		@Override
		public void onClick(View v) {
			String userId = (String) v.getTag();
			AddressListItemVo aliVo = new AddressListItemVo();
			aliVo.setType(1);
			aliVo.setForUserId(userId);
			SkipActivity.skipForUserInfo(v.getContext(), aliVo, false);
		}
	};

	/**
	 * Created without a Looper, so it runs on the thread that builds the adapter. Message 15
	 * carries a drawable resource id in obj, applied to the current sound icon; other codes are
	 * ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 15:
				if (iv_playerSoundView != null) {
					iv_playerSoundView.setImageResource((Integer) msg.obj);
				}
				break;
			}
		};
	};

	/**
	 * Holds one row's views plus the list index it currently shows; it is the tag of the row and
	 * of each clickable child.
	 */
	class Holder {
		TextView tv_right_location;
		TextView tv_left_location;
		RelativeLayout rl_left_location;
		RelativeLayout rl_right_location;
		int position;
		ImageView iv_content_left, iv_content_right,resend_btn;
		RelativeLayout rl_left, rl_right;
		TextView tv_time;
		TextView tv_content_left, tv_content_right;
		RoundNetworkImageView iv_header_left, iv_header_right;
		LinearLayout ll_time, ll_left_head, ll_right_head;
		LinearLayout ll_me, ll_other;
		TextView contactRecorderSecondCount;
		TextView myRecorderSecondCount;
		TextView tv_right_username;
		TextView tv_left_username;
		ProgressBar up_load_sound_bar;

	}

	/**
	 * Views of the long-press menu plus the list index of the message it acts on.
	 */
	class MenuHolder {
		TextView tv_start, tv_end;
		int position;
	}
}
