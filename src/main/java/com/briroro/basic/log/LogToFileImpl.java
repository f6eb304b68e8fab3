/*
 * Formats log entries as text lines and appends them to a file. Each level method builds "time ,
 * letter , tag , message" with a 24-hour timestamp and the tag from OperLog, where the letter is
 * v, d, i, w or e. The exception variants add the exception text and every stack frame. writeLog
 * maps a numeric level onto those methods. filePath and fileName must be set, through the
 * three-argument constructor or the setters, before anything is written.
 */
package com.briroro.basic.log;

import com.briroro.basic.operatefile.WriteAndReadFile;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <P>
 * <LI>日志写入文件类
 * 
 * 
 */
public class LogToFileImpl extends OperLog implements ILog {

	/** 日期格式化类 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/** 日志文件路径 */
	private String filePath;

	/** 日志文件名 */
	private String fileName;

	/**
	 * @param level
	 * @param clazz
	 */
	public LogToFileImpl(int level, Class clazz) {
		super(level, clazz);

	}

	/**
	 * @param level
	 * @param tag
	 */
	public LogToFileImpl(int level, String tag) {
		super(level, tag);

	}

	/**
	 * @param clazz本地类的
	 */
	public LogToFileImpl(Class clazz) {
		super(clazz);

	}

	/**
	 * tag 类名 filePath 文件路径 fileName 文件名
	 */
	public LogToFileImpl(String tag, String filePath, String fileName) {
		// The only constructor that sets the path and name, while the others leave both null until
		// the setters run.
		super(tag);
		this.fileName = fileName;
		this.filePath = filePath;
	}

	/**
	 * @param filePath
	 *            the filePath to set
	 */
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * @param fileName
	 *            the fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * 按级别写日志，始终返回0
	 */
	public int writeLog(int level, String msg) {
		// Levels act as upper bounds, so -5 maps to verbose, 3 to warn and anything above 4 writes
		// nothing, and the result is 0 regardless.
		if (level <= 0) {
			verbose(msg);
		} else if (level <= 1) {
			debug(msg);
		} else if (level <= 2) {
			info(msg);
		} else if (level <= 3) {
			warn(msg);
		} else if (level <= 4) {
			error(msg);
		}
		return 0;
	}

	/**
	 * 读日志 {@link ILog}，未实现
	 * 
	 * @return
	 */
	public String readLog() {
		return null;
	}

	/**
	 * 按行读日志 {@link ILog}，未实现
	 * 
	 * @param line
	 * @return
	 */
	public String readLog(int line) {
		return null;
	}

	public void error(String msg) {
		String finMsg = new StringBuilder().append(format.format(new Date()))
				.append(" , e , ").append(getTag()).append(" , ")
				.append(msg).toString();
		writeToFile(finMsg);
	}

	public void error(String msg, Throwable e) {
		StringBuffer sb = new StringBuffer();
		sb.append(format.format(new Date())).append(" , e , ");
		sb.append(getTag());
		sb.append(" , ");
		sb.append(msg);
		sb.append(" , ");
		sb.append(e.toString());
		StackTraceElement[] ste = e.getStackTrace();
		// Frames are appended back to back with no separator, so the whole trace lands in one
		// entry line.
		for (int i = 0; i < ste.length; i++) {
			sb.append(ste[i].toString());
		}
		writeToFile(sb.toString());
	}

	public String error(Exception e) {
		StringBuffer sb = new StringBuffer();
		sb.append(format.format(new Date())).append(" , e , ");
		sb.append(getTag());
		sb.append(" , ");
		sb.append(e.toString());
		StackTraceElement[] ste = e.getStackTrace();
		for (int i = 0; i < ste.length; i++) {
			sb.append(ste[i].toString());
		}
		writeToFile(sb.toString());
		// The caller gets the one-line exception text, while the file receives the full trace.
		return e.toString();
	}

	public void warn(String msg, Throwable e) {
		StringBuffer sb = new StringBuffer();
		sb.append(format.format(new Date())).append(" , w , ");
		sb.append(getTag());
		sb.append(" , ");
		sb.append(msg);
		sb.append(" , ");
		sb.append(e.toString());
		StackTraceElement[] ste = e.getStackTrace();
		for (int i = 0; i < ste.length; i++) {
			sb.append(ste[i].toString());
		}
		writeToFile(sb.toString());
	}

	public void warn(String msg) {
		String finMsg = new StringBuilder().append(format.format(new Date()))
				.append(" , w , ").append(getTag()).append(" , ")
				.append(msg).toString();
		writeToFile(finMsg);
	}

	public String warn(Exception e) {
		StringBuffer sb = new StringBuffer();
		sb.append(format.format(new Date())).append(" , w , ");
		sb.append(getTag());
		sb.append(" , ");
		sb.append(e.toString());
		StackTraceElement[] ste = e.getStackTrace();
		for (int i = 0; i < ste.length; i++) {
			sb.append(ste[i].toString());
		}
		writeToFile(sb.toString());
		return e.toString();
	}

	public void info(String msg) {
		String finMsg = new StringBuilder().append(format.format(new Date()))
				.append(" , i , ").append(getTag()).append(" , ")
				.append(msg).toString();
		writeToFile(finMsg);
	}

	public void debug(String msg) {
		String finMsg = new StringBuilder().append(format.format(new Date()))
				.append(" , d , ").append(getTag()).append(" , ")
				.append(msg).toString();
		writeToFile(finMsg);
	}

	public void verbose(String msg) {
		String finMsg = new StringBuilder().append(format.format(new Date()))
				.append(" , v , ").append(getTag()).append(" , ")
				.append(msg).toString();
		writeToFile(finMsg);
	}

	/**
	 * @descrip 写日志函数
	 * @param msg
	 */
	private void writeToFile(String msg) {
		// A fresh writer is built for every entry from the current path and name, so a setter
		// change applies to the next line written.
		WriteAndReadFile warf = new WriteAndReadFile(filePath, fileName, true);
		// Two CRLF pairs leave a blank line between entries, and the bytes use the platform
		// default charset.
		warf.writeFile(new StringBuilder().append(msg).append("\r\n\r\n")
				.toString().getBytes());
	}

}
