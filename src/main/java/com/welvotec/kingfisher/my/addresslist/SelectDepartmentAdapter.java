/*
 * Backs a list of selectable DepartTree rows, each with a check box. getView binds every row
 * through a cached Hodler that records the row's current position. The single cb_listener reads
 * that position back from the check box's tag, then toggles the matching DepartTree, refreshes its
 * count text and notifies the registered ItemCheckListener. Rows of type 1 show a checked/total
 * count and the iv_rorrow view, while other rows hide both. Each kind of row has its own fallback
 * image when BitmapCache returns no bitmap.
 */
package com.welvotec.kingfisher.my.addresslist;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.util.BitmapCache;

import java.util.List;

public class SelectDepartmentAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<DepartTree> treeList;

    public interface ItemCheckListener {
        public void check(boolean isChecked);
    }

    public SelectDepartmentAdapter(Context context, List<DepartTree> treeList) {
        inflater = LayoutInflater.from(context);
        this.treeList = treeList;
        // The cache size is the VM's free heap in kilobytes, measured once at construction; for
        // example, 8,388,608 free bytes give a size of 8192.
        mBitmapCache = new BitmapCache((int) (Runtime.getRuntime().freeMemory() / 1024), context);
    }

    public void setDataList(List<DepartTree> treeList) {

        // Only swaps the reference, so getCount and getItem read the new list from their next call
        // on.
        this.treeList = treeList;
    }

    @Override
    public int getCount() {
        return treeList.size();
    }

    @Override
    public DepartTree getItem(int position) {
        return treeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Optional: when it is null, a click still toggles and relabels the item but reports nothing.
     */
    private ItemCheckListener itemCheck;

    public void setCheckItemListener(ItemCheckListener itemCheck) {
        this.itemCheck = itemCheck;
    }

    private View.OnClickListener cb_listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Hodler hodler = (Hodler) v.getTag();
            // hodler.position is rewritten on every bind, so a recycled row resolves to the item
            // it shows now, not the one it was created for.
            DepartTree dt = getItem(hodler.position);
            dt.setIschecked(!dt.isIschecked());
            // Rewritten on every click, including rows whose tv_count is GONE because their type
            // is not 1.
            hodler.tv_count.setText("(" + dt.getCheckedCount() + "/" + dt.getCount() + ")");

            if (itemCheck != null)
                itemCheck.check(dt.isIschecked());
        }
    };

    private BitmapCache mBitmapCache;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Hodler hodler = null;

        if (null == convertView) {
            convertView = inflater.inflate(R.layout.select_dep_item, null);
            hodler = new Hodler();

            hodler.cb_dep = (CheckBox) convertView.findViewById(R.id.cb_select_dep);
            hodler.iv_header = (ImageView) convertView.findViewById(R.id.miv_dep_header);
            hodler.tv_name = (TextView) convertView.findViewById(R.id.tv_dep_name);
            hodler.tv_count = (TextView) convertView.findViewById(R.id.tv_dep_count);
            hodler.iv_rorrow = (ImageView) convertView.findViewById(R.id.iv_dep_rorrow);

            hodler.cb_dep.setOnClickListener(cb_listener);
            // The check box carries the same holder as the row, so cb_listener can reach the row's
            // views and position from the clicked view alone.
            hodler.cb_dep.setTag(hodler);

            convertView.setTag(hodler);

        } else
            hodler = (Hodler) convertView.getTag();

        // Needed on recycled rows as well, since a reused view still holds the position it was
        // last bound to.
        hodler.position = position;

        DepartTree dt = getItem(position);
        // A null name leaves whatever text a recycled row showed before.
        if (dt.getName() != null)
            hodler.tv_name.setText(dt.getName());

        // setChecked does not fire cb_listener, which only reacts to clicks, so binding a row
        // never toggles its model.
        hodler.cb_dep.setChecked(dt.isIschecked());

        // Type 1 rows show the count and arrow and fall back to iv_dep_defalut; all other types
        // hide both and fall back to default_header.
        if (dt.getType() == 1) {
            hodler.tv_count.setVisibility(View.VISIBLE);
            hodler.iv_rorrow.setVisibility(View.VISIBLE);

            hodler.tv_count.setText("(" + dt.getCheckedCount() + "/" + dt.getCount() + ")");

            Bitmap bit = mBitmapCache.gainImageBit(dt.getHeaderPath());
            if (bit != null)
                hodler.iv_header.setImageBitmap(bit);
            else
                hodler.iv_header.setImageResource(R.drawable.iv_dep_defalut);

        } else {
            hodler.tv_count.setVisibility(View.GONE);
            hodler.iv_rorrow.setVisibility(View.GONE);

            Bitmap bit = mBitmapCache.gainImageBit(dt.getHeaderPath());
            if (bit != null)
                hodler.iv_header.setImageBitmap(bit);
            else
                hodler.iv_header.setImageResource(R.drawable.default_header);
        }
        return convertView;
    }

    class Hodler {
        ImageView iv_header;
        TextView tv_name;
        TextView tv_count;
        CheckBox cb_dep;
        ImageView iv_rorrow;
        int position;
    }
}
