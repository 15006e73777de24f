/*
 * A bus stop on a line, holding its position, order along the line, direction, distance from the
 * start and live-arrival fields. id, orderno and isarrive are Integer so they can be null when no
 * value was given. The primitive fields default to 0 or false. busstate can be set but has no
 * getter.
 */
package com.pelnenia.app.bus.yangzhong.model.bus;

/**
 * 公交站点。id、orderno 和 isarrive 可为空
 */
public class Station {
	private Integer id;
	private String name;
	private double lat;
	private double lon;
	private int gprsid;
	/**
	 * A null orderno stays distinct from order number 0.
	 */
	private Integer orderno;
	private int direction;
	/**
	 * Distance of this stop from the line's start, as a double.
	 */
	private double bystartdistance;
	private boolean isOpen;
	/**
	 * A null isarrive means no arrival state is known, which is distinct from 0.
	 */
	private Integer isarrive;
	private int arrive_onboardid;
	private int busstate;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public int getGprsid() {
		return gprsid;
	}

	public void setGprsid(int gprsid) {
		this.gprsid = gprsid;
	}

	public Integer getOrderno() {
		return orderno;
	}

	public void setOrderno(Integer orderno) {
		this.orderno = orderno;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public double getBystartdistance() {
		return bystartdistance;
	}

	public void setBystartdistance(double bystartdistance) {
		this.bystartdistance = bystartdistance;
	}

	/**
	 * The getter is named getIsOpen, not isOpen.
	 */
	public boolean getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	public Integer getIsarrive() {
		return isarrive;
	}

	public void setIsarrive(Integer isarrive) {
		this.isarrive = isarrive;
	}

	public int getArrive_onboardid() {
		return arrive_onboardid;
	}

	public void setArrive_onboardid(int arrive_onboardid) {
		this.arrive_onboardid = arrive_onboardid;
	}

	public void setBusstate(int busstate) {
		this.busstate = busstate;
	}
}
