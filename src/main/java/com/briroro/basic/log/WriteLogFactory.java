package com.briroro.basic.log;

/**
 * 
 * <p>标题：LOG打印工厂类</p>
 * <p>功能描述：
 * 1.单例模式，用于打印Log
 * 2.可设置Log写入位置（文件或LogCat）
 * 3.可跟据类名随时更改Tag</br>
 * 例：<br/>
 * A类需要打印Log，更改Tag，并打印</br>
 * WriteLogFactory.getInstance(A.class).info("Hello");</br>
 * </p>
 */
public class WriteLogFactory {
	
	//常量
	public final static String	SYSTEM = "system";
	public final static String	FILE = "file";
	private int	level = 0;
	private String tag = "";
	private boolean debug = false;
	//	这是被用到的接口
	private  IWriteToLog instanceFile = new WriteLogToFile(tag);		//把Log写入文件
	private  IWriteToLog instanceSystem = new WriteLogToSystem(tag);	//把Log写入系统日志去
	/**
	 * The file sink is the default until setType is called.
	 */
	private  IWriteToLog instance = instanceFile;
	/**
	 * This is a lazily created singleton. The null check in getInstance is not synchronized.
	 */
	private static WriteLogFactory wlf = null;
	
	private WriteLogFactory() {
		super();
	}
	
	/**记录日志
	 * @param level 等级
	 * @param content 详细信息
	 */
	public void log(int level, String content){
		// Levels outside 0..4, such as LEVEL_NONE, are dropped without output.
		switch (level){
			case OperLog.LEVEL_VERBOSE:
				instance.verbose(content);
				break;
			case OperLog.LEVEL_DEBUG:
				instance.debug(content);
				break;
			case OperLog.LEVEL_INFO:
				instance.info(content);
				break;
			case OperLog.LEVEL_WARN:
				instance.warn(content);
				break;
			case OperLog.LEVEL_ERROR:
				instance.error(content);
				break;
		}
	}
	
	/**记录日志，只处理WARN和ERROR等级
	 * @param level 等级
	 * @param content 详细信息
	 * @param e 异常
	 */
	public void log(int level, String content, Exception e){
		// Any level other than WARN or ERROR is ignored here.
		switch (level){
			case OperLog.LEVEL_WARN:
				instance.warn(content, e);
				break;
			case OperLog.LEVEL_ERROR:
				instance.error(content, e);
				break;
		}
	}
	
	/**记录日志，只处理WARN和ERROR等级
	 * @param level 等级
	 * @param e 异常
	 */
	public void log(int level, Exception e){
		switch (level){
			case OperLog.LEVEL_WARN:
				instance.warn(e);
				break;
			case OperLog.LEVEL_ERROR:
				instance.error(e);
				break;
		}
	}

	/**按设置的等级记录日志
	 * @param content 详细信息
	 */
	public void log(String content){
		// This uses the factory's own level, which defaults to 0 (verbose). It does not use the
		// sink's level.
		log(level, content);
	}

	/**
	 * 获取WriteLogFactory实例
	 * @return
	 */
	public static WriteLogFactory getInstance() {
		if(wlf == null){
			wlf = new WriteLogFactory();
		}
		
		return wlf;
	}

	/**
	 * 获取WriteLogFactory实例
	 * @param clazz 当前类，用作TAG
	 * @return
	 */
	public static WriteLogFactory getInstance(Class clazz) {
		if(wlf == null){
			wlf = new WriteLogFactory();
		}
		// This changes the tag on the shared singleton, so it affects every caller that holds the
		// instance.
		wlf.setTag(clazz);
		return wlf;
	}

	/**
	 * 获取WriteLogFactory实例
	 * @param clazz 当前类，用作TAG
	 * @param type 写入位置，可选参数：FILE，SYSTEM
	 * @return
	 */
	public static WriteLogFactory getInstance(Class clazz, String type) {
		if(wlf == null){
			wlf = new WriteLogFactory();
		}
		// The sink is switched before the tag is applied, so the tag lands on the newly chosen sink.
		wlf.setType(type);
		wlf.setTag(clazz);
		return wlf;
	}

	/**
	 * 设置TAG
	 * @param clazz 当前类
	 */
	public void setTag(Class clazz) {
		// On the singleton, wlf.tag and this.tag are the same field, so the tag set here is the
		// one forwarded below.
		wlf.tag = clazz.getSimpleName();
		wlf.setTag(tag);
	}

	/**设置Log的Tag
	 * @param tag 当前类名
	 */
	public void setTag(String tag) {
		((OperLog)wlf.instance).setTag(tag);;
	}

	/**标签是写入Log文件还是LogCat
	 * 
	 * @param systemOrFile 写入位置，可选参数：FILE，SYSTEM
	 */
	public void setType(String systemOrFile) {
		// The file is chosen only for an exact, case-sensitive "file" while debug is false.
		// Anything else, including null, selects the system log.
		if(FILE.equals(systemOrFile) && !debug){
			wlf.instance = wlf.instanceFile;
		} else {
			wlf.instance = wlf.instanceSystem;
		}
	}

	/**
	 * Log写入等级
	 * @param level
	 */
	public void setLevel(int level) {
		// This affects only log(String). The per-level methods always write.
		this.level = level;
	}

// 以下方法，内部调用
	// Error
	public void error(String msg) {
		instance.error(msg);
	}
	public void error(String msg, Throwable e) {
		instance.error(msg, e);
	}
	public String error(Exception e) {
		return instance.error(e);
	}

	// Warn
	public void warn(String msg, Throwable e) {
		instance.warn(msg, e);
	}

	public void warn(String msg) {
		instance.warn(msg);
	}
	public String warn(Exception e) {
		return instance.warn(e);
	}

	// Info
	public void info(String msg) {
		instance.info(msg);
	}

	// Debug
	public void debug(String msg) {
		instance.debug(msg);
	}

	// Verbose
	public void verbose(String msg) {
		instance.verbose(msg);
	}
}
