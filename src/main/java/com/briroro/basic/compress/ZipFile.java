/*
 * Writes the files and directory trees listed in a ZipInfo into a single zip archive at its
 * destination path. zip validates the ZipInfo, removes an existing archive only when overwriting
 * is allowed, opens one ZipOutputStream and passes each source to ZipFiles as its parent folder
 * plus its own name. ZipFiles recurses through directories, so every entry name is relative to the
 * source's parent folder. Any exception ends the run with a false return.
 */
package com.briroro.basic.compress;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** 
 * 对文件进行压缩的工具类
 */
public class ZipFile {

	private static String LOGTAG = "zip";
	private static int BUFF_SIZE = 10000;
	private ZipInfo zipInfo = null;
	
	public ZipFile(ZipInfo zipInfo){
		this.zipInfo = zipInfo;
	}
	
	/**
	 * Returns false without writing anything when the destination exists and either isCover is
	 * false or the delete fails.
	 */
	public Boolean zip(){
		Log.v(LOGTAG,"start zip");
		try{
			if(!this.checkZipInfo()){
				Log.v(LOGTAG,"end zip");
				return false;
			}
			File creatFile = new File(zipInfo.getDestFilePath());
			if(creatFile.exists()){
				Log.v(LOGTAG,"dest zip file is exists");
				if(zipInfo.getIsCover()){
					if(creatFile.delete()){
						Log.v(LOGTAG,"delete zip file success");
					}else{
						Log.v(LOGTAG,"delete zip file failure");
						return false;
					}
				}else{
					Log.v(LOGTAG,"not to cover the file");
					return false;
				}
			}
			ZipOutputStream outZip = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipInfo.getDestFilePath())));
			for(String filename : zipInfo.getSrcFilesList()){
				File zipfile = new File(filename);
				// Splitting each source into parent and name puts the source's own name at the top
				// of its entries, so /sdcard/docs yields entries like docs/a.txt.
				this.ZipFiles(zipfile.getParent() + java.io.File.separator,zipfile.getName(),outZip);
			}
			outZip.close();
		}catch(Exception ex){
			Log.v(LOGTAG,ex.getMessage());
			Log.v(LOGTAG,"end zip");
			return false;
		}
		Log.v(LOGTAG,"end zip");
		return true;
	}
	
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

	private void ZipFiles(String folderString,String fileString,ZipOutputStream zipOutputSteam)throws Exception{
		Log.v(LOGTAG,"ZipFiles("+folderString+", " + fileString + ", ZipOutputStream)");
		// Both path parts are rebuilt as GB2312 text from their ISO-8859-1 bytes before use, so
		// the file lookup and the entry names use the converted strings.
		folderString = new String(folderString.getBytes("8859_1"),"GB2312");
		fileString = new String(fileString.getBytes("8859_1"),"GB2312");
        if(zipOutputSteam == null){
            return;
        }
        File file = new File(folderString+fileString);
        if (file.isFile()) {
            ZipEntry zipEntry = new ZipEntry(fileString);
            FileInputStream inputStream = new FileInputStream(file);
            zipOutputSteam.putNextEntry(zipEntry);
            int len;
            byte[] buffer = new byte[BUFF_SIZE];
            BufferedInputStream origin = new BufferedInputStream(inputStream, BUFF_SIZE);
            while ((len = origin.read(buffer, 0, BUFF_SIZE)) != -1){
                zipOutputSteam.write(buffer, 0, len);
            }
            origin.close();
            inputStream.close();
            zipOutputSteam.flush();
            zipOutputSteam.closeEntry();
        }else if (file.isDirectory()) {
            String fileList[] = file.list();
            //如果没有子文件, 则添加进去即可
            if (fileList.length <= 0) {
                // An empty directory still gets an entry ending in the separator, so the empty
                // folder is kept in the archive.
                ZipEntry zipEntry =  new ZipEntry(fileString+File.separator);
                zipOutputSteam.putNextEntry(zipEntry);
                zipOutputSteam.closeEntry();
            }
            //如果有子文件, 遍历子文件
            for (int i = 0; i < fileList.length; i++) {
                // The folder prefix stays fixed while the relative name grows, which keeps every
                // entry path rooted at the original source's parent.
                this.ZipFiles(folderString, fileString+File.separator+fileList[i], zipOutputSteam);
            }
        }
	}
}
