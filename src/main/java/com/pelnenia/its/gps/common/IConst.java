/*
 * Application-wide constants for the log tag, the encoding charset and the network timeout.
 */
package com.pelnenia.its.gps.common;

/**
 * 此类定义应用范围内的常量
 */
public class IConst {
	/**
	 * 全局日志TAG标签
	 */
	public static String TAG = "MobileTraffic";
	/**
	 * 编解码使用的字符集
	 */
	public static String CHARSET = "UTF-8";
	public static int NET_TIMEOUT=30*1000;
}
