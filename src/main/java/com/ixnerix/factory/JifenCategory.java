/*
 * Parses points-ranking JSON into Jifen entries collected in jifenList. The input is an array of
 * pages whose list values are parsed again as arrays. Each entry keeps its id and its URL-decoded
 * content, creation time and score. clear empties the list so another FromJson call can refill the
 * same instance.
 */
package com.ixnerix.factory;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JifenCategory {
	/*
	 * 积分排行的json解析
	 */
	private Jifen jifen = null;
	/**
	 * The list is created in the constructor. setJifenList can replace it, and both size and clear
	 * handle null.
	 */
	private List<Jifen> jifenList = null;
	public JifenCategory() {
		jifenList = new ArrayList<Jifen>();
	}
	public Jifen getJifen() {
		return jifen;
	}
	public void setJifen(Jifen jifen) {
		this.jifen = jifen;
	}
	public List<Jifen> getJifenList() {
		return jifenList;
	}
	public void setJifenList(List<Jifen> jifenList) {
		this.jifenList = jifenList;
	}
	public void FromJson(String jsonString){
		if (jsonString == null || jsonString.length() == 0) {
			return;
		 }else {
				try { 
					JSONArray arrays = new JSONArray(jsonString);
					for (int i = 0; i < arrays.length(); i++) {
						JSONObject ob = arrays.getJSONObject(i);
						JSONArray _json = new JSONArray(ob.getString("list"));
						for (int j = 0; j < _json.length(); j++) {
							JSONObject object = _json.getJSONObject(j);
							System.out.println("object = "+object);
							
							// This local shadows the jifen field, so FromJson never changes what
							// getJifen returns.
							Jifen jifen = new Jifen();
							jifen.setId(object.getInt("id"));
							if(object.getString("content")!=null){
								jifen.setContent(URLDecoder.decode(object.getString("content"),"UTF-8"));
							}
							if(object.getString("create_time")!=null){
								jifen.setCreate_time(URLDecoder.decode(object.getString("create_time"),"UTF-8"));
							}
							if(object.getString("score")!=null){
								jifen.setScore(URLDecoder.decode(object.getString("score"), "UTF-8"));
							}
							
							
							// An exception in any entry stops parsing, and entries added before it
							// remain.
							jifenList.add(jifen);
						}
					}
				} catch (Exception e) {
			System.out.println("award : = ");
			e.printStackTrace();
		}
		}
	}
	public int size() { 
		return jifenList != null ? jifenList.size() : 0;
	}

	public void clear() {
		if (jifenList != null) {
			jifenList.clear();
		}  
	}    
}
