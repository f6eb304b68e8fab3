package com.welvotec.kingfisher.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.briroro.basic.dataformat.annotation.JsonAnnotation;
import com.briroro.basic.dataformat.annotation.JsonEnum;

import java.util.UUID;

/**
 * An attached file (image) of a mark, sign-in, client or work log, one row of t_file_path.
 * uniqueId is made when the object is created and travels with it through a Parcel, so a picture
 * can be matched after a round trip through an Intent.
 */
public class FilePathVo implements Parcelable {

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private int id;

	/** id of the owning record */
	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String fatherId;

	/** file id on the file server */
	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String fileId;

	/** local file path */
	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String filePath;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String fileType;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String laststmap;

	private String uniqueId;

	public FilePathVo() {
		uniqueId = UUID.randomUUID().toString();
	}

	private FilePathVo(Parcel in) {
		id = in.readInt();
		fatherId = in.readString();
		fileId = in.readString();
		filePath = in.readString();
		fileType = in.readString();
		laststmap = in.readString();
		uniqueId = in.readString();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFatherId() {
		return fatherId;
	}

	public void setFatherId(String fatherId) {
		this.fatherId = fatherId;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getLaststmap() {
		return laststmap;
	}

	public void setLaststmap(String laststmap) {
		this.laststmap = laststmap;
	}

	public String getUniqueId() {
		return uniqueId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Same order as the Parcel constructor reads.
		dest.writeInt(id);
		dest.writeString(fatherId);
		dest.writeString(fileId);
		dest.writeString(filePath);
		dest.writeString(fileType);
		dest.writeString(laststmap);
		dest.writeString(uniqueId);
	}

	public static final Parcelable.Creator<FilePathVo> CREATOR = new Parcelable.Creator<FilePathVo>() {

		@Override
		public FilePathVo createFromParcel(Parcel source) {
			return new FilePathVo(source);
		}

		@Override
		public FilePathVo[] newArray(int size) {
			return new FilePathVo[size];
		}
	};
}
