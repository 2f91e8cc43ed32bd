/*
 * Builds a User from one profile JSON object and keeps it in the user field. Text fields are
 * URL-decoded as UTF-8. The two image paths first lose literal "/n" sequences and have "./public"
 * swapped for the CDN prefix. Empty input returns the current field, and any failure returns null.
 */
package com.ixnerix.factory;

import java.net.URLDecoder;

import org.json.JSONObject;

public class UserCategory {
	// JSON解析写到FROMJsoN里面

	private User user = null;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public User FromJson(String jsonSerialzer) {
		if (jsonSerialzer == null || jsonSerialzer.length() == 0) {
			return this.user;
		} else {
			try {

				JSONObject object = new JSONObject(jsonSerialzer);
				user = new User();

				// uid 为0时不设置
				if (object.getInt("uid") != 0) {
					user.setUid(object.getInt("uid"));
				}

				if (object.getString("user_name") != null) {

					user.setUser_name(URLDecoder.decode(
							object.getString("user_name"), "UTF-8"));
				}

				if (object.getString("credits") != null) {
					user.setCredits(URLDecoder.decode(
							object.getString("credits"), "UTF-8"));

				}
				if (object.getString("status") != null) {
					user.setStatus(URLDecoder.decode(
							object.getString("status"), "UTF-8"));
				}
				if (object.getString("bg_src") != null) {
					user.setBg_src((URLDecoder.decode(object
							.getString("bg_src").replaceAll("/n", "")
							.replace("./public", "http://cdn.example"), "UTF-8")));
				}
				if (object.getString("avatar_src") != null) {

					user.setAvatar_src((URLDecoder.decode(
							object.getString("avatar_src").replaceAll("/n", "")
									.replace("./public", "http://cdn.example"), "UTF-8")));
				}
				if (object.getString("level") != null) {

					user.setLevel(URLDecoder.decode(
							object.getString("level"), "UTF-8"));
				}
				if (object.getString("gender") != null) {
					user.setGender(URLDecoder.decode(
							object.getString("gender"), "UTF-8"));
				}
				if (object.getString("mobile_phone") != null) {
					user.setMobile_phone(URLDecoder.decode(
							object.getString("mobile_phone"), "UTF-8"));
				}
				// After a failure, the user field still holds the partly filled object even though
				// null is returned.
				return user;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}
}
