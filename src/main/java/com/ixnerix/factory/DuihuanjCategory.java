/*
 * Turns the reply to an exchange request into a Duihuanj holding its status and a message.
 */
package com.ixnerix.factory;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 *兑换积分类
 */
public class DuihuanjCategory {

	private Duihuanj duihuanj = null;

	public Duihuanj getDuihuanj() {
		return duihuanj;
	}

	public void setDuihuanj(Duihuanj duihuanj) {
		this.duihuanj = duihuanj;
	}

	public Duihuanj FromJson(String jsonSerialzer) {
		if (jsonSerialzer == null || jsonSerialzer.length() == 0) {
			return null;
		} else {
			try {
				JSONObject object = new JSONObject(jsonSerialzer);
				System.out.println("object = " + object);
				duihuanj = new Duihuanj();
				duihuanj.setStatus(object.getInt("status"));
				// Status 1 gets a fixed success text. Any other status uses the server's
				// URL-decoded msg.
				if(object.getInt("status")==1){
					duihuanj.setMsg("兑换成功");
				}else{
					if (object.getString("msg") != null) {
						duihuanj.setMsg(URLDecoder.decode(
								object.getString("msg"), "UTF-8"));
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// This is returned even after an exception. If the object could not be parsed, it is
			// the field's earlier value (null at first). Otherwise it is a partly filled new
			// object.
			return duihuanj;
		}
	}
}
