/*
 * Holds one station-arrival report from a terminal: the terminal, its GPRSID, direction, the
 * station number reached and the status word. All five are set once by the constructor and only
 * read back through getters.
 */
package com.pelnenia.its.gps.net.packet.terminal;

/**
 * 车辆进站
 */
public class EnterStationPacket {
	private int terminalNo;
	private int GPRSID;
	private int direction;
	private int stationNo;
	private int busStatus;

	public EnterStationPacket(int terminalNo, int GPRSID, int direction,
			int stationNo, int busStatus) {
		this.terminalNo = terminalNo;
		this.GPRSID = GPRSID;
		this.direction = direction;
		this.stationNo = stationNo;
		this.busStatus = busStatus;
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

	public int getStationNo() {
		return stationNo;
	}

	public int getBusStatus() {
		return busStatus;
	}
}
