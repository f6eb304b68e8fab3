/*
 * Keeps the logged-in user's profile as separate entries in the app's default SharedPreferences.
 * It can also rebuild a UserVo from those entries or write one back into them. A single instance
 * is created lazily by getUserFerences. Every setter goes through putValue, which opens a fresh
 * editor and commits at once. Every getter reads straight from the preferences, falling back to an
 * empty string, 0 or false. The instance also registers itself as a change listener on the same
 * preferences when it is built.
 */
package com.welvotec.kingfisher;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.welvotec.kingfisher.vo.UserVo;

public class UserFerences implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Opened from the Context given on the first getUserFerences call; every read and write in
	 * this class goes through it.
	 */
	private SharedPreferences spFerences;

	/**
	 * Reassigned on every putValue call, so it carries no pending edits from one write to the
	 * next.
	 */
	private SharedPreferences.Editor editor;

	/**
	 * Holds the one shared instance for the life of the process; the Context passed on later calls
	 * is never used.
	 */
	private static UserFerences uferences;

	/**
	 * UserId SharedPreferences 的唯一Key id:int UserAccount:String 账号 UserName
	 * :String 昵称 UserEmail:String 邮箱 MobileNumber:String 电话 UserFakeImei
	 * :String imei 号 ValidateFakeImei：Boolean Imei 号验证 BindingFakeImei：Boolean
	 * 是否已绑定 MobileType：String 手机型号 MobileVersion：String 手机系统版本号 UserType：String
	 * 用户类型 Token:String 用户标识码 HeaderImageId :String 头像ID值
	 * HeaderImageName:String 头像图片的名称
	 */

	private UserFerences(Context context) {
		spFerences = PreferenceManager.getDefaultSharedPreferences(context);
		// Once registered, onSharedPreferenceChanged runs after every committed change to the
		// default preferences file, including this class's own writes.
		spFerences.registerOnSharedPreferenceChangeListener(this);
	}

	/**
	 * 获取用户偏好设置单例
	 * */
	public static UserFerences getUserFerences(Context context) {
		if (uferences == null) {
			uferences = new UserFerences(context);
		}
		return uferences;
	}

    /*
	 * Object obj 可以是boolean,Float,Interger,Long,String;
	 */
	private void putValue(String key, Object obj) {

		editor = spFerences.edit();
		// Picks the editor method from the runtime type of the boxed value: setUserId's int
		// arrives as Integer and takes putInt, and the boolean flags take putBoolean. Everything
		// else falls to the String branch. A null value reaches putString, which Android treats as
		// removing the key, so the getter then returns its default. A non-String object such as a
		// Double throws ClassCastException.
		if (obj instanceof Boolean) {
			editor.putBoolean(key, (Boolean) obj);
		} else if (obj instanceof Float) {
			editor.putFloat(key, (Float) obj);
		} else if (obj instanceof Integer) {
			editor.putInt(key, (Integer) obj);
		} else if (obj instanceof Long) {
			editor.putLong(key, (Long) obj);
		} else {
			editor.putString(key, (String) obj);
		}

		// commit writes synchronously on the calling thread before returning, and its boolean
		// result is ignored here.
		editor.commit();
	}

	public void setUserId(int id) {
		putValue("id", id);
	}

	public int getUserId() {
		// Returns 0 when no id has ever been saved.
		return spFerences.getInt("id", 0);
	}

	public void setUserAccount(String userAccount) {
		putValue("account", userAccount);
	}

	public String getUserAccount() {
		// String getters return an empty string when the key is absent, so an unsaved field reads
		// the same as one saved as empty.
		return spFerences.getString("account", "");
	}

	public void setUserName(String userName) {
		putValue("name", userName);
	}

	public String getUserName() {
		return spFerences.getString("name", "");
	}

	public void setUserEmail(String userEmail) {
		putValue("email", userEmail);
	}

	public String getUserEmail() {
		return spFerences.getString("email", "");
	}

	public void setMobileNumber(String mobileNumber) {
		putValue("mobileNumber", mobileNumber);
	}

	public String getMobileNumber() {
		return spFerences.getString("mobileNumber", "");
	}

	public void setUserFakeImei(String imei) {
		putValue("fakeImei", imei);
	}

	public String getUserFakeImei() {
		return spFerences.getString("fakeImei", "");
	}

	public void setValidateFakeImei(boolean validate) {
		putValue("validateFakeImei", validate);
	}

	public boolean getValidateFakeImei() {
		// The boolean flags read false until they are first set.
		return spFerences.getBoolean("validateFakeImei", false);
	}

	public void setBindingFakeImei(boolean binding) {
		putValue("bindingFakeImei", binding);
	}

	public boolean getBindingFakeImei() {
		return spFerences.getBoolean("bindingFakeImei", false);
	}

	public void setMobileType(String mobiType) {
		putValue("mobileType", mobiType);
	}

	public String getMobileType() {
		return spFerences.getString("mobileType", "");
	}

	public void setMobileVersion(String mobiVersion) {
		putValue("mobileVersion", mobiVersion);
	}

	public String getMobileVersion() {
		return spFerences.getString("mobileVersion", "");
	}

	public void setUserType(String userType) {
		putValue("userType", userType);
	}

	public String getuserType() {
		return spFerences.getString("userType", "");
	}

	public void setToken(String token) {
		putValue("token", token);
	}

	public String getToken() {
		return spFerences.getString("token", "");
	}

	public void setHeaderImageId(String HeaderImageId) {
		putValue("headerImageId", HeaderImageId);
	}

	public String getHeaderImageId() {
		return spFerences.getString("headerImageId", "");
	}

	public void setHeaderImageName(String headerImageName) {
		putValue("headerImageName", headerImageName);
	}
	
	public String getHeaderImageName() {
		return spFerences.getString("headerImageName", "");
	}
	/**
	 * Pairs with getDepartmentName further down; both use the key departmentName.
	 */
	public void setDepartmentName(String Department) {
		putValue("departmentName", Department);
	}
	
	public void setCompanyId(String companyName) {
		putValue("companyId", companyName);
	}
	
	public String getCompanyId() {
		return spFerences.getString("companyId", "");
	}
	
	public void setCompanyName(String companyName) {
		putValue("companyName", companyName);
	}
	
	public String getCompanyName() {
		return spFerences.getString("companyName", "");
	}
	public void setSex(String sex) {
		putValue("sex", sex);
	}
	
	public String getSex() {
		return spFerences.getString("sex", "");
	}
	
	public String getDepartmentName() {
		return spFerences.getString("departmentName", "");
	}
	public void setPosition(String Department) {
		putValue("position", Department);
	}
	
	public String getPosition() {
		return spFerences.getString("position", "");
	}
	
	public void setTwoCodePath(String CodePath) {
		putValue("twoCodePath", CodePath);
	}
	
	public String getTwoCodePath() {
		return spFerences.getString("twoCodePath", "");
	}
	public String getWeiBo() {
		return spFerences.getString("weibo", "");
	}

	public void setWeiBo(String weiBo) {
		putValue("weibo", weiBo);
	}
	public String getWeiXin() {
		return spFerences.getString("weixin", "");
	}

	public void setWeiXin(String weiBo) {
		putValue("weixin", weiBo);
	}
	public String getQq() {
		return spFerences.getString("qq", "");
	}

	public void setQq(String qq) {
		putValue("qq", qq);
	}
	public void setPassword(String password) {
		putValue("password", password);
	}
	public String getPassword() {
		return spFerences.getString("password", "");
	}
	/**
	 * Latitude, Longitude and Address use capitalised keys, unlike the other entries, and are not
	 * part of the UserVo conversion in either direction.
	 */
	public void setLatitude(String pLatitude) {
		putValue("Latitude", pLatitude);
	}
	public String getLatitude() {
		return spFerences.getString("Latitude", "");
	}
	public void setLongitude(String pLongitude) {
		putValue("Longitude", pLongitude);
	}
	public String getLongitude() {
		return spFerences.getString("Longitude", "");
	}
	public void setAddress(String address) {
		putValue("Address", address);
	}
	public String getAddress() {
		return spFerences.getString("Address", "");
	}
	/**
	 * Builds a new UserVo on every call by reading each stored field once. mobileVersion,
	 * userType, Latitude, Longitude and Address are not copied, so this method leaves them unset
	 * on the result.
	 */
	public UserVo getUserVo(){
		
		UserVo uservo = new UserVo();
		
		uservo.setId(this.getUserId());
		uservo.setAccount(this.getUserAccount());
		uservo.setName(this.getUserName());
		uservo.setEmail(this.getUserEmail());
		uservo.setMobileNumber(this.getMobileNumber());
		uservo.setFakeImei(this.getUserFakeImei());
		uservo.setValidateFakeImei(this.getValidateFakeImei());
		uservo.setBindingFakeImei(this.getBindingFakeImei());
		uservo.setMobileType(this.getMobileType());
		uservo.setToken(this.getToken());
		// The stored header image id becomes the UserVo's image property; setUserVo maps it back
		// the same way.
		uservo.setImage(this.getHeaderImageId());
		uservo.setHeaderImageName(this.getHeaderImageName());
		uservo.setDepartmentName(this.getDepartmentName());
		uservo.setPosition(this.getPosition());
		uservo.setSex(this.getSex());
		uservo.setCompanyId(this.getCompanyId());
		uservo.setCompanyName(this.getCompanyName());
		uservo.setTwoCodePath(this.getTwoCodePath());
		uservo.setBlog(this.getWeiBo());
		uservo.setQq(this.getQq());
		uservo.setWeixin(this.getWeiXin());
		uservo.setPassword(this.getPassword());
		return uservo;
		
	}

	/**
	 * Calls 22 setters in turn, so this means 22 separate synchronous commits and 22 change
	 * callbacks rather than one batch. uservo must not be null. Fields that getUserVo skips are
	 * not written here either, so their earlier stored values survive.
	 */
	public void setUserVo(UserVo uservo){
		
		this.setUserId(uservo.getId());
		this.setUserAccount(uservo.getAccount());
		this.setUserName(uservo.getName());
		this.setUserEmail(uservo.getEmail());
		this.setMobileNumber(uservo.getMobileNumber());
		this.setUserFakeImei(uservo.getFakeImei());
		this.setValidateFakeImei(uservo.isValidateFakeImei());;
		this.setBindingFakeImei(uservo.isBindingFakeImei());
		this.setMobileType(uservo.getMobileType());
		this.setToken(uservo.getToken());
		this.setHeaderImageId(uservo.getImage());
		this.setHeaderImageName(uservo.getHeaderImageName());
		this.setDepartmentName(uservo.getDepartmentName());
		this.setPosition(uservo.getPosition());
		this.setSex(uservo.getSex());
		this.setCompanyId(uservo.getCompanyId());
		this.setCompanyName(uservo.getCompanyName());
		this.setTwoCodePath(uservo.getTwoCodePath());
		this.setWeiBo(uservo.getBlog());
		this.setWeiXin(uservo.getWeixin());
		this.setQq(uservo.getQq());
		this.setPassword(uservo.getPassword());
	}

	/**
	 * Invoked by the framework after each commit to the default preferences, with the key that
	 * changed.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		
		if (key.equals("name")) {
			this.getUserName();
			
		}
		Log.i("'", "");
	}

}
