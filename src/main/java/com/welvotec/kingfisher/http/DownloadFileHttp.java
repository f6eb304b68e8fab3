/*
 * Downloads one attachment by id from the file service and writes it to disk. downLoadFile sends a
 * GET to "/fileservice" with the id as a parameter and the token in a "Token" header. When the
 * stream arrives, getHttpInputStream(HeaderInputStremInfo) writes it through KeepFile using
 * filePath and fileName, and reports progress to the optional WirteProgress. It then closes the
 * stream and calls the success callback. setFilePath and setFileName must be called before the
 * response arrives, because the write reads them only at that point.
 */
package com.welvotec.kingfisher.http;

import android.content.Context;

import com.welvotec.kingfisher.http.parent.OperateHttp;
import com.welvotec.kingfisher.util.KeepFile;
import com.briroro.basic.network.http.HeaderInputStremInfo;
import com.briroro.basic.operatefile.WriteAndReadFile;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class DownloadFileHttp extends OperateHttp {
	private DownloadFileBackCall downloadFileBackCall;
	/**
	 * 附件所在路径
	 */
	private String filePath;
	private String id = "";
	private WriteAndReadFile.WirteProgress wirteProgress;

	public DownloadFileHttp() {
		super("httpGet","http://files.example");
	}

	public DownloadFileHttp(Context context) {
		super(context, "httpGet", "http://files.example");
	}

	public void setWirteProgress(WriteAndReadFile.WirteProgress wirteProgress) {
		this.wirteProgress = wirteProgress;
	}

	public void downLoadFile(String token, String imageId) {
		this.requestInputStream("/fileservice", param(imageId), header(token));
	}

	protected Map<String, String> header(String _token) {
		Map<String, String> _map = new HashMap<String, String>();
		_map.put("Token", _token);
		return _map;
	}

	private Map<String, String> param(String id) {
		this.id = id;
		Map<String, String> _map = new HashMap<String, String>();
		_map.put("id", id);
		return _map;
	}

	/**
	 * 设置附件存储的路径
	 * 
	 * @param _filePath
	 */
	public void setFilePath(String _filePath) {
		this.filePath = _filePath;
	}

	/**
	 * 文件名称
	 */
	private String fileName;

	public void setFileName(String _filename) {
		this.fileName = _filename;
	}

	/**
	 * 设置附件下载成功后回调
	 * 
	 * @param _downloadFileBackCall
	 */
	public void setDownloadFileBackCall(
			DownloadFileBackCall _downloadFileBackCall) {
		this.downloadFileBackCall = _downloadFileBackCall;
	}

	protected void getHttpInputStream(InputStream _is) {

	}

	protected void getHttpInputStream(HeaderInputStremInfo _info) {

		KeepFile _keepFile = new KeepFile();
		// KeepFile does the whole write before the stream is closed below, so the close must stay
		// after this call.
		_keepFile.keepFile(this.fileName, this.filePath, _info.inputStream,
				this.wirteProgress);
		if (_info.inputStream != null) {
			try {
				_info.inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The field is cleared so that the closed stream is not used again.
			_info.inputStream = null;
		}
		// The callback fires only after keepFile has returned, and it receives the same path and
		// name that were set on this object.
		if (this.downloadFileBackCall != null) {
			this.downloadFileBackCall.success(filePath, fileName);
		}

	}

	public interface DownloadFileBackCall {
		public void success(String filePath, String fileName);
	}

}
