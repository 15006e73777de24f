/*
 * Singleton wrapper around screen metrics that reports width, height and density for whichever
 * context first created it.
 */
package com.pelnenia.app.bus.yangzhong.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class GetDisplayMetrics {
	private DisplayMetrics displayMetrics = new DisplayMetrics();
	private float scale;
	private static GetDisplayMetrics instance;
private Context mContext;

	public static GetDisplayMetrics getInstance(Context context) {
		if (instance == null) {
			instance = new GetDisplayMetrics(context);
		}
		return instance;
	}

	/**
	 * The context must be an Activity, or the cast throws. The metrics filled here are then
	 * replaced by the resources' own object, so later sizes come from the resources.
	 */
	public GetDisplayMetrics(Context context) {
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		displayMetrics = context.getResources().getDisplayMetrics();
		
		mContext = context;
	}

	public DisplayMetrics getDisplayMetrics() {
		return displayMetrics;
	}

	public int getHeight() {
		return displayMetrics.heightPixels;
	}

	/**
	 * Density is read again and logged on each call.
	 */
	public float getScale(){
		scale = mContext.getResources().getDisplayMetrics().density;
		Utils.printDebugInfo("scale="+scale);
		return scale;
	}
	
	public int getWidth() {
		return displayMetrics.widthPixels;
	}
}
