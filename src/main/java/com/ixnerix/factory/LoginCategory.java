/*
 * Reads a login reply into a Login holding its status and, for a nonzero status, the uid.
 */
package com.ixnerix.factory;

import org.json.JSONObject;

public class LoginCategory {
	private Login longin = null;

	public Login getLongin() {
		return longin;
	}

	public void setLongin(Login longin) {
		this.longin = longin;
	}

	public Login FromJson(String jsonSerialzer) {
		if (jsonSerialzer == null || jsonSerialzer.length() == 0) {
			// Empty input returns whatever the last call stored, which is null before any parse.
			return this.longin;
		} else {
			try {
				JSONObject object = new JSONObject(jsonSerialzer);
				longin = new Login();
				longin.setStatus(object.getInt("status"));
				if (longin.getStatus() == 0) {
					return longin;
				} else {
					longin.setUid(object.getInt("uid"));
				}
				return longin;
			} catch (Exception e) {
				e.printStackTrace(); 
				// The longin field may still hold the partly filled Login built above.
				return null;
			}
		}

	}
}
