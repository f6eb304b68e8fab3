package com.welvotec.kingfisher.vo;

import com.briroro.basic.dataformat.annotation.JsonAnnotation;
import com.briroro.basic.dataformat.annotation.JsonEnum;

/**
 * The logged-in user (and the user of a sign record). Field names are the server's JSON keys:
 * filled by JsonTool from the login reply's userInfo and by Gson as SignVo.user. The token comes
 * from the login reply's loginInfo.
 */
public class UserVo {
	/** user id */
	@JsonAnnotation(jenum = JsonEnum.analyze)
	private int id;

	/** login account */
	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String account;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String password;

	/** display name */
	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String name;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String email;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String mobileNumber;

	/** phone model */
	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String mobileType;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String fakeImei;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private boolean validateFakeImei;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private boolean bindingFakeImei;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String userType;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String status;

	/** session token */
	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String token;

	/** header image id */
	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String image;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String headerImageName;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String sex;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String position;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String departmentName;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String companyId;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String companyName;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String companyCode;

	/** QR code image path */
	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String twoCodePath;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String blog;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String qq;

	@JsonAnnotation(jenum = JsonEnum.analyze)
	private String weixin;

	public UserVo() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobileNumber() {
		return mobileNumber;
	}

	public void setMobileNumber(String mobileNumber) {
		this.mobileNumber = mobileNumber;
	}

	public String getMobileType() {
		return mobileType;
	}

	public void setMobileType(String mobileType) {
		this.mobileType = mobileType;
	}

	public String getFakeImei() {
		return fakeImei;
	}

	public void setFakeImei(String fakeImei) {
		this.fakeImei = fakeImei;
	}

	public boolean isValidateFakeImei() {
		return validateFakeImei;
	}

	public void setValidateFakeImei(boolean validateFakeImei) {
		this.validateFakeImei = validateFakeImei;
	}

	public boolean isBindingFakeImei() {
		return bindingFakeImei;
	}

	public void setBindingFakeImei(boolean bindingFakeImei) {
		this.bindingFakeImei = bindingFakeImei;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getHeaderImageName() {
		return headerImageName;
	}

	public void setHeaderImageName(String headerImageName) {
		this.headerImageName = headerImageName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCompanyCode() {
		return companyCode;
	}

	public String getTwoCodePath() {
		return twoCodePath;
	}

	public void setTwoCodePath(String twoCodePath) {
		this.twoCodePath = twoCodePath;
	}

	public String getBlog() {
		return blog;
	}

	public void setBlog(String blog) {
		this.blog = blog;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}
}
