/*
 * Static launch helpers that turn a caller's Context or Activity, plus a few values, into an
 * Intent and fire it. Most Intents are explicit ones for screens or a service inside the app; a
 * few are implicit ones for dialing, texting, browsing or picking an image. The public constants
 * are the shared vocabulary for that hand-off: string keys under which extras are written here and
 * read back by the target screens, and int request codes that the launching Activity later matches
 * in onActivityResult. Helpers that call startActivityForResult pass one of these codes or a
 * literal, so the result returns to the launching Activity; the rest use startActivity and get
 * nothing back. No state is kept between calls.
 */
package com.welvotec.kingfisher.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.meldetro.uploadSdk.MkxActivityCamera;

import com.welvotec.kingfisher.activity.AboutActivity;
import com.welvotec.kingfisher.activity.ActiHeader;
import com.welvotec.kingfisher.activity.AppMainAcitivity;
import com.welvotec.kingfisher.activity.AttendaceHistoryActivity;
import com.welvotec.kingfisher.activity.AttendaceInfoActivity;
import com.welvotec.kingfisher.activity.AttendanceActivity;
import com.welvotec.kingfisher.activity.EasyRegisterActivity;
import com.welvotec.kingfisher.activity.ForgetPasswordActivity;
import com.welvotec.kingfisher.activity.GuideActivity;
import com.welvotec.kingfisher.activity.LoginActivity;
import com.welvotec.kingfisher.activity.PersonInfoActivity;
import com.welvotec.kingfisher.activity.ProfileActivity;
import com.welvotec.kingfisher.activity.Register1Activity;
import com.welvotec.kingfisher.activity.RegisterAccountAcitivity;
import com.welvotec.kingfisher.activity.RegisterCompanyActivity;
import com.welvotec.kingfisher.activity.ShowImageActivity;
import com.welvotec.kingfisher.knowledge.KnowLedgeActivity;
import com.welvotec.kingfisher.map.SelectLocalActivity;
import com.welvotec.kingfisher.my.addresslist.AddressListAtivity;
import com.welvotec.kingfisher.my.addresslist.AddressListItemVo;
import com.welvotec.kingfisher.my.addresslist.CantactSelectActivity;
import com.welvotec.kingfisher.my.addresslist.DepartmentActivity;
import com.welvotec.kingfisher.my.addresslist.SelectCantactActivity;
import com.welvotec.kingfisher.my.addresslist.SelectDepartmentActivity;
import com.welvotec.kingfisher.my.addresslist.UpdateCantactInfoActivity;
import com.welvotec.kingfisher.my.addresslist.UserInfoActivity;
import com.welvotec.kingfisher.my.message.MessageInfoActivity;
import com.welvotec.kingfisher.my.message.MyMessageActivity;
import com.welvotec.kingfisher.my.message.MyMessageGroupActivity;
import com.welvotec.kingfisher.my.message.MyMessageVo;
import com.welvotec.kingfisher.my.message.SelectMessageGroupActivity;
import com.welvotec.kingfisher.my.message.UpdateGroupInfoActivity;
import com.welvotec.kingfisher.near.MoreImageActvity;
import com.welvotec.kingfisher.near.NearActivity;
import com.welvotec.kingfisher.near.NewSoundActivity;
import com.welvotec.kingfisher.near.NewTaggingActivity;
import com.welvotec.kingfisher.near.PreviewSinglePhotoActivity;
import com.welvotec.kingfisher.near.SearchNearActivity;
import com.welvotec.kingfisher.near.TopicInfoActivity;
import com.welvotec.kingfisher.newapp.abnormalattendance.AbnormalAttendanceActiviy;
import com.welvotec.kingfisher.newapp.apply.ApplyAndApprovalActivity;
import com.welvotec.kingfisher.newapp.apply.ApplyCantactActivity;
import com.welvotec.kingfisher.newapp.apply.ApplyInfoActivity;
import com.welvotec.kingfisher.newapp.apply.ApprovalInfoActivity;
import com.welvotec.kingfisher.newapp.apply.FinishApplyInfoActivity;
import com.welvotec.kingfisher.newapp.apply.NewApplyActivity;
import com.welvotec.kingfisher.newapp.client.ClientAddActivity;
import com.welvotec.kingfisher.newapp.client.ClientDetailActivity;
import com.welvotec.kingfisher.newapp.client.ClientEditActivity;
import com.welvotec.kingfisher.newapp.client.ClientListAtivity;
import com.welvotec.kingfisher.newapp.draft.DraftListActivity;
import com.welvotec.kingfisher.newapp.querylocus.QueryLocusUserListActivity;
import com.welvotec.kingfisher.newapp.querylocus.UserLocusActivity;
import com.welvotec.kingfisher.newapp.sign.ActiSigninHisctroyDetail;
import com.welvotec.kingfisher.newapp.sign.SignDetailActivity;
import com.welvotec.kingfisher.newapp.sign.SignListActivity;
import com.welvotec.kingfisher.newapp.sign.SignWithContentActivity;
import com.welvotec.kingfisher.newapp.worklog.CreateWorkLogActivity;
import com.welvotec.kingfisher.newapp.worklog.PendingWorkLogDetailActivity;
import com.welvotec.kingfisher.newapp.worklog.WorkLogActivity;
import com.welvotec.kingfisher.newapp.worklog.WorkLogCantactSelectActivity;
import com.welvotec.kingfisher.newapp.worklog.WorkLogDetailActivity;
import com.welvotec.kingfisher.notiface.CreateTask;
import com.welvotec.kingfisher.notiface.NotifaceMsgGroupActivity;
import com.welvotec.kingfisher.notiface.NotifaceMsgInfoActivity;
import com.welvotec.kingfisher.notiface.TaskInfoActivity;
import com.welvotec.kingfisher.notiface.TodoListAcitivty;
import com.welvotec.kingfisher.service.DataService;
import com.welvotec.kingfisher.setting.ChangePasswordActivity;
import com.welvotec.kingfisher.setting.DataStatisticsActivity;
import com.welvotec.kingfisher.setting.FeedBackActivity;
import com.welvotec.kingfisher.setting.GeneralActivity;
import com.welvotec.kingfisher.setting.MsgRemindAcitivity;
import com.welvotec.kingfisher.setting.SettingActivity;
import com.welvotec.kingfisher.vo.ApplyInfoVo;
import com.welvotec.kingfisher.vo.ClientVo;
import com.welvotec.kingfisher.vo.FilePathVo;
import com.welvotec.kingfisher.vo.WorkLogVo;
import com.xljcheng.android.CaptureActivity;

import java.util.ArrayList;

/**
 * Has no instances and no mutable state: every field is a static final constant and every method
 * is static, so callers invoke SkipActivity.skipForX(context, ...) directly.
 */
public class SkipActivity {
	//评论
	public static final int CommentWorkLogRequestCode = 911;
	//创建工作日志
	public static final int CREATE_WORKLOG = 991;
	//审核工作日志
	public static final int Audit_WORKLOG = 992;
	//创建申报
	public static final int CREATEAPPLY_CODE = 999;
	//创建客户
	public static final int CREATE_CLIENT = 993;
	/**
	 * Request code passed by skipForImage to the system picker; the caller's onActivityResult must
	 * compare requestCode against this value to know the returned Intent holds the chosen image's
	 * content Uri.
	 */
	public static final int IMAGE_RESULT = 101;
	public static final int CAMERA_RESULT = 102;
	
	/**
	 * From here on, the strings are Intent extra keys or action names shared between the helpers
	 * below and the screens they open. A key that differs between writer and reader silently reads
	 * back as null or the getter's default, so both sides should use these constants.
	 */
	public static final String CLIENT_CREATE_MAN = "CLIENT_CREATE_MAN";
	public static final String CLIENT_SALES_MAN = "CLIENT_SALES_MAN";
	public static final String CLIENT_CREATE_TIME = "CLIENT_CREATE_TIME";
	public static final String CLIENT_SERVICE_DEPARTMENT = "CLIENT_SERVICE_DEPARTMENT";
	public static final String ACTION_CLIENTCREATED = "ACTION_CLIENTCREATED";
	public static final String ACTION_CLIENTUPDATED = "ACTION_CLIENTUPDATED";
	public static final String COMPANY_NUMBER = "company_number";
	public static final String COMPANY_NAME = "company_name";
	public static final String DEPARTMENT_STRING = "dep_string";
	public static final String MESSAGE_GROUP_CREATE = "message_group_create";//消息创建 
	public static final String MYMESSAGE_USER_ID = "mymessage_user_id";
	public static final String MYMESSAGE_GROUP_ID = "mymessage_group_id";
	public static final String MARK_ID = "mark_id";
	public static final String MYMESSAGEVO = "mymessagevo";
	public static final String MYMESSAGE_ID_TYPE = "MYMESSAGE_ID_TYPE";
	public static final String NOTIFACE_MSG_TYPE = "notiface_msg_type";
	public static final String NOTIFACE_MSG_INFO_ID = "notiface_msg_info_id";
	public static final String NOTIFACE_MSG_CARD = "notiface_msg_card";
	public static final String CLEAR_MESSAGE = "clear_message";
	/**
	 * Holds the boolean from the Context overload of skipForUserInfo. The String flag from the
	 * Activity overload goes under DIRECTORYADDRESSLISTITEMINFO instead, so UserInfoActivity must
	 * probe the key matching how it was opened.
	 */
	public static final String ADDRESSLISTSENDMSG = "ADDRESSLISTSENDMSG";
	public static final String ADDRESSLISTITEMINFO = "AddressListIteminfo";
	public static final String DIRECTORYADDRESSLISTITEMINFO = "Directoryaddresslistiteminfo";
	public static final String CANTACT_ID = "cantact_id";
	public static final String ATTENDANCE_ID = "attendance_id";
	public static final String ATTENDANCE_DATE = "attendanc_date";
	public static final String TAGGING_ID = "tagging_id";
	public static final String LAT = "lat";
	public static final String LNG = "lng";
	public static final String ADDRESS = "address";
	public static final String NEW_TAGGING_TYPE = "new_tagging_type";
	public static final String SHOW_IMAGE_PATH = "show_image_path";
	public static final String FILE_PATH = "file_path";
	public static final String MESSAGE_INFO_USERIDS = "message_info_userids";//成员id
	public static final String MESSAGE_INFO_GROUPID = "message_info_groupid";//分组id
	public static final String MESSAGE_USERID_ARRAY = "message_userids_array";
	//选择成员code
	public static final int SELECT_CANTACT_CODE = 15;
	public static final int MESSAGE_INFO_CODE = 16;
	public static final int TAGGING_CODE = 17;
	public static final int TAGGING_SOUND_CODE = 18;
	public static final int UPDATEGROUP_CODE = 19;
	public static final int UPDATEUSERINFO_CODE = 20;
	public static final int USERINFO_CODE = 21;
	public static final int TO_SELECT_CONTACT = 21;
	public static final int SELECT_DEPARTMENT_CODE = 22;
	public static final int SELECT_MESSAGE_GOURP = 23;
	public static final int SELECT_LOCAL = 24;
	public static final String PREVIEW_PHOTO_PATH = "preview_photo_path";
	/**
	 * Request code for skipForPreviewNearPhoto, which writes the photo path under
	 * PREVIEW_PHOTO_PATH.
	 */
	public static final int PREVIEW_PHOTO = 14;
	public static final String UPDATE_INFO_TYPE = "update_info_type";
	public static final String UPDATE_INFO_VALUE = "update_info_value";
	public static final String USER_INFO_TYPE = "user_info_type";
	public static final String USER_INFO_VALUE = "user_info_value";
	/**
	 * Written as a String[] by both skipForSelectContact and skipForSelectDepartment, so it must
	 * be read with getStringArrayExtra. Reading it with getStringArrayListExtra would return null
	 * because the stored type differs.
	 */
	public static final String TO_ID_LIST = "to_id_list";
	public static final String TO_ID_MUST_SHOW_CONTACT = "to_id_must_show_contact";
	public static final String NEAR_IMAGE_FATHERID = "near_image_fatherid";
	public static final String NEAR_IMAGE_INDEX = "near_image_index";
	public static final String IMG_VIEW_ID = "img_view_id";
	/**
	 * Written with putParcelableArrayListExtra in skipForMoreImageForResult, so the reader must
	 * use getParcelableArrayListExtra with FilePathVo elements.
	 */
	public static final String IMG_FILEPATHVO_ARRAYLIST = "img_filepathvo_arraylist";
	public static final String IMG_DELETEABLE = "img_deleteable";
	public static final String IMG_DELETED = "img_deleted";
	public static final String IMG_FILEPATH = "img_filepath";
	public static final String MESSAGE_USER_PHONE_ARRAY = "message_user_phone_array";
	public static final String MESSAGE_USER_EMAIL_ARRAY = "message_user_email_array";
	
	//客户草稿
	public static final String CLIENT_DRAFT_ID = "client_draft_id";
	public static final String CLIENT_COMPANY_NAME = "client_company_name";
	public static final String CLIENT_CONTACT_NAME = "client_contact_name";
	public static final String CLIENT_PHONE = "client_phone";
	public static final String CLIENT_TEL = "client_tel";
	public static final String CLIENT_WEBSITE = "client_website";
	public static final String CLIENT_EMAIL = "client_email";
	public static final String CLIENT_ADDRESS = "client_address";
	public static final String CLIENT_IS_POI = "client_is_poi";
	public static final String CLIENT_LAT = "client_lat";
	public static final String CLIENT_LNG = "client_lng";
	public static final String CLIENT_ID = "client_id";
	public static final String CLIENT_NOTIFI_ID = "client_notifi_id";
	
	public static final String CLIENT_FILES = "client_files";
	
	//工作日志草稿
	public static final String WORKLOG_DRAFT_ID = "worklog_draft_id";
	public static final String WORKLOG_TITLE = "worklog_title";
	public static final String WORKLOG_TYPE = "worklog_type";
	public static final String WORKLOG_CONTENT = "worklog_content";
	public static final String WORKLOG_TIME = "worklog_time";
	public static final String WORKLOG_ADDRESS = "worklog_address";
	public static final String WORKLOG_LAT = "worklog_lat";
	public static final String WORKLOG_LNG = "worklog_lng";
	public static final String WORKLOG_CONTACT_RESULT_ID = "worklog_contact_result_id";
	public static final String WORKLOG_CONTACT_RESULT_NAME = "worklog_contact_result_name";
	public static final String WORKLOG_CONTACT_ALL_NAME = "worklog_contact_all_name";
	public static final String WORKLOG_CONTACT_SELECT_NAME = "worklog_contact_select_name";
	/**
	 * Filled by the draft overload of skipForCreateWorkLog with an ArrayList<String> of local file
	 * paths, one per attachment, in the draft's file order.
	 */
	public static final String WORKLOG_IMG_FILES_PATH = "worklog_img_files_path";
	
	
	//申报草稿
	public static final String APPLY_DRAFT_ID = "apply_draft_id";
	public static final String APPLY_TYPE = "apply_type";
	public static final String APPLY_STAR_TIME = "apply_star_time";
	public static final String APPLY_END_TIME = "apply_end_time";
	/**
	 * Its string value equals APPLY_CONTACT_RESULT_NAME below, so both constants address the same
	 * extra. A value written under either one is read back by the other.
	 */
	public static final String APPLY_HANDLE_NAMES = "apply_contact_result_name";
	public static final String APPLY_HANDLE_IDS = "apply_contact_result_ids";
	public static final String APPLY_CONTENT = "apply_content";
	public static final String APPLY_CONTACT_USERID = "apply_contact_userid";
	public static final String APPLY_CONTACT_RESULT_ID = "apply_contact_result_id";
	public static final String APPLY_CONTACT_RESULT_NAME = "apply_contact_result_name";
	
	//接口返回状态
	public static final int REQUEST_SUCCESS = 1;
	public static final int REQUEST_FAIL =2;
	public static final int REQUEST_BEGIN = 3;
	public static final int REQUEST_TIMEOUT = 4;
	
	
	/**
	 * Launches the same screen as skipForProfile. Like every plain launch here, it calls
	 * startActivity on the given Context without adding FLAG_ACTIVITY_NEW_TASK, which Android
	 * requires when the Context is not an Activity, so callers should pass an Activity.
	 */
	public static void skipProfile(Context pContext)
	{
		Intent _intent = new Intent(pContext,ProfileActivity.class);
		pContext.startActivity(_intent);
	}
	
	public static void skipForLogin(Context pContext)
	{
		Intent _intent = new Intent(pContext,LoginActivity.class);
		pContext.startActivity(_intent);
	}
	
	public static void skipForAttendance(Context pContext)
	{
		Intent _intent = new Intent(pContext,AttendanceActivity.class);
		pContext.startActivity(_intent);
	}
	
	/**
	 * Each value is put only when non-null, so a missing company code, name or department string
	 * leaves the key absent rather than mapped to null. The reader's getStringExtra returns null
	 * either way.
	 */
	public static void skipForRegisterAccount(Context pContext,String pCode,String pName,String pDepString)
	{
		Intent _intent = new Intent(pContext,RegisterAccountAcitivity.class);
		if(pCode!=null)
		_intent.putExtra(COMPANY_NUMBER, pCode);
		if(pName!=null)
			_intent.putExtra(COMPANY_NAME, pName);
		if(pDepString!=null)
			_intent.putExtra(DEPARTMENT_STRING, pDepString);
		pContext.startActivity(_intent);
	}
	
	/**
	 * Applies the same null rule as skipForRegisterAccount: the COMPANY_NUMBER extra exists only
	 * when pCode is non-null.
	 */
	public static void skipForRegister1(Context pContext,String pCode)
	{
		Intent _intent = new Intent(pContext,Register1Activity.class);
		if(pCode!=null)
		_intent.putExtra(COMPANY_NUMBER, pCode);
		pContext.startActivity(_intent);
	}

	public static void skipForProfile(Context pContext)
	{
		Intent _intent = new Intent(pContext,ProfileActivity.class);
		pContext.startActivity(_intent);
	}
	
	public static void skipForForget(Context pContext)
	{
		Intent _intent = new Intent(pContext,ForgetPasswordActivity.class);
		pContext.startActivity(_intent);
	}
	public static void skipForRegisterCompany(Context pContext)
	{
		Intent _intent = new Intent(pContext,RegisterCompanyActivity.class);
		pContext.startActivity(_intent);
	}
	
	public static void skipForAppMain(Context pContext)
	{
		Intent _intent = new Intent(pContext,AppMainAcitivity.class);
		pContext.startActivity(_intent);
	}
	public static void skipForAttendanceHistory(Context pContext)
	{
		Intent _intent = new Intent(pContext,AttendaceHistoryActivity.class);
		pContext.startActivity(_intent);
	}
	public static void skipForAbnormalAttendance(Context pContext)
	{
		Intent _intent = new Intent(pContext,AbnormalAttendanceActiviy.class);
		pContext.startActivity(_intent);
	}
	
	/**
	 * The id goes in as an int and the date as a long. AttendaceInfoActivity must read them with
	 * getIntExtra and getLongExtra respectively; a mismatched getter returns its default instead
	 * of the value.
	 */
	public static void skipForAttendanceInfo(Context pContext,int pID,long pTime)
	{
		Intent _intent = new Intent(pContext,AttendaceInfoActivity.class);
		_intent.putExtra(ATTENDANCE_ID,pID);
		_intent.putExtra(ATTENDANCE_DATE,pTime);
		pContext.startActivity(_intent);
	}
	
	/**
	 * Casts pContext to Activity to get a result back, so passing an Application or Service
	 * context throws ClassCastException. The literal request code 100 is also used by
	 * skipForClientEdit.
	 */
	public static void skipForPersonInfo(Context pContext)
	{
		Intent _intent = new Intent(pContext,PersonInfoActivity.class);
		((Activity)pContext).startActivityForResult(_intent, 100);
	}
	public static void skipForAddressList(Context pContext)
	{
		Intent _intent = new Intent(pContext,AddressListAtivity.class);
		pContext.startActivity(_intent);
	}
	
	public static void skipForSetting(Context pContext)
	{
		Intent _intent = new Intent(pContext,SettingActivity.class);
		pContext.startActivity(_intent);
	}
	
	public static void skipForEasyRegister(Context pContext)
	{
		Intent _intent = new Intent(pContext,EasyRegisterActivity.class);
		pContext.startActivity(_intent);
	}
	
	public static void skipForMyMessageGroup(Context pContext)
	{
		Intent _intent = new Intent(pContext,MyMessageGroupActivity.class);
		pContext.startActivity(_intent);
	}
	
	
	
	/**
	 * Stores the caller's own type string under MYMESSAGE_ID_TYPE, while the MyMessageVo overload
	 * below always stores the literal "messageVo" there. That key is how MyMessageActivity can
	 * tell which extras were sent.
	 */
	public static void skipForMyMessage(Context pContext,String pUserID,String pType)
	{
		Intent _intent = new Intent(pContext,MyMessageActivity.class);
		_intent.putExtra(MYMESSAGE_USER_ID, pUserID);
		_intent.putExtra(MYMESSAGE_ID_TYPE, pType);
		pContext.startActivity(_intent);
	}
	
	/**
	 * Sends the whole value object under MYMESSAGEVO instead of a user id and marks the launch
	 * with the fixed "messageVo" type.
	 */
	public static void skipForMyMessage(Context pContext,MyMessageVo pVo)
	{
		Intent _intent = new Intent(pContext,MyMessageActivity.class);
		_intent.putExtra(MYMESSAGEVO, pVo);
		_intent.putExtra(MYMESSAGE_ID_TYPE, "messageVo");
		pContext.startActivity(_intent);
	}
	
	/**
	 * Starts without a result and passes the send-message flag as a boolean under
	 * ADDRESSLISTSENDMSG.
	 */
	public static void skipForUserInfo(Context pContext,AddressListItemVo pVo,boolean pIsSendMsg)
	{
		Intent _intent = new Intent(pContext,UserInfoActivity.class);
		_intent.putExtra(ADDRESSLISTITEMINFO, pVo);
		_intent.putExtra(ADDRESSLISTSENDMSG, pIsSendMsg);
		pContext.startActivity(_intent);
	}
	
	/**
	 * Starts for a result with USERINFO_CODE and passes its flag as a String under
	 * DIRECTORYADDRESSLISTITEMINFO rather than ADDRESSLISTSENDMSG, so the two flag overloads never
	 * collide on one key.
	 */
	public static void skipForUserInfo(Activity pContext,AddressListItemVo pVo,String pIsSendMsg)
	{
		Intent _intent = new Intent(pContext,UserInfoActivity.class);
		_intent.putExtra(ADDRESSLISTITEMINFO, pVo);
		_intent.putExtra(DIRECTORYADDRESSLISTITEMINFO, pIsSendMsg);
		pContext.startActivityForResult(_intent,USERINFO_CODE);
	}
	/**
	 * Sends only the contact item with no flag extra of either kind, then waits for a result under
	 * USERINFO_CODE.
	 */
	public static void skipForUserInfo(Activity pContext,AddressListItemVo pVo)
	{
		Intent _intent = new Intent(pContext,UserInfoActivity.class);
		_intent.putExtra(ADDRESSLISTITEMINFO, pVo);
		pContext.startActivityForResult(_intent,USERINFO_CODE);
	}
	
	public static void skipForAbout(Context pContext)
	{
		Intent _intent = new Intent(pContext,AboutActivity.class);
		pContext.startActivity(_intent);
	}
	
	public static void skipForFeedBack(Context pContext)
	{
		Intent _intent = new Intent(pContext,FeedBackActivity.class);
		pContext.startActivity(_intent);
	}
	
	public static void skipForChangePassword(Context pContext)
	{
		Intent _intent = new Intent(pContext,ChangePasswordActivity.class);
		pContext.startActivity(_intent);
	}
	
	public static void skipForDataStatistics(Context pContext)
	{
		Intent _intent = new Intent(pContext,DataStatisticsActivity.class);
		pContext.startActivity(_intent);
	}
	
	
	/**
	 * Uses the same explicit Intent as stopDataService. Repeated starts reach the one running
	 * DataService again through onStartCommand rather than creating a second instance.
	 */
	public static void startDataService(Context pContext)
	{
		Intent _intent = new Intent(pContext,DataService.class);
		pContext.startService(_intent);
	}
	
	/**
	 * A single stopService call stops DataService no matter how many times startDataService ran
	 * before it.
	 */
	public static void stopDataService(Context pContext)
	{
		Intent _intent = new Intent(pContext,DataService.class);
		pContext.stopService(_intent);
	}
	
	/**
	 * ACTION_CALL places the call directly instead of opening the dialer. Android only allows this
	 * when the app holds the CALL_PHONE permission; otherwise startActivity throws
	 * SecurityException. The number is appended to the tel: scheme exactly as given.
	 */
	public static void skipForPhone(Context pContext,String pPhone)
	{
		Intent _intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+pPhone));
		pContext.startActivity(_intent);
	}
	
	/**
	 * Uses the literal key "header_path" rather than a constant, so ActiHeader must read that
	 * exact string.
	 */
	public static void skipForUserHeader(Context pContext,String pPath)
	{
		Intent _intent = new Intent(pContext,ActiHeader.class);
		_intent.putExtra("header_path", pPath);
		pContext.startActivity(_intent);
	}
	
	/**
	 * ACTION_SENDTO with an smsto URI hands the number to whichever messaging app the system
	 * resolves. If no app handles it, startActivity throws ActivityNotFoundException.
	 */
	public static void skipForSMS(Context pContext,String pPhone)
	{
		Intent _intent = new Intent(Intent.ACTION_SENDTO,Uri.parse("smsto://"+pPhone));
        pContext.startActivity(_intent);
	}
	public static void skipForShowImage(Context pContext,String filePath)
	{
		Intent _intent = new Intent(pContext,ShowImageActivity.class);
		_intent.putExtra(SHOW_IMAGE_PATH, filePath);
		pContext.startActivity(_intent);
	}
	
	public static void skipForNotifaceMsgGroup(Context pContext,String pType)
	{
		Intent _intent = new Intent(pContext,NotifaceMsgGroupActivity.class);
		_intent.putExtra(NOTIFACE_MSG_TYPE, pType);
		pContext.startActivity(_intent);
	}
	
	/**
	 * Shares NOTIFACE_MSG_INFO_ID with skipForTaskInfo, so both detail screens read their id from
	 * the same key.
	 */
	public static void skipForNotifaceMsgInfo(Context pContext,String pId)
	{
		Intent _intent = new Intent(pContext,NotifaceMsgInfoActivity.class);
		_intent.putExtra(NOTIFACE_MSG_INFO_ID, pId);
		pContext.startActivity(_intent);
	}
	public static void skipForToDoList(Context pContext)
	{
		Intent _intent = new Intent(pContext,TodoListAcitivty.class);
		pContext.startActivity(_intent);
	}
	public static void skipForCreateTask(Context pContext)
	{
		Intent _intent = new Intent(pContext,CreateTask.class);
		pContext.startActivity(_intent);
	}
	public static void skipForGeneral(Context pContext)
	{
		Intent _intent = new Intent(pContext,GeneralActivity.class);
		pContext.startActivity(_intent);
	}
	public static void skipForMsgRemind(Context pContext)
	{
		Intent _intent = new Intent(pContext,MsgRemindAcitivity.class);
		pContext.startActivity(_intent);
	}
	public static void skipForTaskInfo(Context pContext,String pId)
	{
		Intent _intent = new Intent(pContext,TaskInfoActivity.class);
		_intent.putExtra(NOTIFACE_MSG_INFO_ID, pId);
		pContext.startActivity(_intent);
	}
	
	/**
	 * Both ids travel as Strings. The result returns under MESSAGE_INFO_CODE to the launching
	 * Activity.
	 */
	public static void skipForMessageInfo(Activity pContext,String pID,String pGroupID)
	{
		Intent _intent = new Intent(pContext,MessageInfoActivity.class);
		_intent.putExtra(MESSAGE_INFO_USERIDS,pID);
		_intent.putExtra(MESSAGE_INFO_GROUPID,pGroupID);
		pContext.startActivityForResult(_intent, MESSAGE_INFO_CODE);
	}
	
	public static void skipForCantactSelect(Activity pContext,String pUserIds)
	{
		Intent _intent = new Intent(pContext,CantactSelectActivity.class);
		_intent.putExtra(MESSAGE_USERID_ARRAY, pUserIds);
		pContext.startActivityForResult(_intent, SELECT_CANTACT_CODE);
	}
	/**
	 * Despite the contact-select name, this helper opens the work log picker. It passes the full
	 * and the already selected user strings under the WORKLOG keys and reuses SELECT_CANTACT_CODE.
	 */
	public static void skipForAllLeaderCantactSelect(Activity pContext,String pUserIds,String pSelUserIds)
	{
		Intent _intent = new Intent(pContext,WorkLogCantactSelectActivity.class);
		_intent.putExtra(WORKLOG_CONTACT_ALL_NAME, pUserIds);
		_intent.putExtra(WORKLOG_CONTACT_SELECT_NAME, pSelUserIds);
		pContext.startActivityForResult(_intent, SELECT_CANTACT_CODE);
	}
	public static void skipForApplyCantact(Activity pContext,String pUserIds)
	{
		Intent _intent = new Intent(pContext,ApplyCantactActivity.class);
		_intent.putExtra(APPLY_CONTACT_USERID, pUserIds);
		pContext.startActivityForResult(_intent, SELECT_CANTACT_CODE);
	}
	
	
	/**
	 * The URL is parsed as given, with no scheme added. A string without a scheme an installed app
	 * can handle makes startActivity throw ActivityNotFoundException.
	 */
	public static void skipForBrowser(Context pContext,String pUrlStr)
	{
		Intent _intent = new Intent();
		_intent.setAction(Intent.ACTION_VIEW);
		Uri _uri = Uri.parse(pUrlStr);
		_intent.setData(_uri);
		pContext.startActivity(_intent);
	}
	
	/**
	 * Latitude and longitude are stored as doubles under LAT and LNG, so TopicInfoActivity must
	 * read them with getDoubleExtra.
	 */
	public static void skipForTopicInfo(Context pContext,String pID,String pAddress,double pLat,double pLng)
	{
		Intent _intent= new Intent(pContext,TopicInfoActivity.class);
		_intent.putExtra(MARK_ID, pID);
		_intent.putExtra(ADDRESS, pAddress);
		_intent.putExtra(LAT, pLat);
		_intent.putExtra(LNG, pLng);
		pContext.startActivity(_intent);
	}
	
	/**
	 * Writes the tagging type as an int and the id and address as Strings. The result returns with
	 * TAGGING_CODE; the same LAT and LNG keys serve SearchNearActivity and TopicInfoActivity as
	 * well.
	 */
	public static void skipForNewTagging(Activity pContext,double pLat,double pLng,int pType,String pID,String pAddress)
	{
		Intent _intent= new Intent(pContext,NewTaggingActivity.class);
		_intent.putExtra(LAT, pLat);
		_intent.putExtra(LNG, pLng);
		_intent.putExtra(NEW_TAGGING_TYPE, pType);
		_intent.putExtra(TAGGING_ID, pID);
		_intent.putExtra(ADDRESS, pAddress);
		pContext.startActivityForResult(_intent, TAGGING_CODE);
	}
	public static void skipForNewSound(Activity pContext)
	{
		Intent _intent= new Intent(pContext,NewSoundActivity.class);
		pContext.startActivityForResult(_intent,TAGGING_SOUND_CODE);
	}
	/**
	 * Carries the field type as an int and the new value and group id as Strings. UPDATEGROUP_CODE
	 * identifies the returning result.
	 */
	public static void skipForUpdateGroupInfo(Activity pContext,int pType,String pValue,String gid)
	{
		Intent _intent= new Intent(pContext,UpdateGroupInfoActivity.class);
		_intent.putExtra(UPDATE_INFO_TYPE, pType);
		_intent.putExtra(UPDATE_INFO_VALUE, pValue);
		_intent.putExtra(MYMESSAGE_GROUP_ID, gid);
		pContext.startActivityForResult(_intent, UPDATEGROUP_CODE);
	}
	public static void skipForPreviewNearPhoto(Activity pContext,String pPath)
	{
		Intent _intent= new Intent(pContext,PreviewSinglePhotoActivity.class);
		_intent.putExtra(PREVIEW_PHOTO_PATH, pPath);
		pContext.startActivityForResult(_intent,PREVIEW_PHOTO);
	}
	/**
	 * pID goes in as a String[] and the must-show ids as an ArrayList<String>. The receiver needs
	 * getStringArrayExtra for the first and getStringArrayListExtra for the second.
	 */
	public static void skipForSelectContact(Activity pContext,String[] pID,ArrayList<String> mMustShowUserId)
	{
		Intent _intent = new Intent(pContext,SelectCantactActivity.class);
		_intent.putExtra(TO_ID_LIST, pID);
		_intent.putStringArrayListExtra(TO_ID_MUST_SHOW_CONTACT, mMustShowUserId);
		pContext.startActivityForResult(_intent, SELECT_CANTACT_CODE);
	}
	public static void skipForImage(Activity pContext){
		Intent _intent = new Intent(Intent.ACTION_GET_CONTENT);
		_intent.addCategory(Intent.CATEGORY_OPENABLE);
		_intent.setType("image/*");
		pContext.startActivityForResult(_intent,IMAGE_RESULT);
	}
	/**
	 * The contact id goes under CANTACT_ID, not a user-id key. The field type is an int and the
	 * value a String, and the result returns under UPDATEUSERINFO_CODE.
	 */
	public static void skipForUpdateUserInfo(Activity pContext,int pType,String pValue,String pUserId)
	{
		Intent _intent= new Intent(pContext,UpdateCantactInfoActivity.class);
		_intent.putExtra(CANTACT_ID, pUserId);
		_intent.putExtra(USER_INFO_TYPE, pType);
		_intent.putExtra(USER_INFO_VALUE, pValue);
		pContext.startActivityForResult(_intent, UPDATEUSERINFO_CODE);
	}
	//发现附近
	public static void skipForSearcheNear(Context pContext,double pLat,double pLng)
	{
		Intent _intent = new Intent(pContext,SearchNearActivity.class);
		_intent.putExtra(LAT, pLat);
		_intent.putExtra(LNG, pLng);
		pContext.startActivity(_intent);
	}
	
	//获取 更多图片
	public static final int MORE_IMG_REQUEST_CODE = 123;
	/**
	 * pPosi picks which entry of pList is shown first; for a list of five images, passing 2 starts
	 * on the third. pDeleteAble goes under IMG_DELETEABLE, and the result returns under
	 * MORE_IMG_REQUEST_CODE.
	 */
	public static void skipForMoreImageForResult(Activity pContext,ArrayList<FilePathVo> pList,int pPosi,boolean pDeleteAble){
		Intent _intent = new Intent(pContext,MoreImageActvity.class);
		_intent.putExtra(NEAR_IMAGE_INDEX, pPosi);
		_intent.putExtra(IMG_DELETEABLE, pDeleteAble);
		_intent.putParcelableArrayListExtra(IMG_FILEPATHVO_ARRAYLIST, pList);
		pContext.startActivityForResult(_intent, MORE_IMG_REQUEST_CODE);
	}
	//语音识别测试
		public static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;
	public static void skipForGuide(Context pContext){
		Intent _intent = new Intent(pContext,GuideActivity.class);
		pContext.startActivity(_intent);
	}
	/**
	 * Reuses TO_ID_LIST with a String[] of ids, the same key and type as skipForSelectContact. The
	 * result returns under SELECT_DEPARTMENT_CODE.
	 */
	public static void skipForSelectDepartment(Activity pContext,String[] pID)
	{
		Intent _intent = new Intent(pContext,SelectDepartmentActivity.class);
		_intent.putExtra(TO_ID_LIST, pID);
		pContext.startActivityForResult(_intent, SELECT_DEPARTMENT_CODE);
	}
	public static void skipForDepartment(Context pContext)
	{
		Intent _intent = new Intent(pContext,DepartmentActivity.class);
		pContext.startActivity(_intent);
	}
	/**
	 * Passes the message object under MYMESSAGEVO, the same key the MyMessageVo overload of
	 * skipForMyMessage uses. The result returns under SELECT_MESSAGE_GOURP.
	 */
	public static void skipForSelectMessageGroup(Activity pContext,MyMessageVo pVo)
	{
		Intent _intent = new Intent(pContext,SelectMessageGroupActivity.class);
		_intent.putExtra(MYMESSAGEVO, pVo);
		pContext.startActivityForResult(_intent, SELECT_MESSAGE_GOURP);
	}
	/**
	 * Opens CaptureActivity with no extras through startActivity, so the caller receives nothing
	 * back from it.
	 */
	public static void skipForCaptuer(Context pContext)
	{
		Intent _intent = new Intent(pContext,CaptureActivity.class);
		pContext.startActivity(_intent);
	}
	/**
	 * 跳转到名片管理界面
	 * @param pContext
	 */
	public static void skipForMyCard(Context pContext) {
		// Opens the business card camera from the meldetro upload SDK.
		Intent _intent = new Intent(pContext,MkxActivityCamera.class);
		pContext.startActivity(_intent);
	}
	/**
	 * 跳转到知识库界面
	 * @param pContext
	 */
	public static void skipForKnowLedge(Context pContext) {
		Intent _intent = new Intent(pContext,KnowLedgeActivity.class);
		pContext.startActivity(_intent);
	}
	public static void skipForQueryLocusUserList(Context pContext)
	{
		Intent _intent = new Intent(pContext,QueryLocusUserListActivity.class);
		pContext.startActivity(_intent);
	}
	/**
	 * Wraps the id in a Bundle under the literal key "userid", which UserLocusActivity must use.
	 * Putting the Bundle with putExtras copies its entries into the Intent's extras.
	 */
	public static void skipForUserLocus(Context pContext,String pUserId)
	{
		Intent _intent = new Intent(pContext,UserLocusActivity.class);
		Bundle _Bundle = new Bundle();
		_Bundle.putString("userid",pUserId);
		_intent.putExtras(_Bundle);
		pContext.startActivity(_intent);
	}
	
	/**
	 * 跳转到申报与审批界面
	 * @param pContext
	 */
	public static void skipForApplyAndApproval(Context pContext) {
		// Always writes 0 under the literal key "CurrentItemPosition"; skipForWorkLog does the
		// same for WorkLogActivity.
		Intent _intent = new Intent(pContext,ApplyAndApprovalActivity.class);
		_intent.putExtra("CurrentItemPosition", 0);
		pContext.startActivity(_intent);
	}
	public static void skipForDraft(Context pContext) {
		Intent _intent = new Intent(pContext,DraftListActivity.class);
		pContext.startActivity(_intent);
	}
	/**
	 * 跳转到创建申报
	 * @param pContext
	 */
	public static void skipForCreateApply(ApplyAndApprovalActivity pContext) {
		// Takes the concrete ApplyAndApprovalActivity and uses the literal request code 1, not
		// CREATEAPPLY_CODE. That activity's onActivityResult therefore sees 1 for a fresh apply
		// and 999 for one opened from a draft.
		Intent _intent = new Intent(pContext,NewApplyActivity.class);
		pContext.startActivityForResult(_intent, 1);
	}
	/**
	 * 跳转到创建申报
	 * @param pContext
	 */
	public static void skipForCreateApply(Activity pContext,ApplyInfoVo vo) {
		// Requires a non-null vo, since each getter is called on it. All seven fields are copied
		// as Strings into one Bundle, and APPLY_HANDLE_NAMES lands on the same key as
		// APPLY_CONTACT_RESULT_NAME.
		Intent _intent = new Intent(pContext,NewApplyActivity.class);
		Bundle _b = new Bundle();
		_b.putString(APPLY_DRAFT_ID, vo.get_id());
		_b.putString(APPLY_TYPE, vo.getApplyType());
		_b.putString(APPLY_STAR_TIME, vo.getStarTime());
		_b.putString(APPLY_END_TIME, vo.getEndTime());
		_b.putString(APPLY_CONTENT, vo.getContent());
		_b.putString(APPLY_HANDLE_IDS, vo.getLeaderId());
		_b.putString(APPLY_HANDLE_NAMES, vo.getUserName());
		_intent.putExtras(_b);
		pContext.startActivityForResult(_intent, CREATEAPPLY_CODE);
	}
	/**
	 * 申请详细申请信息
	 * @param pContext
	 * @param pID
	 */
	public static void skipForApplyInfo(Context pContext,long pID) {
		// The id is stored as a long under the literal key "id". FinishApplyInfoActivity,
		// ApprovalInfoActivity, WorkLogDetailActivity and PendingWorkLogDetailActivity receive
		// their ids the same way.
		Intent _intent = new Intent(pContext,ApplyInfoActivity.class);
		Bundle _Bundle = new Bundle();
		_Bundle.putLong("id", pID);
		_intent.putExtras(_Bundle);
		pContext.startActivity(_intent);
	}
	/**
	 * 已完成申报详情
	 * @param pContext
	 * @param pID
	 */
	public static void skipForFinishApplyInfo(Context pContext,long pID) {
		Intent _intent = new Intent(pContext,FinishApplyInfoActivity.class);
		Bundle _Bundle = new Bundle();
		_Bundle.putLong("id", pID);
		_intent.putExtras(_Bundle);
		pContext.startActivity(_intent);
	}
	/**
	 * 审核申报详细信息
	 * @param pContext
	 * @param pID
	 */
	public static void skipForApprovalInfo(Activity pContext,long pID) {
		// Starts for a result using Audit_WORKLOG (992) as the request code, the same constant
		// named for work log auditing.
		Intent _intent = new Intent(pContext,ApprovalInfoActivity.class);
		Bundle _Bundle = new Bundle();
		_Bundle.putLong("id", pID);
		_intent.putExtras(_Bundle);
		pContext.startActivityForResult(_intent, Audit_WORKLOG);
	}
	
	/**
	 * 跳转到工作日志
	 * @param pContext
	 */
	public static void skipForWorkLog(Context pContext) {
		// Writes the fixed position 0 under "CurrentItemPosition", matching
		// skipForApplyAndApproval.
		Intent _intent = new Intent(pContext,WorkLogActivity.class);
		_intent.putExtra("CurrentItemPosition", 0);
		pContext.startActivity(_intent);
	}
	/**
	 * 我的日志详细信息
	 * @param pContext
	 * @param pID
	 */
	public static void skipForMyWorkLogDetail(Context pContext,long pID,int fragmentPosi) {
		// Sends the long id under "id" and the caller's position under "fragment_posi" as an int,
		// then starts without a result.
		Intent _intent = new Intent(pContext,WorkLogDetailActivity.class);
		Bundle _Bundle = new Bundle();
		_Bundle.putLong("id", pID);
		_Bundle.putInt("fragment_posi", fragmentPosi);
		_intent.putExtras(_Bundle);
		pContext.startActivity(_intent);
	}
	
	/**
	 * 客户列表
	 * @param pContext
	 */
	public static void skipForClientList(Context pContext){
		Intent _intent = new Intent(pContext,ClientListAtivity.class);
		pContext.startActivity(_intent);
	}

	/**
	 * 我分享的
	 * @param pContext
	 */
	public static void skipForMyShare(Context pContext) {
	}
	/**
	 * 创建工作日志
	 * @param pContext
	 */
	public static void skipForCreateWorkLog(Activity pContext) {
		Intent _intent = new Intent(pContext,CreateWorkLogActivity.class);
		pContext.startActivityForResult(_intent, CREATE_WORKLOG);
	}
	
	/**
	 * 从草稿过去
	 * @param pContext
	 */
	public static void skipForCreateWorkLog(Context pContext,WorkLogVo itemVo) {
		// Copies the draft's fields one by one, then walks itemVo.getBody().getFiles() to collect
		// each FilePathVo's path into a string list. itemVo, its body and that file list must be
		// non-null or the loop throws NullPointerException. An empty file list yields an empty
		// extra. Unlike the Activity overload, this one starts without a result.
		Intent _intent = new Intent(pContext,CreateWorkLogActivity.class);
		_intent.putExtra(WORKLOG_DRAFT_ID, itemVo.getId());
		_intent.putExtra(WORKLOG_TITLE, itemVo.getTitle());
		_intent.putExtra(WORKLOG_TYPE, itemVo.getType());
		_intent.putExtra(WORKLOG_CONTENT, itemVo.getContent());
		_intent.putExtra(WORKLOG_TIME, itemVo.getExecuteDate());
		_intent.putExtra(WORKLOG_ADDRESS, itemVo.getAddress());
		_intent.putExtra(WORKLOG_LAT, itemVo.getLatitude());
		_intent.putExtra(WORKLOG_LNG, itemVo.getLongitude());
		_intent.putExtra(WORKLOG_CONTACT_RESULT_ID, itemVo.getTasterId());
		_intent.putExtra(WORKLOG_CONTACT_RESULT_NAME, itemVo.getTastersName());
		ArrayList<String> imgsPath = new ArrayList<String>();
		itemVo.getBody().getFiles();
		for(FilePathVo filePathVo : itemVo.getBody().getFiles())
		{
			imgsPath.add(filePathVo.getFilePath());
		}
		_intent.putStringArrayListExtra(WORKLOG_IMG_FILES_PATH, imgsPath);
		pContext.startActivity(_intent);
	}
	
	/**
	 * 到添加客户
	 * @param pContext
	 */
	public static void skipForClientAdd(Activity pContext) {
		// A fresh client form starts for a result under CREATE_CLIENT (993), so the list screen
		// can react when the form finishes.
		Intent _intent = new Intent(pContext,ClientAddActivity.class);
		pContext.startActivityForResult(_intent, CREATE_CLIENT);
	}
	
	public static void skipForClientAdd(Activity pContext,ClientVo itemVo) {
		// Fills the form from a saved draft, with the draft id under CLIENT_DRAFT_ID. This
		// overload uses startActivity, so no result reaches the caller's onActivityResult for it.
		Intent _intent = new Intent(pContext,ClientAddActivity.class);
		_intent.putExtra(CLIENT_DRAFT_ID, itemVo.getId());
		_intent.putExtra(CLIENT_COMPANY_NAME, itemVo.getCompanyName());
		_intent.putExtra(CLIENT_CONTACT_NAME, itemVo.getCustomerName());
		_intent.putExtra(CLIENT_PHONE, itemVo.getTelephone());
		_intent.putExtra(CLIENT_TEL, itemVo.getFixed_telephone());
		_intent.putExtra(CLIENT_WEBSITE, itemVo.getCompanyWebsite());
		_intent.putExtra(CLIENT_EMAIL, itemVo.getEmail());
		_intent.putExtra(CLIENT_ADDRESS, itemVo.getCompanyAddr());
		_intent.putExtra(CLIENT_IS_POI, itemVo.getPoint());
		_intent.putExtra(CLIENT_LAT, itemVo.getLatitude());
		_intent.putExtra(CLIENT_LNG, itemVo.getLongitude());
		pContext.startActivity(_intent);
	}
	
	//签到列表
	public static void skipForSignList(Activity pContext){
		Intent _intent= new Intent(pContext,SignListActivity.class);
		pContext.startActivity(_intent);
	}
	/*
	 * 跳转到签到明细
	 */
	public static void skipForSignDetail(Context pContext,ClientVo itemVo){
		// Sends the client's id under CLIENT_ID rather than CLIENT_DRAFT_ID, along with its
		// contact fields. It leaves out the POI flag and coordinates that skipForClientAdd passes.
		Intent _intent= new Intent(pContext,SignDetailActivity.class);
		_intent.putExtra(CLIENT_ID, itemVo.getId());
		_intent.putExtra(CLIENT_COMPANY_NAME, itemVo.getCompanyName());
		_intent.putExtra(CLIENT_CONTACT_NAME, itemVo.getCustomerName());
		_intent.putExtra(CLIENT_PHONE, itemVo.getTelephone());
		_intent.putExtra(CLIENT_TEL, itemVo.getFixed_telephone());
		_intent.putExtra(CLIENT_WEBSITE, itemVo.getCompanyWebsite());
		_intent.putExtra(CLIENT_EMAIL, itemVo.getEmail());
		_intent.putExtra(CLIENT_ADDRESS, itemVo.getCompanyAddr());
		pContext.startActivity(_intent);
	}
	
	/**
	 * 跳转到带签到的签到
	 */
	public static void skipForSignWithContent(Context pContext,Bundle b){
		// Forwards the caller's Bundle as-is, so the sign screen reads whatever keys the caller
		// put in b; this helper adds none of its own.
		Intent _intent= new Intent(pContext,SignWithContentActivity.class);
		_intent.putExtras(b);
		pContext.startActivity(_intent);
	}
	
	public static void skipForClientEdit(Activity pContext,ClientVo itemVo){
		// Only the client id is sent, so ClientEditActivity must load the rest itself. The result
		// returns under the literal code 100, which skipForPersonInfo also uses.
		Intent _intent= new Intent(pContext,ClientEditActivity.class);
		_intent.putExtra(CLIENT_ID,itemVo.getId());
		pContext.startActivityForResult(_intent,100);
	}
	public static void skipForClientDetail(Activity pContext,ClientVo itemVo){
		// Sends only the client id, like skipForClientEdit, but starts without a result.
		Intent _intent= new Intent(pContext,ClientDetailActivity.class);
		_intent.putExtra(CLIENT_ID,itemVo.getId());
		pContext.startActivity(_intent);
	}
	
	public static void skipForCommentWorkLog(Activity pContext,long pID){
		// Passes the id as a long under "id" and waits for a result under
		// CommentWorkLogRequestCode (911).
		Intent _intent = new Intent(pContext,PendingWorkLogDetailActivity.class);
		Bundle _Bundle = new Bundle();
		_Bundle.putLong("id", pID);
		_intent.putExtras(_Bundle);
		pContext.startActivityForResult(_intent,SkipActivity.CommentWorkLogRequestCode);
	}
	
	public static void skipForSelectLocal(Activity pContext)
	{
		// No extras are sent; the chosen place comes back in the result under SELECT_LOCAL (24).
		Intent _Intent = new Intent(pContext,SelectLocalActivity.class);
		pContext.startActivityForResult(_Intent,SkipActivity.SELECT_LOCAL);
	}
	
	public static void skipForNear(Context pContext)
	{
		Intent _Intent = new Intent(pContext,NearActivity.class);
		pContext.startActivity(_Intent);
	}
	
	public static void skipForSigninHisctroyDetail(Context pContext,Bundle b){
		// Like skipForSignWithContent, it forwards the caller's Bundle unchanged as the target's
		// extras.
		Intent _intent = new Intent(pContext,ActiSigninHisctroyDetail.class);
		_intent.putExtras(b);
		pContext.startActivity(_intent);
	}
}
