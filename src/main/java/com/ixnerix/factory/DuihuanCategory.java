/*
 * Turns a page of exchangeable items into Duihuan objects appended to duihuanList, and records the
 * page's total. Each item's text fields are URL-decoded, and its stock and buy_count are compared
 * to pick a buy-bar style. The list is never cleared here, so two FromJson calls on one instance
 * keep the items from both pages.
 */
package com.ixnerix.factory;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DuihuanCategory {

	private int total;
	private List<Duihuan> duihuanList = new ArrayList<Duihuan>();
	private HashMap<String, Integer> hm;
	String attribute;
	int cnt = 0;
	
	public int getTotal() {
		return total;
	}

	private void setTotal(int total) {
		this.total = total;
	}

	public List<Duihuan> getDuihuanList() {
		return duihuanList;
	}

	public void setDuihuanList(List<Duihuan> duihuanList) {
		this.duihuanList = duihuanList;
	}

	/**
	 * Null or empty input does nothing. Any exception stops the loop, and items added before it
	 * stay in the list.
	 */
	public void FromJson(String jsonSerialzer) {
		if (jsonSerialzer == null || jsonSerialzer.length() == 0) {
		} else {
			try {

				JSONObject ob = new JSONObject(jsonSerialzer);
				setTotal(ob.getInt("total"));
				// The list value is read as a string and then parsed again as its own JSON array.
				JSONArray _json = new JSONArray(ob.getString("list"));

				for (int j = 0; j < _json.length(); j++) {
					JSONObject object = _json.getJSONObject(j);
					Duihuan duihuan = new Duihuan();
					duihuan.setId(object.getInt("id"));
					if (object.getString("name") != null) {
						duihuan.setName(URLDecoder.decode(
								object.getString("name"), "UTF-8"));
					}
					if (object.getString("integral") != null) {
						duihuan.setcredits(URLDecoder.decode(
								object.getString("integral"), "UTF-8"));
					}
					if (object.getString("price") != null) {
						duihuan.setPrice(URLDecoder.decode(
								object.getString("price"), "UTF-8"));
					}
					if (object.getString("stock") != null) {
						duihuan.setStock(URLDecoder.decode(
								object.getString("stock"), "UTF-8"));
					}
					if (object.getString("buy_count") != null) {
						duihuan.setBuy_count(URLDecoder.decode(
								object.getString("buy_count"), "UTF-8"));
					}
					if (object.getString("img_src") != null) {
						// After decoding, every literal "/n" sequence is removed from the image
						// path.
						duihuan.setImg_src(""
								+ URLDecoder.decode(
										object.getString("img_src"), "UTF-8")
										.replaceAll("/n", ""));
					}
					if (object.getString("level") != null) {
						duihuan.setLevel(URLDecoder.decode(
								object.getString("level"), "UTF-8"));
					}
					// Both fields must hold decimal integers, or parseInt throws and this item and
					// all later ones are skipped. For stock "10" and buy_count "10", buy is 0. For
					// "10" and "3" it is 1.
					int count = Integer.parseInt(duihuan.getStock());
					int buyCount = Integer.parseInt(duihuan.getBuy_count());
					if (count == buyCount) {
						duihuan.setBuy(0); // 购买条完整的样式
					} else {
						duihuan.setBuy(1); // 购买条没满的样式
					}
					// This is read after the buy flag is set. A missing attribute key makes
					// getString throw before the item is added.
					if (object.getString("attribute") != null) {
						// 具体尺寸
						duihuan.setAttribute(URLDecoder.decode(
								object.getString("attribute"), "UTF-8"));
					}
					
					duihuanList.add(duihuan);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public int size() {
		return duihuanList != null ? duihuanList.size() : 0;
	}

}
