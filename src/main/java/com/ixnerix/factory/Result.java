package com.ixnerix.factory;

/**
 * Status and message reply, filled by Gson in SuggestActivity; it has no setters.
 */
public class Result {
	private int status;
	private String msg;
	public int getStatus() {
		return status;
	}
	public String getMsg() {
		return msg;
	}
}
