/*
 * Backs the contact list with rows that are either letter headers (isKey) or contacts with a
 * checkbox. Each item carries its own checked flag. setSelctValue sets that flag from a list of
 * selected ids when data is loaded, and a tap on the row or on the checkbox flips it and reports
 * the new state through OnItemClickValue. Ids in mMustShowUserId cannot be unchecked by either tap
 * path, and such taps are not reported.
 */
package com.welvotec.kingfisher.my.addresslist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.util.BitmapCache;
import com.welvotec.kingfisher.util.image.ImageCacheManager;
import com.welvotec.kingfisher.weiget.RoundNetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class SelectCantactAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	private List<AddressListItemVo> list;
	private LayoutInflater inflater;

	/**
	 * Ids whose rows stay checked; both click paths loop over it before toggling anything.
	 */
	private ArrayList<String> mMustShowUserId = null;

	public SelectCantactAdapter(Context context, ArrayList<String> _MustShowId) {
		inflater = LayoutInflater.from(context);
		list = new ArrayList<AddressListItemVo>();
		// freeMemory() is in bytes, so the cache is given the free heap at construction time in
		// kilobytes.
		bitmapCache = new BitmapCache((int) (Runtime.getRuntime().freeMemory() / 1024), context);

		mMustShowUserId = _MustShowId;
	}

	/**
	 * This constructor leaves bitmapCache null and starts with an empty must-show id list.
	 */
	public SelectCantactAdapter(Context context, List<AddressListItemVo> list, List<String> selectedList) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		mMustShowUserId = new ArrayList<String>();
		setSelctValue(list, selectedList);
	}

	/**
	 * Only ever sets flags to true; an item already checked stays checked even if its id is absent
	 * from selectedList. Key rows are skipped, and selectedList must be non-null whenever list is.
	 * Example: items [key "A", id "7", id "9"] with selected ["9"] checks only the "9" item.
	 */
	private void setSelctValue(List<AddressListItemVo> list, List<String> selectedList) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				AddressListItemVo aiVo = list.get(i);
				for (int j = 0; j < selectedList.size(); j++) {
					if (aiVo.isKey()) {
						continue;
					}
					if (selectedList.get(j).equals(aiVo.getForUserId())) {
						aiVo.setCheched(true);
						break;
					}
				}
			}
		}
	}

	public void setList(List<AddressListItemVo> list, List<String> selectList) {
		// Copying the incoming items before clearing keeps them even when the caller passes the
		// same instance this adapter holds.
		List<AddressListItemVo> items = new ArrayList<AddressListItemVo>(list);
		this.list.clear();
		setSelctValue(items, selectList);
		this.list.addAll(items);
		this.notifyDataSetChanged();
	}

	/**
	 * Appends rather than replaces; list must be non-null for addAll.
	 */
	public void addList(List<AddressListItemVo> list, List<String> selectList) {
		setSelctValue(list, selectList);
		this.list.addAll(list);
		this.notifyDataSetChanged();
	}

	/**
	 * Does not notify the list view, so a later notifyDataSetChanged is needed for the row to
	 * appear.
	 */
	public void addList(AddressListItemVo ali) {
		this.list.add(ali);
	}

	public void removeContactOnCheck() {
	}

	private OnItemClickValue onItemClickValue;

	public void setOnItemClickValue(OnItemClickValue onItemClickValue) {
		this.onItemClickValue = onItemClickValue;
	}

	public interface OnItemClickValue {
		/**
		 * isAdd is the item's checked state after the toggle, and postion is its adapter position.
		 */
		public void onClickItemValue(AddressListItemVo alItemvo, boolean isAdd, int postion);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Views are recycled through the Holder tag. The checkbox listener is attached once per
		// view and reads holder.position, which is refreshed below on every bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cantact_select_item, null);
			holder = new Holder();
			holder.ll_key = (LinearLayout) convertView.findViewById(R.id.ll_address_lsit_item_key);
			holder.ll_value = (LinearLayout) convertView.findViewById(R.id.ll_address_list_item_value);
			holder.iv_header = (RoundNetworkImageView) convertView.findViewById(R.id.iv_address_list_item_header);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_address_list_item_name);
			holder.tv_job = (TextView) convertView.findViewById(R.id.tv_address_list_item_job);
			holder.tv_company = (TextView) convertView.findViewById(R.id.tv_address_list_item_company);
			holder.tv_key = (TextView) convertView.findViewById(R.id.tv_address_list_item_key);
			holder.cb_item = (CheckBox) convertView.findViewById(R.id.cb_cantact_select);
			holder.cb_item.setOnClickListener(new MyOnCheckedChangeListener(holder));

			holder.iv_header.setDefaultImageResId(R.drawable.default_header);
			holder.iv_header.setErrorImageResId(R.drawable.default_header);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
			// Clears a recycled view's image request so the previous contact's photo is not shown
			// while the new one loads, or when the new contact has no photo path.
			holder.iv_header.setImageUrl(null, null);
		}
		holder.position = position;
		AddressListItemVo aliVo = getItem(position);
		// Key rows are made clickable so they handle their own taps, which keeps ListView from
		// sending them to onItemClick; contact rows stay non-clickable so their taps reach it.
		if (aliVo.isKey()) {
			convertView.setClickable(true);
			holder.ll_key.setVisibility(View.VISIBLE);
			holder.ll_value.setVisibility(View.GONE);
			holder.tv_key.setText(aliVo.getName());
		} else {
			convertView.setClickable(false);
			holder.ll_key.setVisibility(View.GONE);
			holder.ll_value.setVisibility(View.VISIBLE);
			// The checkbox state always comes from the item, since recycled views keep the
			// previous row's state.
			holder.cb_item.setChecked(aliVo.isCheched());
			if (aliVo.getHeaderPath() != null && !aliVo.getHeaderPath().equals("")) {
				holder.iv_header.setImageUrl(ImageCacheManager.getInstance().splicePhotoURL(aliVo.getHeaderPath()), ImageCacheManager.getInstance().getImageLoader());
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
		RoundNetworkImageView iv_header;
		TextView tv_name;
		TextView tv_job;
		TextView tv_company;
		TextView tv_key;
		CheckBox cb_item;
		int position;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The view is a row built by getView, so its tag is a Holder.
		Holder holder = (Holder) view.getTag();
		AddressListItemVo alItemvo = getItem(position);

		// Contacts that must be shown stay checked
		for (int nMustShowcount = 0; nMustShowcount < mMustShowUserId.size(); nMustShowcount++) {
			if (alItemvo.getForUserId().equals(mMustShowUserId.get(nMustShowcount))) {
				holder.cb_item.setChecked(true);
				return;
			}
		}

		// Toggles the model first, then mirrors it on the checkbox and reports the new state.
		alItemvo.setCheched(!alItemvo.isCheched());
		holder.cb_item.setChecked(alItemvo.isCheched());
		if (onItemClickValue != null) {
			onItemClickValue.onClickItemValue(alItemvo, alItemvo.isCheched(), position);
		}

	}

	private BitmapCache bitmapCache;

	class MyOnCheckedChangeListener implements View.OnClickListener {
		Holder holder;

		public MyOnCheckedChangeListener(Holder holder) {
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			// The checkbox has already toggled itself by the time this runs. A must-show item gets
			// it forced back to checked; otherwise the item flag is flipped and the checkbox
			// re-synced to it.
			AddressListItemVo alItemvo = getItem(holder.position);

			for (int nMustShowcount = 0; nMustShowcount < mMustShowUserId.size(); nMustShowcount++) {
				if (alItemvo.getForUserId().equals(mMustShowUserId.get(nMustShowcount))) {
					holder.cb_item.setChecked(true);
					return;
				}
			}

			alItemvo.setCheched(!alItemvo.isCheched());
			holder.cb_item.setChecked(alItemvo.isCheched());
			if (onItemClickValue != null) {
				onItemClickValue.onClickItemValue(alItemvo, holder.cb_item.isChecked(), holder.position);
			}
		}
	}

}
