/*
 * Reads a registration reply into a Register holding its status and, when the status is nonzero,
 * the uid.
 */
package com.ixnerix.factory;

import org.json.JSONObject;

public class RegisterCategory {
	private Register longins = null;

	public Register getLongins() {
		return longins;
	}

	public void setLongins(Register longins) {
		this.longins = longins;
	}

	public Register FromJson(String jsonSerialzer) {
		if (jsonSerialzer == null || jsonSerialzer.length() == 0) {
			return this.longins;
		} else {
			try {
				JSONObject object = new JSONObject(jsonSerialzer);
				longins = new Register();
				longins.setStatus(object.getInt("status"));
				// Status 0 returns at once, so uid is never set. Any other status needs a numeric
				// uid key, or the catch returns null.
				if (longins.getStatus() == 0) {
					return longins;
				} else {
					longins.setUid(object.getInt("uid"));
				}
				return longins;
			} catch (Exception e) {
				e.printStackTrace(); 
				return null;
			}
		}

	}
}
