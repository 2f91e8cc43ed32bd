/*
 * Holds shared constants: the server endpoints, the social platform app keys, the JSON field names
 * used when reading goods lists, and the push broadcast action names.
 */
package com.ixnerix.tool;

/**
 * 此类包含常量
 */
public class Constants {
    public static final boolean DEBUG = false;
	// 数据地址
	public static final String URL = "http://m.shop.example/index.php/App/goods?time=";
	/**
	 * Query parameters are appended directly after the trailing "?", so callers must supply them
	 * in name=value form.
	 */
	public static final String LIST_URL = "http://m.shop.example/index.php/App/getlist?";
	/**
	 * The type value is appended straight after "type=".
	 */
	public static final String TYPE_URL = "http://m.shop.example/index.php/App/type?type=";

	// 新浪微博的
	public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
	// qq的
	public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
	// 微信的
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	/**
	 * The product id is concatenated directly onto the end of this address.
	 */
	public static final String ADD_COLLECT_URL = "http://www.shop.example/services/service.php?m=pro&a=like&id=";
	
	//列表的KEY
	public static final String KEY_ID = "id";
	/**
	 * Each KEY_ constant is the literal JSON field name read from goods list entries, so it must
	 * match the server's keys exactly.
	 */
	public static final String KEY_THUMB = "thumb";
	public static final String KEY_TITLE = "title";
	public static final String KEY_OPRICE = "oprice";
	public static final String KEY_NPRICE = "nprice";
	public static final String KEY_URL = "url";
	public static final String KEY_IID = "iid";
	public static final String KEY_VOLUME = "volume";
	public static final String KEY_CARRIAGE = "carriage";
	public static final String KEY_ZK = "zk";
	public static final String KEY_PIC = "pic";
	public static final String KEY_SHOP_TYPE = "shop_type";
	public static final String KEY_START_TIME = "st";
	//是否需要对应宝贝
	public static final String KEY_ISCHECK = "ischeck";
	public static final String KEY_GOODS = "goods";
	
	//推送的相关的常量
	public static final String EXTRA_MESSAGE = "message";
	/**
	 * Custom broadcast actions for push messages, with the payload carried under EXTRA_MESSAGE.
	 */
	public static final String ACTION_MESSAGE = "com.ixnerix.action.MESSAGE";
	public static final String ACTION_NOTIFICATION = "com.ixnerix.action.NOTIFICATION";
}
