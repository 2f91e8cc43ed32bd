/*
 * Parses exchange records from a JSON array of pages, each holding a total and a list of records.
 * Records from every page are appended to duihuanjiluList as Duihuanjilu objects with a
 * URL-decoded name, score, status and time. The list is not cleared between calls.
 */
package com.ixnerix.factory;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DuihuanjiluCategory {
	private int total;
	private List<Duihuanjilu> duihuanjiluList = new ArrayList<Duihuanjilu>();

	public List<Duihuanjilu> getDuihuanjiluList() {
		return duihuanjiluList;
	}

	public void setDuihuanjiluList(List<Duihuanjilu> duihuanjiluList) {
		this.duihuanjiluList = duihuanjiluList;
	}
	
	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void FromJson(String jsonSerialzer) {
		if (jsonSerialzer == null || jsonSerialzer.length() == 0) {
			return;
		} else {
			try {
				JSONArray arrays = new JSONArray(jsonSerialzer);
				for (int i = 0; i < arrays.length(); i++) {
					JSONObject ob = arrays.getJSONObject(i);
					// Each page overwrites total, so after [{"total":5,...},{"total":8,...}] total
					// is 8. An empty array leaves it unchanged.
					total = ob.getInt("total");
					// The list value is taken as a string and parsed again as an array.
					JSONArray _json = new JSONArray(ob.getString("list"));
					for (int j = 0; j < _json.length(); j++) {
						JSONObject object = _json.getJSONObject(j);
						Duihuanjilu duihuanjilu = new Duihuanjilu();
						
						if (object.getString("data_name") != null) {
							duihuanjilu.setData_name(URLDecoder.decode(
									object.getString("data_name"), "UTF-8"));
						}
						if (object.getString("order_score") != null) {
							duihuanjilu
									.setOrder_score(URLDecoder.decode(
											object.getString("order_score"),
											"UTF-8"));
						}
						if (object.getString("goods_status") != null) {
							duihuanjilu.setGoods_status(URLDecoder.decode(
									object.getString("goods_status"), "UTF-8"));
						}
						if (object.getString("create_time") != null) {
							duihuanjilu.setCreate_time(URLDecoder.decode(
									object.getString("create_time"), "UTF-8"));
						}
						// A missing key throws before this point and ends parsing through the
						// catch. Records added earlier stay in the list.
						duihuanjiluList.add(duihuanjilu);
					}
				}

			} catch (Exception e) {
				System.out.println("award : = ");
				e.printStackTrace();
			}
			return;
		}
	}
}
