/*
 * Shows a business card passed in through the launching Intent and can save it as a phone contact.
 * onCreate copies the card fields from the Intent extras. setView then puts them into editable
 * fields and loads the card image stored under the card's uuid. The operate action writes the
 * edited fields into the contacts provider and closes the screen, and onDestroy hides the soft
 * keyboard for every field.
 */
package com.welvotec.kingfisher.my.mycard;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.meldetro.uploadSdk.MkxServer;

import com.welvotec.kingfisher.R;
import com.welvotec.kingfisher.activity.MyBaseActivity;
import com.welvotec.kingfisher.util.ShowHint;

/**
 * 名片详情
 * */
public class CardDetailActivity extends MyBaseActivity {
	
	/**
	 * Bound in setView. onDestroy relies on them being non-null, which holds because onCreate
	 * always calls setView.
	 */
	private EditText nameText, dutyText, mobile1Text, mobile2Text, emailText,
			tel1Text, tel2Text, faxText, addressText, cnameText,websiteText;
	
	private String carduuid, name, duty, mobile1, mobile2, tel1, tel2, email,
			fax, cname, address, website;
	
	private MkxServer server;
	
	/**
	 * Folder on external storage where card images are looked up, using the uuid as the file name.
	 */
	private String filePath = Environment.getExternalStorageDirectory() + "/meldetroImage/";
	
	private ImageView cardImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_detail_activity);
		setTitle();
		server = MkxServer.getServer(getApplication());
		// The other extras are read only when carduuid is non-empty, and each of them must then be
		// present. getStringExtra returns null for a missing key, and the toString call would then
		// throw NullPointerException.
		if(getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("carduuid"))){
			carduuid = getIntent().getStringExtra("carduuid").toString();
			name = getIntent().getStringExtra("name").toString();
			duty = getIntent().getStringExtra("duty").toString();
			mobile1 = getIntent().getStringExtra("mobile1").toString();
			mobile2 = getIntent().getStringExtra("mobile2").toString();
			tel1 = getIntent().getStringExtra("tel1").toString();
			tel2 = getIntent().getStringExtra("tel2").toString();
			email = getIntent().getStringExtra("email").toString();
			fax = getIntent().getStringExtra("fax").toString();
			cname = getIntent().getStringExtra("cname").toString();
			address = getIntent().getStringExtra("address").toString();
			website = getIntent().getStringExtra("website").toString();
		} else {
			// Duration 0 is Toast.LENGTH_SHORT. Without a uuid every field stays null, setView
			// still runs, and the image path ends in "null".
			Toast.makeText(this, "没有获取uuid", 0).show();
		}
		setView();
	}
	
	private void setTitle() {
		setViewTitle();
		setTiTleText(R.string.str_card_detail);
		setBackImage(R.drawable.back);
		setOperater(R.string.str_success);
	}

	@Override
	protected void back() {
		finish();
	}

	/**
	 * The contact is saved before finishing; failures inside addContact are shown in a toast,
	 * and the screen closes either way.
	 */
	@Override
	protected void operate() {
		addContact();
		finish();
	}
	
	private void setView() {
		nameText = (EditText)findViewById(R.id.maketionsdk_card_detail_name_et);
		nameText.setText(name);
		dutyText = (EditText)findViewById(R.id.maketionsdk_card_detail_duty_et);
		dutyText.setText(duty);
		mobile1Text = (EditText)findViewById(R.id.maketionsdk_card_detail_mobile1_et);
		mobile1Text.setText(mobile1);
		mobile2Text = (EditText)findViewById(R.id.maketionsdk_card_detail_mobile2_et);
		mobile2Text.setText(mobile2);
		emailText = (EditText)findViewById(R.id.maketionsdk_card_detail_email_et);
		emailText.setText(email);
		tel1Text = (EditText)findViewById(R.id.maketionsdk_card_detail_tel1_et);
		tel1Text.setText(tel1);
		tel2Text = (EditText)findViewById(R.id.maketionsdk_card_detail_tel2_et);
		tel2Text.setText(tel2);
		faxText = (EditText)findViewById(R.id.maketionsdk_card_detail_cname_et);
		faxText.setText(cname);
		cnameText = (EditText)findViewById(R.id.maketionsdk_card_detail_address_et);
		cnameText.setText(address);
		addressText = (EditText)findViewById(R.id.maketionsdk_card_detail_fax_et);
		addressText.setText(fax);
		websiteText = (EditText)findViewById(R.id.maketionsdk_card_detail_web_et);
		websiteText.setText(website);
		cardImage = (ImageView)findViewById(R.id.maketionsdk_card_detail_image);
		// createFromPath returns null when no readable image exists at the path, which leaves the
		// view without a background.
		cardImage.setBackgroundDrawable(Drawable.createFromPath(filePath+"/"+carduuid));
	}

	/**
	 * Writes one contact through the contacts content provider. An empty row in raw_contacts
	 * yields the new id, then one data row each for name, mobile, email and postal address is
	 * linked to it by raw_contact_id. The single ContentValues is reused, so it is cleared after
	 * each insert and the id is put back first.
	 */
	private void addContact() {
		try {
			Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");
			ContentResolver resolver = getContentResolver();
			ContentValues values = new ContentValues();
			// insert returns the new row's URI, for example ".../raw_contacts/42", and parseId
			// takes the trailing 42. A null URI from the provider makes this throw and lands in
			// the catch block.
			long contact_id = ContentUris.parseId(resolver.insert(uri, values));
			uri = Uri.parse("content://com.android.contacts/data");
			values.put("raw_contact_id", contact_id);
			// uri为插入数据的地址，第一个参数表示第一个插入的raw_contacts的_id，
			// 第二个参数表示要插入的数据类型，手机号码、邮箱地址等等，第三个参数为插入的类容。
			values.put("mimetype", "vnd.android.cursor.item/name");
			values.put("data1", nameText.getText().toString());
			resolver.insert(uri, values);
			values.clear();
			
			values.put("raw_contact_id", contact_id);
			values.put("mimetype", "vnd.android.cursor.item/phone_v2");
			values.put("data1", mobile1Text.getText().toString());
			// In phone_v2 rows, type 2 is the platform's mobile type.
			values.put("data2", "2");
			resolver.insert(uri, values);
			values.clear();
			
			values.put("raw_contact_id", contact_id);
			values.put("mimetype", "vnd.android.cursor.item/email_v2");
			values.put("data1", emailText.getText().toString());
			// In email_v2 rows, type 2 is the work type.
			values.put("data2", "2");
			resolver.insert(uri, values);
			values.clear();

			values.put("raw_contact_id", contact_id);
			values.put("mimetype", "vnd.android.cursor.item/postal-address_v2");
			values.put("data1", cnameText.getText().toString());
			values.put("data2", "2");
			resolver.insert(uri, values);
			values.clear();
		} catch (Exception e) {
			e.printStackTrace();
			ShowHint.showShortPrompt(this, R.string.str_handle_fail);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each field's window token is passed, so the keyboard closes whichever field had focus.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(nameText.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(dutyText.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(mobile1Text.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(mobile2Text.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(emailText.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(tel1Text.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(tel2Text.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(faxText.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(addressText.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(cnameText.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(websiteText.getWindowToken(), 0);
	}
	
}
