/*
 * Shows a row of contact avatars followed by one extra slot drawn with a fixed background image.
 * The adapter works on the list object passed in, so its add, set and remove methods change the
 * caller's list too. None of them calls notifyDataSetChanged, so the view updates only when the
 * caller does. Each avatar is loaded from the contact's header path through the shared image
 * cache, or falls back to a default drawable.
 */
package com.welvotec.kingfisher.my.addresslist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.util.image.ImageCacheManager;
import com.welvotec.kingfisher.weiget.RoundNetworkImageView;

import java.util.List;

public class CantactHeaderAdapter extends BaseAdapter {

    private List<AddressListItemVo> list;
    private LayoutInflater inflater;

    public CantactHeaderAdapter(Context context, List<AddressListItemVo> fileList) {
        this.list = fileList;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Clears and refills the held list rather than replacing it, so other holders of that list see
     * the change. Passing that same list empties it, because it is cleared before the copy.
     */
    public void setList(List<AddressListItemVo> alivs) {
        list.clear();
        list.addAll(alivs);
    }

    public void addList(List<AddressListItemVo> alivs) {
        list.addAll(alivs);
    }

    public void addList(AddressListItemVo aliv) {
        list.add(aliv);
    }

    public void removeAll() {
        list.clear();
    }

    /**
     * Removes only the first entry whose id equals the given item's id, and changes nothing when
     * none match. Every entry here must have a non-null id for the comparison.
     */
    public void remove(AddressListItemVo aliv) {
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId().equals(aliv.getId())) {
                index = i;
                break;
            }
        }
        if(index!=-1){
            list.remove(index);
        }
    }

    @Override
    public int getCount() {
        // One more than the list size, to make room for the trailing slot.
        return list.size() + 1;
    }

    @Override
    public AddressListItemVo getItem(int arg0) {
        // Valid only for positions below list.size(); the last position has no item.
        return list.get(arg0);
    }

    public List<AddressListItemVo> getList() {
        return list;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int pos, View view, ViewGroup arg2) {
        Holder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.cantact_image_header_item, null);
            holder = new Holder();
            holder.iv_header = (RoundNetworkImageView) view
                    .findViewById(R.id.iv_cantact_select_header_item);

            holder.iv_header.setDefaultImageResId(R.drawable.send_message_header);
            holder.iv_header.setErrorImageResId(R.drawable.send_message_header);

            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
            // A recycled view drops its old image URL first, so a previous avatar is not left
            // showing.
            holder.iv_header.setImageUrl(null, null);
        }

        // The position check comes first, so getItem is never called for the trailing slot, where
        // it would be out of range.
        if (pos == getCount() - 1 || getItem(pos) == null) {
            holder.iv_header.setDefaultImageResId(R.drawable.cantact_choose_item_bg);
        } else {
            // Loads the avatar only when the header path is non-empty; ImageCacheManager turns the
            // path into a full URL.
            if (getItem(pos).getHeaderPath() != null && !getItem(pos).getHeaderPath().equals("")) {
                holder.iv_header.setImageUrl(ImageCacheManager.getInstance().splicePhotoURL(getItem(pos).getHeaderPath()), ImageCacheManager
                        .getInstance().getImageLoader());
            } else {
                holder.iv_header.setDefaultImageResId(R.drawable.send_message_header);
                holder.iv_header.setErrorImageResId(R.drawable.send_message_header);
            }
        }


        return view;
    }

    class Holder {
        RoundNetworkImageView iv_header;

    }

}
