/*
 * Bus line record filled by setters: name, GPRS id, direction, first and last times, and the two
 * end stations. When the record describes a line passing one station, stationNo, stationName and
 * remark refer to that station. The id can be set but has no getter.
 */
package com.pelnenia.app.bus.yangzhong.model.bus;

/**
 * 公交线路，或经过某站点的线路（stationNo、remark 为该站）
 */
public class Line {
	private int id;
	private String name;
	/**
	 * The same kind of gprsid field also appears on Station, LineChangeDetail and LiveBus.
	 */
	private int gprsid;
	private int direction;
	/**
	 * First and last times are kept as the strings received, not parsed.
	 */
	private String firsttime;
	private String lasttime;
	private String remark;
	/**
	 * Order number of the station this record refers to, used only when the record describes a
	 * line through a station.
	 */
	private int stationNo;
	private String stationName;
	/**
	 * The line's two end stations, held as full Station objects.
	 */
	private Station from_station;
	private Station to_station;

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getGprsid() {
		return gprsid;
	}

	public void setGprsid(int gprsid) {
		this.gprsid = gprsid;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public String getFirsttime() {
		return firsttime;
	}

	public void setFirsttime(String firsttime) {
		this.firsttime = firsttime;
	}

	public String getLasttime() {
		return lasttime;
	}

	public void setLasttime(String lasttime) {
		this.lasttime = lasttime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getStationNo() {
		return stationNo;
	}

	public void setStationNo(int stationNo) {
		this.stationNo = stationNo;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public Station getFrom_station() {
		return from_station;
	}

	public void setFrom_station(Station from_station) {
		this.from_station = from_station;
	}

	public Station getTo_station() {
		return to_station;
	}

	public void setTo_station(Station to_station) {
		this.to_station = to_station;
	}
}
