package com.welvotec.kingfisher.near;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.db.FilePathDB;
import com.welvotec.kingfisher.util.BitmapCache;
import com.welvotec.kingfisher.util.KeepFile;
import com.welvotec.kingfisher.util.SkipActivity;
import com.welvotec.kingfisher.vo.FilePathVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Grid of pictures kept on the file service (sign-in and work log details). A picture is shown
 * from its local file in the image folder; BitmapCache fetches a missing one from the file service
 * and the grid then shows it. A tap opens the pictures in MoreImageActvity, without delete.
 */
public class TaggingImageAdapter extends BaseAdapter {

	/** BitmapCache: a picture has been downloaded, obj = its path */
	private static final int IMAGE_DOWNLOADED = 201;

	private Activity mActivity;
	private List<FilePathVo> mList;
	private LayoutInflater mInflater;
	private BitmapCache mBitmapCache;
	/**
	 * Position of this grid's first picture among all pictures stored under the same father id
	 * in t_file_path (the sign-out grid follows the sign-in pictures).
	 */
	private int mDbQueryIdOffSet = 0;
	/** views waiting for the download of their picture, by path */
	private Map<String, List<ImageView>> mWaiting = new HashMap<String, List<ImageView>>();

	public TaggingImageAdapter(Activity pActivity, List<FilePathVo> pList) {
		mActivity = pActivity;
		mList = pList;
		mInflater = LayoutInflater.from(pActivity);
		mBitmapCache = new BitmapCache((int) (Runtime.getRuntime().freeMemory() / 1024), pActivity);
		mBitmapCache.setHandler(mHandler);
	}

	public void setDbQueryIdOffSet(int pOffSet) {
		mDbQueryIdOffSet = pOffSet;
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
			convertView = mInflater.inflate(R.layout.tagging_image_item, null);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv_tagging_item);
		String path = localPath(getItem(position));
		Bitmap bitmap = path == null ? null : mBitmapCache.gainGeneralImageBit(path);
		if (bitmap != null) {
			iv.setImageBitmap(bitmap);
		} else {
			iv.setImageResource(R.drawable.default_image_bg);
			if (path != null) {
				// The grid builds its views once, so the picture goes into the view when it arrives.
				List<ImageView> views = mWaiting.get(path);
				if (views == null) {
					views = new ArrayList<ImageView>();
					mWaiting.put(path, views);
				}
				views.add(iv);
			}
		}
		// The grid listens on the item view, so the tap is taken on the picture.
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPictures(position);
			}
		});
		return convertView;
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == IMAGE_DOWNLOADED) {
				String path = (String) msg.obj;
				List<ImageView> views = mWaiting.remove(path);
				Bitmap bitmap = mBitmapCache.gainGeneralImageBit(path);
				if (views != null && bitmap != null) {
					for (ImageView iv : views) {
						iv.setImageBitmap(bitmap);
					}
				}
			}
		}
	};

	/**
	 * Shows all pictures stored under the picture's father id when the stored ones line up with
	 * this grid, else the grid's own pictures.
	 */
	private void openPictures(int position) {
		FilePathVo tapped = getItem(position);
		ArrayList<FilePathVo> files = new ArrayList<FilePathVo>(mList);
		int index = position;
		if (tapped.getFatherId() != null) {
			List<FilePathVo> stored = new ArrayList<FilePathVo>();
			Set<String> ids = new HashSet<String>();
			// Detail screens store their pictures again each time they open.
			for (FilePathVo vo : new FilePathDB(mActivity).findFile(tapped.getFatherId())) {
				if (ids.add(String.valueOf(vo.getFileId()))) {
					stored.add(vo);
				}
			}
			int storedIndex = mDbQueryIdOffSet + position;
			if (storedIndex < stored.size()
					&& String.valueOf(stored.get(storedIndex).getFileId()).equals(String.valueOf(tapped.getFileId()))) {
				files = new ArrayList<FilePathVo>(stored);
				index = storedIndex;
			}
		}
		SkipActivity.skipForMoreImageForResult(mActivity, files, index, false);
	}

	/**
	 * The local file of a picture: the path it names, else the image folder with the file id and
	 * ".jpg", as the screens store them (BitmapCache fetches such files by that name).
	 */
	static String localPath(FilePathVo vo) {
		if (vo.getFilePath() != null && !vo.getFilePath().equals("")) {
			return vo.getFilePath();
		}
		if (vo.getFileId() == null || vo.getFileId().equals("")) {
			return null;
		}
		return KeepFile.imagePath() + vo.getFileId() + ".jpg";
	}
}
