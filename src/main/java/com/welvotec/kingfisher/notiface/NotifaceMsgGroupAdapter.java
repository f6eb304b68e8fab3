/*
 * Shows notification records as list rows with a title, an unread marker and either an arrow or a
 * delete button. TouchAdapter's touch listener tracks the current row and whether delete is
 * showing; only that row shows its delete button, in place of the arrow. Tapping delete removes
 * the record from the database through this adapter's own NotifaceMsgData, removes it from the
 * in-memory list and redraws.
 */
package com.welvotec.kingfisher.notiface;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.vo.NotifaceMsgVo;
import com.welvotec.kingfisher.weiget.TouchAdapter;

import java.util.List;

public class NotifaceMsgGroupAdapter extends TouchAdapter {

	private LayoutInflater inflater;

	private List<NotifaceMsgVo> list;
	
	private NotifaceMsgData notifaceMsgData;

	public NotifaceMsgGroupAdapter(Context context, List<NotifaceMsgVo> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		notifaceMsgData = new NotifaceMsgData(context);
	}

	public void setData(List<NotifaceMsgVo> list) {
		// Only swaps the list; the caller must call notifyDataSetChanged, as onResume does.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public NotifaceMsgVo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hodler;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.notiface_msg_group_item,
					null);

			hodler = new ViewHolder();
			hodler.tv_title = (TextView) convertView
					.findViewById(R.id.tv_notiface_group_item_title);
			hodler.iv_new = (ImageView) convertView
					.findViewById(R.id.iv_notiface_group_item_new);
			hodler.iv_arrow = (ImageView)convertView.findViewById(R.id.tv_me_right_arrow);
			hodler.btn_delete = (ImageView) convertView
					.findViewById(R.id.btn_notiface_group_delete);
			hodler.btn_delete.setOnClickListener(iv_listener);
			// Tagging the button with its holder lets the click handler find the row position for
			// the record to delete.
			hodler.btn_delete.setTag(hodler);

			convertView.setTag(hodler);
		} else {
			hodler = (ViewHolder) convertView.getTag();
		}

		// Background follows the row's place: one row gets the single style; with three rows, row
		// 0 is top, row 1 middle and row 2 bottom.
		if (getCount() == 1) {
			convertView.setBackgroundResource(R.drawable.chose_one_item_bg);
		} else if (position == 0) {
			convertView.setBackgroundResource(R.drawable.chose_item_above_bg);
		} else if (position == getCount() - 1) {
			convertView.setBackgroundResource(R.drawable.chose_item_bottom_bg);
		} else {
			convertView.setBackgroundResource(R.drawable.chose_item_mid_bg);
		}

		NotifaceMsgVo nmv = getItem(position);
		hodler.tv_title.setText(nmv.getTitle());
		// Set on every bind because recycled views move between rows, and the delete handler reads
		// this position.
		hodler.position = position;
		// An isRead value of 0 marks the record unread and shows the new marker; any other value
		// hides it.
		if (nmv.getIsRead() == 0) {
			hodler.iv_new.setVisibility(View.VISIBLE);
		} else {
			hodler.iv_new.setVisibility(View.GONE);
		}
		// Only the row that TouchAdapter marks as current shows delete, and only while delete
		// showing is on.
		if (getCurPosition() == position && isShowDelete()) {
			hodler.btn_delete.setVisibility(View.VISIBLE);
			hodler.iv_arrow.setVisibility(View.GONE);

		} else {
			hodler.btn_delete.setVisibility(View.GONE);
			hodler.iv_arrow.setVisibility(View.VISIBLE);
		}
		convertView.setOnTouchListener(new OnItemTouchListener());
		return convertView;
	}

	class ViewHolder extends Holder {		
		TextView tv_title;
		TextView tv_time;
		ImageView iv_new;
		ImageView btn_delete;
		ImageView iv_arrow;
	}
	

	private View.OnClickListener iv_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ViewHolder hodler = (ViewHolder)v.getTag();
			if (hodler != null) {
				// Delete mode is switched off first, so the redraw below shows every row with its
				// arrow.
				setShowDelete(false);
				NotifaceMsgVo nmvo = getItem(hodler.position);
				notifaceMsgData.delete(nmvo.getId());
				// Removed from the same list object shown by the adapter, so the row disappears
				// without a new query.
				list.remove(hodler.position);
				notifyDataSetChanged();
			}
		}
	};
}
