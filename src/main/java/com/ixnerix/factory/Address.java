/*
 * Plain data holder for an address entry with a user id, address text, name and mobile phone, read
 * and written only through its getters and setters.
 */
package com.ixnerix.factory;

public class Address {
	private int userid;
	private String addresses;
	private String name;
	private String mobile_phone;
	public int getUserid() {
		return userid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
	public String getAddresses() {
		return addresses;
	}
	public void setAddresses(String addresses) {
		this.addresses = addresses;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMobile_phone() {
		return mobile_phone;
	}
	public void setMobile_phone(String mobile_phone) {
		this.mobile_phone = mobile_phone;
	}
}
