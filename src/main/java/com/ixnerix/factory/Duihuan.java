/*
 * Data holder for one item record with an id, name, credits, price, stock, buy count, image
 * address, level, an int buy value and an attribute string, each with a getter and setter.
 */
package com.ixnerix.factory;

public class Duihuan {
	private int id;
	private String name;
	/**
	 * Kept as a String, as are price, stock and buy_count, so any arithmetic needs parsing first,
	 * and a null or non-numeric value would fail there.
	 */
	private String credits;
	private String price;
	private String stock;
	private String buy_count;
	private String img_src;
	private String level;
	private int buy;
	private String attribute;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * This accessor pair is spelled getcredits and setcredits in lower case, unlike the others, so
	 * calls must use that exact spelling.
	 */
	public String getcredits() {
		return credits;
	}
	public void setcredits(String credits) {
		this.credits = credits;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getStock() {
		return stock;
	}
	public void setStock(String stock) {
		this.stock = stock;
	}
	public String getBuy_count() {
		return buy_count;
	}
	public void setBuy_count(String buy_count) {
		this.buy_count = buy_count;
	}
	public String getImg_src() {
		return img_src;
	}
	public void setImg_src(String img_src) {
		this.img_src = img_src;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public int getBuy() {
		return buy;
	}
	public void setBuy(int buy) {
		this.buy = buy;
	}
	public String getAttribute() {
		return attribute;
	}
	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}
}
