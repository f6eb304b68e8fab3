/*
 * List adapter showing two kinds of rows: key rows showing only a label, and contact rows with a
 * checkbox, avatar, name, job and company. The checked state is kept on each AddressListItemVo, so
 * it survives view recycling. Row taps and checkbox clicks both flip that state and report it
 * through OnItemClickValue. Only row taps also track the contact's first phone number in
 * numbersList, which setList clears.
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
import com.welvotec.kingfisher.util.image.ImageCacheManager;
import com.welvotec.kingfisher.weiget.RoundNetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class CantactSelectAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private LayoutInflater inflater;
	private List<AddressListItemVo> list;
	/**
	 * First phone numbers of rows checked by tapping, in tap order.
	 */
	private List<String> numbersList=new ArrayList<String>();

	public CantactSelectAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.list = new ArrayList<AddressListItemVo>();
	}
	/**
	 * The caller's list object is kept, so later setList calls clear and refill that same object.
	 */
	public CantactSelectAdapter(Context context , List<AddressListItemVo> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}
	/**
	 * Returns a copy, so callers cannot change numbersList through it.
	 */
	public String[] getNumbers(){
		String numbers[]=new String[numbersList.size()];
		return numbersList.toArray(numbers);
	}
	public void setList(List<AddressListItemVo> list){
		this.list.clear();
		this.list.addAll(list);
		// Numbers are cleared with the rows, even though the items' checked flags may still be
		// set.
		numbersList.clear();//清理号码
		this.notifyDataSetChanged();
	}

	public void addList(List<AddressListItemVo> list){
		this.list.addAll(list);
		this.notifyDataSetChanged();
	}
	/**
	 * Does not call notifyDataSetChanged; the caller must do so before the new row shows.
	 */
	public void addList(AddressListItemVo ali){
		this.list.add(ali);
	}
	public void setOnItemClickValue(OnItemClickValue onItemClickValue){
		this.onItemClickValue = onItemClickValue;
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

	/**
	 * Rows are recycled. The Holder is stored as the view's tag, and its position is rewritten on
	 * every bind so the single checkbox listener acts on the row now shown.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = null;
		if(convertView==null){
			convertView =  inflater.inflate(R.layout.cantact_select_item, null);
			holder = new Holder();
			holder.ll_key = (LinearLayout) convertView.findViewById(R.id.ll_address_lsit_item_key);
			holder.ll_value = (LinearLayout) convertView.findViewById(R.id.ll_address_list_item_value);
			holder.iv_header = (RoundNetworkImageView) convertView.findViewById(R.id.iv_address_list_item_header);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_address_list_item_name);
			holder.tv_job = (TextView) convertView.findViewById(R.id.tv_address_list_item_job);
			holder.tv_company = (TextView) convertView.findViewById(R.id.tv_address_list_item_company);
			holder.tv_key = (TextView) convertView.findViewById(R.id.tv_address_list_item_key);
			holder.cb_item = (CheckBox) convertView.findViewById(R.id.cb_cantact_select);
			// One listener per inflated view; it reads holder.position at click time, not at
			// creation.
			holder.cb_item.setOnClickListener(new MyOnCheckedChangeListener(holder));
			holder.iv_header.setDefaultImageResId(R.drawable.default_header);
			holder.iv_header.setErrorImageResId(R.drawable.default_header);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
			// Clears the recycled avatar so the previous contact's picture does not show while the
			// new one loads.
			holder.iv_header.setImageUrl(null , null);
		}
		holder.position=position;
		AddressListItemVo aliVo = this.getItem(position);
		if(aliVo!=null){
			// Making the key row clickable lets it consume the touch, so ListView does not send it
			// to onItemClick. Contact rows are left non-clickable so their taps reach it.
			if(aliVo.isKey()){
				convertView.setClickable(true);
				holder.ll_key.setVisibility(View.VISIBLE);
				holder.ll_value.setVisibility(View.GONE);
				holder.tv_key.setText(aliVo.getName());
			}else{
				convertView.setClickable(false);
				holder.ll_key.setVisibility(View.GONE);
				holder.ll_value.setVisibility(View.VISIBLE);
				holder.cb_item.setChecked(aliVo.isCheched());
				// With no header path the image keeps the default set at inflation, since any
				// earlier URL was cleared above.
				if(aliVo.getHeaderPath() != null && !aliVo.getHeaderPath().equals("")){
					holder.iv_header.setImageUrl(ImageCacheManager.getInstance().splicePhotoURL(aliVo.getHeaderPath()), 
											ImageCacheManager.getInstance().getImageLoader());
				}
				holder.tv_name.setText(aliVo.getName());
				holder.tv_job.setText(aliVo.getJob());
				holder.tv_company.setText(aliVo.getCompany());
			}
		}
		return convertView;
	}

	private OnItemClickValue onItemClickValue;
	class Holder{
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
		AddressListItemVo alItemvo = this.getItem(position);
		if(alItemvo!=null){
			// The Holder from the tag updates the checkbox to match the flipped model flag.
			alItemvo.setCheched(!alItemvo.isCheched());
			Holder holder = (Holder) view.getTag();
			holder.cb_item.setChecked(alItemvo.isCheched());
			if(onItemClickValue!=null){
				onItemClickValue.onClickItemValue(alItemvo , alItemvo.isCheched());
			}
			// getNumber() must return at least one element. Unchecking removes the first equal
			// string, so a number added twice needs two unchecks.
			if(alItemvo.isCheched()){
				numbersList.add(alItemvo.getNumber()[0]);
			}else{
				numbersList.remove(alItemvo.getNumber()[0]);
			}
		}
	}

	/**
	 * Attached as a click listener, so it runs after the CheckBox has already toggled itself. The
	 * model is then flipped and pushed back to the box, so the model decides the shown state.
	 */
	class MyOnCheckedChangeListener implements View.OnClickListener{

		Holder holder;
		public MyOnCheckedChangeListener(Holder holder){
			this.holder = holder;
		}

		@Override
		public void onClick(View view) {
			AddressListItemVo alItemvo = CantactSelectAdapter.this.getItem(holder.position);
			// Unlike onItemClick, this path does not update numbersList.
			alItemvo.setCheched(!alItemvo.isCheched());
			holder.cb_item.setChecked(alItemvo.isCheched());
			if(onItemClickValue!=null){
				onItemClickValue.onClickItemValue(alItemvo , alItemvo.isCheched());
			}
		}

	}

	public interface OnItemClickValue{
		void onClickItemValue(AddressListItemVo alItemvo , boolean isAdd);
	}
}
