package com.welvotec.kingfisher.my.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.briroro.basic.dataformat.annotation.JsonAnnotation;
import com.briroro.basic.dataformat.annotation.JsonEnum;

/**
 * One chat message: a row of t_message, and the body of a chat socket frame. The annotated fields
 * carry the keys of that body ({"content","userType","duration","user_id","type","dateTime",
 * "group_id"}), which JsonTool fills. It is Parcelable because SkipActivity puts it into an
 * Intent and MyMessageActivity and SelectMessageGroupActivity read it back with getParcelable.
 */
public class MyMessageVo implements Parcelable {

	/**
	 * t_id of the row
	 */
	private int id;

	private int server_id;

	/**
	 * conversation uuid
	 */
	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String group_id;

	/**
	 * sender id
	 */
	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String user_id;

	/**
	 * 0 text, 1 voice, 2 image, 3 location
	 */
	@JsonAnnotation(jenum = JsonEnum.analyze)
	private int type;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String content;

	/**
	 * 0 received, 1 sent by the user, 2 time row
	 */
	@JsonAnnotation(jenum = JsonEnum.analyze)
	private int userType;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private long dateTime;

	private int isRead;

	/**
	 * send state: 0 sent, 2 failed
	 */
	private int sendType;

	/**
	 * local file of a voice or image message, or the address of a location message
	 */
	private String filePath;

	/**
	 * Length of a voice message in seconds. The socket body names it "duration"; the getter keeps
	 * the name the rest of the code uses (record time).
	 */
	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String duration;

	public MyMessageVo() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getServer_id() {
		return server_id;
	}

	public void setServer_id(int server_id) {
		this.server_id = server_id;
	}

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public long getDateTime() {
		return dateTime;
	}

	public void setDateTime(long dateTime) {
		this.dateTime = dateTime;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public int getSendType() {
		return sendType;
	}

	public void setSendType(int sendType) {
		this.sendType = sendType;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getRecordTime() {
		return duration;
	}

	public void setRecordTime(String recordTime) {
		this.duration = recordTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(server_id);
		dest.writeString(group_id);
		dest.writeString(user_id);
		dest.writeInt(type);
		dest.writeString(content);
		dest.writeInt(userType);
		dest.writeLong(dateTime);
		dest.writeInt(isRead);
		dest.writeInt(sendType);
		dest.writeString(filePath);
		dest.writeString(duration);
	}

	public static final Parcelable.Creator<MyMessageVo> CREATOR = new Parcelable.Creator<MyMessageVo>() {

		@Override
		public MyMessageVo createFromParcel(Parcel source) {
			// Reads back in the order writeToParcel wrote.
			MyMessageVo vo = new MyMessageVo();
			vo.id = source.readInt();
			vo.server_id = source.readInt();
			vo.group_id = source.readString();
			vo.user_id = source.readString();
			vo.type = source.readInt();
			vo.content = source.readString();
			vo.userType = source.readInt();
			vo.dateTime = source.readLong();
			vo.isRead = source.readInt();
			vo.sendType = source.readInt();
			vo.filePath = source.readString();
			vo.duration = source.readString();
			return vo;
		}

		@Override
		public MyMessageVo[] newArray(int size) {
			return new MyMessageVo[size];
		}
	};
}
