/*
 * Mutable holder for a single int value, set at construction and changeable afterwards.
 */
package com.pelnenia.its.gps.common;

/**
 * 用于传递整数类型参数
 */
public class IntSize {
	
	private int data;
	
	public void setData(int data) {
		this.data = data;
	}

	public int getData() {
		return data;
	}

	public IntSize(int data){
		setData(data);
	}
}
