package com.lorrenex.esb.dict;

/**
 * 接收事务类型
 */
public class ReceiveTransationTypes {

	/** 无事务 */
	public static final Byte NONE = 0;

	/** 整个接收文件一个事务 */
	public static final Byte ENTRY = 1;

	/** 每条主表记录一个事务 */
	public static final Byte MASTER_EVERY = 2;
}
