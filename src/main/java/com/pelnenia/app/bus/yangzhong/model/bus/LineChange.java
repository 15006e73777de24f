/*
 * One transfer plan: its number and the legs to ride, in order, each leg a LineChangeDetail.
 */
package com.pelnenia.app.bus.yangzhong.model.bus;

import java.util.List;

/**
 * 换乘方案：方案序号和按乘车顺序排列的各段
 */
public class LineChange {
	private int num;
	private List<LineChangeDetail> steps;

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public List<LineChangeDetail> getSteps() {
		return steps;
	}

	public void setSteps(List<LineChangeDetail> steps) {
		this.steps = steps;
	}
}
