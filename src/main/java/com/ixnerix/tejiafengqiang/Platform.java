/*
 * Holds one category entry's id, picture address and name; id can be set but has no getter in this
 * class.
 */
package com.ixnerix.tejiafengqiang;

/** 侧滑菜单的分类 (cateList) **/
public class Platform {
	private String id;
	private String pic;
	private String name;
	public void setId(String id) {
		this.id = id;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
