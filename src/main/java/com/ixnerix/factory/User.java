package com.ixnerix.factory;

/**
 * Data holder for a user's profile: uid, name, credits, status, background and avatar image
 * addresses, level, gender and mobile phone.
 */
public class User {
	private int uid;
	private String user_name;
	/**
	 * Credits are a String, so callers must parse them before doing arithmetic.
	 */
	private String credits;
	/**
	 * status and gender have setters but no getters in this class, so they can be stored but not
	 * read back through it.
	 */
	private String status;
	private String bg_src;
	private String avatar_src;
	private String level;
	private String gender;
	private String mobile_phone;
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getCredits() {
		return credits;
	}
	public void setCredits(String credits) {
		this.credits = credits;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getBg_src() {
		return bg_src;
	}
	public void setBg_src(String bg_src) {
		this.bg_src = bg_src;
	}
	public String getAvatar_src() {
		return avatar_src;
	}
	public void setAvatar_src(String avatar_src) {
		this.avatar_src = avatar_src;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getMobile_phone() {
		return mobile_phone;
	}
	public void setMobile_phone(String mobile_phone) {
		this.mobile_phone = mobile_phone;
	}
}
