package com.briroro.basic.log;

/**
 * <P> 日志接口类
 * <li> 原则上：该模块给客户端的接口只有名字为writeLog的方法，其他方法在该模块内部调用
 *
 *
 */
public interface ILog {

	/**
	 * Send a verbose message.
	 */
	public void verbose(String msg);

	/**
	 * Send a debug message.
	 */
	public void debug(String msg);

	/**
	 * Send a info message.
	 */
	public void info(String msg);

	/**
	 * Send a warn message to the output stream with nested exception
	 * information.
	 */
	public void warn(String msg);

	/**
	 * Send a warn message and the detail fillInStackTrace to the output stream
	 * with nested exception information.
	 */
	public void warn(String msg, Throwable e);

	/**
	 * Send a error message and the detail fillInStackTrace to the output stream
	 * with nested exception information.
	 */
	public void error(String msg, Throwable e);

	/**
	 * Send a error message to the output stream with nested exception
	 * information.
	 */
	public void error(String msg);

	/**
	 * @descrip 截取系统抛异常的类型，将异常信息写入文件
	 * @param e
	 * @return
	 */
	public String error(Exception e);

	/**
	 * @descrip 截取系统抛异常的类型，将异常信息写入文件
	 * @param e
	 * @return
	 */
	public String warn(Exception e);

	/**
	 * 写日志，开出根据配置选择输出位置
	 */
	public int writeLog(int level, String context);

	/**
	 * 读日志
	 *
	 * @return
	 */
	public String readLog();

	/**
	 * 按行读日志
	 *
	 * @param line
	 * @return
	 */
	public String readLog(int line);

}
