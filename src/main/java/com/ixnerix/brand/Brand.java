/*
 * Parses a brand listing response into Brand objects, each with up to three featured items.
 * ListfromJSON accepts two shapes: an object whose values are brand objects under arbitrary keys,
 * or a plain array of brand objects. Each brand is handed to add. A JSONException at the outer
 * level stops the loop and returns the brands collected so far.
 */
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
		Brand brand = null;
		try {
			// The marker test picks the keyed-object shape when some value starts with an id
			// field; otherwise the text is parsed as an array.
			if(jsonstr.contains("\":{\"id")){
				JSONObject jso = new JSONObject(jsonstr);
				Iterator<String> it = jso.keys();
				while(it.hasNext()){
					String key = it.next();
					// add returns null for a brand missing a required field, and that result is
					// appended as is.
					brand = add(new JSONObject(jso.getString(key)));
					 brandList.add(brand);
				}
			}else{
				JSONArray jso = new JSONArray(jsonstr);
				for(int i=0;i<jso.length();i++){
					JSONObject brandJson = (JSONObject) jso.get(i);
					brand = add(brandJson);
					 brandList.add(brand);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		   return brandList;
	} 
		private static Brand add(JSONObject jsonobject){
		Brand brand = null;
		try {
			brand = new Brand();
			brand.id = jsonobject.getString("id");
			brand.name = jsonobject.getString("name");
			brand.logo = jsonobject.getString("logo");
			brand.discount = jsonobject.getString("discount");
			brand.isNew = jsonobject.getBoolean("isNew");
			// There are always three slots, matching the three image and price views in
			// BrandAdapter; items past the third are not read.
			brand.items = new Item[3];
			JSONArray itemArray = jsonobject.getJSONArray("items");
			int size = itemArray.length();
			// The loop stops at the shorter of the JSON array and three, so with fewer than three
			// items the trailing slots stay null.
			for(int j=0;j<size && j<brand.items.length;j++){
				JSONObject itemJson = (JSONObject) itemArray.get(j);
				Item item = new Item();
				item.price = itemJson.getString("price");
				item.discount = itemJson.getString("discount");
				item.recImage = itemJson.getString("recImage");
				brand.items[j] = item;
			}
		} catch (final JSONException e) {
			e.printStackTrace();
			return null;
		}
		return brand;
	}
	static class Item{
		public String price,discount,recImage;
	}
}
