/*
 * Lists one level of the knowledge base (directories and files) and drives downloads and sharing
 * from each row. Every row holder created by getView is kept in holderList, so the download
 * callbacks in pbc can find the row that shows a given file id. Those callbacks post to handler,
 * which updates the item's state and redraws the row's state icon on the handler's thread. A row
 * click stores its item in kltf before showing the popup, and the popup buttons share that stored
 * item.
 */
package com.welvotec.kingfisher.knowledge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvotec.kingfisher.Global;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.share.weixin.MyWeiXin;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识适配器
 */
public class KnowLedgeAdapter extends BaseAdapter implements IUiListener {
	/**
	 * Message code used by pbc to post progress to handler; arg1 carries the row position, arg2
	 * the percentage and obj the holder.
	 */
	private static final int Update_Progress = 10;
	private List<KnowLedgeTreeInfo> list;
	private LayoutInflater inflater;
	private KnowLedgeActivity pContext;
	/**
	 * Item of the last clicked row. PopupBtnListener reads it, so a row click must happen before
	 * any share button is used.
	 */
	public KnowLedgeTreeInfo kltf;
	private DownloadList downloadList;
	/**
	 * Holds every holder ever inflated. It only grows, once per new row view, and pbc searches it
	 * by file id.
	 */
	private List<Hodler> holderList;
	private MyWeiXin myWeiXin;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param list
	 */
	public KnowLedgeAdapter(KnowLedgeActivity context,
			List<KnowLedgeTreeInfo> list) {
		super();
		this.list = list;
		this.pContext = context;
		inflater = LayoutInflater.from(context);
		downloadList = new DownloadList(context);
		// The callback is registered here, before any download can start, so every progress report
		// reaches this adapter.
		downloadList.setProgessBackCall(pbc);
		holderList = new ArrayList<Hodler>();
		myWeiXin = MyWeiXin.getInstance(context);
		// The popup's buttons are handled by PopupBtnListener, which always acts on kltf.
		pContext.initPopup(context, new PopupBtnListener());
	}

	/**
	 * 放入数据
	 * 
	 * @param list
	 */
	public void setDataList(List<KnowLedgeTreeInfo> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public KnowLedgeTreeInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hodler hodler;
		if (convertView == null) {
			hodler = new Hodler();
			convertView = inflater.inflate(R.layout.knowledge_item_view, null);
			hodler.iv_knowledge = (ImageView) convertView
					.findViewById(R.id.iv_knowledge_file_type);
			hodler.share = (ImageView) convertView.findViewById(R.id.iv_share);
			hodler.iv_state = (ImageView) convertView
					.findViewById(R.id.iv_knowledge_file_state);
			hodler.tv_name = (TextView) convertView
					.findViewById(R.id.tv_knowledge_name);
			hodler.tv_time = (TextView) convertView
					.findViewById(R.id.tv_knowledge_time);
			hodler.iv_state.setOnClickListener(listener);
			hodler.share.setOnClickListener(listener);
			// Each row gets its own 40x40 bitmap, which progressBit draws into again on every
			// progress update.
			hodler.bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
			convertView.setTag(hodler);
			holderList.add(hodler);
		} else {
			hodler = (Hodler) convertView.getTag();
		}
		// The position and tags are rebound on every call because a recycled view may now show a
		// different item; the click listener and pbc rely on holder.position being current.
		hodler.position = position;
		hodler.share.setTag(hodler);
		hodler.iv_state.setTag(hodler);
		KnowLedgeTreeInfo klti = getItem(position);
		System.out.println(klti.toString());
		if (klti != null) {
			// Type 1 is a directory, shown with a next arrow and no share icon.
			if (klti.getType() == 1) {
				hodler.iv_knowledge.setImageResource(R.drawable.know_ledge_dir);
				hodler.iv_state.setImageResource(R.drawable.know_ledge_next);
				hodler.share.setVisibility(View.GONE);
			} else {
				System.out.println(klti.getFilePath());
				hodler.share.setVisibility(View.VISIBLE);
				hodler.iv_knowledge
						.setImageResource(R.drawable.know_ledge_file);
				// State 4 means the file is on the device and 3 means it is not. Other states,
				// such as 5 while downloading, leave the icon as it was.
				if (klti.getState() == 4) {
					hodler.iv_state
							.setImageResource(R.drawable.download_success_bg);
				} else if (klti.getState() == 3) {
					hodler.iv_state
							.setImageResource(R.drawable.not_download_bg);
				}
				// A file id containing "http" is a link rather than a stored file, so the state
				// icon becomes the share image and the separate share icon is hidden.
				if (klti.getFileId().indexOf("http") != -1) {
					hodler.share.setVisibility(View.GONE);
					hodler.iv_state.setImageResource(R.drawable.share);
				}
			}
			hodler.tv_name.setText(klti.getName());
			hodler.tv_time.setText(klti.getTime());
		}
		return convertView;
	}

	class Hodler {
		ImageView iv_knowledge, iv_state, share;
		TextView tv_name;
		TextView tv_time;
		Bitmap bitmap;
		int progess;
		int position;
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			Hodler holder = (Hodler) view.getTag();
			kltf = getItem(holder.position);
			switch (view.getId()) {
			case R.id.iv_knowledge_file_state:
				// Only a not-yet-downloaded file (state 3) starts a download; link entries of file
				// type open the share popup.
				if (kltf.getState() == 3) {
					downloadFile(kltf);
				}
				if (kltf.getType() != 1 && kltf.getFileId().indexOf("http") != -1) {
					pContext.showPopup();
				}
				break;
			case R.id.iv_share:
				pContext.showPopup();
				break;
			}
		}
	};

	/**
	 * Applies progress on the thread that created the adapter, since the callbacks may arrive on
	 * another thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Update_Progress:
				Hodler hodler = (Hodler) msg.obj;
				// The list may have been replaced with a shorter one after the message was posted,
				// so positions past the end are dropped.
				if (msg.arg1 >= getCount()) {
					break;
				}
				KnowLedgeTreeInfo klti = getItem(msg.arg1);
				// The holder may have been recycled to another row since posting. The item's state
				// is updated either way, but the icon is redrawn only if the holder still shows
				// that row.
				boolean bound = hodler.position == msg.arg1;
				// A value of 100 or more marks the item downloaded (4); anything lower marks it
				// downloading (5).
				if (msg.arg2 >= 100) {
					klti.setState(4);
					if (bound)
						hodler.iv_state.setImageResource(R.drawable.download_success_bg);//下载停止时按钮背景
				} else {
					klti.setState(5);
					if (bound)
						hodler.iv_state
							.setImageBitmap(progressBit(hodler.bitmap, msg.arg2));//下载中圆点背景
				}
				break;
			}
		}
	};

	/**
	 * Both callbacks take the first holder whose current item has the reported file id. If no
	 * visible row shows that file, nothing is posted and the item's state is not updated.
	 */
	private DownloadList.ProgessBackCall pbc = new DownloadList.ProgessBackCall() {
		@Override
		public void progess(int progess, String fileId) {
			Hodler hodler = null;
			for (int i = 0; i < holderList.size(); i++) {
				Hodler h = holderList.get(i);
				// Skips holders bound to positions beyond a list that has since shrunk.
				if (h.position >= getCount()) continue;
				KnowLedgeTreeInfo kti = getItem(h.position);
				if (kti.getFileId() != null && kti.getFileId().equals(fileId)) {
					hodler = h;
					break;
				}
			}
			if (hodler != null) {
				hodler.progess = progess;
				handler.obtainMessage(Update_Progress, hodler.position, progess, hodler).sendToTarget();
			}
		}

		@Override
		public void downloadSuccess(String fileId) {
			Hodler hodler = null;
			for (int i = 0; i < holderList.size(); i++) {
				Hodler h = holderList.get(i);
				if (h.position >= getCount()) continue;
				KnowLedgeTreeInfo kti = getItem(h.position);
				if (kti.getFileId() != null && kti.getFileId().equals(fileId)) {
					hodler = h;
					break;
				}
			}
			if (hodler != null) {
				hodler.progess = 100;
				handler.obtainMessage(Update_Progress, hodler.position, 100, hodler).sendToTarget();
			}
		}
	};

	/**
	 * 画进度
	 * 
	 * @param bit
	 * @param progress
	 * @return
	 */
	private Bitmap progressBit(Bitmap bit, int progress) {
		if (bit == null) {
			bit = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(bit);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(0xffc3c1cd);
		// The full disc covers whatever the reused bitmap held from the previous update.
		canvas.drawCircle(20, 20, 20, paint);
		paint.setColor(0xff719dee);
		canvas.drawArc(new RectF(0, 0, 40, 40), 270, progress * 360 / 100,
				true, paint);
		paint.setColor(0xffffffff);
		canvas.drawCircle(20, 20, 17, paint);
		paint.setColor(0xffb5f383);
		paint.setStrokeWidth(10);
		canvas.drawText(new StringBuilder(String.valueOf(progress)).toString(),
				15, 20, paint);
		return bit;
	}

	/**
	 * 下载文件
	 * 
	 * @param kltf
	 */
	public void downloadFile(KnowLedgeTreeInfo kltf) {
		// Downloads are keyed by file id, the same key pbc later matches against the rows.
		downloadList.downloadFile(kltf.getFileId(), kltf.getName());
	}

	/**
	 * A non-link file id is turned into a file-service URL built from that id; a link id is shared
	 * as is. Only the first WeChat button adds a fragment, and only SMS adds a type parameter.
	 */
	private class PopupBtnListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_share_weixin_friend:
				myWeiXin.checkWeiXinStatus();
				myWeiXin.shareFileToWX(kltf.getName(), (kltf.getFileId()
						.indexOf("http") == -1) ? "http://files.example:8010/fileservice?id="
						+ kltf.getFileId()
						+ "#mp.weixin.qq.com" : kltf.getFileId(), true);
				break;
			case R.id.btn_share_weixin_friend_circle:
				myWeiXin.checkWeiXinStatus();
				myWeiXin.shareFileToWX(kltf.getName(), (kltf.getFileId()
						.indexOf("http") == -1) ? "http://files.example:8010/fileservice?id="
						+ kltf.getFileId() : kltf
						.getFileId(), false);
				break;
			case R.id.btn_share_qq_friend:
				Tencent mTencent = Tencent.createInstance(Global.QQ_OPEN_APP_ID,
						pContext.getApplicationContext());
				Bundle params = new Bundle();
				params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE,
						QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
				params.putString(QQShare.SHARE_TO_QQ_TITLE, kltf.getName());
				params.putString(
						QQShare.SHARE_TO_QQ_TARGET_URL,
						(kltf.getFileId().indexOf("http") == -1) ? "http://files.example:8010/fileservice?id="
								+ kltf.getFileId() : kltf.getFileId());

				params.putString(QQShare.SHARE_TO_QQ_APP_NAME,
						pContext.getString(R.string.app_name));
				mTencent.shareToQQ(pContext, params,KnowLedgeAdapter.this);
				break;
			case R.id.btn_share_qq_friend_circle:
				Tencent mTencents = Tencent.createInstance(Global.QQ_OPEN_APP_ID,
						pContext);
				Bundle params2 = new Bundle();
				params2.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE,
						QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
				params2.putString(QQShare.SHARE_TO_QQ_TITLE, kltf.getName());
				params2.putString(
						QQShare.SHARE_TO_QQ_TARGET_URL,
						(kltf.getFileId().indexOf("http") == -1) ? "http://files.example:8010/fileservice?id="
								+ kltf.getFileId() : kltf.getFileId());
				// The Qzone image list always uses the id-based file-service URL, even when the id
				// is itself a link.
				ArrayList<String> picList=new ArrayList<String>();
				picList.add("http://files.example:8010/fileservice?id="
						+ kltf.getFileId());
				params2.putStringArrayList("imageUrl", picList);
				mTencents.shareToQzone(pContext, params2,KnowLedgeAdapter.this);
				break;
			case R.id.btn_share_to_mail:
				//发短信
				Uri uri = Uri.parse("smsto:");  
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);  
				it.putExtra("sms_body", kltf.getName()+"\n"+((kltf.getFileId().indexOf("http") == -1) ? "http://files.example:8010/fileservice?id="
						+ kltf.getFileId()+"&type=android" : kltf.getFileId()));  
				pContext.startActivity(it);  
				break;
			}
			// Runs after any button, so the popup closes whichever option was chosen.
			System.out.println("user@mail = " + kltf.toString());
			pContext.dismissPopup();
		}
	}

	/**
	 * The QQ share result callbacks do nothing, so success, error and cancel are all ignored.
	 */
	@Override
	public void onComplete(Object response) {
		
	}

	@Override
	public void onError(UiError error) {
		
	}

	@Override
	public void onCancel() {
		
	}
}
