package com.briroro.basic.log;

/**
 * Base for the log sinks. It holds a tag and a level; the level constants rise in severity from
 * VERBOSE (0) to NONE (5).
 */
public abstract class OperLog {
	
	public static final String STRING_VERBOSE = "verbose";			//整理级别 verbose </br>
	public static final String STRING_DEBUG =	"debug";			//整理级别 debug </br>
	public static final String STRING_INFO = 	"info";				//整理级别 info </br>
	public static final String STRING_WARN = 	"warn";				//整理级别 warn </br>
	public static final String STRING_ERROR = 	"error";			//整理级别 error </br>
	public static final int	LEVEL_VERBOSE = 0;					//整理级别 VERBOSE</br>
	public static final int	LEVEL_DEBUG = 1;					//整理级别 DEBUG</br>
	public static final int	LEVEL_INFO = 2;						//整理级别 INFO</br>
	public static final int	LEVEL_WARN = 3;						//整理级别 WARN</br>
	public static final int	LEVEL_ERROR = 4;					//整理级别 ERROR</br>
	public static final int	LEVEL_NONE = 5;						//整理级别 NONE(不输出Log)</br>
	private int level;											//Log等级
	private String tag;											//tag
	private boolean debug = false;								//调试
	
	
	/**
	 * The tag is the simple class name, without the package.
	 */
	public OperLog(int level, Class clazz) {
		super();
		this.level = level;
		this.tag = clazz.getSimpleName();
	}

	public OperLog(int level, String tag) {
		super();
		this.level = level;
		this.tag = tag;
	}

	/**
	 * With no level given, the level is 0, which is LEVEL_VERBOSE.
	 */
	public OperLog(Class clazz){
		super();
		this.level = 0;
		this.tag = clazz.getSimpleName();
	}
	
	public OperLog(String tag) {
		super();
		this.level = 0;
		this.tag = tag;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}
	
	/** 设置Log日志级别，无法识别的值设为LEVEL_NONE
	 * @param logLevel 日志等级 </br>
	 * OperLog.STRING_VERBOSE </br>
	 * OperLog.STRING_DEBUG </br>
	 * OperLog.STRING_INFO </br>
	 * OperLog.STRING_WARN </br>
	 * OperLog.STRING_ERROR</br>	 
	 */
	public void setLevel(String logLevel) {
		// Matching ignores case, so "WARN" and "warn" both give LEVEL_WARN. A null logLevel throws
		// NullPointerException before any comparison is made.
		if(logLevel.equalsIgnoreCase(STRING_VERBOSE)){
			level = LEVEL_VERBOSE;
		} else if(logLevel.equalsIgnoreCase(STRING_DEBUG)){
			level = LEVEL_DEBUG;
		} else if(logLevel.equalsIgnoreCase(STRING_INFO)){
			level = LEVEL_INFO;
		} else if(logLevel.equalsIgnoreCase(STRING_WARN)){
			level = LEVEL_WARN;
		} else if(logLevel.equalsIgnoreCase(STRING_ERROR)){
			level = LEVEL_ERROR;
		} else {
			// Any string that is not recognised, including an empty one, turns output off by
			// mapping to LEVEL_NONE.
			level = LEVEL_NONE;
		}
	}

}
