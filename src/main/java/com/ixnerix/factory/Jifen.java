/*
 * Holds one score record with an id, content text, creation time and score string.
 */
package com.ixnerix.factory;

public class Jifen {
	/**
	 * id can be set but has no getter in this class, so it cannot be read back through it.
	 */
	private int id;
	private String content;
	private String create_time;
	private String score;
	public void setId(int id) {
		this.id = id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
}
