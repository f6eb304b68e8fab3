package com.welvotec.kingfisher.vo;

import com.briroro.basic.dataformat.annotation.JsonAnnotation;
import com.briroro.basic.dataformat.annotation.JsonEnum;

/**
 * One push frame as util/SocketUtil writes it: {'body','len','bid','id','to','date','type','fm'}.
 * Filled by JsonTool from a frame read by SocketLongConnectThread; body is base64 text.
 */
public class SocketProtocolVo {

	/** length */
	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String len;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String id;

	/** frame id, acknowledged with MSGOK */
	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String bid;

	/** receiver */
	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String to;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String date;

	/** frame type, see SocketUtil */
	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String type;

	/** sender */
	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String fm;

	/** base64 content */
	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String body;

	public SocketProtocolVo() {
	}

	public String getBid() {
		return bid;
	}

	public String getType() {
		return type;
	}

	public String getBody() {
		return body;
	}
}
