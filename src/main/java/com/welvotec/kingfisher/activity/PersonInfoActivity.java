/*
 * Shows the signed-in user's profile from the application's shared UserVo, lets the user edit
 * single fields in UpdateUserInfoActivity, and replaces the avatar from the gallery or camera.
 * onCreate builds the views, fills them, prepares the avatar menu and listens for preference
 * changes that trigger a repaint. A new avatar is scaled on the UI thread, compressed on a worker
 * thread, then handed back through compressImgHandler to be uploaded and saved locally.
 * uploadBackCall then swaps the temporary image name for the server's, and leaving the screen
 * copies the user's name, mobile and avatar into the local contact database and broadcasts
 * UPDATE_CANTACT_DB_ACTION.
 */
package com.welvotec.kingfisher.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.welvotec.kingfisher.Global;
import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.db.CantactInfoDB;
import com.welvotec.kingfisher.http.UpdateUserHttp;
import com.welvotec.kingfisher.http.UploadFileHttp;
import com.welvotec.kingfisher.http.UserInfoHttp;
import com.welvotec.kingfisher.my.addresslist.CantactInfoVo;
import com.welvotec.kingfisher.util.BitmapCache;
import com.welvotec.kingfisher.util.KeepFile;
import com.welvotec.kingfisher.util.image.ImageCacheManager;
import com.welvotec.kingfisher.vo.UserVo;
import com.welvotec.kingfisher.weiget.MyProgressDialog;
import com.welvotec.kingfisher.weiget.RoundNetworkImageView;
import com.briroro.basic.picture.ImageAdjust;

import java.io.ByteArrayOutputStream;

public class PersonInfoActivity extends MyBaseActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{

	private LinearLayout ll_header;

	private LinearLayout ll_name;

	private LinearLayout ll_account;

	private LinearLayout ll_twocode;

	private LinearLayout ll_sex;

	private LinearLayout ll_area;

	private LinearLayout ll_company;

	private LinearLayout ll_department;

	private LinearLayout ll_email;

	private LinearLayout ll_phone;

	private LinearLayout ll_weibo;

	private LinearLayout ll_weixin;

	private LinearLayout ll_qq;

	private TextView tv_name;

	private TextView tv_account;

	private TextView tv_twocode;

	private TextView tv_sex;

	private TextView tv_area;

	private TextView tv_company;

	private TextView tv_company_code;

	private TextView tv_department;

	private TextView tv_email;

	private TextView tv_phone;

	private TextView tv_weibo;

	private TextView tv_weixin;

	private TextView tv_qq;
	private PopupWindow popupWindow;

	private RoundNetworkImageView iv_header;

	/**
	 * Request codes for the gallery and camera pickers; they sit outside 1..8, which
	 * skipForUpdateUserInfo uses as request codes, so onActivityResult can tell the replies apart.
	 */
	private static final int IMAGE_RESULT = 101;

	private static final int CAMERA_RESULT = 102;
	/**
	 * Uploads the compressed avatar; its result comes back through uploadBackCall, attached in
	 * init.
	 */
	private UploadFileHttp uFileData;
	private MyProgressDialog proressDialog;
	/**
	 * Fetches user info when operate runs; replies arrive on updateUserHandler, attached in init.
	 */
	private UserInfoHttp userInfoHttp;
	/**
	 * Receives user-info replies: what 1 shows a success toast and repaints from the application's
	 * UserVo, what 2 only shows a failure toast, and other codes are ignored.
	 */
	Handler updateUserHandler = new Handler()
	{

		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
			{
				Toast.makeText(getApplicationContext(),
						R.string.str_update_useriofo, Toast.LENGTH_LONG)
						.show();
				setValue();
				break;
			}
			case 2:
				Toast.makeText(getApplicationContext(),
						R.string.str_update_useriofo_not_ok, Toast.LENGTH_LONG)
						.show();
				break;

			default:
				break;
			}
		}

	};

	/**
	 * findView must run before setListener and setValue, which use the looked-up views, and
	 * showChooseHeader must run before any header tap, because ll_listener shows the popupWindow
	 * it creates.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pserson_info_view);
		setTitle();
		init();
		findView();
		setListener();
		setValue();
		showChooseHeader();
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		prefs.registerOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Any key change repaints every field from the application's UserVo, whichever preference
	 * changed; the body matches setValue.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
	{
		UserVo userVo = ((KingfisherApplication) getApplication()).getUserVo();
		tv_name.setText(userVo.getName());
		tv_account.setText(userVo.getAccount());
		tv_company.setText(userVo.getCompanyName());
		tv_company_code.setText(userVo.getCompanyCode());
		tv_email.setText(userVo.getEmail());
		tv_department.setText(userVo.getDepartmentName());
		tv_phone.setText(userVo.getMobileNumber());
		tv_weibo.setText(userVo.getBlog());
		tv_qq.setText(userVo.getQq());
		tv_weixin.setText(userVo.getWeixin());
		// Any sex value other than exactly "MAN", including null, is shown as the woman label.
		if ("MAN".equals(userVo.getSex()))
			tv_sex.setText(R.string.str_sex_man);
		else
			tv_sex.setText(R.string.str_sex_woman);

		// The avatar is only reloaded when a non-empty image name exists, so the view keeps its
		// last image otherwise.
		if (userVo.getHeaderImageName() != null
				&& !userVo.getHeaderImageName().equals(""))
		{
			iv_header
					.setImageUrl(
							ImageCacheManager.getInstance().splicePhotoURL(
									userVo.getHeaderImageName()),
							ImageCacheManager.getInstance().getImageLoader());
		}
	}

	private void init()
	{
		uFileData = new UploadFileHttp(this);
		uFileData.setUploadBackCall(uploadBackCall);
		userInfoHttp = new UserInfoHttp(this);
		userInfoHttp.setHandler(updateUserHandler);
	}

	@Override
	protected void operate()
	{
		super.operate();
		userInfoHttp.getUserInfo();
	}

	private void setTitle()
	{
		setViewTitle();
		setTiTleText(R.string.str_person_info);
		setBackImage(R.drawable.back);
		setOperaterImage(R.drawable.refresh);
	}

	/**
	 * Copies the current user's name, mobile, stored image name and looked-up department id into
	 * the contact row for this user id, saves it, then broadcasts so listeners reload contacts
	 * before the activity closes.
	 */
	@Override
	protected void back()
	{
        KingfisherApplication kapp=(KingfisherApplication)getApplication();
        UserVo userVo=kapp.getUserVo();
        CantactInfoDB ciDB=new CantactInfoDB(this);
        long departmentId=ciDB.findDepartmentIdromUserId(userVo.getId()+"");
        // The contact row is looked up by the user id turned into a string, the same key used for
        // the department lookup above.
        CantactInfoVo cantactInfoVo=ciDB.findItemFromUserId(userVo.getId()+"");
        cantactInfoVo.setLinkname(userVo.getName());
        cantactInfoVo.setMobile(userVo.getMobileNumber());
        cantactInfoVo.setHeadPath(userVo.getHeaderImageName());
        cantactInfoVo.setDepartmentid(departmentId);
        ciDB.update(cantactInfoVo);

		sendBroadcast(new Intent(Global.UPDATE_CANTACT_DB_ACTION));

		finish();
	}
    /**
     * Does the same save as back(), but stores the avatar as a fixed header directory path plus
     * the image name and also writes the user's company id.
     */
    @Override
    public void onBackPressed() {
        KingfisherApplication kapp=(KingfisherApplication)getApplication();
        UserVo userVo=kapp.getUserVo();
        CantactInfoDB ciDB=new CantactInfoDB(this);
        long departmentId=ciDB.findDepartmentIdromUserId(userVo.getId()+"");
        CantactInfoVo cantactInfoVo=ciDB.findItemFromUserId(userVo.getId()+"");
        cantactInfoVo.setLinkname(userVo.getName());
        cantactInfoVo.setMobile(userVo.getMobileNumber());
        cantactInfoVo.setHeadPath("/storage/emulated/0/kingfisher/header/"+userVo.getHeaderImageName());
        cantactInfoVo.setDepartmentid(departmentId);
        cantactInfoVo.setForcompanyid(userVo.getCompanyId());
        ciDB.update(cantactInfoVo);

        sendBroadcast(new Intent(Global.UPDATE_CANTACT_DB_ACTION));
        finish();
    }

	private void findView()
	{
		ll_header = (LinearLayout) findViewById(R.id.ll_person_info_header);
		ll_name = (LinearLayout) findViewById(R.id.ll_person_info_name);
		ll_account = (LinearLayout) findViewById(R.id.ll_person_info_account);
		ll_twocode = (LinearLayout) findViewById(R.id.ll_person_info_twocode);
		ll_sex = (LinearLayout) findViewById(R.id.ll_person_info_sex);
		ll_area = (LinearLayout) findViewById(R.id.ll_person_info_area);
		ll_company = (LinearLayout) findViewById(R.id.ll_person_info_company);
		ll_department = (LinearLayout) findViewById(R.id.ll_person_info_department);
		ll_email = (LinearLayout) findViewById(R.id.ll_person_info_email);
		ll_phone = (LinearLayout) findViewById(R.id.ll_person_info_phone);
		ll_weibo = (LinearLayout) findViewById(R.id.ll_person_info_weibo);
		ll_weixin = (LinearLayout) findViewById(R.id.ll_person_info_weixin);
		ll_qq = (LinearLayout) findViewById(R.id.ll_person_info_qq);

		tv_name = (TextView) findViewById(R.id.tv_person_info_name);
		tv_account = (TextView) findViewById(R.id.tv_person_info_account);
		tv_twocode = (TextView) findViewById(R.id.tv_person_info_twocode);
		tv_sex = (TextView) findViewById(R.id.tv_person_info_sex);
		tv_area = (TextView) findViewById(R.id.tv_person_info_area);
		tv_company = (TextView) findViewById(R.id.tv_person_info_company);
		tv_company_code = (TextView) findViewById(R.id.tv_person_info_company_code);
		tv_department = (TextView) findViewById(R.id.tv_person_info_department);
		tv_email = (TextView) findViewById(R.id.tv_person_info_email);
		tv_phone = (TextView) findViewById(R.id.tv_person_info_phone);
		tv_weibo = (TextView) findViewById(R.id.tv_person_info_weibo);
		tv_weixin = (TextView) findViewById(R.id.tv_person_info_wexin);
		tv_qq = (TextView) findViewById(R.id.tv_person_info_qq);
		iv_header = (RoundNetworkImageView) findViewById(R.id.iv_person_info_header);
	}

	/**
	 * Copies the application's UserVo into the text views; it is called from onCreate, after a
	 * successful info reply, and after any field-edit result.
	 */
	private void setValue()
	{
		UserVo userVo = ((KingfisherApplication) getApplication()).getUserVo();
		tv_name.setText(userVo.getName());
		tv_account.setText(userVo.getAccount());
		tv_company.setText(userVo.getCompanyName());
		tv_company_code.setText(userVo.getCompanyCode());
		tv_email.setText(userVo.getEmail());
		tv_department.setText(userVo.getDepartmentName());
		tv_phone.setText(userVo.getMobileNumber());
		tv_weibo.setText(userVo.getBlog());
		tv_qq.setText(userVo.getQq());
		tv_weixin.setText(userVo.getWeixin());
		if ("MAN".equals(userVo.getSex()))
			tv_sex.setText(R.string.str_sex_man);
		else
			tv_sex.setText(R.string.str_sex_woman);

		if (userVo.getHeaderImageName() != null
				&& !userVo.getHeaderImageName().equals(""))
		{
			iv_header
					.setImageUrl(
							ImageCacheManager.getInstance().splicePhotoURL(
									userVo.getHeaderImageName()),
							ImageCacheManager.getInstance().getImageLoader());
		}

	}

	private View.OnClickListener btn_listener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.btn_back:
			{
				finish();
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Every row uses ll_listener, which tells them apart by view id.
	 */
	private void setListener()
	{
		ll_header.setOnClickListener(ll_listener);
		ll_name.setOnClickListener(ll_listener);
		ll_account.setOnClickListener(ll_listener);
		ll_twocode.setOnClickListener(ll_listener);
		ll_sex.setOnClickListener(ll_listener);
		ll_area.setOnClickListener(ll_listener);
		ll_company.setOnClickListener(ll_listener);
		ll_department.setOnClickListener(ll_listener);
		ll_email.setOnClickListener(ll_listener);
		ll_phone.setOnClickListener(ll_listener);
		ll_weibo.setOnClickListener(ll_listener);
		ll_weixin.setOnClickListener(ll_listener);
		ll_qq.setOnClickListener(ll_listener);
	}

	/**
	 * Most rows open the editor with a type number that also becomes the request code: 1 name, 3
	 * email, 4 phone, 5 weibo, 6 qq, 7 sex, 8 weixin; account, two-code, area, company and
	 * department taps do nothing.
	 */
	private View.OnClickListener ll_listener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.ll_person_info_header:
			{
				// Shows the avatar menu pinned to the bottom of the window.
				popupWindow.showAtLocation(ll_header, Gravity.BOTTOM, 0, 0);
				break;
			}
			case R.id.ll_person_info_name:
			{
				// Passes the text currently shown, so the editor starts from the displayed value.
				skipForUpdateUserInfo(1, tv_name.getText().toString());
				break;
			}
			case R.id.ll_person_info_account:
			{
				break;
			}
			case R.id.ll_person_info_twocode:
			{
				break;
			}
			case R.id.ll_person_info_sex:
			{
				skipForUpdateUserInfo(7, tv_sex.getText().toString());
				break;
			}
			case R.id.ll_person_info_area:
			{
				break;
			}
			case R.id.ll_person_info_company:
			{
				break;
			}
			case R.id.ll_person_info_department:
			{
				break;
			}
			case R.id.ll_person_info_email:
			{
				skipForUpdateUserInfo(3, tv_email.getText().toString());
				break;
			}
			case R.id.ll_person_info_phone:
			{
				skipForUpdateUserInfo(4, tv_phone.getText().toString());
				break;
			}
			case R.id.ll_person_info_weibo:
			{
				skipForUpdateUserInfo(5, tv_weibo.getText().toString());
				break;
			}
			case R.id.ll_person_info_weixin:
			{
				skipForUpdateUserInfo(8, tv_weixin.getText().toString());
				break;
			}
			case R.id.ll_person_info_qq:
			{
				skipForUpdateUserInfo(6, tv_qq.getText().toString());
				break;
			}
			default:
				break;
			}

		}
	};

	// 上传图片并压缩
	private Handler compressImgHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Message 1 is always sent before the worker thread starts, so on the same looper the
			// dialog exists before message 0 dismisses it.
			switch (msg.what)
			{
			case 0:
			{
				UserVo userVo = ((KingfisherApplication) getApplication())
						.getUserVo();
				proressDialog.dismiss();
				// Gives the upload a temporary unique name from the user id and the current
				// millisecond, e.g. id 42 at 123456 gives "42_123456"; uploadBackCall later
				// replaces it with the server's name.
				userVo.setHeaderImageName(userVo.getId() + "_" + System.currentTimeMillis());
				// The worker thread in uploadFile puts the compressed bytes into msg.obj.
				ByteArrayOutputStream outputStream = (ByteArrayOutputStream) msg.obj;
				byte[] buffer = outputStream.toByteArray();
				// Integer division rounds down, so a 1500-byte image logs as 1kb.
				System.out.println("uploadFile = "+buffer.length/1024+"kb");
				// postfix, when set, is added only to the uploaded form file's name; the local
				// file and the UserVo keep the bare name.
				uFileData.uploadFile(
						userVo.getToken(),
						"headsculpture",
						uFileData.addFormFile(
								 userVo.getHeaderImageName()+(postfix == null ? "" : postfix),
								buffer));
				//保存图片
				KeepFile keepFile=new KeepFile();
				// The local copy is written under the temporary name, which the upload callback
				// renames once the server answers.
				keepFile.keepHeaderImage(userVo.getHeaderImageName(), buffer);
				KingfisherApplication kfApp=(KingfisherApplication)getApplication();
				
				kfApp.setUserVo(userVo);
				setResult(RESULT_OK);
				
				break;
			}
			case 1:
			{

				// Created fresh for each upload and not cancelable, so the user waits until
				// compression finishes.
				proressDialog = new MyProgressDialog(
						PersonInfoActivity.this);
				proressDialog.setCancelable(false);
				proressDialog.show();
				proressDialog.setMessage(getString(R.string.str_upload));
				proressDialog.startRotate();
				break;
			}
			default:

				break;
			}

		}

	};
	/**
	 * Optional extension appended to the uploaded file name; null means none is added.
	 */
	String postfix;
	
	/**
	 * Runs after an upload: an empty or null server name leaves everything untouched; otherwise
	 * the server name replaces both image fields, the local file is renamed from the temporary
	 * name, the server record is updated, and the contact row is written.
	 */
	private UploadFileHttp.UploadBackCall uploadBackCall = new UploadFileHttp.UploadBackCall()
	{

		@Override
		public void sueccssResult(String head, int x)
		{
			if(head==null||head.equals(""))
			{
				return ;
			}				

			KingfisherApplication kapp=(KingfisherApplication)getApplication();
			UserVo userVo=kapp.getUserVo(); 
			userVo.setImage(head);
			// Keep the temporary name before overwriting it, because the rename needs both old and
			// new names.
			String imageName=userVo.getHeaderImageName();
			userVo.setHeaderImageName(userVo.getImage());
			KingfisherApplication.setUserVo(userVo);
   
         KeepFile.renameHeaderImage(imageName, userVo.getHeaderImageName(), true);
			UpdateUserHttp uud=new UpdateUserHttp(PersonInfoActivity.this);
			uud.update(userVo.getToken(),"image", userVo.getImage());
			
			//设置本地头像的图片名
			CantactInfoDB ciDB=new CantactInfoDB(PersonInfoActivity.this);
	        CantactInfoVo cantactInfoVo=ciDB.findItemFromUserId(userVo.getId()+"");
	        cantactInfoVo.setLinkname(userVo.getName());
	        cantactInfoVo.setMobile(userVo.getMobileNumber());
	        cantactInfoVo.setHeadPath(userVo.getHeaderImageName());
			// 保存
	        ciDB.insert(cantactInfoVo);
		}

	};

	/**
	 * Decodes in two passes: the first reads only the image bounds, the second decodes with a
	 * sample size computed from them, using limits 100 and 10000 here.
	 */
	private Bitmap getHeaderBit(String filePath)
	{
		Options options = new Options();
		options.inJustDecodeBounds = true;
		Bitmap bit = BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = ImageAdjust.computeSampleSize(options, 100,
				10000);
		options.inJustDecodeBounds = false;
		// If memory runs out, the bounds-only pass's result is returned, which is null because
		// decodeFile returns no bitmap when inJustDecodeBounds is set.
		try
		{
			bit = BitmapFactory.decodeFile(filePath, options);

		} catch (OutOfMemoryError e)
		{
			e.printStackTrace();
		}
		return bit;

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The popup is dismissed so a showing window is not left attached to a destroyed activity.
		if (popupWindow.isShowing())
		{
			popupWindow.dismiss();
		}
	}

	/**
	 * The field type is sent both as an extra and as the request code, so onActivityResult cases
	 * 1..8 catch the editor's reply and repaint.
	 */
	private void skipForUpdateUserInfo(int type, String value)
	{
		Intent intent = new Intent(this, UpdateUserInfoActivity.class);
		intent.putExtra("user_info_type", type);
		intent.putExtra("user_info_value", value);
		startActivityForResult(intent, type);
	}

	/**
	 * Builds the avatar menu once; the same PopupWindow is reused on every header tap.
	 */
	private void showChooseHeader()
	{
		View view = LayoutInflater.from(this).inflate(
				R.layout.change_header_menu_view, null);
		Button btn_camera = (Button) view.findViewById(R.id.btn_menu_camera);
		Button btn_choose_image = (Button) view
				.findViewById(R.id.btn_menu_choose_image);
		Button btn_cancle = (Button) view.findViewById(R.id.btn_menu_cancle);

		btn_camera.setOnClickListener(menu_listener);
		btn_choose_image.setOnClickListener(menu_listener);
		btn_cancle.setOnClickListener(menu_listener);

		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.popupWindow_show);

		// Lets a touch outside the menu close it.
		popupWindow.setOutsideTouchable(true);

	}

	/**
	 * Every button, cancel included, closes the popup after any picker has been started.
	 */
	public View.OnClickListener menu_listener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.btn_menu_camera:
			{
				skipCameraActivity();
				break;
			}
			case R.id.btn_menu_choose_image:
			{
				skipImageActivity();
				break;
			}
			default:
				break;
			}
			popupWindow.dismiss();
		}
	};

	private void skipImageActivity()
	{
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(intent, IMAGE_RESULT);

	}

	/**
	 * Without an output URI the camera returns its picture as a bitmap in the "data" extra, which
	 * onActivityResult reads first.
	 */
	private void skipCameraActivity()
	{
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CAMERA_RESULT);
	}

	/**
	 * Resolves a picked image URI to a file path in one of three ways: a document URI with an id
	 * is looked up in MediaStore by row id; otherwise the URI itself is queried; if that gives no
	 * cursor, the decoded URI path is matched against MediaStore's DATA column.
	 */
	private String getImagePath(Uri uri)
	{
		String filePath = "";
		// E.g. ".../document/image%3A42" yields the document id "image:42", so the media row id is
		// "42".
		if (isDocumentUri(uri.toString()) && getDocumentId(uri.toString()).indexOf(":") > 0)
		{
			String wholeID = getDocumentId(uri.toString());
			// The document id has the form "type:id", and the part after the colon is the media
			// row id. An id without one, or the ":" that getDocumentId returns when it finds no
			// slash, is read through the Uri itself below.
			String id = wholeID.split(":")[1];
			String[] column = { MediaStore.Images.Media.DATA };
			String sel = MediaStore.Images.Media._ID + "=?";
			Cursor cursor = getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, sel,
					new String[] { id }, null);
			int columnIndex = cursor.getColumnIndex(column[0]);
			if (cursor.moveToFirst())
			{
				filePath = cursor.getString(columnIndex);
			}
			cursor.close();
		} else
		{
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(uri, projection, null,
					null, null);
			if (cursor == null)
			{
				// A null cursor means the URI could not be queried directly, so its own path is
				// used as the file path.
				filePath = uri.getEncodedPath();
				if (filePath == null)
				{
					return filePath;
				} else
				{
					filePath = Uri.decode(filePath);
					ContentResolver cr = this.getContentResolver();
					StringBuffer buff1 = new StringBuffer();
					buff1.append("(").append(MediaStore.Images.ImageColumns.DATA)
							.append("=").append("?")
							.append(")");
					Cursor cur = cr.query(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[] { MediaStore.Images.ImageColumns._ID,
									MediaStore.Images.ImageColumns.DATA },
							buff1.toString(), new String[] { filePath }, null);
					int index = 0;
					int dataIdx = 0;
					// The loop keeps the last matching row; with no match the decoded URI path is
					// returned unchanged.
					for (cur.moveToFirst(); !cur.isAfterLast(); cur
							.moveToNext())
					{
						index = cur
								.getColumnIndex(MediaStore.Images.ImageColumns._ID);
						index = cur.getInt(index);
						dataIdx = cur
								.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
						filePath = cur.getString(dataIdx);
					}
					cur.close();
					if (index != 0)
					{
						Uri u = Uri
								.parse("content://media/external/images/media/"
										+ index);
					}
					return filePath;
				}
			} else
			{
				// This branch reads only the first row of the queried URI.
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				filePath = cursor.getString(column_index);
			}
		}

		return filePath;
	}

	/**
	 * Matches "document" anywhere in the URI text, not only in the path.
	 */
	private boolean isDocumentUri(String uri)
	{
		return uri.contains("document");
	}

	/**
	 * Returns the last path segment with an encoded colon restored; a null URI or one whose only
	 * slash is at index 0 or absent gives ":".
	 */
	private String getDocumentId(String uri)
	{
		if (uri == null)
		{
			return ":";
		} else
		{
			int start = uri.lastIndexOf("/");
			if (start <= 0)
			{
				return ":";
			} else
			{
				return uri.substring(start + 1).replace("%3A", ":");
			}

		}

	}

	/**
	 * Same two-pass decode as getHeaderBit but with limits 1024 and 1024 * 1024, used for picked
	 * gallery and camera images.
	 */
	private Bitmap getImageBit(String filePath)
	{
		Options options = new Options();
		options.inJustDecodeBounds = true;
		Bitmap bit = BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = ImageAdjust.computeSampleSize(options, 1024,
				1024 * 1024);
		options.inJustDecodeBounds = false;
		try
		{
			bit = BitmapFactory.decodeFile(filePath, options);

		} catch (OutOfMemoryError e)
		{
			e.printStackTrace();
		}
		return bit;

	}

	/**
	 * Turns a picked URI into an adjusted bitmap; any failure, a null path or an undecodable file
	 * gives null, which onActivityResult checks before showing or uploading.
	 */
	private Bitmap gianDataImageBitmap(Uri uri)
	{
	
		String path = getImagePath(uri);
		if(path==null)
		{
			return null;
		}
		Bitmap newBit = null;
		try
		{
			Bitmap bit = getImageBit(path);
			if (bit != null)
			{
				// The adjusted bitmap is separate from the source, which is recycled next to free
				// memory, so only the returned one may be used.
				newBit = ImageAdjust.imageSizeAdjust(bit, 100.00);
				if (bit != null)
				{
					bit.recycle();
				}
			}
		} catch (Exception e)
		{
		}
		return newBit;
	}

	/**
	 * Adjusts the camera's bitmap and recycles the one passed in, so callers must use only the
	 * returned bitmap; exceptions give null.
	 */
	private Bitmap gianDataImageBitmap(Bitmap bit)
	{
		Bitmap newBit = null;
		try
		{
			if (bit != null)
			{
				newBit = ImageAdjust.imageSizeAdjust(bit, 100.00);
				if (bit != null)
				{
					bit.recycle();
				}
			}
		} catch (Exception e)
		{
		}
		return newBit;
	}

	/**
	 * Shows the progress dialog first, then compresses on a new thread so the UI thread is not
	 * blocked, and posts the bytes back as message 0.
	 */
	private void uploadFile(final Bitmap bit, final Uri uri)
	{
		compressImgHandler.obtainMessage(1).sendToTarget();

		new Thread()
		{
			@Override
			public void run()
			{
				// 压缩图片
				ByteArrayOutputStream outputStream = BitmapCache
						.compressImage(bit);
				compressImgHandler.obtainMessage(0, outputStream)
						.sendToTarget();
			}
		}.start();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Cancelled pickers, a null intent or other non-OK results return before any work, and
		// also skip super.onActivityResult.
		if (resultCode != RESULT_OK)
		{
			return;
		}
		if(data!=null)
		{
			switch (requestCode)
			{

			case IMAGE_RESULT:
			{
				Uri uri = data.getData();
				if (uri != null)
				{
					Bitmap bit = gianDataImageBitmap(uri);
					if(bit!=null)
					{
						iv_header.setImageBitmap(bit);
						uploadFile(bit, uri);
					}

				}
				break;

			}
			case CAMERA_RESULT:
			{
				Uri uri = data.getData();
				Bundle bundle = data.getExtras();
				// The bitmap in the "data" extra is preferred; the URI is used only when the
				// extras exist but hold no bitmap, and with no extras nothing happens.
				if (bundle != null)
				{
					Bitmap bitmap = (Bitmap) bundle.get("data");
					if (bitmap != null)
					{
						try
						{
							Bitmap bit = gianDataImageBitmap(bitmap);
							iv_header.setImageBitmap(bit);
							uploadFile(bit, uri);
						} catch (Exception e)
						{

						}
					} else
					{
						if (uri != null)
						{
							Bitmap bit = gianDataImageBitmap(uri);
							if(bit!=null)
							{
								iv_header.setImageBitmap(bit);
								uploadFile(bit, uri);
							}
						} 
					}
				}

				break;
			}
			// Replies from UpdateUserInfoActivity; the screen is repainted from the application's
			// UserVo, which the editor is expected to have changed.
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			{
				setValue();
				break;
			}
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
		

	}



}
