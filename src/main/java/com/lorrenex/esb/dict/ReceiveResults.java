package com.lorrenex.esb.dict;

/**
 * 接收结果
 */
public class ReceiveResults {

	/** 失败 */
	public static final Byte FAILURE = 0;

	/** 成功 */
	public static final Byte SUCCESS = 1;

	/** 部分成功 */
	public static final Byte PART_SUCCESS = 2;

	/** 信息 */
	public static final Byte INFO = 3;
}
