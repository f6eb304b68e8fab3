/*
 * Posts and cancels status bar notifications for chat, notice, task, nearby mark, scanned card,
 * apply and work log events. getInterfaces lazily creates one shared instance. The chat, notice,
 * task and nearby create calls each raise their own counter and format it into the ticker text.
 * The matching cancel call resets that counter to zero and removes the notification by its fixed
 * id, so the next post counts from 1 again. Each kind reuses a single fixed id, so a new post
 * replaces the previous one. Cards are the exception: their id advances after every post, so
 * several cards can be shown at once and cancelled one by one. Notice and task posts take sound
 * and vibration from Settings; the others use every default.
 */
package com.welvotec.kingfisher.notiface;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import cn.meldetro.uploadSdk.MkxCard;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.Settings;
import com.welvotec.kingfisher.my.message.MyMessageGroupActivity;
import com.welvotec.kingfisher.near.NearActivity;
import com.welvotec.kingfisher.newapp.apply.ApplyAndApprovalActivity;
import com.welvotec.kingfisher.newapp.client.ClientAddActivity;
import com.welvotec.kingfisher.newapp.worklog.WorkLogActivity;
import com.briroro.basic.safety.SafetyAlgorithm;
import com.briroro.basic.safety.SafetyFactory;

/**
 * 消息管理类
 */
public class MessageNotification {
	/**
	 * 聊天消息
	 */
	private static final int MsgNotificationId = 1234321;
	/**
	 * 公告消息
	 */
	private static final int NoticeNotificationdId = 1235321;
	/**
	 * 任务消息
	 */
	private static final int TaskIdNotificationdId = 1236321;
	/**
	 * 附近商标消息
	 */
	private static final int NEARMARKNotificationdId = 1237321;
	/**
	 * 新添加卡片消息
	 */
	private static int CARDNotificationdId = 1238321;
	/**
	 * 审批申请消息
	 */
	private static final int APPLYNotificationdId = 1239321;
	/**
	 * 审批工作日志消息
	 */
	private static final int WORKLOGNotificationdId = 1240321;
	// >>>>>>>新建消息
	/**
	 * 聊天消息
	 */
	private int msgCount = 0;
	/**
	 * 公告消息
	 */
	private int noticeCount = 0;
	/**
	 * 任务消息
	 */
	private int taskCount = 0;
	/**
	 * 附近商标消息
	 */
	private int nearMarkCount = 0;
	/**
	 * 本地消息管理 类
	 */
	private static MessageNotification mNotification;
	/**
	 * Kept by the single instance and used for all later calls, whatever context later callers of
	 * getInterfaces pass.
	 */
	private Context context;
	/**
	 * Read once in the constructor; notice and task posts consult it for the sound and vibration
	 * choices.
	 */
	private Settings settings;

	/**
	 * 建造函数
	 * 
	 * @param context
	 */
	private MessageNotification(Context context) {
		this.context = context;
		settings = Settings.getSettings(context);
	}
	

	/**
	 * 获取消息类的单例对象，不存在时创建
	 * 
	 * @param context
	 * @return
	 */
	public static MessageNotification getInterfaces(Context context) {
		// Only the first call's context creates the instance; contexts given on later calls are
		// ignored.
		if (mNotification == null) {
			mNotification = new MessageNotification(context);
		}
		return mNotification;
	}

	/**
	 * 创建聊天信息通知
	 */
	public void createMsgNotification() {

		// The count grows with each chat post until cancleMsgNotification resets it, so the third
		// post since the last cancel formats 3 into the ticker.
		msgCount = msgCount + 1;
		String ticker = String.format(
				context.getString(R.string.str_rive_context), msgCount);
		Intent notificationIntent = new Intent(context,
				MyMessageGroupActivity.class);
		// Request code 0 with no flags means Android returns any existing matching PendingIntent
		// for this same activity intent.
		PendingIntent pedingIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);
		
		final NotificationManager nfManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The action button and the content tap both fire the same PendingIntent that opens the
		// message group screen.
		Notification notification = new NotificationCompat.Builder(context).setContentTitle(context.getString(R.string.app_name))
				.setContentText(ticker).addAction(R.drawable.logo, ticker, pedingIntent).setSmallIcon(R.drawable.logo).setContentIntent(pedingIntent)
				.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo)).build();
		// With these two flags the notification survives "clear all" and stays until
		// cancleMsgNotification removes it by its id.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;// 将此通知放到通知栏的"Ongoing"即"正在运行"组中
		notification.flags |= Notification.FLAG_NO_CLEAR; // 表明在点击了通知栏中的"清除通知"后，此通知不清除，经常与FLAG_ONGOING_EVENT一起使用
		notification.defaults = Notification.DEFAULT_ALL;
		nfManager.notify(MsgNotificationId, notification);
	}

	/**
	 * 创建附近商标信息通知
	 */
	public void createNearMarkNotification() {
		// Same counting rule as chat: it rises per post and is reset only by
		// cancleNearMarkNotification.
		nearMarkCount = nearMarkCount + 1;
		String ticker = String.format(context
				.getString(R.string.str_rive_notice_near_mark_context),
				nearMarkCount);
		final NotificationManager nfManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Built with the Notification constructor and setLatestEventInfo rather than the compat
		// builder; the ticker doubles as the content text.
		final Notification notification = new Notification(
				R.drawable.logo, ticker, System.currentTimeMillis());
		notification.flags |= Notification.FLAG_ONGOING_EVENT; // 将此通知放到通知栏的"Ongoing"即"正在运行"组中
		notification.flags |= Notification.FLAG_NO_CLEAR; // 表明在点击了通知栏中的"清除通知"后，此通知不清除，经常与FLAG_ONGOING_EVENT一起使用
		notification.defaults = Notification.DEFAULT_ALL;
		Intent notificationIntent = new Intent(context, NearActivity.class); 
		final PendingIntent pedingIntent = PendingIntent.getActivity(context,
				0, notificationIntent, 0);

		notification.setLatestEventInfo(context, context
				.getString(R.string.app_name),
				ticker, pedingIntent);
		notification.contentIntent = pedingIntent;
		nfManager.notify(NEARMARKNotificationdId, notification);
	}

	/**
	 * 创建公告信息通知
	 */
	public void createNoticeNotification() {

		noticeCount = noticeCount + 1;
		String ticker = String.format(
				context.getString(R.string.str_rive_notice_context),
				noticeCount);
		final NotificationManager nfManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		final Notification notification = new Notification(
				R.drawable.logo, ticker, System.currentTimeMillis());
		notification.flags |= Notification.FLAG_ONGOING_EVENT; // 将此通知放到通知栏的"Ongoing"即"正在运行"组中
		// Starts from lights only and then adds sound and vibration only when the user settings
		// enable them.
		notification.defaults = Notification.DEFAULT_LIGHTS;
		if (settings.isNotifaceSound()) {
			notification.defaults |= Notification.DEFAULT_SOUND;
		}
		if (settings.isNotifaceVibration()) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		Intent notificationIntent = new Intent(context,
				NotifaceMsgGroupActivity.class);
		// The MESSAGE type makes NotifaceMsgGroupActivity list notices and cancel this
		// notification when it opens.
		notificationIntent.putExtra("notiface_msg_type",NotifaceMsgData.MESSAGE );
		final PendingIntent pedingIntent = PendingIntent.getActivity(context,
				0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		notification.setLatestEventInfo(context, context
				.getString(R.string.app_name),
				ticker, pedingIntent);
		notification.contentIntent = pedingIntent;
		nfManager.notify(NoticeNotificationdId, notification);

	}

	/**
	 * 创建任务信息通知
	 */
	public void createTaskcheduling() {

		taskCount = taskCount + 1;
		String ticker = String.format(context
				.getString(R.string.str_rive_task_context), taskCount);
		final NotificationManager nfManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		final Notification notification = new Notification(
				R.drawable.logo, ticker, System.currentTimeMillis());

		notification.flags |= Notification.FLAG_ONGOING_EVENT; // 将此通知放到通知栏的"Ongoing"即"正在运行"组中
		notification.defaults = Notification.DEFAULT_LIGHTS;
		if (settings.isNotifaceSound()) {
			notification.defaults |= Notification.DEFAULT_SOUND;
		}
		if (settings.isNotifaceVibration()) {
			notification.defaults |= Notification.DEFAULT_VIBRATE;
		}
		Intent notificationIntent = new Intent(context,
				NotifaceMsgGroupActivity.class);
		notificationIntent.putExtra("notiface_msg_type",
				NotifaceMsgData.TASKSCHEDULING);
		final PendingIntent pedingIntent = PendingIntent.getActivity(context,
				1, notificationIntent, 0);

		notification.setLatestEventInfo(context, context
				.getString(R.string.app_name),
				ticker, pedingIntent);
		notification.contentIntent = pedingIntent;
		nfManager.notify(TaskIdNotificationdId, notification);

	}

	/**
	 * 根据扫描名片创建通知
	 */

	public void createCardNotification(MkxCard mkCard) {

		// The card ticker takes no count; it is the resource string run through String.format with
		// no arguments.
		final String ticker = String.format(context
				.getString(R.string.str_rive_card));
		Intent notificationIntent = new Intent(context, ClientAddActivity.class);
		notificationIntent.putExtra("client_company_name", mkCard.cname);
		notificationIntent.putExtra("client_contact_name", mkCard.name);
		notificationIntent.putExtra("client_phone", mkCard.mobile1);
		notificationIntent.putExtra("client_tel", mkCard.tel1);
		notificationIntent.putExtra("client_website", mkCard.website);
		notificationIntent.putExtra("client_email", mkCard.email);
		notificationIntent.putExtra("client_address", mkCard.address);
		notificationIntent.putExtra("client_is_poi", "no");
		// A card is not a map point, so latitude and longitude are sent as 0 with "no" as the POI
		// flag.
		notificationIntent.putExtra("client_lat", 0);
		notificationIntent.putExtra("client_lng", 0);
		// The notification id is passed along so the client screen can later hand it to
		// cancleCardNotification.
		notificationIntent.putExtra("client_notifi_id", CARDNotificationdId);
		// Using the card id as the request code gives each card its own PendingIntent, so every
		// card keeps its own extras.
		final PendingIntent pedingIntent = PendingIntent.getActivity(context,
				CARDNotificationdId, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		
		final NotificationManager nfManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new NotificationCompat.Builder(context).setContentTitle(ticker)
				.setContentIntent(pedingIntent).setSmallIcon(R.drawable.logo).build();
		notification.flags |= Notification.FLAG_ONGOING_EVENT;// 将此通知放到通知栏的"Ongoing"即"正在运行"组中
		notification.flags |= Notification.FLAG_NO_CLEAR; // 表明在点击了通知栏中的"清除通知"后，此通知不清除，经常与FLAG_ONGOING_EVENT一起使用
		notification.defaults = Notification.DEFAULT_ALL;
		nfManager.notify(CARDNotificationdId, notification);
		// Advanced after posting, so the first card uses 1238321 and the second 1238322, and
		// neither replaces the other.
		CARDNotificationdId++;

	}
	/**
	 * create apply通知
	 * @param title
	 */
	public void createApplyNotification(String title) 
	{
		// The title arrives encoded and is decoded with the "base64" algorithm before it is shown
		// and compared.
		final SafetyAlgorithm sa = SafetyFactory.getSafetyAlgorithm("base64");
		 String s=sa.decode(title);
		 System.out.println(s);
		 Intent notificationIntent = new Intent(context,ApplyAndApprovalActivity.class);
		 // A decoded title equal to this fixed text opens the apply screen at item position 1; any
		 // other title opens it at position 0.
		 if(s.equals("\u60a8\u6709\u65b0\u7684\u7533\u8bf7\u9700\u8981\u60a8\u5ba1\u6279")){
			 notificationIntent.putExtra("CurrentItemPosition", 1);
		 }
		 else {
			 notificationIntent.putExtra("CurrentItemPosition", 0);
		}
			final PendingIntent pedingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 134217728);
			final NotificationManager nfManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new NotificationCompat.Builder(context).setContentTitle(s).setContentText(null).setSmallIcon(R.drawable.logo).
					setContentIntent(pedingIntent).build();
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.flags |= Notification.FLAG_NO_CLEAR;
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			notification.defaults = Notification.DEFAULT_ALL;
			nfManager.notify(APPLYNotificationdId, notification);
	}
	/**
	 * create worklog通知
	 * @param title
	 */
	public void createWorklogNotification(String title,int type) 
	{
		final SafetyAlgorithm sa = SafetyFactory.getSafetyAlgorithm("base64");
		 String s=sa.decode(title);
		Intent notificationIntent = new Intent(context,WorkLogActivity.class);
		// Type 1 opens the work log screen at position 1 and type 2 at position 2; every other
		// value opens it at position 0.
		if(type==1)
		{
			 notificationIntent.putExtra("CurrentItemPosition", 1);
		}
		else if(type==2)
		{
			 notificationIntent.putExtra("CurrentItemPosition", 2);
		}
		else
		{
			 notificationIntent.putExtra("CurrentItemPosition", 0);
		}
			final PendingIntent pedingIntent = PendingIntent.getActivity(context, 0, notificationIntent,134217728);
			final NotificationManager nfManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new NotificationCompat.Builder(context).setContentTitle(s).setContentText(null).setSmallIcon(R.drawable.logo).
					setContentIntent(pedingIntent).build();
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.flags |= Notification.FLAG_NO_CLEAR;
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			notification.defaults = Notification.DEFAULT_ALL;
			// A fixed id, so a newer work log post replaces the one shown;
			// cancleWorklogNotification removes it by the same id.
			nfManager.notify(WORKLOGNotificationdId, notification);
	}
	public void cancleWorklogNotification()
	{
		final NotificationManager nfManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nfManager.cancel(WORKLOGNotificationdId);
	}
	/**
	 * 取消申请通知信息
	 */
	public void cancleApplyNotification()
	{
	     final NotificationManager nfManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	     nfManager.cancel(APPLYNotificationdId);
	}
	/**
	 * 取消指定id的通知信息
	 * 
	 * @param notifiId
	 */
	public void cancleCardNotification(int notifiId) {
		final NotificationManager nfManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels whatever id is passed in, normally one that createCardNotification put into a
		// client intent.
		nfManager.cancel(notifiId);
	}

	/**
	 * 取消聊天服务（信息总目录）相关的所有通知信息
	 */
	public void cancleMsgNotification() {
		// Resetting before the cancel makes the next chat post show a count of 1.
		msgCount = 0;
		final NotificationManager nfManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nfManager.cancel(MsgNotificationId);
	}

	/**
	 * 取消公告相关的所有通知信息
	 */
	public void cancleNoticeNotificaton() {
		noticeCount = 0;
		final NotificationManager nfManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nfManager.cancel(NoticeNotificationdId);
	}

	/**
	 * 取消任务相关的所有通知信息
	 */
	public void cancleTaskNotification() {
		taskCount = 0;
		final NotificationManager nfManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nfManager.cancel(TaskIdNotificationdId);

	}

	/**
	 * 取消附近商标相关的所有通知信息
	 */
	public void cancleNearMarkNotification() {
		nearMarkCount = 0;
		final NotificationManager nfManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nfManager.cancel(NEARMARKNotificationdId);

	}

}
