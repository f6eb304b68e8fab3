/*
 * Manages three lists of work logs: the user's own, logs waiting on the user, and logs the user
 * has handled. Each list has its own local table and its own GET endpoint, paged by timestamp,
 * page size and direction. The save methods store each response page by id, after rebuilding every
 * entry's file list. Posting a new log takes two stages: updateFile uploads every attached file
 * and records each returned file id, and only after the last upload does it call addWorkLog. If
 * the uploads do not finish within 5000 ms, the caller's Handler gets message 5. The shared mbVo
 * body collects attachments added through newFilePathVo and setMBVFiles.
 */
package com.welvotec.kingfisher.business.app.worklog;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.business.BaseBusiness;
import com.welvotec.kingfisher.db.CantactInfoDB;
import com.welvotec.kingfisher.db.WorkLogDB;
import com.welvotec.kingfisher.db.WorkLogFinishDB;
import com.welvotec.kingfisher.db.WorkLogPendingDB;
import com.welvotec.kingfisher.http.UploadFileHttp;
import com.welvotec.kingfisher.my.addresslist.CantactInfoVo;
import com.welvotec.kingfisher.network.volleyconnect.BaseConnectWithHeader;
import com.welvotec.kingfisher.network.volleyconnect.BaseVolley;
import com.welvotec.kingfisher.network.volleyconnect.PostConnectWithHeader;
import com.welvotec.kingfisher.util.BitmapCache;
import com.welvotec.kingfisher.util.ImageCompressFormat;
import com.welvotec.kingfisher.vo.FilePathVo;
import com.welvotec.kingfisher.vo.MarkBodyVo;
import com.welvotec.kingfisher.vo.UserVo;
import com.welvotec.kingfisher.vo.WorkLogVo;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkLogBusiness extends BaseBusiness {
	
	private WorkLogDB mWorkLogDB = null;
	
	private WorkLogPendingDB mWorkLogPendingDB = null;
	
	private WorkLogFinishDB mWorkLogFinishDB = null;

	private CantactInfoDB contactDb=null;
	
	/**
	 * Number of rows passed to each table's findVo by the getXxxListFromDB methods. It is public
	 * and static, so a change affects every instance.
	 */
	public static int limit=20;

	private Handler mHandler = null;
	
	/**
	 * Log being posted. updateFile replaces it, and the upload callbacks write file ids into its
	 * body by list index.
	 */
	private WorkLogVo mVo;

	/**
	 * Shared attachment body. It starts with empty content and an empty file list, so
	 * newFilePathVo can add entries before anything else is set.
	 */
	private MarkBodyVo mbVo;

	private WorkLogCallBackListener mWorkLogPostCallBackListener = null;
	
	private MyWorkLogGetCallBackListener mMyWorkLogGetCallBackListener = null;
	
	private PendingWorkLogGetCallBackListener mPendingWorkLogGetCallBackListener = null;
	
	private WorkLogGetCallBackListener mWorkLogGetCallBackListener = null;

	public WorkLogBusiness(Context pContext, Handler pHandler) {
		super(pContext);
		mWorkLogDB = new WorkLogDB(pContext);
		mWorkLogPendingDB = new WorkLogPendingDB(pContext);
		mWorkLogFinishDB = new WorkLogFinishDB(pContext);
		contactDb = new CantactInfoDB(pContext);
		mHandler = pHandler;
		mVo = new WorkLogVo();
		mbVo=new MarkBodyVo();
		mbVo.setContent("");
		mbVo.setFiles(new ArrayList<FilePathVo>());
		mVo.setBody(mbVo);
	}

	public MarkBodyVo getMBV() {
		return mbVo;
	}
	
	
	/**
	 * Returns a body whose entries hold the given paths unchanged. Each path also passes through
	 * newFilePathVo, which appends a separate IMG entry with the compressed path to the shared
	 * body.
	 */
	public MarkBodyVo getMarkBody(ArrayList<String> filesPath){
		MarkBodyVo bodyVo = new MarkBodyVo();

		List<FilePathVo> vos = new ArrayList<FilePathVo>();
		
		for (String filePath : filesPath) {
			FilePathVo filePathVo = new FilePathVo();
			filePathVo.setFilePath(filePath);
			newFilePathVo(filePath);
			vos.add(filePathVo);
		}
		
		bodyVo.setFiles(vos);
		
		return bodyVo;
	}
	
	/**
	 * Sends the log as form-style parameters. The listener reports the outcome to mHandler as
	 * message 1 or 2. Only getFileId values are sent for files, so uploads must already have
	 * filled them in.
	 */
	public void addWorkLog(WorkLogVo vo) {
		mWorkLogPostCallBackListener = new WorkLogCallBackListener(mContext, mHandler);
		PostConnectWithHeader _ConnectWithHeader = new PostConnectWithHeader(
				mContext, Request.Method.POST, "/stom/workLog",
				this.getNewWorklogRequestData(vo), mWorkLogPostCallBackListener,
				mWorkLogPostCallBackListener);
		BaseVolley.getInstance(mContext)
				.addToRequestQueue(_ConnectWithHeader);
	}
	
	
	/**
	 * Each call replaces the stored listener, so this object holds only the latest request's
	 * listener. The response goes to that listener, not to this class.
	 */
	public void getMyWorkNewLog(String timestamp, int pagesize,String direction) {
		mMyWorkLogGetCallBackListener = new MyWorkLogGetCallBackListener(mContext, mHandler);
		BaseConnectWithHeader _ConnectWithHeader = new BaseConnectWithHeader(
				mContext, Request.Method.GET, "/stom/latestWorkLog" + this.getMyWorklogRequestData(timestamp, pagesize, direction),
				null, mMyWorkLogGetCallBackListener,
				mMyWorkLogGetCallBackListener);
		BaseVolley.getInstance(mContext)
				.addToRequestQueue(_ConnectWithHeader);
	}
	
	
	public void getOtherWaitWorkLog(String timestamp, int pagesize,String dir) {
		mPendingWorkLogGetCallBackListener = new PendingWorkLogGetCallBackListener(mContext, mHandler);
		// Builds the same query string as getMyWorklogRequestData, but written inline.
		BaseConnectWithHeader _ConnectWithHeader = new BaseConnectWithHeader(
				mContext, Request.Method.GET, "/stom/latestWorkLogToMe1" + "?timestamp=" + timestamp + "&pagesize=" + pagesize + "&direction=" + dir,
				null, mPendingWorkLogGetCallBackListener,
				mPendingWorkLogGetCallBackListener);
		BaseVolley.getInstance(mContext)
				.addToRequestQueue(_ConnectWithHeader);
	}
	
	
	public void getOtherHandleWorkLog(String timestamp, int pagesize,String direction) {
		mWorkLogGetCallBackListener = new WorkLogGetCallBackListener(mContext, mHandler);
		BaseConnectWithHeader _ConnectWithHeader = new BaseConnectWithHeader(
				mContext, Request.Method.GET, "/stom/getLastestCheckedWorkLog" + this.getMyWorklogRequestData(timestamp, pagesize, direction),
				null, mWorkLogGetCallBackListener,
				mWorkLogGetCallBackListener);
		BaseVolley.getInstance(mContext)
				.addToRequestQueue(_ConnectWithHeader);
	}
	
	
	/**
	 * @param _timestamp
	 *            时间戳
	 * @param _pagesize
	 *            页面大小
	 * @param _direction
	 *            方向
	 */
	private String getMyWorklogRequestData(String _timestamp, int _pagesize,String _direction) {
		// For example, ("1500", 20, "up") yields "?timestamp=1500&pagesize=20&direction=up". None
		// of the values are URL-encoded.
		String _Params = "?timestamp=" + _timestamp + "&pagesize=" + _pagesize + "&direction=" + _direction;
		return _Params;
	}
	
	/**
	 * files comes last and holds the comma-joined id list from getFilesId.
	 */
	private String getNewWorklogRequestData(WorkLogVo vo) {
		// Title, address and content are URL-encoded so that '&', '=' or '%' stay inside their
		// value. type appears twice with the same value.
		String _Params="tasterId="+vo.getTasterId()+"&title="+Uri.encode(vo.getTitle())+"&type="+vo.getType()
				+"&address="+Uri.encode(vo.getAddress())+"&type="+vo.getType()
				+"&content="+Uri.encode(vo.getContent())+"&longitude="+vo.getLongitude()+"&latitude="+vo.getLatitude()+"&execute_date="+vo.getExecuteDate()+"&files="+getFilesId(vo);
		return _Params;
	}
	private String getFilesId(WorkLogVo vo) {

		String temp="";
		// Joins file ids with commas, so ids 7 and 9 give "7,9". The trailing comma is cut only
		// when something was appended, so a log with no files gives "".
		for(int i=0;i<vo.getBody().getFiles().size();i++){
			temp=temp+vo.getBody().getFiles().get(i).getFileId()+",";
		}
		if(temp.length()>0){
			temp=temp.substring(0, temp.length()-1);
		}
		return temp;
	}

	public List<FilePathVo> getFilesIdList(long fId,String ids){
		return mWorkLogDB.getFilesIdList(fId,ids);
	}
	
	
	public List<WorkLogVo> getMyListFromDB() {
		List<WorkLogVo> list = mWorkLogDB.findVo(0, limit);
		return list;
	}
	
	public List<WorkLogVo> getOtherReadListFromDB() {
		List<WorkLogVo> list = mWorkLogFinishDB.findVo(0, limit);
		return list;
	}
	
	
    
	public List<WorkLogVo> getOtherUnReadListFromDB() {
		List<WorkLogVo> list = mWorkLogPendingDB.findVo(0, limit);
		return list;
	}
	

	
	public String getMyMaxTimestamp() {
		String _max = mWorkLogDB.getMyMaxTimeStemp();
		return _max;
	}
	
	public String getMyMinTimestamp() {
		String _max = mWorkLogDB.getMyMinTimeStemp();
		return _max;
	}
	
	public String getOtherWaitMaxTimestamp() {
		String _max = mWorkLogPendingDB.getMyMaxTimeStemp();
		return _max;
	}
	
	public String getOtherWaitMinTimestamp() {
		String _max = mWorkLogPendingDB.getMyMinTimeStemp();
		return _max;
	}
	
	public String getOtherHandleMaxTimestamp() {
		String _max = mWorkLogFinishDB.getMyMaxTimeStemp();
		return _max;
	}
	

	public String getOtherHandleMinTimestamp() {
		String _max = mWorkLogFinishDB.getMyMinTimeStemp();
		return _max;
	}

	public void saveFinishWorklogData(Object pJsonObject) {
		JSONObject object=(JSONObject)pJsonObject;
		try {
			// Each element of data is a positional array: 0 user name, 1 id, 2 content, 3 type, 4
			// created date, 5 address, 6 latitude, 7 longitude, 8 files, 9 isCan, 11 tasters name,
			// 12 title, 13 execute date, 14 timestamp. Index 10 is not read.
			JSONArray array = object.getJSONArray("data");
			for(int i=0;i<array.length();i++){
				WorkLogVo _wVo = new WorkLogVo();
				// A row that fails to parse is skipped by the empty inner catch, so the rows after
				// it are still saved. A missing data array is caught by the outer catch and
				// logged.
				try {
					JSONArray _JsonArray = array.getJSONArray(i);
					_wVo.setUserName(_JsonArray.getString(0));
					_wVo.setId(_JsonArray.getLong(1));
					_wVo.setContent(_JsonArray.getString(2));
					_wVo.setType(_JsonArray.getString(3));
					_wVo.setCreatedDate(_JsonArray.getString(4));
					_wVo.setAddress(_JsonArray.getString(5));
					_wVo.setLatitude(Float.parseFloat(_JsonArray.getString(6)));
					_wVo.setLongitude(Float.parseFloat(_JsonArray.getString(7)));
					_wVo.setFiles(_JsonArray.getString(8));
					_wVo.setIsCan(_JsonArray.getString(9));
					_wVo.setTastersName(_JsonArray.getString(11));
					_wVo.setExecuteDate(_JsonArray.getString(13));
					_wVo.setTitle(_JsonArray.getString(12));
					_wVo.setTimestamp(_JsonArray.getString(14));
					
					MarkBodyVo mbv = new MarkBodyVo();
					// The files string is resolved into FilePathVo entries through the log table
					// before the row is saved.
					mbv.setFiles(getFilesIdList(_wVo.getId(),_wVo.getFiles()));
					_wVo.setBody(mbv);
					
					// Saves by id, either updating or inserting, so receiving the same page twice
					// updates rows instead of duplicating them.
					if (mWorkLogFinishDB.isExist(_wVo.getId())) {
						mWorkLogFinishDB.update(_wVo);
					} else {
						mWorkLogFinishDB.insert(_wVo);
					}
				} catch (Exception e) {
				}
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	
	/**
	 * Same positional parsing and save-by-id as saveFinishWorklogData, but into the pending table.
	 */
	public void savePendingWorklogData(Object pJsonObject) {
		JSONObject object=(JSONObject)pJsonObject;
		try {
			JSONArray array = object.getJSONArray("data");
			for(int i=0;i<array.length();i++){
				WorkLogVo _wVo = new WorkLogVo();
				try {
					JSONArray _JsonArray = array.getJSONArray(i);
					_wVo.setUserName(_JsonArray.getString(0));
					_wVo.setId(_JsonArray.getLong(1));
					_wVo.setContent(_JsonArray.getString(2));
					_wVo.setType(_JsonArray.getString(3));
					_wVo.setCreatedDate(_JsonArray.getString(4));
					_wVo.setAddress(_JsonArray.getString(5));
					_wVo.setLatitude(Float.parseFloat(_JsonArray.getString(6)));
					_wVo.setLongitude(Float.parseFloat(_JsonArray.getString(7)));
					_wVo.setFiles(_JsonArray.getString(8));
					_wVo.setIsCan(_JsonArray.getString(9));
					_wVo.setTastersName(_JsonArray.getString(11));
					_wVo.setExecuteDate(_JsonArray.getString(13));
					_wVo.setTitle(_JsonArray.getString(12));
					_wVo.setTimestamp(_JsonArray.getString(14));
					
					MarkBodyVo mbv = new MarkBodyVo();
					mbv.setFiles(getFilesIdList(_wVo.getId(),_wVo.getFiles()));
					_wVo.setBody(mbv);
					
					if (mWorkLogPendingDB.isExist(_wVo.getId())) {
						mWorkLogPendingDB.update(_wVo);
					} else {
						mWorkLogPendingDB.insert(_wVo);
					}
				} catch (Exception e) {
				}
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	
	/**
	 * Own logs arrive as objects that Gson maps by field name instead of by position. The only
	 * catch is outside the loop, so one failing element ends the loop and the elements after it
	 * are not saved.
	 */
	public void saveMyWorklogData(Object pJsonObject) {
		JSONObject _ValueJson = (JSONObject) pJsonObject;
		Gson _Gson = new Gson();
		try {
			
			JSONArray array = _ValueJson.getJSONArray("data");
	
			for(int i=0;i<array.length();i++){
			WorkLogVo _wVo = _Gson.fromJson(array.getString(i),WorkLogVo.class);

			MarkBodyVo mbv = new MarkBodyVo();
			mbv.setFiles(getFilesIdList(_wVo.getId(),_wVo.getFiles()));
			_wVo.setBody(mbv);
			if (mWorkLogDB.isExist(_wVo.getId())) {
				mWorkLogDB.update(_wVo);
			} else {
				mWorkLogDB.insert(_wVo);
			}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * True only when title, content, type, execute date, address and tasters name are all non-null
	 * and non-empty. Location, taster id and files are not checked.
	 */
	public boolean checkFeildIsWrited(WorkLogVo vo){
		return  vo.getTitle() != null && vo.getTitle().length() > 0 && vo.getContent() != null && vo.getContent().length() > 0 && vo.getType() != null
				&& vo.getType().length() > 0 && vo.getExecuteDate() != null && vo.getExecuteDate().length() > 0 && vo.getAddress() != null
				&& vo.getAddress().length() > 0&& vo.getTastersName() != null
				&& vo.getTastersName().length() > 0;
	}
	

	public String getMoreManagerId(String id){
		
		return contactDb.findMoreDepartmentIdById(id);
	}
	
	public List<CantactInfoVo> getDepManagerByDepId(int depId){
		return contactDb.getDepLeaderByDepId(depId);
	}
	
	/**
	 * Accumulator shared by getAllManagerIdS and the recursive getAllManagerMoreByUserId. It is
	 * reset at the start of each getAllManagerIdS call.
	 */
	private List<CantactInfoVo> allList;
	/**
	 * Collects the leaders of the current user's department, walks further through
	 * getAllManagerMoreByUserId, and returns their ids comma-joined, for example "12,5". A failed
	 * department lookup leaves the list empty instead of throwing.
	 */
	public String getAllManagerIdS(){
		allList=new ArrayList<CantactInfoVo>();
		
		int _id = KingfisherApplication.getCurrentUser().getId();
		try{
			allList=contactDb.getDepLeaderByDepId((int)contactDb.getDepartmentId(_id));
		}catch(Exception e){
			
		}
		getAllManagerMoreByUserId(_id + "");
		String temp="";
		for(CantactInfoVo vo :allList){
			temp=temp+vo.get_id()+",";
		}
		// Any non-empty result ends in "id," and so has at least two characters, which means the
		// trailing comma is always cut. An empty list returns "".
		if(temp!=null && temp.length()>1){
			temp=temp.substring(0, temp.length()-1);
		}
		return temp;
	}
	/**
	 * Looks up a further department id for the given user. If it parses to a positive number, that
	 * department's leaders are appended to allList. For each leader with a non-empty parent
	 * department, the search repeats from that leader's user id. A non-numeric id is swallowed and
	 * adds nothing. allList must be set first, as getAllManagerIdS does.
	 */
	public void getAllManagerMoreByUserId(String id){
		List<CantactInfoVo> _allList =null;
		try{
			if(Integer.valueOf(getMoreManagerId(id)) > 0){
				_allList=getDepManagerByDepId(Integer.valueOf(getMoreManagerId(id)));
			}
		}catch(Exception e){
			
		}
		
		if(_allList!=null && _allList.size()>0){
			for(int i=0;i<_allList.size();i++){
				CantactInfoVo   vo =_allList.get(i);
				allList.add(vo);
				if(vo.getParentdepartmentid() !=null && !vo.getParentdepartmentid().equals("")){
					getAllManagerMoreByUserId(vo.getForuserid());
				}
			}
		}
	}
	
	/**
	 * Attaches the shared body to the log and uploads every file before posting. Each upload
	 * callback carries its list index, so the returned id lands on the right entry. fileCount
	 * counts down, and the post happens only when it reaches zero. With no files, the log is
	 * posted at once.
	 */
	public void updateFile(WorkLogVo wVo) {
		wVo.setBody(getMBV());
		mVo = wVo;
		final UserVo userVo = KingfisherApplication.getCurrentUser();
		final MarkBodyVo miVo = getMBV();
		final List<FilePathVo> list = miVo.getFiles();
		if (list.size() > 0) {
			fileCount = list.size();
			// A single 5000 ms timeout covers the whole batch. UP_LOAD_FILE_OK cancels it after
			// the last success; otherwise mHandler gets message 5.
			upLoadTimeOutHandler.sendEmptyMessageDelayed(UP_LOAD_FILE_TIME_OUT, 5000);
			for (int i = 0; i < list.size(); i++) {
				final FilePathVo fpVo = list.get(i);
				final UploadFileHttp uFileHttp = new UploadFileHttp(mContext);
				uFileHttp.setUploadBackCall(new UploadFileBackCall(i));
				// Paths containing "image" are compressed on a new thread and sent as bytes named
				// after the user's header image name plus ".jpg". Other paths are uploaded
				// straight from disk.
				if (fpVo.getFilePath().indexOf("image") != -1) {
					// The bitmap is decoded on the calling thread; only compression and upload run
					// on the new thread.
					final Bitmap bit = BitmapFactory.decodeFile(fpVo.getFilePath());
					new Thread() {
						public void run() {
							ByteArrayOutputStream buffer = BitmapCache
									.compressImage(bit);
							uFileHttp.uploadFile(
									userVo.getToken(),
									null,
									uFileHttp.addFormFile(
											userVo.getHeaderImageName() + ".jpg",
											buffer.toByteArray()));
						};
					}.start();

				} else {
					uFileHttp.uploadFilepath(userVo.getToken(), null,
							fpVo.getFilePath());
				}
			}
		} else {
			addWorkLog(mVo);
		}
	}

	public void setMBVFiles(List<FilePathVo> photoList) {
		getMBV().setFiles(photoList);
	}

	/**
	 * Compresses the image at filePath and records the result as an IMG entry in the shared body.
	 * The returned object is the same instance that was added to the list.
	 */
	public FilePathVo newFilePathVo(String filePath) {
		String cameraImagePath = ImageCompressFormat.compressImage(filePath);
		FilePathVo fpVo = new FilePathVo();
		fpVo.setFilePath(cameraImagePath);
		fpVo.setFileType("IMG");
		getMBV().getFiles().add(fpVo);
		return fpVo;
	}

	public List<FilePathVo> getFilePathVo() {

		return getMBV().getFiles();
	}
	
	
	/**
	 * Resolves a picked image Uri to a filesystem path through the MediaStore DATA column. It
	 * returns "" when the document query matches no row.
	 */
	public String getImagePath(Uri uri) {
		String filePath = "";

		// Document URIs carry "type:id" in the last path segment, with ':' percent-encoded as %3A;
		// the part after ':' is the MediaStore row id. A segment without ':' is read through the
		// Uri itself below.
		if (isDocumentUri(uri.toString()) && getDocumentId(uri.toString()).indexOf(":") > 0) {// document 类型 URI 的获取图片方式

			String wholeID = getDocumentId(uri.toString());

			// For example, a last segment "image%3A42" becomes "image:42", which gives the id
			// "42".
			String id = wholeID.split(":")[1];

			String[] column = { MediaStore.Images.Media.DATA };

			String sel = MediaStore.Images.Media._ID + "=" + id;

			Cursor cursor = mContext.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel,
					null, null);

			int columnIndex = cursor.getColumnIndex(column[0]);

			// If no row matches, filePath stays "".
			if (cursor.moveToFirst()) {
				filePath = cursor.getString(columnIndex);
			}
			cursor.close();

		} else { // 其他 URI 的获取图片方式

			String[] projection = { MediaStore.Images.Media.DATA };

			Cursor cursor = mContext.getContentResolver().query(uri,
					projection, null, null, null);

			if (cursor == null) {
				// The Uri itself cannot be queried, so its decoded path is looked up as a DATA
				// value among external images. The loop keeps the path and id of the last matching
				// row.
				filePath = uri.getEncodedPath();
				if (null != filePath) {
					filePath = Uri.decode(filePath);
					ContentResolver cr = mContext.getContentResolver();
					StringBuffer buff = new StringBuffer();
					buff.append("(")
							.append(MediaStore.Images.ImageColumns.DATA)
							.append("=?")
							.append(")");
					Cursor cur = cr
							.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									new String[] { MediaStore.Images.ImageColumns._ID,

									MediaStore.Images.ImageColumns.DATA },

									buff.toString(), new String[] { filePath }, null);

					int index = 0;

					int dataIdx = 0;

					for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {

						index = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
						// 取出ID
						index = cur.getInt(index);
						dataIdx = cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
						// 取出_data
						filePath = cur.getString(dataIdx);

					}

					cur.close();
					if (index != 0) {
						Uri.parse("content://media/external/images/media/"
								+ index);
					}
				}
			} else {
				// getColumnIndexOrThrow throws if the provider has no DATA column.
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				filePath = cursor.getString(column_index);
			}
		}

		return filePath;
	}

	/**
	 * Any Uri string that contains "document" anywhere counts as a document Uri.
	 */
	private boolean isDocumentUri(String uri) {
		return uri.contains("document");
	}

	/**
	 * Returns ":" for null or slash-less input, which getImagePath reads through the Uri itself.
	 */
	private String getDocumentId(String uri) {

		if (null == uri) {
			return ":";
		}

		int index = uri.lastIndexOf("/");

		// index <= 0 covers both a Uri with no slash and one whose only slash is at position 0.
		if (index <= 0) {
			return ":";
		}

		return uri.substring(index + 1).replace("%3A", ":");
	}
	/**
	 * Number of uploads still outstanding in the current updateFile batch. Each success callback
	 * decrements it.
	 */
	private int fileCount;
	
	
	private int UP_LOAD_FILE_OK = 0;
	private int UP_LOAD_FILE_TIME_OUT = 1;
	/**
	 * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
	 * that constructs this object.
	 */
	Handler upLoadTimeOutHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == UP_LOAD_FILE_TIME_OUT) {
				mHandler.sendEmptyMessage(5);// 上传超时
			}
			if (msg.what == UP_LOAD_FILE_OK) {
				upLoadTimeOutHandler.removeMessages(UP_LOAD_FILE_TIME_OUT);
			}
		};
	};
	
	/**
	 * Upload callback bound to one position in the body's file list.
	 */
	class UploadFileBackCall implements UploadFileHttp.UploadBackCall {
		private int index;

		@Override
		public void sueccssResult(String fileId, int type) {
			fileCount--;
			// index is the file's position in the list when the upload started, so the list must
			// not be reordered while uploads are running.
			mVo.getBody().getFiles().get(index).setFileId(fileId);
			// The last success cancels the timeout and then posts the log with all file ids filled
			// in.
			if (fileCount <= 0) {
				upLoadTimeOutHandler.sendEmptyMessage(UP_LOAD_FILE_OK);
				addWorkLog(mVo);
			}
		}

		public UploadFileBackCall(int index) {
			this.index = index;
		}
	}

}
