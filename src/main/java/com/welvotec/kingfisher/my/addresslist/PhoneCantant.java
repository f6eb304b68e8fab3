/*
 * Reads the device address book through the Contacts provider and turns each contact into an
 * AddressListItemVo. Each lookup first queries Contacts for display name, has-phone flag and id.
 * Every lookup then runs a second query per contact for its organization through getCompany.
 * getCantantItem and searchPhoneCantact also run a third query for phone numbers through getPhone.
 * Every cursor is closed before the method returns.
 */
package com.welvotec.kingfisher.my.addresslist;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取通讯录手机联系人
 * @name PhoneCantant.java
 * @package com.welvotec.kingfisher.my.addresslist
 *
 */
public class PhoneCantant {
	/**
	 * The column order fixes the indices read below: 0 is the name, 1 the has-phone flag, 2 the
	 * contact id.
	 */
	private String[] selection={Phone.DISPLAY_NAME,Contacts.HAS_PHONE_NUMBER,Contacts._ID};
	private Context context;
	
	public PhoneCantant(Context context){
		this.context=context;
	}
	/**
	 * 查询指定首字母手机联系人
	 * @param letter	指定首字母
	 */
	public List<AddressListItemVo> getPhoneCantant(String letter){
		List<AddressListItemVo> list=new ArrayList<AddressListItemVo>();
		AddressListItemVo ali=null;
		// Matches sort_key by prefix: letter "A" becomes the pattern "A%". No sort order is
		// requested.
		Cursor cursor=context.getContentResolver().query(Contacts.CONTENT_URI, selection, "sort_key like ?", new String[]{letter+"%"}, null);
		while(cursor.moveToNext()){
			ali=new AddressListItemVo();
			ali.setKey(false);
			ali.setName(cursor.getString(0));
			ali.setType(0);
			String cantantId=cursor.getString(2);
			ali.setId(cantantId);
			ali=getCompany(cantantId, ali);
			list.add(ali);
		}
		cursor.close();
		return list;
	}
	/**
	 * 查询所有手机联系人
	 */
	public List<AddressListItemVo> getAllPhoneCantants(){
		List<AddressListItemVo> list=new ArrayList<AddressListItemVo>();
		AddressListItemVo ali=null;
		// No filter, so every contact is returned, with names and companies but no numbers.
		Cursor cursor=context.getContentResolver().query(Contacts.CONTENT_URI, selection, null, new String[]{}, null);
		while(cursor.moveToNext()){
			ali=new AddressListItemVo();
			ali.setKey(false);
			ali.setName(cursor.getString(0));
			ali.setType(0);
			String cantantId=cursor.getString(2);
			ali.setId(cantantId);
			ali=getCompany(cantantId, ali);
			list.add(ali);
		}
		cursor.close();
		return list;
	}
	
	/**
	 * 根据主键查询指定联系人
	 */
	public AddressListItemVo getCantantItem(String cantactId){
		AddressListItemVo ali=null;
		// An empty item, rather than null, is returned when no contact has this id.
		Cursor cursor=context.getContentResolver().query(Contacts.CONTENT_URI, selection, "_id=?", new String[]{String.valueOf(cantactId)}, null);
		ali=new AddressListItemVo();
		if(cursor.moveToNext()){
			ali.setKey(false);
			ali.setName(cursor.getString(0));
			ali.setType(0);
			String cantantId=cursor.getString(2);
			ali.setId(cantantId);
			// Numbers are queried only when the has-phone flag is positive, which saves a query
			// for contacts without numbers.
			if(cursor.getInt(1)>0){
				ali=getPhone(cantantId, ali);
			}
			ali=getCompany(cantantId, ali);
 		}
		cursor.close();
		return ali;
	}
	
	public List<AddressListItemVo> searchPhoneCantact(String str){
		List<AddressListItemVo> list=new ArrayList<AddressListItemVo>();
		AddressListItemVo ali=null;
		// Prefix search on the display name; unlike the other queries, these items get no type or
		// id set.
		Cursor cursor=context.getContentResolver().query(Contacts.CONTENT_URI, selection, "display_name like ?", new String[]{str+"%"}, null);
		while(cursor.moveToNext()){
			ali=new AddressListItemVo();
			ali.setKey(false);
			ali.setName(cursor.getString(0));
			String cantantId=cursor.getString(2);
			if(cursor.getInt(1)>0){
				ali=getPhone(cantantId, ali);
			}
			ali=getCompany(cantantId, ali);
			list.add(ali);
		}
		cursor.close();
		return list;
	}
	/**
	 * 附加联系人手机号码信息
	 */
	public  AddressListItemVo getPhone(String cantantId,AddressListItemVo ali){
		Cursor cursorPhone=context.getContentResolver().query(Phone.CONTENT_URI, null, "contact_id = ?", new String[]{String.valueOf(cantantId)}, null);
		// The array is sized to the row count, so each of the contact's numbers fills one slot;
		// "data1" holds the number in phone rows.
		String[] phone=new String[cursorPhone.getCount()];
			int i=0;
			while(cursorPhone.moveToNext()){
				phone[i]=cursorPhone.getString(cursorPhone.getColumnIndex("data1"));
				i++;
			}
			ali.setNumber(phone);
		cursorPhone.close();
		return ali;
	}
	/**
	 * 附加联系人公司信息
	 * @param contactId
	 * @param ali
	 */
	public AddressListItemVo getCompany(String contactId,AddressListItemVo ali){
		String[] selection = new String[] {
		        ContactsContract.Data._ID,
		        ContactsContract.Data.DATA1,
		        ContactsContract.Data.DATA4,
		        ContactsContract.Data.DATA6
		};
		// The company is DATA1 of the contact's first organization row; without such a row, the
		// company stays unset.
		Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
		        selection, "contact_id=? AND mimetype='vnd.android.cursor.item/organization'",
		        new String[] {contactId}, null);
		if (cursor.moveToNext()) {
			ali.setCompany(cursor.getString(1));
	    }
	    cursor.close();
	    return ali;
	}
}
