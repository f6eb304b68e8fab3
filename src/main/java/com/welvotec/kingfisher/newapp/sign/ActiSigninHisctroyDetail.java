/*
 * Shows one sign-in/sign-out record passed in as intent extras: the user name, the two explanation
 * texts and two photo grids. onCreate opens the file-path database, then reads the extras. Each
 * comma-separated photo id becomes a FilePathVo that is stored in the database and kept in one of
 * two lists. It then finds the views and binds the texts plus one TaggingImageAdapter per list.
 * The extra keys read here match the ones SignDetailActivity puts in its Bundle.
 */
package com.welvotec.kingfisher.newapp.sign;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.activity.MyBaseActivity;
import com.welvotec.kingfisher.db.FilePathDB;
import com.welvotec.kingfisher.near.TaggingImageAdapter;
import com.welvotec.kingfisher.util.KeepFile;
import com.welvotec.kingfisher.util.ShowHint;
import com.welvotec.kingfisher.vo.FilePathVo;
import com.welvotec.kingfisher.weiget.MyImageGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

public class ActiSigninHisctroyDetail extends MyBaseActivity implements
		PullToRefreshBase.OnRefreshListener<ListView> {

	private MyImageGridView signInView;
	private MyImageGridView signOutView;
	private TaggingImageAdapter tImageAdapter;
	private TaggingImageAdapter tSignOutImageAdapter;
	private List<FilePathVo> signinPhotoList = new ArrayList<FilePathVo>();
	private List<FilePathVo> signoutPhotoList = new ArrayList<FilePathVo>();
	private TextView mTVSigninUser = null;
	private TextView mTVSigninContent = null;
	private TextView mTVSignoutContent = null;
	private String signinUser = "";
	private String signinFilesPath = "";
	private String signinContent = "";
	private String signoutFilesPath = "";
	private String signoutContent = "";
	public static final int REQUEST_SUCCESS = 1;
	public static final int REQUEST_FAIL = 2;
	public static final int UPDATE_VIEW = 3;

	private String fatherId;
	private FilePathDB filePathDB;
	private String[] signinFilesPathArr;
	private String[] signoutFilesPathArr;

	/**
	 * Must run before getBundle, which inserts every parsed photo entry through filePathDB.
	 */
	private void initDB() {

		filePathDB = new FilePathDB(getApplicationContext());
	}

	private void getBundle() {
		Bundle b = getIntent().getExtras();
		if (null != b) {
			signinUser = b.getString("user", "");
			signinContent = b.getString("signin_content", "");
			signinFilesPath = b.getString("signin_Files_path", "");
			fatherId = b.getString("father_id", "");

			// 签到
			try {
				// split(",") keeps inner empty pieces and drops trailing ones: "a,,b" gives three
				// pieces and the empty middle one is skipped below, so two photos are added; an
				// empty extra gives one empty piece and no photos.
				signinFilesPathArr = signinFilesPath.split(",");
				for (int i = 0; i < signinFilesPathArr.length; i++) {
					if (!"".equals(signinFilesPathArr[i])) {
						FilePathVo fVo = new FilePathVo();
						fVo.setFatherId(fatherId);
						fVo.setFileId(signinFilesPathArr[i]);
						fVo.setFileType("IMG");
						// The id doubles as the local file name, so id "a" maps to
						// KeepFile.imagePath() + "a.jpg"; every entry is tagged IMG and shares
						// fatherId.
						fVo.setFilePath(KeepFile.imagePath()
								+ signinFilesPathArr[i] + ".jpg");
						filePathDB.insert(fVo);
						signinPhotoList.add(fVo);
					}

				}
			} catch (Exception e) {
			}
			// 签退
			signoutContent = b.getString("sign_out_content", "");
			signoutFilesPath = b.getString("sign_out_Files_path", "");
			// As in the sign-in block, an exception ends the loop silently, keeping the entries
			// already inserted and added.
			try {
				signoutFilesPathArr = signoutFilesPath.split(",");
				for (int i = 0; i < signoutFilesPathArr.length; i++) {
					if (!"".equals(signoutFilesPathArr[i])) {
						FilePathVo fVo = new FilePathVo();
						fVo.setFatherId(fatherId);
						fVo.setFileId(signoutFilesPathArr[i]);
						fVo.setFileType("IMG");
						fVo.setFilePath(KeepFile.imagePath()
								+ signoutFilesPathArr[i] + ".jpg");
						filePathDB.insert(fVo);
						signoutPhotoList.add(fVo);
					}

				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.acti_signin_hisctroy_detail);
		initDB();
		// getBundle has to fill the lists before initView checks their sizes, and initView has to
		// find the views before setDataToView writes to them.
		getBundle();
		setTitleView();
		initView();
		setDataToView();
	}

	private void setTitleView() {
		setViewTitle();
		setTiTleText(R.string.str_sign_history_detail);
		setBackImage(R.drawable.back);
	}

	@Override
	protected void back() {
		super.back();
		ActiSigninHisctroyDetail.this.finish();
	}

	/**
	 * 控件初始化
	 */
	private void initView() {

		mTVSigninUser = (TextView) findViewById(R.id.et_signin_user);
		mTVSigninContent = (TextView) findViewById(R.id.et_signin_his_log_content);
		mTVSignoutContent = (TextView) findViewById(R.id.et_signout_his_log_content);

		signInView = (MyImageGridView) findViewById(R.id.sign_in_photo);
		signOutView = (MyImageGridView) findViewById(R.id.sign_out_photo);

		// A grid is made visible only when its list has at least one photo; otherwise it keeps the
		// visibility set in the layout.
		if (null != signinPhotoList && signinPhotoList.size() > 0) {
			signInView.setVisibility(View.VISIBLE);
		}
		if (null != signoutPhotoList && signoutPhotoList.size() > 0) {
			signOutView.setVisibility(View.VISIBLE);
		}
	}

	private void setDataToView() {
		mTVSigninUser.setText(signinUser);
		mTVSigninContent.setText(signinContent);
		mTVSignoutContent.setText(signoutContent);

		tImageAdapter = new TaggingImageAdapter(ActiSigninHisctroyDetail.this,
				signinPhotoList);
		signInView.setAdapter(tImageAdapter);

		tSignOutImageAdapter = new TaggingImageAdapter(
				ActiSigninHisctroyDetail.this, signoutPhotoList);
		// Sign-in rows are inserted first under the same father id, so the sign-out adapter gets
		// the number of sign-in photos as its query offset; with three sign-in photos the offset
		// is 3.
		tSignOutImageAdapter.setDbQueryIdOffSet(signinPhotoList.size());
		signOutView.setAdapter(tSignOutImageAdapter);
	}

	/**
	 * REQUEST_SUCCESS rebinds by building fresh adapters over the current lists; REQUEST_FAIL only
	 * shows a network-error hint.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_SUCCESS:

				setDataToView();
				break;
			case REQUEST_FAIL:
				ShowHint.showShortPrompt(ActiSigninHisctroyDetail.this,
						R.string.str_internet_exception);
				break;

			default:
				break;
			}
		}

	};

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

}
