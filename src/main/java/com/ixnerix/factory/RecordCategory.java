/*
 * Parses points records from a JSON array of pages into Record objects, all appended to
 * recordList. Each holds an id, a user_id and the URL-decoded proid, dt and send. total ends with
 * the last page's value, and an empty array leaves it as it was.
 */
package com.ixnerix.factory;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class RecordCategory {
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

	public RecordCategory() {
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
					total = ob.getInt("total");
					// The list value is read as text and parsed again as its own array.
					JSONArray _json = new JSONArray(ob.getString("list"));
					for (int j = 0; j < _json.length(); j++) {
						JSONObject object = _json.getJSONObject(j);
						System.out.println("object = " + object);
						Record record = new Record();
						// getInt throws on a missing or non-numeric id or user_id, which ends the
						// parse through the catch. Records added earlier remain.
						record.setId(object.getInt("id"));
						record.setUser_id(object.getInt("user_id"));
						if (object.getString("proid") != null) {
							record.setProid(URLDecoder.decode(
									object.getString("proid"), "UTF-8"));
						}
						if (object.getString("dt") != null) {
							record.setDt(URLDecoder.decode(
									object.getString("dt"), "UTF-8"));
						}
						if (object.getString("send") != null) {
							record.setSend(URLDecoder.decode(
									object.getString("send"), "UTF-8"));
						}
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

	/**
	 * The body is empty, so the records stay in the list. setRecordList replaces them.
	 */
	public void clear() {

	}

	public int size() {
		return recordList != null ? recordList.size() : 0;
	}
}
