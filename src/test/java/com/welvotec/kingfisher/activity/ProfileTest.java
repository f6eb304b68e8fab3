package com.welvotec.kingfisher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.welvotec.kingfisher.AppTestBase;
import com.welvotec.kingfisher.Global;
import com.welvotec.kingfisher.KingfisherApplication;
import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.db.CantactInfoDB;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import stubserver.Store;

/** M2 personal info, M3 the head picture and M4 the profile fields, from the "Me" page after a log-in. */
public class ProfileTest extends AppTestBase {

	private Store.User me;

	/** Logs in on the log-in screen (which keeps the log-in parameters and the contacts) and opens personal info from "Me". */
	private PersonInfoActivity logInAndOpenPersonInfo(MyActivity[] page) {
		me = seedCompany()[0];
		ProfileActivity p = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		((EditText) p.findViewById(R.id.et_input_uname)).setText("manager");
		((EditText) p.findViewById(R.id.et_input_pwd)).setText("123456");
		p.login(null);
		waitFor("the log-in", () -> nextStarted() != null);
		page[0] = Robolectric.buildActivity(MyActivity.class).setup().get();
		page[0].findViewById(R.id.rl_me_my).performClick();
		ShadowActivity.IntentForResult opened = shadowOf(page[0]).getNextStartedActivityForResult();
		assertEquals(PersonInfoActivity.class.getName(), opened.intent.getComponent().getClassName());
		return open(opened.intent);
	}

	private String shown(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void personalInfoShowsTheUserRefreshesFromTheServerAndGoingBackWritesTheContactRow() {
		MyActivity[] page = new MyActivity[1];
		PersonInfoActivity info = logInAndOpenPersonInfo(page);
		assertEquals("Mary Manager", shown(info, R.id.tv_person_info_name));
		assertEquals("Kingfisher Trading", shown(info, R.id.tv_person_info_company));
		assertEquals("Sales", shown(info, R.id.tv_person_info_department));
		me.mobileNumber = "13900000001";
		me.email = "mary@example.com";
		info.findViewById(R.id.iv_operate).performClick();
		waitFor("the refresh", () -> "13900000001".equals(shown(info, R.id.tv_person_info_phone)));
		assertEquals("mary@example.com", shown(info, R.id.tv_person_info_email));
		assertEquals(app.getString(R.string.str_update_useriofo), lastToast());
		info.findViewById(R.id.btn_back).performClick();
		assertTrue(info.isFinishing());
		assertEquals("13900000001", new CantactInfoDB(app).findItemFromUserId(String.valueOf(me.id)).getMobile());
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> Global.UPDATE_CANTACT_DB_ACTION.equals(i.getAction())));
	}

	@Test
	public void aCameraPictureIsUploadedStoredAsTheHeadAndShownFromTheImageServer() {
		MyActivity[] page = new MyActivity[1];
		PersonInfoActivity info = logInAndOpenPersonInfo(page);
		info.findViewById(R.id.ll_person_info_header).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_menu_camera).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Intent picture = new Intent().putExtra("data", Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
		shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, picture);
		waitFor("the head stored", () -> me.image != null);
		String name = store.fileNames.get(me.image);
		assertTrue(name, name.matches(me.id + "_\\d+"));
		assertTrue(store.requests.stream().anyMatch(r -> r.startsWith("POST /fileservice") && r.contains("optype=headsculpture")));
		assertEquals(me.image, KingfisherApplication.getCurrentUser().getHeaderImageName());
		info.findViewById(R.id.btn_back).performClick();
		shadowOf(page[0]).receiveResult(new Intent(page[0], PersonInfoActivity.class), shadowOf(info).getResultCode(), null);
		String photo = "GET /photo/" + me.image + ".t100x100.png";
		waitFor("the head from images.example", () -> store.requests.stream().anyMatch(r -> r.startsWith(photo)));
	}

	@Test
	public void eachProfileFieldIsStoredAtTheServerAndShown() {
		MyActivity[] page = new MyActivity[1];
		PersonInfoActivity info = logInAndOpenPersonInfo(page);
		Object[][] fields = { { R.id.ll_person_info_name, R.id.tv_person_info_name, "Mary Major" },
				{ R.id.ll_person_info_email, R.id.tv_person_info_email, "mary@example.com" },
				{ R.id.ll_person_info_phone, R.id.tv_person_info_phone, "13900000002" },
				{ R.id.ll_person_info_weibo, R.id.tv_person_info_weibo, "blog.example/mary" },
				{ R.id.ll_person_info_qq, R.id.tv_person_info_qq, "10001" },
				{ R.id.ll_person_info_weixin, R.id.tv_person_info_wexin, "mary_wx" },
				{ R.id.ll_person_info_sex, R.id.tv_person_info_sex, null } };
		for (Object[] f : fields) {
			info.findViewById((Integer) f[0]).performClick();
			ShadowActivity.IntentForResult edit = shadowOf(info).getNextStartedActivityForResult();
			UpdateUserInfoActivity u = open(edit.intent);
			if (f[2] == null) {
				u.findViewById(R.id.rl_update_user_info_man).performClick();
			} else {
				((EditText) u.findViewById(R.id.et_update_user_info)).setText((String) f[2]);
			}
			u.findViewById(R.id.btn_operate).performClick();
			waitFor("the field stored", u::isFinishing);
			shadowOf(info).receiveResult(edit.intent, shadowOf(u).getResultCode(), shadowOf(u).getResultIntent());
			assertEquals(f[2] == null ? app.getString(R.string.str_sex_man) : f[2], shown(info, (Integer) f[1]));
		}
		assertEquals(app.getString(R.string.str_person_info_update_success), lastToast());
		assertEquals("Mary Major", me.name);
		assertEquals("mary@example.com", me.email);
		assertEquals("13900000002", me.mobileNumber);
		assertEquals("blog.example/mary", me.blog);
		assertEquals("10001", me.qq);
		assertEquals("mary_wx", me.weixin);
		assertEquals("MAN", me.sex);
	}
}
