package com.lorrenex.esb.dict;

/**
 * 接口类型
 */
public class IfTypes {

	/** 发送接口 */
	public static final Byte SEND = 1;

	/** 接收接口 */
	public static final Byte RECEIVE = 2;

	/** 定时接口 */
	public static final Byte TIMER = 3;
}
