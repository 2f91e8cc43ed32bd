/*
 * Data holder for one record with a name, an order score, a goods status and a creation time, all
 * kept as strings exactly as they are given to the setters.
 */
package com.ixnerix.factory;

public class Duihuanjilu {
	private String data_name;
	/**
	 * Score is a String, so parse it before doing any arithmetic.
	 */
	private String order_score;
	private String goods_status;
	private String create_time;
	public String getData_name() {
		return data_name;
	}
	public void setData_name(String data_name) {
		this.data_name = data_name;
	}
	public String getOrder_score() {
		return order_score;
	}
	public void setOrder_score(String order_score) {
		this.order_score = order_score;
	}
	public String getGoods_status() {
		return goods_status;
	}
	public void setGoods_status(String goods_status) {
		this.goods_status = goods_status;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
