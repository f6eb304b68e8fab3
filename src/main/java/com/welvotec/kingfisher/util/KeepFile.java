/*
 * Saves, finds, renames and deletes files in a kingfisher folder on external storage, with one
 * subfolder per kind (header images, recordings, images, files). The static getters rebuild each
 * subfolder path from the storage root on every call. Every save method first checks that storage
 * is mounted, and it skips writing when a file of that name already exists. The byte-array
 * keepHeaderImage and keepHeaderImageThread hand the write to a RequestThread through KeepThread;
 * the others call WriteAndReadFile directly. A JSON string is also kept in kingfisher/traffic.txt,
 * which is read whole and overwritten whole.
 */
package com.welvotec.kingfisher.util;

import android.os.Environment;

import com.welvotec.kingfisher.thread.RequestThread;
import com.briroro.basic.operatefile.WriteAndReadFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;

public class KeepFile {
	
	/**
	 * Folder names begin with a slash because they are appended straight to the storage root and
	 * to ROOTFile, e.g. root + "/kingfisher" + "/header".
	 */
	public static final String HEADERFILE="/header";
	public static final String RECORDER="/recorder";
	public static final String IMAGE="/image";
	public static final String TRAFFIC="/traffic";
	
	public static final String ROOTFile="/kingfisher";
	public static final String FILES="/files";
	/**判断是否有SDCARD**/
	public static boolean isSdcradExist(){
		// True only when the state is exactly MEDIA_MOUNTED, so a read-only mount or a removed
		// card gives false and makes every save method return false without writing.
		boolean isHave=false;
		String state = Environment.getExternalStorageState();   
		if(state.equals(Environment.MEDIA_MOUNTED)){   
			isHave=true;
		}else{
			isHave=false;
		}
		return isHave;
	}
	/**
	 * 保存头像
	 * */
	public boolean keepHeaderImage(String fileName,final byte[] buffer){
		// Returns false only when storage is missing, so true does not mean a file was written: an
		// existing file is left untouched, and the write itself happens in KeepThread.onStart.
		boolean result=true;
		if(!isSdcradExist()){
			result=false;
		}else{
			String headerImgPath=Environment.getExternalStorageDirectory().getAbsolutePath()+KeepFile.ROOTFile+KeepFile.HEADERFILE;
			// This existence check on the full path is what keeps an already saved header image
			// from being overwritten, so re-saving under the same name keeps the old content.
			if(!isExistFile(headerImgPath+"/"+fileName)){
				RequestThread rThread=new RequestThread(new KeepThread(headerImgPath,fileName, buffer));
				rThread.execute();
			}
			
		}
		return result;
		
	}
	/**
	 * Works like the byte-array keepHeaderImage but gives KeepThread the stream, so the stream has
	 * to stay readable until onStart reads it.
	 */
	public boolean keepHeaderImageThread(String fileName,final InputStream is){
		boolean result=true;
		if(!isSdcradExist()){
			result=false;
		}else{
			String headerImgPath=Environment.getExternalStorageDirectory().getAbsolutePath()+KeepFile.ROOTFile+KeepFile.HEADERFILE;
			if(!isExistFile(headerImgPath+"/"+fileName)){
				RequestThread rThread=new RequestThread(new KeepThread(headerImgPath,fileName, is));
				rThread.execute();
			}
			
		}
		return result;
		
	}
	/**
	 * 保存头像
	 * */
	public boolean keepHeaderImage(String fileName,InputStream is){
		boolean result=true;
		if(!isSdcradExist()){
			result=false;
		}else{
			String headerImgPath=Environment.getExternalStorageDirectory().getAbsolutePath()+KeepFile.ROOTFile+KeepFile.HEADERFILE;
			if(!isExistFile(headerImgPath+"/"+fileName)){
				// The write happens inside this call rather than through RequestThread.
				WriteAndReadFile warf=new WriteAndReadFile(headerImgPath, fileName);
				warf.writeFile(is);
			}
			
		}
		return result;
		
	}
	/**
	 * 保存头像
	 * */
	public boolean keepHeaderImage(String fileName,InputStream is,WriteAndReadFile.WirteProgress wp){
		boolean result=true;
		if(!isSdcradExist()){
			result=false;
		}else{
			String headerImgPath=Environment.getExternalStorageDirectory().getAbsolutePath()+KeepFile.ROOTFile+KeepFile.HEADERFILE;
			if(!isExistFile(headerImgPath+"/"+fileName)){
				WriteAndReadFile warf=new WriteAndReadFile(headerImgPath, fileName);
				// The listener is attached before writeFile so that it is in place for the whole
				// write.
				warf.setWirteProgress(wp);
				warf.writeFile(is);
			}
			
		}
		return result;
		
	}
	/**
	 * 在后台线程中保存头像
	 * */
	private class KeepThread implements RequestThread.BackCall {
		private String fileName;
		private String path;
		private byte[] buffer;
		private InputStream is;
		public KeepThread(String path,String fileName,byte[] buffer) {
			this.fileName = fileName;
			this.buffer = buffer;
			this.path=path;
		}
		public KeepThread(String path,String fileName,InputStream is) {
			this.fileName = fileName;
			this.is= is;
			this.path=path;
		}
		@Override
		public void onStart() {
			WriteAndReadFile warf=new WriteAndReadFile(path, fileName,false);
			// A null stream selects the byte buffer, which is the case for the byte-array
			// constructor.
			if(is==null)
			warf.writeFile(buffer);
			else
			warf.writeFile(is);
		}
		/**
		 * Nothing runs after the write, so callers get no signal when the file is saved.
		 */
		@Override
		public void onFinish() {
			
			
		}
	}
	/**
	 * 保存文件
	 * */
	public boolean keepFile(String fileName,String filePath,InputStream is){
		boolean result=true;
		if(!isSdcradExist()){
			result=false;
		}else{
			// filePath and fileName are joined with no separator, so filePath must end with "/",
			// as the paths from files() or imagePath() do, e.g. files() + "a.doc".
			if(!isExistFile(filePath+fileName)){
				WriteAndReadFile warf=new WriteAndReadFile(filePath, fileName);
				warf.writeFile(is);
			}
			
		}
		return result;
		
	}
	/**
	 * 保存文件
	 * */
	public boolean keepFile(String fileName,String filePath,InputStream is,WriteAndReadFile.WirteProgress pg){
		boolean result=true;
		if(!isSdcradExist()){
			result=false;
		}else{
			if(!isExistFile(filePath+fileName)){
				WriteAndReadFile warf=new WriteAndReadFile(filePath, fileName);
				warf.setWirteProgress(pg);
				warf.writeFile(is);
			}
			
		}
		return result;
		
	}
	/**
	 * 改变头像名字
	 * @param fileName1 源文件
	 * @param fileName2 新文件
	 * @param isdelete 未使用
	 * **/
	public static void renameHeaderImage(String fileName1,String fileName2,boolean isdelete){
		// Both names resolve inside the header folder, e.g. "a.png" to "b.png" renames
		// root/kingfisher/header/a.png.
		String ROOTPATH=Environment.getExternalStorageDirectory().getAbsolutePath()+KeepFile.ROOTFile+KeepFile.HEADERFILE+"/";
		WriteAndReadFile.rename(ROOTPATH+fileName1, ROOTPATH+fileName2);
	}
	/**
	 * exists() is also true for a directory, so a folder with the file's name counts as an
	 * existing file and blocks saving.
	 */
	public static boolean isExistFile(String path){
		File file=new File(path);
		return	file.exists();		
	}
	/**
	 * 判断同名文件是否存在
	 * @param fileName
	 * **/
	public static boolean isExistHeaderImage(String fileName){
		String ROOTPATH=Environment.getExternalStorageDirectory().getAbsolutePath()+KeepFile.ROOTFile+KeepFile.HEADERFILE+"/";
		return isExistFile(ROOTPATH+fileName);		
	}
	/**
	 * 判断同名文件是否存在
	 * @param fileName
	 * **/
	public static boolean isExistFiles(String fileName){
		String ROOTPATH=Environment.getExternalStorageDirectory().getAbsolutePath()+KeepFile.ROOTFile+KeepFile.FILES+"/";
		return isExistFile(ROOTPATH+fileName);		
	}
	/**
	 * 重命名录音文件
	 * @param fileName1 源文件
	 * @param fileName2 新文件
	 * @param isDelete 未使用
	 * **/	
	public static void readRoundImage(String fileName1,String fileName2,boolean isDelete){
		// Both names resolve inside the recorder folder.
		String ROOTPATH=Environment.getExternalStorageDirectory().getAbsolutePath()+KeepFile.ROOTFile+KeepFile.RECORDER+"/";
		WriteAndReadFile.rename(ROOTPATH+fileName1, ROOTPATH+fileName2);
	}
	/**
	 * 获取头像保存路径
	 * **/
	public static String headerImagePath(){
		// The paths from these getters end with "/", so a file name can be appended directly.
		String headerImgPath=Environment.getExternalStorageDirectory().getAbsolutePath()+KeepFile.ROOTFile+KeepFile.HEADERFILE+"/";
		return headerImgPath;
	}
	/**
	 * 获取文件保存路径
	 * **/
	public static String files(){
		String headerImgPath=Environment.getExternalStorageDirectory().getAbsolutePath()+KeepFile.ROOTFile+KeepFile.FILES+"/";
		return headerImgPath;
	}
	/**
	 * 获取录音文件路径
	 * **/
	public static String recorderPath(){
		String headerImgPath=Environment.getExternalStorageDirectory().getAbsolutePath()+KeepFile.ROOTFile+KeepFile.RECORDER+"/";
		return headerImgPath;
	}
	/**
	 * 获取图片文件路径
	 * **/
	public static String imagePath(){
		String headerImgPath=Environment.getExternalStorageDirectory().getAbsolutePath()+KeepFile.ROOTFile+KeepFile.IMAGE+"/";
		return headerImgPath;
	}
	/**
	 * 删除文件
	 * @param filePath 文件路径
	 * **/	
	public static void deleteFile(String filePath){
		// A missing file is ignored, and the boolean from delete() is not passed on, so callers
		// cannot tell whether the file went away.
		File file=new File(filePath);
		if(file.exists()){			
			file.delete();
		}
	}
	/**
	 * 删除一个文件
	 * **/
	public static void deleteFile(File file){
		if(file.exists()){			
			file.delete();
		}
	}
	/**
	 * 获取图片文件
	 * **/
	public static File[] imageFiles(){
		// Gives an empty array when the folder is missing or not a directory; otherwise the
		// listing holds every entry, subfolders included.
		File file=new File(imagePath());
		if(file.isDirectory()){
			return file.listFiles();
		}else{
			return new File[0];
		}
		
	}
	/**
	 * 获取录音文件
	 * **/
	public static File[] recorderFiles(){
		File file=new File(recorderPath());
		if(file.isDirectory()){
			return file.listFiles();
		}else{
			return new File[0];
		}
		
	}
	
	
	/**
	 * 获取存放在Sdcard上的Json数组字符串
	 * @return 返回存放在Sdcard上的Json数组转成的字符串，如果没有这个数组或者是异常都要返回null。
	 */
	public static String getJsonStrForSdCard() {
		// Stays null for a missing file, an empty file or any exception.
		String jsanString = null;
		try {
			File file = new File(Environment.getExternalStorageDirectory()+ "/kingfisher/traffic.txt");
			if (file.exists()) {
				FileReader fr = new FileReader(file);
				BufferedReader br = new BufferedReader(fr);
				StringBuffer sb = new StringBuffer("");
				String readStr = null;
				// Lines are appended without their line breaks, so a JSON text spread over several
				// lines comes back as one line.
				while ((readStr = br.readLine()) != null) {
					sb.append(readStr);
				}
				// 读取到内容时才返回字符串
				if (sb.toString().length() > 0) {
					jsanString = sb.toString();
				}

			} else {
				// A missing file is created empty, so later reads find it but still return null
				// until something is written; if the kingfisher folder does not exist yet, the
				// creation throws and the exception is only printed.
				file.createNewFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsanString;
	}
	
	/**
	 * 保存json字符串到文件中
	 * @param json
	 */
	public static void writeJsonStrToSdCard(String json){
		try {
			File file = new File(Environment.getExternalStorageDirectory()+ "/kingfisher/traffic.txt");
			if (!file.exists()) {
				file.getParentFile().mkdirs();
				file.createNewFile();
			}
			// FileWriter without append truncates the file, so each call replaces the whole
			// content; the parent folders are made first so that the first write also works on a
			// fresh card.
			FileWriter fw = new FileWriter(file);
			fw.write(json);
			fw.flush();
			fw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
}
