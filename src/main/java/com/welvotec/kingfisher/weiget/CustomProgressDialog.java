/*
 * Shows a modal progress bar with a caption and a done/total counter. onCreate decodes the bar
 * bitmap, inflates and measures the layout, and takes the background bar's measured width and
 * height as the full-bar size. updateProgress turns current over count into a fraction and posts
 * it to a Handler, which stretches the bitmap through ImageAdjust.gener9PathBitmap to that share
 * of the full width and rewrites the counter. dissMissProgress also posts, so updates and
 * dismissal run on the Handler's thread in the order posted. setCount must come before
 * updateProgress, and setContent works only after the dialog has been created.
 */
package com.welvotec.kingfisher.weiget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotec.kingfisher.R;
import com.briroro.basic.picture.ImageAdjust;

public class CustomProgressDialog extends AlertDialog {
	/** 更新进度条 */
	private static final int UPDATE_PROGRESS = 11;
	/** 隐藏dialog */
	private static final int DIMSS_PROGRESS = UPDATE_PROGRESS + 1;
	/** 进度tv */
	private TextView tv_progress;
	/** 计数tv */
	private TextView tv_count;
	/** 进度条 */
	private ImageView iv_progress;
	/** 进度条背景 */
	private ImageView iv_progress_bg;
	/** 进度条最大长度 */
	private int maxWidth;
	/** 进度条高度 */
	private int maxHeigth;
	/** 底图 */
	private Bitmap bitmap;
	/** 总数 */
	private int count;
	/** 当前 */
	private int current = 0;
	/** 进度 */
	private float progress = 0F;

	/**
	 * Created with no Looper argument, so it binds to the thread that constructs the dialog, and
	 * that thread must have a Looper.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_PROGRESS:
				// Scales the posted fraction to pixels, e.g. 0.25 of a 400 px bar gives 100 px;
				// widths under 10 px are raised to 10 so a near-empty bar still shows.
				int width = (int) ((Float) msg.obj * maxWidth);
				if (width < 10)
					width = 10;
				Bitmap bit = ImageAdjust.gener9PathBitmap(bitmap, width, maxHeigth);
				iv_progress.setImageBitmap(bit);
				tv_count.setText(new StringBuilder().append(current).append("/").append(count).toString());
				break;
			case DIMSS_PROGRESS:
				dismiss();
				break;
			default:
				break;
			}
		};
	};

	public CustomProgressDialog(Context context) {
		super(context);
	}

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public CustomProgressDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		initData();
		getWindow().setGravity(Gravity.CENTER | Gravity.TOP);
		getWindow().setLayout(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_progress_view, null);
		setContentView(view);
		// Measuring with both specs 0 (unspecified) gives every view its natural size, which
		// findView reads through getMeasuredWidth and getMeasuredHeight before any layout pass has
		// run.
		view.measure(0, 0);// 测量View宽高
		findView();
		
	}
	
	private void findView() {
		iv_progress = (ImageView) findViewById(R.id.iv_custom_progress);
		tv_progress = (TextView) findViewById(R.id.tv_custom_progress);
		iv_progress_bg = (ImageView) findViewById(R.id.iv_custom_progress_bg);
		tv_count = (TextView) findViewById(R.id.tv_custom_progress_count);
		maxWidth = iv_progress_bg.getMeasuredWidth();
		maxHeigth = iv_progress_bg.getMeasuredHeight();
	}
	

	private void initData() {
		bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.custom_progress);
	}
	
	public void setCount(int count) {
		this.count = count;
	}
	
	public int getCount() {
		return count;
	}
	
	public void setContent(int strId) {
		tv_progress.setText(strId);
	}
	
	public void setContent(String str) {
		tv_progress.setText(str);
	}

	/**
	 * 更改进度条
	 * 
	 * @param current 当前完成
	 */
	public void updateProgress(int current) {
		this.current = current;
		// Float division: current 3 of count 12 gives 0.25; if count is still 0 the result is
		// infinite or NaN.
		progress = (float) (current) / count;
		mHandler.obtainMessage(UPDATE_PROGRESS, progress).sendToTarget();
	}
	
	/**
	 * 隐藏dialog
	 */
	public void dissMissProgress() {
		mHandler.obtainMessage(DIMSS_PROGRESS).sendToTarget();
	}
}
