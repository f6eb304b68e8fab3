/*
 * Turns each log call into one text line made of a timestamp, a one-letter level code (v, d, i, w,
 * e), the tag held by OperLog and the message, joined by " , ", and writes it through
 * WriteAndReadFile. Each level method builds its line and passes it to writeToFile, which makes a
 * new writer for every entry under the name LogFilesManager gives at that moment. writeLog picks a
 * level method from a number, and both readLog methods return null.
 */
package com.briroro.basic.log;

import com.briroro.basic.operatefile.WriteAndReadFile;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * <p>标题：把log写入文件中去</p>
 * <p>功能描述：</p>
 */
public class WriteLogToFile extends OperLog implements IWriteToLog{
	private String filename = "/sdcard/testLog.txt";
	/**
	 * Formats the timestamp that starts every line, to the second.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private LogFilesManager lfm = LogFilesManager.getInstance();
	
	public WriteLogToFile(int level, Class clazz) {
		super(level, clazz);
	}

	public WriteLogToFile(int level, String tag) {
		super(level, tag);
	}

	public WriteLogToFile(Class clazz) {
		super(clazz);
	}

	public WriteLogToFile(String tag) {
		super(tag);
	}

	@Override
	public int writeLog(int level, String msg) {
		// Each branch is an upper bound, so any value below 0 counts as verbose and 2 goes to
		// info; 5 (LEVEL_NONE) or above matches no branch and writes nothing, yet 0 is still
		// returned.
		if(level <= LEVEL_VERBOSE){
			verbose(msg);
		} else if(level <= LEVEL_DEBUG){
			debug(msg);
		} else if(level <= LEVEL_INFO){
			info(msg);
		} else if(level <= LEVEL_WARN){
			warn(msg);
		} else if(level <= LEVEL_ERROR){
			error(msg);
		}
		
		return 0;
	}

	@Override
	public String readLog() {
		return null;
	}

	@Override
	public String readLog(int line) {
		return null;
	}

	@Override
	public void error(String msg) {
		String finMsg = sdf.format(new Date()) + " , e , " + getTag() + " , " + msg;
		writeToFile(finMsg);
	}

	@Override
	public void error(String msg, Throwable e) {
		// The frames appended below are the throwable's own trace from the original throw.
		String finMsg = sdf.format(new Date()) + " , e , " + getTag() + " , " + msg + " , " + e.toString();
		StackTraceElement[] ste = e.getStackTrace();
		for(int i = 0; i < ste.length; i++){
			// Frames are appended with no separator, so the exception text and every frame run
			// together on one line.
			finMsg += ste[i].toString();
		}
		writeToFile(finMsg);
	}

	@Override
	public String error(Exception e) {
		StringBuffer sb = new StringBuffer();
		sb.append(sdf.format(new Date())).append(" , e , ").append(getTag()).append(" , ").append(e.toString());
		StackTraceElement[] ste = e.getStackTrace();
		for(int i = 0; i < ste.length; i++){
			sb.append(ste[i].toString());
		}
		writeToFile(sb.toString());
		// Only the exception text is returned; the trace goes to the file alone.
		return e.toString();
	}

	@Override
	public void warn(String msg, Throwable e) {
		String finMsg = sdf.format(new Date()) + " , w , " + getTag() + " , " + msg + " , " + e.toString();
		StackTraceElement[] ste = e.getStackTrace();
		for(int i = 0; i < ste.length; i++){
			finMsg += ste[i].toString();
		}
		writeToFile(finMsg);
	}

	@Override
	public void warn(String msg) {
		String finMsg = sdf.format(new Date()) + " , w , " + getTag() + " , " + msg;
		writeToFile(finMsg);
	}

	@Override
	public String warn(Exception e) {
		String finMsg = sdf.format(new Date()) + " , w , " + getTag() + " , " + e.toString();
		StackTraceElement[] ste = e.getStackTrace();
		for(int i = 0; i < ste.length; i++){
			finMsg += ste[i].toString();
		}
		writeToFile(finMsg);
		return e.toString();
	}

	@Override
	public void info(String msg) {
		String finMsg = sdf.format(new Date()) + " , i , " + getTag() + " , " + msg;
		writeToFile(finMsg);
	}

	@Override
	public void debug(String msg) {
		String finMsg = sdf.format(new Date()) + " , d , " + getTag() + " , " + msg;
		writeToFile(finMsg);
	}

	@Override
	public void verbose(String msg) {
		String finMsg = sdf.format(new Date()) + " , v , " + getTag() + " , " + msg;
		writeToFile(finMsg);
	}
	
	private void writeToFile(String msg){
		// The file name is fetched on every write, so a name changed in LogFilesManager takes
		// effect from the next entry.
		WriteAndReadFile warf = new WriteAndReadFile("/sdcard/waiqintong/error_log/", lfm.getLogFileName(), true);
		// Two CRLF pairs end each entry, leaving a blank line between entries.
		warf.writeFile((msg+"\r\n\r\n").getBytes());
	}

}
