package com.welvotec.kingfisher.near;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.activity.MyBaseActivity;
import com.welvotec.kingfisher.util.BitmapCache;
import com.welvotec.kingfisher.util.SkipActivity;
import com.welvotec.kingfisher.vo.FilePathVo;

import java.util.ArrayList;

/**
 * Pages through pictures, starting at the one given. When the caller allows it, the title's delete
 * button drops the picture shown; the dropped ones go back as the "img_deleted" list of the
 * RESULT_OK result.
 */
public class MoreImageActvity extends MyBaseActivity implements ViewPager.OnPageChangeListener {

	/** BitmapCache: a picture has been downloaded */
	private static final int IMAGE_DOWNLOADED = 201;

	private ArrayList<FilePathVo> mFiles;
	private ArrayList<FilePathVo> mDeleted = new ArrayList<FilePathVo>();
	private ViewPager mPager;
	private ImagePagerAdapter mAdapter;
	private BitmapCache mBitmapCache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_image_view);
		Intent intent = getIntent();
		mFiles = intent.getParcelableArrayListExtra(SkipActivity.IMG_FILEPATHVO_ARRAYLIST);
		if (mFiles == null) {
			mFiles = new ArrayList<FilePathVo>();
		}
		mBitmapCache = new BitmapCache((int) (Runtime.getRuntime().freeMemory() / 1024), this);
		mBitmapCache.setHandler(mHandler);

		setViewTitle();
		setBackImage(R.drawable.back);
		if (intent.getBooleanExtra(SkipActivity.IMG_DELETEABLE, false)) {
			setOperater(R.string.str_delete);
		}
		mPager = (ViewPager) findViewById(R.id.pv_image);
		mAdapter = new ImagePagerAdapter();
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(this);
		mPager.setCurrentItem(intent.getIntExtra(SkipActivity.NEAR_IMAGE_INDEX, 0));
		updateTitle();
		updateResult();
	}

	@Override
	protected void back() {
		finish();
	}

	/**
	 * Deletes the picture shown.
	 */
	@Override
	protected void operate() {
		if (mFiles.isEmpty()) {
			return;
		}
		mDeleted.add(mFiles.remove(mPager.getCurrentItem()));
		updateResult();
		mAdapter.notifyDataSetChanged();
		if (mFiles.isEmpty()) {
			finish();
			return;
		}
		updateTitle();
	}

	private void updateTitle() {
		setTiTleText((mPager.getCurrentItem() + 1) + "/" + mFiles.size());
	}

	private void updateResult() {
		Intent data = new Intent();
		data.putParcelableArrayListExtra(SkipActivity.IMG_DELETED, mDeleted);
		setResult(RESULT_OK, data);
	}

	@Override
	public void onPageSelected(int position) {
		updateTitle();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private void showPicture(ImageView iv, FilePathVo vo) {
		String path = TaggingImageAdapter.localPath(vo);
		Bitmap bitmap = path == null ? null : mBitmapCache.gainGeneralImageBit(path);
		if (bitmap != null) {
			iv.setImageBitmap(bitmap);
		}
	}

	/**
	 * BitmapCache tells when a picture it fetched has arrived (what 201).
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == IMAGE_DOWNLOADED) {
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mFiles.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(MoreImageActvity.this);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setBackgroundColor(Color.BLACK);
			FilePathVo vo = mFiles.get(position);
			// A picture of the file service that is not here yet is fetched by the cache, and the
			// pages are made again when it has arrived.
			showPicture(iv, vo);
			container.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/**
		 * Pages are made again after a delete, since the pictures shift.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
}
