package com.welvotec.kingfisher.my.addresslist;

import java.io.Serializable;

/**
 * A row of the contact lists: either a letter header (key) or a contact of the company or of the
 * phone. Passed between screens as a Serializable extra.
 */
public class AddressListItemVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	/** 0 for a phone contact, 1 for a company contact; the letter index for a header */
	private int type;
	/** true for a letter header row */
	private boolean key;
	/** the contact's name, or the letter of a header */
	private String name;
	/** the remark name the user gave the contact */
	private String aslinkname;
	private String account;
	/** phone numbers */
	private String[] number;
	private String email;
	private String job;
	private String company;
	/** local path of the head picture */
	private String headerPath;
	private String forUserId;
	/** selected in a contact picker */
	private boolean cheched;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isKey() {
		return key;
	}

	public void setKey(boolean key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAslinkname() {
		return aslinkname;
	}

	public void setAslinkname(String aslinkname) {
		this.aslinkname = aslinkname;
	}

	public String getAccount() {
		return account;
	}

	public String[] getNumber() {
		return number;
	}

	public void setNumber(String[] number) {
		this.number = number;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getHeaderPath() {
		return headerPath;
	}

	public void setHeaderPath(String headerPath) {
		this.headerPath = headerPath;
	}

	public String getForUserId() {
		return forUserId;
	}

	public void setForUserId(String forUserId) {
		this.forUserId = forUserId;
	}

	public boolean isCheched() {
		return cheched;
	}

	public void setCheched(boolean cheched) {
		this.cheched = cheched;
	}
}
