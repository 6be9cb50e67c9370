/*
 * Mutable bean for a user profile. Most fields have a getter and a setter so a JSON mapper can
 * fill them. id and thirdId have setters only, so they can be filled but not read back through
 * this class. Except for id, every field is a string that holds whatever the source sent, with no
 * parsing or checking.
 */
package com.syvovio.ipp.chuser.user;

/**
 * 用户信息。JSON 中 chinesZodiac 为 "chineseZodiac"，personal 为 "personalInfo"，iconUrl 为 "iconURL"，thirdId 为 "thirdID"。
 */
public class UserInfo {
	/**
	 * id stays 0 until setId is called.
	 */
	private int id;
	private String userName;
	private String nickName;
	private String realName;
	/**
	 * birthday is a raw string; no date format is applied.
	 */
	private String birthday;
	private String location;
	/**
	 * sex is free text, not a fixed set of values.
	 */
	private String sex;
	private String bloodType;
	private String email;
	/**
	 * The qq, msn, wechat and weibo fields each hold an account identifier as text.
	 */
	private String qq;
	private String msn;
	private String wechat;
	private String weibo;
	private String university;
	private String major;
	private String sign;
	private String chinesZodiac;
	/**
	 * Keeping the phone number as a string preserves leading zeros and a leading plus sign.
	 */
	private String phoneNum;
	private String personal;
	private String iconUrl;
	private String thirdId;

	public void setId(int id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBloodType() {
		return bloodType;
	}

	public void setBloodType(String bloodType) {
		this.bloodType = bloodType;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getMsn() {
		return msn;
	}

	public void setMsn(String msn) {
		this.msn = msn;
	}

	public String getWechat() {
		return wechat;
	}

	public void setWechat(String wechat) {
		this.wechat = wechat;
	}

	public String getWeibo() {
		return weibo;
	}

	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}

	public String getUniversity() {
		return university;
	}

	public void setUniversity(String university) {
		this.university = university;
	}

	public String getMajor() {
		return major;
	}

	public void setMajor(String major) {
		this.major = major;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getChinesZodiac() {
		return chinesZodiac;
	}

	public void setChinesZodiac(String chinesZodiac) {
		this.chinesZodiac = chinesZodiac;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getPersonal() {
		return personal;
	}

	public void setPersonal(String personal) {
		this.personal = personal;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setThirdId(String thirdId) {
		this.thirdId = thirdId;
	}
}
