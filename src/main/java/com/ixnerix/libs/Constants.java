/*
 * Holds the shared string keys, broadcast action names and server endpoints used across the
 * package, plus a mutable DEBUG switch.
 */
package com.ixnerix.libs;

public class Constants {
	  public static final String ACTION_MESSAGE =
	          "com.ixnerix.action.MESSAGE";
	  
	  public static final String ACTION_RESPONSE =
	          "com.ixnerix.action.RESPONSE";
	  
	  public static final String ACTION_NOTIFICATION =
	          "com.ixnerix.action.NOTIFICATION";

	  public static final String EXTRA_MESSAGE = "message";
	  public static final String RESPONSE_CONTENT = "content";
	  public static final String RESPONSE_METHOD = "method";
	  public static final String RESPONSE_ERRCODE = "errcode";
	  /**
	   * FORETELL_URL and URL end in "time=" because the loader appends its page counter, so page 1
	   * of URL is requested as "...goods?time=1".
	   */
	  public static final String FORETELL_URL = "http://m.shop.example/index.php/App/foretell?time=";
	  public static final String URL = "http://m.shop.example/index.php/App/goods?time=";
	  public static final String BANNER_URL = "http://m.shop.example/index.php/Index/ad";
	  /**
	   * Tag name of each item element in the server's XML; KEY_TITLE through KEY_THUMB are child
	   * tag names read per item and reused as item map keys.
	   */
	  public static final String KEY_GOODS = "goods";
	  public static final String KEY_TITLE = "title";
	  public static final String KEY_NPRICE = "nprice";
	  public static final String KEY_OPRICE = "oprice";
	  public static final String KEY_THUMB = "thumb";
	  public static final String KEY_URL = "url";
	  
	  public static final String SEARCH_URL = "http://m.shop.example/index.php/App/search?keywords=";
	  public static final String TYPE_URL ="http://m.shop.example/index.php/App/type?type=";
	  public static final String CATE_URL ="http://m.shop.example/index.php/App/cate?cate=";
	  public static boolean DEBUG = true;
}
