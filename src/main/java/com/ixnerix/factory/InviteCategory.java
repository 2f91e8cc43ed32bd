/*
 * Parses invite records from a JSON array of pages into Invite objects holding an id, a uid and
 * the URL-decoded creation time and day. Every page's records are appended to inviteList, which
 * size reports, and total keeps the last page's value. Progress and each object are printed to
 * standard output.
 */
package com.ixnerix.factory;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class InviteCategory {
	//邀请码类
	private int total;
	private List<Invite> inviteList = new ArrayList<Invite>();

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<Invite> getInviteList() {
		return inviteList;
	}

	public void setInviteList(List<Invite> inviteList) {
		this.inviteList = inviteList;
	}

	public InviteCategory() {
	}

	public void FromJson(String jsonSerialzer) {
		if (jsonSerialzer == null || jsonSerialzer.length() == 0) {
			return;
		} else {
			System.out.println("formjosn 解析");
			try {
				JSONArray arrays = new JSONArray(jsonSerialzer);
				for (int i = 0; i < arrays.length(); i++) {
					JSONObject ob = arrays.getJSONObject(i);
					// This is overwritten for each page, so with pages totalling 3 and 7 it ends
					// at 7.
					total = ob.getInt("total");
					JSONArray _json = new JSONArray(ob.getString("list"));
					for (int j = 0; j < _json.length(); j++) {
						JSONObject object = _json.getJSONObject(j);
						System.out.println("dskadfkadshk");
						System.out.println("object = " + object);
						Invite invite = new Invite();
						// getInt throws if id or uid is missing or not numeric, which skips the
						// rest of the input through the catch below.
						invite.setId(object.getInt("id"));
						invite.setUid(object.getInt("uid"));
						if (object.getString("create_time") != null) {
							invite.setCreate_time(URLDecoder
									.decode(object.getString("create_time"),
											"UTF-8"));
						}
						if (object.getString("create_day") != null) {
							invite.setCreate_day(URLDecoder
									.decode(object.getString("create_day"),
											"UTF-8"));
						}
						System.out.println("invite.getCreate_time()  ==  "
								+ invite.getCreate_time());
						// Records are appended, not replaced, so a second FromJson call on the
						// same instance adds to the earlier results.
						inviteList.add(invite);
					}
				}
			} catch (Exception e) {
				System.out.println("award : = ");
				e.printStackTrace();
			}
			return;
		}
	}

	public int size() {
		return inviteList != null ? inviteList.size() : 0;
	}
}
