package com.welvotec.kingfisher.newapp.apply;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.business.app.applyandapproval.ApplyAndApprovalBusiness;
import com.welvotec.kingfisher.vo.ApplyTransferVo;

import java.util.List;

/**
 * TODO 为ApplyFragment中ListView提供内容适配器
 */
public class ApplyListAdapter extends BaseAdapter {

    /**
     * TODO 上下文对象
     */
    private Context mContext = null;
    /**
     * TODO 内容数据集合
     */
    private List<ApplyTransferVo> mApplys = null;
    /**
     * TODO 用于生成集合中item的布局对象
     */
    private LayoutInflater mLayoutInflater = null;

    /**
     * TODO 构造方法
     *
     * @param pContext 上下文对象
     * @param pApplys  内容数据集合
     */
    public ApplyListAdapter(Context pContext, List<ApplyTransferVo> pApplys) {
        mContext = pContext;
        mLayoutInflater = LayoutInflater.from(pContext);
        // The list is kept by reference, so callers change it in place and then call
        // notifyDataSetChanged.
        mApplys = pApplys;
    }

    @Override
    public int getCount() {
        return mApplys.size();
    }

    @Override
    public Object getItem(int position) {
        return mApplys.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ID is the row position, not the record ID, so callers read getId() from the list
        // item itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder _Holder = null;
        if (convertView == null) {
            _Holder = new Holder();
            // Inflating with a null parent drops the root layout params taken from the item
            // layout.
            convertView = mLayoutInflater.inflate(R.layout.apply_list_item, null);
            _Holder.mImageView = (ImageView) convertView.findViewById(R.id.nwiv_apply_list_item_header);
            _Holder.mTVTitle = (TextView) convertView.findViewById(R.id.tv_apply_list_item_title);
            _Holder.mTVContent = (TextView) convertView.findViewById(R.id.tv_apply_list_item_content);
            _Holder.mTVDate = (TextView) convertView.findViewById(R.id.tv_apply_list_item_date);
            convertView.setTag(_Holder);
        } else {
            // A recycled row reuses its cached Holder, so it must have come from this same layout.
            _Holder = (Holder) convertView.getTag();
        }
        ApplyTransferVo _ApplyTransferVo = mApplys.get(position);
        // Every field is reset on each bind so that recycled rows never show stale values.
        _Holder.mTVContent.setText(_ApplyTransferVo.getContent());
        _Holder.mTVTitle.setText(_ApplyTransferVo.getTitle());
        _Holder.mTVDate.setText(_ApplyTransferVo.getCreateDate());
        // The status value is mapped to a drawable resource through the shared business helper.
        _Holder.mImageView.setImageResource(ApplyAndApprovalBusiness.filterImageStatus(mContext, _ApplyTransferVo
                .getStatus()));
        return convertView;
    }

    /**
     * TODO 缓存item中的View，避免重复查找以优化性能
     */
    static class Holder {
        /**
         * TODO 显示申请状态的图标
         */
        ImageView mImageView = null;
        /**
         * TODO 显示申请标题的文本View
         */
        TextView mTVTitle = null;
        /**
         * TODO 显示申请内容的文本View
         */
        TextView mTVContent = null;
        /**
         * TODO 显示申请日期的文本View
         */
        TextView mTVDate = null;
    }
}
