/*
 * Timer job that polls live bus positions for one line and hands them to the detail screen. Each
 * run asks BusManager only for the direction shown in the activity's current tab and passes null
 * for the other direction. It then lets the activity refresh its display, printing any exception
 * so the timer thread survives.
 */
package com.pelnenia.app.bus.yangzhong.util;

import com.pelnenia.app.bus.yangzhong.StationInLineDetailPageActivity;
import com.pelnenia.app.bus.yangzhong.model.bus.Station;
import com.pelnenia.its.gps.common.BusManager;
import com.pelnenia.its.gps.common.LiveBus;

import java.util.List;
import java.util.TimerTask;

public class GPSTask extends TimerTask {
	public List<Station> stations0Array,stations1Array;

	private int gprsid;
	
	StationInLineDetailPageActivity activity;

	public GPSTask() {
		super();
	}

	public GPSTask(StationInLineDetailPageActivity activity) {
		super();
		this.activity = activity;
		this.stations0Array = activity.stations0Array;
		this.stations1Array = activity.stations1Array;
		this.gprsid = activity.gprsid;
	}

	@Override
	public void run() {
		List<LiveBus> busesLst0 = null;
		if (activity.currentItem == 0) {
			busesLst0 = BusManager.getInstance().getBuses(gprsid, 0);
		}

		List<LiveBus> busesLst1 = null;
		if (activity.currentItem == 1) {
			busesLst1 = BusManager.getInstance().getBuses(gprsid, 1);
		}
		// 更新界面信息
		try {
			activity.refreshGPSInfoByHandle(busesLst0,busesLst1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
