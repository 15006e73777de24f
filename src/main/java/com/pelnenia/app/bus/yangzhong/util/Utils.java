/*
 * Static helpers: a connectivity check, loading a bitmap from assets, debug-only logging, local
 * timestamps, the great-circle distance between two points, and the label arrays for the refresh,
 * reminder and arrive-ahead settings. Apart from those arrays, nothing here keeps state between
 * calls.
 */
package com.pelnenia.app.bus.yangzhong.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.pelnenia.app.bus.yangzhong.BuildConfig;
import com.pelnenia.its.gps.common.IConst;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 通用工具：网络状态、图片资源、时间、距离和设置项文字
 */
public class Utils {
	/**
	 * 设置项的显示文字，按下标对应 5、10、30 秒
	 */
	public static String[] aryRefreshTime = { "5秒", "10秒", "30秒" };
	/**
	 * 提醒方式，按下标对应提醒类型 1 到 4
	 */
	public static String[] aryRemaind = { "声音", "震动", "声音和震动", "不提醒" };
	/**
	 * 提前几站提醒
	 */
	public static String[] aryArrive = { "1站", "2站", "3站" };

	/**
	 * 当前是否有可用的网络连接
	 */
	public static boolean getNetworkStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which counts as offline.
		return info != null && info.isConnected();
	}

	/**
	 * 读取 assets 中的图片，文件不存在时返回 null
	 */
	public static Bitmap getImageFromAssetsFile(AssetManager am, String fileName) {
		try {
			InputStream is = am.open(fileName);
			Bitmap image = BitmapFactory.decodeStream(is);
			is.close();
			return image;
		} catch (Exception e) {
			// Any exception, not only a missing file, yields null.
			return null;
		}
	}

	public static void printDebugInfo(String info) {
		// BuildConfig.DEBUG is false in release builds, so nothing is logged there.
		if (BuildConfig.DEBUG) {
			Log.d(IConst.TAG, info);
		}
	}

	/**
	 * 本地当前日期时间，如 2012-08-01 08:30:00
	 */
	public static String getLocCurrentTime() {
		// A fresh formatter on each call lets this run from any thread, since SimpleDateFormat is
		// not thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * 本地当前时间，如 08:30:00
	 */
	public static String getCurrentTime() {
		return new SimpleDateFormat("HH:mm:ss").format(new Date());
	}

	/**
	 * 两个经纬度点之间的地面距离（米）
	 */
	public static double getDistance(double lat1, double lng1, double lat2,
			double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		// This is the haversine form, and s is the central angle in radians. For example, two
		// points 0.01 degrees of latitude apart on one meridian give s ≈ 0.0001745.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		// Scaling by a sphere radius of 6378137 m turns the angle into metres, so the 0.01-degree
		// example comes to about 1113 m.
		return s * 6378137.0;
	}
}
