/*
 * Turns a list of AddressListItemVo into rows for single-choice contact picking. Rows flagged as
 * keys show a section label; the other rows show an avatar, name, job, company and a checkbox.
 * Checked state lives in each item's own flag, and getView copies it onto the row's checkbox. Row
 * clicks go through onItemClick, which clears every flag and then selects the clicked item.
 * Checkbox clicks go through MyOnCheckedChangeListener, which toggles only its own item. Both
 * paths report the item and its new state to the OnItemClickValue callback.
 */
package com.welvotec.kingfisher.newapp.apply;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.my.addresslist.AddressListItemVo;
import com.welvotec.kingfisher.util.image.ImageCacheManager;
import com.welvotec.kingfisher.weiget.RoundNetworkImageView;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * ClassName:   ApplyCantactAdapter
 * Function: 申请选择人员列表的适配器
 */
public class ApplyCantactAdapter extends BaseAdapter implements OnItemClickListener {
    private LayoutInflater inflater;

    private List<AddressListItemVo> list;

    private OnItemClickValue onItemClickValue;

    /**
     * This constructor creates its own empty list. The other constructor keeps the caller's list
     * as it is.
     */
    public ApplyCantactAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.list = new ArrayList<AddressListItemVo>();
    }

    public ApplyCantactAdapter(Context context, List<AddressListItemVo> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    public void setList(List<AddressListItemVo> list) {
        // Clears the list and copies the argument into it, so later changes to the argument list
        // do not reach the adapter.
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void addList(List<AddressListItemVo> list){
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void addList(AddressListItemVo ali){
        // Unlike the list overload, this does not call notifyDataSetChanged, so the caller must
        // refresh the view.
        this.list.add(ali);
    }

    public void setOnItemClickValue(OnItemClickValue onItemClickValue) {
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
        // The id is just the position, so it changes whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // For a new row, looks up the views once, stores them in a Holder tag and attaches one
        // checkbox listener bound to that holder.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.cantact_select_item, null);
            holder = new Holder();
            holder.ll_key = (LinearLayout) convertView.findViewById(R.id.ll_address_lsit_item_key);
            holder.ll_value = (LinearLayout) convertView.findViewById(R.id.ll_address_list_item_value);
            holder.iv_header = (RoundNetworkImageView) convertView.findViewById(R.id.iv_address_list_item_header);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_address_list_item_name);
            holder.tv_job = (TextView) convertView.findViewById(R.id.tv_address_list_item_job);
            holder.tv_company = (TextView) convertView.findViewById(R.id.tv_address_list_item_company);
            holder.tv_key = (TextView) convertView.findViewById(R.id.tv_address_list_item_key);
            holder.cb_item= (CheckBox) convertView.findViewById(R.id.cb_cantact_select);
            // The listener keeps the holder rather than a position, so it acts on whatever
            // position the row was last bound to.
            holder.cb_item.setOnClickListener(new MyOnCheckedChangeListener(holder));
            holder.iv_header.setDefaultImageResId(R.drawable.default_header);
            holder.iv_header.setErrorImageResId(R.drawable.default_header);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
            // A recycled row loses its old image and check before being bound. This stops an
            // earlier contact's picture from showing when the new item has no header path.
            holder.iv_header.setImageUrl(null, null);
            holder.cb_item.setChecked(false);
        }
        // Updated on every bind so the checkbox listener works on the item this row now shows.
        holder.position = position;
        AddressListItemVo aliVo = getItem(position);
        System.out.println(aliVo.toString());
        if (aliVo.isKey()) {
            // A clickable row view handles the touch itself, so ListView's onItemClick is not
            // reached for key rows. Contact rows stay non-clickable so their clicks do reach
            // onItemClick.
            convertView.setClickable(true);
            holder.ll_key.setVisibility(View.VISIBLE);
            holder.ll_value.setVisibility(View.GONE);
            holder.tv_key.setText(aliVo.getName());
        } else {
            convertView.setClickable(false);
            holder.ll_key.setVisibility(View.GONE);
            holder.ll_value.setVisibility(View.VISIBLE);
            holder.cb_item.setChecked(aliVo.isCheched());
            // Loads an image only for a non-empty path. Otherwise the default header set when the
            // row was created stays in place.
            if (null != aliVo.getHeaderPath() && !aliVo.getHeaderPath().equals("")) {
                holder.iv_header.setImageUrl(ImageCacheManager.getInstance().splicePhotoURL(aliVo.getHeaderPath()), ImageCacheManager.getInstance().getImageLoader());

            }
            holder.tv_name.setText(aliVo.getName());
            holder.tv_job.setText(aliVo.getJob());
            holder.tv_company.setText(aliVo.getCompany());
        }
        return convertView;
    }

    /**
     *
     * @Function:   onItemClick();
     * @see: @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     * @Need Params: @param parent
     * @Need Params: @param view
     * @Need Params: @param position
     * @Need Params: @param id
     * @Return Value: void
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //单选
        resetAllCB();
        // resetAllCB has already set every flag to false, so the toggle below always ends as true.
        // Clicking a row always selects it, even if it was already checked, and isAdd is always
        // true on this path.
        AddressListItemVo alItemvo = getItem(position);
        alItemvo.setCheched(!alItemvo.isCheched());
        // view is a row returned by getView, so its tag is a Holder.
        Holder holder = (Holder) view.getTag();
        holder.cb_item.setChecked(alItemvo.isCheched());
        // Redraws every row so the other checkboxes drop the previous selection.
        notifyDataSetChanged();
        if (null != onItemClickValue) {
            onItemClickValue.onClickItemValue(alItemvo, alItemvo.isCheched());
        }
    }

    /**
     *
     * @Function:   resetAllCB(重置所有的checkbox)
     * @Need Params:
     * @Return Value: void
     */
    private void resetAllCB(){
        for (int i = 0; i < list.size(); i++) {
            AddressListItemVo alt = list.get(i);
            // Clears the flag in place. set(i, alt) stores the same object back into the list.
            alt.setCheched(false);
            list.set(i, alt);
        }
    }

    /**
     * 复选框点击：切换对应条目的选中状态
     */
    class MyOnCheckedChangeListener implements OnClickListener {
        Holder holder;
        public MyOnCheckedChangeListener(Holder holder) {
            this.holder = holder;
        }
        @Override
        public void onClick(View v) {
            // This path does not reset the other items and does not notify the adapter, so it can
            // leave several items checked in the data.
            AddressListItemVo alItemvo = getItem(holder.position);
            alItemvo.setCheched(!alItemvo.isCheched());
            holder.cb_item.setChecked(alItemvo.isCheched());
            if (null != onItemClickValue) {
                onItemClickValue.onClickItemValue(alItemvo, alItemvo.isCheched());
            }
        }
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

        /**
         * The adapter position of the item last bound into this row.
         */
        int position;
    }

    /**
     * isAdd is the item's checked state after the click.
     */
    public interface OnItemClickValue {
        public void onClickItemValue(AddressListItemVo alItemvo, boolean isAdd);
    }
}
