/*
 * Extracts one or more zip archives into a destination taken from a ZipInfo. unzip validates the
 * ZipInfo, then hands each source archive to unZipFiles, which streams every entry to disk once
 * isInsideDest confirms that its canonical path stays under the destination. Failures are caught
 * in unzip and turned into a false return, including the validation exceptions and the
 * RuntimeException that unZipFiles wraps around I/O errors.
 */
package com.briroro.basic.compress;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** 
 * 解压zip文件
 */
public class UnzipFile {
	private static String LOGTAG = "zip";
	private static int BUFF_SIZE = 10000;
	private ZipInfo zipInfo = null;
	
	public UnzipFile(ZipInfo zipInfo){
		this.zipInfo = zipInfo;
	}
	
	/**
	 * Returns true only when every listed archive was extracted; files written from earlier
	 * archives before a failure stay on disk.
	 */
	public Boolean unzip(){
		Log.v(LOGTAG,"start unzip");
		try{
			if(!this.checkZipInfo()){
				return false;
			}
			for(String filename : zipInfo.getSrcFilesList()){
				this.unZipFiles(filename,zipInfo.getDestFilePath());
			}
			
			
			
		}catch(Exception ex){
			Log.v(LOGTAG,ex.getMessage());
			return false;
		}finally{
			Log.v(LOGTAG,"end zip");
		}
		return true;
	}
	
	/**
	 * Never returns false: a missing ZipInfo, source list or destination raises an exception,
	 * which unzip turns into false.
	 */
	private Boolean checkZipInfo() throws Exception{
		if(zipInfo == null){
			throw new Exception("now zip files info");
		}
		if(zipInfo.getSrcFilesList() == null){
			throw new Exception("now source zip files");
		}
		if(zipInfo.getDestFilePath() == null){
			throw new Exception("now dest zip file path");
		}
		return true;
	}
	
	/**
	 * 将zip文件解压到目标路径
	 * @param unZipfileName zip文件路径
	 * @param destFolderPath 目标路径前缀
	 */
	public void unZipFiles(String unZipfileName, String destFolderPath) {
 
		try {
			ZipInputStream zipIn = new ZipInputStream(new BufferedInputStream(new FileInputStream(unZipfileName)));
			ZipEntry zipEntry = null;
			byte[] buffer = new byte[BUFF_SIZE];
			while ((zipEntry = zipIn.getNextEntry()) != null) { // 遍历压缩包中的条目
				// The entry name is appended to the destination as plain text, so destination
				// /out/ gives /out/a.txt while /out gives /outa.txt.
				File file = new File(destFolderPath + zipEntry.getName());
				if (!isInsideDest(file, destFolderPath)) {
					zipIn.close();
					throw new IOException("zip entry outside of dest path: " + zipEntry.getName());
				}
				if (!zipEntry.isDirectory()) { // 创建文件
					File parent = file.getParentFile();
					if (!parent.exists()){ // 创建父路径
						parent.mkdirs();
					}
					FileOutputStream fileOut = new FileOutputStream(file);
					int readedBytes;
					while ((readedBytes = zipIn.read(buffer)) > 0){
						fileOut.write(buffer, 0, readedBytes);
					}
					fileOut.flush();
					fileOut.close();
				} else { // 创建文件夹
					file.mkdirs();
				}
				zipIn.closeEntry();
			}
			zipIn.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw new RuntimeException(ioe);
		}

	}

	/**
	 * Compares canonical paths, so dot-dot segments are resolved: with destination /out/ and entry
	 * ../x the target is /x, which lacks the /out/ prefix and is rejected. An empty destination
	 * means the current directory; it and any destination ending in a separator must match as a
	 * whole directory, while one without a trailing separator is checked only as a string prefix,
	 * in line with how unZipFiles joins names.
	 */
	private static boolean isInsideDest(File file, String destFolderPath) throws IOException {
		String base = new File(destFolderPath.length() == 0 ? "." : destFolderPath).getCanonicalPath();
		String target = file.getCanonicalPath();
		if (destFolderPath.length() == 0 || destFolderPath.endsWith("/") || destFolderPath.endsWith(File.separator)) {
			String baseDir = base.endsWith(File.separator) ? base : base + File.separator;
			return target.equals(base) || target.startsWith(baseDir);
		}
		return target.startsWith(base);
	}
}
