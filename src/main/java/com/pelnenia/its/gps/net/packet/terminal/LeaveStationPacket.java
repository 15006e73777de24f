/*
 * Holds one station-departure report. It has no direction field, unlike the arrival packet, so
 * direction must come from busStatus. All four values are fixed at construction.
 */
package com.pelnenia.its.gps.net.packet.terminal;

/**
 * 车辆出站。方向在 busStatus 的 0x0002 位
 */
public class LeaveStationPacket {
	private int terminalNo;
	private int GPRSID;
	private int stationNo;
	private int busStatus;

	public LeaveStationPacket(int terminalNo, int GPRSID, int stationNo,
			int busStatus) {
		this.terminalNo = terminalNo;
		this.GPRSID = GPRSID;
		this.stationNo = stationNo;
		this.busStatus = busStatus;
	}

	public int getTerminalNo() {
		return terminalNo;
	}

	public int getGPRSID() {
		return GPRSID;
	}

	public int getStationNo() {
		return stationNo;
	}

	public int getBusStatus() {
		return busStatus;
	}
}
