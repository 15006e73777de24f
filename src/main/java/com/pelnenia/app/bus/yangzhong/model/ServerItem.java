/*
 * Address and port of one dispatch server, fixed at construction and read-only afterwards.
 */
package com.pelnenia.app.bus.yangzhong.model;

/**
 * 调度服务器地址
 */
public class ServerItem {
	private String address;
	private int port;

	public ServerItem(String address, int port) {
		this.address = address;
		this.port = port;
	}

	public String getAddress() {
		return address;
	}

	public int getPort() {
		return port;
	}
}
