package com.briroro.basic.log;

/**
 * <P>日志管理类 <LI>该类的功能主要是对日志的输出位置做一个管理，比如说是输出到系统日志，还是自己的程序生成的日志文件中，获取这种判断
 * 
 *
 */
public class LogManager {
	public static final String SYSTEM = "system";

	public static final String FILE = "file";
	/**
	 * Used by write(String); 0 means verbose.
	 */
	private int level = 0;

	private String tag = "";

	private boolean debug = false;

	private ILog instanceFile;

	private ILog instanceSystem;

	private String filePath;

	private String fileName;

	private ILog instance;

	private static LogManager wlf = null;

	/**
	 * The file logger is the default target until setType picks another.
	 */
	private LogManager() {
		instanceFile = new LogToFileImpl(tag, filePath, fileName);
		instanceSystem = new LogToSystemImpl(tag);
		instance = instanceFile;

	}

	/**
	 * @param filePath
	 *            the filePath to set
	 */
	public void setFilePath(String filePath) {
		this.filePath = filePath;
		((LogToFileImpl) instanceFile).setFilePath(filePath);
	}

	/**
	 * @param fileName
	 *            the fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
		((LogToFileImpl) instanceFile).setFileName(fileName);
	}

	/**
	 * @param level
	 *            日志级别，0:v 1:d 2:i 3:w 4:e
	 * @param content
	 */
	public void write(int level, String content) {
		// Levels outside 0–4 are silently dropped.
		switch (level) {
		case 0:
			instance.verbose(content);
			break;
		case 1:
			instance.debug(content);
			break;
		case 2:
			instance.info(content);
			break;
		case 3:
			instance.warn(content);
			break;
		case 4:
			instance.error(content);
			break;
		}
	}

	/**
	 * 
	 * @param level
	 *            注意，该函数只支持警告，异常日志的写入
	 * @param content
	 * @param e
	 */
	public void write(int level, String content, Exception e) {
		// Only warn (3) and error (4) are written; other levels are dropped.
		switch (level) {
		case 3:
			instance.warn(content, e);
			break;
		case 4:
			instance.error(content, e);
			break;
		}
	}

	public void write(int level, Exception e) {
		switch (level) {
		case 3:
			instance.warn(e);
			break;
		case 4:
			instance.error(e);
			break;
		}
	}

	public void write(String content) {
		write(level, content);
	}

	// =========================================获取实例的方法===================================================
	/**
	 * @return
	 */
	public static LogManager getInstance() {
		// Every getInstance overload shares one instance, so tag, type and paths set through one
		// call apply to all callers.
		if (wlf == null) {
			wlf = new LogManager();
		}
		return wlf;
	}

	public static LogManager getInstance(Class clazz) {
		if (wlf == null) {
			wlf = new LogManager();
		}
		wlf.setTag(clazz);
		return wlf;
	}

	/**
	 * @param clazz
	 *            该类传入的是你要产生日志的类，
	 * @param type
	 *            表示写入位置是系统日志或者文件 LogManager.SYSTEM 系统日志 LogManager.FILE
	 *            文件
	 * @return
	 */
	public static LogManager getInstance(Class clazz, String type) {
		if (wlf == null) {
			wlf = new LogManager();
		}
		wlf.setType(type);
		wlf.setTag(clazz);
		return wlf;
	}

	/**
	 * @param clazz给定发生事件的类
	 * @param type写入类型
	 * @param filePath文件路径
	 * @param fileName文件名称
	 * @return
	 */
	public static LogManager getInstance(Class clazz, String type,
			String filePath, String fileName) {
		if (wlf == null) {
			wlf = new LogManager();
		}

		// File name and path are set before the tag and type, so the file logger is configured
		// before it may become the active target.
		wlf.setFileName(fileName);
		wlf.setFilePath(filePath);

		wlf.setType(type);
		wlf.setTag(clazz);
		return wlf;
	}

	/**
	 * 设置tag
	 * 
	 * @param clazz
	 */
	public  void setTag(Class clazz) {
		// Stores the simple class name, then applies it to the active logger only. The other
		// logger keeps its previous tag.
		wlf.tag = clazz.getSimpleName();
		setTag(tag);
	}

	public  void setTag(String tag) {
		((OperLog) wlf.instance).setTag(tag);
	}

	/**
	 * @param type
	 *            输出类型 LogManager.SYSTEM 或 LogManager.FILE
	 */
	public  void setType(String type) {
		// Debug mode forces system output even when FILE is requested. Any type other than FILE
		// also selects the system log.
		if (FILE.equals(type) && !debug) {
			wlf.instance = wlf.instanceFile;
		} else {
			wlf.instance = wlf.instanceSystem;
		}
	}

	/**
	 * @param debug
	 *            the debug to set
	 */
	public void setDebug(boolean debug) {
		// Affects only later setType calls; the current target does not change here.
		this.debug = debug;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * @param msg
	 */
	public void error(String msg) {
		instance.error(msg);
	}

	/**
	 * @param msg
	 * @param e
	 */
	public void error(String msg, Throwable e) {
		instance.error(msg, e);
	}

	/**
	 * @param e
	 * @return
	 */
	public String error(Exception e) {
		return instance.error(e);
	}

	/**
	 * @param msg
	 * @param e
	 */
	public void warn(String msg, Throwable e) {
		instance.warn(msg, e);
	}

	/**
	 * @param msg
	 */
	public void warn(String msg) {
		instance.warn(msg);
	}

	/**
	 * @param e
	 * @return
	 */
	public String warn(Exception e) {
		return instance.warn(e);
	}

	/**
	 * @param msg
	 */
	public void info(String msg) {
		instance.info(msg);
	}

	/**
	 * @param msg
	 */
	public void debug(String msg) {
		instance.debug(msg);
	}

	/**
	 * @param msg
	 */
	public void verbose(String msg) {
		instance.verbose(msg);
	}
}
