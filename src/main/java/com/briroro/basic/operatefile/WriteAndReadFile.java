package com.briroro.basic.operatefile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes one file, dir + fileName, creating the folder when needed. The file is overwritten unless
 * append is set.
 */
public class WriteAndReadFile {

	private static final int BUFFER_SIZE = 8 * 1024;

	private String dir;

	private String fileName;

	private boolean append;

	private WirteProgress wirteProgress;

	public WriteAndReadFile(String dir, String fileName) {
		this(dir, fileName, false);
	}

	public WriteAndReadFile(String dir, String fileName, boolean append) {
		this.dir = dir;
		this.fileName = fileName;
		this.append = append;
	}

	/**
	 * Progress of writeFile, in percent.
	 */
	public interface WirteProgress {
		public void progress(int percent);
	}

	public void setWirteProgress(WirteProgress wirteProgress) {
		this.wirteProgress = wirteProgress;
	}

	/**
	 * Writes the bytes; a failure is only printed.
	 */
	public void writeFile(byte[] data) {
		if (data == null) {
			return;
		}
		OutputStream os = null;
		try {
			os = open();
			os.write(data);
			os.flush();
			progress(100);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(os);
		}
	}

	/**
	 * Copies the stream to the end into the file; the stream is left open for the caller. The
	 * progress is measured against the bytes the stream says are available at the start, when it
	 * says any, and reaches 100 when the stream ends.
	 */
	public void writeFile(InputStream is) {
		if (is == null) {
			return;
		}
		OutputStream os = null;
		try {
			int total = is.available();
			os = open();
			byte[] buffer = new byte[BUFFER_SIZE];
			long written = 0;
			int lastPercent = -1;
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
				written += len;
				if (total > 0) {
					int percent = (int) Math.min(99, written * 100 / total);
					if (percent != lastPercent) {
						lastPercent = percent;
						progress(percent);
					}
				}
			}
			os.flush();
			progress(100);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(os);
		}
	}

	/**
	 * Deletes the file, if it exists.
	 */
	public static void deleteFile(File file) {
		if (file != null && file.exists()) {
			file.delete();
		}
	}

	/**
	 * Renames (moves) the file at oldPath to newPath.
	 */
	public static void rename(String oldPath, String newPath) {
		File file = new File(oldPath);
		if (file.exists()) {
			file.renameTo(new File(newPath));
		}
	}

	private OutputStream open() throws IOException {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return new FileOutputStream(new File(folder, fileName), append);
	}

	private void progress(int percent) {
		if (wirteProgress != null) {
			wirteProgress.progress(percent);
		}
	}

	private void close(OutputStream os) {
		if (os != null) {
			try {
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
