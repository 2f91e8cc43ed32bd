package com.ixnerix.factory;

/**
 * Holds a login reply's int status and user id, with getters and setters.
 */
public class Login {
	private int status;
	private int uid;
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
}
