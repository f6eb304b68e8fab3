/*
 * Sends each log call to Android's Log at the matching priority under the tag held by OperLog,
 * read at call time, so a tag set later through setTag applies to the next call. Calls given a
 * throwable log one header entry, then each stack frame as its own entry at the same priority.
 * Nothing is stored, so both readLog methods return null.
 */
package com.briroro.basic.log;

import android.util.Log;

/**
 * 
 * <p>标题：把log输出到LogCat</p>
 * <p>功能描述：</p>
 */
public class WriteLogToSystem extends OperLog implements IWriteToLog {
	public WriteLogToSystem(String tag) {
		super(tag);
	}

	public WriteLogToSystem(int level, String tag) {
		super(level, tag);
	}

	public WriteLogToSystem(int level, Class clazz) {
		super(level, clazz);
	}

	public WriteLogToSystem(Class clazz) {
		super(clazz);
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
		Log.e(getTag(), msg);
	}

	@Override
	public void error(String msg, Throwable e) {
		// Only msg is logged as the header; e's class and message do not appear, just its frames.
		Log.e(getTag(), msg);
		StackTraceElement[] ste = e.getStackTrace();
		for(int i = 0; i < ste.length; i++){
			Log.e(getTag(), ste[i].toString());
		}
	}

	@Override
	public String error(Exception e) {
		// The trace is left as thrown, so the frames logged below show where e was thrown.
		Log.e(getTag(), e.toString());
		StackTraceElement[] ste = e.getStackTrace();
		for(int i = 0; i < ste.length; i++){
			Log.e(getTag(), ste[i].toString());
		}
		return e.toString();
	}

	@Override
	public void warn(String msg, Throwable e) {
		Log.w(getTag(), msg);
		StackTraceElement[] ste = e.getStackTrace();
		for(int i = 0; i < ste.length; i++){
			Log.w(getTag(), ste[i].toString());
		}
	}

	@Override
	public void warn(String msg) {
		Log.w(getTag(), msg);
	}

	@Override
	public String warn(Exception e) {
		// The trace is not refilled before the frames are logged, so they
		// show where e was thrown.
		Log.w(getTag(), e.toString());
		StackTraceElement[] ste = e.getStackTrace();
		for(int i = 0; i < ste.length; i++){
			Log.w(getTag(), ste[i].toString());
		}
		return e.toString();
	}

	@Override
	public void info(String msg) {
		Log.i(getTag(), msg);
	}

	@Override
	public void debug(String msg) {
		Log.d(getTag(), msg);
	}

	@Override
	public void verbose(String msg) {
		Log.v(getTag(), msg);
	}

	@Override
	public int writeLog(int level, String msg) {
		// Levels map by upper bound as in the file writer: below 0 counts as verbose and 5 or more
		// writes nothing, while the level passed in is returned unchanged, so 7 writes nothing and
		// returns 7.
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
		return level;
	}
	
}
