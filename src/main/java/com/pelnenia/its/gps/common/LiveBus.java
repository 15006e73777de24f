/*
 * One live bus on a line: terminal and onboard ids, direction, position, speeds, station number,
 * status and arrival flag. lat, lng and isarrive are wrapper types, so a value not yet known is
 * null. The int fields start at 0 instead.
 */
package com.pelnenia.its.gps.common;

/**
 * 线路上的一辆实时公交车。lat、lng 在收到坐标前为 null，isarrive 在进出站前为 null
 */
public class LiveBus {
	private int gprsId;
	private int onboardId;
	private int direction;
	/**
	 * A null lat or lng means no coordinate has been received yet, so callers must check before
	 * unboxing.
	 */
	private Double lat;
	private Double lng;
	private int speed;
	private int avgSpeed;
	/**
	 * Station order number, a field also carried by the coordinate, enter and leave frames that
	 * NotifierCoderFactory decodes.
	 */
	private int stationNo;
	private int busStatus;
	/**
	 * Null until the bus enters or leaves a station.
	 */
	private Integer isarrive;

	public int getGprsId() {
		return gprsId;
	}

	public void setGprsId(int gprsId) {
		this.gprsId = gprsId;
	}

	public int getOnboardId() {
		return onboardId;
	}

	public void setOnboardId(int onboardId) {
		this.onboardId = onboardId;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public Double getLat() {
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public Double getLng() {
		return lng;
	}

	public void setLng(Double lng) {
		this.lng = lng;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public int getAvgSpeed() {
		return avgSpeed;
	}

	public void setAvgSpeed(int avgSpeed) {
		this.avgSpeed = avgSpeed;
	}

	public int getStationNo() {
		return stationNo;
	}

	public void setStationNo(int stationNo) {
		this.stationNo = stationNo;
	}

	public int getBusStatus() {
		return busStatus;
	}

	public void setBusStatus(int busStatus) {
		this.busStatus = busStatus;
	}

	public Integer getIsarrive() {
		return isarrive;
	}

	public void setIsarrive(Integer isarrive) {
		this.isarrive = isarrive;
	}
}
