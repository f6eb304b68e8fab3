/*
 * Holds the settings that ZipFile and UnzipFile share: the source paths, a destination (the
 * archive file when zipping, a folder prefix when unzipping) and whether an existing archive may
 * be overwritten, which defaults to true. addSrcFile creates the list on first use.
 */
package com.briroro.basic.compress;

import java.util.ArrayList;

public class ZipInfo {
	private ArrayList<String> srcFilesList = null;
	private String destFilePath = null;
	private Boolean isCover = true;
	
	public void setSrcFilesList(ArrayList<String> srcFilesList){
		this.srcFilesList = srcFilesList;
	}
	
	public ArrayList<String> getSrcFilesList(){
		return this.srcFilesList;
	}
	
	public void setDestFilePath(String destFilePath){
		this.destFilePath = destFilePath;
	}
	
	public String getDestFilePath(){
		return this.destFilePath;
	}
	
	public void setIsCover(Boolean isCover){
		this.isCover = isCover;
	}
	
	public Boolean getIsCover(){
		return this.isCover;
	}
	
	public void addSrcFile(String filepath){
		if(srcFilesList == null){
			srcFilesList = new ArrayList<String>();
		}
		srcFilesList.add(filepath);
	}
}
