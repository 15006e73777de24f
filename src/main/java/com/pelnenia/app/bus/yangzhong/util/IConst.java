/*
 * Shared codes: numeric message states for progress, errors, data display and downloads, plus
 * string keys naming the app's screens.
 */
package com.pelnenia.app.bus.yangzhong.util;

public class IConst {
	/**
	 * 资源操作消息状态定义
	 */
	public static int MSG_SHOWPROCESS = 1;// 显示遮罩
	public static int MSG_HIDEPROCESS = 2;// 隐藏遮罩
	public static int MSG_NETWORKERROR = 3;// 网络错误提示

	public static int MSG_REFRESHDATA = 4;// 刷新数据显示
	public static int MSG_SHOWDATA = 5;// 显示数据
	public static int MSG_SHOWDATA_NONE = 6;// 无数据

	public static int MSG_DOWNLOADSTART = 7;// 开始下载
	public static int MSG_SHOWRATE = 8;// 显示进度
	public static int MSG_DOWNLOADFINISH = 9;// 下载完成

	public static int MSG_SHOWDATA_STATIONINFO = 11;// 显示站点信息

	public static String ACTIVITY_BUS = "activity_bus";
	public static String ACTIVITY_LINE = "activity_line";
	public static String ACTIVITY_WEATHER = "activity_weather";
	public static String ACTIVITY_MAP = "activity_map";
	public static String ACTIVITY_SETTING = "activity_setting";
	public static String ACTIVITY_FAVORITE = "activity_favorite";

}
