/*
 * Mutable holder that pairs a node value of any type with a flag telling whether it has been read.
 */
package com.lorrenex.esb.transaction.data;

/**
 * 节点值
 * 
 */
public class DataElementValue {
	private boolean isReaded;// 是否已读取
	private Object text;// 节点值

	public boolean isReaded() {
		return isReaded;
	}

	public void setReaded(boolean isReaded) {
		this.isReaded = isReaded;
	}

	public Object getText() {
		return text;
	}

	public void setText(Object text) {
		this.text = text;
	}
}
