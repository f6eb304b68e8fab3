package com.briroro.basic.log;

import android.util.Log;

/**
 * 日志写到系统中的日志文件中 logcat LogCat is a logging system (similar to Unix’s syslog) for Android
 * which allows an application to write messages to system debug log indicators
 * like Error, Warning, Info, Debug, etc. The log messages that LogCat collects
 * can be read by the developers to understand what’s going on behind the
 * scenes.
 * <P>
 * 
 * <li>日志写入系统类，日志的产生是adb shell logcat，详细的参见
 * <UL>
 * <li>{@link OperLog }
 * <li>{@link ILog}
 * </UL>
 * 
 * 
 */
public class LogToSystemImpl extends OperLog implements ILog {

    /**
     * @param tag
     */
    public LogToSystemImpl(String tag) {
        super(tag);

    }

    /**
     * @param level
     * @param tag
     */
    public LogToSystemImpl(int level, String tag) {
        super(level, tag);

    }

    /**
     * @param level
     * @param clazz
     */
    public LogToSystemImpl(int level, Class clazz) {
        super(level, clazz);

    }

    /**
     * @param clazz
     */
    public LogToSystemImpl(Class clazz) {
        super(clazz);

    }

    public String readLog() {
        // Reading logcat is not supported; null is always returned.
        return null;
    }

    public String readLog(int line) {
        return null;
    }

    public void error(String msg) {

        Log.e(getTag(), msg);

    }

    public void error(String msg, Throwable e) {

        // Only the message and the frames are logged, one frame per log line; the exception's own
        // text is not.
        Log.e(getTag(), msg);
        StackTraceElement[] ste = e.getStackTrace();
        for (int i = 0; i < ste.length; i++) {
            Log.e(getTag(), ste[i].toString());
        }

    }

    public String error(Exception e) {

        // Unlike error(String, Throwable), this logs the exception's text first, then its frames.
        Log.e(getTag(), e.toString());
        StackTraceElement[] ste = e.getStackTrace();
        for (int i = 0; i < ste.length; i++) {
            Log.e(getTag(), ste[i].toString());
        }

        return e.toString();
    }

    public void warn(String msg, Throwable e) {

        Log.w(getTag(), msg);
        StackTraceElement[] ste = e.getStackTrace();
        for (int i = 0; i < ste.length; i++) {
            Log.w(getTag(), ste[i].toString());
        }
    }

    public void warn(String msg) {

        Log.w(getTag(), msg);
    }

    public String warn(Exception e) {

        Log.w(getTag(), e.toString());
        StackTraceElement[] ste = e.getStackTrace();
        for (int i = 0; i < ste.length; i++) {
            Log.w(getTag(), ste[i].toString());
        }

        return e.toString();
    }

    public void info(String msg) {
        Log.i(getTag(), msg);
    }

    public void debug(String msg) {
        Log.d(getTag(), msg);
    }

    public void verbose(String msg) {
        Log.v(getTag(), msg);
    }

    /**
     * Uses the same level mapping as LogToFileImpl, but returns the level passed in instead of 0.
     */
    public int writeLog(int level, String msg) {
        // 日志级别，0:v 1:d 2:i 3:w 4:e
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
        return level;
    }

}
