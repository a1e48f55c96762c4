package com.lorrenex.esb.dict;

/**
 * 接收时新增类型
 */
public class ReceiveCreateTypes {

	/** 不存在时新增 */
	public static final Byte YES = 1;

	/** 不新增 */
	public static final Byte NO = 0;
}
