package com.briroro.basic.log;

/**
 * Write logs, where output log file or system log file is decided according to
 * configure file
 *
 * 
 */
public interface IWriteToLog {

    /**
     * Send a verbose message to the output stream.
     *
     * @param msg
     */
    void verbose(String msg);

    /**
     * Send a debug message to the output stream.
     *
     * @param msg
     */
    void debug(String msg);

    /**
     * Send a info message to the output stream.
     *
     * @param msg
     */
    void info(String msg);

    /**
     * Send a warn message to the output stream.
     *
     * @param msg
     */
    void warn(String msg);

    /**
     * Send a warn message and the detail fillInStackTrace to the output stream
     * with nested exception information.
     *
     * @param msg
     * @param e
     */
    void warn(String msg, Throwable e);

    /**
     * Send a error message and the detail fillInStackTrace to the output stream
     * with nested exception information.
     *
     * @param msg
     * @param e
     */
    void error(String msg, Throwable e);

    /**
     * Send a error message to the output stream.
     *
     * @param msg
     */
    void error(String msg);

    /**
     * Send a error exception info to the output stream with nested exception
     * information
     *
     * @param e
     * @return
     */
    String error(Exception e);

    /**
     * Send a warn exception info to the output stream with nested exception
     * information
     *
     * @param e
     * @return
     */
    String warn(Exception e);

    /**
     * Write log and the output location is decided by configure file.
     *
     * @param level
     * @param msg
     * @return
     */
    int writeLog(int level, String msg);

    /**
     * Read the whole log.
     *
     * @return the log context
     */
    String readLog();

    /**
     * Read log by lines
     *
     * @param line
     * @return
     */
    String readLog(int line);

}
