/*
 * Parses points history from a JSON array of pages into Record objects in recordList, keeping the
 * last page's total. Record is reused for differently named data: score fills proid, create_time
 * fills dt, and content fills send.
 */
package com.ixnerix.factory;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class creditsCategory {
	//积分记录类
	private int total;
	private List<Record> recordList = new ArrayList<Record>();

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<Record> getRecordList() {
		return recordList;
	}

	public void setRecordList(List<Record> recordList) {
		this.recordList = recordList;
	}

	public creditsCategory() {
	}

	public void FromJson(String jsonSerialzer) {
		if (jsonSerialzer == null || jsonSerialzer.length() == 0) {
			return;
		} else {
			System.out.println("formjosn  解析");
			try {
				JSONArray arrays = new JSONArray(jsonSerialzer);
				for (int i = 0; i < arrays.length(); i++) {
					JSONObject ob = arrays.getJSONObject(i);
					// This is overwritten by each page, so pages with totals 4 and 9 leave 9.
					total = ob.getInt("total");
					JSONArray _json = new JSONArray(ob.getString("list"));
					for (int j = 0; j < _json.length(); j++) {
						JSONObject object = _json.getJSONObject(j);
						System.out.println("object = " + object);
						// id and user_id are not set for these records.
						Record record = new Record();
						if (object.getString("score") != null) {
							
							record.setProid(URLDecoder.decode(
									object.getString("score"), "UTF-8"));
						}
						if (object.getString("create_time") != null) {
							record.setDt(URLDecoder.decode(
									object.getString("create_time"), "UTF-8"));
						}
						if (object.getString("content") != null) {
							record.setSend(URLDecoder.decode(
									object.getString("content"), "UTF-8"));
						}
						// Records are appended on every call and never cleared. An exception stops
						// parsing, and earlier records are kept.
						recordList.add(record);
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
		return recordList != null ? recordList.size() : 0;
	}
}
