/*
 * Holds the MINA session it was created with and a name that can be set later.
 */
package com.pelnenia.its.gps.net.mina.gpsterminal;

import org.apache.mina.common.IoSession;

/**
 * 保存在会话中的连接属性
 */
public class TerminalAttributes {
	private IoSession session;
	private String name;

	public TerminalAttributes(IoSession session) {
		this.session = session;
	}

	public void setName(String name) {
		this.name = name;
	}
}
