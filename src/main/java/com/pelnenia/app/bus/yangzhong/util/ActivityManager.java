/*
 * Process-wide singleton that remembers a previous screen and opens the station-in-line detail
 * screen for a bus line. showStationInLine copies the Line's fields into intent extras and starts
 * that activity, with a flag that brings an existing instance to the front rather than stacking a
 * new one.
 */
package com.pelnenia.app.bus.yangzhong.util;

import android.content.Context;
import android.content.Intent;

import com.pelnenia.app.bus.yangzhong.BaseActivity;
import com.pelnenia.app.bus.yangzhong.StationInLineDetailPageActivity;
import com.pelnenia.app.bus.yangzhong.model.bus.Line;

import java.util.ArrayList;
import java.util.List;

public class ActivityManager {
	private static ActivityManager _instance;

	/**
	 * Created lazily without synchronization, so the first caller on any thread creates the shared
	 * instance.
	 */
	public static ActivityManager getInstance() {
		if (_instance == null)
			_instance = new ActivityManager();
		return _instance;
	}

	List<BaseActivity> activities = new ArrayList<BaseActivity>();

	private BaseActivity preActivity;

	public void showStationInLine(Line model, Context context) {
		Intent intent = new Intent();
		intent.setClass(context, StationInLineDetailPageActivity.class);
		intent.putExtra("com.pelnenia.app.bus.gprsid", model.getGprsid());
		intent.putExtra("com.pelnenia.app.bus.linename", model.getName());
		intent.putExtra("com.pelnenia.app.bus.stationNo", model.getStationNo());
		// A null or empty station name falls back to the line's remark; for example, name "" with
		// remark "Terminus" sends "Terminus".
		intent.putExtra(
				"com.pelnenia.app.bus.stationname",
				(model.getStationName() != null && model.getStationName()
						.length() > 0 ? model.getStationName() : model
						.getRemark()));
		// The order number is always sent as -1.
		intent.putExtra("com.pelnenia.app.bus.orderno", -1);
		intent.putExtra("com.pelnenia.app.bus.direction", model.getDirection());
		intent.putExtra("com.pelnenia.app.bus.from", model.getFrom_station()
				.getName());
		intent.putExtra("com.pelnenia.app.bus.to", model.getTo_station()
				.getName());
		intent.putExtra("com.pelnenia.app.bus.firsttime", model.getFirsttime());
		intent.putExtra("com.pelnenia.app.bus.lasttime", model.getLasttime());
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		context.startActivity(intent);
	}

	public BaseActivity getPreActivity() {
		return preActivity;
	}

	public void setPreActivity(BaseActivity preActivity) {
		this.preActivity = preActivity;
	}

}
