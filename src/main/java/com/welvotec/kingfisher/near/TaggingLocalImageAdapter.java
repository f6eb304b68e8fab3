package com.welvotec.kingfisher.near;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.util.BitmapCache;
import com.welvotec.kingfisher.util.SkipActivity;
import com.welvotec.kingfisher.vo.FilePathVo;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the pictures the user picked or took for a new record, shown from their files. A tap
 * opens them in MoreImageActvity, where they can be deleted; the deleted ones come back to the
 * activity's onActivityResult.
 */
public class TaggingLocalImageAdapter extends BaseAdapter {

	private Activity mActivity;
	private List<FilePathVo> mList;
	private LayoutInflater mInflater;
	private BitmapCache mBitmapCache;

	public TaggingLocalImageAdapter(Activity pActivity, List<FilePathVo> pList) {
		mActivity = pActivity;
		mList = pList;
		mInflater = LayoutInflater.from(pActivity);
		mBitmapCache = new BitmapCache((int) (Runtime.getRuntime().freeMemory() / 1024), pActivity);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public FilePathVo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.tagging_local_image_item, null);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv_tagging_item);
		String path = getItem(position).getFilePath();
		Bitmap bitmap = path == null ? null : mBitmapCache.gainGeneralImageBit(path);
		if (bitmap != null) {
			iv.setImageBitmap(bitmap);
		} else {
			iv.setImageResource(R.drawable.default_image_bg);
		}
		// The grid listens on the item view, so the tap is taken on the picture.
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SkipActivity.skipForMoreImageForResult(mActivity, new ArrayList<FilePathVo>(mList), position, true);
			}
		});
		return convertView;
	}
}
