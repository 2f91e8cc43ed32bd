/*
 * Parses one address JSON object into an Address, which is both stored in the address field and
 * returned. A uid of 0 gives an address with empty text fields. Any other uid takes address,
 * mobile_phone and consignee, each URL-decoded as UTF-8.
 */
package com.ixnerix.factory;

import java.net.URLDecoder;

import org.json.JSONObject;

public class AddressCategory {
	private Address address = null; 
	public Address getAddress() {
		return address;
	}
	public void setAddress(Address address) {
		this.address = address;
	}
	public Address FromJson(String jsonSerialzer){
		if(jsonSerialzer == null || jsonSerialzer.length() == 0){
			return null;
		}else{
			try {
				JSONObject object = new JSONObject(jsonSerialzer);
				System.out.println("object = " + object);
				// The field is replaced before the fields are read. After a failure below,
				// getAddress still returns this partly filled object even though FromJson returns
				// null.
				address = new Address();
				address.setUserid(object.getInt("uid"));
				if(address.getUserid() ==0 ){
					address.setAddresses("");
					address.setName("");
					address.setMobile_phone("");
				}else{
					if(object.getString("address")!=null){
						address.setAddresses(URLDecoder.decode(object.getString("address"),"UTF-8"));
					}
					if(object.getString("mobile_phone")!=null){
						address.setMobile_phone(URLDecoder.decode(object.getString("mobile_phone"),"UTF-8"));
					}
					if(object.getString("consignee")!=null){
						address.setName(URLDecoder.decode(object.getString("consignee"),"UTF-8"));
					}
				}
				return address;
			} catch (Exception e) {
				System.out.println("award : = ");
				e.printStackTrace();
			}
			
			return null;
		}
	}
}
