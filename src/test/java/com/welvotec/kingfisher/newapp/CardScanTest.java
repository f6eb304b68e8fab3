package com.welvotec.kingfisher.newapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.my.mycard.CardDetailActivity;
import com.welvotec.kingfisher.newapp.client.ClientAddActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

import cn.meldetro.uploadSdk.MkxActivityCamera;
import cn.meldetro.uploadSdk.MkxBackAuth;
import cn.meldetro.uploadSdk.MkxBackCards;
import cn.meldetro.uploadSdk.MkxBackPicture;
import cn.meldetro.uploadSdk.MkxBackUpload;
import cn.meldetro.uploadSdk.MkxCard;
import cn.meldetro.uploadSdk.MkxServer;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.CardService;

/** P1 to P4: a card scanned with the card SDK's camera, its upload and fields, the client it becomes, its detail. */
public class CardScanTest extends ScreenTestBase {

	private File picture;

	/** The camera sees a card; the card service and the SDK (both kept for the process) start afresh. */
	@Before
	public void cardUnderTheCamera() throws Exception {
		picture = File.createTempFile("card", ".png");
		Files.write(picture.toPath(), Gallery.png(Color.ORANGE));
		System.setProperty("kingfisher.camera.picture", picture.getPath());
		CardService.clear();
		ReflectionHelpers.setStaticField(MkxServer.class, "instance", null);
	}

	@After
	public void cameraAway() {
		System.clearProperty("kingfisher.camera.picture");
		picture.delete();
		ReflectionHelpers.setStaticField(MkxServer.class, "instance", null);
	}

	private static MkxCard card() {
		MkxCard card = new MkxCard();
		card.name = "Wang Fang";
		card.duty = "Buyer";
		card.mobile1 = "13900000009";
		card.mobile2 = "";
		card.tel1 = "021-5550009";
		card.tel2 = "";
		card.email = "wang@delta.example";
		card.fax = "021-5550010";
		card.cname = "Delta Shipping";
		card.address = "8 Bund Road";
		card.website = "delta.example";
		return card;
	}

	@Test
	public void aCardTakenFromTheAppsGridIsUploadedAndComesBackAsANewClientsNotification() throws Exception {
		logInAs(seedCompany()[1]);
		press(Robolectric.buildActivity(AppAcitivity.class).setup().get().getWindow().getDecorView(),
				app.getString(R.string.str_my_mycard));
		Intent[] started = new Intent[1];
		waitFor("the card service's answer to the auth", () -> (started[0] = nextStarted()) != null);
		MkxActivityCamera camera = open(started[0]);
		assertTrue("the SDK is authorised at the card service", MkxServer.getServer(app).isAuth());
		TextView shutter = (TextView) camera.drWindow.getTakeButton();
		shutter.performClick();
		waitFor("the picture taken", () -> "Save".equals(shutter.getText().toString()));
		assertEquals(View.VISIBLE, camera.imageView.getVisibility());
		shutter.performClick();
		assertEquals("the camera is ready for the next card", "Take", shutter.getText().toString());

		// the uploader sends the picture; the main thread hears of it only when it next runs
		long end = System.currentTimeMillis() + 15000;
		while (CardService.uploadedUuids().isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		String carduuid = CardService.uploadedUuids().get(0);
		assertTrue(new File(Environment.getExternalStorageDirectory(), "meldetroImage/" + carduuid).isFile());
		CardService.recognise(carduuid, card()); // the service has read the card meanwhile

		NotificationManager nm = app.getSystemService(NotificationManager.class);
		waitFor("the card's notification", () -> !shadowOf(nm).getAllNotifications().isEmpty());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(app.getString(R.string.str_rive_card), shadowOf(n).getContentTitle().toString());
		ClientAddActivity add = open(shadowOf(n.contentIntent).getSavedIntent());
		assertEquals("Delta Shipping Wang Fang 13900000009 8 Bund Road",
				text(add, R.id.et_name, R.id.et_people, R.id.et_number, R.id.et_address));
	}

	@Test
	public void theSdksCallsAnswerWithWhatTheCardServiceHolds() throws Exception {
		logInAs(seedCompany()[1]);
		MkxServer server = MkxServer.getServer(app);
		List<String> heard = new ArrayList<>();
		server.getDataWithTime(0, cards(heard));
		waitFor("a refusal before the auth", () -> heard.contains("failed: not authorised"));
		server.auth("imei", "2", "YOUR_APP_KEY", new MkxBackAuth() {
			public void onSuccess() {
				heard.add("authorised");
			}

			public void onFailed(String reason) {
				heard.add("failed: " + reason);
			}
		});
		server.setUploadListener(new MkxBackUpload() {
			public void onUploaded(String carduuid, long time) {
				heard.add("uploaded " + carduuid);
			}

			public void onFailed(String carduuid, String reason) {
				heard.add("failed: " + reason);
			}
		});
		waitFor("the auth", () -> heard.contains("authorised"));
		server.uploadImage(picture.getPath());
		waitFor("the upload", () -> CardService.uploadedUuids().size() == 1);
		String carduuid = CardService.uploadedUuids().get(0);
		waitFor("the upload's report", () -> heard.contains("uploaded " + carduuid));

		server.getDataWithUUID(new String[] { carduuid }, cards(heard));
		waitFor("no card yet", () -> heard.contains("cards []"));
		CardService.recognise(carduuid, card());
		server.getDataWithTime(System.currentTimeMillis() / 1000 - 60, cards(heard));
		waitFor("the card", () -> heard.contains("cards [Wang Fang]"));
		byte[][] got = new byte[1][];
		server.getCardImage(carduuid, new MkxBackPicture() {
			public void onPicture(String uuid, byte[] bytes) {
				got[0] = bytes;
			}

			public void onFailed(String reason) {
			}
		});
		waitFor("the card's picture", () -> got[0] != null);
		assertArrayEquals(Files.readAllBytes(picture.toPath()), got[0]);
	}

	private static MkxBackCards cards(List<String> heard) {
		return new MkxBackCards() {
			public void onCards(List<MkxCard> cards) {
				List<String> names = new ArrayList<>();
				for (MkxCard c : cards) {
					names.add(c.name);
				}
				heard.add("cards " + names);
			}

			public void onFailed(String reason) {
				heard.add("failed: " + reason);
			}
		};
	}

	@Test
	public void aCardsDetailShowsItsFieldsAndSavesThemAsAPhoneContact() throws Exception {
		logInAs(seedCompany()[1]);
		MkxCard c = card();
		c.carduuid = "c-1";
		File saved = new File(Environment.getExternalStorageDirectory(), "meldetroImage/c-1");
		saved.getParentFile().mkdirs();
		Files.copy(picture.toPath(), saved.toPath()); // the card's picture, as the camera saved it
		Intent intent = new Intent(app, CardDetailActivity.class).putExtra("carduuid", c.carduuid)
				.putExtra("name", c.name).putExtra("duty", c.duty).putExtra("mobile1", c.mobile1)
				.putExtra("mobile2", c.mobile2).putExtra("tel1", c.tel1).putExtra("tel2", c.tel2)
				.putExtra("email", c.email).putExtra("fax", c.fax).putExtra("cname", c.cname)
				.putExtra("address", c.address).putExtra("website", c.website);
		CardDetailActivity detail = open(intent);
		assertEquals("Wang Fang Buyer 13900000009 021-5550009 wang@delta.example Delta Shipping 8 Bund Road 021-5550010",
				text(detail, R.id.maketionsdk_card_detail_name_et, R.id.maketionsdk_card_detail_duty_et,
						R.id.maketionsdk_card_detail_mobile1_et, R.id.maketionsdk_card_detail_tel1_et,
						R.id.maketionsdk_card_detail_email_et, R.id.maketionsdk_card_detail_cname_et,
						R.id.maketionsdk_card_detail_address_et, R.id.maketionsdk_card_detail_fax_et));
		assertTrue("the card's picture", detail.findViewById(R.id.maketionsdk_card_detail_image).getBackground() != null);
		type(detail, R.id.maketionsdk_card_detail_mobile1_et, "13900000019"); // the user corrects a digit
		detail.findViewById(R.id.btn_operate).performClick();
		assertTrue(detail.isFinishing());

		// the raw contact, then its rows under the id the provider gave it (1)
		List<String> rows = new ArrayList<>();
		ContentResolver contacts = detail.getContentResolver();
		for (ShadowContentResolver.InsertStatement s : shadowOf(contacts).getInsertStatements()) {
			rows.add(s.getUri() + " " + s.getContentValues().getAsString("raw_contact_id") + " "
					+ s.getContentValues().getAsString("mimetype") + " "
					+ s.getContentValues().getAsString("data1"));
		}
		assertEquals(Arrays.asList("content://com.android.contacts/raw_contacts null null null",
				"content://com.android.contacts/data 1 vnd.android.cursor.item/name Wang Fang",
				"content://com.android.contacts/data 1 vnd.android.cursor.item/phone_v2 13900000019",
				"content://com.android.contacts/data 1 vnd.android.cursor.item/email_v2 wang@delta.example",
				"content://com.android.contacts/data 1 vnd.android.cursor.item/postal-address_v2 8 Bund Road"), rows);
	}
}
