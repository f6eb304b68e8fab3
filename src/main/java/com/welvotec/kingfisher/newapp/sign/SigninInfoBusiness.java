/*
 * Collects compressed photos for a sign record, uploads them, and posts the record to
 * "/stom/enrollment" through the Volley queue. The activity adds photos with addFilePathVo, after
 * resolving picker Uris with getImagePath, and shows the list from getMBV. Both sides share the
 * one MarkBodyVo file list. updateFile starts one upload per photo; each UploadFileBackCall writes
 * the returned file id into its slot and lowers fileCount. When the count reaches zero,
 * commitSignMessage sends the record with the ids joined by commas. Outcomes reach the activity as
 * messages on the Handler it passed in.
 */
package com.welvotec.kingfisher.newapp.sign;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import com.android.volley.Request.Method;
import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.business.BaseBusiness;
import com.welvotec.kingfisher.business.app.sign.SignPostCallBackListener;
import com.welvotec.kingfisher.business.app.worklog.WorkLogCallBackListener;
import com.welvotec.kingfisher.http.UploadFileHttp;
import com.welvotec.kingfisher.network.volleyconnect.BaseVolley;
import com.welvotec.kingfisher.network.volleyconnect.PostConnectWithHeader;
import com.welvotec.kingfisher.util.BitmapCache;
import com.welvotec.kingfisher.util.ImageCompressFormat;
import com.welvotec.kingfisher.vo.FilePathVo;
import com.welvotec.kingfisher.vo.MarkBodyVo;
import com.welvotec.kingfisher.vo.SigninVo;
import com.welvotec.kingfisher.vo.UserVo;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class SigninInfoBusiness extends BaseBusiness{
	private SigninVo signinVo;
	private MarkBodyVo mbVo;
	private Handler mHandler = null;
	private WorkLogCallBackListener callBackListener = null;
	/**
	 * Holds the photos of the record being built; the activity reads this list for display and
	 * edits it when photos are deleted.
	 */
	private List<FilePathVo> pathVos;
	/**
	 * Number of uploads still awaiting a success callback; set by updateFile.
	 */
	private int fileCount;

	/**
	 * The SigninVo made here is replaced by the one passed to updateFile.
	 */
	public SigninInfoBusiness(Context pContext, Handler mHandler) {
		super(pContext);
		this.pathVos = new ArrayList<FilePathVo>();
		this.mHandler = mHandler;
		this.signinVo = new SigninVo();
		signinVo.setUser(KingfisherApplication.getCurrentUser().getName());
		mbVo = new MarkBodyVo();
		mbVo.setContent("");
		mbVo.setFiles(new ArrayList<FilePathVo>());
		signinVo.setBody(mbVo);
	}

	private boolean isDocumentUri(String uri) {
		return uri.contains("document");
	}

	/**
	 * Returns the last path segment with "%3A" decoded, e.g. ".../image%3A42" gives "image:42"; on
	 * failure it returns ":", which getImagePath reads through the Uri itself.
	 */
	private String getDocumentId(String uri) {
		if (uri == null) {
			return ":";
		}
		int index = uri.lastIndexOf("/");
		if (index <= 0) {
			return ":";
		} else {
			return uri.substring(index + 1).replace("%3A", ":");
		}
	}

	public String getImagePath(Uri uri) {
		String filePath = "";
		// use uri get path
		if (isDocumentUri(uri.toString()) && getDocumentId(uri.toString()).indexOf(":") > 0) {
			String wholeID = getDocumentId(uri.toString());
			// For example "image:42" gives id "42", which is queried against _ID to read the DATA
			// path.
			String id = wholeID.split(":")[1];
			String[] column = { MediaStore.Images.Media.DATA };
			String sel = MediaStore.Images.Media._ID + "=?";
			Cursor cursor = mContext.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel,
					new String[] { id }, null);
			int columnIndex = cursor
					.getColumnIndex(MediaStore.Images.Media.DATA);
			// If no row matches, the empty string is returned.
			if (cursor.moveToFirst()) {
				filePath = cursor.getString(columnIndex);
			}
			cursor.close();
		} else {
			// get path
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = mContext.getContentResolver().query(uri,
					projection, null, null, null);
			// A null cursor, for example for a plain file Uri, falls back to the decoded Uri path,
			// which is then looked up by DATA in MediaStore.
			if (cursor == null) {
				filePath = uri.getEncodedPath();
				if (filePath != null) {
					filePath = Uri.decode(filePath);
					ContentResolver cr = mContext.getContentResolver();
					StringBuffer buff = new StringBuffer();
					buff.append("(")
							.append(MediaStore.Images.ImageColumns.DATA)
							.append("=").append("?")
							.append(")");
					Cursor cur = cr.query(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[] { MediaStore.Images.ImageColumns._ID,
									MediaStore.Images.ImageColumns.DATA },
							buff.toString(), new String[] { filePath }, null);
					int index = 0;
					int dataIdx = 0;
					// If several rows match, the loop keeps the path of the last row; with no
					// rows, filePath stays the decoded Uri path.
					for (cur.moveToFirst(); !cur.isAfterLast(); cur
							.moveToNext()) {
						index = cur
								.getColumnIndex(MediaStore.Images.ImageColumns._ID);
						index = cur.getInt(index);
						dataIdx = cur
								.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
						filePath = cur.getString(dataIdx);
					}
					cur.close();
					if (index != 0) {
						Uri u = Uri
								.parse("content://media/external/images/media/"
										+ index);
					}
				}
			} else {
				// Throws if the provider has no DATA column, and reads only the first row.
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				filePath = cursor.getString(column_index);
			}
		}
		return filePath;
	}

	public MarkBodyVo getMBV() {
		return mbVo;
	}

	public void addFilePathVo(String filePath) {
		// 对文件进行压缩
		String cameraImagePath = ImageCompressFormat.compressImage(filePath);
		FilePathVo fpVo = new FilePathVo();
		fpVo.setFilePath(cameraImagePath);
		fpVo.setFileType("IMG");
		// The id is overwritten by the server's id in sueccssResult once this file is uploaded.
		fpVo.setFileId(" ");
		getMBV().getFiles().add(fpVo);
	}

	public List<FilePathVo> getFilePathVo() {
		return getMBV().getFiles();
	}

	public void addSignin(SigninVo signinVo) {
		callBackListener = new WorkLogCallBackListener(mContext, mHandler);
	}

	/**
	 * 提交签到,签出消息
	 * 
	 * @param vo
	 */
	private void commitSignMessage(SigninVo vo) {
		SignPostCallBackListener _HandleCommentCallBackListener = new SignPostCallBackListener(
				mContext, mHandler);
		// The same listener serves as both the success and the error callback for this POST.
		PostConnectWithHeader _ConnectWithHeader = new PostConnectWithHeader(
				mContext, Method.POST, "/stom/enrollment",
				commitSignParam(vo), _HandleCommentCallBackListener,
				_HandleCommentCallBackListener);
		BaseVolley.getInstance(mContext).addToRequestQueue(_ConnectWithHeader);
	}

	/**
	 * 提交签到,签出消息参数
	 * 
	 * @param vo
	 */
	private String commitSignParam(SigninVo vo) {
		// The content and address values are URL encoded before they are joined.
		String _Param = "content=" + Uri.encode(vo.getContent()) + "&customerId="
				+ vo.getId() + "&locusType=" + vo.getType() + "&user="
				+ vo.getUser() + "&enrollmentType=" + vo.getEnrollmentType()
				+ "&address=" + Uri.encode(vo.getAddress()) + "&longitude="
				+ vo.getLng() + "&latitude=" + vo.getLat() + "&files="
				+ getFilesId(vo);
		return _Param;
	}
	
	/**
	 * With no photos the record is posted at once; otherwise each photo is uploaded and the last
	 * upload callback posts it. A failed upload never calls back, so if the uploads have not all
	 * succeeded within 5 seconds REQUEST_TIMEOUT reaches mHandler; a later last success still posts.
	 */
	public void updateFile(SigninVo signinVo) {
		this.signinVo = signinVo;
		final UserVo userVo = KingfisherApplication.getCurrentUser();
		MarkBodyVo miVo = getMBV();
		List<FilePathVo> list = miVo.getFiles();
		if (list.size() > 0) {
			fileCount = list.size();
			// The timeout is armed once for the whole batch, not once per file.
			mHandler.sendEmptyMessageDelayed(SignWithContentActivity.REQUEST_TIMEOUT, 5000);
			for (int i = 0; i < list.size(); i++) {
				final FilePathVo fpVo = list.get(i);
				final UploadFileHttp uFileHttp = new UploadFileHttp(mContext);
				// The loop index tells the callback which list entry receives the returned file
				// id.
				uFileHttp.setUploadBackCall(new UploadFileBackCall(i));
				// Paths containing "image" are decoded and compressed again on a worker thread,
				// then uploaded as bytes named after the user's header image name plus ".jpg".
				if (fpVo.getFilePath().indexOf("image") != -1) {
					final Bitmap bit = BitmapFactory.decodeFile(fpVo
							.getFilePath());
					new Thread() {
						@Override
						public void run() {
							ByteArrayOutputStream buffer = BitmapCache
									.compressImage(bit);
							uFileHttp.uploadFile(userVo.getToken(), null,
									uFileHttp.addFormFile(
											userVo.getHeaderImageName() + ".jpg",
											buffer.toByteArray()));
						}
					}.start();

				} else {
					// Any other path is uploaded straight from disk.
					uFileHttp.uploadFilepath(userVo.getToken(), null,
							fpVo.getFilePath());
				}

			}
		} else {
			commitSignMessage(signinVo);
		}
	}

	private String getFilesId(SigninVo vo) {
		String temp = "";
		// Joins the ids with commas and drops the final comma; ids "a" and "b" give "a,b", and no
		// files give "".
		for (int i = 0; i < vo.getBody().getFiles().size(); i++) {
			temp = temp + vo.getBody().getFiles().get(i).getFileId() + ",";
		}
		if (temp.length() > 0) {
			temp = temp.substring(0, temp.length() - 1);
		}
		return temp;

	}

	class UploadFileBackCall implements UploadFileHttp.UploadBackCall {
		private int index;

		public UploadFileBackCall(int index) {
			this.index = index;
		}

		@Override
		public void sueccssResult(String str, int type) {
			// Only success decrements the counter; a failed upload is reported by the timeout.
			fileCount--;
			// signinVo's body is the MarkBodyVo updateFile iterated, because submit sets it from
			// getMBV, so index points at the right entry.
			signinVo.getBody().getFiles().get(index).setFileId(str);
			// The last outstanding success cancels the pending timeout and posts the record with
			// all ids filled.
			if (fileCount <= 0) {
				mHandler.removeMessages(SignWithContentActivity.REQUEST_TIMEOUT);
				commitSignMessage(signinVo);
			}
		}

	}
}
