package com.ixnerix.brand;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Brand {
	public String id,logo,name,discount;
	public boolean isNew;
	public Item[] items;
	public static ArrayList<Brand>ListfromJSON(String jsonstr){
		ArrayList<Brand> brandList = new ArrayList<Brand>();
		Brand brand1 = null;
		try {
			// The payload is either an object whose values are brand objects under arbitrary keys,
			// or a plain array. A substring test on ":{"id picks which.
			if(jsonstr.contains("\":{\"id")){
				JSONObject jso = new JSONObject(jsonstr);
				Iterator<String> it = jso.keys();
				while(it.hasNext()){
					String key = it.next();
					// Each value is read as a string and parsed again as a brand object.
					brand1 = add(new JSONObject(jso.getString(key)));
					 brandList.add(brand1);
				}
			}else{
				JSONArray jso = new JSONArray(jsonstr);
				for(int i=0;i<jso.length();i++){
					JSONObject jsonObject2 = (JSONObject) jso.get(i);
					brand1 = add(jsonObject2);
					 brandList.add(brand1);
				}
			}
		} catch (JSONException e) {
			// On a parse error, the brands read so far are still returned.
			e.printStackTrace();
		}
		   return brandList;
	} 
		private static Brand add(JSONObject jsonobject){
		Brand brand1 = null;
		try {
			brand1 = new Brand();
			brand1.id = jsonobject.getString("id");
			brand1.name = jsonobject.getString("name");
			brand1.logo = jsonobject.getString("logo");
			brand1.discount = jsonobject.getString("discount");
			brand1.isNew = jsonobject.getBoolean("isNew");
			// There are always three slots, matching the three image and price views in
			// BrandAdapter; items past the third are not read.
			brand1.items = new Item[3];
			JSONArray jSONArray = jsonobject.getJSONArray("items");
			int size = jSONArray.length();
			for(int j=0;j<size && j<brand1.items.length;j++){
				JSONObject jsonObject3 = (JSONObject) jSONArray.get(j);
				Item item = new Item();
				item.price = jsonObject3.getString("price");
				item.discount = jsonObject3.getString("discount");
				item.recImage = jsonObject3.getString("recImage");
				brand1.items[j] = item;
			}
		} catch (final JSONException e) {
			e.printStackTrace();
			// Any missing field makes this return null, and the caller adds that null to the list.
			return null;
		}
		return brand1;
	}
	static class Item{
		public String price,discount,recImage;
	}
}
