/*
 * Opens a local file in another installed app by mapping its extension to a MIME type and sending
 * an ACTION_VIEW intent. skipOpenFile converts the extension with fileType and then calls
 * openFileActivity. If no app can take the intent, the exception is caught and a short toast is
 * shown instead.
 */
package com.welvotec.kingfisher.knowledge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

public class OpenFile {
	/**
	 * Each array lists the lower-case extensions that fileType maps to one MIME type.
	 */
	private final static String audio[]={"mp3"};//声音
	private final static String video[]={"avi"};//视频
	private final static String CHM[]={"chm"};//CHM
	private final static String Word[]={"doc","docx"};//word文档
	private final static String Excel[]={"xls","xlsx"};//excel表格
	private final static String PPT[]={"ppt","pptx"};//ppt幻灯片
	private final static String Text[]={"txt"};//Text
	private final static String PDF[]={"pdf"};//pdf
	private final static String Image[]={"jpg","png"};//Image
	
	private Context context;
	
	public OpenFile(Context context){
		this.context = context;
	}
	
	public void skipOpenFile(String filePath,String type){
		openFileActivity(filePath,fileType(type));
	}
	
	private void openFileActivity(String filePath,String type) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		
        intent.addCategory(Intent.CATEGORY_DEFAULT);  
		// The new-task flag allows the start from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.fromFile(new File(filePath));
		intent.setDataAndType(uri, type);
		try{
			context.startActivity(intent);
		}catch(Exception e){
			Toast.makeText(context, "您的手机没有打开doc应用程序", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}
	
	private String fileType(String type){
		// Lower-casing makes the match case-insensitive, so "PDF" matches "pdf" and gives
		// "application/pdf".
		type = type.toLowerCase();
		int i;
		for (i = 0; i < audio.length; i++) {
			if (audio[i].equals(type)) {
				return "audio/*";
			}
		}
		for (i = 0; i < video.length; i++) {
			if (video[i].equals(type)) {
				return "video/*";
			}
		}
		for (i = 0; i < CHM.length; i++) {
			if (CHM[i].equals(type)) {
				return "application/x-chm";
			}
		}
		for (i = 0; i < Word.length; i++) {
			if (Word[i].equals(type)) {
				return "application/msword";
			}
		}
		for (i = 0; i < Excel.length; i++) {
			if (Excel[i].equals(type)) {
				return "application/vnd.ms-excel";
			}
		}
		for (i = 0; i < PPT.length; i++) {
			if (PPT[i].equals(type)) {
				return "application/vnd.ms-powerpoint";
			}
		}
		for (i = 0; i < Text.length; i++) {
			if (Text[i].equals(type)) {
				return "text/plain";
			}
		}
		for(i = 0; i < PDF.length; i ++){
			if(PDF[i].equals(type)){
				return "application/pdf";
			}
		}
		for(i = 0; i < Image.length; i ++){
			if(Image[i].equals(type)){
				return "image/*";
			}
		}
		// An unmatched extension, such as "zip", yields an empty type, and the intent is sent with
		// it.
		return "";
	}
}
