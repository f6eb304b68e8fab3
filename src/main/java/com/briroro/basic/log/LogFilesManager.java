/*
 * Decides the current log file name and prunes old files from the error-log folder. getLogFileName
 * reads a millisecond stamp from date_time.txt; within the rotation interval of that stamp it
 * reuses the same name, otherwise it writes the current time as the new stamp and deletes expired
 * files. writeToTxt and readTxtFile are the file helpers behind the stamp, and getInstance hands
 * out one shared instance.
 */
package com.briroro.basic.log;

import com.briroro.basic.global.Global;
import com.briroro.basic.operatefile.WriteAndReadFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <P>日志文件管理类
 * <LI>该类的功能主要是对日志文件作读写管理，日志文件名由时间和电话号码组成，
 * 超过时间间隔将产生新的日志文件，并删除过期的日志文件.
 * 
 *
 */
public class LogFilesManager {
	SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd hh：mm：ss");
	private static LogFilesManager lfm = null;
	
	private LogFilesManager() {
		
	}

	public synchronized static LogFilesManager getInstance() {
		if (lfm == null) {
			lfm = new LogFilesManager();
		}
		return lfm;
	}

	/**
	 * 获取日志文件名，其日志名为时间加电话号码 格式为 时间_电话号码.txt
	 * 
	 * @return 日志文件
	 */
	public String getLogFileName() {
		String phoneNum ="12300000000";
		String s = readTxtFile(Global.ERROR_LOG_PATH + "date_time.txt");
		Long lastDateTime = 0l;
		try {
			// A missing or empty stamp file gives an empty string or null, and both fail parsing,
			// leaving the stamp at 0 so a new period starts at once.
			lastDateTime = Long.parseLong(s);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		Long dateTime = new Date().getTime();
		// With the three-hour interval (10,800,000 ms), a stamp of 1,000,000 and a current time of
		// 5,000,000 differ by 4,000,000, so the old stamp and file name are kept.
		if (dateTime - lastDateTime < Global.INTERVAL_OF_LOG) {
			dateTime = lastDateTime;
		} else {
			writeToTxt(Global.ERROR_LOG_PATH, "date_time.txt", String
					.valueOf(dateTime), false);
			deleteExpiredFile();
		}

		Date date = new Date(dateTime);

		return new StringBuilder().append(timeFormat.format(date)).append(
				"_").append(phoneNum).append(".txt").toString();
	}

	/**
	 * 删除超过期限的日志文件
	 */
	public void deleteExpiredFile() {
		long time = new Date().getTime();
		try {
			File file = new File(Global.ERROR_LOG_PATH);
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					// Every entry in the folder is deleted once its last change lies more than
					// seven days (604,800,000 ms) back.
					if (time - f.lastModified() > Global.LIMIT_TIME_FOR_LOG) {
						WriteAndReadFile.deleteFile(f);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @docRole 该函数作用将数据流写入文本文件
	 * @param filePath
	 *            文本文件所在路径
	 * @param fileName
	 *            文本文件文件名，若文本文件已经存在且append为false，则覆盖文件内容
	 * @param content
	 *            即将写入文件的内容
	 * @param append
	 *            是否追加写入
	 */
	public void writeToTxt(String filePath, String fileName, String content,
			boolean append) {
		try {
			File dirFile = new File(filePath);
			boolean bFile = dirFile.exists();
			if (bFile == true) {
				System.out.println("The folder exists.");
			} else {
				System.out
						.println("The folder do  not exist,now trying to create a one...");

				// mkdir creates only the last folder level, and on failure nothing is written.
				boolean success = dirFile.mkdir();
				if (success) {
					System.out.println("Create successfully!");
				} else {
					System.out
							.println("Disable to make the folder,please check the disk is full or not.");
					System.out.println(" 文件夹创建失败，清确认磁盘没有写保护并且空件足够");
					return;
				}
				System.out.println("创建文件夹");
			}
			String wholePath = filePath + fileName;
			File f = new File(wholePath);
			if (f.exists()) {
				System.out.println("文件已存在!");
			} else {
				f.createNewFile();
				System.out.println("文件已创建!");
			}
			// With append false the file is replaced, which keeps a single value in the stamp
			// file, and every write ends with CRLF.
			FileOutputStream outStream = new FileOutputStream(wholePath, append);
			OutputStreamWriter writer = new OutputStreamWriter(outStream,
					"utf-8");
			writer.write(content);
			writer.write("\r\n");// 换行
			writer.flush();
			writer.close();// 记得关闭
			outStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取时间文本时间(毫秒)
	 * 
	 * @param filePath
	 *            路径
	 * @return
	 */
	public String readTxtFile(String filePath) {
		String data = "";
		try {
			try {
				BufferedReader br = new BufferedReader(new FileReader(filePath));
				// Only the first line is returned.
				data = br.readLine();
				br.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
		}
		return data;
	}
}
