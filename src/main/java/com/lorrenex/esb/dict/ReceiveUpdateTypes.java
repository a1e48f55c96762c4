package com.lorrenex.esb.dict;

/**
 * 接收时更新类型
 */
public class ReceiveUpdateTypes {

	/** 不更新 */
	public static final Byte NO = 0;

	/** 更新全部字段 */
	public static final Byte ALL = 1;

	/** 只更新接收文件中存在的字段 */
	public static final Byte EXISTS_FIELD = 2;

	/** 只更新接收数据不为空的字段 */
	public static final Byte NO_EMPTY_DATA = 3;
}
