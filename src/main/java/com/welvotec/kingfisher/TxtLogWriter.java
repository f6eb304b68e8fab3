package com.welvotec.kingfisher;

import android.database.SQLException;

import com.briroro.basic.log.IWriteToLog;
import com.briroro.basic.log.WriteLogToFile;

/**
 * Writes the app's errors to the text log files of the helper library (WriteLogToFile: dated
 * files in its error log folder, rotated and expired by LogFilesManager).
 */
public class TxtLogWriter {

	private static TxtLogWriter txtLogWriter;

	private IWriteToLog log;

	private TxtLogWriter() {
		log = new WriteLogToFile(TxtLogWriter.class);
	}

	public static synchronized TxtLogWriter getIntance() {
		if (txtLogWriter == null) {
			txtLogWriter = new TxtLogWriter();
		}
		return txtLogWriter;
	}

	/**
	 * Writes a database error with its stack trace.
	 */
	public void write(SQLException e) {
		log.error(e);
	}
}
