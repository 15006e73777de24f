/*
 * Version details from the server: a float version number, the download URL and a description
 * text.
 */
package com.pelnenia.app.bus.yangzhong.model.bus;

/**
 * 服务器上的版本信息
 */
public class UpdateInfo {
	/**
	 * Because this is a float, 1.10 and 1.1 are the same value.
	 */
	private float version;
	private String url;
	private String description;

	public float getVersion() {
		return version;
	}

	public void setVersion(float version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
