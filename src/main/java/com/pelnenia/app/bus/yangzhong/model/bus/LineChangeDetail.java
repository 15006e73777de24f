/*
 * One leg of a transfer plan: which line to take and in which direction, from which station to
 * which. Each station also carries its order number along the line. The step number can be set but
 * is not read back here.
 */
package com.pelnenia.app.bus.yangzhong.model.bus;

/**
 * 换乘方案中的一段乘车
 */
public class LineChangeDetail {
	private int step;
	private int gprsid;
	private String linename;
	private String fromstationname;
	/**
	 * fromorderno and toorderno are the order numbers of the boarding and alighting stations along
	 * the line.
	 */
	private int fromorderno;
	private String tostationname;
	private int toorderno;
	private int direction;

	public void setStep(int step) {
		this.step = step;
	}

	public int getGprsid() {
		return gprsid;
	}

	public void setGprsid(int gprsid) {
		this.gprsid = gprsid;
	}

	public String getLinename() {
		return linename;
	}

	public void setLinename(String linename) {
		this.linename = linename;
	}

	public String getFromstationname() {
		return fromstationname;
	}

	public void setFromstationname(String fromstationname) {
		this.fromstationname = fromstationname;
	}

	public int getFromorderno() {
		return fromorderno;
	}

	public void setFromorderno(int fromorderno) {
		this.fromorderno = fromorderno;
	}

	public String getTostationname() {
		return tostationname;
	}

	public void setTostationname(String tostationname) {
		this.tostationname = tostationname;
	}

	public int getToorderno() {
		return toorderno;
	}

	public void setToorderno(int toorderno) {
		this.toorderno = toorderno;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}
}
