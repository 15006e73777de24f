/*
 * Keeps one shared list of live buses that is updated from decoded terminal packets. Coordinate,
 * enter-station and leave-station packets are each matched to a bus by terminal number: the first
 * match is updated in place, or a new entry is appended when nothing matches. MinaClient.start
 * clears the list through init before it connects, and the list can be read whole or filtered by
 * GPRS id and direction. getInstance creates the instance on its first call, while get_instance
 * returns whatever is stored, null included.
 */
package com.pelnenia.its.gps.common;

import com.pelnenia.its.gps.net.packet.terminal.CoordinatePacket;
import com.pelnenia.its.gps.net.packet.terminal.EnterStationPacket;
import com.pelnenia.its.gps.net.packet.terminal.LeaveStationPacket;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局队列，控制实时坐标点的汇总处理
 */
public class BusManager {
	public static BusManager _instance = null;
	/**
	 * 获取此实例
	 * 
	 * @return 此实例
	 */
	public static BusManager getInstance() {
		if (_instance == null) {
			_instance = new BusManager();
		}
		return _instance;
	}

	public static BusManager get_instance() {
		return _instance;
	}

	public static void set_instance(BusManager _instance) {
		BusManager._instance = _instance;
	}

	public int getOnlineUsers() {
		return onlineUsers;
	}

	public void setOnlineUsers(int onlineUsers) {
		this.onlineUsers = onlineUsers;
	}
	/**
	 * Entries are matched by onboard id; each push call appends at most one entry, and none of
	 * them removes entries.
	 */
	List<LiveBus> buses = new ArrayList<LiveBus>();
	public int onlineUsers=0;
	
	public List<LiveBus> getBuses() {
		return buses;
	}
	/**
	 * Builds a new list of the buses that match both the GPRS id and the direction; it is empty
	 * when none match, and changing it leaves the shared list untouched.
	 */
	public List<LiveBus> getBuses(int gprsid,int direction) {
		List<LiveBus> retVal= new ArrayList<LiveBus>();
		for(LiveBus bus:buses)
		{
			if(bus.getGprsId()==gprsid&&bus.getDirection()==direction)
			{
				retVal.add(bus);
			}
		}
		return retVal;
	}
	
	public void setBuses(List<LiveBus> buses) {
		this.buses = buses;
	}
	public void init() {
		this.buses.clear();
	}
	public void pushCoordinate(CoordinatePacket pack) {
		boolean exists = false;
		for (LiveBus bus : buses) {
			if (bus.getOnboardId() == pack.getTerminalNo()) {
				bus.setGprsId(pack.getGPRSID());
				bus.setDirection(pack.getDirection());
				bus.setLat(pack.getLatitude().getExactValue());
				bus.setLng(pack.getLongitude().getExactValue());
				bus.setSpeed(pack.getKPH());
				// Only readings above zero feed the average. A zero average takes the reading as
				// it is; otherwise the average and the reading are halved together, so an average
				// of 40 and a reading of 20 give 30.
				if (pack.getKPH() > 0)
					if (bus.getAvgSpeed() == 0)
						bus.setAvgSpeed(pack.getKPH());
					else
						bus.setAvgSpeed((bus.getAvgSpeed() + pack.getKPH()) / 2);
				
				// Station numbers above 1 are stored one lower, so packet station 5 is kept as 4,
				// while 1 and 0 are kept unchanged.
				if(pack.getStationNo()>1)
				{
					bus.setStationNo(pack.getStationNo()-1);
				}
				else
				{
					bus.setStationNo(pack.getStationNo());
				}
					onlineUsers = pack.getRunMileage();
				exists = true;
				break;
			}
		}
		if (!exists) {
			LiveBus bus = new LiveBus();
			bus.setGprsId(pack.getGPRSID());
			bus.setOnboardId(pack.getTerminalNo());
			bus.setLat(pack.getLatitude().getExactValue());
			bus.setLng(pack.getLongitude().getExactValue());
			bus.setBusStatus(pack.getBusStatus());
			bus.setSpeed(pack.getKPH());
			if (pack.getKPH()>0)
				if (bus.getAvgSpeed() == 0)
					bus.setAvgSpeed(pack.getKPH());
				else
					bus.setAvgSpeed((bus.getAvgSpeed() + pack.getKPH()) / 2);
			
			if(pack.getStationNo()>1)
			{
				bus.setStationNo(pack.getStationNo()-1);
			}
			else
			{
				bus.setStationNo(pack.getStationNo());
			}
			bus.setDirection(pack.getDirection());
			bus.setIsarrive(0);
			buses.add(bus);
		}
	}
	
	public void pushEnterstation(EnterStationPacket pack) {
		boolean exists = false;
		for (LiveBus bus : buses) {
			if (bus.getOnboardId() == pack.getTerminalNo()) {
				exists = true;
				bus.setGprsId(pack.getGPRSID());
				bus.setStationNo(pack.getStationNo());
				bus.setBusStatus(pack.getBusStatus());
				bus.setDirection(pack.getDirection());
				// Entering a station marks the bus as arrived; a leave-station packet sets the
				// flag back to 0.
				bus.setIsarrive(1);
				break;
			}
		}
		if (!exists) {
			LiveBus lv = new LiveBus();
			lv.setGprsId(pack.getGPRSID());
			lv.setOnboardId(pack.getTerminalNo());
			lv.setBusStatus(pack.getBusStatus());
			lv.setStationNo(pack.getStationNo());
			lv.setDirection(pack.getDirection());
			buses.add(lv);
		}
	}

	public void pushLeavestation(LeaveStationPacket pack) {
		// Direction comes from bit 0x0002 of the bus status rather than from a packet field:
		// status 0x0003 gives 1 and 0x0001 gives 0.
		int direction = (pack.getBusStatus() & 0x0002) == 0x0000 ? 0 : 1;
		boolean exists = false;
		for (LiveBus bus : buses) {
			if (bus.getOnboardId() == pack.getTerminalNo()) {
				exists = true;
				bus.setGprsId(pack.getGPRSID());
				bus.setStationNo(pack.getStationNo());
				bus.setBusStatus(pack.getBusStatus());
				bus.setDirection(direction);
				bus.setIsarrive(0);
				break;
			}
		}
		if (!exists) {
			LiveBus lv = new LiveBus();
			lv.setGprsId(pack.getGPRSID());
			lv.setOnboardId(pack.getTerminalNo());
			lv.setBusStatus(pack.getBusStatus());
			lv.setStationNo(pack.getStationNo());
			lv.setDirection(direction);
			buses.add(lv);
		}
	}

	public static void main(String[] args) {
	}

}
