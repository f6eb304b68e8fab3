package com.briroro.basic.global;

/**
 * 全局变量，用于控制全局数据的变化
 * 
 * 
 */
public class Global {

	/** 日志文件存入的路径 */
	public static final String ERROR_LOG_PATH = "/sdcard/waiqintong/error_log/";

	/** 日志文件的时间间隔，每隔该时间间隔，日志文件就被更换--时间毫秒 */
	public static final Long INTERVAL_OF_LOG = 1000 * 60 * 60 * 3L;

	/** 日志文件的保存期限， 该时间和限，日志文件就会被删除，时间单位--毫秒 */
	public static final Long LIMIT_TIME_FOR_LOG = 1000 * 60 * 60 * 24 * 7L;
}
