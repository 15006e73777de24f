/*
 * A home-screen module with a name, a flag string and a picture string. The id can be set but has
 * no getter.
 */
package com.pelnenia.app.bus.yangzhong.model;

/**
 * 首页模块
 */
public class Module {
	private int id;
	private String name;
	private String flag;
	private String pic;

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
