/*
 * Builds the text frames sent over the chat socket: single-quoted JSON-like objects with body,
 * len, id, to, date, type and fm fields, each followed by the literal eof after the closing brace.
 * The constants hold type strings and keywords. Only sendContent fills a body, encoding it as
 * base64 through SafetyFactory.
 */
package com.welvotec.kingfisher.util;

import com.welvotec.kingfisher.Global;
import com.briroro.basic.safety.SafetyAlgorithm;
import com.briroro.basic.safety.SafetyFactory;

import java.util.UUID;

public class SocketUtil {

	// 聊天字段
	public static final String TEXT = "TEXT";// 文本
	public static final String GROUP = "GROUP";// 群组
	public static final String AUDIO = "AUDIO";// 音频
	public static final String IMAGE = "IMAGE";// 图片
	public static final String MARK = "MARK";// 半角
	public static final String KEEPALIVE = "KEEP_ALIVE";
	public static final String MSGOK = "MSGOK";

	// 通讯录关键字
	public static final String CONTACTS_ADD = "CONTACTS_ADD";// 联系人添加
	public static final String CONTACTS_DELETE = "CONTACTS_DELETE";// 联系人删除
	public static final String CONTACTS_UPDATE = "CONTACTS_UPDATE";// 联系人更新
	public static final String CONTACTS_MOVE = "CONTACTS_MOVE";// 联系人先关于部门变换情况
	public static final String DEPARTMENT_ADD = "DEPARTMENT_ADD";// 部门增加
	public static final String DEPARTMENT_DELETE = "DEPARTMENT_DELETE";// 部门删除
	public static final String DEPARTMENT_UPDATE = "DEPARTMENT_UPDATE";// 部门更新

	// 日志关键字
	public static final String WORKLOGPENDING = "WORKLOGMESSAGE1";// 工作计划
	public static final String WORKLOGFINISH = "WORKLOGMESSAGE2";// 工作总结
	public static final String WORKLOGMY = "WORKLOGMESSAGE";// 我的日志
	//收到下级回复的日志信息对方发起审批后对方收到的消息推送 APPLYMESSAGE
	public static final String APPLY = "APPLYMESSAGE";// 审批消息

	/**
	 * Each keep-alive gets a fresh random UUID as its bid.
	 */
	public static String sendKeepAlive(String fmcode) {
		UUID.randomUUID();
		String value = "{'body':'','len':'0','bid':'" + UUID.randomUUID()
				+ "','id':'0','to':'0','date':'0','type':'" + KEEPALIVE
				+ "','fm':'" + fmcode + "'}" + "eof";
		return value;
	}

	/**
	 * Echoes the bid that is passed in, so acknowledging a message means passing that message's
	 * own bid.
	 */
	public static String sendMsGoK(String bid, String fmcode) {
		String value = "{'body':'','len':'0','bid':'" + bid + "','id':'0','to':'0','date':'0','type':'" + MSGOK
				+ "','fm':'" + fmcode + "'}" + "eof";
		return value;
	}

	/**
	 * The OAUTH frame has no bid field and carries only the sender code in fm.
	 */
	public static String sendOauth(String fm) {
		String sendContent = "{'body':'','len':'0','id':'0','to':'0','date':'0','type':'OAUTH','fm':'"
				+ fm + "'}" + "eof";
		return sendContent;

	}

	/**
	 * The 'to' field holds the value Global derives from toCode and fmCode, not toCode itself, and
	 * date is empty here instead of '0'; base64 text has no single quote, so the encoded body
	 * cannot close its field early.
	 */
	public static String sendContent(String bid, String toCode, String fmCode,
			String content, String type) {
		SafetyAlgorithm mSafetyAlgorithm = SafetyFactory
				.getSafetyAlgorithm("base64");
		String sendContent = "{'len':'0', 'id': '0','bid':'" + bid + "'," +
										"'to': '"+ Global.setTOTerminal(Global.resetIMessageKEY(toCode, fmCode)) + "'," +
										" 'date': '','type':'" + type + "'," +
										"'fm':'"+ fmCode + "','body':'" + mSafetyAlgorithm.encode(content) + "'}" +
										"eof";
		return sendContent;

	}

}
