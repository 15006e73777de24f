/*
 * Holds one real-time position report from a vehicle terminal. The constructor takes every value
 * as a raw int and wraps latitude and longitude in Coordinate objects, and the class has no
 * setters, so a packet keeps the values it was built with. Callers read the angles through
 * Coordinate.getExactValue rather than as raw ints.
 */
package com.pelnenia.its.gps.net.packet.terminal;

/**
 * 车载终端的实时坐标。stationNo 是车辆驶向的下一站
 */
public class CoordinatePacket {
	private int terminalNo;
	private int GPRSID;
	private int direction;
	private Coordinate latitude;
	private Coordinate longitude;
	private int KPH;
	private int stationNo;
	private int busStatus;
	private int runMileage;

	public CoordinatePacket(int terminalNo, int GPRSID, int direction,
			int latitude, int longitude, int KPH, int stationNo, int busStatus,
			int runMileage) {
		this.terminalNo = terminalNo;
		this.GPRSID = GPRSID;
		this.direction = direction;
		// Both raw angles are wrapped at construction, so every reader gets degrees through the
		// same conversion.
		this.latitude = new Coordinate(latitude);
		this.longitude = new Coordinate(longitude);
		this.KPH = KPH;
		this.stationNo = stationNo;
		this.busStatus = busStatus;
		this.runMileage = runMileage;
	}

	public int getTerminalNo() {
		return terminalNo;
	}

	public int getGPRSID() {
		return GPRSID;
	}

	public int getDirection() {
		return direction;
	}

	public Coordinate getLatitude() {
		return latitude;
	}

	public Coordinate getLongitude() {
		return longitude;
	}

	public int getKPH() {
		return KPH;
	}

	public int getStationNo() {
		return stationNo;
	}

	public int getBusStatus() {
		return busStatus;
	}

	public int getRunMileage() {
		return runMileage;
	}

	/**
	 * 经度或纬度，以百万分之一度传送
	 */
	public static class Coordinate {
		/**
		 * Raw angle exactly as passed to the constructor, never rescaled.
		 */
		private int value;

		public Coordinate(int value) {
			this.value = value;
		}

		/**
		 * 以度为单位的值
		 */
		public double getExactValue() {
			// Uses floating division by 1e6. For example, 32229000 gives 32.229 degrees, where
			// integer division would drop the fraction.
			return value / 1e6;
		}
	}
}
